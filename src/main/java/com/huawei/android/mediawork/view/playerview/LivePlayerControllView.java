/*
 * Provides the touch and button overlay for a live-TV player in two layouts, a full-screen bar set
 * and a small-screen bar set, placed over a LiveTvPlayerView. It inflates one layout in the
 * constructor and sends button clicks to listener interfaces. Gestures become volume, brightness,
 * seek, pinch and swipe actions. A Handler built on mUiCallback runs the delayed auto-hide of the
 * controls and the time refreshes asked for by a shared refresh timer, which redraw the clock
 * labels and the time-shift or look-back seek bar. The tags on mIvTime and mIvPause, together with
 * mIsLive, isBackLook and isFull, decide the branch each handler takes. setPlayerView must run
 * before setOnVideoSeekBarChangeListener, which reads mPlayerView; the time-shift, refresh and
 * gesture paths dereference both without null checks.
 */
package com.huawei.android.mediawork.view.playerview;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.media.AudioManager;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.h6ah4i.android.widget.verticalseekbar.VerticalSeekBar;
import com.huawei.android.mediawork.R;
import com.huawei.android.mediawork.listner.NetWorkStateManager;
import com.huawei.android.mediawork.listner.OnNetWorkStateChangeListner;
import com.huawei.android.mediawork.view.widget.ProgressToastDialog;
import com.huawei.mediawork.manager.GuideManager;
import com.huawei.mediawork.manager.OnRefreshListener;
import com.huawei.mediawork.manager.SeekBarRefreshTimerManager;
import com.huawei.mediawork.tracelog.DebugLog;
import com.huawei.videolibrary.player.entity.Definition;
import com.huawei.videolibrary.util.DensityUtil;

import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * Acts as the click listener for every button registered in addListener. It also listens for
 * network-state changes, so that losing Wi-Fi or the network can stop playback and show the
 * message panel.
 */
public class LivePlayerControllView extends RelativeLayout implements View.OnClickListener, OnNetWorkStateChangeListner {
    private final static String TAG = "LivePlayerControllView";

    /**
     * Handled by calling hideControllView. sendUiMessage removes any pending copy first, so each
     * new interaction restarts the five-second countdown instead of stacking hides.
     */
    private final static int MSG_UI_HIDE_CONTROLL_VIEW = 0x1201;

    /**
     * Posted with zero delay by timeRefreshListener and handled by freshTime, so the timer's
     * refresh ticks reach the view through mUiHandler.
     */
    private final static int MSG_UI_REFRESH_PLAY_TIME = 0x1202;

    /**
     * Gesture codes stored in the info dialog through setContextFlag. updateInfoDialogContent
     * compares the stored flag with the literal 1, which equals this value.
     */
    private static final int SLIDE_LEFT_VERTICAL = 1;

    private static final int SLIDE_RIGHT_VERTICAL = 2;

    private static final int SLIDE_BOTTOM_HORIZONTAL = 3;

    private Context mContext;

    // title
    private TextView mTxtTitle;

    private ImageView mIvBack, mIvFloat;

    /**
     * Full-screen controls (title, action buttons, time-shift bar). showControllView shows it when
     * isFull is true, and hideControllView fades it out.
     */
    private RelativeLayout mRlBigScreenControllor;

    /**
     * Small-screen controls, shown in the non-full-screen branch of showControllView and hidden
     * when entering full screen.
     */
    private RelativeLayout mRlSmallScreenControllor;

    /**
     * Holds the vertical volume bar. It is made visible in the full-screen paths of
     * showControllView and adjustVolumeByKey, and set to GONE in the small-screen paths.
     */
    private LinearLayout volumeLayout;

    /**
     * mIvTime's tag is a Boolean that is true while the time-shift bar is shown. showPltvView and
     * hidePltvView toggle it, and onClick, onVideoProgressSlide and onScroll cast it without a
     * null check.
     */
    private ImageView mIvTime, mIvLike, mIvMulits, mIvRemind, mIvChannel;

    /**
     * mIvPause's tag is true only after the full-screen pause button paused playback. While it is
     * true, sendUiMessage drops hide requests, so the controls stay up while paused.
     */
    private ImageView mIvPause, mIvVolum;

    private ImageView mIvPlayImg;

    /**
     * In live mode the right label (02) shows the wall clock and the left label (01) an earlier
     * clock time. In look-back they show duration and position, taken from milliseconds and
     * formatted as seconds.
     */
    private TextView mTxtTime01, mTxtTime02;

    private TextView mTxtCurrentStatus;

    private TextView mTxtCurrentTime;

    private TextView mTxtTotalTime;

    /**
     * In live time-shift mode, the range runs from 0 to getMaxSeekPosition, where the maximum is
     * the live edge. In look-back, freshTime sets its max to the player's duration.
     */
    private SeekBar mSbPlayerSeekBar;

    /**
     * Mirrors the main bar's max and progress through freshTime when in look-back on the small
     * screen. The user's release seeks the player directly to its progress.
     */
    private SeekBar smallVideoSeekBar;

    /**
     * Range 0..mMaxVolume in music-stream index units (set in initVolume), so progress maps
     * directly to a volume index.
     */
    private VerticalSeekBar mVolumeSeedBar;

    private Animation mAlphaInAnimation, mAlphaOutAnimation;

    private ImageView smallPauseView;

    private TextView smallTxtTime01, smallTxtTime02;

    private ImageView iv_watermark;

    /**
     * Loading indicator toggled by showLoading and hideLoading.
     */
    private LinearLayout loadingLayout;

    private LinearLayout btLayout;

    /**
     * Focus background toggled by showFouces.
     */
    private RelativeLayout mRlFouceBg;

    /**
     * Set by changToFullScreen. It gates scroll gestures, chooses the branch in showControllView
     * and hideControllView, and decides whether volume keys show the volume panel.
     */
    private boolean isFull = false;
    
    /**
     * Whether the controls count as shown. A single tap toggles between hideControllView and
     * showControllView based on it, and showControllView rebuilds the layout only when it is
     * false.
     */
    private boolean isShowControllView = true;

    /**
     * Definition switcher, made visible by initRateSwitcher when the player reports more than one
     * definition.
     */
    private RelativeLayout rateLayout;

    private Button highRateButton;

    private ImageButton lowRateButton;

    /**
     * Network notice panel, filled in by the network callbacks and hidden again by msgBtn or
     * onWifiEnable.
     */
    private LinearLayout messageLayout;

    private ImageView msgIcon;

    private TextView msgText;

    private Button msgBtn;
    
    /**
     * Small-screen sound checkbox. Checked gives volume 100 and unmuted, unchecked gives volume 0
     * and muted. Its tag tells the change listener whether the next change counts as a user
     * action.
     */
    private CheckBox mCbVolum;
    /**
     * Toast-style dialog with an icon and progress, used during brightness and look-back seek
     * gestures and dismissed on ACTION_UP.
     */
    private ProgressToastDialog mMediaInfoDialog;

    // lock
    private ImageView lockImageV;

    // ~~~ listener
    private LivePlayerControllListener mLiveControllListener;

    /**
     * Receives single tap, double tap, lock toggle and pinch results.
     */
    private ControllViewClickListener mControllListener;

    /**
     * Told about horizontal swipes of more than 40 dp, at most once per touch sequence, while
     * watching live with the time-shift bar hidden.
     */
    private SlidingAroundListener mSlidingAroundListener;

    /**
     * Receives move and up events the gesture detector did not consume, plus long presses.
     */
    private PlayerViewMoveListener mPlayerViewMoveListener;

    /**
     * Supplies the maximum seek position per video type and accepts seek start and stop.
     * hidePltvView, freshTime and setAllTimeLockBack call it without a null check.
     */
    private VideoSeekBarChange mVideoSeekBarChange;

    // ~~~ view data
    private LiveTvPlayerView mPlayerView;

    /**
     * Created in setPlayerView and reused by freshTime and setAllTimeLockBack to read hour, minute
     * and second of the current time.
     */
    private Calendar mCalendar;

    /**
     * Asks before leaving time-shift to return to live. Its content view is dialogContent,
     * attached to the window after show() in onClick.
     */
    private Dialog confirmDialog;

    private LinearLayout dialogContent;

    /**
     * Small-screen time and seek row, shown by showControllView only in look-back.
     */
    private LinearLayout smallVideoControlView;

    // ~~~ record times
    private long prePltvTime;

    /**
     * System audio service. All volume reads and writes here use STREAM_MUSIC.
     */
    private AudioManager mAudioManager;

    /**
     * Receives every touch event from onTouchEvent and forwards the recognised gestures to
     * MyGestureListener.
     */
    private GestureDetector mGestureDetector;

