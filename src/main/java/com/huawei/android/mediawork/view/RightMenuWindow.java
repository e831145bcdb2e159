/*
 * Drives the expandable side menu that already exists in the given Activity's layout. The
 * constructor builds four menu groups (history, share, settings and about), binds them to views
 * found through the Activity's findViewById, and installs the click and expand handlers. Group
 * clicks on settings or about open their activities. A child click in history opens DetailActivity
 * for the chosen record, asking first when Wi-Fi is not connected. A child click in share starts
 * one of three share paths, chosen by content id. The adapter is held in a static field, so the
 * listeners and the static refresh in getInstance all use whichever adapter was built most
 * recently.
 */
package com.huawei.android.mediawork.view;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.huawei.android.mediawork.R;
import com.huawei.android.mediawork.activity.AboutActivity;
import com.huawei.android.mediawork.activity.DetailActivity;
import com.huawei.android.mediawork.activity.NetTrafficSetActivity;
import com.huawei.android.mediawork.adapter.ExpandMenuAdapter;
import com.huawei.android.mediawork.entity.SlidingMenuInfo;
import com.huawei.android.mediawork.traffic.NetTrafficAlertUtils;
import com.huawei.android.mediawork.view.widget.TrafficAlertDialog;
import com.huawei.mediawork.core.tools.DeviceMessageReader;
import com.huawei.mediawork.data.HistoryInfo;
import com.huawei.mediawork.data.ProgramInfo;
import com.huawei.mediawork.entity.share.ShareInfo;
import com.huawei.mediawork.entity.share.WXShareClientInfo;
import com.huawei.mediawork.login.LoginManager;
import com.huawei.mediawork.manager.HistoryManager;
import com.huawei.mediawork.share.ShareClientFactory;
import com.huawei.mediawork.share.WXShareClient;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class RightMenuWindow {

    private static final String TAG = "RightMenuWindow";

    private ExpandableListView expandableListView;

    private Activity mContext;

    private TextView mUserName;

    private ImageView mUserImage;

    private TextView version;

    /**
     * Static, and replaced on every initMenuDatas call. The listeners read it through the class
     * rather than through the instance, so they always see the adapter that was built last.
     */
    private static ExpandMenuAdapter mMenuAdapter;

    private String[] groupText;

    private List<SlidingMenuInfo> mMenuInfos;

    /**
     * Index i pairs with groupText[i] from right_menu_list.
     */
    private int[] groupImages = {
            R.drawable.homesetting_icon_parent_history, R.drawable.homesetting_icon_parent_like,
            R.drawable.homesetting_icon_parent_download, R.drawable.homesetting_icon_parent_shop,
            R.drawable.homesetting_icon_parent_traffic, R.drawable.icon_share, R.drawable.homesetting_icon_parent_like,
            R.drawable.homesetting_icon_parent_like
    };

    /**
     * Checked by getInstance and set back to null by releseMenu.
     */
    private static RightMenuWindow menuWindow = null;

    /**
     * The order of these calls matters: initMenuDatas creates the adapter that initViews gives to
     * the list, and initViews finds the text views that initEvents fills.
     */
    private RightMenuWindow(Activity context) {
        this.mContext = context;
        groupText = mContext.getResources().getStringArray(R.array.right_menu_list);
        initMenuDatas();
        initViews();
        initEvents();
    }

    /**
     * Holds the class lock while deciding. If menuWindow is non-null, the shared adapter is
     * refreshed and that window is returned. Otherwise a new window is built for the given
     * Activity, which repeats every view lookup and listener setup in the constructor.
     */
    public static RightMenuWindow getInstance(Activity context) {
        synchronized (RightMenuWindow.class) {
            RightMenuWindow window;
            if (null == menuWindow) {
                window = new RightMenuWindow(context);
            } else {
                RightMenuWindow.rightMenuAdapterInit();
                window = menuWindow;
            }
            return window;
        }
    }

    /**
     * Only entries 0, 5, 6 and 7 of the text and image arrays are used, so right_menu_list needs at
     * least 8 items. The resulting adapter groups are 0 history, 1 share, 2 settings and 3 about.
     * The group and child click switches depend on that order.
     */
    public void initMenuDatas() {
        // Builds a fresh list on every call, so calling this again rebuilds the groups and
        // replaces the static adapter. The list view keeps its current adapter, because only the
        // constructor path calls setAdapter.
        mMenuInfos = new ArrayList<SlidingMenuInfo>();
        List<HistoryInfo> historyInfos = HistoryManager.getSingleInstance(mContext).getAllHistoryInfo();
        List<ShareInfo> shareInfos = getShareMenu();
        // History records from the manager become the children of group 0 as they are, with no
        // sorting or limit.
        mMenuInfos.add(new SlidingMenuInfo(groupImages[0], groupText[0], historyInfos));
        mMenuInfos.add(new SlidingMenuInfo(groupImages[5], groupText[5], shareInfos));
        // Settings and about get null children and act only through group clicks.
        mMenuInfos.add(new SlidingMenuInfo(groupImages[6], groupText[6], null));
        mMenuInfos.add(new SlidingMenuInfo(groupImages[7], groupText[7], null));

        mMenuAdapter = new ExpandMenuAdapter(mMenuInfos);
    }

    /**
     * Returns three fixed entries. The child click handler branches on their content ids "1", "2"
     * and "3", not on the display text.
     */
    public List<ShareInfo> getShareMenu() {
        List<ShareInfo> shareInfos = new ArrayList<ShareInfo>();
        ShareInfo info = new ShareInfo();
        info.setContentText("微信好友");
        info.setContentId("1");
        info.setImgResid(R.drawable.icon_wx_share_line);
        shareInfos.add(info);
        info = new ShareInfo();
        info.setContentText("微信朋友圈");
        info.setContentId("2");
        info.setImgResid(R.drawable.icon_wx_share_ssion);
        shareInfos.add(info);
        info = new ShareInfo();
        info.setContentText("短信");
        info.setContentId("3");
        info.setImgResid(R.drawable.icon_share_sms);
        shareInfos.add(info);
        return shareInfos;
    }

    /**
     * Views are looked up in the Activity's current layout, so its content view must already
     * contain ex_listview and the other ids, or setAdapter throws on a null view.
     */
    private void initViews() {
        expandableListView = (ExpandableListView) mContext.findViewById(R.id.ex_listview);
        expandableListView.setAdapter(mMenuAdapter);
        mUserName = (TextView) mContext.findViewById(R.id.sliding_menu_user_name);
        mUserImage = (ImageView) mContext.findViewById(R.id.sliding_menu_head_iv);
        version = (TextView) mContext.findViewById(R.id.version);
    }

    private void initEvents() {
        // Expects getLatestUserInfo to return a non-null user. The name is read once here and is
        // not refreshed later by this class.
        mUserName.setText(LoginManager.getInstance().getLatestUserInfo().getUserName());

        // The label is the prefix string followed directly by the version code, with no separator
        // added.
        version.setText(mContext.getString(R.string.right_menu_version) + DeviceMessageReader.getVersionCode(mContext));

        expandableListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {

            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {

                // Returning false keeps the list's default expand and collapse handling for every
                // group; only groups 2 and 3 also start an activity.
                if (groupPosition == 2) {
                    Intent intent = new Intent(mContext, NetTrafficSetActivity.class);
                    mContext.startActivity(intent);
                } else if (groupPosition == 3) {
                    Intent intent_about = new Intent(mContext, AboutActivity.class);
                    mContext.startActivity(intent_about);
                }
                return false;
            }
        });

        expandableListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {

            @Override
            public boolean onChildClick(ExpandableListView parent, View v, final int groupPosition,
                    final int childPosition, long id) {
                // Group 0 children are HistoryInfo records and group 1 children are ShareInfo
                // entries; no other group has a case here.
                switch (groupPosition) {
                    case 0:
                        // On Wi-Fi the record opens at once. Otherwise a dialog asks first: the
                        // positive button opens the record, and the negative button passes a null
                        // listener and only closes the dialog.
                        if (NetTrafficAlertUtils.isWifiConnected(mContext)) {
                            RightMenuWindow.this.OnClick(groupPosition, childPosition);
                        } else {
                            TrafficAlertDialog.Builder builder = new TrafficAlertDialog.Builder(mContext);
                            builder.setTitle(mContext.getString(R.string.traffic_Alert_title));
                            builder.setMessage(mContext.getString(R.string.traffic_Alert_hint));
                            builder.setPositiveButton(R.string.update_yes, new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    RightMenuWindow.this.OnClick(groupPosition, childPosition);
                                }
                            });
                            builder.setNegativeButton(R.string.update_no, null);
                            builder.create().show();
                        }
                        break;

                    case 1:
                        // The cast relies on group 1 holding the ShareInfo children built in
                        // initMenuDatas.
                        ShareInfo mShareInfo = (ShareInfo) mMenuAdapter.getChild(groupPosition, childPosition);
                        // getContentId is only called after the text has been checked for null;
                        // the entries from getShareMenu set both. Since each entry has one id, at
                        // most one of the three branches runs.
                        if ((mShareInfo.getContentText() != null) && mShareInfo.getContentId().equals("1")) {
                            WXShareClientInfo wxshare = new WXShareClientInfo();
                            if (wxshare.isWXAppInstalledAndSupported(mContext)) {
                                ShareClientFactory.createClientFactory(mContext, wxshare);
                                WXShareClient wxshareContent = new WXShareClient(mContext, wxshare);
                                Bitmap bitmap = BitmapFactory.decodeResource(mContext.getResources(),
                                        R.drawable.ic_launcher_share);
                                wxshareContent.share(3, bitmap, mContext.getString(R.string.share_url),
                                        mContext.getString(R.string.app_name),
                                        mContext.getString(R.string.share_content));
                            } else {
                                Toast.makeText(mContext, mContext.getString(R.string.no_wechat), Toast.LENGTH_SHORT)
                                        .show();
                            }
                        }
                        if ((mShareInfo.getContentText() != null) && mShareInfo.getContentId().equals("2")) {
                            WXShareClientInfo wxshare = new WXShareClientInfo();
                            if (wxshare.isWXAppInstalledAndSupported(mContext)) {
                                ShareClientFactory.createClientFactory(mContext, wxshare);
                                WXShareClient wxshareContent = new WXShareClient(mContext, wxshare);
                                Bitmap bitmap = BitmapFactory.decodeResource(mContext.getResources(),
                                        R.drawable.ic_launcher_share);

                                // This branch differs from the id "1" branch only in the first
                                // argument passed to share.
                                wxshareContent.share(4, bitmap, mContext.getString(R.string.share_url),
                                        mContext.getString(R.string.app_name),
                                        mContext.getString(R.string.share_content));
                            } else {
                                Toast.makeText(mContext, mContext.getString(R.string.no_wechat), Toast.LENGTH_SHORT)
                                        .show();
                            }
                        }
                        if ((mShareInfo.getContentText() != null) && mShareInfo.getContentId().equals("3")) {
                            // The message is the app name and a colon, then the share content and
                            // the share URL, each on its own line.
                            String share_Content = mContext.getString(R.string.app_name) + ":" + "\n"
                                    + mContext.getString(R.string.share_content) + "\n"
                                    + mContext.getString(R.string.share_url) + "\n";
                            // ACTION_SENDTO with a bare "smsto:" URI opens a message composer with
                            // sms_body filled in and no recipient, so the user picks one.
                            Uri uri = Uri.parse("smsto:");
                            Intent it = new Intent(Intent.ACTION_SENDTO, uri);
                            it.putExtra("sms_body", share_Content);
                            mContext.startActivity(it);
                        }

                        break;

                }
                // Runs after every child click, so history and share groups close at once. Without
                // Wi-Fi, group 0 collapses before the dialog is answered. Returning true marks the
                // click as consumed.
                expandableListView.collapseGroup(groupPosition);
                RightMenuWindow.mMenuAdapter.notifyDataSetChanged();
                return true;
            }
        });

        // Keeps at most one group open by collapsing every other index from 0 to
        // getGroupCount()-1. Example: with group 1 open, expanding group 0 collapses indexes 1, 2
        // and 3.
        expandableListView.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {

            @Override
            public void onGroupExpand(int groupPosition) {
                int len = RightMenuWindow.mMenuAdapter.getGroupCount();
                for (int groupIndex = 0; groupIndex < len; groupIndex++) {
                    if (groupPosition != groupIndex) {
                        expandableListView.collapseGroup(groupIndex);
                    }

                }

            }
        });
    }

    /**
     * Copies only the id, title, category and summary from the history record into a new
     * ProgramInfo and passes it as the VOD_PROGRAM_INFO extra. The group argument must point at
     * history children, or the cast fails.
     */
    private void OnClick(int group, int child) {
        ProgramInfo programInfo = new ProgramInfo();
        HistoryInfo historyInfo = (HistoryInfo) mMenuAdapter.getChild(group, child);
        programInfo.setContentId(historyInfo.getContentId());
        programInfo.setTitle(historyInfo.getContentName());
        programInfo.setProgramCategory(historyInfo.getProgramCategory());
        programInfo.setSummaryMedium(historyInfo.getSummaryMedium());

        Intent intent = new Intent(mContext, DetailActivity.class);
        intent.putExtra("VOD_PROGRAM_INFO", programInfo);
        mContext.startActivity(intent);
    }

    /**
     * Sorts the given list in place, newest first, then trims that same list to at most 8 entries
     * and returns it. Example: 10 records leave the 8 newest, and 5 records stay as all 5.
     */
    private List<HistoryInfo> sortHistoryInfo(List<HistoryInfo> historyInfos) {
        // 按创建时间降序比较器
        Comparator<HistoryInfo> comparator = new Comparator<HistoryInfo>() {

            @Override
            public int compare(HistoryInfo lhs, HistoryInfo rhs) {
                String lhsCreateTime = lhs.getCreationTime();
                String rhsCreateTime = rhs.getCreationTime();
                // Creation times are compared as strings, so the order is lexicographic, and a
                // null creation time throws.
                return -lhsCreateTime.compareTo(rhsCreateTime);
            }
        };
        Collections.sort(historyInfos, comparator);

        // The copy is needed because the original list is cleared before its first entries are
        // added back.
        List<HistoryInfo> list = new ArrayList<HistoryInfo>();
        list.addAll(historyInfos);
        int len = historyInfos.size();
        historyInfos.clear();
        if (len >= 8) {
            len = 8;
        }
        for (int i = 0; i < len; i++) {
            historyInfos.add(list.get(i));
        }

        return historyInfos;
    }

    /**
     * Refreshes whichever adapter the static field holds at that moment.
     */
    private static void rightMenuAdapterInit() {
        mMenuAdapter.notifyDataSetChanged();
    }

    /**
     * Clears the static reference under the same lock that getInstance uses; the views and the
     * static adapter are left untouched.
     */
    public void releseMenu() {
        synchronized (RightMenuWindow.class) {
            if (null != RightMenuWindow.menuWindow) {
                RightMenuWindow.menuWindow = null;
            }
        }
    }
}
