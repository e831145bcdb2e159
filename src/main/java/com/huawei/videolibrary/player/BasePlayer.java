/*
 * Shared base for players that render into a parent ViewGroup. It keeps the video URL, state,
 * duration, buffered time, play time and default definition, and holds each listener by a strong
 * reference. Subclasses update these fields and call the protected notify methods, which pass this
 * player to the listener and skip the call when none is set. The getters only return stored
 * fields, so what they report depends on the subclass keeping those fields current. The
 * main-looper handler routes messages to the subclass's handleMessage.
 */
package com.huawei.videolibrary.player;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;

import com.huawei.videolibrary.player.entity.Definition;

/**
 * 播放器基类
 *
 */
public abstract class BasePlayer implements Handler.Callback, VideoPlayer {

    /**
     * 已缓冲时间
     */
    protected int mBufferedTime;

    /**
     * Application context taken from the constructor argument, so no Activity is retained by the
     * player.
     */
    protected Context mContext;

    /**
     * 默认码率
     */
    protected Definition mDefaultDefinition;

    /**
     * 视频总时长
     */
    protected int mDuration;

    /**
     * 所在的父布局
     */
    protected ViewGroup mParent;

    /**
     * 当前播放时间
     */
    protected int mPlayTime;

    /**
     * 播放器状态
     */
    protected PlayerState mPlayerState;

    /**
     * 播放资源地址
     */
    protected String mVideoUrl;

    /**
     * Created on the main looper with this player as callback, so messages sent through it are
     * handled by the subclass's handleMessage on the main thread.
     */
    protected Handler mUiHandler;

    /**
     * context must not be null. parent and videoUrl are stored as given, without checks, and the
     * state stays Invalid until a subclass changes it.
     */
    public BasePlayer(ViewGroup parent, Context context, String videoUrl) {
        this.mContext = context.getApplicationContext();
        mParent = parent;
        mVideoUrl = videoUrl;
        mUiHandler = new Handler(Looper.getMainLooper(), this);
        mPlayerState = PlayerState.Invalid;
    }

    @Override
    public boolean canSeek() {
        return true;
    }

    /**
     * 删除当前的监听函数
     */
    @Override
    public void destroy() {
        // Clearing these references lets the listeners be collected and turns the matching notify
        // methods into no-ops. The state returns to Invalid, so isPlaying reports false.
        onBufferingUpdateListener = null;
        onPlayTimeUpdateListener = null;
        onErrorListener = null;
        onCompletionListener = null;
        onPreparedListener = null;
        mPlayerState = PlayerState.Invalid;
    }

    @Override
    public int getBufferedTime() {
        return mBufferedTime;
    }

    @Override
    public int getCurrentPosition() {
        return mPlayTime;
    }

    @Override
    public Definition getDefaultDefinition() {
        return mDefaultDefinition;
    }

    @Override
    public int getDuration() {
        return mDuration;
    }

    @Override
    public PlayerState getPlayerState() {
        return mPlayerState;
    }

    @Override
    public String getVideoUrl() {
        return mVideoUrl;
    }

    @Override
    public boolean isPlaying() {
        // Derived only from mPlayerState, so a subclass that never sets Playing is reported as not
        // playing.
        return mPlayerState == PlayerState.Playing;
    }

    @Override
    public boolean isSupportBandSwitch() {
        return false;
    }

    @Override
    public void measureChild() {

    }

    /**
     * 回调清晰度切换成功
     * @param definition definition
     */
    protected void notifDefinitionChanged(Definition definition) {
        if (onDefinitionChangeListener != null) {
            onDefinitionChangeListener.onDefinitionChanged(definition);
        }
    }

    /**
     * 回调清晰度切换过程中
     *
     * @param fromDefinition fromDefinition
     * @param toDefinition toDefinition
     */
    protected void notifDefinitionChanging(Definition fromDefinition, Definition toDefinition) {
        if (onDefinitionChangeListener != null) {
            onDefinitionChangeListener.onDefinitionChanging(fromDefinition, toDefinition);
        }
    }

    /**
     * 缓冲数据回调
     *
     * @param percent 缓冲百分比
     */
    protected void notifyPlayerBufferUpdate(int percent) {
        if (onBufferingUpdateListener != null) {
            onBufferingUpdateListener.onBufferingUpdate(this, percent);
        }
    }

