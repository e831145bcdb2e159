/*
 * Builds absolute EPG OpenAPI urls by appending fixed paths to the server url given at
 * construction, after filling [replace] and [replace2] placeholders with ids. The update,
 * operation-log and register urls instead come from UrlUtils.server, given built-in absolute
 * addresses. It also starts token login by handing the request-token and access-token urls to a
 * new LoginHandler, and builds an Authorization header from the token held by LoginManager. Its
 * only state is the server url, set once in the constructor.
 */
package com.huawei.mediawork.openapi;

import android.content.Context;
import android.text.TextUtils;

import com.huawei.mediawork.core.http.UrlUtils;
import com.huawei.mediawork.login.LoginManager;
import com.huawei.videolibrary.platformCommon.mediawork.core.http.EpgHttpException;
import com.huawei.videolibrary.platformCommon.mediawork.lib.tools.Log;

import org.apache.http.Header;
import org.apache.http.message.BasicHeader;

/**
 * Builds the EPG OpenAPI request urls for a server.
 */
public class OpenApiWrapper {


    /**
     * Prefix of every path-based url; each path begins with a slash, so a trailing slash here
     * yields a double slash, and a null value gives urls starting with the text null.
     */
    private String mServerUrl;

    /**
     * The invalid server.
     */
    public static final String INVALID_SERVER = "invalid_url";
    public static final String SERVICE_DOC_URL = "/EPG/jsp/oauth/atom.svc";
    public static final String CATEGORY_DOC_URL = "/EPG/jsp/oauth/categories.cat";
    public static final String ACCESS_TOKEN_URL = "/EPG/oauth/v2/token";
    public static final String REQUEST_TOKEN_URL = "/EPG/oauth/v2/authorize?response_type=EncryToken";

    public static final String SEARCH_HOTKEY = "/EPG/interEpg/keyword/hotkey";
    public static final String SEARCH_ASSOCIATION = "/EPG/interEpg/keyword/searchAssociation";
    public static final String SEARCH_FUZZY = "/EPG/interEpg/feeds/fuzzysearch/contents";
    public static final String SEARCH_EXACT = "/EPG/interEpg/feeds/exactsearch/contents";
    public static final String SEARCH_URL = "/EPG/interEpg/feeds/search/contents";
    public static final String EDS_DISPATCH_URL = "/EDS/jsp/AuthenticationURL?Action=Login&UserID=[replace]";

    public static final String SEARCH_CONTENTS = "/EPG/interEpg/feeds/search/contents";
    /**
     * Templates with only [replace] take one id; those with [replace2] take two, joined by a comma
     * for the removal urls or as two path segments in RELATED_RECOMMEND and PROGRAM_INFO_URL.
     */
    public static final String SUB_CATEGORY_URL = "/EPG/interEpg/category/[replace]/categories";
    public static final String CATEGORY_CONTENTS_URL = "/EPG/interEpg/category/[replace]/contents";
    public static final String SERIES_EPISODES_URL = "/EPG/interEpg/series/[replace]/episodes";
    public static final String RELATED_VIDEO_URL = "/EPG/interEpg/video/[replace]/related";
    public static final String VIDEO_PRODUCT_URL = "/EPG/interEpg/video/[replace]/products";

    public static final String USER_INFO_URL = "/EPG/interEpg/user/[replace]/entry";
    public static final String FAVORITES_URL = "/EPG/interEpg/user/default/favorites";
    public static final String AUTHORIZE_URL = "/EPG/interEpg/user/default/authorize";
    public static final String VIDEO_INFO_URL = "/EPG/interEpg/video/[replace]/entry";
    public static final String SERIES_INFO_URL = "/EPG/interEpg/series/[replace]/entry";
    public static final String CATEGORY_INFO_URL = "/EPG/interEpg/category/[replace]/entry";
    public static final String PRODUCT_INFO_URL = "/EPG/interEpg/product/[replace]/entry";

    /**
     * Same path as FAVORITES_URL, so getAddFavoriteUrl and getFavoritesUrl return the same string.
     */
    public static final String ADD_FAVORITE_URL = "/EPG/interEpg/user/default/favorites";
    public static final String REMOVE_FAVORITE_URL = "/EPG/interEpg/favorite/[replace],[replace2]/entry";

