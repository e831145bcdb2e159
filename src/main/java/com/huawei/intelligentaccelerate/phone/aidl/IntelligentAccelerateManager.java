/*
 * Client-side singleton that binds to the accelerate service found by its intent action and sends
 * it JSON commands through the one-method Binder interface. getInstance builds the manager once
 * with the first Context it is given, and the constructor starts binding at once. The
 * ServiceConnection stores the interface when the service connects and clears it on disconnect.
 * Each public command builds a JSONObject with a cmd field and its parameters, and doOperation
 * sends the string. Before sending, doOperation calls checkBind, which rebinds if needed and
 * blocks up to five seconds on a CountDownLatch that onServiceConnected releases. Replies are only
 * logged. The manager also holds the product list that IntelligentAccelerateReceiver parses.
 */
package com.huawei.intelligentaccelerate.phone.aidl;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.ResolveInfo;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;

import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

public class IntelligentAccelerateManager {
    private static final String TAG = "IntelligentAccelerateManager";
    public static final String ACTION_NOTIFY_BROADCAST = "com.huawei.action.BANDWIDTH_SPEED_MSG_NOTIFY";
    private static final String ACTION_INTELLIGENT_ACCELERATE = "android.intent.action.IntelligentAccelerateService";
    
    /**
     * Holds the one instance; it is set under getInstance's lock and never reset in this class.
     */
    private static IntelligentAccelerateManager mInstance = null;
    private List<IntelligentAccelerateReceiver.RecieverProductInfo> mRecieverProductList;
    private Context mContext = null;
    private String packageName;
    /**
     * Non-null only between onServiceConnected and onServiceDisconnected, or until unBindService;
     * every send checks it.
     */
    private IIntelligentAccelerate iIntelligentAccelerate;
    /**
     * The latch checkBind waits on; the connection callback counts it down, so a waiting call
     * resumes as soon as the service connects instead of after the full timeout.
     */
    private CountDownLatch mCountDownLatch;
    private ServiceConnection conn = new ServiceConnection() {
        
        @Override
        public void onServiceDisconnected(ComponentName name) {
            // Clearing the interface makes the next doOperation rebind through checkBind.
            iIntelligentAccelerate = null;
            Log.d(TAG, "enter onServiceDisconnected method");
        }
        
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            Log.d(TAG, "enter onServiceConnected method");
            iIntelligentAccelerate = IIntelligentAccelerate.Stub.asInterface(service);
            // Counts down only if a latch exists and is still pending; the constructor's first
            // bind happens before any latch exists, so that connection just stores the interface.
            if (mCountDownLatch != null && mCountDownLatch.getCount() > 0) {
                mCountDownLatch.countDown();    
            }
        }
    };
        
    /**
     * Binding starts here, but onServiceConnected arrives later through the main thread, so the
     * interface is normally still null right after construction.
     */
    private IntelligentAccelerateManager(Context context) {
        mContext = context;
        packageName = mContext.getPackageName();
        bindService();
    }
    
     /**
      * Synchronized so that concurrent first calls build a single instance; later calls ignore
      * their context argument, and the receiver passes the application context.
      */
     public static synchronized IntelligentAccelerateManager getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new IntelligentAccelerateManager(context);
        }
        return mInstance;
    }
    
    /**
     * Returns true without binding when already connected; otherwise it returns whether
     * bindService accepted the request, which does not yet mean the connection is ready.
     */
    private boolean bindService() {
        boolean result = true;
        if (iIntelligentAccelerate == null) {
            Intent intent = new Intent(ACTION_INTELLIGENT_ACCELERATE);
            // Android 5.0 and later bind services only through explicit intents
            ResolveInfo info = mContext.getPackageManager().resolveService(intent, 0);
            // If no service matches, the intent stays implicit and bindService is still tried with
            // it.
            if (info != null) {
                intent.setComponent(new ComponentName(info.serviceInfo.packageName, info.serviceInfo.name));
            }
            // BIND_AUTO_CREATE starts the service if it is not already running.
            result = mContext.bindService(intent, conn, Context.BIND_AUTO_CREATE);
        }
        return result;
    }
    
    private void unBindService() {
        if (iIntelligentAccelerate != null) {
            mContext.unbindService(conn);
            iIntelligentAccelerate = null;
        }
    }
    
    private boolean isConn() {
        return iIntelligentAccelerate != null;
    }
    
    /**
     * Returns the service's reply, or null when no connection exists after the wait or the call
     * throws RemoteException; the public commands below discard the result.
     */
    private String doOperation(String reqMsg) {
        Log.d(TAG, "enter doOperation method; reqMsg = " + reqMsg +
                "\n applicationName = " + mContext.getPackageName());
        String respMsg = null;
        checkBind();
        // Rechecked after checkBind because the wait can end by timeout with no connection made.
        if (iIntelligentAccelerate != null) {
            try {
                respMsg = iIntelligentAccelerate.doOperation(reqMsg);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        Log.d(TAG, "exit doOperation method; respMsg = " + respMsg);
        return respMsg;
    }
    // binds if needed and waits up to 5 seconds for the service connection
    private void checkBind() {
        if (iIntelligentAccelerate == null) {
            // A new latch is made only when none exists or the last one was already released; a
            // latch that is still pending is reused.
            if (mCountDownLatch == null || mCountDownLatch.getCount() < 1) {
                mCountDownLatch = new CountDownLatch(1);
            }
            try {
                    // When bindService returns false nothing will count the latch down, so the
                    // wait is skipped.
                    if (bindService()) {
                        Log.d(TAG, "await start ...");
                        // await returns either on countdown or after the timeout; its boolean
                        // result is ignored because doOperation rechecks the interface field.
                        mCountDownLatch.await(5000, TimeUnit.MILLISECONDS);
                        Log.d(TAG, "await end ...");
                    }
                
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }
    /**
     * Replaces the stored list with what the receiver parsed, which can be null or only partly
     * filled when a broadcast failed to parse.
     */
    public void setProductInfoList(List<IntelligentAccelerateReceiver.RecieverProductInfo> productList) {
        mRecieverProductList = productList;
    }
    public List<IntelligentAccelerateReceiver.RecieverProductInfo> getProductInfoList() {
        return mRecieverProductList;
    }
    /**
     * Sends appOnLine with the app type and this app's package name; for appType 1 the request is
     * a JSON object with cmd appOnLine, appType 1 and the packageName read at construction.
     */
    public void appOnLine(int appType) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("cmd", "appOnLine");
            jsonObject.put("appType", appType);
            jsonObject.put("packageName", packageName);
            String reqMsg = jsonObject.toString();
            doOperation(reqMsg);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    /**
     * The -1 defaults match the value showAcclerateWindow leaves out, but applyBandwidth sends
     * both fields whatever they hold.
     */
    public static class WindowOptions {
        public int positionY = -1;
        public int orritation = -1;
    }
    // a value of -1 leaves positionY or orientation out of the request
    public void showAcclerateWindow(int y, int orritation) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("cmd", "showFloatWindow");
            // For example, y 200 with orientation -1 yields a request holding only cmd and
            // positionY 200.
            if (y != -1) {
                jsonObject.put("positionY", y);
            }
            if (orritation != -1) {
                jsonObject.put("orientation", orritation);
            }
            
            String reqMsg = jsonObject.toString();
            doOperation(reqMsg);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    /**
     * Unlike showAcclerateWindow, positionY and orientation are always sent, -1 included;
     * windowOptions must be non-null, or reading its fields throws a NullPointerException that the
     * JSONException catch does not handle.
     */
    public void applyBandwidth(int appType, int productId, String appScene, WindowOptions windowOptions) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("cmd", "applyBandwidth");
            jsonObject.put("appType", appType);
            jsonObject.put("productId", productId);
            jsonObject.put("appScene", appScene);
            jsonObject.put("packageName", packageName);
            
            jsonObject.put("positionY", windowOptions.positionY);
            jsonObject.put("orientation", windowOptions.orritation);
            
            
            String reqMsg = jsonObject.toString();
            doOperation(reqMsg);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    /**
     * Sends the same identifying fields as applyBandwidth, without the window options, under the
     * unApplyBandwidth command.
     */
    public void unApplyBandwidth(int appType, int productId, String appScene) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("cmd", "unApplyBandwidth");
            jsonObject.put("appType", appType);
            jsonObject.put("productId", productId);
            jsonObject.put("packageName", packageName);
            jsonObject.put("appScene", appScene);
            
            String reqMsg = jsonObject.toString();
            doOperation(reqMsg);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    /**
     * Identifies the purchase by orderId rather than by productId as applyBandwidth and
     * unApplyBandwidth do.
     */
    public void startBandwidthSpeedUp(int appType, int orderId, String appScene) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("cmd", "startBandwidthSpeedUp");
            jsonObject.put("appType", appType);
            jsonObject.put("orderId", orderId);
            jsonObject.put("appScene", appScene);
            jsonObject.put("packageName", packageName);
            String reqMsg = jsonObject.toString();
            doOperation(reqMsg);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    
    /**
     * Counterpart of startBandwidthSpeedUp, sending the same fields under the stop command.
     */
    public void stopBandwidthSpeedUp(int appType, int orderId, String appScene) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("cmd", "stopBandwidthSpeedUp");
            jsonObject.put("appType", appType);
            jsonObject.put("orderId", orderId);
            jsonObject.put("packageName", packageName); 
            jsonObject.put("appScene", appScene); 
            String reqMsg = jsonObject.toString();
            doOperation(reqMsg);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    /**
     * Sends only the command name, with no package name or app type.
     */
    public void hideFloatWindow() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("cmd", "hideFloatWindow");
            String reqMsg = jsonObject.toString();
            doOperation(reqMsg);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
