/*
 * Stand-in for the OTT cloud server that OTTCloudClient (with CloudProtocol) talks to when the
 * platform setting is OTT_ZH or OTT_EN: getSysConfig (apiVer 2.1, so the catalogue is under /ipg/,
 * curSystemTime from this machine's clock), the catalogue, search, live and star routes under
 * /ipg/, the user routes under /rest/ (login with the user's id in the Location header, account
 * creation, device registration that hands out the token, favourites, view history, category
 * subscriptions, reservations, PVR, search keywords, password change) and the shop and cinema routes
 * under /ads/. Every answer is computed from the request and the data file (categories, programs,
 * channels and users shared with the EPG's routes; stars, products and cinemas of their own); user
 * data is kept per user in memory. Failures answer as the client reads them: a body
 * "reason: NNNN" (1001 unknown user, 1002 name taken, 1007 wrong password, 1017 list full) and, for
 * the token, 401 with the client's TokenException codes: 1033 for an expired token, 1034 on the user
 * routes for none or one this server did not give (the catalogue is open without a token).
 */
package standin;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.IOException;
import java.net.URLDecoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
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

import static standin.EpgRoutes.DAY;
import static standin.EpgRoutes.empty;
import static standin.EpgRoutes.format;
import static standin.EpgRoutes.json;
import static standin.EpgRoutes.match;
import static standin.EpgRoutes.midnight;
import static standin.EpgRoutes.nz;
import static standin.EpgRoutes.slots;

import standin.StandinServer.Request;

public class OttRoutes implements StandinServer.Routes {

    static final long TOKEN_LIFE = 24 * 3600 * 1000L;
    static final int FAVOURITE_CEILING = 50;
    static final int HISTORY_CEILING = 100;

    /** Per kind of user list: the field that holds a record's id, and the path word before it. */
    private static final Map<String, String[]> KINDS = new HashMap<String, String[]>();
    static {
        KINDS.put("favorite", new String[] {"favoritectntid", "favoritectnt"});
        KINDS.put("viewhistory", new String[] {"viewrecordid", "viewrecord"});
        KINDS.put("categorySubscription", new String[] {"subscriptionctntid", "subscriptionId"});
        KINDS.put("reservation", new String[] {"reservationctntid", "reservationctnt"});
        KINDS.put("pvr", new String[] {"pvrctntid", "pvrctnt"});
        KINDS.put("searchkeywords", new String[] {"keywordsrecordid", "keywordsrecord"});
    }

    /** The media category the client's screens tell programs apart by, per program type. */
    private static final Map<String, String> MEDIA = new HashMap<String, String>();
    static {
        MEDIA.put("movie", "电影");
        MEDIA.put("series", "电视剧");
        MEDIA.put("variety", "综艺");
    }

    private final StandinServer server;
    private final JSONObject data;
    private final Random random = new Random();
    /** The data file's users, which the EPG's routes read too. */
    private final List<JSONObject> users;
    /** Tokens with their user, device and end time. */
    private final Map<String, JSONObject> tokens = new HashMap<String, JSONObject>();
    /** Per user: the devices registered, and each kind's records, newest first. */
    private final Map<String, Set<String>> devices = new HashMap<String, Set<String>>();
    private final Map<String, List<JSONObject>> records = new HashMap<String, List<JSONObject>>();
    private final Map<String, Integer> searches = new LinkedHashMap<String, Integer>();
    private final List<JSONObject> traceLog = new ArrayList<JSONObject>();
    private int nextId = 1;

    OttRoutes(StandinServer server) {
        this.server = server;
        this.data = server.getData();
        users = (List) data.getJSONArray("users");
    }

    /** The behaviour records uploaded to ubLogUrl, oldest first. */
    public synchronized List<JSONObject> getTraceLog() {
        return new ArrayList<JSONObject>(traceLog);
    }

    /** Lets a token end now, as if its lifetime had passed. */
    public synchronized void expireTokens() {
        for (JSONObject t : tokens.values()) {
            t.put("end", System.currentTimeMillis() - 1);
        }
    }

    @Override
    public synchronized boolean handle(Request r) throws IOException {
        String p = r.path;
        if (p.equals("/getSysConfig")) {
            sysConfig(r);
        } else if (p.startsWith("/ipg/") || p.startsWith("/ads/")) {
            JSONObject token = tokens.get(r.param("token"));
            if (token != null && token.getLongValue("end") < System.currentTimeMillis()) {
                r.send(401, "text/plain", "reason: 1033 token expired");
            } else if (!(p.startsWith("/ipg/") ? ipg(r, p.substring(5)) : ads(r, p.substring(5)))) {
                r.send(404, "text/plain", "reason: 1003 no route " + p);
            }
        } else if (p.startsWith("/rest/")) {
            rest(r, p.substring(6));
        } else {
            return false;
        }
        return true;
    }

    private void sysConfig(Request r) throws IOException {
        String base = server.getBaseUrl();
        JSONObject c = new JSONObject(true);
        c.put("apiVer", "2.1");
        c.put("mseUrl", base + "/rest/");
        c.put("ubLogUrl", base + "/rest/userbehavior");
        c.put("hdZone", "true");
        c.put("hdZonePayDemo", "false");
        c.put("hdZoneSpeedTest", "false");
        c.put("hdZoneSpeedAdjust", "false");
        c.put("picServerUrl", base + "/media/poster");
        JSONObject speed = new JSONObject(true);
        speed.put("Enabled", true);
        speed.put("UnsmoothTimeAtBegin", 5);
        speed.put("ExperienceTime", 30);
        c.put("SpeedAdjust", speed);
        c.put("curSystemTime", String.valueOf(System.currentTimeMillis()));
        c.put("authType", "0");
        JSONObject k4 = new JSONObject(true);
        k4.put("pcip", "127.0.0.1");
        k4.put("pcport", String.valueOf(server.getPort()));
        k4.put("4kUrl", base + "/media/hls/index.m3u8");
        c.put("4kDemo", k4);
        json(r, 200, c);
    }

    // ---------------------------------------------------------------- ipg

