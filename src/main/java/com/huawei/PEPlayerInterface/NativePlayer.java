package com.huawei.PEPlayerInterface;

import android.annotation.SuppressLint;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnBufferingUpdateListener;
import android.media.MediaPlayer.OnCompletionListener;
import android.media.MediaPlayer.OnErrorListener;
import android.media.MediaPlayer.OnInfoListener;
import android.media.MediaPlayer.OnPreparedListener;
import android.media.MediaPlayer.OnSeekCompleteListener;
import android.media.MediaPlayer.OnVideoSizeChangedListener;
import android.os.Handler;
import android.os.Message;
import android.view.SurfaceHolder;

import java.io.IOException;

public class NativePlayer implements OnBufferingUpdateListener,
		OnCompletionListener, OnPreparedListener, OnVideoSizeChangedListener,
		OnSeekCompleteListener, OnErrorListener, OnInfoListener {
	/**
	 * State codes held in status; MediaPlayer is never asked for its state, so every transition
	 * must be recorded here.
	 */
	private static final int MEDIA_STATUS_IDLE = 0;
	private static final int MEDIA_STATUS_INITIALIZED = 1;
	private static final int MEDIA_STATUS_PREPAREING = 2;
	private static final int MEDIA_STATUS_PREPARED = 3;
	private static final int MEDIA_STATUS_STARTED = 4;
	private static final int MEDIA_STATUS_PAUSED = 5;
	private static final int MEDIA_STATUS_STOPPED = 6;
	private static final int MEDIA_STATUS_ERROR = 7;
	private static final int MEDIA_STATUS_COMPLETED = 8;
	private static final int MEDIA_INFO_BUFFERING_START = 701;
	private static final int MEDIA_INFO_BUFFERING_END = 702;
	private MediaPlayer mediaPlayer = null;
	private OnPEPlayerEventListener onEventListener = null;
	private PEError mediaPlayError = new PEError();

	private String sourceUrl = null;
	/**
	 * Seek position requested before the player could seek; applied in onPrepared and cleared once
	 * a seek is issued.
	 */
	private int seekTime = 0;
	private int status;
	private int duration = 0;
	private int curPos = 0;
	private int bufferTime = 0;
	private int infoCode = 0;
	/**
	 * Set by pause() and release(); it blocks the automatic starts in onBufferingUpdate and
	 * onSeekComplete so a user pause is kept.
	 */
	private boolean isPause = false;

	// Returns 1 for sources the native player handles, 0 for streaming formats, -1 for null
	private int ParseUrl(String url) {
		if (url == null) {
			return -1;
		}
		if (url.startsWith("file://")
				|| (!(url.contains(".m3u8") || url.contains(".ts")
						|| url.contains(".Manifest") || url.contains(".mpd")
						|| url.contains("pem") || url.contains("pems"))))
			return 1;

		return 0;
	}

	public int getBufferTime() {
		if (mediaPlayer != null) {
			return bufferTime;
		}
		return 0;
	}

	public int getCurrentPosition() {
		// In error, preparing or stopped states the last cached position is returned instead of
		// querying the player.
		if ((mediaPlayer != null) && (MEDIA_STATUS_ERROR != status)
				&& (MEDIA_STATUS_PREPAREING != status)
				&& (MEDIA_STATUS_STOPPED != status)) {
			curPos = mediaPlayer.getCurrentPosition();
		}
		return curPos;
	}

	public int getDuration() {
		// Read once and cached while non-zero; release or a new source clears it.
		if ((mediaPlayer != null) && (MEDIA_STATUS_IDLE != status)
				&& (MEDIA_STATUS_INITIALIZED != status)
				&& (MEDIA_STATUS_ERROR != status)
				&& (MEDIA_STATUS_PREPAREING != status)
				&& (MEDIA_STATUS_STOPPED != status) && (0 == duration)) {
			duration = mediaPlayer.getDuration();
		}
		return duration;
	}

	public PEError getLastError() {
		if (mediaPlayer != null) {
			return mediaPlayError;
		}
		return null;
	}

	public int init(OnPEPlayerEventListener listener) {
		int ret = 0;
		mediaPlayer = new MediaPlayer();
		if (mediaPlayer == null) {
			ret = -1;
		} else {
			mediaPlayer.reset();
			status = MEDIA_STATUS_IDLE;
			mediaPlayer.setOnBufferingUpdateListener(this);
			mediaPlayer.setOnPreparedListener(this);
			mediaPlayer.setOnCompletionListener(this);
			mediaPlayer.setOnErrorListener(this);
			mediaPlayer.setOnSeekCompleteListener(this);
			mediaPlayer.setOnVideoSizeChangedListener(this);
			mediaPlayer.setOnInfoListener(this);

			onEventListener = listener;

			// Starts the one-second tick; the runnable re-posts itself, so it runs until release
			// or a rejected setDataSource removes it.
			handler.postDelayed(runnable, 1000);
		}
		return ret;
	}

	public void onBufferingUpdate(MediaPlayer mp, int percent) {
		// duration is filled only by getDuration, so before that bufferPos is 0. Example: duration
		// 100000 ms at 50 percent gives bufferPos 50000; with curPos 20000 the gap is 30000, so
		// during buffering bufferTime is 15000, half the gap, and after buffering ends it is
		// 50000; other info codes leave it unchanged.
		int bufferPos = duration * percent / 100;
		int realBufferTime = Math.abs(bufferPos - curPos);
		if (infoCode == MEDIA_INFO_BUFFERING_START) {
			bufferTime = realBufferTime * 1000 / 2000;
		} else if (infoCode == MEDIA_INFO_BUFFERING_END) {
			bufferTime = bufferPos;
		}
		// The buffering event repeats on every update while the last info code is buffering start.
		if ((status != MEDIA_STATUS_COMPLETED)
				&& (infoCode == MEDIA_INFO_BUFFERING_START)) {
			onEventListener.onPEPlayerEvent(205649550);
		}

		// A gap of at least 2000 ms between buffered and played position resumes playback, unless
		// the user paused.
		if ((realBufferTime >= 2000)
				&& (!isPause)
				&& ((status == MEDIA_STATUS_PREPARED)
						|| (status == MEDIA_STATUS_PAUSED) || (status == MEDIA_STATUS_STARTED))) {
			mediaPlayer.start();
			status = MEDIA_STATUS_STARTED;
			isPause = false;
		}
	}

	public void onCompletion(MediaPlayer mp) {
		onEventListener.onPEPlayerEvent(442041560);
		status = MEDIA_STATUS_COMPLETED;
	}

	public boolean onError(MediaPlayer mp, int what, int extra) {
		mediaPlayError.code = 526472737;
		mediaPlayError.spec = what;

		// reset refuses to act while status is preparing; returning false makes MediaPlayer also
		// call onCompletion, which sets status to completed.
		onEventListener.onPEPlayerEvent(259114588);
		reset();
		return false;
	}

	public boolean onInfo(MediaPlayer mp, int what, int extra) {
		// The stored code is read by onBufferingUpdate.
		infoCode = what;
		return false;
	}

	public void onPrepared(MediaPlayer player) {
		status = MEDIA_STATUS_PREPARED;
		onEventListener.onPEPlayerEvent(443610766);
		if (seekTime > 0) {
			seekTo(seekTime);
		} else if (this.sourceUrl.startsWith("file://")) {
			if ((status == MEDIA_STATUS_PREPARED)
					|| (status == MEDIA_STATUS_PAUSED)
					|| (status == MEDIA_STATUS_STARTED)) {
				mediaPlayer.start();
				status = MEDIA_STATUS_STARTED;
				isPause = false;
			}
		}
	}

	public void onSeekComplete(MediaPlayer mp) {
		// Completed is accepted so seeking after the end restarts playback.
		if (((status == MEDIA_STATUS_PREPARED)
				|| (status == MEDIA_STATUS_PAUSED)
				|| (status == MEDIA_STATUS_STARTED) || (status == MEDIA_STATUS_COMPLETED))
				&& (!isPause)) {
			mediaPlayer.start();
			isPause = false;
			status = MEDIA_STATUS_STARTED;
		}
	}

	public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
	}

	public int pause() {
		int ret = 0;
		if (mediaPlayer == null
				|| (status != MEDIA_STATUS_STARTED && status != MEDIA_STATUS_PAUSED)) {
			ret = -1;
		} else {
			mediaPlayer.pause();
			status = MEDIA_STATUS_PAUSED;
			isPause = true;
		}
		return ret;
	}

	public int play() {
		int ret = 0;
		// Completed is allowed, so play() after the end calls start again without a new prepare.
		if (mediaPlayer == null
				|| !((status == MEDIA_STATUS_PREPARED)
						|| (status == MEDIA_STATUS_PAUSED)
						|| (status == MEDIA_STATUS_STARTED) || (status == MEDIA_STATUS_COMPLETED))) {
			ret = -1;
		} else {
			mediaPlayer.start();
			status = MEDIA_STATUS_STARTED;
			isPause = false;
		}
		return ret;
	}

	public int release() {
		int ret = 0;
		// status is left as is; every other method checks mediaPlayer for null first, and init
		// sets IDLE again.
		if (mediaPlayer != null) {
			mediaPlayer.release();
			mediaPlayer = null;
			handler.removeCallbacks(runnable);
			seekTime = 0;
			duration = 0;
			curPos = 0;
			isPause = true;
		} else {
			ret = -1;
		}
		return ret;
	}

	public int reset() {
		int ret = 0;
		// Because resetting while preparing is refused, an error during preparation leaves status
		// at preparing.
		if (mediaPlayer == null || status == MEDIA_STATUS_PREPAREING) {
			ret = -1;
		} else {
			mediaPlayer.reset();
			status = MEDIA_STATUS_IDLE;
		}
		return ret;
	}

	public int seekTo(int position) {
		int ret = 0;
		if (mediaPlayer == null) {
			ret = -1;
		} else if ((status != MEDIA_STATUS_STARTED && status != MEDIA_STATUS_PAUSED && status != MEDIA_STATUS_PREPARED)
				&& status != MEDIA_STATUS_COMPLETED) {
			seekTime = position;
		} else {
			mediaPlayer.seekTo(position);
			// Set to prepared so that onSeekComplete, unless paused, starts playback and sets
			// started.
			status = MEDIA_STATUS_PREPARED;
			seekTime = 0;
		}
		return ret;
	}

	public int setDataSource(String url) {
		int ret = 0;
		if (mediaPlayer == null || 1 != ParseUrl(url)) {
			ret = -1;
			handler.removeCallbacks(runnable);
		} else {
			// Stopped and completed players are reset before a new source is set.
			if ((status == MEDIA_STATUS_STOPPED)
					|| (status == MEDIA_STATUS_COMPLETED)) {
				mediaPlayer.reset();
				status = MEDIA_STATUS_IDLE;
			}
			// In any other state, such as started, nothing changes and 0 is returned.
			if (status == MEDIA_STATUS_IDLE) {
				try {
					mediaPlayer.setDataSource(url);
				} catch (IllegalArgumentException e) {
					// Errors are printed and -1 is returned; status stays IDLE.
					e.printStackTrace();
					ret = -1;
				} catch (SecurityException e) {
					e.printStackTrace();
					ret = -1;
				} catch (IllegalStateException e) {
					e.printStackTrace();
					ret = -1;
				} catch (IOException e) {
					e.printStackTrace();
					ret = -1;
				}
				if (ret == 0) {
					status = MEDIA_STATUS_INITIALIZED;
					sourceUrl = url;
					duration = 0;
				}
			}
		}
		return ret;
	}

	public int setWindow(SurfaceHolder android_user_surface) {
		int ret = 0;
		if (mediaPlayer != null) {
			android_user_surface.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
			mediaPlayer.setDisplay(android_user_surface);
		} else {
			ret = -1;
		}
		return ret;
	}

	public int start() {
		int ret = 0;
		if (mediaPlayer == null) {
			ret = -1;
		} else {
			// An initialized player is prepared directly; any other state is reset and reloaded
			// from sourceUrl, which yields -1 when no source was ever set.
			if (status == MEDIA_STATUS_INITIALIZED) {
				mediaPlayer.prepareAsync();
			} else {
				mediaPlayer.reset();
				status = MEDIA_STATUS_IDLE;
				if (setDataSource(sourceUrl) != 0) {
					return -1;
				}
				mediaPlayer.prepareAsync();
			}
			// Stays preparing until onPrepared fires; meanwhile pause, play, stop and reset return
			// -1 and seekTo only stores the position.
			status = MEDIA_STATUS_PREPAREING;
		}
		return ret;
	}

	public int stop() {
		int ret = 0;
		// Only prepared, started, paused, completed or stopped states reach MediaPlayer.stop.
		if ((mediaPlayer == null) || (status == MEDIA_STATUS_IDLE)
				|| (status == MEDIA_STATUS_INITIALIZED)
				|| (status == MEDIA_STATUS_ERROR)
				|| (status == MEDIA_STATUS_PREPAREING)) {

			ret = -1;
		} else {
			mediaPlayer.stop();
			status = MEDIA_STATUS_STOPPED;
		}
		return ret;
	}

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (mediaPlayer != null) {
				onEventListener.onPEPlayerEvent(443864209);
			}
		}
	};
	private Runnable runnable = new Runnable() {
		public void run() {
			// Sends one message and then re-posts itself after 1000 ms, giving one tick each
			// second.
			Message msg = new Message();
			handler.sendMessage(msg);
			handler.postDelayed(runnable, 1000);
		}
	};
}
