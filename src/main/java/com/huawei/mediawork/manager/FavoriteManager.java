/*
 * Front end for program and channel favorites that routes every change and query to
 * FavoriteCloudManager, but only while LoginManager reports a logged-in user. When nobody is
 * logged in, changes return 1401 and lists come back null. After an add or a single delete returns
 * 1200, it notifies its own program or channel listeners. At construction it also registers two
 * listeners with the cloud manager and forwards their calls to the matching group. Each listener
 * list is guarded by synchronizing on the list itself.
 */
package com.huawei.mediawork.manager;

import android.content.Context;
import android.text.TextUtils;

import com.huawei.mediawork.data.FavoriteInfo;
import com.huawei.mediawork.data.ProgramInfo;
import com.huawei.mediawork.login.LoginManager;
import com.huawei.videolibrary.platformCommon.mediawork.data.ChannelInfo;
import com.huawei.videolibrary.platformCommon.mediawork.lib.tools.Log;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 节目收藏和频道收藏管理类.
 */
public class FavoriteManager
{
    private static final String TAG = "FavoriteManager";

    private Context mContext;

    private FavoriteCloudManager mCloudFavoriteManager;

    /**
     * Created on the first getSingleInstance call; the context passed to later calls is ignored.
     */
    private static FavoriteManager singleInstance = null;

    /**
     * Program-favorite listeners. add does not check membership, so a listener registered twice is
     * called twice per notification.
     */
    private List<OnDataChangeListener> mOnDataChangeListenerList = new ArrayList<OnDataChangeListener>();
    
    /**
     * Separate channel-favorite listeners, notified only through isTrrigerChannelChangeListener.
     */
    private List<OnDataChangeListener> mOnChannelDataChangeListenerList = new ArrayList<OnDataChangeListener>();

    /**
     * Favoritemanager的构造函数.
     * 
     * @param context
     *            mContext
     */
    private FavoriteManager(Context context)
    {
        this.mContext = context.getApplicationContext();

        mCloudFavoriteManager = FavoriteCloudManager.getInstance();

        // Both forwarding listeners are registered through the same cloud method. The first relays
        // to program listeners and the second to channel listeners.
        mCloudFavoriteManager.addOnDataChangedListener(mOnCloudDataChangeListener);
        mCloudFavoriteManager.addOnDataChangedListener(mOnCloudChannelDataChangeListener);
    }

    public static synchronized FavoriteManager getSingleInstance(Context context)
    {
        if (singleInstance == null)
        {
            singleInstance = new FavoriteManager(context);
        }
        return singleInstance;
    }

    public void init()
    {
        // Only the cloud manager is initialised here.
        mCloudFavoriteManager.init();
    }

    public int addFavoriteInfo(ProgramInfo programInfo)
    {
        // 1401 remains the result when no user is logged in, and the cloud is not called in that
        // case.
        int result = 1401;

        if (LoginManager.getInstance().isLogin())
        {
            result = mCloudFavoriteManager.addFavorite(programInfo);
        }

        // Only the success code 1200 notifies program listeners; other codes are returned
        // unchanged.
        switch (result)
        {
            case 1200:
                isTrrigerChangeListener(true);
                break;
            default:
                break;
        }

        return result;
    }

    public List<FavoriteInfo> getAllFavoriteInfos()
    {
        Log.D(TAG, "getALLFavoriteInfos");

        // Stays null, not an empty list, when logged out, so callers must handle null.
        List<FavoriteInfo> result = null;
        
        if (LoginManager.getInstance().isLogin())
        {
            result = mCloudFavoriteManager.getAllFavoriteInfos();
        }

        return result;
    }