    private boolean ipg(Request r, String name) throws IOException {
        if (name.equals("getSubCategories") || name.equals("getLiveSubCategories")) {
            List<JSONObject> found = new ArrayList<JSONObject>();
            String pcid = nz(r.param("pcid"));
            for (JSONObject c : list("categories")) {
                boolean top = c.getString("parent") == null;
                if (pcid.equals("-1") ? top && (name.equals("getSubCategories") || c.getBooleanValue("live"))
                        : pcid.equals(c.getString("parent"))) {
                    JSONObject o = new JSONObject(true);
                    o.put("cname", c.getString("name"));
                    o.put("cid", c.getString("id"));
                    o.put("aname", c.getString("name"));
                    o.put("HasSubCategory", !children(c.getString("id")).isEmpty());
                    o.put("isRootCP", false);
                    found.add(o);
                }
            }
            json(r, 200, listAnswer("CategoryList", page(r, found), found.size()));
        } else if (name.equals("getPrograms")) {
            List<JSONObject> found = new ArrayList<JSONObject>();
            for (JSONObject p : cp(r, list("programs"))) {
                if (inCategory(p, r.param("cid")) && filtered(r, p)) {
                    found.add(program(p));
                }
            }
            json(r, 200, listAnswer("list", page(r, found), found.size()));
        } else if (name.equals("getRecommends")) {
            List<JSONObject> found = new ArrayList<JSONObject>();
            for (JSONObject p : byPlays(cp(r, list("programs")))) {
                if (inCategory(p, r.param("cid"))) {
                    found.add(program(p));
                }
            }
            json(r, 200, listAnswer("list", page(r, found), found.size()));
        } else if (name.equals("GetRelativeRecommendList")) {
            relative(r);
        } else if (name.equals("getView")) {
            List<JSONObject> found = new ArrayList<JSONObject>();
            for (String id : nz(r.param("id")).split("/")) {
                JSONObject p = find("programs", "id", id);
                if (p != null) {
                    found.add(program(p));
                }
            }
            json(r, 200, Collections.singletonMap("list", found));
        } else if (name.equals("search") || name.equals("richSearch")) {
            search(r, name.equals("richSearch"));
        } else if (name.equals("searchAssociation")) {
            List<String> words = new ArrayList<String>();
            String term = nz(r.param("term")).trim().toLowerCase();
            for (JSONObject p : byPlays(list("programs"))) {
                for (String word : (p.getString("title") + "/" + p.getString("actors") + "/" + p.getString("director")).split("/")) {
                    if (!term.isEmpty() && word.toLowerCase().startsWith(term) && !words.contains(word)
                            && (r.param("type") == null || r.param("type").equals(p.getString("type")))) {
                        words.add(word);
                    }
                }
            }
            r.send(200, "application/json", JSON.toJSONString(page(r, words)));
        } else if (name.equals("searchHot")) {
            hot(r);
        } else if (name.equals("getUIFilterPara")) {
            JSONObject o = new JSONObject(true);
            String[][] keys = {{"genre", "genre"}, {"countryOfOrigin", "area"}, {"releaseYear", "year"}, {"tvStation", "station"}};
            for (String[] key : keys) {
                Set<String> values = new LinkedHashSet<String>();
                for (JSONObject p : list("programs")) {
                    if (inCategory(p, r.param("cid")) && p.getString(key[1]) != null) {
                        values.add(p.getString(key[1]));
                    }
                }
                o.put(key[0], join(values));
            }
            json(r, 200, o);
        } else if (name.equals("getViewProgramCount")) {
            List<JSONObject> found = new ArrayList<JSONObject>();
            for (JSONObject c : list("categories")) {
                if (c.getString("parent") == null) {
                    int count = 0;
                    for (JSONObject p : list("programs")) {
                        count += inCategory(p, c.getString("id")) ? 1 : 0;
                    }
                    JSONObject o = new JSONObject(true);
                    o.put("cname", c.getString("name"));
                    o.put("cid", c.getString("id"));
                    o.put("aname", c.getString("name"));
                    o.put("count", count);
                    found.add(o);
                }
            }
            json(r, 200, Collections.singletonMap("CategoryList", found));
        } else if (name.equals("getVersionInfo") || name.equals("CheckVersion")) {
            version(r, name.equals("CheckVersion"));
        } else if (name.equals("getEpisodeNew")) {
            episodes(r);
        } else if (name.equals("getStarList") || name.equals("getStarEncycDetails") || name.startsWith("getCast")
                || name.equals("getProgramCastList")) {
            stars(r, name);
        } else if (name.equals("getLiveChannels") || name.equals("getLiveChannelsById")) {
            List<JSONObject> found = new ArrayList<JSONObject>();
            List<String> ids = Arrays.asList(nz(r.param("id")).split("/"));
            for (JSONObject ch : list("channels")) {
                if (name.equals("getLiveChannels") ? within(ch.getString("category"), nz(r.param("cid")))
                        : ids.contains(ch.getString("id"))) {
                    found.add(channel(ch));
                }
            }
            json(r, 200, Collections.singletonMap("list", found));
        } else if (name.equals("getLivePrograms") || name.equals("getLiveProgramsById")) {
            List<JSONObject> found = new ArrayList<JSONObject>();
            for (String id : nz(r.param(name.equals("getLivePrograms") ? "chid" : "id")).split("/")) {
                // by id, a programme's id is its channel's id and its start (14 digits)
                JSONObject one = name.equals("getLiveProgramsById") && id.length() > 14
                        ? slot(id.substring(0, id.length() - 14), id) : null;
                JSONObject ch = name.equals("getLivePrograms") ? find("channels", "id", id) : null;
                if (one != null) {
                    found.add(liveProgram(one));
                }
                for (JSONObject slot : ch == null ? new ArrayList<JSONObject>() : slots(ch, midnight(System.currentTimeMillis()))) {
                    found.add(liveProgram(slot));
                }
            }
            json(r, 200, Collections.singletonMap("list", found));
        } else if (name.equals("liveTimeShift")) {
            JSONObject ch = find("channels", "id", r.param("chid"));
            long at = r.param("offset") == null ? -1 : Long.parseLong(r.param("offset"));
            long now = System.currentTimeMillis();
            if (ch == null || !ch.getBooleanValue("pltv") || at > now || now - at > EpgRoutes.TIMESHIFT_WINDOW) {
                r.send(400, "text/plain", "reason: 1003 no time-shift for " + r.param("chid") + " at " + at);
            } else {
                json(r, 200, Collections.singletonMap("tsm3u8", playUrl("live", ch.getString("id"))
                        + "?playseek=" + format(at) + "-"));
            }
        } else if (name.equals("SetRateLevel")) {
            json(r, 200, Collections.singletonMap("RateLevel", r.param("RateLevel")));
        } else if (name.equals("getAdProducts")) {
            List<JSONObject> found = new ArrayList<JSONObject>();
            for (JSONObject product : list("products")) {
                if (product.getString("program").equals(r.param("cid"))) {
                    JSONObject o = new JSONObject(true);
                    o.put("pid", product.getString("id"));
                    o.put("name", product.getString("name"));
                    o.put("pic", poster(product.getString("pic")));
                    o.put("price", product.getDoubleValue("price"));
                    o.put("sold", product.getIntValue("sold"));
                    o.put("mall", product.getString("mall"));
                    o.put("url", server.getBaseUrl() + "/shop/" + product.getString("id"));
                    o.put("timestamp", product.getLongValue("scene"));
                    found.add(o);
                }
            }
            found = page(r, found);
            JSONObject o = new JSONObject(true);
            o.put("tc", found.size());
            o.put("ProductList", found);
            json(r, 200, o);
        } else {
            return false;
        }
        return true;
    }

    /** Programs that share an actor, the director or the genre with the one sent, by plays. */
    private void relative(Request r) throws IOException {
        JSONObject body = body(r);
        Set<String> people = new LinkedHashSet<String>();
        people.addAll(Arrays.asList(nz(body.getString("Actor")).split("/")));
        people.addAll(Arrays.asList(nz(body.getString("Director")).split("/")));
        people.remove("");
        List<JSONObject> found = new ArrayList<JSONObject>();
        for (JSONObject p : byPlays(list("programs"))) {
            boolean shared = nz(body.getString("Genre")).equals(p.getString("genre"));
            for (String name : (p.getString("actors") + "/" + p.getString("director")).split("/")) {
                shared |= people.contains(name);
            }
            if (shared && !p.getString("id").equals(body.getString("id"))) {
                found.add(program(p));
            }
        }
        int start = Math.max(0, body.getIntValue("start"));
        int count = body.containsKey("count") ? body.getIntValue("count") : found.size();
        json(r, 200, listAnswer("list", found.subList(Math.min(start, found.size()), Math.min(found.size(), start + count)),
                found.size()));
    }

