/*
 * Stand-in for the IPTV V1R5 EPG that IptvV1R5 talks to: a request-token GET, the 3DES
 * authenticator check, then XML POSTs under /EPG/V1R5/ that carry the session as the JSESSIONID
 * cookie. It serves the catalogue of the same data file as EpgRoutes, keeps favourites, bookmarks
 * and the bound device per user in memory, and hands out play URLs that EpgRoutes serves.
 */
package standin;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import standin.StandinServer.Request;

public class V1R5Routes implements StandinServer.Routes {

    static final String PREFIX = "/EPG/V1R5/";
    /** The client asks for its top categories under the catalogue of its language. */
    static final String LANGUAGE_ROOT = "en";
    /** Authenticate answers this while the user's one device slot holds another device. */
    static final String RET_DEVICE_FULL = "33619984";
    static final String RET_FAIL = "1";

    private final StandinServer server;
    private final JSONObject data;
    private final Random random = new Random();
    private final Set<String> tokens = new HashSet<String>();
    /** Session id to user name. */
    private final Map<String, String> sessions = new HashMap<String, String>();
    /** Per user: the bound device, favourite ids and bookmarks, newest first. */
    private final Map<String, String> devices = new HashMap<String, String>();
    private final Map<String, List<String>> favourites = new HashMap<String, List<String>>();
    private final Map<String, List<Map<String, String>>> bookmarks = new HashMap<String, List<Map<String, String>>>();

    V1R5Routes(StandinServer server) {
        this.server = server;
        this.data = server.getData();
    }

    @Override
    public synchronized boolean handle(Request r) throws IOException {
        if (!r.path.startsWith(PREFIX)) {
            return false;
        }
        String name = r.path.substring(PREFIX.length());
        if ("RequestToken".equals(name)) {
            String token = String.format("%016x", random.nextLong());
            tokens.add(token);
            Map<String, String> answer = new LinkedHashMap<String, String>();
            answer.put("epgurl", server.getBaseUrl());
            answer.put("encryptiontype", "0002");
            answer.put("enctytoken", token);
            send(r, "RequestTokenResp", answer, null);
            return true;
        }
        Map<String, String> req = "POST".equals(r.method) ? fields(r.body) : null;
        if (req == null) {
            r.status("POST".equals(r.method) ? 400 : 405);
            return true;
        }
        if ("Authenticate".equals(name)) {
            authenticate(r, req);
            return true;
        }
        String user = sessionUser(r);
        if (user == null) {
            r.status(401);
        } else if ("CategoryList".equals(name)) {
            categories(r, req);
        } else if ("VodList".equals(name)) {
            vodList(r, user, req);
        } else if ("ContentDetail".equals(name)) {
            List<JSONObject[]> vods = new ArrayList<JSONObject[]>();
            for (String id : nz(req.get("vodids")).split(",")) {
                JSONObject[] vod = vod(id.trim());
                if (vod != null) {
                    vods.add(vod);
                }
            }
            sendVods(r, user, vods, vods.size());
        } else if ("QueryHotProgram".equals(name)) {
            List<JSONObject[]> vods = new ArrayList<JSONObject[]>();
            for (JSONObject p : byPlays()) {
                vods.add(new JSONObject[] {p, null});
            }
            sendVods(r, user, page(req, vods), vods.size());
        } else if ("DynamicRecmFilm".equals(name)) {
            recommend(r, user, req);
        } else if ("Search".equals(name)) {
            search(r, req);
        } else if ("SearchAssociation".equals(name)) {
            association(r, req);
        } else if ("Play".equals(name)) {
            play(r, req);
        } else if ("FavoriteManage".equals(name)) {
            favoriteManage(r, user, req);
        } else if ("FavoriteList".equals(name)) {
            sendContents(r, "FavoriteListResp", favourites(user), favourites(user).size());
        } else if ("BookmarkManage".equals(name)) {
            bookmarkManage(r, user, req);
        } else if ("BookmarkList".equals(name)) {
            bookmarkList(r, user);
        } else if ("QueryProfile".equals(name)) {
            JSONObject account = find("users", "name", user);
            StringBuilder b = new StringBuilder("<profile>");
            el(b, "id", account.getString("id"));
            el(b, "name", user);
            el(b, "profiletype", "0");
            send(r, "QueryProfileResp", retcode("0", null), b.append("</profile>"));
        } else if ("SwitchProfile".equals(name)) {
            boolean own = find("users", "name", user).getString("id").equals(req.get("id"));
            send(r, "SwitchProfileResp", retcode(own ? "0" : RET_FAIL, own ? null : "not a profile of " + user), null);
        } else if ("DeviceList".equals(name)) {
            StringBuilder b = new StringBuilder();
            if (devices.get(user) != null) {
                b.append("<device>");
                el(b, "deviceid", devices.get(user));
                b.append("</device>");
            }
            send(r, "DeviceListResp", retcode("0", null), b);
        } else if ("ReplaceDevice".equals(name)) {
            boolean ok = user.equals(req.get("userid")) && nz(req.get("orgdeviceid")).equals(devices.get(user))
                    && !empty(req.get("destdeviceid"));
            if (ok) {
                devices.put(user, req.get("destdeviceid"));
            }
            send(r, "ReplaceDeviceResp", retcode(ok ? "0" : RET_FAIL, null), null);
        } else {
            r.status(404);
        }
        return true;
    }

