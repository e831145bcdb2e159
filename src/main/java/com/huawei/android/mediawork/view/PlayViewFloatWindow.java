/*
 * Shows video in a single floating overlay window that the user can drag, resize and close.
 * `getInstance` creates one shared instance that inflates the layout and builds the window
 * parameters once. Each `show` overload attaches the view through `WindowManager`, resets its size
 * and position, and starts `GeneralPlayerView`; attaching also registers a screen on/off receiver,
 * and `hide` removes both. A touch that starts in the bottom-right zone resizes the window, and
 * any other touch drags it; after a touch ends, the control bar hides itself 2 seconds later
 * through the UI handler. `stopPlay` saves the position and player state, and `startPlay` and the
 * play button use them to resume.
 */
package com.huawei.android.mediawork.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.huawei.android.mediawork.R;
import com.huawei.android.mediawork.listner.OnNetWorkStateChangeListner;
import com.huawei.android.mediawork.player.CloudVideoInfo;
import com.huawei.android.mediawork.view.playerview.GeneralPlayerView;
import com.huawei.mediawork.data.LiveProgramInfo;
import com.huawei.mediawork.tracelog.DebugLog;
import com.huawei.videolibrary.platformCommon.mediawork.data.ChannelInfo;
import com.huawei.videolibrary.util.DensityUtil;

public class PlayViewFloatWindow implements OnNetWorkStateChangeListner
{
    private static final String TAG = "PlayViewFloatWindow";
    
    /**
     * Message code posted 2000 ms after a touch ends while the control bar is visible; the handler
     * then hides the bar if it is still visible.
     */
    private static final int MSG_UI_HIDE_CONTINER = 0x111;
    
    /**
     * Side of the square hot zone, in pixels, measured from the window's bottom-right corner; a
     * press inside it resizes the window instead of moving it.
     */
    private static final int SCALE_SIZE = 100;// 右下角100个像素算缩放区域范围
    
    private ChannelInfo mChannelInfo;
    
    private LiveProgramInfo mLiveProgramInfo;
    
    private WindowManager mWindowManager;
    
    private LayoutParams mLayoutParams;
    
    private GeneralPlayerView mPlayerView;
    
    private Context mContext;
    
    private ImageView mClosePlay;// 关闭直播
    
    private ImageView mPlayState;// 播放状态
    
    private ImageView mFullPlay;// 全屏播放
    
    private LinearLayout mContiner;
    
    private View mContentView;
    
    private CloudVideoInfo mCloudVideoInfo;
    
    /**
     * Last raw touch x on screen. During a resize only the move branch advances it, so each move
     * event scales by the distance since the previous event.
     */
    private float x = 0;
    
    /**
     * Last raw touch y, with the status bar height subtracted so it lines up with the window's y
     * position.
     */
    private float y = 0;
    
    /**
     * Touch offset inside the view at ACTION_DOWN. Subtracting it from the raw position keeps the
     * grabbed point under the finger while dragging; it is reset to 0 on ACTION_UP.
     */
    private float mTouchX = 0;
    
    private float mTouchY = 0;
    
    /** 悬浮窗口宽 **/
    private int mWindowWidth;
    
    /** 悬浮窗口的高 **/
    private int mWindowHeight;
    
    /** 悬浮窗口位置：左上角的x值 **/
    private int mWindowPositionX = 0;
    
    /** 悬浮窗口位置：左上角的y值 **/
    private int mWindowPositionY = 0;
    
    /** 手指移动时在屏幕上的X坐标 **/
    private int mMoveX;
    
    /** 状态栏距离顶端的高度 **/
    private int mStatusBarHeight;
    
    /**
     * Playback position used to resume. startPlayer stores the requested value, stopPlay saves the
     * player's current one, and hide and a replay after completion reset it to 0.
     */
    private int currentPosition = 0;
    
    private PlayViewFloatWindowListener mListener;
    
    /** 是否允许点击播放控制 **/
    private boolean mIsControllPlayState = false;
    
