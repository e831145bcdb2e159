/*
 * Drives a full-screen landscape overlay for a video player: it inflates the top bar, bottom bar,
 * seek bar, volume panel, definition buttons and pay panels, and turns clicks into calls on the
 * inherited mPlayerView or on the callback behind mCallback. Touch input goes through
 * dispatchTouchEvent, which pauses or restarts the auto-hide timers, then through onTouchEvent,
 * where pinchGesture and a GestureDetector split each gesture into a tap, a pinch, or a
 * brightness, volume or seek slide. Delayed hide messages run through a main-looper Handler. The
 * flag mShowing is shared by the timers, taps and player-state updates to track whether the bars
 * are visible. Volume changes made outside the panel reach the vertical seek bar through a
 * broadcast receiver that is registered only while the view is attached.
 */
package com.huawei.android.mediawork.view.playerview;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.NonNull;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.h6ah4i.android.widget.verticalseekbar.VerticalSeekBar;
import com.huawei.android.mediawork.R;
import com.huawei.android.mediawork.player.CloudVideoInfo;
import com.huawei.android.mediawork.view.widget.ProgressToastDialog;
import com.huawei.mediawork.core.tools.DeviceMessageReader;
import com.huawei.mediawork.analyser.PlayUrlAnalyser;
import com.huawei.mediawork.tracelog.DebugLog;
import com.huawei.videolibrary.player.entity.Definition;
import com.huawei.videolibrary.util.StringUtil;

import java.util.List;

/**
 * Acts as its own click listener and Handler callback, so every button click and every delayed
 * hide message comes back into this one object.
 */
public class LandscapeVideoPlayerController extends VideoPlayerController implements View.OnClickListener, Handler.Callback {

    private static final String TAG = "LandscapeVideoPlayerController";

    /**
     * Handled in handleMessage, which hides the bars only while the player is Playing.
     */
    private static final int MSG_HIDE_CONTROLLER = 1;

    /**
     * Handled in handleMessage by hiding the volume container; showVolumePanel and showController
     * cancel any pending copy.
     */
    private static final int MSG_HIDE_VOLUME_PANEL = 2;



    private ImageButton mBackBtn;

    private TextView mTitleTextView;

    private ImageButton mShowFloatVideo;

    private ImageButton mFavoriteBtn;

    private ImageButton mMenuMoreBtn;

    private TextView mPlayTimeTextView;

    private TextView mDurationTextView;

    private SeekBar mPlayTimeSeekBar;

    private ImageButton mPlayPauseBtn;

    private TextView mHdTextView;

    private TextView m2KTextView;

    private LinearLayout mVolumeContainer;

    private ImageButton mVolumeChangeBtn;

    private VerticalSeekBar mVolumeSeedBar;

    private RelativeLayout mTopBar;

    private RelativeLayout mBottomBar;

    private LinearLayout mDefinitionContainer;


    private LinearLayout mFreeWatchTipsContainer;

    private TextView mFreeWatchTipsTextView;

    private Button mBuyNowBtn;

    private RelativeLayout mPayWatchContainer;

    private Button mPayMoneyBtn;

    private Animation mAlphaInAnim;

    private Animation mAlphaOutAnim;

    private ProgressToastDialog mMediaInfoDialog;


    /**
     * Lock toggle button; its state lives in isLocked and is reported through the callback's
     * OnLock.
     */
    private ImageButton ibLock;

    /**
     * Bound to the main looper, so both hide messages are handled on the UI thread where the views
     * may be touched.
     */
    private Handler mUiHandler;

    private AudioManager mAudioManager;

    /**
     * Slide mode of the current scroll gesture, one of the SLIDE_* constants; onScroll sets it on
     * the first scroll event and endGesture resets it to SLIDE_LEFT_VERTICAL.
     */
    private int mFlag;

    /**
     * Stream volume used as the baseline for a volume slide; -1 means it has not been read yet, so
     * onVolumeSlide reads it from AudioManager. endGesture sets it back to -1 after each gesture.
     */
    private int mVolume;

    /**
     * Window brightness used as the baseline for a brightness slide; a negative value means
     * onBrightnessSlide must read it from the window first.
     */
    private float mBrightness = -1f;

    private GestureDetector mGestureDetector;

    private int mMaxVolume;

    private MyVolumeReceiver mVolumeReceiver;

    /**
     * True while the top and bottom bars are visible; it starts true, so the bars show until the
     * first auto-hide fires.
     */
    private boolean mShowing;

    private boolean isLocked = false;

    /**
     * Set when a second finger goes down or up; while true, onScroll ignores the gesture, and the
     * next onDown clears it.
     */
    private boolean isMultiFinger = false;

    /**
     * Number of onScroll calls in the current gesture; at 0 the gesture is classified, and on
     * later calls the chosen mode is applied.
     */
    private int mNumber;

    /**
     * The SLIDE_* values also serve as the context flag passed to updateInfoDialogContent.
     */
    private static final int SLIDE_LEFT_VERTICAL = 1;

    private static final int SLIDE_RIGHT_VERTICAL = 2;

    private static final int SLIDE_BOTTOM_HORIZONTAL = 3;

    /**
     * Set by setNeedPayState when a free trial is shown; while true, showFloatWindow refuses the
     * float window.
     */
    private boolean mFreePreview;

    /**
     * @param context context
     * @param attrs attrs
     * @param defStyleAttr defStyleAttr
     */
    public LandscapeVideoPlayerController(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Every constructor runs initView after super, so each view reference and the handler
        // exist before the view is attached.
        initView(context);
    }

