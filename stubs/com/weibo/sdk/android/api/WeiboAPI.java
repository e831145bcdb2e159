/*
 * Stand-in for the Weibo Android SDK's API base (com.weibo.sdk.android.api), outside code that no
 * registry serves. Each call is an HTTP request to the Weibo API v2 under the address that the
 * system property weibo.api.url gives (default https://api.weibo.com), made on a thread of its
 * own with the token as access_token; the listener gets the answer's body, or a WeiboException
 * for any other status than 200.
 */
package com.weibo.sdk.android.api;

import com.weibo.sdk.android.Oauth2AccessToken;
import com.weibo.sdk.android.WeiboException;
import com.weibo.sdk.android.net.RequestListener;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

public abstract class WeiboAPI {

    public static final String API_URL_PROPERTY = "weibo.api.url";

    /**
     * Which statuses a timeline holds; ALL is every kind (the API's feature=0).
     */
    public enum FEATURE {
        ALL
    }

    private final Oauth2AccessToken mAccessToken;

    public WeiboAPI(Oauth2AccessToken accessToken) {
        mAccessToken = accessToken;
    }

    protected Map<String, String> params() {
        Map<String, String> params = new LinkedHashMap<String, String>();
        params.put("access_token", mAccessToken == null ? "" : mAccessToken.getToken());
        return params;
    }

    /**
     * @param path the API path below /2, such as "/statuses/update.json"
     */
    protected void request(final String path, final Map<String, String> params, final boolean post,
            final RequestListener listener) {
        new Thread() {
            public void run() {
                try {
                    StringBuilder query = new StringBuilder();
                    for (Map.Entry<String, String> e : params.entrySet()) {
                        query.append(query.length() == 0 ? "" : "&").append(e.getKey()).append('=')
                                .append(URLEncoder.encode(e.getValue(), "UTF-8"));
                    }
                    String url = System.getProperty(API_URL_PROPERTY, "https://api.weibo.com") + "/2"
                            + path;
                    HttpURLConnection conn = (HttpURLConnection) new URL(post ? url : url + "?"
                            + query).openConnection();
                    if (post) {
                        conn.setRequestMethod("POST");
                        conn.setDoOutput(true);
                        conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                        OutputStream out = conn.getOutputStream();
                        out.write(query.toString().getBytes("UTF-8"));
                        out.close();
                    }
                    int status = conn.getResponseCode();
                    InputStream in = status == HttpURLConnection.HTTP_OK ? conn.getInputStream()
                            : conn.getErrorStream();
                    ByteArrayOutputStream body = new ByteArrayOutputStream();
                    byte[] buf = new byte[4096];
                    for (int n; in != null && (n = in.read(buf)) > 0;) {
                        body.write(buf, 0, n);
                    }
                    conn.disconnect();
                    if (status == HttpURLConnection.HTTP_OK) {
                        listener.onComplete(body.toString("UTF-8"));
                    } else {
                        listener.onError(new WeiboException(body.toString("UTF-8"), status));
                    }
                } catch (IOException e) {
                    listener.onIOException(e);
                }
            }
        }.start();
    }
}