    public static final String BOOKMARKS_URL = "/EPG/interEpg/user/default/bookmarks";
    public static final String SERIES_BOOKMARKS_URL = "/EPG/interEpg/user/default/seriesbookmarks";

    public static final String RESERVATIONS_URL = "/EPG/interEpg/user/default/reminders";

    public static final String REMOVE_RESERVATION_URL = "/EPG/interEpg/reminder/[replace],[replace2]/entry";
    public static final String RELATED_RECOMMEND = "/EPG/interEpg/[replace]/[replace2]/related";
    public static final String PROGRAM_INFO_URL = "/EPG/interEpg/[replace]/[replace2]/entry";

    /**
     * Same path as RESERVATIONS_URL, so getAddReservationUrl and getReservationUrl return the same
     * string.
     */
    public static final String ADD_RESERVATION_URL = "/EPG/interEpg/user/default/reminders";

    /**
     * These absolute addresses are not joined with mServerUrl; they are passed as the second
     * argument to UrlUtils.server by the getters below.
     */
    public static final String CHECK_UPDATE_URL = "http://203.0.113.16:8080/ottKDTS/wjtvClientModify.action";
    public static final String OPERATION_LOG_URL = "http://203.0.113.16:8080/ottKDTS/wjtvOperationLog.action?";

    public static final String APPLY_REGISTER_URL = "http://203.0.113.28:10000/applyRegister?";
    public static final String REGISTER_USER_URL = "http://203.0.113.28:10000/registerUser?";
    public static final String QUERY_USERINFO_URL = "http://203.0.113.28:10000/queryUserInfo?";

    public static final String CHANNELS_CHEDULE_URL = "/EPG/interEpg/channelschedule/batch";

    public static final String SCHEDULE_BATCH_URL = "/EPG/interEpg/schedule/batch";

    public static final String STANDARDFEEDS_CHANNEL_URL = "/EPG/interEpg/feeds/standardfeeds/channels";

    /**
     * Filled with String.replace, which substitutes every literal occurrence; [replace] is not a
     * substring of [replace2], so filling the first never touches the second.
     */
    public static final String REPLACE_PART = "[replace]";
    public static final String REPLACE_PART_2 = "[replace2]";

    /**
     * The url is stored as given, with no check or normalizing.
     */
    public OpenApiWrapper(String serverUrl) {
        mServerUrl = serverUrl;
    }

    public String getServerUrl() {
        return mServerUrl;
    }

    public String getRequestTokenUrl() {
        return  new StringBuilder().append(mServerUrl)
                .append(REQUEST_TOKEN_URL).toString();
    }

    public String getAccessTokenUrl() {
        return new StringBuilder().append(mServerUrl)
                .append(ACCESS_TOKEN_URL).toString();
    }

    public String getServiceDocUrl() {
        return new StringBuilder().append(mServerUrl)
                .append(SERVICE_DOC_URL).toString();
    }

    public String getCagegoryDocUrl() {
        return new StringBuilder().append(mServerUrl)
                .append(CATEGORY_DOC_URL).toString();
    }

    /**
     * Returns the same string as getSearchContents, since both append SEARCH_CONTENTS.
     */
    public String getSearchUrl(){
        return new StringBuilder().append(mServerUrl)
                .append(SEARCH_CONTENTS).toString();
    }

    public String getSeriesEpisodesUrl(String seriesId){
        String url =new StringBuilder().append(mServerUrl)
                .append(SERIES_EPISODES_URL.replace(REPLACE_PART, seriesId)).toString();
        return url;
    }

    public String getSubCategoryUrl(String categoryId){
        String url =new StringBuilder().append(mServerUrl)
                .append(SUB_CATEGORY_URL.replace(REPLACE_PART, categoryId)).toString();
        return url;
    }

    public String getCategoryContentsUrl(String categoryId){
        String url =new StringBuilder().append(mServerUrl)
                .append(CATEGORY_CONTENTS_URL.replace(REPLACE_PART, categoryId)).toString();
        return url;
    }

