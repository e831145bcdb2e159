/*
 * Keeps an in-memory copy of the logged-in user's server-side search keywords, newest first, and
 * changes it only after the server call for an add or delete succeeds. Every method reads the user
 * and token from LoginManager at call time. The constructor registers for login events, so a login
 * reloads the list and a logout empties it, and the optional OnDataChangeListener is told
 * afterwards. All access to the list goes through a lock on the list itself, while the network
 * calls run on the caller's thread.
 */
package com.huawei.mediawork.manager;

import android.content.Context;
import android.text.TextUtils;

import com.huawei.mediawork.core.BaseCloudClient;
import com.huawei.mediawork.core.CloudClientFactory;
import com.huawei.mediawork.core.context.OTTLibrary;
import com.huawei.mediawork.core.data.OperationResult;
import com.huawei.mediawork.core.tools.DeviceMessageReader;
import com.huawei.mediawork.data.SearchHistoryInfo;
import com.huawei.mediawork.login.LoginManager;
import com.huawei.mediawork.login.OnLoginChangedListener;
import com.huawei.mediawork.login.UserInfo;
import com.huawei.videolibrary.platformCommon.mediawork.core.http.EpgHttpException;
import com.huawei.videolibrary.platformCommon.mediawork.core.http.TokenException;
import com.huawei.videolibrary.platformCommon.mediawork.lib.tools.Log;
import com.huawei.videolibrary.util.DateUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 网络端搜索历史管理：登录用户的关键字保存在服务器上，本类缓存其列表（最新的在前）。
 * 未登录时各操作返回 false 或空列表。
 */
public class SearchHistoryCloudManager implements OnLoginChangedListener
{
    private static final String TAG = "SearchHistoryCloudManager";
    
    /**
     * Newest first; also the lock object for every read and write of the cache.
     */
    private final List<SearchHistoryInfo> mHistoryInfoList = new ArrayList<SearchHistoryInfo>();
    
    /**
     * One listener only: a new call replaces the old one, and null turns notices off.
     */
    private OnDataChangeListener mListener;
    
    public SearchHistoryCloudManager(Context context)
    {
        // The context argument is not used; from this registration on, login and logout reach this
        // instance.
        LoginManager.getInstance().registerOnLoginCallback(this);
    }
    
    public void setListener(OnDataChangeListener listener)
    {
        mListener = listener;
    }
    
    /**
     * Loads the list on the calling thread when a user is logged in.
     */
    public boolean init()
    {
        String token = LoginManager.getInstance().getToken();
        // Without a token the server isn't asked. Otherwise the result is whether the loaded list
        // differs from the cache, so an empty server list on an empty cache also gives false.
        return !TextUtils.isEmpty(token) && refreshHistoryInfo(token);
    }
    
    public boolean addHistoryInfo(SearchHistoryInfo info)
    {
        UserInfo user = LoginManager.getInstance().getUserInfo();
        String token = LoginManager.getInstance().getToken();
        // An empty keyword, no user or no token ends here without touching the server or the
        // cache.
        if (info == null || TextUtils.isEmpty(info.getSearchKeyword()) || user == null || TextUtils.isEmpty(token))
        {
            return false;
        }
        try
        {
            // The OTT client reads user, device, token, user name, keyword and original device
            // in this order.
            if (client().createSearchHistory(user.getUserId(), getDeviceId(), token, user.getUserName(),
                    info.getSearchKeyword(), getDeviceId()))
            {
                // A new entry is cached instead of the caller's object and stamped with the local
                // time, since the server call returns only success or failure.
                SearchHistoryInfo added = new SearchHistoryInfo();
                added.setSearchKeyword(info.getSearchKeyword());
                added.setCreationDate(DateUtil.getNow());
                // Removing first keeps each keyword once and moves it to the front: adding "tv" to
                // [news, tv] gives [tv, news].
                synchronized (mHistoryInfoList)
                {
                    remove(info.getSearchKeyword());
                    mHistoryInfoList.add(0, added);
                }
                return true;
            }
        }
        catch (EpgHttpException e)
        {
            e.printStackTrace();
        }
        catch (TokenException e)
        {
            e.printStackTrace();
            // The token failure is handed to LoginManager to deal with; this method still returns
            // false.
            LoginManager.getInstance().tokenExceptionOperation(e);
        }
        return false;
    }
    
    public boolean delHistoryInfo(SearchHistoryInfo info)
    {
        UserInfo user = LoginManager.getInstance().getUserInfo();
        String token = LoginManager.getInstance().getToken();
        if (info == null || TextUtils.isEmpty(info.getSearchKeyword()) || user == null || TextUtils.isEmpty(token))
        {
            return false;
        }
        try
        {
            // user, keyword, token
            if (client().deleteSearchHistory(user.getUserId(), info.getSearchKeyword(), token))
            {
                // The cache changes only after the server confirms, so a failed call leaves the
                // cache as it was.
                synchronized (mHistoryInfoList)
                {
                    remove(info.getSearchKeyword());
                }
                return true;
            }
        }
        catch (EpgHttpException e)
        {
            e.printStackTrace();
        }
        return false;
    }
    
