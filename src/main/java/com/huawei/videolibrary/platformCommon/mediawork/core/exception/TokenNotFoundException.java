/*
 * Unchecked exception with no fields of its own; each of its four constructors passes the message
 * and cause straight to RuntimeException, so callers need not declare it.
 */
package com.huawei.videolibrary.platformCommon.mediawork.core.exception;

public class TokenNotFoundException extends RuntimeException
{
        
    public TokenNotFoundException()
    {
        super();
    }
    
    public TokenNotFoundException(String message)
    {
        super(message);
    }
    
    public TokenNotFoundException(String message, Throwable cause)
    {
        super(message, cause);
    }
    
    public TokenNotFoundException(Throwable cause)
    {
        super(cause);
    }
    
}
