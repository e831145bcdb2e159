/*
 * Declares the remote-control API as abstract methods and keeps one shared LiveRoomImpl in a
 * static field. The first getInstance call creates that object with a connection mode. Later calls
 * only hand the new Context and Handler to it through updateInstanceParameter, until release
 * clears the field. The non-abstract overloads of play, seekTo, setPlayState, sendSensorEvent and
 * adjustTouchMouse fill in defaults such as 0 and "defaultId", then forward to the abstract
 * versions that a subclass implements.
 */
package com.huawei.remote.liveroom;

import android.content.Context;
import android.os.Handler;

import com.huawei.remote.liveroom.impl.LiveRoomImpl;

import java.util.ArrayList;
import java.util.Map;

/**
 * Static entry point to a single shared LiveRoomImpl.
 */
public abstract class LiveRoom {
    /**
     * The KEYCODE_ values, 2011 and 2012, lie far above every MODE_ and MSG_ value.
     */
    public static final int KEYCODE_MOUSE_TOUCH_DOWN = 2011;
    public static final int KEYCODE_MOUSE_TOUCH_UP = 2012;
    /**
     * MODE_ values run from 0 to 4. MODE_WIFI is the mode the two-argument getInstance passes when
     * it creates the instance.
     */
    public static final int MODE_3G = 4;
    public static final int MODE_BLUE_TOOTH = 3;
    public static final int MODE_FE = 1;
    public static final int MODE_INFRAED_RAY = 2;
    public static final int MODE_WIFI = 0;
    /**
     * MSG_ numbers overlap the MODE_ numbers, for example MSG_CONNECT_FAILURE and MODE_BLUE_TOOTH
     * are both 3, so a bare int does not tell which group it belongs to.
     */
    public static final int MSG_CONNECT_FAILURE = 3;
    public static final int MSG_CONNECT_SUCCESS = 4;
    public static final int MSG_DISCOVER_FAILURE = 1;
    public static final int MSG_DISCOVER_SUCCESS = 2;
    public static final int MSG_HEART_BEAT_BREAK = 8;
    public static final int MSG_HEART_BEAT_NORMAL = 7;
    public static final int MSG_HEART_BEAT_STOP = 9;
    public static final int MSG_INIT_MEDIAQ_WIFI_CONFIG = 32;
    public static final int MSG_POST_APP_CONTROL = 13;
    public static final int MSG_SERVER_NOT_SUPPORT = 20;
    public static final int MSG_SHOW_SOFT_KEYBOARD = 12;
    public static final int MSG_TARGET_ERROR = 6;
    public static final int MSG_TARGET_NO_RESPONSE = 5;
    public static final int MSG_WIFI_CONNECT_SSID_FAIL = 31;
    public static final int MSG_WIFI_CONNECT_SSID_SUCCEED = 30;
    public static final int MSG_WIFI_FAILED = 0;
    public static final int MSG_WIFI_SETUP_WIZARD = 33;
    /**
     * This value sits in the same numeric space as the MSG_ codes without equalling any of them.
     */
    public static final int RESERVE_CHANNEL_SETUP_FAILED = 11;
    /**
     * The one instance shared by all callers. It stays null until the first getInstance and
     * becomes null again after release.
     */
    private static LiveRoomImpl mLiveRoomImpl;

    /**
     * The int overload of adjustTouchMouse converts its argument and passes it to this method.
     */
    public abstract float adjustTouchMouse(float f);

    public abstract void connectToDevice(int i);

    public abstract boolean connectToDevice(String str);

    public abstract void connectToDeviceWithPassword(String str, String str2);

    public abstract void connectToSsid(String str, String str2, int i);

    @Deprecated
    public abstract void disconnectToDevice(String str);

    public abstract void gesturesToKeyEvent(int i, int i2);

    public abstract void gesturesToKeyEvents(int i, int i2, int i3);

    public abstract String getAppVersion(String str, int i);

    public abstract DeviceInfo getCurrentDeviceInfo();

    public abstract ArrayList getDeviceList();

    public abstract String getInfoFromApp(String str, String str2);

    public abstract String getInfoFromApp(String str, String str2, int i);

    public abstract String getInfoFromGame(String str);

    public abstract String getInfoFromIPTV(String str);

    public abstract String getInfoFromOTT(String str);

    public abstract String getPlayState();

    public abstract int getPosition();

    public abstract int getPosition(String str, int i);

    public abstract String getSTBProperty(String str);

    public abstract String getTextInfo();

    public abstract String getUrl(String str, int i);

    public abstract int getVolume();

    public abstract Map getWifiApConfiguration();

    public abstract ArrayList getWifiSsid();

    public abstract void insertTextEvent(String str);

    public abstract boolean installApk(byte[] bArr, int i, String str);

    public abstract void overrideTextEvent(String str);

    public abstract void registerListener(LiveRoomListener liveRoomListener);

    public abstract void searchAirplayDevices(int i);

    public abstract void searchDevices();

    public abstract void searchDevices(String str);

    public abstract void searchDevices(boolean z, int i);

