package com.huawei.PEPlayerInterface;

import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.view.Surface;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the PE player SDK's player (a native engine that can't be had). A source that
 * NativePlayer takes (a file or a progressive URL) plays through NativePlayer, the SDK's own
 * MediaPlayer wrapper. Streams that NativePlayer refuses (HLS, DASH ...) play here on Android's
 * MediaPlayer, which picks the stream's variants itself. Events, states, info and parameter keys
 * are the SDK's numbers as PEVideoPlayerImpl uses them; the states are NativePlayer's. Parameters
 * for the native renderer (decoder, video and audio output, display) are kept and have no effect.
 */
public class PEPlayer implements OnPEPlayerEventListener, MediaPlayer.OnPreparedListener,
		MediaPlayer.OnSeekCompleteListener, MediaPlayer.OnInfoListener,
		MediaPlayer.OnBufferingUpdateListener, MediaPlayer.OnCompletionListener,
		MediaPlayer.OnErrorListener {
	private static final int STATE_IDLE = 0;
	private static final int STATE_PREPARING = 2;
	private static final int STATE_PREPARED = 3;
	private static final int STATE_STARTED = 4;
	private static final int STATE_PAUSED = 5;
	private static final int STATE_STOPPED = 6;
	private static final int STATE_ERROR = 7;
	private static final int STATE_COMPLETED = 8;

	private static final int EVENT_PREPARED = 443610766;
	private static final int EVENT_FINISH = 442041560;
	private static final int EVENT_BUFFERING = 205649550;
	private static final int EVENT_TICK = 443864209;
	private static final int EVENT_BUFFER_DONE = 205587672;
	private static final int EVENT_BANDWIDTH_SWITCHING = 210098257;
	private static final int EVENT_BANDWIDTH_CHANGED = 210105998;
	private static final int EVENT_ERROR = 259114588;

	private static final int INFO_DURATION = 243122910;
	private static final int INFO_BUFFERED_TIME = 209520535;
	private static final int INFO_POSITION = 442120087;
	private static final int INFO_BANDWIDTH = 442118945;

	private static final int PARAM_START_POSITION = 208754334;
	private static final int PARAM_DEFAULT_BANDWIDTH = 238879521;
	private static final int PARAM_SURFACE = 558728097;
	private static final int PARAM_VOLUME = 543516631;

	private static final int SWITCH_BANDWIDTH = 204309409;

	// NativePlayer's code for a MediaPlayer error
	private static final int ERROR_MEDIA_PLAYER = 526472737;

	private OnPEPlayerEventListener listener;
	private String url;
	private final Map<Integer, Object> params = new HashMap<Integer, Object>();
	private NativePlayer nativePlayer;
	private MediaPlayer mediaPlayer;
	private int state = STATE_IDLE;
	private int startPosition;
	private int bandwidth;
	private int bufferedPercent;
	private final PEError lastError = new PEError();
	private final Handler handler = new Handler(Looper.getMainLooper());

	// one tick a second while a stream plays
	private final Runnable tick = new Runnable() {
		public void run() {
			if (mediaPlayer != null && state == STATE_STARTED) {
				listener.onPEPlayerEvent(EVENT_TICK);
				handler.postDelayed(this, 1000);
			}
		}
	};

	public int PEPlayer_Init(OnPEPlayerEventListener listener, Object reserved) {
		this.listener = listener;
		return 0;
	}

	public int PEPlayer_SetUrl(String url) {
		this.url = url;
		return 0;
	}

	public int PEPlayer_SetParam(int key, Object value) {
		params.put(key, value);
		if (key == PARAM_DEFAULT_BANDWIDTH) {
			bandwidth = (Integer) value;
		} else if (key == PARAM_SURFACE && mediaPlayer != null) {
			mediaPlayer.setSurface((Surface) value);
		} else if (key == PARAM_VOLUME && mediaPlayer != null) {
			applyVolume();
		}
		return 0;
	}

	public Object PEPlayer_GetInfo(int key) {
		switch (key) {
		case INFO_DURATION:
			return getDuration();
		case INFO_POSITION:
			return getPosition();
		case INFO_BUFFERED_TIME:
			if (nativePlayer != null) {
				return nativePlayer.getBufferTime();
			}
			return Math.max(0, getDuration() * bufferedPercent / 100 - getPosition());
		case INFO_BANDWIDTH:
			return bandwidth;
		default:
			return null;
		}
	}

	/** No frame is decoded here, so there is none to hand out. */
	public Object PEPlayer_GetData(PEDataType type) {
		return null;
	}

	public Object PEPlayer_GetLastError() {
		return nativePlayer != null ? nativePlayer.getLastError() : lastError;
	}

	public int PEPlayer_GetState() {
		return state;
	}

	/** Opens the URL set last, from the start position if one was set, and prepares it. */
	public int PEPlayer_Start() {
		releaseEngine();
		if (url == null || url.length() == 0) {
			return -1;
		}
		Object start = params.remove(PARAM_START_POSITION);
		startPosition = start != null ? (Integer) start : 0;
		state = STATE_PREPARING;
		nativePlayer = new NativePlayer();
		nativePlayer.init(this);
		if (nativePlayer.setDataSource(url) == 0) {
			if (startPosition > 0) {
				nativePlayer.seekTo(startPosition);
			}
			return nativePlayer.start();
		}
		nativePlayer.release();
		nativePlayer = null;

		mediaPlayer = new MediaPlayer();
		mediaPlayer.setOnPreparedListener(this);
		mediaPlayer.setOnSeekCompleteListener(this);
		mediaPlayer.setOnInfoListener(this);
		mediaPlayer.setOnBufferingUpdateListener(this);
		mediaPlayer.setOnCompletionListener(this);
		mediaPlayer.setOnErrorListener(this);
		try {
			mediaPlayer.setDataSource(url);
		} catch (Exception e) {
			onError(mediaPlayer, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
			return -1;
		}
		mediaPlayer.setSurface((Surface) params.get(PARAM_SURFACE));
		applyVolume();
		mediaPlayer.prepareAsync();
		return 0;
	}

	public int PEPlayer_Play() {
		int ret = -1;
		if (nativePlayer != null) {
			ret = nativePlayer.play();
		} else if (mediaPlayer != null && isPlayable()) {
			mediaPlayer.start();
			handler.removeCallbacks(tick);
			handler.postDelayed(tick, 1000);
			ret = 0;
		}
		if (ret == 0) {
			state = STATE_STARTED;
		}
		return ret;
	}

	public int PEPlayer_Pause() {
		int ret = -1;
		if (nativePlayer != null) {
			ret = nativePlayer.pause();
		} else if (mediaPlayer != null && (state == STATE_STARTED || state == STATE_PAUSED)) {
			mediaPlayer.pause();
			ret = 0;
		}
		if (ret == 0) {
			state = STATE_PAUSED;
		}
		return ret;
	}

	/** Before the media is prepared the position is kept and applied when it is. */
	public int PEPlayer_SeekTo(int position) {
		if (nativePlayer != null) {
			return nativePlayer.seekTo(position);
		}
		if (mediaPlayer == null) {
			return -1;
		}
		if (isPlayable()) {
			mediaPlayer.seekTo(position);
		} else {
			startPosition = position;
		}
		return 0;
	}

	public int PEPlayer_Stop() {
		int ret = -1;
		if (nativePlayer != null) {
			ret = nativePlayer.stop();
		} else if (mediaPlayer != null && isPlayable()) {
			mediaPlayer.stop();
			ret = 0;
		}
		if (ret == 0) {
			state = STATE_STOPPED;
		}
		return ret;
	}

	public int PEPlayer_Release() {
		releaseEngine();
		return 0;
	}

	/** Nothing is drawn here: the surface shows what MediaPlayer renders. */
	public int PEPlayer_RedrawFrame() {
		return 0;
	}

	/** Records the bandwidth asked for and reports the switch; MediaPlayer picks the variant. */
	public int PEPlayer_Switch(int key, int bandwidth) {
		if (key != SWITCH_BANDWIDTH) {
			return -1;
		}
		listener.onPEPlayerEvent(EVENT_BANDWIDTH_SWITCHING);
		this.bandwidth = bandwidth;
		listener.onPEPlayerEvent(EVENT_BANDWIDTH_CHANGED);
		return 0;
	}

	// NativePlayer's events, passed on after the state is noted
	public void onPEPlayerEvent(int event) {
		if (event == EVENT_PREPARED) {
			state = STATE_PREPARED;
		} else if (event == EVENT_FINISH) {
			state = STATE_COMPLETED;
		} else if (event == EVENT_ERROR) {
			state = STATE_ERROR;
		}
		listener.onPEPlayerEvent(event);
	}

	public void onPrepared(MediaPlayer mp) {
		state = STATE_PREPARED;
		listener.onPEPlayerEvent(EVENT_PREPARED);
		if (startPosition > 0) {
			mp.seekTo(startPosition);
		} else {
			listener.onPEPlayerEvent(EVENT_BUFFER_DONE);
		}
		startPosition = 0;
	}

	// a seek ends when the data at the new position is there
	public void onSeekComplete(MediaPlayer mp) {
		listener.onPEPlayerEvent(EVENT_BUFFER_DONE);
	}

	public boolean onInfo(MediaPlayer mp, int what, int extra) {
		if (what == MediaPlayer.MEDIA_INFO_BUFFERING_START) {
			listener.onPEPlayerEvent(EVENT_BUFFERING);
		} else if (what == MediaPlayer.MEDIA_INFO_BUFFERING_END) {
			listener.onPEPlayerEvent(EVENT_BUFFER_DONE);
		}
		return false;
	}

	public void onBufferingUpdate(MediaPlayer mp, int percent) {
		bufferedPercent = percent;
	}

	public void onCompletion(MediaPlayer mp) {
		state = STATE_COMPLETED;
		listener.onPEPlayerEvent(EVENT_FINISH);
	}

	public boolean onError(MediaPlayer mp, int what, int extra) {
		state = STATE_ERROR;
		lastError.code = ERROR_MEDIA_PLAYER;
		lastError.spec = what;
		listener.onPEPlayerEvent(EVENT_ERROR);
		return true;
	}

	private boolean isPlayable() {
		return state == STATE_PREPARED || state == STATE_STARTED || state == STATE_PAUSED
				|| state == STATE_COMPLETED;
	}

	private int getDuration() {
		if (nativePlayer != null) {
			return nativePlayer.getDuration();
		}
		return mediaPlayer != null && isPlayable() ? mediaPlayer.getDuration() : 0;
	}

	private int getPosition() {
		if (nativePlayer != null) {
			return nativePlayer.getCurrentPosition();
		}
		return mediaPlayer != null && isPlayable() ? mediaPlayer.getCurrentPosition() : 0;
	}

	private void applyVolume() {
		PEVolume volume = (PEVolume) params.get(PARAM_VOLUME);
		if (volume != null) {
			float level = volume.mute ? 0f : volume.volume / 10000f;
			mediaPlayer.setVolume(level, level);
		}
	}

	private void releaseEngine() {
		handler.removeCallbacks(tick);
		if (nativePlayer != null) {
			nativePlayer.release();
			nativePlayer = null;
		}
		if (mediaPlayer != null) {
			mediaPlayer.release();
			mediaPlayer = null;
		}
		state = STATE_IDLE;
		bufferedPercent = 0;
	}
}
