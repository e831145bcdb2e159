/*
 * Process-wide singleton holding the application Context and the current DmcManager; init stores
 * the context, swaps in a fresh DmcManager and starts the native stack.
 */
package com.huawei.android.multiscreen.dlna.sdk.dlnamanager;

import android.content.Context;

import com.huawei.android.multiscreen.dlna.sdk.dmc.DmcManager;
import com.huawei.android.multiscreen.dlna.sdk.jni.DlnaUniswitch;

/**
 * DLNA SDK的入口：持有应用的Context和DMC管理类
 */
public class DlnaManager {

    private static final DlnaManager INSTANCE = new DlnaManager();

    /**
     * Volatile, so readers on other threads see the value stored by init without locking.
     */
    private volatile Context context;

    private volatile DmcManager dmcManager = new DmcManager();

    private DlnaManager() {
    }

    public static DlnaManager getInstance() {
        return INSTANCE;
    }

    /**
     * 启动DLNA：记下应用的Context，启动协议栈。每次启动都从空的设备列表和缓存状态开始，
     * 协议栈发现的设备经 {@link DmcManager#onDeviceUp(int, int, String)} 上报。
     *
     * @param context 应用的Context
     */
    public synchronized void init(Context context) {
        // The application Context is kept instead of the caller's, so an Activity passed in is not
        // held.
        this.context = context.getApplicationContext();
        dmcManager = new DmcManager();
        DlnaUniswitch.getInstance().DlnaApiInit();
    }

    /**
     * @return 应用的Context，init之前为null
     */
    public Context getContext() {
        return context;
    }

    public DmcManager getDmcManager() {
        return dmcManager;
    }
}
