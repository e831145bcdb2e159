/*
 * Stand-in for the video sites that the URL-analyser plugin (urlanalyser) reads: Sohu, Dailymotion,
 * IMDb, GITV, MTime, and the set-top-box ones, Tencent and iQiyi (with the VST relay that the iQiyi
 * analyser asks first). One JDK HTTP server answers for all their host names on port 80 (the
 * analysers' URLs name no port; binding it needs root) of a loopback address of its own, 127.x.y.z;
 * every page and API answer is built from sites.json. The analysers keep their host names: the JVM
 * runs with -Djdk.net.hosts.file=<file>, and start() writes the sites' names with that address into
 * that file.
 */
package standin;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.BindException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.Random;

/**
 * Serves fixed HTML pages and JSON API answers for every name in HOSTS, all built from records in
 * a JSON data file, on port 80 of a loopback address. start() binds that port, first on the
 * address saved in a system property by an earlier start, then on random 127.x.y.z addresses,
 * giving up after 21 failed binds. It saves the address it got, so a later start reuses it, and it
 * registers this object for every path. It then rewrites the file named by jdk.net.hosts.file:
 * every line ending in MARK is dropped and one new line maps all HOSTS to that address; stop()
 * drops that line again. handle() strips any port from the Host header and passes host, path and
 * raw query to answer(), which picks the site by host and path and looks up its record with
 * find(). Where answer() returns null, the reply is 404; some JSON endpoints answer a missing
 * record with an error body instead. A RuntimeException becomes a 500 with no body, and a reply
 * that starts with "{" or "QZ" is sent as application/json.
 */
public class SiteServer implements HttpHandler {

    static final Charset UTF8 = Charset.forName("UTF-8");

    /** The host names that the analysers read. */
    public static final String[] HOSTS = { "tv.sohu.com", "api.tv.sohu.com", "hot.vrs.sohu.com",
            "www.dailymotion.com", "www.imdb.com", "www.gitv.tv", "video.mtime.com", "api.mtime.com",
            "v.qq.com", "vv.video.qq.com", "play.91vst.com", "www.iqiyi.com", "cache.video.qiyi.com",
            "cache.m.iqiyi.com" };

    private static final String MARK = " # site stand-in";

    // kept for the JVM: a name that it resolved stays cached for a while
    private static final String ADDRESS_PROPERTY = "standin.sites.address";

    private final JSONObject data;
    private HttpServer server;

    /** Serves stubs/standin/sites.json, or the file that -Dstandin.sites names. */
    public SiteServer() throws IOException {
        this(new File(System.getProperty("standin.sites", "stubs/standin/sites.json")));
    }

    public SiteServer(File file) throws IOException {
        data = JSON.parseObject(new String(Files.readAllBytes(file.toPath()), UTF8));
    }

    public synchronized void start() throws IOException {
        String hostsFile = System.getProperty("jdk.net.hosts.file");
        if (hostsFile == null) {
            throw new IllegalStateException("the sites need -Djdk.net.hosts.file=<file>");
        }
        String address = System.getProperty(ADDRESS_PROPERTY);
        Random random = new Random();
        for (int tries = 0; server == null; tries++) {
            if (address == null) {
                address = "127." + (1 + random.nextInt(254)) + "." + random.nextInt(256) + "."
                        + (1 + random.nextInt(254));
            }
            try {
                server = HttpServer.create(new InetSocketAddress(InetAddress.getByName(address), 80), 0);
            } catch (BindException e) {
                if (tries == 20) {
                    throw e;
                }
                address = null;
            }
        }
        System.setProperty(ADDRESS_PROPERTY, address);
        server.createContext("/", this);
        server.start();
        writeHosts(new File(hostsFile), address);
    }

    public synchronized void stop() throws IOException {
        if (server != null) {
            server.stop(0);
            server = null;
            writeHosts(new File(System.getProperty("jdk.net.hosts.file")), null);
        }
    }

    /** Keeps the file's other lines and puts the sites' line in, or takes it out. */
    private static void writeHosts(File file, String address) throws IOException {
        StringBuilder text = new StringBuilder();
        if (file.exists()) {
            for (String line : Files.readAllLines(file.toPath(), UTF8)) {
                if (!line.endsWith(MARK)) {
                    text.append(line).append('\n');
                }
            }
        }
        if (address != null) {
            text.append(address);
            for (String host : HOSTS) {
                text.append(' ').append(host);
            }
            text.append(MARK).append('\n');
        }
        Files.write(file.toPath(), text.toString().getBytes(UTF8));
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        try {
            String host = exchange.getRequestHeaders().getFirst("Host");
            host = host == null ? "" : host.replaceFirst(":\\d+$", "");
            URI uri = exchange.getRequestURI();
            String query = uri.getRawQuery();
            String answer = answer(host, uri.getPath(), query == null ? "" : query);
            byte[] bytes = (answer == null ? "404 Not Found" : answer).getBytes(UTF8);
            exchange.getResponseHeaders().set("Content-Type",
                    (answer != null && (answer.startsWith("{") || answer.startsWith("QZ"))
                            ? "application/json" : "text/html") + "; charset=utf-8");
            exchange.sendResponseHeaders(answer == null ? 404 : 200, bytes.length);
            OutputStream out = exchange.getResponseBody();
            out.write(bytes);
            out.close();
        } catch (RuntimeException e) {
            e.printStackTrace();
            exchange.sendResponseHeaders(500, -1);
        } finally {
            exchange.close();
        }
    }

