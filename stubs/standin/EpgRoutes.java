/*
 * Stand-in for the IPTV EPG "OpenAPI" server that IPTVC70 talks to (IptvC58 and IptvC60 where their
 * paths are the same): the EncryToken login, the catalogue feeds, search, hot keys, schedules, play
 * authorisation, favourites, bookmarks and reminders kept per user in memory, the EDS dispatcher,
 * the update check and the operation log. Every answer is computed from the request and the data
 * file. Feeds are written without whitespace between elements, and itv:attribute carries its name
 * first, as the client's parsers read them.
 */
package standin;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.IOException;
import java.net.URLDecoder;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import standin.StandinServer.Request;

public class EpgRoutes implements StandinServer.Routes {

    /** The client keeps 8 bookmarks (IptvC58.createUserBookmark); one more is refused with 499. */
    static final int BOOKMARK_CEILING = 8;

    static final long DAY = 24 * 3600 * 1000L;

    /** How far back a time-shifting channel can be played. */
    static final long TIMESHIFT_WINDOW = 2 * 3600 * 1000L;

    private static final String NS = " xmlns=\"http://www.w3.org/2005/Atom\""
            + " xmlns:openSearch=\"http://a9.com/-/spec/opensearch/1.1/\""
            + " xmlns:media=\"http://search.yahoo.com/mrss/\" xmlns:itv=\"urn:standin:itv\"";

    private final StandinServer server;
    private final JSONObject data;
    private final String root;
    private final Random random = new Random();
    /** EncryToken challenges by user, and access tokens with their user. */
    private final Map<String, String> challenges = new HashMap<String, String>();
    private final Map<String, String> tokens = new HashMap<String, String>();
    /** Per user, newest first: favourite program ids, bookmarks, reminded programme slot ids. */
    private final Map<String, List<String>> favourites = new HashMap<String, List<String>>();
    private final Map<String, List<JSONObject>> bookmarks = new HashMap<String, List<JSONObject>>();
    private final Map<String, List<String>> reminders = new HashMap<String, List<String>>();
    /** Keywords searched, with how often. */
    private final Map<String, Integer> searches = new LinkedHashMap<String, Integer>();
    private final List<Map<String, String>> operationLog = new ArrayList<Map<String, String>>();
    /** While a request of the C58 flavour is served (handleC58). */
    private boolean c58;

    EpgRoutes(StandinServer server) {
        this.server = server;
        this.data = server.getData();
        this.root = data.getString("rootCategory");
    }

    /** The operation-log records received, oldest first, each its request parameters. */
    public synchronized List<Map<String, String>> getOperationLog() {
        return new ArrayList<Map<String, String>>(operationLog);
    }

    /** The same routes for C58Routes: entries carry the C58 names, and a movie's episodes are the movie. */
    synchronized boolean handleC58(Request r) throws IOException {
        c58 = true;
        try {
            return handle(r);
        } finally {
            c58 = false;
        }
    }

