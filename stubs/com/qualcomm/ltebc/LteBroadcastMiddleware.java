/*
 * Stand-in for the LTE broadcast (eMBMS) middleware: the other app on the device whose four services
 * com.qualcomm.msdc binds over AIDL by the actions com.qualcomm.ltebc.aidl.ILTERootService,
 * ILTEStreamingService, ILTEFileDeliveryService and ILTENetworkService. There is no modem here: it
 * keeps a small list of broadcast services of its own, serves the MPD of each started streaming
 * service over HTTP on 127.0.0.1 (the JDK's server), receives the files of its file delivery service
 * into a folder of its own when a capture starts, and reports the signal level of its radio. Requests
 * and notifications are the JSON texts that the aidl parcelables carry, and every call crosses a
 * Parcel, as between two processes.
 */
package com.qualcomm.ltebc;

import android.os.Binder;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import com.qualcomm.ltebc.aidl.BroadcastCoverageNotification;
import com.qualcomm.ltebc.aidl.DeleteFile;
import com.qualcomm.ltebc.aidl.DeregisterFdApp;
import com.qualcomm.ltebc.aidl.DeregisterNetwork;
import com.qualcomm.ltebc.aidl.DeregisterStreamingApp;
import com.qualcomm.ltebc.aidl.DisableSignalLevelMonitoring;
import com.qualcomm.ltebc.aidl.EnableSignalLevelMonitoring;
import com.qualcomm.ltebc.aidl.FdServices;
import com.qualcomm.ltebc.aidl.FileAvailableNotification;
import com.qualcomm.ltebc.aidl.FileList;
import com.qualcomm.ltebc.aidl.GetCapturedFileList;
import com.qualcomm.ltebc.aidl.GetFileDeliveryServices;
import com.qualcomm.ltebc.aidl.GetRunningFdServices;
import com.qualcomm.ltebc.aidl.GetStreamingServices;
import com.qualcomm.ltebc.aidl.ILTEFileDeliveryService;
import com.qualcomm.ltebc.aidl.ILTEFileDeliveryServiceCallback;
import com.qualcomm.ltebc.aidl.ILTENetworkService;
import com.qualcomm.ltebc.aidl.ILTENetworkServiceCallback;
import com.qualcomm.ltebc.aidl.ILTERootService;
import com.qualcomm.ltebc.aidl.ILTERootServiceCallback;
import com.qualcomm.ltebc.aidl.ILTEStreamingService;
import com.qualcomm.ltebc.aidl.ILTEStreamingServiceCallback;
import com.qualcomm.ltebc.aidl.InitializeRoot;
import com.qualcomm.ltebc.aidl.RegisterFdApp;
import com.qualcomm.ltebc.aidl.RegisterNetwork;
import com.qualcomm.ltebc.aidl.RegisterStreamingApp;
import com.qualcomm.ltebc.aidl.RunningFdServiceList;
import com.qualcomm.ltebc.aidl.ServiceStartedNotification;
import com.qualcomm.ltebc.aidl.ServiceStoppedNotification;
import com.qualcomm.ltebc.aidl.SetOptIn;
import com.qualcomm.ltebc.aidl.SetServiceClassFilter;
import com.qualcomm.ltebc.aidl.SignalLevelNotification;
import com.qualcomm.ltebc.aidl.StartCapture;
import com.qualcomm.ltebc.aidl.StartStreamingService;
import com.qualcomm.ltebc.aidl.StopCapture;
import com.qualcomm.ltebc.aidl.StopStreamingService;
import com.qualcomm.ltebc.aidl.StreamingServices;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

public class LteBroadcastMiddleware {

    public static final String PACKAGE = "com.qualcomm.ltebc";

    /** Action of each service and the class that serves it in the middleware's package. */
    public static final String[][] SERVICES = {
        { ILTERootService.class.getName(), PACKAGE + ".LTERootService" },
        { ILTEStreamingService.class.getName(), PACKAGE + ".LTEBroadcastService" },
        { ILTEFileDeliveryService.class.getName(), PACKAGE + ".LTEFileDeliveryService" },
        { ILTENetworkService.class.getName(), PACKAGE + ".LTENetworkService" },
    };

