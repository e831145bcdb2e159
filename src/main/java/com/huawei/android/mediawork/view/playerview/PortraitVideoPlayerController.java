/*
 * Provides the small-screen player overlay. It inflates a layout of back, play, full-screen, seek
 * and pay controls, sends user actions either to the attached player view or to the callback held
 * by the base class, and redraws itself from the state and time events the base class relays. A
 * main-looper Handler drives auto-hide: showing the bottom bar schedules a hide message five
 * seconds later, and touches cancel and then reschedule it. The message hides the bar only while
 * playback is Playing. Touches go first to a GestureDetector for single and double taps, and
 * events it does not consume are checked for a two-finger pinch.
 */
package com.huawei.android.mediawork.view.playerview;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.NonNull;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.huawei.android.mediawork.R;
import com.huawei.android.mediawork.view.playerview.GeneralPlayerView.PlayerViewState;
import com.huawei.mediawork.tracelog.DebugLog;
import com.huawei.videolibrary.util.StringUtil;

/**
 * 播放视图的Controller
 */

public class PortraitVideoPlayerController extends VideoPlayerController implements  View.OnClickListener, Handler.Callback {
	
	private static final String TAG = "PortraitVideoPlayerController";
	/**
	 * What code of the delayed Handler message that asks handleMessage to hide the bottom bar.
	 */
	private static final int MSG_HIDE_CONTROLLER = 0x01;
	
	private RelativeLayout mTopBar;
	private LinearLayout mBottomBar;
	private ImageButton mBackBtn;
	private ImageButton mPlayBtn;
	private TextView mPlayTimeTextView;
	private TextView mDurationTextView;
	private SeekBar mPlayTimeSeekBar;
	private ImageButton mChangeScreenBtn;

	/** 免费观看提示区，只有当有传入购买信息时才显示 */
	private LinearLayout mFreeWatchTipsContianer;
	private TextView mFreeWatchTipsTextView;
	private Button mBuyNowBtn;

	/**
	 * Confirmation area with the pay button. It is shown by showPayConfirmView and hidden by
	 * hidePayConfirmView or when setNeedPayState clears the pay state.
	 */
	private LinearLayout mPayWatchContainer;
	private Button mPayMoneyBtn;

	private Animation mAlphaInAnim;
	private Animation mAlphaOutAnim;
	
	/**
	 * Built on the main looper with this class as its callback, so MSG_HIDE_CONTROLLER arrives in
	 * handleMessage on the UI thread.
	 */
	private Handler mUiHandler;
	private GestureDetector mGestureDetector;
	
	/**
	 * Whether the bottom bar counts as shown. It starts true in initView, is flipped by
	 * showController and hideController, and gates the touch-driven rescheduling of auto-hide.
	 */
	private boolean mShowing;

	public PortraitVideoPlayerController(Context context) {
		super(context);
		initView(context);
	}
	
	public PortraitVideoPlayerController(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}
	
	public PortraitVideoPlayerController(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView(context);
	}
	
	/**
	 * While the bar is shown, a finger going down cancels the pending hide, and lifting or
	 * cancelling restarts the full five-second delay, so the bar does not vanish mid-touch. The
	 * event is then dispatched as usual.
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		if(event.getAction() == MotionEvent.ACTION_DOWN){
			if(mShowing){
				mUiHandler.removeMessages(MSG_HIDE_CONTROLLER);
			}
		}else if(event.getAction() == MotionEvent.ACTION_CANCEL || event.getAction() == MotionEvent.ACTION_UP){
			if(mShowing){
				mUiHandler.sendEmptyMessageDelayed(MSG_HIDE_CONTROLLER, 5000);
			}						
		}		
		return super.dispatchTouchEvent(event);
	}

	/**
	 * Shows the free-watch tip only when payment is needed and the price is positive. validTime is
	 * in milliseconds and is shown as whole minutes by integer division, so 150000 shows 2. The
	 * pay button text is set here, but its container is left as it is until showPayConfirmView.
	 * Otherwise both pay areas are removed from layout.
	 */
	@Override
	public void setNeedPayState(boolean needPay, int validTime, float salePrice) {
		if(needPay && salePrice > 0){
			mFreeWatchTipsTextView.setText(getResources().getString(R.string.free_watch_time_minutes, validTime/(60 * 1000)));
			mPayMoneyBtn.setText(getResources().getString(R.string.money_to_buy, Float.toString(salePrice)));
			mFreeWatchTipsContianer.setVisibility(View.VISIBLE);
		} else {					
			mFreeWatchTipsContianer.setVisibility(View.GONE);
			mPayWatchContainer.setVisibility(View.GONE);
		}		
	}	