    /** 判断是否往右下角方向移动来缩小窗口 **/
    private boolean mIsChangeSize = false;
    
    /**
     * Chooses which activity the full-screen button opens; it is compared with PLAY_TYPE.VOD and
     * PLAY_TYPE.LIVE.
     */
    private int mPlayType;
    
    /** 右下角缩放区域范围 **/
    private Rect mScaleRect = new Rect();
    
    /**
     * Created in the constructor without an explicit Looper, so it runs on the thread that first
     * called getInstance. It handles only MSG_UI_HIDE_CONTINER.
     */
    private Handler mUiHandler;
    
    /**
     * Extras set by setBundle and forwarded to the full-screen activity. startActivity adds the
     * position and content to them, and for live play it creates them when none were set.
     */
    private Bundle mBundle;
    
    /**
     * The one shared instance; it keeps the Context from the call that created it.
     */
    private static PlayViewFloatWindow mSmallPlayViewWindow;
    
    /**
     * True from a show or palyChannel call until hide or a full-screen launch. The screen receiver
     * hides or restores the view only while it is true.
     */
    private boolean isShow;
    
    /**
     * Player state captured by stopPlay. startPlay and the play button use it to choose between
     * resuming and staying paused, and the play button clears it once it resumes.
     */
    private GeneralPlayerView.PlayerViewState mScreenOfPlayState;
    
    /**
     * Creation happens under a class lock, so concurrent first callers share one instance; once it
     * exists, the context argument is ignored.
     */
    public static PlayViewFloatWindow getInstance(Context context)
    {
        synchronized (PlayViewFloatWindow.class)
        {
            if (mSmallPlayViewWindow == null)
            {
                mSmallPlayViewWindow = new PlayViewFloatWindow(context);
            }
        }
        return mSmallPlayViewWindow;
    }
    
    private PlayViewFloatWindow(Context context)
    {
        mContext = context;
        mUiHandler = new Handler(new Handler.Callback()
        {
            @Override
            public boolean handleMessage(Message msg)
            {
                switch (msg.what)
                {
                    case MSG_UI_HIDE_CONTINER:
                        // showOrHideContiner toggles rather than sets, so this check keeps the
                        // delayed hide from showing a bar that is already hidden.
                        if (mContiner.getVisibility() == View.VISIBLE)
                        {
                            showOrHideContiner();
                        }
                        break;
                    default:
                        break;
                }
                // Returning false lets Handler fall through to its own handleMessage, which does
                // nothing in the base class.
                return false;
            }
        });
        
        initView();
    }
    
    public void setPlayType(int type)
    {
        mPlayType = type;
    }
    
    public LayoutParams getmLayoutParams()
    {
        return mLayoutParams;
    }
    
    /**
     * Inflates the layout, finds the player and controls, builds the overlay window parameters and
     * then wires the listeners. addViewToWindow calls it again only when mContentView is null.
     */
    protected void initView()
    {
        LayoutInflater inflater = LayoutInflater.from(mContext);
        mWindowManager = (WindowManager)mContext.getSystemService(Context.WINDOW_SERVICE);
        mContentView = inflater.inflate(R.layout.small_playerview_window, null);
        mPlayerView = (GeneralPlayerView)mContentView.findViewById(R.id.stvpv_container);
        
        mFullPlay = (ImageView)mContentView.findViewById(R.id.fullPlay);
        mClosePlay = (ImageView)mContentView.findViewById(R.id.closePlay);
        mContiner = (LinearLayout)mContentView.findViewById(R.id.continer);
        mPlayState = (ImageView)mContentView.findViewById(R.id.playState);
        // The play/pause button starts hidden; showOrHideContiner reveals it only in modes where
        // playback can be controlled.
        mPlayState.setVisibility(View.GONE);
        mLayoutParams = new LayoutParams();
        // TYPE_SYSTEM_ERROR places the window above ordinary application windows.
        // FLAG_NOT_FOCUSABLE leaves key input to the window beneath.
        mLayoutParams.type = LayoutParams.TYPE_SYSTEM_ERROR;
        mLayoutParams.format = PixelFormat.RGBX_8888;
        mLayoutParams.flags = LayoutParams.FLAG_NOT_FOCUSABLE;
        // initWindow must run before setScaleRectRange, because the hot zone is derived from the
        // width and height it sets.
        initWindow();
        
        // 设置缩放区域边界大小
        setScaleRectRange();
        
        setVideoListener();
        setOnClickListener();
        setOnTouchListener();
    }
    
