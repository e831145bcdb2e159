/*
 * Collects user activity events and uploads them to the cloud client in batches. Static helpers
 * wrap each event in a TraceInfo and post it to a dedicated handler thread, which appends it to
 * mTraceList. When the list grows past 200 items or its oldest item is over ten minutes old, an
 * upload message moves the whole list into mUploadTraceList and starts a separate thread that
 * sends it. The isUploading flag, guarded by uploadingFlagLock, keeps a second upload from
 * starting while one is running.
 */
package com.huawei.mediawork.tracelog;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import com.huawei.mediawork.core.CloudClientFactory;
import com.huawei.mediawork.login.LoginManager;
import com.huawei.videolibrary.platformCommon.mediawork.lib.tools.Log;
import com.huawei.videolibrary.platformCommon.mediawork.tracelog.TraceInfo;
import com.huawei.videolibrary.platformCommon.mediawork.tracelog.TraceParam;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UserTraceLogger {
	
	/**
	 * Event names passed as the event argument of trace; the helpers below use in, out, key and
	 * browse.
	 */
	public final class TraceEvent
	{
		public static final String Event_In = "in";
		public static final String Event_Out = "out";
		public static final String Event_Key = "key";
		public static final String Event_Play = "play";
		public static final String Event_Pause = "pause";
		public static final String Event_Forward = "forward";
		public static final String Event_Rewind = "rewind";
		public static final String Event_Browse = "browse";
	}
	
    private static final String      TAG                = "UserTraceLogger";
    private final static int     MAX_CACHE_COUNT    = 200;
    private final static int     MAX_CACHE_TIME     = 600000;   // 10 min

    private static UserTraceLogger s_UserTraceLogger  = null;

    private final static int     MSG_PROC_ADDTRACE  = 1;
    private final static int     MSG_PROC_UPLOAD    = 2;

    /**
     * Traces waiting to be uploaded; only the handler thread appends to it, under its own monitor.
     */
    private List<TraceInfo>      mTraceList         = new ArrayList<TraceInfo>();
    private Object               uploadingFlagLock  = new Object();
    /**
     * True from the moment an upload thread is started until that thread finishes; read and
     * written only while holding uploadingFlagLock.
     */
    private Boolean              isUploading        = false;

    /**
     * Batch owned by the upload thread, which holds this list's monitor for the whole upload.
     */
    private List<TraceInfo>      mUploadTraceList   = new ArrayList<TraceInfo>();

    public static void trace(String event, String eventInfo) {
        getInstance().addTraceLog(event, eventInfo);
    }

    @SuppressWarnings("rawtypes")
    public static void inActivity(Class activity) {
        trace(TraceEvent.Event_In, activity.getSimpleName());
    }

    @SuppressWarnings("rawtypes")
    public static void outActivity(Class activity) {
        trace(TraceEvent.Event_Out, activity.getSimpleName());
    }

    public static void keyPressed(int keyCode) {
        // Concatenating with an empty string gives the decimal text, e.g. key code 23 becomes
        // "23".
        trace(TraceEvent.Event_Key, keyCode + "");
    }

    /**
     * Builds {"info":...,"params":[{"name":...,"value":...}]}; a null params array gives an empty
     * params list. If a JSONException occurs, it is printed and the partly built object is still
     * traced.
     */
    public static void browseContent(String info, TraceParam... params) {
        JSONObject jObj = new JSONObject();
        try {
            jObj.put("info", info);
            JSONArray paramsDict = new JSONArray();
            if(params != null) {
	            for (TraceParam p : params) {
	            	JSONObject jParamObj = new JSONObject();
	            	jParamObj.put("name", p.getName());
	            	jParamObj.put("value", p.getValue());
	                paramsDict.put(jParamObj);
	            }
            }
            jObj.put("params", paramsDict);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        trace(TraceEvent.Event_Browse, jObj.toString());
    }

    /**
     * Synchronized so that two concurrent first calls create only one instance and one handler
     * thread.
     */
    private static synchronized UserTraceLogger getInstance() {
        if (s_UserTraceLogger == null)
            s_UserTraceLogger = new UserTraceLogger();

        return s_UserTraceLogger;
    }

    private HandlerThread  mHandlerThread = new HandlerThread("TraceLogger", 1);
    private Handler mHandler;

    private UserTraceLogger() {
        // The thread must be started before getLooper, which yields a looper only for a running
        // thread.
        mHandlerThread.start();
        mHandler = new Handler(mHandlerThread.getLooper(), mHandlerCallback);
    }

    public void addTraceLog(String event, String eventInfo) {
        // Posting instead of adding directly means callers on any thread never touch mTraceList;
        // the handler thread does the append.
        mHandler.obtainMessage(MSG_PROC_ADDTRACE, new TraceInfo(event, eventInfo)).sendToTarget();
    }

    private Handler.Callback mHandlerCallback = new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_PROC_ADDTRACE:
                    // A message without a TraceInfo is consumed and ignored.
                    if (msg.obj != null) {
	                    TraceInfo traceItem = (TraceInfo) msg.obj;
	                    synchronized(mTraceList)
	                    {
	                        mTraceList.add(traceItem);
	                        // Checked only when a trace arrives, so an idle logger never uploads.
	                        // Example: the 201st cached item gives size 201 > 200, or an oldest
	                        // item stamped 600001 ms before now exceeds the age limit.
	                        if (mTraceList.size() > MAX_CACHE_COUNT
	                                || System.currentTimeMillis()
	                                - mTraceList.get(0).getTimestamp() > MAX_CACHE_TIME) {
	                            // Queued behind any pending add messages, not run inline.
	                            mHandler.sendEmptyMessage(MSG_PROC_UPLOAD);
	                        }
	                    }
                    }
                    return true;

                case MSG_PROC_UPLOAD:

                    synchronized(uploadingFlagLock)
                    {
                        // If an upload is still running, this message is dropped, and the traces
                        // stay in mTraceList until a later add triggers another upload.
                        if (!isUploading)
                        {
                            isUploading = true;
                            // Locks are taken in the order mTraceList, then mUploadTraceList;
                            // copying before clearing means no trace is lost or sent twice between
                            // the two lists.
                            synchronized(mTraceList)
                            {
                                synchronized(mUploadTraceList)
                                {
                                    mUploadTraceList.addAll(mTraceList);
                                }

                                mTraceList.clear();
                            }

                            // The network call runs off the handler thread, so new traces keep
                            // being accepted during an upload.
                            new Thread(mUploadRunnable, "TraceUpload").start();
                        }
                    }

                    return true;
            }

            // Any other message kind is not handled here.
            return false;
        }
    };

    private Runnable mUploadRunnable = new Runnable() {        
        @Override
        public void run() {
            Log.V(TAG, "upload tracelog ...");
            synchronized(mUploadTraceList)
            {
                // With no cloud client the batch is kept and merged with the next one.
                if (CloudClientFactory.getCloudClient() != null)
                {
                    boolean bRet = CloudClientFactory.getCloudClient().uploadUserTraceLog(LoginManager.getInstance().getUserInfo(), mUploadTraceList);
                    if (!bRet)
                        Log.W(TAG, "upload tracelog failed!!");
                    // The batch is cleared whether or not the upload succeeded, so a failed batch
                    // is discarded.
                    mUploadTraceList.clear();
                }
            }
            // The flag is reset last, after the batch lock is released, so the next upload message
            // can start a new thread.
            synchronized(uploadingFlagLock) {
                isUploading = false;
            }        
        }
    };
}
