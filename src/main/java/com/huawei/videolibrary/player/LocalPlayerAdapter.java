/*
 * Wraps a VideoPlayer, which must also be a BasePlayer, and exposes it through the
 * BaseAdapterPlayer API. Most calls are forwarded to the wrapped player, and getters also cache
 * their results in the inherited mPosition, mDuration and mPlayerState fields. Callbacks from the
 * wrapped player come back through the listener methods and are re-sent by the superclass notify
 * methods. play, pause and stop post message codes 1, 2 and 3, which handleMessage turns into
 * playing, paused and stopped notifications. Frame access and source format only work when the
 * wrapped player implements FrameSourcePlayer.
 */
package com.huawei.videolibrary.player;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;

import com.huawei.PEPlayerInterface.PEVideoFrame;
import com.huawei.videolibrary.player.entity.Definition;
import com.huawei.videolibrary.util.StringUtil;

/**
 * 封装的适配器类，给本地播放提供一个适配接口。
 * 构造时为内部播放器设置准备、完成、错误、播放时间和缓冲监听，并将回调转发出去。
 *
 * @see FrameSourcePlayer
 * @see BasePlayer
 * @see VideoPlayer
 * @see VideoPlayer.PlayerState
 * @see VideoPlayer.OnPreparedListener
 * @see VideoPlayer.OnCompletionListener
 * @see VideoPlayer.OnErrorListener
 * @see VideoPlayer.OnPlayTimeUpdateListener
 * @see VideoPlayer.OnBufferingUpdateListener
 */
