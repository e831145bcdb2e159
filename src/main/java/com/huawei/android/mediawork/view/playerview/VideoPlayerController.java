/*
 * Abstract base for player overlays. setPlayerView attaches two listeners to a GeneralPlayerView
 * and then calls the subclass's initWithPlayerView. From then on, player state events become
 * playerViewSateUpdate calls, and time events become updatePlayTime, updateDuration and
 * updateBufferTime calls. User actions go out through a VideoControllerCallback held in a
 * SoftReference, so getCallback may return null and callers must check. destroy detaches both
 * listeners and clears the callback.
 */
package com.huawei.android.mediawork.view.playerview;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.huawei.android.mediawork.view.playerview.GeneralPlayerView.PlayerViewState;
import com.huawei.android.mediawork.view.playerview.GeneralPlayerView.VideoDataEventListener;
import com.huawei.android.mediawork.view.playerview.GeneralPlayerView.VideoStateEventListener;

import java.lang.ref.SoftReference;

/**
 * 播放视图的Controller
 */
public abstract class VideoPlayerController extends LinearLayout {

    /**
     * A soft reference does not keep the callback alive on its own, so it can be cleared under
     * memory pressure; every read is null-checked.
     */
    protected SoftReference<VideoControllerCallback> mCallback;
    protected GeneralPlayerView mPlayerView;
    /**
     * True while the user drags the seek bar; the data listener then skips play time updates so
     * the thumb is not pulled back.
     */
    protected boolean mPlayTimeSeeking;
    /**
     * Finger distance recorded when a two-finger pinch starts, compared with the distance when it
     * ends.
     */
    public double nLenStart = 0;

    public VideoPlayerController(Context context) {
        super(context);
    }

    public VideoPlayerController(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public VideoPlayerController(Context context, AttributeSet attrs,
                                 int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * 设置当前视图控制器所需的播放器
     * @param playerView 视图控制器对应的播放器
     */
    public void setPlayerView(GeneralPlayerView playerView){
        // Setting the same view again returns early, which avoids duplicate listeners and a second
        // initWithPlayerView; a different view is detached first.
        if(mPlayerView != null){
            if(mPlayerView == playerView){
                return;
            }
            mPlayerView.removeStateListener(mPlayerStateListener);
            mPlayerView.removeDataListener(mPlayerDataListener);
            mPlayerView = null;
        }
        mPlayerView = playerView;
        mPlayerView.addStateListener(mPlayerStateListener);
        mPlayerView.addDataListener(mPlayerDataListener);
        // Called last, so the subclass sees the new player with its listeners already registered.
        initWithPlayerView();
    }

    public void setCallback(VideoControllerCallback playerViewCallback){
    	if (playerViewCallback == null) {
    		mCallback = null;
    		return;
    	}
        mCallback = new SoftReference<VideoPlayerController.VideoControllerCallback>(playerViewCallback);
    }

    /**
     * Turns both an unset callback and a reclaimed reference into null.
     */
    public VideoControllerCallback getCallback(){
        return (mCallback != null && mCallback.get() != null) ? mCallback.get() : null;
    }

    /**
     * After this, mPlayerView is null, so a later setPlayerView attaches fresh listeners without
     * an early return.
     */
    public void destroy(){
        if(mPlayerView != null){
            mPlayerView.removeStateListener(mPlayerStateListener);
            mPlayerView.removeDataListener(mPlayerDataListener);
            mPlayerView = null;
        }
        mCallback = null;
        mPlayTimeSeeking = false;
    }

    /**
     * Does nothing by default; a subclass may override it.
     */
    public void setFavoriteState(boolean isFavorited) {}

    /**
     * 设置视图标题
     * @param videoTitle 视频名称
     */
    public void setVideoTitle(String videoTitle){

    }

    /**
     * setNeedPayState
     * @param needPay 是否需要支付
     * @param validTime 可免费预览的时长
     * @param salePrice 产品售价
     */
    public abstract void setNeedPayState(boolean needPay, int validTime, float salePrice);

    public abstract void showPayConfirmView();

    public abstract void hidePayConfirmView();

    protected abstract void initWithPlayerView();

    protected abstract void showController(boolean anim);

    protected abstract void hideController(boolean anim);

    protected abstract void updatePlayTime(int millsec);

    protected abstract void updateBufferTime(int millsec);

    protected abstract void updateDuration(int millsec);

    protected abstract void playerViewSateUpdate(PlayerViewState state);


    /**
     * 播放视图的监听器，实现此接口以在相应事件被触发的时候收到回调通知
     */
    public interface VideoControllerCallback {
        void controllerBack();

        void controllerChangeOrientation(boolean fullOrSmall);
        /**
         * 点击“立即购买”按钮响应事件
         */
        void controllerBuyNow();

        /**
         * 点击确认“支付”按钮，进行购买响应事件
         */
        void controllerPayNow();

        boolean controllerUserPlayActionOccur(boolean byTouch);

        void controllerShowFloatPlayWindow();

        void controllerShowProgramWindow();

        void controllerFavorite(boolean isFavorited);

        void OnPinch(PinchState state);

        void OnLock(boolean lock);
    }

    /**
     * Result of a pinch: Magnify when the fingers ended farther apart and Scale otherwise; Free is
     * the starting value before the comparison.
     */
    public enum PinchState {
        PinchStateFree,
        PinchStateMagnify,
        PinchStateScale
    }

    /**
     * 视图的播放状态变化监听器
     */
    protected VideoStateEventListener mPlayerStateListener = new VideoStateEventListener() {
        @Override
        public void onPlayerPrepared() {
            playerViewSateUpdate(PlayerViewState.Prepared);
        }

        @Override
        public void onPlayerPlaying() {
            playerViewSateUpdate(PlayerViewState.Playing);
        }

        @Override
        public void onPlayerPaused() {
            playerViewSateUpdate(PlayerViewState.Paused);
        }

        @Override
        public void onPlayerStop() {
            playerViewSateUpdate(PlayerViewState.Stopped);
        }

        @Override
        public void onPlayerPlayComplete() {
            playerViewSateUpdate(PlayerViewState.Complete);
        }

        @Override
        public void onPlayerError(int nError) {
            // The error code is not passed on; subclasses see only the Error state.
            playerViewSateUpdate(PlayerViewState.Error);
        }
    };

    /**
     * 视图的播放数据时间变化监听器
     */
    protected VideoDataEventListener mPlayerDataListener = new VideoDataEventListener() {
        @Override
        public void onPlayerPlayTimeUpdate(int millSec) {
            //如果正在拖动seekbar，不进行更新
            if(!mPlayTimeSeeking){
                updatePlayTime(millSec);
            }
        }

        @Override
        public void onPlayerDurationChanged(int duration) {
            updateDuration(duration);
        }

        @Override
        public void onPlayerBufferUpdate(int bufferSec) {
            updateBufferTime(bufferSec);
        }
    };

    /**
     * Seeking is allowed only in Playing, Paused or Complete; with no player, or in states such as
     * Idle, Prepared, Stopped or Error, this returns false.
     */
    protected boolean canSeek(){
        if(mPlayerView != null){
            return PlayerViewState.Playing == mPlayerView.getState()
                    || PlayerViewState.Paused == mPlayerView.getState()
                    || PlayerViewState.Complete == mPlayerView.getState();
        }
        return false;
    }

}
