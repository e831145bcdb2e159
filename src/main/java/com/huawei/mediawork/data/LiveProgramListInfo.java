/*
 * Wraps a list of LiveProgramInfo entries together with a start index and a total count that the
 * caller sets alongside it. The type only stores these values and does not compute or check them.
 */
package com.huawei.mediawork.data;

import java.util.List;

public class LiveProgramListInfo
{

    /**
     * Writes an opening bracket, then each field as name:value followed by a comma. With no list,
     * start 0 and total 5 this gives "[mLiveProgramList:null,mStartIndex:0,mTotal:5,".
     */
    public String toString()
    {
        String text = "[";

        String liveProgramListPart = "mLiveProgramList:" + mLiveProgramList + ",";
        String startIndexPart = "mStartIndex:" + mStartIndex + ",";
        String totalPart = "mTotal:" + mTotal + ",";
        
        
        
        text = text + liveProgramListPart + startIndexPart + totalPart ;

        return text;
    }
    private List<LiveProgramInfo> mLiveProgramList;
    private int                       mStartIndex;
    private int                       mTotal;

    public List<LiveProgramInfo> getLiveProgramList()
    {
        return mLiveProgramList;
    }

    public void setLiveProgramList(List<LiveProgramInfo> hLiveProgramList)
    {
        this.mLiveProgramList = hLiveProgramList;
    }

    public int getStartIndex()
    {
        return mStartIndex;
    }

    public void setStartIndex(int mStartIndex)
    {
        this.mStartIndex = mStartIndex;
    }

    public int getTotal()
    {
        return mTotal;
    }

    public void setTotal(int mTotal)
    {
        this.mTotal = mTotal;
    }
}
