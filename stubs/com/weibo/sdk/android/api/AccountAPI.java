/*
 * Stand-in for the Weibo Android SDK's account API (com.weibo.sdk.android.api); see WeiboAPI.
 */
package com.weibo.sdk.android.api;

import com.weibo.sdk.android.Oauth2AccessToken;
import com.weibo.sdk.android.net.RequestListener;

public class AccountAPI extends WeiboAPI {

    public AccountAPI(Oauth2AccessToken accessToken) {
        super(accessToken);
    }

    /**
     * Ends the token's session on the server.
     */
    public void endSession(RequestListener listener) {
        request("/account/end_session.json", params(), true, listener);
    }
}