    // ---------------------------------------------------------------- login

    /** The authenticator is hex(3DES("rand$token$user$mac$ip$mac$Reserved$CTC")) keyed by the password. */
    private void authenticate(Request r, Map<String, String> req) throws IOException {
        String user = req.get("userid");
        JSONObject account = find("users", "name", user);
        String plain = account == null ? null : decrypt(req.get("authenticator"), account.getString("password"));
        String[] parts = plain == null ? new String[0] : plain.split("\\$", -1);
        String mac = req.get("mac");
        if (parts.length != 8 || !tokens.contains(parts[1]) || !parts[2].equals(user) || !parts[3].equals(mac)
                || !"CTC".equals(parts[7])) {
            send(r, "AuthenticateResp", retcode(RET_FAIL, "user or password wrong"), null);
            return;
        }
        String session = String.format("%016x", random.nextLong());
        sessions.put(session, user);
        String bound = devices.get(user);
        if (bound == null) {
            devices.put(user, mac);
        }
        Map<String, String> answer = retcode(bound == null || bound.equals(mac) ? "0" : RET_DEVICE_FULL, null);
        answer.put("sessionid", session);
        send(r, "AuthenticateResp", answer, null);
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

    private String sessionUser(Request r) {
        String cookie = r.header("Cookie");
        for (String part : nz(cookie).split(";")) {
            String[] pair = part.trim().split("=", 2);
            if (pair.length == 2 && "JSESSIONID".equals(pair[0])) {
                return sessions.get(pair[1]);
            }
        }
        return null;
    }

    // ---------------------------------------------------------------- catalogue

    /** The VOD sub-categories of a category (of the catalogue root for LANGUAGE_ROOT); live ones are left out. */
    private void categories(Request r, Map<String, String> req) throws IOException {
        String cid = req.get("categoryid");
        boolean top = LANGUAGE_ROOT.equals(cid);
        if (!top && find("categories", "id", cid) == null) {
            r.status(404);
            return;
        }
        List<JSONObject> children = new ArrayList<JSONObject>();
        for (JSONObject c : list("categories")) {
            if ((top ? c.getString("parent") == null : cid.equals(c.getString("parent"))) && !live(c)) {
                children.add(c);
            }
        }
        StringBuilder b = new StringBuilder();
        for (JSONObject c : page(req, children)) {
            b.append("<category>");
            el(b, "id", c.getString("id"));
            el(b, "name", c.getString("name"));
            el(b, "type", "VOD");
            if (c.getString("poster") != null) {
                el(b, "picture", poster(c.getString("poster")));
            }
            el(b, "haschildren", find("categories", "parent", c.getString("id")) != null ? "1" : "0");
            b.append("</category>");
        }
        send(r, "CategoryListResp", count(children.size()), b);
    }

    private void vodList(Request r, String user, Map<String, String> req) throws IOException {
        String cid = req.get("categoryid");
        if (find("categories", "id", cid) == null && !LANGUAGE_ROOT.equals(cid)) {
            r.status(404);
            return;
        }
        List<JSONObject[]> vods = new ArrayList<JSONObject[]>();
        for (JSONObject p : list("programs")) {
            if (inCategory(p, cid)) {
                vods.add(new JSONObject[] {p, null});
            }
        }
        sendVods(r, user, page(req, vods), vods.size());
    }

    /** ACTIVE checks that the program is there; the query lists the programs sharing a category with it. */
    private void recommend(Request r, String user, Map<String, String> req) throws IOException {
        JSONObject p = find("programs", "id", req.get("vodid"));
        if (p == null) {
            r.status(404);
            return;
        }
        if ("ACTIVE".equals(req.get("action"))) {
            send(r, "DynamicRecmFilmResp", retcode("0", null), null);
            return;
        }
        List<JSONObject[]> others = new ArrayList<JSONObject[]>();
        for (JSONObject other : list("programs")) {
            boolean shared = false;
            for (Object c : p.getJSONArray("categories")) {
                shared |= inCategory(other, (String) c);
            }
            if (shared && !other.getString("id").equals(p.getString("id"))) {
                others.add(new JSONObject[] {other, null});
            }
        }
        sendVods(r, user, page(req, others), others.size());
    }

    /** searchtype bits: 1 name, 2 genre, 8 actor, 16 director. */
    private void search(Request r, Map<String, String> req) throws IOException {
        String key = nz(req.get("key")).trim().toLowerCase();
        int type = parse(req.get("searchtype"), 1);
        List<String> found = new ArrayList<String>();
        for (JSONObject p : list("programs")) {
            String text = ((type & 1) != 0 ? p.getString("title") + "/" : "")
                    + ((type & 2) != 0 ? p.getString("genre") + "/" : "")
                    + ((type & 8) != 0 ? p.getString("actors") + "/" : "")
                    + ((type & 16) != 0 ? p.getString("director") : "");
            if (!key.isEmpty() && text.toLowerCase().contains(key)
                    && (empty(req.get("categoryid")) || inCategory(p, req.get("categoryid")))) {
                found.add(p.getString("id"));
            }
        }
        sendContents(r, "SearchResp", page(req, found), found.size());
    }

    /** Titles, then actor and director names, that start with the key, quoted and joined by commas. */
    private void association(Request r, Map<String, String> req) throws IOException {
        String key = nz(req.get("key")).trim().toLowerCase();
        Set<String> words = new LinkedHashSet<String>();
        List<String> names = new ArrayList<String>();
        for (JSONObject p : byPlays()) {
            words.add(p.getString("title"));
            names.addAll(Arrays.asList((p.getString("actors") + "/" + p.getString("director")).split("/")));
        }
        words.addAll(names);
        StringBuilder result = new StringBuilder();
        int left = parse(req.get("count"), 10);
        for (String word : words) {
            if (!key.isEmpty() && word.toLowerCase().startsWith(key) && left-- > 0) {
                result.append(result.length() > 0 ? "," : "").append('"').append(word).append('"');
            }
        }
        Map<String, String> answer = retcode("0", null);
        answer.put("result", result.toString());
        send(r, "SearchAssociationResp", answer, null);
    }

    /** playtype 1 plays a program or an episode; the URL is one that EpgRoutes serves. */
    private void play(Request r, Map<String, String> req) throws IOException {
        String id = req.get("contentid");
        boolean ok = "1".equals(req.get("playtype")) && vod(id) != null;
        Map<String, String> answer = retcode(ok ? "0" : RET_FAIL, ok ? null : "cannot play " + id);
        if (ok) {
            answer.put("url", server.getBaseUrl() + "/play/vod/" + id + "/index.m3u8");
        }
        send(r, "PlayResp", answer, null);
    }

    // ---------------------------------------------------------------- user data

    private List<String> favourites(String user) {
        if (!favourites.containsKey(user)) {
            favourites.put(user, new ArrayList<String>());
        }
        return favourites.get(user);
    }

    private List<Map<String, String>> bookmarks(String user) {
        if (!bookmarks.containsKey(user)) {
            bookmarks.put(user, new ArrayList<Map<String, String>>());
        }
        return bookmarks.get(user);
    }

    /** ADD puts a program first, DELETE takes one out, CLEAR empties the list. */
    private void favoriteManage(Request r, String user, Map<String, String> req) throws IOException {
        String action = req.get("action");
        String id = req.get("contentid");
        List<String> ids = favourites(user);
        boolean ok;
        if ("ADD".equals(action)) {
            ok = find("programs", "id", id) != null;
            if (ok) {
                ids.remove(id);
                ids.add(0, id);
            }
        } else if ("DELETE".equals(action)) {
            ok = ids.remove(id);
        } else {
            ok = "CLEAR".equals(action);
            if (ok) {
                ids.clear();
            }
        }
        send(r, "FavoriteManageResp", retcode(ok ? "0" : RET_FAIL, ok ? null : action + " " + id + " refused"), null);
    }

    /** ADD keeps one bookmark per program or episode, newest first; DELETE and CLEAR as for favourites. */
    private void bookmarkManage(Request r, String user, Map<String, String> req) throws IOException {
        String action = req.get("action");
        String id = req.get("vodid");
        List<Map<String, String>> marks = bookmarks(user);
        Map<String, String> old = null;
        for (Map<String, String> mark : marks) {
            old = mark.get("id").equals(id) ? mark : old;
        }
        boolean ok;
        if ("ADD".equals(action)) {
            JSONObject[] vod = vod(id);
            String father = req.get("fathervodid");
            ok = vod != null && (empty(father) || (vod[1] != null && father.equals(vod[0].getString("id"))));
            if (ok) {
                Map<String, String> mark = new HashMap<String, String>();
                mark.put("id", id);
                mark.put("fathervodid", vod[1] == null ? null : vod[0].getString("id"));
                mark.put("breakpoint", String.valueOf(parse(req.get("breakpoint"), 0)));
                marks.remove(old);
                marks.add(0, mark);
            }
        } else if ("DELETE".equals(action)) {
            ok = old != null && marks.remove(old);
        } else {
            ok = "CLEAR".equals(action);
            if (ok) {
                marks.clear();
            }
        }
        send(r, "BookmarkManageResp", retcode(ok ? "0" : RET_FAIL, ok ? null : action + " " + id + " refused"), null);
    }

    private void bookmarkList(Request r, String user) throws IOException {
        StringBuilder b = new StringBuilder();
        for (Map<String, String> mark : bookmarks(user)) {
            b.append("<bookmark>");
            el(b, "id", mark.get("id"));
            if (mark.get("fathervodid") != null) {
                el(b, "fathervodid", mark.get("fathervodid"));
            }
            el(b, "breakpoint", mark.get("breakpoint"));
            b.append("</bookmark>");
        }
        send(r, "BookmarkListResp", count(bookmarks(user).size()), b);
    }

    // ---------------------------------------------------------------- answers

    /** Programs, or {series, episode} pairs, as vod elements. */
    private void sendVods(Request r, String user, List<JSONObject[]> vods, int total) throws IOException {
        StringBuilder b = new StringBuilder();
        for (JSONObject[] vod : vods) {
            JSONObject p = vod[0];
            JSONObject e = vod[1];
            JSONArray episodes = p.getJSONArray("episodes");
            String id = e == null ? p.getString("id") : e.getString("id");
            b.append("<vod>");
            el(b, "id", id);
            el(b, "name", e == null ? p.getString("title") : e.getString("title"));
            el(b, "introduce", e == null ? p.getString("description") : e.getString("description"));
            el(b, "type", "VIDEO_VOD");
            el(b, "vodtype", e == null && episodes != null ? "1" : "0");
            el(b, "sitcomnum", e == null && episodes != null ? episodes.size() : 0);
            el(b, "price", p.getString("price"));
            el(b, "genres", p.getString("genre"));
            el(b, "produceZone", p.getString("area"));
            el(b, "producedate", p.getString("year"));
            el(b, "averagescore", p.getString("score"));
            el(b, "statictimes", p.getString("plays"));
            el(b, "isfavorited", favourites(user).contains(id) ? "1" : "0");
            b.append("<picture>");
            el(b, "poster", poster(p.getString("poster")));
            b.append("</picture><cast>");
            for (String actor : p.getString("actors").split("/")) {
                el(b, "actor", actor);
            }
            el(b, "director", p.getString("director"));
            b.append("</cast><mediafiles><media>");
            el(b, "definition", p.getString("definition"));
            el(b, "elapsetime", p.getIntValue("minutes") * 60);
            b.append("</media></mediafiles>");
            if (e != null) {
                b.append("<fathervodlist><sitcom>");
                el(b, "vodid", p.getString("id"));
                el(b, "sitcomnum", episodes.indexOf(e) + 1);
                b.append("</sitcom></fathervodlist>");
            }
            b.append("</vod>");
        }
        send(r, "VodListResp", count(total), b);
    }

    private void sendContents(Request r, String root, List<String> ids, int total) throws IOException {
        StringBuilder b = new StringBuilder();
        for (String id : ids) {
            b.append("<content>");
            el(b, "id", id);
            el(b, "type", "VIDEO_VOD");
            b.append("</content>");
        }
        send(r, root, count(total), b);
    }

    private static Map<String, String> retcode(String code, String message) {
        Map<String, String> answer = new LinkedHashMap<String, String>();
        answer.put("retcode", code);
        if (message != null) {
            answer.put("retmsg", message);
        }
        return answer;
    }

    private static Map<String, String> count(int total) {
        Map<String, String> answer = retcode("0", null);
        answer.put("counttotal", String.valueOf(total));
        return answer;
    }

    private static void send(Request r, String root, Map<String, String> fields, StringBuilder items)
            throws IOException {
        StringBuilder b = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?><").append(root).append('>');
        for (Map.Entry<String, String> field : fields.entrySet()) {
            el(b, field.getKey(), field.getValue());
        }
        if (items != null) {
            b.append(items);
        }
        r.send(200, "text/xml", b.append("</").append(root).append('>').toString());
    }

    // ---------------------------------------------------------------- data

    /** The text children of the request's root element, the filterlist's among them. */
    private static Map<String, String> fields(String body) {
        Map<String, String> fields = new HashMap<String, String>();
        try {
            Element root = DocumentBuilderFactory.newInstance().newDocumentBuilder()
                    .parse(new ByteArrayInputStream(body.getBytes(StandinServer.UTF8))).getDocumentElement();
            NodeList nodes = root.getElementsByTagName("*");
            for (int i = 0; i < nodes.getLength(); i++) {
                Node node = nodes.item(i);
                if (((Element) node).getElementsByTagName("*").getLength() == 0) {
                    fields.put(node.getNodeName(), node.getTextContent());
                }
            }
            return fields;
        } catch (Exception e) {
            return null;
        }
    }

    /** offset counts from 0; count is 10 when absent. */
    private static <T> List<T> page(Map<String, String> req, List<T> all) {
        int from = Math.min(Math.max(0, parse(req.get("offset"), 0)), all.size());
        int count = Math.max(1, parse(req.get("count"), 10));
        return all.subList(from, (int) Math.min(all.size(), (long) from + count));
    }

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

    /** {program, null} for a program id, {series, episode} for an episode id, or null. */
    private JSONObject[] vod(String id) {
        for (JSONObject p : list("programs")) {
            if (p.getString("id").equals(id)) {
                return new JSONObject[] {p, null};
            }
            JSONArray episodes = p.getJSONArray("episodes");
            for (int i = 0; episodes != null && i < episodes.size(); i++) {
                if (episodes.getJSONObject(i).getString("id").equals(id)) {
                    return new JSONObject[] {p, episodes.getJSONObject(i)};
                }
            }
        }
        return null;
    }

    private boolean live(JSONObject category) {
        boolean live = false;
        for (JSONObject c = category; c != null; c = find("categories", "id", c.getString("parent"))) {
            live |= c.getBooleanValue("live");
        }
        return live;
    }

    /** Whether a program lies in cid's tree (the language root holds all). */
    private boolean inCategory(JSONObject program, String cid) {
        for (Object id : program.getJSONArray("categories")) {
            for (JSONObject c = find("categories", "id", (String) id); c != null; c = find("categories", "id",
                    c.getString("parent"))) {
                if (c.getString("id").equals(cid)) {
                    return true;
                }
            }
        }
        return LANGUAGE_ROOT.equals(cid);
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

    private String poster(String name) {
        return server.getBaseUrl() + "/media/poster/" + name;
    }

    private static int parse(String value, int defaultValue) {
        try {
            return Integer.parseInt(value.trim());
        } catch (RuntimeException e) {
            return defaultValue;
        }
    }

    private static void el(StringBuilder b, String tag, Object text) {
        b.append('<').append(tag).append('>').append(nz(text == null ? null : text.toString()).replace("&", "&amp;")
                .replace("<", "&lt;").replace(">", "&gt;")).append("</").append(tag).append('>');
    }

    private static String nz(String s) {
        return s == null ? "" : s;
    }

    private static boolean empty(String s) {
        return s == null || s.isEmpty();
    }
}
