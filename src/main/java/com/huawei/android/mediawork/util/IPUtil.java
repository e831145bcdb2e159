/*
 * Keeps a single process-wide instance, created lazily under the class lock, which holds only the
 * application context.
 */
package com.huawei.android.mediawork.util;

import android.content.Context;

/**
 * IP工具的共享实例，登录界面创建时绑定应用Context。
 */
public class IPUtil {
    private static IPUtil sInstance;

    private final Context mContext;

    private IPUtil(Context context) {
        // Keeping only the application context means the static instance never holds on to the
        // caller's activity.
        mContext = context.getApplicationContext();
    }

    /**
     * 第一次调用时创建，之后返回同一个实例。
     */
    public static synchronized IPUtil getSharedInstance(Context context) {
        if (sInstance == null) {
            sInstance = new IPUtil(context);
        }
        return sInstance;
    }
}
