/*
 * Keeps one shared instance that wraps an SDK TokenManager; setTokenManager must be called before
 * reportTokenStatus or getAuthToken, both of which dereference it. reportTokenStatus starts a
 * background report unless one was started less than ten seconds ago and is still flagged as
 * running. setAuthToken stores a new token, asks LoginManager to log in again when the token is
 * non-empty and a cloud client exists, and clears that running flag. mStateLock guards the flag,
 * its start time and the stored token.
 */
package com.huawei.mediawork.login;

import android.content.Context;
import android.text.TextUtils;

import com.chinamobile.middleware.auth.CMCCAuthResult;
import com.chinamobile.middleware.auth.TokenManager;
import com.huawei.mediawork.core.CloudClientFactory;
import com.huawei.videolibrary.platformCommon.mediawork.lib.tools.Log;

/**
 * 上报认证管理器
 */
public class AuthorizeProxy
{
    
    private static AuthorizeProxy instance = null;
    
    private static final String TAG = "AuthorizeProxy";

    private TokenManager mTokenManager = null;
    
    /**
     * Lock shared by reportTokenStatus and setAuthToken, so the flag check and the flag reset
     * never interleave.
     */
    private Object mStateLock = new Object();
    
    /**
     * Set when a report thread is started and cleared only in setAuthToken, so it marks a report
     * still waiting for its token.
     */
    private boolean isRequestTokening = false;
    
    private long requestStartTime = 0L;
    
    /**
     * 保存认证的 Token
     */
    private String authToken = null;
    
    /**
     * Synchronized on the class so two first callers cannot create two instances; the context
     * argument is not stored.
     */
    public synchronized static AuthorizeProxy getInstance(Context context)
    {
        if (instance == null)
            instance = new AuthorizeProxy();
        return instance;
    }

    /**
     * 设置 SDK 的 TokenManager 实例
     * @param mTokenManagerInstance TokenManager 实例
     */
    public void setTokenManager(TokenManager mTokenManagerInstance) {
        mTokenManager = mTokenManagerInstance;
    }

    /**
     * 调用 SDK 接口，上报认证 Token 状态
     */
    public void reportTokenStatus()
    {
        synchronized (mStateLock)
        {
            long currentTime = System.currentTimeMillis();
            // A new report starts if none is flagged, or if the flagged one began over 10000 ms
            // ago: started at t=0, a call at t=4 s is skipped, a call at t=11 s starts another
            // even though the flag is still set.
            if (!isRequestTokening || (currentTime - requestStartTime) > 10 * 1000)
            {
                isRequestTokening = true;
                requestStartTime = currentTime;
                // The SDK call runs on a new thread so the caller and the lock are not held while
                // it works; its result code is only printed.
                new Thread(new Runnable()
                {
                    
                    @Override
                    public void run()
                    {
                        // 调用SDK接口上报Token状态
                        int resultcode = mTokenManager.reportTokenStatus(new byte[] {0x00, 0x01});
                     // 上报Token状态操作结果处理
                        System.out.println("==result code==" + resultcode);

                    }
                }).start();
            }
        }
    }


    /**
     * 调用 SDK 接口，获取 Auth Token
     * @return Auth Token
     */
    public String getAuthToken()
    {
        // Stays null unless the SDK reports status 0, so null is the failure signal callers must
        // check.
        String mAuthTokenResult = null;
        
        // 调用SDK接口获取Auth Token
        CMCCAuthResult mTokenResult = mTokenManager.getTokenResult();
        Log.D(TAG, "StatusCode-->>" + mTokenResult.getStatusCode());
        
        // 状态码 0 表示调用成功
        if (mTokenResult.getStatusCode() == 0)
        {
            // 取到最新的Auth Token
            mAuthTokenResult = mTokenResult.getToken();
        }
        
        Log.D(TAG, "token-->>" + mAuthTokenResult);
        
        if (mAuthTokenResult == null)
        {
            Log.D(TAG, "getAuthToken failed, no valid token");
        }
        return mAuthTokenResult;
        
    }
    
    public final static String MSE_TOKEN_INVALID = "reason: 1034";
    
    public final static String OPENPLATFORM_TOKEN_INVALID = "reason: 1032";
    
    public final static String OPENPLATFORM_TOKEN_EXPIRE = "reason: 1033";
    
    public final static String NEW_LOGIN_TYPE = "1";
    
    public final static String OLD_LOGIN_TYPE = "0";

    /**
     * 设置认证的 Token
     * @param authToken 认证的 Token
     */
    public void setAuthToken(String authToken)
    {
        synchronized (mStateLock)
        {
            // The token is stored even when empty, replacing any earlier one.
            this.authToken = authToken;
            // Re-login needs both a non-empty token and an existing cloud client; otherwise the
            // token is only stored.
            if (!TextUtils.isEmpty(authToken) && CloudClientFactory.getCloudClient() != null)
            {
                // Token 非空时直接重新登录
                LoginManager.getInstance().reLogin(LoginManager.getInstance().getUserInfo());
            }
            // Cleared in every case, so the next reportTokenStatus call can start at once instead
            // of waiting out the ten-second window.
            isRequestTokening = false;
        }
    }

}
