/*
 * Wraps a live-TV player in a full-size control bar overlay and turns seek-bar drags into either a
 * seek within a replay or a timeshift request for the live channel. When a drag ends on a live
 * channel, the view posts MSG_PRO_LOADING_TIMESHIFT_URL to mProcHandler. handleMessage then turns
 * the bar position into a wall-clock playseek timestamp, rewrites the channel URL and posts
 * MSG_UI_LOADING_TIMESHIFT_URL to mUiHandler, which restarts playback on the new URL. The current
 * channel and current programme exclude each other: setting one clears the other. playType selects
 * live or replay behaviour, and videoType, derived from the channel's parent category, selects the
 * seek range.
 */
package com.huawei.android.mediawork.view.playerview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Message;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.huawei.android.mediawork.logic.LiveDataManager;
import com.huawei.android.mediawork.player.CloudVideoInfo;
import com.huawei.android.mediawork.view.playerview.LivePlayerControllView.ControllViewClickListener;
import com.huawei.android.mediawork.view.playerview.LivePlayerControllView.LivePlayerControllListener;
import com.huawei.android.mediawork.view.playerview.LivePlayerControllView.PlayerViewMoveListener;
import com.huawei.android.mediawork.view.playerview.LivePlayerControllView.SlidingAroundListener;
import com.huawei.android.mediawork.view.playerview.LivePlayerControllView.VideoSeekBarChange;
import com.huawei.android.mediawork.view.playerview.LivePlayerControllView.VideoType;
import com.huawei.mediawork.data.CategoryInfo;
import com.huawei.mediawork.data.HistoryInfo;
import com.huawei.mediawork.data.LiveProgramInfo;
import com.huawei.mediawork.tracelog.DebugLog;
import com.huawei.remote.liveroom.DeviceInfo;
import com.huawei.videolibrary.platformCommon.mediawork.data.ChannelInfo;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * 直播电视播放器
 */
public class LiveTvPlayerView extends GeneralPlayerView {

	private static final String TAG = "LiveTvPlayerView";
	private LivePlayerControllView mControllBar;

	private Context mContext;
	// 是否主动操作播放器逻辑
	private boolean isUserAction = true;
	private ChannelInfo mCurrChannelInfo;
	private LiveProgramInfo mCurrProgramInfo;

	public static final String TYPE_BACKLOOK = "回看";
	public static final String TYPE_LIVE = "直播";
	/**
	 * Holds "other" or "taste"; passed to VideoType.getVideoType to pick the seek range and time
	 * label.
	 */
	private String videoType = "other";
	/**
	 * Only a match with TYPE_BACKLOOK selects replay handling; any other value is treated as live
	 * by the seek listener and startPlayer.
	 */
	private String playType = TYPE_LIVE;
	private boolean isMute;
	private boolean isTempMute;
	private PlayerViewState oldState;
	public String getVideoType() {
		return videoType;
	}

	/**
	 * These ids share handleMessage with the superclass, and unlisted ids fall through to
	 * super.handleMessage, so they must not reuse an id the superclass handles.
	 */
	protected static final int MSG_UI_LOADING_TIMESHIFT_URL = 33;
	protected static final int MSG_PRO_LOADING_TIMESHIFT_URL = 34;
	protected static final int MSG_PRO_ADD_CHANNEL_HISTORY = 35;

	public LiveTvPlayerView(Context context) {
		super(context);

		this.init(context);
	}

	public LiveTvPlayerView(Context context, AttributeSet attrs) {
		super(context, attrs);

		this.init(context);
	}

