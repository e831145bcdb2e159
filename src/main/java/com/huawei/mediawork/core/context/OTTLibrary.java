/*
 * Process-wide entry point: initialize builds one instance under mLock from the application
 * context, and getInstance hands it out. Building it sets release, debug and force-login flags on
 * the shared default ClientContext, registers a TokenBroadcastReceiver for the login-status
 * broadcast and copies the debug flag into DEBUG. registerClientContext swaps the active context
 * later, and onDestroy unregisters the receiver and clears the singleton so a later initialize
 * starts fresh.
 */
package com.huawei.mediawork.core.context;

import android.content.Context;
import android.content.IntentFilter;

import com.huawei.mediawork.core.config.LibraryConfig;
import com.huawei.mediawork.login.AuthorizeProxy;
import com.huawei.mediawork.login.LoginManager;
import com.huawei.mediawork.login.TokenBroadcastReceiver;
import com.huawei.videolibrary.platformCommon.mediawork.lib.tools.Log;

/**
 * libs核心类
 * 
 */
public final class OTTLibrary {

    public static final String TAG = "MediaworksLib";

    public static final boolean DEBUG_SECONDARY = false;

    /**
     * Zero-length array used only as a monitor for building and clearing mLibrary.
     */
    private static final byte[] mLock = new byte[0];

    private static OTTLibrary mLibrary = null;

    /**
     * Mutable at runtime: the constructor overwrites it from the client context's debug flag.
     */
    public static boolean DEBUG = true;

    private Context mContext;

    // 唯一的上下文对象
    private ClientContext mClientContext;

    // 登录广播接受者
    private TokenBroadcastReceiver mReceiver;

    private OTTLibrary(Context context) {
        mContext = context;
        // This is the shared DEFAULT_CLIENT object itself, so the flag changes below also show on
        // ClientContext.DEFAULT_CLIENT wherever else it is used.
        mClientContext = ClientContext.DEFAULT_CLIENT;
        mClientContext.setFlags(ClientContext.FLAG_RELEASE | ClientContext.FLAG_DEBUG);
        mClientContext.addFlags(ClientContext.FLAG_FORCE_LOGIN);
        if (mReceiver == null) {
            mReceiver = new TokenBroadcastReceiver(mContext);
        }
        IntentFilter filter = new IntentFilter();
        filter.addAction("cn.10086.action.HDC_LOGIN_STATUS_UPDATE");
        // The receiver stays registered on mContext until onDestroy unregisters it.
        mContext.registerReceiver(mReceiver, filter);
        AuthorizeProxy.getInstance(mContext);
        //加入调试开关
        DEBUG = mClientContext.isDebug();
    }

    public static OTTLibrary initialize(Context applicationContext) {
        synchronized (mLock) {
            if (mLibrary == null) {
                synchronized (mLock) {
                    // Keeping the application context ties the stored context and the receiver
                    // registration to the application rather than to the caller's component.
                    mLibrary = new OTTLibrary(applicationContext.getApplicationContext());
                }
            }
        }
        // The logging and the login manager init run on every initialize call, not just the one
        // that builds the instance.
        Log.I(TAG, "Welcome to use " + TAG + "(v2.3.0).");
        // Prints DEFAULT_CLIENT, not a context given later through registerClientContext.
        printClientContext(ClientContext.DEFAULT_CLIENT);
        // login sdk initialize
        LoginManager.getInstance().init();
        return mLibrary;
    }

    /**
     * @return the lib
     */
    public static synchronized OTTLibrary getInstance() {
        // Does not build the instance; callers get null until initialize has run.
        if (mLibrary == null) {
            Log.W(TAG, "OTT library didn't initialized, called [OTTLibrary.initialize(?)] first.");
        }

        return mLibrary;
    }

    private static void printClientContext(ClientContext context) {
        Log.V(TAG, "CLIENT_ID: " + context.getClientId());
        switch (context.getDeviceType()) {
        case ClientContext.DEVICE_STB:
            Log.V(TAG, "DEVICE_TYPE: STB");
            break;
        case ClientContext.DEVICE_PHONE:
            Log.V(TAG, "DEVICE_TYPE: PHONE");
            break;
        case ClientContext.DEVICE_PAD:
            Log.V(TAG, "DEVICE_TYPE: PAD");
            break;
        default:
            Log.D(TAG, "Unknown device");
        }
        Log.V(TAG, "DEVICE_NAME: " + context.getDeviceName());
        Log.V(TAG, "RELEASE_FLG: " + context.isRelease());
        Log.V(TAG, "DEBUG_FLG: " + context.isDebug());
    }

    /**
     * 注册客户端上下文实体，为空时注册默认客户端
     */
    public void registerClientContext(ClientContext context) {
        if (context != null) {
            mClientContext = context;
        } else {
            Log.W(TAG, "Current client is null, register a default client.");
            mClientContext = ClientContext.DEFAULT_CLIENT;
        }
        printClientContext(mClientContext);
    }

    /**
     * 获取当前客户端上下文
     * 
     * @return the current client context
     */
    public ClientContext getClientContext() {
        return mClientContext;
    }

    public Context getContext() {
        return mContext;
    }

    public String getVersionCode() {
        return LibraryConfig.getLibraryName();
    }

    public String getLibraryName() {
        return LibraryConfig.getLibraryName();
    }

    public void onDestroy() {
        Log.I(TAG, "OTT library--->onDestroy()");
        // unregisterReceiver throws IllegalArgumentException if the receiver is not registered, so
        // it is called only once. mLibrary is cleared so initialize builds a new instance.
        if (mReceiver != null) {
            mContext.unregisterReceiver(mReceiver);
            mReceiver = null;
        }
        synchronized (mLock) {
            // Only clears the singleton when it is this object, so onDestroy on an older instance
            // leaves a newer one in place.
            if (mLibrary == this) {
                mLibrary = null;
            }
        }
        Log.I(TAG, "OTT library quit.");
    }
}
