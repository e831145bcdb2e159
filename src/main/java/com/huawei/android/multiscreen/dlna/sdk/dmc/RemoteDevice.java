/*
 * Immutable value holding the three identifiers the protocol stack reports for a remote device.
 * The fields are set once in the constructor and returned unchanged by the getters.
 */
package com.huawei.android.multiscreen.dlna.sdk.dmc;

import com.huawei.android.multiscreen.dlna.sdk.dlnamanager.EDlnaProductType;

/**
 * 协议栈上报的远端设备（媒体服务器DMS）
 */
public class RemoteDevice implements IRemoteDevice {

    private final int deviceId;

    private final String udn;

    private final EDlnaProductType productType;

    /**
     * There are no null checks: udn and productType are stored exactly as given.
     */
    public RemoteDevice(int deviceId, String udn, EDlnaProductType productType) {
        this.deviceId = deviceId;
        this.udn = udn;
        this.productType = productType;
    }

    @Override
    public String getUDN() {
        return udn;
    }

    @Override
    public int getDeviceId() {
        return deviceId;
    }

    @Override
    public EDlnaProductType getProductType() {
        return productType;
    }
}
