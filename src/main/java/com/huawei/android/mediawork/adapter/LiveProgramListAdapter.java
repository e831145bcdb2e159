/*
 * Binds a list of live channels to rows, each showing the channel icon and up to three program
 * blocks. getView takes each LiveChannelEntity's visible programs and compares each index with the
 * entity's living position to label it BACK, CURRENT or RESERVATION. It then fills the matching
 * block with the program's name, its start time from getFormatedDateTime, a background color and a
 * CustomOnClickListener. A click on a block forwards the channel and program to the
 * ProgramClickedListener method for that label. Rows are recycled through a LiveProgramListItem
 * holder kept in the view tag, so clearContents resets every block before it is refilled.
 */
package com.huawei.android.mediawork.adapter;

import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.huawei.android.mediawork.R;
import com.huawei.android.mediawork.entity.LiveChannelEntity;
import com.huawei.android.mediawork.entity.LiveProgramPageEntity;
import com.huawei.android.mediawork.view.widget.RemoteImageView;
import com.huawei.mediawork.data.LiveProgramInfo;
import com.huawei.mediawork.lib.tools.Utils;
import com.huawei.videolibrary.platformCommon.mediawork.data.ChannelInfo;
import com.huawei.videolibrary.util.DensityUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class LiveProgramListAdapter extends BaseAdapter {

    private double firClick;
    private ProgramClickedListener mListener;
    private double secClick;

    /**
     * Action a program block triggers when clicked; getView chooses it per block from the block's
     * index relative to the living position.
     */
    public enum PROGRAM_TYPE {
        BACK, CURRENT, RESERVATION };
    /**
     * Background of the CURRENT block only; every other block, and every block after
     * clearContents, uses mNormalColor.
     */
    private int mHighLightedColor = Color.parseColor("#f0f0f0");
    private int mNormalColor = Color.parseColor("#ffffff");
    private int counter = 0;
    private LayoutInflater mInflater;
    private ArrayList<LiveChannelEntity> mLiveChannelEntities;
    private String mTimeTitle;
    private Context mContext;

    /**
     * anEntity must not be null. mTimeTitle stays null with this constructor, so getValidPrograms
     * would throw a NullPointerException on an adapter built this way.
     */
    public LiveProgramListAdapter(Context context, LiveProgramPageEntity anEntity) {
        this.mLiveChannelEntities = anEntity.getLiveChannelEntities();
        this.mInflater = LayoutInflater.from(context);
        this.mContext = context;

    }

    /**
     * channelEntities must not be null, because its size is logged right away. pTimeTitle is kept only
     * for getValidPrograms.
     */
    public LiveProgramListAdapter(Context context, ArrayList<LiveChannelEntity> channelEntities, String pTimeTitle) {
        this.mLiveChannelEntities = channelEntities;
        Log.i("ProgramListAdapter", "LiveProgramListAdapter " + channelEntities.size());
        this.mInflater = LayoutInflater.from(context);
        this.mContext = context;
        this.mTimeTitle = pTimeTitle;
    }

    /**
     * Swaps in the page's channel list and asks the attached list view to rebind; the new list
     * must not be null, because getCount reads its size.
     */
    public void refreshWithPageData(LiveProgramPageEntity anEntity) {
        mLiveChannelEntities = anEntity.getLiveChannelEntities();
        notifyDataSetChanged();
    }

    /**
     * The listener is read when a row is bound, not when it is clicked: each CustomOnClickListener
     * captures the value current at getView time, so a listener set later only reaches rows bound
     * after the change.
     */
    public void setListener(ProgramClickedListener pListener) {
        mListener = pListener;
    }

    @Override
    public int getCount() {
        return this.mLiveChannelEntities.size();
    }

    @Override
    public Object getItem(int position) {
        return this.mLiveChannelEntities.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LiveProgramListItem aItem;
        // A new row is inflated once, given a minimum height of 128dp, and has its child views
        // looked up a single time into the holder; a recycled row takes that holder back from its
        // tag.
        if (convertView == null) {
            aItem = new LiveProgramListItem();
            convertView = mInflater.inflate(R.layout.live_program_list_item, null);
            convertView.setTag(aItem);
            convertView.setMinimumHeight(DensityUtil.dp2px(mContext, 128));

            aItem.tvIconIV = (RemoteImageView) convertView.findViewById(R.id.tvIconImageView);

            aItem.tvFirstProgram = (LinearLayout) convertView.findViewById(R.id.program0);

            aItem.firstProgramNameT = (TextView) convertView.findViewById(R.id.programNameTextView0);

            aItem.firstProgramTimeT = (TextView) convertView.findViewById(R.id.programTimeTextView0);

            aItem.firstLivingImageV = (ImageView) convertView.findViewById(R.id.livingView0);

            aItem.tvSecondProgram = (LinearLayout) convertView.findViewById(R.id.program1);
            aItem.secondProgramNameT = (TextView) convertView.findViewById(R.id.programNameTextView1);

            aItem.secondProgramTimeT = (TextView) convertView.findViewById(R.id.programTimeTextView1);
            aItem.secondLivingImageV = (ImageView) convertView.findViewById(R.id.livingView1);

            aItem.tvThirdProgram = (LinearLayout) convertView.findViewById(R.id.program2);
            aItem.thirdProgramNameT = (TextView) convertView.findViewById(R.id.programNameTextView2);

            aItem.thirdProgramTimeT = (TextView) convertView.findViewById(R.id.programTimeTextView2);

            aItem.thirdLivingImageV = (ImageView) convertView.findViewById(R.id.livingView2);

        } else {
            aItem = (LiveProgramListItem) convertView.getTag();
        }

        if (mLiveChannelEntities != null) {

            LiveChannelEntity anEntity = mLiveChannelEntities.get(position);
            ChannelInfo aChannelInfo = anEntity.getChannelInfo();
            // With channel info, the icon loads from its level-2 icon URL. Without it, the default
            // poster is shown and the click listeners receive a null ChannelInfo.
            if (aChannelInfo != null) {
                aItem.tvIconIV.setImageUrl(aChannelInfo.getIcon_Level2());
            } else {
                aItem.tvIconIV.setDefaultImage(R.drawable.poster_default_l);
            }

            // A null program list is treated as empty, which leaves all three blocks blank after
            // clearContents.
            ArrayList<LiveProgramInfo> validProgramInfos = anEntity.getVisibleLivePrograms();
            if (validProgramInfos == null) {
                validProgramInfos = new ArrayList<LiveProgramInfo>();
            }
            // 因为无论是否改变，都是重新设置text，所以需要重置所有text
            clearContents(aItem);

            // Each index is classified against the living position. Example with living position
            // 1: index 0 is BACK, 1 is CURRENT and highlighted, 2 is RESERVATION. With -1, every
            // index falls into the last branch: all are BACK when getIsBeforeCurrentTime is TRUE,
            // otherwise all are RESERVATION.
            int validPosition = anEntity.getLivingProramPosition();
            for (int i = 0; i < validProgramInfos.size(); i++) {
                LiveProgramInfo aInfo = validProgramInfos.get(i);
                // Start times arrive as strings and are parsed to epoch milliseconds before being
                // reduced to HH:mm.
                String startTime = getFormatedDateTime(Utils.parseLong(aInfo.getStartTime()));

                PROGRAM_TYPE type;
                int color;
                if (i == validPosition) {
                    type = PROGRAM_TYPE.CURRENT;
                    color = mHighLightedColor;
                } else if (i < validPosition) {
                    type = PROGRAM_TYPE.BACK;
                    color = mNormalColor;
                } else {
                    // getIsBeforeCurrentTime returns a Boolean that may be null; null is handled
                    // like false and gives RESERVATION.
                    if (anEntity.getIsBeforeCurrentTime() != null && anEntity.getIsBeforeCurrentTime()) {
                        if (validPosition != -1) {
                            type = PROGRAM_TYPE.RESERVATION;
                        } else {
                            type = PROGRAM_TYPE.BACK;
                        }
                    } else {
                        type = PROGRAM_TYPE.RESERVATION;
                    }
                    color = mNormalColor;
                }
                // A fresh listener per block holds this program's type and data. The type is fixed
                // here, so a change of label only takes effect after the row is rebound.
                CustomOnClickListener customOnClickListener = new CustomOnClickListener(mListener, type);
                customOnClickListener.setChannleInfo(aChannelInfo);
                customOnClickListener.setProgramInfo(aInfo);
                customOnClickListener.setEntity(anEntity);
                if (i == 0) {

                    // the 1st block
                    aItem.firstProgramNameT.setText(aInfo.getName());
                    aItem.firstProgramTimeT.setText(startTime);
                    aItem.tvFirstProgram.setBackgroundColor(color);

                    // Only the CURRENT block shows the living icon in place of its start time.
                    if (type == PROGRAM_TYPE.CURRENT) {
                        aItem.firstProgramTimeT.setVisibility(View.GONE);
                        aItem.firstLivingImageV.setVisibility(View.VISIBLE);
                    } else {
                        aItem.firstLivingImageV.setVisibility(View.GONE);
                        aItem.firstProgramTimeT.setVisibility(View.VISIBLE);
                    }
                    // set the listener
                    aItem.tvFirstProgram.setOnClickListener(customOnClickListener);
                }

                // the 2nd block
                if (i == 1) {
                    aItem.secondProgramTimeT.setText(startTime);
                    aItem.secondProgramNameT.setText(aInfo.getName());
                    aItem.tvSecondProgram.setBackgroundColor(color);

                    if (type == PROGRAM_TYPE.CURRENT) {
                        aItem.secondProgramTimeT.setVisibility(View.GONE);
                        aItem.secondLivingImageV.setVisibility(View.VISIBLE);
                    } else {
                        aItem.secondLivingImageV.setVisibility(View.GONE);
                        aItem.secondProgramTimeT.setVisibility(View.VISIBLE);
                    }
                    // Set the listener
                    aItem.tvSecondProgram.setOnClickListener(customOnClickListener);
                }

                // the 3rd block
                if (i == 2) {
                    aItem.thirdProgramNameT.setText(aInfo.getName());
                    aItem.thirdProgramTimeT.setText(startTime);
                    aItem.tvThirdProgram.setBackgroundColor(color);

                    if (type == PROGRAM_TYPE.CURRENT) {
                        aItem.thirdProgramTimeT.setVisibility(View.GONE);
                        aItem.thirdLivingImageV.setVisibility(View.VISIBLE);
                    } else {
                        aItem.thirdLivingImageV.setVisibility(View.GONE);
                        aItem.thirdProgramTimeT.setVisibility(View.VISIBLE);
                    }
                    // set the listener
                    aItem.tvThirdProgram.setOnClickListener(customOnClickListener);
                }

                // Only indices 0 to 2 fill a block. The loop stops after index 3, so at most four
                // programs are examined and the fourth is never shown.
                if (i == 3) {
                    break;
                }

            }

        }

        return convertView;
    }

    /**
     * Returns all three blocks to the empty state: blank text, normal background, no click
     * listener, time visible and living icon hidden. Removing the listeners stops a recycled block
     * from acting on a previous row's program when this row has fewer programs.
     */
    private void clearContents(LiveProgramListItem pItem) {
        pItem.firstProgramTimeT.setText("");
        pItem.firstProgramNameT.setText("");
        pItem.tvFirstProgram.setBackgroundColor(mNormalColor);
        pItem.tvFirstProgram.setOnClickListener(null);
        pItem.firstLivingImageV.setVisibility(View.GONE);
        pItem.firstProgramTimeT.setVisibility(View.VISIBLE);

        pItem.secondProgramTimeT.setText("");
        pItem.secondProgramNameT.setText("");
        pItem.tvSecondProgram.setBackgroundColor(mNormalColor);
        pItem.tvSecondProgram.setOnClickListener(null);
        pItem.secondLivingImageV.setVisibility(View.GONE);
        pItem.secondProgramTimeT.setVisibility(View.VISIBLE);

        pItem.thirdProgramNameT.setText("");
        pItem.thirdProgramTimeT.setText("");
        pItem.tvThirdProgram.setBackgroundColor(mNormalColor);
        pItem.tvThirdProgram.setOnClickListener(null);
        pItem.thirdLivingImageV.setVisibility(View.GONE);
        pItem.thirdProgramTimeT.setVisibility(View.VISIBLE);
    }

    private class CustomOnClickListener implements android.view.View.OnClickListener {
        private String TAG = "CustomOnClickListener";

        /**
         * Captured at construction and may be null; in that case onClick only logs an error.
         */
        private ProgramClickedListener listener;
        private PROGRAM_TYPE program_type;

        private ChannelInfo channelInfo;
        private LiveProgramInfo programInfo;
        private LiveChannelEntity entity;

        public CustomOnClickListener(ProgramClickedListener listener, PROGRAM_TYPE program_type) {
            this.listener = listener;
            this.program_type = program_type;
        }

        public void setChannleInfo(ChannelInfo channleInfo) {
            this.channelInfo = channleInfo;
        }

        public void setProgramInfo(LiveProgramInfo programInfo) {
            this.programInfo = programInfo;
        }

        public void setEntity(LiveChannelEntity entity) {
            this.entity = entity;
        }

        @Override
        public void onClick(View v) {
            if (listener != null) {
                // Dispatches to the callback that matches the type fixed for this block, passing
                // the stored channel and program.
                switch (program_type) {
                    case BACK:
                        listener.watchBackProgram(channelInfo, programInfo);
                        break;

                    case CURRENT:
                        listener.playCurrentChannel(channelInfo, programInfo);
                        break;

                    case RESERVATION:
                        listener.reservationProgram(channelInfo, programInfo);
                        break;

                    default:
                        break;
                }
            } else {
                Log.e(TAG, "onClick listener为空");
            }
        }
    }

    /**
     * View holder for one row, stored as the row's tag so that recycled rows skip the findViewById
     * lookups.
     */
    private static class LiveProgramListItem {
        RemoteImageView tvIconIV;

        TextView firstProgramNameT;
        TextView firstProgramTimeT;
        LinearLayout tvFirstProgram;
        ImageView firstLivingImageV;

        TextView secondProgramNameT;
        TextView secondProgramTimeT;
        ImageView secondLivingImageV;
        LinearLayout tvSecondProgram;

        TextView thirdProgramNameT;
        TextView thirdProgramTimeT;
        LinearLayout tvThirdProgram;
        ImageView thirdLivingImageV;
    }

    /**
     * Each method receives the row's ChannelInfo, which is null when the entity had none, together
     * with the clicked program.
     */
    public interface ProgramClickedListener {
        public void watchBackProgram(ChannelInfo channleInfo, LiveProgramInfo programInfo);

        public void playCurrentChannel(ChannelInfo channleInfo, LiveProgramInfo programInfo);

        public void reservationProgram(ChannelInfo channleInfo, LiveProgramInfo programInfo);

    }

    /**
     * Keeps programs whose start hour equals the hour in the first two characters of mTimeTitle,
     * at most four, in input order. Example: with mTimeTitle "14:00", programs starting at 14:05
     * and 14:40 are kept and one at 15:00 is skipped. The hour is taken from the HH of
     * getFormatedDateTime, so it follows the default time zone; mTimeTitle must hold at least two
     * characters.
     */
    private ArrayList<LiveProgramInfo> getValidPrograms(ArrayList<LiveProgramInfo> pProgramInfos) {
        int tTime = Utils.parseInt(mTimeTitle.substring(0, 2));
        int tValidStartTime = tTime;

        ArrayList<LiveProgramInfo> value = new ArrayList<LiveProgramInfo>();
        for (int i = 0; i < pProgramInfos.size(); i++) {
            LiveProgramInfo aInfo = pProgramInfos.get(i);
            Long tStartTime = Utils.parseLong(aInfo.getStartTime());
            String tStartTimeString = getFormatedDateTime(tStartTime).substring(0, 2);
            int tStartTimeInt = Utils.parseInt(tStartTimeString);
            if (tStartTimeInt == tValidStartTime) {
                if (value.size() < 4) {
                    if (value.size() > 1) {
                        LiveProgramInfo preInfo = value.get(value.size() - 2);
                        LiveProgramInfo currentInfo = value.get(value.size() - 1);
                        Long preStartTime = Utils.parseLong(preInfo.getStartTime());
                        Long currentStartTime = Utils.parseLong(currentInfo.getStartTime());

                        if (currentStartTime < preStartTime) {
                        }

                    }
                    value.add(aInfo);

                }
            }
        }

        return value;
    }

    // Formats the timestamp and keeps only the "HH:mm" part
    public static String getFormatedDateTime(long dateTime) {

        String pattern = "yy/MM/dd HH:mm:ss";
        SimpleDateFormat sDateFormat = new SimpleDateFormat(pattern);
        // The input is epoch milliseconds rendered in the default time zone; characters 9 to 13 of
        // the 17-character yy/MM/dd HH:mm:ss output are HH:mm, so a time of 13:05:30 yields
        // "13:05".
        return sDateFormat.format(new Date(0 + dateTime)).substring(9, 14);

    }
}
