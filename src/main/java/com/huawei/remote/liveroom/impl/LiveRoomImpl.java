package com.huawei.remote.liveroom.impl;

import android.content.Context;
import android.os.Handler;
import android.text.format.Formatter;
import android.util.Log;

import com.huawei.remote.liveroom.DeviceInfo;
import com.huawei.remote.liveroom.DeviceInfoList;
import com.huawei.remote.liveroom.LiveRoom;
import com.huawei.remote.liveroom.LiveRoomListener;
import com.huawei.remote.liveroom.impl.util.Constants;
import com.huawei.videolibrary.manager.ConfigManager;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Talks to set-top boxes over Wi-Fi: discovery datagrams, "POST /huawei-remote" requests over TCP
 * (one connection per request, the box closes it after its answer), key events over UDP, and the
 * reverse channel on which the box reports to this phone. Results go to the handler as LiveRoom's
 * MSG_ codes.
 */
public class LiveRoomImpl extends LiveRoom {
    private static final String TAG = "LiveRoom.LiveRoomImpl";
    private static final String VERSION = "1.0.0";

    /** The box's OTT app, which takes the JSON commands of getInfoFromOTT. */
    private static final String OTT_APP = "huawei.vihome.ott";

    // Settings (ConfigManager) for where boxes are searched and where the box reaches this phone
    private static final String KEY_DISCOVERY_IP = "stb_discovery_ip";
    private static final String KEY_DISCOVERY_PORT = "stb_discovery_port";
    private static final String KEY_REVERSE_PORT = "stb_reverse_port";

    // Keys of a box's discovery answer: STB_NAME=name&PORT=port&DEVICE_ID=id
    private static final String OFFER_PORT = "PORT";
    private static final String OFFER_DEVICE_ID = "DEVICE_ID";

    private static Handler mHandler;
    private static boolean mUdpStarted = false;

    private Context mContext;
    private final DeviceInfoList mDeviceInfoList = new DeviceInfoList();
    private final TcpSender mTcpSender = new TcpSender();
    private DeviceInfo mCurrentDevice;
    private ReserveChannelDetectServer mReverseServer;

    /**
     * Only Wi-Fi is served, whatever connMode says.
     */
    public LiveRoomImpl(Context context, Handler handler, int connMode) {
        mContext = context;
        mHandler = handler;
    }

    public static Handler getHandler() {
        return mHandler;
    }

    public static String getVersion() {
        return VERSION;
    }

    public static String getDebugInfo() {
        return TcpMsg.getDebugInfo() + UdpMsg.getDebugInfo();
    }

    /**
     * A null argument keeps the current one, so LiveRoomService's calls with a null handler don't
     * cut off the first caller.
     */
    @Override
    public void updateInstanceParameter(Context context, Handler handler) {
        if (context != null) {
            mContext = context;
        }
        if (handler != null) {
            mHandler = handler;
        }
    }

    private void report(int what) {
        Handler handler = mHandler;
        if (handler != null) {
            handler.sendEmptyMessage(what);
        }
    }

    /**
     * The Wi-Fi address, or LOCAL_HOST without one.
     */
    private String getLocalIp() {
        int ip = mContext == null ? 0 : new WifiAdmin(mContext).getIPAddress();
        return ip == 0 ? Constants.LOCAL_HOST : Formatter.formatIpAddress(ip);
    }

    private static int length(String body) {
        try {
            return body.getBytes(Constants.UTF8_ENCODE).length;
        } catch (UnsupportedEncodingException e) {
            return body.length();
        }
    }

