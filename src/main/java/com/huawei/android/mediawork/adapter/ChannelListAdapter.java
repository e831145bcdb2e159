/*
 * Shows channels with a logo, a check box and the program currently airing on each, plus a bar for
 * how far that program has run. Each row's program is found by matching channel IDs against a
 * separately supplied program list. Rows with no match, or with no program data at all, get
 * placeholder text, a default poster and 0%. Selection lives in each channel's own checked flag
 * and changes only through clickItem. clickItem keeps a running count, caps it at four and tells a
 * listener when the count crosses the thresholds for showing or hiding a confirm control.
 */
package com.huawei.android.mediawork.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.huawei.android.mediawork.R;
import com.huawei.android.mediawork.entity.CheckedChannelInfo;
import com.huawei.android.mediawork.view.widget.RemoteImageView;
import com.huawei.mediawork.data.LiveProgramInfo;
import com.huawei.mediawork.lib.tools.Utils;
import com.huawei.videolibrary.util.DateUtil;

import java.util.List;

public class ChannelListAdapter extends BaseAdapter{

    private static final String TAG = "ChannelListAdapter";
    private List<CheckedChannelInfo> mChannelList;
    private LayoutInflater mInfalter;
    private SelectListener mSelectLister;
    /**
     * Counts selections made through clickItem since construction; it starts at zero whatever the
     * channels' initial checked flags are.
     */
    private int mSelectedSize = 0;
    private List<LiveProgramInfo> mLiveProgramInfos;

    public ChannelListAdapter(Context con, List<CheckedChannelInfo> list, List<LiveProgramInfo> liveProgramInfo) {
            mChannelList = list;
            mInfalter = LayoutInflater.from(con);
            mLiveProgramInfos = liveProgramInfo;
    }

    @Override
    public int getCount() {
        return mChannelList.size();
    }

    @Override
    public Object getItem(int position) {
        return mChannelList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        final ViewHolder holder;
            if (convertView == null) {
                    convertView = mInfalter.inflate(R.layout.channel_choose_itme, null);
                    holder = new ViewHolder();
                    holder.cbSelect =  (CheckBox) convertView.findViewById(R.id.channel_choose_cb);
                    holder.proImage = (RemoteImageView) convertView.findViewById(R.id.channel_proimg);
                    holder.proPercent = (TextView) convertView.findViewById(R.id.pro_percent_txt);
                    holder.proBar = (ProgressBar) convertView.findViewById(R.id.progressBar);
                    holder.channelImg = (RemoteImageView) convertView.findViewById(R.id.channel_logo_img);
                    holder.channelName = (TextView) convertView.findViewById(R.id.channel_name_txt);
                    holder.proTxt = (TextView) convertView.findViewById(R.id.channel_pro_txt);
                    holder.timeTxt = (TextView) convertView.findViewById(R.id.channel_pro_time_txt);
                    convertView.setTag(holder);
            } else {
                    holder = (ViewHolder) convertView.getTag();
            }
            // All row content is refilled on each bind, so recycled views never keep another row's
            // data.
            setDate(holder, position);
            return convertView;
    }

