/*
 * Feeds an expandable menu whose groups are SlidingMenuInfo entries with an icon and a title, and
 * whose children come from each group's history list. Child rows are drawn by group position.
 * Group 0 treats each child as a viewing-history record and shows its name and how far it was
 * watched. Group 1 treats each child as a share entry with an icon and text. Other groups leave
 * child views as inflated or reused. Group rows switch an up or down arrow and two divider views
 * depending on expansion and position.
 */
package com.huawei.android.mediawork.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.huawei.android.mediawork.R;
import com.huawei.android.mediawork.entity.SlidingMenuInfo;
import com.huawei.mediawork.data.HistoryInfo;
import com.huawei.mediawork.data.ProgramInfo;
import com.huawei.mediawork.entity.share.ShareInfo;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class ExpandMenuAdapter extends BaseExpandableListAdapter{

        private List<SlidingMenuInfo> datas;
        private ViewGroup mParent;

        public ExpandMenuAdapter(List<SlidingMenuInfo> datas) {
                super();
                this.datas = datas;
        }

        @Override
        public int getGroupCount() {
                // A null data list counts as empty, so no groups are shown.
                return datas != null ? datas.size() : 0;
        }

        @Override
        public int getChildrenCount(int groupPosition) {
                // A null child list counts as zero children; datas itself must not be null here.
                return datas.get(groupPosition).getHistoryInfos() != null ? datas.get(groupPosition).getHistoryInfos().size() : 0;
        }

        @Override
        public SlidingMenuInfo getGroup(int groupPosition) {
                return datas != null ? datas.get(groupPosition) : null;
        }

        @Override
        public Object getChild(int groupPosition, int childPosition) {
                // Same null rule as getChildrenCount; an out-of-range childPosition still throws
                // from the list.
                return datas.get(groupPosition).getHistoryInfos() != null ? datas.get(groupPosition).getHistoryInfos().get(childPosition) : null;
        }

        @Override
        public long getGroupId(int groupPosition) {
                return groupPosition;
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
                return childPosition;
        }

        @Override
        public boolean hasStableIds() {
                return true;
        }

        @Override
        public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {

                mParent = parent;
                GroupHolder groupHolder;
                if (convertView == null) {
                        // Inflated with no parent, so the layout root's own layout_ attributes are
                        // not applied.
                        convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.home_setting_group_parent, null);
                        groupHolder = new GroupHolder();
                        groupHolder.headImg = (ImageView) convertView
                                        .findViewById(R.id.group_parent_iv);
                        groupHolder.headTxt = (TextView) convertView
                                        .findViewById(R.id.group_parent_tv);
                        groupHolder.moreTmg = (ImageView) convertView.findViewById(R.id.btn_more);
                        groupHolder.testHeadView = convertView.findViewById(R.id.test_head_view);
                        groupHolder.testBotmView = convertView.findViewById(R.id.test_bottom_view);
                        // The holder is stored on the view so reused group rows skip the
                        // findViewById lookups.
                        convertView.setTag(groupHolder);
                } else {
                        groupHolder = (GroupHolder) convertView.getTag();
                }

                groupHolder.headImg.setImageResource(getGroup(groupPosition).getIvRes());
                groupHolder.headTxt.setText(getGroup(groupPosition).getTvText());

                // An expanded group shows both dividers, except that group 0 has no top divider
                // and a group with no children has no bottom one. Example: expanded group 0 with
                // three children shows only the bottom divider.
                if(isExpanded) {
                        groupHolder.moreTmg.setImageResource(R.drawable.homesetting_icon_up);
                        groupHolder.testBotmView.setVisibility(View.VISIBLE);
                        groupHolder.testHeadView.setVisibility(View.VISIBLE);
                        if(groupPosition == 0) {
                                groupHolder.testHeadView.setVisibility(View.GONE);
                        }
                        if(getChildrenCount(groupPosition) == 0) {
                                groupHolder.testBotmView.setVisibility(View.GONE);
                        }
                } else {
                        // A collapsed group 0 hides its top divider, and the second-to-last group
                        // shows both. Other collapsed groups keep whatever visibility the reused
                        // view already had.
                        groupHolder.moreTmg.setImageResource(R.drawable.homesetting_icon_down);
                        if(groupPosition == 0) {
                                groupHolder.testHeadView.setVisibility(View.GONE);
                        }
                        // With five groups, this is position 3.
                        if(groupPosition == getGroupCount() - 2) {
                                groupHolder.testHeadView.setVisibility(View.VISIBLE);
                                groupHolder.testBotmView.setVisibility(View.VISIBLE);
                        }

                }

                return convertView;
        }


        @Override
        public View getChildView(int groupPosition, int childPosition,
                        boolean isLastChild, View convertView, ViewGroup parent) {
                ChildHolder childHolder;
                if (convertView == null) {
                        convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.home_setting_group_child, null);
                        childHolder = new ChildHolder();
                        childHolder.ivIcon = (ImageView) convertView.findViewById(R.id.child_move_iv);
                        childHolder.tvName = (TextView) convertView.findViewById(R.id.child_move_name);
                        childHolder.tvTime = (TextView) convertView.findViewById(R.id.child_move_time);
                        convertView.setTag(childHolder);
                } else {
                        childHolder = (ChildHolder) convertView.getTag();
                }

                ProgramInfo programInfo = new ProgramInfo();


                if (getChildrenCount(groupPosition) > 0) {

                        // The child type follows the group's position, so group 0's list must hold
                        // HistoryInfo and group 1's ShareInfo, or the casts throw
                        // ClassCastException.
                        switch (groupPosition) {
                        case 0:
                                //观看历史
                                HistoryInfo historyInfo = (HistoryInfo) getChild(groupPosition, childPosition);

                                programInfo.setContentId(historyInfo.getContentId());

                                childHolder.tvName.setText(historyInfo.getContentName());
                                // The position is in milliseconds. Example: 125000 becomes 125 s,
                                // which is 2 minutes, shown as 观看至2分5秒. 120000 gives 观看至2分,
                                // because a zero seconds part is dropped, and 45000 gives 观看至45秒.
                                int seconds = historyInfo.getPosition() / 1000;//转成秒数
                                int mins = seconds / 60;//除以60得到分钟数
                                if (mins > 0) {
                                        childHolder.tvTime.setText("观看至" + mins + "分" + (seconds % 60 > 0 ? seconds % 60 + "秒" : ""));
                                } else {
                                        childHolder.tvTime.setText("观看至" + seconds % 60 + "秒");
                                }
                                // Both visibilities are set because a reused view may come from a
                                // share row that did the opposite.
                                childHolder.ivIcon.setVisibility(View.GONE);
                                childHolder.tvTime.setVisibility(View.VISIBLE);
                                break;
                        case 1:
                                ShareInfo shareInfos = (ShareInfo) getChild(groupPosition, childPosition);

                                // Share rows show the icon and the text and hide the time line.
                                childHolder.ivIcon.setImageResource(shareInfos.getImgResid());
                                childHolder.ivIcon.setVisibility(View.VISIBLE);
                                childHolder.tvName.setText(shareInfos.getContentText());
                                childHolder.tvTime.setVisibility(View.GONE);

                                break;
                        // Groups 2 and 3 bind nothing, so the child view keeps its earlier
                        // content.
                        case 2:
                                break;
                        case 3:
                                break;
                        default:
                                break;
                        }

                }


                return convertView;
        }


        private String getFormatTime(String ms) {
                String result = "";

                if(ms == null || "".equals(ms)) {
                        return mParent.getContext().getString(R.string.right_menu_list_now);
                }

                long historyTime = Long.valueOf(ms);

                Date date = new Date();
                long now = date.getTime();
                SimpleDateFormat format = new SimpleDateFormat("MMdd");

                String historyTimeFormat = format.format(Long.valueOf(historyTime));
                String nowTimeFormat = format.format(Long.valueOf(now));

                if(nowTimeFormat.equals(historyTimeFormat)) {
                        //如果是今天
                        if(now - historyTime < 10 * 60 * 1000) {
                                result = mParent.getContext().getString(R.string.right_menu_list_now);
                        } else if(now - historyTime < 24 * 60 * 60 * 1000){
                                result = mParent.getContext().getString(R.string.right_menu_list_today);
                        }
                } else {
                        if(now - historyTime  < 2 * 24 * 60 * 60 * 1000) {
                                result = mParent.getContext().getString(R.string.right_menu_list_yesterday);
                        } else {
                                SimpleDateFormat format1 = null;

                                if(mParent.getContext().getResources().getConfiguration().locale.getLanguage().endsWith("zh")) {
                                        format1 = new SimpleDateFormat("MM月dd日");
                                } else {
                                        format1 = new SimpleDateFormat("MMM dd",Locale.ENGLISH);
                                }
                                result = format1.format(Long.valueOf(historyTime));
                        }

                }

                return result;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
                // Every child can be clicked, including those in groups whose rows are left
                // unbound.
                return true;
        }

        /**
         * Holds a group row's icon, title, expand arrow and its top and bottom dividers.
         */
        class GroupHolder {
                ImageView headImg;
                ImageView moreTmg;
                TextView headTxt;
                View testHeadView;
                View testBotmView;
        }

        class ChildHolder {
                ImageView ivIcon;
                TextView tvName;
                TextView tvTime;
        }

}
