package com.huawei.android.multiscreen.dlna.sdk.dmc;

/**
 * 远端渲染设备（DMR）
 */
public interface IRemoteDmrDevice extends IRemoteDevice {
}