    /**
     * One discovery round: sends MUL_OFFER to ip and takes the answers until none comes for
     * MUL_TIMEOUT ms. Devices of this and the last round stay in the list.
     */
    private boolean discover(String ip) {
        DatagramSocket socket = null;
        try {
            socket = new DatagramSocket(0, InetAddress.getByName(getLocalIp()));
            socket.setSoTimeout(Constants.MUL_TIMEOUT);
            byte[] offer = Constants.MUL_OFFER.getBytes(Constants.UTF8_ENCODE);
            int port = ConfigManager.get(mContext, KEY_DISCOVERY_PORT, Constants.BROADCAST_PORT);
            socket.send(new DatagramPacket(offer, offer.length, InetAddress.getByName(ip), port));
            byte[] buffer = new byte[1024];
            while (true) {
                DatagramPacket packet = new DatagramPacket(buffer, buffer.length);
                socket.receive(packet);
                DeviceInfo device = parseOffer(new String(packet.getData(), 0, packet.getLength(),
                        Constants.UTF8_ENCODE), packet.getAddress().getHostAddress());
                if (device != null) {
                    mDeviceInfoList.add(device);
                }
            }
        } catch (SocketTimeoutException e) {
            Log.d(TAG, "discovery round over-----$" + ip);
        } catch (IOException e) {
            Log.w(TAG, e.toString());
        } finally {
            if (socket != null) {
                socket.close();
            }
            mDeviceInfoList.notifyAddFinished();
        }
        return mDeviceInfoList.size() > 0;
    }

    /**
     * Returns null for an answer without a name or with a bad port.
     */
    private DeviceInfo parseOffer(String offer, String ip) {
        DeviceInfo device = new DeviceInfo();
        device.setIp(ip);
        device.setPort(Constants.HTTP_PORT);
        try {
            for (String pair : offer.split(Constants.MSG_SPLIT)) {
                int i = pair.indexOf(Constants.EQUAL_STR);
                if (i < 0) {
                    continue;
                }
                String key = pair.substring(0, i).trim();
                String value = pair.substring(i + 1).trim();
                if (Constants.STB_NAME.equals(key)) {
                    device.setName(value);
                } else if (OFFER_PORT.equals(key)) {
                    device.setPort(Integer.parseInt(value));
                } else if (OFFER_DEVICE_ID.equals(key)) {
                    device.setDeviceId(value);
                }
            }
        } catch (NumberFormatException e) {
            return null;
        }
        return device.getName() == null ? null : device;
    }

    private DeviceInfo findDevice(String name) {
        List list = mDeviceInfoList.getDeviceList();
        for (int i = 0; i < list.size(); i++) {
            DeviceInfo device = (DeviceInfo) list.get(i);
            if (device.getName().equals(name)) {
                return device;
            }
        }
        return null;
    }

    /**
     * Sends one request on a new connection and returns the whole answer: null when the box
     * can't be reached, "" when it doesn't answer in time.
     */
    private synchronized String send(DeviceInfo device, String request) {
        if (!mTcpSender.setServer(device.getIp(), device.getPort(), true)) {
            return null;
        }
        return mTcpSender.sendMsgDirectly(request);
    }

    /**
     * The text after the answer's header; an answer without one comes back as it is.
     */
    private static String getBody(String answer) {
        if (answer == null) {
            return null;
        }
        int i = answer.indexOf("\r\n\r\n");
        return i < 0 ? answer : answer.substring(i + 4);
    }

    /**
     * Runs one discovery round on the caller's thread, so it takes at least MUL_TIMEOUT ms.
     */
    @Override
    public ArrayList getDeviceList() {
        discover(ConfigManager.get(mContext, KEY_DISCOVERY_IP, Constants.BROADCAST_IP));
        return new ArrayList(mDeviceInfoList.getDeviceList());
    }

    @Override
    public void searchDevicesByBroadcast() {
        searchDevices(ConfigManager.get(mContext, KEY_DISCOVERY_IP, Constants.BROADCAST_IP));
    }

    /**
     * Asks the box at ip alone.
     */
    @Override
    public void searchDevices(String ip) {
        report(discover(ip) ? MSG_DISCOVER_SUCCESS : MSG_DISCOVER_FAILURE);
    }

