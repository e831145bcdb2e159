/*
 * Checked MediaworksException that carries either an int code, such as one of the three token
 * constants, or a string code, together with a description. Its private int errorCode hides the
 * parent's string field. getError_code() returns the int, while the inherited getErrorCode()
 * returns the NOT_FOUND_ERROR_CODE that super(message) sets.
 */
package com.huawei.videolibrary.platformCommon.mediawork.core.http;

import com.huawei.videolibrary.platformCommon.mediawork.core.exception.MediaworksException;

@SuppressWarnings("serial")
public class TokenException extends MediaworksException
{
    public static final int OPEN_PLATFORM_TOKEN_INVALID = 1032;
    
    public static final int OPEN_PLATFORM_TOKEN_EXPIRE = 1033;
    
    public static final int MSE_TOKEN_INVALID = 1034;
    
    //错误码
    private int errorCode;
    
    //错误码--字符串类型
    private String errCode;
    
    //错误描述
    private String errDescription;
    
    /**
     * Only this constructor fills the int code; the other two leave getError_code() at 0.
     */
    public TokenException(int errorCode, String errDescription)
    {
        super(errDescription);
        this.errorCode = errorCode;
        this.errDescription = errDescription;
    }

    public TokenException(String errDescription)
    {
        super(errDescription);
        this.errDescription = errDescription;
    }

    /**
     * The string code is stored only in this class. getMessage() is the bare description, not the
     * bracketed form that the parent's two-argument constructor would build.
     */
    public TokenException(String errCode, String errDescription)
    {
        super(errDescription);
        this.errCode = errCode;
        this.errDescription = errDescription;
    }

   
    public String getErr_code()
    {
        return errCode;
    }

  
    public String getErr_disciption()
    {
        return errDescription;
    }

    public int getError_code()
    {
        return errorCode;
    }
    
}