    /** The broadcast services: handle, service id, class, language, name; streaming first. */
    private static final Object[][] STREAMING_SERVICES = {
        { 1, "urn:embms:live:1", "live", "chi", "Channel 1" },
        { 2, "urn:embms:live:2", "live", "chi", "Sports" },
        { 3, "urn:embms:live:3", "live", "eng", "News" },
    };
    private static final Object[][] FD_SERVICES = {
        { 11, "urn:embms:fd:guide", "guide", "chi", "Programme guide" },
    };
    /** Files of the file delivery services: handle, content location, content type. */
    private static final Object[][] FD_FILES = {
        { 11, "guide/services.xml", "text/xml" },
        { 11, "guide/notice.txt", "text/plain" },
    };

    private static final long NTP_UNIX_OFFSET = 2208988800L;

    private final String version;
    private final HttpServer server;
    private final File downloadDir;
    private final ScheduledExecutorService radio = Executors.newSingleThreadScheduledExecutor();
    private int instanceCount;
    /** Signal level of the radio; the broadcast is in coverage while it is above 0. */
    private int signalLevel = 12;

    private final Set<Integer> startedStreams = new HashSet<Integer>();
    private final Map<String, ILTEStreamingServiceCallback> streamingClients = new HashMap<String, ILTEStreamingServiceCallback>();
    private final Map<String, ILTEFileDeliveryServiceCallback> fdClients = new HashMap<String, ILTEFileDeliveryServiceCallback>();
    private final Map<String, ILTENetworkServiceCallback> networkClients = new HashMap<String, ILTENetworkServiceCallback>();
    private final Map<String, List<String>> classFilters = new HashMap<String, List<String>>();
    /** Per app: the running captures as {handle, uri}, and the captured files' info by handle. */
    private final Map<String, List<Object[]>> captures = new HashMap<String, List<Object[]>>();
    private final Map<String, Map<Integer, List<JSONObject>>> capturedFiles = new HashMap<String, Map<Integer, List<JSONObject>>>();
    private final Map<String, ScheduledFuture<?>> monitors = new HashMap<String, ScheduledFuture<?>>();
    private final Map<String, Integer> sentCoverage = new HashMap<String, Integer>();

    private final IBinder rootService = new ProcessBoundary(new ILTERootService.Stub() {
        @Override
        public int initialize(InitializeRoot initializeRoot, ILTERootServiceCallback callback) {
            return initializeRoot != null && initializeRoot.getAppId() != null ? 0 : 1;
        }

        @Override
        public String getVersion() {
            return version;
        }
    });

