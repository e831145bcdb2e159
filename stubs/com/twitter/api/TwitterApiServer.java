/*
 * Stand-in for the Twitter API (api.twitter.com) that twitter4j calls; the real service can't be
 * reached here. It serves HTTP on 127.0.0.1 (the JDK's server) and keeps the apps (consumer keys),
 * users, tokens and statuses in memory, starting from its data file (system property
 * twitter.api.data, default stubs/twitter-api.json). twitter4j is pointed at it through its own
 * properties (see getProperties). It answers the OAuth 1.0a steps: POST /oauth/request_token,
 * GET /oauth/authorize (the sign-in page that the app shows in a WebView; its form posts back to
 * /oauth/authorize, which redirects to /oauth/authorize?oauth_token=...&oauth_verifier=...) and
 * POST /oauth/access_token; and, for an access token, /1.1/statuses/update.json,
 * /1.1/statuses/destroy/{id}.json, /1.1/statuses/user_timeline.json and
 * /1.1/statuses/home_timeline.json (the user and the users that the user follows), newest first,
 * paged by count and page. Requests are known by their oauth_token; signatures are not checked.
 * Errors are the API's JSON {"errors": [{"code", "message"}]}.
 */
package com.twitter.api;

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
import java.util.Properties;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Runs a local HTTP server that plays the Twitter API for twitter4j from an in-memory copy of the
 * data file: the constructor loads apps, users and statuses, and one handler serves every path,
 * running answer while holding the server object's lock and writing the returned Reply as the
 * response. A request token can be traded for an access token only after the sign-in form has
 * stored its uid and verifier, and the trade removes it, so it works once. Every status endpoint
 * needs such an access token.
 */
public class TwitterApiServer {

    public static final String DATA_PROPERTY = "twitter.api.data";

    private static final SecureRandom RANDOM = new SecureRandom();

    private static final Pattern OAUTH_PARAM = Pattern.compile("(\\w+)=\"([^\"]*)\"");

    private final HttpServer mServer;

    private final JSONObject mApps;

    private final Map<String, JSONObject> mUsers = new HashMap<String, JSONObject>();

    /** In posting order; each holds id, uid, text, created (ms). */
    private final List<JSONObject> mStatuses = new ArrayList<JSONObject>();

    /** Request tokens: token to {secret, consumer, and once signed in uid and verifier}. */
    private final Map<String, JSONObject> mRequestTokens = new HashMap<String, JSONObject>();

    /** Access tokens: token to {secret, consumer, uid}. */
    private final Map<String, JSONObject> mAccessTokens = new HashMap<String, JSONObject>();

    private long mLastId;

