/*
 * Combines a cloud store and a local store of search history behind one singleton; adds and
 * deletes go to both stores, and registered listeners are notified once whenever either store
 * reports success. Reads prefer cloud data and fall back to local data when the cloud list is null
 * or empty. A keyword lookup that finds a record in both stores returns the one with the later
 * creation date. The manager passes itself to the cloud store's setListener, so calls to its
 * onDataChange are re-broadcast to its own listeners. Callers obtain it through getSingleInstance,
 * and the constructor runs init on both stores.
 */
package com.huawei.mediawork.manager;

import android.content.Context;

import com.huawei.mediawork.data.SearchHistoryInfo;
import com.huawei.videolibrary.util.DateUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 本类实现了搜索历史的管理功能
 */
public final class SearchHistoryManager implements OnDataChangeListener
{
    /*********************************功能变量*****************************/
    /**
     * 最大记录历史的最大条数
     */
    public static final int MAX_HISTORY_COUNT = 6;
    /**
     * 当前类的实例（单例)
     */
    private static SearchHistoryManager singleInstance = null;
    
    /***********************************其他类变量*********************************/
    /**
     * 当前程序上下文
     */
    private Context mContext;
    /**
     * 网络端数据管理类实例
     */
    private SearchHistoryCloudManager searchCloudHistoryInfoManager = null;
    /**
     * 本地数据管理类实例
     */
    private SearchHistoryLocalManager searchLocalHistoryInfoManager = null;
    /**
     * 监听列表
     */
    private List<OnDataChangedListener> mOnDataChangeListeners;
    
    /*************************************类实现******************************/
    /**
     * 默认构造函数
     * 私有类
     */
    private SearchHistoryManager()
    {
        
    }
    
    /**
     * 构造函数
     */
    private SearchHistoryManager(Context context)
    {
        // Keeps the application context instead of the caller's, because the singleton lives for
        // the whole process and passes this context to both stores.
        mContext = context.getApplicationContext();
        mOnDataChangeListeners = new ArrayList<OnDataChangedListener>();
        searchCloudHistoryInfoManager = new SearchHistoryCloudManager(mContext);
        searchLocalHistoryInfoManager = new SearchHistoryLocalManager(mContext);
        // Both stores are built and the cloud listener is set before init runs, so each store
        // exists by the time init reaches it.
        searchCloudHistoryInfoManager.setListener(this);
        init();
    }
    
    /**
     * 获取本类实例
     * 
     * @return 返回本类实例
     */
    public static synchronized SearchHistoryManager getSingleInstance(Context context)
    {
        // Synchronized so that concurrent first calls create a single instance; after that the
        // context argument is ignored.
        if (null == singleInstance)
        {
            singleInstance = new SearchHistoryManager(context);
        }
        return singleInstance;
    }
    
    /**
     * 初始化
     */
    public void init()
    {
    	// Cloud store first, then local. The method is public, so callers can run the
    	// initialisation of both stores again.
    	searchCloudHistoryInfoManager.init();
        searchLocalHistoryInfoManager.init();
        
    }
    
    /**
     * 增加搜索记录
     * @param toAdd 增加数据
     */
    public void addHistoryInfo(SearchHistoryInfo toAdd)
    {
        // Both stores are always called, even if the first one fails. Listeners fire once when at
        // least one succeeds: cloud false and local true still gives one notification.
        boolean cloudSucceeded = searchCloudHistoryInfoManager.addHistoryInfo(toAdd);
        boolean localSucceeded = searchLocalHistoryInfoManager.addHistoryInfo(toAdd);
        isTrrigerChangeListener(cloudSucceeded || localSucceeded);
    }
    
    /**
     * 删除某个搜索记录
     * @param toDelete
     */
    public void delHistoryInfo(SearchHistoryInfo toDelete)
    {
        boolean cloudSucceeded = searchCloudHistoryInfoManager.delHistoryInfo(toDelete);
        boolean localSucceeded = searchLocalHistoryInfoManager.delHistoryInfo(toDelete);
        isTrrigerChangeListener(cloudSucceeded || localSucceeded);
    }
    
    /**
     * 获取搜索记录列表
     * @return List<SearchHistoryInfo>
     */
    public List<SearchHistoryInfo> getAllHistoryInfo()
    {
        // Cloud data wins. The local list is read only when the cloud returns null or an empty
        // list, so the result can still be null if the local store returns null.
        List<SearchHistoryInfo> mSearchHistoryInfoList = searchCloudHistoryInfoManager.getAllHistoryInfo();
        if(null == mSearchHistoryInfoList || mSearchHistoryInfoList.size() == 0)
        {
            mSearchHistoryInfoList = searchLocalHistoryInfoManager.getAllHistoryInfo();
        }
        return mSearchHistoryInfoList;
    }