    private final IBinder streamingService = new ProcessBoundary(new ILTEStreamingService.Stub() {
        @Override
        public int createAppInstanceId(String appId, String[] appInstanceId) {
            return newAppInstanceId(appId, appInstanceId);
        }

        @Override
        public int register(RegisterStreamingApp request, ILTEStreamingServiceCallback callback) {
            synchronized (LteBroadcastMiddleware.this) {
                return addClient(streamingClients, request.getAppInstanceId(),
                        ILTEStreamingServiceCallback.Stub.asInterface(new ProcessBoundary(callback.asBinder())));
            }
        }

        @Override
        public int deregister(DeregisterStreamingApp request, ILTEStreamingServiceCallback callback) {
            synchronized (LteBroadcastMiddleware.this) {
                return streamingClients.remove(request.getAppInstanceId()) != null ? 0 : 1;
            }
        }

        @Override
        public int setServiceClassFilter(SetServiceClassFilter request) {
            return setClassFilter(request.getJsonString());
        }

        @Override
        public int setOptIn(SetOptIn request) {
            return 0;
        }

        @Override
        public StreamingServices getStreamingServices(GetStreamingServices request) {
            StreamingServices response = new StreamingServices();
            response.setJsonString(serviceList("streamingServices", 18, request.getAppInstanceId(), STREAMING_SERVICES));
            return response;
        }

        @Override
        public int startStreamingService(StartStreamingService request) throws RemoteException {
            String app = request.getAppInstanceId();
            int handle = body(request.getJsonString()).optInt("serviceHandle");
            ILTEStreamingServiceCallback callback;
            synchronized (LteBroadcastMiddleware.this) {
                callback = streamingClients.get(app);
                if (callback == null || find(STREAMING_SERVICES, handle) == null) {
                    return 1;
                }
                startedStreams.add(handle);
            }
            ServiceStartedNotification notification = new ServiceStartedNotification();
            notification.setJsonString(message("serviceStarted", 19, app, handleBody(handle)));
            callback.serviceStarted(notification);
            return 0;
        }

        @Override
        public int stopStreamingService(StopStreamingService request) throws RemoteException {
            String app = request.getAppInstanceId();
            int handle = body(request.getJsonString()).optInt("serviceHandle");
            ILTEStreamingServiceCallback callback;
            synchronized (LteBroadcastMiddleware.this) {
                callback = streamingClients.get(app);
                if (callback == null || !startedStreams.remove(handle)) {
                    return 1;
                }
            }
            ServiceStoppedNotification notification = new ServiceStoppedNotification();
            notification.setJsonString(message("serviceStopped", 20, app, handleBody(handle)));
            callback.serviceStopped(notification);
            return 0;
        }
    });

