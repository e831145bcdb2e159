/*
 * Item model for the live view's right list: one channel with its current program and program
 * list, plus a photo path, an interval text, a seek-bar progress value and a selection flag.
 * Setters store values as given, with no checks between them.
 */
package com.huawei.android.mediawork.entity;

import com.huawei.mediawork.data.LiveProgramInfo;
import com.huawei.videolibrary.platformCommon.mediawork.data.ChannelInfo;

import java.util.ArrayList;

/**
 * 直播的右侧的list列item实体类
 */
public class LiveTVRightListItemEntity {
    
    private ChannelInfo mChannelInfo;

    private LiveProgramInfo mCurrentProgram;

    private String mID;
    
    private String mPid;

    //seekbar的progress
    private int mProgress;
    
    private String mInterval;
    
    /**
     * Starts false rather than null, but setIsSelected accepts null, after which unboxing
     * getIsSelected() into a boolean throws NullPointerException.
     */
    private Boolean mIsSelected = false;

    private String currentPhotoPath;
    
    /**
     * Stores the caller's list by reference, so later changes to that list are visible through
     * getPrograms.
     */
    private ArrayList<LiveProgramInfo> programs;
    
    public void setPid(String mPid) {
        this.mPid = mPid;
    }
    
    public String getPid() {
        return mPid;
    }

    /**
     * Pairs with getChannelInfo even though the names differ; callers must use this exact name to
     * set the channel.
     */
    public void setmChannelInfo(ChannelInfo mChannelInfo) {
        this.mChannelInfo = mChannelInfo;
    }

    public ChannelInfo getChannelInfo() {
        return mChannelInfo;
    }

    public void setCurrentProgram(LiveProgramInfo mCurrentProgram) {
        this.mCurrentProgram = mCurrentProgram;
    }

    public LiveProgramInfo getCurrentProgram() {
        return mCurrentProgram;
    }

    public Boolean getIsSelected() {
        return mIsSelected;
    }

    public void setIsSelected(Boolean mIsSelected) {
        this.mIsSelected = mIsSelected;
    }

    public void setID(String mID) {
        this.mID = mID;
    }

    public String getID() {
        return mID;
    }

    public void setProgress(int mProgress) {
        this.mProgress = mProgress;
    }

    public int getProgress() {
        return mProgress;
    }

    public void setInterval(String mInterval) {
        this.mInterval = mInterval;
    }

    public String getInterval() {
        return mInterval;
    }

    public void setCurrentPhotoPath(String currentPhotoPath) {
        this.currentPhotoPath = currentPhotoPath;
    }

    public String getCurrentPhotoPath() {
        return currentPhotoPath;
    }

    public void setPrograms(ArrayList<LiveProgramInfo> programs) {
        this.programs = programs;
    }

    public ArrayList<LiveProgramInfo> getPrograms() {
        return programs;
    }
    
}