    /**
     * search: the key in title, actors or director; richSearch: each field sent (title, actor,
     * director, genre, area, year) in that field. type keeps one kind of program, cid a category.
     */
    private void search(Request r, boolean rich) throws IOException {
        String[][] fields = {{"title", "title"}, {"actor", "actors"}, {"director", "director"}, {"genre", "genre"},
                {"area", "area"}, {"year", "year"}};
        String key = nz(r.param("key")).trim().toLowerCase();
        List<JSONObject> hits = new ArrayList<JSONObject>();
        for (JSONObject p : byPlays(list("programs"))) {
            boolean hit = !rich && !key.isEmpty() && (p.getString("title") + "/" + p.getString("actors") + "/"
                    + p.getString("director")).toLowerCase().contains(key);
            for (int i = 0; rich && i < fields.length; i++) {
                String want = r.param(fields[i][0]);
                hit = (i == 0 || hit) && (want == null || nz(p.getString(fields[i][1])).contains(want));
            }
            if (hit && (r.param("cid") == null || inCategory(p, r.param("cid")))) {
                hits.add(p);
            }
        }
        if (!rich && !key.isEmpty()) {
            searches.put(key, searches.containsKey(key) ? searches.get(key) + 1 : 1);
        }
        Map<String, Integer> tabs = new LinkedHashMap<String, Integer>();
        List<JSONObject> found = new ArrayList<JSONObject>();
        for (JSONObject p : hits) {
            String type = MEDIA.get(p.getString("type"));
            tabs.put(type, tabs.containsKey(type) ? tabs.get(type) + 1 : 1);
            if (r.param("type") == null || r.param("type").equals(type) || r.param("type").equals(p.getString("type"))) {
                found.add(program(p));
            }
        }
        JSONObject o = listAnswer("search", page(r, found), found.size());
        List<JSONObject> tabList = new ArrayList<JSONObject>();
        for (Map.Entry<String, Integer> tab : tabs.entrySet()) {
            JSONObject t = new JSONObject(true);
            t.put("title", tab.getKey());
            t.put("times", String.valueOf(tab.getValue()));
            tabList.add(t);
        }
        o.put("tabTotal", tabList);
        List<JSONObject> cast = new ArrayList<JSONObject>();
        for (JSONObject star : list("stars")) {
            if (!rich && !key.isEmpty() && star.getString("name").toLowerCase().contains(key)) {
                JSONObject c = new JSONObject(true);
                c.put("id", star.getString("id"));
                c.put("name", star.getString("name"));
                c.put("picture", poster(star.getString("picture")));
                cast.add(c);
            }
        }
        o.put("castList", cast);
        json(r, 200, o);
    }

    /** The keywords searched most, then the titles played most (of a type, in a category). */
    private void hot(Request r) throws IOException {
        List<Map.Entry<String, Integer>> seen = new ArrayList<Map.Entry<String, Integer>>(searches.entrySet());
        Collections.sort(seen, new Comparator<Map.Entry<String, Integer>>() {
            @Override
            public int compare(Map.Entry<String, Integer> a, Map.Entry<String, Integer> b) {
                return b.getValue() - a.getValue();
            }
        });
        Map<String, String> hot = new LinkedHashMap<String, String>();
        for (Map.Entry<String, Integer> e : seen) {
            hot.put(e.getKey(), "");
        }
        for (JSONObject p : byPlays(list("programs"))) {
            if ((empty(r.param("type")) || r.param("type").equals(p.getString("type")))
                    && (r.param("cid") == null || inCategory(p, r.param("cid"))) && !hot.containsKey(p.getString("title"))) {
                hot.put(p.getString("title"), poster(p.getString("poster")));
            }
        }
        List<JSONObject> found = new ArrayList<JSONObject>();
        for (Map.Entry<String, String> e : hot.entrySet()) {
            JSONObject o = new JSONObject(true);
            o.put("title", e.getKey());
            o.put("url", e.getValue());
            found.add(o);
        }
        json(r, 200, Collections.singletonMap("hotSearch", found));
    }

    private void version(Request r, boolean lib) throws IOException {
        JSONObject v = data.getJSONObject("version");
        JSONObject o = new JSONObject(true);
        String url = server.getBaseUrl() + "/" + v.getString("versionUrl");
        if (!lib) {
            o.put("appPath", url);
            o.put("versionName", v.getString("versionInfo"));
            o.put("versionCode", v.getIntValue("versionId"));
        } else {
            o.put("name", r.param("name"));
            o.put("ver", v.getIntValue("versionId"));
            o.put("date", v.getString("versionUpdateDate"));
            o.put("url", url);
            o.put("savePath", v.getString("savePath"));
            o.put("info", v.getString("versionDescription"));
            o.put("forceUpdate", v.getIntValue("versionMustModify"));
            o.put("verName", v.getString("versionInfo"));
            o.put("dependent", v.getJSONArray("dependent"));
        }
        json(r, 200, o);
    }

    /** A series' or show's episodes from start (0 on), or a movie as its one episode; 404 for no program. */
    private void episodes(Request r) throws IOException {
        JSONObject p = find("programs", "id", r.param("id"));
        if (p == null) {
            r.send(404, "text/plain", "reason: 1003 no program " + r.param("id"));
            return;
        }
        JSONArray all = p.getJSONArray("episodes");
        List<JSONObject> episodes = new ArrayList<JSONObject>();
        for (int i = 0; i < (all == null ? 1 : all.size()); i++) {
            JSONObject e = all == null ? p : all.getJSONObject(i);
            JSONObject o = new JSONObject(true);
            o.put("en", String.valueOf(i + 1));
            o.put("et", e.getString("title"));
            o.put("pu", poster(p.getString("poster")));
            o.put("ed", e.getString("description"));
            JSONObject url = new JSONObject(true);
            url.put("cp", p.getString("cp"));
            url.put("url", all == null && p.containsKey("page") ? p.getString("page") : playUrl("vod", e.getString("id")));
            url.put("definition", p.getString("definition"));
            url.put("duration", String.valueOf(p.getIntValue("minutes") * 60));
            url.put("speedInfo", "");
            o.put("cpUrlList", Collections.singletonList(url));
            episodes.add(o);
        }
        JSONObject o = new JSONObject(true);
        o.put("tc", episodes.size());
        o.put("si", Math.max(0, r.intParam("start", 0)));
        o.put("EpisodeList", page(r, episodes));
        json(r, 200, o);
    }

    // ---------------------------------------------------------------- stars