    private final IBinder fileDeliveryService = new ProcessBoundary(new ILTEFileDeliveryService.Stub() {
        @Override
        public int createAppInstanceId(String appId, String[] appInstanceId) {
            return newAppInstanceId(appId, appInstanceId);
        }

        @Override
        public int register(RegisterFdApp request, ILTEFileDeliveryServiceCallback callback) {
            synchronized (LteBroadcastMiddleware.this) {
                return addClient(fdClients, request.getAppInstanceId(),
                        ILTEFileDeliveryServiceCallback.Stub.asInterface(new ProcessBoundary(callback.asBinder())));
            }
        }

        @Override
        public int deregister(DeregisterFdApp request, ILTEFileDeliveryServiceCallback callback) {
            synchronized (LteBroadcastMiddleware.this) {
                captures.remove(request.getAppInstanceId());
                return fdClients.remove(request.getAppInstanceId()) != null ? 0 : 1;
            }
        }

        @Override
        public int setServiceClassFilter(SetServiceClassFilter request) {
            return setClassFilter(request.getJsonString());
        }

        @Override
        public int setOptIn(SetOptIn request) {
            return 0;
        }

        @Override
        public FdServices getFileDeliveryServices(GetFileDeliveryServices request) {
            FdServices response = new FdServices();
            response.setJsonString(serviceList("fdServices", 17, request.getAppInstanceId(), FD_SERVICES));
            return response;
        }

        @Override
        public FileList getCapturedFileList(GetCapturedFileList request) {
            String app = request.getAppInstanceId();
            JSONArray fileInfoMap = new JSONArray();
            synchronized (LteBroadcastMiddleware.this) {
                Map<Integer, List<JSONObject>> files = capturedFiles.get(app);
                if (files != null) {
                    for (Map.Entry<Integer, List<JSONObject>> entry : files.entrySet()) {
                        fileInfoMap.put(put(put(new JSONObject(), "serviceHandle", entry.getKey()),
                                "fileInfoList", new JSONArray(entry.getValue())));
                    }
                }
            }
            FileList response = new FileList();
            response.setJsonString(message("fileList", 29, app, put(new JSONObject(), "fileInfoMap", fileInfoMap)));
            return response;
        }

        @Override
        public RunningFdServiceList getRunningFdServices(GetRunningFdServices request) {
            String app = request.getAppInstanceId();
            JSONArray serviceList = new JSONArray();
            synchronized (LteBroadcastMiddleware.this) {
                if (captures.containsKey(app)) {
                    for (Object[] capture : captures.get(app)) {
                        serviceList.put(put(handleBody((Integer) capture[0]), "uri", capture[1]));
                    }
                }
            }
            RunningFdServiceList response = new RunningFdServiceList();
            response.setJsonString(message("runningFdServices", 33, app, put(new JSONObject(), "serviceList", serviceList)));
            return response;
        }

        @Override
        public int startCapture(StartCapture request) throws RemoteException {
            String app = request.getAppInstanceId();
            JSONObject body = body(request.getJsonString());
            int handle = body.optInt("serviceHandle");
            String uri = body.optString("uri");
            ILTEFileDeliveryServiceCallback callback;
            List<JSONObject> received = new ArrayList<JSONObject>();
            synchronized (LteBroadcastMiddleware.this) {
                callback = fdClients.get(app);
                if (callback == null || find(FD_SERVICES, handle) == null) {
                    return 1;
                }
                list(captures, app).add(new Object[] { handle, uri });
                for (Object[] file : FD_FILES) {
                    if (file[0].equals(handle) && (uri.isEmpty() || uri.equals(fileUri(file)))) {
                        received.add(receive(app, handle, file, body.optString("mode")));
                    }
                }
            }
            for (JSONObject fileInfo : received) {
                FileAvailableNotification notification = new FileAvailableNotification();
                notification.setJsonString(message("fileAvailable", 22, app, put(copy(fileInfo), "serviceHandle", handle)));
                callback.fileAvailable(notification);
            }
            return 0;
        }

        @Override
        public int stopCapture(StopCapture request) {
            JSONObject body = body(request.getJsonString());
            int handle = body.optInt("serviceHandle");
            String uri = body.optString("uri");
            synchronized (LteBroadcastMiddleware.this) {
                List<Object[]> running = captures.get(request.getAppInstanceId());
                int before = running == null ? 0 : running.size();
                for (Iterator<Object[]> i = running == null ? null : running.iterator(); i != null && i.hasNext();) {
                    Object[] capture = i.next();
                    if (capture[0].equals(handle) && (uri.isEmpty() || uri.equals(capture[1]))) {
                        i.remove();
                    }
                }
                return running != null && running.size() < before ? 0 : 1;
            }
        }

        @Override
        public int deleteFile(DeleteFile request) {
            JSONObject body = body(request.getJsonString());
            synchronized (LteBroadcastMiddleware.this) {
                Map<Integer, List<JSONObject>> files = capturedFiles.get(request.getAppInstanceId());
                List<JSONObject> list = files == null ? null : files.get(body.optInt("serviceHandle"));
                for (Iterator<JSONObject> i = list == null ? null : list.iterator(); i != null && i.hasNext();) {
                    JSONObject fileInfo = i.next();
                    if (fileInfo.optString("uri").equals(body.optString("uri"))) {
                        i.remove();
                        return new File(fileInfo.optString("downloadLocation")).delete() ? 0 : 1;
                    }
                }
                return 1;
            }
        }
    });

