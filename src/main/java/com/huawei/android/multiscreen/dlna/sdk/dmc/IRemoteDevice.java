/*
 * Identifies a discovered DLNA device by its per-session device ID and by its UDN, along with its
 * product type.
 */
package com.huawei.android.multiscreen.dlna.sdk.dmc;

import com.huawei.android.multiscreen.dlna.sdk.dlnamanager.EDlnaProductType;

/**
 * 局域网中发现的DLNA设备
 */
public interface IRemoteDevice {

    /** @return 设备的UDN（跨会话不变） */
    String getUDN();

    /** @return 本次会话中协议栈分配的设备ID */
    int getDeviceId();

    EDlnaProductType getProductType();
}
