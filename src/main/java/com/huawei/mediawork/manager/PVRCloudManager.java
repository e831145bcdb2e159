/*
 * Caches the logged-in user's PVR recording list, synced from the cloud client on a background
 * looper through MSG_PRO_SYNC_DATA messages. Syncs are queued by init, onLogin, onRefresh, an add
 * with op code 1200, and an invalid-token error during a sync. Deletes edit the cache locally
 * instead of resyncing, and logout clears it and drops queued syncs. Every read and write of the
 * list synchronizes on the list object, and changes are reported to the one OnDataChangeListener.
 */
package com.huawei.mediawork.manager;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.huawei.mediawork.core.CloudClientFactory;
import com.huawei.mediawork.core.data.OperationResult;
import com.huawei.mediawork.core.tools.OperationResultUtils;
import com.huawei.mediawork.data.LiveProgramInfo;
import com.huawei.mediawork.data.PVRProgramInfo;
import com.huawei.mediawork.login.LoginManager;
import com.huawei.mediawork.login.OnLoginChangedListener;
import com.huawei.mediawork.login.UserInfo;
import com.huawei.videolibrary.platformCommon.mediawork.core.http.EpgHttpException;
import com.huawei.videolibrary.platformCommon.mediawork.core.http.TokenException;
import com.huawei.videolibrary.platformCommon.mediawork.data.ChannelInfo;
import com.huawei.videolibrary.platformCommon.mediawork.lib.tools.Log;

import java.util.ArrayList;
import java.util.List;

public class PVRCloudManager implements OnLoginChangedListener, OnRefreshListener {
	private static final String TAG = "PVRCloudManager";

	/** 初始化pvr列表 **/
	private static final int MSG_PRO_SYNC_DATA = 0x1001;

	private static PVRCloudManager singleInstance = null;
	/**
	 * Only one listener is held. It is called on the looper thread after syncs and on the caller's
	 * thread after a delete or logout.
	 */
	private OnDataChangeListener mOnDataChangeListener = null;
	/**
	 * Bound to the shared looper from MyHandlerThreadManager, so procLoadData runs on that thread
	 * rather than on the caller's.
	 */
	private Handler mProHandler;

	private List<PVRProgramInfo> mPVRProgramInfoList = new ArrayList<PVRProgramInfo>();

	public static synchronized PVRCloudManager getInstance() {
		if (null == singleInstance) {
			singleInstance = new PVRCloudManager();
		}
		return singleInstance;
	}

	private PVRCloudManager() {
		Looper pvrLooper = MyHandlerThreadManager.getInstance().getMyLooper();
		// The handler is created before registering for login callbacks, because onLogin and
		// onLoginOut use mProHandler.
		mProHandler = new Handler(pvrLooper, mPVRCallback);

		LoginManager.getInstance().registerOnLoginCallback(this);
	}

	public void init() {
		// Only queues a sync and returns at once; the data arrives later through
		// OnDataChangeListener.
		mProHandler.sendEmptyMessage(MSG_PRO_SYNC_DATA);
	}

	public int addPVRProgramInfo(ChannelInfo channelInfo, LiveProgramInfo liveProgramInfo) {
		// 1401 is returned unchanged when an argument is null, when the call throws, or when the
		// reply cannot be parsed; otherwise the server's op code is returned.
		int resultCode = 1401;
		if (channelInfo != null && liveProgramInfo != null) {
			try {
				// This network request runs on the calling thread, not on the handler's looper.
				String postResult = CloudClientFactory.getCloudClient().createUserPVR(
						LoginManager.getInstance().getUserInfo(), channelInfo, liveProgramInfo);
				OperationResult or = OperationResultUtils.getOperationResult(postResult);
				if (or != null) {
					resultCode = or.getOpCode();
					switch (resultCode) {
					case 1200:
						// Removing pending sync messages before sending collapses several quick
						// adds into one queued sync; a sync that is already running is not
						// stopped.
						mProHandler.removeMessages(MSG_PRO_SYNC_DATA);
						mProHandler.sendEmptyMessage(MSG_PRO_SYNC_DATA);
						break;
					default:
						break;
					}
				}
			} catch (EpgHttpException e) {
				e.printStackTrace();
			} catch (TokenException e) {
				e.printStackTrace();
			}
		}
		return resultCode;
	}