    private void setDate(ViewHolder holder,int position) {

        holder.cbSelect.setChecked(mChannelList.get(position).ismChecked());
        holder.channelImg.setImageUrl(mChannelList.get(position).getmChannelInfo().getIcon_Level1());
        holder.channelName.setText(mChannelList.get(position).getmChannelInfo().getName());

        long currentTime = System.currentTimeMillis();

        // With no program data, every row gets the placeholders.
        if(mLiveProgramInfos == null || mLiveProgramInfos.size() == 0) {
            holder.proImage.setImageResource(R.drawable.poster_default_l);
            holder.proTxt.setText(R.string.program_name);
            holder.timeTxt.setText("00:00-00:00");
            holder.proBar.setProgress(0);
            holder.proPercent.setText("0%");
            return;
        }

        // Each non-matching entry resets the placeholders. The first entry whose channel ID
        // matches fills the row and stops the scan, so a row with no match ends with placeholders.
        for(int i = 0;i < mLiveProgramInfos.size();i++) {

            LiveProgramInfo liveProgramInfo = mLiveProgramInfos.get(i);
            if(!liveProgramInfo.getChannelId().equals(mChannelList.get(position).getmChannelInfo().getId())) {
                holder.proImage.setImageResource(R.drawable.poster_default_l);
                holder.proTxt.setText(R.string.program_name);
                holder.timeTxt.setText("00:00-00:00");
                holder.proBar.setProgress(0);
                holder.proPercent.setText("0%");
                continue;
            }

            // The start time is used as milliseconds and the duration as seconds, as in the
            // end-time sum below. Elapsed ms divided by the duration, then by 10, gives a whole
            // percent. Example: started 900000 ms ago with duration 1800 gives 900000/1800 = 500,
            // and 500/10 = 50. Integer division drops fractions.
            long percent = (currentTime - Utils.parseLong(liveProgramInfo.getStartTime()))/Utils.parseLong(liveProgramInfo.getDuration())/10;
            String startTime = DateUtil.getTimeFormat(liveProgramInfo.getStartTime());
            // End time in milliseconds is the start plus duration times 1000, turned into a
            // decimal string like the start time before formatting.
            long tiemend = Utils.parseLong(liveProgramInfo.getStartTime()) + Utils.parseLong(liveProgramInfo.getDuration()) * 1000;
            String endTime = DateUtil.getTimeFormat(new StringBuilder(String.valueOf(tiemend)).toString());

            holder.proImage.setImageUrl(liveProgramInfo.getPhotopath());
            holder.proTxt.setText(liveProgramInfo.getName());
            // Keeps characters 11 to 15 of each formatted time and joins the two with a dash.
            holder.timeTxt.setText(new StringBuilder(startTime.substring(11,16)).append("-").append(endTime.substring(11,16)).toString());

            int progress;
            // Capped at 100 once the program has run past its duration.
            if((int)percent > 100) {
                progress = 100;
            } else {
                progress = (int)percent;
            }
            holder.proBar.setProgress(progress);
            holder.proPercent.setText(new StringBuilder(String.valueOf(progress)).append("%").toString());
            break;
        }

    }

    public class ViewHolder {
            public RemoteImageView channelImg;
            public TextView channelName;
            public CheckBox cbSelect;
            public RemoteImageView proImage;
            public TextView proTxt;
            public TextView proPercent;
            public TextView timeTxt;
            public ProgressBar proBar;
    }

    /**
     * Toggles one channel's flag and keeps mSelectedSize in step. A deselect that drops the count
     * to 1 calls hideConfirm, and a select that raises it to 2 calls showConfirm. A select with
     * four already counted calls MoreSelecter and returns without toggling. Example: 1→2 shows,
     * 2→1 hides, and 3→4 notifies nothing.
     */
    public void clickItem(int poistion) {
        if(mChannelList.get(poistion).ismChecked()) {
                //如果已经被选中
                mSelectedSize--;
                if(mSelectedSize == 1) {
                    if(mSelectLister != null) {
                            mSelectLister.hideConfirm();
                    }
                }
        } else {
                //如果没有被选中
                if(mSelectedSize == 4) {
                    if(mSelectLister != null) {
                            mSelectLister.MoreSelecter();
                    }
                    return;
                }
                mSelectedSize++;
                if(mSelectedSize == 2) {
                    if(mSelectLister != null) {
                            mSelectLister.showConfirm();
                    }
                }
        }
        // Reached only after the count was updated, so the flag and the count change together; the
        // refresh redraws the boxes through setDate.
        mChannelList.get(poistion).setmChecked(!mChannelList.get(poistion).ismChecked());
        notifyDataSetChanged();
    }

    public void setSelectListener(SelectListener listener) {
        mSelectLister = listener;
    }

    public int getmSelectedSize() {
        return mSelectedSize;
    }

    public interface SelectListener{
        void hideConfirm();
        void showConfirm();
        void MoreSelecter();
    }
}