    public FavoriteInfo getFavoriteByContentId(String contentId)
    {
        List<FavoriteInfo> favoriteInfoList = getAllFavoriteInfos();
        if (favoriteInfoList == null || favoriteInfoList.isEmpty())
        {
            return null;
        }

        Iterator<FavoriteInfo> iter = favoriteInfoList.iterator();
        while (iter.hasNext())
        {
            FavoriteInfo favoriteInfo = iter.next();
            // Entries with a null content id are skipped, and a null contentId argument never
            // matches, so the result is null.
            if (favoriteInfo != null && favoriteInfo.getContentId() != null
                    && favoriteInfo.getContentId().equals(contentId))
            {
                return favoriteInfo;
            }
        }

        return null;
    }

    public int deleteFavoriteInfo(FavoriteInfo favoriteinfo)
    {
        int result = 1401;
        if (favoriteinfo == null)
        {
            // A null favorite, for example from a failed lookup in the String overload, yields
            // 1401 without calling the cloud.
            return result;
        }

        if (LoginManager.getInstance().isLogin())
        {
            result = mCloudFavoriteManager.deleteFavorite(favoriteinfo);
        }

        switch (result)
        {
            case 1200:
                isTrrigerChangeListener(true);
                break;
            default:
                break;
        }

        return result;
    }

    public int deleteFavoriteInfo(String contentrefid)
    {
        // The lookup runs against the cloud list, so an id not found there, or any id while logged
        // out, ends as 1401.
        FavoriteInfo favoriteInfo = getFavoriteByContentId(contentrefid);

        return deleteFavoriteInfo(favoriteInfo);
    }

    public int deleteAllFavoriteInfo()
    {
        int result = 1401;
       
        if (LoginManager.getInstance().isLogin())
        {
            // Unlike single deletes, a successful delete-all does not notify listeners.
            result = mCloudFavoriteManager.deleteAllFavorite();
        }
        
        return result;
    }

    /**
     * 添加节目数据变化监听器
     * 
     * @param l
     *            监听器
     */
    public void addDataChangeListener(OnDataChangeListener l)
    {
        if (l == null)
        {
            return;
        }
        synchronized (mOnDataChangeListenerList)
        {
            mOnDataChangeListenerList.add(l);
        }
    }

    /**
     * 移除节目数据变化监听器
     * 
     * @param l
     *            监听器
     */
    public void removeListener(OnDataChangeListener l)
    {
        if (l == null)
        {
            return;
        }
        synchronized (mOnDataChangeListenerList)
        {
            mOnDataChangeListenerList.remove(l);
        }
    }

    /**
     * 触发节目数据变化监听器
     * 
     * @param isTrriger
     *            是否触发
     */
    public void isTrrigerChangeListener(boolean isTrriger)
    {
        if (!isTrriger)
        {
            return;
        }

        // Listeners run on the caller's thread while the list lock is held. A listener must not
        // add or remove program listeners from inside onDataChange, because that would change the
        // list during this iteration.
        synchronized (mOnDataChangeListenerList)
        {
            for (OnDataChangeListener listener : mOnDataChangeListenerList)
            {
                if (listener != null)
                {
                    listener.onDataChange();
                }
            }
        }
    }

    private OnDataChangeListener mOnCloudDataChangeListener = new OnDataChangeListener()
    {
        @Override
        public void onDataChange()
        {
            Log.D(TAG, "FavoriteManager onDataChange");

            // Relays a cloud-side change to program listeners, the same way a successful add or
            // delete here does.
            isTrrigerChangeListener(true);
        }
    };

    private OnDataChangeListener mOnCloudChannelDataChangeListener = new OnDataChangeListener()
    {
        @Override
        public void onDataChange()
        {
            isTrrigerChannelChangeListener(true);
        }
    };
    
    public FavoriteInfo getChannelFavoriteInfoByChannelId(String channelId)
    {
        List<FavoriteInfo> favoriteInfoList = getAllChannelFavoriteInfos();
        if (favoriteInfoList == null || favoriteInfoList.isEmpty())
        {
            return null;
        }

        Iterator<FavoriteInfo> iter = favoriteInfoList.iterator();
        while (iter.hasNext())
        {
            FavoriteInfo favoriteInfo = iter.next();
            // Unlike the program lookup, this also skips empty ids, not just null ones.
            if (favoriteInfo != null && !TextUtils.isEmpty(favoriteInfo.getContentId())
                    && favoriteInfo.getContentId().equals(channelId))
            {
                return favoriteInfo;
            }
        }

        return null;
    }

