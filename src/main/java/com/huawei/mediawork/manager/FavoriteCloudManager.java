/*
 * Keeps in-memory copies of the logged-in user's program favorites and channel favorites, mirrored
 * from the cloud client. Add and delete calls go to the cloud first, change the matching local
 * list only when the reply opcode is 1200, and then notify that list's listeners. Syncing runs as
 * messages on a handler bound to a shared looper. A data sync reloads program favorites and then
 * queues a channel sync; login restarts the sync and logout clears program favorites. A program
 * sync that throws is retried after a minute, while init and onRefresh queue an immediate sync.
 */
package com.huawei.mediawork.manager;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.huawei.mediawork.core.CloudClientFactory;
import com.huawei.mediawork.core.data.OperationResult;
import com.huawei.mediawork.core.tools.OperationResultUtils;
import com.huawei.mediawork.data.FavoriteInfo;
import com.huawei.mediawork.data.ProgramInfo;
import com.huawei.mediawork.login.LoginManager;
import com.huawei.mediawork.login.OnLoginChangedListener;
import com.huawei.mediawork.login.UserInfo;
import com.huawei.mediawork.tracelog.DebugLog;
import com.huawei.videolibrary.platformCommon.mediawork.core.http.EpgHttpException;
import com.huawei.videolibrary.platformCommon.mediawork.core.http.TokenException;
import com.huawei.videolibrary.platformCommon.mediawork.data.ChannelInfo;
import com.huawei.videolibrary.platformCommon.mediawork.lib.tools.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * cloud data management.
 * FavoriteCloudManager.java
 * com.huawei.mediawork.manager.FavoriteCloudManager.java
 *
 */

class FavoriteCloudManager implements OnLoginChangedListener, OnRefreshListener {
    /**
     * TAG
     */
    private static final String TAG = "FavoriteCloudManager";

    /**
     * DataSync msg
     */
    private static final int MSG_PROC_DATA_SYNC = 0x1002;

    /**
     * login  msg
     */
    private static final int MSG_PROC_LOGIN = 0x1003;

    /**
     * logout msg
     */
    private static final int MSG_PROC_LOGOUT = 0x1004;

    /**
     * channel data sync msg
     */
    private static final int MSG_PROC_CHANNEL_DATA_SYNC = 0x1005;

    /**
     * retry delay after a failed sync
     */
    private static final int CLOUD_DATASYNC_TIME = 1000 * 60;

    /**
     * instance
     */
    private static FavoriteCloudManager instance = null;

    /**
     * init
     * @return
     */
    boolean init() {
        // Only queues the first sync on the handler thread and returns at once, so the lists are
        // still empty when this returns; the result is always true.
        mHandler.sendEmptyMessage(MSG_PROC_DATA_SYNC);
        return true;
    }

    /**
     * Program-favorite listeners; add, remove and notify all lock this list, so registering during
     * a notification waits until it ends.
     */
    private List<OnDataChangeListener> mOnDataChangedListenerList = new ArrayList<OnDataChangeListener>();

    /**
     * Channel-favorite listeners, guarded the same way but notified only for channel list changes.
     */
    private List<OnDataChangeListener> mOnChaanelDataChangedListenerList = new ArrayList<OnDataChangeListener>();

    /**
     * Program favorite cache, guarded by locking the list itself; a sync replaces its contents in
     * place rather than swapping the object.
     */
    private List<FavoriteInfo> mFavoriteInfoList = new ArrayList<FavoriteInfo>();

    /**
     * Channel favorite cache, locked on itself like the program list and refilled in place by the
     * channel sync.
     */
    private List<FavoriteInfo> mFavoriteChannelInfoList = new ArrayList<FavoriteInfo>();