    /**
     * Resets the window to 275x157 dp at (72, 342) dp from the top-left. For example, at density
     * 2.0 that is 550x314 px placed at (144, 684).
     */
    private void initWindow()
    {
        mWindowWidth = DensityUtil.dp2px(mContext, 275);
        mWindowHeight = DensityUtil.dp2px(mContext, 157);
        int positionX = DensityUtil.dp2px(mContext, 72);
        int positionY = DensityUtil.dp2px(mContext, 342);
        mWindowPositionX = positionX;
        mWindowPositionY = positionY;
        mLayoutParams.gravity = Gravity.LEFT | Gravity.TOP;
        mLayoutParams.width = mWindowWidth;
        mLayoutParams.height = mWindowHeight;
        mLayoutParams.x = mWindowPositionX;
        mLayoutParams.y = mWindowPositionY;
    }
    
    private void setOnTouchListener()
    {
        mContentView.setOnTouchListener(new OnTouchListener()
        {
            @Override
            public boolean onTouch(View v, MotionEvent event)
            {
                // The status bar height is re-read on every event from the top of the visible
                // display frame.
                Rect frame = new Rect();
                mContentView.getWindowVisibleDisplayFrame(frame);
                mStatusBarHeight = frame.top;
                
                // While resizing, x is left alone here because the move branch updates it after
                // applying each delta.
                if (!mIsChangeSize)
                {
                    x = event.getRawX();
                    y = event.getRawY() - mStatusBarHeight;
                }
                switch (event.getAction())
                {
                    // 手指落下屏幕不松开
                    case MotionEvent.ACTION_DOWN:
                        // A press shows the control bar if it is hidden, unless a resize is
                        // already in progress.
                        if (mContiner.getVisibility() == View.GONE && !mIsChangeSize)
                        {
                            showOrHideContiner();
                        }
                        /* 手指落下屏幕的X，Y坐标 */
                        mTouchX = event.getX();
                        // getX and getY are relative to the view, the same space as mScaleRect, so
                        // no conversion is needed for the hit test below.
                        mTouchY = event.getY();
                        
                        // For example, in a 550x314 px window the zone covers x 450..550 and y
                        // 214..314, so a press at (500, 300) enters resize mode.
                        if (mScaleRect.contains((int)mTouchX, (int)mTouchY))
                        {
                            mIsChangeSize = true;
                        }
                        mPlayerView.setBackgroundResource(0);
                        break;
                    // 手指离开屏幕
                    case MotionEvent.ACTION_UP:
                        // After a resize, the hot zone is rebuilt from the new width and height.
                        if (mIsChangeSize)
                        {
                            setScaleRectRange();
                        }
                        
                        mTouchX = mTouchY = 0;
                        // Each release restarts the 2-second auto-hide timer. Removing pending
                        // messages first leaves only one hide queued.
                        if (mContiner.getVisibility() == View.VISIBLE)
                        {
                            mUiHandler.removeMessages(MSG_UI_HIDE_CONTINER);
                            mUiHandler.sendEmptyMessageDelayed(MSG_UI_HIDE_CONTINER, 2000);
                        }
                        mIsChangeSize = false;
                        break;
                    // 手指在屏幕上滑动
                    case MotionEvent.ACTION_MOVE:
                        // Only horizontal movement drives the resize; scaleView derives the height
                        // from the width.
                        mMoveX = (int)event.getRawX();
                        // 判断是否属于缩放状态
                        if (mIsChangeSize)
                        {
                            if (mContentView.getVisibility() == View.VISIBLE
                                    || mPlayState.getVisibility() == View.VISIBLE)
                            {
                                mContiner.setVisibility(View.GONE);
                                mPlayState.setVisibility(View.GONE);
                            }
                            // 缩放效果
                            scaleView((int)(mMoveX - x));
                            // For example, with x at 400 and the finger at 430, the window grows
                            // by 30 px and x becomes 430 for the next event.
                            x = mMoveX;
                        }
                        else
                        {
                            // 更新浮动窗口位置
                            updateViewPosition();
                        }
                        break;
                    default:
                        break;
                }
                return true;
            }
        });
    }
    