	/**
	 * Shared by both constructors: the control bar is added as a full-size child, and the view
	 * starts muted with the small volume control set to match.
	 */
	private void init(Context context) {
		mContext = context;
		mControllBar = new LivePlayerControllView(getContext());
		mControllBar.setPlayerView(this);
		this.addView(mControllBar, new RelativeLayout.LayoutParams(android.view.ViewGroup.LayoutParams.MATCH_PARENT,
				android.view.ViewGroup.LayoutParams.MATCH_PARENT));
		mControllBar.setOnVideoSeekBarChangeListener(new VideoSeekBarChange() {
			
			// Position read when a drag begins; -1 means no drag is in progress, and every drag
			// end resets it to -1.
			int startPosition=-1;
			@Override
			public boolean onSeekBarStartTouch() {
				startPosition = getPosition();
				return false;
			}
			@Override
			public boolean onSeekBarStopTouch(int position) {
				// Returning true means the drag was ignored; false means this listener acted on
				// the new position.
				boolean isConsume = true;
				// A drag released where it started changes nothing, so no seek or reload is
				// issued.
				if(startPosition ==position){
					startPosition=-1;
					return isConsume;
				}
				startPosition=-1;
				// Seeking is allowed only for replay or for a channel that supports timeshift;
				// otherwise playback stays at the live edge.
				if (!mControllBar.isBackLook() && !mCurrChannelInfo.isTimeshift()) {
					return isConsume;
				}
				//当播放类型＝＝回看
				if(TYPE_BACKLOOK.equals(playType)){
					playerViewStart(true);
					seekTo(position);
					isConsume = false;
				}
				//当播放类型＝＝直播
				else{
				    //如果是点击最大的位置，就定位到直播位置
					if (getMaxSeekPosition(videoType)-100 <= position &&
							position <= getMaxSeekPosition(videoType)) {
						setIsLive(true);
						setShowPlayTimeCurrent(false);
						setPosition(getMaxSeekPosition(videoType));
					}else{
						setIsLive(false);
						setShowPlayTimeCurrent(true);
						setShowPlayTimeTotal(true);
						setPosition(position);
						mControllBar.showPltvView();
					}
					// Both branches reload through the timeshift URL builder, which reads the bar
					// position just set above.
					mProcHandler.sendEmptyMessage(MSG_PRO_LOADING_TIMESHIFT_URL);
					isConsume = false;
				}
				return isConsume;
			}
			@Override
			public int getMaxSeekPosition(String videoType) {
				// Falls back to 3600 when VideoType does not recognise the type string.
				int position=3600;
				if(VideoType.getVideoType(videoType)!=null){
					switch(VideoType.getVideoType(videoType)){
					case TASTE:
						position=VideoType.TASTE.getValue() ;
						break;
					case OTHER:
						position=VideoType.OTHER.getValue() ;
						break;
					default:
						break;
					}
				}
				return position;
			}
			@Override
			public String getShowString(String videoType) {
				// Falls back to "00:00" for an unrecognised type string.
				String showTimeStr = "00:00";
				if(VideoType.getVideoType(videoType)!=null){
					switch(VideoType.getVideoType(videoType)){
						case TASTE:
							showTimeStr=VideoType.TASTE.getShowString();
							break;
						case OTHER:
							showTimeStr=VideoType.OTHER.getShowString();
							break;
						default:
							break;
						}
				}
				return showTimeStr;
			}
		});
		setIsMuteWhenPlay(true);
		mControllBar.setSmallVolumeState(false,true);

	}

	/**
	 * Finds the channel's parent category in LiveDataManager's list. videoType becomes "taste"
	 * only when that category's name equals the literal below; otherwise it becomes "other". If
	 * the parent id or the list is null, videoType and the seek bar are left unchanged.
	 * mCurrChannelInfo must be set before this call.
	 */
	public void initVideoType() {
		String topCategoryId = mCurrChannelInfo.getParentId();
		CategoryInfo topCategoryInfo = null;
		List<CategoryInfo> topCategoryInfoList = LiveDataManager.getInstance().getCategoryList();
		if(null != topCategoryId && null != topCategoryInfoList) {
			for (CategoryInfo categoryInfo : topCategoryInfoList) {
				if (topCategoryId.equals(categoryInfo.getCid())) {
					topCategoryInfo = categoryInfo;
					break;
				}
			}
			if (topCategoryInfo != null && "体育频道".equals(topCategoryInfo.getName())) {
				videoType = "taste";
			} else {
				videoType = "other";
			}
			// Resetting the seek bar makes its range follow the new videoType.
			mControllBar.resetVideoSeekBar();
		}
	}

	public void setPlayType(String playType) {
		this.playType = playType;
		mControllBar.adjustView();
	}

	public String getPlayType(){
		return playType;
	}

	public void setIsLive(boolean isLive) {
		mControllBar.setIsLive(isLive);
	}

	public void setShowPlayTimeCurrent(boolean isShow) {
	}

	public void setShowPlayTimeTotal(boolean isShow) {
	}

	public void setPosition(int position) {
		mControllBar.setSeekBarProgress(position);
	}

	public int getPosition(){
		return mControllBar.getCurrPosition();
	}

	// 保存当前的播放状态
	public void setMute(boolean isMute){
		// Only stores the flag; startPlayer reads it and turns mute-on-play back on when it is
		// set.
		DebugLog.d(TAG, "setMute:isMute is " + isMute);
		this.isMute = isMute;
	}

	public boolean getMute(){
		return isMute;
	}

	public void setIsUserAction(boolean isUserAction) {
		DebugLog.d(TAG, "setIsUserAction:isUserAction is " + isUserAction);
		this.isUserAction = isUserAction;
	}

	public boolean isUserAction() {
		return isUserAction;
	}

