package com.huawei.videolibrary.player;

import com.huawei.videolibrary.player.entity.Definition;

/**
 * 视频播放添加 定义几种播放器最为进本的功能抽象层
 *
 */
public interface VideoPlayer {

    /**
     * 播放状态
     */
    public enum PlayerState {
        /**
         * 播放中
         */
        Playing,

        /**
         * 暂停
         */
        Paused,

        /**
         * 停止
         */
        Stopped,

        /**
         * 无效
         */
        Invalid,

        /**
         * 错误
         */
        Error,

        /**
         * 缓冲中
         */
        Buffering,
        /**
         * 准备播放
         */
        Prepared
    };

    /**
     * 定义清晰度切换回调
     *
     *
     */
    public interface DefinitionChangeListener {

        /**
         * 清晰度切换成功
         *
         * @param definition definition
         */
        void onDefinitionChanged(Definition definition);

        /**
         * 清晰度切换中
         *
         * @param fromDefinition fromDefinition
         * @param toDefinition toDefinition
         */
        void onDefinitionChanging(Definition fromDefinition, Definition toDefinition);
    }

    /**
     * 数据缓存监听
     *
     */
    public interface OnBufferingUpdateListener {
        /**
         * 数据缓存回调
         *
         * @param player 当前播放器
         * @param percent 缓冲百分比
         */
        void onBufferingUpdate(VideoPlayer player, int percent);
    }

    /**
     * 播放结束回调
     *
     *
     */
    public interface OnCompletionListener {
        /**
         * Called once playback reaches the end of the media.
         */
        void onCompletion(VideoPlayer player);
    }

    /**
     * 定义播放器错误监听
     *
     *
     */
    public interface OnErrorListener {
        /**
         * 回调错误信息
         *
         * @param player 当前解码器
         * @param what 错误类型
         * @param extra 错误详情
         */
        void onError(VideoPlayer player, int what, int extra);
    }

    /**
     * 播放时间更新监听器
     *
     *
     */
    public interface OnPlayTimeUpdateListener {
        /**
         * VLCVideoPlayer passes the engine's current time here, narrowed to int.
         */
        void onPlayTimeUpdate(VideoPlayer player, int time);
    }

    /**
     * 当播放器准备就绪时回调
     *
     *
     */
    public interface OnPreparedListener {
        /**
         * 播放器准备就绪
         *
         * @param player player
         */
        void onPrepared(VideoPlayer player);
    }

    /**
     * 检查播放器是否支持时间拖拽寻址
     *
     * @return boolean
     */
    boolean canSeek();

    /**
     * 销毁当前的播放器资源
     */
    void destroy();

    /**
     * 获取当前缓存的时间
     *
     * @return int
     */
    int getBufferedTime();

    /**
     * 获取当前播放器播放的实际时间
     *
     * @return 播放时间 ms
     */
    int getCurrentPosition();

    /**
     * 获取当前播放器的默认码率
     *
     * @return Definition
     */
    Definition getDefaultDefinition();

    /**
     * 获取播放器的整个持续播放时间
     *
     * @return int
     */
    int getDuration();

    /**
     * 播放器状态
     *
     * @return PlayerState
     */
    PlayerState getPlayerState();

    /**
     * 获取播放器视频播放的资源地址
     *
     * @return String
     */
    String getVideoUrl();

    /**
     * 播放器是否正在播放
     *
     * @return boolean
     */
    boolean isPlaying();

    /**
     * 播放器是否支持码率切换
     *
     * @return boolean
     */
    boolean isSupportBandSwitch();

    /**
     * 测量播放器的显示窗口
     */
    void measureChild();

    /**
     * 暂停视频播放
     *
     * @return boolean true-操作成功 false-操作失败
     */
    boolean pause();

    /**
     * 开始视频播放
     *
     * @return 播放器是否启动成功
     */
    boolean play();

    /**
     * 视频播放跳转至指定时间点
     *
     * @param msec 毫秒
     * @return true 成功 false 失败
     */
    boolean seekTo(int msec);

    /**
     * 设置默认码率
     *
     * @param definition definition
     */
    void setDefaultDefinition(Definition definition);

    /**
     * 播放器窗口按比例缩放显示
     *
     * @param w w
     * @param h h
     */
    void setScale(int w, int h);

    /**
     * 修改播放器的播放资源
     *
     * @param videoUrl videoUrl
     */
    void setVideoUrl(String videoUrl);

    /**
     * 设置播放资源
     *
     * @param videoUrl videoUrl
     * @param playTime 起始播放时间
     */
    void setVideoUrl(String videoUrl, int playTime);

    /**
     * 设置音量
     *
     * @param volumeLeft 音量大小
     */
    void setVolume(int volumeLeft);

    /**
     * 设置播放器的SurfaceView是否显示在其他视图之上
     *
     * @param isOnTop isOnTop
     */
    void setZorMediaOverlay(boolean isOnTop);

    /**
     * 停止播放
     */
    void stop();

    /**
     * 切换码率
     *
     * @param definition definition
     */
    void switchDefinition(Definition definition);

}
