/*
 * Keeps per-device media-caching state, keyed by the integer device ID, and hands out the
 * per-media-type locks that serialize caching. Every accessor goes through getState, which creates
 * a DmsDataCacheState on first use, so reading any value for an unknown device also registers that
 * device. The setters forward to that same object. Callers pair lock with unLock for the same
 * device and type. unLock can also be called when lock failed or timed out.
 */
package com.huawei.android.multiscreen.dlna.sdk.dmc;

import com.huawei.android.multiscreen.dlna.sdk.common.DmsDataCacheState;
import com.huawei.android.multiscreen.dlna.sdk.common.EMediaInfoType;
import com.huawei.android.multiscreen.dlna.sdk.common.ESearchState;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.ReentrantLock;

/**
 * 各DMS设备的媒体缓存状态，每个设备一个 {@link DmsDataCacheState}，首次用到时创建
 */
public class DmsDeviceDataStateManager {

    /** 等待同类型缓存结束的最长时间（秒） */
    private static final long LOCK_TIMEOUT_SECONDS = 30;

    /**
     * A plain HashMap is enough because every read and write of it goes through the synchronized
     * getState. No method here removes an entry, so a device's state lasts as long as this
     * manager.
     */
    private final Map<Integer, DmsDataCacheState> states = new HashMap<Integer, DmsDataCacheState>();

    /**
     * Synchronized so that two threads asking for the same new device share one state object.
     * Without it, each thread could create its own, and the second put would replace the first,
     * losing any lock already taken on it.
     */
    private synchronized DmsDataCacheState getState(int deviceId) {
        DmsDataCacheState state = states.get(deviceId);
        if (null == state) {
            state = new DmsDataCacheState(deviceId);
            states.put(deviceId, state);
        }
        return state;
    }

    /**
     * Like every getter here, this never sees a missing device: the state is created on demand
     * with whatever defaults DmsDataCacheState gives it.
     */
    public ESearchState getAudioSearchState(int deviceId) {
        return getState(deviceId).getAudioSearchState();
    }

    public void setAudioSearchState(int deviceId, ESearchState state) {
        getState(deviceId).setAudioSearchState(state);
    }

    public boolean getIsAudioSearchFailed(int deviceId) {
        return getState(deviceId).getIsAudioSearchFailed();
    }

    public void setIsAudioSearchFailed(int deviceId, boolean value) {
        getState(deviceId).setIsAudioSearchFailed(value);
    }

    public int getAudioSearchCount(int deviceId) {
        return getState(deviceId).getAudioSearchCount();
    }

    public void setAudioSearchCount(int deviceId, int value) {
        getState(deviceId).setAudioSearchCount(value);
    }

    public ESearchState getImageSearchState(int deviceId) {
        return getState(deviceId).getImageSearchState();
    }

    public void setImageSearchState(int deviceId, ESearchState state) {
        getState(deviceId).setImageSearchState(state);
    }

    public boolean getIsImageSearchFailed(int deviceId) {
        return getState(deviceId).getIsImageSearchFailed();
    }

    public void setIsImageSearchFailed(int deviceId, boolean value) {
        getState(deviceId).setIsImageSearchFailed(value);
    }

    public int getImageSearchCount(int deviceId) {
        return getState(deviceId).getImageSearchCount();
    }

    public void setImageSearchCount(int deviceId, int value) {
        getState(deviceId).setImageSearchCount(value);
    }

    public ESearchState getVideoSearchState(int deviceId) {
        return getState(deviceId).getVideoSearchState();
    }

    public void setVideoSearchState(int deviceId, ESearchState state) {
        getState(deviceId).setVideoSearchState(state);
    }

    public boolean getIsVideoSearchFailed(int deviceId) {
        return getState(deviceId).getIsVideoSearchFailed();
    }

    public void setIsVideoSearchFailed(int deviceId, boolean value) {
        getState(deviceId).setIsVideoSearchFailed(value);
    }

    public int getVideoSearchCount(int deviceId) {
        return getState(deviceId).getVideoSearchCount();
    }

    public void setVideoSearchCount(int deviceId, int value) {
        getState(deviceId).setVideoSearchCount(value);
    }

    public ESearchState getImageVideoSearchState(int deviceId) {
        return getState(deviceId).getImageVideoSearchState();
    }

    public void setImageVideoSearchState(int deviceId, ESearchState state) {
        getState(deviceId).setImageVideoSearchState(state);
    }

    public boolean getIsImage_VideoSearchFailed(int deviceId) {
        return getState(deviceId).getIsImage_VideoSearchFailed();
    }

    public void setIsImage_VideoSearchFailed(int deviceId, boolean value) {
        getState(deviceId).setIsImage_VideoSearchFailed(value);
    }

    public int getImageVideoSearchCount(int deviceId) {
        return getState(deviceId).getImageVideoSearchCount();
    }

    public void setImageVideoSearchCount(int deviceId, int value) {
        getState(deviceId).setImageVideoSearchCount(value);
    }

    public boolean getIsContinue(int deviceId) {
        return getState(deviceId).getIsContinue();
    }

    public void setIsContinue(int deviceId, boolean value) {
        getState(deviceId).setIsContinue(value);
    }

    public void setSystemUpdateID(int deviceId, int systemUpdateID) {
        getState(deviceId).setSystemUpdateID(systemUpdateID);
    }

    /**
     * 取得该设备该类型媒体的缓存锁，另一线程正在缓存时等它结束
     *
     * @return 在限定时间内取得锁时为true
     */
    public boolean lock(int deviceId, EMediaInfoType type) {
        // A null lock, for a type the state object does not map, makes lock return false without
        // waiting.
        ReentrantLock lock = getState(deviceId).getLock(type);
        try {
            // tryLock waits up to 30 seconds. For example, if another thread is caching AUDIO for
            // device 5, a second caller blocks until that thread unlocks or the timeout passes;
            // false means the lock is not held. The lock is reentrant, so the same thread can take
            // it twice and then holds it twice.
            return null != lock && lock.tryLock(LOCK_TIMEOUT_SECONDS, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            // tryLock clears the interrupt flag when it throws, so it is set again here to let
            // code further up still see the interruption.
            Thread.currentThread().interrupt();
            return false;
        }
    }

    /**
     * 释放本线程持有的锁；本线程未持有时什么也不做
     */
    public void unLock(int deviceId, EMediaInfoType type) {
        ReentrantLock lock = getState(deviceId).getLock(type);
        // The isHeldByCurrentThread check keeps unlock from throwing IllegalMonitorStateException
        // after a failed lock or when another thread owns it. Each call releases a single hold, so
        // a thread that locked twice needs two calls.
        if (null != lock && lock.isHeldByCurrentThread()) {
            lock.unlock();
        }
    }
}
