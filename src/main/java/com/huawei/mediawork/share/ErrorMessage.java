/*
 * Carries an integer result code and a text message for share callbacks. The chained constants
 * work out as COUNT_NOT_SYNC 1, SHARE_FAIL 514 and SHARE_INVALID_TOKEN 515. Subclasses fill both
 * fields through setError and may expose a platform code through getInternalCode, which is -1
 * here.
 */
package com.huawei.mediawork.share;

public class ErrorMessage {
    public static final int UNKNOWN_ERROR = 2457;
    
    public static final int SUCCESS = 0;
    
    public static final int COUNT_NOT_SYNC = SUCCESS+1;
    
    public static final int SHARE_REPEAT = 513;
    
    public static final int SHARE_SUCCESS = 512;
    
    public static final int SHARE_FAIL = SHARE_REPEAT+1;
    
    public static final int SHARE_INVALID_TOKEN = SHARE_FAIL+1;

    private int mErrorCode;

    private String mMessage;

    /**
     * Leaves the code at 0, equal to SUCCESS, and the message null.
     */
    public ErrorMessage(){
        
    }
    
    public ErrorMessage(int errCode, String message){
        setError(errCode, message);
    }
    
    public int getErrorCode(){
        return mErrorCode;
    }
    
    public String getMessage(){
        return mMessage;
    }

    protected void setError(int errCode, String message){
        this.mErrorCode = errCode;
        this.mMessage = message;
    }
    
    public int getInternalCode(){
        //for a customized error message.
        return -1;
    }
}
