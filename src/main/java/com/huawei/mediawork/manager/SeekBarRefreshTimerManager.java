/*
 * Drives periodic refresh callbacks from one timer thread that runs four repeating tasks, with
 * periods of 60, 30, 5 and 1 seconds, all started by the constructor. Ordinary listeners are
 * notified by the 60- and 30-second tasks. Special listeners are notified only by the task whose
 * period equals the current refresh type. Both kinds of notification happen only while
 * LoginManager reports a login, and they run on the timer thread while the matching list's lock is
 * held. Add and remove calls lock the same list objects.
 */
package com.huawei.mediawork.manager;

import com.huawei.mediawork.login.LoginManager;
import com.huawei.videolibrary.platformCommon.mediawork.lib.tools.Log;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * <p>
 * Title:SeekBarRefreshTimerManager
 * </p>
 * <p>
 * Description:定时器管理类
 * </p>
 */
public class SeekBarRefreshTimerManager
{
    /**
     * 刷新时间5秒
     */
    public static final int REFRESH_TIME_5 = 5 * 1000;

    /**
     * 刷新时间60秒
     */
    public static final int REFRESH_TIME_60 = 60 *1000;
    
    /**
     * 刷新时间30秒
     */
    public static final int REFRESH_TIME_30 = 30 *1000;
    
    /**
     * 刷新时间1秒
     */
    public static final int REFRESH_TIME_1 = 1 * 1000;
    
    /**
     * Log tag used by setRefreshType.
     */
    private static final String TAG = "RefreshTimerManager";

    /**
     * 单例
     */
    private static SeekBarRefreshTimerManager singleInstance;

    /**
     * 定时任务触发器列表
     */
    private List<OnRefreshListener> mOnRefreshListenerList = new ArrayList<OnRefreshListener>();
    
    /**
     * 特殊定时任务触发器列表
     */
    private List<OnRefreshListener> mSpecialOnRefreshListenerList = new ArrayList<OnRefreshListener>();
    
    /**
     * 刷新类型
     */
    private int mRefreshType = REFRESH_TIME_1;

    /**
     * 定时器 
     */
    private Timer mTimer;

    /**
     * 构造函数
     */
    private SeekBarRefreshTimerManager()
    {
        // 构造定时器
        mTimer = new Timer("SeekBarRefreshTimerManager", true);
        
        // 注册定时任务
        if(null!=mTimer)
        {
        	// Every task starts at once with zero delay. At startup ordinary listeners are called
        	// twice, by the 60- and 30-second tasks. Timer.schedule with a period uses fixed
        	// delay, so a slow callback pushes later runs back. The timer thread is a daemon, so
        	// it does not keep the process alive.
        	mTimer.schedule(mRefreshTaskLevel0, 0, REFRESH_TIME_60);
        	mTimer.schedule(mRefreshTaskLevel1, 0, REFRESH_TIME_30);
            mTimer.schedule(mRefreshTaskLevel2, 0, REFRESH_TIME_5);
            mTimer.schedule(mRefreshTaskLevel3, 0, REFRESH_TIME_1);
        }
        
    }
    
    /**
     * 获取本类实例
     * 
     * @return 获取本类实例
     */
    public static SeekBarRefreshTimerManager getInstance()
    {
        // Lazily creates the instance. The first call also starts the timer thread and all four
        // tasks.
        if (null == singleInstance)
        {
            singleInstance = new SeekBarRefreshTimerManager();
        }
        return singleInstance;
    }

    /**
     * 新增刷新触发器监听器
     * 
     * @param listener {@link OnRefreshListener}
     */
    public void addOnRefreshListener(OnRefreshListener listener)
    {
        // The list is locked with the same monitor doRefresh holds, so an add from another thread
        // waits until the current notification round ends. Duplicates are not checked.
        synchronized (mOnRefreshListenerList)
        {
        	if(null!=mOnRefreshListenerList)
        	{
        		 mOnRefreshListenerList.add(listener);
        	}
        }
    }
    
    /**
     * 移除刷新触发器监听器
     * 
     * @param listener {@link OnRefreshListener}
     */
    public void removeOnRefreshListener(OnRefreshListener listener)
    {
    	// The listener is removed after any running round finishes. A listener that removes itself
    	// inside onRefresh on the timer thread re-enters the lock, and the copy iterated in
    	// doRefresh keeps that round intact.
    	synchronized (mOnRefreshListenerList)
    	{
    		if(null!=mOnRefreshListenerList)
    		{
    			mOnRefreshListenerList.remove(listener);
    		}
    	}
    }
    
