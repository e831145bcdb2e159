/*
 * Stand-in for a set-top box on the LAN with its OTT player app: a device, so it isn't rebuilt,
 * only the part that the remote (com.huawei.remote.liveroom) talks to, on 127.0.0.1.
 * - Discovery: a datagram "@@offer" on its discovery port is answered with
 *   "STB_NAME=name&PORT=tcp port&DEVICE_ID=id".
 * - Requests: "POST /huawei-remote..." on its TCP port, one per connection, answered and closed:
 *   ConnectLive (its detectIP/detectPort and a later cmd=reverse_channel's Ip/Port say where the
 *   phone listens), AppControl whose info is the OTT app's JSON command (PushTV, PushLiveTV,
 *   PauseCurMediaInfo, PlayCurMediaInfo, StopCurMediaInfo, SeekCurMediaInfo), answered with
 *   {"cmd":..., "result":"success" or "fail"}; any other request gets a bare 200 OK.
 * - Playing: a pushed VOD program (one added with addProgram) or a live channel's first cp URL,
 *   on the box's own clock, positions in ms. It reports duration, play, pause, schedule
 *   ("duration,position,contentID" each second) and finish (end reached or stopped) to the
 *   phone's reverse channel as "POST /huawei-remote?cmd=app_control" with App, Type and Info.
 */
