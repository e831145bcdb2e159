package com.huawei.videolibrary.platformCommon.mediawork.core.http;

import com.huawei.videolibrary.platformCommon.mediawork.core.exception.MediaworksException;

/**
 * EPG Http请求异常<br>
 * 该异常抛出后需要根据ErrCode来进行相关业务的处理
 * 
 */
@SuppressWarnings("serial")
public class EpgHttpException extends MediaworksException
{
    public static final String INVALID_URL = "Invalid URL";
    
    //错误码
    private int errorCode;
    
    //错误码--字符串类型
    private String errCode;
    
    //错误描述
    private String errDescription;
    
    /**
     * @param errorCode int 错误码
     * @param errDescription String 错误描述
     */
    public EpgHttpException(int errorCode, String errDescription)
    {
        // super(String) makes the inherited getErrorCode() return NOT_FOUND_ERROR_CODE for every
        // constructor here. The int and String codes sit in fields that hide the parent's, and are
        // read through getError_code and getErr_code.
        super(errDescription);
        this.errorCode = errorCode;
        this.errDescription = errDescription;
    }
    
    /**
     * @param errDescription String 错误描述
     */
    public EpgHttpException(String errDescription)
    {
        super(errDescription);
        this.errDescription = errDescription;
    }
    
    /**
     * @param errCode String 错误码
     * @param errDescription String 错误描述
     */
    public EpgHttpException(String errCode, String errDescription)
    {
        super(errDescription);
        this.errCode = errCode;
        this.errDescription = errDescription;
    }
    
    /**
     * 获取错误码
     * 
     * @return String 错误码
     */
    public String getErr_code()
    {
        // Null unless the String-code constructor was used.
        return errCode;
    }
    
    /**
     * 获取错误描述
     * 
     * @return String 描述
     */
    public String getErr_disciption()
    {
        return errDescription;
    }
    
    /**
     * Returns 0 unless the int constructor was used.
     */
    public int getError_code()
    {
        return errorCode;
    }
    
}