    /**
     * The cast of a program (getStarList with ContentId, getProgramCastList), a star's catalogue
     * (getStarList with StarId) and its entries (getStarEncycDetails: 简介, 作品, 获奖, 新闻), and
     * the cast calls (getCastInfo, getCastAwardList, getCastNewsList, getCastPrograms); 404 for an
     * unknown program, star or catalogue.
     */
    private void stars(Request r, String name) throws IOException {
        JSONObject program = find("programs", "id", r.param(name.equals("getStarList") ? "ContentId" : "id"));
        JSONObject star = find("stars", "id", r.param(name.startsWith("getStar") ? "StarId" : "id"));
        if (name.equals("getProgramCastList") || name.equals("getStarList") && r.param("ContentId") != null) {
            if (program == null) {
                r.send(404, "text/plain", "reason: 1003 no program " + r.param("ContentId") + r.param("id"));
                return;
            }
            List<JSONObject> cast = new ArrayList<JSONObject>();
            for (String role : new String[] {"director", "actors"}) {
                for (String person : program.getString(role).split("/")) {
                    JSONObject s = find("stars", "name", person);
                    if (s != null && find(cast, "id", s.getString("id")) == null) {
                        JSONObject c = cast(s);
                        c.put("role", role.equals("director") ? "导演" : "演员");
                        cast.add(c);
                    }
                }
            }
            if (name.equals("getProgramCastList")) {
                JSONObject o = new JSONObject(true);
                o.put("tc", cast.size());
                o.put("castList", cast);
                json(r, 200, o);
            } else {
                List<JSONObject> found = new ArrayList<JSONObject>();
                for (JSONObject c : page(r, cast)) {
                    JSONObject o = pair("StarId", c.getString("id"), "Name", c.getString("name"));
                    o.put("IconPath", c.getString("picture"));
                    o.put("Role", c.getString("role"));
                    found.add(o);
                }
                json(r, 200, pair("List", found, "Total", cast.size()));
            }
            return;
        }
        if (star == null) {
            r.send(404, "text/plain", "reason: 1003 no star " + r.param("StarId") + r.param("id"));
            return;
        }
        List<JSONObject> works = new ArrayList<JSONObject>();
        for (JSONObject p : byPlays(list("programs"))) {
            if (Arrays.asList((p.getString("actors") + "/" + p.getString("director")).split("/")).contains(star.getString("name"))
                    && (empty(r.param("type")) || r.param("type").trim().isEmpty() || r.param("type").equals(p.getString("type")))) {
                works.add(p);
            }
        }
        List<JSONObject> awards = star.getJSONArray("awards") == null ? new ArrayList<JSONObject>()
                : star.getJSONArray("awards").toJavaList(JSONObject.class);
        List<JSONObject> news = star.getJSONArray("news") == null ? new ArrayList<JSONObject>()
                : star.getJSONArray("news").toJavaList(JSONObject.class);
        String catalog = nz(r.param("CatalogName"));
        List<JSONObject> found = new ArrayList<JSONObject>();
        if (name.equals("getStarList")) {
            json(r, 200, Collections.singletonMap("CatalogList", "简介/作品" + (awards.isEmpty() ? "" : "/获奖")
                    + (news.isEmpty() ? "" : "/新闻")));
        } else if (name.equals("getCastInfo")) {
            JSONObject o = cast(star);
            o.put("pictureList", Collections.singletonList(pair("thumbnail", o.getString("picture"), "photo", o.getString("picture"))));
            json(r, 200, o);
        } else if (name.equals("getStarEncycDetails") && catalog.equals("简介")) {
            JSONObject o = pair("Name", star.getString("name"), "Alias", star.getString("name"));
            String[][] keys = {{"IconPath", "picture"}, {"Gender", "sex"}, {"Height", "height"}, {"Career", "occupation"},
                    {"Area", "area"}, {"BirthTime", "birthday"}, {"BirthPlace", "birthplace"},
                    {"Constellation", "constellation"}, {"BloodType", "blood"}, {"BriefIntroduction", "intro"}};
            for (String[] key : keys) {
                o.put(key[0], key[1].equals("picture") ? poster(star.getString("picture")) : star.getString(key[1]));
            }
            json(r, 200, o);
        } else if (name.equals("getStarEncycDetails") && (catalog.equals("作品") || catalog.equals("获奖") && !awards.isEmpty())) {
            for (JSONObject p : catalog.equals("作品") ? works : awards) {
                JSONObject work = catalog.equals("作品") ? p : find("programs", "id", p.getString("program"));
                JSONObject o = pair("ContentId", work.getString("id"), "OpusTitle", work.getString("title"));
                o.put("OpusYear", work.getString("year"));
                o.put("PosterPath", poster(work.getString("poster")));
                if (p != work) {
                    JSONObject reward = pair("RewardsTitle", p.getString("award") + " " + p.getString("prize"),
                            "RewardsTime", p.getString("year"));
                    reward.put("RewardsDetails", p.getBooleanValue("nominate") ? "提名" : "获奖");
                    o.put("Rewards", Collections.singletonList(reward));
                }
                found.add(o);
            }
            json(r, 200, pair("List", page(r, found), "Total", found.size()));
        } else if (name.equals("getStarEncycDetails") && catalog.equals("新闻") && !news.isEmpty()) {
            for (JSONObject n : news) {
                JSONObject o = pair("NewsTitle", n.getString("title"), "NewsURL", playUrl("vod", n.getString("program")));
                o.put("PosterPath", poster(find("programs", "id", n.getString("program")).getString("poster")));
                found.add(o);
            }
            json(r, 200, pair("List", page(r, found), "Total", found.size()));
        } else if (name.equals("getCastAwardList")) {
            Map<String, List<JSONObject>> byAward = new LinkedHashMap<String, List<JSONObject>>();
            for (JSONObject a : awards) {
                JSONObject work = find("programs", "id", a.getString("program"));
                JSONObject o = pair("isNominate", String.valueOf(a.getBooleanValue("nominate")), "mediaName", work.getString("title"));
                o.put("mediaPicture", poster(work.getString("poster")));
                o.put("playable", "true");
                o.put("prize", a.getString("prize"));
                o.put("programId", work.getString("id"));
                o.put("year", a.getString("year"));
                o.put("session", a.getString("session"));
                if (!byAward.containsKey(a.getString("award"))) {
                    byAward.put(a.getString("award"), new ArrayList<JSONObject>());
                }
                byAward.get(a.getString("award")).add(o);
            }
            for (Map.Entry<String, List<JSONObject>> e : byAward.entrySet()) {
                found.add(pair("award", e.getKey(), "subList", e.getValue()));
            }
            json(r, 200, Collections.singletonMap("list", found));
        } else if (name.equals("getCastNewsList")) {
            for (JSONObject n : news) {
                JSONObject work = find("programs", "id", n.getString("program"));
                JSONObject o = pair("mediaName", n.getString("title"), "mediaType", "news");
                o.put("mediaDate", n.getString("date"));
                o.put("playUrl", playUrl("vod", work.getString("id")));
                o.put("cpName", work.getString("cp"));
                o.put("photograph", poster(work.getString("poster")));
                found.add(o);
            }
            json(r, 200, pair("tc", found.size(), "list", found));
        } else if (name.equals("getCastPrograms")) {
            for (JSONObject p : works) {
                JSONObject o = pair("mediaName", p.getString("title"), "mediaType", p.getString("type"));
                o.put("programId", p.getString("id"));
                o.put("picture", poster(p.getString("poster")));
                o.put("score", String.valueOf(p.getDoubleValue("score")));
                o.put("definition", p.getString("definition"));
                o.put("playable", "true");
                found.add(o);
            }
            json(r, 200, Collections.singletonMap("list", found));
        } else {
            r.send(404, "text/plain", "reason: 1003 no catalogue " + catalog + " of " + star.getString("id"));
        }
    }

    private JSONObject cast(JSONObject star) {
        JSONObject o = pair("id", star.getString("id"), "name", star.getString("name"));
        o.put("picture", poster(star.getString("picture")));
        o.put("alias", star.getString("name"));
        o.put("englishName", "");
        String[][] keys = {{"area", "area"}, {"birthday", "birthday"}, {"blood", "blood"}, {"constellation", "constellation"},
                {"description", "intro"}, {"occupation", "occupation"}, {"sex", "sex"}, {"stature", "height"}};
        for (String[] key : keys) {
            o.put(key[0], star.getString(key[1]));
        }
        return o;
    }

    // ---------------------------------------------------------------- ads