    @Override
    public synchronized boolean handle(Request r) throws IOException {
        String p = r.path;
        Matcher m;
        if (p.equals("/EPG/oauth/v2/authorize")) {
            challenge(r);
        } else if (p.equals("/EPG/oauth/v2/token")) {
            token(r);
        } else if ((m = match(p, "/EPG/interEpg/category/([^/]+)/categories")) != null) {
            categories(r, m.group(1));
        } else if ((m = match(p, "/EPG/interEpg/category/([^/]+)/contents")) != null) {
            contents(r, m.group(1));
        } else if (p.equals("/EPG/interEpg/feeds/standardfeeds/channels")) {
            channelFeed(r, list("channels"));
        } else if (match(p, "/EPG/interEpg/feeds/(search|fuzzysearch)/contents") != null) {
            search(r);
        } else if (p.equals("/EPG/interEpg/keyword/hotkey")) {
            keywordFeed(r, hotKeys());
        } else if (p.equals("/EPG/interEpg/keyword/searchAssociation")) {
            keywordFeed(r, association(r.param("term")));
        } else if ((m = match(p, "/EPG/interEpg/series/([^/]+)/episodes")) != null) {
            episodes(r, m.group(1));
        } else if ((m = match(p, "/EPG/interEpg/(video|series)/([^/]+)/(entry|related)")) != null) {
            entryOrRelated(r, m.group(2), "related".equals(m.group(3)));
        } else if (match(p, "/EPG/interEpg/(channelschedule|schedule)/batch") != null) {
            schedules(r);
        } else if (p.equals("/EPG/interEpg/user/default/authorize")) {
            authorize(r);
        } else if ((m = match(p, "/EPG/interEpg/user/default/(favorites|bookmarks|reminders)")) != null) {
            userList(r, m.group(1));
        } else if ((m = match(p, "/EPG/interEpg/(favorite|bookmark|reminder)/([^,/]+),([^/]+)/entry")) != null) {
            userDelete(r, m.group(1), URLDecoder.decode(m.group(2), "UTF-8"), m.group(3));
        } else if ((m = match(p, "/play/(vod|live|tvod)/([^/]+)/([\\w.]+)")) != null) {
            JSONObject item = playable(m.group(1), m.group(2));
            if (item == null || !seekable(m.group(1), item, r.param("playseek"))
                    || !server.serveMedia(r, "/media/hls/" + m.group(3))) {
                r.status(404);
            }
        } else if (p.equals("/EDS/jsp/AuthenticationURL")) {
            // the dispatcher sends every user to this EPG
            r.redirect(server.getBaseUrl() + "/EPG/jsp/AuthenticationURL?UserID=" + nz(r.param("UserID")));
        } else if (p.equals("/ottKDTS/wjtvClientModify.action")) {
            update(r);
        } else if (p.equals("/ottKDTS/wjtvOperationLog.action")) {
            Map<String, String> record = new LinkedHashMap<String, String>();
            for (String key : r.query.keySet()) {
                record.put(key, r.param(key));
            }
            operationLog.add(record);
            json(r, 200, Collections.singletonMap("result", "0"));
        } else {
            return false;
        }
        return true;
    }

    // ---------------------------------------------------------------- login

    private void challenge(Request r) throws IOException {
        String user = r.param("userid");
        if (!"EncryToken".equals(r.param("response_type")) || empty(user)) {
            error(r, "invalid_request", "response_type EncryToken and userid are needed");
            return;
        }
        String challenge = hex();
        challenges.put(user, challenge);
        json(r, 200, Collections.singletonMap("EncryToken", challenge));
    }

    /** authinfo is the hex of 3DES("rand$EncryToken$user$device$ip$mac$Reserved$OTT") keyed by the password. */
    private void token(Request r) throws IOException {
        String user = r.param("UserID");
        JSONObject account = find("users", "name", user);
        if (!"EncryToken".equals(r.param("grant_type"))) {
            error(r, "unsupported_grant_type", "grant_type EncryToken is needed");
            return;
        }
        if (account == null) {
            error(r, "user_notexist", "no user " + user);
            return;
        }
        String challenge = challenges.remove(user);
        String plain = decrypt(r.param("authinfo"), account.getString("password"));
        String[] parts = plain == null ? new String[0] : plain.split("\\$");
        if (challenge == null || parts.length < 8 || !challenge.equals(parts[1]) || !user.equals(parts[2])) {
            error(r, "invalid_password", "the password of " + user + " does not match");
            return;
        }
        String token = hex();
        tokens.put(token, user);
        JSONObject answer = new JSONObject();
        answer.put("access_token", token);
        // Unlike an OAuth 2 token answer, which must carry token_type, this one gives only the
        // token and expires_in. Although expires_in names 86400 seconds, nothing here removes a
        // token from tokens, so it stays valid for as long as the server runs.
        answer.put("expires_in", 86400);
        json(r, 200, answer);
    }