package standin;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SetTopBox {
    public static final String STATE_PLAY = "play";
    public static final String STATE_PAUSE = "pause";
    public static final String STATE_STOP = "stop";

    private static final String OTT_APP = "huawei.vihome.ott";
    private static final String REPORT = "POST /huawei-remote?cmd=app_control\nApp: %s\nType: %s\nInfo: %s\n"
            + "Content-Length: 0\n\n";

    private final String name;
    private final String deviceId = UUID.randomUUID().toString();
    private final Map<String, Integer> programs = new HashMap<String, Integer>();
    private final InetAddress host;
    private DatagramSocket discovery;
    private ServerSocket server;
    private ScheduledExecutorService reporter;

    // the phone's reverse channel
    private String phoneIp;
    private int phonePort;
    private Socket phone;

    // what is playing: a content id (VOD) or a live URL, null when stopped
    private String playing;
    private String channelId;
    private String state = STATE_STOP;
    private int pushes;
    private int duration;
    private int basePosition;
    private long startedAt;

    public SetTopBox(String name) throws IOException {
        this.name = name;
        host = InetAddress.getByName("127.0.0.1");
    }

    /** A VOD program that the box can find, with its length in ms. */
    public synchronized void addProgram(String contentId, int durationMs) {
        programs.put(contentId, durationMs);
    }

    /** Listens for discovery on discoveryPort (0: any free port) and for requests on a free port. */
    public void start(int discoveryPort) throws IOException {
        discovery = new DatagramSocket(discoveryPort, host);
        server = new ServerSocket(0, 8, host);
        reporter = Executors.newSingleThreadScheduledExecutor();
        reporter.scheduleAtFixedRate(new Runnable() {
            public void run() {
                tick();
            }
        }, 1, 1, TimeUnit.SECONDS);
        thread(new Runnable() {
            public void run() {
                answerDiscovery();
            }
        });
        thread(new Runnable() {
            public void run() {
                serve();
            }
        });
    }

    /** Switches the box off: it answers nothing from now on. */
    public void stop() {
        discovery.close();
        try {
            server.close();
        } catch (IOException e) {
            // closing anyway
        }
        reporter.shutdownNow();
        closePhone();
    }

    public int getDiscoveryPort() {
        return discovery.getLocalPort();
    }

    public int getPort() {
        return server.getLocalPort();
    }

    public synchronized String getPlaying() {
        return playing;
    }

    /** How many programs and channels the phone pushed. */
    public synchronized int getPushes() {
        return pushes;
    }

    public synchronized String getState() {
        return state;
    }

    public synchronized int getPosition() {
        return STATE_PLAY.equals(state) ? basePosition + (int) (System.currentTimeMillis() - startedAt) : basePosition;
    }

    private static void thread(Runnable runnable) {
        Thread thread = new Thread(runnable, "SetTopBox");
        thread.setDaemon(true);
        thread.start();
    }

    private void answerDiscovery() {
        byte[] buffer = new byte[256];
        while (!discovery.isClosed()) {
            try {
                DatagramPacket packet = new DatagramPacket(buffer, buffer.length);
                discovery.receive(packet);
                if (new String(packet.getData(), 0, packet.getLength(), StandardCharsets.UTF_8).startsWith("@@offer")) {
                    byte[] offer = ("STB_NAME=" + name + "&PORT=" + getPort() + "&DEVICE_ID=" + deviceId)
                            .getBytes(StandardCharsets.UTF_8);
                    discovery.send(new DatagramPacket(offer, offer.length, packet.getSocketAddress()));
                }
            } catch (IOException e) {
                // closed, or one bad datagram
            }
        }
    }

    private void serve() {
        while (!server.isClosed()) {
            Socket socket = null;
            try {
                socket = server.accept();
                socket.setSoTimeout(2000);
                answer(socket.getInputStream(), socket.getOutputStream());
            } catch (IOException e) {
                // closed, or a broken request
            } finally {
                if (socket != null) {
                    try {
                        socket.close();
                    } catch (IOException e) {
                        // done with it
                    }
                }
            }
        }
    }

    private static String readLine(InputStream in) throws IOException {
        ByteArrayOutputStream line = new ByteArrayOutputStream();
        int c;
        while ((c = in.read()) != -1 && c != '\n') {
            line.write(c);
        }
        if (c == -1 && line.size() == 0) {
            throw new IOException("end of request");
        }
        return new String(line.toByteArray(), StandardCharsets.UTF_8).trim();
    }

    private static String between(String text, String open, String close) {
        int start = text.indexOf(open);
        int end = text.lastIndexOf(close);
        return start < 0 || end < start ? "" : text.substring(start + open.length(), end);
    }

    /** Reads one request (head lines, then Content-Length bytes of body) and answers it. */
    private void answer(InputStream in, OutputStream out) throws IOException {
        String requestLine = readLine(in);
        Map<String, String> head = new HashMap<String, String>();
        for (String line = readLine(in); line.length() > 0; line = readLine(in)) {
            int colon = line.indexOf(':');
            if (colon > 0) {
                head.put(line.substring(0, colon).trim(), line.substring(colon + 1).trim());
            }
        }
        byte[] body = new byte[head.containsKey("Content-Length") ? Integer.parseInt(head.get("Content-Length")) : 0];
        for (int read = 0; read < body.length;) {
            int n = in.read(body, read, body.length - read);
            if (n < 0) {
                throw new IOException("short body");
            }
            read += n;
        }
        String xml = new String(body, StandardCharsets.UTF_8);
        String reply = "";
        if (requestLine.startsWith("POST /huawei-remote?cmd=reverse_channel")) {
            setPhone(head.get("Ip"), head.get("Port"));
        } else if (requestLine.equals("POST /huawei-remote")) {
            String cmd = between(xml, "<cmd>", "</cmd>");
            if ("ConnectLive".equals(cmd)) {
                setPhone(between(xml, "<detectIP>", "</detectIP>"), between(xml, "<detectPort>", "</detectPort>"));
                reply = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<response>\n<status>200OK</status>\n<seq>"
                        + between(xml, "<seq>", "</seq>") + "</seq>\n</response>\n";
            } else if ("AppControl".equals(cmd) && OTT_APP.equals(between(xml, "<targetApp>", "</targetApp>"))) {
                reply = ott(between(xml, "<info>", "</info>"));
            }
        }
        byte[] bytes = reply.getBytes(StandardCharsets.UTF_8);
        out.write(("HTTP/1.1 200 OK\r\nContent-Length: " + bytes.length + "\r\n\r\n").getBytes(StandardCharsets.UTF_8));
        out.write(bytes);
        out.flush();
    }

    private synchronized void setPhone(String ip, String port) {
        if (!ip.equals(phoneIp) || Integer.parseInt(port) != phonePort) {
            closePhone();
            phoneIp = ip;
            phonePort = Integer.parseInt(port);
        }
    }

    /** The OTT app: carries out one JSON command and answers it. */
    private String ott(String info) {
        String cmd = "";
        boolean done = false;
        try {
            JSONObject command = new JSONObject(info);
            cmd = command.optString("cmd");
            if ("PushTV".equals(cmd)) {
                JSONObject media = command.getJSONObject("MediaInfo");
                done = playVod(media.optString("ContentId"), media.optInt("breakpoint"));
            } else if ("PushLiveTV".equals(cmd)) {
                JSONObject channel = command.getJSONObject("channelInfo");
                JSONArray urls = channel.optJSONArray("cpUrlList");
                done = urls != null && urls.length() > 0
                        && playLive(channel.optString("id"), urls.getJSONObject(0).optString("livem3u8"));
            } else if ("PauseCurMediaInfo".equals(cmd)) {
                done = pause();
            } else if ("PlayCurMediaInfo".equals(cmd)) {
                done = resume();
            } else if ("StopCurMediaInfo".equals(cmd)) {
                done = finish();
            } else if ("SeekCurMediaInfo".equals(cmd)) {
                done = seek(command.optInt("SeekPoint"));
            }
        } catch (JSONException e) {
            done = false;
        }
        try {
            return new JSONObject().put("cmd", cmd).put("result", done ? "success" : "fail").toString();
        } catch (JSONException e) {
            return "";
        }
    }

    private String current() {
        try {
            return channelId != null ? new JSONObject().put("channelID", channelId).toString()
                    : new JSONObject().put("contentID", playing).toString();
        } catch (JSONException e) {
            return "";
        }
    }

    private synchronized boolean playVod(String contentId, int breakpoint) {
        pushes++;
        Integer length = programs.get(contentId);
        if (length == null) {
            return false;
        }
        playing = contentId;
        channelId = null;
        duration = length;
        basePosition = Math.max(0, Math.min(breakpoint, length));
        startedAt = System.currentTimeMillis();
        state = STATE_PLAY;
        report("duration", String.valueOf(duration));
        report("play", current());
        report("schedule", duration + "," + basePosition + "," + playing);
        return true;
    }

    private synchronized boolean playLive(String id, String url) {
        pushes++;
        if (url.length() == 0) {
            return false;
        }
        playing = url;
        channelId = id;
        duration = 0;
        basePosition = 0;
        startedAt = System.currentTimeMillis();
        state = STATE_PLAY;
        report("play", current());
        return true;
    }

    private synchronized boolean pause() {
        if (!STATE_PLAY.equals(state)) {
            return false;
        }
        basePosition = getPosition();
        state = STATE_PAUSE;
        report("pause", current());
        return true;
    }

    private synchronized boolean resume() {
        if (!STATE_PAUSE.equals(state)) {
            return false;
        }
        startedAt = System.currentTimeMillis();
        state = STATE_PLAY;
        report("play", current());
        return true;
    }

    /** Only a VOD program can be sought, to a point inside it. */
    private synchronized boolean seek(int position) {
        if (STATE_STOP.equals(state) || channelId != null || position < 0 || position > duration) {
            return false;
        }
        basePosition = position;
        startedAt = System.currentTimeMillis();
        report("schedule", duration + "," + position + "," + playing);
        return true;
    }

    private synchronized boolean finish() {
        if (STATE_STOP.equals(state)) {
            return false;
        }
        basePosition = getPosition();
        state = STATE_STOP;
        report("finish", current());
        return true;
    }

    /** Each second: the position of a playing VOD program, or its end. */
    private synchronized void tick() {
        if (STATE_PLAY.equals(state) && channelId == null) {
            if (getPosition() >= duration) {
                finish();
            } else {
                report("schedule", duration + "," + getPosition() + "," + playing);
            }
        }
    }

    /** Queues one report; they go out in order on the reporter thread. */
    private void report(final String type, final String info) {
        reporter.execute(new Runnable() {
            public void run() {
                send(String.format(REPORT, OTT_APP, type, info).getBytes(StandardCharsets.UTF_8));
            }
        });
    }

    /** Writes on the open reverse channel, opening it (again) when needed. */
    private void send(byte[] report) {
        for (int attempt = 0; attempt < 2; attempt++) {
            try {
                Socket socket;
                synchronized (this) {
                    if (phoneIp == null) {
                        return;
                    }
                    if (phone == null) {
                        phone = new Socket(phoneIp, phonePort);
                    }
                    socket = phone;
                }
                socket.getOutputStream().write(report);
                socket.getOutputStream().flush();
                // the phone's "200 OK" answers are read and dropped
                InputStream in = socket.getInputStream();
                in.skip(in.available());
                return;
            } catch (IOException e) {
                closePhone();
            }
        }
    }

    private synchronized void closePhone() {
        if (phone != null) {
            try {
                phone.close();
            } catch (IOException e) {
                // reopened on the next report
            }
            phone = null;
        }
    }
}
