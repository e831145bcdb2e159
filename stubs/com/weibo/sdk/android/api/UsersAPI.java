/*
 * Stand-in for the Weibo Android SDK's users API (com.weibo.sdk.android.api); see WeiboAPI.
 */
package com.weibo.sdk.android.api;

import com.weibo.sdk.android.Oauth2AccessToken;
import com.weibo.sdk.android.net.RequestListener;

import java.util.Map;

public class UsersAPI extends WeiboAPI {

    public UsersAPI(Oauth2AccessToken accessToken) {
        super(accessToken);
    }

    public void show(long uid, RequestListener listener) {
        Map<String, String> params = params();
        params.put("uid", String.valueOf(uid));
        request("/users/show.json", params, false, listener);
    }
}