    /**
     * add program favorite
     * @param programInfo programInfo
     * @return result
     */
    public int addFavorite(ProgramInfo programInfo) {
        // Returned unchanged when the reply cannot be parsed into an OperationResult or when the
        // cloud call throws; otherwise the server's opcode is returned as-is.
        int result = 1401;
        try {
            String data = CloudClientFactory.getCloudClient()
                    .createUserFavorite(LoginManager.getInstance().getUserInfo(), programInfo);

            OperationResult operationResult = OperationResultUtils.getOperationResult(data);
            if (operationResult != null) {
                result = operationResult.getOpCode();
                // Only opcode 1200 touches the cache; 1402 is just logged, and every other code
                // leaves local state alone.
                switch (result) {
                case 1200:
                    synchronized (mFavoriteInfoList) {
                        FavoriteInfo favoriteInfo = new FavoriteInfo();
                        favoriteInfo.setContentName(programInfo.getTitle());
                        favoriteInfo.setContentId(programInfo.getContentId());
                        // The reply's attribute is kept as favoritectntid, and the cpId is left as
                        // an empty string.
                        favoriteInfo.setFavoritectntid(operationResult.getAttribute());
                        favoriteInfo.setProgramCategory(programInfo.getProgramCategory());
                        favoriteInfo.setCpId("");
                        mFavoriteInfoList.add(favoriteInfo);
                    }
                    // Listeners run after the list lock is released but still on the caller's
                    // thread, not the handler thread.
                    notifyDataChanged();
                    break;

                case 1402:
                    Log.W(TAG, "Unauthorized...");
                    break;

                default:
                    break;
                }
            }
        } catch (EpgHttpException exception) {
            Log.E(TAG, exception.toString(), exception);
        } catch (TokenException exception) {
            exception.printStackTrace();
            // The token failure goes to LoginManager to handle; the result stays at the default
            // value.
            LoginManager.getInstance().tokenExceptionOperation(exception);
        }
        return result;
    }

