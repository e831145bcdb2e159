/*
 * Describes one selectable video quality: a level from DEFINITION_NONE to DEFINITION_6, a
 * bandwidth, a display label and the URL that plays at that bandwidth. The level is final and
 * fixed by a constructor, while bandwidth, label and URL can change through setters. Implementing
 * Serializable lets whole instances be written with Java serialization.
 */
package com.huawei.videolibrary.player.entity;

import java.io.Serializable;

/**
 * 码率信息
 */
public class Definition implements Serializable {
    /** 码率未知时使用的默认码率 */
    public static final int UNKONEW_BANDWIDTH = 0;
    // 清晰度级别，数值越高对应的清晰度高
    public static final int DEFINITION_NONE = 0;

    /**
     * Levels compare by number: a higher constant means a clearer picture, so DEFINITION_6 ranks
     * above DEFINITION_1.
     */
    public static final int DEFINITION_1 = 1;

    public static final int DEFINITION_2 = 2;

    public static final int DEFINITION_3 = 3;

    public static final int DEFINITION_4 = 4;

    public static final int DEFINITION_5 = 5;

    public static final int DEFINITION_6 = 6;

    /**
     * 码率
     */
    private int bandwidth;
    
    /**
     * 清晰度描述文字
     */
    private String definition;
    
    /** 码率对应的播放URL */
    private String url;

    /**
     * 清晰度级别
     */
    private final int level;

    /**
     * Level stays DEFINITION_NONE and bandwidth 0, which equals UNKONEW_BANDWIDTH; label and URL
     * stay null until set.
     */
    public Definition() {
        this.level = DEFINITION_NONE;
    }
    /**
     * @param level 定义等级
     * @param bandwidth 音视频码率和
     */
    public Definition(int level,int bandwidth) {
        this.level = level;
        this.bandwidth=bandwidth;
    }

    public int getBandwidth() {
        return bandwidth;
    }
    
    /**
     * @return the definition
     */
    public String getDefinition() {
        return definition;
    }

    public int getLevel() {
        return level;
    }

    /**
     * @return 码率对应的URL
     */
    public String getUrl()
    {
        return url;
    }

    /**
     * @param bandwidth the bandwidth to set
     */
    public void setBandwidth(int bandwidth) {
        this.bandwidth = bandwidth;
    }
    
    /**
     * @param definition the definition to set
     */
    public void setDefinition(String definition) {
        this.definition = definition;
    }
    
    /**
     * @param url 码率对应的URL
     */
    public void setUrl(String url)
    {
        this.url = url;
    }

}