	@Override
	public void showPayConfirmView() {
		// INVISIBLE rather than GONE keeps the tip's space in the layout while the confirm area is
		// shown.
		mFreeWatchTipsContianer.setVisibility(View.INVISIBLE);
		mPayWatchContainer.setVisibility(View.VISIBLE);
	}

	@Override
	public void hidePayConfirmView() {
		mPayWatchContainer.setVisibility(View.GONE);
	}

	/**
	 * Handles the five buttons registered in initView. Back and full-screen go through the
	 * soft-referenced callback, buy and pay reach the callback only while it is still present, and
	 * the play button acts on the current player state.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.ib_top_bar_back:
				back();
				break;
			case R.id.ib_play_btn:
				// Playing pauses and Paused resumes, and both swap the icon at once. Complete
				// seeks back to 0, Error starts playback again, and Idle leaves starting to the
				// callback. Any other state, such as Prepared or Stopped, does nothing.
				if(PlayerViewState.Playing == mPlayerView.getState()){
					mPlayerView.playerViewPause(true);
					mPlayBtn.setImageResource(R.drawable.icon_play);					
				} else if(PlayerViewState.Paused == mPlayerView.getState()){					
					mPlayerView.playerViewResume(true);
					mPlayBtn.setImageResource(R.drawable.icon_pause);
				} else if (PlayerViewState.Complete == mPlayerView.getState()) {
					mPlayerView.seekTo(0);
				} else if (PlayerViewState.Error == mPlayerView.getState()) {
					mPlayerView.playerViewStart(true);
				} else if (PlayerViewState.Idle == mPlayerView.getState()) {
					if (getCallback() != null) {
						getCallback().controllerUserPlayActionOccur(true);
					}
				}
				break;
			case R.id.ib_full_screen_btn:
				changeToFullScreen();
				break;
			case R.id.btn_small_buy_now:
				if (getCallback() != null) {
					getCallback().controllerBuyNow();
				}
				break;
			case R.id.btn_small_pay_money:
				if (getCallback() != null) {
					getCallback().controllerPayNow();
				}
				break;
			default:
				break;
		}		
	}

	/**
	 * Called by setPlayerView once its listeners are attached. It syncs the title, play icon,
	 * duration and position with the player as it is now, then makes a click on the controller
	 * background toggle the bar.
	 */
	@Override
	protected void initWithPlayerView() {
		if(mPlayerView.getVideoInfo() != null){
			setVideoTitle(mPlayerView.getVideoInfo().getVideoName());
		}
		if(mPlayerView.getState() == PlayerViewState.Playing){
			mPlayBtn.setImageResource(R.drawable.icon_pause);
		} else {
			mPlayBtn.setImageResource(R.drawable.icon_play);
		}
		// Duration comes first so the seek bar's max is set before setProgress, because a SeekBar
		// clamps progress to its max.
		updateDuration(mPlayerView.getDuration());
		updatePlayTime(mPlayerView.getCurPosition());
		setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				changeControllerState();
			}
		});
	}

	/**
	 * Fades in when asked, marks the bar shown and restarts the five-second auto-hide countdown.
	 */
	@Override
	protected void showController(boolean anim) {
		if (anim){
			mBottomBar.startAnimation(mAlphaInAnim);
		}
		mBottomBar.setVisibility(View.VISIBLE);
		mShowing = true;
		delayHiddenController();
	}

	@Override
	protected void hideController(boolean anim) {
		// Drops any queued hide message so that no stale one stays pending once the bar is hidden.
		mUiHandler.removeMessages(MSG_HIDE_CONTROLLER);
		if(anim){
			mBottomBar.startAnimation(mAlphaOutAnim);
		}
		// Only the bottom bar is toggled here; the top bar keeps its visibility.
		mBottomBar.setVisibility(View.INVISIBLE);
		mShowing = false;
	}

	/**
	 * The position in milliseconds feeds the seek bar directly, since its max is the duration in
	 * milliseconds. The label gets whole seconds, so 65400 ms is passed as 65.
	 */
	@Override
	protected void updatePlayTime(int millsec) {
		mPlayTimeSeekBar.setProgress(millsec);
		mPlayTimeTextView.setText(String.format("%s", StringUtil.makeTimeString(getContext(), millsec/1000)));
	}

	@Override
	protected void updateBufferTime(int millsec) {
		//如果使用缓冲进度条，可以在此进行设置
	}

	@Override
	protected void updateDuration(int millsec) {
		// Skips the work when the max already matches, so repeated duration events do not reformat
		// the label.
		if(mPlayTimeSeekBar.getMax() != millsec){
			mPlayTimeSeekBar.setMax(millsec);
			mDurationTextView.setText(String.format("%s", StringUtil.makeTimeString(getContext(), millsec/1000)));
		}
	}

	/**
	 * Removing first means this call restarts the countdown instead of queueing a second hide
	 * beside an older one.
	 */
	private void delayHiddenController(){
		mUiHandler.removeMessages(MSG_HIDE_CONTROLLER);
		mUiHandler.sendEmptyMessageDelayed(MSG_HIDE_CONTROLLER, 5000);
	}

	/**
	 * Every state other than Playing shows the play icon and brings the bar back. Because
	 * handleMessage hides only while Playing, the bar then stays up. On Complete, the position is
	 * pinned to the seek bar max, so the label reads the full duration.
	 */
	@Override
	protected void playerViewSateUpdate(PlayerViewState state) {
		if(PlayerViewState.Playing == state){
			mPlayBtn.setImageResource(R.drawable.icon_pause);
		} else {
			mPlayBtn.setImageResource(R.drawable.icon_play);
			if(!mShowing){
				showController(true);
			}
			if(PlayerViewState.Complete == state){
				updatePlayTime(mPlayTimeSeekBar.getMax());
			}
		}
	}

	/**
	 * Runs from each constructor before any other method, since every view field, the handler and
	 * the gesture detector are created here.
	 */
	private void initView(Context context){
		inflate(getContext(), R.layout.view_player_small_controller_layout, this);
		mBackBtn = (ImageButton) findViewById(R.id.ib_top_bar_back);
		mPlayBtn = (ImageButton) findViewById(R.id.ib_play_btn);
		mChangeScreenBtn = (ImageButton) findViewById(R.id.ib_full_screen_btn);
		mPlayTimeTextView = (TextView) findViewById(R.id.tv_play_time);
		mDurationTextView = (TextView) findViewById(R.id.tv_play_duration);
		mPlayTimeSeekBar = (SeekBar) findViewById(R.id.sb_video_progress);
		mTopBar = (RelativeLayout) findViewById(R.id.rl_top_bar_container);
		mBottomBar = (LinearLayout) findViewById(R.id.rl_bottom_bar);
		mFreeWatchTipsContianer = (LinearLayout) findViewById(R.id.ll_small_free_watch_tips_container);
		mFreeWatchTipsTextView = (TextView) findViewById(R.id.tv_small_free_watch_tips);
		mBuyNowBtn = (Button) findViewById(R.id.btn_small_buy_now);
		mPayWatchContainer = (LinearLayout) findViewById(R.id.ll_small_pay_watch_container);
		mPayMoneyBtn = (Button) findViewById(R.id.btn_small_pay_money);

		mBackBtn.setOnClickListener(this);
		mPlayBtn.setOnClickListener(this);
		mChangeScreenBtn.setOnClickListener(this);
		mBuyNowBtn.setOnClickListener(this);
		mPayMoneyBtn.setOnClickListener(this);
		
		mAlphaInAnim = AnimationUtils.loadAnimation(getContext(), R.anim.commom_alpha_in);
		mAlphaOutAnim = AnimationUtils.loadAnimation(getContext(), R.anim.commom_alpha_out);
		
		mUiHandler = new Handler(Looper.getMainLooper(), this);
		mGestureDetector = new GestureDetector(context, new ControllerGestureListener());

		// A user drag seeks the player only in states canSeek allows, but the time label follows
		// the thumb either way. mPlayTimeSeeking is read by the base class data listener, and it
		// stops playback time updates from moving the thumb during a drag.
		mPlayTimeSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				if(fromUser){
					if(mPlayerView != null){
						if(canSeek()){
							mPlayerView.seekTo(progress);
						}
					}
					updatePlayTime(progress);
				}
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
				mPlayTimeSeeking = true;
			}

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				mPlayTimeSeeking = false;
			}
		});
				
		// The controller starts shown with auto-hide armed even before a player view is attached;
		// handleMessage checks for a missing player.
		mShowing = true;		
		delayHiddenController();		
	}
	
	private void back(){
		if(mCallback != null && mCallback.get()!= null){
			mCallback.get().controllerBack();
		}
	}
	
	private void changeToFullScreen(){
		if(mCallback != null && mCallback.get() != null){
			mCallback.get().controllerChangeOrientation(true);
		}
	}
	
	/**
	 * Toggle used by the background click listener set in initWithPlayerView, with the same logic
	 * as a confirmed single tap.
	 */
	protected void changeControllerState(){
		if(mShowing){
			hideController(true);
		} else {
			showController(true);
		}
	}

	/**
	 * Hides the bar only while playback is Playing; in any other state, or with no player, the bar
	 * stays shown. Returns true so the message counts as handled.
	 */
	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
			case MSG_HIDE_CONTROLLER:
				if(mPlayerView != null && PlayerViewState.Playing == mPlayerView.getState()){
					hideController(true);
				}
				break;
			default:
				break;
		}
		return true;
	}

	/**
	 * The gesture detector gets the first look, and it claims the down event because onDown
	 * returns true. Events it does not consume fall through to pinch detection and normal view
	 * handling.
	 */
	@Override
	public boolean onTouchEvent(@NonNull MotionEvent event) {
		boolean bRet = false;
		if (!mGestureDetector.onTouchEvent(event)){
			pinchGesture(event);
			bRet = super.onTouchEvent(event);
		} else{
			bRet = true;
		}
		return bRet;
	}

	/**
	 * onSingleTapConfirmed fires only after the double-tap window passes, so a double tap changes
	 * orientation without also toggling the bar.
	 */
	class ControllerGestureListener extends GestureDetector.SimpleOnGestureListener {
		@Override
		public boolean onDown(MotionEvent e) {
			return true;
		}

		@Override
		public boolean onSingleTapConfirmed(MotionEvent e) {
			if (mShowing) {
				hideController(true);
			} else {
				showController(true);
			}
			return true;
		}

		@Override
		public boolean onDoubleTap(MotionEvent e) {
			if(getCallback() != null){
				getCallback().controllerChangeOrientation(true);
			}
			return false;
		}
	}

	/**
	 * Compares finger spacing at the moment a second finger lands with the spacing when one of two
	 * fingers lifts. A wider end spacing reports Magnify, and anything else, including equal,
	 * reports Scale to the callback. For example, fingers 30 px apart in x and 40 px in y start at
	 * 50; if they lift 120 apart, that is Magnify.
	 */
	private void pinchGesture(MotionEvent event){
		int nCnt = event.getPointerCount();
		int action = event.getAction();
		// Pointer actions carry the pointer index in their upper bits, so ACTION_MASK is needed
		// before comparing the action type.
		if (((action & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_POINTER_DOWN)
				&& 2 == nCnt)
		{
			int xlen =  Math.abs((int)event.getX(0) - (int)event.getX(1));
			int ylen =  Math.abs((int)event.getY(0) - (int)event.getY(1));
			// Stored in the base class field so the pointer-up branch can compare against it.
			nLenStart = Math.sqrt((double)xlen * xlen + (double)ylen * ylen);
		}
		else if (((event.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_POINTER_UP)
				&&2 == nCnt)
		{
			int xlen =  Math.abs((int)event.getX(0) - (int)event.getX(1));
			int ylen =  Math.abs((int)event.getY(0) - (int)event.getY(1));
			double nLenEnd = Math.sqrt((double)xlen * xlen + (double)ylen * ylen);

			PinchState state = PinchState.PinchStateFree;
			if(nLenEnd > nLenStart){
				DebugLog.i(TAG,"放大");
				state = PinchState.PinchStateMagnify;
			}
			else{
				DebugLog.i(TAG,"缩小");
				state = PinchState.PinchStateScale;
			}
			if (mCallback != null && mCallback.get() != null)
			{
				mCallback.get().OnPinch(state);
			}
		}
	}

}
