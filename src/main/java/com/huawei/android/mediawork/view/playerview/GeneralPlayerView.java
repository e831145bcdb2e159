/*
 * Hosts one video playback session inside a layout and drives it through the PlayerViewState
 * machine kept in mStatus. startPlayer either starts asynchronous URL analysis, whose result comes
 * back as a message on the main-thread handler and is handled in handleMessage, or goes straight
 * to startPlayWhenUrlPrepared, which builds a local or remote adapter and hands it a data source.
 * The adapter reports back through the listener callbacks implemented here; these update mStatus
 * and the progress widgets and then forward each event to the registered state and data listeners.
 * The public control methods check mStatus before acting. playerViewDestroy marks the view Invalid
 * and stops its worker thread, after which startPlayer throws.
 */
package com.huawei.android.mediawork.view.playerview;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.huawei.android.mediawork.R;
import com.huawei.android.mediawork.player.CloudVideoInfo;
import com.huawei.android.mediawork.player.NormalPlayerFactory;
import com.huawei.android.mediawork.player.VideoPlayerFactory;
import com.huawei.android.mediawork.view.widget.CircleProgress;
import com.huawei.mediawork.analyser.PlayUrlAnalyser;
import com.huawei.mediawork.tracelog.DebugLog;
import com.huawei.remote.liveroom.DeviceInfo;
import com.huawei.videolibrary.platformCommon.analyser.AnalyserErrorInfo;
import com.huawei.videolibrary.player.LocalPlayerAdapter;
import com.huawei.videolibrary.player.PlayUrlManager;
import com.huawei.videolibrary.player.RemotePlayerAdapter;
import com.huawei.videolibrary.player.VideoPlayerAdapter;
import com.huawei.videolibrary.player.entity.Definition;
import com.huawei.videolibrary.util.DensityUtil;
import com.huawei.videolibrary.util.StringUtil;
import com.huawei.videolibrary.widget.MarqueeTextView;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The view is its own listener for all five adapter callbacks, and the Handler.Callback for both
 * of its handlers, so handleMessage serves messages from the worker looper and from the main
 * looper.
 */
