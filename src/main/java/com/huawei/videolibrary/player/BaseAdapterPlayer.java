/*
 * Shared base for player adapters. It stores the target device, data source, duration, position
 * and state, and keeps each callback listener behind a SoftReference. Subclasses supply
 * setDataSource and call the package-private notify methods. Each notify method looks up its
 * listener and calls it only while the reference is set and not yet cleared. destroy drops every
 * listener reference and returns the state to Invalid, the same state set at construction.
 */
package com.huawei.videolibrary.player;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.huawei.remote.liveroom.DeviceInfo;

import java.lang.ref.SoftReference;

/**
 * 适配播放器
 *
 */
public abstract class BaseAdapterPlayer implements Handler.Callback, VideoPlayerAdapter {

	protected DeviceInfo mDevice; // 播放设备，为空表示本地播放

	/**
	 * 数据源
	 */
	protected Bundle mDataSource;

	/**
	 * 视频总时长
	 */
	protected int mDuration;

	/**
	 * 当前播放时间
	 */
	protected int mPosition;

	/**
	 * Starts as Invalid in the constructor and is put back to Invalid by destroy.
	 */
	protected PlayerState mPlayerState;

	protected boolean mSeeking;

	/**
	 * Holds the application context rather than the one passed in, so the adapter does not keep a
	 * caller's Activity alive.
	 */
	protected Context mContext;

	/**
	 * 用于接收信息
	 */
	protected Handler mUiHandler;

	/**
	 * 缓存数据变化回调
	 */
	protected SoftReference mSoftBufferUpdateListener;

	/**
	 * 视频时间变化回调
	 */
	protected SoftReference mSoftDurationChangListener;

	/**
	 * 播放异常回调
	 */
	protected SoftReference mSoftErrorListener;

	/**
	 * 播放时间变化回调
	 */
	protected SoftReference mSoftPlayTimeUpdateListener;

	/**
	 * 播放状态变化回调
	 */
	protected SoftReference mSoftStateChangeListener;

	/**
	 * context must not be null, since getApplicationContext is called on it. The handler is bound
	 * to the main looper with this object as callback, so anything sent to mUiHandler reaches
	 * handleMessage on the main thread.
	 */
	public BaseAdapterPlayer(Context context, DeviceInfo device) {
		this.mContext = context.getApplicationContext();
		this.mDevice = device;
		mUiHandler = new Handler(Looper.getMainLooper(), this);
		mPlayerState = PlayerState.Invalid;
	}

	@Override
	public boolean canSeek() {
		return true;
	}

	/**
	 * Drops only the references to the listeners and leaves mDevice, mDataSource and mUiHandler as
	 * they are. After this, every notify call does nothing until a setter is called again.
	 */
	@Override
	public void destroy() {
		mSoftBufferUpdateListener = null;
		mSoftDurationChangListener = null;
		mSoftErrorListener = null;
		mSoftPlayTimeUpdateListener = null;
		mSoftStateChangeListener = null;
		mPlayerState = PlayerState.Invalid;
	}

	@Override
	public int getBufferedTime() {
		return 0;
	}

	@Override
	public int getCurrentPosition() {
		return 0;
	}

	public DeviceInfo getDevice() {
		return mDevice;
	}

	@Override
	public int getDuration() {
		return mDuration;
	}

	@Override
	public PlayerState getPlayerState() {
		return null;
	}

	@Override
	public String getVideoUrl() {
		return null;
	}

	/**
	 * Marks every message as handled without acting on it, so a subclass that sends to mUiHandler
	 * has to override this to act on its messages.
	 */
	@Override
	public boolean handleMessage(Message msg) {
		return true;
	}

	/**
	 * @return 是否本地播放；
	 */
	@Override
	public boolean isLocalPlay() {
		return mDevice == null;
	}

	@Override
	public boolean isPlaying() {
		return false;
	}

	@Override
	public void measureChild() {

	}

	/**
	 * A null listener clears the field. A non-null one is held softly, so the GC may clear it
	 * under memory pressure and the matching notify call then does nothing; the caller must keep
	 * its own strong reference. The other setters follow the same pattern.
	 */
	@Override
	public void setBufferUpdateListener(OnPlayerBufferUpdateListener listener) {
		if (listener != null) {
			mSoftBufferUpdateListener = new SoftReference<>(listener);
		} else {
			mSoftBufferUpdateListener = null;
		}
	}

	@Override
	public abstract void setDataSource(Bundle bundle);

