/*
 * Serializable holder for one thumbnail value plus four level-numbered thumbnail URLs, each a
 * plain string that is set and read through its own accessor with no fallback between levels.
 */
package com.huawei.mediawork.openapi.entity;

import java.io.Serializable;

/**
 * Description：缩略图
 *
 */

public class Picture implements Serializable {


    private static final long serialVersionUID = 1L;

    private String mThumbnail;

    /**
     * The four level fields are independent: setting one never fills another, so a caller wanting
     * whichever URL is present has to check each getter for null itself.
     */
    private String mThumbnailUrl_Level1;

    private String mThumbnailUrl_Level2;

    private String mThumbnailUrl_Level3;

    private String mThumbnailUrl_Level4;

    public String getThumbnail() {
        return mThumbnail;
    }


    public void setThumbnail(String thumbnail) {
        this.mThumbnail = thumbnail;
    }


    public String getThumbnailUrl_Level1() {
        return mThumbnailUrl_Level1;
    }


    public void setThumbnailUrl_Level1(String thumbnailUrl_Level1) {
        this.mThumbnailUrl_Level1 = thumbnailUrl_Level1;
    }


    public String getThumbnailUrl_Level2() {
        return mThumbnailUrl_Level2;
    }


    public void setThumbnailUrl_Level2(String thumbnailUrl_Level2) {
        this.mThumbnailUrl_Level2 = thumbnailUrl_Level2;
    }


    public String getThumbnailUrl_Level3() {
        return mThumbnailUrl_Level3;
    }


    public void setThumbnailUrl_Level3(String thumbnailUrl_Level3) {
        this.mThumbnailUrl_Level3 = thumbnailUrl_Level3;
    }


    public String getThumbnailUrl_Level4() {
        return mThumbnailUrl_Level4;
    }


    public void setThumbnailUrl_Level4(String thumbnailUrl_Level4) {
        this.mThumbnailUrl_Level4 = thumbnailUrl_Level4;
    }
}
