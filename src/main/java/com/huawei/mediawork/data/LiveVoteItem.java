/*
 * Holds one vote option for a live program: the program id, the vote and item names, a photo path
 * and an int vote count. The fields are declared after the accessors. Each starts unset (null, or
 * 0 for the count) and changes only through its setter.
 */
package com.huawei.mediawork.data;

public class LiveVoteItem
{
    public String getProgramId()
    {
        return mProgramId;
    }

    public int getVoteCount()
    {
        return mVoteCount;
    }

    public String getVoteName()
    {
        return mVoteName;
    }

    public String getVoteItemName()
    {
        return mVoteItemName;
    }

    public String getPhotoPath()
    {
        return mPhotoPath;
    }

    public void setProgramId(String hProgramId)
    {
        this.mProgramId = hProgramId;
    }

    public void setVoteCount(int hVoteCount)
    {
        this.mVoteCount = hVoteCount;
    }

    public void setVoteName(String hVoteName)
    {
        this.mVoteName = hVoteName;
    }

    public void setVoteItemName(String hVoteItemName)
    {
        this.mVoteItemName = hVoteItemName;
    }

    public void setPhotoPath(String hPhotoPath)
    {
        this.mPhotoPath = hPhotoPath;
    }

    private String mProgramId;

    private int      mVoteCount;

    private String mVoteName;

    private String mVoteItemName;

    private String mPhotoPath;
}