public class GeneralPlayerView extends RelativeLayout implements
        VideoPlayerAdapter.OnPlayerBufferUpdateListener,
        VideoPlayerAdapter.OnPlayerPlayTimeUpdateListener,
        VideoPlayerAdapter.OnPlayerErrorListener,
        VideoPlayerAdapter.OnPlayerStateChangeListener,
        VideoPlayerAdapter.OnPlayerDurationChangListener, Handler.Callback {

    private static final String TAG = "GeneralPlayerView";

    /**
     * Message codes the analysis callbacks post to mUiHandler; they share the what space with the
     * other code handled in handleMessage.
     */
    private static final int MESSAGE_URL_ANALYSIS_COMPLETE = 1;

    private static final int MESSAGE_URL_ANALYSIS_ERROR = 2;

    /**
     * Passed to startAnalysisAndParseUrl as its try count.
     */
    private static final int ANALY_TRY_COUNT = 3;

    /**
     * Started in init and quit by playerViewDestroy.
     */
    protected HandlerThread mProcThread;

    /**
     * Runs on mProcThread and is handed to the URL analysis; it is set to null on destroy.
     */
    protected Handler mProcHandler;

    /**
     * Bound to the main looper, so analysis results are handled and state changes made on the UI
     * thread.
     */
    protected Handler mUiHandler;

    /**
     * Set to Idle in init and to Invalid by playerViewDestroy; every control method branches on
     * it.
     */
    protected PlayerViewState mStatus;

    protected Set<VideoStateEventListener> mStateListenerSet;

    protected Set<VideoDataEventListener> mDataListenerSet;

    protected VideoPlayerFactory mMediaPlayerFactory;

    protected DeviceInfo mPlayerDevice;

    protected CloudVideoInfo mVideoInfo;

    protected Definition mCurVideoDefinition;

    protected PlayUrlAnalyser mPlayUrlAnalyser;

    /**
     * True from the moment startPlayer launches analysis until the result is handled or the
     * session is stopped or reset; handleMessage ignores results while it is false.
     */
    protected boolean mWaitingUrlAnalyser;

    /**
     * Set when an adapter is built and cleared by onPlayerPrepared, stop or reset; it lets
     * onPlayerPrepared drop late callbacks and stops playerViewStart from building a second
     * adapter while Initialized.
     */
    protected boolean mWaitingPreparing;

    /**
     * Updated by seekTo and play-time callbacks; it is the start position handed to the next
     * adapter that is built.
     */
    protected int mVideoPlayPosition;

    protected int mVideoDuration;

    /**
     * Records whether the last pause was a user action, so that an automatic resume does not undo
     * it; cleared when playing starts.
     */
    protected boolean mUserOldStateIsPause;

    protected boolean mFullScreen;

    protected boolean mShowGuide;

    protected VideoPlayerAdapter mPlayerAdapter;

    protected CircleProgress mVideoBufProgress;

    protected ProgressBar mLoadingProgress;

    protected MarqueeTextView mMarqueeTextView;

    protected VideoViewCallback mCallback;

    protected ViewGroup mVgVideoContainer;

    private RelativeLayout pb_guide;

    private ImageView iv_watermark;

    private boolean isMuteWhenPlay;

    /**
     * Fallback whose level is looked up first, and which is used itself, when no definition has
     * been chosen for the next start.
     */
    private Definition mDefaultVideoDefinition = new Definition(3, 0);

    public GeneralPlayerView(Context context) {
        super(context);
        init();
    }

    public GeneralPlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public GeneralPlayerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (mPlayerAdapter != null) {
            mPlayerAdapter.measureChild();
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public void setIsMuteWhenPlay(boolean isMute) {
        DebugLog.d(TAG, "setIsMuteWhenPlay:isMuteWhenPlay is " + isMute);
        isMuteWhenPlay = isMute;
    }

    public boolean isMuteWhenPlay() {
        return isMuteWhenPlay;
    }

    /**
     * Preconditions: videoInfo must be non-null and the view must not be Invalid, otherwise
     * IllegalArgumentException is thrown. The arguments are read before resetVideoPlayer clears
     * the fields, so switchPlayerDevice can pass in the current info and position and still have
     * them used.
     */
    public void startPlayer(final CloudVideoInfo videoInfo, DeviceInfo playerDevice, int num) {
        DebugLog.i(TAG, "startPlayer: ");
        if (null == videoInfo) {
            throw new IllegalArgumentException("待播放的信息为空");
        }

        if (PlayerViewState.Invalid == mStatus) {
            throw new IllegalArgumentException("播放器控件已经销毁无法继续使用");
        }

        // Any previous session is torn down first, including a URL analysis still pending in
        // Idle, together with any result it has already queued.
        if (PlayerViewState.Idle != mStatus || mWaitingUrlAnalyser) {
            resetVideoPlayer();
        }

        // Negative start positions clamp to zero, e.g. -5 becomes 0 while 12000 stays 12000.
        mVideoPlayPosition = (num >= 0) ? num : 0;
        mVideoInfo = videoInfo;
        mPlayerDevice = playerDevice;
        mLoadingProgress.setVisibility(View.VISIBLE);
        // Only network URLs marked as needing analysis take the asynchronous path and stay Idle;
        // any other source becomes Initialized and gets its adapter at once.
        if (StringUtil.isNetworkURI(videoInfo.getVideoURL()) && videoInfo.isNeedAnalyse()) {
            mPlayUrlAnalyser = new PlayUrlAnalyser(getContext());
            mWaitingUrlAnalyser = true;
            mVideoInfo.startAnalysisAndParseUrl(getContext(), mProcHandler,
                    mPlayUrlAnalyser, new CloudVideoInfo.VideoUrlAnalysisCallback() {
                        @Override
                        public void onUrlAnalysisComplete(final CloudVideoInfo newVideoInfo) {
                            // The identity check drops results for an info object that a newer
                            // startPlayer has replaced, or that a stop or reset has cleared.
                            if (null != mUiHandler && mVideoInfo == newVideoInfo) {
                                mUiHandler.sendEmptyMessage(MESSAGE_URL_ANALYSIS_COMPLETE);
                            }
                        }

                        @Override
                        public void onUrlAnalysisError(final CloudVideoInfo newVideoInfo,
                                AnalyserErrorInfo errorInfo) {
                            if (null != mUiHandler && mVideoInfo == newVideoInfo) {
                                // The error code travels in arg1 and the description in obj;
                                // handleMessage reads only arg1.
                                Message msg = mUiHandler.obtainMessage(MESSAGE_URL_ANALYSIS_ERROR);
                                msg.arg1 = errorInfo.getErrorCode();
                                msg.obj = errorInfo.getErrorDesc();
                                mUiHandler.sendMessage(msg);
                            }
                        }
                    }, ANALY_TRY_COUNT);
        } else {
            mStatus = PlayerViewState.Initialized;
            startPlayWhenUrlPrepared();
        }
    }

    /**
     * Returns true only when a start or play was actually issued. Without userAction, only
     * Initialized (not preparing), Stopped and Error lead to a start; Prepared, Paused and
     * Complete need an explicit user action.
     */
    public boolean playerViewStart(boolean userAction) {
        DebugLog.i(TAG, "playerViewStart: " + userAction);
        switch (mStatus) {
        case Initialized:
            if (!mWaitingPreparing) {
                startPlayWhenUrlPrepared();
                return true;
            }
            break;
        case Prepared:
        case Paused:
            if (userAction) {
                return mPlayerAdapter.play();
            }
            break;
        case Complete:
            if (userAction) {
                // From Complete, playback starts again from the beginning.
                mVideoPlayPosition = 0;
                mPlayerAdapter.seekTo(mVideoPlayPosition);
                return mPlayerAdapter.play();
            }
            break;
        case Stopped:
            startPlayWhenUrlPrepared();
            return true;
        case Error:
            // A retry from Error is allowed only for sources that need no analysis, because
            // rebuilding reuses mVideoInfo's URL as it is; the failed adapter is destroyed before
            // the new one is built.
            if (!mWaitingUrlAnalyser && mVideoInfo != null && !mVideoInfo.isNeedAnalyse()) {
                if (null != mPlayerAdapter) {
                    mPlayerAdapter.destroy();
                    mPlayerAdapter = null;
                }
                startPlayWhenUrlPrepared();
                return true;
            }
            break;
        default:
            break;
        }

        return false;
    }

    public boolean playerViewResume(boolean userAction) {
        DebugLog.i(TAG, "playerViewResume: " + userAction);
        // For example, after a user pause, playerViewResume(false) returns false and
        // playerViewResume(true) plays.
        if (PlayerViewState.Paused == mStatus && (userAction || !mUserOldStateIsPause)) {
            return mPlayerAdapter.play();
        }
        return false;
    }

    public boolean playerViewPause(boolean userAction) {
        DebugLog.i(TAG, "playerViewPause: " + userAction);
        if (PlayerViewState.Playing == mStatus) {
            // Stored before pausing so that playerViewResume can tell a user pause from an
            // automatic one.
            mUserOldStateIsPause = userAction;
            return mPlayerAdapter.pause();
        }
        return false;
    }

    /**
     * Always returns true. With analysis pending in Idle, the analysis is cancelled and its info
     * dropped. While preparing in Initialized, the adapter is discarded but the state stays
     * Initialized, so playerViewStart can rebuild it. Active states move to Stopped and drop the
     * adapter but keep mVideoInfo and mVideoPlayPosition, so a later start resumes from that
     * position.
     */
    public boolean playerViewStop(boolean userAction) {
        DebugLog.i(TAG, "playerViewStop: " + userAction);
        switch (mStatus) {
        case Idle:
            if (mWaitingUrlAnalyser) {
                mPlayerDevice = null;
                mVideoInfo = null;
                mWaitingUrlAnalyser = false;
                if (null != mPlayUrlAnalyser) {
                    mPlayUrlAnalyser.cancelAnalyse();
                    mPlayUrlAnalyser = null;
                }
            }
            break;
        case Initialized:
            if (mWaitingPreparing) {
                mWaitingPreparing = false;
                if (null != mPlayerAdapter) {
                    mPlayerAdapter.destroy();
                    mPlayerAdapter = null;
                }
            }
            break;
        case Prepared:
        case Playing:
        case Paused:
        case Complete:
            mStatus = PlayerViewState.Stopped;
            mPlayerAdapter.destroy();
            mPlayerAdapter = null;
            break;
        default:
            break;
        }
        return true;
    }

    public void playerViewDestroy() {
        DebugLog.i(TAG, "playerViewDestroy: ");
        // A second call does nothing once the state is Invalid.
        if (PlayerViewState.Invalid != mStatus) {
            if (PlayerViewState.Idle != mStatus) {
                resetVideoPlayer();
            }

            mStatus = PlayerViewState.Invalid;

            // From here on, startPlayer rejects the view because its state is Invalid.
            mProcThread.quit();
            mProcHandler = null;
        }
    }

    public void setPlayerViewZorder(boolean requestTop) {
        // Needs a live adapter.
        mPlayerAdapter.setZorMediaOverlay(requestTop);
    }

    public void playerViewFullScreenChanged(boolean isFullScreen) {
        mFullScreen = isFullScreen;
        // Padding is given in dp: full screen moves the watermark to 48 top and 14 right, windowed
        // to 14 top and 10 right.
        if (mFullScreen) {
            iv_watermark.setPadding(DensityUtil.dp2px(getContext(), 0f),
                    DensityUtil.dp2px(getContext(), 48f), DensityUtil.dp2px(getContext(), 14f),
                    DensityUtil.dp2px(getContext(), 0f));
        } else {
            iv_watermark.setPadding(DensityUtil.dp2px(getContext(), 0f),
                    DensityUtil.dp2px(getContext(), 14f), DensityUtil.dp2px(getContext(), 10f),
                    DensityUtil.dp2px(getContext(), 0f));
        }
        // Full screen broadcasts the hide action and windowed mode broadcasts the show action.
        hideFloatWindow(mFullScreen);
    }

    public void playerViewGuideChanged(boolean isShowGuide) {
        mShowGuide = isShowGuide;
        if (mShowGuide) {
            pb_guide.setVisibility(View.VISIBLE);
        } else {
            pb_guide.setVisibility(View.GONE);
        }
    }

    /**
     * Returns true only when playback was restarted on a different target. A null device means
     * local play. Idle, Invalid and Error never switch; other devices match by reference or by
     * device id. For example, while playing locally (mPlayerDevice null) with a non-null
     * newDevice, the session restarts on that device at the current position.
     */
    public boolean switchPlayerDevice(final DeviceInfo newDevice) {
        DebugLog.i(TAG, "switchPlayerDevice: ");
        boolean sameDevice = false;
        if (PlayerViewState.Idle == mStatus || PlayerViewState.Invalid == mStatus
                || PlayerViewState.Error == mStatus) {
            sameDevice = true;
        } else if (null != newDevice) {
            if (null != mPlayerDevice
                    && (newDevice == mPlayerDevice || mPlayerDevice.getDeviceId().equals(
                            newDevice.getDeviceId()))) {
                sameDevice = true;
            }
        } else {
            if (null == mPlayerDevice) {
                sameDevice = true;
            }
        }

        if (!sameDevice) {
            startPlayer(mVideoInfo, newDevice, mVideoPlayPosition);
            return true;
        }
        return false;
    }

    public void seekTo(int num) {
        DebugLog.i(TAG, "Seek to:" + num);
        // Ignored until an adapter exists; in Complete the seek also starts playback again.
        if (null != mPlayerAdapter) {
            mVideoPlayPosition = num;
            mPlayerAdapter.seekTo(num);
            if (PlayerViewState.Complete == mStatus) {
                mPlayerAdapter.play();
            }
        }
    }

    public List<Definition> getDefinitions() {
        // Needs a current session, since it reads mVideoInfo.
        return mVideoInfo.getDefinitions();
    }

    public Definition getPlayingDefinition() {
        return mCurVideoDefinition;
    }

    public void setVideoViewCallback(VideoViewCallback callback) {
        mCallback = callback;
    }

    public void addStateListener(VideoStateEventListener listener) {
        // Sets ignore nulls and duplicates.
        if (null != listener) {
            mStateListenerSet.add(listener);
        }
    }

    public void removeStateListener(VideoStateEventListener listener) {
        if (null != listener && mStateListenerSet.contains(listener)) {
            mStateListenerSet.remove(listener);
        }
    }

    public void addDataListener(VideoDataEventListener listener) {
        if (null != listener) {
            mDataListenerSet.add(listener);
        }
    }

    public void removeDataListener(final VideoDataEventListener listener) {
        if (null != listener && mDataListenerSet.contains(listener)) {
            mDataListenerSet.remove(listener);
        }
    }

    public void setMediaPlayerFactory(VideoPlayerFactory factory) {
        // A null argument keeps the current factory; the factory is used only when the next local
        // adapter is built.
        if (null != factory) {
            mMediaPlayerFactory = factory;
        }
    }

    public PlayerViewState getState() {
        return mStatus;
    }

    public int getDuration() {
        return mVideoDuration;
    }

    public int getCurPosition() {
        return mVideoPlayPosition;
    }

    public boolean isPlayingOnRemote() {
        // True only while an adapter exists and is not playing locally.
        return null != mPlayerAdapter && !mPlayerAdapter.isLocalPlay();
    }

    public boolean isShowGuide() {
        return mShowGuide;
    }

    public boolean isFullScreen() {
        return mFullScreen;
    }

    public CloudVideoInfo getVideoInfo() {
        return mVideoInfo;
    }

    public void setVolume(int volumeRatio) {
        // Forwarded only in states that have a prepared adapter.
        if (PlayerViewState.Prepared == mStatus || PlayerViewState.Playing == mStatus
                || PlayerViewState.Paused == mStatus || PlayerViewState.Complete == mStatus) {
            mPlayerAdapter.setVolume(volumeRatio);
        }
    }

    /**
     * Returns true when a switch was started. When the state is not active, the definition is only
     * stored for the next start and false is returned. For example, while playing level 2 and
     * asked for level 4, if the video has a level 4 definition it becomes current; a reload is
     * used if the adapter cannot band-switch, the URL suffix contains html, or the type is
     * General, and otherwise the adapter switches in place.
     */
    public boolean switchDefinition(Definition newDefinition) {
        boolean switchDef = false;
        if (newDefinition != null) {
            if (mStatus == PlayerViewState.Playing || mStatus == PlayerViewState.Paused
                    || mStatus == PlayerViewState.Complete || mStatus == PlayerViewState.Prepared) {
                Definition tempDefinition = mVideoInfo.getDefinitionByLevel(newDefinition
                        .getLevel());
                // Nothing happens if the video lacks that level or is already playing it.
                if (tempDefinition != null
                        && (mCurVideoDefinition == null || mCurVideoDefinition.getLevel() != tempDefinition
                                .getLevel())) {
                    if (mStatus == PlayerViewState.Complete) {
                        // A switch after completion starts the new definition from the beginning.
                        mVideoPlayPosition = 0;
                    }
                    mCurVideoDefinition = tempDefinition;
                    if (!mPlayerAdapter.isSupportBandSwitch()
                            || PlayUrlAnalyser.getSuffix(mVideoInfo.getVideoURL()).contains("html")
                            || mVideoInfo.getVideoType() == CloudVideoInfo.VideoType.Type_General) {
                        // Stopping keeps mVideoPlayPosition, so the rebuilt adapter resumes at the
                        // same point with the new definition.
                        playerViewStop(true);
                        startPlayWhenUrlPrepared();
                    } else {
                        mPlayerAdapter.switchDefinition(mCurVideoDefinition);
                    }
                    switchDef = true;
                }
            } else {
                mCurVideoDefinition = newDefinition;
            }
        }
        return switchDef;
    }

    public void setDefaultPlayDefinition(Definition definition) {
        // Consulted only when no current definition is set, i.e. on the first start after a reset.
        mDefaultVideoDefinition = definition;
    }

    protected void requestFullScreen(boolean requireFullScreen) {
        // The XOR acts only when the requested mode differs from the current one; the change is
        // applied only if the callback approves it.
        if (mFullScreen ^ requireFullScreen && mCallback != null) {
            if (mCallback.onPlayerRequestFullScreen(requireFullScreen)) {
                playerViewFullScreenChanged(requireFullScreen);
            }
        }
    }

    /**
     * Builds the child views and the session machinery: inflates the layout, finds the widgets,
     * prepares the marquee (attached only for remote play), starts the worker thread, creates both
     * handlers, and sets Idle, the default factory and the empty listener sets. TargetApi covers
     * setTextAlignment, which is reached only on API 17 and above.
     */
    @TargetApi(17)
    private void init() {
        // Inflated with no parent and then added with match-parent params, so the layout fills
        // this view.
        View inflate = View.inflate(getContext(), R.layout.new_player_view, null);
        addView(inflate, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT));

        pb_guide = (RelativeLayout) inflate.findViewById(R.id.pb_guide);
        iv_watermark = (ImageView) inflate.findViewById(R.id.iv_watermark);

        // These lookups start from this view and so find ids inside the inflated layout.
        mVgVideoContainer = (ViewGroup) findViewById(R.id.ll_player_container);
        mVideoBufProgress = (CircleProgress) findViewById(R.id.cp_player_buf_progress);
        mLoadingProgress = (ProgressBar) findViewById(R.id.pb_loading_url_progress);
        mMarqueeTextView = new MarqueeTextView(getContext());
        if (Build.VERSION.SDK_INT < 17) {
            mMarqueeTextView.setGravity(Gravity.CENTER);
        } else {
            mMarqueeTextView.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
        }
        mMarqueeTextView.setBackgroundColor(Color.TRANSPARENT);
        mMarqueeTextView.setTextColor(Color.WHITE);
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT);
        mMarqueeTextView.setLayoutParams(params);
        mMarqueeTextView.setTextSize(20);

        // The thread must be started before its looper can back mProcHandler.
        mProcThread = new HandlerThread("player_proc_thread");
        mProcThread.start();
        mProcHandler = new Handler(mProcThread.getLooper(), this);

        mUiHandler = new Handler(Looper.getMainLooper(), this);
        mStatus = PlayerViewState.Idle;
        mMediaPlayerFactory = new NormalPlayerFactory();
        mStateListenerSet = new HashSet<VideoStateEventListener>();

        mDataListenerSet = new HashSet<VideoDataEventListener>();
    }

    /**
     * Preconditions: mVideoInfo is set and, for remote play, mPlayerDevice is set. Builds a new
     * adapter, resolves the definition, fills a Bundle for local or remote play and hands it to
     * the adapter; the state is left unchanged until onPlayerPrepared.
     */
    private void startPlayWhenUrlPrepared() {
        if (mLoadingProgress.getVisibility() != View.VISIBLE) {
            mLoadingProgress.setVisibility(View.VISIBLE);
        }

        mWaitingPreparing = true;
        mPlayerAdapter = createPlayerAdapter(mPlayerDevice, mMediaPlayerFactory);
        if (isMuteWhenPlay) {
            mPlayerAdapter.setVolume(0);
            // The mute request is one-shot and is consumed by the first adapter built after it is
            // set.
            isMuteWhenPlay = false;
        }

        // Definition order: keep the current one; otherwise look up the default level in the
        // video; otherwise use the default object itself, pointed at the video's URL.
        if (null == mCurVideoDefinition) {
            mCurVideoDefinition = mVideoInfo.getDefinitionByLevel(mDefaultVideoDefinition
                    .getLevel());
            if (null == mCurVideoDefinition) {
                mCurVideoDefinition = mDefaultVideoDefinition;
                mCurVideoDefinition.setUrl(mVideoInfo.getVideoURL());
            }
        }

        Bundle data = new Bundle();
        if (mPlayerAdapter.isLocalPlay()) {
            // With band switching, an html suffix or a General type plays the definition URL, and
            // an OTT video plays its raw URL; any other type puts no URL in the bundle.
            if (mPlayerAdapter.isSupportBandSwitch()) {
                String videoSuffix = PlayUrlAnalyser.getSuffix(mVideoInfo.getVideoURL());
                if (StringUtil.isNotEmpty(videoSuffix) && videoSuffix.contains("html")) {
                    data.putString("URL", mCurVideoDefinition.getUrl());
                } else if (mVideoInfo.getVideoType() == CloudVideoInfo.VideoType.Type_Ott_Video) {
                    data.putString("URL", mVideoInfo.getVideoURL());
                } else if (mVideoInfo.getVideoType() == CloudVideoInfo.VideoType.Type_General) {
                    data.putString("URL", mCurVideoDefinition.getUrl());
                }
            } else {
                data.putString("URL", mCurVideoDefinition.getUrl());
            }

            data.putInt("VideoPosition", mVideoPlayPosition);
        } else {
            // Remote play shows a marquee hint naming the video and the device in place of the
            // video surface.
            mVgVideoContainer.removeAllViews();
            String hint = getContext().getString(R.string.detail_hint_big_stb);
            hint = String.format(hint, mVideoInfo.getVideoName(), mPlayerDevice.getName());
            mMarqueeTextView.setText(hint);
            mMarqueeTextView.setVisibility(View.VISIBLE);
            mVgVideoContainer.addView(mMarqueeTextView);
            // Remote play supports only OTT video, which gets ids and a position, and OTT live,
            // which gets channel and time-shift data; other types throw.
            switch (mVideoInfo.getVideoType()) {
            case Type_Ott_Video:
                data.putString("ContentID", mVideoInfo.getContentID());
                data.putString("EpisodeID", mVideoInfo.getVid());
                data.putString("ContentProviderID",
                        mVideoInfo.getContentProviderId());
                data.putInt("VideoPosition", mVideoPlayPosition);
                break;
            case Type_Ott_Live:
                data.putSerializable("ChannelInfo",
                        mVideoInfo.getChannelInfo());
                data.putString("TimeShiftUrl", mVideoInfo.getTimeShiftUrl());
                break;
            default:
                throw new IllegalArgumentException("Not support!");
            }
        }
        mPlayerAdapter.setDataSource(data);
        // Only adapters that support band switching are told the starting definition.
        if (mPlayerAdapter.isSupportBandSwitch()) {
            mPlayerAdapter.setDefaultDefinition(mCurVideoDefinition);
        }
    }

    /**
     * Cancels analysis, destroys the adapter, clears the container and all session fields, and
     * returns to Idle. Listeners, the factory, the mute flag and the full-screen and guide flags
     * survive.
     */
    private void resetVideoPlayer() {
        mWaitingUrlAnalyser = false;
        if (null != mPlayUrlAnalyser) {
            mPlayUrlAnalyser.cancelAnalyse();
            mPlayUrlAnalyser = null;
        }

        mWaitingPreparing = false;
        if (null != mPlayerAdapter) {
            mPlayerAdapter.destroy();
            mPlayerAdapter = null;
        }

        mVgVideoContainer.removeAllViews();

        mPlayerDevice = null;
        mVideoInfo = null;
        mCurVideoDefinition = null;
        mVideoDuration = 0;
        mVideoPlayPosition = 0;
        mStatus = PlayerViewState.Idle;
        mVideoBufProgress.setVisibility(View.GONE);
        mLoadingProgress.setVisibility(View.GONE);

        // Analysis callbacks may have queued a result before the cancel, so it is removed here to
        // keep it from starting the next session.
        mUiHandler.removeMessages(MESSAGE_URL_ANALYSIS_ERROR);
        mUiHandler.removeMessages(MESSAGE_URL_ANALYSIS_COMPLETE);
    }

    /**
     * Chooses local play when the mPlayerDevice field is null and otherwise builds a remote
     * adapter for playerDevice; either way this view is registered for every callback. The
     * application context is used.
     */
    private VideoPlayerAdapter createPlayerAdapter(final DeviceInfo playerDevice,
            VideoPlayerFactory mediaPlayerFactory) {
        Context context = getContext().getApplicationContext();
        VideoPlayerAdapter adapter = null;
        if (null == mPlayerDevice) {
            adapter = new LocalPlayerAdapter(context,
                    mediaPlayerFactory.createVideoPlayer(mVideoInfo, mVgVideoContainer, context));
        } else {
            adapter = new RemotePlayerAdapter(context, playerDevice);
        }

        adapter.setStateChangeListener(this);
        adapter.setBufferUpdateListener(this);
        adapter.setDurationChangListener(this);
        adapter.setPlayTimeUpdateListener(this);
        adapter.setErrorListener(this);
        return adapter;
    }

    private void hideFloatWindow(boolean hide) {
        Intent intent = new Intent();
        if (hide) {
            intent.setAction("ACTION_HIDE_FLOAT_VIEW");
        } else {
            intent.setAction("ACTION_SHOW_FLOAT_VIEW");
        }
        getContext().sendBroadcast(intent);
    }

    /**
     * Moves to Prepared, hides the loading spinner and shows the marquee before notifying the
     * listeners.
     */
    @Override
    public void onPlayerPrepared() {
        if (!mWaitingPreparing) {
            // Preparation was cancelled or reset; ignore the late callback
            return;
        }

        mWaitingPreparing = false;
        mStatus = PlayerViewState.Prepared;
        mLoadingProgress.setVisibility(View.GONE);
        mMarqueeTextView.setVisibility(View.VISIBLE);
        for (VideoStateEventListener lintener : mStateListenerSet) {
            lintener.onPlayerPrepared();
        }
    }

    @Override
    public void onPlayerPlaying() {
        // Clearing the user-pause flag lets a later automatic resume work again.
        mStatus = PlayerViewState.Playing;
        mUserOldStateIsPause = false;
        mLoadingProgress.setVisibility(View.GONE);
        mVideoBufProgress.setVisibility(View.GONE);
        for (VideoStateEventListener lintener : mStateListenerSet) {
            lintener.onPlayerPlaying();
        }
    }

    @Override
    public void onPlayerPaused() {
        mStatus = PlayerViewState.Paused;
        for (VideoStateEventListener lintener : mStateListenerSet) {
            lintener.onPlayerPaused();
        }
    }

    @Override
    public void onPlayerStop() {
        // The adapter is released here; mVideoInfo is kept, so playerViewStart in Stopped can
        // rebuild it.
        mStatus = PlayerViewState.Stopped;
        mPlayerAdapter.destroy();
        mPlayerAdapter = null;
        for (VideoStateEventListener lintener : mStateListenerSet) {
            lintener.onPlayerStop();
        }
    }

    @Override
    public void onPlayerPlayComplete() {
        mStatus = PlayerViewState.Complete;
        mVideoBufProgress.setVisibility(View.GONE);
        for (VideoStateEventListener lintener : mStateListenerSet) {
            lintener.onPlayerPlayComplete();
        }
    }

    @Override
    public void onPlayerBufferUpdate(int bufIndex) {
        // The circle appears only for values 0 to 99 while Playing; e.g. 45 shows 45, and 100 or
        // any other state hides it.
        if (bufIndex >= 0 && bufIndex < 100 && mStatus == PlayerViewState.Playing) {
            if (mVideoBufProgress.getVisibility() != View.VISIBLE) {
                mVideoBufProgress.setVisibility(View.VISIBLE);
            }
            if (mVideoBufProgress.getMainProgress() != bufIndex) {
                mVideoBufProgress.setMainProgress(bufIndex);
            }
        } else {
            if (mVideoBufProgress.getVisibility() == View.VISIBLE) {
                mVideoBufProgress.setVisibility(View.GONE);
            }
        }

        for (VideoDataEventListener lintener : mDataListenerSet) {
            lintener.onPlayerBufferUpdate(bufIndex);
        }

        // In Complete, a buffer update starts playback again.
        if (PlayerViewState.Complete == mStatus) {
            mPlayerAdapter.play();
        }
    }

    @Override
    public void onPlayerDurationChanged(int duration) {
        // Data listeners hear only actual changes, so repeats of the same duration are dropped.
        if (mVideoDuration != duration) {
            mVideoDuration = duration;
            for (VideoDataEventListener lintener : mDataListenerSet) {
                lintener.onPlayerDurationChanged(duration);
            }
        }
    }

    @Override
    public void onPlayerError(int errorCode) {
        // The adapter is kept; playerViewStart in Error destroys it before a retry.
        mStatus = PlayerViewState.Error;
        for (VideoStateEventListener lintener : mStateListenerSet) {
            lintener.onPlayerError(errorCode);
        }
    }

    @Override
    public void onPlayerPlayTimeUpdate(int time) {
        mVideoPlayPosition = time;
        // A time update while Prepared or Paused is treated as proof of playback, so the state
        // becomes Playing and the state listeners are told.
        if (PlayerViewState.Prepared == mStatus || PlayerViewState.Paused == mStatus) {
            mStatus = PlayerViewState.Playing;
            for (VideoStateEventListener lintener : mStateListenerSet) {
                lintener.onPlayerPlaying();
            }
        }
        for (VideoDataEventListener lintener : mDataListenerSet) {
            lintener.onPlayerPlayTimeUpdate(time);
        }
    }

    void onDefinitionChanging(Definition oldDef, Definition newDef) {

    }

    void onDefinitionChanged(Definition newDef) {

    }

    /**
     * Analysis results are acted on only while still waiting and Idle, so results after stop,
     * reset or a newer startPlayer are ignored; unknown codes return false.
     */
    @Override
    public boolean handleMessage(Message msg) {
        boolean handled = true;
        switch (msg.what) {
        case 1026: {
            // Drops this URL from the PlayUrlManager and reports the failure through
            // onPlayerError, so it takes the normal error path.
            PlayUrlManager.getInstance().removePlayUrl(mVideoInfo.getVideoURL());
            onPlayerError(0x101);

            break;
        }
        case MESSAGE_URL_ANALYSIS_COMPLETE:
            if (mWaitingUrlAnalyser && PlayerViewState.Idle == mStatus) {
                mWaitingUrlAnalyser = false;
                mStatus = PlayerViewState.Initialized;
                startPlayWhenUrlPrepared();
            }
            break;
        case MESSAGE_URL_ANALYSIS_ERROR:
            if (mWaitingUrlAnalyser && PlayerViewState.Idle == mStatus) {
                mWaitingUrlAnalyser = false;
                mLoadingProgress.setVisibility(View.GONE);
                // Analysis failures reach listeners as player errors carrying the analyser's code,
                // and the state becomes Error.
                onPlayerError(msg.arg1);
            }
            break;
        default:
            handled = false;
            break;
        }
        return handled;
    }

    /**
     * Used by requestFullScreen; returning true makes the view apply the new mode.
     */
    public interface VideoViewCallback {
        // 返回界面是否允许全屏或全屏切换
        boolean onPlayerRequestFullScreen(boolean fullScreen);
    }

    /**
     * Called on the main thread after mStatus has been updated from an adapter callback.
     */
    public interface VideoStateEventListener {
        void onPlayerPrepared();

        void onPlayerPlaying();

        void onPlayerPaused();

        void onPlayerPlayComplete();

        void onPlayerError(int errorCode);

        void onPlayerStop();
    }

    /**
     * Receives buffer and play-time updates as they arrive, and duration only when it changes.
     */
    public interface VideoDataEventListener extends VideoPlayerAdapter.OnPlayerBufferUpdateListener,
            VideoPlayerAdapter.OnPlayerDurationChangListener,
            VideoPlayerAdapter.OnPlayerPlayTimeUpdateListener {

    }

    /**
     * The usual flow is Idle, Initialized, Prepared, Playing, then Paused or Complete; Stopped and
     * Error can be started again, while Invalid is final.
     */
    public enum PlayerViewState {
        Idle, Initialized, Prepared, Playing, Paused, Complete, Stopped, Error, Invalid,
    }
}
