/*
 * Provides one shared entry point for playback history. It combines the SQLite-backed
 * HistoryLocalManager with HistoryCloudManager and caches entries in mAllHistoryInfos. Local add,
 * delete and delete-all operations return 1200 when they succeed and notify the registered
 * OnDataChangeListener objects. The instance registers itself with the cloud manager, so a cloud
 * history change empties the cache through onDataChange, and cloud channel changes are forwarded
 * to the channel listeners. Callers obtain the instance through getSingleInstance and then call
 * init. Channel bookmark queries go to the cloud manager only while LoginManager reports a
 * logged-in user.
 */
package com.huawei.mediawork.manager;

import android.content.Context;
import android.text.TextUtils;

import com.huawei.mediawork.data.HistoryInfo;
import com.huawei.mediawork.login.LoginManager;
import com.huawei.mediawork.login.UserInfo;
import com.huawei.videolibrary.platformCommon.mediawork.lib.tools.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * 播放历史管理类
 */
public final class HistoryManager implements OnDataChangeListener
{
    private static final String TAG = "History.HistoryManager";
    
    /**
     * 历史纪录上限值
     */
    public static final int MAX_HISTORYINFO_COUNT = 50;
    
    /**
     * These listeners are notified after local history changes. Unlike the channel listener list,
     * access to this list is not synchronized.
     */
    private List<OnDataChangeListener> onDataChangeListeners;
    
    private HistoryLocalManager localHistoryInfoManager;
    private HistoryCloudManager cloudHistoryInfoManager;
    /**
     * The add path and a cloud notification both empty this cache. init and getAllHistoryInfo
     * refill it.
     */
    private List<HistoryInfo> mAllHistoryInfos = new ArrayList<HistoryInfo>();
    
    private static HistoryManager singleInstance = null;
    
    private Context mContext;
    
    /**
     * This is the user the cache was loaded for. init skips reloading while the current login
     * still matches this user.
     */
    private UserInfo mUserInfo;
    
    private HistoryManager(Context context)
    {
        mContext = context.getApplicationContext();
        onDataChangeListeners = new ArrayList<OnDataChangeListener>();
        onChannelDataChangeListeners = new ArrayList<OnDataChangeListener>();
        
        localHistoryInfoManager = new HistoryLocalManager(mContext);
        cloudHistoryInfoManager = new HistoryCloudManager(mContext);
        // Cloud history changes call back into onDataChange on this instance.
        cloudHistoryInfoManager.setListener(this);
        // The anonymous listener field is set by its initializer before the constructor body runs,
        // so it is non-null at this point.
        cloudHistoryInfoManager.addChannelDataChangeListener(mOnCloudChannelDataChangeListener);
        
    }
    
    /**
     * This constructor leaves the managers and listener lists null. getSingleInstance uses the
     * Context constructor instead.
     */
    private HistoryManager()
    {
    }
    
    /**
     * 云端频道数据改变时通知频道监听
     */
    private OnDataChangeListener mOnCloudChannelDataChangeListener = new OnDataChangeListener()
    {
        @Override
        public void onDataChange()
        {
            // Cloud channel changes are relayed to the listeners registered through
            // addChannelDataChangeListener.
            isTrrigerChannelChangeListener(true);
        }
    };
    
    /**
     * The method is synchronized, so concurrent first calls create only one instance. The context
     * passed on later calls is ignored.
     */
    public static synchronized HistoryManager getSingleInstance(Context context)
    {
        if (singleInstance == null)
        {
            singleInstance = new HistoryManager(context);
        }
        return singleInstance;
    }
    
    /**
     * Listener delivery stops and the cloud thread is cancelled, but singleInstance is kept, so
     * getSingleInstance returns this same object afterwards. Channel listeners are not cleared.
     */
    public void clearHistoryInfoManager()
    {
        if (singleInstance != null)
        {
            removeAllListener();
            if (cloudHistoryInfoManager != null)
            {
                cloudHistoryInfoManager.cancelCloudThread();
            }
        }
    }
    
