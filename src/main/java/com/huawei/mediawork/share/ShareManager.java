/*
 * Application-wide singleton that routes share, login and feed calls to one platform client at a
 * time. Every public operation first calls createShareClient with the requested type. That call
 * reuses the current client when the type is unchanged; otherwise it detaches the old client,
 * takes client info from the optional ShareClientStateListener or a default, and gets a new client
 * from ShareClientFactory. Client results come back through the single inner mShareListener, which
 * passes them under lock to every registered OnShareListener. synchAccountInfo pushes a token and
 * user info into the client, then notifies data-change listeners.
 */
package com.huawei.mediawork.share;

import android.content.Context;
import android.graphics.Bitmap;

import com.huawei.mediawork.entity.share.ShareClientInfo;
import com.huawei.mediawork.entity.share.ShareClientType;
import com.huawei.mediawork.entity.share.ShareUserInfo;
import com.huawei.mediawork.entity.share.TwitterShareClientInfo;
import com.huawei.mediawork.entity.share.WXShareClientInfo;
import com.huawei.mediawork.entity.share.WeiboShareClientInfo;
import com.huawei.mediawork.manager.OnDataChangeListener;
import com.huawei.videolibrary.platformCommon.mediawork.lib.tools.Log;

import java.util.ArrayList;
import java.util.List;

public class ShareManager {
    private static final String TAG = "ShareManager";

    private ShareClient mShareClient;

    private List<OnDataChangeListener> mDataChangeListenerList;

    /**
     * Type the current client was built for; it starts null, so the first request for any real
     * type builds a client.
     */
    private ShareClientType mCurrentClientType;

    private Context mContext;

    private List<OnShareListener> mShareListeners;

    /**
     * Guards mShareListeners both while adding or removing and while the callbacks loop over it,
     * so another thread can't change the list mid-dispatch.
     */
    private final Object lock = new Object();

    private static ShareManager instance;

    private ShareManager(Context context) {
        // Keeps the application context rather than the caller's, and passes it on to the factory
        // and to the token and user-info setters.
        mContext = context.getApplicationContext();
    }

    /**
     * The context argument is used only on the first call; later calls return the existing
     * instance and ignore it.
     */
    public static synchronized ShareManager getInstance(Context context) {

        if (instance == null) {
            instance = new ShareManager(context);
        }
        return instance;
    }

    private ShareClient createShareClient(ShareClientType shareClientType) {
        Log.D(TAG, "share: createShareClient");
        // Reuse is decided by type alone, so new info from the state listener for the same type
        // does not rebuild the client.
        if (mCurrentClientType == shareClientType) {
            return mShareClient;
        }

        // The type is recorded before the client is built, so if the factory yields null, later
        // calls with this type return null without trying again.
        mCurrentClientType = shareClientType;
        if (null != mShareClient) {
            // Detaching the listener stops late callbacks from the old client reaching the
            // registered share listeners.
            mShareClient.setShareListener(null);
            mShareClient = null;
        }

        ShareClientInfo shareClientInfo = null;

        if (null != mShareClientStateListener) {
            shareClientInfo = mShareClientStateListener.getShareClientInfo(shareClientType);
        }

        if (null == shareClientInfo) {
            shareClientInfo = getDefaultShareClientInfo(shareClientType);
        }

        // The factory is process-wide, so this call also replaces the client it hands to any other
        // holder.
        mShareClient = ShareClientFactory.createClientFactory(mContext, shareClientInfo).createShareClient();
        if (null != mShareClient) {
            mShareClient.setShareListener(mShareListener);
        }

        return mShareClient;
    }

    private ShareClientInfo getDefaultShareClientInfo(ShareClientType shareClientType) {
        ShareClientInfo shareClientInfo;
        switch (shareClientType) {
            case TWITTER:
                shareClientInfo = new TwitterShareClientInfo();
                break;
            case SINA:
                shareClientInfo = new WeiboShareClientInfo();
                break;
            case WX:
                shareClientInfo = new WXShareClientInfo();
                break;
            // Any type other than the three handled cases falls back to Weibo client info.
            default:
                shareClientInfo = new WeiboShareClientInfo();
                break;
        }
        return shareClientInfo;
    }

