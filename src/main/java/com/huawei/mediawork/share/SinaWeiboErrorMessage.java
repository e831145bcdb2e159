/*
 * Turns a Weibo SDK failure into an ErrorMessage, keeping the platform code as the internal code
 * and mapping it onto the shared SHARE_* codes.
 */
package com.huawei.mediawork.share;

import com.weibo.sdk.android.WeiboException;

import org.json.JSONException;
import org.json.JSONObject;

public class SinaWeiboErrorMessage extends ErrorMessage {

    private int mInternalCode;
    
    public SinaWeiboErrorMessage(int errCode, String message){
        super();
        this.mInternalCode = errCode;
        // Any code not listed below stays SHARE_FAIL (514); 20019 gives SHARE_REPEAT (513), and
        // the four grouped codes give SHARE_INVALID_TOKEN (515).
        int errorCode = ErrorMessage.SHARE_FAIL;
        switch(mInternalCode){
            case 20019:
                errorCode = ErrorMessage.SHARE_REPEAT;
                break;
            case 21332:
            case 21501:
            case 21315:
            case 21327:    
                errorCode = ErrorMessage.SHARE_INVALID_TOKEN;
                break;
        }
        setError(errorCode, message);
    }
    
    @Override
    public int getInternalCode() {
        return this.mInternalCode;
    }
    
    public static SinaWeiboErrorMessage createErrorMessage(WeiboException e){
        SinaWeiboErrorMessage errorMessage;
        try {
            // Expects the exception message to be JSON with error_code and error fields. If
            // parsing or either lookup fails, the exception's status code and raw message are used
            // instead, and they map to SHARE_FAIL unless that status equals a listed code.
            JSONObject errMsg = new JSONObject(e.getMessage());
            int code = errMsg.getInt("error_code");
            String errorText = errMsg.getString("error");
            errorMessage = new SinaWeiboErrorMessage(code, errorText);
        } catch (JSONException jsonException) {
            e.printStackTrace();
            errorMessage = new SinaWeiboErrorMessage(e.getStatusCode(),e.getMessage());
        }
        return errorMessage;
    }
    
}
