/*
 * Connects the app's share feature to Sina Weibo: it posts status text, reads the user's own and
 * friends' timelines, deletes a post, ends the session, and keeps the OAuth token and user
 * profile. The token lives in the base class through getToken/setToken and is saved through an
 * AccessTokenKeeper whose storage key is SINA_WEIBO_KEEPER plus the bound user id, so each bound
 * account has its own saved login. Every network call is asynchronous: a RequestListener sends
 * each outcome to handleComplete or handleError, tagged with a CMD_ constant. isLogin restores and
 * checks the token and user info, so it should run before getUserShareDatas or
 * getFriendsShareDatas, which read getShareUserInfo().getId() without a null check.
 */
package com.huawei.mediawork.share;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import com.huawei.mediawork.entity.share.ShareInfo;
import com.huawei.mediawork.entity.share.ShareUserInfo;
import com.huawei.mediawork.entity.share.WeiboShareClientInfo;
import com.huawei.mediawork.lib.tools.Utils;
import com.huawei.videolibrary.util.StringUtil;
import com.weibo.sdk.android.Oauth2AccessToken;
import com.weibo.sdk.android.WeiboException;
import com.weibo.sdk.android.api.AccountAPI;
import com.weibo.sdk.android.api.StatusesAPI;
import com.weibo.sdk.android.api.UsersAPI;
import com.weibo.sdk.android.api.WeiboAPI;
import com.weibo.sdk.android.net.RequestListener;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WeiboShareClient extends ShareClient {

    private static final String TAG = "WeiboShareClient";

    /**
     * Prefix for the AccessTokenKeeper name; getBindUserId() is appended at every use, so token,
     * expiry, id, name and gender are stored per bound user.
     */
    private static final String SINA_WEIBO_KEEPER = "sinaWeibo_keeper_";

    /**
     * Key read from the first annotation of each status in getWeiboInfoList to link a post back to
     * an app content item.
     */
    public static final String CONTENT_ID = "contentID";

    public static final String CATEGORY_KEY = "programCategory";

    private WeiboShareClientInfo weiboShareClientInfo;

    private Context mContext;

    public WeiboShareClient(WeiboShareClientInfo weiboShareClientInfo) {
        this.weiboShareClientInfo = weiboShareClientInfo;
    }

    @Override
    public void share(int basicOrAdv, Bitmap thumbnail, String linkUrl, String shareText,
            String linkName) {
        new StatusesAPI((Oauth2AccessToken) getToken()).update(shareText, new RequestListener() {

            @Override
            public void onIOException(IOException exception) {
                handleError(CMD_SHARE_MESSAGE, exception.getMessage());
            }

            @Override
            public void onError(WeiboException weiboException) {
                handleError(CMD_SHARE_MESSAGE, weiboException);
            }

            @Override
            public void onComplete(String result) {
                handleComplete(CMD_SHARE_MESSAGE, result);
            }
        });
    }

    /**
     * Fetches the Weibo profile for uId and keeps name and gender through this class's
     * setShareUserInfo, which also writes them to storage. It then reports the name under
     * CMD_GET_USERNAME.
     */
    private void getSinaUsername(final Context context, final String uId) {
        Oauth2AccessToken accessToken = (Oauth2AccessToken) getToken();

        long uidLong = Utils.parseLong(uId);

        UsersAPI mUsersAPI = new UsersAPI(accessToken);
        mUsersAPI.show(uidLong, new RequestListener() {

            @Override
            public void onIOException(IOException exception) {
                Log.d(TAG, "getuser ioException e=", exception);
                handleError(CMD_GET_USERNAME, exception.getMessage());
            }

            @Override
            public void onError(WeiboException weiboException) {
                Log.d(TAG, "getuser weiboException e=", weiboException);
                handleError(CMD_GET_USERNAME, weiboException);
            }

            @Override
            public void onComplete(String result) {
                String name = null;
                String gender = null;

                try {
                    JSONObject resJSON = new JSONObject(result);
                    // optString returns an empty string, not null, when the key is absent, so a
                    // profile without a name still completes with "".
                    name = resJSON.optString("name");
                    gender = resJSON.optString("gender");

                    ShareUserInfo shareUserInfo = new ShareUserInfo();
                    shareUserInfo.setId(uId);
                    shareUserInfo.setName(name);
                    shareUserInfo.setGender(gender);
                    setShareUserInfo(context, shareUserInfo);
                    handleComplete(CMD_GET_USERNAME, name);
                } catch (JSONException e) {
                    Log.d(TAG, "getuser jsonException", e);
                    handleError(CMD_GET_USERNAME, e.getMessage());
                }
            }
        });
    }

    @SuppressWarnings("deprecation")
    private void removeCookie(Context context) {
        // CookieSyncManager.getInstance requires an earlier createInstance call, so the order of
        // these two lines matters. removeAllCookie clears every WebView cookie in the app, not
        // only Weibo's.
        CookieSyncManager.createInstance(context);
        CookieSyncManager.getInstance().startSync();
        CookieManager.getInstance().removeAllCookie();
    }

    @Override
    public boolean isLogin(Context context) {
        boolean result = false;
        AccessTokenKeeper accessTokenKeeper = new AccessTokenKeeper(SINA_WEIBO_KEEPER
                + getBindUserId());

        Oauth2AccessToken accessToken = (Oauth2AccessToken) getToken();

        Log.e(TAG, "isLogin(), accessToken==" + accessToken);
        // No in-memory token, so rebuild one from storage. Both saved values must be non-empty;
        // Long.valueOf throws NumberFormatException if the saved expiry is not a decimal number.
        if (accessToken == null) {
            // restore the token from local storage
            String token = accessTokenKeeper.readToken(context);
            String expiresTime = accessTokenKeeper.readExpiresTime(context);
            if (!TextUtils.isEmpty(token) && !TextUtils.isEmpty(expiresTime)) {
                accessToken = new Oauth2AccessToken();
                accessToken.setToken(token);
                accessToken.setExpiresTime(Long.valueOf(expiresTime));
                setToken(accessToken);
            }
        }

        ShareUserInfo shareUserInfo = getShareUserInfo();

        Log.e(TAG, "isLogin(), shareUserInfo==" + shareUserInfo);
        // isSessionValid also nulls the in-memory token when it has expired, so later getToken
        // calls see no login.
        if (isSessionValid(accessToken)) {
            Log.e(TAG, "isLogin(), Session is not valid!");

            // User info is not in memory, so rebuild it from storage. Without a stored id the
            // login counts as incomplete, and the token is wiped so the next call starts clean.
            if (null == shareUserInfo) {
                shareUserInfo = new ShareUserInfo();
                String id = accessTokenKeeper.readUserID(context);
                String name = accessTokenKeeper.readUserName(context);
                String gender = accessTokenKeeper.readUserGender(context);
                Log.d(TAG, "------id" + id + "name" + name + "gender" + gender);
                if (null == id || StringUtil.isEmpty(id)) {
                    Log.e(TAG, "isLogin(), accessTokenKeeper.readUserID(context) is Empty!");
                    setShareUserInfo(context, null);
                    if (accessToken != null) {// clear local accesstoken
                        setToken(null);
                        accessTokenKeeper.clear(context);
                    }

                    return result;
                }
                shareUserInfo.setId(id);
                shareUserInfo.setName(name);
                shareUserInfo.setGender(gender);
                // Calls super directly so the values just read from storage are not written back
                // again through saveUserInfo.
                super.setShareUserInfo(context, shareUserInfo);
            }
            result = true;
        } else {
            // clear the local token otherwise the login is always logined
            if (shareUserInfo != null) {
                setShareUserInfo(context, null);
            }
            if (accessToken != null) {
                setToken(null);
                accessTokenKeeper.clear(context);
            }
        }
        return result;
    }

    /**
     * Has a side effect: an expired token is dropped with setToken(null), not just reported as
     * invalid.
     */
    private boolean isSessionValid(Oauth2AccessToken accessToken) {
        if (accessToken != null) {
            if (accessToken.isSessionValid()) {
                return true;
            } else {
                setToken(null);
                return false;
            }
        } else {
            return false;
        }
    }

    @Override
    public String getUserName() {
        return getShareUserInfo() != null ? getShareUserInfo().getName() : null;
    }

    @Override
    public void delUserShare(long contentId) {
        Oauth2AccessToken accessToken = (Oauth2AccessToken) getToken();

        StatusesAPI mWeiboAPI = new StatusesAPI(accessToken);
        // contentId is the Weibo status id, as set from the "id" field in getWeiboInfoList.
        mWeiboAPI.destroy(contentId, new RequestListener() {

            @Override
            public void onIOException(IOException exception) {
                Log.d(TAG, "del share IOException e=" + exception);
                handleError(CMD_DEL_SHAREDATA, exception.getMessage());
            }

            @Override
            public void onError(WeiboException weiboException) {
                Log.d(TAG, "del share WeiboException e=" + weiboException);
                handleError(CMD_DEL_SHAREDATA, weiboException);
            }

            @Override
            public void onComplete(String result) {
                Log.i(TAG, "del share-succeed rsult=" + result);
                handleComplete(CMD_DEL_SHAREDATA, result);
            }
        });
    }

    @Override
    public void getUserShareDatas(int pageRow, int pageIndex) {
        Oauth2AccessToken accessToken = (Oauth2AccessToken) getToken();

        StatusesAPI mWeiboAPI = new StatusesAPI(accessToken);
        // Precondition: user info must be set, for example by a true isLogin, or this throws
        // NullPointerException before any request is sent.
        long userId = Utils.parseLong(getShareUserInfo().getId());

        RequestListener mRequestListener = new RequestListener() {

            @Override
            public void onIOException(IOException exception) {

                Log.d(TAG, "request user share IOException e=" + exception);
                handleError(CMD_REQUEST_USER_SHAREDATA, exception.getMessage());
            }

            @Override
            public void onError(WeiboException weiboException) {
                Log.d(TAG, "request user share WeiboException e=" + weiboException);
                handleError(CMD_REQUEST_USER_SHAREDATA, weiboException);
            }

            @Override
            public void onComplete(String result) {
                List<ShareInfo> shareDataList = getWeiboInfoList(result);
                if (null != shareDataList) {
                    Log.d(TAG, "getUserShareDatas from sina: " + shareDataList.size());
                }
                handleComplete(CMD_REQUEST_USER_SHAREDATA, shareDataList);
            }
        };

        Log.d(TAG, "getUserShareDatas send to sina userId: " + userId + "count: " + pageRow
                + "page: " + pageIndex);
        // Zero since and max ids place no id bound on the timeline; pageRow is the count and
        // pageIndex the page number.
        mWeiboAPI.userTimeline(userId, 0, 0, pageRow, pageIndex, true, WeiboAPI.FEATURE.ALL, false,
                mRequestListener);
    }

    /**
     * Turns a timeline JSON reply into ShareInfo items. It never returns null: if "statuses" is
     * missing the list is empty, and on a JSON error it returns the items already added, so
     * callers' null checks always pass.
     */
    private List<ShareInfo> getWeiboInfoList(String result) {
        List<ShareInfo> shareInfoList = new ArrayList<ShareInfo>();
        Log.i(TAG, "getWeiboInfoList result= " + result);
        try {
            JSONObject statusJSON = new JSONObject(result);

            JSONArray statuseArray = statusJSON.getJSONArray("statuses");
            for (int i = 0; i < statuseArray.length(); i++) {
                ShareInfo shareInfo = new ShareInfo();
                JSONObject status = statuseArray.getJSONObject(i);
                JSONArray annos = status.optJSONArray("annotations");

                String create_time = status.optString("created_at", null);
                if (!TextUtils.isEmpty(create_time)) {
                    Log.i(TAG, "create_time : " + create_time);

                    // Uses the legacy Date(String) parser on Weibo's created_at text. An
                    // unparseable value throws IllegalArgumentException, which the JSONException
                    // handler below does not catch.
                    Date date = new Date(create_time);
                    shareInfo.setCreateTime(date.getTime());
                }

                // A status without an id gets "0".
                shareInfo.setId(status.optString("id", "0"));
                shareInfo.setContentText(status.optString("text", ""));
                // image
                shareInfo.setImgSource(status.optString("thumbnail_pic", ""));
                Log.i(TAG, "thumbnail_pic : " + status.optString("thumbnail_pic", ""));

                if (annos != null && annos.length() > 0) {
                    // Only the first annotation is read; further annotations are ignored.
                    JSONObject anno = annos.getJSONObject(0);
                    String contentId = anno.optString(CONTENT_ID, null);
                    if (!TextUtils.isEmpty(contentId)) {
                        shareInfo.setContentId(contentId);
                    }
                }
                // user
                JSONObject user = status.optJSONObject("user");
                if (null != user) {
                    // screen_name is applied only when non-empty, while the profile image and user
                    // id are set even when null.
                    String userName = user.optString("screen_name", null);
                    if (!TextUtils.isEmpty(userName))
                        shareInfo.setUserName(userName);
                    shareInfo.setUserImgSource(user.optString("profile_image_url", null));
                    shareInfo.setUserId(user.optString("id", null));
                }

                shareInfoList.add(shareInfo);
            }

            return shareInfoList;
        } catch (JSONException e) {
            Log.d(TAG, "Parse json data error!", e);
            return shareInfoList;
        }

    }

    @Override
    public void getFriendsShareDatas(int pageRow, int pageIndex) {
        Oauth2AccessToken accessToken = (Oauth2AccessToken) getToken();

        RequestListener mRequestListener = new RequestListener() {

            @Override
            public void onIOException(IOException exception) {
                Log.d(TAG, "request friends share IOException e=" + exception);
                handleError(CMD_REQUEST_FRIENDS_SHAREDATA, exception.getMessage());
            }

            @Override
            public void onError(WeiboException weiboException) {
                Log.d(TAG, "request friends share WeiboException e=" + weiboException);
                handleError(CMD_REQUEST_FRIENDS_SHAREDATA, weiboException);
            }

            @Override
            public void onComplete(String result) {
                Log.e(TAG, "getFriendsShareDatas onComplete() result=" + result);
                List<ShareInfo> shareDataList = getWeiboInfoList(result);

                if (shareDataList != null) {
                    Log.e(TAG, "getFriendsShareDatas from sina start: " + shareDataList.size());
                }

                // drop the logged-in user's own posts from the friends timeline
                if (null != shareDataList && !shareDataList.isEmpty()) {
                    String sinaUserId = getShareUserInfo().getId();
                    Log.e(TAG, "getFriendsShareDatas sinaUserId: " + sinaUserId);
                    // Matches are collected first and removed after the loop, because removing
                    // from the list while iterating it throws ConcurrentModificationException. For
                    // example, with posts by users A, self and B, one is collected and two are
                    // reported.
                    List<ShareInfo> delall = new ArrayList<ShareInfo>();
                    for (ShareInfo info : shareDataList) {
                        Log.e(TAG,
                                "getFriendsShareDatas info.getId(): " + info.getId()
                                        + " info.getUserId(): " + info.getUserId()
                                        + " info.getContentId(): " + info.getContentId()
                                        + " info.getUserName()" + info.getUserName());
                        // Entries with no user id are always kept.
                        if (info.getUserId() != null && info.getUserId().equals(sinaUserId)) {
                            delall.add(info);
                        }
                    }
                    Log.e(TAG, "delete self share data, size: " + delall.size());
                    shareDataList.removeAll(delall);
                }
                if (null != shareDataList) {
                    Log.e(TAG, "getFriendsShareDatas from sina after: " + shareDataList.size());
                }

                handleComplete(CMD_REQUEST_FRIENDS_SHAREDATA, shareDataList);
            }
        };

        StatusesAPI mWeiboAPI = new StatusesAPI(accessToken);
        Log.e(TAG, "getFriendsShareDatas send to sina count: " + pageRow + "page: " + pageIndex);
        mWeiboAPI.friendsTimeline(0, 0, pageRow, pageIndex, true, WeiboAPI.FEATURE.ALL, false,
                mRequestListener);
    }

    @Override
    public void getAllShareDatas(int pageRow, int pageIndex) {
        Oauth2AccessToken accessToken = (Oauth2AccessToken) getToken();

        StatusesAPI mWeiboAPI = new StatusesAPI(accessToken);
        RequestListener mRequestListener = new RequestListener() {

            @Override
            public void onIOException(IOException exception) {
                Log.d(TAG, "request All share IOException e=" + exception);
                handleError(CMD_REQUEST_ALL_DATA, exception.getMessage());
            }

            @Override
            public void onError(WeiboException weiboException) {
                Log.d(TAG, "request All share WeiboException e=" + weiboException);
                handleError(CMD_REQUEST_ALL_DATA, weiboException);
            }

            @Override
            public void onComplete(String reuslt) {
                List<ShareInfo> shareDataList = getWeiboInfoList(reuslt);

                if (null != shareDataList) {
                    Log.d(TAG, "getAllShareDatas from sina: " + shareDataList.size());
                }

                handleComplete(CMD_REQUEST_ALL_DATA, shareDataList);
            }
        };
        mWeiboAPI.friendsTimeline(0, 0, pageRow, pageIndex, true, WeiboAPI.FEATURE.ALL, false,
                mRequestListener);
    }

    @Override
    public void logOut(final Context context) {
        Oauth2AccessToken accessToken = (Oauth2AccessToken) getToken();

        // With no valid token there is no server session to end, so completion is reported at once
        // with an empty result and no request is made.
        if (!isSessionValid(accessToken)) {
            handleComplete(CMD_LOGINOUT, "");
        } else {
            AccountAPI accountAPI = new AccountAPI(accessToken);

            accountAPI.endSession(new RequestListener() {

                @Override
                public void onIOException(IOException exception) {
                    Log.d(TAG, "loginout IOException e=", exception);
                    // Local login state is cleared in all three callbacks, so a failed endSession
                    // still logs the user out on the device.
                    clearToken(context);
                    handleError(CMD_LOGINOUT, exception.getMessage());
                }

                @Override
                public void onError(WeiboException weiboException) {
                    Log.d(TAG, "loginout WeiboException e=", weiboException);
                    clearToken(context);
                    handleError(CMD_LOGINOUT, weiboException);
                }

                @Override
                public void onComplete(String result) {
                    clearToken(context);
                    handleComplete(CMD_LOGINOUT, result);
                }

                // Clears the token, the in-memory user info and every stored value under this
                // user's keeper key. setShareUserInfo with null writes nothing itself, so
                // keeper.clear is what empties storage.
                private void clearToken(final Context context) {
                    setToken(null);
                    setShareUserInfo(context, null);
                    AccessTokenKeeper accessTokenKeeper = new AccessTokenKeeper(
                            SINA_WEIBO_KEEPER + getBindUserId());
                    accessTokenKeeper.clear(context);
                }
            });
        }
    }

    @Override
    public void setShareLoginToken(final Context context, final Object token) {
        // Only Oauth2AccessToken instances are kept; any other object is silently ignored. The
        // instanceof test already returns false for null.
        if ((token != null) && (token instanceof Oauth2AccessToken)) {
            setToken(token);
            saveToken(context);
        }
    }

    @Override
    public void setShareUserInfo(Context context, ShareUserInfo shareUserInfo) {
        super.setShareUserInfo(context, shareUserInfo);
        saveUserInfo(context, shareUserInfo);
    }

    @Override
    protected void saveToken(Context context) {
        // Expects a token to be set; the expiry is saved as a decimal string so isLogin can read
        // it back with Long.valueOf.
        Oauth2AccessToken accessToken = (Oauth2AccessToken) getToken();
        AccessTokenKeeper accessTokenKeeper = new AccessTokenKeeper(SINA_WEIBO_KEEPER
                + getBindUserId());
        accessTokenKeeper.keepToken(context, accessToken.getToken());
        accessTokenKeeper.keepExpiresTime(context, String.valueOf(accessToken.getExpiresTime()));
    }

    @Override
    protected void saveUserInfo(Context context, ShareUserInfo shareUserInfo) {
        if (shareUserInfo != null) {
            AccessTokenKeeper accessTokenKeeper = new AccessTokenKeeper(SINA_WEIBO_KEEPER
                    + getBindUserId());
            accessTokenKeeper.keepUserID(context, shareUserInfo.getId());
            accessTokenKeeper.keepUserName(context, shareUserInfo.getName());
            accessTokenKeeper.keepUserGender(context, shareUserInfo.getGender());
        }
    }

    @Override
    protected void stopFacebookAccessTokenTracking() {
    }

}
