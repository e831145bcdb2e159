package com.huawei.videolibrary.player;

import android.os.Bundle;

/**
 * VideoPlayer播放器适配器 代理本地推送远程推送两种形式
 *
 *
 */
public interface VideoPlayerAdapter extends VideoPlayer {

    /**
     * 播放器错误码，用于 {@link OnPlayerErrorListener} 回调
     *
     */
    public interface PlayerErrorCode {

        /**
         * 设备连接失败
         */
        public int ERROR_DEVICE_CONNECTED_FAILED = 0x1001;

        /**
         * 推流失败
         */
        public int ERROR_PUSH_FAILED = 0x1002;
    }

    /**
     * 当播放位置更新时回调
     *
     *
     */
    interface OnPlayerPlayTimeUpdateListener {
        /**
         * PlayTime 当前位置
         *
         * @param playTime playTime
         */
        void onPlayerPlayTimeUpdate(int playTime);
    }

    /**
     * 当播放器时长发生改变时要回调，例如在开始播放时，如果一开始获取到的播放器时长不准确，则可以在播放器获取到实际时长之后会调用此接口，重新设置时长
     *
     *
     */
    interface OnPlayerDurationChangListener {
        /**
         * 回调
         *
         * @param duration 总时长；
         */
        void onPlayerDurationChanged(int duration);
    }

    /**
     * 播放器错误回调
     *
     *
     */
    interface OnPlayerErrorListener {

        /**
         * 播放器错误回调
         *
         * @param errorCode 错误码，详见 {@link PlayerErrorCode}
         */
        void onPlayerError(int errorCode);
    }

    /**
     * 当播放器缓存状态发生变化时回调
     *
     *
     */
    interface OnPlayerBufferUpdateListener {

        /**
         * PERCENT 缓冲百分比
         *
         *
         * @param percent percent
         */
        void onPlayerBufferUpdate(int percent);

    }

    /**
     * 当播放器的播放状态发生改变时回调相关函数
     *
     *
     */
    interface OnPlayerStateChangeListener {

        /**
         * 当播放器的状态变成 {@link PlayerState#Paused} 时回调此函数
         */
        void onPlayerPaused();

        /**
         * 当播放器的状态变成 {@link PlayerState#Stopped}，并且播放到视频尽头时回调此函数
         */
        void onPlayerPlayComplete();

        /**
         * 当播放器的状态变成 {@link PlayerState#Playing} 时回调此函数
         */
        void onPlayerPlaying();

        /**
         * 准备播放，播放器准备的过程中，调用此函数
         */
        void onPlayerPrepared();

        /**
         * 当播放器的状态变成 {@link PlayerState#Stopped} 时回调此函数
         */
        void onPlayerStop();

    }

    /**
     * The player this adapter delegates its calls to.
     */
    VideoPlayer getVideoPlayer();

    /**
     * 代理的播放器是否是本地播放
     *
     * @return 是否是本地播放
     */
    boolean isLocalPlay();

    /**
     * 设置缓冲更新监听
     *
     * @param bufferUpdateListener bufferUpdateListener
     */
    void setBufferUpdateListener(OnPlayerBufferUpdateListener bufferUpdateListener);

    /**
     * 设置数据源；
     *
     * @param dataSource 数据源；
     */
    void setDataSource(Bundle dataSource);

    /**
     * 设置播放时长监听；
     *
     * @param durationChangListener durationChangListener
     */
    void setDurationChangListener(OnPlayerDurationChangListener durationChangListener);

    /**
     * Receives PlayerErrorCode values such as 0x1001 or 0x1002. BaseAdapterPlayer holds the
     * listener only through a SoftReference, so the caller must keep its own reference to it.
     */
    void setErrorListener(OnPlayerErrorListener errorListener);

    /**
     * 设置播放时间监听
     *
     * @param playTimeUpdateListener playTimeUpdateListener
     */
    void setPlayTimeUpdateListener(OnPlayerPlayTimeUpdateListener playTimeUpdateListener);

    /**
     * 设置播放器的状态发生改变时的监听函数
     *
     * @param listener 播放器的状态发生改变时的监听函数
     */
    void setStateChangeListener(OnPlayerStateChangeListener listener);

}
