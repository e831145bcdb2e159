/*
 * Defines fields for per-video playback measurements, such as start and first-frame times, stall
 * times, bitrate, encoding type and frame rate, but getInstance returns null for any input and the
 * start, stop and play methods have empty bodies, so calls through it record nothing.
 */
package com.huawei.android.mediawork.util;

import android.content.Context;

import com.huawei.videolibrary.player.VideoPlayer;

import java.util.Map;

public class PlayerDebugMonitor {
    private static final String TAG = "PlayerDebugMonitor";

    private static Map<String, PlayerDebugMonitor> mMonitorCache = null;

    private Context mContext = null;
    private VMOS_Param mVideoParams = null;
    /**
     * 是否正在监控中的状态标识
     */
    private volatile boolean mMonitoring = false;

    /**
     * Callers always receive null here and must check for it before calling any method.
     */
    public static PlayerDebugMonitor getInstance(Context context,
            String videoName) {
        // 监控未启用，始终返回null
    	return null;
    }

    private PlayerDebugMonitor(Context context, String videoName) {
        mContext = context;

        mVideoParams = new VMOS_Param();
        mVideoParams.videoTitle = videoName;
    }

    /**
     * Inner, non-static class, so each instance belongs to a monitor; the constructor fills only
     * videoTitle.
     */
    final class VMOS_Param {
        String startPlayTime;
        String firstFrameTime;
        String unsmoothOccurTime;
        String unsmoothResumeTime;
        String videoTitle;

        float videoRate; // 码率
        float videoEncodeType; // 编码类型
        int frameRate;
        // 第一次发生卡顿时间
        String firstUnsmoothOccurTime;
    }

    public synchronized void startMonitor() {
    }

    public synchronized void stopMonitor() {
    }

    public synchronized void startPlay(VideoPlayer palyer) {
    }

}