    private static String decrypt(String hex, String password) {
        try {
            byte[] bytes = new byte[hex.length() / 2];
            for (int i = 0; i < bytes.length; i++) {
                bytes[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
            }
            byte[] key = Arrays.copyOf(password.getBytes(StandinServer.UTF8), 24);
            Cipher cipher = Cipher.getInstance("DESede");
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, "DESede"));
            return new String(cipher.doFinal(bytes), StandinServer.UTF8);
        } catch (Exception e) {
            return null;
        }
    }

    /** The user whose access token the Authorization header carries, or null after a 401. */
    private String user(Request r) throws IOException {
        String token = r.header("Authorization");
        String user = token == null ? null : tokens.get(token);
        if (user == null) {
            r.status(401);
        }
        return user;
    }

    private void error(Request r, String code, String description) throws IOException {
        JSONObject answer = new JSONObject();
        answer.put("error", code);
        answer.put("error_description", description);
        json(r, 400, answer);
    }

    // ---------------------------------------------------------------- catalogue

    private void categories(Request r, String cid) throws IOException {
        // C60 files a content provider's categories under its id: the aggregator's are the whole catalogue
        boolean top = cid.equals(root) || "-1".equals(cid) || cid.equals(data.getString("aggregatorCp"));
        if (!top && find("categories", "id", cid) == null) {
            r.status(404);
            return;
        }
        List<JSONObject> children = new ArrayList<JSONObject>();
        for (JSONObject c : list("categories")) {
            if (top ? c.getString("parent") == null : cid.equals(c.getString("parent"))) {
                children.add(c);
            }
        }
        StringBuilder b = new StringBuilder();
        for (JSONObject c : page(r, children)) {
            b.append("<entry><media:group>");
            el(b, "media:title", c.getString("name"));
            el(b, "itv:cid", c.getString("id"));
            if (c.getString("poster") != null) {
                b.append("<media:content type=\"image/jpeg\" url=\"").append(poster(c)).append("\"/>");
            }
            attr(b, "haschildren", find("categories", "parent", c.getString("id")) != null ? "1" : "0");
            b.append("</media:group></entry>");
        }
        sendFeed(r, children.size(), b);
    }

    /** The programs, or for a live category the channels, of a category and its sub-categories. */
    private void contents(Request r, String cid) throws IOException {
        JSONObject category = find("categories", "id", cid);
        if (category == null && !cid.equals(root)) {
            r.status(404);
            return;
        }
        boolean live = false;
        for (JSONObject c = category; c != null; c = find("categories", "id", c.getString("parent"))) {
            live |= c.getBooleanValue("live");
        }
        if (live) {
            List<JSONObject> channels = new ArrayList<JSONObject>();
            for (JSONObject ch : list("channels")) {
                if (within(ch.getString("category"), cid)) {
                    channels.add(ch);
                }
            }
            channelFeed(r, channels);
            return;
        }
        List<JSONObject> programs = new ArrayList<JSONObject>();
        for (JSONObject p : list("programs")) {
            if (inCategory(p, cid)) {
                programs.add(p);
            }
        }
        programFeed(r, programs);
    }

    /** Title, actor or director holding any of the search terms, within the categories asked. */
    private void search(Request r) throws IOException {
        Set<String> terms = new LinkedHashSet<String>();
        if (!empty(r.param("search_name"))) {
            terms.add(r.param("search_name").trim());
        }
        if (r.query.get("credit") != null) {
            for (String credit : r.query.get("credit")) {
                if (!empty(credit)) {
                    terms.add(credit.trim());
                }
            }
        }
        for (String term : terms) {
            Integer seen = searches.get(term);
            searches.put(term, seen == null ? 1 : seen + 1);
        }
        String categorys = r.param("categorys");
        List<JSONObject> found = new ArrayList<JSONObject>();
        for (JSONObject p : list("programs")) {
            boolean inCategories = empty(categorys);
            for (String c : nz(categorys).split("\\|")) {
                inCategories |= !c.isEmpty() && inCategory(p, c);
            }
            boolean hit = false;
            for (String term : terms) {
                String t = term.toLowerCase();
                hit |= (p.getString("title") + "/" + p.getString("actors") + "/" + p.getString("director"))
                        .toLowerCase().contains(t);
            }
            if (inCategories && hit) {
                found.add(p);
            }
        }
        programFeed(r, found);
    }

    /** The keywords searched, most often first, then the titles most played. */
    private List<String> hotKeys() {
        List<Map.Entry<String, Integer>> seen = new ArrayList<Map.Entry<String, Integer>>(searches.entrySet());
        Collections.sort(seen, new Comparator<Map.Entry<String, Integer>>() {
            @Override
            public int compare(Map.Entry<String, Integer> a, Map.Entry<String, Integer> b) {
                return b.getValue() - a.getValue();
            }
        });
        Set<String> keys = new LinkedHashSet<String>();
        for (Map.Entry<String, Integer> e : seen) {
            keys.add(e.getKey());
        }
        for (JSONObject p : byPlays()) {
            keys.add(p.getString("title"));
        }
        return new ArrayList<String>(keys);
    }

    /** Titles, then actor and director names, that start with the term. */
    private List<String> association(String term) {
        Set<String> words = new LinkedHashSet<String>();
        List<String> names = new ArrayList<String>();
        for (JSONObject p : byPlays()) {
            words.add(p.getString("title"));
            names.addAll(Arrays.asList((p.getString("actors") + "/" + p.getString("director")).split("/")));
        }
        words.addAll(names);
        List<String> matching = new ArrayList<String>();
        for (String word : words) {
            if (!empty(term) && word.toLowerCase().startsWith(term.trim().toLowerCase())) {
                matching.add(word);
            }
        }
        return matching;
    }

    private void keywordFeed(Request r, List<String> words) throws IOException {
        int counts = r.intParam("counts", words.size());
        List<String> limited = words.subList(0, Math.max(0, Math.min(counts, words.size())));
        StringBuilder b = new StringBuilder();
        for (String word : page(r, limited)) {
            b.append("<entry>");
            el(b, "title", word);
            b.append("</entry>");
        }
        sendFeed(r, limited.size(), b);
    }

    private void episodes(Request r, String id) throws IOException {
        JSONObject p = find("programs", "id", id);
        if (c58 && p != null && p.getJSONArray("episodes") == null) {
            programFeed(r, Collections.singletonList(p));
            return;
        }
        if (p == null || p.getJSONArray("episodes") == null) {
            r.status(404);
            return;
        }
        List<JSONObject> episodes = p.getJSONArray("episodes").toJavaList(JSONObject.class);
        StringBuilder b = new StringBuilder();
        int start = start(r);
        for (JSONObject e : page(r, episodes)) {
            entry(b, p, e, start++);
        }
        sendFeed(r, episodes.size(), b);
    }

    /** A program or an episode as one entry, or the programs sharing a category with a program. */
    private void entryOrRelated(Request r, String id, boolean related) throws IOException {
        JSONObject p = find("programs", "id", id);
        if (related && p != null) {
            List<JSONObject> others = new ArrayList<JSONObject>();
            for (JSONObject other : list("programs")) {
                boolean shared = false;
                for (Object c : p.getJSONArray("categories")) {
                    shared |= inCategory(other, (String) c);
                }
                if (shared && !other.getString("id").equals(id)) {
                    others.add(other);
                }
            }
            programFeed(r, others);
            return;
        }
        JSONObject[] episode = episode(id);
        if (related || (p == null && episode == null)) {
            r.status(404);
            return;
        }
        StringBuilder b = new StringBuilder();
        if (p != null) {
            entry(b, p, null, 0);
        } else {
            entry(b, episode[0], episode[1], episode[0].getJSONArray("episodes").indexOf(episode[1]) + 1);
        }
        r.send(200, "application/atom+xml", "<?xml version=\"1.0\" encoding=\"UTF-8\"?>"
                + "<entry" + NS + b.substring("<entry".length()));
    }

    // ---------------------------------------------------------------- live

    /** The day's programme slots of the channels that channelIDs names. */
    private void schedules(Request r) throws IOException {
        JSONObject body = body(r);
        List<JSONObject> slots = new ArrayList<JSONObject>();
        for (String id : nz(body.getString("channelIDs")).split(",")) {
            JSONObject channel = find("channels", "id", id.trim());
            if (channel != null) {
                slots.addAll(slots(channel, midnight(System.currentTimeMillis())));
            }
        }
        slotFeed(r, slots);
    }

    /** A channel's slots from a midnight on, its schedule repeated through the day. */
    static List<JSONObject> slots(JSONObject channel, long day) {
        JSONArray rotation = channel.getJSONArray("schedule");
        List<JSONObject> slots = new ArrayList<JSONObject>();
        long t = day;
        for (int i = 0; t < day + DAY; i++) {
            JSONObject show = rotation.getJSONObject(i % rotation.size());
            JSONObject slot = new JSONObject();
            slot.put("id", channel.getString("id") + format(t));
            slot.put("title", show.getString("title"));
            slot.put("description", show.getString("description"));
            slot.put("start", t);
            slot.put("length", show.getIntValue("minutes") * 60000L);
            slot.put("channel", channel);
            slots.add(slot);
            t += show.getIntValue("minutes") * 60000L;
        }
        return slots;
    }

    /** The slot a slot id names: the channel id followed by the start as yyyyMMddHHmmss. */
    private JSONObject slot(String id) {
        if (id == null || id.length() <= 14) {
            return null;
        }
        JSONObject channel = find("channels", "id", id.substring(0, id.length() - 14));
        try {
            long start = new SimpleDateFormat("yyyyMMddHHmmss").parse(id.substring(id.length() - 14)).getTime();
            for (JSONObject slot : channel == null ? new ArrayList<JSONObject>() : slots(channel, midnight(start))) {
                if (id.equals(slot.getString("id"))) {
                    return slot;
                }
            }
        } catch (ParseException e) {
            return null;
        }
        return null;
    }

    private void slotFeed(Request r, List<JSONObject> slots) throws IOException {
        StringBuilder b = new StringBuilder();
        for (JSONObject slot : page(r, slots)) {
            long seconds = slot.getLongValue("length") / 1000;
            b.append("<entry>");
            el(b, "itv:cid", slot.getString("id"));
            el(b, "media:title", slot.getString("title"));
            el(b, "media:description", slot.getString("description"));
            b.append("<media:content type=\"image/jpeg\" url=\"")
                    .append(poster(slot.getJSONObject("channel").getString("icon"))).append("\"/>");
            attr(b, "start", format(slot.getLongValue("start")));
            attr(b, "runtime", String.format("%02d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60));
            attr(b, "channel", slot.getJSONObject("channel").getString("id"));
            b.append("</entry>");
        }
        sendFeed(r, slots.size(), b);
    }

    private void channelFeed(Request r, List<JSONObject> channels) throws IOException {
        StringBuilder b = new StringBuilder();
        for (JSONObject ch : page(r, channels)) {
            b.append("<entry>");
            el(b, "itv:cid", ch.getString("id"));
            el(b, "media:title", ch.getString("name"));
            el(b, "media:description", ch.getString("description"));
            b.append("<media:content type=\"image/jpeg\" itv:type=\"0\" url=\"").append(poster(ch.getString("icon")))
                    .append("\"/>");
            attr(b, "channelNo", ch.getString("no"));
            attr(b, "pltv", ch.getBooleanValue("pltv") ? "1" : "0");
            attr(b, "tvod", ch.getBooleanValue("tvod") ? "1" : "0");
            b.append("</entry>");
        }
        sendFeed(r, channels.size(), b);
    }

    // ---------------------------------------------------------------- play

    /**
     * playType 1 plays a program or an episode (supercid, when sent, names its series), 2 a channel,
     * 4 a programme of a catch-up channel that has begun.
     */
    private void authorize(Request r) throws IOException {
        String user = user(r);
        if (user == null) {
            return;
        }
        JSONObject body = body(r);
        String cid = body.getString("cid");
        String tid = body.getString("tid");
        String kind = "1".equals(body.getString("playType")) ? "vod"
                : "2".equals(body.getString("playType")) ? "live" : "4".equals(body.getString("playType")) ? "tvod" : "";
        JSONObject item = playable(kind, cid);
        JSONObject[] episode = episode(cid);
        boolean ok = item != null && (tid == null || tid.equals(root) || find("categories", "id", tid) != null)
                && (empty(body.getString("supercid")) || episode == null
                        || body.getString("supercid").equals(episode[0].getString("id")));
        JSONObject answer = new JSONObject();
        answer.put("returncode", ok ? "0" : "1");
        if (ok) {
            JSONObject url = new JSONObject();
            url.put("cp", item.getString("cp"));
            // a video site's program plays from the site's page, which the app's analyser plugin reads
            url.put("playurl", item.containsKey("page") ? item.getString("page") : playUrl(kind, cid) + "?user=" + user);
            answer.put("urls", Collections.singletonList(url));
        } else {
            answer.put("errormsg", "no " + kind + " content " + cid);
        }
        json(r, 200, answer);
    }

    /** The program, channel or channel of a programme that may be played under a kind, or null. */
    private JSONObject playable(String kind, String cid) {
        if ("vod".equals(kind)) {
            JSONObject[] episode = episode(cid);
            return episode != null ? episode[0] : find("programs", "id", cid);
        }
        if ("live".equals(kind)) {
            return find("channels", "id", cid);
        }
        JSONObject slot = "tvod".equals(kind) ? slot(cid) : null;
        return slot != null && slot.getLongValue("start") <= System.currentTimeMillis()
                && slot.getJSONObject("channel").getBooleanValue("tvod") ? slot.getJSONObject("channel") : null;
    }

    /**
     * A time-shift request (playseek=yyyyMMddHHmmss-, an end time may follow the dash) is served
     * only for a channel that keeps time-shift, from a moment within the last TIMESHIFT_WINDOW.
     */
    private boolean seekable(String kind, JSONObject item, String seek) {
        if (seek == null) {
            return true;
        }
        if (!"live".equals(kind) || !item.getBooleanValue("pltv") || !seek.matches("\\d{14}-(\\d{14})?")) {
            return false;
        }
        try {
            long start = new SimpleDateFormat("yyyyMMddHHmmss").parse(seek.substring(0, 14)).getTime();
            long now = System.currentTimeMillis();
            return start <= now && now - start <= TIMESHIFT_WINDOW;
        } catch (ParseException e) {
            return false;
        }
    }

    private String playUrl(String kind, String cid) {
        return server.getBaseUrl() + "/play/" + kind + "/" + cid + "/index.m3u8";
    }

    // ---------------------------------------------------------------- user data

    private void userList(Request r, String kind) throws IOException {
        String user = user(r);
        if (user == null) {
            return;
        }
        if (!favourites.containsKey(user)) {
            favourites.put(user, new ArrayList<String>());
            bookmarks.put(user, new ArrayList<JSONObject>());
            reminders.put(user, new ArrayList<String>());
        }
        JSONObject body = "POST".equals(r.method) ? body(r) : null;
        String cid = body == null ? null : body.getString("cid");
        if ("favorites".equals(kind)) {
            List<String> ids = favourites.get(user);
            if (body == null) {
                List<JSONObject> programs = new ArrayList<JSONObject>();
                for (String id : ids) {
                    programs.add(find("programs", "id", id));
                }
                programFeed(r, programs);
            } else if (find("programs", "id", cid) == null) {
                r.status(404);
            } else {
                ids.remove(cid);
                ids.add(0, cid);
                r.status(201);
            }
        } else if ("bookmarks".equals(kind)) {
            List<JSONObject> marks = bookmarks.get(user);
            JSONObject old = null;
            for (JSONObject mark : marks) {
                old = mark.getString("cid").equals(cid) ? mark : old;
            }
            if (body == null) {
                StringBuilder b = new StringBuilder();
                for (JSONObject mark : page(r, marks)) {
                    b.append("<entry><media:group>");
                    el(b, "itv:cid", mark.getString("cid"));
                    attr(b, "breakpoint", mark.getString("breakpoint"));
                    attr(b, "supercid", mark.getString("supercid"));
                    b.append("</media:group></entry>");
                }
                sendFeed(r, marks.size(), b);
            } else if (playable("vod", cid) == null) {
                r.status(404);
            } else if (old == null && marks.size() >= BOOKMARK_CEILING) {
                r.status(499);
            } else {
                marks.remove(old);
                marks.add(0, body);
                r.status(201);
            }
        } else {
            List<String> ids = reminders.get(user);
            JSONObject slot = slot(cid);
            if (body == null) {
                List<JSONObject> slots = new ArrayList<JSONObject>();
                for (String id : ids) {
                    slots.add(slot(id));
                }
                slotFeed(r, slots);
            } else if (slot == null || slot.getLongValue("start") <= System.currentTimeMillis()) {
                r.status(400);
            } else {
                ids.remove(cid);
                ids.add(0, cid);
                r.status(201);
            }
        }
    }

    /** DELETE, or POST with Action=DELETE, of the user's own entry: 201 when it was there. */
    private void userDelete(Request r, String kind, String pathUser, String cid) throws IOException {
        String user = user(r);
        if (user == null) {
            return;
        }
        if (!"DELETE".equals(r.method) && !("POST".equals(r.method) && "DELETE".equals(r.param("Action")))) {
            r.status(405);
            return;
        }
        if (!user.equals(pathUser)) {
            r.status(403);
            return;
        }
        boolean removed = false;
        if ("favorite".equals(kind) && favourites.containsKey(user)) {
            removed = favourites.get(user).remove(cid);
        } else if ("reminder".equals(kind) && reminders.containsKey(user)) {
            removed = reminders.get(user).remove(cid);
        } else if ("bookmark".equals(kind) && bookmarks.containsKey(user)) {
            for (JSONObject mark : new ArrayList<JSONObject>(bookmarks.get(user))) {
                if (mark.getString("cid").equals(cid)) {
                    removed = bookmarks.get(user).remove(mark);
                }
            }
        }
        r.status(removed ? 201 : 404);
    }

    private void update(Request r) throws IOException {
        JSONObject version = data.getJSONObject("version");
        if (!version.getString("osId").equals(r.param("osId"))) {
            r.status(404);
            return;
        }
        JSONObject client = new JSONObject(new LinkedHashMap<String, Object>(version));
        client.remove("osId");
        json(r, 200, Collections.singletonMap("clientVersion", client));
    }

    // ---------------------------------------------------------------- feeds

    private void programFeed(Request r, List<JSONObject> programs) throws IOException {
        StringBuilder b = new StringBuilder();
        for (JSONObject p : page(r, programs)) {
            entry(b, p, null, 0);
        }
        sendFeed(r, programs.size(), b);
    }

    /** A program, or one of its episodes (number counted from 1), as the parsers read an entry. */
    private void entry(StringBuilder b, JSONObject p, JSONObject episode, int number) {
        String type = p.getString("type");
        String id = episode == null ? p.getString("id") : episode.getString("id");
        String online = p.getString("online");
        b.append("<entry><published>").append(online.replaceAll("(....)(..)(..)(..)(..)(..)", "$1-$2-$3T$4:$5:$6Z"))
                .append("</published><category term=\"")
                .append("movie".equals(type) || episode != null ? "video" : "series").append("\"/><media:group>");
        el(b, "media:title", episode == null ? p.getString("title") : episode.getString("title"));
        el(b, "media:description", episode == null ? p.getString("description") : episode.getString("description"));
        b.append("<media:credit role=\"director\">").append(esc(p.getString("director"))).append("</media:credit>");
        b.append("<media:credit role=\"actor\">").append(esc(p.getString("actors"))).append("</media:credit>");
        b.append("<media:content medium=\"image\" type=\"image/jpeg\" itv:type=\"1\" url=\"").append(poster(p))
                .append("\"/>");
        b.append("<media:content medium=\"video\" expression=\"full\" duration=\"").append(p.getIntValue("minutes"))
                .append("\" url=\"").append(playUrl("vod", id)).append("\">");
        attr(b, "provider", p.getString("cp"));
        attr(b, "definition", p.getString("definition"));
        attr(b, "vip", p.getFloatValue("price") > 0 ? "Y" : "N");
        b.append("</media:content><media:price price=\"").append(p.getFloatValue("price")).append("\"/>");
        el(b, "itv:cid", id);
        attr(b, "episode", "movie".equals(type) ? "false" : "true");
        if (episode != null) {
            attr(b, "episodenum", number);
            attr(b, "supercid", p.getString("id"));
        } else if (!"movie".equals(type)) {
            attr(b, "episodenum", p.getJSONArray("episodes").size());
        }
        attr(b, "programtype", "movie".equals(type) ? "1000" : "series".equals(type) ? "1001" : "1107");
        if (c58) {
            attr(b, "tags", p.getString("genre"));
            attr(b, "category", categoryPath(p.getJSONArray("categories").getString(0)));
            attr(b, "produceDate", online.substring(0, 8));
        } else {
            attr(b, "genres", p.getString("genre"));
            attr(b, "producezon", p.getString("area"));
            attr(b, "produceyear", p.getString("year"));
            attr(b, "onlinetime", online);
            attr(b, "reviewscore", p.getString("score"));
        }
        attr(b, "playnumber", p.getString("plays"));
        b.append("</media:group></entry>");
    }

    private void sendFeed(Request r, int total, StringBuilder entries) throws IOException {
        // Atom (RFC 4287) requires every feed to have id, title and updated elements. These feeds
        // carry only the OpenSearch start index and total, followed by the entries.
        r.send(200, "application/atom+xml", "<?xml version=\"1.0\" encoding=\"UTF-8\"?><feed" + NS
                + "><openSearch:startIndex>" + start(r) + "</openSearch:startIndex><openSearch:totalResults>" + total
                + "</openSearch:totalResults>" + entries + "</feed>");
    }

    /** start-index counts from 1 (0 and below are read as 1); max-results is 1000 at most, and when absent. */
    private static int start(Request r) {
        return Math.max(1, r.intParam("start-index", 1));
    }

    private static <T> List<T> page(Request r, List<T> all) {
        int from = Math.min(start(r) - 1, all.size());
        int max = Math.max(1, Math.min(1000, r.intParam("max-results", 1000)));
        return all.subList(from, Math.min(all.size(), from + max));
    }

    // ---------------------------------------------------------------- data

    private List<JSONObject> list(String name) {
        return data.getJSONArray(name).toJavaList(JSONObject.class);
    }

    private JSONObject find(String list, String key, String value) {
        for (JSONObject item : list(list)) {
            if (value != null && value.equals(item.getString(key))) {
                return item;
            }
        }
        return null;
    }

    /** The series and the episode that an episode id names, or null. */
    private JSONObject[] episode(String id) {
        for (JSONObject p : list("programs")) {
            JSONArray episodes = p.getJSONArray("episodes");
            for (int i = 0; episodes != null && i < episodes.size(); i++) {
                if (episodes.getJSONObject(i).getString("id").equals(id)) {
                    return new JSONObject[] {p, episodes.getJSONObject(i)};
                }
            }
        }
        return null;
    }

    /** Whether category lies in cid's tree (the root holds all). */
    private boolean within(String category, String cid) {
        for (JSONObject c = find("categories", "id", category); c != null; c = find("categories", "id", c.getString("parent"))) {
            if (c.getString("id").equals(cid)) {
                return true;
            }
        }
        return cid.equals(root) || "-1".equals(cid);
    }

    /** A category's names from the root, as C58 writes it: 全部->电影->动作. */
    private String categoryPath(String cid) {
        String path = "";
        for (JSONObject c = find("categories", "id", cid); c != null; c = find("categories", "id", c.getString("parent"))) {
            path = "->" + c.getString("name") + path;
        }
        return data.getString("rootName") + path;
    }

    private boolean inCategory(JSONObject program, String cid) {
        for (Object c : program.getJSONArray("categories")) {
            if (within((String) c, cid)) {
                return true;
            }
        }
        return false;
    }

    private List<JSONObject> byPlays() {
        List<JSONObject> programs = list("programs");
        Collections.sort(programs, new Comparator<JSONObject>() {
            @Override
            public int compare(JSONObject a, JSONObject b) {
                return b.getIntValue("plays") - a.getIntValue("plays");
            }
        });
        return programs;
    }

    private String poster(JSONObject item) {
        return poster(item.getString("poster"));
    }

    private String poster(String name) {
        return server.getBaseUrl() + "/media/poster/" + name;
    }

    // ---------------------------------------------------------------- helpers

    static Matcher match(String path, String regex) {
        Matcher m = Pattern.compile(regex).matcher(path);
        return m.matches() ? m : null;
    }

    static long midnight(long time) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(time);
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c.getTimeInMillis();
    }

    static String format(long time) {
        return new SimpleDateFormat("yyyyMMddHHmmss").format(time);
    }

    private String hex() {
        return String.format("%016x", random.nextLong());
    }

    private static JSONObject body(Request r) {
        JSONObject body = JSON.parseObject(r.body);
        return body == null ? new JSONObject() : body;
    }

    static void json(Request r, int status, Object answer) throws IOException {
        r.send(status, "application/json", JSON.toJSONString(answer));
    }

    private static void el(StringBuilder b, String tag, Object text) {
        b.append('<').append(tag).append('>').append(esc(text)).append("</").append(tag).append('>');
    }

    /** itv:attribute with its name as the first (and only) attribute, as the pull parsers read it. */
    private static void attr(StringBuilder b, String name, Object text) {
        b.append("<itv:attribute name=\"").append(name).append("\">").append(esc(text)).append("</itv:attribute>");
    }

    private static String esc(Object text) {
        return nz(text == null ? null : text.toString()).replace("&", "&amp;").replace("<", "&lt;")
                .replace(">", "&gt;").replace("\"", "&quot;");
    }

    static String nz(String s) {
        return s == null ? "" : s;
    }

    static boolean empty(String s) {
        return s == null || s.isEmpty();
    }
}
