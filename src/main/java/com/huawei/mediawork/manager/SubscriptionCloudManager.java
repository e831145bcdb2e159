/*
 * Keeps an in-memory cache of the user's subscriptions, as OrderInfo objects, in step with a cloud
 * client, and tells registered OnDataChangeListeners when the cache changes. Full syncs run as
 * MSG_PRO_SYNC_DATA messages on a handler bound to a looper from MyHandlerThreadManager. They are
 * queued by init, by login, by onRefresh, after an invalid-token failure and after a partly failed
 * add. Add and delete call the cloud on the caller's thread and update the cache when the op code
 * is 1200. Logout drops pending syncs and empties the cache, and every cache access synchronizes
 * on the cache list itself.
 */
package com.huawei.mediawork.manager;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.huawei.mediawork.core.CloudClientFactory;
import com.huawei.mediawork.core.data.OperationResult;
import com.huawei.mediawork.core.tools.OperationResultUtils;
import com.huawei.mediawork.data.CategoryInfo;
import com.huawei.mediawork.data.OrderInfo;
import com.huawei.mediawork.data.ProgramListInfo;
import com.huawei.mediawork.login.LoginManager;
import com.huawei.mediawork.login.OnLoginChangedListener;
import com.huawei.mediawork.login.UserInfo;
import com.huawei.videolibrary.platformCommon.mediawork.core.http.EpgHttpException;
import com.huawei.videolibrary.platformCommon.mediawork.core.http.TokenException;
import com.huawei.videolibrary.platformCommon.mediawork.lib.tools.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * 本类实现了订阅数据的网络数据管理功能
 */
public class SubscriptionCloudManager implements OnLoginChangedListener, OnRefreshListener
{
    /********Log tag********/
    private static final String TAG = "SubscriptionCloudManager";

    /****** Handler 消息定义 *******/
    /** 拉取服务器订阅数据 **/
    private static final int MSG_PRO_SYNC_DATA = 0x10000;

    /**
     * Lazily created by getInstance.
     */
    private static SubscriptionCloudManager mSubscriptionCloudManager = null;

    /**
     * The cache list object is also the monitor every cache access synchronizes on.
     */
    private List<OrderInfo> mSubscriptionInfoList;
    
    /** 数据变化监听 */
    private List<OnDataChangeListener> mList;

    /**
     * Messages sent to this handler run one at a time on the shared looper's thread, so queued
     * syncs never overlap each other.
     */
    private Handler mProHandler = null;
    
    /**
     * 构造函数
     */
    private SubscriptionCloudManager()
    {   
        // The cache and the listener list exist before the handler and the login registration, so
        // early login callbacks find them ready.
        mSubscriptionInfoList = new ArrayList<OrderInfo>();
        mList = new ArrayList<OnDataChangeListener>();
        Looper looper = MyHandlerThreadManager.getInstance().getMyLooper();
        mProHandler = new Handler(looper, mSubscriptionCallback);
        // Registering here means a later login queues a sync through onLogin without any further
        // setup.
        LoginManager.getInstance().registerOnLoginCallback(this);
    }

    /**
     * 获取本类对象
     * 
     * @return 本类对象
     */
    public static SubscriptionCloudManager getInstance()
    {
        // Builds the instance on first use, which also hooks it into LoginManager.
        if (null == mSubscriptionCloudManager)
        {
            mSubscriptionCloudManager = new SubscriptionCloudManager();
        }

        return mSubscriptionCloudManager;
    }

    public void init()
    {
        // Only queues a sync and returns at once; the cache fills later on the looper thread.
        mProHandler.sendEmptyMessage(MSG_PRO_SYNC_DATA);
    }
    
