/*
 * Carries a flag for whether playback speed adjustment is supported, plus two integer thresholds,
 * with plain getters and setters and a toString that prints all three.
 */
package com.huawei.mediawork.data;

/**
 * 倍速调整的信息
 */
public class SpeedAdjustConfig
{
    /**
     * 是否支持倍速调整
     */
    private boolean mIsSupport = false;
    
    /**
     * min： 最小不卡时间
     */
    private int mUnsmoothTime = 10;
    
    /**
     * max：最大体验时间
     */
    private int mExperienceTime = 100;
    
    public boolean isSupport()
    {
        return mIsSupport;
    }
    
    public void setSupportFlag(boolean isSupport)
    {
        this.mIsSupport = isSupport;
    }
    
    public int getUnsmoothTime()
    {
        return mUnsmoothTime;
    }
    
    /**
     * Accepts any int. Nothing here keeps this value below the experience time, whose default is
     * 100 against this field's default of 10.
     */
    public void setUnsmoothTime(int unsmoothTime)
    {
        this.mUnsmoothTime = unsmoothTime;
    }
    
    public int getExperienceTime()
    {
        return mExperienceTime;
    }
    
    public void setExperienceTime(int experienceTime)
    {
        this.mExperienceTime = experienceTime;
    }
    
    @Override
    public String toString()
    {
        return "SpeedAdjustConfig: mIsSupport= " + mIsSupport + ";mUnsmoothTime=" + mUnsmoothTime + ";mExperienceTime="
            + mExperienceTime;
    }
}
