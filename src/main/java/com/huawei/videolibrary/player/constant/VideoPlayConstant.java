package com.huawei.videolibrary.player.constant;

/**
 * 视频播放常量类
 */
public final class VideoPlayConstant
{
    /**
     * 每秒毫秒数:1000
     */
    public static final int MS_TO_SECOND = 1000;

    /**
     * 控制栏自动隐藏时间
     */
    public static final int CONTROL_BAR_HIDE_TIME = 10000;
    
    /**
     * 最大缓冲时长
     */
    public static final int MAX_BUFFERING_TIME = 1000;
    
    /**
     * 自动播放的类型
     */
    public interface AutoPlayMsg
    {
        /** 不自动播放 */
        int NOT_AUTO = 0;
        
        /** 自动播放 */
        int AUTO_PLAY = 1;
        
        /** 自动推送到机顶盒 */
        int AUTO_PUSH_STB = 2;
        
        /** 历史播放 */
        int AUTO_PLAY_HISTORY = 3;
    }
    
    /**
     * 隐藏控制栏的消息类型
     */
    public static final int HIDE_CONTROLLERBAR_MSG = 0x302;
    
    /*
     * 只处理异步的视频, 最大等待时间3分钟
     */
    public static final int ANASYNC_MAX_TIME = 180000;
    
    /** 异步的视频的视频播放Message的what */
    public static final int ANASYNC_VIDEO_TIME = 0x402;
    
    // 【以下常量主要用于外部应用播放器启动时参数传递时使用】
    /** 视频播放位置(历史记录播放位置) */
    public static final String BUNDLE_KEY_POSITION = "VideoPosition";
    
    /** 视频播放的点播URL */
    public static final String BUNDLE_KEY_URL = "URL";
    
    /** 视频播放的时移URL */
    public static final String BUNDLE_KEY_TIME_SHIFT_URL = "TimeShiftUrl";
    
    /** 视频相关媒资信息 */
    public static final String BUNDLE_KEY_VIDEO_IFNO = "CloudVideoInfo";
    
    /** 视频相关频道信息 */
    public static final String BUNDLE_KEY_CHANNEL_INFO = "ChannelInfo";
    
    /** 内容ID */
    public static final String BUNDLE_KEY_CONTENT_ID = "ContentID";
    
    /** 分集ID */
    public static final String BUNDLE_KEY_EPISODE_ID = "EpisodeID";
    
    /** 内容提供方ID */
    public static final String BUNDLE_KEY_PROVIDER_ID = "ContentProviderID";
}
