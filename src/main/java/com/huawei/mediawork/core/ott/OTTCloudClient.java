/*
 * Talks to a content server over HTTP for catalog browsing, search, live TV, ads and per-user
 * data, turning each call into a request and handing the response body to CloudProtocol for
 * parsing. Construction initializes the login manager and fetches the server's system
 * configuration into mSysConfigMap, which then sets the API version, URL prefixes, poster server,
 * auth type and several feature settings for later calls. Catalog, search and live calls go to
 * getIpgUrl or getAdsUrl with a parameter map carrying the login token. User records (login,
 * devices, favorites, bookmarks, subscriptions, reservations, PVR) go through the doMSE helpers
 * under the rest path. Many calls treat 200, or 201 for creations, as success and otherwise pass
 * the response to failedOperation, which turns token reason codes in the body into TokenException.
 */
package com.huawei.mediawork.core.ott;

import android.content.Context;
import android.os.SystemClock;
import android.text.TextUtils;

import com.huawei.mediawork.core.BaseCloudClient;
import com.huawei.mediawork.core.CloudClientFactory;
import com.huawei.mediawork.core.CloudClientInfo;
import com.huawei.mediawork.core.context.ClientContext;
import com.huawei.mediawork.core.context.OTTLibrary;
import com.huawei.mediawork.core.data.OperationResult;
import com.huawei.mediawork.core.data.SearchFilter;
import com.huawei.mediawork.core.tools.DeviceMessageReader;
import com.huawei.mediawork.core.tools.OperationResultUtils;
import com.huawei.mediawork.data.APKVersion;
import com.huawei.mediawork.data.ActorInfo;
import com.huawei.mediawork.data.CastAwardInfo;
import com.huawei.mediawork.data.CastDetailInfo;
import com.huawei.mediawork.data.CastInfo;
import com.huawei.mediawork.data.CastNewsInfo;
import com.huawei.mediawork.data.CastProgramsInfo;
import com.huawei.mediawork.data.CategoryFilter;
import com.huawei.mediawork.data.CategoryInfo;
import com.huawei.mediawork.data.CategorySummaryInfo;
import com.huawei.mediawork.data.CinemaCondition;
import com.huawei.mediawork.data.CinemaInfo;
import com.huawei.mediawork.data.ContentProviderInfo;
import com.huawei.mediawork.data.DirectorInfo;
import com.huawei.mediawork.data.EpisodeInfo;
import com.huawei.mediawork.data.EpisodeListInfo;
import com.huawei.mediawork.data.FavoriteInfo;
import com.huawei.mediawork.data.FilmPlayInfo;
import com.huawei.mediawork.data.FilterInfo;
import com.huawei.mediawork.data.HistoryInfo;
import com.huawei.mediawork.data.LibVersion;
import com.huawei.mediawork.data.LiveProgramInfo;
import com.huawei.mediawork.data.ModCondition;
import com.huawei.mediawork.data.ModInfo;
import com.huawei.mediawork.data.OrderInfo;
import com.huawei.mediawork.data.PVRDiskInfo;
import com.huawei.mediawork.data.PVRProgramInfo;
import com.huawei.mediawork.data.ProductCondition;
import com.huawei.mediawork.data.ProductInfo;
import com.huawei.mediawork.data.ProgramInfo;
import com.huawei.mediawork.data.ProgramListInfo;
import com.huawei.mediawork.data.ProgramRewardListInfo;
import com.huawei.mediawork.data.ReservationInfo;
import com.huawei.mediawork.data.SearchInfo;
import com.huawei.mediawork.data.SearchTab;
import com.huawei.mediawork.data.SpeedAdjustConfig;
import com.huawei.mediawork.data.StarCatelog;
import com.huawei.mediawork.data.StarListInfo;
import com.huawei.mediawork.data.StarProfile;
import com.huawei.mediawork.data.WhatToSeeItem;
import com.huawei.mediawork.login.AuthorizeProxy;
import com.huawei.mediawork.login.LoginManager;
import com.huawei.mediawork.login.UserInfo;
import com.huawei.mediawork.manager.CPEntryManager;
import com.huawei.mediawork.support.cache.CacheClientFactory;
import com.huawei.videolibrary.platformCommon.mediawork.core.http.EpgHttpException;
import com.huawei.videolibrary.platformCommon.mediawork.core.http.EpgHttpResult;
import com.huawei.videolibrary.platformCommon.mediawork.core.http.EpgHttpUtils;
import com.huawei.videolibrary.platformCommon.mediawork.core.http.TokenException;
import com.huawei.videolibrary.platformCommon.mediawork.data.ChannelInfo;
import com.huawei.videolibrary.platformCommon.mediawork.lib.tools.Log;
import com.huawei.videolibrary.platformCommon.mediawork.tracelog.TraceInfo;
import com.huawei.videolibrary.util.RandomUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.apache.http.Header;
import org.apache.http.message.BasicHeader;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Overrides BaseCloudClient calls; where a live-TV or config lookup here cannot answer, it returns
 * the superclass implementation of the same method.
 */
public class OTTCloudClient extends BaseCloudClient {
    private static final String TAG = "CloudClient";

    public static final String SORT_TYPE_ASC = "0";
    public static final String SORT_TYPE_DSC = "1";
    /**
     * Type codes that searchGlobal (SEARCH) and searchByInitial (SEARCH_WORD) pass to search and
     * richSearch as their first argument.
     */
    public static final int SEARCH = 1;
    public static final int SEARCH_WORD = 2;

    /**
     * Process-wide User-Agent override: when non-empty, makeHeaders sends it as is instead of
     * deriving the value from the device type.
     */
    private static String userAgent = null;
    /**
     * Page size for the getEpisodeNew endpoint. With an API version above 0.0, getEpisodeList asks
     * for this many episodes per request and then fetches the remaining pages itself, so 120
     * episodes take three requests, at starts 0, 50 and 100.
     */
    public final static int EPISODE_PAGE_COUNT=50;
    /**
     * Server configuration filled by initSysConfig through putAll, so a later successful fetch
     * overwrites keys but keeps any that the new response lacks. Readers cast most values to
     * String, but SpeedAdjust and 4kDemo to JSONObject, so the parser must store those types.
     * While the map is empty, each reader falls back to its default, such as API version 0.0.
     */
    private Map<String, Object> mSysConfigMap = new HashMap<String, Object>();
    /**
     * Set only after getSysConfig answered 200 with a non-empty body; login retries the fetch
     * while this is still false.
     */
    private boolean isInited = false;

    /**
     * <CloudClient constructor, initializes the client and loads the sys config.>
     */
    public OTTCloudClient(CloudClientInfo cloudClient) {
        // initClient runs after super, so the CloudClientInfo held in mCloudClient is already in
        // place when initSysConfig reads its server path.
        super(cloudClient);
        initClient();
    }

    /**
     * <Init Cloud Client>
     */
    private void initClient() {
        LoginManager.getInstance().init();
        // An EpgHttpException here is caught and printed, so construction still succeeds with an
        // empty config and isInited false; login later retries the fetch.
        try {
            initSysConfig();
        } catch (EpgHttpException e) {
            e.printStackTrace();
        }
    }

    /**
     * Read by login to decide whether the config fetch must be retried before logging in.
     */
    private boolean hasInited() {
        return isInited;
    }

    /**
     * <Function get SysConfig>
     */
    private void initSysConfig() throws EpgHttpException {
        // The config URL hangs directly off the server path rather than getIpgUrl, because the
        // apiVer value that selects the ipg prefix arrives in this very response.
        String strCmd = mCloudClient.getServerPath() + "/getSysConfig";
        EpgHttpResult httpResult = EpgHttpUtils.doHttpGet(strCmd, makeHeaders());
        // A null result, another status or an empty body leaves the map and isInited untouched,
        // and no exception is raised for a non-200 answer.
        if (httpResult != null && 200 == httpResult.getHttpStatus()) {
            if (!TextUtils.isEmpty(httpResult.getHttpContent())) {
                mSysConfigMap.putAll(CloudProtocol.parseSysConfig(httpResult.getHttpContent()));

                // picServerUrl replaces the poster server path only when it is a non-empty string;
                // otherwise the existing path stays.
                Object tmpObj = mSysConfigMap.get("picServerUrl");
                if (tmpObj != null) {
                    String posterServerPath = (String) tmpObj;
                    if (!TextUtils.isEmpty(posterServerPath)) {
                        getCloudClientInfo().setPosterServerPath(posterServerPath);
                    }
                }

                // Clock sync runs after the map is filled because it reads curSystemTime from it.
                // It runs before isInited is set, so an exception from it leaves the client
                // uninitialized.
                doSyncSystemTime();
                isInited = true;
            }
        }
    }

    /**
     * Compares the server's curSystemTime (milliseconds, as text) with the local clock and sets
     * the device clock to the server value when they differ by more than one hour. For local
     * 1,000,000,000 and server 1,004,000,000 the difference of 4,000,000 exceeds 3,600,000, so the
     * clock is set; a gap of 3,000,000 leaves it alone. A missing or empty value makes serverTime
     * equal localTime, so nothing changes. Non-numeric text makes Long.valueOf throw
     * NumberFormatException, which initSysConfig does not catch.
     */
    private void doSyncSystemTime() {
        long localTime = System.currentTimeMillis();
        long serverTime = localTime;
        Object tmpObj = mSysConfigMap.get("curSystemTime");
        if (tmpObj != null) {
            String serverTimeText = (String) tmpObj;
            if (!TextUtils.isEmpty(serverTimeText)) {
                serverTime = Long.valueOf(serverTimeText);
            }
        }

        long diffTime = Math.abs(serverTime - localTime);
        // SyncThan1Hour: 3600000
        if (diffTime > 3600 * 1000) {
            SystemClock.setCurrentTimeMillis(serverTime);
        }
    }

    /**
     * <Api version reported by the server sys config>
     */
    private ApiVersion getApiVersion() {
        // Parses apiVer afresh on every call, so the version follows the current config. Callers
        // compare it with API_VERSION_2_1 to choose the V2 endpoints and the /ipg/ prefix, and
        // with API_VERSION_0_0 to choose joined id lists and getEpisodeNew. Without apiVer the
        // result is API_VERSION_0_0, which selects the oldest request forms.
        Object tmpObj = mSysConfigMap.get("apiVer");
        if (tmpObj != null) {
            String apiVer = (String) tmpObj;
            if (!TextUtils.isEmpty(apiVer)) {
                return new ApiVersion(apiVer);
            }
        }
        return ApiVersion.API_VERSION_0_0;
    }

    /**
     * <Function for http headers>
     */
    public static Header[] makeHeaders() {
        // Builds the headers that requests here send: gzip acceptance, a UTF-8 JSON content type
        // and a User-Agent. Without the static override, STB devices send "stb" and phones and
        // pads send "androidphone", read from the OTTLibrary client context on each call. An
        // unknown device type logs an error and leaves the third array slot null, so the array
        // always has three entries.
        Header acceptEncoding = new BasicHeader("Accept-Encoding", "gzip");
        Header contentType = new BasicHeader("Content-Type", "application/json;charset=UTF-8");
        Header userAgent = null;
        if (TextUtils.isEmpty(OTTCloudClient.userAgent)) {
            int deviceType = OTTLibrary.getInstance().getClientContext().getDeviceType();
            switch (deviceType) {
                case ClientContext.DEVICE_STB:
                    Log.I(TAG, "DeviceType: STB");
                    userAgent = new BasicHeader("User-Agent", "stb");
                    break;
                case ClientContext.DEVICE_PHONE:
                case ClientContext.DEVICE_PAD:
                    Log.I(TAG, "DeviceType: PHONE/PAD");
                    userAgent = new BasicHeader("User-Agent", "androidphone");
                    break;
                default:
                    Log.E(TAG, "It is a unknown device.");
                    break;
            }
        } else {
            userAgent = new BasicHeader("User-Agent", OTTCloudClient.userAgent);
        }
        Header[] headers = {acceptEncoding, contentType,userAgent};
        return headers;
    }

