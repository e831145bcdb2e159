package org.videolan.libvlc;

import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.view.Surface;

/**
 * Stand-in for LibVLC, the VLC engine with its native libraries (no served artifact has the members
 * VLCVideoPlayer calls; the one-letter names are those of the obfuscated build it was written
 * against). It plays one media at a time on Android's MediaPlayer and posts the engine's events
 * through a_2: 260 playing, 261 paused, 262 stopped, 265 end reached, 266 error, 268 position
 * changed (once a second while playing).
 */
public class LibVLC implements MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener,
        MediaPlayer.OnErrorListener, MediaPlayer.OnVideoSizeChangedListener {
    private static final int EVENT_PLAYING = 260;
    private static final int EVENT_PAUSED = 261;
    private static final int EVENT_STOPPED = 262;
    private static final int EVENT_END_REACHED = 265;
    private static final int EVENT_ERROR = 266;
    private static final int EVENT_POSITION_CHANGED = 268;

    private MediaPlayer mediaPlayer;

    private boolean prepared;

    private long pendingTime;

    private int volume = 100;

    private Surface surface;

    private c videoPlayer;

    private final Handler handler = new Handler(Looper.getMainLooper());

    private final Runnable positionTicker = new Runnable() {
        @Override
        public void run() {
            if (prepared && mediaPlayer.isPlaying()) {
                a_2.a().post(EVENT_POSITION_CHANGED);
                handler.postDelayed(this, 1000);
            }
        }
    };

    /** Hardware acceleration mode: MediaPlayer decodes as the platform does, whatever is set. */
    public void a(int mode) {
    }

    /** Whether the engine draws through the compat surface; MediaPlayer draws on the surface. */
    public boolean c() {
        return false;
    }

    /** Opens the media and plays it once it is prepared. */
    public void c(String mrl) {
        handler.removeCallbacks(positionTicker);
        if (mediaPlayer == null) {
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setOnPreparedListener(this);
            mediaPlayer.setOnCompletionListener(this);
            mediaPlayer.setOnErrorListener(this);
            mediaPlayer.setOnVideoSizeChangedListener(this);
        } else {
            mediaPlayer.reset();
        }
        prepared = false;
        pendingTime = 0;
        try {
            mediaPlayer.setDataSource(mrl);
        } catch (Exception e) {
            a_2.a().post(EVENT_ERROR);
            return;
        }
        mediaPlayer.setSurface(surface);
        mediaPlayer.setVolume(volume / 100f, volume / 100f);
        mediaPlayer.prepareAsync();
    }

    /** MediaPlayer scales the video to the surface, so the window size is not needed. */
    public void setWindowSize(int width, int height) {
    }

    public boolean isSeekable() {
        return getLength() > 0;
    }

    public void play() {
        if (prepared && !mediaPlayer.isPlaying()) {
            startPlaying();
        }
    }

    public void pause() {
        if (prepared && mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
            a_2.a().post(EVENT_PAUSED);
        }
    }

    public void stop() {
        handler.removeCallbacks(positionTicker);
        if (mediaPlayer != null) {
            mediaPlayer.reset();
            prepared = false;
            a_2.a().post(EVENT_STOPPED);
        }
    }

    public long getTime() {
        return prepared ? mediaPlayer.getCurrentPosition() : pendingTime;
    }

    public long getLength() {
        return prepared ? Math.max(0, mediaPlayer.getDuration()) : 0;
    }

    /** Before the media is prepared the time is kept and applied when it is. */
    public void setTime(long time) {
        if (prepared) {
            mediaPlayer.seekTo((int) time);
        } else {
            pendingTime = time;
        }
    }

    public void setVolume(int volume) {
        this.volume = volume;
        if (mediaPlayer != null) {
            mediaPlayer.setVolume(volume / 100f, volume / 100f);
        }
    }

    public void attachSurface(Surface surface, c videoPlayer) {
        this.surface = surface;
        this.videoPlayer = videoPlayer;
        if (mediaPlayer != null) {
            mediaPlayer.setSurface(surface);
        }
    }

    public void detachSurface() {
        surface = null;
        videoPlayer = null;
        if (mediaPlayer != null) {
            mediaPlayer.setSurface(null);
        }
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        prepared = true;
        if (pendingTime > 0) {
            mp.seekTo((int) pendingTime);
        }
        startPlaying();
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        handler.removeCallbacks(positionTicker);
        a_2.a().post(EVENT_END_REACHED);
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        handler.removeCallbacks(positionTicker);
        prepared = false;
        a_2.a().post(EVENT_ERROR);
        return true;
    }

    @Override
    public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
        if (videoPlayer != null) {
            videoPlayer.setSurfaceLayout(width, height, width, height, 1, 1);
        }
    }

    private void startPlaying() {
        mediaPlayer.start();
        a_2.a().post(EVENT_PLAYING);
        handler.removeCallbacks(positionTicker);
        handler.postDelayed(positionTicker, 1000);
    }
}