    /**
     * 增加一个订阅
     * @param categoryInfo CategoryInfo
     */
    public int addSubscriptionInfo(CategoryInfo categoryInfo)
    {
        // 1401 is returned when categoryInfo is null or the response gives no OperationResult.
        // Otherwise the server's op code is returned.
        int result = 1401;
        
            if(null != categoryInfo)
            {
                OrderInfo orderInfo = null;
                UserInfo userInfo = LoginManager.getInstance().getUserInfo(); 
                try
                {
                    // This network call runs on the caller's thread, not on the sync handler.
                    String response = CloudClientFactory.getCloudClient().createUserSubscription(userInfo, categoryInfo);
                    OperationResult operationResult = OperationResultUtils.getOperationResult(response);
                    if (null != operationResult)
                    {
                        result = operationResult.getOpCode();
                        
                        // 创建订阅成功，写入内存
                        switch (result)
                        {
                            // 1200 is the code treated as success. The cache entry is built from
                            // the category plus the attribute the server returned, which is stored
                            // as the subscription id.
                            case 1200:
                                orderInfo = new OrderInfo();
                                orderInfo.setContentId(categoryInfo.getCid());
                                orderInfo.setContentName(categoryInfo.getName());
                                orderInfo.setUserId(userInfo.getUserId());
                                orderInfo.setSubscriptionId(operationResult.getAttribute());
                                
                                //调用接口查询fileList
                                ProgramListInfo programListInfo= CloudClientFactory.getCloudClient().getProgramList(categoryInfo, null,0,100);
                                // The program list fetched just above is attached before the entry
                                // becomes visible in the cache.
                                orderInfo.setProgramInfoList(programListInfo);
                                synchronized (mSubscriptionInfoList)
                                {
                                    if (null != mSubscriptionInfoList)
                                    {
                                        // Appended with no check for an existing entry with the
                                        // same content id.
                                        mSubscriptionInfoList.add(orderInfo);
                                    }
                                }
                                // 通知数据变化
                                notifyDataChanged();
                                break;
                            default:
                                break;
                        }
                    }
                }
                catch (EpgHttpException e)
                {
                    e.printStackTrace();
                    // When the exception follows op code 1200, usually from the program-list
                    // fetch, the server holds the subscription but the cache does not, so a full
                    // sync is queued. An exception from the create call itself leaves the result
                    // at 1401, and nothing is queued.
                    if (1200 == result)
                    {
                        mProHandler.sendEmptyMessage(MSG_PRO_SYNC_DATA);
                    }
                }
                catch (TokenException e)
                {
                    e.printStackTrace();
                    if (1200 == result)
                    {
                        mProHandler.sendEmptyMessage(MSG_PRO_SYNC_DATA);
                    }
                }
            }
        
        // The caller gets the raw op code and must compare it with 1200 itself.
        return result;
    }
    
    /**
     * 删除某一个订阅
     * @param orderInfo {@link OrderInfo}
     */
    public int deleteSubscriptionInfo(OrderInfo orderInfo)
    {
        // Same 1401 default as addSubscriptionInfo, returned for null input, an unparsed response
        // or an exception before the op code is read.
        int result = 1401;
        OrderInfo deleteOrderInfo = null;
            if (null != orderInfo)
            {
                UserInfo userInfo = LoginManager.getInstance().getUserInfo();
                try
                {
                    String response = CloudClientFactory.getCloudClient().deleteUserSubscription(userInfo, orderInfo);
                    OperationResult operationResult = OperationResultUtils.getOperationResult(response);
                    if (null != operationResult)
                    {
                        result = operationResult.getOpCode();
                        switch (result)
                        {
                            case 1200:
                                // 删除订阅成功，从内存中移除
                                synchronized (mSubscriptionInfoList)
                                {
                                    // Entries are matched by content id, not by object identity,
                                    // and only the first match is removed.
                                    for(OrderInfo tmpOrderInfo:mSubscriptionInfoList )
                                    {
                                        if(tmpOrderInfo.getContentId().equals(orderInfo.getContentId()))
                                        {
                                            deleteOrderInfo = tmpOrderInfo;
                                            break;
                                        }
                                    }
                                    if(null != deleteOrderInfo)
                                    {
                                        mSubscriptionInfoList.remove(deleteOrderInfo);
                                    }
                                }
                                // Listeners are notified after a 1200 code even when no cached
                                // entry matched.
                                notifyDataChanged();
                                break;
                            default:
                                break;
                        }
                    }
                }
                catch (EpgHttpException e)
                {
                    e.printStackTrace();
                }
                catch (TokenException e)
                {
                    e.printStackTrace();
                }
            }
        return result;
    }
    
