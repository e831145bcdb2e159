/*
 * Drives periodic refresh callbacks from one daemon Timer that runs four repeating tasks with 60
 * s, 30 s, 5 s and 1 s periods, all starting at once when the singleton is built. Plain listeners
 * are called by the 60 s and 30 s tasks. Special listeners are called only by the task whose
 * period equals the refresh type set through setRefreshType. Each list is guarded by locking on
 * the list itself, and both dispatch paths skip every listener while the user is not logged in.
 */
package com.huawei.mediawork.manager;

import com.huawei.mediawork.login.LoginManager;
import com.huawei.videolibrary.platformCommon.mediawork.lib.tools.Log;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class RefreshTimerManager {

	private static final String TAG = "RefreshTimerManager";
	private List<OnRefreshListener> mOnRefreshListenerList = new ArrayList<OnRefreshListener>();
	private List<OnRefreshListener> mSpecialOnRefreshListenerList = new ArrayList<OnRefreshListener>();
	/**
	 * Should hold one of the REFRESH_TIME_* values; any other value makes every task's check fail,
	 * so special listeners are then never called.
	 */
	private int mRefreshType = REFRESH_TIME_60;
	public static final int REFRESH_TIME_1 = 1000;
	public static final int REFRESH_TIME_5 = 5000;
	public static final int REFRESH_TIME_30 = 30 * 1000;
	public static final int REFRESH_TIME_60 = 60 * 1000;

	/**
	 * Passing true makes the timer thread a daemon, so it does not keep the process alive; all
	 * four tasks run on this single thread, one after another.
	 */
	private Timer mTimer = new Timer(TAG, true);
	private TimerTask mRefreshTaskLevel0 = new TimerTask() {
		@Override
		public void run() {
			doRefresh();
			if (mRefreshType == REFRESH_TIME_60) {
				doSpecialRefresh();
			}
		}
	};

	private TimerTask mRefreshTaskLevel1 = new TimerTask() {
		@Override
		public void run() {
			// Level0 and level1 both call doRefresh, so plain listeners get about three calls a
			// minute: both tasks at 0 s, level1 alone at 30 s, both again at 60 s.
			doRefresh();
			if (mRefreshType == REFRESH_TIME_30) {
				doSpecialRefresh();
			}
		}
	};

	private TimerTask mRefreshTaskLevel2 = new TimerTask() {
		@Override
		public void run() {
			if (mRefreshType == REFRESH_TIME_5) {
				doSpecialRefresh();
			}
		}
	};

	private TimerTask mRefreshTaskLevel3 = new TimerTask() {
		@Override
		public void run() {
			if (mRefreshType == REFRESH_TIME_1) {
				doSpecialRefresh();
			}
		}
	};

	private static RefreshTimerManager singleInstance;

	/**
	 * 单例获取方法
	 * 
	 * @return 单例对象
	 */
	public static RefreshTimerManager getInstance() {
		if (singleInstance == null) {
			singleInstance = new RefreshTimerManager();
		}
		return singleInstance;
	}

	private RefreshTimerManager() {

		if (null != mTimer) {
			// Each task gets delay 0, so all four run as soon as the instance is created; a
			// TimerTask can be scheduled only once, so these fields cannot be handed to another
			// Timer.
			mTimer.schedule(mRefreshTaskLevel0, 0, REFRESH_TIME_60);
			mTimer.schedule(mRefreshTaskLevel1, 0, REFRESH_TIME_30);
			mTimer.schedule(mRefreshTaskLevel2, 0, REFRESH_TIME_5);
			mTimer.schedule(mRefreshTaskLevel3, 0, REFRESH_TIME_1);
		}
	}

	/**
	 * 注册刷新事件监听器
	 * 
	 * @param listener
	 *            刷新事件监听器
	 */
	public void addOnRefreshListener(OnRefreshListener listener) {
		synchronized (mOnRefreshListenerList) {
			if (mOnRefreshListenerList != null) {
				mOnRefreshListenerList.add(listener);
			}
		}
	}

	/**
	 * 注销刷新事件监听器
	 * 
	 * @param listener
	 *            刷新事件监听器
	 */
	public void removeOnRefreshListener(OnRefreshListener listener) {
		synchronized (mOnRefreshListenerList) {
			if (mOnRefreshListenerList != null) {
				mOnRefreshListenerList.remove(listener);
			}
		}
	}

	/**
	 * 注册刷新事件监听器
	 * 
	 * @param listener
	 *            刷新事件监听器
	 */
	public void addSpecialOnRefreshListener(OnRefreshListener listener) {
		synchronized (mSpecialOnRefreshListenerList) {
			if (mSpecialOnRefreshListenerList != null) {
				mSpecialOnRefreshListenerList.add(listener);
			}
		}
	}

	/**
	 * 注销刷新事件监听器
	 * 
	 * @param listener
	 *            刷新事件监听器
	 */
	public void removeSpecialOnRefreshListener(OnRefreshListener listener) {
		synchronized (mSpecialOnRefreshListenerList) {
			if (mSpecialOnRefreshListenerList != null) {
				mSpecialOnRefreshListenerList.remove(listener);
			}
		}
	}

	/**
	 * 设置刷新频率
	 * 
	 * @param refreshtype
	 */
	public void setRefreshType(int refreshtype) {
		Log.D(TAG, " refreshtype = " + refreshtype);
		// Takes effect on the next tick of the matching task, with no rescheduling.
		mRefreshType = refreshtype;
	}

	/**
	 * 执行刷新任务
	 */
	private void doRefresh() {
		synchronized (mOnRefreshListenerList) {
			if (mOnRefreshListenerList != null && LoginManager.getInstance().isLogin()) {
				// Iterating a copy lets a listener add or remove listeners from inside onRefresh
				// (the lock is re-entrant on the same thread) without breaking the loop; a
				// RuntimeException from one listener is logged and the rest still run.
				for (OnRefreshListener listener : new ArrayList<OnRefreshListener>(mOnRefreshListenerList)) {
					try {
						listener.onRefresh();
					} catch (RuntimeException e) {
						Log.D(TAG, "onRefresh error: " + e);
					}
				}
			}
		}
	}

	/**
	 * 执行刷新任务
	 */
	private void doSpecialRefresh() {
		synchronized (mSpecialOnRefreshListenerList) {
			if (mSpecialOnRefreshListenerList != null && LoginManager.getInstance().isLogin()) {
				for (OnRefreshListener listener : new ArrayList<OnRefreshListener>(mSpecialOnRefreshListenerList)) {
					try {
						listener.onRefresh();
					} catch (RuntimeException e) {
						Log.D(TAG, "special onRefresh error: " + e);
					}
				}
			}
		}
	}
}
