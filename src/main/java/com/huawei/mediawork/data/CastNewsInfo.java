/*
 * Write-only holder of one news item: provider name, date, media name, type, play URL and photo
 * URL, all kept as text. No getters are declared.
 */
package com.huawei.mediawork.data;

/**
 * 明星相关新闻
 */
public class CastNewsInfo {

    private String cpName;
    private String mediaDate;
    private String mediaName;
    private String mediaType;
    /**
     * The field keeps the palyUrl spelling, as does its setter.
     */
    private String palyUrl;
    private String photoURL;

    public void setCpName(String cpName) {
        this.cpName = cpName;
    }

    public void setMediaDate(String mediaDate) {
        this.mediaDate = mediaDate;
    }

    public void setMediaName(String mediaName) {
        this.mediaName = mediaName;
    }

    public void setMediaType(String mediaType) {
        this.mediaType = mediaType;
    }

    public void setPalyUrl(String palyUrl) {
        this.palyUrl = palyUrl;
    }

    public void setPhotoURL(String photoURL) {
        this.photoURL = photoURL;
    }
}
