/*
 * Holds one device id, filled by parseDeviceList.
 */
package com.huawei.mediawork.iptv.v1r5.entity;

/**
 * 用户绑定的终端。
 */
public class Device {
    private String deviceId;

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }
}
