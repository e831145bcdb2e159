package com.huawei.videolibrary.player.constant;

/**
 * 播放器错误码
 */
public final class PlayerViewErrorCode
{
    /**
     * 播放器View错误码,请求播放地址超时
     */
    public static final int ERROR_GET_URL_TIME_OUT = 0x101;
    
    /**
     * 播放器View错误码,请求播放地址失败
     */
    public static final int ERROR_GET_URL_FAIL = 0x102;
    
    /**
     * 视频播放超时
     */
    public static final int ERROR_PLAYER_TIMEOUT = 0x103;
    
    /**
     * 播放器不支持该媒资编码格式
     */
    public static final int ERROR_UNSUPPORTED_CODEC = 0x104;
    
    /**
     * IO错误
     */
    public static final int ERROR_IO_ERROR = 0x105;
    
    /**
     * 解析失败
     */
    public static final int ERROR_PARSE_FAILED = 0x106;
    
    /**
     * 私有构造函数，防止类被初始化
     */
    private PlayerViewErrorCode()
    {
        
    }
}
