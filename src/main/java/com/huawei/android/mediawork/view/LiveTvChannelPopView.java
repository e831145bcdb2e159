/*
 * Shows a list of live TV channels, each row with the channel logo and the programme that is
 * airing now, and opens the player for a tapped channel. Loading runs on two handlers. A message
 * to the app's background handler thread gathers all channels and their programmes and keeps those
 * airing at the current time. A result message then goes to a handler on the thread that built the
 * view, which sets up or refreshes the list. A channel to highlight can be given before or after
 * loading; it is stored in initPosition and firstChannel.
 */
package com.huawei.android.mediawork.view;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.huawei.android.mediawork.R;
import com.huawei.android.mediawork.activity.LiveTvPlayerActivity;
import com.huawei.android.mediawork.app.MediaworkApp;
import com.huawei.android.mediawork.logic.LiveDataManager;
import com.huawei.android.mediawork.view.widget.RemoteImageView;
import com.huawei.mediawork.data.LiveProgramInfo;
import com.huawei.mediawork.lib.tools.Utils;
import com.huawei.mediawork.tracelog.DebugLog;
import com.huawei.videolibrary.platformCommon.mediawork.data.ChannelInfo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class LiveTvChannelPopView extends LinearLayout {

    private static final String TAG = "LiveTvChannelPopView";
    // 网络请求相关消息
    private static final int MSG_PRO_START_GET_INFO = 0x2101; // 开始获取信息
    /**
     * Result codes for the UI handler; whichever arrives, the loading spinner is hidden
     * afterwards.
     */
    private static final int MSG_UI_GET_INFO_SUCCESS = 0x2201; // 获取信息成功
    private static final int MSG_UI_GET_CHANNEL_INFO_FAILDE = 0x2202; // 获取频道失败
    private static final int MSG_UI_GET_LIVE_PROGRAM_INFO_FAILDE = 0x2203; // 获取节目失败

    private ListView mListView;
    private PopChannelAdapter mAdapter;
    private Context mContext;
    /**
     * Written on the background thread and read by the adapter, the click listener and
     * setSelectedPosition; list row positions index straight into it.
     */
    private List<ChannelInfo> mChannelInfos; // 存放频道的数据集
    /**
     * Programmes airing at load time, each tagged with its channel id so a row can find its
     * programme.
     */
    private List<LiveProgramInfo> mPlayProgramInfos; // 存放直播频道的数据集
    protected ProgressBar mLoadingProgress;
    private Handler mProHandler;
    private Handler mUiHandler;
    /**
     * Index of the highlighted row, or -1 for none; it is used to scroll to the row and to colour
     * its background.
     */
    private int initPosition = -1; // 初始位置
    /**
     * Kept after it is first set, so each successful load runs the selection again.
     */
    private ChannelInfo firstChannel; // 传进来的频道信息

    /**
     * Runs on the looper of MediaworkApp's handler thread, so the data calls below run off the
     * thread that built the view.
     */
    private Handler.Callback proCallback = new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_PRO_START_GET_INFO:
                    // 项目中所有频道
                    mChannelInfos = LiveDataManager.getInstance()
                            .getAllChannelFromMap();
                    // A null channel list shows the failure toast; an empty list still goes on and
                    // reports success with zero rows.
                    if (mChannelInfos != null) {
                        List<LiveProgramInfo> AllLiveProgramInfos = new ArrayList<LiveProgramInfo>();

                        for (ChannelInfo channelInfo : mChannelInfos) {
                            List<LiveProgramInfo> tempLiveProgramInfos = LiveDataManager
                                    .getInstance().getProgramListByChannelId(
                                            channelInfo.getId());
                            // 去空
                            if (tempLiveProgramInfos != null) {
                                // 将频道id平铺到每个节目数据里面，之做判断用
                                for (LiveProgramInfo tempLiveProgramInfo : tempLiveProgramInfos) {
                                    // Writes the id into the programme objects that
                                    // LiveDataManager returned; setDate compares it with each
                                    // row's channel id.
                                    tempLiveProgramInfo.setChannelId(channelInfo.getId());
                                    AllLiveProgramInfos.add(tempLiveProgramInfo);
                                }
                            }
                        }
                        // 获取当前正在播放的节目
                        getCurrentProgramInfo(AllLiveProgramInfos);
                    } else {
                        sendUiMessage(MSG_UI_GET_CHANNEL_INFO_FAILDE, 0, 0, null);
                    }
                    break;

                default:
                    break;
            }
            return true;
        }
    };

    /**
     * The Handler built in init has no explicit looper, so this runs on the looper of the thread
     * that constructed the view.
     */
    private Handler.Callback UiCallback = new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {

            switch (msg.what) {
                case MSG_UI_GET_INFO_SUCCESS:
                	
                    // The adapter is created only on the first success, so getCount never runs
                    // while mChannelInfos is null. A row index saved before the load is scrolled
                    // to here.
                    if (mAdapter == null) {
                        mAdapter = new PopChannelAdapter();
                        mListView.setAdapter(mAdapter);
                        if (-1 != initPosition) {
                            mListView.setSelection(initPosition);
                        }
                        
                    }
                    mAdapter.notifyDataSetChanged();
                    // Turns a channel given before the load into a row index now that
                    // mChannelInfos is filled.
                    if (null != firstChannel) {
                        setSelectedPosition(firstChannel);
                    }
                    break;
                case MSG_UI_GET_CHANNEL_INFO_FAILDE:
                    Toast.makeText(mContext, "获取频道失败！", Toast.LENGTH_SHORT)
                            .show();
                    break;
                case MSG_UI_GET_LIVE_PROGRAM_INFO_FAILDE:
                    Toast.makeText(mContext, "获取节目失败！", Toast.LENGTH_SHORT)
                            .show();
                    break;

                default:
                    break;
            }
            // Runs for success and for both failures, so the spinner never stays visible after a
            // result.
            mLoadingProgress.setVisibility(View.GONE);
            return true;
        }
    };

    public LiveTvChannelPopView(Context context) {
        super(context);
        init(context);
    }

    public LiveTvChannelPopView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    /**
     * Builds the view and starts the load, so the data request goes out as soon as the view is
     * constructed.
     */
    private void init(Context context) {
        mContext = context;
        View contentView = LayoutInflater.from(mContext).inflate(
                R.layout.live_pop_channel_view_layout, null);
        mListView = (ListView) contentView.findViewById(R.id.lv_live_pop_channel_list);
        mLoadingProgress = (ProgressBar) contentView.findViewById(R.id.live_pop_channel_pro);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(getContext(), LiveTvPlayerActivity.class);
                // Row position equals the index in mChannelInfos, because the adapter draws row n
                // from element n.
                intent.putExtra("intent_live_channel_info", (Serializable) mChannelInfos.get(position));
                getContext().startActivity(intent);
            }
        });

        // Created before the request is sent: sendUiMessage drops results while mUiHandler is
        // null.
        mUiHandler = new Handler(UiCallback);
        sendProMessage(MSG_PRO_START_GET_INFO, 0, 0, null);
        mLoadingProgress.setVisibility(View.VISIBLE);

        this.addView(contentView);
    }

    /**
     * Creates the worker handler on first use. removeMessages drops a request of the same kind
     * that has not run yet, so repeated calls collapse into one load.
     */
    private void sendProMessage(int what, int arg1, int arg2, Object obj) {
        if (null == mProHandler) {
            mProHandler = new Handler(MediaworkApp.getHandlerThread().getLooper(), proCallback);
        }
        mProHandler.removeMessages(what);
        Message msg = mProHandler.obtainMessage(what, arg1, arg2, obj);
        mProHandler.sendMessage(msg);
    }

    /**
     * 获取当前所有频道的当前播放节目列表
     */
    private void getCurrentProgramInfo(List<LiveProgramInfo> allLiveprogram) {
        // Keeps the programmes that are on air now and then always posts success, even when none
        // match; rows without a match show the default poster, name and 0%.
        long currentTime = System.currentTimeMillis();
        if (null == mPlayProgramInfos) {
            mPlayProgramInfos = new ArrayList<LiveProgramInfo>();
        }
        mPlayProgramInfos.clear();
        if (null != mPlayProgramInfos && null != allLiveprogram) {
            for (LiveProgramInfo liveProgramInfo : allLiveprogram) {
                // Start time is treated as milliseconds and duration as seconds, both bounds
                // exclusive. Example: start 1,000,000 and duration 60 give the window 1,000,000 <
                // now < 1,060,000.
                if ((currentTime > Utils.parseLong(liveProgramInfo.getStartTime()))
                        && (currentTime < Utils.parseLong(liveProgramInfo
                                .getDuration())
                                * 1000 + Utils.parseLong(liveProgramInfo
                                .getStartTime()))) {
                    mPlayProgramInfos.add(liveProgramInfo);
                }
            }
            sendUiMessage(MSG_UI_GET_INFO_SUCCESS,
                    0, 0, null);
        }
    }

    /**
     * Like sendProMessage, but it posts nothing when mUiHandler is null, and it replaces a pending
     * message of the same kind.
     */
    private void sendUiMessage(int what, int arg1, int arg2, Object obj) {
        if (null != mUiHandler) {
            mUiHandler.removeMessages(what);
            Message msg = mUiHandler.obtainMessage(what, arg1, arg2, obj);
            mUiHandler.sendMessage(msg);
        }
    }

    /**
     * Row count follows mChannelInfos; each row's programme is matched from mPlayProgramInfos by
     * channel id.
     */
    class PopChannelAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return mChannelInfos.size();
        }

        @Override
        public Object getItem(int position) {
            // The click listener reads mChannelInfos directly, so getItem is not needed for
            // navigation.
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
        	ViewHolder holder = null;
            if (convertView == null) {
                convertView = LayoutInflater.from(mContext).inflate(
                        R.layout.channel_popupwindow_item, null);
                holder = new ViewHolder();
                holder.proImage = (RemoteImageView) convertView
                        .findViewById(R.id.channel_proimg);
                holder.proPercent = (TextView) convertView
                        .findViewById(R.id.pro_percent_txt);
                holder.channelImg = (RemoteImageView) convertView
                        .findViewById(R.id.channel_logo_img);
                holder.proTxt = (TextView) convertView
                        .findViewById(R.id.channel_pro_txt);
                convertView.setTag(holder);
            } else {
            	holder = (ViewHolder) convertView.getTag();
            }
            setDate(holder,position);
            // Both branches set the background because row views are recycled; without the else a
            // reused row would keep the highlight of another position.
            if (position == initPosition) {
                DebugLog.d(TAG, "getView: initPosition is " + initPosition);
                LinearLayout popupLayoutLine = (LinearLayout) convertView
                        .findViewById(R.id.channel_popup_layout);
                popupLayoutLine.setBackgroundColor(
                        getResources().getColor(R.color.filter_white));
            } else {
                LinearLayout popupLayoutLine = (LinearLayout) convertView
                        .findViewById(R.id.channel_popup_layout);
                popupLayoutLine.setBackgroundResource(R.drawable.selector_white_bg);
            }
            return convertView;
        }

        /**
         * Fills one row: the logo from the channel, then poster, name and progress from the
         * matching airing programme, or defaults.
         */
        private void setDate(ViewHolder holder, int position) {
        	
            if (null != mChannelInfos) {
            	ChannelInfo info = mChannelInfos.get(position);
            	String icon = info.getIcon_Level1();
                holder.channelImg.setImageUrl(icon);
            }

            // No programme list or an empty one means every row shows the defaults.
            if (null != mPlayProgramInfos && mPlayProgramInfos.size() != 0) {
                // 正在播放节目的节目名字
                long currentTime = System.currentTimeMillis();
                for (LiveProgramInfo liveProgramInfo : mPlayProgramInfos) {
                    // Rows that do not match write the defaults, and the first match overwrites
                    // them and stops the loop, so a row ends with its programme or with the
                    // defaults.
                    if (liveProgramInfo
                            .getChannelId()
                            .equals(mChannelInfos.get(position)
                                    .getId())) {
                        // 正在播放节目的播放进度百分比
                        long pro = (currentTime - Utils.parseLong(liveProgramInfo
                                .getStartTime()))
                                / Utils.parseLong(liveProgramInfo.getDuration())
                                / 10;
                        holder.proImage.setImageUrl(liveProgramInfo.getPhotopath());
                        holder.proTxt.setText(liveProgramInfo.getName());
                        // pro is elapsed milliseconds divided by duration in seconds and then by
                        // 10, which is a percentage. Example: 1,800,000 ms into a 3600 s programme
                        // gives 1,800,000 / 3600 = 500, then 500 / 10 = 50%.
                        int temp = (int) pro;
                        // Time has moved on since the load, so a programme that has already ended
                        // can go past 100; the value is capped there.
                        if (temp > 100) {
                            temp = 100;
                        }
                        holder.proPercent.setText(temp + "%");
                        break;
                    } else {
                        holder.proImage.setImageResource(R.drawable.poster_default_l);
                        holder.proTxt.setText(R.string.program_name);
                        holder.proPercent.setText("0%");
                    }
                }
            } else {
                holder.proImage.setImageResource(R.drawable.poster_default_l);
                holder.proTxt.setText(R.string.program_name);
                holder.proPercent.setText("0%");
            }
        }
        /**
         * Cached child views of a row, stored as the row view's tag so recycled rows skip
         * findViewById.
         */
        public class ViewHolder{
        	public RemoteImageView proImage, channelImg;
            public TextView proTxt , proPercent ;
        }
    }

    /**
     * @param channelInfo 要选中的频道
     */
    public void setSelectedPosition(ChannelInfo channelInfo) {
        // null clears the highlight and the pending channel and redraws the rows if the list
        // exists.
        if (null == channelInfo) {
            initPosition = -1;
            firstChannel = null;
            if (null != mAdapter) {
                mAdapter.notifyDataSetChanged();
            }
        } else {
            // Before the load the channel is only stored; the success handler calls this method
            // again with it.
            if (null == mChannelInfos || mChannelInfos.size() == 0) {
                // 数据尚未加载时先保存，等数据加载回来后再设定选择
                firstChannel = channelInfo;
            } else {
                // The loop does not break, so if ids repeat the last matching row wins. Scrolling
                // waits until the adapter exists; otherwise the success handler scrolls to
                // initPosition.
                for (int i = 0; i < mChannelInfos.size(); i++) {
                    if (channelInfo.getId().equals(mChannelInfos.get(i).getId())) {
                        DebugLog.d(TAG, "setSelection " + i);
                        initPosition = i;
                        if (null != mAdapter) {
                            mListView.setSelection(i);
                            mAdapter.notifyDataSetChanged();
                        }
                    }
                }
            }
        }
    }

    /**
     * Passes the listener to the inner ListView, not to this layout.
     */
    public void setListOnTouchListener(OnTouchListener l) {
        mListView.setOnTouchListener(l);
    }
}
