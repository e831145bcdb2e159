/*
 * Stand-in for the DLNA SDK's native stack (jni.DlnaUniswitch: JNI into a native UPnP/DLNA library
 * that finds devices on the LAN by SSDP and calls them over SOAP), which no registry serves.
 * Here it reports two devices, a media server (DMS) and a renderer (DMR), and plays the media
 * server itself: ContentDirectory Search and Browse are answered with DIDL-Lite pages built from a
 * folder of small media files (system property dlna.media.dir, default stubs/dlna-media), whose
 * files it serves over HTTP on 127.0.0.1 (JDK com.sun.net.httpserver). The renderer is only
 * announced.
 */
package com.huawei.android.multiscreen.dlna.sdk.jni;

import com.huawei.android.multiscreen.dlna.sdk.dlnamanager.DlnaManager;
import com.huawei.android.multiscreen.dlna.sdk.dmc.DmcManager;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URISyntaxException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class DlnaUniswitch {

    /** Device id of the media server. */
    public static final int DMS_DEVICE_ID = 1;

    /** Device id of the renderer. */
    public static final int DMR_DEVICE_ID = 2;

    private static final String MEDIA_PATH = "/media/";

    private static final String FOLDER_CLASS = "object.container.storageFolder";

    private static final Pattern DERIVED_FROM = Pattern.compile("upnp:class\\s+derivedfrom\\s+\"([^\"]+)\"");

    /** Extension, MIME type, upnp:class. */
    private static final String[][] TYPES = {
        {"png", "image/png", "object.item.imageItem.photo"},
        {"jpg", "image/jpeg", "object.item.imageItem.photo"},
        {"wav", "audio/wav", "object.item.audioItem.musicTrack"},
        {"avi", "video/x-msvideo", "object.item.videoItem"},
    };

    private static final DlnaUniswitch INSTANCE = new DlnaUniswitch();

    private volatile File root;

    private HttpServer server;

    public static DlnaUniswitch getInstance() {
        return INSTANCE;
    }

    /**
     * Starts the stack (the media server's HTTP side on first use) and reports both devices to the
     * current DmcManager.
     *
     * @return 0, or -1 when the media folder or the HTTP server is not there
     */
    public synchronized int DlnaApiInit() {
        try {
            if (null == server) {
                File dir = new File(System.getProperty("dlna.media.dir", "stubs/dlna-media")).getCanonicalFile();
                if (!dir.isDirectory()) {
                    return -1;
                }
                root = dir;
                server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
                server.createContext(MEDIA_PATH, new MediaHandler());
                server.start();
            }
        } catch (IOException e) {
            return -1;
        }
        DmcManager dmcManager = DlnaManager.getInstance().getDmcManager();
        dmcManager.onDeviceUp(DMS_DEVICE_ID, DmcManager.DEVICE_TYPE_DMS, udn("dms:" + root));
        dmcManager.onDeviceUp(DMR_DEVICE_ID, DmcManager.DEVICE_TYPE_DMR, udn("dmr:" + server.getAddress()));
        return 0;
    }

    /**
     * ContentDirectory Search below containerId. Only upnp:class derivedfrom terms (joined by or)
     * and "*" are understood; "@refID exists false" holds for every object here.
     *
     * @return the page, or null for another device, an unknown container or other criteria
     */
    public DlnaSearchResultInfo DlnaApiDmcSearch(int deviceId, String containerId, int startIndex,
            int requestedCount, String filter, String searchCriteria, String sortCriteria) {
        File container = toFile(deviceId, containerId);
        if (null == container || !container.isDirectory() || null == searchCriteria) {
            return null;
        }
        List<String> classes = new ArrayList<String>();
        Matcher m = DERIVED_FROM.matcher(searchCriteria);
        while (m.find()) {
            classes.add(m.group(1));
        }
        if ("*".equals(searchCriteria.trim())) {
            classes.add("object");
        } else if (classes.isEmpty()) {
            return null;
        }
        List<File> found = new ArrayList<File>();
        collect(container, classes, found);
        return page(found, startIndex, requestedCount);
    }

    /**
     * ContentDirectory Browse with BrowseFlag BrowseDirectChildren or BrowseMetadata.
     *
     * @return the page, or null for another device, an unknown object or flag
     */
    public DlnaSearchResultInfo DlnaApiDmcBrowse(int deviceId, String objectId, String browseFlag, int startIndex,
            int requestedCount, String filter, String sortCriteria) {
        File object = toFile(deviceId, objectId);
        if (null == object) {
            return null;
        } else if ("BrowseMetadata".equals(browseFlag)) {
            return page(Collections.singletonList(object), 0, 1);
        } else if ("BrowseDirectChildren".equals(browseFlag) && object.isDirectory()) {
            return page(children(object), startIndex, requestedCount);
        }
        return null;
    }

    private void collect(File dir, List<String> classes, List<File> found) {
        for (File child : children(dir)) {
            if (matches(upnpClass(child), classes)) {
                found.add(child);
            }
            if (child.isDirectory()) {
                collect(child, classes, found);
            }
        }
    }

    private static boolean matches(String upnpClass, List<String> classes) {
        for (String c : classes) {
            if (upnpClass.equals(c) || upnpClass.startsWith(c + ".")) {
                return true;
            }
        }
        return false;
    }

    /** Folders and files of a known type, by name. */
    private static List<File> children(File dir) {
        List<File> list = new ArrayList<File>();
        File[] files = dir.listFiles();
        if (null != files) {
            Arrays.sort(files);
            for (File f : files) {
                if (!f.getName().startsWith(".") && (f.isDirectory() || null != type(f))) {
                    list.add(f);
                }
            }
        }
        return list;
    }

    private DlnaSearchResultInfo page(List<File> objects, int startIndex, int requestedCount) {
        int total = objects.size();
        int from = Math.min(Math.max(startIndex, 0), total);
        // RequestedCount 0 asks for all
        int to = requestedCount <= 0 ? total : Math.min(total, from + requestedCount);
        StringBuilder sb = new StringBuilder("<DIDL-Lite xmlns=\"urn:schemas-upnp-org:metadata-1-0/DIDL-Lite/\""
                + " xmlns:dc=\"http://purl.org/dc/elements/1.1/\""
                + " xmlns:upnp=\"urn:schemas-upnp-org:metadata-1-0/upnp/\">");
        for (File f : objects.subList(from, to)) {
            String attrs = " id=\"" + xml(id(f)) + "\" parentID=\"" + xml(parentId(f)) + "\" restricted=\"1\"";
            String title = f.equals(root) ? f.getName() : f.getName().replaceFirst("\\.[^.]*$", "");
            String props = "<dc:title>" + xml(title) + "</dc:title><upnp:class>" + upnpClass(f) + "</upnp:class>";
            if (f.isDirectory()) {
                sb.append("<container").append(attrs).append(" childCount=\"").append(children(f).size())
                        .append("\">").append(props).append("</container>");
            } else {
                sb.append("<item").append(attrs).append('>').append(props).append("<res protocolInfo=\"http-get:*:")
                        .append(type(f)[1]).append(":*\" size=\"").append(f.length()).append("\">")
                        .append(xml(url(f))).append("</res></item>");
            }
        }
        sb.append("</DIDL-Lite>");
        return new DlnaSearchResultInfo(sb.toString(), to - from, total, updateId(root));
    }

    /** The latest change under the folder, in seconds, so the id moves when the media change. */
    private static int updateId(File dir) {
        long latest = dir.lastModified();
        for (File f : children(dir)) {
            latest = Math.max(latest, f.isDirectory() ? updateId(f) * 1000L : f.lastModified());
        }
        return (int) (latest / 1000);
    }

    /** The file of an object id ("0" is the folder itself, others are paths below it). */
    private File toFile(int deviceId, String objectId) {
        if (deviceId != DMS_DEVICE_ID || null == root || null == objectId) {
            return null;
        }
        if ("0".equals(objectId)) {
            return root;
        }
        try {
            File f = new File(root, objectId).getCanonicalFile();
            boolean inside = f.getPath().startsWith(root.getPath() + File.separator);
            return inside && f.exists() && (f.isDirectory() || null != type(f)) ? f : null;
        } catch (IOException e) {
            return null;
        }
    }

    private String id(File f) {
        return f.equals(root) ? "0" : root.toPath().relativize(f.toPath()).toString().replace(File.separatorChar, '/');
    }

    private String parentId(File f) {
        return f.equals(root) ? "-1" : id(f.getParentFile());
    }

    private static String upnpClass(File f) {
        return f.isDirectory() ? FOLDER_CLASS : type(f)[2];
    }

    private static String[] type(File f) {
        String name = f.getName().toLowerCase();
        for (String[] t : TYPES) {
            if (name.endsWith("." + t[0])) {
                return t;
            }
        }
        return null;
    }

    /**
     * ItemHandler drops res URLs that start with http://127.0.0.1 (a LAN server's loopback address
     * would not reach it), so they name the host localhost, which reaches the same socket.
     */
    private String url(File f) {
        try {
            return new URI("http", null, "localhost", server.getAddress().getPort(), MEDIA_PATH + id(f), null, null)
                    .toASCIIString();
        } catch (URISyntaxException e) {
            throw new IllegalArgumentException(e);
        }
    }

    private static String udn(String seed) {
        return "uuid:" + UUID.nameUUIDFromBytes(seed.getBytes());
    }

    private static String xml(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    /** GET /media/{object id}: the file's bytes. */
    private class MediaHandler implements HttpHandler {
        @Override
        public void handle(HttpExchange exchange) throws IOException {
            File f = toFile(DMS_DEVICE_ID, exchange.getRequestURI().getPath().substring(MEDIA_PATH.length()));
            if (null == f || f.isDirectory()) {
                exchange.sendResponseHeaders(404, -1);
            } else {
                byte[] body = Files.readAllBytes(f.toPath());
                exchange.getResponseHeaders().set("Content-Type", type(f)[1]);
                exchange.sendResponseHeaders(200, body.length);
                OutputStream os = exchange.getResponseBody();
                os.write(body);
                os.close();
            }
            exchange.close();
        }
    }
}