    public abstract void searchDevicesByBroadcast();

    public abstract void searchDevicesByBroadcast(String str);

    public abstract void sendAbsMouseEvent(int i, int i2, int i3);

    public abstract void sendAbsMouseEvent(int i, int i2, int i3, int i4, int i5);

    public abstract void sendInfoToApp(String str, String str2, String str3);

    public abstract void sendInfoToGame(String str, String str2);

    public abstract void sendInfoToIPTV(String str, String str2);

    public abstract void sendInfoToOTT(String str, String str2);

    public abstract void sendKeyEvent(int i, int i2);

    public abstract void sendKeyEvent(String str, int i);

    public abstract void sendMouseEvent(int i, int i2);

    public abstract void sendRawString(String str);

    public abstract void sendReverseChannel();

    public abstract void sendSensorEvent(int i, int i2, int i3, int i4);

    public abstract void sendSensorEvent(int i, int i2, int i3, int i4, int i5, int i6);

    public abstract void sendVoiceControl(String str, String str2);

    public abstract void sendWifiConfiguration(String str, String str2, int i, boolean z);

    public abstract void setAppFilter();

    public abstract void setPlayState(String str, String str2);

    public abstract void setSTBProperty(String str, String str2);

    public abstract void setServerInfo(String str, String str2);

    public abstract void setTerminalInfo(String str, String str2);

    public abstract void setVolume(int i);

    public abstract void startApp(String str);

    public abstract void startHeartBeat();

    public abstract void stopHeartBeat();

    /**
     * getInstance calls this on the existing instance instead of constructing a new one, so the
     * latest Context and Handler reach the shared object.
     */
    public abstract void updateInstanceParameter(Context context, Handler handler);

    /**
     * Uses connection mode 0 (MODE_WIFI) only when it creates the instance. Later calls just pass
     * on context and handler.
     */
    public static synchronized LiveRoomImpl getInstance(Context context, Handler handler) {
        // The static synchronized method already holds the LiveRoom.class monitor, so this block
        // takes the same lock again. Java monitors are reentrant, so this does not block.
        synchronized (LiveRoom.class) {
            if (mLiveRoomImpl == null) {
                mLiveRoomImpl = new LiveRoomImpl(context, handler, MODE_WIFI);
            } else {
                mLiveRoomImpl.updateInstanceParameter(context, handler);
            }
        }
        return mLiveRoomImpl;
    }

    /**
     * connMode only matters on the first call. An existing instance keeps its original mode.
     */
    public static synchronized LiveRoomImpl getInstance(Context context, Handler handler, int connMode) {
        LiveRoomImpl liveRoomImpl;
        synchronized (LiveRoom.class) {
            if (mLiveRoomImpl == null) {
                mLiveRoomImpl = new LiveRoomImpl(context, handler, connMode);
            } else {
                mLiveRoomImpl.updateInstanceParameter(context, handler);
            }
            // The field is copied into a local while the lock is held, so the return does not read
            // the field a second time.
            liveRoomImpl = mLiveRoomImpl;
        }
        return liveRoomImpl;
    }

    /**
     * A static call that never reads mLiveRoomImpl, so it works before any getInstance call.
     */
    public static String getVersion() {
        return LiveRoomImpl.getVersion();
    }

    /**
     * A static call like getVersion, with no instance needed.
     */
    public static String getDebugInfo() {
        return LiveRoomImpl.getDebugInfo();
    }

    /**
     * The result is truncated toward zero, so 2.7 becomes 2 and -2.7 becomes -2.
     */
    public int adjustTouchMouse(int delta) {
        // The int-to-float cast is exact only up to 16777216. For example, 16777217 becomes
        // 16777216f before the abstract method sees it.
        return (int) adjustTouchMouse((float) delta);
    }

    /**
     * Ends in play(url, 0, "defaultId").
     */
    public void play(String url) {
        play(url, "defaultId");
    }

    /**
     * The start offset is kept, and the id defaults to "defaultId".
     */
    public void play(String url, int mselapse) {
        play(url, mselapse, "defaultId");
    }

    /**
     * The offset defaults to 0, and the caller's nonce is kept.
     */
    public void play(String url, String nonce) {
        play(url, 0, nonce);
    }

    /**
     * Every play overload ends here, so a subclass implements playback only once.
     */
    public abstract void play(String str, int i, String str2);

    /**
     * Clears the shared static reference for every holder. The next getInstance builds a new
     * instance, with a new connection mode.
     */
    public void release() {
        mLiveRoomImpl = null;
    }

    public void seekTo(int mselapse) {
        // Uses the same "defaultId" default as play.
        seekTo(mselapse, "defaultId");
    }

    /**
     * The single-argument seekTo forwards to this method.
     */
    public abstract void seekTo(int i, String str);

    /**
     * The fourth argument defaults to 0.
     */
    public void sendSensorEvent(int type, int x, int y) {
        sendSensorEvent(type, x, y, 0);
    }

    public void setPlayState(String state) {
        // Uses the same "defaultId" default as play and seekTo.
        setPlayState(state, "defaultId");
    }
}
