package com.huawei.videolibrary.platformCommon.mediawork.core.http;

/**
 * EPG Http status 常量
 * 
 */
public class EpgHttpStatus
{
    public static final int SC_OK = 200;//http请求成功

    public static final int SC_CREATED = 201;//http请求成功并创建了资源

    public static final int SC_FAILED = 400;//http请求错误

    public static final int SC_UNAUTHORIZED = 401; //未认证

    public static final int SC_SERVER_ERROR = 500;//服务器内部错误

    /**
     * 499 is not a standard HTTP status. Here it marks a returned object set that exceeds the
     * limit.
     */
    public static final int SC_OBJECTS_LIMIT = 499;//返回对象集合数量超出限制
  
}
