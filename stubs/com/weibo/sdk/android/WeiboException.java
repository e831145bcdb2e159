/*
 * Stand-in for the Weibo Android SDK's WeiboException (com.weibo.sdk.android): an answer of the
 * Weibo API other than 200. The message is the answer's body (the API's JSON error), the status
 * code its HTTP status.
 */
package com.weibo.sdk.android;

public class WeiboException extends Exception {

    private static final long serialVersionUID = 1L;

    private final int mStatusCode;

    public WeiboException(String message, int statusCode) {
        super(message);
        mStatusCode = statusCode;
    }

    public int getStatusCode() {
        return mStatusCode;
    }
}