    /**
     * Created in init with mUiCallback, so hide and refresh messages are handled on the thread
     * that built the view.
     */
    private Handler mUiHandler;

    /**
     * Maximum music-stream index read once in initVolume. It scales slide gestures and sets the
     * step for volume keys.
     */
    private int mMaxVolume;

    /**
     * Baseline volume index for a slide gesture. -1 means unknown: ACTION_UP sets it, and
     * onVolumeSlide then rereads the system volume on the next gesture.
     */
    private int mDesiredVolume;

    /**
     * Baseline window brightness for a slide gesture. A negative value makes onBrightnessSlide
     * reread it from the window; ACTION_UP resets it to -1.
     */
    private float mBrightness;

    /**
     * Set when a horizontal scroll moved the seek bar. ACTION_UP then commits the seek, and the
     * refresh code skips or re-anchors one update and clears it.
     */
    private boolean isGestureChange;

    /**
     * While true, freshTime and setAllTimeLockBack leave the seek bar progress alone, so a drag or
     * gesture isn't overwritten by the timer.
     */
    private boolean mIsUserSeeking = false;

    /**
     * Last position recorded by seekBarStopTouch; hidePltvView resets it to the maximum.
     */
    private int mSeekPosition;

    private int mPreSeekPosition = 0;

    /**
     * Set after a seek is recorded locally. The next refresh skips one progress write in
     * look-back, or re-anchors prePltvTime in time-shift, then clears it.
     */
    private boolean mIsSeekToPosition = false;

    private boolean isPlayerCanSeek = false;
    
    /**
     * True while watching live. freshTime sets it false once it sees the player paused in live
     * mode, which marks the stream as time-shifted.
     */
    private boolean mIsLive = true;
    
    private boolean isBackLook;
    
    private Boolean isLocked = false;
    
    /**
     * Definition saved by smallScreenSettings and restored by fullScreenSettings.
     */
    private Definition mFullScreenDefinition;

    /**
     * Sets the lock state and icon without calling mControllListener.OnLock, unlike the lock
     * button in onClick.
     */
    public void setLock(Boolean isLocked) {
        this.isLocked = isLocked;
        if (isLocked) {
            lockImageV.setBackgroundResource(R.drawable.icon_lock);
        } else {
            lockImageV.setBackgroundResource(R.drawable.icon_unlock);
        }
    }

    /**
     * Keeps at most one pending message per type by removing earlier ones before posting. When the
     * pause tag is true, hide requests are dropped and other types still go out. Example: after a
     * pause click, the hide at the end of onClick is removed and not reposted, so the controls
     * stay until play clears the tag.
     */
    private void sendUiMessage(int what, int arg1, int arg2, Object obj, int delayTime) {
        if (null != mUiHandler) {
            Message msg = mUiHandler.obtainMessage(what, arg1, arg2, obj);
            mUiHandler.removeMessages(what);
            if (mIvPause.getTag() != null && (Boolean) mIvPause.getTag()) {
                if (MSG_UI_HIDE_CONTROLL_VIEW != what) {
                    mUiHandler.sendMessageDelayed(msg, delayTime);
                }
            } else {
                mUiHandler.sendMessageDelayed(msg, delayTime);
            }
        }
    }

    /**
     * Both constructors run the same init, so the view works from code or from XML.
     */
    public LivePlayerControllView(Context context) {
        super(context);
        this.init();
    }

