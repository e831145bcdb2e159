/*
 * Single value; DmcManager tags every device it creates as Unknown.
 */
package com.huawei.android.multiscreen.dlna.sdk.dlnamanager;

/**
 * 远端设备的产品类型
 */
public enum EDlnaProductType {
    Unknown
}
