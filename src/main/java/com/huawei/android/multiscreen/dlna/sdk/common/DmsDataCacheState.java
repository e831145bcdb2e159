/*
 * Holds the browse state of one device for four media categories: audio, image, video and combined
 * image+video. Each category has a search state, a failure flag, a search count and its own
 * ReentrantLock. The fields are plain and unsynchronized, and getLock hands a category's lock to
 * callers, who decide what it guards. The constructor starts every category at
 * ESearchState.NO_SEARCH with isContinue true, while the failure flags, the counts and
 * systemUpdateID start at false or 0.
 */
package com.huawei.android.multiscreen.dlna.sdk.common;

import java.util.concurrent.locks.ReentrantLock;

public class DmsDataCacheState
{

    /**
     * Set at construction; setDeviceId can replace it later.
     */
    private int deviceId;
    
    /**
     * Each category's search state starts as NO_SEARCH and changes only through its own setter.
     */
    private ESearchState audioSearchState;
    
    private ESearchState imageSearchState;
    
    private ESearchState videoSearchState;
    
    private ESearchState image_videoSearchState;
    
    /**
     * The failure flags start false and are kept apart from the search states; nothing here
     * updates one when the other changes.
     */
    private boolean isAudioSearchFailed = false;
    
    private boolean isImageSearchFailed = false;
    
    private boolean isVideoSearchFailed = false;
    
    private boolean isImage_VideoSearchFailed = false;
    
    /**
     * The counts start at 0, and the setters only replace them wholesale; nothing in this class
     * increments them.
     */
    private int audioSearchCount = 0;
    
    private int imageSearchCount = 0;
    
    private int videoSearchCount = 0;
    
    private int image_videoSearchCount = 0;
    
    /**
     * The constructor sets this to true, and only setIsContinue changes it afterwards.
     */
    private boolean isContinue;
    
    /**
     * Starts at 0, and setSystemUpdateID stores any value as given, with no range check.
     */
    private int systemUpdateID = 0;
    
    // 音频浏览锁
    private ReentrantLock audioLock = new ReentrantLock();

    // 图片浏览锁
    private ReentrantLock imageLock = new ReentrantLock();

    // 视频浏览锁
    private ReentrantLock videoLock = new ReentrantLock();

    //图片视频combine浏览锁
    private ReentrantLock image_VideoLock = new ReentrantLock();
    
    public DmsDataCacheState(int pDeviceId)
    {
        deviceId = pDeviceId;
        // Without these assignments the four state getters would return null, because object
        // fields default to null.
        this.audioSearchState = ESearchState.NO_SEARCH;
        this.image_videoSearchState = ESearchState.NO_SEARCH;
        this.videoSearchState = ESearchState.NO_SEARCH;
        this.imageSearchState = ESearchState.NO_SEARCH;
        isContinue = true;
    }
    
    /**
     * @return 返回 deviceId
     */
    public int getDeviceId()
    {
        return deviceId;
    }

    /**
     * @param value 对deviceId进行赋值
     */
    public void setDeviceId(int value)
    {
        this.deviceId = value;
    }
    
    /**
     * @param type
     * @return 返回 type 对应的锁，type 为 null 时返回 null
     */
    public ReentrantLock getLock(EMediaInfoType type)
    {
        // Stays null only when type is null; every non-null type maps to a lock.
        ReentrantLock lock = null;
        if (null != type)
        {
            switch(type)
            {
                case IMAGE:
                {
                    lock = imageLock;
                }
                    break;
                case AUDIO:
                {
                    lock = audioLock;
                }
                    break;
                case VIDEO:
                {
                    lock = videoLock;
                }
                    break;
                // Every non-null type other than IMAGE, AUDIO or VIDEO shares the combined
                // image+video lock.
                default:
                {
                    lock = image_VideoLock;
                }
                   
            }
        }
        return lock;
    }
    
    /**
     * @return 返回 isContinue
     */
    public boolean getIsContinue()
    {
        return isContinue;
    }
    
    /**
     * @return 返回 systemUpdateID
     */
    public int getSystemUpdateID()
    {
        return systemUpdateID;
    }
    
    /**
     * @return 返回 audioSearchState
     */
    public ESearchState getAudioSearchState()
    {
        return audioSearchState;
    }
    
