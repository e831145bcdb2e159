/*
 * Plain mutable bean for one playable stream: its bandwidth, its quality level and its URL. The
 * fields start at 0, 0 and null, and setters store values without checks.
 */
package com.huawei.videolibrary.platformCommon.analyser;

public class VideoUrlInfo {
    //视频码率
    private int bandwidth;
    //视频等级
    private int level;
    //视频链接
    private String videoUrl;

    public int getBandwidth() {
        return bandwidth;
    }

    public int getLevel() {
        return level;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public void setBandwidth(int bandwidth) {
        this.bandwidth = bandwidth;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }

}
