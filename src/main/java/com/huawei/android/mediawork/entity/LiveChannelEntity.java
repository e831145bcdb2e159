/*
 * Holds one channel's live schedule: the channel info, its full program list, the subset shown on
 * screen, the program currently airing and that program's index. Every field is set from outside
 * through setters, and nothing here keeps the lists, the airing program and its index in step with
 * each other, so callers must update them together.
 */
package com.huawei.android.mediawork.entity;

import com.huawei.mediawork.data.LiveProgramInfo;
import com.huawei.videolibrary.platformCommon.mediawork.data.ChannelInfo;

import java.util.ArrayList;

public class LiveChannelEntity {

    private ChannelInfo mChannelInfo;
    
    /**
     * Stores the caller's list by reference, so later changes to that list show up here.
     */
    private ArrayList<LiveProgramInfo> mLivePrograms;
    
    private LiveProgramInfo livingProgram;
    
    /**
     * -1 until set, meaning no airing position is known; check for -1 before using it as an index
     * into either list.
     */
    private int livingProramPosition = -1;
    
    private ArrayList<LiveProgramInfo> visibleLivePrograms;
    
    /**
     * Package-private boxed Boolean, null until set; unboxing getIsBeforeCurrentTime() into a
     * boolean throws NullPointerException in that case.
     */
    Boolean isBeforeCurrentTime;
    
    public ChannelInfo getChannelInfo() {
        return mChannelInfo;
    }
    
    public void setChannelInfo(ChannelInfo pChannelInfo) {
        this.mChannelInfo = pChannelInfo;
    }
    
    public ArrayList<LiveProgramInfo> getLivePrograms() {
        return mLivePrograms;
    }
    
    public void setLivePrograms(ArrayList<LiveProgramInfo> pPrograms) {
        this.mLivePrograms = pPrograms;
    }
    
    public void setLivingProgram(LiveProgramInfo pProgramInfo) {
        this.livingProgram = pProgramInfo;
    }
    
    public LiveProgramInfo getLivingProgram() {
        return livingProgram;
    }
    
    public void setLivingProramPosition(int livingProramPosition) {
        this.livingProramPosition = livingProramPosition;
    }

    public int getLivingProramPosition() {
        return livingProramPosition;
    }
    
    public void setVisibleLivePrograms(ArrayList<LiveProgramInfo> pList) {
        this.visibleLivePrograms = pList;
    }
    
    public ArrayList<LiveProgramInfo> getVisibleLivePrograms() {
        return visibleLivePrograms;
    }
    
    public void setIsBeforeCurrentTime(Boolean isBeforeCurrentTime) {
        this.isBeforeCurrentTime = isBeforeCurrentTime;
    }
    
    public Boolean getIsBeforeCurrentTime() {
        return isBeforeCurrentTime;
    }
    
}