    private boolean ads(Request r, String name) throws IOException {
        if (name.equals("getMods")) {
            List<JSONObject> mods = new ArrayList<JSONObject>();
            String program = r.param("programId");
            if (!products(program, null).isEmpty()) {
                mods.add(mod("shop", "购物", "adProduct"));
            }
            if (!cinemas(program).isEmpty()) {
                mods.add(mod("cinema", "影院", "cinema"));
            }
            json(r, 200, Collections.singletonMap("ModList", mods));
        } else if (name.equals("getUICondition")) {
            boolean shop = "shop".equals(r.param("mod_key"));
            List<JSONObject> conditions = new ArrayList<JSONObject>();
            if (shop) {
                JSONObject filter = condition("filter", "mall");
                List<JSONObject> options = new ArrayList<JSONObject>();
                Set<String> malls = new LinkedHashSet<String>();
                for (JSONObject product : list("products")) {
                    malls.add(product.getString("mall"));
                }
                for (String mall : malls) {
                    options.add(pair("value", mall, "displayname", mall));
                }
                filter.put("option", options);
                conditions.add(filter);
            }
            JSONObject order = condition("orderBy", "order");
            List<JSONObject> params = new ArrayList<JSONObject>();
            for (String param : shop ? new String[] {"orderNo", "orderPrice", "score", "orderSold"}
                    : new String[] {"orderDistance", "orderPrice", "orderRating", "orderComment"}) {
                JSONObject o = pair("paramName", param, "displayname", param);
                o.put("paramValue", String.valueOf(params.isEmpty()));
                params.add(o);
            }
            order.put("params", params);
            conditions.add(order);
            json(r, 200, Collections.singletonMap("condition", conditions));
        } else if (name.equals("adProduct/getList")) {
            List<JSONObject> found = products(r.param("id"), r.param("cp"));
            if ("true".equals(r.param("orderPrice"))) {
                sort(found, "price", false);
            } else if ("true".equals(r.param("orderSold")) || "true".equals(r.param("score"))) {
                sort(found, "sold", true);
            }
            List<JSONObject> answer = new ArrayList<JSONObject>();
            for (JSONObject product : page(r, found)) {
                JSONObject o = new JSONObject(true);
                o.put("cp", product.getString("mall"));
                o.put("pid", product.getString("id"));
                o.put("programid", product.getString("program"));
                o.put("name", product.getString("name"));
                o.put("pic_url", poster(product.getString("pic")));
                o.put("price", product.getString("price"));
                o.put("sold", product.getString("sold"));
                o.put("mall", product.getString("mall"));
                o.put("url", server.getBaseUrl() + "/shop/" + product.getString("id"));
                o.put("sceneShow", product.getString("scene"));
                answer.add(o);
            }
            json(r, 200, Collections.singletonMap("adProductList", answer));
        } else if (name.equals("cinema/getList")) {
            List<JSONObject> found = new ArrayList<JSONObject>();
            double lat = Double.parseDouble(nz(r.param("lat")).isEmpty() ? "0" : r.param("lat"));
            double lng = Double.parseDouble(nz(r.param("lng")).isEmpty() ? "0" : r.param("lng"));
            double radius = Double.parseDouble(nz(r.param("radius")).isEmpty() ? "0" : r.param("radius"));
            for (JSONObject c : cinemas(r.param("programId"))) {
                JSONObject o = cinema(c);
                double km = distance(lat, lng, c.getDoubleValue("lat"), c.getDoubleValue("lng"));
                o.put("distance", String.format("%.1f", km));
                if ((radius <= 0 || km * 1000 <= radius) && (empty(r.param("region")) || r.param("region").equals(c.getString("region")))) {
                    found.add(o);
                }
            }
            sort(found, "true".equals(r.param("orderPrice")) ? "lowest_price" : "true".equals(r.param("orderRating"))
                    ? "overall_rating" : "true".equals(r.param("orderComment")) ? "comment_num" : "distance",
                    "true".equals(r.param("orderRating")) || "true".equals(r.param("orderComment")));
            int size = Math.max(1, r.intParam("pageSize", 10));
            int from = Math.min(found.size(), Math.max(0, r.intParam("pageNum", 1) - 1) * size);
            json(r, 200, Collections.singletonMap("AdCinemaList", found.subList(from, Math.min(found.size(), from + size))));
        } else if (name.equals("cinema/getDetail")) {
            JSONObject c = find("cinemas", "id", r.param("cinemaUid"));
            if (c == null) {
                r.send(404, "text/plain", "reason: 1003 no cinema " + r.param("cinemaUid"));
            } else {
                json(r, 200, Collections.singletonMap("adCinemaDetail", cinema(c)));
            }
        } else if (name.equals("cinema/getFilmSchedule")) {
            schedule(r);
        } else {
            return false;
        }
        return true;
    }

    /** Today's and tomorrow's shows of a program in a cinema; 404 when the cinema doesn't show it. */
    private void schedule(Request r) throws IOException {
        JSONObject c = find("cinemas", "id", r.param("cinemaUid"));
        JSONObject p = find("programs", "id", r.param("programId"));
        JSONArray times = c == null || p == null ? null : c.getJSONObject("shows").getJSONArray(p.getString("id"));
        if (times == null) {
            r.send(404, "text/plain", "reason: 1003 no shows of " + r.param("programId") + " in " + r.param("cinemaUid"));
            return;
        }
        JSONObject o = new JSONObject(true);
        o.put("program_id", p.getString("id"));
        o.put("cinema_uid", c.getString("id"));
        o.put("length", String.valueOf(p.getIntValue("minutes")));
        o.put("release_date", p.getString("year"));
        o.put("original_id", p.getString("id"));
        o.put("score", String.valueOf(p.getDoubleValue("score")));
        o.put("is_imax", "0");
        o.put("lan", "国语");
        List<JSONObject> days = new ArrayList<JSONObject>();
        for (int d = 0; d < 2; d++) {
            long day = midnight(System.currentTimeMillis()) + d * DAY;
            List<JSONObject> shows = new ArrayList<JSONObject>();
            for (Object time : times) {
                JSONObject s = new JSONObject(true);
                s.put("time", time);
                String[] hm = ((String) time).split(":");
                long end = day + (Integer.parseInt(hm[0]) * 60 + Integer.parseInt(hm[1]) + p.getIntValue("minutes")) * 60000L;
                s.put("end_time", new SimpleDateFormat("HH:mm").format(end));
                s.put("origin_price", String.valueOf(c.getIntValue("price")));
                s.put("lower_price", String.valueOf(c.getIntValue("price") * 4 / 5));
                s.put("lan", "国语");
                s.put("type", "2D");
                s.put("theater", c.getString("name") + " 1号厅");
                s.put("src_name", c.getString("name"));
                s.put("out_buy_time", new SimpleDateFormat("HH:mm").format(end - (p.getIntValue("minutes") + 30) * 60000L));
                shows.add(s);
            }
            JSONObject dayEntry = new JSONObject(true);
            dayEntry.put("date", new SimpleDateFormat("yyyy-MM-dd").format(day));
            dayEntry.put("schedule", shows);
            days.add(dayEntry);
        }
        o.put("days", days);
        json(r, 200, o);
    }

    private List<JSONObject> products(String program, String mall) {
        List<JSONObject> found = new ArrayList<JSONObject>();
        for (JSONObject product : list("products")) {
            if (product.getString("program").equals(program) && (empty(mall) || mall.equals(product.getString("mall")))) {
                found.add(product);
            }
        }
        return found;
    }