	public void setTempMute(boolean isTempMute) {
		this.isTempMute = isTempMute;
	}

	public boolean getTempMute() {
		return isTempMute;
	}

	/**
	 * Clears the programme and recomputes videoType; a null channel would throw in initVideoType,
	 * which reads the parent id.
	 */
	public void setmCurrChannelInfo(ChannelInfo mCurrChannelInfo) {
		this.mCurrChannelInfo = mCurrChannelInfo;
		this.mCurrProgramInfo = null;
		initVideoType();
	}

	public ChannelInfo getmCurrChannelInfo() {
		return mCurrChannelInfo;
	}

	/**
	 * Clears the channel, so startPlayer builds the replay title from the programme and records no
	 * channel history.
	 */
	public void setmCurrProgramInfo(LiveProgramInfo mCurrProgramInfo) {
		this.mCurrProgramInfo = mCurrProgramInfo;
		this.mCurrChannelInfo = null;
	}

	public LiveProgramInfo getmCurrProgramInfo() {
		return mCurrProgramInfo;
	}

	public void ShowControllBar(boolean isShow) {
		if (isShow) {
			mControllBar.showControllView();
		} else {
			mControllBar.hideControllView();
		}
	}
	
	public void showSmallControllBar(boolean isShow){
		mControllBar.showOrhideSmallContrll(isShow);
	}

	public void showFouces(boolean isShow) {
		mControllBar.showFouces(isShow);
	}

	/**
	 * 往全屏状态转变
	 * 
	 * @param isChanToSmallSc
	 */
	public void changToFullScreen(boolean isChanToSmallSc) {
		mControllBar.changToFullScreen(isChanToSmallSc);
	}

	/**
	 * 设置播放器的监听
	 */

	public void setLiveControllListener(LivePlayerControllListener listener) {
		mControllBar.setLivePlayerControllListener(listener);
	}

	/**
	 * 设置左右滑动的声音和亮度的监听
	 * 
	 * @param listener
	 */

	public void setSlidingAroundListener(SlidingAroundListener listener) {
		mControllBar.setSlidingAroundListener(listener);
	}
	
	/**
	  * 设置播放器事件监听
	  * @param controllListener
	  */
	 public void setControllClickListener(ControllViewClickListener controllListener){
		 mControllBar.setControllClickListener(controllListener);
	 }
	 /**
	  * 移除播放器窗口拖动监听
	  */
	 public void removePlayerViewMoveListener(){
		 mControllBar.removePlayerViewMoveListener();
	 }
	 /**
	  * 设置播放器窗口拖动监听
	  */
	 public void setPlayerViewMoveListener(PlayerViewMoveListener viewOnMoveListener){
		 mControllBar.setPlayerViewMoveListener(viewOnMoveListener);
	 }

	public void setTitle(String title) {
		mControllBar.setTitle(title);
	}

	@SuppressLint("NewApi")
	@Override
	public boolean handleMessage(Message msg) {
		boolean needFinish = false;

		switch (msg.what) {
		// Restarts playback on the rewritten URL, reusing mVideoInfo when present. It calls
		// super.startPlayer directly, so the live flag, view reset and history entry from this
		// class's override are skipped.
		case MSG_UI_LOADING_TIMESHIFT_URL: {
			String nextUrl = (String) msg.obj;
			if (mVideoInfo == null) {
				mVideoInfo = new CloudVideoInfo();
			}
			mVideoInfo.setVideoURL(nextUrl);
			mControllBar.showLoading();
			super.startPlayer(mVideoInfo, null, 0);
			needFinish = true;
			break;
		}
		case MSG_PRO_LOADING_TIMESHIFT_URL:{
			SimpleDateFormat adfDate = new SimpleDateFormat("yyyyMMdd");
            SimpleDateFormat adfTime = new SimpleDateFormat("HHmmss");

            long nowTime = System.currentTimeMillis();
            // Maps the bar position to wall-clock time, where each unit below the maximum is one
            // second in the past: a maximum of 3600 and a position of 3000 give now minus 600000
            // ms.
            long currTime = nowTime - (mControllBar.getMaxPosition()-mControllBar.getCurrPosition())*1000;
            String date = adfDate.format(new Date(currTime));
            String time = adfTime.format(new Date(currTime));
			String nextUrl = mCurrChannelInfo.getDefaultPlayUrl();
			DebugLog.d(TAG, "nextUrl:" + nextUrl+"======position:"+mControllBar.getCurrPosition());
			String splitStr = "index.m3u8";
			// A URL of the form prefix/index.m3u8?k=v becomes
			// prefix/index.m3u8?playseek=<yyyyMMdd><HHmmss>-&k=v, because the first character
			// after index.m3u8 is dropped. A URL that ends in index.m3u8 splits into one part and
			// is used unchanged.
			if (nextUrl != null && nextUrl.indexOf(splitStr) != -1) {
				String[] strUrl = nextUrl.split(splitStr);
				if(strUrl.length>1&&strUrl[0]!=null&&strUrl[1]!=null){
					nextUrl = strUrl[0]+splitStr+ "?playseek=" +date + time+"-&"+ strUrl[1].substring(1, strUrl[1].length());
				}
			}
			DebugLog.d(TAG, "nextUrl:" + nextUrl);
			// No restart is posted for a null or empty URL, so the current stream keeps playing.
			if(nextUrl!=null&&!nextUrl.isEmpty()){
				mUiHandler.sendMessage(mUiHandler.obtainMessage(MSG_UI_LOADING_TIMESHIFT_URL, 0, 0, nextUrl));
			}
			needFinish=true;
			break;
		}

		// History messages are consumed here with no further action.
		case MSG_PRO_ADD_CHANNEL_HISTORY:{
		    needFinish=true;
		    break;
		}

		default: {
			needFinish = super.handleMessage(msg);
			break;
		}
		}

		return needFinish;
	}