    /**
     * @param context context
     * @param attrs attrs
     */
    public LandscapeVideoPlayerController(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    /**
     * @param context context
     */
    public LandscapeVideoPlayerController(Context context) {
        super(context);
        initView(context);
    }

    @Override
    protected void onAttachedToWindow() {

        super.onAttachedToWindow();

        // Reads the maximum and current volume again on attach, because the stream volume can
        // change while the view is detached.
        mMaxVolume = mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC); // 获取系统最大音量
        mVolume = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC); // 获取当前值
        mVolumeSeedBar.setMax(mMaxVolume);
        mVolumeSeedBar.setProgress(mVolume);
        // Registration here is balanced by the unregister in onDetachedFromWindow; each attach
        // adds exactly one registration.
        IntentFilter filter = new IntentFilter();
        filter.addAction("android.media.VOLUME_CHANGED_ACTION");
        getContext().registerReceiver(mVolumeReceiver, filter);
    }

    @Override
    protected void onDetachedFromWindow() {

        super.onDetachedFromWindow();
        // Must pair with the registration in onAttachedToWindow; unregistering a receiver that is
        // not registered throws IllegalArgumentException.
        getContext().unregisterReceiver(mVolumeReceiver);
    }

    @Override
    public boolean dispatchTouchEvent(@NonNull MotionEvent event) {

        // Seen before any child, so a finger on a button or a seek bar also pauses the timers.
        // Only one timer is affected: the controller timer if the bars are showing, otherwise the
        // volume timer if the volume seek bar is visible.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            if (mShowing) {
                mUiHandler.removeMessages(MSG_HIDE_CONTROLLER);
            } else if (mVolumeSeedBar.getVisibility() == View.VISIBLE) {
                mUiHandler.removeMessages(MSG_HIDE_VOLUME_PANEL);
            }
        } else if (event.getAction() == MotionEvent.ACTION_CANCEL
                || event.getAction() == MotionEvent.ACTION_UP) {
            // On lift or cancel, the same timer that ACTION_DOWN paused is restarted with a full 5
            // second delay.
            if (mShowing) {
                mUiHandler.sendEmptyMessageDelayed(MSG_HIDE_CONTROLLER, 5 * 1000);
            } else if (mVolumeSeedBar.getVisibility() == View.VISIBLE) {
                mUiHandler.sendEmptyMessageDelayed(MSG_HIDE_VOLUME_PANEL, 5 * 1000);
            }
        }
        // Still passes the event on, so the children and onTouchEvent receive it after the timers
        // have been adjusted.
        return super.dispatchTouchEvent(event);
    }

    private void initView(Context context) {

        // Inflates into this view, so the findViewById calls below look only inside this layout;
        // every field below depends on this line running first.
        inflate(context, R.layout.view_palyer_controller_layout, this);
        mBackBtn = (ImageButton) findViewById(R.id.ib_top_bar_back);
        mTitleTextView = (TextView) findViewById(R.id.tv_video_title);
        mShowFloatVideo = (ImageButton) findViewById(R.id.ib_show_float_video_btn);
        mFavoriteBtn = (ImageButton) findViewById(R.id.ib_favorite_btn);
        mMenuMoreBtn = (ImageButton) findViewById(R.id.ib_menu_more_btn);

        mPlayTimeTextView = (TextView) findViewById(R.id.tv_play_time);
        mDurationTextView = (TextView) findViewById(R.id.tv_play_duration);

        mPlayTimeSeekBar = (SeekBar) findViewById(R.id.sb_video_progress);

        mVolumeChangeBtn = (ImageButton) findViewById(R.id.ib_open_volume);
        mVolumeSeedBar = (VerticalSeekBar) findViewById(R.id.vs_volume_bar);

        mTopBar = (RelativeLayout) findViewById(R.id.rl_full_top_bar_container);
        mBottomBar = (RelativeLayout) findViewById(R.id.rl_full_bottom_bar);

        mFreeWatchTipsContainer = (LinearLayout) findViewById(R.id.ll_full_free_watch_tips_container);
        mFreeWatchTipsTextView = (TextView) findViewById(R.id.tv_full_free_watch_tips);
        mBuyNowBtn = (Button) findViewById(R.id.btn_full_buy_now);

        mPayWatchContainer = (RelativeLayout) findViewById(R.id.rl_full_pay_watch_container);
        mPayMoneyBtn = (Button) findViewById(R.id.btn_full_pay_money);

        ibLock = (ImageButton) findViewById(R.id.ib_lock);
        ImageButton payPanelBackBtn = (ImageButton) findViewById(R.id.ib_order_panel_back);

        mHdTextView = (TextView) findViewById(R.id.tv_hd_definition);

        m2KTextView = (TextView) findViewById(R.id.tv_2k_definition);

        mDefinitionContainer = (LinearLayout) findViewById(R.id.ll_definition_container);

        mPlayPauseBtn = (ImageButton) findViewById(R.id.ib_play_btn);
        mVolumeContainer = (LinearLayout) findViewById(R.id.ll_volume_container);

        // Floating dialog that shows brightness and seek feedback during slides; it is dismissed
        // by endGesture.
        mMediaInfoDialog = new ProgressToastDialog(context, R.style.style_toast_dialog);

        mAlphaInAnim = AnimationUtils.loadAnimation(context, R.anim.commom_alpha_in);
        mAlphaOutAnim = AnimationUtils.loadAnimation(context, R.anim.commom_alpha_out);

        mBackBtn.setOnClickListener(this);
        mShowFloatVideo.setOnClickListener(this);
        mFavoriteBtn.setOnClickListener(this);
        mMenuMoreBtn.setOnClickListener(this);
        mVolumeChangeBtn.setOnClickListener(this);
        mHdTextView.setOnClickListener(this);
        m2KTextView.setOnClickListener(this);
        mPlayPauseBtn.setOnClickListener(this);
        mPayMoneyBtn.setOnClickListener(this);
        mBuyNowBtn.setOnClickListener(this);
        ibLock.setOnClickListener(this);
        payPanelBackBtn.setOnClickListener(this);
        // Created here but only registered in onAttachedToWindow.
        mVolumeReceiver = new MyVolumeReceiver();
        //Gesture detection
        mGestureDetector = new GestureDetector(context, new ControllerGestureListener());
        //get AudioManager to control volume
        mAudioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        mMaxVolume = mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC); //get Max Volume
        mVolume = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC); //get Now Volume
        mVolumeSeedBar.setMax(mMaxVolume);
        mVolumeSeedBar.setProgress(mVolume);

        // Handler.Callback is this object, so messages arrive in handleMessage.
        mUiHandler = new Handler(Looper.getMainLooper(), this);

        // Bars start visible; initWithPlayerView schedules their first auto-hide.
        mShowing = true;

        // Raises this overlay above its siblings in the parent so that it is drawn on top and
        // receives touches first.
        this.bringToFront();
        initSeekView();

    }

    private void initSeekView() {

        mPlayTimeSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

                // Only user drags seek; updatePlayTime calls setProgress with fromUser false, so
                // programmatic updates never loop back into seekTo.
                if (fromUser) {
                    // Seeks only in Paused, Playing or Complete; in other states the drag still
                    // moves the time label but the player is not asked to seek.
                    if (mPlayerView != null
                            && (mPlayerView.getState() == GeneralPlayerView.PlayerViewState.Paused
                            || mPlayerView.getState() == GeneralPlayerView.PlayerViewState.Playing
                            || mPlayerView.getState() == GeneralPlayerView.PlayerViewState.Complete)) {
                        mPlayerView.seekTo(progress);
                    }

                    updatePlayTime(progress);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

                // The inherited mPlayTimeSeeking flag stays true from the first touch of the drag
                // until it is released.
                mPlayTimeSeeking = true;
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

                mPlayTimeSeeking = false;
            }
        });
        mVolumeSeedBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean b) {

                // Writes the stream volume with flags 0, so no system volume UI appears; the
                // receiver then sets the same progress back, which is ignored because it is not
                // from the user.
                if (b) {
                    mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, progress, 0);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

    }

    @Override
    protected void initWithPlayerView() {

        // Copies duration, position, definition buttons and the play icon from the player;
        // mPlayerView is used directly, so it must be set before this runs.
        updateDuration(mPlayerView.getDuration());
        updatePlayTime(mPlayerView.getCurPosition());
        updateDefinition();

        if (mPlayerView.getState() == GeneralPlayerView.PlayerViewState.Playing) {
            mPlayPauseBtn.setImageResource(R.drawable.icon_pause);
        } else {
            mPlayPauseBtn.setImageResource(R.drawable.icon_play);
        }
        // Only when the bars are already visible, this restarts their 5 second auto-hide now that
        // a player is attached.
        if (mShowing == true) {
            mShowing = true;
            delayHiddenController();
        }
    }

    @Override
    protected void showController(boolean animate) {
        // Cancels both pending hides first, so an older timer cannot hide the bars that are being
        // shown.
        mUiHandler.removeMessages(MSG_HIDE_CONTROLLER);
        mUiHandler.removeMessages(MSG_HIDE_VOLUME_PANEL);
        if (animate) {
            mTopBar.startAnimation(mAlphaInAnim);
            mBottomBar.startAnimation(mAlphaInAnim);
            mDefinitionContainer.startAnimation(mAlphaInAnim);
            // Fades the volume container in only if it was hidden, so a panel that is already
            // visible does not replay the fade.
            if (mVolumeContainer.getVisibility() != View.VISIBLE) {
                mVolumeContainer.startAnimation(mAlphaInAnim);
            }

        }
        mTopBar.setVisibility(View.VISIBLE);
        mBottomBar.setVisibility(View.VISIBLE);
        mDefinitionContainer.setVisibility(View.VISIBLE);
        if (mVolumeContainer.getVisibility() != View.VISIBLE) {
            mVolumeContainer.setVisibility(View.VISIBLE);
        }
        mShowing = true;
        mUiHandler.sendEmptyMessageDelayed(MSG_HIDE_CONTROLLER, 5 * 1000);
    }

    @Override
    protected void hideController(boolean animate) {
        // The volume-panel message is left alone here; hideVolumePanel below cancels it when the
        // panel is hidden.
        mUiHandler.removeMessages(MSG_HIDE_CONTROLLER);

        if (animate) {
            mTopBar.startAnimation(mAlphaOutAnim);
            mBottomBar.startAnimation(mAlphaOutAnim);
            mDefinitionContainer.startAnimation(mAlphaOutAnim);
            if (mVolumeContainer.getVisibility() == View.VISIBLE) {
                mVolumeContainer.startAnimation(mAlphaOutAnim);
            }
        }

        // INVISIBLE keeps the bars' layout space, so showing them again does not cause a relayout.
        mTopBar.setVisibility(View.INVISIBLE);
        mBottomBar.setVisibility(View.INVISIBLE);
        mDefinitionContainer.setVisibility(View.INVISIBLE);
        if (mVolumeContainer.getVisibility() == View.VISIBLE) {
            mVolumeContainer.setVisibility(View.INVISIBLE);
        }
        mShowing = false;
        // mShowing is already false at this point, so hideVolumePanel does not post its 2 second
        // controller hide.
        if (mVolumeSeedBar.getVisibility() == View.VISIBLE) {
            hideVolumePanel(true);
        }

    }

    private void delayHiddenController() {
        // Removing before sending keeps at most one controller-hide message in the queue.
        mUiHandler.removeMessages(MSG_HIDE_CONTROLLER);
        mUiHandler.sendEmptyMessageDelayed(MSG_HIDE_CONTROLLER, 5 * 1000);
    }

    private void showVolumePanel(boolean animate) {
        // Only cancels the volume timer; it does not post a new hide message.
        mUiHandler.removeMessages(MSG_HIDE_VOLUME_PANEL);
        if (animate) {
            if (mVolumeContainer.getVisibility() != View.VISIBLE) {
                mVolumeContainer.startAnimation(mAlphaInAnim);
            }

        }
        mVolumeContainer.setVisibility(View.VISIBLE);
    }

    private void hideVolumePanel(boolean animate) {
        mUiHandler.removeMessages(MSG_HIDE_VOLUME_PANEL);
        if (animate) {
            // Unlike showVolumePanel, this fades out without checking the current visibility.
            mVolumeContainer.startAnimation(mAlphaOutAnim);
        }

        mVolumeContainer.setVisibility(View.INVISIBLE);

        // the controller's hide timeout differs from the volume panel's,
        // so restart it with a shorter delay
        if (mShowing) {
            mUiHandler.sendEmptyMessageDelayed(MSG_HIDE_CONTROLLER, 2 * 1000);
        }

    }

    @Override
    public void setVideoTitle(String title) {

        mTitleTextView.setText(title);
    }

    @Override
    public void setNeedPayState(boolean isNeedPay, int freeTrialPeriod, float price) {

        // A trial applies only when payment is required and the price is positive; a price of 0
        // takes the else branch and hides both pay panels.
        if (isNeedPay && price > 0) {

            // freeTrialPeriod is in milliseconds and is divided as an integer: 300000 gives 5
            // minutes, and 90000 gives 1.
            mFreeWatchTipsTextView.setText(
                    getResources().getString(R.string.free_watch_time_minutes, freeTrialPeriod / 60000));
            // Float.toString formats the price, so 2.0f appears as "2.0" in the button text.
            mPayMoneyBtn.setText(getResources().getString(R.string.money_to_buy, Float.toString(price)));
            mFreeWatchTipsContainer.setVisibility(View.VISIBLE);
            mFreePreview = true;
        } else {
            mFreeWatchTipsContainer.setVisibility(View.GONE);
            mPayWatchContainer.setVisibility(View.GONE);
            mFreePreview = false;

        }
    }

    @Override
    public void showPayConfirmView() {

        // Hides the trial tips without giving up their space and shows the payment panel in their
        // place.
        mFreeWatchTipsContainer.setVisibility(View.INVISIBLE);
        mPayWatchContainer.setVisibility(View.VISIBLE);

    }

    @Override
    public void hidePayConfirmView() {

        mPayWatchContainer.setVisibility(View.GONE);
    }

    @Override
    protected void updatePlayTime(int curTime) {

        mPlayTimeSeekBar.setProgress(curTime);
        // curTime is in milliseconds and the label is built from whole seconds: 65400 ms becomes
        // 65 s before formatting.
        mPlayTimeTextView.setText(String.format("%s", StringUtil.makeTimeString(getContext(), curTime / 1000)));

    }

    @Override
    protected void updateBufferTime(int bufferTime) {
    }

    @Override
    public void updateDuration(int duration) {

        // Skips the work when the duration is unchanged; the seek bar's max is in milliseconds, so
        // progress values can go straight to seekTo.
        if (mPlayTimeSeekBar.getMax() != duration) {
            mPlayTimeSeekBar.setMax(duration);
            mDurationTextView.setText(String.format("%s", StringUtil.makeTimeString(getContext(), duration / 1000)));
        }

    }

    @Override
    protected void playerViewSateUpdate(GeneralPlayerView.PlayerViewState state) {

        if (GeneralPlayerView.PlayerViewState.Playing == state) {
            mPlayPauseBtn.setImageResource(R.drawable.icon_pause);
        } else {
            mPlayPauseBtn.setImageResource(R.drawable.icon_play);
            // Any state other than Playing brings the bars back, so the play button is reachable
            // while playback is stopped.
            if (!mShowing) {
                showController(true);
            }

            // On Complete, the bar and label are moved to the max, so they show the full duration.
            if (GeneralPlayerView.PlayerViewState.Complete == state) {
                updatePlayTime(mPlayTimeSeekBar.getMax());
            }
        }

        // On Prepared, updateDefinition runs again so the buttons match the definitions the player
        // reports at that point.
        switch (state) {
            case Prepared:
                updateDefinition();
                break;
            default:
                break;
        }
    }

    @Override
    public void setFavoriteState(boolean isFavorite) {
        if (isFavorite) {
            mFavoriteBtn.setSelected(true);
            mFavoriteBtn.setImageResource(R.drawable.icon_favorited);
        } else {
            mFavoriteBtn.setSelected(false);
            mFavoriteBtn.setImageResource(R.drawable.icon_heart);
        }
    }

    protected void updateDefinition() {

        // Level 5 sets has2K, level 4 sets hasHD and level 3 sets has720P. If the URL suffix is
        // empty or contains "html", both buttons are hidden and nothing else changes.
        if (mPlayerView != null && mPlayerView.getVideoInfo() != null) {
            String videoURL = mPlayerView.getVideoInfo().getVideoURL();
            String suffix = "";
            if (StringUtil.isEmpty(videoURL)) {
                suffix = "";
            } else {
                suffix = PlayUrlAnalyser.getSuffix(videoURL);
            }
            // An empty or missing URL gives an empty suffix, so it also hides the buttons.
            if (StringUtil.isEmpty(suffix) || suffix.contains("html")) {
                m2KTextView.setVisibility(View.INVISIBLE);
                mHdTextView.setVisibility(View.INVISIBLE);
                return;
            }

            // With no playing definition or an empty list, it returns without changing visibility,
            // so the buttons keep their earlier state.
            Definition playingDf = mPlayerView.getPlayingDefinition();
            if (playingDf == null) {
                return;
            }
            List<Definition> definitions = mPlayerView.getDefinitions();

            if (definitions == null || definitions.size() < 1) {
                return;
            }

            boolean has720P = false;
            boolean hasHD = false;
            boolean has2K = false;

            // Levels other than 3, 4 and 5 are ignored. Duplicate levels only set the same flag
            // again.
            for (Definition df : definitions) {
                if (df.getLevel() == 5) {
                    has2K = true;
                } else if (df.getLevel() == 4) {
                    hasHD = true;
                } else if (df.getLevel() == 3) {
                    has720P = true;
                }
            }

            // The 2K button gets the angled shape when level 4 also exists, and a round shape
            // otherwise; the focus variant is used when level 5 is playing. For example, with
            // levels {5,4} and 4 playing, 2K gets the normal angled background and HD gets the
            // round focus background.
            if (has2K) {
                m2KTextView.setVisibility(View.VISIBLE);
                m2KTextView.setEnabled(true);
                if (hasHD) {
                    if (playingDf.getLevel() == 5) {
                        m2KTextView.setBackgroundResource(R.drawable.bg_2k_focus_top_right_angle);
                    } else {
                        m2KTextView.setBackgroundResource(R.drawable.bg_2k_normal_top_right_angle);
                    }
                } else {
                    if (playingDf.getLevel() == 5) {
                        m2KTextView.setBackgroundResource(R.drawable.bg_focus_round);
                    } else {
                        m2KTextView.setBackgroundResource(R.drawable.bg_normal_round);
                    }
                }
            }
            // The same rule for the HD button: an angled shape when level 3 also exists, a round
            // shape otherwise, and focus when level 4 is playing.
            if (hasHD) {
                mHdTextView.setVisibility(View.VISIBLE);
                mHdTextView.setEnabled(true);
                if (has720P) {
                    if (playingDf.getLevel() == 4) {
                        mHdTextView.setBackgroundResource(R.drawable.bg_1080_focus_bottom_right_angle);
                    } else {
                        mHdTextView.setBackgroundResource(R.drawable.bg_1080_normal_bottom_right_angle);
                    }
                } else {
                    if (playingDf.getLevel() == 4) {
                        mHdTextView.setBackgroundResource(R.drawable.bg_focus_round);
                    } else {
                        mHdTextView.setBackgroundResource(R.drawable.bg_normal_round);
                    }
                }
            }

            // When level 3 exists, the HD button is made visible. If there is no level 5, the 2K
            // button's background is chosen by whether level 3 is playing, with the angled shape
            // when level 4 exists.
            if (has720P) {
                mHdTextView.setVisibility(View.VISIBLE);
                mHdTextView.setEnabled(true);
                if (!has2K && hasHD) {
                    if (playingDf.getLevel() == 3) {
                        m2KTextView.setBackgroundResource(R.drawable.bg_2k_focus_top_right_angle);
                    } else {
                        m2KTextView.setBackgroundResource(R.drawable.bg_2k_normal_top_right_angle);
                    }
                } else if (!has2K) {
                    if (playingDf.getLevel() == 3) {
                        m2KTextView.setBackgroundResource(R.drawable.bg_focus_round);
                    } else {
                        m2KTextView.setBackgroundResource(R.drawable.bg_normal_round);
                    }
                }
            }

        }
    }

    @Override
    public void onClick(View v) {
        // Dispatches on view id. Both back buttons share back(), and unknown ids fall through to
        // the default case.
        switch (v.getId()) {
            case R.id.ib_top_bar_back:
            case R.id.ib_order_panel_back:
                back();
                break;
            case R.id.ib_show_float_video_btn:
                showFloatWindow();
                break;
            case R.id.ib_favorite_btn:
                favorite();
                break;
            case R.id.ib_menu_more_btn:
                showMenuMore();
                break;

            case R.id.ib_play_btn:
                // Acts on the player's state: Playing pauses, Paused resumes, Complete seeks to 0,
                // Error restarts, and Idle asks the callback to start. Only the pause and resume
                // branches swap the icon here.
                if (GeneralPlayerView.PlayerViewState.Playing == mPlayerView.getState()) {
                    mPlayerView.playerViewPause(true);
                    mPlayPauseBtn.setImageResource(R.drawable.icon_play);
                } else if (GeneralPlayerView.PlayerViewState.Paused == mPlayerView.getState()) {
                    mPlayerView.playerViewResume(true);
                    mPlayPauseBtn.setImageResource(R.drawable.icon_pause);
                } else if (GeneralPlayerView.PlayerViewState.Complete == mPlayerView.getState()) {
                    mPlayerView.seekTo(0);
                } else if (GeneralPlayerView.PlayerViewState.Error == mPlayerView.getState()) {
                    mPlayerView.playerViewStart(true);
                } else if (GeneralPlayerView.PlayerViewState.Idle == mPlayerView.getState()) {
                    if (getCallback() != null) {
                        getCallback().controllerUserPlayActionOccur(true);
                    }
                }
                break;
            case R.id.ib_lock:
                // Flips the lock, shows the matching icon and reports the new state through the
                // callback.
                isLocked = !isLocked;
                if (isLocked) {
                    ibLock.setImageResource(R.drawable.icon_lock);
                } else {
                    ibLock.setImageResource(R.drawable.icon_unlock);
                }
                if (mCallback != null) {
                    mCallback.get().OnLock(isLocked);
                }
                break;
            case R.id.tv_hd_definition: {
                // The HD button toggles: if level 4 is playing it switches to level 3, otherwise
                // to level 4. The buttons are refreshed only when switchDefinition returns true.
                CloudVideoInfo videoInfo = mPlayerView.getVideoInfo();
                if (videoInfo != null) {
                    Definition df = null;
                    Definition playingDf = mPlayerView.getPlayingDefinition();
                    if (playingDf != null && playingDf.getLevel() == 4) {
                        df = videoInfo.getDefinitionByLevel(3);
                    } else {
                        df = videoInfo.getDefinitionByLevel(4);
                    }
                    if (df != null) {
                        if (mPlayerView.switchDefinition(df)) {
                            updateDefinition();
                        }

                    }

                }

                break;
            }
            case R.id.tv_2k_definition: {
                CloudVideoInfo videoInfo = mPlayerView.getVideoInfo();
                if (videoInfo != null) {
                    Definition df = null;
                    Definition playingDf = mPlayerView.getPlayingDefinition();
                    // The 2K button toggles the same way: if level 5 is playing it drops to level
                    // 3, otherwise it switches to level 5. For example, with 3 playing, a tap
                    // requests level 5.
                    if (playingDf != null && playingDf.getLevel() == 5) {
                        df = videoInfo.getDefinitionByLevel(3);
                    } else {
                        df = videoInfo.getDefinitionByLevel(5);
                    }
                    if (df != null) {
                        if (mPlayerView.switchDefinition(df)) {
                            updateDefinition();
                        }
                    }
                }
                break;
            }
            case R.id.btn_full_buy_now:
                if (getCallback() != null) {
                    getCallback().controllerBuyNow();
                }
                break;
            case R.id.btn_full_pay_money:
                if (getCallback() != null) {
                    getCallback().controllerPayNow();
                }
                break;

            default:
                break;
        }
    }

    private void back() {

        if (mCallback != null && mCallback.get() != null) {
            mCallback.get().controllerBack();
        }
    }

    private void showFloatWindow() {

        // Shows a long toast when the permission check returns false. The free-preview check below
        // then decides whether the callback is asked to open the window.
        Boolean isSuspensionWindow = DeviceMessageReader.getAppOps(getContext());
        if (!isSuspensionWindow) {
            Toast.makeText(getContext(), "需要开启手机悬浮框权限：应用管理->视频助手->权限管理（打开）", Toast.LENGTH_LONG).show();
        }
        // A free preview blocks the float window with a short toast instead of calling the
        // callback.
        if (mFreePreview) {
            Toast.makeText(getContext(), getContext().getString(R.string.free_watch_time_invalid_function),
                    Toast.LENGTH_SHORT).show();
        } else {
            if (mCallback != null && mCallback.get() != null) {
                mCallback.get().controllerShowFloatPlayWindow();
            }
        }
    }

    private void favorite() {

        // Asks for the opposite of the button's selected state, which setFavoriteState keeps in
        // step with the favorite state.
        if (mFavoriteBtn.isSelected()) {
            getCallback().controllerFavorite(false);
        } else {
            getCallback().controllerFavorite(true);
        }
    }

    private void showMenuMore() {

        if (mCallback != null && mCallback.get() != null) {
            mCallback.get().controllerShowProgramWindow();
        }
    }

    private void updateInfoDialogContent(int contextType, int iconResID, boolean showPlayTime, int duration,
            int maxDuration) {

        // Only a dialog that is showing with context flag 1 takes the fast path, which just
        // updates progress. Any other flag sets the text mode, icon and flag again, then shows the
        // dialog if it is hidden.
        if (mMediaInfoDialog.isShowing() && mMediaInfoDialog.getContextFlag() == 1) {
            mMediaInfoDialog.updateProgress(duration, maxDuration);
        } else {
            mMediaInfoDialog.enableProgressText(showPlayTime);
            mMediaInfoDialog.getIconImageView().setImageResource(iconResID);
            mMediaInfoDialog.setContextFlag(contextType);
            mMediaInfoDialog.updateProgress(duration, maxDuration);

            if (!mMediaInfoDialog.isShowing()) {
                mMediaInfoDialog.show();
            }
        }
    }

    @Override
    public boolean onTouchEvent(@NonNull MotionEvent event) {

        boolean superRes = false;
        // The pinch check runs on every event, before the detector, so pointer up and down events
        // are seen even when the detector consumes them.
        pinchGesture(event);
        // Because onDown returns true, ACTION_DOWN is always reported as handled, which keeps the
        // rest of the gesture coming to this view.
        boolean superRet = mGestureDetector.onTouchEvent(event);

        if (superRet) {
            return true;
        } else {
            // endGesture runs only on an ACTION_UP that the detector reports as unhandled.
            switch (event.getAction() & MotionEvent.ACTION_MASK) {
                case MotionEvent.ACTION_UP:
                    endGesture();
                    break;
                default:
                    break;
            }
            superRes = super.onTouchEvent(event);
        }

        return superRes;
    }

    /**
     * 捏合动作，缩放状态更新
     *
     * @param event：接收到的原始动作事件对象
     */
    private void pinchGesture(MotionEvent event) {
        int nCnt = event.getPointerCount();
        int xlen;
        int ylen;
        double nLenEnd;
        // Acts only when exactly two pointers are counted; with a third finger the pinch is not
        // measured.
        if ((event.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_POINTER_DOWN) {
            if (2 == nCnt) {
                xlen = Math.abs((int) event.getX(0) - (int) event.getX(1)); //X轴间的绝对距离
                ylen = Math.abs((int) event.getY(0) - (int) event.getY(1));//Y轴间的绝对距离
                // The distance between the two fingers when the second goes down is stored in the
                // inherited nLenStart.
                nLenStart = Math.sqrt((double) xlen * xlen + (double) ylen * ylen); //勾股定理  x*x+y*y=w*w
                isMultiFinger = true;
            }
        } else if ((event.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_POINTER_UP) {
            if (2 == nCnt) {
                xlen = Math.abs((int) event.getX(0) - (int) event.getX(1)); //X轴间的绝对距离
                ylen = Math.abs((int) event.getY(0) - (int) event.getY(1));//Y轴间的绝对距离
                nLenEnd = Math.sqrt((double) xlen * xlen + (double) ylen * ylen); //勾股定理  x*x+y*y=w*w
                VideoPlayerController.PinchState ePinchState = VideoPlayerController.PinchState.PinchStateFree;
                // A distance that grows means magnify: 200 px to 350 px gives PinchStateMagnify,
                // while 200 to 150, or an unchanged distance, gives PinchStateScale.
                if (nLenEnd > nLenStart) {
                    DebugLog.i(TAG, "放大");
                    ePinchState = VideoPlayerController.PinchState.PinchStateMagnify;
                } else {
                    DebugLog.i(TAG, "缩小");
                    ePinchState = VideoPlayerController.PinchState.PinchStateScale;
                }
                if (null != mCallback) {
                    mCallback.get().OnPinch(ePinchState);
                }
                // Still set on finger up, so scrolls from the remaining finger stay ignored until
                // the next onDown.
                isMultiFinger = true;
            }
        }
    }

    private void endGesture() {

        // Clears per-gesture state: mNumber 0 forces the next gesture to be classified again, and
        // -1 makes the next slide read the volume and brightness afresh.
        mNumber = 0;
        mFlag = SLIDE_LEFT_VERTICAL;
        mVolume = -1;
        mBrightness = -1f;

        // Closes the slide feedback dialog when the finger is lifted.
        if (mMediaInfoDialog.isShowing()) {
            mMediaInfoDialog.dismiss();
        }

        // The volume panel is hidden only when the bars are hidden; while the bars show, the panel
        // stays with them.
        if (!mShowing) {
            if (mVolumeContainer.getVisibility() == View.VISIBLE) {
                hideVolumePanel(true);
            }
        }
    }

    @Override
    public boolean handleMessage(Message msg) {

        switch (msg.what) {
            case MSG_HIDE_CONTROLLER:
                // Outside Playing, the message is dropped and the bars stay until a tap or a later
                // timer hides them.
                if (mPlayerView != null && GeneralPlayerView.PlayerViewState.Playing == mPlayerView.getState()) {
                    hideController(true);
                }
                break;
            case MSG_HIDE_VOLUME_PANEL:

                hideVolumePanel(true);

                break;
            default:
                break;
        }

        // Returns true for every message, marking it handled.
        return true;
    }

    // 滑动改变声音大小
    private void onVolumeSlide(float percent) {

        if (mVolumeContainer.getVisibility() != View.VISIBLE) {
            showVolumePanel(true);
        }
        // The baseline is read once per gesture and then kept, so percent, which is measured from
        // the gesture's start, is added to a fixed volume.
        if (mVolume == -1) {
            mVolume = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
            if (mVolume == -1) {
                mVolume = 0;
            }

        }

        // For example, with max 15, baseline 7 and percent 0.4, the index is 6 + 7 = 13; percent
        // 0.8 gives 19, clamped to 15; percent -0.8 gives -5, clamped to 0.
        int index = (int) (mMaxVolume * percent) + mVolume;
        if (index > mMaxVolume) {
            index = mMaxVolume;
        } else if (index < 0) {
            index = 0;
        }

        // 变更声音
        mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, index, 0);

    }

    private void onBrightnessSlide(float percent) {

        Activity activity = (Activity) getContext();
        // The context is cast to Activity, so this slide needs an Activity context. A negative
        // window brightness means no override is set, and it is raised to 0.01 as the baseline.
        if (mBrightness < 0) {
            mBrightness = activity.getWindow().getAttributes().screenBrightness;
            if (mBrightness < 0.01f) {
                mBrightness = 0.01f;
            }

        }
        WindowManager.LayoutParams lpa = activity.getWindow().getAttributes();
        // Brightness is set relative to the value at the start of the gesture and kept in [0.01,
        // 1]; for example, 0.5 plus 0.3 gives 0.8, and 0.5 plus 0.7 is clamped to 1.0.
        lpa.screenBrightness = mBrightness + percent;
        if (lpa.screenBrightness > 1.0f) {
            lpa.screenBrightness = 1.0f;
        } else if (lpa.screenBrightness < 0.01f) {
            lpa.screenBrightness = 0.01f;
        }
        activity.getWindow().setAttributes(lpa);
        // Shows brightness as a 0 to 100 value, so 0.8 appears as 80 of 100.
        updateInfoDialogContent(SLIDE_RIGHT_VERTICAL, R.drawable.icon_brightness, false, (int) (lpa.screenBrightness * 100), 100);
    }

    private void onVideoProgressSlide(float percent) {

        if (canSeek()) {
            int max = mPlayTimeSeekBar.getMax();
            int currProgress = mPlayTimeSeekBar.getProgress();
            // percent here is onScroll's distanceX and is cast to int before negating, so 3.7
            // becomes 3 and the offset is -1800 ms. A leftward move (positive distanceX) rewinds,
            // while -2.4 gives +1200 ms.
            int offset = -(int) percent * 600;
            int willToProgress;
            willToProgress = currProgress + offset;

            if (willToProgress >= max) {
                willToProgress = max;
            } else if (willToProgress <= 0) {
                willToProgress = 0;
            }

            // A negative distanceX means the finger moved right, so the forward icon is shown. The
            // dialog shows the position from before this step.
            if (percent < 0) {
                updateInfoDialogContent(SLIDE_BOTTOM_HORIZONTAL, R.drawable.icon_speed_forward, true, currProgress, mPlayerView.getDuration());
            } else {
                updateInfoDialogContent(SLIDE_BOTTOM_HORIZONTAL, R.drawable.icon_speed_backward, true, currProgress,
                        mPlayerView.getDuration());
            }
            // Seeks only when the clamped target differs, so a step of less than 1 px, or a move
            // past either end, causes no seek.
            if (willToProgress != mPlayTimeSeekBar.getProgress()) {
                updatePlayTime(willToProgress);
                mPlayerView.seekTo(willToProgress);
            }
        }
    }

    private class MyVolumeReceiver extends BroadcastReceiver {

        public static final String VOLUME_CHANGE_ACTION = "android.media.VOLUME_CHANGED_ACTION";

        @Override
        public void onReceive(Context context, Intent intent) {

            // Mirrors the current music-stream volume into the seek bar; because fromUser is
            // false, the bar's listener does not write it back.
            if ("android.media.VOLUME_CHANGED_ACTION".equals(intent.getAction())) {
                int currVolume = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC); // 系统当前音量
                mVolumeSeedBar.setProgress(currVolume);
            }
        }
    }

    class ControllerGestureListener extends GestureDetector.SimpleOnGestureListener {

        /**
         * Scale for vertical slides in pixels: the volume bar height plus 120, measured on the
         * first scroll because a view's height is 0 before layout. It is cached for the life of
         * this listener.
         */
        private int mSlidHeight = -1;

        @Override
        public boolean onDown(MotionEvent e) {

            //          as long as the finger down ,prepare the state of unFinish pinching gesture
            isMultiFinger = false;
            // Clears the pinch flag at the start of each gesture and returns true so the detector
            // keeps tracking.
            return true;
        }

        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {

            // A confirmed single tap toggles the bars; a double tap does not reach this method.
            if (mShowing) {
                hideController(true);
            } else {
                showController(true);
            }
            return true;
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {

            // ignore scrolling while a pinch gesture is in progress
            if (!isMultiFinger) {
                // right 3/10 of the view: brightness; left 3/10: volume; horizontal slide: seek
                float sX = e1.getX();
                float sY = e1.getY();
                float mOperationY = e2.getY();

                int screenWidth = LandscapeVideoPlayerController.this.getWidth();
                if (mSlidHeight == -1) {
                    // After the first measurement, later scrolls reuse the cached height.
                    mSlidHeight = mVolumeSeedBar.getHeight() + 120;
                }
                // Vertical slides use the distance from the gesture's start point (sY - current
                // Y), so moving up gives a positive percent.
                if (mNumber != 0) {
                    if (mFlag == SLIDE_RIGHT_VERTICAL) {
                        onBrightnessSlide((float) (sY - mOperationY) / mSlidHeight);
                    } else if (mFlag == SLIDE_LEFT_VERTICAL) {
                        onVolumeSlide((float) (sY - mOperationY) / mSlidHeight);
                    } else if (mFlag == SLIDE_BOTTOM_HORIZONTAL) {
                        // The seek slide receives the per-event distanceX, not a fraction of the
                        // slide height.
                        onVideoProgressSlide(distanceX);
                    }
                } else {
                    // With a width of 1920, the right zone starts past 1344 px and the left zone
                    // ends below 576 px. A scroll counts as vertical when |dy| > 0.7|dx|.
                    if (sX > screenWidth * (5.0 - 1.5) / 5.0 && Math.abs(distanceY) > 0.7 * Math.abs(distanceX)) {
                        mFlag = SLIDE_RIGHT_VERTICAL;
                    } else if (sX < screenWidth * 1.5 / 5.0 && Math.abs(distanceY) > 0.7 * Math.abs(distanceX)) {
                        mFlag = SLIDE_LEFT_VERTICAL;
                    } else {
                        // Horizontal needs 0.7|dx| > |dy|. If no rule matches, mFlag keeps its
                        // previous value, which after endGesture is SLIDE_LEFT_VERTICAL.
                        if (0.7 * Math.abs(distanceX) > Math.abs(distanceY)) {
                            mFlag = SLIDE_BOTTOM_HORIZONTAL;
                        }
                    }
                }
                mNumber++;
            }
            // Returns false, so scrolling never marks the event handled, and ACTION_UP can still
            // reach endGesture.
            return false;
        }

    }

    public void unLock() {

        // Resets the lock icon and flag without calling OnLock on the callback.
        ibLock.setImageResource(R.drawable.icon_unlock);
        isLocked = false;
    }

}
