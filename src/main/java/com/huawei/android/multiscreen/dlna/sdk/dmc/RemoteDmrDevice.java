/*
 * Adds nothing to RemoteDevice except the IRemoteDmrDevice type, so renderers can be told apart
 * from other devices by type alone.
 */
package com.huawei.android.multiscreen.dlna.sdk.dmc;

import com.huawei.android.multiscreen.dlna.sdk.dlnamanager.EDlnaProductType;

/**
 * 协议栈上报的远端渲染设备（DMR）
 */
public class RemoteDmrDevice extends RemoteDevice implements IRemoteDmrDevice {

    public RemoteDmrDevice(int deviceId, String udn, EDlnaProductType productType) {
        super(deviceId, udn, productType);
    }
}
