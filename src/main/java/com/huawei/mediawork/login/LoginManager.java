/*
 * Keeps one process-wide login session. login runs the current LoginBaseAdapter; on success,
 * loginComplete stores the user and token in memory, in Configuration and in the user database,
 * records the cloud client type and server path the token was issued for, starts the expiry timer
 * and notifies registered listeners. getToken and isTokenValid read that state and log in again
 * when the token is stale, falling back to a guest user when nobody has logged in. A background
 * HandlerThread runs the timer, which refreshes the token in its last ten minutes and retries
 * failures once a minute.
 */
package com.huawei.mediawork.login;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.text.TextUtils;

import com.huawei.mediawork.core.CloudClientFactory;
import com.huawei.mediawork.core.CloudClientType;
import com.huawei.mediawork.core.config.Configuration;
import com.huawei.mediawork.core.context.OTTLibrary;
import com.huawei.mediawork.core.context.ResourceReleasable;
import com.huawei.mediawork.core.data.OperationResult;
import com.huawei.mediawork.core.tools.OperationResultUtils;
import com.huawei.mediawork.logic.UserDBUtils;
import com.huawei.mediawork.tracelog.DebugLog;
import com.huawei.videolibrary.platformCommon.mediawork.core.http.EpgHttpException;
import com.huawei.videolibrary.platformCommon.mediawork.core.http.TokenException;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public final class LoginManager extends LoginControl implements ResourceReleasable {

    /**
     * Only this code is handled; handleMessage returns false for any other message.
     */
    private static final int MSG_PROC_TOKEN_CHECKEXPIRE = 1; // check and proc token expire timer
    private static final String TAG = "LoginManager";
    /**
     * Lock for the double-checked creation in getInstance.
     */
    private static final byte[] mLock = new byte[0];

    /**
     * Volatile so that, once the field is non-null, another thread in getInstance sees a fully
     * built instance.
     */
    private static volatile LoginManager mLoginManager = null;

    private UserInfo mUserInfo;
    private UserItemInfo mUserItemInfo;
    /**
     * Starts as LoginDefaultAdapter and can be replaced with setLoginBaseAdapter; both login and
     * isTokenValid go through it.
     */
    private LoginBaseAdapter mLoginAdapter;
    private Handler mProcHandler;
    private HandlerThread mProcThread;
    /**
     * Remembers the cloud client type and server path the current token belongs to; isTokenValid
     * compares them with the live settings.
     */
    private LoginConfig mLastLoginConfig;

    /**
     * Set by every login call. While it is false, isTokenValid rejects the token even if mIsLogin
     * is true, and that is what turns the guest fallback in getToken into a real login.
     */
    private boolean hasTryLogin = false;
    private long mLastLoginTime = 0;
    private boolean mIpIsChange = false;

    /**
     * Runs on mProcThread, so logins started by the timer run there and not on the caller's
     * thread.
     */
    private Handler.Callback mProcHandlerCallback = new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {
            boolean ret = true;
            OperationResult or = null;

            switch (msg.what) {
                case MSG_PROC_TOKEN_CHECKEXPIRE:
                    long clock = System.currentTimeMillis();
                    // Example with expiry at T: at T-30 min the next check is queued 20 minutes
                    // later; at T-5 min a login runs now and is retried each minute until it
                    // returns 1200; after T reLogin runs and is retried in a minute only on 1440,
                    // the code login sets when it catches an EpgHttpException.
                    final long tokenExpiresTime = getTokenExpiresTime();
                    DebugLog.d(TAG, "proc MSG_PROC_TOKEN_CHECKEXPIRE:clocktime=" +
                            clock + ", tokenexpiresTime=" + tokenExpiresTime);
                    // refresh ten minutes before the token expires
                    if (clock < (tokenExpiresTime - 600000L)) {
                        // Pending checks are removed first, so only one check is ever queued.
                        mProcHandler.removeMessages(MSG_PROC_TOKEN_CHECKEXPIRE);
                        mProcHandler.sendEmptyMessageDelayed(MSG_PROC_TOKEN_CHECKEXPIRE,
                                (tokenExpiresTime - 600000L - clock));
                    } else if (clock < tokenExpiresTime) {
                        // Nothing is queued here on success; loginComplete restarts the timer when
                        // the new expiry is more than ten minutes ahead.
                        or = login(getUserInfo());
                        if (or != null && or.getOpCode() == 1200) {
                            // success

                        } else {
                            // reTry one minute later
                            mProcHandler.removeMessages(MSG_PROC_TOKEN_CHECKEXPIRE);
                            mProcHandler.sendEmptyMessageDelayed(MSG_PROC_TOKEN_CHECKEXPIRE, 60 * 1000);
                        }
                    } else {
                        or = reLogin(getUserInfo());
                        // Any other result queues nothing, so the timer stays idle until the next
                        // successful login restarts it.
                        if (or != null && or.getOpCode() == 1440) {
                            mProcHandler.removeMessages(MSG_PROC_TOKEN_CHECKEXPIRE);
                            mProcHandler.sendEmptyMessageDelayed(MSG_PROC_TOKEN_CHECKEXPIRE, 60 * 1000);
                        }
                    }
                    break;
                default:
                    ret = false;
                    break;
            }
            return ret;
        }
    };

    /**
     * Keyed by each listener's toString(), so a later registration with an equal string replaces
     * the earlier one. All changes are made while synchronized on the map.
     */
    private Map<String, OnLoginChangedListener> mLoginCallbacks = new HashMap<String, OnLoginChangedListener>();

    private boolean mIsLogin = false;

    /**
     * Private, so getInstance is the only way to create it. The handler thread started here runs
     * at minimum priority for the life of the singleton, and its looper drives
     * mProcHandlerCallback.
     */
    private LoginManager() {
        mProcThread = new HandlerThread(getClass().getName());
        mProcThread.setPriority(Thread.MIN_PRIORITY);
        mProcThread.start();
        mProcHandler = new Handler(mProcThread.getLooper(), mProcHandlerCallback);
        mLastLoginConfig = new LoginConfig();
        mLoginAdapter = new LoginDefaultAdapter();
    }

    public boolean getIpChange() {
        return mIpIsChange;
    }

    public void setIpChange(boolean isChange) {
        mIpIsChange = isChange;
    }

    public static LoginManager getInstance() {
        if (mLoginManager == null) {
            synchronized (mLock) {
                if (mLoginManager == null) {
                    mLoginManager = new LoginManager();
                }
            }
        }
        return mLoginManager;
    }

    /**
     * Clears the login flag and seeds mLastLoginConfig from the most recent user and the current
     * Configuration, so that isTokenValid has a client type and server path to compare against.
     */
    public void init() {
        mIsLogin = false;
        mUserInfo = getLatestUserInfo();
        // getLatestUserInfo never returns null, so this branch always runs.
        if (mUserInfo != null) {
            mLastLoginConfig.setUserId(mUserInfo.getUserId());
            mLastLoginConfig.setUserName(mUserInfo.getUserName());
            mLastLoginConfig.setUserPwd(mUserInfo.getUserPwd());
            mLastLoginConfig.setRoleId(mUserInfo.getRoleId());
            mLastLoginConfig.setToken(mUserInfo.getToken());
        }
        mLastLoginConfig.setServerPath(Configuration.getServerPath());
        mLastLoginConfig.setCcType(Configuration.getCloudClientType());
    }

    /**
     * Prefers the item set with setUserItemInfo, copying only its name, password, role and
     * remember flag. Otherwise it takes the user saved in Configuration, or a blank UserInfo when
     * none is saved, so the result is never null.
     */
    public UserInfo getLatestUserInfo() {
        UserInfo userInfo = new UserInfo();

        if (mUserItemInfo != null) {
            userInfo.setUserName(mUserItemInfo.getUserName());
            userInfo.setUserPwd(mUserItemInfo.getUserPwd());
            userInfo.setRoleId(mUserItemInfo.getRoleId());
            userInfo.setIsRembPwd(mUserItemInfo.getIsRembPwd());
        } else {
            userInfo = Configuration.getUser();
            if (userInfo == null) {
                userInfo = new UserInfo();
            }
        }

        DebugLog.d(TAG, "userInfo.name = " + userInfo.getUserName() + " RembPwd = "
                + userInfo.getIsRembPwd());

        return userInfo;
    }

    public UserInfo getUserInfo() {
        return mUserInfo;
    }

    /**
     * Copies name, password and role from the selected item into the current user, creating that
     * user if needed; the token and the user id are left as they are. Does nothing when no item is
     * set.
     */
    public void updateUserInfo() {
        if (mUserItemInfo != null) {
            if (mUserInfo == null) {
                mUserInfo = new UserInfo();
            }
            mUserInfo.setUserName(mUserItemInfo.getUserName());
            mUserInfo.setUserPwd(mUserItemInfo.getUserPwd());
            mUserInfo.setRoleId(mUserItemInfo.getRoleId());
        }
    }

    public void setUserItemInfo(UserItemInfo userItemInfo) {
        mUserItemInfo = userItemInfo;
    }

    public UserItemInfo getUserItemInfo() {
        return mUserItemInfo;
    }

    public void setLoginBaseAdapter(LoginBaseAdapter loginBaseAdapter) {
        mLoginAdapter = loginBaseAdapter;
    }

    @Override
    public synchronized OperationResult login(UserInfo user) {
        mLastLoginTime = System.currentTimeMillis();

        String opResultStr = null;
        // Default result, returned as-is when a TokenException is caught because no adapter result
        // exists in that case.
        OperationResult operationResult = OperationResultUtils.getOperationResultServer(1401);
        DebugLog.i(TAG, "Started Login...");
        try {
            hasTryLogin = true;
            mIsLogin = false;

            opResultStr = mLoginAdapter.login(user);
            operationResult = OperationResultUtils.getOperationResult(opResultStr);
            DebugLog.v(TAG, "OperationResult: " + operationResult);
            // Only 1200 completes a login; any other code from the adapter is returned unchanged.
            if (operationResult.getOpCode() == 1200) {
                loginComplete(operationResult, user);
            }
        } catch (EpgHttpException e) {
            e.printStackTrace();
            // Overwrites the default result with 1440 and the exception text; the timer's expired
            // branch retries on exactly this code.
            operationResult.setOpCode(1440);
            operationResult.setOpText(e.toString());
        } catch (TokenException e) {
            e.printStackTrace();
            // TokenExceptions with other codes are only printed, and the caller gets the default
            // result.
            if (e.getError_code() == TokenException.OPEN_PLATFORM_TOKEN_EXPIRE
                    || e.getError_code() == TokenException.OPEN_PLATFORM_TOKEN_INVALID) {
                tokenExceptionOperation(e);
            }
        }
        return operationResult;
    }

    @Override
    public OperationResult logout() {
        return OperationResultUtils.getOperationResultServer(1200);
    }

    @Override
    public synchronized String getToken() {
        if (mUserInfo == null) {
            DebugLog.e(TAG, "You try to get a token without login in.");
            // fall back to the guest user
            mUserInfo = new UserInfo();
            mUserInfo.setUserName("guest");
            mUserInfo.setUserPwd("GUEST_PASSWORD");
            mIsLogin = true;
            hasTryLogin = false;
        }

        String token = null;
        if (mIsLogin) {
            if (!isTokenValid()) {
                DebugLog.i(TAG, "Try to get a new token.");

                mIsLogin = false; // should clear at first.
                OperationResult operationResult = login(mUserInfo);
                if (operationResult.getOpCode() == 1200) {
                    DebugLog.v(TAG, "Receive a new token.");
                    mUserInfo.setToken(operationResult.getOpText());
                }
            }

            // Checked again because the login above may have failed and left mIsLogin false.
            if (mIsLogin) {
                token = mUserInfo.getToken();
            }
        }

        return token;
    }

    /*
     * judge whether current login token is valid
     * invalid cases:
     * 1)user has not login.
     * 2)CloudClientType changed.
     * 3)server path changed
     */
    @Override
    public boolean isTokenValid() {
        // True only when logged in, a login has been attempted, the adapter accepts the token, and
        // neither the client type nor the server path differs from those the token was issued for.
        // The not-attempted and changed cases also clear the stored token info and mIsLogin, so
        // later calls stay false until the next login.
        boolean isValid = false;
        if (mIsLogin) {
            if (!hasTryLogin) {
                DebugLog.w(TAG, "You has not logined yet.");
                Configuration.clearTokenInfo();
                mIsLogin = false;
            } else if (mLoginAdapter.isTokenValid()) {
                if (mLastLoginConfig != null) {
                    // if CloudClient changed, invalid
                    boolean isCcTypeChangeValid = false;
                    CloudClientType lastCcType = mLastLoginConfig.getCcType();
                    String serverpath = mLastLoginConfig.getServerPath();

                    // A null saved type skips this check. Despite its name, isCcTypeChangeValid is
                    // true when the type has changed, which makes the token invalid.
                    if (lastCcType != null
                            && !lastCcType.equals(CloudClientFactory.getCloudClient().getCloudClientType())) {
                        isCcTypeChangeValid = true;
                    } else {
                        isCcTypeChangeValid = false;
                    }

                    boolean isPathValid = false;
                    // The comparison ignores case, and an empty saved path skips this check.
                    if (!TextUtils.isEmpty(serverpath)
                            && !serverpath.equalsIgnoreCase(Configuration.getServerPath())) {
                        isPathValid = true;
                    }

                    // if CloudClientType changed (no matter OTT or iptv) or ServerPath changed, invalid.
                    if (isCcTypeChangeValid || isPathValid) {
                        DebugLog.w(TAG, "You has changed CloudClientType or ServerPath. Token is invalid.");
                        Configuration.clearTokenInfo();
                        mIsLogin = false;
                        return false;
                    }
                }
                isValid = true;
            }
        }

        return isValid;
    }

    @Override
    public boolean isForceLogin() {
        return OTTLibrary.getInstance().getClientContext().isForceLogin();
    }

    @Override
    public void release() {
        // Clears only the in-memory session; stored configuration, listeners and the timer thread
        // are kept.
        mIsLogin = false;
        mUserInfo = null;
    }

    /**
     * Wipes the stored user, auto-login flag, token and token times, then sends onLoginOut to
     * every listener. mIsLogin and mUserInfo in memory are not touched.
     */
    public synchronized void clearLoginConfiguration() {
        UserInfo emptyUserInfo = new UserInfo();
        Configuration.setUser(emptyUserInfo);

        Configuration.setAutoLogin(false);
        Configuration.setToken("");
        Configuration.setUsingTokenLastTime(0);
        Configuration.saveTokenExpiresTime(0);
        notifyLoginCallback();
    }

    private void notifyLoginCallback() {
        if (mLoginCallbacks == null || mLoginCallbacks.isEmpty()) {
            return;
        }
        // Listeners are called while the map lock is held.
        synchronized (mLoginCallbacks) {
            Set<Map.Entry<String, OnLoginChangedListener>> entrySet = mLoginCallbacks.entrySet();

            Iterator<Map.Entry<String, OnLoginChangedListener>> iterators = entrySet.iterator();

            while (iterators.hasNext()) {
                OnLoginChangedListener ctrl = iterators.next().getValue();
                if (ctrl != null) {
                    ctrl.onLoginOut();
                }
            }
        }
    }

    public boolean isLogin() {
        return mIsLogin;
    }

    //set remember password state
    public void setRemmberPassword(boolean isSave) {
        // Acts only when logged in. The chosen marker string is saved both to the user database
        // and to Configuration.
        if (mIsLogin) {
            if (isSave) {
                mUserInfo.setIsRembPwd("rembPwd");
            } else {
                mUserInfo.setIsRembPwd("fogpwd");
            }
            UserDBUtils.addUserInfo(OTTLibrary.getInstance().getContext(), mUserInfo);
            Configuration.setUser(mUserInfo);
        }
    }

    /**
     * Called from login only after a 1200 result. It marks the session logged in and adopts the
     * passed user as current, taking the token from the result text and the login time from the
     * stored last-used token time, not from the clock.
     */
    private void loginComplete(OperationResult operationResult, UserInfo userInfo) {
        mIsLogin = true;
        mUserInfo = userInfo;
        mUserInfo.setToken(operationResult.getOpText());
        mUserInfo.setLoginTime(getTokenUsedLastTime());

        CloudClientType ccType = CloudClientFactory.getCloudClient().getCloudClientType();
        // OTT types take the user id from the result attribute, IPTV types reuse the user name,
        // and any other type keeps whatever id the user already had.
        switch (ccType) {
        case OTT_ZH:
        case OTT_EN:
            mUserInfo.setUserId(operationResult.getAttribute());
            break;

        case IPTV_C70:
        case IPTV_C60:
        case IPTV_C58:
        case IPTV_V1R5:
            mUserInfo.setUserId(mUserInfo.getUserName());
            break;
        default:
            break;
        }
        DebugLog.d(TAG, "Login Success" + " = "
                + " userId: " + mUserInfo.getUserId()
                + "  userName: " + mUserInfo.getUserName()
                + "  userRoleId: " + mUserInfo.getRoleId()
                + "  isRembPwd: " + mUserInfo.getIsRembPwd());

        // Records what the token belongs to, so isTokenValid can detect a later switch of client
        // type or server.
        mLastLoginConfig.setCcType(ccType);
        mLastLoginConfig.setServerPath(CloudClientFactory.getCloudClient().getCloudClientInfo().getServerPath());

        Configuration.setUser(mUserInfo);
        UserDBUtils.addUserInfo(OTTLibrary.getInstance().getContext(), mUserInfo);
        // The expiry timer starts only for a deadline more than ten minutes ahead.
        if (getTokenExpiresTime() - 600000L > System.currentTimeMillis()) {
            mProcHandler.removeMessages(MSG_PROC_TOKEN_CHECKEXPIRE);
            // Example: with expiry one hour ahead, this check runs now and the handler queues the
            // next one 50 minutes later.
            mProcHandler.sendEmptyMessage(MSG_PROC_TOKEN_CHECKEXPIRE);
        }
        // Listeners receive the same object that has just become mUserInfo.
        notifyLoginCallback(operationResult, userInfo);
    }

    public boolean isAutoLogin() {
        return Configuration.isAutoLogin();
    }

    public void setAutoLogin(boolean isAutoLogin) {
        Configuration.setAutoLogin(isAutoLogin);
    }

    public void setTokenExpiresTime(long expiryTime) {
        Configuration.saveTokenExpiresTime(expiryTime);
    }

    public long getTokenExpiresTime() {
        return Configuration.getTokenExpiresTime();
    }

    public long getTokenUsedLastTime() {
        return Configuration.getUsingTokenLastTime();
    }

    public void setTokenUsedLastTime(long timeInMillis) {
        Configuration.setUsingTokenLastTime(timeInMillis);
    }

    /**
     * A null listener is ignored; see mLoginCallbacks for how duplicates are keyed.
     */
    public void registerOnLoginCallback(OnLoginChangedListener callback) {
        if (callback != null) {
            synchronized (mLoginCallbacks) {
                mLoginCallbacks.put(callback.toString(), callback);
            }
        }
    }

    /**
     * Removal is by toString(), so whatever listener is stored under an equal string is the one
     * removed.
     */
    public void unregisterOnLoginCallback(OnLoginChangedListener callback) {
        if (callback != null) {
            String key = callback.toString();
            synchronized (mLoginCallbacks) {
                if (mLoginCallbacks.containsKey(key)) {
                    mLoginCallbacks.remove(key);
                }
            }
        }
    }

    public void unregisterOnLoginCallback() {
        synchronized (mLoginCallbacks) {
            mLoginCallbacks.clear();
        }
    }

    /**
     * Same locking as the private logout notifier, but calls onLogin with the result and the user.
     */
    public void notifyLoginCallback(OperationResult operationResult, UserInfo userInfo) {
        if (mLoginCallbacks == null || mLoginCallbacks.isEmpty()) {
            return;
        }
        synchronized (mLoginCallbacks) {
            Set<Map.Entry<String, OnLoginChangedListener>> entrySet = mLoginCallbacks.entrySet();

            Iterator<Map.Entry<String, OnLoginChangedListener>> iterators = entrySet.iterator();

            while (iterators.hasNext()) {
                OnLoginChangedListener ctrl = iterators.next().getValue();
                if (ctrl != null) {
                    ctrl.onLogin(operationResult, userInfo);
                }
            }
        }
    }

    @Deprecated
    public void forceLogin(UserInfo userInfo) {
        mUserInfo = userInfo;
        Configuration.setUser(userInfo);
    }

    //TODO: separate login() and reLogin()
    @Deprecated
    public OperationResult reLogin(UserInfo user) {
        // login clears mIsLogin as well, so this behaves the same as login.
        mIsLogin = false;
        return login(user);
    }

    /**
     * Always marks the session logged out. For the MSE invalid-token code it logs in again at once
     * with the current user; for the open-platform expire and invalid codes it asks AuthorizeProxy
     * to report the token status. login itself calls this only with the latter two codes.
     */
    public void tokenExceptionOperation(TokenException e) {
        mIsLogin = false;
        // re-try login for error code 1034
        if (e.getError_code() == TokenException.MSE_TOKEN_INVALID) {
            LoginManager.getInstance().login(LoginManager.getInstance().getUserInfo());
        } else if (e.getError_code() == TokenException.OPEN_PLATFORM_TOKEN_EXPIRE
                || e.getError_code() == TokenException.OPEN_PLATFORM_TOKEN_INVALID) {
            AuthorizeProxy.getInstance(OTTLibrary.getInstance().getContext()).reportTokenStatus();
        }
    }
}