    private final IBinder networkService = new ProcessBoundary(new ILTENetworkService.Stub() {
        @Override
        public int createAppInstanceId(String appId, String[] appInstanceId) {
            return newAppInstanceId(appId, appInstanceId);
        }

        @Override
        public int register(RegisterNetwork request, ILTENetworkServiceCallback callback) {
            synchronized (LteBroadcastMiddleware.this) {
                return addClient(networkClients, request.getAppInstanceId(),
                        ILTENetworkServiceCallback.Stub.asInterface(new ProcessBoundary(callback.asBinder())));
            }
        }

        @Override
        public int deregister(DeregisterNetwork request, ILTENetworkServiceCallback callback) {
            synchronized (LteBroadcastMiddleware.this) {
                stopMonitor(request.getAppInstanceId());
                return networkClients.remove(request.getAppInstanceId()) != null ? 0 : 1;
            }
        }

        @Override
        public int enableSignalLevelMonitoring(EnableSignalLevelMonitoring request) {
            final String app = request.getAppInstanceId();
            long periodicity = body(request.getJsonString()).optLong("periodicity");
            synchronized (LteBroadcastMiddleware.this) {
                if (!networkClients.containsKey(app)) {
                    return 1;
                }
                stopMonitor(app);
                Runnable report = new Runnable() {
                    @Override
                    public void run() {
                        reportSignal(app);
                    }
                };
                monitors.put(app, periodicity > 0 ? radio.scheduleAtFixedRate(report, 0, periodicity, TimeUnit.MILLISECONDS)
                        : radio.schedule(report, 0, TimeUnit.MILLISECONDS));
                return 0;
            }
        }

        @Override
        public int disableSignalLevelMonitoring(DisableSignalLevelMonitoring request) {
            synchronized (LteBroadcastMiddleware.this) {
                return stopMonitor(request.getAppInstanceId()) ? 0 : 1;
            }
        }
    });

