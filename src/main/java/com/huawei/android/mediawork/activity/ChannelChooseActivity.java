/*
 * Lets the user pick several live channels at once and returns them to the calling activity. On
 * start it reads the cached channel list, wraps each channel in an unchecked CheckedChannelInfo,
 * collects every channel's programs and keeps those airing now, then builds the list adapter. Work
 * steps go through sendProMessage and handleProMessage, and screen updates through sendUiMessage
 * and handleUiMessage. Live-data changes and the refresh timer rerun only the program step. On
 * confirm, channels whose play URL needs it are authorized, and the list is set as the result
 * before the activity finishes.
 */
package com.huawei.android.mediawork.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.webkit.URLUtil;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.huawei.android.mediawork.R;
import com.huawei.android.mediawork.adapter.ChannelListAdapter;
import com.huawei.android.mediawork.entity.CheckedChannelInfo;
import com.huawei.android.mediawork.logic.LiveDataManager;
import com.huawei.mediawork.core.CloudClientFactory;
import com.huawei.mediawork.data.LiveProgramInfo;
import com.huawei.mediawork.lib.tools.Utils;
import com.huawei.mediawork.manager.OnRefreshListener;
import com.huawei.mediawork.manager.RefreshTimerManager;
import com.huawei.mediawork.tracelog.DebugLog;
import com.huawei.videolibrary.platformCommon.mediawork.core.http.EpgHttpException;
import com.huawei.videolibrary.platformCommon.mediawork.data.ChannelInfo;

import java.util.ArrayList;
import java.util.List;

public class ChannelChooseActivity extends MediaworkBaseActivity implements View.OnClickListener {
    private static final String TAG = "ChannelChooseActivity";

    /**
     * MSG_UI_* codes are sent with sendUiMessage and handled in handleUiMessage; MSG_PRO_* codes
     * are sent with sendProMessage and handled in handleProMessage.
     */
    private static final int MSG_UI_GET_CHANNEL_LIST_FAILED = 0x1202;
    private static final int MSG_UI_HIDE_NUM_TIP = 0x1203;

    private static final int MSG_UI_GET_ALL_INFO_SUCCESS = 0x1205;

    private static final int MSG_UI_STRAT_MORE_PLAY = 0x1206;

    private static final int MSG_PRO_GET_CHANNEL_LIST = 0x1101;
    private static final int MSG_PRO_GET_PROGRAM_INFO = 0x1102;

    private static final int MSG_PRO_GET_CHANNEL_URL = 0x1103;

    /**
     * Delay in milliseconds before the selected-count tip hides; each showNumTip call restarts it.
     */
    private static final int DELAYED_TIME = 3000;

    /**
     * Result code sent back with the chosen channels in the intent extra.
     */
    private static final int RESULT_CODE = 1;

    /**
     * The list object given to ChannelListAdapter; it is cleared and refilled in place so the
     * adapter keeps seeing current data.
     */
    private List<LiveProgramInfo> mCurrentProgramInfos;
    /**
     * Programs of all channels, rebuilt from the cache on each program refresh.
     */
    private List<LiveProgramInfo> mLiveProgramInfos;

    private ListView mLvChannelList;
    private ChannelListAdapter mCheckChannelAdapter;
    private List<ChannelInfo> mChannelInfos;
    /**
     * One entry per channel, in mChannelInfos order, carrying the checked flag; this same list
     * object becomes the activity result.
     */
    private ArrayList<CheckedChannelInfo> mCheckChannels;
    private RelativeLayout mRlSelectedTip;
    private LinearLayout mLlBack;
    private RelativeLayout mRlChannelOk;
    private TextView mTvSelectNum;
    private ProgressDialog mCPprogressBuf;
    private ProgressDialog mProgressDialog;
    
    // 直播缓存数据刷新监听
    private LiveDataManager.LiveDataChangeListener liveDataChangeListener = new LiveDataManager.LiveDataChangeListener() {
        @Override
        public void notifyLiveDataChanged() {
            DebugLog.d(TAG, "LiveDataChangeListener notifyLiveDataChanged");
            // A data change reloads programs only; the channel list and the user's checked flags
            // are kept.
            sendProMessage(MSG_PRO_GET_PROGRAM_INFO, 0, 0, null);
        }
    };
    