    /** The page or API answer for a request, or null for a page that the site doesn't have. */
    String answer(String host, String path, String query) {
        JSONObject video;
        if ("tv.sohu.com".equals(host)) {
            video = find("sohu", "page", "http://" + host + path);
            return video == null ? null : page(video.getString("title"),
                    "<script type=\"text/javascript\">\nvar vid=\"" + video.getString("vid")
                            + "\";\nvar playlistId=\"0\";\n</script>");
        } else if ("api.tv.sohu.com".equals(host)) {
            // /video/playinfo/<vid>.json and /v4/video/info/<vid>.json give the same play info
            video = find("sohu", "vid", path.replaceAll("^.*/|\\.json$", ""));
            JSONObject answer = new JSONObject(true);
            if (video == null) {
                answer.put("status", 10001);
                answer.put("statusText", "video not found");
            } else {
                answer.put("status", 200);
                JSONObject info = new JSONObject(true);
                info.put("vid", video.getLongValue("vid"));
                info.put("video_name", video.getString("title"));
                info.put("url_nor", video.getString("url_nor"));
                info.put("url_high", video.getString("url_high"));
                answer.put("data", info);
            }
            return answer.toJSONString();
        } else if ("www.dailymotion.com".equals(host) && path.startsWith("/embed/video/")) {
            video = find("dailymotion", "id", path.substring("/embed/video/".length()));
            if (video == null) {
                return null;
            }
            // the player's settings, on one line, with escaped slashes as the site writes them
            String info = JSON.toJSONString(video, SerializerFeature.WriteMapNullValue).replace("/", "\\/");
            return page(video.getString("title"), "<script>\nvar info = " + info
                    + ",\n    sequence = [];\n</script>");
        } else if ("www.imdb.com".equals(host) && path.matches("/video/imdb/vi\\d+/imdb/single")) {
            video = find("imdb", "id", path.replaceAll("\\D", ""));
            if (video == null) {
                return null;
            }
            JSONObject player = new JSONObject();
            player.put("videoPlayerObject", JSON.parseObject("{\"video\":{}}"));
            player.getJSONObject("videoPlayerObject").getJSONObject("video").put("url", video.getString("url"));
            return page(video.getString("title"), "<script class=\"imdb-player-data\" type=\"text/imdb-video-player-json\">"
                    + player.toJSONString() + "</script>");
        } else if ("www.gitv.tv".equals(host) && path.startsWith("/play/")) {
            video = find("gitv", "id", path.substring("/play/".length()));
            JSONObject answer = new JSONObject(true);
            answer.put("code", video == null ? 404 : 0);
            if (video != null) {
                JSONObject urls = new JSONObject(true);
                urls.put("mp4", video.getString("mp4"));
                urls.put("m3u8", video.getString("m3u8"));
                answer.put("data", urls);
            }
            return answer.toJSONString();
        } else if ("video.mtime.com".equals(host)) {
            video = find("mtime", "vid", path.replace("/", ""));
            return video == null ? null : page(video.getString("title"), "<div class=\"trailer\" data-vid=\""
                    + video.getString("vid") + "\"></div>");
        } else if ("api.mtime.com".equals(host) && path.equals("/trailer/getvideo.aspx")) {
            video = find("mtime", "vid", param(query, "vid"));
            JSONObject answer = new JSONObject(true);
            if (video == null) {
                answer.put("error", "no trailer " + param(query, "vid"));
            } else {
                answer.put("vid", video.getString("vid"));
                answer.put("mp4", video.getString("mp4"));
            }
            return answer.toJSONString();
        } else if ("v.qq.com".equals(host)) {
            return tencentPage(path);
        } else if ("vv.video.qq.com".equals(host) && path.equals("/getinfo")) {
            return tencentInfo(param(query, "vid"));
        } else if ("play.91vst.com".equals(host)) {
            return relay(param(query, "url"));
        } else if ("www.iqiyi.com".equals(host)) {
            video = find("iqiyi", "page", "http://" + host + path);
            return video == null ? null : page(video.getString("title"), "<div id=\"flashbox\" data-player-tvid=\""
                    + video.getString("tvid") + "\" data-player-videoid=\"" + video.getString("vid") + "\"></div>");
        } else if ("cache.video.qiyi.com".equals(host) && path.startsWith("/vp/")) {
            // /vp/<tvid>/<vid>/
            String[] ids = path.split("/");
            video = ids.length > 3 ? find("iqiyi", "tvid", ids[2]) : null;
            JSONObject answer = new JSONObject(true);
            JSONArray tkl = new JSONArray();
            if (video != null && video.getString("vid").equals(ids[3])) {
                JSONObject vs = new JSONObject(true);
                vs.put("vid", video.getString("videoId"));
                tkl.add(JSON.parseObject("{\"vs\":[" + vs.toJSONString() + "]}"));
            }
            answer.put("tkl", tkl);
            return answer.toJSONString();
        } else if ("cache.m.iqiyi.com".equals(host) && path.startsWith("/dc/amt/")) {
            // /dc/amt/<vid>/<tvid>/<videoId>/
            String[] ids = path.split("/");
            video = ids.length > 5 ? find("iqiyi", "tvid", ids[4]) : null;
            boolean known = video != null && video.getString("vid").equals(ids[3])
                    && video.getString("videoId").equals(ids[5]);
            JSONObject answer = new JSONObject(true);
            answer.put("code", known ? "A00000" : "A00001");
            JSONObject play = new JSONObject(true);
            if (known) {
                play.put("mu", video.getString("mu"));
            }
            answer.put("data", play);
            return answer.toJSONString();
        }
        return null;
    }

