/*
 * Carries the playback details for a news item: a guid, the news ID, a cpName string, a play URL
 * and a duration. Equality and hashing use only guid and newsID. Two entries with different URLs
 * or durations therefore still match when those two IDs agree.
 */
package com.huawei.mediawork.entity;

import java.io.Serializable;

public class NewsPlayInfo implements Serializable{
    private String guid;
    private String newsID;
    private String cpName;
    private String playURL;
    private int duration;

    public String getGuid() {
        return guid;
    }

    public void setGuid(String guid) {
        this.guid = guid;
    }

    public String getNewsID() {
        return newsID;
    }

    public void setNewsID(String newsID) {
        this.newsID = newsID;
    }

    public String getCpName() {
        return cpName;
    }

    public void setCpName(String cpName) {
        this.cpName = cpName;
    }

    public String getPlayURL() {
        return playURL;
    }

    public void setPlayURL(String playURL) {
        this.playURL = playURL;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    @Override
    public String toString() {
        return "NewsPlayInfo{" +
                "guid='" + guid + '\'' +
                ", newsID='" + newsID + '\'' +
                ", cpName='" + cpName + '\'' +
                ", playURL='" + playURL + '\'' +
                ", duration=" + duration +
                '}';
    }

    @Override
    public boolean equals(Object o) {
        if(this == o){
            return true;
        }
        if(!(o instanceof NewsPlayInfo)){
            return false;
        }
        NewsPlayInfo that=(NewsPlayInfo)o;
        // Both guid and newsID must be non-null on this object. If the other object's values are
        // null, the result is simply false.
        return guid.equals(that.guid)&&newsID.equals(that.newsID);
    }

    @Override
    public int hashCode() {
        // Uses the same two fields as equals, in the same order, so equal objects always get equal
        // hashes.
        int code = guid.hashCode();
        code = code*31+newsID.hashCode();
        return code;
    }
}
