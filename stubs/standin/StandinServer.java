/*
 * Stand-in for the outside servers that the app talks to, starting with the IPTV EPG (EpgRoutes, with
 * C58Routes for the C58 flavour and V1R5Routes for the V1R5 protocol), the two news feeds
 * (FhNewsRoutes, CctvNewsRoutes), the film comment API (CommentRoutes) and the OTT cloud server
 * (OttRoutes).
 * One JDK HTTP server on 127.0.0.1 serves the routes of the Routes classes beside this one, all
 * computed from the one data file catalogue.json, and the media files under media/.
 */
package standin;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class StandinServer implements HttpHandler {

    static final Charset UTF8 = Charset.forName("UTF-8");

    /** A group of routes; answers true when it took the request. */
    public interface Routes {
        boolean handle(Request request) throws IOException;
    }

    private final File dir;
    private final JSONObject data;
    private final int wantedPort;
    private final List<Routes> routes = new ArrayList<Routes>();
    private final EpgRoutes epg;
    private final OttRoutes ott;
    private HttpServer server;
    private ExecutorService executor;

    /** Serves the data in stubs/standin (or the folder that -Dstandin.dir names); port 0 takes any free port. */
    public StandinServer(int port) throws IOException {
        this(new File(System.getProperty("standin.dir", "stubs/standin")), port);
    }

    public StandinServer(File dir, int port) throws IOException {
        this.dir = dir;
        this.wantedPort = port;
        this.data = JSON.parseObject(new String(Files.readAllBytes(new File(dir, "catalogue.json").toPath()), UTF8));
        epg = new EpgRoutes(this);
        routes.add(epg);
        routes.add(new V1R5Routes(this));
        routes.add(new C58Routes(this));
        routes.add(new FhNewsRoutes(this));
        routes.add(new CctvNewsRoutes(this));
        routes.add(new CommentRoutes(this));
        ott = new OttRoutes(this);
        routes.add(ott);
    }

    public synchronized void start() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), wantedPort), 0);
        server.createContext("/", this);
        executor = Executors.newCachedThreadPool();
        server.setExecutor(executor);
        server.start();
    }

    public synchronized void stop() {
        if (server != null) {
            server.stop(0);
            executor.shutdownNow();
            server = null;
        }
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public String getBaseUrl() {
        return "http://127.0.0.1:" + getPort();
    }

    public JSONObject getData() {
        return data;
    }

    public EpgRoutes getEpg() {
        return epg;
    }

    public OttRoutes getOtt() {
        return ott;
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        try {
            Request request = new Request(exchange);
            boolean done = false;
            for (Routes r : routes) {
                if (r.handle(request)) {
                    done = true;
                    break;
                }
            }
            if (!done && !serveMedia(request, request.path)) {
                request.send(404, "text/plain", "no route " + request.path);
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            exchange.sendResponseHeaders(500, -1);
        } finally {
            exchange.close();
        }
    }

    /** Serves the file under media/ that a /media/... path names. */
    boolean serveMedia(Request request, String path) throws IOException {
        File file = new File(dir, path.substring(1));
        if (!path.startsWith("/media/") || path.contains("..") || !file.isFile()) {
            return false;
        }
        String name = file.getName();
        String type = name.endsWith(".m3u8") ? "application/vnd.apple.mpegurl"
                : name.endsWith(".ts") ? "video/mp2t" : name.endsWith(".jpg") ? "image/jpeg" : "application/octet-stream";
        request.send(200, type, Files.readAllBytes(file.toPath()));
        return true;
    }

    /** One request: its method, path, decoded query and body, and the answer. */
    public static class Request {
        public final HttpExchange exchange;
        public final String method;
        public final String path;
        public final Map<String, List<String>> query = new LinkedHashMap<String, List<String>>();
        public final String body;

        Request(HttpExchange exchange) throws IOException {
            this.exchange = exchange;
            method = exchange.getRequestMethod();
            path = exchange.getRequestURI().getRawPath();
            String raw = exchange.getRequestURI().getRawQuery();
            if (raw != null) {
                for (String pair : raw.split("&")) {
                    int eq = pair.indexOf('=');
                    String key = eq < 0 ? pair : pair.substring(0, eq);
                    String value = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
                    if (!query.containsKey(key)) {
                        query.put(key, new ArrayList<String>());
                    }
                    query.get(key).add(value);
                }
            }
            InputStream in = exchange.getRequestBody();
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            for (int n; (n = in.read(buf)) > 0;) {
                bytes.write(buf, 0, n);
            }
            body = new String(bytes.toByteArray(), UTF8);
        }

        private Request(Request other, String path) {
            exchange = other.exchange;
            method = other.method;
            this.path = path;
            query.putAll(other.query);
            body = other.body;
        }

        /** The same request under another path, for routes that serve a platform under a prefix. */
        public Request at(String path) {
            return new Request(this, path);
        }

        public String param(String key) {
            List<String> values = query.get(key);
            return values == null ? null : values.get(0);
        }

        public int intParam(String key, int defaultValue) {
            try {
                return Integer.parseInt(param(key));
            } catch (NumberFormatException e) {
                return defaultValue;
            }
        }

        public String header(String key) {
            return exchange.getRequestHeaders().getFirst(key);
        }

        public void send(int status, String type, String text) throws IOException {
            send(status, type + "; charset=utf-8", text.getBytes(UTF8));
        }

        public void send(int status, String type, byte[] bytes) throws IOException {
            exchange.getResponseHeaders().set("Content-Type", type);
            exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
            OutputStream out = exchange.getResponseBody();
            out.write(bytes);
            out.close();
        }

        /** An answer without a body, such as 201 or 401. */
        public void status(int status) throws IOException {
            exchange.sendResponseHeaders(status, -1);
        }

        public void redirect(String location) throws IOException {
            exchange.getResponseHeaders().set("Location", location);
            exchange.sendResponseHeaders(302, -1);
        }
    }

    /** Starts the stand-in by hand: java standin.StandinServer [port]. */
    public static void main(String[] args) throws IOException {
        StandinServer server = new StandinServer(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        server.start();
        System.out.println("stand-in serving on " + server.getBaseUrl());
    }
}
