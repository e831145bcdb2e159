/*
 * Serializable holder for one playable source of a channel. The provider name and video URL are
 * fixed in the constructor, while definition, duration and descriptive text can be set later.
 * ChannelInfo.getDefaultPlayUrl casts the first entry of its play list to this type and returns
 * its URL.
 */
package com.huawei.videolibrary.platformCommon.mediawork.data;

import java.io.Serializable;

public class CpPlayInfo implements Serializable
{
    private String cpName;
    
    private String videoUrl;
    
    private String definition;
    
    /**
     * Stays 0 until setDuration is called; the unit is not set by this class.
     */
    private long duration;
    
    private String videoInfo;
    
    /**
     * The only constructor, so name and URL must be known when the object is created; neither has
     * a setter afterwards.
     */
    public CpPlayInfo(String cpName_, String videoUrl_)
    {
        cpName = cpName_;
        videoUrl = videoUrl_;
    }

    public String getDefinition()
    {
        return definition;
    }

    public long getDuration()
    {
        return duration;
    }

    public String getName()
    {
        return cpName;
    }

    public String getVideoInfo()
    {
        return videoInfo;
    }

    public String getVideoUrl()
    {
        return videoUrl;
    }
    
    public void setDefinition(String definition)
    {
        this.definition = definition;
    }
    
    public void setDuration(long duration)
    {
        this.duration = duration;
    }
    
    public void setVideoInfo(String videoInfo)
    {
        this.videoInfo = videoInfo;
    }
    
    @Override
    public String toString()
    {
        // The labels use m-prefixed names that differ from the field names.
        return "CpPlayInfo{" + "mVideoUrl='" + videoUrl + '\'' + ", mCpName='" + cpName + '\'' + ", mDefinition='" + definition + '\'' + ", mDuration=" + duration + ", mVideoInfo='" + videoInfo + '\'' + '}';
    }
}