    /**
     * Starts the middleware's HTTP server on 127.0.0.1 at a free port.
     *
     * @param version the version that the root service reports, for example "20.02.00"
     */
    public LteBroadcastMiddleware(String version) throws IOException {
        this.version = version;
        downloadDir = Files.createTempDirectory("ltebc").toFile();
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                serve(exchange);
            }
        });
        server.start();
    }

    /** The binder that binding the given action gets, or null for an action it does not serve. */
    public IBinder onBind(String action) {
        IBinder[] binders = { rootService, streamingService, fileDeliveryService, networkService };
        for (int i = 0; i < SERVICES.length; i++) {
            if (SERVICES[i][0].equals(action)) {
                return binders[i];
            }
        }
        return null;
    }

    /** Sets the signal level of the radio; 0 is out of broadcast coverage. */
    public synchronized void setSignalLevel(int signalLevel) {
        this.signalLevel = signalLevel;
    }

    public void stop() {
        radio.shutdownNow();
        server.stop(0);
    }

    private synchronized int newAppInstanceId(String appId, String[] appInstanceId) {
        appInstanceId[0] = appId + "#" + (++instanceCount);
        return 0;
    }

    private static <T> int addClient(Map<String, T> clients, String appInstanceId, T callback) {
        if (appInstanceId == null || appInstanceId.isEmpty()) {
            return 1;
        }
        clients.put(appInstanceId, callback);
        return 0;
    }

    /** Keeps the service classes an app asked for; its service lists then hold only those. */
    private synchronized int setClassFilter(String json) {
        JSONArray classes = body(json).optJSONArray("serviceClassList");
        if (classes == null) {
            return 1;
        }
        List<String> names = new ArrayList<String>();
        for (int i = 0; i < classes.length(); i++) {
            names.add(classes.optJSONObject(i).optString("serviceClass"));
        }
        classFilters.put(message(json).optString("appInstanceId"), names);
        return 0;
    }

    private synchronized String serviceList(String type, int typeId, String app, Object[][] services) {
        List<String> filter = classFilters.get(app);
        JSONArray list = new JSONArray();
        for (Object[] service : services) {
            if (filter != null && !filter.contains(service[2])) {
                continue;
            }
            JSONObject info = handleBody((Integer) service[0]);
            put(info, "serviceId", service[1]);
            put(info, "serviceClass", service[2]);
            put(info, "serviceLanguage", service[3]);
            put(info, "serviceAvailability", 1);
            put(info, "serviceName", new JSONArray().put(put(put(new JSONObject(), "lang", service[3]), "name", service[4])));
            if (services == STREAMING_SERVICES) {
                put(info, "mpdUri", baseUrl() + "/live/" + service[0] + ".mpd");
            }
            list.put(info);
        }
        return message(type, typeId, app, put(new JSONObject(), "serviceInfoList", list));
    }

    /** Writes a file of a service to the download folder and keeps its info as captured. */
    private JSONObject receive(String app, int handle, Object[] file, String mode) {
        File local = new File(downloadDir, app.hashCode() + "/" + file[1]);
        try {
            local.getParentFile().mkdirs();
            Files.write(local.toPath(), fileContent(file).getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        long expires = System.currentTimeMillis() / 1000L + NTP_UNIX_OFFSET + 24 * 3600;
        JSONObject cacheControl = put(put(put(new JSONObject(), "maxStale", 0), "noCache", 0), "expires", expires);
        JSONObject fileInfo = put(put(put(put(put(new JSONObject(), "uri", fileUri(file)),
                "downloadLocation", local.getAbsolutePath()), "contentType", file[2]), "mode", mode), "cacheControl", cacheControl);
        Map<Integer, List<JSONObject>> files = capturedFiles.get(app);
        if (files == null) {
            files = new HashMap<Integer, List<JSONObject>>();
            capturedFiles.put(app, files);
        }
        List<JSONObject> list = list(files, handle);
        for (Iterator<JSONObject> i = list.iterator(); i.hasNext();) {
            if (i.next().optString("uri").equals(fileUri(file))) {
                i.remove();
            }
        }
        list.add(fileInfo);
        return fileInfo;
    }

    /** The guide lists the streaming services; the notice names the services on air. */
    private synchronized String fileContent(Object[] file) {
        StringBuilder content = new StringBuilder();
        if ("text/xml".equals(file[2])) {
            content.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<services>\n");
            for (Object[] service : STREAMING_SERVICES) {
                content.append("  <service handle=\"").append(service[0]).append("\" id=\"").append(service[1])
                        .append("\" name=\"").append(service[4]).append("\"/>\n");
            }
            content.append("</services>\n");
        } else {
            content.append("On air:");
            for (Object[] service : STREAMING_SERVICES) {
                if (startedStreams.contains(service[0])) {
                    content.append(' ').append(service[4]).append(';');
                }
            }
            content.append('\n');
        }
        return content.toString();
    }

    private String fileUri(Object[] file) {
        return baseUrl() + "/fd/" + file[1];
    }

    private void reportSignal(String app) {
        ILTENetworkServiceCallback callback;
        int level;
        Integer lastCoverage;
        synchronized (this) {
            callback = networkClients.get(app);
            level = signalLevel;
            lastCoverage = sentCoverage.put(app, level > 0 ? 0 : 1);
        }
        if (callback == null) {
            return;
        }
        try {
            int coverage = level > 0 ? 0 : 1;
            if (lastCoverage == null || lastCoverage != coverage) {
                BroadcastCoverageNotification notification = new BroadcastCoverageNotification();
                notification.setJsonString(message("broadcastCoverage", 24, app,
                        put(put(new JSONObject(), "state", coverage), "msg", coverage == 0 ? "in coverage" : "out of coverage")));
                callback.broadcastCoverageNotification(notification);
            }
            SignalLevelNotification notification = new SignalLevelNotification();
            notification.setJsonString(message("signalLevelNotification", 36, app,
                    put(put(new JSONObject(), "signalLevel", level), "excessSNR", level / 4.0)));
            callback.signalLevelNotification(notification);
        } catch (RemoteException e) {
            stopMonitor(app);
        }
    }

    private synchronized boolean stopMonitor(String app) {
        ScheduledFuture<?> monitor = monitors.remove(app);
        sentCoverage.remove(app);
        return monitor != null && monitor.cancel(false);
    }

    /** Serves the MPD of a started streaming service and the files captured so far. */
    private void serve(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        byte[] content = null;
        String type = "text/plain";
        synchronized (this) {
            for (Object[] service : STREAMING_SERVICES) {
                if (path.equals("/live/" + service[0] + ".mpd") && startedStreams.contains(service[0])) {
                    content = mpd(service).getBytes(StandardCharsets.UTF_8);
                    type = "application/dash+xml";
                }
            }
            for (Map<Integer, List<JSONObject>> files : capturedFiles.values()) {
                for (List<JSONObject> list : files.values()) {
                    for (JSONObject fileInfo : list) {
                        if (fileInfo.optString("uri").equals(baseUrl() + path)) {
                            content = Files.readAllBytes(new File(fileInfo.optString("downloadLocation")).toPath());
                            type = fileInfo.optString("contentType");
                        }
                    }
                }
            }
        }
        exchange.getResponseHeaders().set("Content-Type", content == null ? "text/plain" : type);
        if (content == null) {
            content = "not on air".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(404, content.length);
        } else {
            exchange.sendResponseHeaders(200, content.length);
        }
        OutputStream out = exchange.getResponseBody();
        out.write(content);
        out.close();
    }

    /** A live DASH manifest of one service, with a segment template on this server. */
    private static String mpd(Object[] service) {
        return "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"
                + "<MPD xmlns=\"urn:mpeg:dash:schema:mpd:2011\" type=\"dynamic\" profiles=\"urn:mpeg:dash:profile:isoff-live:2011\""
                + " minBufferTime=\"PT2S\" availabilityStartTime=\"1970-01-01T00:00:00Z\">\n"
                + "  <ProgramInformation><Title>" + service[4] + "</Title></ProgramInformation>\n"
                + "  <Period id=\"" + service[1] + "\" start=\"PT0S\">\n"
                + "    <AdaptationSet mimeType=\"video/mp4\" lang=\"" + service[3] + "\">\n"
                + "      <SegmentTemplate media=\"" + service[0] + "-$Number$.m4s\" initialization=\"" + service[0]
                + "-init.mp4\" duration=\"2\" timescale=\"1\"/>\n"
                + "      <Representation id=\"" + service[0] + "\" bandwidth=\"1000000\" codecs=\"avc1.4d401f\"/>\n"
                + "    </AdaptationSet>\n  </Period>\n</MPD>\n";
    }

    private String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    private static Object[] find(Object[][] services, int handle) {
        for (Object[] service : services) {
            if (service[0].equals(handle)) {
                return service;
            }
        }
        return null;
    }

    private static <K, V> List<V> list(Map<K, List<V>> map, K key) {
        List<V> list = map.get(key);
        if (list == null) {
            list = new ArrayList<V>();
            map.put(key, list);
        }
        return list;
    }

    private String message(String type, int typeId, String app, JSONObject body) {
        JSONObject header = put(put(put(new JSONObject(), "type", type), "version", version), "typeId", typeId);
        JSONObject message = put(put(put(new JSONObject(), "appInstanceId", app), "header", header), "body", body);
        return put(new JSONObject(), "message", message).toString();
    }

    private static JSONObject message(String json) {
        try {
            return new JSONObject(json).getJSONObject("message");
        } catch (JSONException e) {
            return new JSONObject();
        }
    }

    private static JSONObject body(String json) {
        JSONObject body = message(json).optJSONObject("body");
        return body == null ? new JSONObject() : body;
    }

    private static JSONObject handleBody(int handle) {
        return put(new JSONObject(), "serviceHandle", handle);
    }

    private static JSONObject copy(JSONObject object) {
        try {
            return new JSONObject(object.toString());
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private static JSONObject put(JSONObject object, String key, Object value) {
        try {
            return object.put(key, value);
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }

    /** The binder driver between the two apps: each call is marshalled into a Parcel and back. */
    private static class ProcessBoundary extends Binder {

        private final IBinder target;

        ProcessBoundary(IBinder target) {
            this.target = target;
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // Unlike a binder between two processes, Binder.transact on this local object calls
            // onTransact directly on the caller's thread, passing the same data and reply Parcel
            // objects. The target's transact then runs the same way, so each call finishes before
            // the caller goes on, with no thread of another process in between. Only the
            // marshalling into the Parcel and back matches a real crossing.
            return target.transact(code, data, reply, flags);
        }
    }
}
