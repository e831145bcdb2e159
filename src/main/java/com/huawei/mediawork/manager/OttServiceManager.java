/*
 * Routes playback queries and commands to whichever OnTvNowStateListener was registered most
 * recently, treating the listener list as a stack. Each call takes the lock on the list, checks
 * that it is not empty and delegates to the last element. When the list is empty, queries return
 * defaults (USER_ACTION_NONE, null or 0) and commands do nothing. Removing the top listener makes
 * the previously added one the target again.
 */
package com.huawei.mediawork.manager;

import com.huawei.mediawork.data.PlayInfo;
import com.huawei.mediawork.data.ProgramInfo;
import com.huawei.videolibrary.platformCommon.mediawork.data.ChannelInfo;

import java.util.ArrayList;
import java.util.List;

public final class OttServiceManager {
	/**
	 * 标识电视正常播放
	 */
	public static final int USER_ACTION_NONE = 0;

	/**
	 * 标识由详情页操作（点播）
	 */
	public static final int USER_ACTION_DETAIL = 1;
	
	/**
	 * 标识由播放页点播其他节目
	 */
	public static final int USER_ACTION_PLAYING = 2;
	
	/**
	 * 标识由直播页点播其他节目
	 */
	public static final int USER_ACTION_LIVE_PLAYING = 3;
	
	private static OttServiceManager gs_OttServiceManager = null;
	/**
	 * Registration order matters, because only the last element is ever called. The list also
	 * serves as the lock for every method below.
	 */
	private List<OnTvNowStateListener> mOnTvNowStateListener = new ArrayList<OnTvNowStateListener>(); 
	
	private OttServiceManager()
	{
	}
	
	/**
	 * Synchronized so that concurrent first calls create only one instance.
	 */
	public static synchronized OttServiceManager getInstance()
	{
		if (gs_OttServiceManager == null)
		{
			gs_OttServiceManager = new OttServiceManager();
		}
		
		return gs_OttServiceManager;
	}
	
	/**
	 * 用户交互操作类型
	 */
	public int getUserAction()
	{
		// Stays USER_ACTION_NONE when no listener is registered.
		int action = USER_ACTION_NONE;

		// Holding the lock keeps the isEmpty check and the get(size-1) consistent if another
		// thread adds or removes a listener at the same time.
		synchronized (mOnTvNowStateListener)
		{
			if (!mOnTvNowStateListener.isEmpty())
				action = mOnTvNowStateListener.get(mOnTvNowStateListener.size()-1).getUserAction();
		}

		return action;
	}
	
	/**
	 * 用户交互操作类型对应的数据
	 */
	public ProgramInfo getActionData()
	{
		ProgramInfo program = null;

		synchronized (mOnTvNowStateListener)
		{
			if (!mOnTvNowStateListener.isEmpty())
				program = mOnTvNowStateListener.get(mOnTvNowStateListener.size()-1).getProgramInfo();
		}

		return program;
	}
	
	/**
	 * 获取播放器当前状态
	 * 
	 * @return ：当前播放器详情（有可能为null）
	 */
	public PlayInfo getPlayingInfo()
	{
		PlayInfo playInfo = null;

		synchronized (mOnTvNowStateListener)
		{
			if (!mOnTvNowStateListener.isEmpty())
				playInfo = mOnTvNowStateListener.get(mOnTvNowStateListener.size()-1).getPlayingInfo();
		}

		return playInfo;
	}
	
	/**
	 * 点播进度
	 */
	public int getPlayingPosition()
	{
		// Returns 0 when no listener is registered, which cannot be told apart from a real
		// position of 0.
		int position = 0;
		
		synchronized (mOnTvNowStateListener)
		{
			if (!mOnTvNowStateListener.isEmpty())
				position = mOnTvNowStateListener.get(mOnTvNowStateListener.size()-1).getPlayingPosition();
		}
		
		return position;
	}
	
	
	/**
	 * 直播的频道信息
	 */
	public ChannelInfo getLiveChannelInfo()
	{
		ChannelInfo channel = null;
		
		synchronized (mOnTvNowStateListener)
		{
			if (!mOnTvNowStateListener.isEmpty())
				channel = mOnTvNowStateListener.get(mOnTvNowStateListener.size()-1).getLiveChannelInfo();
		}
		
		return channel;
	}

	
    /**
     * 获取直播时移链接
     */
	
    public String getLiveTimeShiftUrl()
    {
    	String url = null;
    	
    	synchronized (mOnTvNowStateListener)
    	{
    		if (!mOnTvNowStateListener.isEmpty())
    			url = mOnTvNowStateListener.get(mOnTvNowStateListener.size()-1).getLiveTimeShiftUrl();
    	}
    	
    	return url;
    }
    
	/**
	 * Adding does not check for duplicates, so the same listener can be registered twice and would
	 * need two removals.
	 */
	public void addOnTvNowStateListener(OnTvNowStateListener l)
	{
		synchronized (mOnTvNowStateListener)
		{
			mOnTvNowStateListener.add(l);
		}
	}

	public void removeOnTvNowStateListener(OnTvNowStateListener l)
	{
		synchronized (mOnTvNowStateListener)
		{
			// List.remove(Object) drops only the first equal entry; for example, with [A, B]
			// removing B makes A the target again.
			mOnTvNowStateListener.remove(l);
		}
	}

	public void finishActivity()
	{
		synchronized (mOnTvNowStateListener)
		{
			if (!mOnTvNowStateListener.isEmpty())
				mOnTvNowStateListener.get(mOnTvNowStateListener.size()-1).finishActivity();
		}
	}

	public void pause()
	{
		synchronized (mOnTvNowStateListener)
		{
			if (!mOnTvNowStateListener.isEmpty())
				mOnTvNowStateListener.get(mOnTvNowStateListener.size()-1).pause();
		}
	}

	public void play()
	{
		synchronized (mOnTvNowStateListener)
		{
			if (!mOnTvNowStateListener.isEmpty())
				mOnTvNowStateListener.get(mOnTvNowStateListener.size()-1).play();
		}
	}
	
	public void seek(int position)
	{
		synchronized (mOnTvNowStateListener)
        {
			if (!mOnTvNowStateListener.isEmpty())
				mOnTvNowStateListener.get(mOnTvNowStateListener.size()-1).seek(position);
		}
	}

	/**
	 * Contract that each registered listener implements. Its methods are invoked only on the most
	 * recently added listener, with the manager's list lock held.
	 */
	public interface OnTvNowStateListener
	{
		/**
		 * 用户交互操作类型
		 */
		int getUserAction();

		/**
		 * 用户交互操作类型对应的数据
		 */
		ProgramInfo getProgramInfo();

		/**
		 * 获取播放器当前状态
		 * 
		 * @return ：当前播放器详情（有可能为null）
		 */
		PlayInfo getPlayingInfo();

		/**
		 * 点播进度
		 */
		int getPlayingPosition();
		
		/**
		 * 直播的频道信息
		 */
		ChannelInfo getLiveChannelInfo();
		
		/**
         * 获取直播时移URL
         */
        String getLiveTimeShiftUrl();

		void finishActivity();

		void pause();

		void play();

		void seek(int position);
	}

}
