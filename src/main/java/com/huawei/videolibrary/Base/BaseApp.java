/*
 * Application class that keeps a static application context, installs CrashHandler2 at startup and
 * owns one lazily started background HandlerThread shared across the app. closeApp asks
 * ActivityRegistry to close all activities, then ends the process.
 */
package com.huawei.videolibrary.Base;

import android.app.Application;
import android.content.Context;
import android.os.HandlerThread;
import android.os.SystemClock;

import com.huawei.videolibrary.Base.crash.CrashHandler2;
import com.huawei.videolibrary.util.DebugLog;

import dalvik.system.VMRuntime;

public class BaseApp extends Application {

    private static HandlerThread handlerThread = null;
    private static Context appContext;
    private boolean enabled = true;

    ////////////////////////////////////////////////////////////////////////////////////////////////
    // super methods
    ////////////////////////////////////////////////////////////////////////////////////////////////
    @Override
    public void onCreate() {
        super.onCreate();
        DebugLog.i("BaseApp", "onCreate-----");
        // getAppContext returns null until this line has run.
        appContext = getApplicationContext();
        VMRuntime.getRuntime().setTargetHeapUtilization(0.95f);

        CrashHandler2 handler = CrashHandler2.getInstance();
        handler.init(getApplicationContext());
    }

    public static Context getAppContext() {
        return appContext;
    }

    public static HandlerThread getHandlerThread() {
        // Created and started on the first call; later calls return the same thread, named
        // GlobalProcThread.
        if (handlerThread == null) {
            handlerThread = new HandlerThread("GlobalProcThread");
            handlerThread.start();
        }
        return handlerThread;
    }

    public static void closeApp() {
        ActivityRegistry.closeAll();
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Sleeping on a new thread keeps the caller from blocking and leaves the process
                // alive for half a second after closeAll before it is killed.
                SystemClock.sleep(500);
                android.os.Process.killProcess(android.os.Process.myPid());
            }
        }).start();
    }
}
