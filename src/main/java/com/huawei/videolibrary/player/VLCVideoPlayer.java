/*
 * Plays a video URL through LibVLC into a SurfaceView that it places as the only child of the
 * parent layout. SurfaceHolder callbacks keep the holder and current Surface fields and attach or
 * detach that Surface on libVlc. State changes and listener calls happen in handleMessage on the
 * main-thread handler. configureSurface lets another thread request a buffer size and blocks until
 * the main thread has applied it. After destroy, libVlc is null and most methods return false or
 * do nothing.
 */
package com.huawei.videolibrary.player;

import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Message;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.ViewGroup;

import com.huawei.videolibrary.util.StringUtil;

import org.videolan.libvlc.LibVLC;

/**
 * VLC视频播放器
 *
 */
public class VLCVideoPlayer extends BasePlayer implements SurfaceHolder.Callback, org.videolan.libvlc.c {

    /**
     * 渲染图形用的Holder
     */
    private SurfaceHolder holder;

    /**
     * 当前绑定到VLC的渲染Surface
     */
    private Surface surface = null;

    /**
     * vlc播放引擎
     */
    private LibVLC libVlc;

    /**
     * 视频的高
     */
    private int videoHeight;

    /**
     * 视频宽
     */
    private int videoWidth;

    /**
     * 播放器容器
     */
    private SurfaceView surfaceView;

    @SuppressWarnings("deprecation")
    public VLCVideoPlayer(ViewGroup parent, Context context, String videoUrl) {
        // super must run first because it creates mUiHandler, which is handed to a_2.a().a below.
        // removeAllViews makes surfaceView the parent's only child, and MATCH_PARENT makes it fill
        // the parent.
        super(parent, context, videoUrl);
        mParent.removeAllViews();
        surfaceView = new SurfaceView(context);
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT);
        surfaceView.setLayoutParams(params);
        mParent.addView(surfaceView);
        // 添加callback方法
        surfaceView.getHolder().addCallback(this);
        // 设置格式
        surfaceView.getHolder().setFormat(PixelFormat.RGBA_8888);

        // 播放时保持屏幕常亮
        surfaceView.getHolder().setKeepScreenOn(true);