	public int delPVRProgramInfo(PVRProgramInfo info) {
		int resultCode = 1401;
		if (null != info) {
			try {
				String postResult = CloudClientFactory.getCloudClient().deleteUserPVR(
						LoginManager.getInstance().getUserInfo(), info);
				OperationResult or = OperationResultUtils.getOperationResult(postResult);
				if (or != null) {
					resultCode = or.getOpCode();
					switch (resultCode) {
					case 1200:
						PVRProgramInfo tempInfo = null;
						synchronized (mPVRProgramInfoList) {
							for (PVRProgramInfo ppi : mPVRProgramInfoList) {
								// Matches on pvrctnt id, removes at most one cached entry and
								// notifies afterwards, outside the lock.
								if (ppi.getPvrctntId().equals(info.getPvrctntId())) {
									tempInfo = ppi;
									break;
								}
							}

							if (null != tempInfo) {
								mPVRProgramInfoList.remove(tempInfo);
							}
						}

						notifyDataChanged();

						break;
					default:
						break;
					}
				}
			} catch (EpgHttpException e) {
				e.printStackTrace();
			} catch (TokenException e) {
				e.printStackTrace();
			}
		}
		return resultCode;
	}

	/**
	 * Looks up by live program id, not by pvrctnt id. Entries with a null live program id are
	 * skipped, and a null id matches nothing.
	 */
	public PVRProgramInfo getPVRInfoById(String id) {
		synchronized (mPVRProgramInfoList) {
			if (mPVRProgramInfoList == null || mPVRProgramInfoList.isEmpty()) {
				return null;
			}

			for (PVRProgramInfo ppi : mPVRProgramInfoList) {
				if (ppi.getLiveProgramId() != null && ppi.getLiveProgramId().equals(id)) {
					return ppi;
				}
			}
			return null;
		}

	}

	public List<PVRProgramInfo> getAllPVRProgramInfo() {
		synchronized (mPVRProgramInfoList) {
			// Returns null rather than an empty list. A non-null result is a snapshot copy of the
			// cached list, which later syncs do not change.
			return mPVRProgramInfoList.isEmpty() ? null
					: new ArrayList<PVRProgramInfo>(mPVRProgramInfoList);
		}
	}

	/**
	 * Replaces any previous listener; passing null stops notifications.
	 */
	public void setOnDataChangeListener(OnDataChangeListener onDataChangeListener) {
		this.mOnDataChangeListener = onDataChangeListener;
	}

	private Handler.Callback mPVRCallback = new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			boolean handled = true;
			switch (msg.what) {
			case MSG_PRO_SYNC_DATA:
				procLoadData();
				break;
			default:
				// Returning false lets the Handler fall through to its own handleMessage for
				// unknown codes.
				handled = false;
				break;
			}