    public boolean delAllHistoryInfo()
    {
        UserInfo user = LoginManager.getInstance().getUserInfo();
        String token = LoginManager.getInstance().getToken();
        if (user == null || TextUtils.isEmpty(token))
        {
            return false;
        }
        try
        {
            if (client().deleteSearchHistorys(user.getUserId(), token))
            {
                synchronized (mHistoryInfoList)
                {
                    // The listener is not notified here; the caller learns the outcome from the
                    // return value.
                    mHistoryInfoList.clear();
                }
                return true;
            }
        }
        catch (EpgHttpException e)
        {
            e.printStackTrace();
        }
        return false;
    }
    
    /**
     * A copy of the cached list, newest first.
     */
    public List<SearchHistoryInfo> getAllHistoryInfo()
    {
        synchronized (mHistoryInfoList)
        {
            // Returns a copy, so callers can iterate it while other threads change the cache.
            return new ArrayList<SearchHistoryInfo>(mHistoryInfoList);
        }
    }
    
    public SearchHistoryInfo getHistoryInfoBySearchKeyword(String searchKeyword)
    {
        // The lock is reentrant, so calls from refreshHistoryInfo and remove, which already hold
        // it, don't block.
        synchronized (mHistoryInfoList)
        {
            for (SearchHistoryInfo info : mHistoryInfoList)
            {
                // The cached keyword is the receiver, so a null argument simply matches nothing.
                if (info.getSearchKeyword().equals(searchKeyword))
                {
                    return info;
                }
            }
        }
        return null;
    }
    
    /**
     * Loads the user's keywords from the server; true when the cached list changed. Keywords
     * already cached keep their creation date, new ones have none.
     */
    public boolean refreshHistoryInfo(String token)
    {
        UserInfo user = LoginManager.getInstance().getUserInfo();
        if (user == null || TextUtils.isEmpty(token))
        {
            return false;
        }
        try
        {
            // The network call runs before the lock is taken, so readers aren't held up while the
            // server answers.
            List<String> keywords = client().getSearchKeywordsHistory(user.getUserId(), getDeviceId(), token);
            if (keywords == null)
            {
                return false;
            }
            synchronized (mHistoryInfoList)
            {
                List<SearchHistoryInfo> loaded = new ArrayList<SearchHistoryInfo>();
                // A difference in size alone marks a change; when sizes match, each position is
                // checked below.
                boolean changed = keywords.size() != mHistoryInfoList.size();
                for (int i = 0; i < keywords.size(); i++)
                {
                    SearchHistoryInfo info = getHistoryInfoBySearchKeyword(keywords.get(i));
                    // Identity, not equality: a keyword counts as unchanged only if the same
                    // cached object sits at the same index. For cache [a, b] and server [b, a],
                    // index 0 finds b at cached index 1, so changed becomes true.
                    changed |= info == null || i >= mHistoryInfoList.size() || info != mHistoryInfoList.get(i);
                    if (info == null)
                    {
                        // New keywords get no creation date, since the server list carries only
                        // the text.
                        info = new SearchHistoryInfo();
                        info.setSearchKeyword(keywords.get(i));
                    }
                    loaded.add(info);
                }
                // The whole cache takes the server's order and loses any keyword the server no
                // longer lists.
                mHistoryInfoList.clear();
                mHistoryInfoList.addAll(loaded);
                return changed;
            }
        }
        catch (EpgHttpException e)
        {
            Log.E(TAG, "refresh search history failed", e);
        }
        return false;
    }
    
    @Override
    public void onLogin(OperationResult operationResult, UserInfo userInfo)
    {
        // The listener hears only of a real change; the refresh runs on whatever thread delivers
        // the login callback.
        if (refreshHistoryInfo(LoginManager.getInstance().getToken()) && mListener != null)
        {
            mListener.onDataChange();
        }
    }
    
    @Override
    public void onLoginOut()
    {
        // A logout always notifies, even when the list was already empty.
        synchronized (mHistoryInfoList)
        {
            mHistoryInfoList.clear();
        }
        if (mListener != null)
        {
            mListener.onDataChange();
        }
    }
    
    private void remove(String searchKeyword)
    {
        // Callers hold the lock on mHistoryInfoList; only the first matching entry is removed.
        SearchHistoryInfo info = getHistoryInfoBySearchKeyword(searchKeyword);
        if (info != null)
        {
            mHistoryInfoList.remove(info);
        }
    }
    
    private static BaseCloudClient client()
    {
        // Fetched from the factory on each call, not kept in a field.
        return CloudClientFactory.getCloudClient();
    }
    
    private static String getDeviceId()
    {
        // Uses the client context held by OTTLibrary, not the context given to the constructor.
        return DeviceMessageReader.getDeviceId(OTTLibrary.getInstance().getClientContext());
    }
}