    public List<FavoriteInfo> getAllChannelFavoriteInfos()
    {
        List<FavoriteInfo> results = null;
        
        if (LoginManager.getInstance().isLogin())
        {
            List<FavoriteInfo> channelFavoriteInfos = mCloudFavoriteManager.getChannelFavoriteInfos();
            
            if(channelFavoriteInfos != null)
            {
                results = new ArrayList<FavoriteInfo>();
                // The cloud list is copied in reverse order, so [A, B, C] becomes [C, B, A].
                // Because the copy is a new list, adding or removing items in it leaves the
                // cloud's list alone.
                for(int i=channelFavoriteInfos.size()-1; i>=0; i--)
                {
                    results.add(channelFavoriteInfos.get(i));
                }
            }
        }
        
        return results;
    }

    public int addChannelFavoriteInfo(ChannelInfo channel)
    {
        int result = 1401;
       
        if(LoginManager.getInstance().isLogin())
        {
            result = mCloudFavoriteManager.addChannelFavoriteInfo(channel);
        }
        
        switch (result)
        {
            case 1200:
                // Success here notifies the channel listeners.
                isTrrigerChannelChangeListener(true);
                break;
            default:
                break;
        }

        return result;
    }

    public int delChannelFavoriteInfo(FavoriteInfo favoriteinfo)
    {
        int result = 1401;
        if (favoriteinfo == null)
        {
            return result;
        }

        if (LoginManager.getInstance().isLogin())
        {
            result = mCloudFavoriteManager.dleChannelFavoriteInfo(favoriteinfo);
        }

        switch (result)
        {
            case 1200:
                // Success here also notifies the channel listeners.
                isTrrigerChannelChangeListener(true);
                break;
            default:
                break;
        }

        return result;
    }

    public int deleteChannelFavoriteInfo(String contentrefid)
    {
        // The argument is compared against each channel favorite's content id, so it is matched as
        // a channel id.
        FavoriteInfo favoriteInfo = getChannelFavoriteInfoByChannelId(contentrefid);

        return delChannelFavoriteInfo(favoriteInfo);
    }

    public int deleteAllChannelFavoriteInfo()
    {
        int result = 1401;
        if (LoginManager.getInstance().isLogin())
        {
            // As with program favorites, delete-all returns the cloud's code without notifying
            // channel listeners.
            result = mCloudFavoriteManager.dleChannelFavoriteInfos();
        }
        return result;
    }

    /**
     * 添加频道收藏数据变化监听器
     * 
     * @param l
     *            监听器
     */
    public void addChannelDataChangeListener(OnDataChangeListener l)
    {
        if (l == null)
        {
            return;
        }
        synchronized (mOnChannelDataChangeListenerList)
        {
            mOnChannelDataChangeListenerList.add(l);
        }
    }

    /**
     * 移除频道收藏数据变化监听器
     * 
     * @param l
     *            监听器
     */
    public void removeChannelListener(OnDataChangeListener l)
    {
        if (l == null)
        {
            return;
        }
        synchronized (mOnChannelDataChangeListenerList)
        {
            mOnChannelDataChangeListenerList.remove(l);
        }
    }

    /**
     * 触发频道收藏数据变化监听器
     * 
     * @param isTrriger
     *            是否触发
     */
    public void isTrrigerChannelChangeListener(boolean isTrriger)
    {
        if (!isTrriger)
        {
            return;
        }

        // Same locking rule as program notification: listeners must not change this list from
        // inside onDataChange.
        synchronized (mOnChannelDataChangeListenerList)
        {
            for (OnDataChangeListener listener : mOnChannelDataChangeListenerList)
            {
                if (listener != null)
                {
                    listener.onDataChange();
                }
            }
        }
    }
    
}
