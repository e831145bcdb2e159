/*
 * Serializable record of one box found by discovery: name, IP, port, feature and device id, each
 * with a plain getter and setter. Equality and hash use only the IP, so two records with the same
 * IP but different names or ports count as the same device in sets, maps and list lookups.
 */
package com.huawei.remote.liveroom;

import java.io.Serializable;

/**
 * A set-top box found on the LAN. Boxes are told apart by IP, as DeviceInfoList and the remote
 * player match them.
 */
public class DeviceInfo implements Serializable {
    private String name;
    private String ip;
    /**
     * Port that requests to this box go to; set by whoever builds the record.
     */
    private int port;
    private String feature;
    private String deviceId;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIp() {
        return ip;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public int getPort() {
        return port;
    }

    public void setPort(int port) {
        this.port = port;
    }

    public String getFeature() {
        return feature;
    }

    public void setFeature(String feature) {
        this.feature = feature;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof DeviceInfo)) {
            return false;
        }
        DeviceInfo device = (DeviceInfo) o;
        // Two null IPs are equal, so records without an IP all match one another.
        return ip == null ? device.ip == null : ip.equals(device.ip);
    }

    @Override
    public int hashCode() {
        // Consistent with equals: the same IP gives the same hash, and a null IP maps to 0.
        return ip == null ? 0 : ip.hashCode();
    }

    @Override
    public String toString() {
        // Includes every field; the text begins with ", Name:" rather than with the class name.
        return ", Name:" + name + ", Ip:" + ip + ", Port:" + port + ", Feature:" + feature + ", DeviceId:" + deviceId;
    }
}