    /**
     * delete single favorite
     * @param info FavoriteInfo
     * @return result code
     */
    public int deleteFavorite(FavoriteInfo info) {
        int result = 1401;
        try {
            String data = CloudClientFactory.getCloudClient().deleteUserFavorite(LoginManager.getInstance().getUserInfo(),
                    info);
            OperationResult operationResult = OperationResultUtils.getOperationResult(data);
            if (operationResult != null) {
                result = operationResult.getOpCode();
                switch (result) {
                case 1200:
                    synchronized (mFavoriteInfoList) {
                        for (FavoriteInfo tmpinfo : mFavoriteInfoList) {
                            // Matches on content id, ignoring case, and removes only the first
                            // match. The break right after remove is required, because continuing
                            // the for-each after a removal would throw
                            // ConcurrentModificationException.
                            if (tmpinfo.getContentId().equalsIgnoreCase(info.getContentId())) {
                                mFavoriteInfoList.remove(tmpinfo);
                                break;
                            }
                        }
                    }
                    // Runs for every 1200 reply, even when no local entry matched.
                    notifyDataChanged();
                    break;
                case 1402:
                    Log.W(TAG, "Unauthorized...");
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
        return result;
    }

    /**
     * delete all of the favorites
     * @return int
     */
    public int deleteAllFavorite() {
        int result = 1401;
        try {
            String data = CloudClientFactory.getCloudClient().deleteUserFavorites(LoginManager.getInstance().getUserInfo());

            OperationResult operationResult = OperationResultUtils.getOperationResult(data);
            if (operationResult != null) {
                result = operationResult.getOpCode();
                switch (result) {
                case 1200:
                    synchronized (mFavoriteInfoList) {
                        // The whole program list is emptied locally only after the server confirms
                        // with 1200.
                        mFavoriteInfoList.clear();
                    }
                    notifyDataChanged();
                    break;

                case 1402:
                    Log.W(TAG, "Unauthorized...");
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
        return result;
    }

    @Override
    public void onLogin(OperationResult result, UserInfo userInfo) {
        // Only posts a message, so the reload runs on the handler's looper thread rather than on
        // the thread reporting the login.
        mHandler.sendEmptyMessage(MSG_PROC_LOGIN);
    }

    @Override
    public void onLoginOut() {
        mHandler.sendEmptyMessage(MSG_PROC_LOGOUT);
    }

    /**
     * Instance
     * @return FavoriteCloudManager
     */
    public synchronized static FavoriteCloudManager getInstance() {
        if (null == instance) {
            instance = new FavoriteCloudManager();
        }
        return instance;
    }

    /**
     * Every message is handled on the one looper thread, so syncs, login and logout handling never
     * overlap with each other. They can still overlap with add and delete calls made from other
     * threads.
     */
    private Handler.Callback mFavoriteCallback = new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {
            boolean ret = false;
            switch (msg.what) {
            case MSG_PROC_DATA_SYNC:
                boolean bSuccess = false;
                // When logged out, the program list is cleared, and no retry or channel sync is
                // queued.
                if (LoginManager.getInstance().isLogin()) {
                    List<FavoriteInfo> favoritesInfo = null;
                    try {
                        // Success means only that no exception was thrown. A null return from
                        // procLoadData, which happens with no token or no user, still counts as
                        // success.
                        favoritesInfo = procLoadData();
                        bSuccess = true;
                    } catch (EpgHttpException e) {
                        e.printStackTrace();
                    } catch (TokenException e) {
                        e.printStackTrace();
                        LoginManager.getInstance().tokenExceptionOperation(e);
                    }
                    // A non-empty remote list is compared with the cache; an empty or null list
                    // after a successful load means the cloud has none, so the cache is cleared
                    // below.
                    if ((favoritesInfo != null) && !favoritesInfo.isEmpty()) {
                        synchronized (mFavoriteInfoList) {
                            boolean bChanged = false;
                            // Unchanged means same size and every remote content id found locally,
                            // ignoring case. For example, local [A, B] and remote [b, A] give no
                            // notification, while remote [A, C] fails on C, replaces the list and
                            // notifies.
                            if (favoritesInfo.size() == mFavoriteInfoList.size()) {
                                for (FavoriteInfo tmpInfo : favoritesInfo) {
                                    boolean bExist = false;
                                    for (FavoriteInfo localInfo : mFavoriteInfoList) {
                                        if (localInfo.getContentId().equalsIgnoreCase(tmpInfo.getContentId())) {
                                            bExist = true;
                                            break;
                                        }
                                    }
                                    if (!bExist) {
                                        bChanged = true;
                                        break;
                                    }
                                }
                            } else {
                                bChanged = true;
                            }
                            if (bChanged) {
                                mFavoriteInfoList.clear();
                                mFavoriteInfoList.addAll(favoritesInfo);
                                notifyDataChanged();
                            }
                            // Channel sync is chained after every program sync that got a
                            // non-empty list, whether or not it changed anything.
                            mHandler.sendEmptyMessage(MSG_PROC_CHANNEL_DATA_SYNC);
                        }
                    } else if (bSuccess) {
                        clearData();
                        mHandler.sendEmptyMessage(MSG_PROC_CHANNEL_DATA_SYNC);
                    }
                    Log.I(TAG, "proc_data_sync : " + bSuccess);
                    // Clearing pending sync messages before scheduling keeps at most one delayed
                    // retry, run 60000 ms later. Only thrown errors reach this point, never an
                    // empty result.
                    if (!bSuccess) {
                        mHandler.removeMessages(MSG_PROC_DATA_SYNC);
                        mHandler.sendEmptyMessageDelayed(MSG_PROC_DATA_SYNC, CLOUD_DATASYNC_TIME);
                    }
                } else {
                    clearData();
                }
                ret = true;
                break;
            case MSG_PROC_LOGIN:
                // Removing pending and delayed syncs first means a login replaces a waiting retry
                // with an immediate reload instead of queueing a second one.
                mHandler.removeMessages(MSG_PROC_DATA_SYNC);
                mHandler.sendEmptyMessage(MSG_PROC_DATA_SYNC);
                ret = true;
                break;

            case MSG_PROC_LOGOUT:
                // Clears only program favorites and cancels pending program syncs; the channel
                // list is left as is until a channel sync runs while logged out.
                clearData();
                mHandler.removeMessages(MSG_PROC_DATA_SYNC);
                ret = true;
                break;
            // Mirrors the program sync but schedules no retry when loading throws.
            case MSG_PROC_CHANNEL_DATA_SYNC:
                Log.D(TAG, "will sync channel favorite data");
                boolean bChannelSuccess = false;
                if (LoginManager.getInstance().isLogin()) {
                    List<FavoriteInfo> channelFavoritesInfo = null;
                    try {
                        channelFavoritesInfo = procLoadChannelData();
                        bChannelSuccess = true;
                    } catch (EpgHttpException e) {
                        e.printStackTrace();
                    } catch (TokenException e) {
                        e.printStackTrace();
                        LoginManager.getInstance().tokenExceptionOperation(e);
                    }
                    if ((channelFavoritesInfo != null) && !channelFavoritesInfo.isEmpty()) {
                        synchronized (mFavoriteChannelInfoList) {
                            boolean bChanged = false;
                            // Same one-way check as the program sync: equal size and every remote
                            // content id present locally, ignoring case, means no change and no
                            // notification.
                            if (channelFavoritesInfo.size() == mFavoriteChannelInfoList.size()) {
                                for (FavoriteInfo tmpInfo : channelFavoritesInfo) {
                                    boolean bExist = false;
                                    for (FavoriteInfo localInfo : mFavoriteChannelInfoList) {
                                        if (localInfo.getContentId().equalsIgnoreCase(tmpInfo.getContentId())) {
                                            bExist = true;
                                            break;
                                        }
                                    }
                                    if (!bExist) {
                                        bChanged = true;
                                        break;
                                    }
                                }
                            } else {
                                bChanged = true;
                            }
                            if (bChanged) {
                                mFavoriteChannelInfoList.clear();
                                mFavoriteChannelInfoList.addAll(channelFavoritesInfo);
                                notifyChannelDataChanged();
                            }
                        }
                    } else if (bChannelSuccess) {
                        // A successful load with no channel favorites empties the local channel
                        // list, notifying only if it held entries.
                        clearChannelData();
                    }
                    Log.I(TAG, "proc_channel_data_sync : " + bChannelSuccess);
                } else {
                    clearChannelData();
                }
                ret = true;
                break;
            default:
                break;
            }
            return ret;
        };
    };

    private Handler mHandler;

    /**
     * construction
     */
    public FavoriteCloudManager() {
        // Field initializers run before this body, so mFavoriteCallback already exists when the
        // handler is built. Registering with LoginManager is what routes login and logout into
        // this object's message queue.
        Looper looper = MyHandlerThreadManager.getInstance().getMyLooper();
        mHandler = new Handler(looper, mFavoriteCallback);
        LoginManager.getInstance().registerOnLoginCallback(this);
    }

    /**
     *data changed listener
     * @param listener OnDataChangeListener
     */
    public void addOnDataChangedListener(OnDataChangeListener listener) {
        synchronized (mOnDataChangedListenerList) {
            mOnDataChangedListenerList.add(listener);
        }
    }

    /**
     * remove data changed listener
     * @param listener OnDataChangeListener
     */
    public void removeOnDataChangedListener(OnDataChangeListener listener) {
        synchronized (mOnDataChangedListenerList) {
            mOnDataChangedListenerList.remove(listener);
        }
    }

    /**
     * Skips the network entirely, returning null, when there is no token or user info; the sync
     * handler treats that null as a successful empty result.
     */
    private List<FavoriteInfo> procLoadData() throws EpgHttpException, TokenException {
        List<FavoriteInfo> favoriteList = null;
        UserInfo userinfo = LoginManager.getInstance().getUserInfo();
        String token = LoginManager.getInstance().getToken();
        if (!TextUtils.isEmpty(token) && userinfo != null) {
            DebugLog.d(TAG, "get the cloud favorite info begin!");
            // The second and third arguments are the range of entries requested, passed through
            // unchanged.
            favoriteList = CloudClientFactory.getCloudClient().getUserFavoriteList(userinfo, 0, 1000000, true);
            DebugLog.d(TAG, "favoriteList => " + favoriteList);
            DebugLog.d(TAG, "get the cloud favorite info end!");

        }
        return favoriteList;
    }

    /**
     * Same guard as procLoadData, but fetches the channel list with only the user info.
     */
    private List<FavoriteInfo> procLoadChannelData() throws EpgHttpException, TokenException {
        List<FavoriteInfo> favoriteList = null;
        UserInfo userinfo = LoginManager.getInstance().getUserInfo();
        String token = LoginManager.getInstance().getToken();
        if (!TextUtils.isEmpty(token) && userinfo != null) {
            Log.D(TAG, "get the cloud favorite info begin!");
            favoriteList = CloudClientFactory.getCloudClient().getUserChannelFavoriteList(userinfo);
            Log.D(TAG, "get the cloud favorite info end!");
        }
        return favoriteList;
    }

    /**
     * Notifies only when the list actually had entries, so repeated clears while logged out stay
     * silent.
     */
    private void clearData() {
        synchronized (mFavoriteInfoList) {
            if (!mFavoriteInfoList.isEmpty()) {
                mFavoriteInfoList.clear();
                notifyDataChanged();
            }
        }
    }

    /**
     * get all of the data
     * @return List<FavoriteInfo>
     */
    public List<FavoriteInfo> getAllFavoriteInfos() {
        // Returns the cached list object itself, not a copy, so callers see later additions,
        // removals and sync refills made on other threads.
        return mFavoriteInfoList;
    }

    /**
     * Callbacks run while the listener list is locked, on whichever thread changed the data: the
     * looper thread for syncs, the caller's thread for add and delete.
     */
    private void notifyDataChanged() {
        synchronized (mOnDataChangedListenerList) {
            for (OnDataChangeListener listener : mOnDataChangedListenerList) {
                listener.onDataChange();
            }
        }
    }

    /**
     * Channel counterpart of clearData; it notifies channel listeners only if something was
     * removed.
     */
    private void clearChannelData() {
        synchronized (mFavoriteChannelInfoList) {
            if (!mFavoriteChannelInfoList.isEmpty()) {
                mFavoriteChannelInfoList.clear();
                notifyChannelDataChanged();
            }
        }
    }

    /**
     * add channel favorite
     * @param channelInfo ChannelInfo
     * @return int
     */
    public int addChannelFavoriteInfo(ChannelInfo channelInfo) {
        // Returned unchanged when the reply cannot be parsed or the call throws, as in
        // addFavorite.
        int result = 1401;
        try {
            String data = CloudClientFactory.getCloudClient().createUserChannelFavorite(LoginManager.getInstance().getUserInfo(),
                    channelInfo);
            OperationResult operationResult = OperationResultUtils.getOperationResult(data);
            if (operationResult != null) {
                result = operationResult.getOpCode();
                switch (result) {
                case 1200:
                    synchronized (mFavoriteChannelInfoList) {
                        FavoriteInfo favoriteInfo = new FavoriteInfo();
                        // Channel entries record the server's favoritectntid, the channel id as
                        // content id, and the channel name, with no category or cpId.
                        favoriteInfo.setFavoritectntid(operationResult.getAttribute());
                        favoriteInfo.setContentId(channelInfo.getId());
                        favoriteInfo.setContentName(channelInfo.getName());
                        mFavoriteChannelInfoList.add(favoriteInfo);
                    }
                    notifyChannelDataChanged();
                    break;

                case 1402:
                    Log.W(TAG, "Unauthorized...");
                    break;

                default:
                    break;
                }
            }
        } catch (EpgHttpException e) {
            e.printStackTrace();
        } catch (TokenException e) {
            // Unlike the other mutators, this one logs the token exception message instead of
            // printing the stack trace before handing it to LoginManager.
            Log.E(TAG, "throw TokenException; msg = " + e.getMessage());
            LoginManager.getInstance().tokenExceptionOperation(e);
        }
        return result;
    }

    /**
     * Deletes a single channel favorite
     * @param info FavoriteInfo
     * @return int
     */
    public int dleChannelFavoriteInfo(FavoriteInfo info) {
        int result = 1401;
        try {
            String data = CloudClientFactory.getCloudClient().deleteUserChannelFavorite(LoginManager.getInstance().getUserInfo(),
                    info);
            OperationResult operationResult = OperationResultUtils.getOperationResult(data);
            if (operationResult != null) {
                result = operationResult.getOpCode();
                switch (result) {
                case 1200:
                    synchronized (mFavoriteChannelInfoList) {
                        for (FavoriteInfo tmpinfo : mFavoriteChannelInfoList) {
                            // Channel deletions match on favoritectntid, ignoring case, while
                            // program deletions match on content id. The break after remove again
                            // avoids ConcurrentModificationException.
                            if (tmpinfo.getFavoritectntid().equalsIgnoreCase(info.getFavoritectntid())) {
                                mFavoriteChannelInfoList.remove(tmpinfo);
                                break;
                            }
                        }
                    }
                    // Channel listeners are notified on any 1200 reply, even if no local entry
                    // matched the favoritectntid.
                    notifyChannelDataChanged();
                    break;

                case 1402:
                    Log.W(TAG, "Unauthorized...");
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
        return result;
    }

    /**
     * delete all of the channel favorites list.
     * @return result code
     */
    public int dleChannelFavoriteInfos() {
        int result = 1401;
        try {
            String data = CloudClientFactory.getCloudClient().deleteUserChannelFavorites(LoginManager.getInstance().getUserInfo()
                    );
            OperationResult operationResult = OperationResultUtils.getOperationResult(data);
            if (operationResult != null) {
                result = operationResult.getOpCode();
                switch (result) {
                case 1200:
                    synchronized (mFavoriteChannelInfoList) {
                        // The local channel list is emptied only after the server confirms the
                        // bulk delete.
                        mFavoriteChannelInfoList.clear();
                    }
                    notifyChannelDataChanged();
                    break;

                case 1402:
                    Log.W(TAG, "Unauthorized...");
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
        return result;
    }

    /**
     * get channel favorites list.
     * @return List<FavoriteInfo>
     */
    public List<FavoriteInfo> getChannelFavoriteInfos() {
        // Like getAllFavoriteInfos, this hands out the live cache that syncs refill in place.
        return mFavoriteChannelInfoList;
    }

    /**
     * regiser the channel data changed call back.
     * @param listener OnDataChangeListener
     */
    public void addOnChannelDataChangedListener(OnDataChangeListener listener) {
        synchronized (mOnChaanelDataChangedListenerList) {
            mOnChaanelDataChangedListenerList.add(listener);
        }
    }

    /**
     * unregister call back.
     * @param listener OnDataChangeListener
     */
    public void removeOnChannelDataChangedListener(OnDataChangeListener listener) {
        synchronized (mOnChaanelDataChangedListenerList) {
            mOnChaanelDataChangedListenerList.remove(listener);
        }
    }

    private void notifyChannelDataChanged() {
        synchronized (mOnChaanelDataChangedListenerList) {
            // Channel callbacks run while this list's lock is held, on the thread that changed the
            // channel data.
            for (OnDataChangeListener listener : mOnChaanelDataChangedListenerList) {
                listener.onDataChange();
            }
        }
    }

    @Override
    public void onRefresh() {
        Log.D(TAG,"FavoriteCloudManager refresh 1s ");
        // Queues an immediate sync without removing pending ones, so a waiting delayed retry still
        // fires later as well.
        mHandler.sendEmptyMessage(MSG_PROC_DATA_SYNC);
    }
}