    private List<JSONObject> cinemas(String program) {
        List<JSONObject> found = new ArrayList<JSONObject>();
        for (JSONObject c : list("cinemas")) {
            if (program != null && c.getJSONObject("shows").containsKey(program)) {
                found.add(c);
            }
        }
        return found;
    }

    private JSONObject cinema(JSONObject c) {
        JSONObject o = new JSONObject(true);
        o.put("id", c.getString("id"));
        o.put("cinemauid", c.getString("id"));
        o.put("name", c.getString("name"));
        o.put("alias", c.getString("name"));
        o.put("lat", c.getString("lat"));
        o.put("lng", c.getString("lng"));
        o.put("lowest_price", String.valueOf(c.getIntValue("price") * 4 / 5));
        String latest = "";
        for (Object times : c.getJSONObject("shows").values()) {
            for (Object time : (JSONArray) times) {
                latest = time.toString().compareTo(latest) > 0 ? time.toString() : latest;
            }
        }
        o.put("latest_time", latest);
        o.put("address", c.getString("address"));
        o.put("telephone", c.getString("telephone"));
        o.put("overall_rating", c.getString("rating"));
        o.put("service_rating", c.getString("rating"));
        o.put("environment_rating", c.getString("rating"));
        o.put("comment_num", c.getString("comments"));
        o.put("shop_hours", c.getString("hours"));
        return o;
    }

    private static JSONObject mod(String key, String name, String view) {
        JSONObject o = pair("mod_key", key, "mod_name", name);
        o.put("description", name);
        o.put("views", Collections.singletonList(pair("viewName", view, "viewValue", key)));
        return o;
    }

    private static JSONObject condition(String type, String name) {
        JSONObject o = pair("type", type, "name", name);
        o.put("description", name);
        return o;
    }

    // ---------------------------------------------------------------- rest

    private void rest(Request r, String path) throws IOException {
        JSONObject body = body(r);
        Matcher m;
        if (path.equals("user/login")) {
            JSONObject user = user(body.getString("username"));
            if (user == null) {
                r.send(400, "text/plain", "reason: 1001 user does not exist");
            } else if (!user.getString("password").equals(body.getString("password"))) {
                r.send(400, "text/plain", "reason: 1007 password does not match");
            } else {
                r.exchange.getResponseHeaders().set("Location", server.getBaseUrl() + "/rest/user/" + user.getString("id"));
                r.send(200, "text/plain", "");
            }
            return;
        }
        if (path.equals("user")) {
            String name = nz(body.getString("username")).trim();
            if (name.isEmpty() || empty(body.getString("password")) || user(name) != null) {
                r.send(400, "text/plain", "reason: 1002 " + (name.isEmpty() ? "no user name" : "account exists"));
            } else {
                JSONObject user = new JSONObject(true);
                user.put("name", name);
                user.put("password", body.getString("password"));
                user.put("id", String.valueOf(20000 + users.size()));
                users.add(user);
                r.exchange.getResponseHeaders().set("Location", server.getBaseUrl() + "/rest/user/" + user.getString("id"));
                r.status(201);
            }
            return;
        }
        if (path.equals("user/device/registration")) {
            JSONObject user = find(users, "id", body.getString("userid"));
            if (user == null || empty(body.getString("deviceid"))) {
                r.send(400, "text/plain", "reason: 1001 no such user or device");
                return;
            }
            if (!devices.containsKey(user.getString("id"))) {
                devices.put(user.getString("id"), new LinkedHashSet<String>());
            }
            devices.get(user.getString("id")).add(body.getString("deviceid"));
            long now = System.currentTimeMillis();
            String token = String.format("%016x", random.nextLong());
            JSONObject t = new JSONObject(true);
            t.put("user", user.getString("id"));
            t.put("device", body.getString("deviceid"));
            t.put("end", now + TOKEN_LIFE);
            tokens.put(token, t);
            JSONObject o = new JSONObject(true);
            o.put("devicetoken", token);
            o.put("tokenstarttime", String.valueOf(now));
            o.put("tokenendtime", String.valueOf(now + TOKEN_LIFE));
            json(r, 200, o);
            return;
        }
        String tokenId = r.param("token") != null ? r.param("token") : body.getString("token");
        JSONObject token = tokens.get(tokenId);
        if (token == null || token.getLongValue("end") < System.currentTimeMillis()) {
            r.send(401, "text/plain", token == null ? "reason: 1034 no token of this server" : "reason: 1033 token expired");
            return;
        }
        String user = token.getString("user");
        if ((m = match(path, "user/(\\w+)")) != null && KINDS.containsKey(m.group(1)) && "POST".equals(r.method)) {
            create(r, user, m.group(1), body);
        } else if ((m = match(path, "user/(\\w+)/([^/]+)(/(\\w+)/([^/]+))?")) != null && KINDS.containsKey(m.group(1))
                && (m.group(3) == null ? !"POST".equals(r.method)
                        : "DELETE".equals(r.method) && KINDS.get(m.group(1))[1].equals(m.group(4)))) {
            if (!user.equals(m.group(2))) {
                r.send(403, "text/plain", "reason: 1034 token of another user");
            } else if ("GET".equals(r.method)) {
                listRecords(r, user, m.group(1));
            } else {
                delete(r, user, m.group(1), m.group(5) == null ? null : URLDecoder.decode(m.group(5), "UTF-8"));
            }
        } else if ((m = match(path, "user/uniquesearchkeywords/([^/]+)")) != null) {
            List<JSONObject> unique = new ArrayList<JSONObject>();
            for (String k : keywords(user, "")) {
                unique.add(pair("keywords", k, "userid", user));
            }
            json(r, 200, Collections.singletonMap("uniqueKeywordsRecordList", unique));
        } else if (path.equals("user/getUserUniqueSearchKeywordsHistory")) {
            r.send(200, "application/json", JSON.toJSONString(keywords(user, nz(r.param("term")))));
        } else if ((m = match(path, "user/pvrdiskinfo/([^/]+)")) != null) {
            int used = 0;
            for (JSONObject pvr : records(user, "pvr")) {
                used += pvr.getIntValue("minutes") * 30;
            }
            JSONObject o = pair("userid", user, "totalspace", "10240");
            o.put("usedspace", String.valueOf(used));
            json(r, 200, o);
        } else if ((m = match(path, "user/device/([^/]+)")) != null && "GET".equals(r.method)) {
            List<JSONObject> found = new ArrayList<JSONObject>();
            for (String device : devices.containsKey(user) ? devices.get(user) : new LinkedHashSet<String>()) {
                found.add(pair("deviceid", device, "userid", user));
            }
            json(r, 200, Collections.singletonMap("mediadevices", found));
        } else if (path.equals("user/device/verification") || path.equals("user/device/deregistration")) {
            boolean known = devices.containsKey(user) && devices.get(user).contains(body.getString("deviceid"));
            if (!known || !user.equals(body.getString("userid"))) {
                r.send(400, "text/plain", "reason: 1005 device not registered for this user");
                return;
            }
            if (path.endsWith("deregistration")) {
                devices.get(user).remove(body.getString("deviceid"));
                tokens.remove(tokenId);
            }
            JSONObject o = pair("userid", user, "deviceid", body.getString("deviceid"));
            o.put("result", path.endsWith("deregistration") ? "deregistered" : "verified");
            json(r, 200, o);
        } else if (path.equals("user/changepwd")) {
            JSONObject account = find(users, "id", user);
            if (!account.getString("name").equals(body.getString("username"))
                    || !account.getString("password").equals(body.getString("currpassword"))) {
                r.send(400, "text/plain", "reason: 1007 password does not match");
            } else if (empty(body.getString("newpassword"))) {
                r.send(400, "text/plain", "reason: 1008 no new password");
            } else {
                account.put("password", body.getString("newpassword"));
                json(r, 200, pair("userid", user, "result", "password changed"));
            }
        } else if (path.equals("userbehavior") && "POST".equals(r.method)) {
            JSONArray behaviour = body.getJSONArray("UserBehaviorList");
            if (behaviour == null || behaviour.size() != body.getIntValue("ic") || !user.equals(body.getString("userid"))) {
                r.send(400, "text/plain", "reason: 1009 ic does not count UserBehaviorList");
            } else {
                traceLog.addAll(behaviour.toJavaList(JSONObject.class));
                json(r, 200, pair("userid", user, "received", String.valueOf(behaviour.size())));
            }
        } else {
            r.send(404, "text/plain", "reason: 1003 no route /rest/" + path);
        }
    }

