/*
 * Resolves where an address redirects by making a single request with redirects turned off and
 * reading the Location header; nothing is kept between calls.
 */
package com.huawei.mediawork.util;

import android.text.TextUtils;

import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 简单的 HTTP 工具。
 */
public final class SimpleHttp {

    /**
     * Milliseconds, used for both connecting and reading, so one call can take about twenty
     * seconds in the worst case.
     */
    private static final int TIME_OUT = 10 * 1000;

    private SimpleHttp() {
    }

    /**
     * 请求一次地址（不跟随重定向）。
     * 
     * @return 3xx 响应的 Location（相对地址按原地址补全）；无重定向或请求失败时为空串
     */
    public static String getRedirectUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return "";
        }
        HttpURLConnection conn = null;
        try {
            URL u = new URL(url);
            conn = (HttpURLConnection) u.openConnection();
            // Without this the connection would follow the redirect itself, and the 3xx status and
            // Location would never be seen here.
            conn.setInstanceFollowRedirects(false);
            conn.setConnectTimeout(TIME_OUT);
            conn.setReadTimeout(TIME_OUT);
            int code = conn.getResponseCode();
            String location = conn.getHeaderField("Location");
            if (code >= 300 && code < 400 && !TextUtils.isEmpty(location)) {
                // Resolving against the request URL gives a relative path such as "/x" the scheme
                // and host of the request, while an absolute location passes through unchanged.
                return new URL(u, location).toString();
            }
        } catch (Exception e) {
            // Any failure, such as a malformed address or a timeout, ends in the empty string
            // below.
            e.printStackTrace();
        } finally {
            if (conn != null) {
                // Runs after failures too, so the connection is released on every path.
                conn.disconnect();
            }
        }
        return "";
    }
}
