/*
 * Plain holder of a media item's title, URL, MIME type and kind; every field starts null and is
 * read back exactly as set. DmsMediaInfo extends it with server identifiers.
 */
package com.huawei.android.multiscreen.dlna.sdk.common;

/**
 * 媒体的基本信息
 */
public class MediaInfo {

    private String title;

    private String url;

    private String mimeType;

    /**
     * The EMediaInfoType this item counts as.
     */
    private EMediaInfoType mediaInfoType;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getMimeType() {
        return mimeType;
    }

    public void setMimeType(String mimeType) {
        this.mimeType = mimeType;
    }

    public EMediaInfoType getMediaInfoType() {
        return mediaInfoType;
    }

    public void setMediaInfoType(EMediaInfoType mediaInfoType) {
        this.mediaInfoType = mediaInfoType;
    }
}