    /**
     * Not guarded by lock, unlike the share listeners; adding the same listener twice means it is
     * notified twice per change.
     */
    public void addOnDataChangeListener(OnDataChangeListener l) {
        if (mDataChangeListenerList == null) {
            mDataChangeListenerList = new ArrayList<OnDataChangeListener>();
        }
        mDataChangeListenerList.add(l);
    }

    public void removeOnDataChangeListener(OnDataChangeListener l) {
        if ((mDataChangeListenerList != null) && (!mDataChangeListenerList.isEmpty())
                && mDataChangeListenerList.contains(l)) {
            // List.remove drops only the first occurrence, so a listener added twice stays
            // registered once.
            mDataChangeListenerList.remove(l);
        }
    }

    public void addShareListener(OnShareListener l) {
        synchronized (lock) {
            if (mShareListeners == null) {
                mShareListeners = new ArrayList<OnShareListener>();
            }
            // Duplicates are kept, so a listener added twice gets every event twice.
            mShareListeners.add(l);
        }
    }

    public void removeShareListener(OnShareListener l) {
        synchronized (lock) {
            if ((mShareListeners != null) && (!mShareListeners.isEmpty())) {
                if (mShareListeners.contains(l)) {
                    mShareListeners.remove(l);
                }
            }
        }
    }

    public void unBindShareAccout(android.content.Context context, ShareClientType shareClientType, String userId) {
        createShareClient(shareClientType);
        if (null != mShareClient) {
            // The user id is set before logOut so the client acts on that user's binding.
            mShareClient.setBindUserId(userId);
            mShareClient.logOut(context);
        }
    }

    public void stopFacebookAccessTokenTracking(ShareClientType shareClientType) {
        createShareClient(shareClientType);
        if (null != mShareClient) {
            mShareClient.stopFacebookAccessTokenTracking();
        }
    }

    public boolean isBindShareAccountLogin(Context context, ShareClientType shareClientType, String userId) {
        createShareClient(shareClientType);
        if (null != mShareClient) {
            mShareClient.setBindUserId(userId);
            Log.E(TAG, "isBindShareAccountLogin==" + mShareClient.isLogin(context));
            // isLogin is asked a second time here for the return value, separately from the logged
            // call above.
            return mShareClient.isLogin(context);
        }
        return false;
    }

    public void synchAccountInfo(ShareClientType shareClientType, Object loginInfo, ShareUserInfo userInfo) {
        Log.D(TAG, "share: synchAccountInfo");
        createShareClient(shareClientType);
        // The client is switched first so the token and user info reach the client for this type;
        // data-change listeners are notified even when no client exists.
        setShareLoginToken(loginInfo);
        setShareUserInfo(userInfo);
        if ((mDataChangeListenerList != null) && (!mDataChangeListenerList.isEmpty())) {
            for (OnDataChangeListener onDataChangeListener : mDataChangeListenerList) {
                onDataChangeListener.onDataChange();
            }
        }

    }

    public boolean isLogin(ShareClientType shareClientType, Context context) {
        createShareClient(shareClientType);
        if (null != mShareClient) {
            return mShareClient.isLogin(context);
        } else {
            Log.W(TAG, "share client is null");
            return false;
        }
    }

    public void loginOut(ShareClientType shareClientType, Context context) {
        createShareClient(shareClientType);
        if (null != mShareClient) {
            mShareClient.logOut(context);
        } else {
            Log.W(TAG, "share client is null");
        }
    }

    public void share(int replycounts, Bitmap image, ShareClientType shareClientType, String url, String name,
            String description) {
        createShareClient(shareClientType);
        if (null != mShareClient) {
            // Results arrive asynchronously through the registered OnShareListeners, not as a
            // return value.
            mShareClient.share(replycounts, image, url, name, description);
        } else {
            Log.W(TAG, "share client is null");
        }
    }