    public LivePlayerControllView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.init();
    }

    /**
     * The order matters. initView creates the widgets, initVolume then sizes mVolumeSeedBar, and
     * addListener attaches to the widgets. The final call schedules the first auto-hide; mIvPause
     * has no tag yet, so it is posted.
     */
    private void init() {
        mContext = this.getContext();
        mUiHandler = new Handler(mUiCallback);

        this.initAnimation();
        this.initView();
        this.initVolume();
        this.addListener();

        this.sendUiMessage(MSG_UI_HIDE_CONTROLL_VIEW, 0, 0, null, 5000);

    }
    
    /**
     * Switching to live resets the pause button to the pause icon with tag false, which lets the
     * auto-hide work again. Passing false changes only the flag.
     */
    public void setIsLive(boolean isLive) {
        mIsLive = isLive;
        if (mIsLive) {
            mIvPause.setBackgroundResource(R.drawable.icon_pause);
            mIvPause.setTag(false);
        }
    }

    public boolean isLive() {
        return mIsLive;
    }
    
    public void setIsBackLook(boolean isBackLook) {
        this.isBackLook = isBackLook;
    }
    
    public boolean isBackLook() {
        return isBackLook;
    }

    /**
     * Fade-in and fade-out animations shared by the full-screen bars and the volume panel.
     */
    private void initAnimation() {
        mAlphaInAnimation = AnimationUtils.loadAnimation(mContext, R.anim.commom_alpha_in);
        mAlphaOutAnimation = AnimationUtils.loadAnimation(mContext, R.anim.commom_alpha_out);
    }

    /**
     * Reads the current and maximum STREAM_MUSIC index and sets the bar to the same range.
     * Example: max 15 and current 7 give a bar 0..15 at 7.
     */
    private void initVolume() {
        mAudioManager = ((AudioManager)this.getContext().getSystemService(Context.AUDIO_SERVICE));

        mDesiredVolume = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);

        mMaxVolume = mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        mVolumeSeedBar.setMax(mMaxVolume);
        mVolumeSeedBar.setProgress(mDesiredVolume);
    }

    /**
     * Inflates with no parent, then adds the view with MATCH_PARENT parameters so it fills this
     * layout. The lock icon is looked up here because addListener, called after initView,
     * registers it.
     */
    private void initView() {
        View view = LayoutInflater.from(mContext).inflate(R.layout.livetv_controll_compontent, null);
        iv_watermark = (ImageView)view.findViewById(R.id.iv_watermark);
        messageLayout = (LinearLayout)view.findViewById(R.id.messageLayout);
        // Hidden until a network callback shows a notice.
        messageLayout.setVisibility(View.GONE);
        msgIcon = (ImageView)view.findViewById(R.id.msgIcon);
        msgText = (TextView)view.findViewById(R.id.msgText);
        msgBtn = (Button)view.findViewById(R.id.msgBtn);
        loadingLayout = (LinearLayout)view.findViewById(R.id.ll_player_loading_panel);

        mRlSmallScreenControllor = (RelativeLayout)view.findViewById(R.id.rl_smallscreen_controll);
        smallVideoControlView = (LinearLayout)view.findViewById(R.id.smallControlBar);
        smallPauseView = (ImageView)view.findViewById(R.id.small_controll_pause_iv);
        smallTxtTime01 = (TextView)view.findViewById(R.id.small_controll_bar_time01_txt);
        smallTxtTime02 = (TextView)view.findViewById(R.id.small_controll_bar_time02_txt);
        smallVideoSeekBar = (SeekBar)view.findViewById(R.id.small_controll_videoplayer_progress_bar);
        mCbVolum = (CheckBox)view.findViewById(R.id.controll_smallscreen_vol_cb);

        mRlBigScreenControllor = (RelativeLayout)view.findViewById(R.id.rl_bigscreen_controll);
        btLayout = (LinearLayout)view.findViewById(R.id.btLayout);
        mIvBack = (ImageView)view.findViewById(R.id.controll_back_iv);
        mTxtTitle = (TextView)view.findViewById(R.id.controll_title_txt);
        mIvFloat = (ImageView)view.findViewById(R.id.controll_float_iv);
        mIvTime = (ImageView)view.findViewById(R.id.controll_time_iv);
        // Gives the time button a Boolean tag up front, because later code casts it without a null
        // check.
        mIvTime.setTag(false);
        mIvLike = (ImageView)view.findViewById(R.id.controll_like_iv);
        mIvMulits = (ImageView)view.findViewById(R.id.controll_mulits_iv);
        mIvRemind = (ImageView)view.findViewById(R.id.controll_remind_iv);
        mIvChannel = (ImageView)view.findViewById(R.id.controll_list_iv);

        mIvPause = (ImageView)view.findViewById(R.id.controll_pause_iv);
        mTxtTime01 = (TextView)view.findViewById(R.id.controll_bar_time01_txt);
        mTxtTime02 = (TextView)view.findViewById(R.id.controll_bar_time02_txt);
        mSbPlayerSeekBar = (SeekBar)view.findViewById(R.id.controll_videoplayer_progress_bar);

        volumeLayout = (LinearLayout)view.findViewById(R.id.left_linearLayout);
        mVolumeSeedBar = (VerticalSeekBar)view.findViewById(R.id.vs_volume_bar);
        mIvVolum = (ImageView)view.findViewById(R.id.controll_vol_iv);

        rateLayout = (RelativeLayout)view.findViewById(R.id.right_relativeLayout);
        highRateButton = (Button)view.findViewById(R.id.high_rate);
        lowRateButton = (ImageButton)view.findViewById(R.id.low_rate);


        mRlFouceBg = (RelativeLayout)view.findViewById(R.id.fouce_bg);

        mGestureDetector = new GestureDetector(mContext, new MyGestureListener());
        // The inflated tree becomes the only child added here, so all the controls sit over
        // whatever the parent places behind this view.
        this.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        mMediaInfoDialog = new ProgressToastDialog(mContext, R.style.style_toast_dialog);

        // The confirm dialog starts empty. buildDialogContent builds its content once, and onClick
        // attaches it each time the dialog opens.
        confirmDialog = new AlertDialog.Builder(mContext).create();
        confirmDialog.setCanceledOnTouchOutside(false);
        buildDialogContent();
        ///锁屏
        lockImageV = (ImageView) view.findViewById(R.id.controll_lock_screen_iv);
    }
    
    public void showLoading() {
        loadingLayout.setVisibility(View.VISIBLE);
    }
    
    public void hideLoading() {
        loadingLayout.setVisibility(View.GONE);
    }

    /**
     * Registers click handling for the buttons, listeners for both seek bars, the volume bar and
     * the sound checkbox, and adds this view to the network-state singleton.
     */
    private void addListener() {
        mIvBack.setOnClickListener(this);
        mIvFloat.setOnClickListener(this);
        mIvMulits.setOnClickListener(this);
        mIvTime.setOnClickListener(this);
        mIvLike.setOnClickListener(this);
        mIvRemind.setOnClickListener(this);
        mIvChannel.setOnClickListener(this);
        mIvPause.setOnClickListener(this);
        mTxtTime01.setOnClickListener(this);
        mTxtTime02.setOnClickListener(this);
        mIvVolum.setOnClickListener(this);
        msgBtn.setOnClickListener(this);
        smallPauseView.setOnClickListener(this);
        lockImageV.setOnClickListener(this);

        mVolumeSeedBar.setOnSeekBarChangeListener(mVolumeBarListener);

        // A tag of false (from setSmallVolumeState with isUserAction false) marks the change as
        // non-user; null or true marks it as user. Resetting the tag to true afterwards makes
        // later taps count as user actions. The listener fires only when the checked state
        // actually changes, so a no-op setChecked leaves the false tag in place.
        mCbVolum.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                DebugLog.d(TAG, "onCheckedChanged...");
                if (mCbVolum.getTag() != null && !((Boolean)mCbVolum.getTag())) {
                    mPlayerView.setIsUserAction(false);
                } else {
                    mPlayerView.setIsUserAction(true);
                }
                if (isChecked) {
                    mPlayerView.setVolume(100);
                    mPlayerView.setMute(false);
                } else {
                    mPlayerView.setVolume(0);
                    mPlayerView.setMute(true);
                }
                mCbVolum.setTag(true);         
            }
        });
        
        mSbPlayerSeekBar.setOnSeekBarChangeListener(mSeekBarChangeListener);

        // The small bar seeks on release with its raw progress. freshTime gives it the main bar's
        // max, so progress uses the same units the player reports.
        smallVideoSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                mIsUserSeeking = false;
                int seekValue = seekBar.getProgress();
                mPlayerView.seekTo(seekValue);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                mIsUserSeeking = true;
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

            }
        });

        highRateButton.setOnClickListener(this);
        lowRateButton.setOnClickListener(this);

        // The singleton keeps a reference to this view and calls the onWifiEnable, onMobile and
        // onNetWorkDisable callbacks below.
        NetWorkStateManager.getInstace().addOnNetWorkStateChangeListner(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The continue button shown by the mobile-network notice restarts playback and hides
            // the notice.
            case R.id.msgBtn: {
                if (mPlayerView != null) {
                    mPlayerView.playerViewStart(false);
                    messageLayout.setVisibility(View.GONE);
                }
            }
                break;
            case R.id.controll_back_iv: // 返回按钮
                if (mLiveControllListener != null) {
                    mLiveControllListener.OnClickBack();
                }
                break;

            // Float mode is offered for live and look-back and refused with a toast otherwise, for
            // example while time-shifted.
            case R.id.controll_float_iv: // 多窗口播放
                if (mIsLive || isBackLook) {
                    if (mLiveControllListener != null) {
                        mLiveControllListener.OnClickFloat();
                    }
                } else {
                    Toast.makeText(mContext, R.string.multiscreen_not_support, Toast.LENGTH_SHORT).show();
                }
                break;

            // Toggles the time-shift bar. When it is shown and the stream has already moved off
            // live (mIsLive false), the user must confirm before returning to live. Outside
            // look-back the listener is told whichever branch ran.
            case R.id.controll_time_iv: // 时移按钮
                if (isBackLook){
                    Toast.makeText(mContext, R.string.multiscreen_not_support, Toast.LENGTH_SHORT).show();
                } else {
                    this.sendUiMessage(MSG_UI_HIDE_CONTROLL_VIEW, 0, 0, null, 5000);
                    if ((Boolean)mIvTime.getTag()) {
                        if (!mIsLive) {
                            confirmDialog.show();
                            confirmDialog.getWindow().setContentView(dialogContent);
                        } else {
                            hidePltvView();
                        }
                    } else {
                        showPltvView();
                    }
                    if (mLiveControllListener != null) {
                        mLiveControllListener.OnClickTime();
                    }
                }
                break;

            case R.id.controll_like_iv: // 点赞按钮
                this.sendUiMessage(MSG_UI_HIDE_CONTROLL_VIEW, 0, 0, null, 5000);
                if (mLiveControllListener != null) {
                    mLiveControllListener.OnClickLike();
                }
                break;

            // Refused in look-back or while time-shifted, otherwise passed to the listener.
            case R.id.controll_mulits_iv: // 多窗口回看
                if (isBackLook || !mIsLive) {
                    Toast.makeText(mContext, R.string.multiscreen_not_support, Toast.LENGTH_SHORT).show();
                } else if (mLiveControllListener != null) {
                    mLiveControllListener.OnClickMulits();
                }
                break;

            case R.id.controll_remind_iv: // 提醒按钮
                this.sendUiMessage(MSG_UI_HIDE_CONTROLL_VIEW, 0, 0, null, 5000);
                if (mLiveControllListener != null) {
                    mLiveControllListener.OnClickRemind();
                }
                break;

            case R.id.controll_list_iv: // 直播列表按钮
                this.sendUiMessage(MSG_UI_HIDE_CONTROLL_VIEW, 0, 0, null, 5000);
                if (mLiveControllListener != null) {
                    mLiveControllListener.OnClickControll();
                }
                break;
            // Switches to level 3 and stores the matching entry from the player's list as the
            // default. That entry is null when no definition has level 3.
            case R.id.low_rate:
                DebugLog.d(TAG, "low rate switch");
                this.sendUiMessage(MSG_UI_HIDE_CONTROLL_VIEW, 0, 0, null, 5000);
                highRateButton.setBackgroundResource(R.drawable.bg_rate_switch_normal);
                lowRateButton.setBackgroundResource(R.drawable.d1080_rate_high);
                if (mPlayerView != null) {
                    mPlayerView.switchDefinition(new Definition(3, 0));
                    mPlayerView.setDefaultPlayDefinition(getDefinitionByLevel(3, mPlayerView.getDefinitions()));
                }
                break;
            // Toggles between levels 3 and 4 based on the playing definition. With no playing
            // definition or another level, only the hide timer is restarted.
            case R.id.high_rate:
                DebugLog.d(TAG, "high rate switch");
                this.sendUiMessage(MSG_UI_HIDE_CONTROLL_VIEW, 0, 0, null, 5000);
                if (mPlayerView != null && mPlayerView.getPlayingDefinition() != null
                        && 3 == mPlayerView.getPlayingDefinition().getLevel()) {
                    highRateButton.setBackgroundResource(R.drawable.bg_rate_switch_high);
                    lowRateButton.setBackgroundResource(R.drawable.d1080_rate_low);
                    mPlayerView.switchDefinition(new Definition(4, 0));
                    mPlayerView.setDefaultPlayDefinition(getDefinitionByLevel(4, mPlayerView.getDefinitions()));
                } else if (mPlayerView != null && mPlayerView.getPlayingDefinition() != null
                        && 4 == mPlayerView.getPlayingDefinition().getLevel()) {
                    highRateButton.setBackgroundResource(R.drawable.bg_rate_switch_normal);
                    lowRateButton.setBackgroundResource(R.drawable.d1080_rate_low);
                    mPlayerView.switchDefinition(new Definition(3, 0));
                    mPlayerView.setDefaultPlayDefinition(getDefinitionByLevel(3, mPlayerView.getDefinitions()));
                }
                break;
            // Acts only while the button is visible, which showPltvView and showBackLookView
            // arrange. Pausing sets the tag to true, so the hide request at the end is dropped and
            // the controls stay up; resuming clears it and the five-second hide is posted.
            case R.id.controll_pause_iv:
                if (mIvPause.getVisibility() == View.VISIBLE) {
                    if (GeneralPlayerView.PlayerViewState.Playing == mPlayerView.getState()) {
                        mPlayerView.playerViewPause(true);
                        mIvPause.setBackgroundResource(R.drawable.icon_play);
                        mIvPause.setTag(true);
                        smallPauseView.setBackgroundResource(R.drawable.icon_play);
                    } else {
                        mPlayerView.playerViewStart(true);
                        mIvPause.setBackgroundResource(R.drawable.icon_pause);
                        mIvPause.setTag(false);
                        smallPauseView.setBackgroundResource(R.drawable.icon_pause);
                    }
                }
                this.sendUiMessage(MSG_UI_HIDE_CONTROLL_VIEW, 0, 0, null, 5000);
                break;
            // Mirrors the full-screen toggle for both icons but leaves mIvPause's tag unchanged,
            // so it does not stop auto-hide.
            case R.id.small_controll_pause_iv:
                if (smallPauseView.getVisibility() == View.VISIBLE) {
                    if (GeneralPlayerView.PlayerViewState.Playing == mPlayerView.getState()) {
                        mPlayerView.playerViewPause(true);
                        mIvPause.setBackgroundResource(R.drawable.icon_play);
                        smallPauseView.setBackgroundResource(R.drawable.icon_play);
                    } else {
                        mPlayerView.playerViewStart(true);
                        mIvPause.setBackgroundResource(R.drawable.icon_pause);
                        smallPauseView.setBackgroundResource(R.drawable.icon_pause);
                    }
                }
                break;
            // Flips the lock state and icon, then reports the new state to mControllListener.
            case R.id.controll_lock_screen_iv: ///锁屏功能
                if (isLocked) {
                    isLocked = false;
                    lockImageV.setBackgroundResource(R.drawable.icon_unlock);
                } else {
                    isLocked = true;
                    lockImageV.setBackgroundResource(R.drawable.icon_lock);
                }
                if (mControllListener != null) {
                    mControllListener.OnLock(isLocked);
                }
                break;
            // Touching the volume icon only restarts the auto-hide countdown.
            case R.id.controll_vol_iv:
                this.sendUiMessage(MSG_UI_HIDE_CONTROLL_VIEW, 0, 0, null, 5000);
                break;
            default:
                break;
        }
    }

    /**
     * Returns the first definition whose level matches, or null when none does or the list is
     * empty. The list itself must be non-null.
     */
    private Definition getDefinitionByLevel(int level, List<Definition> definitionList) {
        Definition res = null;
        for (Definition definition : definitionList) {
            if (definition.getLevel() == level) {
                res = definition;
                break;
            }
        }
        return res;
    }

    /**
     * Set by pinchGesture when a second finger touches and cleared by onDown, so onScroll ignores
     * movement during a pinch.
     */
    private boolean isMultiFinger = false;

    /**
     * Pinch detection sees every event first. The gesture detector then gets the event, and only
     * events it reports as unhandled reach the move and up handling below. Because onScroll
     * returns true, moves treated as scrolls are not forwarded to mPlayerViewMoveListener.
     * Returning true keeps this view receiving the rest of the touch stream.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        this.pinchGesture(event);
        if (!mGestureDetector.onTouchEvent(event)) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_MOVE:
                    DebugLog.i(TAG, "Move ...");
                    if (mPlayerViewMoveListener != null) mPlayerViewMoveListener.playerViewOnMove(event);
                    break;
                    
                case MotionEvent.ACTION_UP:
                    DebugLog.i(TAG, "Move ...");
                    if (mPlayerViewMoveListener != null) mPlayerViewMoveListener.playerViewOnUp(event);
                    if (mMediaInfoDialog.isShowing()) {
                        mMediaInfoDialog.dismiss();
                    }
                    mIsUserSeeking = false;
                    // Marks the slide baselines unknown so the next gesture starts from the
                    // current system volume and window brightness.
                    mDesiredVolume = -1;
                    mBrightness = -1.0f;
                    // Commits a horizontal seek gesture on finger-up. Look-back resumes and seeks
                    // the player to the bar position, leaving isGestureChange set so freshTime
                    // skips one refresh and clears it. Time-shift hands the position to
                    // mVideoSeekBarChange and clears the flag here.
                    if (isGestureChange) {
                        if (isBackLook) {
                            mPlayerView.playerViewStart(true);
                            mPlayerView.seekTo(mSbPlayerSeekBar.getProgress());
                            smallPauseView.setBackgroundResource(R.drawable.icon_pause);
                        } else {
                            mVideoSeekBarChange.onSeekBarStopTouch(mSbPlayerSeekBar.getProgress());
                            isGestureChange = false;
                        }
                        mIvPause.setBackgroundResource(R.drawable.icon_pause);
                        mIvPause.setTag(false);
                    }
                    this.sendUiMessage(MSG_UI_HIDE_CONTROLL_VIEW, 0, 0, null, 5000);
                    break;

                default:
                    break;
            }
            
        }
        return true;
    }

    /**
     * Result passed to OnPinch. pinchGesture produces Magnify or Scale.
     */
    public enum PinchState {
        PinchStateFree, PinchStateMagnify, PinchStateScale
    }

    /**
     * Finger distance in pixels recorded when the second pointer went down.
     */
    double nLenStart = 0;

    /**
     * Compares the two-finger distance at second-pointer down with the distance at pointer up; the
     * pointer count still includes the finger being lifted. Example: fingers 60 px apart in x and
     * 80 px in y give 100. Ending at 180 reports Magnify, and ending at 100 or less reports Scale.
     */
    private void pinchGesture(MotionEvent event) {
        int nCnt = event.getPointerCount();
        int action = event.getAction();
        if ((action & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_POINTER_DOWN) {
            if (2 == nCnt) {
                int xlen = Math.abs(((int)event.getX(0)) - ((int)event.getX(1)));
                int ylen = Math.abs(((int)event.getY(0)) - ((int)event.getY(1)));
                nLenStart = Math.sqrt((double)xlen * xlen + (double)ylen * ylen);
                isMultiFinger = true;
            }
        } else if ((event.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_POINTER_UP) {
            if (2 == nCnt) {
                int xlen = Math.abs(((int)event.getX(0)) - ((int)event.getX(1)));
                int ylen = Math.abs(((int)event.getY(0)) - ((int)event.getY(1)));
                double nLenEnd = Math.sqrt((double)xlen * xlen + (double)ylen * ylen);
                PinchState state;
                if (nLenEnd > nLenStart) {
                    DebugLog.i(TAG, "放大");
                    state = PinchState.PinchStateMagnify;
                } else {
                    DebugLog.i(TAG, "缩小");
                    state = PinchState.PinchStateScale;
                }
                if (mControllListener != null) {
                    mControllListener.OnPinch(state);
                }
                isMultiFinger = true;
            }
        }
    }

    /**
     * Only drags by the user change the system volume. setProgress calls from slide gestures and
     * volume keys arrive with fromUser false and are ignored, so the bar and the audio service
     * don't feed back into each other. Releasing the bar restarts the hide timer.
     */
    private SeekBar.OnSeekBarChangeListener mVolumeBarListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            LivePlayerControllView.this.sendUiMessage(MSG_UI_HIDE_CONTROLL_VIEW, 0, 0, null, 5000);
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {

        }

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            if (fromUser) {
                mDesiredVolume = seekBar.getProgress();
                mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, mDesiredVolume, 4);
            }
        }
    };

    /**
     * When the dialog is already showing with context flag 1, only the progress is updated. For
     * any other flag the icon, text mode and flag are set again and the dialog is shown if hidden.
     * The brightness and horizontal codes 2 and 3 therefore reconfigure it on every call.
     */
    private void updateInfoDialogContent(int contextType, int drawableResId, boolean enableTextProgress, int progress, int max) {
        if (mMediaInfoDialog.isShowing() && mMediaInfoDialog.getContextFlag() == 1) {
            mMediaInfoDialog.updateProgress(progress, max);
        } else {
            mMediaInfoDialog.enableProgressText(enableTextProgress);
            mMediaInfoDialog.getIconImageView().setImageResource(drawableResId);
            mMediaInfoDialog.setContextFlag(contextType);
            mMediaInfoDialog.updateProgress(progress, max);
            if (!mMediaInfoDialog.isShowing()) {
                mMediaInfoDialog.show();
            }
        }
    }

    /**
     * The percent is measured from the touch-down point, not the previous event, so it is added to
     * the baseline captured at the first slide. Example: max 15, baseline 5 and percent 0.4 give 5
     * + 6 = 11. A percent of 1.0 gives 20, capped to 15. The bar is updated to match.
     */
    private void onVolumeSlide(float pencent) {
        if (mDesiredVolume == -1) {
            mDesiredVolume = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        }

        int index = mDesiredVolume + (int)(mMaxVolume * pencent);
        if (index > mMaxVolume) {
            index = mMaxVolume;
        }
        mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, index, 0);
        mVolumeSeedBar.setProgress(index);
    }

    /**
     * The baseline comes from the window's screenBrightness. Values under 0.01, including a
     * negative value (the window follows the system setting), become 0.01. Example: baseline 0.5
     * and percent 0.3 give 0.8, shown as 80 of 100. A percent of 0.7 clamps to 1.0.
     */
    private void onBrightnessSlide(float percent) {
        Activity activity = ((Activity)this.getContext());
        if (mBrightness < 0) {
            mBrightness = activity.getWindow().getAttributes().screenBrightness;
            if (mBrightness < 0.01f) {
                mBrightness = 0.01f;
            }

        }

        WindowManager.LayoutParams lpa = activity.getWindow().getAttributes();
        lpa.screenBrightness = mBrightness + percent;
        if (lpa.screenBrightness > 1.0f) {
            lpa.screenBrightness = 1.0f;
        } else if (lpa.screenBrightness < 0.01f) {
            lpa.screenBrightness = 0.01f;
        }
        activity.getWindow().setAttributes(lpa);

        updateInfoDialogContent(SLIDE_RIGHT_VERTICAL, R.drawable.icon_brightness, false, (int)(lpa.screenBrightness * 100), 100);
    }

    /**
     * Acts in look-back, while time-shifted, or while the time-shift bar is shown. percent is the
     * scroll step distanceX over the view width, and distanceX is previous minus current x, so a
     * rightward step is negative and moves the bar forward. Example: max 3600, progress 1000 and
     * percent -0.01 give delta 36 and progress 1036, clamped to 0..max.
     */
    private void onVideoProgressSlide(float percent) {
        mIsUserSeeking = true;
        DebugLog.d(TAG, "onVideoProgressSlide percent = " + percent);
        if (isBackLook || !mIsLive || (Boolean)mIvTime.getTag()) {
            int max = mSbPlayerSeekBar.getMax();
            int progress = mSbPlayerSeekBar.getProgress();
            int delta = -(int)(max * percent);
            int curProgress = progress + delta;

            if (curProgress >= max) {
                curProgress = max;
            } else if (curProgress <= 0) {
                curProgress = 0;
            }

            mSbPlayerSeekBar.setProgress(curProgress);
            isGestureChange = true;

            // The dialog appears only in look-back and shows the progress from before this step
            // against the player duration. The forward icon is used for rightward steps.
            if (isBackLook) {
                if (percent < 0) {
                    updateInfoDialogContent(SLIDE_BOTTOM_HORIZONTAL, R.drawable.icon_speed_forward, true, progress, mPlayerView.getDuration());
                } else {
                    updateInfoDialogContent(SLIDE_BOTTOM_HORIZONTAL, R.drawable.icon_speed_backward, true, progress, mPlayerView.getDuration());
                }
            }
        }
    }

    /**
     * Turns the detector's callbacks into taps, double taps, long presses and scroll gestures for
     * the outer view.
     */
    private class MyGestureListener extends GestureDetector.SimpleOnGestureListener {
        private float mDownX;

        /**
         * Allows one left or right swipe callback per touch sequence. onDown re-arms it.
         */
        private boolean canSlidingAround = false;

            @Override
            public boolean onDown(MotionEvent e) {
                DebugLog.i(TAG, "onDown !");
                mDownX = e.getX();
                canSlidingAround = true;
                isMultiFinger = false;
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                DebugLog.i(TAG, "onDoubleTap !");
                if (mControllListener != null) {
                    mControllListener.OnDoubleClick();
                }
                return true;
            }

            @Override
            public void onLongPress(MotionEvent e) {
                DebugLog.i(TAG, "onLongPress !");
                super.onLongPress(e);
                if (mPlayerViewMoveListener != null) mPlayerViewMoveListener.playerViewOnLongPress(e);
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                if (isFull && !isMultiFinger) {
                    DebugLog.i(TAG, "onScroll !");
                    float mOldX = e1.getX();
                    float mOldY = e1.getY();
                    int y = (int)e2.getRawY();
                    int windowWidth = LivePlayerControllView.this.getWidth();

                    // right part adjusts brightness, left part adjusts volume
                    if (mOldX > windowWidth * (5 - 1.5) / 5 && Math.abs(distanceY) > 0.7 * Math.abs(distanceX)) {
                        // Vertical amount is the touch-down y minus the current raw screen y, over
                        // the volume bar height plus 120 px, so moving up gives a positive change.
                        onBrightnessSlide((float)(mOldY - y) / (mVolumeSeedBar.getHeight() + 120));
                    } else if (mOldX < windowWidth * 1.5 / 5 && Math.abs(distanceY) > 0.7 * Math.abs(distanceX)) {
                        onVolumeSlide((float)(mOldY - y) / (mVolumeSeedBar.getHeight() + 120));
                    } else if (0.7 * Math.abs(distanceX) > Math.abs(distanceY)) {
                        onVideoProgressSlide(distanceX / windowWidth);

                        // 右滑
                        if (e2.getRawX() - mDownX > DensityUtil.dp2px(mContext, 40) && canSlidingAround && !isBackLook && mIsLive && !(Boolean)mIvTime.getTag()) {
                            DebugLog.d(TAG, "Sliding to Right");
                            if (mSlidingAroundListener != null) {
                                mSlidingAroundListener.OnRightSliding();
                            }
                            canSlidingAround = false;
                        }

                        // 左滑
                        if (mDownX - e2.getRawX() > DensityUtil.dp2px(mContext, 40) && canSlidingAround && !isBackLook && mIsLive && !(Boolean)mIvTime.getTag()) {
                            DebugLog.d(TAG, "Sliding to Left");
                            if (mSlidingAroundListener != null) {
                                mSlidingAroundListener.OnLeftSliding();
                            }
                            canSlidingAround = false;
                        }
                    }
                    // Any full-screen scroll shows the controls and restarts the hide countdown.
                    showControllView();
                }
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                DebugLog.i(TAG, "onSingleTapConfirmed !");
                if (mControllListener != null) {
                    mControllListener.OnClick();
                }
                if (mPlayerView.isShowGuide()) {
                    mPlayerView.playerViewGuideChanged(false);
                    mPlayerView.playerViewStart(true);
                    GuideManager.getInstance().setGuide(mContext, "playGuide", false);
                }

                if (isShowControllView) {
                    hideControllView();                    
                } else {
                    showControllView();
                }
                
                return true;
            }
        }

    /**
     * 显示控制栏
     */
    public void showControllView() {
        // The layout is rebuilt only when the controls are hidden. Full screen shows the big bars
        // and volume panel with fade-in and unmutes. Small screen shows the small bars, adds the
        // time row in look-back, applies the sound checkbox, and closes the time-shift bar for
        // plain live unless paused. In every case the auto-hide countdown restarts.
        if (!isShowControllView) {
            if (isFull) {
                smallVideoControlView.setVisibility(View.GONE);
                mRlBigScreenControllor.setVisibility(View.VISIBLE);
                volumeLayout.setVisibility(View.VISIBLE);
                
                mRlBigScreenControllor.startAnimation(mAlphaInAnimation);
                volumeLayout.startAnimation(mAlphaInAnimation);
                
                mPlayerView.setVolume(100);
                mPlayerView.setMute(false);
            } else {
                mRlSmallScreenControllor.setVisibility(View.VISIBLE);
                if (isBackLook) {
                    smallVideoControlView.setVisibility(View.VISIBLE);
                    freshTime();
                } else { // 直播
                    smallVideoControlView.setVisibility(View.GONE);
                }
                
                volumeLayout.setVisibility(View.GONE);
                
                if (mCbVolum.isChecked()) {
                    mPlayerView.setVolume(100);
                } else {
                    mPlayerView.setVolume(0);
                    mPlayerView.setMute(true);
                }
                
                // 当处于直播且不是回看当中隐藏时移
                if (mIsLive && !isBackLook && (mPlayerView == null 
                    || GeneralPlayerView.PlayerViewState.Paused != mPlayerView.getState())) {
                    hidePltvView();
                }
            }
            isShowControllView = true;
        }
        mUiHandler.removeMessages(MSG_UI_HIDE_CONTROLL_VIEW);
        this.sendUiMessage(MSG_UI_HIDE_CONTROLL_VIEW, 0, 0, null, 5000);
    }

    /**
     * 隐藏控制栏
     */
    public void hideControllView() {
        // Views are hidden only in full screen. On the small screen only the flag changes, so the
        // next tap goes through showControllView again.
        if (isFull) {
            if (mRlBigScreenControllor.getVisibility() == View.VISIBLE) {
                mRlBigScreenControllor.setVisibility(View.INVISIBLE);
                mRlBigScreenControllor.startAnimation(mAlphaOutAnimation);
            }
            volumeLayout.setVisibility(View.GONE);
            volumeLayout.startAnimation(mAlphaOutAnimation);
        }
        isShowControllView = false;
    }
    /**
     * Used to show or hide small screen contrll.
     * @param isShow true = show small screen contrll, false = hide.
     */
    public void showOrhideSmallContrll(boolean isShow) {
        // Sets the small-screen controls and the shown flag together, so a later tap toggles from
        // the right state.
        if (isShow) {
            mRlSmallScreenControllor.setVisibility(View.VISIBLE);
            isShowControllView = true;
        } else {
            mRlSmallScreenControllor.setVisibility(View.GONE);
            isShowControllView = false;
        }
    }

    public void showFouces(boolean isShow) {
        if (isShow) {
            mRlFouceBg.setVisibility(View.VISIBLE);
        } else {
            mRlFouceBg.setVisibility(View.GONE);
        }
    }

    /**
     * isFull is set first because showControllView branches on it. isShowControllView is forced
     * false so showControllView actually rebuilds for the new mode. When GuideManager reports the
     * play guide as pending, playback pauses under the guide until a single tap closes it.
     */
    public void changToFullScreen(boolean isFullScreen) {
        isFull = isFullScreen;
        if (isFullScreen) {
            // 显示全屏引导页
            if (GuideManager.getInstance().getGuide(mContext, "playGuide")) {
                mPlayerView.playerViewGuideChanged(true);
                mPlayerView.playerViewPause(true);
            }
            mPlayerView.playerViewFullScreenChanged(true);

            mRlSmallScreenControllor.setVisibility(View.GONE);
            isShowControllView = false;
            showControllView();
            
            mPlayerView.setVolume(100);
            mPlayerView.setMute(false);
        } else {
            mPlayerView.playerViewFullScreenChanged(false);
            mRlBigScreenControllor.setVisibility(View.GONE);
            isShowControllView = false;
            volumeLayout.setVisibility(View.GONE);
            showControllView();
        }
    }

    /**
     * Also creates the Calendar that freshTime and setAllTimeLockBack read. It must run before
     * setOnVideoSeekBarChangeListener, which reads the video type from this player.
     */
    public void setPlayerView(LiveTvPlayerView playerView) {
        mPlayerView = playerView;
        mCalendar = Calendar.getInstance();
    }

    /**
     * Puts the bar at its maximum, the live edge for the current video type.
     */
    public void resetVideoSeekBar() {
        mSbPlayerSeekBar.setMax(mVideoSeekBarChange.getMaxSeekPosition(mPlayerView.getVideoType()));
        mSbPlayerSeekBar.setProgress(mVideoSeekBarChange.getMaxSeekPosition(mPlayerView.getVideoType()));
    }

    /**
     * The switcher is visible only with video info and at least two definitions; a null player or
     * list hides it.
     */
    public void initRateSwitcher() {
        if (mPlayerView != null
                && mPlayerView.getVideoInfo() != null && mPlayerView.getDefinitions() != null && mPlayerView.getDefinitions().size() > 1) {
            rateLayout.setVisibility(View.VISIBLE);
        } else {
            rateLayout.setVisibility(View.GONE);
        }
    }

    public void setTitle(String title) {
        mTxtTitle.setText(title);
    }

    public void setLivePlayerControllListener(LivePlayerControllListener l) {
        mLiveControllListener = l;
    }

    public void setControllClickListener(ControllViewClickListener l) {
        mControllListener = l;
    }

    public void setSlidingAroundListener(SlidingAroundListener listener) {
        mSlidingAroundListener = listener;
    }

    public void setPlayerViewMoveListener(PlayerViewMoveListener listener) {
        mPlayerViewMoveListener = listener;
    }

    public void removePlayerViewMoveListener() {
        mPlayerViewMoveListener = null;
    }

    /**
     * Besides storing the callback, it sizes the bar for the player's video type and puts it at
     * the live edge.
     */
    public void setOnVideoSeekBarChangeListener(VideoSeekBarChange videoSeekBarChange) {
        mVideoSeekBarChange = videoSeekBarChange;
        mSbPlayerSeekBar.setMax(mVideoSeekBarChange.getMaxSeekPosition(mPlayerView.getVideoType()));
        mSbPlayerSeekBar.setProgress(mVideoSeekBarChange.getMaxSeekPosition(mPlayerView.getVideoType()));
    }

    /**
     * Returning true from onSeekBarStartTouch or onSeekBarStopTouch means the callback handled it;
     * false makes the view record the position itself. SEEKBAR_MAX_POSITION is 1·60·60 = 3600 and
     * SEEKBAR_POSITION is 3500.
     */
    public interface VideoSeekBarChange {
        public static final int REFRESH_MILLISECOND = 1000;

        public static final int SEEKBAR_MAX_POSITION = 1 * 60 * 60;

        public static final int SEEKBAR_POSITION = SEEKBAR_MAX_POSITION - 100;

        public boolean onSeekBarStartTouch();

        public boolean onSeekBarStopTouch(int position);

        public String getShowString(String type);

        public int getMaxSeekPosition(String type);
    }

    /**
     * showString is value written as minutes:seconds. 7200 gives 120:00 and 1800 gives 30:00.
     */
    public enum VideoType {
        TASTE("taste", 7200, "120:00", "体验类型"), OTHER("other",
                1800, "30:00", "其他类型");

        private String type;
        private int value;
        private String showString;
        private String description;

        private VideoType(String type, int value, String showString, String description) {
            this.type = type;
            this.value = value;
            this.showString = showString;
            this.description = description;
        }

        /**
         * Matches by the type key that toString returns. Unknown keys and null return null, and
         * calling equals on the constant keeps null from throwing.
         */
        public static VideoType getVideoType(String type) {
            if (TASTE.toString().equals(type)) {
                return TASTE;
            } else if (OTHER.toString().equals(type)) {
                return OTHER;
            } else {
                return null;
            }
        }

        @Override
        public String toString() {
            return this.type;
        }

        public int getValue() {
            return value;
        }

        public String getShowString() {
            return showString;
        }

        public String getDescription() {
            return description;
        }
    }

    /**
     * 播放界面内部控制栏监听
     */
    public interface LivePlayerControllListener {
        void OnClickBack(); // 返回

        void OnClickFloat(); // 多窗口播放

        void OnClickTime(); // 时移

        void OnClickLike(); // 点赞

        void OnClickMulits(); // 多窗口回看

        void OnClickRemind(); // 提醒

        void OnClickControll(); // 直播列表
    }

    /**
     * 手势控制监听
     */
    public interface ControllViewClickListener {
        void OnClick();

        void OnDoubleClick();

        void OnLock(Boolean mIsLocked);

        void OnPinch(PinchState mState);
    }

    /**
     * 左右滑动手势监听
     */
    public interface SlidingAroundListener {
        void OnLeftSliding(); // 左滑

        void OnRightSliding(); // 右滑
    }

    /**
     * Receives raw touch events not turned into gestures, plus long presses, for example to drag
     * the player view.
     */
    public interface PlayerViewMoveListener {
        void playerViewOnMove(MotionEvent event);
        void playerViewOnLongPress(MotionEvent event);
        void playerViewOnUp(MotionEvent event);
    }

    /**
     * Keeps the position from before a drag in mPreSeekPosition when the callback did not handle
     * the start.
     */
    protected void seekBarStartTouch() {
        mPreSeekPosition = mSeekPosition;
    }

    public void setSeekBarProgress(int position) {
        mSbPlayerSeekBar.setProgress(position);
    }

    public int getCurrPosition() {
        return mSbPlayerSeekBar.getProgress();
    }

    public int getMaxPosition() {
        return mSbPlayerSeekBar.getMax();
    }

    /**
     * Records the drop point and sets mIsSeekToPosition so the next refresh doesn't snap the bar
     * back before the player catches up.
     */
    protected void seekBarStopTouch(int position) {
        mSeekPosition = position;
        mIsSeekToPosition = true;
    }

    /**
     * On release, the position goes to the callback and is recorded locally if the callback
     * returns false or is absent. Both pause icons then return to pause and the tag is cleared so
     * auto-hide works again. In look-back the left label follows the thumb, with progress in ms:
     * 125000 shows 02:05.
     */
    private SeekBar.OnSeekBarChangeListener mSeekBarChangeListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            int position = seekBar.getProgress();
            if (mVideoSeekBarChange != null) {
                if (!mVideoSeekBarChange.onSeekBarStopTouch(position)) {
                    DebugLog.d("onStopTrackingTouch", "onStopTrackingTouch " + seekBar.getProgress());
                    seekBarStopTouch(position);
                }
            } else {
                DebugLog.d("onStopTrackingTouch", "onStopTrackingTouch " + seekBar.getProgress());
                seekBarStopTouch(position);
            }
            mIsUserSeeking = false;

            mIvPause.setBackgroundResource(R.drawable.icon_pause);
            smallPauseView.setBackgroundResource(R.drawable.icon_pause);
            mIvPause.setTag(false);

            LivePlayerControllView.this.sendUiMessage(MSG_UI_HIDE_CONTROLL_VIEW, 0, 0, null, 5000);
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
            mIsUserSeeking = true;
            if (mVideoSeekBarChange != null) {
                if (!mVideoSeekBarChange.onSeekBarStartTouch()) {
                    seekBarStartTouch();
                }
            } else {
                seekBarStartTouch();
            }
        }

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            if (isBackLook) {
                mTxtTime01.setText(formatTime(progress / 1000));
            }
        }
    };

    private GeneralPlayerView.VideoDataEventListener mDataListener = new GeneralPlayerView.VideoDataEventListener() {
        @Override
        public void onPlayerDurationChanged(int duration) {
        }

        @Override
        public void onPlayerPlayTimeUpdate(int time) {
        }

        @Override
        public void onPlayerBufferUpdate(int time) {
        }

    };

    // ~~~ ui callback
    private Handler.Callback mUiCallback = new Handler.Callback() {
        // Returning false for unknown codes lets the Handler fall through to its own
        // handleMessage.
        @Override
        public boolean handleMessage(Message msg) {
            boolean res = true;
            switch (msg.what) {
                case MSG_UI_HIDE_CONTROLL_VIEW:
                    DebugLog.d(TAG, "MSG_UI_HIDE_CONTROLL_VIEW");
                    LivePlayerControllView.this.hideControllView();
                    break;
                case MSG_UI_REFRESH_PLAY_TIME:
                    freshTime();
                    break;
                default:
                    res = false;
                    break;
            }
            return res;
        }
    };

    /**
     * 重置时移状态
     */
    public void resetView() {
        hidePltvView();
    }

    public boolean isSmallVolumeChecked() {
        return mCbVolum.isChecked();
    }

    /**
     * Marks the change as non-user by default.
     */
    public void setSmallVolumeState(boolean isChecked) {
        setSmallVolumeState(isChecked, false);
    }
    
    /**
     * The tag is set before setChecked because the checkbox listener reads it during the same
     * call.
     */
    public void setSmallVolumeState(boolean isChecked, boolean isUserAction) {
        DebugLog.d(TAG, "setSmallVolumeState:isChecked is " + isChecked + "======isUserAction is " + isUserAction);
        mCbVolum.setTag(isUserAction);
        mCbVolum.setChecked(isChecked);
    }
    
    /**
     * Resyncs the checkbox from the player's mute state unless the player marks the current state
     * as a user choice. A muted player checks the box and an unmuted one clears it, and the
     * listener then applies the checkbox mapping.
     */
    public void resetSmallVolumeState() {
        if (!mPlayerView.isUserAction()) {
            if (mPlayerView.getMute()) {
                DebugLog.d(TAG, "resetSmallVolumeState:isMute is true");
                mCbVolum.setChecked(true);
            } else {
                DebugLog.d(TAG, "resetSmallVolumeState:isMute is false");
                mCbVolum.setChecked(false);
            }
        }
    }

    /**
     * hide the PltvView.
     */
    public void hidePltvView() {
        mIvTime.setImageResource(R.drawable.icon_timer);
        mIvTime.setTag(false);
        mSbPlayerSeekBar.setVisibility(View.INVISIBLE);
        mIvPause.setVisibility(View.INVISIBLE);
        mTxtTime01.setVisibility(View.INVISIBLE);
        mTxtTime02.setVisibility(View.INVISIBLE);

        SeekBarRefreshTimerManager.getInstance().removeSpecialOnRefreshListener(timeRefreshListener);
        mSbPlayerSeekBar.setProgress(mVideoSeekBarChange.getMaxSeekPosition(mPlayerView.getVideoType()));
        mSeekPosition = mVideoSeekBarChange.getMaxSeekPosition(mPlayerView.getVideoType());
        if (!mIsLive) {
            mVideoSeekBarChange.onSeekBarStopTouch(mVideoSeekBarChange.getMaxSeekPosition(mPlayerView.getVideoType()));
        }
    }

    /**
     * show the PltvView.
     */
    public void showPltvView() {
        mIvTime.setImageResource(R.drawable.icon_timer_press);
        mIvTime.setTag(true);
        mSbPlayerSeekBar.setVisibility(View.VISIBLE);
        mIvPause.setVisibility(View.VISIBLE);
        mTxtTime01.setVisibility(View.VISIBLE);
        mTxtTime02.setVisibility(View.VISIBLE);

        freshTime();
        SeekBarRefreshTimerManager.getInstance().removeSpecialOnRefreshListener(timeRefreshListener);
        SeekBarRefreshTimerManager.getInstance().addSpecialOnRefreshListener(timeRefreshListener);
    }

    /**
     * show the BackLookView.
     */
    public void showBackLookView() {
        mSbPlayerSeekBar.setVisibility(View.VISIBLE);
        mIvPause.setVisibility(View.VISIBLE);
        mTxtTime01.setVisibility(View.VISIBLE);
        mTxtTime02.setVisibility(View.VISIBLE);

        freshTime();
        SeekBarRefreshTimerManager.getInstance().removeSpecialOnRefreshListener(timeRefreshListener);
        SeekBarRefreshTimerManager.getInstance().addSpecialOnRefreshListener(timeRefreshListener);
    }

    /**
     * Refresh ticks go through sendUiMessage with zero delay, so freshTime runs on mUiHandler's
     * thread and at most one refresh waits in the queue.
     */
    private OnRefreshListener timeRefreshListener = new OnRefreshListener() {
        @Override
        public void onRefresh() {
            LivePlayerControllView.this.sendUiMessage(MSG_UI_REFRESH_PLAY_TIME, 0, 0, null, 0);
        }
    };

    /**
     * Refresh the play time.
     */
    public void freshTime() {
        DebugLog.d("temp", "freshTime:mIsLive " + mIsLive + "======isBackLook " + isBackLook);
        if (mIsLive && !isBackLook){
            Date date = new Date();
            mCalendar.setTime(date);
            mTxtTime02.setText(formatTime(mCalendar.get(Calendar.HOUR_OF_DAY), mCalendar.get(Calendar.MINUTE), mCalendar
                    .get(Calendar.SECOND)));
            if (GeneralPlayerView.PlayerViewState.Playing == mPlayerView.getState()) {
                prePltvTime = date.getTime();
                mTxtTime01.setText(formatTime((mCalendar.get(Calendar.HOUR_OF_DAY) + 22) % 24, mCalendar.get(Calendar.MINUTE),
                        mCalendar.get(Calendar.SECOND)));
            } else if (GeneralPlayerView.PlayerViewState.Paused == mPlayerView.getState()) {
                mIsLive = false;
                mIvPause.setBackgroundResource(R.drawable.icon_play);
                if (!mIsUserSeeking) {
                    mSbPlayerSeekBar.setProgress(mVideoSeekBarChange.getMaxSeekPosition(mPlayerView.getVideoType()) - (int)((date.getTime() - prePltvTime) / 1000));
                }
            }
        } else if (isBackLook){
            mTxtTime02.setText(formatTime(mPlayerView.getDuration() / 1000));
            if (!mIsUserSeeking) {
                mTxtTime01.setText(formatTime(mPlayerView.getCurPosition() / 1000));
                mSbPlayerSeekBar.setMax(mPlayerView.getDuration());
                // Skips one progress write after a seek or seek gesture, since the player may
                // still report the old position.
                if (mIsSeekToPosition) {
                    mIsSeekToPosition = false;
                    return;
                } if (isGestureChange) {
                    isGestureChange = false;
                    return;
                } else {
                    mSbPlayerSeekBar.setProgress(mPlayerView.getCurPosition());
                }
            }
        } else {
            setAllTimeLockBack();
        }
        // On the small screen in look-back, the small row copies the main labels and bar so both
        // stay in step.
        if (!isFull && isBackLook) {
            smallTxtTime02.setText(mTxtTime02.getText());
            smallTxtTime01.setText(mTxtTime01.getText());
            smallVideoSeekBar.setMax(mSbPlayerSeekBar.getMax());
            smallVideoSeekBar.setProgress(mSbPlayerSeekBar.getProgress());
        }
    }

    /**
     * Refresh all the time with lock back status.
     */
    public void setAllTimeLockBack() {
        int def = mVideoSeekBarChange.getMaxSeekPosition(mPlayerView.getVideoType()) - getCurrPosition();

        DebugLog.i("temp", "setAllTimeLockBack():def =" + def + "getCurrPosition:"+ getCurrPosition());

        Date date = new Date();
        mCalendar.setTime(date);
        mTxtTime02.setText(formatTime(mCalendar.get(Calendar.HOUR_OF_DAY), mCalendar.get(Calendar.MINUTE), mCalendar
                .get(Calendar.SECOND)));
        if (GeneralPlayerView.PlayerViewState.Playing == mPlayerView.getState()) {
            mIvPause.setBackgroundResource(R.drawable.icon_pause);
            // def is how many seconds the bar sits behind the live edge. For a maximum of 3600 and
            // progress 3300, def is 300 and prePltvTime becomes now minus 300000 ms. While
            // playing, this keeps the distance to live fixed; once paused, the branch below first
            // gives 3300 and then counts down.
            prePltvTime = date.getTime() - def * 1000;
            mTxtTime01.setText(formatTime((mCalendar.get(Calendar.HOUR_OF_DAY) + 22) % 24, mCalendar.get(Calendar.MINUTE),
                    mCalendar.get(Calendar.SECOND)));
        } else if (GeneralPlayerView.PlayerViewState.Paused == mPlayerView.getState()) {
            if (mIvPause.getTag() == null || (Boolean)mIvPause.getTag()) {
                mIvPause.setBackgroundResource(R.drawable.icon_play);
            }
            if (!mIsUserSeeking) {
                if (mIsSeekToPosition || isGestureChange) {
                    prePltvTime = date.getTime() - def * 1000;
                } else {
                    mSbPlayerSeekBar.setProgress(mVideoSeekBarChange.getMaxSeekPosition(mPlayerView.getVideoType()) - (int)((date.getTime() - prePltvTime) / 1000));
                }
                mIsSeekToPosition = false;
            }
        }
    }
    
    /**
     * Remembers the playing definition, then switches to level 3 for the small view.
     */
    public void smallScreenSettings() {
        mFullScreenDefinition = mPlayerView.getPlayingDefinition();
        mPlayerView.switchDefinition(new Definition(3, 0));
    }
    
    /**
     * Restores the definition saved by smallScreenSettings. Without an earlier call, null is
     * passed.
     */
    public void fullScreenSettings() {
        mPlayerView.switchDefinition(mFullScreenDefinition);
    }

    /**
     * Pads each field to two digits and drops the hour when it is 0. Examples: (0,5,7) gives
     * 05:07, (9,5,7) gives 09:05:07 and (13,0,0) gives 13:00:00.
     */
    private String formatTime(int hour, int minute, int second) {
        String strHour = "";
        String strMinute = "";
        String strSecond = "";

        if (hour < 10) {
            strHour = "0" + hour;
            if (hour == 0)
                strHour = "";
        } else {
            strHour = "" + hour;
        }

        if (minute < 10) {
            strMinute = "0" + minute;
        } else {
            strMinute = "" + minute;
        }

        if (second < 10) {
            strSecond = "0" + second;
        } else {
            strSecond = "" + second;
        }

        return "".equals(strHour) ? (strMinute + ":" + strSecond) : (strHour + ":" + strMinute + ":" + strSecond);
    }

    /**
     * Splits seconds into hours, minutes and seconds. Example: 3725 gives 62 minutes and 5
     * seconds, then 1 hour and 2 minutes, so 01:02:05. 59 gives 00:59.
     */
    private String formatTime(int second) {
        int minute = second / 60;
        second = second % 60;
        int hour = 0;
        if (minute < 60) {
            hour = 0;
        } else {
            hour = minute / 60;
            minute = minute % 60;
        }
        return formatTime(hour, minute, second);
    }

    /**
     * Steps by a tenth of the maximum, using integer division, and clamps to 0..max. With max 15
     * the step is 1, so 14 plus one step gives 15. In full screen the volume panel appears and the
     * hide countdown restarts.
     */
    public void adjustVolumeByKey(int keyCode) {
        if (isFull) {
            this.sendUiMessage(MSG_UI_HIDE_CONTROLL_VIEW, 0, 0, null, 5000);
            volumeLayout.setVisibility(View.VISIBLE);
        }
        if (KeyEvent.KEYCODE_VOLUME_UP == keyCode) {
            mDesiredVolume = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC) + mMaxVolume / 10;
            mDesiredVolume = mDesiredVolume > mMaxVolume ? mMaxVolume : mDesiredVolume;
            mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, mDesiredVolume, 0);
            mVolumeSeedBar.setProgress(mDesiredVolume);
        } else if (KeyEvent.KEYCODE_VOLUME_DOWN == keyCode) {
            mDesiredVolume = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC) - mMaxVolume / 10;
            mDesiredVolume = mDesiredVolume > 0 ? mDesiredVolume : 0;
            mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, mDesiredVolume, 0);
            mVolumeSeedBar.setProgress(mDesiredVolume);
        }
    }

    /**
     * Logs the player's play type.
     */
    public void adjustView() {
        DebugLog.d(TAG, "adjustView:playType is " + mPlayerView.getPlayType());
    }

    /**
     * Wi-Fi returning hides the notice and restarts playback.
     */
    @Override
    public void onWifiEnable() {
        messageLayout.setVisibility(View.GONE);
        if (mPlayerView != null) {
            mPlayerView.playerViewStart(false);
        }
    }

    /**
     * A mobile connection stops playback and shows the not-on-Wi-Fi notice with the continue
     * button, which restarts playback through onClick.
     */
    @Override
    public void onMobile3GEnable() {
        if (mPlayerView != null) {
            mPlayerView.playerViewStop(false);
            msgIcon.setImageResource(R.drawable.icon_not_in_wifi);
            msgText.setText(R.string.live_not_in_wifi);
            msgBtn.setVisibility(View.VISIBLE);
            messageLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Same notice as the 3G case, without a null check on the player.
     */
    @Override
    public void onMobile2GEnable() {
        mPlayerView.playerViewStop(false);
        msgIcon.setImageResource(R.drawable.icon_not_in_wifi);
        msgText.setText(R.string.live_not_in_wifi);
        msgBtn.setVisibility(View.VISIBLE);
        messageLayout.setVisibility(View.VISIBLE);
    }

    /**
     * With no network the notice shows no continue button, since restarting would have nothing to
     * play over.
     */
    @Override
    public void onNetWorkDisable() {
        mPlayerView.playerViewStop(false);
        msgIcon.setImageResource(R.drawable.icon_no_network);
        msgText.setText(R.string.live_no_network);
        msgBtn.setVisibility(View.GONE);
        messageLayout.setVisibility(View.VISIBLE);
    }

    public void hideSmallControlView() {
        smallVideoControlView.setVisibility(View.GONE);
    }

    /**
     * Builds the return-to-live dialog content once. Cancel just closes it. Confirm closes it and
     * runs hidePltvView, which, because the stream is time-shifted, also tells the seek callback
     * to jump to the live edge.
     */
    public void buildDialogContent() {
        dialogContent = (LinearLayout)LayoutInflater.from(mContext).inflate(R.layout.livetv_confirm_dialog_layout, null);
        TextView message = (TextView)dialogContent.findViewById(R.id.message);

        TextView cancel = (TextView)dialogContent.findViewById(R.id.cancel);
        TextView confirm = (TextView)dialogContent.findViewById(R.id.confirm);

        message.setText(R.string.live_back_live);

        cancel.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                confirmDialog.dismiss();
            }
        });

        confirm.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                confirmDialog.dismiss();
                hidePltvView();
            }
        });
    }
}
