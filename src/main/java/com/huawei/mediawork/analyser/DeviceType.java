/*
 * Integer device codes that AnalyserFactory.create compares to choose box or phone analysers.
 */
package com.huawei.mediawork.analyser;

public class DeviceType {

    /**
     * 盒子设备
     */
    public static final int HUAWEI_STB = 0x01;

    /**
     * 手机
     */
    public static final int PHONE = 0x02;

    /**
     * 其他设备
     */
    public static final int OTHER_DEVICE = 0x03;

}