    public TwitterApiServer() throws IOException, JSONException {
        File file = new File(System.getProperty(DATA_PROPERTY, "stubs/twitter-api.json"));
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
                Reply reply;
                try {
                    synchronized (TwitterApiServer.this) {
                        reply = answer(exchange);
                    }
                } catch (JSONException e) {
                    reply = error(500, 131, "Internal error");
                }
                byte[] bytes = reply.body.getBytes("UTF-8");
                exchange.getResponseHeaders().set("Content-Type", reply.type);
                if (reply.location != null) {
                    exchange.getResponseHeaders().set("Location", reply.location);
                }
                exchange.sendResponseHeaders(reply.status, bytes.length);
                OutputStream out = exchange.getResponseBody();
                out.write(bytes);
                out.close();
            }
        });
        mServer.start();
    }

    public String getUrl() {
        return "http://127.0.0.1:" + mServer.getAddress().getPort();
    }

    /**
     * twitter4j's own configuration properties (as system properties or in twitter4j.properties)
     * that point it at this server.
     */
    public Properties getProperties() {
        Properties p = new Properties();
        p.setProperty("twitter4j.restBaseURL", getUrl() + "/1.1/");
        p.setProperty("twitter4j.oauth.requestTokenURL", getUrl() + "/oauth/request_token");
        p.setProperty("twitter4j.oauth.authorizationURL", getUrl() + "/oauth/authorize");
        p.setProperty("twitter4j.oauth.accessTokenURL", getUrl() + "/oauth/access_token");
        p.setProperty("twitter4j.oauth.authenticationURL", getUrl() + "/oauth/authenticate");
        return p;
    }

    public void stop() {
        mServer.stop(0);
    }

    private Reply answer(HttpExchange exchange) throws IOException, JSONException {
        String path = exchange.getRequestURI().getPath();
        Map<String, String> p = params(exchange);
        String header = exchange.getRequestHeaders().getFirst("Authorization");
        Matcher m = OAUTH_PARAM.matcher(header == null ? "" : header);
        while (m.find()) {
            p.put(m.group(1), URLDecoder.decode(m.group(2), "UTF-8"));
        }
        if (path.equals("/oauth/authorize")) {
            return authorize(p);
        }
        if (!mApps.has(String.valueOf(p.get("oauth_consumer_key")))) {
            return error(401, 32, "Could not authenticate you.");
        }
        if (path.equals("/oauth/request_token")) {
            String token = newToken("r");
            mRequestTokens.put(token, new JSONObject().put("secret", newToken("s"))
                    .put("consumer", p.get("oauth_consumer_key")));
            return form("oauth_token=" + token + "&oauth_token_secret="
                    + mRequestTokens.get(token).getString("secret") + "&oauth_callback_confirmed=true");
        }
        if (path.equals("/oauth/access_token")) {
            JSONObject request = mRequestTokens.get(p.get("oauth_token"));
            if (request == null || !request.has("verifier")
                    || !request.getString("verifier").equals(p.get("oauth_verifier"))) {
                return error(401, 89, "Invalid or expired token.");
            }
            mRequestTokens.remove(p.get("oauth_token"));
            String uid = request.getString("uid");
            String token = uid + "-" + newToken("a");
            mAccessTokens.put(token, new JSONObject().put("secret", newToken("s")).put("uid", uid)
                    .put("consumer", p.get("oauth_consumer_key")));
            return form("oauth_token=" + token + "&oauth_token_secret="
                    + mAccessTokens.get(token).getString("secret") + "&user_id=" + uid
                    + "&screen_name=" + mUsers.get(uid).getString("screen_name"));
        }
        JSONObject access = mAccessTokens.get(p.get("oauth_token"));
        if (access == null) {
            return error(401, 89, "Invalid or expired token.");
        }
        String uid = access.getString("uid");
        List<String> of = new ArrayList<String>();
        // Endpoints are chosen by path alone, so update and destroy answer any HTTP method here,
        // while the real API accepts them only by POST.
        if (path.equals("/1.1/statuses/update.json")) {
            String text = p.get("status");
            if (text == null || text.length() == 0) {
                return error(400, 170, "Missing required parameter: status.");
            }
            for (JSONObject s : mStatuses) {
                if (s.getString("uid").equals(uid) && s.getString("text").equals(text)) {
                    return error(403, 187, "Status is a duplicate.");
                }
            }
            JSONObject s = new JSONObject().put("id", ++mLastId).put("uid", uid).put("text", text)
                    .put("created", System.currentTimeMillis());
            mStatuses.add(s);
            return json(status(s).toString());
        } else if (path.startsWith("/1.1/statuses/destroy/")) {
            String id = path.substring("/1.1/statuses/destroy/".length()).replace(".json", "");
            for (JSONObject s : mStatuses) {
                if (s.getString("id").equals(id)) {
                    if (!s.getString("uid").equals(uid)) {
                        return error(403, 183, "You may not delete another user's status.");
                    }
                    mStatuses.remove(s);
                    return json(status(s).toString());
                }
            }
            return error(404, 144, "No status found with that ID.");
        } else if (path.equals("/1.1/statuses/user_timeline.json")) {
            of.add(p.containsKey("user_id") ? p.get("user_id") : uid);
        } else if (path.equals("/1.1/statuses/home_timeline.json")) {
            of.add(uid);
            JSONArray follows = mUsers.get(uid).getJSONArray("follows");
            for (int i = 0; i < follows.length(); i++) {
                of.add(follows.getString(i));
            }
        } else {
            return error(404, 34, "Sorry, that page does not exist.");
        }
        List<JSONObject> found = new ArrayList<JSONObject>();
        for (int i = mStatuses.size() - 1; i >= 0; i--) {
            if (of.contains(mStatuses.get(i).getString("uid"))) {
                found.add(mStatuses.get(i));
            }
        }
        // count has no upper limit here, unlike the real user and home timelines, which return at
        // most 200 statuses per request.
        int count = (int) Math.max(1, parse(p.get("count"), 20));
        int from = (int) (Math.max(1, parse(p.get("page"), 1)) - 1) * count;
        JSONArray page = new JSONArray();
        for (int i = from; i < found.size() && i < from + count; i++) {
            page.put(status(found.get(i)));
        }
        return json(page.toString());
    }

    /**
     * The sign-in page for a request token, and its form: a known user's name and password sign
     * the token in and give it a verifier.
     */
    private Reply authorize(Map<String, String> p) throws JSONException {
        String token = p.get("oauth_token");
        JSONObject request = mRequestTokens.get(token);
        if (request == null) {
            return page(403, "<p>This page is no longer valid.</p>");
        }
        if (p.containsKey("oauth_verifier")) {
            return page(200, "<p>Signed in. Returning to the app.</p>");
        }
        String note = "";
        if (p.containsKey("username")) {
            for (JSONObject u : mUsers.values()) {
                if (u.getString("screen_name").equals(p.get("username"))
                        && u.getString("password").equals(p.get("password"))) {
                    request.put("uid", u.getString("id")).put("verifier", newToken("v"));
                    Reply reply = page(302, "");
                    reply.location = getUrl() + "/oauth/authorize?oauth_token=" + token
                            + "&oauth_verifier=" + request.getString("verifier");
                    return reply;
                }
            }
            note = "<p>The username and password that you entered did not match our records.</p>";
        }
        return page(200, note + "<form action=\"/oauth/authorize\" method=\"post\">"
                + "<input type=\"hidden\" name=\"oauth_token\" value=\"" + token + "\">"
                + "<input name=\"username\"><input name=\"password\" type=\"password\">"
                + "<input type=\"submit\" value=\"Authorize app\"></form>");
    }

    /** A status as the API shows it, with its user. */
    private JSONObject status(JSONObject s) throws JSONException {
        SimpleDateFormat format = new SimpleDateFormat("EEE MMM dd HH:mm:ss Z yyyy", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        JSONObject user = mUsers.get(s.getString("uid"));
        return new JSONObject().put("created_at", format.format(new Date(s.getLong("created"))))
                .put("id", s.getLong("id")).put("id_str", s.getString("id")).put("text", s.getString("text"))
                .put("user", new JSONObject().put("id", user.getLong("id")).put("id_str", user.getString("id"))
                        .put("name", user.getString("name")).put("screen_name", user.getString("screen_name"))
                        .put("profile_image_url", user.optString("profile_image_url")));
    }

    private static String newToken(String kind) {
        return kind + Long.toHexString(RANDOM.nextLong() & Long.MAX_VALUE);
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

    private static Reply json(String body) {
        return new Reply(200, "application/json;charset=utf-8", body);
    }

    private static Reply form(String body) {
        return new Reply(200, "application/x-www-form-urlencoded", body);
    }

    private static Reply page(int status, String body) {
        return new Reply(status, "text/html;charset=utf-8", "<html><body>" + body + "</body></html>");
    }

    private static Reply error(int status, int code, String message) {
        try {
            return new Reply(status, "application/json;charset=utf-8", new JSONObject().put("errors",
                    new JSONArray().put(new JSONObject().put("code", code).put("message", message))).toString());
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private static class Reply {
        final int status;

        final String type;

        final String body;

        String location;

        Reply(int status, String type, String body) {
            this.status = status;
            this.type = type;
            this.body = body;
        }
    }
}
