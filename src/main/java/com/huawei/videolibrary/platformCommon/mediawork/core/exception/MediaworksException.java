/*
 * Checked exception that carries an optional string error code and description alongside the usual
 * message and cause. Only the message-only constructor and the code-plus-description constructor
 * fill these two fields. The no-argument and cause-based constructors leave both null, and the
 * setters change the fields without changing getMessage().
 */
package com.huawei.videolibrary.platformCommon.mediawork.core.exception;

/**
 * MediaWorks基类异常
 * 
 */
public class MediaworksException extends Exception
{
    
    public static final String ILLEGAL_ARGUMENT_CODE = "ILLEGAL_ARGUMENT_CODE";
    
    public static final String NOT_FOUND_ERROR_CODE = "NOT_FOUND_ERROR_CODE";
    
    public static final String UNKNOWN_ERROR_CODE = "UNKNOWN_ERROR_CODE";
    
    private String errorCode;
    
    private String errorDesc;
    
    public MediaworksException()
    {
        super();
    }
    
    public MediaworksException(String message)
    {
        super(message);
        // A message-only exception is tagged NOT_FOUND_ERROR_CODE, so any subclass that calls
        // super(message) also reports that code from getErrorCode().
        this.errorCode = NOT_FOUND_ERROR_CODE;
        this.errorDesc = message;
    }
    
    public MediaworksException(String errorCode, String errorDesc)
    {
        // The message embeds both values: ("E1", "bad") gives getMessage() = "[errorCode: E1,
        // errorDesc: bad]", and a null code prints as "null".
        super("[errorCode: " + errorCode + ", errorDesc: " + errorDesc + "]");
        this.errorCode = errorCode;
        this.errorDesc = errorDesc;
    }
    
    public MediaworksException(String message, Throwable cause)
    {
        super(message, cause);
    }
    
    public MediaworksException(Throwable cause)
    {
        super(cause);
    }
    
    /**
     * 获取错误代码
     * 
     * @return 错误代码
     */
    public String getErrorCode()
    {
        return errorCode;
    }
    
    /**
     * 获取错误描述
     * 
     * @return 错误描述
     */
    public String getErrorDesc()
    {
        return errorDesc;
    }
    
    /**
     * 设置错误代码
     * 
     * @param errorCode String 错误代码
     */
    public void setErrorCode(String errorCode)
    {
        this.errorCode = errorCode;
    }
    
    /**
     * 设置错误描述
     * 
     * @param errorDesc String 错误描述
     */
    public void setErrorDesc(String errorDesc)
    {
        this.errorDesc = errorDesc;
    }
    
}
