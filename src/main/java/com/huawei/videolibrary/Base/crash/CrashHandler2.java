/*
 * Installs one shared handler for uncaught exceptions on all threads. When a crash happens, it
 * logs the throwable, appends the stack trace to a crash log file, and then shuts the app down.
 * init must run before any crash, because the handler reads the stored Context to pick the log
 * name.
 */
package com.huawei.videolibrary.Base.crash;

import android.content.Context;
import android.util.Log;

import com.huawei.videolibrary.Base.AppManager;
import com.huawei.videolibrary.util.DebugLog;

/**
 * runtime异常处理
 */
public final class CrashHandler2 implements Thread.UncaughtExceptionHandler {

    private static String TAG = "CrashHandler";

    private Context context;

    private static CrashHandler2 INSTANCE = new CrashHandler2();

    private CrashHandler2() {
    }

    public static CrashHandler2 getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        this.context = context;
        // This replaces any earlier default handler, and that earlier handler is not called
        // afterwards.
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    @Override
    public void uncaughtException(Thread thread, Throwable throwable) {

        if(throwable != null) {
            DebugLog.e(TAG, "", throwable);
        }
        String debugLogName = AppManager.getLogName(context);
        CrashLogWriter.writeLog(debugLogName, Log.getStackTraceString(throwable));

        AppManager.exitApp();
        // Killing the process after exitApp stops the crashed process from running on.
        android.os.Process.killProcess(android.os.Process.myPid());
    }
}