	@Override
	public void setDurationChangListener(OnPlayerDurationChangListener listener) {
		if (listener != null) {
			mSoftDurationChangListener = new SoftReference<>(listener);
		} else {
			mSoftDurationChangListener = null;
		}
	}

	@Override
	public void setErrorListener(OnPlayerErrorListener listener) {
		if (listener != null) {
			mSoftErrorListener = new SoftReference<>(listener);
		} else {
			mSoftErrorListener = null;
		}
	}

	@Override
	public void setPlayTimeUpdateListener(OnPlayerPlayTimeUpdateListener listener) {
		if (listener != null) {
			mSoftPlayTimeUpdateListener = new SoftReference<>(listener);
		} else {
			mSoftPlayTimeUpdateListener = null;
		}
	}

	/**
	 * 设置播放宽度和高度
	 *
	 * @param width width
	 * @param height height
	 */
	@Override
	public void setScale(int width, int height) {
	}

	@Override
	public void setStateChangeListener(OnPlayerStateChangeListener listener) {
		if (listener != null) {
			mSoftStateChangeListener = new SoftReference<>(listener);
		} else {
			mSoftStateChangeListener = null;
		}
	}

	@Override
	public void setVideoUrl(String videoUrl) {
	}

	@Override
	public void setVideoUrl(String videoUrl, int seek) {
	}

	@Override
	public void setVolume(int volumeLeft) {
	}

	/**
	 * Runs on the caller's thread. The cast holds because mSoftBufferUpdateListener is only
	 * assigned by setBufferUpdateListener with this listener type, and each notify method below
	 * relies on its own setter in the same way.
	 */
	void notifyPlayerBufferUpdate(
			int percent) {
		if (mSoftBufferUpdateListener != null
				&& mSoftBufferUpdateListener.get() != null) {
			((OnPlayerBufferUpdateListener) mSoftBufferUpdateListener.get())
					.onPlayerBufferUpdate(percent);
		}
	}

	void notifyPlayerDurationChanged(int duration) {
		if (mSoftDurationChangListener != null
				&& mSoftDurationChangListener.get() != null) {
			((OnPlayerDurationChangListener) mSoftDurationChangListener.get())
					.onPlayerDurationChanged(duration);
		}
	}

	void notifyPlayerError(int errorCode) {
		if (mSoftErrorListener != null && mSoftErrorListener.get() != null) {
			((OnPlayerErrorListener) mSoftErrorListener.get())
					.onPlayerError(errorCode);
		}
	}

	/**
	 * notifyPlayerPaused, notifyPlayerPlayComplete, notifyPlayerPlaying, notifyPlayerPrepared and
	 * notifyPlayerStop all read mSoftStateChangeListener. One OnPlayerStateChangeListener
	 * therefore receives every state event, and clearing it silences all five.
	 */
	void notifyPlayerPaused() {
		if (mSoftStateChangeListener != null
				&& mSoftStateChangeListener.get() != null) {
			((OnPlayerStateChangeListener) mSoftStateChangeListener.get())
					.onPlayerPaused();
		}
	}

	void notifyPlayerPlayComplete() {
		if (mSoftStateChangeListener != null
				&& mSoftStateChangeListener.get() != null) {
			((OnPlayerStateChangeListener) mSoftStateChangeListener.get())
					.onPlayerPlayComplete();
		}
	}

	void notifyPlayerPlaying() {
		if (mSoftStateChangeListener != null
				&& mSoftStateChangeListener.get() != null) {
			((OnPlayerStateChangeListener) mSoftStateChangeListener.get())
					.onPlayerPlaying();
		}
	}

	void notifyPlayerPlayTimeUpdate(int playTime) {
		if (mSoftPlayTimeUpdateListener != null
				&& mSoftPlayTimeUpdateListener.get() != null) {
			((OnPlayerPlayTimeUpdateListener) mSoftPlayTimeUpdateListener.get())
					.onPlayerPlayTimeUpdate(playTime);
		}
	}

	void notifyPlayerPrepared() {
		if (mSoftStateChangeListener != null
				&& mSoftStateChangeListener.get() != null) {
			((OnPlayerStateChangeListener) mSoftStateChangeListener.get())
					.onPlayerPrepared();
		}
	}

	void notifyPlayerStop() {
		if (mSoftStateChangeListener != null
				&& mSoftStateChangeListener.get() != null) {
			((OnPlayerStateChangeListener) mSoftStateChangeListener.get())
					.onPlayerStop();
		}
	}

}
