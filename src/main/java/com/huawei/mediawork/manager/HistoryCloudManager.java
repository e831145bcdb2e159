/*
 * Keeps a client-side cache of a user's cloud history in two lists, a general history list and a
 * channel history list, each mirrored from the cloud bookmark service. Add and delete calls go to
 * the cloud client first and change the cache only when the parsed result code is 1200. Login,
 * logout and refresh events clear both caches; with a token, a MSG_INIT message is posted to a
 * shared looper, whose callback runs procLoadData to reload general history and then channel
 * history. The general list has one listener and the channel list a list of listeners.
 */
package com.huawei.mediawork.manager;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.huawei.mediawork.core.CloudClientFactory;
import com.huawei.mediawork.core.context.OTTLibrary;
import com.huawei.mediawork.core.data.OperationResult;
import com.huawei.mediawork.core.tools.DeviceMessageReader;
import com.huawei.mediawork.core.tools.OperationResultUtils;
import com.huawei.mediawork.data.HistoryInfo;
import com.huawei.mediawork.login.LoginManager;
import com.huawei.mediawork.login.OnLoginChangedListener;
import com.huawei.mediawork.login.UserInfo;
import com.huawei.videolibrary.platformCommon.mediawork.core.http.EpgHttpException;
import com.huawei.videolibrary.platformCommon.mediawork.core.http.TokenException;
import com.huawei.videolibrary.platformCommon.mediawork.lib.tools.Log;
import com.huawei.videolibrary.util.DateUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