    /** A new record of a user list, with its id in the Location; the same content again keeps its one record. */
    private void create(Request r, String user, String kind, JSONObject body) throws IOException {
        List<JSONObject> list = records(user, kind);
        JSONObject item = null;
        boolean live = "LIVE".equals(body.getString("contenttype"));
        String ref = body.getString("contentrefid");
        if (kind.equals("favorite") || kind.equals("viewhistory")) {
            item = live ? find("channels", "id", ref) : find("programs", "id", ref);
        } else if (kind.equals("categorySubscription")) {
            item = find("categories", "id", body.getString("categoryid"));
        } else if (kind.equals("reservation") || kind.equals("pvr")) {
            JSONObject slot = slot(body.getString("chid"), body.getString("liveprogramid"));
            item = slot != null && (kind.equals("pvr") || slot.getLongValue("start") > System.currentTimeMillis()) ? slot : null;
        } else if (!empty(body.getString("keywords"))) {
            item = body;
        }
        if (item == null) {
            r.send(400, "text/plain", "reason: 1003 nothing to keep for " + body.toJSONString());
            return;
        }
        String same = kind.equals("categorySubscription") ? "categoryid" : kind.equals("searchkeywords") ? null
                : kind.equals("reservation") || kind.equals("pvr") ? "liveprogramid" : "contentrefid";
        JSONObject record = same == null ? null : find(list, same, body.getString(same));
        int ceiling = kind.equals("viewhistory") ? HISTORY_CEILING : FAVOURITE_CEILING;
        if (record == null && list.size() >= ceiling) {
            if (kind.equals("viewhistory")) {
                r.status(499);
            } else {
                r.send(400, "text/plain", "reason: 1017 list full");
            }
            return;
        }
        if (record == null) {
            record = new JSONObject(true);
            record.put(KINDS.get(kind)[0], String.valueOf(nextId++));
        }
        list.remove(record);
        for (String key : body.keySet()) {
            if (!key.equals("token") && !key.equals("deviceid") && !key.equals("userid")) {
                record.put(key, body.get(key));
            }
        }
        record.put("userid", user);
        record.put("username", find(users, "id", user).getString("name"));
        record.put("originaldeviceid", body.getString("deviceid"));
        record.put("creationtime", format(System.currentTimeMillis()));
        if (empty(record.getString("cpid")) && item.getString("cp") != null) {
            record.put("cpid", item.getString("cp"));
        }
        if (kind.equals("pvr") || kind.equals("reservation")) {
            record.put("cpid", "livecp");
            record.put("minutes", item.getLongValue("length") / 60000);
            record.put("start", item.getLongValue("start"));
        }
        list.add(0, record);
        r.exchange.getResponseHeaders().set("Location", server.getBaseUrl() + "/rest/user/" + kind + "/" + user + "/"
                + KINDS.get(kind)[1] + "/" + record.getString(KINDS.get(kind)[0]));
        r.status(201);
    }

    private void listRecords(Request r, String user, String kind) throws IOException {
        List<JSONObject> found = new ArrayList<JSONObject>();
        long now = System.currentTimeMillis();
        for (JSONObject record : records(user, kind)) {
            if (matches(r, record)) {
                JSONObject o = (JSONObject) record.clone();
                if (kind.equals("pvr")) {
                    long end = record.getLongValue("start") + record.getLongValue("minutes") * 60000;
                    o.put("status", now >= end ? "recorded" : now >= record.getLongValue("start") ? "recording" : "scheduled");
                    o.put("duration", String.valueOf(record.getLongValue("minutes") * 60));
                }
                found.add(o);
            }
        }
        String key = kind.equals("favorite") ? "favoriteList" : kind.equals("viewhistory") ? "viewrecords"
                : kind.equals("categorySubscription") ? "SubscriptionCategoryList" : kind.equals("reservation")
                ? "reservationList" : kind.equals("pvr") ? "pvrList" : "keywordsRecordList";
        json(r, 200, Collections.singletonMap(key, found));
    }

    /** Deletes one record by its id (search keywords by the keyword), or all that match the query. */
    private void delete(Request r, String user, String kind, String id) throws IOException {
        List<JSONObject> list = records(user, kind);
        int before = list.size();
        for (JSONObject record : new ArrayList<JSONObject>(list)) {
            boolean hit = id == null ? matches(r, record) : id.equals(record.getString(KINDS.get(kind)[0]))
                    || kind.equals("searchkeywords") && id.equals(record.getString("keywords"));
            if (hit) {
                list.remove(record);
            }
        }
        if (id != null && list.size() == before) {
            r.send(404, "text/plain", "reason: 1003 no record " + id);
        } else {
            // the client counts a 200 without a body as failed
            json(r, 200, pair("userid", user, "deleted", String.valueOf(before - list.size())));
        }
    }

    /** contenttype=LIVE keeps live records, none the others; cid keeps one content. */
    private static boolean matches(Request r, JSONObject record) {
        boolean live = "LIVE".equals(record.getString("contenttype"));
        return live == "LIVE".equals(r.param("contenttype"))
                && (r.param("cid") == null || r.param("cid").equals(record.getString("contentrefid")));
    }

    private List<String> keywords(String user, String term) {
        List<String> found = new ArrayList<String>();
        for (JSONObject record : records(user, "searchkeywords")) {
            String k = record.getString("keywords");
            if (!found.contains(k) && k.toLowerCase().startsWith(term.toLowerCase())) {
                found.add(k);
            }
        }
        return found;
    }

    private List<JSONObject> records(String user, String kind) {
        String key = user + "/" + kind;
        if (!records.containsKey(key)) {
            records.put(key, new ArrayList<JSONObject>());
        }
        return records.get(key);
    }

    private JSONObject user(String name) {
        return find(users, "name", name);
    }

    // ---------------------------------------------------------------- answers