    /**
     * <Function for Paging>
     */
    private void processPaging(JSONObject jobj, int startIndex, int itemCount) {
        // Adds start and count to a JSON body only when both are zero or more; unlike the V2
        // parameter maps, a count of zero is still sent. A JSONException is printed, and the body
        // then goes out without paging.
        if (startIndex >= 0 && itemCount >= 0) {
            try {
                jobj.put("start", startIndex);
                jobj.put("count", itemCount);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Called on non-success paths to surface token problems as exceptions. It looks for "reason:
     * 1032", "reason: 1033" and "reason: 1034" in the body, in that order, and throws
     * TokenException with the matching code and the body as message. A null result, an empty body
     * or any other text returns normally, and the caller then produces its own failure value,
     * usually null or opCode 1401.
     */
    private void failedOperation(EpgHttpResult httpResult) throws TokenException{
        if(httpResult != null){
                String result=httpResult.getHttpContent();
                if(!StringUtils.isEmpty(result)){
                        if(result.contains("reason: 1032")){
                                throw new TokenException(TokenException.OPEN_PLATFORM_TOKEN_INVALID,result);
                        }else if(result.contains("reason: 1033")){
                                throw new TokenException(TokenException.OPEN_PLATFORM_TOKEN_EXPIRE,result);
                        }else if(result.contains("reason: 1034")){
                                throw new TokenException(TokenException.MSE_TOKEN_INVALID,result);
                        }
                }
        }
}

    /**
     * 获取节目列表. <br>
     */
    @Override
    public ProgramListInfo getProgramList(CategoryInfo categoryInfo, List<CategoryFilter> filterList, int startIndex,
            int count) throws EpgHttpException,TokenException {
        // V2.1 routing happens first, so the JSON body below is built only for older servers.
        Log.V(TAG,"enter getProgramList(), categoryInfo: " + categoryInfo);
        // v2.1 api uses another url and method
        if (getApiVersion().compareTo(ApiVersion.API_VERSION_2_1) >= 0) {
            return getProgramListV2(categoryInfo, filterList, startIndex, count);
        }

        ProgramListInfo listInfo = null;
        try {
            JSONObject jobj = new JSONObject();
            // The old API addresses a category by a slash path: the category id followed by the
            // first filter name of each CategoryFilter. For cid "Main/Movies" and filters whose
            // first names are "Action" and "2010", the value becomes "Main/Movies/Action/2010".
            // Each filter must hold at least one FilterInfo, since get(0) is read.
            String categroyNameList = categoryInfo.getCid();
            if (filterList != null) {
                for (int i = 0; i < filterList.size(); i++) {
                    CategoryFilter t = filterList.get(i);
                    categroyNameList = categroyNameList + "/" + t.getFilter().get(0).getFilterName();
                }
            }
            jobj.put("CategoryNameList", categroyNameList);
            processPaging(jobj, startIndex, count);
            // The current content provider id goes in as cpName whenever it is non-empty; the V2
            // path leaves out the id "ottagg".
            String cp=CPEntryManager.getInstance().getCurrentCpInfo().getId();
            if(!TextUtils.isEmpty(cp)){
                    jobj.put("cpName", cp);
            }

            // Auth Type == Token
            if (isNewAuthType()) {
                jobj.put("token",LoginManager.getInstance().getToken());
            }

            String strCmd = getIpgUrl() + "GetProgramList";
            EpgHttpResult httpResult = EpgHttpUtils.doHttpJsonPost(strCmd, makeHeaders(), jobj);

            // The parser does not receive startIndex, so the value is stamped on the result to let
            // callers place the page.
            if (httpResult != null && 200 == httpResult.getHttpStatus()) {
                if (!TextUtils.isEmpty(httpResult.getHttpContent())) {
                    listInfo = CloudProtocol.parseResp_GetProgramList(httpResult
                            .getHttpContent());
                    if (listInfo != null) {
                        listInfo.setStartIndex(startIndex);
                    }
                }
            }else{
            // Only a non-200 or missing response reaches failedOperation; a 200 with an empty body
            // simply returns null.
            failedOperation(httpResult);}
        } catch (JSONException e) {
            // A JSONException raised inside the try is printed, and the method returns whatever
            // listInfo held, null unless parsing had finished.
            e.printStackTrace();
        }
        return listInfo;
    }

    /**
     * v2.1接口使用GET方法 <br>
     * filter_option(可选) : 比如地区/台网 <br>
     */
    public ProgramListInfo getProgramListV2(CategoryInfo categoryInfo, List<CategoryFilter> filterList,
            int startIndex, int maxNumber) throws EpgHttpException,TokenException {

        // V2 sends the query as a GET to getPrograms, with every field as a URL parameter.
        String strCmd = getIpgUrl() + "getPrograms";
        Map<String, String> paraMap = new HashMap<String, String>();
        paraMap.put("cid", categoryInfo.getCid());

        // 分页
        if (startIndex >= 0 && maxNumber > 0) {
            // Paging is added only for a non-negative start with a positive count; a count of 0 or
            // a negative start leaves paging to the server.
            paraMap.put("start", String.valueOf(startIndex));
            paraMap.put("count", String.valueOf(maxNumber));
        }

        // 过滤列表
        if (filterList != null) {
            // Each filter becomes one parameter keyed by its option, with the URL-encoded first
            // filter name as value; two filters with the same option leave only the later one in
            // the HashMap.
            for (int i = 0; i < filterList.size(); i++) {
                CategoryFilter t = filterList.get(i);
                String value = null;
                try {
                    // UTF-8 is a charset every Java platform must support, so the catch below does
                    // not fire in practice; if it did, the option would carry a null value.
                    value = URLEncoder.encode(t.getFilter().get(0).getFilterName(), "utf-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                paraMap.put(t.getOption(), value);
            }
        }

        String cpName = CPEntryManager.getInstance().getCurrentCpInfo().getId();
        // The provider id "ottagg", compared case-insensitively, is not sent as cpName on this
        // path.
        if(!TextUtils.isEmpty(cpName) && !cpName.equalsIgnoreCase("ottagg")){
            paraMap.put("cpName", cpName);
        }
        
        // Auth Type == Token
        if (isNewAuthType()) {
            paraMap.put("token",LoginManager.getInstance().getToken());
        }

        // The inherited appendParas combines the parameter map with the endpoint URL; the token
        // added just above travels this way.
        strCmd = appendParas(strCmd, paraMap);
        Log.V(TAG, strCmd);

        EpgHttpResult httpResult = EpgHttpUtils.doHttpGet(strCmd, makeHeaders());
        ProgramListInfo listInfo = null;
        // Same outcome rules as the old path: a 200 with content parses, a 200 without content
        // returns null, and anything else goes to failedOperation and then returns null.
        if (httpResult != null && 200 == httpResult.getHttpStatus()) {
            if (!TextUtils.isEmpty(httpResult.getHttpContent())) {
                listInfo = CloudProtocol.parseResp_GetProgramList(httpResult
                        .getHttpContent());
                if (listInfo != null) {
                    listInfo.setStartIndex(startIndex);
                }
            }
        }else{
            failedOperation(httpResult);
        }
        return listInfo;
    }

    /**
     * <将List<String> 转换成String，用"/"分割>
     */
    private String formatList(List<String> list) {
        // Joins the items with "/" and drops the trailing separator, so ["a", "b", "c"] becomes
        // "a/b/c" and an empty list becomes "". A null list throws NullPointerException at size().
        StringBuffer sb = new StringBuffer();
        int size = list.size();
        for (int i = 0; i < size; i++) {
            sb.append(list.get(i).toString());
            sb.append("/");
        }
        if (sb.length() > 0) {
            sb.setLength(sb.length() - 1);
        }
        String categories = sb.toString();
        return categories;
    }

    /**
     * <该接口是分页类接口>
     *
     * 猜你喜欢. <br>
     */
    @Override
    public ProgramListInfo getRecommendList(String userId, CategoryInfo topCategory, int startIndex,
            int maxNumber) throws EpgHttpException,TokenException {
        // v2.1 api uses another url and method
        if (getApiVersion().compareTo(ApiVersion.API_VERSION_2_1) >= 0) {
            // The V2 path sends the category id; the old path below sends the category name
            // instead.
            return getRecommendListV2(userId, topCategory, startIndex, maxNumber);
        }

        ProgramListInfo listInfo = null;
        JSONObject jobj = new JSONObject();
        try {
            // The old endpoint takes a JSON body with UserId and CategoryName, not the category
            // id.
            jobj.put("UserId", userId);
            jobj.put("CategoryName", topCategory.getName());
            processPaging(jobj, startIndex, maxNumber);

            String cp=CPEntryManager.getInstance().getCurrentCpInfo().getId();
            if(!TextUtils.isEmpty(cp)){
                    jobj.put("cpName", cp);
            }
            // Auth Type == Token
            if (isNewAuthType()) {
                jobj.put("token",LoginManager.getInstance().getToken());
            }
            String strCmd = getIpgUrl() + "RecommendList";
            EpgHttpResult httpResult = EpgHttpUtils.doHttpJsonPost(strCmd, makeHeaders(), jobj);
            if (httpResult != null && 200 == httpResult.getHttpStatus()) {
                if (!TextUtils.isEmpty(httpResult.getHttpContent())) {
                    listInfo = CloudProtocol.parseResp_GetRecommendList(httpResult
                            .getHttpContent());
                    listInfo.setStartIndex(startIndex);

                    // set categoryId for all programs.
                    listInfo.setStartIndex(startIndex);
                    List<ProgramInfo> list = listInfo.getCurrentPageProgramList();
                    for (int i = 0; i < list.size(); i++) {
                        ProgramInfo programInfo = list.get(i);
                        programInfo.setCategoryId(topCategory.getCid());
                    }
                }
            }else
                    failedOperation(httpResult);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return listInfo;
    }

    @Override
    public List<ProductInfo> getProductsList(String programId, int startIndex, int maxNumber) throws EpgHttpException,TokenException {
        // Fetches ad products tied to a program. The program id travels under the parameter name
        // cid, and no cpName is sent.
        EpgHttpResult httpResult = null;
        String strCmd = getIpgUrl() + "getAdProducts";
        Map<String, String> paraMap = new HashMap<String, String>();
        paraMap.put("cid", programId);

        // 分页
        if (startIndex >= 0 && maxNumber > 0) {
            paraMap.put("start", String.valueOf(startIndex));
            paraMap.put("count", String.valueOf(maxNumber));
        }
        // Auth Type == Token
        if (isNewAuthType()) {
            paraMap.put("token",LoginManager.getInstance().getToken());
        }
        strCmd = appendParas(strCmd, paraMap);
        Log.V(TAG, strCmd);
        httpResult = EpgHttpUtils.doHttpGet(strCmd, makeHeaders());

        List<ProductInfo> programList = null;
        // A 200 without content yields null without calling failedOperation.
        if (httpResult != null && 200 == httpResult.getHttpStatus()) {
            if (!TextUtils.isEmpty(httpResult.getHttpContent())) {
                programList = CloudProtocol.parseProductInfoList(httpResult
                        .getHttpContent());
            }
        }else
            failedOperation(httpResult);
        return programList;
    }

    /**
     * v2.1接口使用GET方法 <br>
     */
    private ProgramListInfo getRecommendListV2(String userId, CategoryInfo topCategory,
            int startIndex, int maxNumber) throws EpgHttpException,TokenException {

        EpgHttpResult httpResult = null;
        // Sends the user id as uid and the category id as cid. Unlike getProgramListV2, this path
        // sends cpName even when it is "ottagg".
        String strCmd = getIpgUrl() + "getRecommends";
        Map<String, String> paraMap = new HashMap<String, String>();
        paraMap.put("uid", userId);
        paraMap.put("cid", topCategory.getCid());
        // 分页
        if (startIndex >= 0 && maxNumber > 0) {
            paraMap.put("start", String.valueOf(startIndex));
            paraMap.put("count", String.valueOf(maxNumber));
        }

        String cp=CPEntryManager.getInstance().getCurrentCpInfo().getId();
        if(!TextUtils.isEmpty(cp)){
                paraMap.put("cpName", cp);
        }
        // Auth Type == Token
        if (isNewAuthType()) {
            paraMap.put("token",LoginManager.getInstance().getToken());
        }
        strCmd = appendParas(strCmd, paraMap);
        Log.V(TAG, strCmd);
        httpResult = EpgHttpUtils.doHttpGet(strCmd, makeHeaders());

        if (httpResult != null && 200 == httpResult.getHttpStatus()) {
            if (!TextUtils.isEmpty(httpResult.getHttpContent())) {
                ProgramListInfo listInfo = CloudProtocol
                        .parseResp_GetRecommendList(httpResult.getHttpContent());
                // Start index and category id are stamped as on the old path, so callers get the
                // same result shape whichever API version the server reports.
                listInfo.setStartIndex(startIndex);

                List<ProgramInfo> list = listInfo.getCurrentPageProgramList();
                for (int i = 0; i < list.size(); i++) {
                    ProgramInfo programInfo = list.get(i);
                    programInfo.setCategoryId(topCategory.getCid());
                }
                return listInfo;
            }
        }else
                failedOperation(httpResult);
        return null;
    }

    // 随机猜你喜欢,先查询总数,然后随机取出数据
    @Override
    public ProgramListInfo getRecommendListRandom(String userId, CategoryInfo topCategory, int startIndex, int pageCount) throws EpgHttpException,TokenException {
        // Picks a random page of recommendations. A first request with start 0 and count 1 only
        // learns the total; a random start within that total is then chosen and moved back so a
        // full page fits. For total 100 and pageCount 20, a random start of 90 becomes 80 (the
        // last 20 items), while 30 stays 30. When the total is below pageCount the start goes
        // negative, and the paging fields are then left out of the second request.
        ProgramListInfo info = getRecommendList(userId, topCategory, 0, 1);
        if (info == null) {
            return info;
        }
        int total = info.getTotal();

        int startIndex_random = RandomUtil.nextInt(total);
        if (total - pageCount >= startIndex_random) {
            info = getRecommendList(userId, topCategory, startIndex_random, pageCount);
        } else {
            info = getRecommendList(userId, topCategory, total - pageCount, pageCount);
        }
        return info;
    }

    /**
     * 相关推荐列表： 传入参数 Actor：String，Director：String，Genre：String
     */
    @Override
    public ProgramListInfo getRecommendListRelative(ProgramInfo programInfo, int startIndex,
            int maxNumber) throws EpgHttpException,TokenException {
        // Asks for programs related by actor, director, genre or content id. Each field goes into
        // the JSON body only when non-empty, so a ProgramInfo with just an actor name yields an
        // actor-only query.
        JSONObject jobj = new JSONObject();
        try {
            if (programInfo.getActor() != null && !"".equals(programInfo.getActor())) {

                jobj.put("Actor", programInfo.getActor());
            }
            if (programInfo.getDirector() != null && !"".equals(programInfo.getDirector())) {
                jobj.put("Director", programInfo.getDirector());
            }
            if (programInfo.getGenre() != null && !"".equals(programInfo.getGenre())) {
                jobj.put("Genre", programInfo.getGenre());
            }
            if (programInfo.getContentId() != null && !"".equals(programInfo.getContentId())) {
                jobj.put("id", programInfo.getContentId());
            }

            processPaging(jobj, startIndex, maxNumber);

            // Auth Type == Token
            if (isNewAuthType()) {
                jobj.put("token",LoginManager.getInstance().getToken());
            }
            EpgHttpResult httpResult = null;
            // A logged-in user adds a userid query parameter to the URL; otherwise the same body
            // is posted without it. getUserInfo() is read only in the logged-in branch.
            if (LoginManager.getInstance().isLogin()) {
                String strCmd = getIpgUrl() + "GetRelativeRecommendList?userid="
                        + LoginManager.getInstance().getUserInfo().getUserId();
                httpResult = EpgHttpUtils.doHttpJsonPost(strCmd, makeHeaders(), jobj);
            } else {
                String strCmd = getIpgUrl() + "GetRelativeRecommendList";
                httpResult = EpgHttpUtils.doHttpJsonPost(strCmd, makeHeaders(), jobj);
            }
            if (httpResult != null && 200 == httpResult.getHttpStatus()) {
                if (!TextUtils.isEmpty(httpResult.getHttpContent())) {
                    ProgramListInfo info =
                            CloudProtocol.parseResp_GetRelativeRecommendList(httpResult
                                    .getHttpContent());
                    if (info != null) {
                        info.setStartIndex(startIndex);
                    }
                    return info;
                }
            }
            // Reached for a non-200 or missing response and also for a 200 with an empty body; in
            // the last case failedOperation finds no reason text, and the method returns null.
            failedOperation(httpResult);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 获取指定类别的子类别. <br>
     */
    @Override
    public List<CategoryInfo> getSubCategoryList(CategoryInfo categoryInfo, int startIndex,
            int maxNumber) throws EpgHttpException,TokenException {
        // For V2.1 servers the lookup moves to getSubCategoryListV2, which sends a GET keyed by
        // pcid.
        if (getApiVersion().compareTo(ApiVersion.API_VERSION_2_1) >= 0) {
            return getSubCategoryListV2(categoryInfo, startIndex, maxNumber);
        }

        List<CategoryInfo> categoryInfoList = null;
        JSONObject jobj = new JSONObject();
        try {
            // The old API addresses the parent by its slash path, the cid, and returns children by
            // name.
            jobj.put("CategoryNameList", categoryInfo.getCid());
            processPaging(jobj, startIndex, maxNumber);

            String cpName = CPEntryManager.getInstance().getCurrentCpInfo().getId();
            if (!TextUtils.isEmpty(cpName)) {
                jobj.put("cpName", cpName);
            }
            // Auth Type == Token
            if (isNewAuthType()) {
                jobj.put("token",LoginManager.getInstance().getToken());
            }
            String strCmd = getIpgUrl() + "NavigationInfo";
            EpgHttpResult httpResult = EpgHttpUtils.doHttpJsonPost(strCmd, makeHeaders(), jobj);

            if (httpResult != null && 200 == httpResult.getHttpStatus()) {
                if (!TextUtils.isEmpty(httpResult.getHttpContent())) {
                    categoryInfoList = CloudProtocol.parseResp_GetSubCategoryList(httpResult
                            .getHttpContent());

                    // Each child's cid becomes the parent path plus its name, so parent "Main" and
                    // child "Movies" give "Main/Movies". getProgramList and getCategoryFilterList
                    // build their own paths on top of this form.
                    if (categoryInfoList != null) {
                        for (CategoryInfo temCategoryInfo : categoryInfoList) {
                            temCategoryInfo.setCid(categoryInfo.getCid() + "/"
                                    + temCategoryInfo.getName());
                        }
                    }
                }
            }else
                failedOperation(httpResult);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return categoryInfoList;
    }

    // V2 sub category list.
    private List<CategoryInfo> getSubCategoryListV2(CategoryInfo categoryInfo, int startIndex,
            int maxNumber) throws EpgHttpException,TokenException {
        // V2 sub-category lookup: a GET with the parent id as pcid and the current user id as uid
        // when one is set. LoginManager must return a non-null UserInfo here.
        EpgHttpResult httpResult = null;
        String strCmd = getIpgUrl() + "getSubCategories";

        Map<String, String> paraMap = new HashMap<String, String>();
        paraMap.put("pcid", categoryInfo.getCid());

        // 分页接口
        if (startIndex >= 0 && maxNumber > 0) {
            paraMap.put("start", String.valueOf(startIndex));
            paraMap.put("count", String.valueOf(maxNumber));
        }

        // Auth Type == Token
        if (isNewAuthType()) {
            paraMap.put("token",LoginManager.getInstance().getToken());
        }

        if (!TextUtils.isEmpty(LoginManager.getInstance().getUserInfo().getUserId())) {
            paraMap.put("uid", LoginManager.getInstance().getUserInfo().getUserId());
        }

        strCmd = appendParas(strCmd, paraMap);
        Log.V(TAG, strCmd);
        httpResult = EpgHttpUtils.doHttpGet(strCmd, makeHeaders());

        // Starts as an empty list, so a 200 with no body, or a non-200 that failedOperation lets
        // through, returns an empty list rather than null; only the parser's own result can make
        // it null.
        List<CategoryInfo> categoryInfoList = new ArrayList<CategoryInfo>();
        if (httpResult != null && 200 == httpResult.getHttpStatus()) {
            if (!TextUtils.isEmpty(httpResult.getHttpContent())) {
                categoryInfoList = CloudProtocol.parseResp_GetSubCategoryListV3(httpResult
                        .getHttpContent());
            }
        }else
                failedOperation(httpResult);
        return categoryInfoList;
    }

    /**
     * 搜索联想. <br>
     * 返回内容直接按String格式解析
     */
    @Override
    public List<String> searchAssociation(String term, String programType,
            CategoryInfo specialCategory, int startIndex, int maxNumber) throws EpgHttpException,TokenException {

        // Returns type-ahead suggestions for a search term, optionally narrowed by program type
        // and category. The term is URL-encoded; type and cid are sent as given.
        EpgHttpResult httpResult = null;
        String strCmd = getIpgUrl() + "searchAssociation";
        Map<String, String> paraMap = new HashMap<String, String>();
        String value = term;
        try {
            value = URLEncoder.encode(term, "utf-8");
        } catch (UnsupportedEncodingException e) {
            strCmd = null;
            e.printStackTrace();
        }
        paraMap.put("term", value);

        // 分页
        if (startIndex >= 0 && maxNumber > 0) {
            paraMap.put("start", String.valueOf(startIndex));
            paraMap.put("count", String.valueOf(maxNumber));
        }

        if (!TextUtils.isEmpty(programType)) {
            paraMap.put("type", programType);
        }

        // for category id.
        if (specialCategory != null) {
            paraMap.put("cid", specialCategory.getCid());
        }

        // Auth Type == Token
        if (isNewAuthType()) {
            paraMap.put("token",LoginManager.getInstance().getToken());
        }
        strCmd = appendParas(strCmd, paraMap);

        httpResult = EpgHttpUtils.doHttpGet(strCmd, makeHeaders());

        if (httpResult != null && 200 == httpResult.getHttpStatus()) {
            if (!TextUtils.isEmpty(httpResult.getHttpContent())) {

                // The body is parsed by hand: its first and last characters are dropped, and the
                // rest is split at each quote followed by a comma. For ["ab","cd"] the inner text
                // is "ab","cd", which splits into "ab and "cd" with their quote characters still
                // attached. A body with only whitespace inside returns null.
                String text = httpResult.getHttpContent();
                int length = text.length();
                String strVal = text.substring(1, length - 1);
                if (strVal.trim().length() == 0) {
                    return null;
                }
                String[] strlist = strVal.split("\",");
                // Arrays.asList returns a fixed-size list, so callers cannot add or remove
                // suggestions.
                List<String> list = Arrays.asList(strlist);
                return list;
            }
        }else
                failedOperation(httpResult);
        return null;
    }

    @Override
    public SearchInfo searchByInitial(String strKey, int startIndex, int maxNumber) throws EpgHttpException,TokenException {
        // Initial-letter search uses the plain search endpoint with the SEARCH_WORD type code.
        return search(SEARCH_WORD, strKey, null, null, startIndex, maxNumber);
    }

    @Override
    public SearchInfo searchGlobal(String strKey, int startIndex, int maxNumber)
            throws EpgHttpException,TokenException {
        // The key doubles as a switch. Text that parses as a JSON object, such as {"actor":"x"},
        // runs richSearch with each field as a parameter; any other text, such as x, runs a plain
        // keyword search.
        try {
            new JSONObject(strKey);
            return richSearch(SEARCH, strKey, null, null, startIndex, maxNumber);
        } catch (JSONException ex) {
            // 不是json
            return search(SEARCH, strKey, null, null, startIndex, maxNumber);
        }
    }

    @Override
    public SearchInfo searchByInitial(String strKey, String programType,
            CategoryInfo specialCategory, int startIndex, int maxNumber) throws EpgHttpException,TokenException {
        return search(SEARCH_WORD, strKey, programType, specialCategory, startIndex,
                maxNumber);
    }

    @Override
    public SearchInfo searchGlobal(String strKey, String programType,
            CategoryInfo specialCategory, int startIndex, int maxNumber) throws EpgHttpException,TokenException {
        try {
            new JSONObject(strKey);
            return richSearch(SEARCH, strKey, programType, specialCategory, startIndex, maxNumber);
        } catch (JSONException ex) {
            // 不是json
            return search(SEARCH, strKey, programType, specialCategory, startIndex, maxNumber);
        }
    }

    /*
     * key(必填): 搜索关键字 type(可选): 搜索节目的类型 cid(可选): 根据category进行过滤搜索
     */
    private SearchInfo search(int type, String searchword, String programType,
            CategoryInfo specialCategory, int startIndex, int maxNumber) throws EpgHttpException,TokenException {
        // Plain keyword search against the search endpoint. The key and program type are
        // URL-encoded, cid is sent raw, and paging needs a start of zero or more with a positive
        // count.
        EpgHttpResult httpResult = null;
        String strCmd = getIpgUrl() + "search";

        Map<String, String> paraMap = new HashMap<String, String>();
        String value = null;
        try {
            value = URLEncoder.encode(searchword, "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        paraMap.put("key", value);

        if (!TextUtils.isEmpty(programType)) {
            try {
                value = URLEncoder.encode(programType, "utf-8");
            } catch (UnsupportedEncodingException e) {
                value = null;
                e.printStackTrace();
            }
            paraMap.put("type", value);
        }

        // for category id.
        if (specialCategory != null) {
            paraMap.put("cid", specialCategory.getCid());
        }

        // 分页
        if (startIndex >= 0 && maxNumber > 0) {
            paraMap.put("start", String.valueOf(startIndex));
            paraMap.put("count", String.valueOf(maxNumber));
        }

        // Auth Type == Token
        if (isNewAuthType()) {
            paraMap.put("token",LoginManager.getInstance().getToken());
        }

        strCmd = appendParas(strCmd, paraMap);
        httpResult = EpgHttpUtils.doHttpGet(strCmd, makeHeaders());

        if (httpResult != null && 200 == httpResult.getHttpStatus()) {
            // Three parsers read the same body: the current page of programs, the per-tab totals
            // and the matching cast entries. A null program list returns null even when tabs or
            // cast were found.
            if (!TextUtils.isEmpty(httpResult.getHttpContent())) {
                ProgramListInfo listInfo = CloudProtocol
                        .parseResp_GetSearchProgramList(httpResult.getHttpContent());
                List<SearchTab> tabList = CloudProtocol
                        .parseTabTotalList(httpResult.getHttpContent());
                List<CastInfo> castInfoList = CloudProtocol.parseSearchCastInfoList(httpResult.getHttpContent());
                if (listInfo != null) {
                    SearchInfo searchInfo = new SearchInfo();
                    searchInfo.setCurrentPageProgramList(listInfo.getCurrentPageProgramList());
                    searchInfo.setStartIndex(startIndex);
                    searchInfo.setTotal(listInfo.getTotal());
                    searchInfo.setList(tabList);
                    // Cast entries are set only when the new SearchInfo reports none yet.
                    if (searchInfo.getCastInfoList() == null) {
                        searchInfo.setCastInfoList(castInfoList);
                    }
                    return searchInfo;
                }
            }
        }else
                failedOperation(httpResult);
        return null;
    }

    /**
     * Field search: each key of the JSON object in searchKeys becomes a request parameter with its
     * value URL-encoded. Keys whose value ends up empty are dropped, and if none remain the method
     * returns null without a request. Because type, cid, start, count and token are put
     * afterwards, JSON keys with those names are overwritten. Unlike search, this parses no cast
     * list.
     */
    private SearchInfo richSearch(int type, String searchKeys, String programType,
            CategoryInfo specialCategory, int startIndex, int maxNumber) throws EpgHttpException,TokenException {

        EpgHttpResult httpResult = null;
        String strCmd = getIpgUrl() + "richSearch";
        Log.D(TAG, "search url = " + strCmd);
        Log.D(TAG, "search searchKeys = " + searchKeys);

        Map<String, String> paraMap = new HashMap<String, String>();
        String value;
        try {
            JSONObject json = new JSONObject(searchKeys);
            Iterator<String> keys = json.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                value = json.getString(key);
                try {
                    value = URLEncoder.encode(value, "utf-8");
                } catch (UnsupportedEncodingException e) {
                    Log.E(TAG, "throw UnsupportedEncodingException; " + e.getMessage());
                    value = null;
                }
                if (!TextUtils.isEmpty(value)) {
                    paraMap.put(key, value);
                }
            }
        } catch (JSONException e) {
            // Malformed JSON is only logged; the parameters collected before the error are still
            // used.
            Log.E(TAG, "throw JSONException; " + e.getMessage());
        }
        if (paraMap.size() == 0) {
            return null;
        }

        if (!TextUtils.isEmpty(programType)) {
            try {
                value = URLEncoder.encode(programType, "utf-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
                value = null;
            }
            paraMap.put("type", value);
        }

        // for category id.
        if (specialCategory != null) {
            paraMap.put("cid", specialCategory.getCid());
        }

        // 分页
        if (startIndex >= 0 && maxNumber > 0) {
            paraMap.put("start", String.valueOf(startIndex));
            paraMap.put("count", String.valueOf(maxNumber));
        }

        // Auth Type == Token
        if (isNewAuthType()) {
            paraMap.put("token",LoginManager.getInstance().getToken());
        }

        strCmd = appendParas(strCmd, paraMap);
        httpResult = EpgHttpUtils.doHttpGet(strCmd, makeHeaders());
        if (httpResult != null) {
            Log.D(TAG, "httpResult.getHttpStatus() = " + httpResult.getHttpStatus());
        }
        if (httpResult != null && 200 == httpResult.getHttpStatus()) {
            if (!TextUtils.isEmpty(httpResult.getHttpContent())) {
                ProgramListInfo listInfo = CloudProtocol
                        .parseResp_GetSearchProgramList(httpResult.getHttpContent());
                List<SearchTab> tabList = CloudProtocol
                        .parseTabTotalList(httpResult.getHttpContent());
                if (listInfo != null) {
                    SearchInfo searchInfo = new SearchInfo();
                    searchInfo.setCurrentPageProgramList(listInfo.getCurrentPageProgramList());
                    searchInfo.setStartIndex(startIndex);
                    searchInfo.setTotal(listInfo.getTotal());
                    searchInfo.setList(tabList);
                    return searchInfo;
                }
            }
        }else
                failedOperation(httpResult);
        return null;
    }

    @Override
    public Map<String, List<String>> getProgramFilter(CategoryInfo categoryInfo, String programType)
            throws EpgHttpException{
        // This client does not serve program filters; any call throws EpgHttpException naming the
        // client type.
        throw new EpgHttpException("Unsupported current request in ["
                + getCloudClientType() + "]");
    }

    @Override
    public ProgramListInfo filtrate(SearchFilter filter, int searchType, int start, int count)
            throws EpgHttpException{
        // This client does not serve SearchFilter queries; every call returns null.
        return null;
    }

    @Override
    public List<DirectorInfo> getDirectorList(ProgramInfo programInfo, int startIndex, int maxNum) {

        // Builds DirectorInfo entries locally from the program's "/"-separated director field,
        // without a request. The start and count window is applied only when it fits completely:
        // for "A/B/C", start 1 and count 1 give [B], while start 2 and count 5 overrun and return
        // all three names. A null program or an empty field returns null.
        List<DirectorInfo> directorInfoList = null;
        if (programInfo == null || TextUtils.isEmpty(programInfo.getDirector())) {
            return null;
        }
        String directors = programInfo.getDirector();
        directorInfoList = new ArrayList<DirectorInfo>();
        String[] strArray = directors.split("/");
        List<String> directorsList = Arrays.asList(strArray);

        // startIndex,maxNum begin from 0
        if (startIndex >= 0 && maxNum > 0 && startIndex + maxNum <= directorsList.size()) {
            directorsList = directorsList.subList(startIndex, startIndex + maxNum);
        }

        for (String temp_director : directorsList) {
            DirectorInfo directorInfo = new DirectorInfo();
            directorInfo.setName(temp_director);
            directorInfoList.add(directorInfo);
        }
        return directorInfoList;
    }

    @Override
    public List<ActorInfo> getActorList(ProgramInfo programInfo, int startIndex, int maxNum) {
        // Applies the same local split and window rule as getDirectorList to the actor field: for
        // "A/B", start 0 and count 1 give [A], while start 1 and count 2 overrun and return both
        // names.
        List<ActorInfo> actorInfoList = null;
        if (programInfo == null || TextUtils.isEmpty(programInfo.getActor())) {
            return null;
        }
        String actors = programInfo.getActor();
        actorInfoList = new ArrayList<ActorInfo>();
        String[] strArray = actors.split("/");
        List<String> actorsList = Arrays.asList(strArray);

        // startIndex,maxNum begin from 0
        if (startIndex >= 0 && maxNum > 0 && startIndex + maxNum <= actorsList.size()) {
            actorsList = actorsList.subList(startIndex, startIndex + maxNum);
        }

        for (String temp_actor : actorsList) {
            ActorInfo actorInfo = new ActorInfo();
            actorInfo.setName(temp_actor);
            actorInfoList.add(actorInfo);
        }
        return actorInfoList;
    }

    @Override
    public ProgramListInfo getRelativeRecommendListByActor(ActorInfo actorInfo, int startIndex,
            int maxNum) throws EpgHttpException,TokenException {
        // Wraps the actor name in a fresh ProgramInfo so getRecommendListRelative builds its query
        // from that name.
        ProgramInfo vodProgramInfo = new ProgramInfo();
        vodProgramInfo.setActor(actorInfo.getName());
        return getRecommendListRelative(vodProgramInfo, startIndex, maxNum);
    }

    @Override
    public ProgramListInfo getRelativeRecommendListByDirector(DirectorInfo directorInfo,
            int startIndex, int maxNum) throws EpgHttpException,TokenException {
        // Same wrapping for a director name.
        ProgramInfo vodProgramInfo = new ProgramInfo();
        vodProgramInfo.setDirector(directorInfo.getName());
        return getRecommendListRelative(vodProgramInfo, startIndex, maxNum);
    }

    @Override
    public String login(UserInfo userInfo) throws EpgHttpException,TokenException {
        // Logs in through the MSE user/login endpoint and reports the outcome as an
        // OperationResult JSON string, with the user id as opText on success. The result starts
        // with the failure code 1401, so each early return and unmatched status reports that code.
        OperationResult operationResult = OperationResultUtils.getOperationResultServer(1401);

        // If the constructor's config fetch failed, it is tried once more. If it still fails,
        // login returns the failure result without contacting the login endpoint, since authType
        // comes from that config.
        if(!hasInited()){
            initSysConfig();
            if(!hasInited()){
                return OperationResultUtils.buildOperationJsonString(operationResult);
            }
        }

        Log.D(TAG, "login userInfo = " + userInfo.toString());
        EpgHttpResult httpResult = null;
        try {
            Object tmpObj = mSysConfigMap.get("authType");

            JSONObject tmpjobj = new JSONObject();
            tmpjobj.put("username", userInfo.getUserName());
            tmpjobj.put("password", userInfo.getUserPwd());

            // With authType "1" the request must carry the AuthorizeProxy token; an empty token
            // triggers reportTokenStatus and returns the failure result without sending anything.
            if (tmpObj != null) {
                String authType = (String)tmpObj;
                if ("1".equals(authType)) {
                    Log.D(TAG, "auth_token present-->"
                            + !TextUtils.isEmpty(AuthorizeProxy.getInstance(mContext).getAuthToken()));

                    if(TextUtils.isEmpty(AuthorizeProxy.getInstance(mContext).getAuthToken())){
                        Log.W(TAG, "login():AuthorizeProxy.getAuthToken() == null ");
                        AuthorizeProxy.getInstance(mContext).reportTokenStatus();
                        return OperationResultUtils.buildOperationJsonString(operationResult);
                    }
                    tmpjobj.put("token", AuthorizeProxy.getInstance(mContext).getAuthToken());
                }
            }
            // doMSEJsonPost adds no token to the URL, so in this call the token travels only in
            // the body and only for authType "1".
            httpResult = doMSEJsonPost("user/login", makeHeaders(), tmpjobj);

            if (null == httpResult) {
                operationResult.setOpText("HttpException") ;
            } else if (200 == httpResult.getHttpStatus()) {
                // 我们认定200是成功的。
                String location = (String) httpResult.getHeaders().get("Location");
                Log.V(TAG, "loginResult location = " + location);
                // login succeeds only with a non-empty http(s) location
                if (!TextUtils.isEmpty(location)
                        && (location.startsWith("http") || location.startsWith("https"))) {
                    // The user id is the last path segment of Location, so a value ending in
                    // /rest/user/42 yields 42 with code 1200. The startsWith("http") test already
                    // admits https.
                    String userId = location.substring(location.lastIndexOf("/") + 1);

                    operationResult.setOpCode(1200);
                    operationResult.setOpText(userId);
                } else {
                    operationResult.setOpText("Response an error url.");
                }
            } else if (400 == httpResult.getHttpStatus()) {
                // A 400 body becomes opText. Reason 1001 maps to 1480 and reason 1007 to 1481; any
                // other reason goes to failedOperation, which may throw TokenException. Other
                // statuses keep 1401.
                String reason = httpResult.getHttpContent();
                operationResult.setOpText(reason);

                if (!TextUtils.isEmpty(reason)) {

                    if (reason.contains("reason: 1001")) {
                        // UserName does not exist
                        operationResult.setOpCode(1480);
                    } else if (reason.contains("reason: 1007")) {
                        // UserName and password do not match
                        operationResult.setOpCode(1481);
                        operationResult.setOpText("UserName and password do not match");
                    } else {
                        failedOperation(httpResult);
                    }
                }

            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return OperationResultUtils.buildOperationJsonString(operationResult);
    }


    @Override
    public String deviceDeregistration(String userId, String deviceId, String authKey)
            throws EpgHttpException, TokenException {
        // Deregisters a device for a user, sending the given authKey as token in the body. Returns
        // the raw response body on a 200 with content, otherwise null.
        JSONObject tmpjobj = new JSONObject();
        EpgHttpResult result = null;
        try {
            tmpjobj.put("userid", userId);
            tmpjobj.put("deviceid", deviceId);
            tmpjobj.put("token", authKey);
            result = doMSEJsonPost("user/device/deregistration", makeHeaders(), tmpjobj);
            if (result != null && 200 == result.getHttpStatus()) {
                if (!TextUtils.isEmpty(result.getHttpContent())) {
                    return result.getHttpContent();
                }
            }else{
                    failedOperation(result);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }


    @Override
    public String deviceRegistration(String userid, String deviceid)
            throws EpgHttpException,TokenException {
        // Delegates with a null category.
        return deviceRegistration(userid, null, deviceid);
    }

    @Override
    public String deviceRegistration(String userid, String category, String deviceid)
            throws EpgHttpException,TokenException {

        // Registers this device for the user. On success the result holds the device token as
        // opText with code 1200; otherwise the code stays 1401.
        OperationResult operationResult = OperationResultUtils.getOperationResultServer(1401);

        try {
            JSONObject tmpjobj = new JSONObject();
            tmpjobj.put("userid", userid);

            // device category from the client device type
            switch (getClientDeviceType()) {
                case ClientContext.DEVICE_STB:
                    tmpjobj.put("devicecategory", "STB");
                    break;
                case ClientContext.DEVICE_PHONE:
                    tmpjobj.put("devicecategory", "MOBILE_DEVICE");
                    break;
                case ClientContext.DEVICE_PAD:
                    tmpjobj.put("devicecategory", "PAD");
                    break;
                // Unknown device types register as STB.
                default:
                    tmpjobj.put("devicecategory", "STB");
                    break;
            }
            tmpjobj.put("deviceid", deviceid);
            tmpjobj.put("devicetype", getClientContext().getDeviceName());
            tmpjobj.put("manufacture", "Example Device");

            Object tmpObj = mSysConfigMap.get("authType");
            if (tmpObj != null) {
                String authType = (String)tmpObj;
                // With authType "1", a null AuthorizeProxy token aborts with the failure result;
                // an empty token is still added to the body.
                if ("1".equals(authType)) {
                    if ((AuthorizeProxy.getInstance(mContext).getAuthToken()) == null) {
                        Log.W(TAG, "deviceRegistration():AuthorizeProxy.getAuthToken() == null ");
                        return OperationResultUtils.buildOperationJsonString(operationResult);
                    }
                    tmpjobj.put("token",AuthorizeProxy.getInstance(mContext).getAuthToken());
                }

            }

            EpgHttpResult httpResult =
                    doMSEJsonPost("user/device/registration", makeHeaders(), tmpjobj);

            if (this.isRequest200(httpResult)) {
                String content = httpResult.getHttpContent();
                // A 200 can still carry a failure marker that CloudProtocol.isRequestFailed
                // detects; then opText is "Request is failed." and the code stays 1401.
                if (!CloudProtocol.isRequestFailed(content)) {
                    String entryToken = CloudProtocol.getJsonValue(content, "devicetoken");
                    String entryTokenStartTime =
                            CloudProtocol.getJsonValue(content, "tokenstarttime");
                    // Token start and end times are stored on LoginManager as longs when present.
                    // Non-numeric text makes Long.valueOf throw NumberFormatException, which the
                    // JSONException catch below does not handle.
                    if (!StringUtils.isEmpty(entryTokenStartTime)) {
                        LoginManager.getInstance().setTokenUsedLastTime(
                                Long.valueOf(entryTokenStartTime));
                    }
                    String entryTokenEndTime =
                            CloudProtocol.getJsonValue(content, "tokenendtime");
                    if (!StringUtils.isEmpty(entryTokenEndTime)) {
                        LoginManager.getInstance().setTokenExpiresTime(
                                Long.valueOf(entryTokenEndTime));
                    }

                    // The device token is stored nowhere here; it returns to the caller as opText.
                    if (!TextUtils.isEmpty(entryToken)) {
                        operationResult.setOpCode(1200);

                        operationResult.setOpText(entryToken);
                    } else {
                        operationResult.setOpText("Token is null.");
                    }
                } else {
                    operationResult.setOpText("Request is failed.");
                }

            } else {
                failedOperation(httpResult);
            }
        } catch (JSONException e) {
            // Any JSONException raised in the try, while building the body or reading the
            // response, becomes opText "Response json error." with code 1401.
            e.printStackTrace();
            operationResult.setOpText("Response json error.");
        }

        return OperationResultUtils.buildOperationJsonString(operationResult);
    }

    @Override
    public boolean isDeviceRegistration(String userId, String deviceId) throws EpgHttpException {
        // Answers whether deviceId appears, ignoring case, among the mediadevices entries listed
        // for userId. A missing response, a non-200 status, an empty body, a missing array or a
        // JSON error all give false. failedOperation is never consulted, so no TokenException
        // escapes.
        EpgHttpResult result = doMSEGet("user/device/" + userId, makeHeaders());
        if (result != null) {
            if (200 == result.getHttpStatus()) {
                if (!TextUtils.isEmpty(result.getHttpContent())) {
                    try {
                        JSONObject obj = new JSONObject(result.getHttpContent());
                        JSONArray iterator = obj.getJSONArray("mediadevices");
                        int length = iterator.length();
                        for (int i = 0; i < length; i++) {
                            JSONObject item = iterator.getJSONObject(i);
                            if (item.has("deviceid")) {
                                String id = item.getString("deviceid");
                                if (deviceId.equalsIgnoreCase(id)) {
                                    return true;
                                }
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return false;
    }

    /**
     * 根据用户id和token校验设备.
     *
     * @throws EpgHttpException
     */
    @Override
    public String userDeviceVerification(String userid, String deviceid, String token)
            throws EpgHttpException, TokenException {
        // Verifies a device with the given token, which goes both in the URL query and in the JSON
        // body, along with the device's local IP. Returns the raw body on a 200 with content,
        // otherwise null.
        JSONObject tmpjobj = new JSONObject();
        EpgHttpResult result = null;
        try {
            tmpjobj.put("userid", userid);
            tmpjobj.put("deviceid", deviceid);
            tmpjobj.put("token", token);
            tmpjobj.put("localip", DeviceMessageReader.getLocalIp());
            result =
                    doMSEJsonPost("user/device/verification?token=" + token, makeHeaders(),
                            tmpjobj);
            if (result != null && 200 == result.getHttpStatus()) {
                if (!TextUtils.isEmpty(result.getHttpContent())) {
                    return result.getHttpContent();
                }
            }else
                    failedOperation(result);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return null;
    }

    @Override
    public List<FavoriteInfo> getUserFavoriteList(UserInfo userInfo, int startIndex, int maxNumber,
            boolean needCpInfo) throws EpgHttpException,TokenException {
        // Reads the user's favorites through doMSEGet, which appends the login token. needCpInfo
        // is handed to the parser; the channel variant always passes true.
        EpgHttpResult result = null;
        List<FavoriteInfo> favoriteInfoList = null;
        String userId = userInfo.getUserId();

        result = doMSEGet("user/favorite/" + userId, makeHeaders());

        if (result != null && 200 == result.getHttpStatus()) {
            if (!TextUtils.isEmpty(result.getHttpContent())) {
                favoriteInfoList =
                        CloudProtocol.parseFavoriteInfoList(result.getHttpContent(), needCpInfo);
            }
        }else
                failedOperation(result);
        return favoriteInfoList;
    }

    /** 获取用户的订阅 ***/
    @Override
    public List<OrderInfo> getUserOrderInfoList(UserInfo userInfo) throws EpgHttpException,TokenException {
        // Reads the user's category subscriptions from user/categorySubscription followed by the
        // user id.
        EpgHttpResult result = null;
        List<OrderInfo> orderInfoList = null;
        String userId = userInfo.getUserId();
        result = doMSEGet("user/categorySubscription/" + userId, makeHeaders());

        if (result != null && 200 == result.getHttpStatus()) {
            if (!TextUtils.isEmpty(result.getHttpContent())) {
                orderInfoList = CloudProtocol.parseOrderInfoList(result.getHttpContent());
            }
        }else
                failedOperation(result);
        return orderInfoList;
    }

    /**
     * 创建用户订阅 userId Json Post
     * */
    @Override
    public String createUserSubscription(UserInfo userInfo, CategoryInfo info)
            throws EpgHttpException,TokenException {
        // Subscribes the user to a category. The device id comes from DeviceMessageReader and the
        // token from LoginManager; both go in the body with the category id and name.
        EpgHttpResult result = null;
        String userId = userInfo.getUserId();
        String deviceId = DeviceMessageReader.getDeviceId(getClientContext());
        String token = LoginManager.getInstance().getToken();

        OperationResult operationResult = OperationResultUtils.getOperationResultServer(0);
        try {
            JSONObject jobj = new JSONObject();
            jobj.put("userid", userId);
            jobj.put("deviceid", deviceId);
            jobj.put("token", token);
            jobj.put("categoryid", info.getCid());
            jobj.put("cname", info.getName());
            result = doMSEJsonPost("user/categorySubscription", makeHeaders(), jobj);
        } catch (JSONException e) {
            e.printStackTrace();
            // A failure to build the JSON becomes EpgHttpException with code
            // ILLEGAL_ARGUMENT_CODE, so nothing is sent.
            throw new EpgHttpException("ILLEGAL_ARGUMENT_CODE",
                    "Illegal argument");
        }

        // Success needs a 201 plus a Location header. Its last segment becomes the result's
        // attribute, the new subscription's id, and the code becomes 1200.
        if (isRequest201(result) && result.getHeaders().containsKey("Location")) {
            operationResult.setOpCode(1200);
            String location = (String) result.getHeaders().get("Location");

            String favouriteId = location.substring(location.lastIndexOf("/") + 1);
            operationResult.setAttribute(favouriteId);

        } else if (isRequest400(result)) {
            // A 400 gives 1401, or 1404 when the body contains "reason: 1017". Any other outcome,
            // including a missing response, goes to failedOperation and then yields 1401.
            operationResult.setOpCode(1401);
            String httpString = result.getHttpContent();
            if (!TextUtils.isEmpty(httpString) && httpString.contains("reason: 1017")) {
                operationResult.setOpCode(1404);
            }
        } else {
            failedOperation(result);
            operationResult.setOpCode(1401);
        }
        return OperationResultUtils.buildOperationJsonString(operationResult);
    }

    /**
     * 删除订阅的内容
     * */
    @Override
    public String deleteUserSubscription(UserInfo userInfo, OrderInfo OrderInfo)
            throws EpgHttpException,TokenException {
        // Deletes one subscription by its id; doMSEDelete adds the token.
        EpgHttpResult result = null;
        String userId = userInfo.getUserId();

        result =
                doMSEDelete(
                        "user/categorySubscription/" + userId + "/subscriptionId/"
                                + OrderInfo.getSubscriptionId(), makeHeaders());

        // The result is constructed with 1200, and only a non-200 response changes it, after
        // failedOperation has had its chance to throw.
        OperationResult operationResult = OperationResultUtils.getOperationResultServer(1200);
        if (isRequest200(result)) {
            operationResult.setOpCode(1200);
        } else {
            failedOperation(result);
            operationResult.setOpCode(1401);
        }

        return OperationResultUtils.buildOperationJsonString(operationResult);
    }

    @Override
    public String deleteAllUserSubscription(UserInfo userInfo) throws EpgHttpException,TokenException {
        // Removes all of the user's category subscriptions at once.
        EpgHttpResult result = null;
        String userId = userInfo.getUserId();

        result = doMSEDelete("user/categorySubscription/" + userId, makeHeaders());

        OperationResult operationResult = OperationResultUtils.getOperationResultServer(1200);
        if (isRequest200(result)) {
            operationResult.setOpCode(1200);
        } else {
            failedOperation(result);
            operationResult.setOpCode(1401);
        }
        return OperationResultUtils.buildOperationJsonString(operationResult);
    }

    /***
     * POST 用户收藏夹数据集的操作 POST
     * */
    @Override
    public String createUserFavorite(UserInfo userInfo, ProgramInfo programInfo)
            throws EpgHttpException,TokenException {
        // VOD favorites are created with duration 0, an empty cpid and an empty content type;
        // channel favorites use the same helper with "LIVE".
        String userId = userInfo.getUserId();
        String deviceId = DeviceMessageReader.getDeviceId(getClientContext());
        String token = LoginManager.getInstance().getToken();

        return createUserFavoriteContent(userId, deviceId, token, programInfo.getContentId(),
                programInfo.getTitle() , 0, "", "");
    }

    /**
     * Shared POST to user/favorite for program and channel favorites. A 201 with Location gives
     * 1200 and the favorite id as attribute. A 400 gives 1401, or 1404 for reason 1017. Anything
     * else gives 1401 after failedOperation.
     */
    private String createUserFavoriteContent(String userId, String deviceId, String token,
            String contentId, String title, int duration, String cpid, String contentType) throws EpgHttpException,TokenException {

        EpgHttpResult result = null;

        OperationResult operationResult = OperationResultUtils.getOperationResultServer(0);

        try {
            JSONObject jobj = new JSONObject();
            jobj.put("userid", userId);
            jobj.put("deviceid", deviceId);
            jobj.put("token", token);
            jobj.put("contentrefid", contentId);
            jobj.put("contentname", title);
            jobj.put("totaltimeinsec", duration);
            jobj.put("cpid", cpid);
            jobj.put("contenttype", contentType);

            result = doMSEJsonPost("user/favorite", makeHeaders(), jobj);

        } catch (JSONException e) {
            e.printStackTrace();
            throw new EpgHttpException("ILLEGAL_ARGUMENT_CODE",
                    "Illegal argument");
        }

        if (isRequest201(result) && result.getHeaders().containsKey("Location")) {
            operationResult.setOpCode(1200);

            String location = (String) result.getHeaders().get("Location");

            String favouriteId = location.substring(location.lastIndexOf("/") + 1);
            operationResult.setAttribute(favouriteId);

        } else if (isRequest400(result)) {
            operationResult.setOpCode(1401);

            String httpString = result.getHttpContent();

            if (!TextUtils.isEmpty(httpString) && httpString.contains("reason: 1017")) {
                operationResult.setOpCode(1404);
            }
        } else {
            failedOperation(result);
            operationResult.setOpCode(1401);
        }

        return OperationResultUtils.buildOperationJsonString(operationResult);
    }

    /***
     * 用户收藏夹数据集的操作 DELETE
     *
     * @throws EpgHttpException
     */
    @Override
    public String deleteUserFavorite(UserInfo userInfo, FavoriteInfo favoriteInfo)
            throws EpgHttpException,TokenException {
        // Deletes one favorite, VOD or channel, by its favoritectnt id; doMSEDelete appends the
        // login token.
        EpgHttpResult result = null;
        String userId = userInfo.getUserId();
        String favoritectntId = favoriteInfo.getFavoritectntid();

        LoginManager.getInstance().getToken();

        result =
                doMSEDelete("user/favorite/" + userId + "/favoritectnt/" + favoritectntId,
                        makeHeaders());

        OperationResult operationResult = OperationResultUtils.getOperationResultServer(1200);
        if (isRequest200(result)) {
            operationResult.setOpCode(1200);
        } else {
            failedOperation(result);
            operationResult.setOpCode(1401);
        }
        return OperationResultUtils.buildOperationJsonString(operationResult);
    }

    /***
     * 用户书签集的操作 POST
     *
     * @throws EpgHttpException
     */
    @Override
    public String createUserBookmark(UserInfo userInfo, HistoryInfo historyInfo)
            throws EpgHttpException,TokenException {
        // Program bookmarks are stored as content type "VOD".
        return createUserBookmarkWithType(userInfo, historyInfo, "VOD");
    }

    /**
     * Posts a viewing-history entry. The user id and device id come from the HistoryInfo (customer
     * id and original device id), not from userInfo, and episode id and name are sent for every
     * entry.
     */
    private String createUserBookmarkWithType(UserInfo userInfo, HistoryInfo historyInfo,
            String contentType) throws EpgHttpException,TokenException {
        EpgHttpResult result = null;

        String token = LoginManager.getInstance().getToken();

        try {
            JSONObject jobj = new JSONObject();
            jobj.put("userid", historyInfo.getCustomerId());
            jobj.put("deviceid", historyInfo.getOriginalDeviceId());
            jobj.put("token", token);
            jobj.put("contentrefid", historyInfo.getContentId());
            jobj.put("contentname", historyInfo.getContentName());
            jobj.put("totaltimeinsec", historyInfo.getDuration());
            jobj.put("cpid", historyInfo.getCpId());
            jobj.put("stopposition", historyInfo.getPosition());
            // 电视剧增加episodeId ,episodeName
            jobj.put("episodeid", historyInfo.getEpisodeId());
            jobj.put("episodename", historyInfo.getEpisodeName());
            jobj.put("contenttype", contentType);

            result = doMSEJsonPost("user/viewhistory", makeHeaders(), jobj);
        } catch (JSONException e) {
            e.printStackTrace();
            throw new EpgHttpException("ILLEGAL_ARGUMENT_CODE",
                    "Illegal argument");
        }

        // A 201 maps to 1200 and a 499 to 1404. Anything else goes to failedOperation and yields
        // 1401. Location headers are not read here.
        OperationResult operationResult = OperationResultUtils.getOperationResultServer(1200);
        if (isRequest201(result)) {
            operationResult.setOpCode(1200);
        } else if ((result != null) && (result.getHttpStatus() == 499)) {
            operationResult.setOpCode(1404);
        } else {
            failedOperation(result);
            operationResult.setOpCode(1401);
        }

        return OperationResultUtils.buildOperationJsonString(operationResult);
    }

    /***
     * 用户书签集的操作 DELETE
     *
     * @throws EpgHttpException
     */
    @Override
    public String deleteUserBookmark(UserInfo userInfo, HistoryInfo historyInfo)
            throws EpgHttpException,TokenException {
        // Deletes the history entries for one content id through a cid query parameter. The
        // channel variant reuses this method, so it carries no contenttype filter.
        EpgHttpResult result = null;
        String userId = userInfo.getUserId();

        LoginManager.getInstance().getToken();
        String id = historyInfo.getContentId();

        result = doMSEDelete("user/viewhistory/" + userId + "?cid=" + id, makeHeaders());

        OperationResult operationResult = OperationResultUtils.getOperationResultServer(1200);
        if (isRequest200(result)) {
            operationResult.setOpCode(1200);
        } else {
            failedOperation(result);
            operationResult.setOpCode(1401);
        }
        return OperationResultUtils.buildOperationJsonString(operationResult);

    }

    /**
     * 获取单个节目的节目详情 <br>
     * 概述: 若接口异常则会抛出EpgHttpException异常 <br>
     * 当接口调用成功但返回的数据没有解析到ProgramInfo类对象则返回null，若返回 多个节目则取第一个节目信息 <br>
     */
    @Override
    public ProgramInfo getProgramInfo(String contentId, String programCategory)
            throws EpgHttpException,TokenException{
        // Looks in the local DB cache first. Only on a miss is the server asked, with a
        // one-element id list, and the first parsed program is returned.
        List<String> contentIdList = new ArrayList<String>();
        ProgramInfo programInfo = null;
        List<ProgramInfo> programInfoItemList = null;
        contentIdList.add(contentId);

        // 先查本地缓存
        programInfo =
                CacheClientFactory.getInstance(mContext).getSimpleProgramInfoFromDB(contentId);
        if (null == programInfo) {
            programInfoItemList = getProgramInfo(contentIdList);
            if (programInfoItemList == null || programInfoItemList.isEmpty()) {
                programInfo = null;
            } else {
                programInfo = programInfoItemList.get(0);
            }
        }
        return programInfo;
    }

    /**
     * 获取多个节目的节目详情. <br>
     * 概述：若接口异常则会抛出异常 <br>
     * 若Json解析异常则返回已解析的部分，否则返回节目list列表 <br>
     */
    private List<ProgramInfo> getProgramInfo(List<String> contentIdList) throws EpgHttpException,TokenException {

        // Fetches program details for many ids. For API versions above 0.0 all ids are joined into
        // one request: ["a","b","c"] becomes "a/b/c" before URL-encoding turns each "/" into %2F.
        // Older servers get one request per id. Each response holds its programs under "list" or
        // "view", and entries the parser returns as null are skipped. A TokenException from
        // failedOperation leaves the loop and discards programs collected so far.
        List<ProgramInfo> programInfoList = new ArrayList<ProgramInfo>();
        try {
            if ((contentIdList == null) || contentIdList.isEmpty()) {
                return programInfoList;
            }
            List<String> contentIdSubList = new ArrayList<String>();
            if (getApiVersion().compareTo(ApiVersion.API_VERSION_0_0) > 0) {
                String tmpStr = contentIdList.get(0);
                // 将n个idlist，转化为url，id用/分割
                for (int index = 1; index < contentIdList.size(); index++) {
                    tmpStr = tmpStr + "/" + contentIdList.get(index);
                }
                contentIdSubList.add(tmpStr);
            } else {
                contentIdSubList.addAll(contentIdList);
            }

            for (int index = 0; index < contentIdSubList.size(); index++) {
                String strCmd =
                        getIpgUrl() + "getView";

                Map<String, String> paraMap = new HashMap<String, String>();

                // Auth Type == Token
                if (isNewAuthType()) {
                    paraMap.put("token",LoginManager.getInstance().getToken());

                }
                String cpName=CPEntryManager.getInstance().getCurrentCpInfo().getId();
                if(!TextUtils.isEmpty(cpName) && !cpName.equalsIgnoreCase("ottagg"))
                    paraMap.put("cpName", cpName);

                // The id is trimmed and URL-encoded before it goes into the query.
                String value = URLEncoder.encode(contentIdSubList.get(index).trim(), "utf-8");
                paraMap.put("id", value);

                strCmd = appendParas(strCmd, paraMap);

                EpgHttpResult httpResult = EpgHttpUtils.doHttpGet(strCmd, makeHeaders());

                JSONArray tempJSONArray = null;
                if (httpResult != null && 200 == httpResult.getHttpStatus()) {
                    if (!TextUtils.isEmpty(httpResult.getHttpContent())) {

                        // 获取节目列表，开始解析

                        JSONObject jobj = new JSONObject(httpResult.getHttpContent());
                        if (jobj.has("list")) {
                            tempJSONArray = jobj.getJSONArray("list");
                        } else if (jobj.has("view")) {
                            tempJSONArray = jobj.getJSONArray("view");
                        } else {
                            Log.V(TAG, "getProgramInfo: return not has list label");
                        }

                        if ((tempJSONArray != null) && tempJSONArray.length() > 0) {
                            for (int tmpIndex = 0; tmpIndex < tempJSONArray.length(); tmpIndex++) {

                                JSONObject programJsonObject =
                                        tempJSONArray.getJSONObject(tmpIndex);
                                ProgramInfo programInfo =
                                        CloudProtocol.parseProgramInfo(programJsonObject);
                                if (programInfo != null) {
                                    programInfoList.add(programInfo);
                                }
                            }
                        }
                    }


                }
                    else // auth token expired/lost/not found throws
                    {
                            failedOperation(httpResult);
                            Log.V(TAG, "getProgramInfo: return failed");
                    }


            }

        } catch (JSONException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e1) {
            e1.printStackTrace();
        }
        return programInfoList;
    }

    @Override
    public List<ProgramInfo> getProgramInfoList(List<?> list) throws EpgHttpException,TokenException{
        // Accepts a mixed list: FavoriteInfo and HistoryInfo entries contribute their content id,
        // strings are used as ids, and other elements are skipped. A null or empty list returns
        // null, while a list of only unsupported elements returns the empty list from the lookup.
        List<ProgramInfo> programInfoList = null;
        if ((list == null) || list.isEmpty()) {
            return programInfoList;
        }

        // 获取节目详情列表
        List<String> programIdList = new ArrayList<String>();
        for (int index = 0; index < list.size(); index++) {
            final Object object = list.get(index);
            if (object instanceof FavoriteInfo) {
                String contentId = ((FavoriteInfo) object).getContentId();
                programIdList.add(contentId);
            } else if (object instanceof HistoryInfo) {
                String contentId = ((HistoryInfo) object).getContentId();
                programIdList.add(contentId);
            } else if (object instanceof String) {
                programIdList.add((String) object);
            }
        }

        programInfoList = getProgramInfo(programIdList);

        return programInfoList;
    }

    @Override
    public ProgramInfo getProgramInfo(FavoriteInfo favoriteInfo) throws EpgHttpException,TokenException{
        // Routes through the cached single-program lookup; a null argument returns null.
        if (favoriteInfo != null) {
            return getProgramInfo(favoriteInfo.getContentId(), "");
        }
        return null;
    }

    @Override
    public ProgramInfo getProgramInfo(HistoryInfo historyInfo) throws EpgHttpException,TokenException {
        if (historyInfo != null) {
            return getProgramInfo(historyInfo.getContentId(), "");
        }
        return null;
    }

    /**
     * 创建搜索历史. <br>
     * 成功创建时返回true <br>
     */
    @Override
    public boolean createSearchHistory(String CustomerId, String deviceid, String token,
            String username, String Key, String originaldeviceid) throws EpgHttpException,TokenException {
        // Saves a search keyword for the user. Success means a 201 with a Location header;
        // anything else, including a missing response, goes to failedOperation and returns false.
        EpgHttpResult result = null;
        JSONObject jobj = new JSONObject();
        try {
            jobj.put("userid", CustomerId);
            jobj.put("deviceid", deviceid);
            jobj.put("token", token);
            jobj.put("keywords", Key);
            result = doMSEJsonPost("user/searchkeywords", makeHeaders(), jobj);
            if (result != null && 201 == result.getHttpStatus()
                    && result.getHeaders().containsKey("Location")) {
                return true;
            }
            failedOperation(result);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return false;
    }

    @Override
    public boolean deleteSearchHistory(String CustomerId, String SearchKey, String token)
            throws EpgHttpException{
        EpgHttpResult result = null;

        String keyword = SearchKey;
        try {
            // URLEncoder encodes spaces as "+", which a path segment does not read as a space, so
            // "+" is swapped for "%20": "star wars" becomes "star%20wars". A literal plus is
            // already encoded as %2B and is not affected.
            keyword = URLEncoder.encode(SearchKey, "utf-8").replace("+", "%20");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        result =
                doMSEDelete("user/searchkeywords/" + CustomerId + "/keywordsrecord/" + keyword,
                        makeHeaders());
        // True only for a 200. Other statuses return false without calling failedOperation, so no
        // TokenException is raised. The token sent is LoginManager's, appended by doMSEDelete.
        if (result != null) {
            if (200 == result.getHttpStatus()) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean deleteSearchHistorys(String customerId, String token) throws EpgHttpException{
        EpgHttpResult result = null;

        // Deletes every stored keyword for the customer, with the same 200-only success rule.
        result = doMSEDelete("user/searchkeywords/" + customerId, makeHeaders());

        if (result != null) {
            if (200 == result.getHttpStatus()) {
                return true;
            }
        }
        return false;
    }

    /**
     * 查询用户去重后的搜索历史 <br>
     */
    @Override
    public List<String> getSearchKeywordsHistory(String CustomerId, String deviceId, String token)
            throws EpgHttpException{
        EpgHttpResult result = null;

        // Reads the de-duplicated keyword list; a failed request returns null without calling
        // failedOperation.
        result = doMSEGet("user/uniquesearchkeywords/" + CustomerId, makeHeaders());
        List<String> list = null;
        if (result != null) {
            if (200 == result.getHttpStatus()) {
                if (!TextUtils.isEmpty(result.getHttpContent())) {
                    list = CloudProtocol.parseSearchKeywordsHistory(result.getHttpContent());
                }
            }
        }
        return list;
    }

    /**
     * Always true, so each "Auth Type == Token" block adds the login token; getAuthType separately
     * reports the server's authType value.
     */
    private boolean isNewAuthType() {
        return true;
    }

    /**
     * Raw authType string from the config, or null when absent; exposed through
     * getCloudConfig("AuthType"). login and deviceRegistration read the same key directly.
     */
    private String getAuthType() {
        Object tmpObj = mSysConfigMap.get("authType");
        return tmpObj != null ? (String) tmpObj : null;
    }

    /**
     * 热门搜索关键字列表
     */
    @Override
    public List<String> searchHotKeyList(String programType, CategoryInfo specialCategory,
            int start, int maxNumber) throws EpgHttpException,TokenException{
        // Fetches popular search keywords. programType goes into the map unencoded and even when
        // null or empty; cid is added only when a category is given.
        EpgHttpResult httpResult = null;
        String strCmd = getIpgUrl() + "searchHot";

        Map<String, String> paraMap = new HashMap<String, String>();

        paraMap.put("type", programType);

        // for category id.
        if (specialCategory != null) {
            paraMap.put("cid", specialCategory.getCid());
        }

        // Auth Type == Token
        if (isNewAuthType()) {
            paraMap.put("token",LoginManager.getInstance().getToken());
        }

        strCmd = appendParas(strCmd, paraMap);
        httpResult = EpgHttpUtils.doHttpGet(strCmd, makeHeaders());

        List<String> list = null;
        if (httpResult != null && 200 == httpResult.getHttpStatus()) {
            if (!TextUtils.isEmpty(httpResult.getHttpContent())) {
                list = CloudProtocol.parseHot(httpResult.getHttpContent());
            }
        }else
                failedOperation(httpResult);
        return list;
    }

    @Override
    public List<ProgramInfo> searchProgramRecommend(int startIndex, int maxNumber)
            throws EpgHttpException{
        // Uses the same searchHot endpoint without type or cid and parses the body as programs
        // rather than keywords. A failed request returns null without calling failedOperation.
        EpgHttpResult httpResult = null;
        String strCmd = getIpgUrl() + "searchHot";
        Map<String, String> paraMap = new HashMap<String, String>();
        // Auth Type == Token
        if (isNewAuthType()) {
            paraMap.put("token",LoginManager.getInstance().getToken());
        }

        strCmd = appendParas(strCmd, paraMap);
        httpResult = EpgHttpUtils.doHttpGet(strCmd, makeHeaders());
        if (httpResult != null && 200 == httpResult.getHttpStatus()) {
            if (!TextUtils.isEmpty(httpResult.getHttpContent())) {
                return CloudProtocol.parseHotList(httpResult.getHttpContent());
            }
        }
        return null;
    }

    @Override
    public List<String> getSearchHistoryList(String term, int startIndex, int maxNumber)
            throws EpgHttpException {
        EpgHttpResult result = null;

        String value = term;
        try {
            value = URLEncoder.encode(term, "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // The term is URL-encoded into the path's query; doMSEGet then adds the token through
        // appendParas.
        String strCmd = "user/getUserUniqueSearchKeywordsHistory" + "?term=" + value;

        result = doMSEGet(strCmd, makeHeaders());
        List<String> list = null;
        if (result != null) {
            if (200 == result.getHttpStatus()) {
                if (!TextUtils.isEmpty(result.getHttpContent())) {
                    list = CloudProtocol.parseUserUniqueSearchKeywordsHistory(result.getHttpContent());
                }
            }
        }
        return list;
    }

    @Override
    public List<HistoryInfo> getUserBookmarkList(UserInfo userInfo, int startIndex, int maxNumber)
            throws EpgHttpException,TokenException{
        // Reads the user's viewing history. A 200 whose body the parser cannot turn into a list
        // returns null, as a failed request does.
        EpgHttpResult result = null;
        String userId = userInfo.getUserId();

        LoginManager.getInstance().getToken();

        // 根据userId获取书签
        result = doMSEGet("user/viewhistory/" + userId, makeHeaders());

        if (result != null && 200 == result.getHttpStatus()) {
            if (!TextUtils.isEmpty(result.getHttpContent())) {
                List<HistoryInfo> historyInfoList =
                        CloudProtocol.parseHistoryInfoList(result.getHttpContent());
                if (historyInfoList != null) {
                    return historyInfoList;
                }
            }
        }else
                failedOperation(result);
        return null;
    }

    /***
     * 用户收藏夹数据集的操作 DELETE
     */
    @Override
    public String deleteUserFavorites(UserInfo userInfo) throws EpgHttpException,TokenException{
        // Deletes all favorites of the user, VOD and channel alike; deleteUserChannelFavorites
        // narrows this with contenttype=LIVE.
        EpgHttpResult result = null;
        String userId = userInfo.getUserId();

        result = doMSEDelete("user/favorite/" + userId, makeHeaders());

        OperationResult operationResult = OperationResultUtils.getOperationResultServer(1200);
        if (isRequest200(result)) {
            operationResult.setOpCode(1200);
        } else {
            failedOperation(result);
            operationResult.setOpCode(1401);
        }
        return OperationResultUtils.buildOperationJsonString(operationResult);
    }

    /**
     * 用户书签集的操作 DELETE
     *
     * @throws EpgHttpException
     */
    @Override
    public String deleteUserBookmarks(UserInfo userInfo) throws EpgHttpException,TokenException {
        // Deletes the whole viewing history of the user, with no content type filter.
        EpgHttpResult result = null;

        LoginManager.getInstance().getToken();
        String userId = userInfo.getUserId();

        result = doMSEDelete("user/viewhistory/" + userId, makeHeaders());

        OperationResult operationResult = OperationResultUtils.getOperationResultServer(1200);
        if (isRequest200(result)) {
            operationResult.setOpCode(1200);
        } else {
            failedOperation(result);
            operationResult.setOpCode(1401);
        }
        return OperationResultUtils.buildOperationJsonString(operationResult);

    }

    /**
     * Turns a category's children into FilterInfo entries named after each child. A count of
     * 1,000,000 asks for all children in one page. An EpgHttpException is printed and yields an
     * empty list, so the result is never null, while TokenException propagates to the caller.
     */
    private List<FilterInfo> getSubFilterCategoryList(CategoryInfo categoryInfo)
            throws TokenException {
        List<FilterInfo> filterInfoList = new ArrayList<FilterInfo>();
        List<CategoryInfo> subCategoryInfoList = null;

        // 下一级分类一直取到底部
        int startIndex = 0;
        int maxNumber = 1000000;

        try {
            subCategoryInfoList = getSubCategoryList(categoryInfo, startIndex, maxNumber);
        } catch (EpgHttpException e) {
            e.printStackTrace();
        }

        if (subCategoryInfoList != null) {
            for (CategoryInfo temCategoryInfo : subCategoryInfoList) {
                FilterInfo filterInfo = new FilterInfo(temCategoryInfo.getName());
                filterInfoList.add(filterInfo);
            }
        } else {
            return filterInfoList;
        }
        return filterInfoList;
    }

    @Override
    public List<CategoryFilter> getCategoryFilterList(CategoryInfo categoryInfo)
            throws TokenException {
        List<CategoryFilter> categoryFilterList = null;

        // for V2.1 invoke the API.
        if (getApiVersion().compareTo(ApiVersion.API_VERSION_2_1) >= 0) {
            // For V2.1 servers the filter options come ready-made from getUIFilterPara. A missing
            // response, a non-200, an empty body or a network error falls back to the superclass
            // list, and failedOperation is not consulted.
            String strCmd = getIpgUrl() + "getUIFilterPara";
            Map<String, String> paraMap = new HashMap<String, String>();
            paraMap.put("cid", categoryInfo.getCid());
            // Auth Type == Token
            if (isNewAuthType()) {
                paraMap.put("token",LoginManager.getInstance().getToken());
            }
            strCmd = appendParas(strCmd, paraMap);
            try {
                EpgHttpResult httpResult = EpgHttpUtils.doHttpGet(strCmd, makeHeaders());
                if ((httpResult != null) && (200 == httpResult.getHttpStatus())) {
                    if (!TextUtils.isEmpty(httpResult.getHttpContent())) {
                        categoryFilterList =
                                CloudProtocol.parseResp_GetCategoryFilterOption(httpResult
                                        .getHttpContent());
                        return categoryFilterList;
                    }
                }
            } catch (EpgHttpException e) {
                e.printStackTrace();
            }
            categoryFilterList = super.getCategoryFilterList(categoryInfo);
            return categoryFilterList;
        }

        // Older servers have no filter endpoint, so three filters are assembled from sub-category
        // lookups on synthetic slash paths under the category: genre, countryOfOrigin, and either
        // tvStation or releaseYear.
        categoryFilterList = new ArrayList<CategoryFilter>();
        Locale locale = getContext().getResources().getConfiguration().locale;

        // 类型
        CategoryInfo categoryInfo2 = null;
        // The label follows the device language: the escaped label when the locale language is
        // "zh", otherwise an English one. For cid "Main/Movies" in English the lookup path is
        // "Main/Movies/Type".
        if ("zh".equalsIgnoreCase(locale.getLanguage())) {
            categoryInfo2 =
                    new CategoryInfo("\u7c7b\u578b", categoryInfo.getCid() + "/\u7c7b\u578b");
        } else {
            categoryInfo2 =
                    new CategoryInfo("Type", categoryInfo.getCid() + "/Type");
        }

        List<FilterInfo> typeFilterInfoList = null;
        typeFilterInfoList = getSubFilterCategoryList(categoryInfo2);
        CategoryFilter typeCategoryFilterInfo =
                new CategoryFilter("genre", typeFilterInfoList);
        categoryFilterList.add(typeCategoryFilterInfo);

        // 地区
        if ("zh".equalsIgnoreCase(locale.getLanguage())) {
            categoryInfo2 =
                    new CategoryInfo("\u5730\u533a", categoryInfo.getCid() + "/\u5730\u533a");
        } else {
            categoryInfo2 =
                    new CategoryInfo("Area", categoryInfo.getCid() + "/Area");
        }

        // Region filter: the same lookup on the area path, such as "Main/Movies/Area", stored
        // under the key countryOfOrigin.
        List<FilterInfo> nationWideFilterInfoList = null;
        nationWideFilterInfoList = getSubFilterCategoryList(categoryInfo2);
        CategoryFilter nationWideCategoryFilterInfo =
                new CategoryFilter("countryOfOrigin",
                        nationWideFilterInfoList);
        categoryFilterList.add(nationWideCategoryFilterInfo);

        // 年代 电视台较特殊
        if (categoryInfo.getName().equalsIgnoreCase("\u7efc\u827a")
                || categoryInfo.getName().equalsIgnoreCase("TV Programs")) {
            // Reached for categories whose name matches the escaped label or "TV Programs",
            // ignoring case. Both languages use the "TV" path here, giving a station filter
            // instead of a year filter; getName() must be non-null.
            if ("zh".equalsIgnoreCase(locale.getLanguage())) {
                categoryInfo2 =
                        new CategoryInfo("TV", categoryInfo.getCid() + "/TV");
            } else {
                categoryInfo2 =
                        new CategoryInfo("TV", categoryInfo.getCid() + "/TV");
            }
            List<FilterInfo> tvStationFilterInfoList = null;
            tvStationFilterInfoList = getSubFilterCategoryList(categoryInfo2);
            CategoryFilter tvStationCategoryFilterInfo =
                    new CategoryFilter("tvStation", tvStationFilterInfoList);
            categoryFilterList.add(tvStationCategoryFilterInfo);
        } else {
            // Every other category gets a year filter keyed releaseYear, looked up under "Years"
            // or under the escaped zh label.
            if ("zh".equalsIgnoreCase(locale.getLanguage())) {
                categoryInfo2 =
                        new CategoryInfo("\u5e74\u4ee3", categoryInfo.getCid() + "/\u5e74\u4ee3");
            } else {
                categoryInfo2 =
                        new CategoryInfo("Years", categoryInfo.getCid() + "/Years");
            }
            List<FilterInfo> yearsFilterInfoList = null;
            yearsFilterInfoList = getSubFilterCategoryList(categoryInfo2);
            CategoryFilter yearsCategoryFilterInfo =
                    new CategoryFilter("releaseYear", yearsFilterInfoList);
            categoryFilterList.add(yearsCategoryFilterInfo);

        }

        return categoryFilterList;
    }

    @Override
    public List<CategoryInfo> getTopCategoryList() throws EpgHttpException,TokenException{
        // Top categories are the children of a root category. V2.1 servers use a root with cid
        // "-1"; older servers use a root whose name and cid are the same locale-dependent label,
        // "Main" outside zh.
        List<CategoryInfo> topCategoryList = null;
        // for V2.1 invoke the API.
        if (getApiVersion().compareTo(ApiVersion.API_VERSION_2_1) >= 0) {
            CategoryInfo rootCategoryInfo = new CategoryInfo("root",
                    "-1");
            topCategoryList = getSubCategoryList(rootCategoryInfo, 0, 1000000);
        } else {
            Locale locale = getContext().getResources().getConfiguration().locale;
            CategoryInfo rootCategoryInfo = null;
            if ("zh".equalsIgnoreCase(locale.getLanguage())) {
                rootCategoryInfo =
                        new CategoryInfo("\u4e3b\u9875", "\u4e3b\u9875");
            } else {
                rootCategoryInfo =
                        new CategoryInfo("Main", "Main");
            }
            topCategoryList = getSubCategoryList(rootCategoryInfo, 0, 1000000);
            // 以类别名作为CategoryCid
            if (topCategoryList != null) {
                // getSubCategoryList prefixed each child with the root path ("Main/Movies").
                // Resetting the cid to the bare name ("Movies") makes top categories the start of
                // later slash paths.
                for (CategoryInfo categoryInfo : topCategoryList) {
                    categoryInfo.setCid(categoryInfo.getName());
                }
            }
        }

        return topCategoryList;
    }

    @Override
    public List<CategorySummaryInfo> GetCategorySummary() {
        // Fetches per-category program counts. Network errors are printed and return null, and
        // there is no TokenException path. LoginManager must hold a non-null UserInfo, because its
        // id is logged.
        String strCmd = getIpgUrl() + "getViewProgramCount";
        Map<String, String> paraMap = new HashMap<String, String>();
        // Auth Type == Token
        if (isNewAuthType()) {
            paraMap.put("token",LoginManager.getInstance().getToken());
        }
        Log.D(TAG, "GetCategorySummary Current user = "
                + LoginManager.getInstance().getUserInfo().getUserId());
        strCmd = appendParas(strCmd, paraMap);
        try {
            EpgHttpResult httpResult = EpgHttpUtils.doHttpGet(strCmd, makeHeaders());
            if (isRequest200(httpResult)) {
                return CloudProtocol.parseCategorySummary(httpResult.getHttpContent());
            }
        } catch (EpgHttpException e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public List<WhatToSeeItem> getCategoryProgramList(CategoryInfo categoryInfo, int startIndex,
            int maxNumber) throws EpgHttpException,TokenException {
        List<CategoryInfo> subCategoryInfoList = null;
        List<WhatToSeeItem> wtsItemList = null;
        // Both lookups go through CloudClientFactory.getCloudClient() rather than this instance,
        // so they run on whichever client the factory returns. Each sub-category costs one more
        // request, and sub-categories whose program list is null are left out.
        subCategoryInfoList = CloudClientFactory.getCloudClient().getSubCategoryList(categoryInfo, 0, 1000000);
        if (subCategoryInfoList != null) {
            wtsItemList = new ArrayList<WhatToSeeItem>();
            for (CategoryInfo subInfo : subCategoryInfoList) {
                ProgramListInfo listInfo =
                        CloudClientFactory.getCloudClient().getProgramList(subInfo, null,
                                startIndex, maxNumber);
                if (listInfo != null) {
                    WhatToSeeItem wtsItem =
                            new WhatToSeeItem(subInfo.getCid(), subInfo.getName(), listInfo);
                    wtsItemList.add(wtsItem);
                }
            }
        }
        return wtsItemList;
    }

    @Override
    public APKVersion checkAPKUpdate() throws EpgHttpException, JSONException {
        // Returns null without a request when no server path is configured. Otherwise it parses
        // getVersionInfo and returns null on a non-200 or an empty body, without calling
        // failedOperation.
        EpgHttpResult httpResult = null;
        APKVersion apkVersion = null;

        if (StringUtils.isEmpty(mCloudClient.getServerPath())) {
            return null;
        }

        String strCmd = getIpgUrl() + "getVersionInfo";
        Map<String, String> paraMap = new HashMap<String, String>();
        // Auth Type == Token
        if (isNewAuthType()) {
            paraMap.put("token",LoginManager.getInstance().getToken());
        }
        strCmd = appendParas(strCmd, paraMap);
        httpResult = EpgHttpUtils.doHttpGet(strCmd, makeHeaders());
        if (httpResult != null && 200 == httpResult.getHttpStatus()) {
            if (!TextUtils.isEmpty(httpResult.getHttpContent())) {
                apkVersion = CloudProtocol.parseAPKVersion(httpResult.getHttpContent());
            }
        }
        return apkVersion;

    }

    @Override
    public EpisodeListInfo getEpisodeList(ProgramInfo programInfo, String caller, String sortType,
            int startIndex, int maxNumber, int codeRate) throws EpgHttpException,TokenException {
        // Returns a program's episodes, preferring the local DB cache. A cached list is returned
        // whole, with its total set to its size and the requested start index, and no paging is
        // applied.
        List<EpisodeInfo> episodeInfoList = null;
        String strCmd = null;
        EpisodeListInfo episodeListInfo = null;

        episodeInfoList =
                CacheClientFactory.getInstance(mContext).getEpisodeInfosFromDB(
                        programInfo.getContentId());

        if (null != episodeInfoList) {
            episodeListInfo = new EpisodeListInfo();
            episodeListInfo.setEpisodeList(episodeInfoList);
            episodeListInfo.setStartIndex(startIndex);
            episodeListInfo.setTotal(episodeInfoList.size());

        } else {
            // API versions above 0.0 use getEpisodeNew with a fixed page size; older servers use
            // getEpisode with the caller's count.
            if (getApiVersion().compareTo(ApiVersion.API_VERSION_0_0) > 0)
                strCmd = getIpgUrl() + "getEpisodeNew";
            else
                strCmd = getIpgUrl() + "getEpisode";
            Map<String, String> paraMap = new HashMap<String, String>();
            paraMap.put("id", programInfo.getContentId());
            // A codeRate of -1 omits the number parameter.
            if (codeRate != -1) {
                paraMap.put("number", String.valueOf(codeRate));
            }
            if (startIndex >= 0 && maxNumber > 0) {
                paraMap.put("start", String.valueOf(startIndex));
                // The new endpoint receives EPISODE_PAGE_COUNT here, whatever maxNumber was asked.
                if (getApiVersion().compareTo(ApiVersion.API_VERSION_0_0) > 0)
                    paraMap.put("count", String.valueOf(EPISODE_PAGE_COUNT));
                else
                    paraMap.put("count", String.valueOf(maxNumber));
            }
            // Auth Type == Token
            if (isNewAuthType()) {
                paraMap.put("token",LoginManager.getInstance().getToken());
            }
            strCmd = appendParas(strCmd, paraMap);
            EpgHttpResult httpResult = EpgHttpUtils.doHttpGet(strCmd, makeHeaders());

            if (httpResult != null && 200 == httpResult.getHttpStatus()) {
                if (!TextUtils.isEmpty(httpResult.getHttpContent())) {
                    JSONObject object_program = null;

                    try {
                        // JSON that does not parse leaves object_program null, and the method
                        // returns null without calling failedOperation.
                        object_program = new JSONObject(httpResult.getHttpContent());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    if (object_program != null) {
                        if (getApiVersion().compareTo(ApiVersion.API_VERSION_0_0) > 0) {
                            episodeListInfo = CloudProtocol.parseEpisodesNew(object_program);

                            // When the reported total exceeds the first page, the rest is fetched
                            // page by page and appended. The page count rounds up: a total of 120
                            // gives 120 / 50 = 2 with remainder 20, so 3 pages, and pages 1 and 2
                            // are requested at starts 50 and 100. A total of 100 gives exactly 2
                            // pages. A page that comes back null is skipped.
                            if (episodeListInfo.getEpisodeList() != null
                                    && episodeListInfo.getTotal() > episodeListInfo.getEpisodeList()
                                            .size()) {
                                // 分页请求
                                episodeInfoList = new ArrayList<EpisodeInfo>();
                                episodeInfoList.addAll(episodeListInfo.getEpisodeList());
                                int pageCount = 0;
                                if (episodeListInfo.getTotal() % EPISODE_PAGE_COUNT == 0) {
                                    pageCount = episodeListInfo.getTotal() / EPISODE_PAGE_COUNT;
                                } else {
                                    pageCount =
                                            episodeListInfo.getTotal() / EPISODE_PAGE_COUNT + 1;
                                }

                                for (int i = 1; i < pageCount; i++) {
                                    EpisodeListInfo temListInfo =
                                            getEpisodeListNewByPage(programInfo, caller, sortType,
                                                    i, EPISODE_PAGE_COUNT, codeRate);
                                    if (temListInfo != null && temListInfo.getEpisodeList() != null) {
                                        episodeInfoList.addAll(temListInfo.getEpisodeList());
                                    }
                                }
                                episodeListInfo.setEpisodeList(episodeInfoList);

                            }

                            // The merged list is cached under the content id, so the next call for
                            // this program is served from the DB.
                            CacheClientFactory.getInstance(mContext).cacheProgramEpisodes(
                                    programInfo.getContentId(), episodeListInfo.getEpisodeList());
                        } else {
                            // The old endpoint returns all episodes in one response; total is the
                            // number parsed, and the list is cached the same way.
                            List<EpisodeInfo> episodeInfo =
                                    CloudProtocol.parseEpisodes(object_program);

                            episodeListInfo = new EpisodeListInfo();
                            episodeListInfo.setEpisodeList(episodeInfo);
                            episodeListInfo.setStartIndex(startIndex);
                            if (episodeInfo != null) {
                                episodeListInfo.setTotal(episodeInfo.size());
                            }
                            CacheClientFactory.getInstance(mContext).cacheProgramEpisodes(
                                    programInfo.getContentId(), episodeListInfo.getEpisodeList());
                        }
                    }
                }
            }else
                failedOperation(httpResult);
        }
        return episodeListInfo;
    }

    /**
     * Fetches one page of getEpisodeNew. The start is pageIndex times EPISODE_PAGE_COUNT, so page
     * 2 starts at 100, and count is the pageCount argument. Returns null on an empty body or
     * unparseable JSON, and calls failedOperation for a non-200 response.
     */
    private EpisodeListInfo getEpisodeListNewByPage(ProgramInfo programInfo, String caller,
            String assert_id, int pageIndex, int pageCount, int codeRate) throws EpgHttpException,TokenException {
        String strCmd = getIpgUrl() + "getEpisodeNew";
        Map<String, String> paraMap = new HashMap<String, String>();
        paraMap.put("id", programInfo.getContentId());
        if (codeRate != -1) {
            paraMap.put("number", String.valueOf(codeRate));
        }

        int startIndex = pageIndex * EPISODE_PAGE_COUNT;
        if (startIndex >= 0 && pageCount > 0) {
            paraMap.put("start", String.valueOf(startIndex));
            paraMap.put("count", String.valueOf(pageCount));
        }
        // Auth Type == Token
        if (isNewAuthType()) {
            paraMap.put("token",LoginManager.getInstance().getToken());
        }
        strCmd = appendParas(strCmd, paraMap);
        EpgHttpResult httpResult = EpgHttpUtils.doHttpGet(strCmd, makeHeaders());

        if (httpResult != null && 200 == httpResult.getHttpStatus()) {
            if (!TextUtils.isEmpty(httpResult.getHttpContent())) {
                JSONObject object_program = null;

                try {
                    object_program = new JSONObject(httpResult.getHttpContent());
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                if (object_program != null) {
                    return CloudProtocol.parseEpisodesNew(object_program);
                }
            }
        }else
                failedOperation(httpResult);
        return null;
    }

    @Override
    public List<ContentProviderInfo> getContentProviderList(Object paramObj, String platform,
            int startIndex, int maxResultCount) throws EpgHttpException {

        // This client lists no content providers; every call returns null.
        return null;
    }

    @Override
    public String changePassword(String username, String srcPassword, String destPassword,
            String deviceId, String token) throws EpgHttpException {

            // Changes the password via user/changepwd and returns the response body for any
            // status, so callers must read the outcome from the body. Null means no response or a
            // JSON build error, and failedOperation is not consulted.
            String strResult = null;

            try {
            JSONObject jobj = new JSONObject();

            jobj.put("username", username);
            jobj.put("currpassword", srcPassword);
            jobj.put("newpassword", destPassword);
            jobj.put("deviceid", deviceId);
            jobj.put("token", token);

            EpgHttpResult httpResult = doMSEJsonPost("user/changepwd", makeHeaders(), jobj);

            if (httpResult != null && 200 == httpResult.getHttpStatus())
                    strResult = httpResult.getHttpContent();
            else if (httpResult != null)
                strResult = httpResult.getHttpContent();

        } catch (JSONException e) {
            e.printStackTrace();
        }
                 return strResult;
    }


        /**
         * 获取 明星/导演/插件/新闻 列表
         *
         * ContentId 节目ContentId
         * Start 起始位置
         * Count 个数
         */
        @Override
        public StarListInfo getStarList(String ContentId, int Start, int Count ) throws EpgHttpException {

                 // Lists stars for a program through getStarList; ContentId, start and count are
                 // sent as given, even when negative or zero.
                 String strCmd = getIpgUrl() + "getStarList";
         EpgHttpResult result = null;
         Map<String, String> paraMap = new HashMap<String, String>();

         paraMap.put("ContentId", ContentId);
         paraMap.put("start", String.valueOf(Start));
         paraMap.put("count", String.valueOf(Count));


         // Auth Type == Token
         if (isNewAuthType()) {
                 paraMap.put("token",LoginManager.getInstance().getToken());
         }
         strCmd = appendParas(strCmd, paraMap);
         result = EpgHttpUtils.doHttpGet(strCmd, makeHeaders());
         if (result != null && 200 == result.getHttpStatus()) {
             if (!TextUtils.isEmpty(result.getHttpContent())) {
                     return CloudProtocol.parseStarListInfo(result.getHttpContent());
             }
         }
         return null;
    }


    /**
     * 获取明星 baike目录
     */
    @Override
    public List<StarCatelog> getStarEncycCatalog(String StarId) throws EpgHttpException {
        EpgHttpResult result = null;
        // Reuses the getStarList endpoint, asking by StarId instead of ContentId, and parses the
        // body as an encyclopedia catalog.
        String strCmd = getIpgUrl() + "getStarList";
        Map<String, String> paraMap = new HashMap<String, String>();

        paraMap.put("StarId", StarId);

        // Auth Type == Token
        if (isNewAuthType()) {
                paraMap.put("token",LoginManager.getInstance().getToken());
        }

        strCmd = appendParas(strCmd, paraMap);
        result = EpgHttpUtils.doHttpGet(strCmd, makeHeaders());
        if (result != null && 200 == result.getHttpStatus()) {
            if (!TextUtils.isEmpty(result.getHttpContent())) {
                    return CloudProtocol.parseStarCatelogList(result.getHttpContent());
            }
        }
        return null;
    }

    /**
     * Builds the getStarEncycDetails URL shared by the profile, rewards, programs and news
     * methods; these differ only in CatalogName, paging and the parser applied to the body. None
     * of them call failedOperation, so a non-200 returns null.
     */
    private String getStarEncycDetailsUrl(String StarId, String CatalogName, int Start, int Count){
        String strCmd = getIpgUrl() + "getStarEncycDetails";

        Map<String, String> paraMap = new HashMap<String, String>();

        paraMap.put("StarId", StarId);
        paraMap.put("CatalogName", CatalogName);
        paraMap.put("start", String.valueOf(Start));
        paraMap.put("count", String.valueOf(Count));


        // Auth Type == Token
        if (isNewAuthType()) {
             paraMap.put("token",LoginManager.getInstance().getToken());
        }
        strCmd = appendParas(strCmd, paraMap);
        return  strCmd;
    }


    /**
     * 获取明星 明星配置文件
     */
    @Override
    public StarProfile getStarProfile(String StarId, String CatalogName)
            throws EpgHttpException {
        EpgHttpResult result = null;
        // The profile is a single entry, so the request uses start 0 and count 1.
        String strCmd = getStarEncycDetailsUrl(StarId, CatalogName, 0, 1);

        result = EpgHttpUtils.doHttpGet(strCmd, makeHeaders());
        if (result != null && 200 == result.getHttpStatus()) {
            if (!TextUtils.isEmpty(result.getHttpContent())) {
                return CloudProtocol.parseStarProfile(result.getHttpContent());
            }
        }
        return null;
    }

    /**
     * 获取明星 作品列表
     */
    @Override
    public ProgramRewardListInfo getProgramRewardListInfo(String
            StarId, String CatalogName, int Start, int Count) throws EpgHttpException {

        EpgHttpResult result = null;
        // Same details URL with the caller's paging, parsed as a reward list.
        String strCmd = getStarEncycDetailsUrl(StarId, CatalogName, Start, Count);

        result = EpgHttpUtils.doHttpGet(strCmd, makeHeaders());
        if (result != null && 200 == result.getHttpStatus()) {
            if (!TextUtils.isEmpty(result.getHttpContent())) {
                return CloudProtocol.parseProgramRewardListInfo(result.getHttpContent());
            }
        }
        return null;
    }


    /**
     * 获取明星  节目列表
     */
    @Override
    public ProgramListInfo getProgram(
            String StarId, String CatalogName, int Start, int Count) throws EpgHttpException {
        EpgHttpResult result = null;
        // Same details URL, parsed as a program list.
        String strCmd = getStarEncycDetailsUrl(StarId, CatalogName, Start, Count);

        result = EpgHttpUtils.doHttpGet(strCmd, makeHeaders());
        if (result != null && 200 == result.getHttpStatus()) {
            if (!TextUtils.isEmpty(result.getHttpContent())) {
                return CloudProtocol.parseProgramBaike(result.getHttpContent());
            }
        }
        return null;
    }

    /**
     * 获取明星  新闻列表
     */
    @Override
    public ProgramListInfo getNewsListInfo(String StarId,
            String CatalogName, int Start, int Count) throws
                    EpgHttpException {
        EpgHttpResult result = null;
        // Same details URL, parsed as a news list.
        String strCmd = getStarEncycDetailsUrl(StarId, CatalogName, Start, Count);

        result = EpgHttpUtils.doHttpGet(strCmd, makeHeaders());
        if (result != null && 200 == result.getHttpStatus()) {
            if (!TextUtils.isEmpty(result.getHttpContent())) {
                return CloudProtocol.parseNewsListInfo(result.getHttpContent());
            }
        }
        return null;
    }



     /**
     * 设置RateLevel
     * return : true success , false failed
     */
    public boolean setRetaLevel(int retaLevel) throws EpgHttpException {
        // Sets the rate level through SetRateLevel with the token; true only for a 200.
        // setPlayRate uses the same endpoint with definition and IP but without a token.
        EpgHttpResult result = null;
        String strCmd = getRetaLevelUrl(String.valueOf(retaLevel));
        result = EpgHttpUtils.doHttpGet(strCmd, makeHeaders());
        if (result != null && 200 == result.getHttpStatus()) {
                 return true;
         }
         return false;
    }


    private String getRetaLevelUrl(String retaLevel){
        String strCmd = getIpgUrl() + "SetRateLevel";

        Map<String, String> paraMap = new HashMap<String, String>();

        paraMap.put("RateLevel", retaLevel);

        // Auth Type == Token
        if (isNewAuthType()) {
                 paraMap.put("token",LoginManager.getInstance().getToken());
        }
        strCmd = appendParas(strCmd, paraMap);
        return  strCmd;
    }



    /***
     * 查询库的最新版本
     * name 库名
     * ver 当前版本号
     */
    @Override
    public LibVersion checkLibUpdate(String libName, int verCode) throws EpgHttpException {
        return checkOneLibUpdate(libName, verCode);
    }

    /**
     * Asks CheckVersion for the newest version of a library; a verCode of 0 leaves out ver.
     * Returns null unless isRequest200 accepts the response.
     */
    private LibVersion checkOneLibUpdate(String libName, int verCode) throws EpgHttpException {
        EpgHttpResult result = null;
        String strCmd = getIpgUrl() + "CheckVersion";
        Map<String, String> paraMap = new HashMap<String, String>();
        paraMap.put("name", libName);
        if (0 != verCode) {
            paraMap.put("ver", String.valueOf(verCode));
        }

        // Auth Type == Token
        if (isNewAuthType()) {
            paraMap.put("token",LoginManager.getInstance().getToken());
        }
        strCmd = appendParas(strCmd, paraMap);
        LibVersion libVersion = null;
        result = EpgHttpUtils.doHttpGet(strCmd, makeHeaders());
        if (isRequest200(result)) {
            libVersion = CloudProtocol.parseLibVersion(result.getHttpContent());
        }
        return libVersion;
    }

    /**
     * Creates a user through a POST to the MSE user endpoint, with fixed first and last name
     * values. A JSONException while filling the body is only logged, and the request still goes
     * out with the fields set so far.
     */
    public OperationResult createUser(UserInfo user) throws EpgHttpException {
        JSONObject jobj = new JSONObject();
        try {
                 jobj.put("username", user.getUserName());
            jobj.put("password", user.getUserPwd());
            jobj.put("role", user.getRoleId());
            jobj.put("firstname", "firstname");
            jobj.put("lastname", "lastname");
        } catch (JSONException e) {
            Log.E(TAG, "JSONException", e);
        }

        EpgHttpResult httpResult = doMSEJsonPost("user", makeHeaders(), jobj);

        OperationResult operationResult = OperationResultUtils.getOperationResultServer(1401);

        if (httpResult != null && 201 == httpResult.getHttpStatus()) {
            String location = (String) httpResult.getHeaders().get("Location");
            if (!TextUtils.isEmpty(location)
                    && (location.startsWith("http://") || location.startsWith("https://"))) {
                String userId = location.substring(location.lastIndexOf("/") + 1);

                operationResult.setOpCode(1200);

                operationResult.setOpText(userId);

            } else {
                operationResult.setOpText("Response an empty url.");
            }
        } else {
            operationResult.setOpCode(1401);

            String reason = httpResult != null ? httpResult.getHttpContent() : null;

            if (!TextUtils.isEmpty(reason) && reason.contains("reason: 1002")) {

                    operationResult.setOpCode(1480);
                    operationResult.setOpText("Invalid user name");
            }
        }

        return operationResult;
    }

    /**
     * Catalog endpoints sit under the server path plus /ipg/ for V2.1 servers and directly under
     * the server path plus / before that, so the prefix follows the apiVer currently in the
     * config.
     */
    private String getIpgUrl() {
        if (getApiVersion().compareTo(ApiVersion.API_VERSION_2_1) >= 0) {
            return mCloudClient.getServerPath()+"/ipg/";
        }
        return mCloudClient.getServerPath()+"/";
    }

    /**
     * Ad, product and cinema endpoints live under the server path plus /ads/, whatever the API
     * version.
     */
    private String getAdsUrl() {
        return mCloudClient.getServerPath()+"/ads/";
    }

    /**
     * User-data endpoints live under the server path plus /rest/; doMSEGet, doMSEJsonPost and
     * doMSEDelete build on it.
     */
    private String getMseUrl() {
        return mCloudClient.getServerPath()+"/rest/";
    }



    /**
     * GET on an MSE path, with the login token added through appendParas.
     */
    private EpgHttpResult doMSEGet(String requestPath, Header[] headers) throws EpgHttpException {
        String strCmd = getMseUrl() + requestPath;
        Map<String, String> paraMap = new HashMap<String, String>();
        paraMap.put("token",LoginManager.getInstance().getToken());
        strCmd = appendParas(strCmd, paraMap);

        return EpgHttpUtils.doHttpGet(strCmd, headers);
    }

    /**
     * POST on an MSE path. Unlike the GET and DELETE helpers it adds no token, so callers that
     * need one put it in the JSON body.
     */
    private EpgHttpResult doMSEJsonPost(String requestPath, Header[] headers, JSONObject jobj)
            throws EpgHttpException {

        String strCmd = getMseUrl() + requestPath;

        return EpgHttpUtils.doHttpJsonPost(strCmd, headers, jobj);
    }

    /**
     * DELETE on an MSE path, with the login token added through appendParas.
     */
    private EpgHttpResult doMSEDelete(String requestPath, Header[] headers)
            throws EpgHttpException {
        String strCmd = getMseUrl() + requestPath;
        Map<String, String> paraMap = new HashMap<String, String>();
        paraMap.put("token",LoginManager.getInstance().getToken());
        strCmd = appendParas(strCmd, paraMap);

        return EpgHttpUtils.doHttpDelete(strCmd, headers);
    }

    /**
     * Trace uploads go to the absolute ubLogUrl from the config, not to the server path; the
     * result is null when the key is absent.
     */
    private String getTraceUploadUrl() {
        Object tmpObj = mSysConfigMap.get("ubLogUrl");
        return tmpObj != null ? (String) tmpObj : null;
    }

    @Override
    public boolean uploadUserTraceLog(UserInfo userInfo, List<TraceInfo> infoList) {
        // Posts user behavior traces. Without an upload URL, or with no traces, it returns false
        // without a request. The body carries the trace count as ic, the user id, version "1", the
        // token, and one {t, e, ei} object per trace holding its timestamp, event and event log.
        String uploadUrl = getTraceUploadUrl();
        if (TextUtils.isEmpty(uploadUrl) || infoList == null || infoList.size() <= 0) {
            return false;
        }

        OperationResultUtils.getOperationResultServer(0);
        try {
            JSONObject jobj = new JSONObject();
            jobj.put("ic", infoList.size());
            jobj.put("userid", userInfo.getUserId());
            jobj.put("ver", "1");
            jobj.put("token", LoginManager.getInstance().getToken());
            JSONArray traceArray = new JSONArray();
            for (int i = 0; i < infoList.size(); i++) {
                JSONObject traceJson = new JSONObject();
                traceJson.put("t", infoList.get(i).getTimestamp());
                traceJson.put("e", infoList.get(i).getEvent());
                traceJson.put("ei", infoList.get(i).getEventLog());

                traceArray.put(traceJson);
            }
            jobj.put("UserBehaviorList", traceArray);

            EpgHttpResult httpResult =
                    EpgHttpUtils.doHttpJsonPost(uploadUrl, makeHeaders(), jobj);
                // True only for a 200; network and JSON errors are printed and give false.
                if (httpResult != null && 200 == httpResult.getHttpStatus()) {
                return true;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (EpgHttpException e) {
            e.printStackTrace();
        }
        return false;
    }

    @Override
    public boolean isSupportHDZone() {
        // Boolean.valueOf returns true only for "true" in any letter case; any other text, or a
        // missing key, gives false.
        Object tmpObj = mSysConfigMap.get("hdZone");
        return tmpObj != null ? Boolean.valueOf((String) tmpObj) : false;
    }

    @Override
    public SpeedAdjustConfig getSpeedAdjustConfig() {

        // Each call builds a fresh config from the SpeedAdjust object, and only the keys present
        // are set on it. A value of the wrong type throws JSONException, which skips the remaining
        // keys but still returns the config filled so far; keys are read in the order Enabled,
        // UnsmoothTimeAtBegin, ExperienceTime.
        SpeedAdjustConfig config = new SpeedAdjustConfig();
        Object tmpObj = mSysConfigMap.get("SpeedAdjust");
        if (tmpObj != null) {
            JSONObject jsonobj = (JSONObject)tmpObj;
            try {
                boolean enabled;
                int experienceTime;
                int unsmoothTimeAtBegin;

                if (jsonobj.has("Enabled")) {
                    enabled = jsonobj.getBoolean("Enabled");
                    config.setSupportFlag(enabled);
                }

                if (jsonobj.has("UnsmoothTimeAtBegin")) {
                    unsmoothTimeAtBegin = jsonobj.getInt("UnsmoothTimeAtBegin");
                    config.setUnsmoothTime(unsmoothTimeAtBegin);
                }
                if (jsonobj.has("ExperienceTime")) {
                    experienceTime = jsonobj.getInt("ExperienceTime");
                    config.setExperienceTime(experienceTime);
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return config;
    }

    @Override
    public List<ChannelInfo> getChannelList(CategoryInfo categoryInfo) {
        // The categoryInfo argument is replaced by the first live sub-category of the root "-1".
        // Its sub-categories, requested with start 0 and count 10 through getSubCategoryList, each
        // contribute their live channels, concatenated in order. getLiveChannelsByCategoryInfo
        // returns an empty list on failure, so addAll never sees null. No live categories, no
        // sub-categories or an exception falls back to the superclass list.
        List<ChannelInfo> channels = new ArrayList<ChannelInfo>();
        // first get the live categories, then the channels of each sub category
        List<CategoryInfo> categroyList = getLiveSubCategories(new CategoryInfo("root", "-1"));
        if (categroyList != null && categroyList.size() > 0) {
            categoryInfo = categroyList.get(0);
            try {
                List<CategoryInfo> subCategories = getSubCategoryList(categoryInfo, 0, 10);
                if (subCategories != null && subCategories.size() > 0) {
                    for (int i = 0; i < subCategories.size(); i++) {
                        List<ChannelInfo> catChannels =
                                getLiveChannelsByCategoryInfo(subCategories.get(i));
                        channels.addAll(catChannels);
                    }
                    return channels;
                }

            } catch (EpgHttpException e) {
                e.printStackTrace();
            } catch (TokenException tokenExpire) {
                tokenExpire.printStackTrace();
            }

        }

        channels = super.getChannelList(categoryInfo);
        return channels;
    }

    @Override
    public List<ChannelInfo> getLiveChannelsByCategoryInfo(CategoryInfo categoryInfo) {
        // A null category goes to the superclass; any later failure returns an empty list rather
        // than the superclass result.
        if (categoryInfo == null) {
            return super.getLiveChannelsByCategoryInfo(categoryInfo);
        }
        String strCmd = getIpgUrl() + "getLiveChannels";

        Map<String, String> paraMap = new HashMap<String, String>();
        paraMap.put("cid", categoryInfo.getCid());
        if (isNewAuthType()) {
            paraMap.put("token",LoginManager.getInstance().getToken());
        }
        strCmd = appendParas(strCmd, paraMap);
        try {
            EpgHttpResult result = EpgHttpUtils.doHttpGet(strCmd, makeHeaders());

            if (result != null && 200 == result.getHttpStatus()) {
                if (!TextUtils.isEmpty(result.getHttpContent())) {
                    return CloudProtocol.parseChannelList(result.getHttpContent());
                }
            }
        } catch (EpgHttpException e) {
            e.printStackTrace();
        }
        return new ArrayList<ChannelInfo>();
    }

    @Override
    public List<ChannelInfo> getChannelsById(List<String> channelList) {
        // ids are joined with "/" into a single request
        String strCmd = getIpgUrl() + "getLiveChannelsById";

        Map<String, String> paraMap = new HashMap<String, String>();
        int ids_count = 0;
        if (channelList != null) {
            ids_count = channelList.size();
            if (ids_count > 0) {
                // For ["1","2","3"] the id parameter is "1/2/3", sent without URL-encoding. A null
                // or empty list, or any failure, returns the superclass result.
                String id = channelList.get(0);
                for (int i = 1; i < ids_count; i++) {
                    id = id + "/" + channelList.get(i);
                }
                paraMap.put("id", id);
                if (isNewAuthType()) {
                    paraMap.put("token",LoginManager.getInstance().getToken());
                }
                strCmd = appendParas(strCmd, paraMap);
                try {
                    EpgHttpResult result = EpgHttpUtils.doHttpGet(strCmd, makeHeaders());

                    if (result != null && 200 == result.getHttpStatus()) {
                        if (!TextUtils.isEmpty(result.getHttpContent())) {
                            return CloudProtocol.parseChannelList(result.getHttpContent());
                        }
                    }
                } catch (EpgHttpException e) {
                    e.printStackTrace();
                }
            } else {
                return super.getChannelsById(channelList);
            }
        }

        return super.getChannelsById(channelList);
    }

    @Override
    public List<CategoryInfo> getLiveSubCategories(CategoryInfo parentCategoryInfo) {
        // Live sub-categories of the parent, addressed by pcid and parsed with the same V3 parser
        // as catalog sub-categories; any failure falls back to the superclass.
        String strCmd = getIpgUrl() + "getLiveSubCategories";

        Map<String, String> paraMap = new HashMap<String, String>();
        paraMap.put("pcid", parentCategoryInfo.getCid());
        if (isNewAuthType()) {
            paraMap.put("token",LoginManager.getInstance().getToken());
        }
        strCmd = appendParas(strCmd, paraMap);
        try {
            EpgHttpResult result = EpgHttpUtils.doHttpGet(strCmd, makeHeaders());

            if (result != null && 200 == result.getHttpStatus()) {
                if (!TextUtils.isEmpty(result.getHttpContent())) {
                    return CloudProtocol.parseResp_GetSubCategoryListV3(result.getHttpContent());
                }
            }
        } catch (EpgHttpException e) {
            e.printStackTrace();
        }
        return super.getLiveSubCategories(parentCategoryInfo);
    }

    @Override
    public List<LiveProgramInfo> getLivePrograms(ChannelInfo channelInfo) {
        // Current programs of a channel, addressed by chid; failures fall back to the superclass.
        String strCmd = getIpgUrl() + "getLivePrograms";

        Map<String, String> paraMap = new HashMap<String, String>();
        paraMap.put("chid", channelInfo.getId());
        if (isNewAuthType()) {
            paraMap.put("token",LoginManager.getInstance().getToken());
        }
        strCmd = appendParas(strCmd, paraMap);
        try {
            EpgHttpResult result = EpgHttpUtils.doHttpGet(strCmd, makeHeaders());

            if (result != null && 200 == result.getHttpStatus()) {
                if (!TextUtils.isEmpty(result.getHttpContent())) {
                    return CloudProtocol.parseLivePrograms(result.getHttpContent());
                }
            }
        } catch (EpgHttpException e) {
            e.printStackTrace();
        }
        return super.getLivePrograms(channelInfo);
    }

    @Override
    public List<LiveProgramInfo> getLiveProgramsById(List<String> channelIds) {
        String strCmd = getIpgUrl() + "getLiveProgramsById";

        Map<String, String> paraMap = new HashMap<String, String>();
        int ids_count = 0;
        if (channelIds != null) {
            ids_count = channelIds.size();

            if (ids_count > 0) {

                // Same "/" join as getChannelsById, such as "10/11" for two channels, sent
                // unencoded; empty input and failures go to the superclass.
                String id = channelIds.get(0);
                for (int i = 1; i < ids_count; i++) {
                    id = id + "/" + channelIds.get(i);
                }
                paraMap.put("id", id);

                if (isNewAuthType()) {
                    paraMap.put("token",LoginManager.getInstance().getToken());
                }
                strCmd = appendParas(strCmd, paraMap);
                try {
                    EpgHttpResult result = EpgHttpUtils.doHttpGet(strCmd, makeHeaders());

                    if (result != null && 200 == result.getHttpStatus()) {
                        if (!TextUtils.isEmpty(result.getHttpContent())) {
                            return CloudProtocol.parseLivePrograms(result.getHttpContent());
                        }
                    }
                } catch (EpgHttpException e) {
                    e.printStackTrace();
                }
            } else {
                return super.getLiveProgramsById(channelIds);
            }
        } else {
            return super.getLiveProgramsById(channelIds);
        }
        return super.getLiveProgramsById(channelIds);
    }

    @Override
    public List<LiveProgramInfo> getEMbMsLivePrograms(ChannelInfo channelInfo) {
        String channelId = channelInfo.getId();
        if (TextUtils.isEmpty(channelId)) {
            return super.getEMbMsLivePrograms(channelInfo);
        }
        // Schedules for this method are read from a per-channel file named "program" plus the
        // channel id plus ".json", which CloudProtocol resolves against the server path; channel 7
        // gives "program7.json".
        String fileName = "program" + channelId + ".json";

        if (TextUtils.isEmpty(fileName)) {
            return super.getEMbMsLivePrograms(channelInfo);
        }
        return CloudProtocol.parseLivePrograms(null, fileName, getContext(),
                mCloudClient.getServerPath() + "/", true);

    }

    @Override
    public List<ChannelInfo> getEMbMsChannelList(CategoryInfo categoryInfo) {
        // The channel list for this variant comes from the fixed file "channel.json" under the
        // server path.
        String fileName = "channel.json";
        if (TextUtils.isEmpty(fileName)) {
            return super.getEMbMsChannelList(categoryInfo);
        }
        return CloudProtocol.parseEmbmsChannelList(fileName, getContext(),
                mCloudClient.getServerPath() + "/");
    }

    @Override
    public PVRDiskInfo getPVRDiskInfo(UserInfo userInfo) {

        // Reads the user's PVR disk usage through a hand-built MSE GET with the token; failures
        // fall back to the superclass.
        EpgHttpResult result = null;
        String strCmd = getMseUrl() + "user/pvrdiskinfo/" + userInfo.getUserId();
        Map<String, String> paraMap = new HashMap<String, String>();
        paraMap.put("token",LoginManager.getInstance().getToken());
        strCmd = appendParas(strCmd, paraMap);
        try {
            result = EpgHttpUtils.doHttpGet(strCmd, makeHeaders());
            if (result != null && 200 == result.getHttpStatus()) {
                if (!TextUtils.isEmpty(result.getHttpContent())) {
                    return CloudProtocol.parsePVRDiskInfo(result.getHttpContent());
                }
            }
        } catch (EpgHttpException e) {
            e.printStackTrace();
        }

        return super.getPVRDiskInfo(userInfo);
    }

    @Override
    public String doLiveTimeShift(ChannelInfo channelInfo, long startTime) {
        // Time-shifts a live channel by sending chid and an offset that is startTime unchanged;
        // the token is added unconditionally. Returns the parsed string, or the superclass result
        // on failure.
        String strCmd = getIpgUrl() + "liveTimeShift";

        Map<String, String> paraMap = new HashMap<String, String>();
        paraMap.put("chid", channelInfo.getId());
        paraMap.put("offset", String.valueOf(startTime));
        paraMap.put("token",LoginManager.getInstance().getToken());
        strCmd = appendParas(strCmd, paraMap);
        try {
            EpgHttpResult result = EpgHttpUtils.doHttpGet(strCmd, makeHeaders());

            if (result != null && 200 == result.getHttpStatus()) {
                if (!TextUtils.isEmpty(result.getHttpContent())) {
                    return CloudProtocol.parseLiveTimeShift(result.getHttpContent());
                }
            }
        } catch (EpgHttpException e) {
            e.printStackTrace();
        }
        return super.doLiveTimeShift(channelInfo, startTime);
    }

    @Override
    public Object getCloudConfig(String param) {
        Object retObj = null;

        // Answers config lookups from the server config where it can. The three 4K keys read pcip,
        // pcport and 4kUrl from the 4kDemo object, and optString gives "" when a field is missing;
        // without 4kDemo the result is null. "AuthType" returns getAuthType(), and empty or other
        // names go to the superclass.
        if (TextUtils.isEmpty(param)) {
            return super.getCloudConfig(param);
        }
        if ("4K_PC_IP".equalsIgnoreCase(param)
                || "4K_PC_PORT".equalsIgnoreCase(param)
                || "4K_VIDEO_URL".equalsIgnoreCase(param)) {
            Object tmpObj = mSysConfigMap.get("4kDemo");
            JSONObject obj = null;
            if (tmpObj != null) {
                obj = (JSONObject) tmpObj;
                if ("4K_PC_IP".equalsIgnoreCase(param)) {
                    return obj.optString("pcip");
                } else if ("4K_PC_PORT".equalsIgnoreCase(param)) {
                    return obj.optString("pcport");
                } else if ("4K_VIDEO_URL".equalsIgnoreCase(param)) {
                    return obj.optString("4kUrl");
                }
            }
        } else if ("AuthType".equalsIgnoreCase(param)) {
            return getAuthType();
        } else {
            retObj = super.getCloudConfig(param);
        }
        return retObj;
    }

    @Override
    public String createUserReservation(UserInfo userInfo, ChannelInfo channelInfo,
            LiveProgramInfo liveProgramInfo) throws EpgHttpException,TokenException {
        // Reserves a live program for the user. Success needs a 201 with a Location whose last
        // segment becomes the attribute. A 400 gives 1401 with no reason check, and other outcomes
        // give 1401 after failedOperation.
        EpgHttpResult result = null;

        OperationResult operationResult = OperationResultUtils.getOperationResultServer(0);
        try {
            JSONObject jobj = new JSONObject();
            jobj.put("userid", userInfo.getUserId());
            jobj.put("deviceid", DeviceMessageReader.getDeviceId(getClientContext()));
            jobj.put("token", LoginManager.getInstance().getToken());
            jobj.put("chid", channelInfo.getId());
            jobj.put("chname", channelInfo.getName());
            jobj.put("liveprogramid", liveProgramInfo.getId());
            jobj.put("liveprogramname", liveProgramInfo.getName());
            result = doMSEJsonPost("user/reservation", makeHeaders(), jobj);
        } catch (JSONException e) {
            e.printStackTrace();
            throw new EpgHttpException("ILLEGAL_ARGUMENT_CODE",
                    "Illegal argument");
        }

        if (isRequest201(result) && result.getHeaders().containsKey("Location")) {
            operationResult.setOpCode(1200);
            String location = (String) result.getHeaders().get("Location");

            String reservationId = location.substring(location.lastIndexOf("/") + 1);
            operationResult.setAttribute(reservationId);
        } else if (isRequest400(result)) {
            operationResult.setOpCode(1401);
        } else {
            failedOperation(result);
            operationResult.setOpCode(1401);
        }
        return OperationResultUtils.buildOperationJsonString(operationResult);
    }

    @Override
    public String deleteUserReservation(UserInfo userInfo, ReservationInfo reservationInfo)
            throws EpgHttpException,TokenException {
        // Deletes one reservation by its reservationctnt id.
        EpgHttpResult result = doMSEDelete("user/reservation/" + userInfo.getUserId()
                + "/reservationctnt/" + reservationInfo.getReservationctntId(), makeHeaders());

        OperationResult operationResult = OperationResultUtils.getOperationResultServer(1200);
        if (isRequest200(result)) {
            operationResult.setOpCode(1200);
        } else {
            failedOperation(result);
            operationResult.setOpCode(1401);
        }
        return OperationResultUtils.buildOperationJsonString(operationResult);
    }

    @Override
    public String deleteUserReservations(UserInfo userInfo) throws EpgHttpException,TokenException {
        // Deletes all reservations of the user.
        EpgHttpResult result = doMSEDelete("user/reservation/" + userInfo.getUserId(), makeHeaders());

        OperationResult operationResult = OperationResultUtils.getOperationResultServer(1200);
        if (isRequest200(result)) {
            operationResult.setOpCode(1200);
        } else {
            failedOperation(result);
            operationResult.setOpCode(1401);
        }
        return OperationResultUtils.buildOperationJsonString(operationResult);
    }

    @Override
    public List<ReservationInfo> getUserReservationInfoList(UserInfo userInfo)
            throws EpgHttpException,TokenException {
        // Reads reservations with a hand-built MSE URL carrying the token, the same request
        // doMSEGet would build.
        String strCmd = getMseUrl() + "user/reservation/" + userInfo.getUserId();
        Map<String, String> paraMap = new HashMap<String, String>();
        paraMap.put("token",LoginManager.getInstance().getToken());
        strCmd = appendParas(strCmd, paraMap);
        EpgHttpResult result = EpgHttpUtils.doHttpGet(strCmd, makeHeaders());

        List<ReservationInfo> reservationInfoList = null;
        if (result != null && 200 == result.getHttpStatus()) {
            if (!TextUtils.isEmpty(result.getHttpContent())) {
                reservationInfoList = CloudProtocol.parseReservationPrograms(result.getHttpContent());
            }
        } else {
            failedOperation(result);
            Log.V(TAG, "getProgramInfo: return failed");
        }
        return reservationInfoList;
    }

    @Override
    public String createUserPVR(UserInfo userInfo, ChannelInfo channelInfo,
            LiveProgramInfo liveProgramInfo) throws EpgHttpException,TokenException {
        // Schedules a recording of a live program; the body and result rules match
        // createUserReservation, posted to user/pvr.
        EpgHttpResult result = null;

        OperationResult operationResult = OperationResultUtils.getOperationResultServer(0);
        try {
            JSONObject jobj = new JSONObject();
            jobj.put("userid", userInfo.getUserId());
            jobj.put("deviceid", DeviceMessageReader.getDeviceId(getClientContext()));
            jobj.put("token", LoginManager.getInstance().getToken());
            jobj.put("chid", channelInfo.getId());
            jobj.put("chname", channelInfo.getName());
            jobj.put("liveprogramid", liveProgramInfo.getId());
            jobj.put("liveprogramname", liveProgramInfo.getName());
            result = doMSEJsonPost("user/pvr", makeHeaders(), jobj);
        } catch (JSONException e) {
            e.printStackTrace();
            throw new EpgHttpException("ILLEGAL_ARGUMENT_CODE",
                    "Illegal argument");
        }

        if (isRequest201(result) && result.getHeaders().containsKey("Location")) {
            operationResult.setOpCode(1200);
            String location = (String) result.getHeaders().get("Location");

            String pvrId = location.substring(location.lastIndexOf("/") + 1);
            operationResult.setAttribute(pvrId);
        } else if (isRequest400(result)) {
            operationResult.setOpCode(1401);
        } else {
            failedOperation(result);
            operationResult.setOpCode(1401);
        }
        return OperationResultUtils.buildOperationJsonString(operationResult);
    }

    @Override
    public String deleteUserPVR(UserInfo userInfo, PVRProgramInfo pvrProgramInfo)
            throws EpgHttpException,TokenException {
        // Deletes one recording by its pvrctnt id.
        EpgHttpResult result = doMSEDelete("user/pvr/" + userInfo.getUserId() + "/pvrctnt/"
                + pvrProgramInfo.getPvrctntId(), makeHeaders());

        OperationResult operationResult = OperationResultUtils.getOperationResultServer(1200);
        if (isRequest200(result)) {
            operationResult.setOpCode(1200);
        } else {
            failedOperation(result);
            operationResult.setOpCode(1401);
        }
        return OperationResultUtils.buildOperationJsonString(operationResult);
    }

    @Override
    public String deleteUserPVRs(UserInfo userInfo) throws EpgHttpException,TokenException {
        // Deletes all recordings of the user.
        EpgHttpResult result = doMSEDelete("user/pvr/" + userInfo.getUserId(), makeHeaders());

        OperationResult operationResult = OperationResultUtils.getOperationResultServer(1200);
        if (isRequest200(result)) {
            operationResult.setOpCode(1200);
        } else {
            failedOperation(result);
            operationResult.setOpCode(1401);
        }
        return OperationResultUtils.buildOperationJsonString(operationResult);
    }

    @Override
    public List<PVRProgramInfo> getUserPVRProgramInfoList(UserInfo userInfo)
            throws EpgHttpException,TokenException {
        // Lists recordings through a hand-built MSE GET with the token.
        String strCmd = getMseUrl() + "user/pvr/" + userInfo.getUserId();
        Map<String, String> paraMap = new HashMap<String, String>();
        paraMap.put("token",LoginManager.getInstance().getToken());
        strCmd = appendParas(strCmd, paraMap);
        EpgHttpResult result = EpgHttpUtils.doHttpGet(strCmd, makeHeaders());

        List<PVRProgramInfo> pvrProgramInfoList = null;
        if (result != null && 200 == result.getHttpStatus()) {
            if (!TextUtils.isEmpty(result.getHttpContent())) {
                pvrProgramInfoList = CloudProtocol.parsePVRPrograms(result.getHttpContent());
            }
        } else
            failedOperation(result);
        return pvrProgramInfoList;
    }

    @Override
    public String createUserChannelFavorite(UserInfo userInfo, ChannelInfo channelInfo)
            throws EpgHttpException,TokenException {
        // Channel favorites use the channel id and name as content id and title, with content type
        // "LIVE", so the LIVE-filtered list and delete calls find them.
        String userId = userInfo.getUserId();
        String deviceId = DeviceMessageReader.getDeviceId(getClientContext());
        String token = LoginManager.getInstance().getToken();

        return createUserFavoriteContent(userId, deviceId, token, channelInfo.getId(),
                channelInfo.getName(), 0, "", "LIVE");
    }

    @Override
    public String deleteUserChannelFavorite(UserInfo userInfo, FavoriteInfo favoriteInfo)
            throws EpgHttpException,TokenException {
        // Channel favorites are deleted by favoritectnt id, like any other favorite.
        return deleteUserFavorite(userInfo, favoriteInfo);
    }

    @Override
    public String deleteUserChannelFavorites(UserInfo userInfo) throws EpgHttpException,TokenException {
        String userId = userInfo.getUserId();
        // The contenttype=LIVE filter limits the deletion to channel favorites.
        EpgHttpResult result = doMSEDelete("user/favorite/" + userId + "?contenttype=LIVE", makeHeaders());

        OperationResult operationResult = OperationResultUtils.getOperationResultServer(1200);
        if (isRequest200(result)) {
            operationResult.setOpCode(1200);
        } else {
            failedOperation(result);
            operationResult.setOpCode(1401);
        }
        return OperationResultUtils.buildOperationJsonString(operationResult);
    }

    @Override
    public List<FavoriteInfo> getUserChannelFavoriteList(UserInfo userInfo)
            throws EpgHttpException,TokenException {
        String userId = userInfo.getUserId();
        LoginManager.getInstance().getToken();
        // Lists only channel favorites; the parser is always asked for CP info here.
        EpgHttpResult result = doMSEGet("user/favorite/" + userId + "?contenttype=LIVE", makeHeaders());

        List<FavoriteInfo> favoriteInfoList = null;
        if (result != null && 200 == result.getHttpStatus()) {
            if (!TextUtils.isEmpty(result.getHttpContent())) {
                favoriteInfoList = CloudProtocol.parseFavoriteInfoList(result.getHttpContent(), true);
            }
        } else
            failedOperation(result);
        return favoriteInfoList;
    }

    @Override
    public String createUserChannelBookmark(UserInfo userInfo, HistoryInfo historyInfo)
            throws EpgHttpException,TokenException {
        // Channel bookmarks are history entries with content type "LIVE".
        return createUserBookmarkWithType(userInfo, historyInfo, "LIVE");
    }

    @Override
    public String deleteUserChannelBookmark(UserInfo userInfo, HistoryInfo historyInfo)
            throws EpgHttpException,TokenException {
        // Deletes by content id through the VOD method, which sends no content type filter.
        return deleteUserBookmark(userInfo, historyInfo);
    }

    @Override
    public String deleteUserChannelBookmarks(UserInfo userInfo) throws EpgHttpException,TokenException {
        // Deletes only the LIVE history entries of the user.
        EpgHttpResult result = doMSEDelete("user/viewhistory/" + userInfo.getUserId() + "?contenttype=LIVE",
                makeHeaders());

        OperationResult operationResult = OperationResultUtils.getOperationResultServer(1200);
        if (isRequest200(result)) {
            operationResult.setOpCode(1200);
        } else {
            failedOperation(result);
            operationResult.setOpCode(1401);
        }
        return OperationResultUtils.buildOperationJsonString(operationResult);
    }

    @Override
    public List<HistoryInfo> getUserChannelBookmarkList(UserInfo userInfo)
            throws EpgHttpException,TokenException {
        String userId = userInfo.getUserId();
        // Lists only LIVE history entries; the result is null when the request fails or the parser
        // returns null.
        EpgHttpResult result = doMSEGet("user/viewhistory/" + userId + "?contenttype=LIVE", makeHeaders());

        if (result != null && 200 == result.getHttpStatus()) {
            if (!TextUtils.isEmpty(result.getHttpContent())) {
                List<HistoryInfo> historyInfoList =
                        CloudProtocol.parseHistoryInfoList(result.getHttpContent());
                if (historyInfoList != null) {
                    return historyInfoList;
                }
            }
        } else
            failedOperation(result);
        return null;
    }

    @Override
    public List<CastInfo> getProgramCastList(ProgramInfo programInfo) throws EpgHttpException,TokenException {
        // Cast of a program, addressed by its content id and parsed with parseStarInfoList.
        String strCmd = getIpgUrl() + "getProgramCastList";
        Map<String, String> paraMap = new HashMap<String, String>();
        paraMap.put("id", programInfo.getContentId());
        // Auth Type == Token
        if (isNewAuthType()) {
            paraMap.put("token",LoginManager.getInstance().getToken());
        }
        strCmd = appendParas(strCmd, paraMap);
        Log.V(TAG, strCmd);
        EpgHttpResult httpResult = EpgHttpUtils.doHttpGet(strCmd, makeHeaders());

        List<CastInfo> castInfoList = null;
        if (httpResult != null && 200 == httpResult.getHttpStatus()) {
            if (!TextUtils.isEmpty(httpResult.getHttpContent())) {
                castInfoList = CloudProtocol.parseStarInfoList(httpResult.getHttpContent());
            }
        } else
            failedOperation(httpResult);
        return castInfoList;
    }

    @Override
    public CastDetailInfo getCastInfo(CastInfo castInfo) throws EpgHttpException,TokenException {
        // The cast detail, award, news and program lookups below all send the star id as id.
        String strCmd = getIpgUrl() + "getCastInfo";
        Map<String, String> paraMap = new HashMap<String, String>();
        paraMap.put("id", castInfo.getStarId());
        // Auth Type == Token
        if (isNewAuthType()) {
            paraMap.put("token",LoginManager.getInstance().getToken());
        }
        strCmd = appendParas(strCmd, paraMap);
        Log.V(TAG, strCmd);
        EpgHttpResult httpResult = EpgHttpUtils.doHttpGet(strCmd, makeHeaders());

        CastDetailInfo castDetailInfo = null;
        if (httpResult != null && 200 == httpResult.getHttpStatus()) {
            if (!TextUtils.isEmpty(httpResult.getHttpContent())) {
                castDetailInfo = CloudProtocol.parseCastInfo(httpResult.getHttpContent());
            }
        } else
            failedOperation(httpResult);
        return castDetailInfo;
    }

    @Override
    public List<CastAwardInfo> getCastAwardList(CastInfo castInfo) throws EpgHttpException,TokenException {
        String strCmd = getIpgUrl() + "getCastAwardList";
        Map<String, String> paraMap = new HashMap<String, String>();
        paraMap.put("id", castInfo.getStarId());
        // Auth Type == Token
        if (isNewAuthType()) {
            paraMap.put("token",LoginManager.getInstance().getToken());
        }
        strCmd = appendParas(strCmd, paraMap);
        Log.V(TAG, strCmd);
        EpgHttpResult httpResult = EpgHttpUtils.doHttpGet(strCmd, makeHeaders());

        List<CastAwardInfo> castAwardList = null;
        if (httpResult != null && 200 == httpResult.getHttpStatus()) {
            if (!TextUtils.isEmpty(httpResult.getHttpContent())) {
                castAwardList = CloudProtocol.parseCastAwardList(httpResult.getHttpContent());
            }
        } else
            failedOperation(httpResult);
        return castAwardList;
    }

    @Override
    public List<CastNewsInfo> getCastNewsList(CastInfo castInfo) throws EpgHttpException,TokenException {
        String strCmd = getIpgUrl() + "getCastNewsList";
        Map<String, String> paraMap = new HashMap<String, String>();
        paraMap.put("id", castInfo.getStarId());
        // Auth Type == Token
        if (isNewAuthType()) {
            paraMap.put("token",LoginManager.getInstance().getToken());
        }
        strCmd = appendParas(strCmd, paraMap);
        Log.V(TAG, strCmd);
        EpgHttpResult httpResult = EpgHttpUtils.doHttpGet(strCmd, makeHeaders());

        List<CastNewsInfo> castNewsList = null;
        if (httpResult != null && 200 == httpResult.getHttpStatus()) {
            if (!TextUtils.isEmpty(httpResult.getHttpContent())) {
                castNewsList = CloudProtocol.parseCastNewsList(httpResult.getHttpContent());
            }
        } else
            failedOperation(httpResult);
        return castNewsList;
    }

    @Override
    public List<CastProgramsInfo> getCastPrograms(CastInfo castInfo, String mediaType)
            throws EpgHttpException,TokenException {
        String strCmd = getIpgUrl() + "getCastPrograms";
        Map<String, String> paraMap = new HashMap<String, String>();
        paraMap.put("id", castInfo.getStarId());
        // A mediaType of a single space means no type filter; any other value, including an empty
        // string, is sent as type.
        if (!mediaType.equals(" ")) {
            paraMap.put("type", mediaType);
        }
        // Auth Type == Token
        if (isNewAuthType()) {
            paraMap.put("token",LoginManager.getInstance().getToken());
        }
        strCmd = appendParas(strCmd, paraMap);
        Log.V(TAG, strCmd);
        EpgHttpResult httpResult = EpgHttpUtils.doHttpGet(strCmd, makeHeaders());

        List<CastProgramsInfo> castProgramsList = null;
        if (httpResult != null && 200 == httpResult.getHttpStatus()) {
            if (!TextUtils.isEmpty(httpResult.getHttpContent())) {
                castProgramsList = CloudProtocol.parseCastPrograms(httpResult.getHttpContent());
            }
        } else
            failedOperation(httpResult);
        return castProgramsList;
    }

    @Override
    public List<ModInfo> getMods(ProgramInfo programInfo) throws EpgHttpException,TokenException {
        // Ad mods for a program. A 200 with content but no parsed mods, or a 404, falls back to
        // the local ad product mod when LocalModManager recognizes the program title, and
        // otherwise to an empty list. A 200 with an empty body fails both tests, goes to
        // failedOperation and returns null.
        String strCmd = getAdsUrl() + "getMods";
        Map<String, String> paraMap = new HashMap<String, String>();
        paraMap.put("programId", programInfo.getContentId());
        // Auth Type == Token
        if (isNewAuthType()) {
            paraMap.put("token",LoginManager.getInstance().getToken());
        }
        strCmd = appendParas(strCmd, paraMap);
        EpgHttpResult httpResult = EpgHttpUtils.doHttpGet(strCmd, makeHeaders());

        List<ModInfo> modList = null;
        if (httpResult != null && 200 == httpResult.getHttpStatus()
                && !TextUtils.isEmpty(httpResult.getHttpContent())) {
            modList = CloudProtocol.parseMods(httpResult.getHttpContent());
            // fall back to the local ad product mod when the server has none
            if (modList == null || modList.size() == 0) {
                modList = new ArrayList<ModInfo>();
                if (LocalModManager.getSingleInstance().isIn(programInfo.getTitle())) {
                    if (modList == null) {
                        modList = new ArrayList<ModInfo>();
                    }
                    modList.add(LocalModManager.getSingleInstance().getLocalAdProductModInfo());
                }
            }
        } else if (httpResult != null && 404 == httpResult.getHttpStatus()) {
            modList = new ArrayList<ModInfo>();
            if (LocalModManager.getSingleInstance().isIn(programInfo.getTitle())) {
                modList.add(LocalModManager.getSingleInstance().getLocalAdProductModInfo());
            }
        } else {
            failedOperation(httpResult);
            modList = null;
        }
        return modList;
    }

    @Override
    public List<ModCondition> getUICondition(String modKey, String viewName)
            throws EpgHttpException,TokenException {
        // UI conditions for a mod key and view name; a 200 with an empty body returns null without
        // calling failedOperation.
        String strCmd = getAdsUrl() + "getUICondition";
        Map<String, String> paraMap = new HashMap<String, String>();
        paraMap.put("mod_key", modKey);
        paraMap.put("view_name", viewName);
        // Auth Type == Token
        if (isNewAuthType()) {
            paraMap.put("token",LoginManager.getInstance().getToken());
        }
        strCmd = appendParas(strCmd, paraMap);
        EpgHttpResult httpResult = EpgHttpUtils.doHttpGet(strCmd, makeHeaders());

        List<ModCondition> conditionList = null;
        if (httpResult != null && 200 == httpResult.getHttpStatus()) {
            if (!TextUtils.isEmpty(httpResult.getHttpContent())) {
                conditionList = CloudProtocol.parseModConditions(httpResult.getHttpContent());
            }
        } else
            failedOperation(httpResult);
        return conditionList;
    }

    @Override
    public List<ProductInfo> getProductList(Context context, ProductCondition condition, UserInfo userInfo,
            ProgramInfo programInfo) throws EpgHttpException,TokenException {
        // Product list for a program from the ads server; cp is sent only when non-empty.
        String strCmd = getAdsUrl() + "adProduct/getList";
        Map<String, String> paraMap = new HashMap<String, String>();
        paraMap.put("id", condition.getProgramId());
        if (condition.getCp() != null && !"".equals(condition.getCp())) {
            paraMap.put("cp", condition.getCp());
        }
        // only one sort order is sent
        if (condition.isOrderNo()) {
            // Flags are checked in the order orderNo, orderPrice, score, orderSold. With
            // orderPrice and score both true, only orderPrice=true is sent; with none set,
            // orderNo=false goes out.
            paraMap.put("orderNo", String.valueOf(condition.isOrderNo()));
        } else if (condition.isOrderPrice()) {
            paraMap.put("orderPrice", String.valueOf(condition.isOrderPrice()));
        } else if (condition.isScore()) {
            paraMap.put("score", String.valueOf(condition.isScore()));
        } else if (condition.isOrderSold()) {
            paraMap.put("orderSold", String.valueOf(condition.isOrderSold()));
        } else {
            paraMap.put("orderNo", String.valueOf(condition.isOrderNo()));
        }
        paraMap.put("start", String.valueOf(condition.getStart()));
        paraMap.put("count", String.valueOf(condition.getCount()));
        // Auth Type == Token
        if (isNewAuthType()) {
            paraMap.put("token",LoginManager.getInstance().getToken());
        }
        strCmd = appendParas(strCmd, paraMap);
        EpgHttpResult httpResult = EpgHttpUtils.doHttpGet(strCmd, makeHeaders());

        List<ProductInfo> productList = null;
        if (httpResult != null && 200 == httpResult.getHttpStatus()
                && !TextUtils.isEmpty(httpResult.getHttpContent())) {
            // An empty server answer or a 404 falls back to LocalProductManager; a 200 with an
            // empty body goes to failedOperation and returns null.
            productList = CloudProtocol.parseProducts(httpResult.getHttpContent());
            if (productList == null || productList.size() == 0) {
                productList = LocalProductManager.getSingleInstance()
                        .getLocalProductInfos(context, condition, userInfo, programInfo);
            }
        } else if (httpResult != null && 404 == httpResult.getHttpStatus()) {
            new ArrayList<ProductInfo>();
            productList = LocalProductManager.getSingleInstance()
                    .getLocalProductInfos(context, condition, userInfo, programInfo);
        } else {
            failedOperation(httpResult);
            productList = null;
        }
        return productList;
    }

    @Override
    public List<CinemaInfo> getCinemaList(CinemaCondition condition) throws EpgHttpException,TokenException {
        // Cinemas near a position for a program. The region is URL-encoded; a null region throws
        // inside encode, and the broad catch turns that into a null region value.
        String strCmd = getAdsUrl() + "cinema/getList";
        Map<String, String> paraMap = new HashMap<String, String>();
        paraMap.put("programId", condition.getProgramId());
        paraMap.put("lat", String.valueOf(condition.getLat()));
        paraMap.put("lng", String.valueOf(condition.getLng()));
        paraMap.put("radius", String.valueOf(condition.getRadius()));
        String region = null;
        try {
            region = URLEncoder.encode(condition.getRegion(), "utf-8");
        } catch (Exception e) {
            region = null;
            e.printStackTrace();
        }
        paraMap.put("region", region);
        // only one sort order is sent, distance by default
        if (condition.isOrderComment()) {
            // Sort precedence is comment, then lowest price (sent as orderPrice), then overall
            // rating (sent as orderRating), then distance.
            paraMap.put("orderComment", String.valueOf(condition.isOrderComment()));
        } else if (condition.isOrderLowestPrice()) {
            paraMap.put("orderPrice", String.valueOf(condition.isOrderLowestPrice()));
        } else if (condition.isOrderOverallRating()) {
            paraMap.put("orderRating", String.valueOf(condition.isOrderOverallRating()));
        } else if (condition.isOrderDistance()) {
            paraMap.put("orderDistance", String.valueOf(condition.isOrderDistance()));
        } else {
            paraMap.put("orderDistance", "true");
        }
        // Paging here uses pageSize and pageNum rather than start and count.
        paraMap.put("pageSize", String.valueOf(condition.getPageSize()));
        paraMap.put("pageNum", String.valueOf(condition.getPageNum()));
        // Auth Type == Token
        if (isNewAuthType()) {
            paraMap.put("token",LoginManager.getInstance().getToken());
        }
        strCmd = appendParas(strCmd, paraMap);
        EpgHttpResult httpResult = EpgHttpUtils.doHttpGet(strCmd, makeHeaders());

        List<CinemaInfo> cinemaList = null;
        if (httpResult != null && 200 == httpResult.getHttpStatus()) {
            if (!TextUtils.isEmpty(httpResult.getHttpContent())) {
                cinemaList = CloudProtocol.parseCinemas(httpResult.getHttpContent());
            }
        } else
            failedOperation(httpResult);
        return cinemaList;
    }

    @Override
    public CinemaInfo getDetailCinemaInfo(String cinemaUid) throws EpgHttpException,TokenException {
        // Details of one cinema, looked up by its uid.
        String strCmd = getAdsUrl() + "cinema/getDetail";
        Map<String, String> paraMap = new HashMap<String, String>();
        paraMap.put("cinemaUid", cinemaUid);
        // Auth Type == Token
        if (isNewAuthType()) {
            paraMap.put("token",LoginManager.getInstance().getToken());
        }
        strCmd = appendParas(strCmd, paraMap);
        EpgHttpResult httpResult = EpgHttpUtils.doHttpGet(strCmd, makeHeaders());

        CinemaInfo cinemaInfo = null;
        if (httpResult != null && 200 == httpResult.getHttpStatus()) {
            if (!TextUtils.isEmpty(httpResult.getHttpContent())) {
                cinemaInfo = CloudProtocol.parseCinemaInfo(httpResult.getHttpContent());
            }
        } else
            failedOperation(httpResult);
        return cinemaInfo;
    }

    @Override
    public FilmPlayInfo getFilmSchedule(String programId, String cinemaUid) throws EpgHttpException,TokenException {
        // Showtimes of a program at one cinema.
        String strCmd = getAdsUrl() + "cinema/getFilmSchedule";
        Map<String, String> paraMap = new HashMap<String, String>();
        paraMap.put("programId", programId);
        paraMap.put("cinemaUid", cinemaUid);
        // Auth Type == Token
        if (isNewAuthType()) {
            paraMap.put("token",LoginManager.getInstance().getToken());
        }
        strCmd = appendParas(strCmd, paraMap);
        EpgHttpResult httpResult = EpgHttpUtils.doHttpGet(strCmd, makeHeaders());

        FilmPlayInfo filmPlayInfo = null;
        if (httpResult != null && 200 == httpResult.getHttpStatus()) {
            if (!TextUtils.isEmpty(httpResult.getHttpContent())) {
                filmPlayInfo = CloudProtocol.parseFilmPlayInfo(httpResult.getHttpContent());
            }
        } else
            failedOperation(httpResult);
        return filmPlayInfo;
    }

    @Override
    public boolean setPlayRate(int rateLevel, String definition, String ipAdress) {
        String strCmd = getIpgUrl() + "SetRateLevel";
        Map<String, String> paraMap = new HashMap<String, String>();
        paraMap.put("RateLevel", String.valueOf(rateLevel));
        paraMap.put("Definition", definition);
        paraMap.put("ip", ipAdress);
        strCmd = appendParas(strCmd, paraMap);
        try {
            EpgHttpResult httpResult = EpgHttpUtils.doHttpGet(strCmd, makeHeaders());
            if (httpResult != null && 200 == httpResult.getHttpStatus()) {
                return true;
            }
        } catch (EpgHttpException e) {
            e.printStackTrace();
        }
        return false;
    }

    @Override
    public String getLiveProgramPhotoJson(LiveProgramInfo liveProgramInfo) throws EpgHttpException,TokenException {
        // The program's level-1 thumbnail field is used as the full request URL, with no token,
        // and the raw body is returned. A non-200 goes to failedOperation, and a 200 with an empty
        // body returns null.
        String strCmd = liveProgramInfo.getThumbnail_Level1();
        EpgHttpResult httpResult = EpgHttpUtils.doHttpGet(strCmd, makeHeaders());

        String content = null;
        if (httpResult != null && 200 == httpResult.getHttpStatus()) {
            if (!TextUtils.isEmpty(httpResult.getHttpContent())) {
                content = httpResult.getHttpContent();
            }
        } else
            failedOperation(httpResult);
        return content;
    }
}