    public String getRelatedVideoUrl(String cid){
        String url =new StringBuilder().append(mServerUrl)
                .append(RELATED_VIDEO_URL.replace(REPLACE_PART, cid)).toString();
        return url;
    }

    public String getVideoProductUrl(String videoId){
        String url =new StringBuilder().append(mServerUrl)
                .append(VIDEO_PRODUCT_URL.replace(REPLACE_PART, videoId)).toString();
        return url;
    }

    /**
     * The path names the default user, so userId does not appear in the result; the same holds for
     * seriesId in getSeriesBookmarksUrl.
     */
    public String getBookmarksUrl(String userId){
        return new StringBuilder().append(mServerUrl)
                .append(BOOKMARKS_URL).toString();
    }

    public String getSeriesBookmarksUrl(String seriesId){
        return new StringBuilder().append(mServerUrl)
                .append(SERIES_BOOKMARKS_URL).toString();
    }

    /**
     * Uses an inline template shaped like REMOVE_FAVORITE_URL, e.g. userId u1 and cid 42 give
     * /EPG/interEpg/bookmark/u1,42/entry after the server url.
     */
    public String getRemoveBookmarkUrl(String userId,String cid){
        String url =new StringBuilder().append(mServerUrl)
                .append("/EPG/interEpg/bookmark/[replace],[replace2]/entry".replace(REPLACE_PART, userId)
                .replace(REPLACE_PART_2,cid)).toString();
        return url;
    }


    public String getFavoritesUrl(){
        return new StringBuilder().append(mServerUrl)
                .append(FAVORITES_URL).toString();
    }

    public String getReservationUrl(){
        return new StringBuilder().append(mServerUrl)
                .append(RESERVATIONS_URL).toString();
    }

    public String getUserInfoUrl(String userId){
        String url =new StringBuilder().append(mServerUrl)
               .append(USER_INFO_URL.replace(REPLACE_PART, userId)).toString();
        return url;
    }


    public String getVideoInfoUrl(String videoId){
        String url =new StringBuilder().append(mServerUrl)
                .append(VIDEO_INFO_URL.replace(REPLACE_PART, videoId)).toString();
        return url;
    }

    public String getSeriesInfoUrl(String seriesId){
        String url =new StringBuilder().append(mServerUrl)
                .append(SERIES_INFO_URL.replace(REPLACE_PART, seriesId)).toString();
        return url;
    }

    public String getCategoryInfoUrl(String categoryId){
        String url =new StringBuilder().append(mServerUrl)
                .append(CATEGORY_INFO_URL.replace(REPLACE_PART, categoryId)).toString();
        return url;
    }

    public String getProductInfoUrl(String productId){
        String url =new StringBuilder().append(mServerUrl)
                .append(PRODUCT_INFO_URL.replace(REPLACE_PART, productId)).toString();
        return url;
    }

    public String getAddFavoriteUrl() {
        return new StringBuilder().append(mServerUrl)
                .append(ADD_FAVORITE_URL).toString();
    }

    /**
     * Both ids share one path segment split by a comma, e.g. u1 and 42 give
     * .../favorite/u1,42/entry.
     */
    public String getRemoveFavoriteUrl(String userId,String cid){
        String url =new StringBuilder().append(mServerUrl)
                .append(REMOVE_FAVORITE_URL.replace(REPLACE_PART, userId).replace(REPLACE_PART_2,cid)).toString();
        return url;
    }

    public String getAddReservationUrl(){
        return new StringBuilder().append(mServerUrl)
                .append(ADD_RESERVATION_URL).toString();

    }

    public String getRemoveReservationUrl(String userId,String cid){
        String url =new StringBuilder().append(mServerUrl)
                .append(REMOVE_RESERVATION_URL.replace(REPLACE_PART, userId).replace(REPLACE_PART_2,cid)).toString();
        return url;
    }

    public String getAuthorizeUrl(){
        return new StringBuilder().append(mServerUrl)
                .append(AUTHORIZE_URL).toString();
    }
    public String getSearchHotKey(){
        return new StringBuilder().append(mServerUrl)
                .append(SEARCH_HOTKEY).toString();
    }

