/*
 * Stand-in for the Weibo Android SDK's access token (com.weibo.sdk.android), outside code that no
 * registry serves: the token text and the time (ms) at which it expires.
 */
package com.weibo.sdk.android;

import android.text.TextUtils;

public class Oauth2AccessToken {

    private String mToken = "";

    private long mExpiresTime;

    public Oauth2AccessToken() {
    }

    public String getToken() {
        return mToken;
    }

    public void setToken(String token) {
        mToken = token;
    }

    public long getExpiresTime() {
        return mExpiresTime;
    }

    public void setExpiresTime(long expiresTime) {
        mExpiresTime = expiresTime;
    }

    /**
     * A token is held and its expiry time has not passed.
     */
    public boolean isSessionValid() {
        return !TextUtils.isEmpty(mToken) && System.currentTimeMillis() < mExpiresTime;
    }
}
