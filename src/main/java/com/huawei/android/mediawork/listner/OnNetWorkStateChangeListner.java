/*
 * Callbacks NetWorkStateManager invokes, one for each network type code it handles.
 */
package com.huawei.android.mediawork.listner;

public interface OnNetWorkStateChangeListner {
    public void onWifiEnable();

    public void onMobile2GEnable();

    public void onMobile3GEnable();

    public void onNetWorkDisable();
}
