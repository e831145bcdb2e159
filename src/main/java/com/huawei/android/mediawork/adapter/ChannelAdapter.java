/*
 * Backs a list of channel rows, each showing a logo, a name and a check box. The checked state is
 * kept in a separate Boolean list with the same indexes as the channel list. That list is filled
 * from each channel's checked flag at construction and afterwards changes only through row clicks.
 * When a listener is registered, a click that would check a fifth row is refused and the listener
 * is told instead.
 */
package com.huawei.android.mediawork.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.huawei.android.mediawork.R;
import com.huawei.android.mediawork.entity.CheckedChannelInfo;
import com.huawei.android.mediawork.view.widget.RemoteImageView;

import java.util.ArrayList;
import java.util.List;

public class ChannelAdapter extends BaseAdapter{

    private List<CheckedChannelInfo> mChannelList;
    private LayoutInflater mInfalter;
    /**
     * Holds the current selection, one entry per channel at the same index; getView reads it to
     * restore the box on recycled rows.
     */
    private List<Boolean> mSelectors;
    private ChannelItemOnClickListener mListener;

    public ChannelAdapter(Context con, List<CheckedChannelInfo> list) {
            mChannelList = list;
            mInfalter = LayoutInflater.from(con);
            mSelectors = new ArrayList<Boolean>();
            // Its size is fixed here, so getView positions must stay within the channel list's
            // size at construction.
            for(CheckedChannelInfo channe : mChannelList) {
                    mSelectors.add(channe.ismChecked());
            }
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
                    convertView = mInfalter.inflate(R.layout.channel_list_item, null);
                    holder = new ViewHolder();
                    holder.channelImg = (RemoteImageView) convertView.findViewById(R.id.iv_channel_logo);
                    holder.channelName = (TextView) convertView.findViewById(R.id.tv_channel_txt);
                    holder.cbSelect = (CheckBox) convertView.findViewById(R.id.channel_cbselect);
                    convertView.setTag(holder);
            } else {
                    holder = (ViewHolder) convertView.getTag();
            }
            // Set again on every bind, so a recycled row's listener acts on the position it now
            // shows.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    // Counts checked entries across the whole list, not just the visible rows.
                    int selectedCount = 0;
                    for(Boolean selector : mSelectors) {
                        if(selector) {
                                selectedCount ++;
                        }
                    }
                    // Unchecking is always allowed. With four checked, a click on an unchecked row
                    // is refused, but only when a listener is set; without one, the check goes
                    // through.
                    if(!holder.cbSelect.isChecked() && selectedCount == 4 && mListener != null) {
                        mListener.moreThanFour();
                    } else {
                        holder.cbSelect.setChecked(!holder.cbSelect.isChecked());

                        // Stores the new state so it survives scrolling; the channel object's own
                        // flag is not changed.
                        mSelectors.set(position, holder.cbSelect.isChecked());
                    }
                }
            });
            // A reused view still shows the previous row's box state, so it is restored from
            // mSelectors.
            holder.cbSelect.setChecked(mSelectors.get(position));
            holder.channelImg.setImageUrl(mChannelList.get(position).getmChannelInfo().getIcon_Level1());
            holder.channelName.setText(mChannelList.get(position).getmChannelInfo().getName());
            return convertView;
    }

    public class ViewHolder {
            public RemoteImageView channelImg;
            public TextView channelName;
            public CheckBox cbSelect;
    }

    /**
     * Returns the live list, so the caller also sees later clicks.
     */
    public List<Boolean> getmSelectors() {
        return mSelectors;
    }

    public void setChannelItemOnClickListener(ChannelItemOnClickListener l) {
        mListener = l;
    }

    public interface ChannelItemOnClickListener{
        void moreThanFour();
    }
}
