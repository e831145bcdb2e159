/*
 * Stand-in for the Weibo Android SDK's statuses API (com.weibo.sdk.android.api); see WeiboAPI.
 */
package com.weibo.sdk.android.api;

import com.weibo.sdk.android.Oauth2AccessToken;
import com.weibo.sdk.android.net.RequestListener;

import java.util.Map;

public class StatusesAPI extends WeiboAPI {

    public StatusesAPI(Oauth2AccessToken accessToken) {
        super(accessToken);
    }

    /**
     * Posts a new status of the token's user.
     */
    public void update(String content, RequestListener listener) {
        Map<String, String> params = params();
        params.put("status", content);
        request("/statuses/update.json", params, true, listener);
    }

    public void destroy(long id, RequestListener listener) {
        Map<String, String> params = params();
        params.put("id", String.valueOf(id));
        request("/statuses/destroy.json", params, true, listener);
    }

    public void userTimeline(long uid, long sinceId, long maxId, int count, int page, boolean baseApp,
            FEATURE feature, boolean trimUser, RequestListener listener) {
        Map<String, String> params = params();
        params.put("uid", String.valueOf(uid));
        timeline(params, sinceId, maxId, count, page, baseApp, feature, trimUser);
        request("/statuses/user_timeline.json", params, false, listener);
    }

    public void friendsTimeline(long sinceId, long maxId, int count, int page, boolean baseApp,
            FEATURE feature, boolean trimUser, RequestListener listener) {
        Map<String, String> params = params();
        timeline(params, sinceId, maxId, count, page, baseApp, feature, trimUser);
        request("/statuses/friends_timeline.json", params, false, listener);
    }

    private static void timeline(Map<String, String> params, long sinceId, long maxId, int count,
            int page, boolean baseApp, FEATURE feature, boolean trimUser) {
        params.put("since_id", String.valueOf(sinceId));
        params.put("max_id", String.valueOf(maxId));
        params.put("count", String.valueOf(count));
        params.put("page", String.valueOf(page));
        params.put("base_app", baseApp ? "1" : "0");
        params.put("feature", String.valueOf(feature.ordinal()));
        params.put("trim_user", trimUser ? "1" : "0");
    }
}
