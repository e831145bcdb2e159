/*
 * Adds the media server's object ID, parent container ID and upnp:class string to the basic media
 * fields; each is null until its setter runs.
 */
package com.huawei.android.multiscreen.dlna.sdk.common;

/**
 * DMS上的一个媒体项或目录（DIDL-Lite的item或container）
 */
public class DmsMediaInfo extends MediaInfo {

    private String itemId;

    private String itemParentId;

    private String upnpClass;

    public String getItemId() {
        return itemId;
    }

    public void setItemId(String itemId) {
        this.itemId = itemId;
    }

    public String getItemParentId() {
        return itemParentId;
    }

    public void setItemParentId(String itemParentId) {
        this.itemParentId = itemParentId;
    }

    public String getUpnpClass() {
        return upnpClass;
    }

    public void setUpnpClass(String upnpClass) {
        this.upnpClass = upnpClass;
    }
}
