/*
 * Keeps an in-memory cache of live TV categories, channels and program schedules, filled by a
 * chain of messages on a background HandlerThread. A login callback or a date-change broadcast
 * posts a category request, and that step picks the live top category and posts one channel
 * request per sub-category. Each channel step stores its channels, posts one program request per
 * channel and re-posts a single load-finished message. The finished step marks the data ready,
 * notifies listeners, stamps channel ids onto programs and stops the thread unless another
 * category request is waiting. List getters return copies.
 */
package com.huawei.android.mediawork.logic;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import com.huawei.mediawork.core.CloudClientFactory;
import com.huawei.mediawork.core.data.OperationResult;
import com.huawei.mediawork.data.CategoryInfo;
import com.huawei.mediawork.data.LiveProgramInfo;
import com.huawei.mediawork.lib.tools.Utils;
import com.huawei.mediawork.login.LoginManager;
import com.huawei.mediawork.login.OnLoginChangedListener;
import com.huawei.mediawork.login.UserInfo;
import com.huawei.mediawork.manager.OnRefreshListener;
import com.huawei.mediawork.manager.RefreshTimerManager;
import com.huawei.mediawork.tracelog.DebugLog;
import com.huawei.videolibrary.Base.BaseApp;
import com.huawei.videolibrary.platformCommon.mediawork.core.http.EpgHttpException;
import com.huawei.videolibrary.platformCommon.mediawork.core.http.TokenException;
import com.huawei.videolibrary.platformCommon.mediawork.data.ChannelInfo;
import com.huawei.videolibrary.util.DateUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class LiveDataManager implements OnLoginChangedListener, OnRefreshListener
{
    private static final String TAG = "LiveDataManager";
    
    /**
     * These are the message codes for the background handler, one per stage handled in
     * mHandlerCallback. MSG_PRO_GET_LIVECHANNEL_URL is only logged.
     */
    private static final int MSG_PRO_GET_LIVECATEGORY_DATA = 17829889;
    private static final int MSG_PRO_GET_LIVECHANNEL_DATA = 17829890;
    private static final int MSG_PRO_GET_LIVEPROGRAM_DATA = 17829891;
    private static final int MSG_PRO_GET_LIVECHANNEL_URL = 17829892;
    private static final int MSG_PRO_DATA_LOAD_FINISHED = 17829893;

    private static LiveDataManager instance;

    private List<CategoryInfo> categoryList;

    private CategoryInfo topCategory;

    /**
     * Maps a category cid to that category's channel list, in insertion order. It is written from
     * the handler thread under the instance lock.
     */
    private Map<String, List<ChannelInfo>> channel_categoryMap;

    /**
     * Flattened cache of channel_categoryMap, built by getAllChannelFromMap. getChannelInfoById
     * searches only this cache, so it finds nothing until getAllChannelFromMap has run since the
     * last clear.
     */
    private List<ChannelInfo> allChannelList;

    /**
     * Maps a channel id to its program list; only non-empty lists are stored.
     */
    private Map<String, List<LiveProgramInfo>> channel_programMap;

    /**
     * Set to false when a reload starts and to true only by the load-finished step.
     */
    private boolean isFinished; // 是否已完成直播栏目数据加载

    /**
     * Filled from DateUtil.getCurrentDay in setFinished. onLogin compares it with today to skip
     * reloading on the same day.
     */
    private int lastDataRetriveDay; //上次获取数据的日期

    /**
     * Created together with mHandlerThread by initHandler. The thread is quit and nulled after
     * each load, so a new thread and handler are built for the next load.
     */
    private Handler mProHandler;
    
    private HandlerThread mHandlerThread;
    
    /**
     * Built once in initData, before the first initHandler call, so every recreated Handler shares
     * this callback.
     */
    private Handler.Callback mHandlerCallback;
 
    /**
     * Instances come only from getInstance. Construction starts the handler thread and registers
     * the date-change receiver.
     */
    private LiveDataManager()
    {
        initData();
    }
    
    /**
     * Builds the thread and handler only when no thread exists. Callers that post right after this
     * hold the instance lock, so the finished step cannot quit and null the thread between this
     * call and the post.
     */
    private void initHandler() {
    	if (mHandlerThread==null) {
            mHandlerThread = new HandlerThread("live_pro_handler_thread"); // 创建线程
            mHandlerThread.start(); // 开启线程
            
            mProHandler = new Handler(mHandlerThread.getLooper(),
                    mHandlerCallback);
		}
    }

    private void initData()
    {
        DebugLog.d(TAG, "intData...");
        channel_categoryMap = new LinkedHashMap<String, List<ChannelInfo>>();
        channel_programMap = new LinkedHashMap<String, List<LiveProgramInfo>>();
        liveDataChangeListenerList = new ArrayList<LiveDataManager.LiveDataChangeListener>();
        isFinished = false;

        // Runs on the handler thread, one message at a time, so the stages below never overlap
        // each other.
        mHandlerCallback = new Handler.Callback() {

            @Override
            public boolean handleMessage(Message msg)
            {
                switch (msg.what)
                {
                    case MSG_PRO_GET_LIVECATEGORY_DATA:
                        DebugLog.d(TAG, "handleMessage:MSG_PRO_GET_LIVECATEGORY_DATA...");
                        try
                        {
							// 获取电视直播栏目
							List<CategoryInfo> tempCategoryList = CloudClientFactory
							        .getCloudClient().getTopCategoryList();
							CategoryInfo topCategoryInfo = null;
							if (tempCategoryList != null) {
								// The loop has no break, so if several categories match, the last
								// match becomes the top category.
								for (int i = 0; i < tempCategoryList.size(); i++) {
									// Matches "live" in any letter case, or the exact Chinese
									// alias.
									if (tempCategoryList.get(i).getAliasName()
									        .equalsIgnoreCase("live")
									        || tempCategoryList.get(i).getAliasName()
									                .equals("直播")) {
										topCategoryInfo = tempCategoryList.get(i);
									}
								}
							}
							// When no live category is found, no channel messages and no finished
							// message are posted. isFinished then stays false and the thread keeps
							// running.
							if (topCategoryInfo != null) {
								setTopCategory(topCategoryInfo);
								
								List<CategoryInfo> categoryList = CloudClientFactory
								        .getCloudClient()
								        .getSubCategoryList(topCategoryInfo, 0, 10);
								if (categoryList != null) {
									setCategoryList(categoryList);
									
									// Posts one channel request per sub-category; they queue
									// behind each other on the same looper.
									for (CategoryInfo categoryInfo :categoryList) {
										Message getChannelListMsg = new Message();
										getChannelListMsg.what = MSG_PRO_GET_LIVECHANNEL_DATA;
										getChannelListMsg.obj = categoryInfo;
										mProHandler.sendMessage(getChannelListMsg);
									}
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
						break;
                    case MSG_PRO_GET_LIVECHANNEL_DATA:
                        DebugLog.d(TAG, "handleMessage:MSG_PRO_GET_LIVECHANNEL_DATA...");

                        CategoryInfo categoryInfo = (CategoryInfo) msg.obj;
                        // A null or empty channel list is not stored, but the finished message
                        // below is still re-posted.
                        List<ChannelInfo> channelList = CloudClientFactory.getCloudClient()
                                .getLiveChannelsByCategoryInfo(categoryInfo);
                        if (channelList != null && channelList.size() > 0)
                        {
                            // 保存栏目与频道之间的关系
                            addChannel_Category2Map(categoryInfo.getCid(), channelList);
                            // 查询频道对应的节目，并获取播放地址
                            for (ChannelInfo channelInfo : channelList)
                            {
                                // 设置channel的parent id
                                channelInfo.setParentId(categoryInfo.getCid());

                                // 获取频道对应的节目单
                                Message getProgramListMsg = new Message();
                                // Program requests only queue here and run after this handler
                                // returns.
                                getProgramListMsg.what = MSG_PRO_GET_LIVEPROGRAM_DATA;
                                getProgramListMsg.obj = channelInfo;
                                mProHandler.sendMessage(getProgramListMsg);

                                try
                                {
                                    // Authorization runs inline, one network call per channel; a
                                    // failure skips only that channel.
                                    CloudClientFactory.getCloudClient().AuthorizeChannelPlayUrl(channelInfo);
                                }
                                catch (EpgHttpException e)
                                {
                                    e.printStackTrace();
                                }
                            }
                        }
                        // Removing any pending finished message before posting a new one keeps a
                        // single copy, behind the program requests just posted. With categories A
                        // and B, the copy posted after A is removed when B runs, and B's copy
                        // lands after both A's and B's program requests.
                        mProHandler.removeMessages(MSG_PRO_DATA_LOAD_FINISHED);
                        mProHandler.sendEmptyMessage(MSG_PRO_DATA_LOAD_FINISHED);
                        
                        break;
                    case MSG_PRO_GET_LIVECHANNEL_URL:
                        DebugLog.d(TAG, "handleMessage:MSG_PRO_GET_LIVECHANNEL_URL...");
                        break;
                    case MSG_PRO_GET_LIVEPROGRAM_DATA:
                        DebugLog.d(TAG, "handleMessage:MSG_PRO_GET_LIVEPROGRAM_DATA...");
                        ChannelInfo channelInfo = (ChannelInfo) msg.obj;
                        if (channelInfo != null)
                        {
                            List<LiveProgramInfo> programList = CloudClientFactory.getCloudClient()
                                    .getLiveProgramList(channelInfo);
                            // Channels with no programs get no map entry, so
                            // getProgramListByChannelId returns null for them.
                            if (programList != null && programList.size() > 0)
                            {
                                addChannel_Program2Map(channelInfo.getId(), programList);
                            }
                        }
                        break;

                    case MSG_PRO_DATA_LOAD_FINISHED:
                        DebugLog.d(TAG, "handleMessage:MSG_PRO_DATA_LOAD_FINISHED...");
                        // 处理完数据之后，需要把LIVEPROGRAM数据的channelId设置好
                        setFinished(true);
                        buildLiveProgramData();
                        // This takes the same lock that onLogin and DateChangeReceiver hold while
                        // posting. A category request already queued keeps the thread alive;
                        // otherwise it quits and initHandler builds a new one on the next load.
                        synchronized (LiveDataManager.this)
                        {
                            if (!mProHandler.hasMessages(MSG_PRO_GET_LIVECATEGORY_DATA))
                            {
                                mHandlerThread.quit();
                                mHandlerThread = null;
                            }
                        }
                        break;
                    default:
                        return false;
                }
                return true;
            }
        };

        initHandler(); // 初始化消息线程handler

        // 注册直播日期改变广播
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Intent.ACTION_DATE_CHANGED);
        DateChangeReceiver dateChangeReceiver = new DateChangeReceiver();
        BaseApp.getAppContext().registerReceiver(dateChangeReceiver, intentFilter);
    }

    public void initLogic()
    {
        DebugLog.d(TAG, "initLogic...");
        // 注册登陆监听函数
        LoginManager.getInstance().registerOnLoginCallback(this);
        // 注册刷新定时器回调监听函数
        RefreshTimerManager.getInstance().addOnRefreshListener(this);
    }

    /**
     * The method is synchronized, so concurrent first calls create only one instance.
     */
    public synchronized static LiveDataManager getInstance()
    {
        if (instance == null)
        {
            instance = new LiveDataManager();
        }
        return instance;
    }

    /**
     * Besides the flag, records today's day and notifies every listener, whichever value is
     * passed.
     */
    public void setFinished(boolean isFinished)
    {
        this.isFinished = isFinished;
        this.lastDataRetriveDay = DateUtil.getCurrentDay();
        //通知监听者数据已改变
        notifyLiveDataChanged();
    }

    public boolean isFinished()
    {
        return isFinished;
    }

    public boolean isDataReady()
    {
        return isFinished;
    }

    public void setTopCategory(CategoryInfo topCategory)
    {
        this.topCategory = topCategory;
    }

    public CategoryInfo getTopCategory()
    {
        return topCategory;
    }

    public void setCategoryList(List<CategoryInfo> categoryList)
    {
        this.categoryList = categoryList;
    }

    /**
     * Returns a copy, so callers can change it without touching the cache. It is null until a load
     * stores a category list, and empty after clearData.
     */
    public List<CategoryInfo> getCategoryList()
    {
        List<CategoryInfo> tempList = categoryList == null ? null : new ArrayList<CategoryInfo>();
        if (tempList != null)
        {
            tempList.addAll(categoryList);
        }
        return tempList;
    }

    public synchronized void addChannel_Category2Map(String categoryId, List<ChannelInfo> channelList)
    {
        channel_categoryMap.put(categoryId, channelList);
    }

    /**
     * Returns null when the category has no entry, otherwise a copy.
     */
    public synchronized List<ChannelInfo> getChannelListByCategoryId(String categoryId)
    {
        List<ChannelInfo> tempList = channel_categoryMap.get(categoryId) == null ? null
                : new ArrayList<ChannelInfo>();
        if (tempList != null)
        {
            tempList.addAll(channel_categoryMap.get(categoryId));
        }
        return tempList;
    }

    /**
     * The flattened list is rebuilt only when the cache is null or empty, by concatenating lists
     * in category insertion order. A→[c1,c2] and B→[c3] give [c1,c2,c3], and a channel listed
     * under two categories appears twice.
     */
    public synchronized List<ChannelInfo> getAllChannelFromMap()
    {
        if (allChannelList == null || allChannelList.size() == 0)
        {
            List<ChannelInfo> channelList = new ArrayList<ChannelInfo>();
            Iterator<?> iter = channel_categoryMap.entrySet().iterator();
            while (iter.hasNext())
            {
                Map.Entry entry = (Map.Entry) iter.next();
                DebugLog.d(TAG, "getAllChannelFromMap:entry.key--->"+entry.getKey());
                Object val = entry.getValue();
                channelList.addAll((List<ChannelInfo>)val);
            }

            allChannelList = channelList;
        }

        List<ChannelInfo> tempList = null;
        if(allChannelList == null ) {
        	DebugLog.d(TAG, "getAllChannelFromMap:allChannelList is null");
        }else {
        	tempList = new ArrayList<ChannelInfo>();
            tempList.addAll(allChannelList);
        }
        
        return tempList;
    }

    public synchronized void addChannel_Program2Map(String channelId, List<LiveProgramInfo> programList)
    {
        channel_programMap.put(channelId, programList);
    }

    public synchronized List<LiveProgramInfo> getProgramListByChannelId(String channelId)
    {
        List<LiveProgramInfo> tempList = channel_programMap.get(channelId) == null ? null
                : new ArrayList<LiveProgramInfo>();
        if (tempList != null)
        {
            tempList.addAll(channel_programMap.get(channelId));
        }
        return tempList;
    }

    /**
     * startTime is compared as epoch milliseconds and duration as seconds, and the first program
     * with start ≤ now < start + duration·1000 is returned. Start 1000000 with duration 60 ends at
     * 1060000, so it matches at 1030000.
     */
    public LiveProgramInfo getCurrLiveProgram(ChannelInfo channelInfo)
    {
        List<LiveProgramInfo> programList = getProgramListByChannelId(channelInfo.getId());
        if (programList == null)
        {
            return null;
        }
        for (LiveProgramInfo programInfo : programList)
        {
            long startTime = Utils.parseLong(programInfo.getStartTime());
            int duration = Utils.parseInt(programInfo.getDuration());
            if (startTime <= System.currentTimeMillis() && (startTime + duration * 1000) > System.currentTimeMillis())
            {
                return programInfo;
            }
        }
        return null;
    }

    /**
     * Searches only the allChannelList cache, not channel_categoryMap.
     */
    public synchronized ChannelInfo getChannelInfoById(String channelId)
    {
        if (allChannelList != null)
        {
            for (ChannelInfo channelInfo : allChannelList)
            {
                if (channelInfo.getId().equals(channelId))
                {
                    return channelInfo;
                }
            }
        }
        return null;
    }

    /**
     * Sets each program's channelId to the key it is stored under, so programs carry the channel
     * they were fetched for.
     */
    public synchronized void buildLiveProgramData()
    {
        Iterator<?> iter = channel_programMap.entrySet().iterator();
        while (iter.hasNext())
        {
            Map.Entry entry = (Map.Entry) iter.next();
            Object key = entry.getKey();
            Object val = entry.getValue();
            for (LiveProgramInfo liveProgramInfo : (List<LiveProgramInfo>) val)
            {
                liveProgramInfo.setChannelId((String) key);
            }
        }
    }

    /**
     * Collections are emptied in place; isFinished and lastDataRetriveDay are not touched, so
     * callers reset isFinished themselves. Listeners are notified on the calling thread.
     */
    public synchronized void clearData()
    {
        topCategory = null;
        channel_categoryMap.clear();
        channel_programMap.clear();
        if (categoryList != null)
        {
            categoryList.clear();
        }
        if (allChannelList != null)
        {
            allChannelList.clear();
        }

        notifyLiveDataChanged();
    }

    @Override
    public void onLogin(OperationResult operationResult, UserInfo userInfo)
    {

        // A load that finished today is kept, and one that finished on an earlier day is cleared
        // first. If no load has finished, a category request is posted regardless.
        if (this.isFinished)
        {
            int currDay = DateUtil.getCurrentDay();
            DebugLog.d(TAG, "Last retrive day is:" + this.lastDataRetriveDay + " curDay:" + currDay);
            if (currDay == this.lastDataRetriveDay)
            {
                DebugLog.d(TAG, "isFinished is true...");
                return;
            }
            else 
            {
                clearData();
            }
        }
        DebugLog.d(TAG, "Start load livetv data");
        isFinished = false;
        
        synchronized (this)
        {
            initHandler();
            
            mProHandler.sendEmptyMessage(MSG_PRO_GET_LIVECATEGORY_DATA);
        }
    }

    @Override
    public void onLoginOut()
    {

    }

    @Override
    public void onRefresh()
    {
    }

    /**
     * Registered in initData for ACTION_DATE_CHANGED and run on the main thread. It clears the
     * cache and starts a reload unconditionally.
     */
    class DateChangeReceiver extends BroadcastReceiver
    {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            DebugLog.d(TAG, "date changed broadcast");
            clearData();
            isFinished = false;
            synchronized (LiveDataManager.this)
            {
                initHandler();
                mProHandler.sendEmptyMessage(MSG_PRO_GET_LIVECATEGORY_DATA);
            }
        }
    }
    
    public interface LiveDataChangeListener
    {
    	void notifyLiveDataChanged();
    }
    
    /**
     * A plain ArrayList created in initData, walked in registration order by
     * notifyLiveDataChanged.
     */
    private List<LiveDataChangeListener> liveDataChangeListenerList;
    /**
     * Null listeners and listeners already present by equals are ignored.
     */
    public void addLiveDataChangeListener(LiveDataChangeListener listener)
    {
    	if (listener != null && !liveDataChangeListenerList.contains(listener))
    	{
    		liveDataChangeListenerList.add(listener);
    	}
    }
    
    public void removeLiveDataChangeListener(LiveDataChangeListener listener)
    {
    	if (listener != null) 
    	{
    		liveDataChangeListenerList.remove(listener);
		}
    }
    
    public void clearLiveDataChangeListenerList()
    {
    	if (liveDataChangeListenerList != null) 
    	{
    		liveDataChangeListenerList.clear();
		}
    }
    
    
    /**
     * Calls each listener on whichever thread called this method: the handler thread after a load,
     * or the caller of clearData.
     */
    public void notifyLiveDataChanged()
    {
    	if (liveDataChangeListenerList != null) 
    	{
    		Iterator<LiveDataChangeListener> iterator = liveDataChangeListenerList.iterator();
    		while(iterator.hasNext())
    		{
    			iterator.next().notifyLiveDataChanged();
    		}
		}
    }
}
