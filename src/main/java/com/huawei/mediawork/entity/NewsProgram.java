/*
 * Represents one news entry with a title, a type code, an image, a recommend flag, a publish time
 * as text, a watch count and a play info ID. Identity combines id with categoryID, so the same id
 * filed under two categories gives two unequal objects. Edits to the title, counts or flags leave
 * equality and hashing unchanged.
 */
package com.huawei.mediawork.entity;

import java.io.Serializable;

public class NewsProgram implements Serializable{
    private  String id;
    private String categoryID;
    private String title;
    /**
     * An int with no named constants defined in this class.
     */
    private int type;
    private String imageURL;
    private boolean isRecommend;
    /**
     * Kept as raw text; nothing here parses or checks its format.
     */
    private String publishTime;
    private int watchCount;
    /**
     * Stored as a plain string; this class does not resolve it to any object.
     */
    private String playInfoID;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getCategoryID() {
        return categoryID;
    }

    public void setCategoryID(String categoryID) {
        this.categoryID = categoryID;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getImageURL() {
        return imageURL;
    }

    public void setImageURL(String imageURL) {
        this.imageURL = imageURL;
    }

    public boolean isRecommend() {
        return isRecommend;
    }

    public void setIsRecommend(boolean isRecommend) {
        this.isRecommend = isRecommend;
    }

    public String getPublishTime() {
        return publishTime;
    }

    public void setPublishTime(String publishTime) {
        this.publishTime = publishTime;
    }

    public int getWatchCount() {
        return watchCount;
    }

    public void setWatchCount(int watchCount) {
        this.watchCount = watchCount;
    }

    public String getPlayInfoID() {
        return playInfoID;
    }

    public void setPlayInfoID(String playInfoID) {
        this.playInfoID = playInfoID;
    }

    @Override
    public String toString() {
        return "NewsProgram{" +
                "id='" + id + '\'' +
                ", categoryID='" + categoryID + '\'' +
                ", title='" + title + '\'' +
                ", type=" + type +
                ", imageURL='" + imageURL + '\'' +
                ", isRecommend=" + isRecommend +
                ", publishTime='" + publishTime + '\'' +
                ", watchCount=" + watchCount +
                ", playInfoID='" + playInfoID + '\'' +
                '}';
    }

    @Override
    public boolean equals(Object o) {
        if(this == o){
            return true;
        }
        if(!(o instanceof NewsProgram)){
            return false;
        }
        NewsProgram that = (NewsProgram) o;
        // id and categoryID must both be non-null on this object. A null on the compared object
        // just gives false.
        return id.equals(that.id)&&categoryID.equals(that.categoryID);
    }

    @Override
    public int hashCode() {
        // For id "A" (65) and categoryID "B" (66), the hash is 65*31+66 = 2081.
        int code = id.hashCode();
        code = code * 31+categoryID.hashCode();
        return code;
    }
}
