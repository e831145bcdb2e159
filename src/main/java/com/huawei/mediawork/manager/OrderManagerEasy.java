/*
 * Holds the purchase state in memory: a monthly-package flag and a list of bought content ids. The
 * setters record state, and isBuy checks the flag first and then the list. The state lasts only as
 * long as the singleton instance does, and nothing shown removes an entry or resets the flag.
 */
package com.huawei.mediawork.manager;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

/**
* 购买信息管理
 */
public class OrderManagerEasy
{

    private static OrderManagerEasy mInstance = null;

    /**
     * While this is true, isBuy returns true for any content id, including an empty one.
     */
    private boolean mIsBugMonth = false;

    /**
     * Entries are only ever added, so the same id can appear more than once; contains still finds
     * it.
     */
    private List<String> mOrderList = new ArrayList<String>();

    private OrderManagerEasy()
    {

    }

    /**
     * 单例
     */
    public static synchronized OrderManagerEasy getInstance()
    {
        if (null == mInstance)
        {
            mInstance = new OrderManagerEasy();
        }
        return mInstance;
    }

    /**
     * 是否订购包月
     * 
     * @param isBuy true:订购; false:非订购
     */
    public void setBuyMonth(boolean isBuy)
    {
        mIsBugMonth = isBuy;
    }

    /**
     * 记录已购买的节目
     * 
     * @param contentId 节目ID，为空时忽略
     */
    public void setBugProgram(String contentId)
    {
        if (!TextUtils.isEmpty(contentId))
        {
            mOrderList.add(contentId);
        }
    }

    /**
     * 已订购包月或已购买该节目时返回 true
     * 
     * @param contentId
     */
    public boolean isBuy(String contentId)
    {
        if (mIsBugMonth)
        {
            return true;
        }
        // With the flag off, a null or empty id is always false. Example: after
        // setBugProgram("A"), isBuy("A") is true and isBuy("B") is false.
        if (!TextUtils.isEmpty(contentId) && mOrderList.contains(contentId))
        {
            return true;
        }
        return false;
    }
}
