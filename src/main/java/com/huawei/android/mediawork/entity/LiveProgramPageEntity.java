/*
 * Describes one page of the live-program view: a title, the channel entries listed on it and a
 * reformed flag, all stored and read through plain accessors.
 */
package com.huawei.android.mediawork.entity;

import java.util.ArrayList;

public class LiveProgramPageEntity {

    private ArrayList<LiveChannelEntity> mLiveChannelEntities;
    
    /**
     * Boxed Boolean, null until set, so using getIsReformed() directly in a condition throws
     * NullPointerException before a value is given.
     */
    private Boolean isReformed;
    
    private String title;
    
    public void setLiveChannelEntities(ArrayList<LiveChannelEntity> pEntities) {
        this.mLiveChannelEntities = pEntities;
    }
    
    public ArrayList<LiveChannelEntity> getLiveChannelEntities() {
        return mLiveChannelEntities;
    }
    
    public void setIsReformed(Boolean pIsReformed) {
        this.isReformed = pIsReformed;
    }
    
    public Boolean getIsReformed() {
        return isReformed;
    }
    
    public void setTitle(String pTitle) {
        this.title = pTitle;
    }
    
    public String getTitle() {
        return title;
    }
    
}
