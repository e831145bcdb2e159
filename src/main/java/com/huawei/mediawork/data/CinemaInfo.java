/*
 * Write-only holder for one cinema: all sixteen fields are Strings, each set by its own setter,
 * and no getters are declared.
 */
package com.huawei.mediawork.data;

/**
 * 影院信息
 */
public class CinemaInfo {

    private String id;
    private String name;
    /**
     * Coordinates are text here, while CinemaCondition carries them as doubles, so code moving
     * between the two must parse or format them.
     */
    private String lng;
    private String lat;
    /**
     * Price, distance, ratings and comment count are also text, so no range or unit is checked
     * here.
     */
    private String lowestPrice;
    private String latestTime;
    private String distance;
    private String address;
    /**
     * Held apart from id; the class keeps no link between the two.
     */
    private String cinemaUid;
    private String telephone;
    private String overallRating;
    private String serviceRating;
    private String environmentRating;
    private String commentNum;
    private String shopTime;
    private String alias;

    public void setId(String id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setLng(String lng) {
        this.lng = lng;
    }

    public void setLat(String lat) {
        this.lat = lat;
    }

    public void setLowestPrice(String lowestPrice) {
        this.lowestPrice = lowestPrice;
    }

    public void setLatestTime(String latestTime) {
        this.latestTime = latestTime;
    }

    public void setDistance(String distance) {
        this.distance = distance;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setCinemaUid(String cinemaUid) {
        this.cinemaUid = cinemaUid;
    }

    public void setTelephone(String telephone) {
        this.telephone = telephone;
    }

    public void setOverallRating(String overallRating) {
        this.overallRating = overallRating;
    }

    public void setServiceRating(String serviceRating) {
        this.serviceRating = serviceRating;
    }

    public void setEnvironmentRating(String environmentRating) {
        this.environmentRating = environmentRating;
    }

    public void setCommentNum(String commentNum) {
        this.commentNum = commentNum;
    }

    public void setShopTime(String shopTime) {
        this.shopTime = shopTime;
    }

    public void setAlias(String alias) {
        this.alias = alias;
    }
}
