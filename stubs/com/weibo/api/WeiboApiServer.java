/*
 * Stand-in for the Weibo open API (api.weibo.com), which the Weibo SDK stand-in calls; the real
 * service can't be reached here. It serves HTTP on 127.0.0.1 (the JDK's server) and keeps users,
 * the apps that may sign them in, tokens and statuses in memory, starting from its data file
 * (system property weibo.api.data, default stubs/weibo-api.json). It answers:
 * POST /oauth2/access_token (grant_type=password: the user's sign-in that the Weibo SDK does in
 * its own dialog), /2/users/show.json, /2/statuses/update.json, /2/statuses/destroy.json,
 * /2/statuses/user_timeline.json, /2/statuses/friends_timeline.json (the user and the users that
 * the user follows) and /2/account/end_session.json. Timelines are newest first, paged by count
 * and page; base_app=1 keeps the statuses posted through the token's app. Errors are the API's
 * JSON {"error", "error_code", "request"}: a token that has expired is error 21327, one that was
 * never issued or whose session ended 21332, the same text posted twice in a row 20019.
 */
package com.weibo.api;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

/**
 * Runs a local HTTP server that plays the Weibo open API from an in-memory copy of the data file,
 * and its tokens expire after the lifetime given to the constructor. The handler parses the query
 * and form parameters and runs answer while holding the server object's lock. It turns an ApiError
 * or a JSONException into the API's JSON error body, keyed by the request path. Every path except
 * the token endpoint first needs a live access_token. The token's uid and app decide who posts or
 * deletes, and which statuses the base_app timeline filter keeps.
 */
public class WeiboApiServer {

    public static final String DATA_PROPERTY = "weibo.api.data";

    private static final SecureRandom RANDOM = new SecureRandom();

    private final HttpServer mServer;

    private final long mTokenLifetime;

    private final JSONObject mApps;

    private final Map<String, JSONObject> mUsers = new HashMap<String, JSONObject>();

    /** In posting order; each holds id, uid, text, created (ms), source (app), annotations. */
    private final List<JSONObject> mStatuses = new ArrayList<JSONObject>();

    /** access_token to {uid, app, expires (ms)}. */
    private final Map<String, JSONObject> mTokens = new HashMap<String, JSONObject>();

    private long mLastId;

