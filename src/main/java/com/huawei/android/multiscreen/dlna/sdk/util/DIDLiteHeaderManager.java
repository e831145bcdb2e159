/*
 * Process-wide map from each device ID to the latest DIDL-Lite root start tag that device
 * returned. It is held in a ConcurrentHashMap so that several threads can update it without extra
 * locking.
 */
package com.huawei.android.multiscreen.dlna.sdk.util;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 记下各设备最近一次返回的DIDL-Lite文档头（根元素的开始标签及其命名空间）
 */
public class DIDLiteHeaderManager {

    private static final DIDLiteHeaderManager INSTANCE = new DIDLiteHeaderManager();

    /**
     * ConcurrentHashMap does not accept null values, which is why a null header takes the remove
     * branch instead.
     */
    private final Map<Integer, String> headers = new ConcurrentHashMap<Integer, String>();

    public static DIDLiteHeaderManager getInstance() {
        return INSTANCE;
    }

    /**
     * @param deviceId 设备ID
     * @param header 文档头，为null时删除该设备的记录
     */
    public void setDeviceDIDLLiteHeader(int deviceId, String header) {
        if (null == header) {
            headers.remove(deviceId);
        } else {
            headers.put(deviceId, header);
        }
    }
}