    /**
     * 删除所有记录
     */
    public void delAllHistoryInfo()
    {
        boolean cloudSucceeded = searchCloudHistoryInfoManager.delAllHistoryInfo();
        boolean localSucceeded = searchLocalHistoryInfoManager.delAllHistoryInfo();
        isTrrigerChangeListener(cloudSucceeded || localSucceeded);
    }
    
    /**
     * Returns the cloud list as is, with no local fallback, unlike getAllHistoryInfo.
     */
    public List<SearchHistoryInfo> getAllCloundHistoryInfo()
    {
        return searchCloudHistoryInfoManager.getAllHistoryInfo();
    }
    
    public List<SearchHistoryInfo> getAllLocalHistoryInfo()
    {
        return searchLocalHistoryInfoManager.getAllHistoryInfo();
    }

    /**
     * 刷新服务器端搜索历史数据
     */
    public void refreshHistoryInfo(String token)
    {
        // Only the cloud store is refreshed with the token. Listeners are notified only when that
        // refresh reports true.
        if(searchCloudHistoryInfoManager.refreshHistoryInfo(token))
        {
            isTrrigerChangeListener(true);
        }
    }
    
    /**
     * 根据搜索关键字获取搜索历史记录
     * @param searchKeyword 
     */
    public SearchHistoryInfo getHistoryInfoBySearchKeyword(String searchKeyword)
    {
        // Both stores are queried before any decision, so a cloud lookup happens even when the
        // local record alone would decide the result.
        SearchHistoryInfo mLocalinfo = searchLocalHistoryInfoManager.getHistoryInfoBySearchKeyword(searchKeyword);
        SearchHistoryInfo mCloudinfo = searchCloudHistoryInfoManager.getHistoryInfoBySearchKeyword(searchKeyword);
        // Without a cloud record the local record is returned, or null when neither store has one.
        if(null == mCloudinfo)
        {
            if(null != mLocalinfo)
            {
                return mLocalinfo;
            }
            else
            {
                return null;
            }
        }
        if(null == mLocalinfo)
        {
            return mCloudinfo;
        }
        try
        {
            String localDateStr = mLocalinfo.getCreationDate();
            String cloudDateStr = mCloudinfo.getCreationDate();
            // Each creation date is parsed to a long so the two can be compared. Local 1000
            // against cloud 2000 returns the cloud record. Equal times return the local record.
            long localTime = DateUtil.getLongTime(localDateStr);
            long cloudTime = DateUtil.getLongTime(cloudDateStr);
            if(localTime < cloudTime)
            {
                return mCloudinfo;
            }
            else
            {
                return mLocalinfo;
            }
        }catch(Exception exception)
        {
            // If a date cannot be parsed, the exception is printed and the local record is
            // returned after the catch.
            exception.printStackTrace();
        }
        return mLocalinfo;
    }

    /**
     * 添加监听器
     * 
     * @param listener 数据刷新监听器
     */
    public void addOnDataChangedListener(OnDataChangedListener listener)
    {
        // Null is ignored. Duplicates are not checked, so a listener added twice is notified twice
        // per change.
        if (null != listener)
        {
            mOnDataChangeListeners.add(listener);
        }
    }

    /**
     * 移除监听器
     * 
     * @param listener 数据刷新监听器
     */
    public void removeOnDataChangedListener(OnDataChangedListener listener)
    {
        // List.remove drops only the first occurrence, so a listener added twice needs two calls
        // to be removed completely.
        mOnDataChangeListeners.remove(listener);
    }

    /**
     * 删除所有监听器
     */
    public void removeAllListeners()
    {
        mOnDataChangeListeners.clear();
    }
    
    /**
     * 触发监听
     */
    public void isTrrigerChangeListener(boolean isTrriger)
    {
        // The loop runs over the live list, so an onDataChange implementation must not add or
        // remove listeners during the callback. Listeners run on the thread that caused the
        // change.
        if(isTrriger)
        {
            for (OnDataChangedListener listener : mOnDataChangeListeners)
            {
                listener.onDataChange();
            }
        }
    }

    @Override
    public void onDataChange()
    {
        // The cloud store reports its own changes through this callback, and the callback always
        // forwards them.
        isTrrigerChangeListener(true);
    }
    
    /******************************* INNER CLASS FOR SUBSCRIBING ************************************/
    
    /**
     * 数据刷新监听器
     */
    public interface OnDataChangedListener extends OnDataChangeListener
    {
        /**
         * 数据发生刷新
         */
        void onDataChange();
    }
}