    /**
     * 新增特殊刷新触发器监听器
     * 
     * @param listener {@link OnRefreshListener}
     */
    public void addSpecialOnRefreshListener(OnRefreshListener listener)
    {
        // Same locking rules as addOnRefreshListener, but on the special list that
        // doSpecialRefresh reads.
        synchronized (mSpecialOnRefreshListenerList)
        {
        	if(null!=mSpecialOnRefreshListenerList)
        	{
        		mSpecialOnRefreshListenerList.add(listener);
        	}
           
        }
    }
    
    /**
     * 移除特殊刷新触发器监听器
     * 
     * @param listener {@link OnRefreshListener}
     */
    public void removeSpecialOnRefreshListener(OnRefreshListener listener)
    {
    	synchronized (mSpecialOnRefreshListenerList)
    	{
    		if(null!=mSpecialOnRefreshListenerList)
    		{
    			mSpecialOnRefreshListenerList.remove(listener);
    		}
    	}
    }

    /**
     * 设置刷新触发频率
     * 
     * @param refreshType 刷新频率类型
     */
    public void setRefreshType(int refreshType)
    {
    	// The value is compared by equality with the four REFRESH_TIME constants.
    	// setRefreshType(5000) makes the 5-second task notify special listeners, while any value
    	// other than the four means no special notifications at all.
    	Log.D(TAG, " refreshtype = "+refreshType);
        this.mRefreshType = refreshType;
    }
    
    /**
     * 刷新触发器入口
     */
    private TimerTask mRefreshTaskLevel0 = new TimerTask()
    {

        // Runs every 60 seconds. Ordinary listeners always get a call; special listeners get one
        // only when the type is REFRESH_TIME_60.
        @Override
        public void run()
        {
            /** 普通刷新触发器通知 */
            doRefresh();
            
            /** 特殊刷新触发器通知 */
            if(mRefreshType == REFRESH_TIME_60)
            {
                doSpecialRefresh();
            }
        }
    };
    
    /**
     * Runs every 30 seconds and also calls doRefresh, so over one minute ordinary listeners get
     * three calls: two at time zero and one at 30 seconds.
     */
    private TimerTask mRefreshTaskLevel1 = new TimerTask()
    {

        @Override
        public void run()
        {
            /** 普通刷新触发器通知 */
            doRefresh();
            
            /** 特殊刷新触发器通知 */
            if(mRefreshType == REFRESH_TIME_30)
            {
                doSpecialRefresh();
            }
        }
    };
    
    /**
     * Runs every 5 seconds. It never calls ordinary listeners.
     */
    private TimerTask mRefreshTaskLevel2 = new TimerTask()
    {

        @Override
        public void run()
        {
            /** 特殊刷新触发器通知 */
            if(mRefreshType == REFRESH_TIME_5)
            {
                doSpecialRefresh();
            }
        }
    };
    
    /**
     * Runs every second and calls special listeners only when the type is REFRESH_TIME_1, the
     * initial value of mRefreshType.
     */
    private TimerTask mRefreshTaskLevel3 = new TimerTask()
    {
        @Override
        public void run()
        {
            /** 特殊刷新触发器通知 */
            if(mRefreshType == REFRESH_TIME_1)
            {
                doSpecialRefresh();
            }   
        }
    };

    /**
     * 普通刷新触发器通知
     */
    private void doRefresh()
    {
        // The login state is checked on each tick, so ticks while logged out are skipped, not
        // queued. Callbacks are made on a snapshot copy so that a listener may remove itself. An
        // exception thrown from onRefresh is not caught here, and with java.util.Timer that ends
        // the timer thread and all four tasks.
        synchronized (mOnRefreshListenerList)
        {
            if ((null != mOnRefreshListenerList) && LoginManager.getInstance().isLogin())
            {
                for (OnRefreshListener listener : new ArrayList<OnRefreshListener>(mOnRefreshListenerList))
                {
                    listener.onRefresh();
                }
            }
        }
    }
    
    /**
     * 特殊刷新触发器通知
     */
    private void doSpecialRefresh()
    {
        // Same as doRefresh, but for the special list, and it is only reached from the task that
        // matches mRefreshType.
        synchronized (mSpecialOnRefreshListenerList)
        {
            if ((null != mSpecialOnRefreshListenerList) && LoginManager.getInstance().isLogin())
            {
                for (OnRefreshListener listener : new ArrayList<OnRefreshListener>(mSpecialOnRefreshListenerList))
                {
                    listener.onRefresh();
                }
            }
        }
    }
}