    /**
     * Starts this phone's reverse-channel server once; the box's reports on it reach the handler
     * as MSG_POST_APP_CONTROL.
     */
    private synchronized void startReverseServer(String localIp, int port) {
        if (mReverseServer == null) {
            try {
                mReverseServer = new ReserveChannelDetectServer(localIp, port, mHandler);
            } catch (IOException e) {
                Log.w(TAG, e.toString());
                report(RESERVE_CHANNEL_SETUP_FAILED);
                return;
            }
            Thread thread = new Thread(mReverseServer, "ReverseChannel");
            thread.setDaemon(true);
            thread.start();
        }
    }

    /**
     * Connects on a thread of its own and reports MSG_CONNECT_SUCCESS, MSG_TARGET_NO_RESPONSE
     * (unreachable or silent box) or MSG_TARGET_ERROR (refused). ConnectLive tells the box where
     * the reverse-channel server listens. A name that the last search didn't find gives
     * MSG_CONNECT_FAILURE and false.
     */
    @Override
    public boolean connectToDevice(String name) {
        final DeviceInfo device = findDevice(name);
        if (device == null) {
            report(MSG_CONNECT_FAILURE);
            return false;
        }
        new Thread(new Runnable() {
            public void run() {
                String localIp = getLocalIp();
                int port = ConfigManager.get(mContext, KEY_REVERSE_PORT, Constants.HTTP_PORT);
                startReverseServer(localIp, port);
                String body = String.format(SendMessage.CONNECT_LIVE, localIp, port, SendMessage.getSeq());
                String answer = send(device, String.format(SendMessage.HEAD, length(body)) + body);
                Log.i(TAG, "ConnectLive-----$" + answer);
                if (answer == null || answer.length() == 0) {
                    report(MSG_TARGET_NO_RESPONSE);
                } else if (answer.startsWith("HTTP/1.1 200")) {
                    mCurrentDevice = device;
                    try {
                        UdpMsg.init(InetAddress.getByName(device.getIp()), device.getPort());
                    } catch (IOException e) {
                        Log.w(TAG, e.toString());
                    }
                    report(MSG_CONNECT_SUCCESS);
                } else {
                    report(MSG_TARGET_ERROR);
                }
            }
        }, "LiveRoomConnect").start();
        return true;
    }

    /**
     * Sends the JSON command to the box's OTT app and returns the app's answer, null without a
     * connected box, "" when the box doesn't answer in time.
     */
    @Override
    public String getInfoFromOTT(String info) {
        DeviceInfo device = mCurrentDevice;
        if (device == null) {
            return null;
        }
        String body = String.format(SendMessage.GET_INFO_FROM_APP, OTT_APP, info, SendMessage.getSeq());
        return getBody(send(device, String.format(SendMessage.HEAD_GET_INFO_FROM_APP,
                Constants.TCP_DEFAULT_TIMEOUT, length(body)) + body));
    }

    /**
     * Tells the connected box, from a thread of its own, to report to the reverse-channel server.
     */
    @Override
    public void sendReverseChannel() {
        final DeviceInfo device = mCurrentDevice;
        if (device == null) {
            return;
        }
        final String request = String.format(SendMessage.POST_REVERSE_CHANNEL, getLocalIp(),
                ConfigManager.get(mContext, KEY_REVERSE_PORT, Constants.HTTP_PORT));
        new Thread(new Runnable() {
            public void run() {
                send(device, request);
            }
        }, "LiveRoomReverse").start();
    }

    /**
     * Goes as a UDP datagram to the connected box. UdpMsg's sending thread starts with the first
     * key; each connect points it at the new box.
     */
    @Override
    public void sendKeyEvent(int keyCode, int action) {
        DeviceInfo device = mCurrentDevice;
        if (device == null) {
            return;
        }
        synchronized (LiveRoomImpl.class) {
            if (!mUdpStarted) {
                try {
                    UdpMsg sender = new UdpMsg(InetAddress.getByName(device.getIp()), device.getPort());
                    sender.setDaemon(true);
                    sender.start();
                    mUdpStarted = true;
                } catch (IOException e) {
                    Log.w(TAG, e.toString());
                    return;
                }
            }
        }
        UdpMsg.setData(String.format(SendMessage.KEY_EVENT_NEW, String.valueOf(keyCode), action).getBytes());
    }