    /**
     * 更新悬浮窗口的位置
     */
    private void updateViewPosition()
    {
        // 更新浮动窗口位置参数
        int toX = (int)(x - mTouchX);
        int toY = (int)(y - mTouchY);
        mLayoutParams.x = toX;
        mLayoutParams.y = toY;
        
        // 更新悬浮窗口控件位置
        mWindowManager.updateViewLayout(mContentView, mLayoutParams);
        setScaleRectRange();
    }
    
    /**
     * 设置缩放区域的大小范围
     */
    private void setScaleRectRange()
    {
        // The zone is in view-local coordinates, tied to the current size rather than the screen
        // position. If a side is shorter than SCALE_SIZE, the zone starts at a negative offset and
        // covers that whole side.
        mScaleRect.top = mWindowHeight - SCALE_SIZE;
        mScaleRect.bottom = mWindowHeight;
        mScaleRect.left = mWindowWidth - SCALE_SIZE;
        mScaleRect.right = mWindowWidth;
    }
    
    /**
     * 缩放效果
     * 
     * @param moveDistanceX
     */
    private void scaleView(int moveDistanceX)
    {
        // Positive deltas grow the width up to the screen's right edge; negative deltas shrink it
        // to no less than the minimum.
        int screenWidth = mWindowManager.getDefaultDisplay().getWidth();
        // Minimum width is 275 dp converted to pixels, minus 150 px; at density 2.0 that is 400
        // px.
        int minWindth = DensityUtil.dp2px(mContext, 275) - 150;
        
        if (moveDistanceX > 0)
        {
            // For example, on a 1080 px screen with x=144, width 550 and delta 500:
            // 144+550+500=1194 ≥ 1080, so the width becomes 936.
            if ((mLayoutParams.x + mWindowWidth + moveDistanceX) >= screenWidth)
            {
                mWindowWidth = screenWidth - mLayoutParams.x;
            }
            else
            {
                mWindowWidth += moveDistanceX;
                // This second clamp matters when mLayoutParams.x is negative: the left edge is off
                // screen, so the test above can pass while the width still exceeds the screen.
                if (mWindowWidth > screenWidth)
                {
                    mWindowWidth = screenWidth;
                }
            }
        }
        else
        {
            if ((mWindowWidth + moveDistanceX) < minWindth)
            {
                mWindowWidth = minWindth;
            }
            else
            {
                mWindowWidth = mWindowWidth + moveDistanceX;
            }
        }
        
        // 保持初始窗口的宽高比例
        mWindowHeight = (int)(mWindowWidth * 0.5709090909090909);
        mLayoutParams.width = mWindowWidth;
        mLayoutParams.height = mWindowHeight;
        mWindowManager.updateViewLayout(mContentView, mLayoutParams);
    }
    
    /**
     * Plays on-demand content with the play/pause control enabled. The view is attached and reset
     * to its default size before playback starts.
     */
    public void show(CloudVideoInfo info, int currentPosition)
    {
        addViewToWindow();
        startPlayer(info, currentPosition);
        isShow = true;
        mIsControllPlayState = true;
    }
    
    /**
     * Plays a channel with the play/pause control disabled.
     */
    public void show(ChannelInfo info, int position)
    {
        addViewToWindow();
        startPlayer(info, position);
        isShow = true;
        mIsControllPlayState = false;
    }
    
    // 本地悬浮窗播放通道
    public void palyChannel(final ChannelInfo info, final int position)
    {
        startPlayer(info, position);
        isShow = true;
        mIsControllPlayState = false;
    }
    