    public void getUserShareDatas(ShareClientType shareClientType, int msgCount, int fromInx) {
        createShareClient(shareClientType);
        if (null != mShareClient) {
            // msgCount and fromInx go to the client unchanged; the three feed calls differ only in
            // which client method they invoke.
            mShareClient.getUserShareDatas(msgCount, fromInx);
        } else {
            Log.W(TAG, "share client is null");
        }
    }

    public void getFriendsShareDatas(ShareClientType shareClientType, int msgCount, int fromInx) {
        createShareClient(shareClientType);
        if (null != mShareClient) {
            mShareClient.getFriendsShareDatas(msgCount, fromInx);
        } else {
            Log.W(TAG, "share client is null");
        }
    }

    public void getAllShareDatas(ShareClientType shareClientType, int msgCount, int fromInx) {
        createShareClient(shareClientType);
        if (null != mShareClient) {
            mShareClient.getAllShareDatas(msgCount, fromInx);
        } else {
            Log.W(TAG, "share client is null");
        }
    }

    public void delUserShare(ShareClientType shareClientType, long contentId) {
        createShareClient(shareClientType);
        if (null != mShareClient) {
            mShareClient.delUserShare(contentId);
        } else {
            Log.W(TAG, "share client is null");
        }
    }

    /**
     * The one listener installed on each client this manager builds. Listeners are called while
     * lock is held, so a listener that adds or removes share listeners from inside a callback
     * changes the list during iteration and can cause a ConcurrentModificationException.
     */
    private OnShareListener mShareListener = new OnShareListener() {

        @Override
        public void onError(int cmd, ErrorMessage errMessage) {

            synchronized (lock) {
                if ((mShareListeners != null) && (!mShareListeners.isEmpty())) {

                    for (OnShareListener shareListener : mShareListeners) {
                        shareListener.onError(cmd, errMessage);
                    }
                }
            }
        }

        @Override
        public void onDataObtained(int cmd, Object data) {

            synchronized (lock) {
                if ((mShareListeners != null) && (!mShareListeners.isEmpty())) {

                    for (OnShareListener shareListener : mShareListeners) {
                        shareListener.onDataObtained(cmd, data);
                    }
                }
            }
        }

        @Override
        public void onComplete(int cmd, String info) {
            synchronized (lock) {
                if ((mShareListeners != null) && (!mShareListeners.isEmpty())) {

                    for (OnShareListener shareListener : mShareListeners) {

                        shareListener.onComplete(cmd, info);
                    }
                }
            }
        }

        @Override
        public void onCancel(int cmd) {
            synchronized (lock) {
                if ((mShareListeners != null) && (!mShareListeners.isEmpty())) {

                    for (OnShareListener shareListener : mShareListeners) {

                        shareListener.onCancel(cmd);
                    }
                }
            }
        }
    };

    /**
     * Optional hook supplying client info per type; when unset, or when it returns null, the
     * defaults from getDefaultShareClientInfo are used.
     */
    private ShareClientStateListener mShareClientStateListener;

    /**
     * Consulted only when the requested type changes; setting it does not rebuild the current
     * client.
     */
    public void setShareClientStateListener(ShareClientStateListener mShareClientStateListener) {
        this.mShareClientStateListener = mShareClientStateListener;
    }

    /**
     * Does nothing when no client exists; otherwise the token goes to whichever type was requested
     * last.
     */
    public void setShareLoginToken(Object token) {
        if (null != mShareClient) {
            mShareClient.setShareLoginToken(mContext, token);
        }
    }

    public void setShareUserInfo(ShareUserInfo shareUserInfo) {
        if (null != mShareClient) {
            mShareClient.setShareUserInfo(mContext, shareUserInfo);
        }
    }

    public Object getToken() {
        // Reads from the current client, so the result belongs to the most recently requested
        // type, or is null before any client exists.
        return null == mShareClient ? null : mShareClient.getToken();
    }
    
    public ShareUserInfo getShareUserInfo(){
        return null == mShareClient ? null : mShareClient.getShareUserInfo();
    }

    public interface ShareClientStateListener {
        public ShareClientInfo getShareClientInfo(ShareClientType type);
    }
}
