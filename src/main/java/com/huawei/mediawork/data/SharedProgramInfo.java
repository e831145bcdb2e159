/*
 * Holds one program shared with a named friend, plus a share screenshot address. Identity rests on
 * the friend name and the program's content id. equals and hashCode read the same two values, so
 * two shares built from different ProgramInfo objects with the same content id and friend collide
 * in hash-based collections. The screenshot address never affects identity.
 */
package com.huawei.mediawork.data;

import java.io.Serializable;

/**
 * 共享节目数据类 。
 */
public class SharedProgramInfo implements Serializable
{
    private static final long serialVersionUID = 1L;
    
    /**
     * 节目信息 。
     * 
     * @see ProgramInfo
     */
    private ProgramInfo programInfo;
    
    /**
     * 共享的好友名
     */
    private String friendName;
    
    /**
     * 分享截图
     */
    private String mShareImageUrl;
    
    /**
     * 获取节目信息
     * 
     * @return 节目信息
     * @see ProgramInfo
     */
    public ProgramInfo getProgramInfo()
    {
        return programInfo;
    }
    
    /**
     * 设置节目信息
     * 
     * @param programInfo 节目信息
     * @see ProgramInfo
     */
    public void setProgramInfo(final ProgramInfo programInfo)
    {
        this.programInfo = programInfo;
    }
    
    public String getFriendName()
    {
        return friendName;
    }
    
    public void setFriendName(final String friendName)
    {
        this.friendName = friendName;
    }
    
    public String getShareImageUrl()
    {
        return mShareImageUrl;
    }
    
    public void setShareImageUrl(final String imageUrl)
    {
        mShareImageUrl = imageUrl;
    }
    
    @Override
    public int hashCode()
    {
        // With friendName and programInfo both null, the result is 31 * (31 * 1 + 0) + 0 = 961. A
        // null programInfo and a programInfo whose content id is null both add 0 here.
        final int prime = 31;
        int result = 1;
        result = prime * result + ((friendName == null) ? 0 : friendName.hashCode());
        result =
            prime
                * result
                + ((programInfo == null || programInfo.getContentId() == null) ? 0 : programInfo.getContentId()
                    .hashCode());
        return result;
    }
    
    @Override
    public boolean equals(final Object obj)
    {
        if (this == obj)
        {
            return true;
        }
        if (obj == null)
        {
            return false;
        }
        // Compares exact runtime classes rather than using instanceof, so an instance of a
        // subclass never equals a plain SharedProgramInfo.
        if (getClass() != obj.getClass())
        {
            return false;
        }
        SharedProgramInfo other = (SharedProgramInfo)obj;
        if (friendName == null)
        {
            if (other.friendName != null)
            {
                return false;
            }
        }
        else if (!friendName.equals(other.friendName))
        {
            return false;
        }
        // A null programInfo matches only another null programInfo, so it differs from a
        // programInfo holding a null content id even though both hash the same.
        if (programInfo == null)
        {
            if (other.programInfo != null)
            {
                return false;
            }
        }
        else if (other.programInfo == null)
        {
            return false;
        }
        else if (programInfo.getContentId() == null)
        {
            if (other.programInfo.getContentId() != null)
            {
                return false;
            }
        }
        else if (!programInfo.getContentId().equals(other.programInfo.getContentId()))
        {
            return false;
        }
        return true;
    }
    
}