    // 本地悬浮窗播放节目
    public void show(LiveProgramInfo liveProgramInfo, int position)
    {
        DebugLog.d(TAG, "float window show...");
        addViewToWindow();
        startPlayer(liveProgramInfo, position);
        isShow = true;
        mIsControllPlayState = true;
    }
    
    /**
     * The view is attached only when it has no parent, and the receiver is registered at the same
     * moment, so each registration pairs with the removal in hide. Every call then resets size,
     * position and the hot zone, even if the view was already attached.
     */
    private void addViewToWindow()
    {
        if (null == mContentView)
        {
            initView();
        }
        
        if (mContentView.getParent() == null)
        {
            mWindowManager.addView(mContentView, mLayoutParams);
            registerReceiver();
        }
        initWindow();
        setScaleRectRange();
        mWindowManager.updateViewLayout(mContentView, mLayoutParams);
    }
    
    private void registerReceiver()
    {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Intent.ACTION_SCREEN_OFF);
        intentFilter.addAction(Intent.ACTION_USER_PRESENT);
        // Custom action string; the receiver only logs it.
        intentFilter.addAction("ACTION_HIDE_FLOAT_VIEW");
        mContext.registerReceiver(mKeyEventReceiver, intentFilter);
    }
    
    /**
     * Screen off hides the view and stops playback, saving position and state; user present
     * restores the view and restarts through startPlay.
     */
    private BroadcastReceiver mKeyEventReceiver = new BroadcastReceiver()
    {
        
        @Override
        public void onReceive(Context context, Intent intent)
        {
            String action = intent.getAction();
            if (action.equals(Intent.ACTION_SCREEN_OFF))
            {
                DebugLog.i(TAG, "onReceive off-->" + isScreenOff + "--isShow=" + isShow);
                isScreenOff = true;
                // isScreenOff was just set, so only isShow decides whether the view is hidden.
                if (isScreenOff && isShow)
                {
                    mContentView.setVisibility(View.GONE);
                }
                // Playback stops whether or not the window is shown, so the saved position and
                // state are up to date for startPlay.
                stopPlay();
            }
            
            if (action.equals(Intent.ACTION_USER_PRESENT))
            {
                // 关闭屏幕使用锁屏，解锁之后也会收到该广播
                DebugLog.i(TAG, "onReceive present " + isShow);
                isScreenOff = false;
                if (isShow)
                {
                    mContentView.setVisibility(View.VISIBLE);
                }
                startPlay();
            }
            
            if (action.equals("ACTION_HIDE_FLOAT_VIEW"))
            {
                DebugLog.i(TAG, "onReceive toFullScreen");
            }
        }
        
    };
    
    /**
     * Set on screen off, and cleared on user present and by hide.
     */
    private boolean isScreenOff = false;
    
    /**
     * 隐藏悬浮窗
     */
    public void hide()
    {
        DebugLog.d(TAG, "float window hide...");
        
        if (mContentView != null)
        {
            if (mPlayerView != null)
            {
                mPlayerView.playerViewPause(false);
                mPlayerView.playerViewStop(false);
            }
            
            if (mContentView.getParent() != null)
            {
                mWindowManager.removeView(mContentView);
                mContext.unregisterReceiver(mKeyEventReceiver);
            }
            mChannelInfo = null;
            mCloudVideoInfo = null;
            mLiveProgramInfo = null;
            if (mListener != null)
            {
                mListener.onClose();
            }
            
            isShow = false;
            isScreenOff = false;
            currentPosition = 0;
            mIsControllPlayState = false;
        }
    }
    
    /**
     * Position and state are read before pause and stop so that startPlay and the play button can
     * resume from them later.
     */
    public void stopPlay()
    {
        if (mPlayerView != null)
        {
            this.currentPosition = mPlayerView.getCurPosition();
            mScreenOfPlayState = mPlayerView.getState();
            mPlayerView.playerViewPause(false);
            mPlayerView.playerViewStop(false);
        }
    }
    
    /**
     * With the control disabled, playback restarts from currentPosition with no further check.
     * With it enabled, playback restarts only if the saved state was Playing; otherwise the player
     * is hidden and the play icon is shown, leaving the play button to resume.
     */
    public void startPlay()
    {
        if (mPlayerView != null)
        {
            if (!mIsControllPlayState)
            {
                mPlayerView.startPlayer(mCloudVideoInfo, null, currentPosition);
            }
            else
            {
                // 保留全屏前状态
                if (mScreenOfPlayState == GeneralPlayerView.PlayerViewState.Playing)
                {
                    mPlayerView.startPlayer(mCloudVideoInfo, null, currentPosition);
                }
                else
                {
                    mPlayerView.setVisibility(View.GONE);
                    mPlayState.setBackgroundResource(R.drawable.controll_play);
                }
            }
        }
    }
    
    public void showToast(String content)
    {
        Toast.makeText(mContext, content, Toast.LENGTH_SHORT).show();
    }
    
    /**
     * The raw position is stored while the player receives negative values clamped to 0; for
     * example, -5 is stored as -5 and playback starts at 0. A null info keeps the previous
     * content, and unlike the other two variants this one does not notify the listener.
     */
    private void startPlayer(CloudVideoInfo info, int position)
    {
        if (mContiner.getVisibility() == View.VISIBLE)
        {
            showOrHideContiner();
        }
        
        if (info != null)
        {
            currentPosition = position;
            mCloudVideoInfo = info;
            position = position <= 0 ? 0 : position;
            mPlayerView.startPlayer(info, null, position);
        }
    }
    
    // 本地悬浮窗播放通道
    private void startPlayer(ChannelInfo info, int position)
    {
        if (mContiner.getVisibility() == View.VISIBLE)
        {
            showOrHideContiner();
        }
        if (mListener != null)
        {
            mListener.onPlay();
        }
        
        if (info != null)
        {
            currentPosition = position;
            mChannelInfo = info;
            mCloudVideoInfo = new CloudVideoInfo();
            mCloudVideoInfo.setVideoURL(info.getDefaultPlayUrl());
            mCloudVideoInfo.setNeedAnalyse(false);
            mPlayerView.startPlayer(mCloudVideoInfo, null, position);
        }
    }
    
    // 本地悬浮窗播放节目
    private void startPlayer(LiveProgramInfo info, int position)
    {
        if (mContiner.getVisibility() == View.VISIBLE)
        {
            showOrHideContiner();
        }
        
        if (mListener != null)
        {
            mListener.onPlay();
        }
        
        if (info != null)
        {
            currentPosition = position;
            mLiveProgramInfo = info;
            mCloudVideoInfo = new CloudVideoInfo();
            mCloudVideoInfo.setVideoURL(info.getDefaultPlayUrl());
            mCloudVideoInfo.setNeedAnalyse(false);
            mPlayerView.startPlayer(mCloudVideoInfo, null, position);
        }
    }
    
    @Override
    public void onWifiEnable()
    {
        DebugLog.d(TAG, "onWifiEnable");
        // A null saved state counts as not Paused, so playback restarts in that case too.
        if (mScreenOfPlayState != GeneralPlayerView.PlayerViewState.Paused)
        {
            mPlayerView.playerViewStart(false);
        }
    }
    
    @Override
    public void onMobile3GEnable()
    {
        
    }
    
    @Override
    public void onMobile2GEnable()
    {
        
    }
    
    @Override
    public void onNetWorkDisable()
    {
        
    }
    
    /**
     * FLAG_ACTIVITY_NEW_TASK is required because the activity is started from a plain Context. VOD
     * opens DetailActivity, with extras only if mBundle is set. LIVE opens LiveTvPlayerActivity,
     * creating the bundle if needed. Any other play type launches nothing but still clears isShow.
     */
    private void startActivity(int playType)
    {
        Intent intent = new Intent();
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (playType == PLAY_TYPE.VOD)
        {
            String activityName = "com.huawei.android.mediawork.activity.DetailActivity";
            intent.setClassName(mContext, activityName);
            if (mBundle != null)
            {
                mBundle.putInt("VOD_POSITION", mPlayerView.getCurPosition());
                mBundle.putBoolean("vod_is_fullscreen", true);
                mBundle.putSerializable("vod_cloud_video_info", mCloudVideoInfo);
                DebugLog.e("PlayViewFloatWindow", "FloatWindow startActivity bundle data =>" + mBundle);
                intent.putExtras(mBundle);
            }
            mContext.startActivity(intent);
        }
        else if (PLAY_TYPE.LIVE == playType)
        {
            String activityName = "com.huawei.android.mediawork.activity.LiveTvPlayerActivity";
            intent.setClassName(mContext, activityName);
            if (null != mBundle)
            {
                mBundle.putInt("VOD_POSITION", mPlayerView.getCurPosition());
                if (mChannelInfo != null)
                {
                    mBundle.putSerializable("intent_live_channel_info", mChannelInfo);
                }
                if (mLiveProgramInfo != null)
                {
                    mBundle.putSerializable("intent_live_program_info", mLiveProgramInfo);
                }
                mBundle.putBoolean("live_is_fullscreen", true);
                intent.putExtras(mBundle);
            }
            else
            {
                // The new bundle is kept in mBundle, so later live launches reuse and overwrite
                // it.
                mBundle = new Bundle();
                mBundle.putBoolean("live_is_fullscreen", true);
                mBundle.putInt("VOD_POSITION", mPlayerView.getCurPosition());
                if (mChannelInfo != null)
                {
                    mBundle.putSerializable("intent_live_channel_info", mChannelInfo);
                }
                if (mLiveProgramInfo != null)
                {
                    mBundle.putSerializable("intent_live_program_info", mLiveProgramInfo);
                }
                intent.putExtras(mBundle);
            }
            mContext.startActivity(intent);
        }
        isShow = false;
    }
    
    public void setBundle(Bundle bundle)
    {
        mBundle = bundle;
    }
    
    private void setVideoListener()
    {
        
        // Of these callbacks, only completion changes the UI: the play button switches to its play
        // icon. The rest only log.
        mPlayerView.addStateListener(new GeneralPlayerView.VideoStateEventListener()
        {
            
            @Override
            public void onPlayerPrepared()
            {
                DebugLog.d(TAG, "onPlayerPrepared--mIsControllPlayState=" + mIsControllPlayState + "--mScreenOfPlayState="
                        + String.valueOf(mScreenOfPlayState));
            }
            
            @Override
            public void onPlayerPlaying()
            {
                DebugLog.d(TAG, "onPlayerPlaying-->");
            }
            
            @Override
            public void onPlayerPaused()
            {
                DebugLog.d(TAG, "onPlayerPaused-->");
            }
            
            @Override
            public void onPlayerStop()
            {
                DebugLog.d(TAG, "onPlayerStop-->");
            }
            
            @Override
            public void onPlayerPlayComplete()
            {
                DebugLog.d(TAG, "onPlayerPlayComplete-->");
                mPlayState.setBackgroundResource(R.drawable.controll_play);
            }
            
            @Override
            public void onPlayerError(int what)
            {
                DebugLog.e(TAG, "player on error,error code=" + what);
                switch (what)
                {
                    default:
                        break;
                }
            }
        });
        
    }
    
    /**
     * 事件监听
     */
    private void setOnClickListener()
    {
        mFullPlay.setOnClickListener(new View.OnClickListener()
        {
            
            @Override
            public void onClick(View v)
            {
                // startActivity runs first so it reads the position and content before hide stops
                // playback and clears them.
                startActivity(mPlayType);
                hide();
            }
        });
        
        mClosePlay.setOnClickListener(new View.OnClickListener()
        {
            
            @Override
            public void onClick(View v)
            {
                hide();
            }
        });
        
        mPlayState.setOnClickListener(new View.OnClickListener()
        {
            
            @Override
            public void onClick(View v)
            {
                // The button reacts only in modes where playback can be controlled.
                if (mPlayerView == null || !mIsControllPlayState)
                {
                    // 当状态为本地播放时，不能点击
                    return;
                }
                DebugLog.d(TAG, "mScreenOfPlayState=" + String.valueOf(mScreenOfPlayState) + "--playview.state=="
                        + mPlayerView.getState());
                // The cases are checked in order. An error stops the player. A saved Paused state
                // restarts from the saved position and clears that state so later taps toggle.
                // Completion replays from 0. Otherwise a tap toggles between pause and resume.
                if (mPlayerView.getState() == GeneralPlayerView.PlayerViewState.Error)
                {
                    mPlayerView.playerViewPause(false);// 清除界面残余画面
                    mPlayerView.playerViewStop(false);
                }
                else if (mScreenOfPlayState == GeneralPlayerView.PlayerViewState.Paused)
                {
                    // 全屏前暂停或停止播放
                    mPlayerView.setVisibility(View.VISIBLE);
                    mPlayerView.startPlayer(mCloudVideoInfo, null, currentPosition);
                    mPlayState.setBackgroundResource(R.drawable.controll_pause);
                    mScreenOfPlayState = null;
                }
                else if (mPlayerView.getState() == GeneralPlayerView.PlayerViewState.Complete)
                {
                    // 回播重新播放
                    currentPosition = 0;
                    mPlayState.setBackgroundResource(R.drawable.controll_pause);
                    mPlayerView.startPlayer(mCloudVideoInfo, null, currentPosition);
                }
                else
                {
                    // 直接播放
                    if (mPlayerView.getState() == GeneralPlayerView.PlayerViewState.Playing)
                    {
                        mPlayerView.playerViewPause(false);
                        mPlayState.setBackgroundResource(R.drawable.controll_play);
                    }
                    else
                    {
                        mPlayerView.playerViewResume(false);
                        mPlayState.setBackgroundResource(R.drawable.controll_pause);
                    }
                }
            }
        });
    }
    
    /**
     * Values passed to setPlayType, which startActivity uses to choose the target activity.
     */
    public class PLAY_TYPE
    {
        /** 点播 **/
        public static final int VOD = 0;
        
        /** 直播 **/
        public static final int LIVE = 1;
    }
    
    public void setListener(PlayViewFloatWindowListener listener)
    {
        mListener = listener;
    }
    
    public int getmPlayType()
    {
        return mPlayType;
    }
    
    public boolean isInShowState()
    {
        return isShow;
    }
    
    public ChannelInfo getChannelInfo()
    {
        return mChannelInfo;
    }
    
    public LiveProgramInfo getmLiveProgramInfo()
    {
        return mLiveProgramInfo;
    }
    
    public CloudVideoInfo getCloudVideoInfo()
    {
        return mCloudVideoInfo;
    }
    
    /**
     * 显示或隐藏下面的菜单
     */
    private void showOrHideContiner()
    {
        if (mContiner.getVisibility() == View.VISIBLE)
        {
            mContiner.setVisibility(View.GONE);
            if (mIsControllPlayState)
            {
                if (mPlayerView.getState() != GeneralPlayerView.PlayerViewState.Invalid)
                {
                    mPlayState.setVisibility(View.GONE);
                }
                else
                {
                    mPlayState.setVisibility(View.GONE);
                }
            }
            else
            {
                mPlayState.setVisibility(View.GONE);
            }
        }
        else
        {
            mContiner.setVisibility(View.VISIBLE);
            if (mIsControllPlayState)
            {
                if (mPlayerView.getState() != GeneralPlayerView.PlayerViewState.Invalid)
                {
                    mPlayState.setVisibility(View.VISIBLE);
                }
                else
                {
                    mPlayState.setVisibility(View.GONE);
                }
            }
            else
            {
                mPlayState.setVisibility(View.GONE);
            }
        }
    }
    
    /**
     * onClose is called from hide; onPlay is called by the channel and program startPlayer
     * variants.
     */
    public interface PlayViewFloatWindowListener
    {
        public void onClose();
        
        public void onPlay();
    }
    
}