    /**
     * 初始化数据
     */
    public synchronized void init()
    {
        // 已缓存用户且仍为同一用户时不重新加载
        if (null != mUserInfo && isTheSameUser())
        {
            return;
        }
        List<HistoryInfo> historyInfoList = null;
        if (null != localHistoryInfoManager)
        {
            // The local manager's in-memory list is cleared first and then read back through
            // getAllHistoryInfo.
            localHistoryInfoManager.init();
            historyInfoList = localHistoryInfoManager.getAllHistoryInfo();
        }
        // The cache is replaced by the loaded list, even when that list is empty.
        mAllHistoryInfos.clear();
        if (historyInfoList != null && !historyInfoList.isEmpty())
        {
            mAllHistoryInfos.addAll(historyInfoList);
        }
        // The user is recorded only after loading, so the next init call for the same name and
        // password returns early.
        mUserInfo = LoginManager.getInstance().getUserInfo();
        
    }
    
    /**
     * <p>
     * Description:isTheSameUser
     * </p>
     * 
     * @return boolean [true:同一个用户]
     */
    private boolean isTheSameUser()
    {
        UserInfo userInfo = LoginManager.getInstance().getUserInfo();
        // A logged-out state (null user) compares as a different user, so init reloads. Both the
        // name and the password must be equal.
        if (userInfo != null && userInfo.getUserName().equals(mUserInfo.getUserName())
                && userInfo.getUserPwd().equals(mUserInfo.getUserPwd()))
        {
            return true;
        }
        return false;
    }
    
    /**
     * Entries that are null or have an empty id are skipped. A null contentID never matches.
     */
    public HistoryInfo getHistoryInfoByContentID(String contentID)
    {
        
        for (HistoryInfo historyInfo : mAllHistoryInfos)
        {
            if (historyInfo == null || TextUtils.isEmpty(historyInfo.getContentId()))
            {
                continue;
            }
            if (historyInfo.getContentId().equals(contentID))
            {
                return historyInfo;
            }
        }
        
        return null;
    }
    
    /**
     * 添加播放历史
     */
    public int addHistoryInfo(HistoryInfo info)
    {
        // Entries with no position, meaning playback never advanced, are not recorded, and the
        // method returns 1401.
        int resultCode = 1401;
        boolean addRet = false;
        if (info == null || info.getPosition() == 0)
        {
            return resultCode;
        }
        
        addRet = localHistoryInfoManager.addHistoryInfo(info);
        // The switch has only a default branch, so its body always runs.
        switch (resultCode)
        {
            default:
            {
                if (addRet)
                {
                    resultCode = 1200;
                    
                    // Cached entries with the same content id are removed, so a stale copy cannot
                    // outlive the re-added record.
                    for (int i = 0; i < mAllHistoryInfos.size(); i++)
                    {
                        if (info.getContentId().equals(mAllHistoryInfos.get(i).getContentId()))
                        {
                            mAllHistoryInfos.remove(i);
                        }
                    }
                    List<HistoryInfo> localAllHistoryInfo = new ArrayList<HistoryInfo>();
                    localAllHistoryInfo.addAll(mAllHistoryInfos);
                    // After a successful add the cache is left empty, and the next
                    // getAllHistoryInfo call reloads it from the database.
                    mAllHistoryInfos.clear();
                    // Listeners are notified only when the local add succeeded.
                    isTrrigerChangeListener(true);
                }
                return resultCode;
            }
        }
    }
    
    /**
     * 删除播放历史
     */
    public int delHistoryInfo(HistoryInfo info)
    {
        int resultCode = 1401;
        boolean delRet = false;
        if (info == null)
        {
            return resultCode;
        }
        delRet = localHistoryInfoManager.delHistoryInfo(info);
        if (delRet)
        {
            resultCode = 1200;
            // Removal from the cache depends on HistoryInfo.equals matching the given object. The
            // database delete above matched by content id.
            mAllHistoryInfos.remove(info);
            isTrrigerChangeListener(true);
        }
        return resultCode;
    }
    