    // 定时自定刷新
    private OnRefreshListener refreshListener = new OnRefreshListener() {
        @Override
        public void onRefresh() {
            sendProMessage(MSG_PRO_GET_PROGRAM_INFO, 0, 0, null);
        }
    };

    @Override
    protected boolean handleProMessage(Message msg) {
        // Codes not claimed by the base class are handled here; the method returns true whatever
        // the code.
        if (!super.handleProMessage(msg)) {
            switch (msg.what) {
            case MSG_PRO_GET_CHANNEL_LIST:
                getAllChannelList();
                break;
            case MSG_PRO_GET_PROGRAM_INFO:
                getAllProgramInfo();
                break;
            case MSG_PRO_GET_CHANNEL_URL:
                // msg.obj is the field list passed from onClick, so authorization updates entries
                // of the list that is later returned.
                if (msg.obj != null) {
                    @SuppressWarnings("unchecked")
                    ArrayList<CheckedChannelInfo> mCheckChannels = (ArrayList<CheckedChannelInfo>) msg.obj;
                    AuthorizeChannelPlayUrl(mCheckChannels);
                }
                break;
            default:
                break;
            }
        }
        return true;
    }

    @Override
    protected boolean handleUiMessage(Message msg) {
        if (!super.handleUiMessage(msg)) {
            switch (msg.what) {
            case MSG_UI_HIDE_NUM_TIP:
                mRlSelectedTip.setVisibility(View.GONE);
                mRlSelectedTip.startAnimation(AnimationUtils.loadAnimation(
                        ChannelChooseActivity.this, R.anim.translate_top_alpha_out));
                break;
            case MSG_UI_GET_CHANNEL_LIST_FAILED:
                mCPprogressBuf.dismiss();
                showToastOnUiThread(R.string.get_channel_failed);
                break;
            case MSG_UI_GET_ALL_INFO_SUCCESS:
                mCPprogressBuf.dismiss();
                @SuppressWarnings("unchecked")
                List<LiveProgramInfo> currentProgramInfos = (List<LiveProgramInfo>) msg.obj;
                // Refilled in place rather than replaced, because the adapter holds this list
                // reference.
                if (mCurrentProgramInfos == null) {
                    mCurrentProgramInfos = new ArrayList<>();
                }
                mCurrentProgramInfos.clear();
                mCurrentProgramInfos.addAll(currentProgramInfos);
                // The adapter and item click listener are set up only on the first success; later
                // refreshes only notify the adapter.
                if (mCheckChannelAdapter == null) {
                    if (mCheckChannels != null && mCurrentProgramInfos != null) {
                        mCheckChannelAdapter = new ChannelListAdapter(this, mCheckChannels,
                                mCurrentProgramInfos);
                        mCheckChannelAdapter
                                .setSelectListener(new ChannelListAdapter.SelectListener() {

                                    @Override
                                    public void showConfirm() {
                                        mRlChannelOk.setVisibility(View.VISIBLE);
                                        mRlChannelOk.startAnimation(AnimationUtils.loadAnimation(
                                                ChannelChooseActivity.this,
                                                R.anim.translate_bottom_alpha_in));
                                    }

                                    @Override
                                    public void MoreSelecter() {
                                        showNumTip();
                                    }

                                    @Override
                                    public void hideConfirm() {
                                        mRlChannelOk.setVisibility(View.GONE);
                                        mRlChannelOk.startAnimation(AnimationUtils.loadAnimation(
                                                ChannelChooseActivity.this,
                                                R.anim.translate_bottom_alpha_out));
                                    }
                                });
                    }
                    mLvChannelList.setAdapter(mCheckChannelAdapter);
                    mLvChannelList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position,
                                long id) {
                            mCheckChannelAdapter.clickItem(position);
                        }
                    });
                } else {
                    mCheckChannelAdapter.notifyDataSetChanged();
                }
                break;
            case MSG_UI_STRAT_MORE_PLAY:
                if (mProgressDialog != null) {
                    mProgressDialog.dismiss();
                }
                // The field list is sent, so entries replaced during authorization are included.
                DebugLog.d(TAG, "mCheckChannels size = " + mCheckChannels.size());
                Intent intent = new Intent();
                intent.putExtra("intent_live_check_channel_info", mCheckChannels);
                setResult(RESULT_CODE, intent);
                finish();
                break;
            }
        }
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        addListener();
        // Dismissed by either the failure or the success UI message.
        mCPprogressBuf = showProgressDialog(getResources().getString(R.string.refresh_loading),
                false, true);
        // The last argument is not used for this code. Control runs channel list, then program
        // info, then the UI success message.
        sendProMessage(MSG_PRO_GET_CHANNEL_LIST, 0, 0, 0);
    }

    private void initView() {
        setContentView(R.layout.activity_channel_choose);
        mLlBack = (LinearLayout) findViewById(R.id.ll_back_img);
        mRlSelectedTip = (RelativeLayout) findViewById(R.id.rl_select_tip);
        mTvSelectNum = (TextView) findViewById(R.id.selected_num_txt);
        mLvChannelList = (ListView) findViewById(R.id.lv_channel_choose_list);
        mRlChannelOk = (RelativeLayout) findViewById(R.id.rl_choose_ok);
    }

    // 添加监听
    private void addListener() {
        mLlBack.setOnClickListener(this);
        mRlChannelOk.setOnClickListener(this);
        // Both registrations are undone in onDestroy so the singletons stop calling into a
        // finished activity.
        LiveDataManager.getInstance().addLiveDataChangeListener(liveDataChangeListener);
        RefreshTimerManager.getInstance().addOnRefreshListener(refreshListener);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LiveDataManager.getInstance().removeLiveDataChangeListener(liveDataChangeListener);
        RefreshTimerManager.getInstance().removeOnRefreshListener(refreshListener);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.ll_back_img:
            finish();
            break;
        case R.id.rl_choose_ok:
            // Confirm needs at least two checked channels; with one or none the count tip is shown
            // instead.
            if (mCheckChannelAdapter.getmSelectedSize() < 2) {
                showNumTip();
            } else {
                DebugLog.d(TAG, "mCheckChannels size = " + mCheckChannels.size());
                mProgressDialog = showProgressDialog(getResources().getString(
                        R.string.refresh_loading), false, true);
                sendProMessage(MSG_PRO_GET_CHANNEL_URL, 0, 0, mCheckChannels);
            }
            break;
        }
    }

    private void getAllChannelList() {
        if (mChannelInfos == null) {
            mChannelInfos = new ArrayList<>();
        }
        mChannelInfos.clear();

        // Channels come from the LiveDataManager cache, not from a request made here.
        List<ChannelInfo> channelInfos = LiveDataManager.getInstance().getAllChannelFromMap();
        mChannelInfos.addAll(channelInfos);

        // With no channels the loading dialog is dismissed, a toast is shown, and the program step
        // never runs.
        if (mChannelInfos == null || mChannelInfos.size() == 0) {
            sendUiMessage(MSG_UI_GET_CHANNEL_LIST_FAILED, 0, 0, null);
            return;
        }
        if (mCheckChannels == null) {
            mCheckChannels = new ArrayList<CheckedChannelInfo>();
        }
        mCheckChannels.clear();
        // Every channel starts unchecked, so a reload of the channel list clears earlier
        // selections.
        for (ChannelInfo channelInfo : mChannelInfos) {
            CheckedChannelInfo checkedChannelInfo = new CheckedChannelInfo();
            checkedChannelInfo.setmChecked(false);
            checkedChannelInfo.setmChannelInfo(channelInfo);
            mCheckChannels.add(checkedChannelInfo);
        }
        sendProMessage(MSG_PRO_GET_PROGRAM_INFO, 0, 0, null);
    }

    /**
     * 获取当前频道播放节目
     */
    private void getAllProgramInfo() {
        List<LiveProgramInfo> tempLiveProgramInfos = null;
        if (mLiveProgramInfos == null) {
            mLiveProgramInfos = new ArrayList<>();
        }
        mLiveProgramInfos.clear();
        if (mChannelInfos != null) {
            for (ChannelInfo channelInfo : mChannelInfos) {
                if (channelInfo != null) {
                    tempLiveProgramInfos = LiveDataManager.getInstance().getProgramListByChannelId(
                            channelInfo.getId());
                }

                // Each program is stamped with its channel id so the adapter can match programs to
                // channels.
                if (tempLiveProgramInfos != null) {
                    for (LiveProgramInfo tempLiveProgramInfo : tempLiveProgramInfos) {
                        tempLiveProgramInfo.setChannelId(channelInfo.getId());
                        mLiveProgramInfos.add(tempLiveProgramInfo);
                    }
                }
            }
        }
        getCurrentProgramInfo();
    }

    /**
     * 获取当前频道播放节目
     */
    private void getCurrentProgramInfo() {
        long currentTime = System.currentTimeMillis();
        List<LiveProgramInfo> currentProgramInfos = new ArrayList<>();
        if (mLiveProgramInfos != null) {
            for (LiveProgramInfo liveProgramInfo : mLiveProgramInfos) {
                // Start time is in milliseconds and duration in seconds, so the end is start plus
                // duration times 1000. Example: start 1,000,000, duration 1800 gives end
                // 2,800,000; a current time of 2,000,000 matches. Both bounds are strict, so a
                // program at exactly its start time is left out.
                if (currentTime > Utils.parseLong(liveProgramInfo.getStartTime())
                        && currentTime < Utils.parseLong(liveProgramInfo.getDuration()) * 1000
                                + Utils.parseLong(liveProgramInfo.getStartTime())) {
                    currentProgramInfos.add(liveProgramInfo);
                }
            }
        }

        DebugLog.d(TAG, "mCurrentProgramInfos size = " + currentProgramInfos.size());

        sendUiMessage(MSG_UI_GET_ALL_INFO_SUCCESS, 0, 0, currentProgramInfos);
    }

    private void AuthorizeChannelPlayUrl(List<CheckedChannelInfo> mCheckChannels) {
        for (CheckedChannelInfo checkedChannelInfo : mCheckChannels) {
            // Channels whose default play URL is HTTP and does not contain the address in this
            // condition are skipped; every other channel is authorized.
            if (URLUtil.isHttpUrl(checkedChannelInfo.getmChannelInfo().getDefaultPlayUrl())
                    && checkedChannelInfo.getmChannelInfo().getDefaultPlayUrl()
                            .indexOf("192.168.2.37") == -1)
                continue;

            // On EpgHttpException the entry keeps its previous channel info and the loop goes on.
            try {
                ChannelInfo ch = CloudClientFactory.getCloudClient().AuthorizeChannelPlayUrl(
                        checkedChannelInfo.getmChannelInfo());
                checkedChannelInfo.setmChannelInfo(ch);
            } catch (EpgHttpException e) {
                e.printStackTrace();
            }

            DebugLog.d(TAG, "checkedChannelInfo = "
                    + checkedChannelInfo.getmChannelInfo().getName());
        }
        // Sent after every channel has been processed, even when some authorizations failed.
        sendUiMessage(MSG_UI_STRAT_MORE_PLAY, 0, 0, mCheckChannels);
    }

    private void showNumTip() {
        // The count is written only when the tip becomes visible, so calls while it is showing
        // leave the number as it was.
        if (mRlSelectedTip.getVisibility() == View.GONE) {
            mRlSelectedTip.setVisibility(View.VISIBLE);
            mRlSelectedTip.startAnimation(AnimationUtils.loadAnimation(ChannelChooseActivity.this,
                    R.anim.translate_top_alpha_in));
            mTvSelectNum.setText(mCheckChannelAdapter.getmSelectedSize() + "");
        }
        // Removing the pending hide before sending a new one restarts the 3000 ms countdown on
        // every call.
        removeUiMsg(MSG_UI_HIDE_NUM_TIP);
        sendUiMessageDelayed(MSG_UI_HIDE_NUM_TIP, 0, 0, null, DELAYED_TIME);
    }

}