    /**
     * 获取所有订阅数据
     * 
     * @return List<OrderInfo>
     */
    public List<OrderInfo> getAllSubscriptionInfo()
    {
        synchronized (mSubscriptionInfoList)
        {
            // Returns null rather than an empty list. A non-empty result is a copy of the cached
            // list.
            if (mSubscriptionInfoList.isEmpty())
            {
                return null;
            }
            return new ArrayList<OrderInfo>(mSubscriptionInfoList);
        }
    }
    
    /**
     * 判断是否订购
     * @return boolean 是否
     */
    public boolean isOrdered(CategoryInfo categoryInfo)
    {
        // A null category gives false. Otherwise this is a linear scan by content id under the
        // cache lock.
        if (null != categoryInfo)
        {
            synchronized (mSubscriptionInfoList)
            {
                for (OrderInfo tmpOrderInfo : mSubscriptionInfoList)
                {
                    if (tmpOrderInfo.getContentId().equals(categoryInfo.getCid()))
                    {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * 通过cid获取缓存的orderInfo的信息
     * @param contentId
     * @return
     */
    public OrderInfo getOrderInfoById(String contentId)
    {
        // Returns the cached object itself, not a copy, so changes a caller makes to it change the
        // cache. An unknown or null contentId returns null.
        synchronized (mSubscriptionInfoList)
        {
            for (OrderInfo tmpOrderInfo : mSubscriptionInfoList )
            {
                if (tmpOrderInfo.getContentId().equals(contentId))
                {
                    return tmpOrderInfo;
                }
            }
            return null;
        }
    }
    
    /**
     * 添加监听
     * @param listener 监听器
     */
    public void setOnDataChangeListener(OnDataChangeListener listener)
    {
        // Adds rather than replaces, despite the name. Duplicates and null are accepted;
        // notifyDataChanged skips nulls.
        synchronized (mList)
        {
            if (null != mList)
            {
                mList.add(listener);
            }
        }
    }

    /**
     * 清除所有监听
     */
    public void clearAll()
    {
        // Removes listeners only; the cached subscriptions are untouched.
        synchronized (mList)
        {
            if (null != mList && mList.size() > 0)
            {
                mList.clear();
            }
        }
    }
    
    /**
     * 通知数据变化
     */
    private void notifyDataChanged()
    {
        // The listener list is copied under its lock and the callbacks run outside that lock, so a
        // listener may add or clear listeners during a callback. Callers such as procLoadData may
        // still hold the cache lock while listeners run.
        List<OnDataChangeListener> listeners;
        synchronized (mList)
        {
            listeners = new ArrayList<OnDataChangeListener>(mList);
        }
        if (listeners.size() > 0)
        {
            for (int i = 0; i < listeners.size(); i++)
            {
                OnDataChangeListener listener = listeners.get(i);
                if (null != listener)
                {
                    listener.onDataChange();
                }
            }
        }
    }
    
    private Handler.Callback mSubscriptionCallback = new Handler.Callback()
    {
        @Override
        public boolean handleMessage(Message msg)
        {
            boolean result = false;
            // Only MSG_PRO_SYNC_DATA is consumed. Returning false for other messages lets the
            // Handler's own handleMessage see them.
            switch (msg.what)
            {
                case MSG_PRO_SYNC_DATA:
                    procLoadData();
                    result = true;
                    break;

                default:
                    break;
            }
            return result;
        }
    };

    private void procLoadData()
    {
        // The whole sync, network calls included, runs under the cache lock, so isOrdered,
        // getAllSubscriptionInfo and add or delete updates on other threads wait until it ends.
        synchronized (mSubscriptionInfoList)
        {
            if(null == mSubscriptionInfoList)
            {
                mSubscriptionInfoList = new ArrayList<OrderInfo>();
            }
            try
            {
                //调用接口查询订购列表
                List<OrderInfo> orderInfoList = CloudClientFactory.getCloudClient().getUserOrderInfoList(LoginManager.getInstance().getUserInfo());
                if((null != orderInfoList) && !orderInfoList.isEmpty())
                {
                    Log.D(TAG, "getUserOrderInfoList successful");
                    // 判断数据是否有变化
                    boolean isDataChange = false;
                    // Only content ids are compared. A cache of {A,B} against a server list of
                    // {B,C} has equal sizes, but C is not found, so the cache is replaced. Other
                    // field changes under the same ids count as no change.
                    if(mSubscriptionInfoList.isEmpty())         // 本地无数据
                    {
                        isDataChange = true;
                    }
                    else if(mSubscriptionInfoList.size() == orderInfoList.size()) // 数量一致，要做数据比较
                    {
                        int mlistSize = mSubscriptionInfoList.size();
                        int listSize = orderInfoList.size();
                        for (int i = 0; i < listSize; i++)
                        {
                            boolean isFind = false;
                            for (int j = 0; j < mlistSize; j++)
                            {
                                if(orderInfoList.get(i).getContentId().equals(mSubscriptionInfoList.get(j).getContentId()))
                                {
                                    isFind = true;
                                    break;
                                }
                            }
                            if(!isFind)
                            {
                                isDataChange = true;
                                break;
                            }
                        }
                    }
                    else  // 数量不同，数据改变
                    {
                        isDataChange = true;
                    }

                    if(isDataChange)
                    {
                        
                        // One CategoryInfo is reused with only its cid changed for each fetch. The
                        // initial ProgramListInfo is replaced by the first fetch.
                        ProgramListInfo programListInfo = new ProgramListInfo();
                        CategoryInfo categoryInfo = new CategoryInfo();
                        for(int i=0; i< orderInfoList.size(); i++)
                        {
                            OrderInfo tmpOrderInfo = orderInfoList.get(i);
                            categoryInfo.setCid(tmpOrderInfo.getContentId());
                            //调用接口查询fileList
                            programListInfo= CloudClientFactory.getCloudClient().getProgramList(categoryInfo, null,0,100);
                            tmpOrderInfo.setProgramInfoList(programListInfo);
                        }
                        // The cache contents are replaced by the server's objects, now carrying
                        // program lists, and listeners are told once.
                        if (!mSubscriptionInfoList.isEmpty())
                        {
                            mSubscriptionInfoList.clear();
                        }
                        mSubscriptionInfoList.addAll(orderInfoList);
                        notifyDataChanged();
                    }
                }
                else
                {
                    // A null or empty server list empties the cache, and listeners are notified
                    // only if something was removed.
                    Log.D(TAG, "getUserPVRProgramInfo is null");
                    if (!mSubscriptionInfoList.isEmpty())
                    {
                        mSubscriptionInfoList.clear();
                        notifyDataChanged();
                    }
                }
            }
            catch (EpgHttpException e)
            {
                // An HTTP failure leaves the cache as it was, and nothing retries until the next
                // trigger.
                e.printStackTrace();
            }
            catch (TokenException e)
            {
                e.printStackTrace();
                // An invalid token queues another sync at once with no delay. Other token errors
                // only print the stack trace.
                if (e.getError_code() == TokenException.MSE_TOKEN_INVALID)
                {
                    Log.D(TAG, "catch TokenException: token is invalid,send msg and get UserOrderInfo data again");
                    mProHandler.sendEmptyMessage(MSG_PRO_SYNC_DATA);
                }
            }
            
        }
    }

    /**
     * Each call queues a message, and each queued message runs a full sync.
     */
    @Override
    public void onRefresh()
    {
        //定时刷新
        mProHandler.sendEmptyMessage(MSG_PRO_SYNC_DATA);
    }

    @Override
    public void onLogin(OperationResult result, UserInfo userInfo)
    {
        // Every login, whatever the result passed in, queues a sync for the user LoginManager then
        // reports.
        mProHandler.sendEmptyMessage(MSG_PRO_SYNC_DATA);
    }

    @Override
    public void onLoginOut()
    {
        // onLoginOut drops queued syncs first, then waits for a running sync to release the lock
        // and clears the cache, so no queued sync refills it afterwards.
        mProHandler.removeMessages(MSG_PRO_SYNC_DATA);
        // 清空数据
        synchronized (mSubscriptionInfoList)
        {
            // Listeners are notified only when the cache actually held entries.
            if(!mSubscriptionInfoList.isEmpty())
            {
                mSubscriptionInfoList.clear();
                notifyDataChanged();
            }
        }
    }
}