			return handled;
		}
	};

	@Override
	public void onLogin(OperationResult operationResult, UserInfo userInfo) {
		// A sync is queued whatever the login result was; the arguments are not read.
		mProHandler.sendEmptyMessage(MSG_PRO_SYNC_DATA);
	}

	@Override
	public void onLoginOut() {

		synchronized (mPVRProgramInfoList) {
			if (!mPVRProgramInfoList.isEmpty()) {
				mPVRProgramInfoList.clear();
				notifyDataChanged();
			}
		}

		// Drops queued syncs so that none refills the cache after logout; a sync already running
		// still completes.
		mProHandler.removeMessages(MSG_PRO_SYNC_DATA);
	}

	private void procLoadData() {
		// The lock is held across the network calls, so readers such as getAllPVRProgramInfo wait
		// until the sync finishes.
		synchronized (mPVRProgramInfoList) {
			if (mPVRProgramInfoList == null) {
				mPVRProgramInfoList = new ArrayList<PVRProgramInfo>();
			}
			try {
				List<PVRProgramInfo> tempList = CloudClientFactory.getCloudClient()
						.getUserPVRProgramInfoList(LoginManager.getInstance().getUserInfo());
				if (null != tempList && !tempList.isEmpty()) {
					Log.D(TAG, "getUserPVRProgramInfoList successful");

					boolean isDataChange = false;
					// The lists count as unchanged only when the sizes match and every server id
					// is found locally. Example: local {A,B} and server {B,A} are unchanged;
					// server {A,C} is changed.
					if (mPVRProgramInfoList.isEmpty()) {
						// 如果本地列表为空
						isDataChange = true;
					} else if (mPVRProgramInfoList.size() == tempList.size()) {
						// 遍历比对
						int localListSize = mPVRProgramInfoList.size();
						int serverListSize = tempList.size();
						for (int i = 0; i < serverListSize; i++) {
							boolean found = false;
							for (int j = 0; j < localListSize; j++) {
								if (tempList.get(i).getPvrctntId()
										.equals(mPVRProgramInfoList.get(j).getPvrctntId())) {
									found = true;
									break;
								}
							}

							if (!found) {
								// 已经有不同的数据
								isDataChange = true;
								break;
							}
						}
					} else {
						// 比较长度
						isDataChange = true;
					}

					if (isDataChange) {
						// 如果发现预约列表有改动
						if (!mPVRProgramInfoList.isEmpty()) {
							mPVRProgramInfoList.clear();
						}

						// 通过直播节目信息补全预约节目的开始时间和时长
						List<String> idList = new ArrayList<String>();
						// Collects every live program id so that one request fetches the start
						// times and durations. Entries with no matching live program keep their
						// own values.
						for (PVRProgramInfo info : tempList) {
							idList.add(info.getLiveProgramId());
						}

						List<LiveProgramInfo> tempSDKInfoList = CloudClientFactory
								.getCloudClient().getLiveProgramsById(idList);

						for (int i = 0; i < tempList.size(); i++) {
							PVRProgramInfo temp = tempList.get(i);
							for (int j = 0; j < tempSDKInfoList.size(); j++) {
								LiveProgramInfo sdkTemp = tempSDKInfoList.get(j);
								if (temp.getLiveProgramId().equals(sdkTemp.getId())) {
									temp.setStartTime(sdkTemp.getStartTime());
									temp.setDuration(sdkTemp.getDuration());
									break;
								}
							}
						}

						// The list is refilled in place rather than replaced, because the list
						// object is also the lock.
						mPVRProgramInfoList.addAll(tempList);
						notifyDataChanged();
					} else {
						// 判断节目状态是否更改
						boolean isStatusChange = false;
						// Pairs entries by index; the sizes are equal here because this branch
						// needs matching sizes.
						for (int i = 0; i < mPVRProgramInfoList.size(); i++) {
							PVRProgramInfo local = mPVRProgramInfoList.get(i);
							if (!local.getStatus().equals(tempList.get(i).getStatus())) {
								// 发现不一致，则更新状态
								isStatusChange = true;
								local.setStatus(tempList.get(i).getStatus());
							}
						}

						if (isStatusChange) {
							// 如果比对的时候发现有不同的就更新状态
							notifyDataChanged();
						}
					}
				} else {
					// An empty or null server list clears the cache, with a notification only if
					// there was something to clear.
					Log.D(TAG, "getUserPVRProgramInfo is null");
					if (!mPVRProgramInfoList.isEmpty()) {
						mPVRProgramInfoList.clear();
						notifyDataChanged();
					}
				}
			} catch (EpgHttpException e) {
				// On an HTTP error the cache keeps its previous contents and no retry is queued.
				e.printStackTrace();
			} catch (TokenException e) {
				e.printStackTrace();
				// 1034: token无效
				if (e.getError_code() == TokenException.MSE_TOKEN_INVALID) {
					Log.D(TAG,
							"catch TokenException: token is invalid,send msg and get UserPVRProgramInfo data again");
					// token无效时需要重新获取PVRInfo
					mProHandler.sendEmptyMessage(MSG_PRO_SYNC_DATA);
				}
			}
		}
	}

	/**
	 * Runs on whichever thread calls it. Calls from procLoadData and onLoginOut happen while the
	 * list lock is held.
	 */
	private void notifyDataChanged() {
		if (null != mOnDataChangeListener) {
			mOnDataChangeListener.onDataChange();
		}
	}

	@Override
	public void onRefresh() {
		//重新获取数据pvr数据
		mProHandler.sendEmptyMessage(MSG_PRO_SYNC_DATA);
	}
}
