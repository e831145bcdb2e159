/*
 * Declares the shared contract for a social sharing provider. Subclasses implement sharing, login
 * state, token saving and paged share data requests, then report each outcome through the
 * protected handle methods, tagged with one of the CMD codes. The listener, bound user id, token
 * and user info are each kept behind their own lock, so getters and setters may be called from
 * different threads. Errors reach the listener as ErrorMessage objects, built either from a
 * WeiboException by SinaWeiboErrorMessage or from plain text.
 */
package com.huawei.mediawork.share;

import android.content.Context;
import android.graphics.Bitmap;

import com.huawei.mediawork.entity.share.ShareInfo;
import com.huawei.mediawork.entity.share.ShareUserInfo;
import com.weibo.sdk.android.WeiboException;

import java.util.List;

/**
 * Base class for each share provider. Results reach the single listener through the handle
 * methods, which do nothing while no listener is set.
 */
public abstract class ShareClient {

    /**
     * The CMD codes, 1 through 8, are all distinct and are passed to every listener callback, so
     * one listener can tell which operation produced a result.
     */
    public static final int CMD_SHARE_MESSAGE = 0x01;

    public static final int CMD_REQUEST_ALL_DATA = 0x02;

    public static final int CMD_LOGIN = 0x03;

    public static final int CMD_LOGINOUT = 0x04;

    public static final int CMD_REQUEST_USER_SHAREDATA = 0x05;

    public static final int CMD_REQUEST_FRIENDS_SHAREDATA = 0x06;

    public static final int CMD_DEL_SHAREDATA = 0x07;

    public static final int CMD_GET_USERNAME = 0x08;

    /**
     * Being protected, this field can be read directly by subclasses, which bypasses listenerLock;
     * the handle methods use getShareListener instead.
     */
    protected OnShareListener mShareListener;

    /**
     * Each field has its own lock, so reading the token never waits on a listener or user info
     * update.
     */
    private final Object listenerLock = new Object();

    private final Object userInfoLock = new Object();

    private final Object bindIdLock = new Object();

    private final Object tokenLock = new Object();

    private static final String TAG = "ShareClient";

    private String mBindUserId;

    private ShareUserInfo shareUserInfo;

    /**
     * Typed as Object so each provider can store its own token type, which leaves callers of
     * getToken to cast the value.
     */
    private Object mToken;

    public OnShareListener getShareListener() {
        synchronized (listenerLock) {
            return mShareListener;
        }
    }

    public void setShareListener(OnShareListener shareStateListener) {
        synchronized (listenerLock) {
            this.mShareListener = shareStateListener;
        }
    }

    public String getBindUserId() {
        synchronized (bindIdLock) {
            return mBindUserId;
        }
    }

    public void setBindUserId(String mBindUserId) {
        synchronized (bindIdLock) {
            this.mBindUserId = mBindUserId;
        }
    }

    public void setToken(Object token) {
        synchronized (tokenLock) {
            this.mToken = token;
        }
    }

    public Object getToken() {
        synchronized (tokenLock) {
            return mToken;
        }
    }

    public abstract void share(int replycounts, Bitmap image, String url, String name, String description);

    public abstract boolean isLogin(Context context);

    public abstract void logOut(Context context);

    protected abstract void saveToken(Context context);

    public abstract void setShareLoginToken(Context context, Object token);

    public abstract void getUserShareDatas(int msgCount, int fromInx);
    
    public abstract void delUserShare(long contentId);

    public abstract void getFriendsShareDatas(int msgCount, int fromInx);

    public abstract void getAllShareDatas(int msgCount, int fromInx);

    public abstract String getUserName();

    protected abstract void saveUserInfo(Context context, ShareUserInfo shareUserInfo);

    /**
     * Data requests deliver a list through onDataObtained. String results go to onComplete.
     */
    protected void handleComplete(int cmd, List<ShareInfo> weiboInfos) {
        // The listener is read once into a local, so a concurrent setShareListener(null) between
        // the null check and the call cannot cause a NullPointerException. The callback runs
        // outside listenerLock, so a listener that calls setShareListener from inside it does not
        // deadlock.
        OnShareListener listener = getShareListener();
        if (null != listener) {
            listener.onDataObtained(cmd, weiboInfos);
        }
    }

    protected void handleComplete(int cmd, String result) {
        OnShareListener listener = getShareListener();
        if (null != listener) {
            listener.onComplete(cmd, result);
        }
    }

    /**
     * Provider failures are mapped to share codes by SinaWeiboErrorMessage.
     */
    protected void handleError(int cmd, WeiboException e) {
        OnShareListener listener = getShareListener();
        if (null != listener) {
            // The exception is turned into an ErrorMessage before delivery, so listeners never
            // receive the raw WeiboException.
            listener.onError(cmd, SinaWeiboErrorMessage.createErrorMessage(e));
        }
    }

    /**
     * Plain text errors are always reported as UNKNOWN_ERROR (2457).
     */
    protected void handleError(int cmd, String messsage) {
        OnShareListener listener = getShareListener();
        if (null != listener) {
            // The text is passed through as given, so a null message reaches the listener as null.
            listener.onError(cmd, new ErrorMessage(ErrorMessage.UNKNOWN_ERROR, messsage));
        }
    }

    protected void handleCancel(int cmd) {
        OnShareListener listener = getShareListener();
        if (null != listener) {
            listener.onCancel(cmd);
        }
    }

    /**
     * Declared abstract, so every concrete subclass must supply this method.
     */
    protected abstract void stopFacebookAccessTokenTracking();

    /**
     * The stored reference is returned, not a copy, so changes made to the returned object are not
     * guarded by userInfoLock.
     */
    public ShareUserInfo getShareUserInfo() {
        synchronized (userInfoLock) {
            return shareUserInfo;
        }
    }

    /**
     * The context is not used here.
     */
    public void setShareUserInfo(Context context, ShareUserInfo shareUserInfo) {
        synchronized (userInfoLock) {
            // Passing null is accepted and clears the stored user info.
            this.shareUserInfo = shareUserInfo;
        }
    }

}