    /**
     * @param tokenLifetime seconds for which an issued token is valid
     */
    public WeiboApiServer(long tokenLifetime) throws IOException, JSONException {
        mTokenLifetime = tokenLifetime;
        File file = new File(System.getProperty(DATA_PROPERTY, "stubs/weibo-api.json"));
        JSONObject data = new JSONObject(new String(Files.readAllBytes(file.toPath()), "UTF-8"));
        mApps = data.getJSONObject("apps");
        JSONArray users = data.getJSONArray("users");
        for (int i = 0; i < users.length(); i++) {
            mUsers.put(users.getJSONObject(i).getString("id"), users.getJSONObject(i));
        }
        JSONArray statuses = data.getJSONArray("statuses");
        for (int i = 0; i < statuses.length(); i++) {
            mStatuses.add(statuses.getJSONObject(i));
            mLastId = Math.max(mLastId, statuses.getJSONObject(i).getLong("id"));
        }
        mServer = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0);
        mServer.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                Map<String, String> params = params(exchange);
                String path = exchange.getRequestURI().getPath();
                int status = 200;
                String body;
                try {
                    synchronized (WeiboApiServer.this) {
                        body = answer(path, params).toString();
                    }
                } catch (ApiError e) {
                    status = e.status;
                    body = e.toJson(path);
                } catch (JSONException e) {
                    status = 500;
                    body = new ApiError(500, 10001, "system error").toJson(path);
                }
                byte[] bytes = body.getBytes("UTF-8");
                exchange.getResponseHeaders().set("Content-Type", "application/json;charset=UTF-8");
                exchange.sendResponseHeaders(status, bytes.length);
                OutputStream out = exchange.getResponseBody();
                out.write(bytes);
                out.close();
            }
        });
        mServer.start();
    }

    /**
     * The address to give the SDK as weibo.api.url.
     */
    public String getUrl() {
        return "http://127.0.0.1:" + mServer.getAddress().getPort();
    }

    public void stop() {
        mServer.stop(0);
    }

    private Object answer(String path, Map<String, String> p) throws ApiError, JSONException {
        if (path.equals("/oauth2/access_token")) {
            return signIn(p);
        }
        JSONObject token = mTokens.get(p.get("access_token"));
        if (token == null) {
            throw new ApiError(401, 21332, "invalid_access_token");
        }
        if (System.currentTimeMillis() >= token.getLong("expires")) {
            throw new ApiError(401, 21327, "expired_token");
        }
        String uid = token.getString("uid");
        // Paths are matched regardless of HTTP method, so update and destroy answer a GET here,
        // while the real API takes them only by POST.
        if (path.equals("/2/users/show.json")) {
            return user(param(p, "uid"));
        } else if (path.equals("/2/account/end_session.json")) {
            mTokens.remove(p.get("access_token"));
            return user(uid);
        } else if (path.equals("/2/statuses/update.json")) {
            String text = param(p, "status");
            JSONObject last = null;
            for (JSONObject s : mStatuses) {
                last = s.getString("uid").equals(uid) ? s : last;
            }
            if (last != null && last.getString("text").equals(text)) {
                throw new ApiError(400, 20019, "repeat content!");
            }
            JSONObject s = new JSONObject().put("id", ++mLastId).put("uid", uid).put("text", text)
                    .put("created", System.currentTimeMillis()).put("source", token.getString("app"));
            mStatuses.add(s);
            return status(s);
        } else if (path.equals("/2/statuses/destroy.json")) {
            for (JSONObject s : mStatuses) {
                if (s.getString("id").equals(param(p, "id")) && s.getString("uid").equals(uid)) {
                    mStatuses.remove(s);
                    return status(s);
                }
            }
            throw new ApiError(400, 20101, "target weibo does not exist!");
        } else if (path.equals("/2/statuses/user_timeline.json")) {
            List<String> of = new ArrayList<String>();
            of.add(p.containsKey("uid") ? p.get("uid") : uid);
            return timeline(of, token, p);
        } else if (path.equals("/2/statuses/friends_timeline.json")) {
            List<String> of = new ArrayList<String>();
            of.add(uid);
            JSONArray follows = mUsers.get(uid).optJSONArray("follows");
            for (int i = 0; follows != null && i < follows.length(); i++) {
                of.add(follows.getString(i));
            }
            return timeline(of, token, p);
        }
        throw new ApiError(404, 10014, "request api not found!");
    }

    private JSONObject signIn(Map<String, String> p) throws ApiError, JSONException {
        if (!param(p, "client_secret").equals(mApps.optString(param(p, "client_id"), null))) {
            throw new ApiError(400, 21324, "invalid_client");
        }
        if (!"password".equals(p.get("grant_type"))) {
            throw new ApiError(400, 21323, "unsupported_grant_type");
        }
        for (JSONObject u : mUsers.values()) {
            if (u.getString("screen_name").equals(param(p, "username"))
                    && u.getString("password").equals(param(p, "password"))) {
                String token = "2.00" + Long.toHexString(RANDOM.nextLong() & Long.MAX_VALUE);
                mTokens.put(token, new JSONObject().put("uid", u.getString("id"))
                        .put("app", p.get("client_id"))
                        .put("expires", System.currentTimeMillis() + mTokenLifetime * 1000));
                return new JSONObject().put("access_token", token).put("expires_in", mTokenLifetime)
                        .put("remind_in", String.valueOf(mTokenLifetime)).put("uid", u.getString("id"));
            }
        }
        throw new ApiError(400, 21325, "invalid_grant");
    }

    private JSONObject timeline(List<String> of, JSONObject token, Map<String, String> p)
            throws JSONException {
        long since = parse(p.get("since_id"), 0);
        long max = parse(p.get("max_id"), 0);
        boolean baseApp = "1".equals(p.get("base_app"));
        List<JSONObject> found = new ArrayList<JSONObject>();
        for (int i = mStatuses.size() - 1; i >= 0; i--) {
            JSONObject s = mStatuses.get(i);
            long id = s.getLong("id");
            if (of.contains(s.getString("uid")) && id > since && (max == 0 || id <= max)
                    && (!baseApp || s.optString("source").equals(token.getString("app")))) {
                found.add(s);
            }
        }
        int count = (int) Math.max(1, parse(p.get("count"), 20));
        int from = (int) (Math.max(1, parse(p.get("page"), 1)) - 1) * count;
        JSONArray page = new JSONArray();
        for (int i = from; i < found.size() && i < from + count; i++) {
            page.put(status(found.get(i)));
        }
        return new JSONObject().put("statuses", page).put("total_number", found.size());
    }

    /** A status as the API shows it, with its user. */
    private JSONObject status(JSONObject s) throws JSONException {
        SimpleDateFormat format = new SimpleDateFormat("EEE MMM dd HH:mm:ss Z yyyy", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("GMT+08:00"));
        JSONObject user = mUsers.get(s.getString("uid"));
        JSONObject out = new JSONObject().put("created_at", format.format(new Date(s.getLong("created"))))
                .put("id", s.getLong("id")).put("idstr", s.getString("id")).put("text", s.getString("text"))
                .put("user", new JSONObject().put("id", user.getLong("id"))
                        .put("screen_name", user.getString("screen_name"))
                        .put("profile_image_url", user.optString("profile_image_url")));
        if (s.has("annotations")) {
            out.put("annotations", s.getJSONArray("annotations"));
        }
        if (s.has("thumbnail_pic")) {
            out.put("thumbnail_pic", s.getString("thumbnail_pic"));
        }
        return out;
    }

    private JSONObject user(String uid) throws ApiError, JSONException {
        JSONObject u = mUsers.get(uid);
        if (u == null) {
            throw new ApiError(400, 20003, "User does not exists!");
        }
        return new JSONObject().put("id", u.getLong("id")).put("idstr", uid)
                .put("screen_name", u.getString("screen_name")).put("name", u.getString("screen_name"))
                .put("gender", u.getString("gender"))
                .put("profile_image_url", u.optString("profile_image_url"));
    }

    private static String param(Map<String, String> p, String name) throws ApiError {
        String value = p.get(name);
        if (value == null || value.length() == 0) {
            throw new ApiError(400, 10016, "miss required parameter (" + name + ")");
        }
        return value;
    }

    private static long parse(String value, long fallback) {
        try {
            return Long.parseLong(value);
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    /** The query's and the form body's parameters. */
    private static Map<String, String> params(HttpExchange exchange) throws IOException {
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        InputStream in = exchange.getRequestBody();
        byte[] buf = new byte[4096];
        for (int n; (n = in.read(buf)) > 0;) {
            body.write(buf, 0, n);
        }
        Map<String, String> params = new HashMap<String, String>();
        String query = exchange.getRequestURI().getRawQuery();
        for (String part : ((query == null ? "" : query) + "&" + body.toString("UTF-8")).split("&")) {
            int eq = part.indexOf('=');
            if (eq > 0) {
                params.put(URLDecoder.decode(part.substring(0, eq), "UTF-8"),
                        URLDecoder.decode(part.substring(eq + 1), "UTF-8"));
            }
        }
        return params;
    }

    private static class ApiError extends Exception {
        private static final long serialVersionUID = 1L;

        final int status;

        final int code;

        ApiError(int status, int code, String error) {
            super(error);
            this.status = status;
            this.code = code;
        }

        String toJson(String request) {
            try {
                return new JSONObject().put("error", getMessage()).put("error_code", code)
                        .put("request", request).toString();
            } catch (JSONException e) {
                throw new IllegalStateException(e);
            }
        }
    }
}
