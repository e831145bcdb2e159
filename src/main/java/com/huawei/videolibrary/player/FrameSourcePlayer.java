package com.huawei.videolibrary.player;

import com.huawei.PEPlayerInterface.PEVideoFrame;

/**
 * 可获取视频帧的播放器
 *
 * 
 */
public interface FrameSourcePlayer extends VideoPlayer {

    /**
     * 获取视频桢
     * 
     * @return PEVideoFrame
     */
    PEVideoFrame getDate();

    /**
     * 设置视屏格式
     *
     * @param sourceFormat sourceFormat
     */
    void setSourceFormat(String sourceFormat);
}