    public String getSearchAssociation(){
        return new StringBuilder().append(mServerUrl)
                .append(SEARCH_ASSOCIATION).toString();
    }

    public String getSearchContents(){
        return new StringBuilder().append(mServerUrl)
                .append(SEARCH_CONTENTS).toString();
    }

    public String getSearchFuzzy(){
        return new StringBuilder().append(mServerUrl)
                .append(SEARCH_FUZZY).toString();
    }

    public String getSearchExact(){
        return new StringBuilder().append(mServerUrl)
                .append(SEARCH_EXACT).toString();
    }

    /**
     * Here the first placeholder is a whole path segment, so programCategory P and cId 42 give
     * .../EPG/interEpg/P/42/related.
     */
    public String getRelatedRecommend(String programCategory,String cId){
        String url=new StringBuilder().append(mServerUrl)
                .append(RELATED_RECOMMEND.replace(REPLACE_PART, programCategory).replace(REPLACE_PART_2, cId)).toString();
        return url;
    }

    /**
     * Same shape as getRelatedRecommend, ending in entry, e.g. P and 42 give
     * .../EPG/interEpg/P/42/entry.
     */
    public String getProgramInfo(String programCategory,String cId){
        String url=new StringBuilder().append(mServerUrl)
                .append(PROGRAM_INFO_URL.replace(REPLACE_PART, programCategory).replace(REPLACE_PART_2, cId)).toString();
        return url;
    }

    public String getChannelUrl(){
        return new StringBuilder().append(mServerUrl)
                .append(STANDARDFEEDS_CHANNEL_URL).toString();
    }

    public String ChannelScheduleUrl(){
        return new StringBuilder().append(mServerUrl)
                .append(CHANNELS_CHEDULE_URL).toString();
    }

    public String BatchChannelProgramUrl(){
        return new StringBuilder().append(mServerUrl)
                .append(SCHEDULE_BATCH_URL).toString();
    }
    /**
     * Check library update url.
     *
     * @return checkLibUpdateUrl
     */
    public String getCheckLibUpdateUrl() {
        // Looks the url up under key update_url with the built-in address as the second argument;
        // the operation-log getter below uses the same key.
        return  UrlUtils.server("update_url", CHECK_UPDATE_URL);
    }

    /**
     * Operation log url.
     *
     * @return operationLogUrl
     */
    public String getOperationLogUrl() {
        return  UrlUtils.server("update_url", OPERATION_LOG_URL);
    }

    /**
     * The three register getters share the key register_url but pass different built-in addresses.
     */
    public String getApplyRegisterUrl(){
        return UrlUtils.server("register_url", APPLY_REGISTER_URL);
    }

    public String getRegisterUserUrl(){
        return  UrlUtils.server("register_url", REGISTER_USER_URL);
    }

    public String getQueryUserInfoUrl(){
        return UrlUtils.server("register_url", QUERY_USERINFO_URL);
    }

    /**
     * Creates a fresh LoginHandler per call from this server's token urls; token expiry is kept by
     * LoginManager, not here.
     */
    public String getAccessKoken(Context context, String client_id, String userid, String pwd) throws EpgHttpException {
        LoginHandler handler = new LoginHandler(getRequestTokenUrl(),getAccessTokenUrl());
        return handler.getAccessKoken(context,client_id,userid,pwd);
    }


    /**
     * Returns null, not an empty array, when LoginManager holds no token, so callers must check
     * for null; otherwise one Authorization header carries the token as is, with no scheme prefix,
     * and the log records only whether a token exists.
     */
    public Header[] getAuthHeader(Context context) throws EpgHttpException {
        Header[] headers = null;
        String accessToken = LoginManager.getInstance().getToken();
        Log.D("getAccessKoken", "accessToken present: "+!TextUtils.isEmpty(accessToken));
        if(!TextUtils.isEmpty(accessToken)){
            headers = new Header[1];
            headers[0] = new BasicHeader("Authorization",accessToken);
        }

        return headers;

    }



}
