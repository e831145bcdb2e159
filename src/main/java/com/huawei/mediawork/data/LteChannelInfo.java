/*
 * Extends ChannelInfo with a multi-angle flag and helpers over the inherited play-info list. The
 * helpers count distinct angles, filter entries by angle, and pick the entry with the highest or
 * lowest definition level for an angle. Entries are cast to LteCpPlayInfo, so the list is expected
 * to hold that subclass. Both pickers build on findCpInfoListByAngle and never return null.
 */
package com.huawei.mediawork.data;

import com.huawei.mediawork.lib.tools.Utils;
import com.huawei.videolibrary.platformCommon.mediawork.data.ChannelInfo;
import com.huawei.videolibrary.platformCommon.mediawork.data.CpPlayInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 继承ChannelInfo，封装项目特有的属性
 */
public class LteChannelInfo extends ChannelInfo
{
    public final static int DEFAULT_ANGLE = 1;

    /**
     * Defaults to false. While it is false, findCpInfoListByAngle ignores the angle and returns
     * every play info.
     */
    private boolean mSurportMultiAngle = false;
    
 

    public boolean getSurportMultiAngle()
    {
        return mSurportMultiAngle;
    }

    public void setSurportMultiAngle(boolean hHasMultiAngle)
    {
        this.mSurportMultiAngle = hHasMultiAngle;
    }

    // 获取不同angle的数量
    public int getAngleCount()
    {

        // Counts distinct angle strings with List.contains: angles "1", "2", "1" give 2, while "1"
        // and "01" count as two angles and a null angle counts once. A null or empty list gives 0.
        List<String> mAngleList = new ArrayList<String>();

        if ((getPlayInfoList() == null) || getPlayInfoList().isEmpty())
        {
            return 0;
        }

        List<CpPlayInfo> mCpPlayInfoList = getPlayInfoList();

        for (CpPlayInfo mCpPalyInfo : mCpPlayInfoList)
        {
            if (!mAngleList.contains(((LteCpPlayInfo) mCpPalyInfo).getAngle()))
            {
                mAngleList.add(((LteCpPlayInfo) mCpPalyInfo).getAngle());
            }
        }
        return mAngleList.size();
    }

    // 按angle查找playinfo
    public List<CpPlayInfo> findCpInfoListByAngle(int hCurrentAngle)
    {
        // Gives a new empty list when there are no play infos. When multi-angle support is off, it
        // gives the unfiltered result of getPlayInfoList.
        List<CpPlayInfo> mPlayInfoList = getPlayInfoList();
        List<CpPlayInfo> mListFilter = new ArrayList<CpPlayInfo>();

        if((mPlayInfoList==null) || (mPlayInfoList.isEmpty()))
        {
            return mListFilter;
        }
        
        //如果不支持多角度 则返回所有playinfo
        if(!getSurportMultiAngle())
        {
            return getPlayInfoList();
        }
        

        // Each angle string is parsed with Utils.parseInt and compared with the requested int. Any
        // exception while casting or parsing an entry drops just that entry, and the loop goes on.
        for (CpPlayInfo mCpPalyInfo : mPlayInfoList)
        {
            try
            {
                if (hCurrentAngle == Utils.parseInt(((LteCpPlayInfo) mCpPalyInfo).getAngle()))
                {

                    mListFilter.add(mCpPalyInfo);
                }
            }
            catch (Exception e)
            {

            }
        }
        return mListFilter;
    }

    // 根据angle获取分辨率最高的那个playinfo
    public CpPlayInfo getBestPlayInfoByAngle(int hCurrentAngle)
    {
        // Seeds the running level with the first entry's level, then keeps the last entry whose
        // level is at least the running one; levels 2, 3, 3 pick the third entry. An empty result
        // gives a new LteCpPlayInfo with empty ids instead of null.
        List<CpPlayInfo> mCpPlayInfoListByAngle = findCpInfoListByAngle(hCurrentAngle);
        CpPlayInfo mCurrentInfo = null;
        int defalutFlag = LteCpPlayInfo.DEFINITION_LEVEL_DEFAULT;
        if ((mCpPlayInfoListByAngle != null) && !mCpPlayInfoListByAngle.isEmpty())
        {
            defalutFlag = ((LteCpPlayInfo) mCpPlayInfoListByAngle.get(0)).getDefinitionLevel();
        }

        for (CpPlayInfo mCpPlayInfo : mCpPlayInfoListByAngle)
        {
            if (((LteCpPlayInfo) mCpPlayInfo).getDefinitionLevel() >= defalutFlag)
            {
                defalutFlag = ((LteCpPlayInfo) mCpPlayInfo).getDefinitionLevel();
                mCurrentInfo = mCpPlayInfo;
            }
        }
        // 如果找不到playinfo，新建一个空的playinfo,避免空指针
        if (mCurrentInfo == null)
        {
            mCurrentInfo = new LteCpPlayInfo("", "");
        }
        return mCurrentInfo;
    }
    
    // 根据angle获取分辨率最低的那个playinfo
    public CpPlayInfo getLowestPlayinfoByAngle(int hCurrentAngle)
    {
        // Mirror of getBestPlayInfoByAngle using <=, so levels 2, 1, 1 pick the third entry. An
        // empty result also falls back to an empty LteCpPlayInfo.
        List<CpPlayInfo> mCpPlayInfoListByAngle = findCpInfoListByAngle(hCurrentAngle);
        CpPlayInfo mCurrentInfo = null;
        int defalutFlag = LteCpPlayInfo.DEFINITION_LEVEL_DEFAULT;
        if ((mCpPlayInfoListByAngle != null) && !mCpPlayInfoListByAngle.isEmpty())
        {
            defalutFlag = ((LteCpPlayInfo) mCpPlayInfoListByAngle.get(0)).getDefinitionLevel();
        }

        for (CpPlayInfo mCpPlayInfo : mCpPlayInfoListByAngle)
        {
            if (((LteCpPlayInfo) mCpPlayInfo).getDefinitionLevel() <= defalutFlag)
            {
                defalutFlag = ((LteCpPlayInfo) mCpPlayInfo).getDefinitionLevel();
                mCurrentInfo = mCpPlayInfo;
            }
        }
        // 如果找不到playinfo，新建一个空的playinfo,避免空指针
        if (mCurrentInfo == null)
        {
            mCurrentInfo = new LteCpPlayInfo("", "");
        }
        return mCurrentInfo;
    }

}