    /**
     * 获取所有历史纪录
     */
    public List<HistoryInfo> getAllHistoryInfo()
    {
        // The cache is rebuilt from the database. The returned list comes from a second, separate
        // read, so callers never receive the cache itself.
        mAllHistoryInfos.clear();
        mAllHistoryInfos.addAll(localHistoryInfoManager.procLoadData());
        Log.D(TAG, "HistoryManager getAllHistoryInfo\uff1a " + mAllHistoryInfos.size());
        return new ArrayList<HistoryInfo>(localHistoryInfoManager.procLoadData());
    }
    
    /**
     * 删除全部纪录
     */
    public int delAllHistoryInfo()
    {
        // The result starts at 1200, so a local delete that removes nothing, such as on an empty
        // table, still returns 1200 but clears nothing and notifies no listeners.
        int resultCode = 1200;
        if (localHistoryInfoManager.delAllHistoryInfo())
        {
            resultCode = 1200;
            mAllHistoryInfos.clear();
            isTrrigerChangeListener(true);
        }
        return resultCode;
    }
    
    public void addDataChangeListener(OnDataChangeListener listener)
    {
        if (listener != null)
        {
            this.onDataChangeListeners.add(listener);
        }
    }
    
    public void removeAllListener()
    {
        onDataChangeListeners.clear();
    }
    
    public void removeListener(OnDataChangeListener listener)
    {
        this.onDataChangeListeners.remove(listener);
    }
    
    /**
     * The list is iterated directly, so a listener must not add or remove listeners from inside
     * onDataChange.
     */
    public void isTrrigerChangeListener(boolean isTrriger)
    {
        if (isTrriger)
        {
            for (OnDataChangeListener changeListener : onDataChangeListeners)
            {
                if (changeListener != null)
                {
                    changeListener.onDataChange();
                }
            }
        }
    }
    
    /**
     * <p>
     * Description:刷新云端数据
     * </p>
     */
    public synchronized void refreshCloudDate()
    {
        // The cloud refresh starts only for a logged-in user. Its results come back through
        // onDataChange.
        if (cloudHistoryInfoManager != null && LoginManager.getInstance().isLogin())
        {
            cloudHistoryInfoManager.init();
        }
        
    }
    
    @Override
    public void onDataChange()
    {
        // A cloud change only empties the cache. No listener is notified here.
        refreshData();
    }
    
    /**
     * The cached list is compared with the cloud list by content id. A size mismatch, or any cloud
     * id missing from the cache, replaces the cache with the cloud list and notifies listeners.
     * For example, a cache of [A,B] and a cloud list of [A,C] differ at C. Order is ignored, and a
     * cloud list of [A,A] against a cache of [A,B] counts as unchanged.
     */
    private synchronized void refreshDataNew()
    {
        Log.D(TAG, "History refreshData");
        List<HistoryInfo> mCloudHistoryInfoList = cloudHistoryInfoManager.getAllHistoryInfo();
        // 判断如果数据变化了刷新
        boolean isDataChange = false;
        int allHistoryListSize = mAllHistoryInfos.size();
        int cloudHistoryListSize = mCloudHistoryInfoList.size();
        // 遍历云端和本地数据,比较数据
        if (allHistoryListSize == cloudHistoryListSize)
        {
            for (int i = 0; i < cloudHistoryListSize; i++)
            {
                boolean isFind = false;
                for (int j = 0; j < allHistoryListSize; j++)
                {
                    // 通过ContentID判断数据是否从新获
                    if (mCloudHistoryInfoList.get(i).getContentId()
                            .equals(mAllHistoryInfos.get(j).getContentId()))
                    {
                        isFind = true;
                        break;
                    }
                }
                if (!isFind)
                {
                    isDataChange = true;
                    break;
                }
            }
        }
        else
        {
            isDataChange = true;
        }
        if (isDataChange)
        {
            Log.D(TAG, "History data changed");
            if (!mAllHistoryInfos.isEmpty())
            {
                mAllHistoryInfos.clear();
            }
            mAllHistoryInfos.addAll(mCloudHistoryInfoList);
            // 通知监听
            isTrrigerChangeListener(true);
        }
    }
    
