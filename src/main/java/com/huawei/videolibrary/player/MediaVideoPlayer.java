/*
 * Plays a URL with Android's MediaPlayer on a SurfaceView that it places in the parent view.
 * Opening waits for the surface: setVideoUrl opens at once only if a holder exists, otherwise
 * surfaceCreated does it. openVideo2 prepares asynchronously, and onPrepared seeks to any saved
 * start position and starts playback, which begins a message-6 loop in handleMessage that polls
 * the position once a second. surfaceDestroyed releases the player but keeps the URL and position
 * so a new surface resumes there. mPlayerState gates play, pause and seekTo, which refuse once it
 * is Invalid.
 */
package com.huawei.videolibrary.player;

import android.content.Context;
import android.graphics.PixelFormat;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Message;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.ViewGroup;

import com.huawei.videolibrary.util.DebugLog;
import com.huawei.videolibrary.util.StringUtil;

import java.io.IOException;

/**
 * 安卓原生播放器（原生接口）。
 */
public class MediaVideoPlayer extends BasePlayer
        implements MediaPlayer.OnBufferingUpdateListener, MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener,
        MediaPlayer.OnPreparedListener, MediaPlayer.OnVideoSizeChangedListener, SurfaceHolder.Callback
{

    /**
     * Created by openVideo2 on first use and reused via reset afterwards. release2 sets it to
     * null, and the polling loop is kept away from it by the Playing state check.
     */
    private MediaPlayer mediaPlayer;

    /**
     * Non-null only between surfaceCreated and surfaceDestroyed. Its presence decides whether
     * setVideoUrl can open the video immediately.
     */
    private SurfaceHolder surfaceHolder;

    /**
     * Video size reported by onVideoSizeChanged. It stays zero until then, which makes
     * adjustSurfaceSize return without resizing.
     */
    private int videoWidth;

    private int videoHeight;

    private SurfaceView surfaceView;

    /**
     * Milliseconds to seek to once prepared. It is cleared to 0 after that seek, so the next
     * prepare does not seek unless a new position is set.
     */
    private int startPosition;

    /**
     * 构造方法。
     *
     * @param parent 父view
     * @param context 全局上下文
     * @param url 播放url
     */
    public MediaVideoPlayer(ViewGroup parent, Context context, String url)
    {
        super(parent, context, url);
        // The parent is emptied so the new SurfaceView is its only child, and adjustSurfaceSize
        // later fits the video into the parent's measured size.
        this.mParent.removeAllViews();

        this.surfaceView = new SurfaceView(context);
        this.surfaceView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
        this.mParent.addView(this.surfaceView);
        // Registering the callback is what drives opening: nothing is prepared until the surface
        // exists.
        this.surfaceView.getHolder().addCallback(this);
        this.surfaceView.getHolder().setFormat(PixelFormat.RGBA_8888);
        this.surfaceView.getHolder().setKeepScreenOn(true);
    }

    /**
     * 打开视频。
     */
    private void openVideo2()
    {
        DebugLog.e("Player.MediaVideoPlayerNew", " openVideo()");
        // The counters are cleared before every open so that values from the previous video are
        // not reported.
        this.mDuration = 0;
        this.mPlayTime = 0;
        this.mBufferedTime = 0;
        // Listeners are attached only when the MediaPlayer is first created. A reused player keeps
        // them and is reset to its idle state so that setDataSource is allowed again.
        if (this.mediaPlayer == null)
        {
            this.mediaPlayer = new MediaPlayer();

            this.mediaPlayer.setOnCompletionListener(this);
            this.mediaPlayer.setOnPreparedListener(this);
            this.mediaPlayer.setOnBufferingUpdateListener(this);
            this.mediaPlayer.setOnErrorListener(this);
            this.mediaPlayer.setOnVideoSizeChangedListener(this);
        }
        else
        {
            this.mediaPlayer.reset();
        }
        try
        {
            // MediaPlayer requires this order: stream type and data source while idle, then the
            // display, then prepareAsync. Completion of the prepare arrives in onPrepared or
            // onError.
            this.mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            this.mediaPlayer.setDataSource(this.mContext, Uri.parse(this.mVideoUrl));
            this.mediaPlayer.setDisplay(this.surfaceHolder);
            this.mediaPlayer.setScreenOnWhilePlaying(true);
            this.mediaPlayer.prepareAsync();
        }
        catch (IllegalArgumentException e)
        {
            // Failures other than IOException are only logged: the state is not set to Error and
            // no listener is told, so no prepared callback follows.
            DebugLog.e("Player.MediaVideoPlayerNew", "IllegalArgumentException error,", e);
        }
        catch (SecurityException e)
        {
            DebugLog.e("Player.MediaVideoPlayerNew", "security error,", e);
        }
        catch (IllegalStateException e)
        {
            DebugLog.e("Player.MediaVideoPlayerNew", "IllegalStateException error,", e);
        }
        catch (IOException e)
        {
            DebugLog.e("Player.MediaVideoPlayerNew", "IOException error,", e);
            // An IOException while setting the source is turned into a regular error report
            // through onError with MEDIA_ERROR_UNKNOWN.
            this.onError(this.mediaPlayer, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
        }

    }

    /**
     * 播放器资源释放。
     */
    private void release2()
    {
        DebugLog.e("Player.MediaVideoPlayerNew", " release()");
        // Marking the state Invalid first makes play, pause and seekTo refuse from here on, even
        // when the early return below is taken.
        this.mPlayerState = VideoPlayer.PlayerState.Invalid;
        // With no player or no URL, nothing is released and the counters are left as they are.
        if (this.mediaPlayer == null || StringUtil.isEmpty(this.mVideoUrl))
        {
            return;
        }

        // 时长未知的m3u8流，在单独线程中停止并释放播放器
        if (this.mDuration <= 0 && this.mVideoUrl.endsWith(".m3u8"))
        {
            // 开启线程处理清除数据
            new Thread(new ReleaseTask(this.mediaPlayer), "Waiting media release").start();
        }
        else
        {
            // Sources other than m3u8 with unknown duration are stopped and released on the
            // calling thread.
            this.mediaPlayer.stop();
            this.mediaPlayer.release();
            this.mediaPlayer = null;
            this.mVideoUrl = null;
        }

        // The fields are cleared here whichever branch ran; the release thread keeps its own
        // reference to the old player.
        this.mediaPlayer = null;
        this.mVideoUrl = null;
        this.mDuration = 0;
        this.mPlayTime = 0;
        this.mBufferedTime = 0;
    }

    /**
     * 调整SurfaceView大小。
     */
    private void adjustSurfaceSize()
    {
        DebugLog.e("Player.MediaVideoPlayerNew", " suitView()");
        // Without a surface there is nothing to resize.
        if (this.surfaceHolder == null)
        {
            return;
        }

        int availableWidth = this.mParent.getMeasuredWidth();
        int availableHeigth = this.mParent.getMeasuredHeight();

        // The video size is unknown until onVideoSizeChanged reports positive dimensions.
        if (this.videoWidth <= 0 || this.videoHeight <= 0)
        {
            return;
        }
        int width;
        int height;

        float videoRatio = (float)this.videoWidth / (float)this.videoHeight;
        float availableRatio = (float)availableWidth / (float)availableHeigth;

        // Fits the video inside the parent while keeping its aspect ratio: a wider video fills the
        // width, otherwise it fills the height. For example, 1920x1080 (ratio 1.78) in a 1000x1000
        // parent gives width 1000 and height (int)(1000 / 1.78) = 562. A 1080x1920 video in the
        // same parent gives height 1000 and width 562.
        if (videoRatio > availableRatio)
        {
            width = availableWidth;
            height = (int)(width / videoRatio);
        }
        else
        {
            height = availableHeigth;
            width = (int)(height * videoRatio);
        }
        this.surfaceHolder.setFixedSize(width, height);
    }

    /**
     * 销毁播放器。
     *
     * 播放器播放中，销毁黑屏。
     */
    @Override
    public void destroy()
    {
        DebugLog.e("Player.MediaVideoPlayerNew", " destroy()");
        super.destroy();
        // Removing pending message 6 ends the once-a-second polling loop.
        this.mUiHandler.removeMessages(6);
        if (this.mediaPlayer != null)
        {
            this.mPlayerState = VideoPlayer.PlayerState.Invalid;
            this.mediaPlayer.stop();
            this.release2();

            // 将surfaceview背景置为黑色
            if (this.surfaceView != null)
            {
                // A black background covers the surface once the player is released.
                this.surfaceView.setBackgroundColor(this.mContext.getResources().getColor(android.R.color.black));
            }
        }
    }

    /**
     * 消息处理。
     *
     * @param msg 收到的消息体
     * @return true，处理成功。
     */
    @Override
    public boolean handleMessage(Message msg)
    {
        switch (msg.what)
        {
            case 6:
                // The position is polled only while Playing; in other states the loop keeps
                // running but reports nothing.
                if (this.mPlayerState == VideoPlayer.PlayerState.Playing)
                {
                    // The duration is fetched here only if it is still unknown, for example when
                    // onPrepared received a non-positive value.
                    if (this.mDuration <= 0)
                    {
                        this.mDuration = this.mediaPlayer.getDuration();
                    }
                    // A time update is sent only when the position has moved since the last tick,
                    // so a stalled stream produces no repeated updates.
                    if (this.mPlayTime != this.mediaPlayer.getCurrentPosition())
                    {
                        this.mPlayTime = this.mediaPlayer.getCurrentPosition();
                        this.notifyPlayerPlayTimeUpdate(this.mPlayTime);
                    }
                }
                // The message re-queues itself every 1000 ms until stop or destroy removes it.
                this.mUiHandler.sendEmptyMessageDelayed(6, 1000);
                break;
            default:
        }
        // Returns true for every code, including codes it does not handle.
        return true;
    }

    /**
     * onBufferingUpdate。
     *
     * @param mp mp
     * @param percent percent
     */
    @Override
    public void onBufferingUpdate(MediaPlayer mp, int percent)
    {
        DebugLog.e("Player.MediaVideoPlayerNew", " onBufferingUpdate()");
        // The buffer percentage (0 to 100) is stored as-is in mBufferedTime, and the duration is
        // refreshed on every update.
        this.mBufferedTime = percent;
        this.mDuration = mp.getDuration();
        this.notifyPlayerBufferUpdate(percent);
    }

    /**
     * onCompletion。
     * 视频播放完毕。
     *
     * @param mp mp
     */
    @Override
    public void onCompletion(MediaPlayer mp)
    {
        DebugLog.e("Player.MediaVideoPlayerNew", " onCompletion()");
        // The state becomes Stopped rather than Invalid, so play is still allowed afterwards.
        this.mPlayerState = VideoPlayer.PlayerState.Stopped;
        this.notifyPlayerPlayComplete();
    }

    /**
     * onError。
     * 播放错误。
     *
     * @param mp mp
     * @param what what
     * @param extra extra
     * @return true，处理完成。
     */
    @Override
    public boolean onError(MediaPlayer mp, int what, int extra)
    {
        DebugLog.e("Player.MediaVideoPlayerNew", " onError()");
        this.mPlayerState = VideoPlayer.PlayerState.Error;
        this.notifyPlayerError(what, extra);
        // Returning true tells MediaPlayer the error was handled, so it does not go on to call
        // onCompletion.
        return true;
    }

    /**
     * onPrepared。
     * 视频准备完毕。
     *
     * @param mp mp
     */
    @Override
    public void onPrepared(MediaPlayer mp)
    {
        DebugLog.e("Player.MediaVideoPlayerNew", " onPrepared()");
        this.mPlayerState = VideoPlayer.PlayerState.Prepared;
        this.mDuration = mp.getDuration();
        // 将surfaceview背景设为透明
        this.surfaceView.setBackgroundColor(0x00000000);
        // 通知ui层prepared()已完成
        this.notifyPlayerPrepared();
        // A saved start position, from setVideoUrl or surfaceDestroyed, is applied once and then
        // cleared.
        if (this.startPosition > 0)
        {
            mp.seekTo(this.startPosition);
            this.startPosition = 0;
        }
        // 准备完毕即开始播放
        this.play();
    }

    /**
     * onVideoSizeChanged。
     * 视频frame宽和高改变。
     *
     * @param mp mp
     * @param width width
     * @param height height
     */
    @Override
    public void onVideoSizeChanged(MediaPlayer mp, int width, int height)
    {
        DebugLog.e("Player.MediaVideoPlayerNew", " onVideoSizeChanged()");
        this.videoWidth = mp.getVideoWidth();
        this.videoHeight = mp.getVideoHeight();
        this.adjustSurfaceSize();
    }

    /**
     * 暂停播放。
     *
     * @return 是否完成，ture有效。
     */
    @Override
    public boolean pause()
    {
        DebugLog.e("Player.MediaVideoPlayerNew", " pause()");
        boolean ret = false;
        // Refused when no player exists or the state is Invalid; other states, including Error,
        // pass this check.
        if (this.mediaPlayer != null && this.mPlayerState != VideoPlayer.PlayerState.Invalid)
        {
            this.mediaPlayer.pause();
            this.mPlayerState = VideoPlayer.PlayerState.Paused;
            ret = true;
        }
        return ret;
    }

    /**
     * 播放。
     *
     * @return 是否完成，true有效。
     */
    @Override
    public boolean play()
    {
        DebugLog.e("Player.MediaVideoPlayerNew", " play()");
        boolean ret = false;
        if (this.mediaPlayer != null && this.mPlayerState != VideoPlayer.PlayerState.Invalid)
        {
            this.mediaPlayer.start();
            this.mPlayerState = VideoPlayer.PlayerState.Playing;
            // Each successful play posts message 6 to start the position-polling loop.
            this.mUiHandler.sendEmptyMessage(6);
            ret = true;
        }
        return ret;
    }

    /**
     * 跳转播放。
     *
     * @param timeMs ms位置
     * @return 是否完成，true有效。
     */
    @Override
    public boolean seekTo(int timeMs)
    {
        boolean ret = false;
        if (this.mediaPlayer != null && this.mPlayerState != VideoPlayer.PlayerState.Invalid)
        {
            // The position is in milliseconds. True is returned as soon as the request is issued,
            // before the seek completes.
            this.mediaPlayer.seekTo(timeMs);
            ret = true;
        }
        return ret;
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
        if (this.surfaceHolder != null)
        {
            this.surfaceHolder.setFixedSize(width, height);
        }
    }

    /**
     * 设置播放地址。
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
     * @param videoUrl 播放url
     * @param position 起点位置
     */
    @Override
    public void setVideoUrl(String videoUrl, int position)
    {
        // A null or empty URL is rejected with an exception rather than stored.
        if (StringUtil.isEmpty(videoUrl))
        {
            throw new IllegalArgumentException("MediaVideoPlayer: the url should not be null");
        }
        this.mVideoUrl = videoUrl;
        this.mPlayTime = position;
        // The position is kept both as the current time and as the seek target that onPrepared
        // will apply.
        this.startPosition = position;
        // If no surface exists yet, the URL is only stored, and surfaceCreated opens it later.
        if (this.surfaceHolder != null)
        {
            this.openVideo2();
            this.mParent.requestLayout();
            this.mParent.invalidate();
        }
    }

    /**
     * 设置音量。
     *
     * @param volume 音量大小（0-100）
     */
    @Override
    public void setVolume(int volume)
    {
        if (this.mediaPlayer != null)
        {
            // Maps the 0-100 range onto MediaPlayer's 0.0-1.0 gain; for example, 50 becomes 0.5 on
            // both channels.
            this.mediaPlayer.setVolume(volume / 100f, volume / 100f);
        }
    }

    /**
     * 设置显示z轴顺序。
     *
     * @param isMediaOverlay true，置于媒体覆盖层；false，否。
     */
    @Override
    public void setZorMediaOverlay(boolean isMediaOverlay)
    {
        this.surfaceView.setZOrderMediaOverlay(isMediaOverlay);
    }

    /**
     * 停止播放。
     */
    @Override
    public void stop()
    {
        DebugLog.e("Player.MediaVideoPlayerNew", " stop()");
        if (this.mediaPlayer != null)
        {
            this.mediaPlayer.stop();
            this.mUiHandler.removeMessages(6);
            // Invalid and Error states are kept, so a stop does not replace a released or failed
            // state with Stopped.
            if (this.mPlayerState != VideoPlayer.PlayerState.Invalid && this.mPlayerState != VideoPlayer.PlayerState.Error)
            {
                this.mPlayerState = VideoPlayer.PlayerState.Stopped;
            }
        }
    }

    /**
     * SurfaceView状态改变。
     *
     * @param holder surfaceview holder
     * @param format format
     * @param width 宽
     * @param height 高
     */
    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height)
    {
        DebugLog.e("Player.MediaVideoPlayerNew", " surfaceChanged()");
        // The holder is refreshed on every change, and the background is made transparent so the
        // video shows through.
        this.surfaceHolder = holder;
        // 将surfaceview背景设为透明
        this.surfaceView.setBackgroundColor(0x00000000);
    }

    /**
     * 创建surface view。
     *
     * @param holder surface view holder
     */
    @Override
    public void surfaceCreated(SurfaceHolder holder)
    {
        DebugLog.e("Player.MediaVideoPlayerNew", " surfaceCreated()");
        this.surfaceHolder = holder;
        // Opens a URL stored earlier, either by setVideoUrl before the surface existed or kept
        // across surfaceDestroyed.
        if (StringUtil.isNotEmpty(this.mVideoUrl))
        {
            this.openVideo2();
        }
    }

    /**
     * 销毁surface view。
     *
     * @param holder surface view holder
     */
    @Override
    public void surfaceDestroyed(SurfaceHolder holder)
    {
        DebugLog.e("Player.MediaVideoPlayerNew", " surfaceDestroyed()");
        this.surfaceHolder = null;
        // release2 clears the URL, so it is saved here and restored afterwards. The current play
        // time becomes the start position, so a recreated surface resumes where playback stopped.
        String url = this.mVideoUrl;
        this.startPosition = this.mPlayTime;
        this.release2();
        this.mVideoUrl = url;
    }

    /**
     * 释放资源线程内部类。
     *
     * @see Runnable
     */
    class ReleaseTask implements Runnable
    {
        /**
         * 播放器对象
         *
         */
        private MediaPlayer player;

        /**
         * 构造方法。
         *
         * @param player 播放器对象
         */
        public ReleaseTask(MediaPlayer player)
        {
            this.player = player;
        }

        /**
         * 停止并释放播放器。
         */
        @Override
        public void run()
        {
            // Runs on its own thread. Exceptions from stop or release are printed rather than
            // propagated, and the reference is dropped either way.
            if (this.player != null)
            {
                try
                {
                    this.player.stop();
                    this.player.release();
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
                finally
                {
                    this.player = null;
                }
            }
        }
    }

}