    /**
     * 播放错误
     *
     * @param what what
     * @param extra extra
     */
    protected void notifyPlayerError(int what, int extra) {
        // what and extra reach the listener unchanged; their meaning is set by the subclass that
        // reports them.
        if (onErrorListener != null) {
            onErrorListener.onError(this, what, extra);
        }
    }

    /**
     * 播放结束
     */
    protected void notifyPlayerPlayComplete() {
        if (onCompletionListener != null) {
            onCompletionListener.onCompletion(this);
        }
    }

    /**
     * 播放时间更新回调
     *
     * @param time 播放时间
     */
    protected void notifyPlayerPlayTimeUpdate(int time) {
        // The time is only forwarded to the listener and not stored into mPlayTime, so
        // getCurrentPosition reports whatever a subclass last wrote there.
        if (onPlayTimeUpdateListener != null) {
            onPlayTimeUpdateListener.onPlayTimeUpdate(this, time);
        }
    }

    /**
     * 当播放资源准备好之后，则会通知外部
     */
    protected void notifyPlayerPrepared() {
        if (onPreparedListener != null) {
            onPreparedListener.onPrepared(this);
        }
    }

    @Override
    public void setDefaultDefinition(Definition definition) {
        mDefaultDefinition = definition;
    }

    /**
     * 设置缓冲更新监听
     */
    public void setOnBufferingUpdateListener(OnBufferingUpdateListener listener) {
        // Listeners are stored strongly, unlike the SoftReference fields of the adapter base. Each
        // one, and anything it captures, stays reachable until it is replaced or set to null.
        onBufferingUpdateListener = listener;
    }

    /**
     * 播放结束监听
     *
     * @param onCompletionListener onCompletionListener
     */
    public void setOnCompletionListener(OnCompletionListener onCompletionListener) {
        this.onCompletionListener = onCompletionListener;
    }

    /**
     * 清晰度切换回调
     *
     * @param onDefinitionChangeListener onDefinitionChangeListener
     */
    public void setOnDefinitionChangeListener(DefinitionChangeListener onDefinitionChangeListener) {
        this.onDefinitionChangeListener = onDefinitionChangeListener;
    }

    /**
     * 播放错误监听
     *
     * @param onErrorListener onErrorListener
     */
    public void setOnErrorListener(OnErrorListener onErrorListener) {
        this.onErrorListener = onErrorListener;
    }

    /**
     * 在播放过程中不断调用该回调来获取播放时间
     *
     * @param onPlayTimeUpdateListener onPlayTimeUpdateListener
     */
    public void setOnPlayTimeUpdateListener(OnPlayTimeUpdateListener onPlayTimeUpdateListener) {
        this.onPlayTimeUpdateListener = onPlayTimeUpdateListener;
    }

    /**
     * 播放资源准备就绪回调
     *
     * @param onPreparedListener onPreparedListener
     */
    public void setOnPreparedListener(OnPreparedListener onPreparedListener) {
        this.onPreparedListener = onPreparedListener;
    }

    /**
     * 修改播放窗口的宽高
     *
     * @param width width
     * @param height height
     */
    @Override
    public void setScale(int width, int height) {
    }

    /**
     * 设置音量
     *
     * @param volumeLeft volumeLeft
     */
    @Override
    public void setVolume(int volumeLeft) {
    }

    @Override
    public void switchDefinition(final Definition definition) {
    }

    /**
     * 播放器错误监听
     */
    protected OnErrorListener onErrorListener;

    /**
     * 播放时间更新监听器
     */
    protected OnPlayTimeUpdateListener onPlayTimeUpdateListener;

    /**
     * 播放结束监听器
     */
    protected OnCompletionListener onCompletionListener;

    /**
     * 播放准备回调
     */
    protected OnPreparedListener onPreparedListener;

    /**
     * 缓存监听
     */
    protected OnBufferingUpdateListener onBufferingUpdateListener;

    /**
     * Read only by notifDefinitionChanged and notifDefinitionChanging, so it is called only when a
     * subclass reports a definition switch; switchDefinition here does nothing.
     */
    protected DefinitionChangeListener onDefinitionChangeListener;
}