    /**
     * @return 返回imageSearchState 
     */
    public ESearchState getImageSearchState()
    {
        return imageSearchState;
    }

    /**
     * @return 返回 videoSearchState
     */
    public ESearchState getVideoSearchState()
    {
        return videoSearchState;
    }
    
    /**
     * @return 返回 image_videoSearchState
     */
    public ESearchState getImageVideoSearchState()
    {
        return image_videoSearchState;
    }
    
    public void setAudioSearchState(ESearchState state)
    {
        this.audioSearchState = state;
    }

    public void setImageSearchState(ESearchState state)
    {
        this.imageSearchState = state;
    }

    public void setVideoSearchState(ESearchState state)
    {
        this.videoSearchState = state;
    }
    
    public void setImageVideoSearchState(ESearchState state)
    {
        this.image_videoSearchState = state;
    }
    
    /**
     * @param isAudioSearchFailed 对变量isAudioSearchFailed进行赋值
     */
    public void setIsAudioSearchFailed(Boolean isAudioSearchFailed)
    {
        // The Boolean argument is unboxed into the primitive field, so passing null throws
        // NullPointerException; the same holds for the other Boolean setters.
        this.isAudioSearchFailed = isAudioSearchFailed;
    }

    /**
     * @param isImageSearchFailed 对变量isImageSearchFailed进行赋值
     */
    public void setIsImageSearchFailed(Boolean isImageSearchFailed)
    {
        this.isImageSearchFailed = isImageSearchFailed;
    }

    /**
     * @param isVideoSearchFailed 对变量isVideoSearchFailed进行赋值
     */
    public void setIsVideoSearchFailed(Boolean isVideoSearchFailed)
    {
        this.isVideoSearchFailed = isVideoSearchFailed;
    }
    
    /**
     * @param value 对变量isImage_VideoSearchFailed进行赋值
     */
    public void setIsImage_VideoSearchFailed(Boolean value)
    {
        isImage_VideoSearchFailed = value;
    }
    
    /**
     * @return isAudioSearchFailed
     */
    public boolean getIsAudioSearchFailed()
    {
        return isAudioSearchFailed;
    }

    /**
     * @return isImageSearchFailed
     */
    public boolean getIsImageSearchFailed()
    {
        return isImageSearchFailed;
    }

    /**
     * @return isVideoSearchFailed
     */
    public boolean getIsVideoSearchFailed()
    {
        return isVideoSearchFailed;
    }
    
    /**
     * @return 返回 isImage_VideoSearchFailed
     */
    public boolean getIsImage_VideoSearchFailed()
    {
        return isImage_VideoSearchFailed;
    }

    /**
     * @return audioSearchCount
     */
    public int getAudioSearchCount()
    {
        return audioSearchCount;
    }

    /**
     * @return imageSearchCount
     */
    public int getImageSearchCount()
    {
        return imageSearchCount;
    }

    /**
     * @return videoSearchCount
     */
    public int getVideoSearchCount()
    {
        return videoSearchCount;
    }
    
    /**
     * @return 返回 image_videoSearchCount
     */
    public int getImageVideoSearchCount()
    {
        return image_videoSearchCount;
    }
    
    /**
     * @param value 对变量audioSearchCount进行赋值
     */
    public void setAudioSearchCount(int value)
    {
        // Any int is accepted, including negative values, because the setters do not validate
        // counts.
        audioSearchCount = value;
    }

    /**
     * @param value 对变量imageSearchCount进行赋值
     */
    public void setImageSearchCount(int value)
    {
        imageSearchCount = value;
    }

    /**
     * @param value 对变量videoSearchCount进行赋值
     */
    public void setVideoSearchCount(int value)
    {
        videoSearchCount = value;
    }
    
    /**
     * @param value 对变量image_videoSearchCount进行赋值
     */
    public void setImageVideoSearchCount(int value)
    {
        image_videoSearchCount = value;
    }
    
    /**
     * @param isContinue 对变量isContinue进行赋值
     */
    public void setIsContinue(Boolean isContinue)
    {
        // Passing false here is the only way to clear the flag that the constructor set to true.
        this.isContinue = isContinue;
    }
    
    /**
     * @param systemUpdateID 对变量systemUpdateID进行赋值
     */
    public void setSystemUpdateID(int systemUpdateID)
    {
        this.systemUpdateID = systemUpdateID;
    }

}
