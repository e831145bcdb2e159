/*
 * Listens for one login-status broadcast. On each such broadcast it fetches a fresh token from
 * TokenManager on a new thread and passes the outcome to AuthorizeProxy. The constructor gives
 * AuthorizeProxy the same TokenManager instance, so both share it.
 */
package com.huawei.mediawork.login;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.chinamobile.middleware.auth.CMCCAuthResult;
import com.chinamobile.middleware.auth.TokenManager;
import com.huawei.videolibrary.platformCommon.mediawork.lib.tools.Log;

/**
 * 防盗链token广播接收器
 */
public class TokenBroadcastReceiver extends BroadcastReceiver {
    private static final String TAG = "TokenBroadcastReceiver";
    private TokenManager mTokenManager;
    private Context mContext;

    /**
     * Creates the TokenManager and registers it with AuthorizeProxy before this receiver can
     * handle any broadcast.
     */
    public TokenBroadcastReceiver(Context context) {
        Log.D(TAG, "init TokenBroadcastReceiver!");
        this.mContext = context;
        mTokenManager = new TokenManager(context);
        AuthorizeProxy.getInstance(mContext).setTokenManager(mTokenManager);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        Log.D(TAG, "onReceive:" + action);
        // Other actions are only logged.
        if ("cn.10086.action.HDC_LOGIN_STATUS_UPDATE".equals(action)) {
            if(intent != null) {
                Log.D(TAG, "status:" + intent.getStringExtra("status"));
            }
            // 通过TokenManager获取防盗链token
            new Thread(new Runnable() {
                @Override
                public void run() {
                    CMCCAuthResult cmccAuthResult = null;
                    if (mTokenManager != null) {
                        cmccAuthResult = mTokenManager.getTokenResult();
                        if (cmccAuthResult != null) {
                            // Status 0 with an empty token leaves the previous token in place; a
                            // nonzero status or a null result clears it by setting null.
                            if (cmccAuthResult.getStatusCode() == 0) {
                                String mToken = cmccAuthResult.getToken();
                                Log.I(TAG, "token received");
                                if (!TextUtils.isEmpty(mToken)) {
                                    AuthorizeProxy.getInstance(mContext).setAuthToken(mToken);
                                }
                            } else {
                                Log.W(TAG, "token statusCode: " + cmccAuthResult.getStatusCode());
                                AuthorizeProxy.getInstance(mContext).setAuthToken(null);
                            }
                        } else {
                            Log.W(TAG, "mTokenManager.getTokenResult() return null ");
                            AuthorizeProxy.getInstance(mContext).setAuthToken(null);
                        }
                    }
                }
            }).start();
        }
    }
}
