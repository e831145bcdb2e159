/*
 * Static helpers for app-wide actions: deriving a log name from the package name, and exiting
 * through BaseApp.
 */
package com.huawei.videolibrary.Base;

import android.content.Context;

/**
 * 应用级操作：日志名、退出应用
 */
public final class AppManager {

    private AppManager() {
    }

    /**
     * 崩溃日志的目录名和文件名：包名的最后一段，如com.huawei.android.mediawork得mediawork。
     */
    public static String getLogName(Context context) {
        String packageName = context.getPackageName();
        // With no dot in the name, lastIndexOf gives -1 and the whole package name is returned.
        return packageName.substring(packageName.lastIndexOf('.') + 1);
    }

    /**
     * 关闭所有Activity并结束进程。
     */
    public static void exitApp() {
        BaseApp.closeApp();
    }
}
