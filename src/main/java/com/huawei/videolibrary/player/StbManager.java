/*
 * Connects the app to a set-top box through the LiveRoom singleton: it finds devices over Wi-Fi,
 * connects to one and sends playback and push commands as JSON. Public command methods build a
 * payload and post it with a numeric code to CommandHandler, which runs on its own HandlerThread
 * and makes the LiveRoom calls off the caller's thread. Push, pull, seek and account-sync results
 * go back through uiHandler, which also receives LiveRoom's own connect and app-control events and
 * passes each one to every registered StbCallback. The static state is written by getDeviceList,
 * connectDevice and uiHandler, and getInstance creates the single shared instance.
 */
package com.huawei.videolibrary.player;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.huawei.remote.liveroom.DeviceInfo;
import com.huawei.remote.liveroom.LiveRoom;
import com.huawei.videolibrary.Base.BaseApp;
import com.huawei.videolibrary.Base.AppManager;
import com.huawei.videolibrary.Base.crash.CrashLogWriter;
import com.huawei.videolibrary.platformCommon.mediawork.data.ChannelInfo;
import com.huawei.videolibrary.platformCommon.mediawork.data.CpPlayInfo;
import com.huawei.videolibrary.util.DebugLog;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StbManager
{
    /**
     * 盒子状态
     */
    public static enum StbState
    {
        /**
         * 空闲
         */
        IDLE,
        /**
         * 无WIFI
         */
        NO_WIFI,
        /**
         * 搜索中
         */
        SEARCHING,
        /**
         * 搜索成功
         */
        SEARCH_SUCCESS,
        /**
         * 搜索失败
         */
        SEARCH_FAIL,
        /**
         * 连接中
         */
        CONNECTING,
        /**
         * 已连接
         */
        CONNECT_SUCCESS,
        /**
         * 连接失败
         */
        CONNECT_FAIL,
        /**
         * 无设备
         */
        NO_DEVICES
    }
    
    /**
     * 盒子事件回调
     */
    public interface StbCallback
    {
        /**
         * 连接结果
         *
         * @param result 结果
         * @param device 设备
         */
        void onConnectResult(boolean result, DeviceInfo device);
        
        /**
         * 应用控制消息
         *
         * @param data 数据
         */
        void onAppControl(Bundle data);
        
        /**
         * seek结果
         *
         * @param result 结果
         */
        void onSeek(String result);
        
        /**
         * 推送结果
         *
         * @param result 结果
         */
        void onPushDevice(String result);
        
        /**
         * 拉取结果
         *
         * @param result 结果
         */
        void onPullDevice(String result);
        
    }
    
    /**
     * Also names the background HandlerThread that runs CommandHandler, so log lines and the
     * thread name share one label.
     */
    private static final String TAG = "STBManager";
    
    /**
     * Created lazily by getInstance; the constructor is private, so this is the only instance.
     */
    private static StbManager instance = null;
    private LiveRoom liveRoom;
    
    /**
     * Synchronized so two threads racing on the first call cannot build two instances, each with
     * its own command thread. The first call must come from a thread that has a Looper, because
     * uiHandler uses the no-argument Handler constructor and binds to the calling thread's Looper,
     * or throws if there is none.
     */
    public static synchronized StbManager getInstance()
    {
        if (instance == null)
        {
            instance = new StbManager();
        }
        return instance;
    }
    
    // 回调
    private List<StbCallback> callbacks = new ArrayList<StbManager.StbCallback>();
    
    // retry次数
    private int retryCount = 0;
    
    // 指令
    private CommandHandler commandHandler = null;
    
    /**
     * 要连接的设备
     */
    private DeviceInfo targetDevice = null;
    
    /**
     * 当前连接的设备
     */
    private DeviceInfo connectedDevice = null;
    
    /**
     * 为true时视为设备不可用
     */
    private boolean blocked = false;
    
    /**
     * 多线程锁
     */
    private Object lock = new Object();
    
    /**
     * 状态
     */
    private static StbState state = StbState.IDLE;
    
    private WifiManager wifiManager;
    
    /**
     * The application-wide context, used here for the Wi-Fi service and to name the crash-log file
     * written by the push and pull commands.
     */
    private Context context = BaseApp.getAppContext();
    
    /**
     * Field initializers run before this body, so uiHandler already exists when it is handed to
     * LiveRoom, and LiveRoom's connect and app-control messages arrive on it.
     */
    private StbManager()
    {
        wifiManager = (WifiManager)context.getSystemService(Context.WIFI_SERVICE);
        liveRoom = LiveRoom.getInstance(context, uiHandler);
        HandlerThread commandThread = new HandlerThread(TAG);
        // The thread must be started before getLooper is called; getLooper then waits until the
        // thread has prepared its Looper.
        commandThread.start();
        commandHandler = new CommandHandler(commandThread.getLooper());
        // handleMessage reaches liveRoom, uiHandler and context through this reference, so it must
        // be set before any command is posted.
        commandHandler.stbManager = this;
    }
    
    /**
     * @param callback 回调
     */
    public void addCallback(StbCallback callback)
    {
        
        // The same monitor is held while uiHandler walks the list, so a callback added during
        // dispatch waits until that dispatch ends. Nothing checks for duplicates, so a callback
        // added twice is notified twice per event.
        synchronized (callbacks)
        {
            callbacks.add(callback);
            
            DebugLog.d(TAG, "STBManager add callback size: " + callbacks.size());
            for (StbCallback stbCallback : callbacks)
            {
                DebugLog.d(TAG, stbCallback.toString());
            }
        }
    }
    
    /**
     * 解注册回调
     * 
     * @param callback 回调
     */
    public void removeCallback(StbCallback callback)
    {
        synchronized (callbacks)
        {
            // Removes only the first matching entry; removing a callback that was never added
            // changes nothing.
            callbacks.remove(callback);
            DebugLog.d(TAG, "STBManager remove callback size: " + callbacks.size());
        }
    }
    
    /**
     * Runs on the background command thread and turns each posted code into one LiveRoom call,
     * with msg.obj as its argument. For search and connect the object is cast to String; for the
     * OTT commands it is turned into text with toString, which suits the JSONObject payloads the
     * public methods post.
     */
    class CommandHandler extends Handler
    {
        StbManager stbManager;
        
        CommandHandler(Looper looper)
        {
            super(looper);
        }
        
        @Override
        public void handleMessage(Message msg)
        {
            switch (msg.what)
            {
                case 259: // 搜索设备
                    DebugLog.d(TAG, "STBManager mLiveRoom.searchDevices start");
                    // msg.obj must be a String here, or the cast throws on the command thread.
                    stbManager.liveRoom.searchDevices((String)msg.obj);
                    DebugLog.d(TAG, "STBManager mLiveRoom.searchDevices end");
                    break;
                case 258: // 连接设备
                    DebugLog.d(TAG, "STBManager mLiveRoom.connectToDevice start");
                    stbManager.liveRoom.connectToDevice((String)msg.obj);
                    DebugLog.d(TAG, "STBManager mLiveRoom.connectToDevice end");
                    break;
                case 257: // 广播搜索设备
                    DebugLog.d(TAG, "STBManager mLiveRoom.searchDevicesByBroadcast start");
                    stbManager.liveRoom.searchDevicesByBroadcast();
                    DebugLog.d(TAG, "STBManager mLiveRoom.searchDevicesByBroadcast end");
                    break;
                case 260: // 推送
                    DebugLog.d(TAG, "STBManager push mLiveRoom.getInfoFromOTT start");
                    // A result that is empty or starts with "null" after trimming is fetched a
                    // second time; for example " null" trims to "null" and triggers one retry. A
                    // null result does not enter this branch and is passed on unchanged.
                    String pushResulst = stbManager.liveRoom.getInfoFromOTT(msg.obj.toString());
                    DebugLog.d(TAG, "STBManager push mLiveRoom.getInfoFromOTT end");
                    if ((pushResulst == null || pushResulst.trim().equals("") || pushResulst.trim().startsWith("null"))
                        && pushResulst != null)
                    {
                        DebugLog.d(TAG, "STBManager push mLiveRoom.getInfoFromOTT reconnect start");
                        pushResulst = stbManager.liveRoom.getInfoFromOTT(msg.obj.toString());
                        DebugLog.d(TAG, "STBManager push mLiveRoom.getInfoFromOTT reconnect end");
                        if ((pushResulst == null || pushResulst.trim().equals("") || pushResulst.trim()
                            .startsWith("null")) && pushResulst != null)
                        {
                            // The log entry is the second result followed by "-size=" and its
                            // untrimmed length, so an empty reply is written as "-size=0".
                            CrashLogWriter.writeLog(AppManager.getLogName(stbManager.context), pushResulst + "-size=" + pushResulst.length());
                        }
                    }
                    DebugLog.d(TAG, "STBManager push mLiveRoom.getInfoFromOTT: " + pushResulst);
                    // The result, whatever it ended as, is handed to uiHandler as code 516, which
                    // delivers it to each callback's onPushDevice.
                    Message pushMsg = Message.obtain();
                    pushMsg.what = 516;
                    pushMsg.obj = pushResulst;
                    stbManager.uiHandler.sendMessage(pushMsg);
                    break;
                case 261: // 拉取
                    DebugLog.d(TAG, "STBManager pull mLiveRoom.getInfoFromOTT start");
                    // Same two-attempt rule as the push case, but the final result goes out as
                    // code 517 and reaches onPullDevice.
                    String pullResulst = stbManager.liveRoom.getInfoFromOTT(msg.obj.toString());
                    DebugLog.d(TAG, "STBManager pull mLiveRoom.getInfoFromOTT end");
                    if ((pullResulst == null || pullResulst.trim().equals("") || pullResulst.trim().startsWith("null"))
                        && pullResulst != null)
                    {
                        DebugLog.d(TAG, "STBManager pull mLiveRoom.getInfoFromOTT reconnect start");
                        pullResulst = stbManager.liveRoom.getInfoFromOTT(msg.obj.toString());
                        DebugLog.d(TAG, "STBManager pull mLiveRoom.getInfoFromOTT reconnect end");
                        if ((pullResulst == null || pullResulst.trim().equals("") || pullResulst.trim()
                            .startsWith("null")) && pullResulst != null)
                        {
                            CrashLogWriter.writeLog(AppManager.getLogName(stbManager.context), pullResulst + "-size=" + pullResulst.length());
                        }
                    }
                    DebugLog.d(TAG, "STBManager pull mLiveRoom.getInfoFromOTT " + pullResulst);
                    
                    Message pullMsg = Message.obtain();
                    pullMsg.what = 517;
                    pullMsg.obj = pullResulst;
                    stbManager.uiHandler.sendMessage(pullMsg);
                    break;
                case 263: // 暂停
                    DebugLog.d(TAG, "STBManager pause mLiveRoom.getInfoFromOTT start");
                    // Pause, stop and play results are only logged; no callback learns whether the
                    // box accepted the command.
                    String pauseResulst = stbManager.liveRoom.getInfoFromOTT(msg.obj.toString());
                    DebugLog.d(TAG, "STBManager pause mLiveRoom.getInfoFromOTT end");
                    DebugLog.d(TAG, "STBManager pause mLiveRoom.getInfoFromOTT " + pauseResulst);
                    
                    break;
                case 265: // 停止
                    DebugLog.d(TAG, "STBManager stop mLiveRoom.getInfoFromOTT start");
                    String stopResulst = stbManager.liveRoom.getInfoFromOTT(msg.obj.toString());
                    DebugLog.d(TAG, "STBManager stop mLiveRoom.getInfoFromOTT end");
                    DebugLog.d(TAG, "STBManager stop mLiveRoom.getInfoFromOTT " + stopResulst);
                    break;
                case 264: // 播放
                    DebugLog.d(TAG, "STBManager play mLiveRoom.getInfoFromOTT start");
                    String playResulst = stbManager.liveRoom.getInfoFromOTT(msg.obj.toString());
                    DebugLog.d(TAG, "STBManager play mLiveRoom.getInfoFromOTT end");
                    DebugLog.d(TAG, "STBManager play mLiveRoom.getInfoFromOTT " + playResulst);
                    break;
                case 272: // seek
                    DebugLog.d(TAG, "STBManager seek mLiveRoom.getInfoFromOTT start");
                    // Seek is tried once with no retry, and its result is sent as code 528, which
                    // uiHandler passes to onSeek.
                    String seeKResulst = stbManager.liveRoom.getInfoFromOTT(msg.obj.toString());
                    DebugLog.d(TAG, "STBManager seek mLiveRoom.getInfoFromOTT end");
                    DebugLog.d(TAG, "STBManager seek mLiveRoom.getInfoFromOTT " + seeKResulst);
                    Message seekMsg = Message.obtain();
                    seekMsg.what = 528;
                    seekMsg.obj = seeKResulst;
                    stbManager.uiHandler.sendMessage(seekMsg);
                    break;
                case 262: // 同步共享账号
                    // Unlike the other OTT cases, the payload is cast to String, so whoever posts
                    // code 262 must supply a String, not a JSONObject.
                    String payLoad = (String)msg.obj;
                    String response = stbManager.liveRoom.getInfoFromOTT(payLoad);
                    // obtainMessage sets both the code 518 and the response as msg.obj in one
                    // call.
                    stbManager.uiHandler.sendMessage(stbManager.uiHandler.obtainMessage(518, response));
                default:
                    break;
            }
        }
    }
    
    /**
     * 连接结果及回调通知的消息处理
     */
    private Handler uiHandler = new Handler()
    {
        
        // Runs on the thread that created the manager. It handles LiveRoom's own connect and
        // app-control codes as well as codes 516, 517, 528 and 518 posted by CommandHandler, and
        // notifies listeners while holding the callbacks monitor.
        @Override
        public void handleMessage(Message msg)
        {
            DebugLog.d(TAG, " remoteserver handler msg: " + msg.what);
            switch (msg.what)
            {
                case LiveRoom.MSG_CONNECT_SUCCESS:
                    // 连接成功
                    DebugLog.d(TAG, "STBManager LiveRoom.MSG_CONNECT_SUCCESS start");
                    // Setting retryCount back to 0 means the next connectDevice call starts the
                    // count again at 1.
                    state = StbState.CONNECT_SUCCESS;
                    retryCount = 0;
                    DebugLog.d(TAG, "MSG_CONNECT_SUCCESS: mDeviceCallBackList.size= " + callbacks.size());
                    synchronized (callbacks)
                    {
                        // 将连接结果通知各监听者，连接成功
                        for (StbCallback callback : callbacks)
                        {
                            // Listeners get targetDevice; connectedDevice is not changed here and
                            // only changes through setConnectedDevice.
                            callback.onConnectResult(true, targetDevice);
                        }
                    }
                    // 连接后发送反向通道
                    liveRoom.sendReverseChannel();
                    DebugLog.d(TAG, "STBManager LiveRoom.MSG_CONNECT_SUCCESS end");
                    break;
                // connectDevice raises retryCount from 0 to 1 before sending. On the first failure
                // the count is 1, so it becomes 2 and the connect is sent again while state stays
                // CONNECTING. On a second failure the count is 2, so it is reset to 0, state
                // becomes CONNECT_FAIL and every listener gets false.
                case LiveRoom.MSG_CONNECT_FAILURE:
                case LiveRoom.MSG_TARGET_NO_RESPONSE:
                case LiveRoom.MSG_TARGET_ERROR:
                    DebugLog.d(TAG, "STBManager LiveRoom.MSG_TARGET_NO_RESPONSE start");
                    // 连接失败
                    if (retryCount == 1)
                    {
                        // 重试一次连接
                        retryCount++;
                        // This repeat is called directly on this handler's thread rather than
                        // posted to commandHandler.
                        liveRoom.connectToDevice(targetDevice.getName());
                    }
                    else
                    {
                        // 重试后仍失败，不再连接
                        retryCount = 0;
                        state = StbState.CONNECT_FAIL;
                        synchronized (callbacks)
                        {
                            for (StbCallback callback : callbacks)
                            {
                                callback.onConnectResult(false, targetDevice);
                            }
                        }
                    }
                    DebugLog.d(TAG, "STBManager LiveRoom.MSG_TARGET_NO_RESPONSE end");
                    break;
                case LiveRoom.MSG_POST_APP_CONTROL:
                    DebugLog.d(TAG, "STBManager MSG_POST_APP_CONTROL start");
                    // The same Bundle object is passed to every listener, so a change one listener
                    // makes to it is seen by the listeners after it.
                    Bundle bundle = msg.getData();
                    synchronized (callbacks)
                    {
                        for (StbCallback callback : callbacks)
                        {
                            callback.onAppControl(bundle);
                        }
                    }
                    DebugLog.d(TAG, "STBManager MSG_POST_APP_CONTROL end");
                    break;
                // msg.obj is the push result and may be null; it is cast and passed on as it is.
                case 516:
                    DebugLog.d(TAG, "STBManager MSG_UI_PUSH_DEVICE start");
                    synchronized (callbacks)
                    {
                        for (StbCallback callback : callbacks)
                        {
                            callback.onPushDevice((String)msg.obj);
                        }
                    }
                    DebugLog.d(TAG, "STBManager MSG_UI_PUSH_DEVICE end");
                    break;
                case 517:
                    DebugLog.d(TAG, "STBManager MSG_UI_PULL_DEVICE start");
                    synchronized (callbacks)
                    {
                        for (StbCallback callback : callbacks)
                        {
                            callback.onPullDevice((String)msg.obj);
                        }
                    }
                    DebugLog.d(TAG, "STBManager MSG_UI_PULL_DEVICE end");
                    break;
                case 528:
                    DebugLog.d(TAG, "STBManager MSG_UI_SEEK_STB start");
                    synchronized (callbacks)
                    {
                        for (StbCallback callback : callbacks)
                        {
                            callback.onSeek((String)msg.obj);
                        }
                    }
                    DebugLog.d(TAG, "STBManager MSG_UI_SEEK_STB end");
                    break;
                // An empty or null response ends handling early. Otherwise the JSON "result" field
                // is read; optString gives "" when the field is missing, and malformed JSON is
                // caught and printed, also leaving result as "".
                case 518:
                    DebugLog.d(TAG, "MSG_UI_SYNC_SHARE_ACCOUNT");
                    String result = "";
                    String response = (String)msg.obj;
                    if(TextUtils.isEmpty(response)){
                        DebugLog.d(TAG, "mLiveRoom.getInfoFromOTT result isEmpty");
                        return;
                    }else{
                        DebugLog.d(TAG, "mLiveRoom.getInfoFromOTT result=" + response);
                        try
                        {
                            JSONObject json = new JSONObject(response);
                            result =json.optString("result");
                        }
                        catch (JSONException e)
                        {
                            e.printStackTrace();
                        }
                        if("ok".equals(result)){
                        }
                    }
                    
                    break;
                default:
                    break;
            }
        }
    };
    
    /*
     * 第一步 搜索设备
     */
    public ArrayList getDeviceList()
    {
        // Runs on the caller's thread. Without Wi-Fi it returns an empty list and sets NO_WIFI;
        // otherwise it takes LiveRoom's current list and sets SEARCH_FAIL for zero devices or
        // SEARCH_SUCCESS for one or more.
        ArrayList list = new ArrayList();
        if (!isWifiConnected())
        {
            DebugLog.d(TAG, "The wifi is disconnected, just return.");
            state = StbState.NO_WIFI;
            return list;
        }
        list = liveRoom.getDeviceList();
        if (list.size() == 0)
        {
            state = StbState.SEARCH_FAIL;
        }
        else
        {
            state = StbState.SEARCH_SUCCESS;
        }
        return list;
    }
    
    /*
     * 第二步 连接设备
     */
    public void connectDevice(DeviceInfo device)
    {
        // A null device is ignored without touching state, targetDevice or retryCount.
        if (device == null)
        {
            return;
        }
        // Only an attempt already in progress is refused; a call while CONNECT_SUCCESS or
        // CONNECT_FAIL starts a new connection.
        if (state == StbState.CONNECTING)
        {
            DebugLog.d(TAG, "Connecting for device is in progress already, just return.");
            return;
        }
        targetDevice = device;
        DebugLog.d(TAG, "STBManager connectToDevice: " + device.getName());
        state = StbState.CONNECTING;
        // This increment sets up the single-retry check in uiHandler: starting from 0, the first
        // attempt leaves the count at 1.
        retryCount++;
        if (commandHandler != null)
        {
            // Drops a connect request that is still queued, so if several calls arrive before the
            // command thread runs, only the latest target's name is sent.
            commandHandler.removeMessages(258);
            commandHandler.sendMessage(commandHandler.obtainMessage(258, targetDevice.getName()));
        }
    }
    
    /**
     * @return 获取已连接设备
     */
    public DeviceInfo getConnectedDevice()
    {
        // lock guards connectedDevice for this getter, setConnectedDevice and isDeviceAvailable;
        // targetDevice is read without it.
        synchronized (lock)
        {
            return connectedDevice;
        }
    }
    
    /**
     * @return 获取正在连接的设备
     */
    public DeviceInfo getTargetDevice()
    {
        return targetDevice;
    }
    
    /**
     * @return 获取已连接设备是否在线
     */
    public boolean isDeviceAvailable()
    {
        // Reports true only when a connected device is set, a device with the same name is in a
        // fresh getDeviceList result, and blocked is false. Because getDeviceList is called here,
        // this check also updates state, for example to NO_WIFI, and with Wi-Fi off it always
        // returns false.
        synchronized (lock)
        {
            
            boolean flag = false;
            if (connectedDevice != null)
            {
                ArrayList<DeviceInfo> deviceMap = getDeviceList();
                Iterator<DeviceInfo> iterator = deviceMap.iterator();
                while (iterator.hasNext())
                {
                    DeviceInfo deviceInfo = iterator.next();
                    // Devices are matched by name only, so another box with the same name also
                    // counts as available.
                    if (deviceInfo.getName().equals(connectedDevice.getName()))
                    {
                        flag = true;
                        break;
                    }
                }
            }
            // blocked overrides the search result: when it is true the answer is false even if the
            // device was found.
            if (blocked)
            {
                flag = false;
            }
            return flag;
        }
    }
    
    /**
     * 设置已连接设备
     * 
     * @param deviceInfo 已连接设备
     */
    public void setConnectedDevice(DeviceInfo deviceInfo)
    {
        synchronized (lock)
        {
            connectedDevice = deviceInfo;
        }
    }
    
    /**
     * 指令暂停
     */
    public void pausePlayback()
    {
        // Posts {"cmd":"PauseCurMediaInfo"} as code 263; CommandHandler sends its toString form
        // and only logs the reply.
        JSONObject json = new JSONObject();
        try
        {
            json.put("cmd", "PauseCurMediaInfo");
        }
        catch (Exception e)
        {
            DebugLog.e(TAG, "send pause channel tv json error: ", e);
            e.printStackTrace();
        }
        DebugLog.i(TAG, "send pause channel tv command: " + json.toString());
        
        Message msgPause = Message.obtain();
        msgPause.what = 263;
        msgPause.obj = json;
        // commandHandler is set in the constructor; this method and the other command senders,
        // unlike connectDevice, do not check it for null.
        commandHandler.sendMessage(msgPause);
        
    }
    
    /**
     * 指令播放
     */
    public void startPlayback()
    {
        // 发送播放指令
        JSONObject json = new JSONObject();
        
        // Same pattern as pause: a fixed command name posted as code 264, with the reply only
        // logged.
        Message msgPlay;
        try
        {
            json.put("cmd", "PlayCurMediaInfo");
        }
        catch (Exception e)
        {
            DebugLog.e(TAG, "send play channel tv json error: ", e);
            e.printStackTrace();
        }
        DebugLog.i(TAG, "send play channel tv command: " + json.toString());
        
        msgPlay = Message.obtain();
        msgPlay.what = 264;
        msgPlay.obj = json;
        commandHandler.sendMessage(msgPlay);
    }
    
    /**
     * 指令停止
     */
    public void stopPlayback()
    {
        JSONObject json = new JSONObject();
        try
        {
            
            json.put("cmd", "StopCurMediaInfo");
            
        }
        catch (Exception e)
        {
            DebugLog.e(TAG, "send stop channel tv json error: ", e);
            e.printStackTrace();
        }
        DebugLog.i(TAG, "send stop channel tv command: " + json.toString());
        
        // Posted as code 265; like pause and play, no callback is notified of the outcome.
        Message msgStop = Message.obtain();
        msgStop.what = 265;
        msgStop.obj = json;
        commandHandler.sendMessage(msgStop);
      
    }
    
    /**
     * 指令seek
     * 
     * @param seekPoint seek位置
     */
    public void seekTo(int seekPoint)
    {
        // 发送seek指令
        JSONObject json = new JSONObject();
        try
        {
            json.put("cmd", "SeekCurMediaInfo");
            // The seek position goes in as an int, for example seekTo(30) builds
            // {"cmd":"SeekCurMediaInfo","SeekPoint":30}, and the reply comes back through onSeek.
            json.put("SeekPoint", seekPoint);
        }
        catch (Exception e)
        {
            DebugLog.e(TAG, "send seek channel tv json error: ", e);
            e.printStackTrace();
        }
        DebugLog.i(TAG, "send seek channel tv command: " + json.toString());
        
        Message msgPlay = Message.obtain();
        msgPlay.what = 272;
        msgPlay.obj = json;
        commandHandler.sendMessage(msgPlay);
    }
    
    /**
     * 指令推送直播
     * @param pushChannelTvInfo 频道信息
     * @param timeshftUrl 时移地址
     */
    public void pushLiveTv(ChannelInfo pushChannelTvInfo,String timeshftUrl)
    {
        // 发送直播推送指令
        JSONObject json = new JSONObject();
        try
        {
            // Builds a nested payload: channel fields go under "channelInfo", each provider entry
            // under "channelInfo.cpUrlList", and the screenshot settings and time-shift URL sit at
            // the top level. If a JSONException is thrown partway, the message is still posted
            // with the fields added before the failure.
            json.put("cmd", "PushLiveTV");
            // 填充信息
            JSONObject jsonChannel = new JSONObject();
            jsonChannel.put("id", pushChannelTvInfo.getId());
            jsonChannel.put("name", pushChannelTvInfo.getName());
            jsonChannel.put("description", pushChannelTvInfo.getDescription());
            jsonChannel.put("definition", pushChannelTvInfo.getDefinition());
            jsonChannel.put("timeshift", pushChannelTvInfo.isTimeshift());
            jsonChannel.put("lookback", pushChannelTvInfo.isLookback());
            jsonChannel.put("multicode", pushChannelTvInfo.isMulticode());
            jsonChannel.put("photopath", pushChannelTvInfo.getIcon());
            // 填充多CPList信息
            List<CpPlayInfo> mCpPlayInfoList = pushChannelTvInfo.getPlayInfoList();
            JSONArray jsonCpUrlArray = new JSONArray();
            // Each CpPlayInfo becomes one {"cp","livem3u8"} object, so a channel with two
            // providers yields a two-element array and an empty list yields an empty array.
            for (CpPlayInfo mCpPlayInfo : mCpPlayInfoList)
            {
                JSONObject jsonCpUrl = new JSONObject();
                jsonCpUrl.put("cp", mCpPlayInfo.getName());
                jsonCpUrl.put("livem3u8",  mCpPlayInfo.getVideoUrl());
                jsonCpUrlArray.put(jsonCpUrl);
            }
            // 添加到ChannelInfo
            jsonChannel.put("cpUrlList", jsonCpUrlArray);
            // 填入到接口中
            json.put("channelInfo", jsonChannel);
            // The screenshot settings are fixed for every push and sent as strings, not numbers.
            json.put("screenShotTime", "1000");
            json.put("screenShotCount", "3");
            json.put("screenShotSize", "480p");
            
            // With org.json, putting a null value removes the key, so a null time-shift URL leaves
            // "timeshifturl" out of the payload.
            json.put("timeshifturl", timeshftUrl);
        }
        catch (JSONException e)
        {
            DebugLog.e(TAG, "send push live tv json error: " + e.getLocalizedMessage().toString());
            e.printStackTrace();
        }
        DebugLog.i(TAG, "send push live tv command: " + json.toString());
        
        Message msgPushLiveTv = Message.obtain();
        msgPushLiveTv.what = 260;
        msgPushLiveTv.obj = json;
        commandHandler.sendMessage(msgPushLiveTv);
    }
    
    
    
    /**
     * 指令点播
     * @param cid 内容ID
     * @param eid 剧集ID
     * @param cpid 内容提供商ID
     * @param mBreakpoint 断点
     */
    public void pushTv(String cid, String eid, String cpid,int mBreakpoint)
    {
        // 发送点播指令
        JSONObject json = new JSONObject();
        try
        {
            // Uses the same code 260 as pushLiveTv, so an on-demand push gets the same one-retry
            // handling and its result also arrives through onPushDevice.
            json.put("cmd", "PushTV");
            // 填充信息
            JSONObject jsonMediaInfo = new JSONObject();
            jsonMediaInfo.put("ContentId", cid);
            jsonMediaInfo.put("EpisodeId", eid);
            jsonMediaInfo.put("ContentProviderId", cpid);
            // The breakpoint is written as an int inside "MediaInfo" next to the three id strings.
            jsonMediaInfo.put("breakpoint", mBreakpoint);
            
            // 填入到接口中
            json.put("MediaInfo", jsonMediaInfo);
            
        }
        catch (Exception e)
        {
            DebugLog.e(TAG, "send push channel tv json error: " + e.getLocalizedMessage().toString());
            e.printStackTrace();
        }
        DebugLog.i(TAG, "send push channel tv command: " + json.toString());
        
        Message msg = Message.obtain();
        msg.what = 260;
        msg.obj = json;
        commandHandler.sendMessage(msg);
    }
    
    /**
     * @return 获取状态
     */
    public StbState getState()
    {
        // state is static and unsynchronized, so this returns the last value written by any
        // thread.
        return state;
    }
    
    /**
     * 判断WiFi是否已连接
     *
     * @return 结果
     */
    public boolean isWifiConnected()
    {
        // Wi-Fi counts as connected only when it is enabled and the device is joined to a network;
        // a network id of -1 means no network is joined.
        if (!wifiManager.isWifiEnabled())
        {
            return false;
        }
        WifiInfo wifiInfo = wifiManager.getConnectionInfo();
        if (wifiInfo == null || wifiInfo.getNetworkId() == -1)
        {
            return false;
        }
        return true;
    }
}