    /** A cover page names its vid; its preview page (/prev/) names none, only both paths. */
    private String tencentPage(String path) {
        boolean preview = path.startsWith("/prev/");
        JSONObject video = find("tencent", "cover", "http://v.qq.com" + path.replaceFirst("^/prev/", "/cover/"));
        if (video == null) {
            return null;
        }
        String script = preview ? "var PAGE = {cover: \"/cover/\", preview: \"/prev/\"};"
                : "var VIDEO_INFO = {vid: \"" + video.getString("vid") + "\", title: \"" + video.getString("title") + "\"};";
        return page(video.getString("title"), "<script type=\"text/javascript\">\n" + script + "\n</script>");
    }

    private String tencentInfo(String vid) {
        JSONObject video = find("tencent", "vid", vid);
        JSONObject answer = new JSONObject(true);
        if (video == null) {
            answer.put("s", "f");
            answer.put("em", 61);
            answer.put("msg", "vid is wrong");
        } else {
            answer.put("s", "o");
            JSONObject vi = new JSONObject(true);
            vi.put("vid", vid);
            vi.put("fn", video.getString("fn"));
            vi.put("fvkey", key(vid));
            vi.put("ul", JSON.parseObject("{\"ui\":[{\"url\":\"" + video.getString("cdn") + "\"}]}"));
            answer.put("vl", JSON.parseObject("{\"cnt\":1,\"vi\":[" + vi.toJSONString() + "]}"));
        }
        return "QZOutputJson=" + answer.toJSONString() + ";";
    }

    /** The relay knows the iQiyi pages that have a "relay" list; for others its map is empty. */
    private String relay(String url) {
        JSONObject video = find("iqiyi", "page", url);
        JSONArray map = new JSONArray();
        JSONArray streams = video == null ? null : video.getJSONArray("relay");
        for (int i = 0; streams != null && i < streams.size(); i++) {
            JSONObject stream = streams.getJSONObject(i);
            map.add(JSON.parseObject("{\"qxd\":" + stream.getIntValue("qxd") + ",\"urllist\":[{\"link\":\""
                    + stream.getString("link") + "\"}]}"));
        }
        JSONObject answer = new JSONObject();
        answer.put("playlinkmap", map);
        return answer.toJSONString();
    }

    private JSONObject find(String site, String field, String value) {
        JSONArray videos = data.getJSONArray(site);
        for (int i = 0; value != null && i < videos.size(); i++) {
            if (value.equals(videos.getJSONObject(i).getString(field))) {
                return videos.getJSONObject(i);
            }
        }
        return null;
    }

    private static String param(String query, String name) {
        // the relay's url parameter comes unencoded, so it runs to the end
        if ("url".equals(name)) {
            return query.startsWith("url=") ? query.substring(4) : null;
        }
        for (String pair : query.split("&")) {
            if (pair.startsWith(name + "=")) {
                return pair.substring(name.length() + 1);
            }
        }
        return null;
    }

    private static String page(String title, String body) {
        return "<!DOCTYPE html>\n<html><head><meta charset=\"utf-8\"><title>" + title + "</title></head>\n<body>\n"
                + body + "\n</body></html>\n";
    }

    // the key that the site's video servers would check
    private static String key(String vid) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(("stand-in:" + vid).getBytes(UTF8));
            return String.format("%032X", new BigInteger(1, digest));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** Starts the stand-in by hand: java -Djdk.net.hosts.file=<file> standin.SiteServer */
    public static void main(String[] args) throws IOException {
        new SiteServer().start();
        System.out.println("sites served on " + System.getProperty(ADDRESS_PROPERTY) + ":80");
    }
}
