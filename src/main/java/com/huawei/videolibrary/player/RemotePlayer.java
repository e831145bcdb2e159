/*
 * Plays a video-on-demand item or a live channel on a set-top box through the shared StbManager
 * singleton, and reports progress to one listener as a small state machine. A caller constructs
 * it, then calls connect with a device and setDataSource with a Bundle, in either order. Once the
 * connection succeeds, the stored content is pushed. Push results, play/pause/finish reports and
 * schedule updates then come back through the StbCallback methods. Those callbacks and the pause,
 * resume and stop calls post messages to a main-looper Handler, and handleMessage applies the
 * state changes there while state is neither Idle nor Invalid. reset drops the manager link, the
 * content and any queued messages; release also makes the player permanently Invalid.
 */
package com.huawei.videolibrary.player;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.huawei.remote.liveroom.DeviceInfo;
import com.huawei.videolibrary.platformCommon.mediawork.data.ChannelInfo;
import com.huawei.videolibrary.util.StringUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class RemotePlayer implements Handler.Callback, StbManager.StbCallback {
    /**
     * Message codes handled by handleMessage; MSG_NOTIFY_STATE_CHANGED is the one sent when a
     * connection succeeds.
     */
    private static final int MSG_NOTIFY_STATE_CHANGED = 1;

    private static final int MSG_NOTIFY_CONNECT_FAILED = 2;

    private static final int MSG_NOTIFY_PUSH_SUCCESS = 3;

    private static final int MSG_NOTIFY_PUSH_FAILED = 4;

    private static final int MSG_NOTIFY_PLAY_SUCCESS = 5;

    private static final int MSG_NOTIFY_PAUSE_SUCCESS = 6;

    private static final int MSG_NOTIFY_STOP_SUCCESS = 7;

    private static final int MSG_NOTIFY_DURATION_CHANGED = 8;

    private static final int MSG_NOTIFY_POSITION_CHANGED = 9;

    /**
     * Copy of the Bundle given to setDataSource, null until then and again after reset; its keys
     * describe either a live channel or a VOD item.
     */
    private Bundle playInfo;

    /**
     * StbManager singleton, set by connect and cleared by reset; the control methods only use it
     * in states that only a connect can lead to.
     */
    private StbManager controller;

    private RemotePlayerListener listener;

    protected int duration;

    /**
     * Last reported position; pushVodContent also sends it as the start point when the Bundle has
     * no VideoPosition.
     */
    protected int position;

    /**
     * Main-looper handler with this object as callback; set to null by release.
     */
    private Handler handler;

    private RemotePlayerState state;

    private Context context;

    /**
     * Target device of the current connect, matched against callback devices by identity or IP.
     */
    private DeviceInfo device;

    /**
     * True when the last data source had a ChannelInfo key; it picks the push method and the cmd
     * value onPushDevice accepts.
     */
    private boolean isLive;

    /**
     * Calls posted through the handler reach the listener on the main thread, while connect and
     * setDataSource may call onStateChanged directly on the caller's thread.
     */
    public interface RemotePlayerListener {
        public void onConnected(DeviceInfo device);

        public void onConnectFailed(DeviceInfo device);

        public void onPushSuccess();

        public void onPushFailed();

        public void onPositionChanged(int position);

        public void onDurationChanged(int duration);

        public void onStateChanged(RemotePlayerState state);
    }

    /**
     * Pushing lasts from a push until the box answers; Invalid is set only by release and is never
     * left.
     */
    public enum RemotePlayerState {
        Idle,
        Connecting,
        Connected,
        Pushing,
        Playing,
        Pause,
        Stop,
        Invalid,
    }

    /**
     * Keeps the application context rather than the one passed in, and binds the handler to the
     * main looper.
     */
    public RemotePlayer(Context context, RemotePlayerListener listener) {
        if (context == null || listener == null) {
            throw new IllegalArgumentException("RemotePlayer construct params should not be null!");
        }
        this.context = context.getApplicationContext();
        this.listener = listener;
        handler = new Handler(Looper.getMainLooper(), this);
        state = RemotePlayerState.Idle;
    }

    /**
     * Notifies only on a real change; reset, release and the push-failed case assign state
     * directly and so notify nobody.
     */
    private void setState(RemotePlayerState s) {
        if (state != s) {
            state = s;
            listener.onStateChanged(state);
        }
    }

    /**
     * Devices match if they are the same object or share an IP; a null on either side gives false.
     */
    private boolean isSameDevice(DeviceInfo d1, DeviceInfo d2) {
        boolean result = false;
        if (d1 != null && d2 != null) {
            if (d1 == d2 || d1.getIp().equals(d2.getIp())) {
                result = true;
            }
        }
        return result;
    }

    /**
     * Notifies only on change, so repeated schedule reports with the same value stay silent.
     */
    private void setPosition(int position) {
        if (position != this.position) {
            this.position = position;
            listener.onPositionChanged(this.position);
        }
    }

    private void setDuration(int duration) {
        if (this.duration != duration) {
            this.duration = duration;
            listener.onDurationChanged(this.duration);
        }
    }

    /**
     * Parses the box's JSON and compares its "contentID" field with the stored "ContentID"; for
     * {"contentID":"42"} and a stored "42" the result is true. Any parse error is caught and gives
     * false.
     */
    private boolean isCurrentContent(String contentInfo) {
        boolean result = false;
        try {
            if (StringUtil.isNotEmpty(contentInfo) && playInfo != null
                    && playInfo.containsKey("ContentID")) {
                JSONObject json = new JSONObject(contentInfo);
                String id = json.optString("contentID");
                String targetId = playInfo.getString("ContentID");
                if (targetId != null && targetId.equals(id)) {
                    result = true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Needs playInfo and controller set; setDataSource has already checked the channel and
     * time-shift URL.
     */
    private void pushLiveChannel() {
        ChannelInfo channel = (ChannelInfo) playInfo.getSerializable("ChannelInfo");
        String timeshift = playInfo.getString("TimeShiftUrl");
        controller.pushLiveTv(channel, timeshift);
        setState(RemotePlayerState.Pushing);
    }

    /**
     * Without a VideoPosition key the current position is pushed, which is 0 after reset.
     */
    private void pushVodContent() {
        String contentID = playInfo.getString("ContentID");
        String episodeID = playInfo.getString("EpisodeID");
        String providerID = playInfo.getString("ContentProviderID");
        if (playInfo.containsKey("VideoPosition")) {
            position = playInfo.getInt("VideoPosition");
        }
        controller.pushTv(contentID, episodeID, providerID, position);
        setState(RemotePlayerState.Pushing);
    }

    /**
     * Does nothing while Idle. It sets Idle without notifying, and removes all nine message codes
     * so that a stale result cannot act on the next connect.
     */
    private void reset() {
        if (state != RemotePlayerState.Idle) {
            if (controller != null) {
                controller.removeCallback(this);
                controller = null;
            }
            if (playInfo != null) {
                playInfo.clear();
                playInfo = null;
            }
            state = RemotePlayerState.Idle;
            device = null;
            duration = 0;
            position = 0;
            handler.removeMessages(MSG_NOTIFY_CONNECT_FAILED);
            handler.removeMessages(MSG_NOTIFY_PLAY_SUCCESS);
            handler.removeMessages(MSG_NOTIFY_PUSH_FAILED);
            handler.removeMessages(MSG_NOTIFY_STATE_CHANGED);
            handler.removeMessages(MSG_NOTIFY_PUSH_SUCCESS);
            handler.removeMessages(MSG_NOTIFY_STOP_SUCCESS);
            handler.removeMessages(MSG_NOTIFY_PAUSE_SUCCESS);
            handler.removeMessages(MSG_NOTIFY_DURATION_CHANGED);
            handler.removeMessages(MSG_NOTIFY_POSITION_CHANGED);
        }
    }

    /**
     * Validates the Bundle before storing it. In Idle or Connecting it only stores the data, which
     * handleMessage pushes after the connection succeeds; in any other state it pushes at once.
     */
    public void setDataSource(Bundle info) {
        if (info == null) {
            throw new IllegalArgumentException("setPlayInfoDataSource data source should not be null!");
        }

        // The ChannelInfo key alone selects live mode; VOD needs non-empty ContentID, EpisodeID
        // and ContentProviderID.
        boolean islive = info.containsKey("ChannelInfo");
        if (islive) {
            ChannelInfo channel = (ChannelInfo) info.getSerializable("ChannelInfo");
            String timeshift = info
                    .getString("TimeShiftUrl");
            if (channel == null || StringUtil.isEmpty(timeshift)) {
                throw new IllegalArgumentException("Live play channel and time shilft url should not be null!");
            }
        } else {
            String contentID = info.getString("ContentID");
            String episodeID = info.getString("EpisodeID");
            String providerID = info.getString("ContentProviderID");
            if (StringUtil.isEmpty(contentID) || StringUtil.isEmpty(episodeID) || StringUtil.isEmpty(providerID)) {
                throw new IllegalArgumentException("RemotePlayer player params should not be null!");
            }
        }
        isLive = islive;

        playInfo = new Bundle(info);
        if (RemotePlayerState.Invalid == state) {
            throw new IllegalStateException("Remote player is invalid!");
        }
        if (RemotePlayerState.Idle != state && RemotePlayerState.Connecting != state) {

            // 已经是连接状态直接push内容
            if (isLive) {
                pushLiveChannel();
                setState(RemotePlayerState.Pushing);
            } else {
                pushVodContent();
                setState(RemotePlayerState.Pushing);
            }
        }
    }

    /**
     * Starts from a reset player, then registers with the manager before checking its connection
     * state, so that a later onConnectResult reaches this object.
     */
    public void connect(DeviceInfo device) {
        if (device == null) {
            throw new IllegalArgumentException("RemotePlayer device should not be null");
        }
        reset();
        controller = StbManager.getInstance();
        controller.addCallback(this);
        this.device = device;

        DeviceInfo selected = controller.getConnectedDevice();
        // If the manager is already connected to the same device and reports it available, success
        // is posted instead of connecting again; state is set to Connecting first so handleMessage
        // does not drop the message.
        if (StbManager.StbState.CONNECT_SUCCESS == controller.getState() && isSameDevice(this.device, selected)
                && controller.isDeviceAvailable()) {
            // 设备状态还在有效期内,直接通知连接成功
            setState(RemotePlayerState.Connecting);
            handler.sendEmptyMessage(MSG_NOTIFY_STATE_CHANGED);
        } else if (StbManager.StbState.CONNECTING == controller.getState()) {
            if (isSameDevice(this.device, controller.getTargetDevice())) {
                setState(RemotePlayerState.Connecting);
            } else {
                setState(RemotePlayerState.Connecting);
                handler.sendEmptyMessage(MSG_NOTIFY_CONNECT_FAILED);
            }
        } else {
            controller.connectDevice(this.device);
            setState(RemotePlayerState.Connecting);
        }
    }

    @Override
    public void onConnectResult(boolean success, DeviceInfo device) {
        if (RemotePlayerState.Connecting != state || this.device == null || device == null
                || (device != this.device && !this.device.getIp().equals(device.getIp()))) {
            return;
        }
        if (success) {
            handler.sendEmptyMessage(MSG_NOTIFY_STATE_CHANGED);
        } else {
            handler.sendEmptyMessage(MSG_NOTIFY_CONNECT_FAILED);
        }
    }

    /**
     * Allowed only from Pause; Playing is posted right after the command, without waiting for the
     * box to confirm.
     */
    public boolean resume() {
        boolean result = false;
        if (RemotePlayerState.Pause == state) {
            controller.startPlayback();
            handler.sendEmptyMessage(MSG_NOTIFY_PLAY_SUCCESS);
            result = true;
        }
        return result;
    }

    /**
     * Changes no state; the box's answer arrives in onSeek, which only logs it.
     */
    public boolean seek(int progress) {
        boolean result = false;
        if (RemotePlayerState.Playing == state || RemotePlayerState.Pause == state) {
            controller.seekTo(progress);
            result = true;
        }
        return result;
    }

    @Override
    public void onAppControl(Bundle bundle) {
        if (bundle == null || state == RemotePlayerState.Idle || state == RemotePlayerState.Invalid) {
            return;
        }

        try {
            String app = bundle.getString("App");
            String type = bundle.getString("Type");
            String info = bundle.getString("Info");
            Log.d("StbRemotePlayer", "app: " + app + " type: " + type + " info" + info);
            if (StringUtil.isEmpty(info)) {
                return;
            }
            if ("duration".equals(type)) {
                int duration = Integer.parseInt(info);
                Message msg = handler.obtainMessage(MSG_NOTIFY_DURATION_CHANGED,
                        duration, 0);
                handler.sendMessage(msg);
            } else if ("pause".equals(type)) {
                if (isCurrentContent(info)) {
                    handler.sendEmptyMessage(MSG_NOTIFY_PAUSE_SUCCESS);
                }
            } else if ("finish".equals(type)) {
                if (isCurrentContent(info)) {
                    handler.sendEmptyMessage(MSG_NOTIFY_STOP_SUCCESS);
                }
            } else if ("play".equals(type)) {
                if (isCurrentContent(info)) {
                    handler.sendEmptyMessage(MSG_NOTIFY_PLAY_SUCCESS);
                }
            } else if ("schedule".equals(type) && playInfo != null
                    && playInfo.containsKey("ContentID")) {
                // Schedule info: duration,position,contentID
                String[] values = info.split(",");
                // For "3600,120,42" with stored ContentID "42", duration becomes 3600 and position
                // 120; a different id posts nothing.
                int duration = Integer.parseInt(values[0]);
                int progress = Integer.parseInt(values[1]);
                String id = values[2];
                String targetId = playInfo.getString("ContentID");
                if (targetId != null && targetId.equals(id)) {
                    Message msg = handler.obtainMessage(MSG_NOTIFY_DURATION_CHANGED,
                            duration, 0);
                    handler.sendMessage(msg);
                    msg = handler.obtainMessage(MSG_NOTIFY_POSITION_CHANGED,
                            progress, 0);
                    handler.sendMessage(msg);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onSeek(String result) {
        Log.d("StbRemotePlayer", result);
    }

    /**
     * Allowed only from Playing; Pause is posted without waiting for confirmation.
     */
    public boolean pause() {
        boolean result = false;
        if (RemotePlayerState.Playing == state) {
            controller.pausePlayback();
            handler.sendEmptyMessage(MSG_NOTIFY_PAUSE_SUCCESS);
            result = true;
        }
        return result;
    }

    /**
     * Allowed from Playing or Pause and moves to Stop; nothing is returned either way.
     */
    public void stop() {
        if (RemotePlayerState.Playing == state || RemotePlayerState.Pause == state) {
            controller.stopPlayback();
            handler.sendEmptyMessage(MSG_NOTIFY_STOP_SUCCESS);
        }
    }

    /**
     * Pull results are not used.
     */
    @Override
    public void onPullDevice(String result) {
    }

    @Override
    public void onPushDevice(String result) {
        if (RemotePlayerState.Pushing != getState()) {
            return;
        }
        try {
            if (result != null) {
                JSONObject json = new JSONObject(result);
                if ((isLive ? "PushLiveTV" : "PushTV").equals(json.optString("cmd"))) {
                    if ("success"
                            .equals(json.optString("result"))) {
                        controller.setConnectedDevice(device);
                        handler.sendEmptyMessage(MSG_NOTIFY_PUSH_SUCCESS);
                        return;
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        handler.sendEmptyMessage(MSG_NOTIFY_PUSH_FAILED);
    }

    /**
     * After reset, state is set to Invalid, so setDataSource throws and handleMessage drops
     * everything.
     */
    public void release() {
        reset();
        state = RemotePlayerState.Invalid;
        listener = null;
        context = null;
        handler = null;
    }

    public RemotePlayerState getState() {
        return state;
    }

    /**
     * Always returns true, so no message falls through to another handler.
     */
    @Override
    public boolean handleMessage(Message msg) {
        if (RemotePlayerState.Invalid == state || RemotePlayerState.Idle == state) {
            return true;
        }
        switch (msg.what) {
            case MSG_NOTIFY_CONNECT_FAILED:
                // The listener gets the device before reset clears it.
                listener.onConnectFailed(device);
                reset();
                break;
            // This message means the connection succeeded. A source set before or during
            // connecting is pushed here, unless the listener's onConnected pushed one already.
            case MSG_NOTIFY_STATE_CHANGED:
                setState(RemotePlayerState.Connected);
                listener.onConnected(device);
                if (playInfo != null && RemotePlayerState.Connected == state) {
                    if (isLive) {
                        pushLiveChannel();
                    } else {
                        pushVodContent();
                    }
                }
                break;
            case MSG_NOTIFY_PUSH_FAILED:
                listener.onPushFailed();
                // Goes back to Connected without onStateChanged, so a later setDataSource pushes
                // straight away.
                state = RemotePlayerState.Connected;
                break;
            case MSG_NOTIFY_PUSH_SUCCESS:
                // Playing is reached through a second message, so onPushSuccess comes before the
                // state change.
                listener.onPushSuccess();
                handler.sendEmptyMessage(MSG_NOTIFY_PLAY_SUCCESS);
                break;
            case MSG_NOTIFY_PAUSE_SUCCESS:
                setState(RemotePlayerState.Pause);
                break;
            case MSG_NOTIFY_STOP_SUCCESS:
                setState(RemotePlayerState.Stop);
                break;
            case MSG_NOTIFY_PLAY_SUCCESS:
                setState(RemotePlayerState.Playing);
                break;
            case MSG_NOTIFY_DURATION_CHANGED:
                setDuration(msg.arg1);
                break;
            case MSG_NOTIFY_POSITION_CHANGED:
                setPosition(msg.arg1);
                break;
        }
        return true;
    }
}
