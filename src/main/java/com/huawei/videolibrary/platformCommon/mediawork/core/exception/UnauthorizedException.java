/*
 * Exception type carrying only a message, built on MediaworksException.
 */
package com.huawei.videolibrary.platformCommon.mediawork.core.exception;

/**
 * 服务器返回 401（未授权）时抛出。
 */
public class UnauthorizedException extends MediaworksException
{
    
    public UnauthorizedException(String message)
    {
        super(message);
    }
    
}