public class LocalPlayerAdapter extends BaseAdapterPlayer
        implements VideoPlayer.OnPreparedListener, VideoPlayer.OnCompletionListener, VideoPlayer.OnErrorListener, VideoPlayer.OnPlayTimeUpdateListener,
        VideoPlayer.OnBufferingUpdateListener, FrameSourcePlayer
{

    /**
     * 播放器实例对象
     *
     */
    private VideoPlayer player;

    /**
     * 构造方法。
     *
     * @param context 全局上下文
     * @param player 播放器实例
     */
    public LocalPlayerAdapter(Context context, VideoPlayer player)
    {
        // The base class gets a null second argument; the wrapped player is held in this class's
        // own field instead.
        super(context, null);

        // A null player is rejected at once, since every forwarding method dereferences it.
        if (player == null)
        {
            throw new IllegalArgumentException("LocalPlayerAdapter player should not be null");
        }
        this.player = player;
        // The cast throws ClassCastException unless the player is a BasePlayer, because the
        // listener setters exist on that type. Registering this adapter for all five events is
        // what routes the player's callbacks to the onX methods below.
        BasePlayer basePlayer = (BasePlayer)this.player;
        basePlayer.setOnPreparedListener(this);
        basePlayer.setOnCompletionListener(this);
        basePlayer.setOnErrorListener(this);
        basePlayer.setOnPlayTimeUpdateListener(this);
        basePlayer.setOnBufferingUpdateListener(this);

    }

    /**
     * 是否支持seek。
     *
     * @return true，支持seek；false, 不支持seek。
     */
    @Override
    public boolean canSeek()
    {
        return this.player.canSeek();
    }

    /**
     * 销毁。
     */
    @Override
    public void destroy()
    {
        // The wrapped player is destroyed and dropped before the base cleanup runs. After this
        // every forwarding method would hit a null player, so the adapter must not be used again.
        this.player.destroy();
        this.player = null;
        super.destroy();
    }

    /**
     * 获取buffering的位置。
     *
     * @return buffering位置。
     */
    @Override
    public int getBufferedTime()
    {
        return this.player.getBufferedTime();
    }

    /**
     * 获取当前的播放位置。
     *
     * @return 时间戳。
     */
    @Override
    public int getCurrentPosition()
    {
        // Caching the position lets setDataSource reuse it as the start point when a new data
        // source has no VideoPosition entry.
        this.mPosition = this.player.getCurrentPosition();
        return this.mPosition;
    }

    /**
     * 获取videoFrame对象。
     *
     * @return videoFrame对象。
     */
    @Override
    public PEVideoFrame getDate()
    {
        // Returns null rather than failing when the wrapped player cannot supply frames.
        if (this.player instanceof FrameSourcePlayer)
        {
            return ((FrameSourcePlayer)this.player).getDate();
        }
        return null;
    }

    /**
     * 获取默认清晰度。
     *
     * @return 返回清晰度实例 <br>Definition</br>。
     * @see Definition
     */
    @Override
    public Definition getDefaultDefinition()
    {
        return this.player.getDefaultDefinition();
    }

    /**
     * 获取播放时长。
     *
     * @return 时长。
     */
    @Override
    public int getDuration()
    {
        // This cached duration is the value onPlayTimeUpdate compares against to detect a changed
        // duration.
        this.mDuration = this.player.getDuration();
        return this.mDuration;
    }

    /**
     * 获取当前播放状态。
     *
     * @return 播放状态。
     */
    @Override
    public VideoPlayer.PlayerState getPlayerState()
    {
        this.mPlayerState = this.player.getPlayerState();
        return this.mPlayerState;
    }

    /**
     * 获取播放器实例，此处始终返回null。
     *
     * @return null。
     */
    @Override
    public VideoPlayer getVideoPlayer()
    {
        return null;
    }

    /**
     * 获取播放url。
     *
     * @return 播放url。
     */
    @Override
    public String getVideoUrl()
    {
        return this.player.getVideoUrl();
    }

    /**
     * 处理异步提交信息。
     *
     * @param msg {@link Message}。
     * @return boolean
     */
    @Override
    public boolean handleMessage(Message msg)
    {
        // The codes match those posted by play (1), pause (2) and stop (3). Any other code is
        // ignored, and false is returned in every case.
        switch (msg.what)
        {
            case 1:
                notifyPlayerPlaying();
                break;
            case 2:
                super.notifyPlayerPaused();
                break;
            case 3:
                super.notifyPlayerStop();
                break;
            default:
        }
        return false;
    }

    /**
     * 是否正在播放。
     *
     * @return true，正在播放；false，未在播放。
     */
    @Override
    public boolean isPlaying()
    {
        return this.player.isPlaying();
    }

    /**
     * 是否支持码率切换。
     *
     * @return true，支持码率切换；false, 不支持码率切换。
     */
    @Override
    public boolean isSupportBandSwitch()
    {
        return this.player.isSupportBandSwitch();
    }

    /**
     * 测量子view，交由内部播放器处理。
     */
    @Override
    public void measureChild()
    {
        this.player.measureChild();
    }

    /**
     * buffer进度条更新监听器。
     */
    @Override
    public void onBufferingUpdate(VideoPlayer player, int percent)
    {
        super.notifyPlayerBufferUpdate(percent);
    }

    /**
     * 播放完成监听器。
     */
    @Override
    public void onCompletion(VideoPlayer player)
    {
        super.notifyPlayerPlayComplete();
    }

    /**
     * 播放异常监听器。
     */
    @Override
    public void onError(VideoPlayer player, int what, int extra)
    {
        super.notifyPlayerError(what);
    }

    /**
     * 播放时间更新监听器。
     */
    @Override
    public void onPlayTimeUpdate(VideoPlayer player, int currentTime)
    {
        // A duration change is reported only when the new value is positive and differs from the
        // cached mDuration. For example, a cached 0 with the player reporting 120000 triggers a
        // notification, while a report of 0 or an unchanged 120000 does not. The time update is
        // sent in every case.
        if (player.getDuration() > 0 && player.getDuration() != this.mDuration)
        {
            super.notifyPlayerDurationChanged(player.getDuration());
        }
        super.notifyPlayerPlayTimeUpdate(currentTime);
    }

    /**
     * 播放准备完成监听器。
     */
    @Override
    public void onPrepared(VideoPlayer player)
    {
        super.notifyPlayerPrepared();
        // The duration is announced right after prepared only if it is known. A zero or negative
        // duration is left for later time updates to report.
        if (player.getDuration() > 0)
        {
            super.notifyPlayerDurationChanged(player.getDuration());
        }
    }

    /**
     * 暂停。
     *
     * @return true，暂停成功；false，暂停失败。
     */
    @Override
    public boolean pause()
    {
        boolean result = false;
        // The paused message is posted only when the wrapped player accepted the pause; a refused
        // pause returns false and posts nothing.
        if (this.player.pause())
        {
            super.mUiHandler.sendEmptyMessage(2);
            result = true;
        }
        return result;
    }

    /**
     * 开始播放。
     *
     * @return true，成功；false，失败。
     */
    @Override
    public boolean play()
    {
        boolean result = false;
        // Message 1 is posted only when the wrapped player reports a successful start.
        if (this.player.play())
        {
            super.mUiHandler.sendEmptyMessage(1);
            result = true;
        }
        return result;
    }

    /**
     * 跳转播放。
     *
     * @param position 时间戳
     * @return boolean，跳转播放是否成功，true，成功。
     */
    @Override
    public boolean seekTo(int position)
    {
        return this.player.seekTo(position);
    }

    /**
     * 设置数据源。
     *
     * @param dataSource {@link Bundle}
     */
    @Override
    public void setDataSource(Bundle dataSource)
    {
        // A null bundle throws before mDataSource is touched. A bundle without "URL" is stored
        // first and then rejected.
        if (dataSource == null)
        {
            throw new IllegalArgumentException();
        }
        this.mDataSource = dataSource;

        if (!this.mDataSource.containsKey("URL"))
        {
            throw new IllegalArgumentException("");
        }
        String path = this.mDataSource.getString("URL");

        // Without VideoPosition, the previous mPosition stays as the start point, carried over
        // from the last getCurrentPosition or setDataSource.
        if (this.mDataSource.containsKey("VideoPosition"))
        {
            this.mPosition = this.mDataSource.getInt("VideoPosition");
        }
        // An empty URL is accepted and stored, but the wrapped player is not told about it.
        if (!StringUtil.isEmpty(path))
        {
            this.player.setVideoUrl(path, this.mPosition);
        }
    }

    /**
     * 设置默认清晰度。
     *
     * @param definition {@link Definition}
     */
    @Override
    public void setDefaultDefinition(Definition definition)
    {
        this.player.setDefaultDefinition(definition);
    }

    /**
     * 设置frame大小。
     *
     * @param width view的宽。
     * @param height view的高。
     */
    @Override
    public void setScale(int width, int height)
    {
        this.player.setScale(width, height);
    }

    /**
     * 设置原始格式。
     *
     * @param format 原始格式
     */
    @Override
    public void setSourceFormat(String format)
    {
        if (this.player instanceof FrameSourcePlayer)
        {
            ((FrameSourcePlayer)this.player).setSourceFormat(format);
        }
    }

    /**
     * 设置播放url。
     *
     * @param url 播放url。
     */
    @Override
    public void setVideoUrl(String url)
    {
        this.setVideoUrl(url, 0);
    }

    /**
     * 设置播放地址和起点位置。
     *
     * @param url 播放url
     * @param begin 起点位置
     */
    @Override
    public void setVideoUrl(String url, int begin)
    {
        // Goes through a Bundle so that both URL entry points share the checks in setDataSource.
        Bundle bundle = new Bundle();
        bundle.putString("URL", url);
        bundle.putInt("VideoPosition", begin);
        this.setDataSource(bundle);
    }

    /**
     * 设置音量。
     *
     * @param volume 音量
     */
    @Override
    public void setVolume(int volume)
    {
        this.player.setVolume(volume);
    }

    /**
     * 设置显示z轴顺序。
     *
     * @param isMediaOverlay true，置于媒体覆盖层；false，否。
     */
    @Override
    public void setZorMediaOverlay(boolean isMediaOverlay)
    {
        this.player.setZorMediaOverlay(isMediaOverlay);
    }

    /**
     * 停止播放。
     */
    @Override
    public void stop()
    {
        this.player.stop();
        // Unlike play and pause, the stopped message is posted whatever the wrapped player did,
        // since its stop returns nothing.
        super.mUiHandler.sendEmptyMessage(3);
    }

    /**
     * 切换清晰度。
     *
     * @param definition 清晰度实例，<br>Definition</br>。
     * @see Definition
     */
    @Override
    public void switchDefinition(Definition definition)
    {
        // When band switching is not supported, the request is dropped without any notice.
        if (this.player.isSupportBandSwitch())
        {
            this.player.switchDefinition(definition);
        }
    }
}
