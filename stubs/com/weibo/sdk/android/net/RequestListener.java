/*
 * Stand-in for the Weibo Android SDK's request callback (com.weibo.sdk.android.net). It is called
 * on the request's own thread.
 */
package com.weibo.sdk.android.net;

import com.weibo.sdk.android.WeiboException;

import java.io.IOException;

public interface RequestListener {

    void onComplete(String response);

    void onIOException(IOException e);

    void onError(WeiboException e);
}