        libVlc = org.videolan.a.a.e.a();
        libVlc.a(0);
        // 注册播放事件的处理Handler
        org.videolan.libvlc.a_2.a().a(mUiHandler);
    }

    /**
     * 更新创建的surface大小
     *
     */
    private void updateSurfaceSize() {
        int w = mParent.getWidth();
        int h = mParent.getHeight();
        // A zero width or height on either side leaves everything unchanged. Example: a 1080x608
        // parent and a 1920x1080 video give a 1920x1080 buffer shown in a 1080x608 view.
        if (w * h == 0 || videoWidth * videoHeight == 0) {
            return;
        }

        if (libVlc != null && !libVlc.c()) {
            libVlc.setWindowSize(w, h);
        }
        // 设置surface的大小
        holder.setFixedSize(videoWidth, videoHeight);
        ViewGroup.LayoutParams lp = surfaceView.getLayoutParams();
        lp.width = w;
        lp.height = h;
        surfaceView.setLayoutParams(lp);
    }

    /**
     * 检查播放器是否支持时间拖拽寻址
     *
     * @return boolean
     */
    @Override
    public boolean canSeek() {
        return libVlc != null ? libVlc.isSeekable() : super.canSeek();
    }

    /**
     * 配置当前正在操作的文件表面
     *
     * @param surface surface
     * @param width width
     * @param height height
     * @param type type
     * @return int -1表示不支持 0表示未配置 1表示成功
     */
    @Override
    public int configureSurface(Surface surface, int width, int height, int type) {
        // Returns -1 for a null surface or when org.videolan.libvlc.e.c() is true, and 0 for a
        // zero-area size, before anything is posted.
        if (org.videolan.libvlc.e.c() || surface == null) {
            return -1;
        }
        if (width * height == 0) {
            return 0;
        }

        SurfaceLatch latch = new SurfaceLatch(surface);
        // The size is applied on the main thread, and the calling thread waits on the latch until
        // this runnable has run.
        mUiHandler.post(new Runnable() {
            @Override
            public void run() {
                // The request is applied only if this is still the attached surface, so a request
                // for a surface since replaced or destroyed leaves the holder alone. A type of 0
                // keeps the current pixel format. The latch is released in either case.
                if (VLCVideoPlayer.this.surface == latch.surface && holder != null) {
                    if (type != 0) {
                        holder.setFormat(type);
                    }
                    holder.setFixedSize(width, height);
                }
                synchronized (latch) {
                    latch.finished = true;
                    latch.notifyAll();
                }
            }
        });

        try {
            // Checking finished in a loop under the monitor covers a runnable that ran before the
            // wait began and any spurious wakeup.
            synchronized (latch) {
                while (!latch.finished) {
                    latch.wait();
                }
            }
        } catch (InterruptedException e) {
            // An interrupt ends the wait and reports 0, though the posted runnable can still apply
            // the size afterwards.
            return 0;
        }
        return 1;
    }

    /**
     * 销毁播放器，释放VLC资源
     */
    @Override
    public void destroy() {
        super.destroy();

        // Passes mUiHandler to a_2.a().b, pairing the a_2.a().a call made in the constructor.
        org.videolan.libvlc.a_2.a().b(mUiHandler);

        if (libVlc != null) {
            libVlc.stop();
            libVlc = null;
            mPlayerState = PlayerState.Invalid;
            if (surfaceView != null) {
                surfaceView.setBackgroundColor(mContext.getResources().getColor(android.R.color.black));
            }
        }
        // Drops queued messages 1 and 7, the two this class sends itself, so neither a prepared
        // notice nor a resize runs after teardown.
        mUiHandler.removeMessages(1);
        mUiHandler.removeMessages(7);
    }

    /**
     * 当硬件加速失败
     *
     */
    @Override
    public void eventHardwareAccelerationError() {
    }

    /**
     * 处理接收数据信息
     *
     * @param msg message
     * @return boolean
     */
    @Override
    public boolean handleMessage(Message msg) {
        // Messages 7 and 1 come from setSurfaceLayout and surfaceCreated; the other cases are not
        // sent by this class.
        switch (msg.what) {
            // 更新surface大小
            case 7:
                updateSurfaceSize();
                break;
            // 播放时间更新
            case 268:
                if (libVlc != null) {
                    // The duration is refreshed before the time callback, so a listener calling
                    // getDuration sees the current length.
                    mDuration = (int) libVlc.getLength();
                    notifyPlayerPlayTimeUpdate((int) libVlc.getTime());
                }
                break;
            // 开始播放
            case 260:
                mPlayerState = PlayerState.Playing;
                break;
            // 播放到结尾
            case 265:
                // The listener runs before the state becomes Stopped, so getPlayerState inside
                // onCompletion still returns the earlier state. For errors the order is reversed,
                // and onError sees Error.
                notifyPlayerPlayComplete();
                mPlayerState = PlayerState.Stopped;
                break;
            // 播放出错
            case 266:
                mPlayerState = PlayerState.Error;
                notifyPlayerError(-1, 0);
                break;
            // surface已创建，通知准备就绪
            case 1:
                notifyPlayerPrepared();
                break;
            // 已停止
            case 262:
                mPlayerState = PlayerState.Stopped;
                break;
            // 已暂停
            case 261:
                mPlayerState = PlayerState.Paused;
                break;

            default:
                break;
        }
        return true;
    }

    /**
     * 暂停视频播放
     *
     * @return boolean true-操作成功 false-操作失败
     */
    @Override
    public boolean pause() {
        // Only a Playing player can pause. Any other state, or a destroyed player, returns false
        // without calling libVlc.
        if (libVlc != null && mPlayerState == PlayerState.Playing) {
            libVlc.pause();
            mPlayerState = PlayerState.Paused;
            return true;
        }
        return false;
    }

    /**
     * 开始视频播放
     *
     * @return boolean
     */
    @Override
    public boolean play() {

        // Needs libVlc and a non-empty URL. When the state is already Playing it returns false
        // rather than calling libVlc.play again.
        if (libVlc == null || StringUtil.isEmpty(mVideoUrl)) {
            return false;
        }
        if (isPlaying() && mPlayerState == PlayerState.Playing) {
            return false;
        }
        libVlc.play();
        mPlayerState = PlayerState.Playing;
        return true;
    }

    /**
     * 视频文件拖动定位至指定毫秒
     *
     * @param msec 毫秒数
     * @return boolean
     */
    @Override
    public boolean seekTo(int msec) {
        // msec must be at least 0 and below the length: for a 60000 ms video, 59999 is accepted
        // and 60000 rejected.
        if (libVlc != null && msec >= 0 && msec < libVlc.getLength() && canSeek()) {
            libVlc.setTime(msec);
            return true;
        }
        return false;
    }

    /**
     * 设置视频播放的宽高比例的播放窗口大小
     *
     * @param width width
     * @param height height
     */
    @Override
    public void setScale(int width, int height) {
        // Sets the view size directly; a later message 7 runs updateSurfaceSize, which resets the
        // view to the parent's size.
        ViewGroup.LayoutParams lp = surfaceView.getLayoutParams();
        lp.width = width;
        lp.height = height;
        surfaceView.setLayoutParams(lp);

    }

    /**
     * 设置视频大小并刷新surface
     *
     * @param width 宽
     * @param height 高
     * @param visibleWidth 未使用
     * @param visibleHeight 未使用
     * @param sarNum 未使用
     * @param sarDen 未使用
     */
    public void setSurfaceLayout(int width, int height, int visibleWidth, int visibleHeight, int sarNum, int sarDen) {
        // A zero dimension keeps the previous video size. Otherwise the resize goes to the main
        // thread as message 7.
        if (width * height == 0) {
            return;
        }

        videoHeight = height;
        videoWidth = width;
        mUiHandler.sendEmptyMessage(7);
    }

    /**
     * 设置播放地址
     *
     * @param videoUrl 视频地址
     */
    @Override
    public void setVideoUrl(String videoUrl) {
        setVideoUrl(videoUrl, 0);
    }

    /**
     * 设置播放地址
     *
     * @param videoUrl 视频地址
     * @param seek 起始播放时间
     */
    @Override
    public void setVideoUrl(String videoUrl, int seek) {
        // An empty URL is ignored and the previous one kept. Without libVlc only the URL is
        // stored. Otherwise mPlayTime takes seek and the state becomes Playing without waiting for
        // libVlc to report it.
        if (StringUtil.isNotEmpty(videoUrl)) {
            mVideoUrl = videoUrl;
            if (libVlc != null) {
                libVlc.c(mVideoUrl);
                libVlc.setTime(seek);
                mPlayTime = seek;
                mPlayerState = PlayerState.Playing;
            }
        }
    }

    /**
     * 设置音量
     *
     * @param volumePercent 音量百分比
     */
    @Override
    public void setVolume(int volumePercent) {
        libVlc.setVolume(volumePercent);
    }

    /**
     * 用于将surfaceview显示到其他的view上面或者底下
     *
     * @param isTop 层级
     */
    @Override
    public void setZorMediaOverlay(boolean isTop) {
        surfaceView.setZOrderMediaOverlay(isTop);
    }

    @Override
    public void stop() {
        if (libVlc != null) {
            libVlc.stop();
            // Invalid and Error are kept rather than overwritten, so an error stays visible
            // through getPlayerState.
            if (mPlayerState != PlayerState.Invalid && mPlayerState != PlayerState.Error) {
                mPlayerState = PlayerState.Stopped;
            }
        }
    }

    /**
     * @param holder holder
     * @param format 显示格式 RGB;
     * @param width width
     * @param height height
     */
    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        if (libVlc != null) {
            this.holder = holder;
            Surface s = holder.getSurface();
            // attachSurface is called only when the Surface object changes, so size changes on the
            // same Surface do not reattach it.
            if (surface != s) {
                surface = s;
                libVlc.attachSurface(surface, this);
            }
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        this.holder = holder;
        // The prepared callback goes out as message 1, so listeners get it from handleMessage on
        // the main thread.
        mUiHandler.sendEmptyMessage(1);
    }

    /**
     * Surface销毁时解除与VLC的绑定
     *
     * @param holder holder
     */
    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        if (libVlc != null) {
            libVlc.detachSurface();
        }
        // Clearing surface makes the next surfaceChanged attach again and makes pending
        // configureSurface runnables skip the holder.
        surface = null;
    }

    /**
     * Pairs the requested surface with a finished flag that is only read and written while holding
     * the latch's own monitor.
     */
    private static class SurfaceLatch {
        private final Surface surface;

        private boolean finished;

        private SurfaceLatch(Surface surface) {
            this.surface = surface;
        }
    }

}