    JSONObject program(JSONObject p) {
        JSONObject o = new JSONObject(true);
        JSONArray episodes = p.getJSONArray("episodes");
        o.put("id", p.getString("id"));
        o.put("mediaName", p.getString("title"));
        o.put("description", p.getString("description"));
        o.put("actor", p.getString("actors").split("/"));
        o.put("director", p.getString("director").split("/"));
        o.put("storyGenre", Collections.singletonList(p.getString("genre")));
        o.put("area", p.getString("area"));
        o.put("date", p.getString("year"));
        o.put("hot", String.valueOf(p.getIntValue("plays") >= 5000));
        o.put("definition", p.getString("definition"));
        o.put("clickcount", String.valueOf(p.getIntValue("plays")));
        o.put("runlength", String.valueOf(p.getIntValue("minutes")));
        o.put("score", String.valueOf(p.getDoubleValue("score")));
        o.put("tv_total", String.valueOf(episodes == null ? 1 : episodes.size()));
        o.put("tv_update", String.valueOf(episodes == null ? 1 : episodes.size()));
        o.put("mediaCategory", MEDIA.get(p.getString("type")));
        o.put("photopath", poster(p.getString("poster")));
        for (int i = 1; i <= 4; i++) {
            o.put("Thumbnail_Level" + i, poster(p.getString("poster")));
        }
        o.put("tv_pay", String.valueOf(p.getDoubleValue("price")));
        JSONObject cp = pair("cp", p.getString("cp"), "tv_update", "");
        cp.put("tv_update", Long.parseLong(p.getString("online")));
        o.put("cpSummaryList", Collections.singletonList(cp));
        return o;
    }

    private JSONObject channel(JSONObject ch) {
        JSONObject o = new JSONObject(true);
        o.put("id", ch.getString("id"));
        o.put("name", ch.getString("name"));
        o.put("description", ch.getString("description"));
        o.put("photopath", poster(ch.getString("icon")));
        o.put("Thumbnail_Level1", poster(ch.getString("icon")));
        o.put("Thumbnail_Level2", poster(ch.getString("icon")));
        o.put("definition", "HD");
        o.put("lookback", ch.getBooleanValue("tvod"));
        o.put("multicode", false);
        o.put("timeshift", ch.getBooleanValue("pltv"));
        JSONObject url = pair("cp", ch.getString("cp"), "livem3u8", playUrl("live", ch.getString("id")));
        url.put("speedInfo", "");
        o.put("cpUrlList", Collections.singletonList(url));
        return o;
    }

    /** A programme; one that has begun on a catch-up channel plays from its tvod URL. */
    private JSONObject liveProgram(JSONObject slot) {
        JSONObject ch = slot.getJSONObject("channel");
        JSONObject o = new JSONObject(true);
        o.put("id", slot.getString("id"));
        o.put("name", slot.getString("title"));
        o.put("description", slot.getString("description"));
        o.put("starttime", String.valueOf(slot.getLongValue("start")));
        o.put("duration", String.valueOf(slot.getLongValue("length") / 1000));
        o.put("lottery", false);
        o.put("shopping", false);
        o.put("vote", false);
        o.put("photopath", poster(ch.getString("icon")));
        o.put("Thumbnail_Level1", poster(ch.getString("icon")));
        List<JSONObject> urls = new ArrayList<JSONObject>();
        if (ch.getBooleanValue("tvod") && slot.getLongValue("start") <= System.currentTimeMillis()) {
            urls.add(pair("cp", ch.getString("cp"), "vodm3u8", playUrl("tvod", slot.getString("id"))));
        }
        o.put("cpUrlList", urls);
        return o;
    }

    /** The slot of a channel's day (today or tomorrow) with this id, or null. */
    private JSONObject slot(String chid, String id) {
        JSONObject ch = find("channels", "id", chid);
        for (int d = 0; ch != null && d < 2; d++) {
            JSONObject slot = find(slots(ch, midnight(System.currentTimeMillis()) + d * DAY), "id", id);
            if (slot != null) {
                return slot;
            }
        }
        return null;
    }

    private boolean filtered(Request r, JSONObject p) {
        String[][] keys = {{"genre", "genre"}, {"countryOfOrigin", "area"}, {"releaseYear", "year"}, {"tvStation", "station"}};
        for (String[] key : keys) {
            String want = r.param(key[0]);
            if (!empty(want) && !want.equals(p.getString(key[1]))) {
                return false;
            }
        }
        return true;
    }

    /** Keeps the programs of cpName when some program has that provider; another name keeps all. */
    private List<JSONObject> cp(Request r, List<JSONObject> programs) {
        List<JSONObject> found = new ArrayList<JSONObject>();
        for (JSONObject p : programs) {
            if (p.getString("cp").equals(r.param("cpName"))) {
                found.add(p);
            }
        }
        return found.isEmpty() ? programs : found;
    }

    // ---------------------------------------------------------------- data

    List<JSONObject> list(String name) {
        JSONArray array = data.getJSONArray(name);
        return array == null ? new ArrayList<JSONObject>() : array.toJavaList(JSONObject.class);
    }

    JSONObject find(String list, String key, String value) {
        return find(list(list), key, value);
    }

    static JSONObject find(List<JSONObject> list, String key, String value) {
        for (JSONObject item : list) {
            if (value != null && value.equals(item.getString(key))) {
                return item;
            }
        }
        return null;
    }

    private List<JSONObject> children(String cid) {
        List<JSONObject> found = new ArrayList<JSONObject>();
        for (JSONObject c : list("categories")) {
            if (cid.equals(c.getString("parent"))) {
                found.add(c);
            }
        }
        return found;
    }

    /** Whether category lies in cid's tree; -1 (the root) holds all. */
    private boolean within(String category, String cid) {
        for (JSONObject c = find("categories", "id", category); c != null; c = find("categories", "id", c.getString("parent"))) {
            if (c.getString("id").equals(cid)) {
                return true;
            }
        }
        return "-1".equals(cid);
    }

    private boolean inCategory(JSONObject program, String cid) {
        for (Object c : program.getJSONArray("categories")) {
            if (within((String) c, nz(cid))) {
                return true;
            }
        }
        return false;
    }

    private static List<JSONObject> byPlays(List<JSONObject> programs) {
        List<JSONObject> sorted = new ArrayList<JSONObject>(programs);
        sort(sorted, "plays", true);
        return sorted;
    }

    private static void sort(List<JSONObject> list, final String key, final boolean descending) {
        Collections.sort(list, new Comparator<JSONObject>() {
            @Override
            public int compare(JSONObject a, JSONObject b) {
                int c = Double.compare(a.getDoubleValue(key), b.getDoubleValue(key));
                return descending ? -c : c;
            }
        });
    }

    String poster(String name) {
        return server.getBaseUrl() + "/media/poster/" + name;
    }

    private String playUrl(String kind, String cid) {
        return server.getBaseUrl() + "/play/" + kind + "/" + cid + "/index.m3u8";
    }

    // ---------------------------------------------------------------- helpers

    private static double distance(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLng = Math.toRadians(lng2 - lng1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(lat1))
                * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 6371 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    static JSONObject listAnswer(String key, List<?> page, int total) {
        JSONObject o = new JSONObject(true);
        o.put(key, page);
        o.put("total", String.valueOf(total));
        return o;
    }

    static JSONObject pair(String k1, Object v1, String k2, Object v2) {
        JSONObject o = new JSONObject(true);
        o.put(k1, v1);
        o.put(k2, v2);
        return o;
    }

    private static String join(Set<String> values) {
        StringBuilder b = new StringBuilder();
        for (String v : values) {
            b.append(b.length() > 0 ? "/" : "").append(v);
        }
        return b.toString();
    }

    /** start counts from 0, count is 1000 at most (and when absent). */
    static <T> List<T> page(Request r, List<T> all) {
        int from = Math.min(Math.max(0, r.intParam("start", 0)), all.size());
        int max = Math.max(1, Math.min(1000, r.intParam("count", 1000)));
        return all.subList(from, Math.min(all.size(), from + max));
    }

    private static JSONObject body(Request r) {
        try {
            JSONObject body = JSON.parseObject(r.body);
            return body == null ? new JSONObject() : body;
        } catch (RuntimeException e) {
            return new JSONObject();
        }
    }
}