public class HistoryCloudManager implements OnLoginChangedListener,
		OnRefreshListener {
	private static final String TAG = "History.HistoryCloudManager";
	/**
	 * 最大历史记录个数
	 */
	private static final int MAX_HISTORY_COUNT = 8;

	/**
	 * 缓存的历史记录列表
	 */
	private List<HistoryInfo> mHistoryInfoList = new ArrayList<HistoryInfo>();

	/**
	 * Guards every read and write of mHistoryInfoList; the channel list is guarded by locking on
	 * the list object itself instead.
	 */
	private final Object mHistoryInfoListLock = new Object();

	/**
	 * 缓存节目历史列表
	 */
	private List<HistoryInfo> mChannelHistoryInfoList;
	/**
	 * 节目历史监听列表
	 */
	private List<OnDataChangeListener> mChannelListenerList;
	/**
	 * Bound to the looper from MyHandlerThreadManager, so reloads posted by refreshHistoryInfo run
	 * on that thread rather than on the caller's.
	 */
	private Handler mHandler;

	/**
	 * Both flags are checked before listeners are told about a finished load; refreshHistoryInfo
	 * resets both to false before queueing a reload with a token.
	 */
	private boolean isCancelLoadChannelHistroy = false;
	private boolean isCancelLoadHistroy = false;

	public HistoryCloudManager(Context context) {
		Looper looper = MyHandlerThreadManager.getInstance().getMyLooper();
		// mHistoryCallback is an instance field initialized before this constructor body runs, so
		// it is non-null here.
		mHandler = new Handler(looper, mHistoryCallback);
		mHistoryInfoList = new ArrayList<HistoryInfo>();
		mChannelHistoryInfoList = new ArrayList<HistoryInfo>();

		mChannelListenerList = new ArrayList<OnDataChangeListener>();
		// Registering here makes every login or logout trigger refreshHistoryInfo for this
		// instance.
		LoginManager.getInstance().registerOnLoginCallback(this);
	}

	public boolean init() {
		boolean isLogin = false;
		// Unlike a refresh, init loads on the calling thread, so the network fetch blocks the
		// caller until both lists are loaded or a call throws.
		String token = LoginManager.getInstance().getToken();
		if (!TextUtils.isEmpty(token)) {
			procLoadData(token);
			isLogin = true;
		}

		return isLogin;
	}

	public HistoryInfo getHistoryInfoByContentID(String contentId) {
		HistoryInfo info = null;
		String token = LoginManager.getInstance().getToken();
		// A missing token or null id returns null without touching the cache; otherwise the first
		// entry whose content ID equals contentId is returned, or null if none matches.
		if (TextUtils.isEmpty(token) || contentId == null) {
			return null;
		} else {
			synchronized (mHistoryInfoListLock) {
				Iterator<HistoryInfo> it = mHistoryInfoList.iterator();
				while (it.hasNext()) {
					HistoryInfo historyInfo = it.next();
					if (contentId.equals(historyInfo.getContentId())) {
						info = historyInfo;
						break;
					}
				}
			}
		}
		return info;
	}

	public int addHistoryInfo(HistoryInfo historyInfo) {
		// Returned unchanged if the result cannot be parsed or the cloud call throws.
		int resutCode = 1401;
		// The creation time and the user fields are written into the caller's object before the
		// request, so they are set even if the request fails.
		historyInfo.setCreationTime(DateUtil.getTimeNow());
		initHistoryInfo(historyInfo);

		try {
			String result = CloudClientFactory.getCloudClient()
					.createUserBookmark(LoginManager.getInstance().getUserInfo(), historyInfo);
			OperationResult operationResult = OperationResultUtils
					.getOperationResult(result);
			if (operationResult != null) {
				resutCode = operationResult.getOpCode();
				switch (resutCode) {
				case 1200:
					synchronized (mHistoryInfoListLock) {
						// 列表新增唯一性判断：发现相同contentID记录时先将其删除，再追加到列表末尾
						int size = mHistoryInfoList.size();
						int index = -1;
						// The scan runs to the end, so the last matching index wins; with cache
						// [A, B, C] and a new B, index 1 is removed and the cache becomes [A, C,
						// B].
						for (int i = 0; i < size; i++) {
							HistoryInfo info = mHistoryInfoList.get(i);
							if (historyInfo.getContentId().equals(
									info.getContentId())) {
								// 记录已有记录的位置
								index = i;
							}
						}

						if (index != -1) {
							mHistoryInfoList.remove(index);
						}
						mHistoryInfoList.add(historyInfo);
						
						break;
					}

				// Codes other than 1200 leave the cache as it was; the general-list listener is
				// not notified by add or delete.
				case 1402:
					// 未登陆
					Log.W(TAG, "Unauthorized...");
					break;
				case 1404:
					// 达到各种上限
					Log.W(TAG, "Ceiling...");
					break;

				default:
					break;
				}
			}

		} catch (EpgHttpException e) {
			e.printStackTrace();
		} catch (TokenException e) {
			e.printStackTrace();
			// Token failures are handed to LoginManager; the method still returns the 1401
			// default.
			LoginManager.getInstance().tokenExceptionOperation(e);
		}
		return resutCode;
	}

	public int delHistoryInfo(HistoryInfo historyInfo) {
		int resultCode = 1401;
		initHistoryInfo(historyInfo);

		try {
			String result = CloudClientFactory.getCloudClient()
					.deleteUserBookmark(LoginManager.getInstance().getUserInfo(), historyInfo);
			// An empty result skips parsing entirely, so the default code is returned.
			if (!StringUtils.isEmpty(result)) {
				OperationResult operationResult = OperationResultUtils
						.getOperationResult(result);
				if (operationResult != null) {
					resultCode = operationResult.getOpCode();
					switch (resultCode) {
					case 1200:
						synchronized (mHistoryInfoListLock) {
							// 依次遍历当前已有记录，通过contentID比较，如果相等就删除
							int size = mHistoryInfoList.size();
							// The bound is reread after each removal so the index stays within the
							// shrinking list.
							for (int i = 0; i < size; i++) {
								HistoryInfo info = mHistoryInfoList.get(i);
								if (historyInfo.getContentId().equals(
										info.getContentId())) {
									mHistoryInfoList.remove(info);
									size = mHistoryInfoList.size();
								}
							}
						}
						break;
					case 1402:
						// 未登陆
						Log.W(TAG, "Unauthorized...");
						break;
					case 1404:
						// 达到各种上限
						Log.W(TAG, "Ceiling...");
						break;

					default:
						break;
					}
				}
			}
		} catch (EpgHttpException e) {
			e.printStackTrace();
		} catch (TokenException e) {
			e.printStackTrace();
			LoginManager.getInstance().tokenExceptionOperation(e);
		}
		return resultCode;
	}

	/**
	 * Returns a copy of the cached list taken under the lock, so later adds, deletes and refreshes
	 * do not change what the caller holds.
	 */
	public List<HistoryInfo> getAllHistoryInfo() {
		List<HistoryInfo> list = null;
		synchronized (mHistoryInfoListLock) {
			// 多线程处理，故采用浅拷贝方式，在锁内复制列表
			list = new ArrayList<HistoryInfo>(mHistoryInfoList);
		}

		return list;
	}

	/**
	 * Clears the cache only on a 1200 result.
	 */
	public int delAllHistoryInfo() {
		int resultCode = 1401;
		try {
			String result = CloudClientFactory.getCloudClient()
					.deleteUserBookmarks(LoginManager.getInstance().getUserInfo());

			Log.D(TAG, "clear all result->" + result);

			if (!StringUtils.isEmpty(result)) {
				OperationResult operationResult = OperationResultUtils
						.getOperationResult(result);
				if (operationResult != null) {
					resultCode = operationResult.getOpCode();
					switch (resultCode) {
					case 1200:
						synchronized (mHistoryInfoListLock) {
							// 清空缓存的历史记录
							mHistoryInfoList.clear();
						}
						break;
					case 1402:
						// 未登陆
						Log.W(TAG, "Unauthorized...");
						break;
					default:
						break;
					}
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
			if (e instanceof TokenException) {
				LoginManager.getInstance().tokenExceptionOperation((TokenException) e);
			}
		}
		return resultCode;
	}

	private static final int MSG_INIT = 4097;

	/**
	 * Returns true only for MSG_INIT, so other message codes fall through to the Handler's own
	 * handling.
	 */
	private Handler.Callback mHistoryCallback = new Handler.Callback() {

		@Override
		public boolean handleMessage(Message msg) {
			boolean result = true;
			switch (msg.what) {
			case MSG_INIT:
				String token = (String) msg.obj;
				procLoadData(token);
				break;
			default:
				result = false;
				break;
			}
			return result;
		}
	};

	/**
	 * Both caches are emptied first, so readers see empty lists until the reload finishes. A null
	 * token means logged out: listeners are told at once and nothing is fetched. A token resets
	 * the cancel flags and queues a single load.
	 */
	private boolean refreshHistoryInfo(String token) {
		Log.D(TAG, "HistoryCloudManager refresh 1s "
				+ (token == null ? "null" : "***"));
		synchronized (mHistoryInfoListLock) {
			mHistoryInfoList.clear();
		}
		// Locks on the channel list object, so that field must keep referring to the same list for
		// the lock to hold.
		synchronized (mChannelHistoryInfoList) {
			mChannelHistoryInfoList.clear();
		}

		if (token == null) {
			if (mListener != null && !isCancelLoadHistroy) {
				mListener.onDataChange();
			}
			if (mChannelListenerList != null && !isCancelLoadChannelHistroy) {
				notifyChannelDataChanged();
			}
		} else {
			isCancelLoadHistroy = false;
			isCancelLoadChannelHistroy = false;
			// Dropping any pending MSG_INIT collapses quick successive refreshes into one load
			// carrying the newest token.
			mHandler.removeMessages(MSG_INIT);
			mHandler.sendMessage(Message.obtain(mHandler, MSG_INIT, token));
		}
		return true;
	}

	/**
	 * Stamps the current user's name, the user ID as customer ID, and this device's ID into the
	 * record before each create or delete request.
	 */
	private void initHistoryInfo(HistoryInfo historyInfo) {
		// getUserInfo is dereferenced without a null check, so callers need a logged-in user.
		historyInfo.setUserName(LoginManager.getInstance().getUserInfo().getUserName());
		historyInfo.setCustomerId(LoginManager.getInstance().getUserInfo()
				.getUserId());
		historyInfo.setOriginalDeviceId(getDeviceId());
	}

	/**
	 * The token argument is not read; the request uses LoginManager's current user info.
	 */
	private void procLoadData(String token) {
		List<HistoryInfo> list = null;
		try {
			Log.D(TAG, "get the cloud history info begin!");
			Log.D(TAG, "UserId: " + LoginManager.getInstance().getUserInfo().getUserId() + " UserName: "
							+ LoginManager.getInstance().getUserInfo().getUserName());

			// Requests at most MAX_HISTORY_COUNT records starting at offset 0, so the cache holds
			// at most the first 8 the server returns.
			list = CloudClientFactory.getCloudClient().getUserBookmarkList(
					LoginManager.getInstance().getUserInfo(), 0, MAX_HISTORY_COUNT);

			Log.D(TAG, "get the cloud history info end!");

			synchronized (mHistoryInfoListLock) {
				// The cache is replaced, not merged: a null or empty response leaves it empty.
				mHistoryInfoList.clear();
				if ((list != null) && (!list.isEmpty())) {
					Log.D(TAG, "cloud history list: " + list.size()
							+ ";");
					mHistoryInfoList.addAll(list);
				} else {
					Log.D(TAG, "get the cloud history info ->null");
				}
			}

			// 数据获取完毕，通知监听者
			if (mListener != null && !isCancelLoadHistroy) {
				mListener.onDataChange();
			}
			
			// Channel history loads only after the general load succeeds; an exception above skips
			// it.
			procLoadChannelData();
		} catch (EpgHttpException e) {
			e.printStackTrace();
		} catch (TokenException e) {
			e.printStackTrace();
			LoginManager.getInstance().tokenExceptionOperation(e);
		}
	}

	@Override
	public void onLogin(OperationResult operationResult, UserInfo userInfo) {
		// The refresh uses LoginManager's current token rather than the userInfo passed in.
		refreshHistoryInfo(LoginManager.getInstance().getToken());
	}

	@Override
	public void onLoginOut() {
		// Logout passes null so caches are cleared and listeners notified without a network call.
		refreshHistoryInfo(null);
	}

	/**
	 * Single listener for the general list; it is called after a load and on logout, but add and
	 * delete calls do not notify it.
	 */
	private OnDataChangeListener mListener;

	public void cancelCloudThread() {

	}

	public OnDataChangeListener getListener() {
		return mListener;
	}

	public void setListener(OnDataChangeListener datachangelistener) {
		this.mListener = datachangelistener;
	}

	private String getDeviceId() {
		return DeviceMessageReader.getDeviceId(OTTLibrary.getInstance()
				.getClientContext());
	}
	
	
	/**
	 * Same lookup as getHistoryInfoByContentID, run against the channel cache under its own lock.
	 */
	public HistoryInfo getChannelHistoryInfoByContentID(String contentId) {
		HistoryInfo info = null;
		String token = LoginManager.getInstance().getToken();
		if (TextUtils.isEmpty(token) || contentId == null) {
			return null;
		} else {
			synchronized (mChannelHistoryInfoList) {
				Iterator<HistoryInfo> it = mChannelHistoryInfoList.iterator();
				while (it.hasNext()) {
					HistoryInfo historyInfo = it.next();
					if (contentId.equals(historyInfo.getContentId())) {
						info = historyInfo;
						break;
					}
				}
			}
		}
		return info;
	}

	/**
	 * Same flow as addHistoryInfo against the channel bookmark service, except that channel
	 * listeners are notified on success.
	 */
	public int addChannelHistoryInfo(HistoryInfo historyInfo) {
		int resutCode = 1401;
		historyInfo.setCreationTime(DateUtil.getTimeNow());
		initHistoryInfo(historyInfo);

		try {
			String result = CloudClientFactory.getCloudClient()
					.createUserChannelBookmark(LoginManager.getInstance().getUserInfo(), historyInfo);
			OperationResult operationResult = OperationResultUtils
					.getOperationResult(result);
			if (operationResult != null) {
				resutCode = operationResult.getOpCode();
				switch (resutCode) {
				case 1200:
					synchronized (mChannelHistoryInfoList) {
						// 列表新增唯一性判断：发现相同contentID记录时先将其删除，再追加到列表末尾
						int size = mChannelHistoryInfoList.size();
						int index = -1;
						for (int i = 0; i < size; i++) {
							HistoryInfo info = mChannelHistoryInfoList.get(i);
							if (historyInfo.getContentId().equals(
									info.getContentId())) {
								// 记录已有记录的位置
								index = i;
							}
						}

						if (index != -1) {
							mChannelHistoryInfoList.remove(index);
						}
						mChannelHistoryInfoList.add(historyInfo);
					}
					// Listeners are notified after the channel list lock is released.
					notifyChannelDataChanged();
					break;

				case 1402:
					// 未登陆
					Log.W(TAG, "Unauthorized...");
					break;
				case 1404:
					// 达到各种上限
					Log.W(TAG, "Ceiling...");
					break;

				default:
					break;
				}
			}

		} catch (EpgHttpException e) {
			e.printStackTrace();
		} catch (TokenException e) {
			e.printStackTrace();
			LoginManager.getInstance().tokenExceptionOperation(e);
		}
		return resutCode;
	}

	public int delChannelHistoryInfo(HistoryInfo historyInfo) {
		int resultCode = 1401;
		initHistoryInfo(historyInfo);

		try {
			String result = CloudClientFactory.getCloudClient()
					.deleteUserChannelBookmark(LoginManager.getInstance().getUserInfo(), historyInfo);
			if (!StringUtils.isEmpty(result)) {
				OperationResult operationResult = OperationResultUtils
						.getOperationResult(result);
				if (operationResult != null) {
					resultCode = operationResult.getOpCode();
					switch (resultCode) {
					case 1200:
						synchronized (mChannelHistoryInfoList) {
							// 依次遍历当前已有记录，通过contentID比较，如果相等就删除
							int size = mChannelHistoryInfoList.size();
							for (int i = 0; i < size; i++) {
								HistoryInfo info = mChannelHistoryInfoList.get(i);
								if (historyInfo.getContentId().equals(
										info.getContentId())) {
									mChannelHistoryInfoList.remove(info);
									size = mChannelHistoryInfoList.size();
								}
							}
						}
						// Called after the lock block ends, so listeners can read the channel list
						// without waiting on this method.
						notifyChannelDataChanged();
						break;
					case 1402:
						// 未登陆
						Log.W(TAG, "Unauthorized...");
						break;
					case 1404:
						// 达到各种上限
						Log.W(TAG, "Ceiling...");
						break;

					default:
						break;
					}
				}
			}
		} catch (EpgHttpException e) {
			e.printStackTrace();
		} catch (TokenException e) {
			e.printStackTrace();
			LoginManager.getInstance().tokenExceptionOperation(e);
		}
		return resultCode;
	}

	/**
	 * Copies under the channel list's lock so the caller's list does not change when the cache is
	 * later modified.
	 */
	public List<HistoryInfo> getAllChannelHistoryInfo() {
		List<HistoryInfo> list = null;
		synchronized (mChannelHistoryInfoList) {
			// 多线程处理，故采用浅拷贝方式，在锁内复制列表
			list = new ArrayList<HistoryInfo>(mChannelHistoryInfoList);
		}

		return list;
	}

	public int delAllChannelHistoryInfo() {
		int resultCode = 1401;
		try {
			String result = CloudClientFactory.getCloudClient()
					.deleteUserChannelBookmarks(LoginManager.getInstance().getUserInfo());

			Log.D(TAG, "clear all result->" + result);

			if (!StringUtils.isEmpty(result)) {
				OperationResult operationResult = OperationResultUtils
						.getOperationResult(result);
				if (operationResult != null) {
					resultCode = operationResult.getOpCode();
					switch (resultCode) {
					case 1200:
						synchronized (mChannelHistoryInfoList) {
							// 清空缓存的节目历史记录
							mChannelHistoryInfoList.clear();
						}
						notifyChannelDataChanged();
						break;
					case 1402:
						// 未登陆
						Log.W(TAG, "Unauthorized...");
						break;
					default:
						break;
					}
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
			if (e instanceof TokenException) {
				LoginManager.getInstance().tokenExceptionOperation((TokenException) e);
			}
		}
		return resultCode;
	}

	private void procLoadChannelData() {
		List<HistoryInfo> list = null;
		try {
			Log.D(TAG, "get the cloud Channel history info begin!");

			list = CloudClientFactory.getCloudClient()
					.getUserChannelBookmarkList(LoginManager.getInstance().getUserInfo());

			Log.D(TAG, "get the cloud Channel history info end!");

			// Replaces the whole channel cache; with [A, B] cached and an empty response, the
			// cache ends up empty.
			synchronized (mChannelHistoryInfoList) {
				mChannelHistoryInfoList.clear();
				if ((list != null) && (!list.isEmpty())) {
					mChannelHistoryInfoList.addAll(list);
				} else {
					Log.D(TAG, "get the cloud Channel history info ->null");
				}
			}

			// 数据获取完毕，通知监听者
			if (mChannelListenerList != null && !isCancelLoadHistroy) {
				notifyChannelDataChanged();
			}
		} catch (EpgHttpException e) {
			e.printStackTrace();
		} catch (TokenException e) {
			e.printStackTrace();
			LoginManager.getInstance().tokenExceptionOperation(e);
		}

	}

	public void addChannelDataChangeListener(OnDataChangeListener listener) {
		if (listener != null) {
			// ArrayList allows duplicates, so a listener added twice is called twice per change.
			synchronized (mChannelListenerList) {
				mChannelListenerList.add(listener);
			}
		}
	}

	public void removeChannelListener(OnDataChangeListener listener) {
		if (listener != null) {
			synchronized (mChannelListenerList) {
				// Removes only the first occurrence of a listener that was added more than once.
				mChannelListenerList.remove(listener);
			}
		}
	}

	/**
	 * Listeners run on the calling thread while the listener-list lock is held, so add or remove
	 * calls from other threads wait until every callback returns.
	 */
	private void notifyChannelDataChanged() {
		synchronized (mChannelListenerList) {
			for (OnDataChangeListener l : mChannelListenerList) {
				l.onDataChange();
			}
		}
	}

	@Override
	public void onRefresh() {
		String token = LoginManager.getInstance().getToken();
		// With an empty token nothing happens and both caches keep their current contents.
		if (!TextUtils.isEmpty(token)) {
			refreshHistoryInfo(LoginManager.getInstance().getToken());
		}

	}


	/**
	 * 处理加载历史记录消息的线程
	 */
	private class CloudThread extends HandlerThread implements Handler.Callback {

		/**
		 * The tag is passed to HandlerThread as the thread name.
		 */
		CloudThread(String tag) {
			super(tag);
		}

		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_INIT:
				String token = (String) msg.obj;
				procLoadData(token);
				break;
			default:
				break;
			}
			// Returning false lets the Handler's own handleMessage also run for every message,
			// MSG_INIT included.
			return false;
		}

	}

}