    @Override
    public DeviceInfo getCurrentDeviceInfo() {
        return mCurrentDevice;
    }

    // Nothing in the app calls the members below.

    @Override
    public float adjustTouchMouse(float f) {
        return 0;
    }

    @Override
    public void connectToDevice(int i) {
    }

    @Override
    public void connectToDeviceWithPassword(String str, String str2) {
    }

    @Override
    public void connectToSsid(String str, String str2, int i) {
    }

    @Override
    public void disconnectToDevice(String str) {
    }

    @Override
    public void gesturesToKeyEvent(int i, int i2) {
    }

    @Override
    public void gesturesToKeyEvents(int i, int i2, int i3) {
    }

    @Override
    public String getAppVersion(String str, int i) {
        return null;
    }

    @Override
    public String getInfoFromApp(String str, String str2) {
        return null;
    }

    @Override
    public String getInfoFromApp(String str, String str2, int i) {
        return null;
    }

    @Override
    public String getInfoFromGame(String str) {
        return null;
    }

    @Override
    public String getInfoFromIPTV(String str) {
        return null;
    }

    @Override
    public String getPlayState() {
        return null;
    }

    @Override
    public int getPosition() {
        return 0;
    }

    @Override
    public int getPosition(String str, int i) {
        return 0;
    }

    @Override
    public String getSTBProperty(String str) {
        return null;
    }

    @Override
    public String getTextInfo() {
        return null;
    }

    @Override
    public String getUrl(String str, int i) {
        return null;
    }

    @Override
    public int getVolume() {
        return 0;
    }

    @Override
    public Map getWifiApConfiguration() {
        return null;
    }

    @Override
    public ArrayList getWifiSsid() {
        return null;
    }

    @Override
    public void insertTextEvent(String str) {
    }

    @Override
    public boolean installApk(byte[] bArr, int i, String str) {
        return false;
    }

    @Override
    public void overrideTextEvent(String str) {
    }

    @Override
    public void registerListener(LiveRoomListener liveRoomListener) {
    }

    @Override
    public void searchAirplayDevices(int i) {
    }

    @Override
    public void searchDevices() {
    }

    @Override
    public void searchDevices(boolean z, int i) {
    }

    @Override
    public void searchDevicesByBroadcast(String str) {
    }

    @Override
    public void sendAbsMouseEvent(int i, int i2, int i3) {
    }

    @Override
    public void sendAbsMouseEvent(int i, int i2, int i3, int i4, int i5) {
    }

    @Override
    public void sendInfoToApp(String str, String str2, String str3) {
    }

    @Override
    public void sendInfoToGame(String str, String str2) {
    }

    @Override
    public void sendInfoToIPTV(String str, String str2) {
    }

    @Override
    public void sendInfoToOTT(String str, String str2) {
    }

    @Override
    public void sendKeyEvent(String str, int i) {
    }

    @Override
    public void sendMouseEvent(int i, int i2) {
    }

    @Override
    public void sendRawString(String str) {
    }

    @Override
    public void sendSensorEvent(int i, int i2, int i3, int i4) {
    }

    @Override
    public void sendSensorEvent(int i, int i2, int i3, int i4, int i5, int i6) {
    }

    @Override
    public void sendVoiceControl(String str, String str2) {
    }

    @Override
    public void sendWifiConfiguration(String str, String str2, int i, boolean z) {
    }

    @Override
    public void setAppFilter() {
    }

    @Override
    public void setPlayState(String str, String str2) {
    }

    @Override
    public void setSTBProperty(String str, String str2) {
    }

    @Override
    public void setServerInfo(String str, String str2) {
    }

    @Override
    public void setTerminalInfo(String str, String str2) {
    }

    @Override
    public void setVolume(int i) {
    }

    @Override
    public void startApp(String str) {
    }

    @Override
    public void startHeartBeat() {
    }

    @Override
    public void stopHeartBeat() {
    }

    @Override
    public void play(String str, int i, String str2) {
    }

    @Override
    public void seekTo(int i, String str) {
    }
}