	/**
	 * 播放直播
	 */

	public void startPlayer(){
		mControllBar.showLoading();
		if(mCurrChannelInfo!=null){
			CloudVideoInfo videoInfo = new CloudVideoInfo();
			String title = mCurrChannelInfo.getName();
			setTitle(title);
			videoInfo.setVideoURL(mCurrChannelInfo.getDefaultPlayUrl());
			startPlayer(videoInfo, null, 0);
		}
	}

	@Override
	public void startPlayer(CloudVideoInfo videoInfo, DeviceInfo device, int type) {

		mControllBar.showLoading();
		// Applies the stored mute flag before the superclass starts playback, so the new stream
		// begins muted.
		if(isMute) {
			setIsMuteWhenPlay(true);
		}
		super.startPlayer(videoInfo, device, type);
		// Every start through this override puts the bar back to live and resets its view before
		// the replay branch below may switch it to back-look.
		setIsLive(true);
		mControllBar.resetView();
		if (mCurrChannelInfo != null) {
			HistoryInfo historyInfo = new HistoryInfo();
			historyInfo.setContentId(mCurrChannelInfo.getId());
			historyInfo.setContentName(mCurrChannelInfo.getName());
			// Queues a history record for the channel on mProcHandler, where handleMessage
			// consumes it.
			Message msg=new Message();
			msg.what=MSG_PRO_ADD_CHANNEL_HISTORY;
			msg.obj=historyInfo;
			mProcHandler.sendMessage(msg);
		}

		// In replay mode the title joins the channel name and the programme name when the
		// programme's channel id resolves; otherwise it shows the programme name alone.
		if(TYPE_BACKLOOK.equals(playType)) {//回看模式
			if(mCurrProgramInfo != null) {
				ChannelInfo channel=LiveDataManager.getInstance().getChannelInfoById(mCurrProgramInfo.getChannelId());
				if(null!=channel) {
					mControllBar.setTitle(channel.getName()+"—"+mCurrProgramInfo.getName());
				}
				else {
					mControllBar.setTitle(mCurrProgramInfo.getName());
				}
			}
			mControllBar.setIsBackLook(true);
			mControllBar.showBackLookView();
		} else {
			mControllBar.setIsBackLook(false);
			mControllBar.hideSmallControlView();
		}
	}

	public void initRateSwitcher() {
		mControllBar.initRateSwitcher();
	}

	public void adjustVolume(int keyCode) {
		mControllBar.adjustVolumeByKey(keyCode);
	}

	public void setSmallVolumeState(boolean isMute) {
		mControllBar.setSmallVolumeState(isMute);
	}

	public void setSmallVolumeState(boolean isMute, boolean isMyAction) {
		mControllBar.setSmallVolumeState(isMute, isMyAction);
	}

	public void resetSmallVolumeState() {
		mControllBar.resetSmallVolumeState();
	}

	public boolean isSmallVolumeChecked() {
		return mControllBar.isSmallVolumeChecked();
	}

	public LivePlayerControllView getmControllBar() {
		return mControllBar;
	}

	public void setOldState(PlayerViewState oldState) {
		this.oldState = oldState;
	}

	public PlayerViewState getOldState() {
		return oldState;
	}

	public void setLock(boolean isLock) {
		mControllBar.setLock(isLock);
	}

	public void smallScreenSettings() {
		mControllBar.smallScreenSettings();
	}

	public void fullScreenSettings() {
		mControllBar.fullScreenSettings();
	}
}
