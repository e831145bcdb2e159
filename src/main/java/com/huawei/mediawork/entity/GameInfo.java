/*
 * Holds a name, poster path, link url, int size, int download count and keywords. Size and
 * download count can only be set, while the other four fields also have getters.
 */
package com.huawei.mediawork.entity;

public class GameInfo {
    private String name;
    private String posterPath;
    private String linkUrl;
    /**
     * size is an int with no unit stated here, so it cannot hold values above Integer.MAX_VALUE.
     */
    private int size;
    private int downloadCount;
    private String keywords;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPosterPath() {
        return posterPath;
    }

    public void setPosterPath(String posterPath) {
        this.posterPath = posterPath;
    }

    public String getLinkUrl() {
        return linkUrl;
    }

    public void setLinkUrl(String linkUrl) {
        this.linkUrl = linkUrl;
    }

    public void setSize(int size) {
        this.size = size;
    }

    public void setDownloadCount(int downloadCount) {
        this.downloadCount = downloadCount;
    }

    public String getKeywords() {
        return keywords;
    }

    public void setKeywords(String keywords) {
        this.keywords = keywords;
    }
}