    private synchronized void refreshData()
    {
        // 清空缓存的历史数据
        mAllHistoryInfos.clear();
    }
    
    /*********************************** 频道书签 ***************************************/
    
    private List<OnDataChangeListener> onChannelDataChangeListeners;
    
    /**
     * <p>
     * Description:频道数据改变设置trrigerListener
     * </p>
     * 
     * @param isTrriger void
     */
    public void isTrrigerChannelChangeListener(boolean isTrriger)
    {
        if (isTrriger)
        {
            // Holding the list's lock keeps registrations from other threads out during delivery.
            // Listeners run while that lock is held.
            synchronized (onChannelDataChangeListeners)
            {
                for (OnDataChangeListener changeListener : onChannelDataChangeListeners)
                {
                    if (changeListener != null)
                    {
                        changeListener.onDataChange();
                    }
                }
            }
        }
    }
    
    /**
     * <p>
     * Description:获取频道书签列表
     * </p>
     * 
     * @return List<HistoryInfo>
     */
    public List<HistoryInfo> getAllChannelHistoryInfo()
    {
        // The method returns null, not an empty list, when no user is logged in.
        List<HistoryInfo> channelHistoryInfos = null;
        // 未登录不需要在获取频道数据
        if (LoginManager.getInstance().isLogin())
        {
            channelHistoryInfos = cloudHistoryInfoManager.getAllChannelHistoryInfo();
        }
        return channelHistoryInfos;
    }
    
    /**
     * <p>
     * Description:获取contentID获取频道书签数据
     * </p>
     * 
     * @param contentID
     * @return HistoryInfo
     */
    public HistoryInfo getChannelHistoryInfoByContentID(String contentID)
    {
        HistoryInfo historyInfo = null;
        // 未登录不需要在获取频道数据
        if (LoginManager.getInstance().isLogin())
        {
            historyInfo = cloudHistoryInfoManager.getChannelHistoryInfoByContentID(contentID);
        }
        return historyInfo;
    }
    
    /**
     * <p>
     * Description:添加频道书签
     * </p>
     * 
     * @param info
     * @return int
     */
    public int addChannelHistoryInfo(HistoryInfo info)
    {
        int resultCode = 1401;
        if (info != null)
        {
            isTrrigerChannelChangeListener(true);
        }
        return resultCode;
    }
    
    /**
     * <p>
     * Description:删除频道书签
     * </p>
     * 
     * @param info
     * @return int
     */
    public int delChannelHistoryInfo(HistoryInfo info)
    {
        int resultCode = 1401;
        if (info != null)
        {
            isTrrigerChannelChangeListener(true);
        }
        return resultCode;
    }
    
    /**
     * <p>
     * Description:删除所有频道书签
     * </p>
     * 
     * @return int
     */
    public int delAllChannelHistoryInfo()
    {
        // The cloud delete runs only for a logged-in user with a non-empty channel list. Otherwise
        // the result stays 1200.
        int resultCode = 1200;
        
        // 若未登录直接清除,否则再判断是否为空列表
        if (LoginManager.getInstance().isLogin() && !cloudHistoryInfoManager.getAllChannelHistoryInfo().isEmpty())
        {
            resultCode = cloudHistoryInfoManager.delAllChannelHistoryInfo();
        }
        
        // On 1200, the general history listeners are notified, not the channel listeners.
        if (resultCode == 1200)
        {
            isTrrigerChangeListener(true);
        }
        return resultCode;
    }
    
    public void addChannelDataChangeListener(OnDataChangeListener listener)
    {
        if (listener != null)
        {
            // Registration locks the same list that isTrrigerChannelChangeListener iterates, so
            // adding a listener waits for any notification in progress.
            synchronized (onChannelDataChangeListeners)
            {
                this.onChannelDataChangeListeners.add(listener);
            }
        }
    }
    
    public void removeChannelListener(OnDataChangeListener listener)
    {
        if (listener != null)
        {
            synchronized (onChannelDataChangeListeners)
            {
                this.onChannelDataChangeListeners.remove(listener);
            }
        }
    }
}
