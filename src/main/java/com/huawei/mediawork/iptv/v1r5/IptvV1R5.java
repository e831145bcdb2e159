/*
 * Talks to an IPTV EPG server over HTTP: it posts XML request bodies and turns the XML replies
 * into the app's shared data types, such as ProgramInfo, CategoryInfo, FavoriteInfo and
 * HistoryInfo. IptvV1R5ApiWrapper supplies each request URL, IptvV1R5XmlBuilder builds each body,
 * and the one IptvV1R5XmlParser instance reads each reply. login must run first. It fetches the
 * login parameters, points the wrapper at the server address they name, authenticates and stores
 * the session id. getHttpHeader then sends that id as a JSESSIONID cookie on every later request.
 * Many interface methods return null, false or a fixed value, or throw EpgHttpException, without
 * calling the server.
 */
package com.huawei.mediawork.iptv.v1r5;

import android.text.TextUtils;

import com.huawei.mediawork.core.BaseCloudClient;
import com.huawei.mediawork.core.CloudClientInfo;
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
import com.huawei.mediawork.data.ContentProviderInfo;
import com.huawei.mediawork.data.DirectorInfo;
import com.huawei.mediawork.data.EpisodeInfo;
import com.huawei.mediawork.data.EpisodeListInfo;
import com.huawei.mediawork.data.FavoriteInfo;
import com.huawei.mediawork.data.FilterInfo;
import com.huawei.mediawork.data.HistoryInfo;
import com.huawei.mediawork.data.LibVersion;
import com.huawei.mediawork.data.LiveProgramInfo;
import com.huawei.mediawork.data.OrderInfo;
import com.huawei.mediawork.data.PVRProgramInfo;
import com.huawei.mediawork.data.ProgramInfo;
import com.huawei.mediawork.data.ProgramListInfo;
import com.huawei.mediawork.data.ProgramRewardListInfo;
import com.huawei.mediawork.data.ReservationInfo;
import com.huawei.mediawork.data.SearchInfo;
import com.huawei.mediawork.data.SpeedAdjustConfig;
import com.huawei.mediawork.data.StarCatelog;
import com.huawei.mediawork.data.StarListInfo;
import com.huawei.mediawork.data.StarProfile;
import com.huawei.mediawork.data.WhatToSeeItem;
import com.huawei.mediawork.iptv.v1r5.entity.AuthenticateResponse;
import com.huawei.mediawork.iptv.v1r5.entity.BookmarkV1R5;
import com.huawei.mediawork.iptv.v1r5.entity.Content;
import com.huawei.mediawork.iptv.v1r5.entity.ContentList;
import com.huawei.mediawork.iptv.v1r5.entity.Device;
import com.huawei.mediawork.iptv.v1r5.entity.LoginRequestData;
import com.huawei.mediawork.iptv.v1r5.entity.ProfileInfo;
import com.huawei.mediawork.iptv.v1r5.entity.Sitcom;
import com.huawei.mediawork.iptv.v1r5.entity.Vod;
import com.huawei.mediawork.iptv.v1r5.entity.VodList;
import com.huawei.mediawork.iptv.v1r5.utils.Add3DES;
import com.huawei.mediawork.iptv.v1r5.utils.V1R5Data;
import com.huawei.mediawork.lib.tools.Utils;
import com.huawei.mediawork.login.UserInfo;
import com.huawei.mediawork.openapi.CopyOfOpenApiXmlParser;
import com.huawei.mediawork.openapi.entity.OpenapiBookmark;
import com.huawei.videolibrary.platformCommon.mediawork.core.http.EpgHttpException;
import com.huawei.videolibrary.platformCommon.mediawork.core.http.EpgHttpResult;
import com.huawei.videolibrary.platformCommon.mediawork.core.http.EpgHttpUtils;
import com.huawei.videolibrary.platformCommon.mediawork.core.http.TokenException;
import com.huawei.videolibrary.platformCommon.mediawork.data.ChannelInfo;
import com.huawei.videolibrary.platformCommon.mediawork.lib.tools.Log;
import com.huawei.videolibrary.platformCommon.mediawork.tracelog.TraceInfo;
import com.huawei.videolibrary.util.RandomUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;
import org.apache.http.HttpStatus;
import org.apache.http.message.BasicHeader;
import org.json.JSONException;
import org.json.JSONObject;
import org.w3c.dom.Element;

public class IptvV1R5 extends BaseCloudClient implements CopyOfOpenApiXmlParser {

    /**
     * Supplies every request URL. It is built from the configured server path, and login re-points
     * it to the address named in the login-parameter reply.
     */
    private IptvV1R5ApiWrapper mIptvV1R5ApiWrapper;
    /**
     * Shared parser for every reply except authentication, which creates its own parser instance.
     */
    private IptvV1R5XmlParser mIptvV1R5XmlParser;
    private static final String TAG = "IptvV1R5";
    /**
     * Session id from the authentication reply. While it is null or empty, getHttpHeader returns
     * null, so requests go out without a session cookie.
     */
    private String sessionid = null;

    /**
     * login calls this after authenticating. Whatever is set here is sent as the cookie on the
     * next request.
     */
    public void setSessionid(String sessionid) {
        this.sessionid = sessionid;
    }

    public String getSessionid() {
        return sessionid;
    }

    /**
     * Creates the URL wrapper from the client info's server path, plus one parser. No network call
     * happens until a method is used.
     */
    public IptvV1R5(CloudClientInfo cloudClient) {
        super(cloudClient);
        mIptvV1R5ApiWrapper = new IptvV1R5ApiWrapper(cloudClient.getServerPath());
        mIptvV1R5XmlParser = new IptvV1R5XmlParser();
    }

    /**
     * Asks the server for a playable URL for one content/media pair. Returns the url field of the
     * flat reply map, or null when isRequest200 rejects the reply; HTTP failures surface as
     * EpgHttpException.
     */
    public String getPlayUrl(String contentid, String mediaid, String begintime)
            throws EpgHttpException {
        // Type 1 is the default play request, and a non-empty begin time switches to type 6, the
        // time-shift request. Example: a null or empty begintime sends type 1; any other string
        // sends type 6 with that begin time.
        int type = 1;
        if (begintime != null && !"".equals(begintime)) {
            type = 6;//timeshift.
        }
        // The URL is fetched from the wrapper on each call, so it follows the server address that
        // login sets.
        String url = mIptvV1R5ApiWrapper.getPlayUrl();
        String entityString = IptvV1R5XmlBuilder.buildPlayXml(contentid, mediaid, null, begintime, null, type);
        EpgHttpResult result = EpgHttpUtils.doHttpXmlPost(url, getHttpHeader(),
                entityString);
        if (isRequest200(result)) {
            // The reply is read as a flat tag-to-text map, so a reply without a url element gives
            // null.
            Element root = mIptvV1R5XmlParser.getRootElement(result.getHttpContent());
            Map<String ,String> map = mIptvV1R5XmlParser.parseSimple(root);
            return map.get("url");
        }
        return null;
    }

    /**
     * Fetches one page of VOD entries for the category and converts each one to ProgramInfo; the
     * categoryFilter argument is not read. Returns null when the category or its id is missing,
     * when isRequest200 rejects the reply, or when the parsed list or its page is null. An empty
     * page gives an empty list.
     */
    @Override
    public ProgramListInfo getProgramList(CategoryInfo categoryInfo,
            List<CategoryFilter> categoryFilter, int start, int number) throws EpgHttpException {
        if (categoryInfo == null || TextUtils.isEmpty(categoryInfo.getCid())) {
            return null;
        }
        String url = mIptvV1R5ApiWrapper.getVodListUrl();
        // The builder takes count before start, the reverse of this method's own parameter order.
        String entityString = IptvV1R5XmlBuilder.buildVodListXml(categoryInfo.getCid(), number,
                start, null, null);
        Header[] heads = getHttpHeader();
        EpgHttpResult result = EpgHttpUtils.doHttpXmlPost(url, heads, entityString);
        if (isRequest200(result)) {
            VodList vodList = mIptvV1R5XmlParser.parseVodList(result.getHttpContent());
            if (vodList != null) {
                List<Vod> vods = vodList.getCurrentPageVodList();
                if (vods != null) {
                    ProgramListInfo programListInfo = new ProgramListInfo();
                    List<ProgramInfo> programInfos = new ArrayList<ProgramInfo>();
                    for (int i = 0, len = vods.size(); i < len; i++) {
                        programInfos.add(mIptvV1R5XmlParser.parseVodToProgramInfo(vods.get(i)));
                    }
                    programListInfo.setCurrentPageProgramList(programInfos);
                    // The total comes from the server, while the start index echoes the requested
                    // start. Callers can page forward by adding the page size to start.
                    programListInfo.setTotal(vodList.getTotal());
                    programListInfo.setStartIndex(start);
                    return programListInfo;
                }
            }
        }
        return null;
    }

    /**
     * Lists the VOD child categories of the given category and stamps each result with the
     * parent's id, so callers can walk back up the tree. Returns null for a missing category or
     * id, or for a rejected reply; a null parse result is passed through as is.
     */
    @Override
    public List<CategoryInfo> getSubCategoryList(CategoryInfo categoryInfo, int start, int count)
            throws EpgHttpException {
        if (categoryInfo != null && !TextUtils.isEmpty(categoryInfo.getCid())) {
            String Url = null;
            Url = mIptvV1R5ApiWrapper.getSubCategoryUrl();
            String entityString = IptvV1R5XmlBuilder.buildSubCategoryXml(categoryInfo.getCid(),
                    "VOD", count, start);
            EpgHttpResult result = EpgHttpUtils.doHttpXmlPost(Url, getHttpHeader(), entityString);
            if (isRequest200(result)) {
                List<CategoryInfo> categoryInfos = parseCategoryInfos(result.getHttpContent());
                if (categoryInfos != null) {
                    for (CategoryInfo temp : categoryInfos) {
                        temp.setParentId(categoryInfo.getCid());
                    }
                }
                return categoryInfos;
            }
        }
        return null;
    }

    /**
     * Category element and list parsing are delegated to the shared parser.
     */
    @Override
    public CategoryInfo parseCategoryInfoElement(Element categoryInfoElement) {
        return mIptvV1R5XmlParser.parseCategoryInfoElement(categoryInfoElement);
    }

    @Override
    public List<CategoryInfo> parseCategoryInfos(String categoryInfos) {
        return mIptvV1R5XmlParser.parseCategoryInfos(categoryInfos);
    }

    /**
     * This category parse hook and the next two return null or do nothing; category XML is read
     * only through the shared parser.
     */
    @Override
    public CategoryInfo parseTopSubCategory(String subCategoryXml) {
        return null;
    }

    @Override
    public CategoryInfo parseCategoryInfo(String categoryInfoXml) {
        return null;
    }

    @Override
    public void getCategoryInfoMediagroup(Element mediagroup, CategoryInfo catgoryInfo) {
    }

    /**
     * Episode lists and content-provider lists are not served through this client: both methods
     * return null without a request.
     */
    @Override
    public EpisodeListInfo getEpisodeList(ProgramInfo programInfo, String admCntProvId,
            String modifyTime, int start, int count, int order) throws EpgHttpException {
        return null;
    }

    @Override
    public List<ContentProviderInfo> getContentProviderList(Object relatedProgramInfo,
            String lastViewTime, int start, int count) throws EpgHttpException {
        return null;
    }

    /**
     * Looks up details for one content id through getVodList and converts the first Vod returned;
     * programCategory is not used. Returns null when the id is null or empty, or when the lookup
     * gives no list.
     */
    @Override
    public ProgramInfo getProgramInfo(String contentId, String programCategory) throws EpgHttpException {
        List<Vod> vods = getVodList(contentId);
        if (vods != null) {
            return mIptvV1R5XmlParser.parseVodToProgramInfo(vods.get(0));
        }
        return null;
    }

    /**
     * Posts a content-detail request for one id or several comma-joined ids, as built by the
     * favorite, bookmark and search helpers, and returns the parsed page of Vod entries. The
     * reply's order is kept, so callers match results back to ids with getVod. Returns null for a
     * null or empty id string or a rejected reply.
     */
    public List<Vod> getVodList(String contentIds) throws EpgHttpException {
        if (contentIds == null || "".equals(contentIds)) {
            return null;
        }
        String url = mIptvV1R5ApiWrapper.getContentDetailUrl();
        String entityString = IptvV1R5XmlBuilder.buildContentDetailXml(contentIds, null, null,
                null, null);
        EpgHttpResult result = EpgHttpUtils
                .doHttpXmlPost(url, getHttpHeader(), entityString);
        if (isRequest200(result)) {
            VodList vodList = mIptvV1R5XmlParser.parseVodList(result.getHttpContent());
            if (vodList != null) {
                return vodList.getCurrentPageVodList();
            }
        }
        return null;
    }

    /**
     * Director and actor lists, and the hot-keyword search below, are not available here and
     * return null.
     */
    @Override
    public List<DirectorInfo> getDirectorList(ProgramInfo programInfo, int start, int count) {
        return null;
    }

    @Override
    public List<ActorInfo> getActorList(ProgramInfo programInfo, int start, int count) {
        return null;
    }

    @Override
    public List<String> searchHotKeyList(String type, CategoryInfo queryCategoryInfo, int start,
            int count) throws EpgHttpException {
        return null;
    }

    /**
     * Fetches the hot-program list for the given offset and count; the parser turns the reply
     * directly into ProgramInfo objects. Returns null on a rejected reply.
     */
    @Override
    public List<ProgramInfo> searchProgramRecommend(int offset, int count) throws EpgHttpException {
        String Url = mIptvV1R5ApiWrapper.getQueryHotProgram();
        String entityString = IptvV1R5XmlBuilder.buildSearchProgramRecommend(offset, count);
        EpgHttpResult result = EpgHttpUtils.doHttpXmlPost(Url, getHttpHeader(), entityString);
        if (isRequest200(result)) {
            List<ProgramInfo> list = mIptvV1R5XmlParser.parseSearchProgramRecommend(result
                    .getHttpContent());
            return list;
        }
        return null;
    }

    /**
     * Returns keyword suggestions for txt, limited by count; type, the category and start are not
     * sent to the server.
     */
    @Override
    public List<String> searchAssociation(String txt, String type, CategoryInfo queryCategoryInfo,
            int start, int count) throws EpgHttpException {

        String Url = mIptvV1R5ApiWrapper.getSearchAssociationUrl();
        String entityString = IptvV1R5XmlBuilder.buildSearchAssociationXml(txt, count);
        List<String> datas = null;
        EpgHttpResult result = EpgHttpUtils.doHttpXmlPost(Url, getHttpHeader(), entityString);
        if (isRequest200(result)) {
            String resultContent = result.getHttpContent();
            Element root = mIptvV1R5XmlParser.getRootElement(resultContent);
            Map<String, String> temp = mIptvV1R5XmlParser.parseSimple(root);
            String resultValue = temp.get("result");
            if (resultValue != null && !"".equals(resultValue)) {
                // The result text is split on the two-character sequence quote-comma, and any
                // other quotes stay in the pieces. Example: a result of "a","b" gives the entries
                // "a and "b". Arrays.asList returns a fixed-size list, so callers cannot add or
                // remove entries.
                String[] parts = resultValue.split("\",");
                datas = Arrays.asList(parts);
                return datas;
            }
        }
        return null;
    }

    /**
     * Search by initial letter is not supported: both overloads return null.
     */
    @Override
    public SearchInfo searchByInitial(String initial, int start, int count) throws EpgHttpException {
        return null;
    }

    @Override
    public SearchInfo searchByInitial(String txt, String type, CategoryInfo queryCategoryInfo,
            int start, int count) throws EpgHttpException {
        return null;
    }

    /**
     * Accepts either a JSON object with categoryId and keyword members, or plain text. Example:
     * {"keyword":"news","categoryId":"5"} searches news with type 5. A missing member becomes an
     * empty string through optString, and text that is not JSON is searched as is with a null
     * type. The search itself is handed to the five-argument overload.
     */
    @Override
    public SearchInfo searchGlobal(String txt, int start, int count) throws EpgHttpException {
        String keyword;
        String type;
        try {
            JSONObject jb = new JSONObject(txt);
            type = jb.optString("categoryId");
            keyword = jb.optString("keyword");
        } catch (JSONException e) {
            keyword = txt;
            type = null;
            Log.W(TAG, "Invaild search string, ignore it. Instead, Search keyword[" + keyword
                    + "].");
        }
        return searchGlobal(keyword, type, null, start, count);
    }

    /**
     * Five-argument global search is not supported here and returns null.
     */
    @Override
    public SearchInfo searchGlobal(String txt, String type, CategoryInfo queryCategoryInfo,
            int start, int count) throws EpgHttpException {
        return null;
    }

    /**
     * Keeps, in input order, the programs whose category equals categoryId exactly. Returns null
     * when either argument is null, and an empty list when nothing matches.
     */
    private List<ProgramInfo> getProgramInfoList(List<ProgramInfo> programInfo, String categoryId) {
        List<ProgramInfo> temp = null;
        if (programInfo == null || categoryId == null) {
            return null;
        }
        temp = new ArrayList<ProgramInfo>();
        for (int i = 0, len = programInfo.size(); i < len; i++) {
            ProgramInfo programInfoi = programInfo.get(i);
            String programcategory = programInfoi.getProgramCategory();
            if (categoryId.equals(programcategory)) {
                temp.add(programInfoi);
            }
        }
        return temp;
    }

    /**
     * This server offers no program filters, so the method throws instead of returning an empty
     * map.
     */
    @Override
    public Map<String, List<String>> getProgramFilter(CategoryInfo categoryInfo, String categoryId)
            throws EpgHttpException {
        throw new EpgHttpException("Unsupported current request in [" + getCloudClientType() + "]");
    }

    /**
     * Runs the VOD list request with filters from the search filter. Only the first category, the
     * first produce zone and the first produce year are used, and sort is not sent; the category
     * array must be non-null and non-empty. Example: zones {1,2} with years {2010} send
     * producezone=1 and publishdate=2010. The reply is converted exactly as in getProgramList.
     */
    @Override
    public ProgramListInfo filtrate(SearchFilter searchFilter, int sort, int start, int number)
            throws EpgHttpException {
        String categoryId = searchFilter.getCategorys()[0];
        String[] producezone = searchFilter.getProduceZon();
        String[] publishdate = searchFilter.getProduceYears();
        // A null or empty filter array leaves its key out of the map rather than sending an empty
        // value.
        Map<String, String> filtermap = new HashMap<String, String>();
        if (producezone != null && producezone.length > 0) {
            filtermap.put("producezone", producezone[0]);
        }
        if (publishdate != null && publishdate.length > 0) {
            filtermap.put("publishdate", publishdate[0]);
        }
        String url = mIptvV1R5ApiWrapper.getVodListUrl();
        String entityString = IptvV1R5XmlBuilder.buildVodListXml(categoryId, number, start,
                filtermap, null);
        Header[] heads = getHttpHeader();
        EpgHttpResult result = EpgHttpUtils.doHttpXmlPost(url, heads, entityString);
        if (isRequest200(result)) {
            VodList vodList = mIptvV1R5XmlParser.parseVodList(result.getHttpContent());
            if (vodList != null) {
                List<Vod> vods = vodList.getCurrentPageVodList();
                if (vods != null) {
                    ProgramListInfo programListInfo = new ProgramListInfo();
                    List<ProgramInfo> programInfos = new ArrayList<ProgramInfo>();
                    for (int i = 0, len = vods.size(); i < len; i++) {
                        programInfos.add(mIptvV1R5XmlParser.parseVodToProgramInfo(vods.get(i)));
                    }
                    programListInfo.setCurrentPageProgramList(programInfos);
                    programListInfo.setTotal(vodList.getTotal());
                    programListInfo.setStartIndex(start);
                    return programListInfo;
                }
            }
        }
        return null;
    }

    @Override
    public boolean createSearchHistory(String deviceid, String token, String userGroupNMB,
            String mediaCode, String userId, String templatename) throws EpgHttpException {
        return false;
    }

    @Override
    public boolean deleteSearchHistory(String deviceid, String token, String language)
            throws EpgHttpException {
        return false;
    }

    @Override
    public boolean deleteSearchHistorys(String deviceid, String token) throws EpgHttpException {
        return false;
    }

    @Override
    public List<String> getSearchHistoryList(String deviceid, int start, int count)
            throws EpgHttpException {
        return null;
    }

    @Override
    public List<String> getSearchKeywordsHistory(String keywords, String deviceid, String token)
            throws EpgHttpException {
        return null;
    }

    /**
     * Recommendations are the category's plain program list. userid is not used, and
     * getProgramList ignores the empty filter list.
     */
    @Override
    public ProgramListInfo getRecommendList(String userid, CategoryInfo categoryInfo, int start,
            int count) throws EpgHttpException {
        return getProgramList(categoryInfo, new ArrayList<CategoryFilter>(), start, count);
    }

    /**
     * Picks a random page of the category's recommendations. A one-item request learns the total,
     * then a second request fetches count items from a random start. The start is pulled back
     * where needed so the page does not run past the end. The start argument is ignored, and null
     * comes back when the first request gives nothing.
     */
    @Override
    public ProgramListInfo getRecommendListRandom(String userid, CategoryInfo categoryInfo,
            int start, int count) throws EpgHttpException {
        ProgramListInfo tempFilmRecommendList = getRecommendList(userid, categoryInfo, 0, 1);
        if (tempFilmRecommendList != null) {
            int amount = tempFilmRecommendList.getTotal();
            int topValue = RandomUtil.nextInt(amount);
            // Example: with 50 items and count 10, the last full page starts at 40. A random start
            // of 45 is pulled back to 40, while 12 is used as is. With 5 items and count 10 the
            // difference is -5, and Math.max makes the start 0.
            int temp = amount - count;
            if (temp >= topValue) {
                tempFilmRecommendList = getRecommendList(userid, categoryInfo, topValue, count);
            } else {
                tempFilmRecommendList = getRecommendList(userid, categoryInfo, Math.max(temp, 0), count);
            }
        }
        return tempFilmRecommendList;
    }

    /**
     * Relative recommendations take two calls to the same dynamic-recommendation URL: an
     * activation request for the content id, then the list request. If activation fails, no list
     * is requested and null is returned. The dimension stays 0 for both calls.
     */
    @Override
    public ProgramListInfo getRecommendListRelative(ProgramInfo programInfo, int start, int number)
            throws EpgHttpException {

        ProgramListInfo result = null;
        String vodid = programInfo.getContentId();
        int dimension = 0;
        // Activation runs on every call, before each page request, so each page costs two
        // requests.
        boolean activeState = activeDynamicRecmFilm(vodid, dimension);
        if (!activeState) {
            return null;
        }
        String Url = mIptvV1R5ApiWrapper.getDynamicRecmFilmUrl();
        String entityString = IptvV1R5XmlBuilder.buildDynamicRecmFilmXml(vodid, number, start,
                dimension);
        EpgHttpResult httpResult = EpgHttpUtils.doHttpXmlPost(Url, getHttpHeader(), entityString);
        if (isRequest200(httpResult)) {
            VodList vodList = mIptvV1R5XmlParser.parseVodList(httpResult.getHttpContent());
            if (vodList != null) {
                List<Vod> vods = vodList.getCurrentPageVodList();
                if (vods != null) {
                    result = new ProgramListInfo();
                    List<ProgramInfo> programInfos = new ArrayList<ProgramInfo>();
                    for (int i = 0, len = vods.size(); i < len; i++) {
                        programInfos.add(mIptvV1R5XmlParser.parseVodToProgramInfo(vods.get(i)));
                    }
                    result.setCurrentPageProgramList(programInfos);
                    result.setTotal(vodList.getTotal());
                    result.setStartIndex(start);
                }
            }
        }
        return result;
    }

    /**
     * Treats any 200 status as a successful activation, without reading a retcode from the body.
     * An HTTP exception is caught and reported as false, so the caller only sees a null list.
     */
    private boolean activeDynamicRecmFilm(String vodId, int dimension) {
        boolean result = false;
        String Url = mIptvV1R5ApiWrapper.getDynamicRecmFilmUrl();
        String entityString = IptvV1R5XmlBuilder.buildActiveDynamicRecmFilmXml(vodId, dimension);
        try {
            EpgHttpResult httpResult = EpgHttpUtils.doHttpXmlPost(Url, getHttpHeader(),
                    entityString);
            if (httpResult != null && HttpStatus.SC_OK == httpResult.getHttpStatus()) {
                result = true;
            }
        } catch (EpgHttpException e) {
            result = false;
        }
        return result;
    }

    @Override
    public ProgramListInfo getRelativeRecommendListByActor(ActorInfo actor, int offset, int count)
            throws EpgHttpException {
        // search type 8: by actor
        return searchProgramListInfo(actor.getName(), V1R5Data.SEARCH_TYPE_CAST, count,
                offset, null, null);
    }

    @Override
    public ProgramListInfo getRelativeRecommendListByDirector(DirectorInfo director, int offset,
            int count) throws EpgHttpException {
        // search type 16: by director
        return searchProgramListInfo(director.getName(), V1R5Data.SEARCH_TYPE_DIRECTOR,
                count, offset, null, null);
    }

    /**
     * Device registration, device verification and the APK update check are not handled by this
     * client; these methods return null or false without a request.
     */
    @Override
    public String deviceDeregistration(String token, String deviceId, String appVersion)
            throws EpgHttpException {
        return null;
    }

    @Override
    public String deviceRegistration(String token, String deviceId) throws EpgHttpException {
        return null;
    }

    @Override
    public String deviceRegistration(String token, String deviceId, String appVersion)
            throws EpgHttpException {
        return null;
    }

    @Override
    public boolean isDeviceRegistration(String token, String deviceId) throws EpgHttpException {
        return false;
    }

    @Override
    public String userDeviceVerification(String token, String deviceId, String appVersion)
            throws EpgHttpException {
        return null;
    }

    @Override
    public APKVersion checkAPKUpdate() throws EpgHttpException, JSONException {
        return null;
    }

    /**
     * Adds the program to the favorites with an ADD action and content type VIDEO_VOD. postResult
     * turns a 200 reply into the shared result JSON, and getFailJson supplies the failure JSON for
     * any other reply. A null program returns null without a request.
     */
    @Override
    public String createUserFavorite(UserInfo userInfo, ProgramInfo programInfo)
            throws EpgHttpException {
        String result = null;
        if (programInfo != null) {
            String url = mIptvV1R5ApiWrapper.getFavoriteManageUrl();
            String contenttype = "VIDEO_VOD";
            String entityString = IptvV1R5XmlBuilder.buildFavoriteManageXml("ADD", programInfo
                    .getContentId(), contenttype, null);
            EpgHttpResult http = EpgHttpUtils.doHttpXmlPost(url, getHttpHeader(),
                    entityString);
            if (isRequest200(http)) {
                Map<String, String> map = mIptvV1R5XmlParser.parseSimple(mIptvV1R5XmlParser
                        .getRootElement(http.getHttpContent()));
                result = postResult(map);
            } else {
                result = getFailJson();
            }
        }
        return result;
    }

    /**
     * Same request as createUserFavorite, but with the DELETE action and the favorite's content
     * id. A null favorite returns null without a request.
     */
    @Override
    public String deleteUserFavorite(UserInfo userInfo, FavoriteInfo favoriteInfo)
            throws EpgHttpException {
        String result = null;
        if (favoriteInfo != null) {
            String url = mIptvV1R5ApiWrapper.getFavoriteManageUrl();
            String contenttype = "VIDEO_VOD";
            String entityString = IptvV1R5XmlBuilder.buildFavoriteManageXml("DELETE", favoriteInfo
                    .getContentId(), contenttype, null);
            EpgHttpResult http = EpgHttpUtils.doHttpXmlPost(url, getHttpHeader(),
                    entityString);
            if (isRequest200(http)) {
                Map<String, String> map = mIptvV1R5XmlParser.parseSimple(mIptvV1R5XmlParser
                        .getRootElement(http.getHttpContent()));
                result = postResult(map);
            } else {
                result = getFailJson();
            }
        }
        return result;
    }

    /**
     * Sends a CLEAR action with no content id or type, removing every favorite in one request.
     * Both branches return an operation JSON string.
     */
    @Override
    public String deleteUserFavorites(UserInfo userInfo) throws EpgHttpException {
        String url = mIptvV1R5ApiWrapper.getFavoriteManageUrl();
        String entityString = IptvV1R5XmlBuilder.buildFavoriteManageXml("CLEAR", null, null, null);
        EpgHttpResult http = EpgHttpUtils.doHttpXmlPost(url, getHttpHeader(), entityString);
        if (isRequest200(http)) {
            Map<String, String> map = mIptvV1R5XmlParser.parseSimple(mIptvV1R5XmlParser
                    .getRootElement(http.getHttpContent()));
            String result = postResult(map);
            return result;
        } else {
            String result = getFailJson();
            return result;
        }
    }

    /** parseProgramInfo is ignored. */
    @Override
    public List<FavoriteInfo> getUserFavoriteList(UserInfo userInfo, int offset, int count,
            boolean parseProgramInfo) throws EpgHttpException {

        // Fetches all favorite ids, resolves them to Vod details in one comma-joined request, then
        // builds entries starting at offset. Returns null when the favorite list is missing, when
        // offset is negative or at or past the end of the list, or when the detail lookup fails.
        List<FavoriteInfo> infos = null;
        List<Content> contentIds = getFavoriteList();
        if (contentIds == null || offset >= contentIds.size() || offset < 0) {
            return null;
        }
        StringBuffer content = new StringBuffer();
        for (int i = 0, len = contentIds.size(); i < len; i++) {
            Content item = contentIds.get(i);
            String itemId = item.getId();
            content.append(itemId);
            if (i < len - 1) {
                content.append(",");
            }
        }

        List<Vod> vods = getVodList(content.toString());
        if (vods == null) {
            return null;
        }
        infos = new ArrayList<FavoriteInfo>();
        // temp counts every favorite visited, including those with no matching program, so a page
        // can hold fewer than count entries. Example: 10 favorites with offset 2 and count 3 visit
        // indices 2, 3 and 4. The limit is checked after the increment, so a count of 0 or less
        // still visits one favorite.
        int temp = 0;
        for (int i = offset, len = contentIds.size(); i < len; i++) {

            Content info = contentIds.get(i);
            String id = info.getId();
            // getVod matches the favorite id against the detail reply, because that reply does not
            // have to follow the favorite order.
            ProgramInfo programInfo = mIptvV1R5XmlParser.parseVodToProgramInfo(getVod(id, vods));
            if (programInfo != null) {
                // Only the id and title are copied, and the program's content id fills both the
                // favorite id and the content id.
                FavoriteInfo favoriteInfo = new FavoriteInfo();
                favoriteInfo.setFavoritectntid(programInfo.getContentId());
                favoriteInfo.setContentName(programInfo.getTitle());
                favoriteInfo.setContentId(programInfo.getContentId());
                infos.add(favoriteInfo);
            }
            temp++;
            if (temp >= count) {
                break;
            }
        }
        return infos;
    }

    /**
     * Saves a play position with an ADD action. The position is sent as its decimal string, and
     * reply handling matches the favorite methods. A null history returns null without a request.
     */
    @Override
    public String createUserBookmark(UserInfo userInfo, HistoryInfo historyInfo)
            throws EpgHttpException {
        String result = null;
        if (historyInfo != null) {
            String url = mIptvV1R5ApiWrapper.getBookmarkManageUrl();
            String contentId = historyInfo.getContentId();
            String esipodeId = historyInfo.getEpisodeId();
            // When the episode id equals the content id, the content id is sent as null. Example:
            // episode v1 with content v1 sends only v1; episode e3 with content s1 sends both ids.
            if (esipodeId.equals(contentId)) {
                contentId = null;
            }
            // Example: a position of 125 is sent as the string 125.
            String playtimes = historyInfo.getPosition() + "";
            String entityString = IptvV1R5XmlBuilder.buildBookmarkManageXml("ADD", esipodeId,
                    contentId, playtimes, "0");
            EpgHttpResult http = EpgHttpUtils.doHttpXmlPost(url, getHttpHeader(),
                    entityString);
            if (isRequest200(http)) {
                Map<String, String> map = mIptvV1R5XmlParser.parseSimple(mIptvV1R5XmlParser
                        .getRootElement(http.getHttpContent()));
                result = postResult(map);
            } else {
                result = getFailJson();
            }
        }
        return result;
    }

    /**
     * Deletes by the history's episode id only, the same id createUserBookmark passes first to the
     * builder. A null history returns null without a request.
     */
    @Override
    public String deleteUserBookmark(UserInfo userInfo, HistoryInfo historyInfo)
            throws EpgHttpException {
        String result = null;
        if (historyInfo != null) {
            String url = mIptvV1R5ApiWrapper.getBookmarkManageUrl();
            String entityString = IptvV1R5XmlBuilder.buildBookmarkManageXml("DELETE", historyInfo
                    .getEpisodeId(), null, null, "0");
            EpgHttpResult http = EpgHttpUtils.doHttpXmlPost(url, getHttpHeader(),
                    entityString);
            if (isRequest200(http)) {
                Map<String, String> map = mIptvV1R5XmlParser.parseSimple(mIptvV1R5XmlParser
                        .getRootElement(http.getHttpContent()));
                result = postResult(map);
            } else {
                result = getFailJson();
            }
        }
        return result;
    }

    /**
     * Clears all bookmarks with a CLEAR action, passing the same trailing "0" argument as the
     * other bookmark manage requests.
     */
    @Override
    public String deleteUserBookmarks(UserInfo userInfo) throws EpgHttpException {
        String url = mIptvV1R5ApiWrapper.getBookmarkManageUrl();
        String entityString = IptvV1R5XmlBuilder.buildBookmarkManageXml("CLEAR", null, null, null,
                "0");
        EpgHttpResult http = EpgHttpUtils.doHttpXmlPost(url, getHttpHeader(), entityString);
        if (isRequest200(http)) {
            Map<String, String> map = mIptvV1R5XmlParser.parseSimple(mIptvV1R5XmlParser
                    .getRootElement(http.getHttpContent()));
            String result = postResult(map);
            return result;
        } else {
            String result = getFailJson();
            return result;
        }
    }

    /**
     * Builds the play history from three server calls: the bookmark list, one detail request for
     * all bookmark ids, and one detail request for all resulting content ids. offset and count are
     * not read, so the whole history is returned. Returns null if the bookmark list or the first
     * detail request fails.
     */
    @Override
    public List<HistoryInfo> getUserBookmarkList(UserInfo userInfo, int offset, int count)
            throws EpgHttpException {

        List<BookmarkV1R5> bookmarks = getBookmarkV1R5List();
        if (bookmarks == null) {
            return null;
        }
        StringBuffer content = new StringBuffer();
        for (int i = 0, len = bookmarks.size(); i < len; i++) {
            BookmarkV1R5 bookmarkV1R5 = bookmarks.get(i);
            String bookmarkId = bookmarkV1R5.getId();
            content.append(bookmarkId);
            if (i < len - 1) {
                content.append(",");
            }
        }

        List<Vod> vods = getVodList(content.toString());
        if (vods == null) {
            return null;
        }
        List<HistoryInfo> historyInfos = new ArrayList<HistoryInfo>();
        for (int i = 0, len = bookmarks.size(); i < len; i++) {
            BookmarkV1R5 bookmarkV1R5 = bookmarks.get(i);
            // Each bookmark first becomes a HistoryInfo. When its Vod has a father Vod list, the
            // sitcom number of that list's first entry replaces the history's episode id.
            HistoryInfo historyInfo = mIptvV1R5XmlParser
                    .parseBookmarkV1R5ToHistoryInfo(bookmarkV1R5);
            Vod vod = getVod(bookmarkV1R5.getId(), vods);
            if (vod != null) {
                List<Sitcom> tempSitcoms = vod.getFathervodlist();
                if (tempSitcoms != null && tempSitcoms.get(0) != null) {
                    historyInfo.setEpisodeId(tempSitcoms.get(0).getmStrSitcomnum());
                }
            }
            historyInfos.add(historyInfo);
        }
        // The buffer is reused for the second id list, so it must be emptied first; otherwise the
        // bookmark ids would prefix the content ids.
        content.delete(0, content.length());
        for (int i = 0, len = historyInfos.size(); i < len; i++) {
            HistoryInfo historyInfo = historyInfos.get(i);
            content.append(historyInfo.getContentId());
            if (i < len - 1) {
                content.append(",");
            }
        }

        // If this second lookup fails, the histories built so far are still returned.
        vods = getVodList(content.toString());
        if (vods == null) {
            return historyInfos;
        }

        List<ProgramInfo> programInfos = new ArrayList<ProgramInfo>();
        for (int i = 0, len = vods.size(); i < len; i++) {
            Vod vod = vods.get(i);
            ProgramInfo programInfo = mIptvV1R5XmlParser.parseVodToProgramInfo(vod);
            programInfos.add(programInfo);
        }
        ProgramInfo programInfo;
        HistoryInfo historyInfo;
        // Each history is matched to a program by content id through the private getProgramInfo,
        // which returns the first match or null.
        for (int i = 0, len = historyInfos.size(); i < len; i++) {
            historyInfo = historyInfos.get(i);
            programInfo = getProgramInfo(historyInfo.getContentId(), programInfos);
            if (programInfo != null) {
                programInfo.setEsipodeNum(historyInfo.getEpisodeId());
            }
        }
        return historyInfos;
    }

    /**
     * Maps a flat reply to the shared operation JSON. A retcode of "0" gives op code 1200, and any
     * other or missing retcode gives 1401; retmsg becomes the text in both cases. login returns
     * the same two codes on its success and failure paths.
     */
    private String postResult(Map<String, String> map) throws EpgHttpException {
        OperationResult temp = OperationResultUtils
                .getOperationResultServer(0);
        String retcode = map.get("retcode");
        String retmsg = map.get("retmsg");
        if (retcode != null && "0".equals(retcode)) {
            temp.setOpCode(1200);
        } else {
            temp.setOpCode(1401);
        }
        temp.setOpText(retmsg);
        String json = OperationResultUtils.buildOperationJsonString(temp);
        return json;
    }

    /**
     * Linear search for the first program with the given content id. Returns null for null
     * arguments or when nothing matches.
     */
    private ProgramInfo getProgramInfo(String programId, List<ProgramInfo> infos) {
        if (infos == null || programId == null) {
            return null;
        }
        for (int i = 0, len = infos.size(); i < len; i++) {
            ProgramInfo temp = infos.get(i);
            if (programId.equals(temp.getContentId())) {
                return temp;
            }
        }
        return null;
    }

    /**
     * Linear search for the first Vod with the given id, used to match detail replies back to
     * requested ids. Returns null for null arguments or when nothing matches.
     */
    private Vod getVod(String id, List<Vod> vods) {
        if (vods == null || id == null) {
            return null;
        }
        for (int i = 0, len = vods.size(); i < len; i++) {
            Vod vod = vods.get(i);
            if (id.equals(vod.getId())) {
                return vod;
            }
        }
        return null;
    }

    /**
     * Logs in in stages: fetch the login parameters, re-point the URL wrapper, build the
     * authenticator and authenticate. Certain server codes trigger a recovery step followed by a
     * fresh authentication, and only then is a profile selected. On success it returns op-code
     * 1200 JSON with the session id as text, and on failure after authentication it returns 1401
     * JSON. It returns null when the parameter request or any authentication gives no parsable
     * response.
     */
    @Override
    public String login(UserInfo userInfo) throws EpgHttpException {
        LoginRequestData mLoginRequestData = loginRequest();
        if (mLoginRequestData == null) {
            return null;
        }
        // This must come before every later request: all URLs built afterwards, including
        // authentication, use this server address.
        mIptvV1R5ApiWrapper.setServerUrl(mLoginRequestData.getEpgurl());
        String userId = userInfo.getUserName();
        String macAddress = DeviceMessageReader.getMacAddress(mContext);
        String Authenticator = generateAuthenticator(userId, userInfo.getUserPwd(),
                mLoginRequestData.getEncryptiontype(), mLoginRequestData.getEnctytoken(),
                macAddress);
        // Authentication is posted without headers, because no session exists yet.
        AuthenticateResponse mAuthenticateResponse = authenticate(userId, Authenticator, macAddress);
        if (mAuthenticateResponse == null) {
            return null;
        }
        // A missing retcode becomes -1, which matches none of the handled codes and ends in the
        // 1401 result.
        int retcode = mAuthenticateResponse.getRetcode() == null ? -1 : Utils
                .parseInt(mAuthenticateResponse.getRetcode());
        String sessionId = mAuthenticateResponse.getSessionid();
        // The session id is stored at once so the device and profile requests below carry its
        // cookie. It is replaced again only when the final retcode is 0.
        setSessionid(sessionId);
        // Code 33619984 starts device replacement: the user's first listed device is swapped for
        // this MAC address, and authentication is repeated. An exception here is only printed, and
        // the flow continues with the earlier retcode.
        if (retcode == 33619984) {
            try {
                List<Device> devices = getDeviceList(userId, null);
                // If the device list cannot be read, login ends with null.
                if (devices == null) {
                    return null;
                }
                if (replaceDevice(userId, devices.get(0).getDeviceId(), macAddress)) {
                    mAuthenticateResponse = authenticate(userId, Authenticator, macAddress);
                    if (mAuthenticateResponse == null) {
                        return null;
                    }
                    retcode = mAuthenticateResponse.getRetcode() == null ? -1 : Utils
                            .parseInt(mAuthenticateResponse.getRetcode());
                }
            } catch (EpgHttpException e) {
                e.printStackTrace();
            }
        }
        try {
            // Code 33620483 asks for a default profile to be set for this MAC address, and
            // authentication is repeated only when that succeeds. An exception here ends the login
            // with null, unlike the device step.
            if (retcode == 33620483 && setDefaultProfile(macAddress, null)) {
                mAuthenticateResponse = authenticate(userId, Authenticator, macAddress);
                if (mAuthenticateResponse == null) {
                    return null;
                }
                retcode = mAuthenticateResponse.getRetcode() == null ? -1 : Utils
                        .parseInt(mAuthenticateResponse.getRetcode());
            }
        } catch (EpgHttpException e) {
            e.printStackTrace();
            return null;
        }
        // On retcode 0, the profile list is read and the session id is then taken from the latest
        // authentication reply. Profile errors are printed and do not stop the login.
        if (retcode == 0) {
            try {
                List<ProfileInfo> profileInfos = getProfileInfoList();
                if (profileInfos != null) {
                    for (int i = 0, len = profileInfos.size(); i < len; i++) {
                        ProfileInfo temp = profileInfos.get(i);
                        String profiletype = temp.getProfiletype();
                        if ("0".equals(profiletype)) {
                            String profileId = temp.getId();
                            String identitypassword = temp.getPassword();
                            // Only the first profile with type "0" is switched to, using its
                            // stored password, because of the break. The switch result is not
                            // checked.
                            switchProfile(profileId, identitypassword, null);
                            break;
                        }
                    }
                }

            } catch (EpgHttpException e) {
                e.printStackTrace();
            }
            sessionId = mAuthenticateResponse.getSessionid();
            setSessionid(sessionId);
            // An empty session id falls through to the 1401 result, even when the retcode is 0.
            if (!TextUtils.isEmpty(sessionId)) {
                OperationResult temp = OperationResultUtils
                        .getOperationResultServer(1200);
                temp.setOpText(sessionId);
                return OperationResultUtils.buildOperationJsonString(temp);
            }
        }

        OperationResult temp = OperationResultUtils
                .getOperationResultServer(1401);
        String json = OperationResultUtils.buildOperationJsonString(temp);
        return json;
    }

    /**
     * Password change and the star, reward, program and news lookups below are not served by this
     * client; they return null.
     */
    @Override
    public String changePassword(String userId, String oldPassword, String newPassword,
            String deviceId, String appVerSion) throws EpgHttpException {
        return null;
    }

    @Override
    public StarListInfo getStarList(String userId, int startIndex, int count)
            throws EpgHttpException {
        return null;
    }

    @Override
    public List<StarCatelog> getStarEncycCatalog(String starCpcode) throws EpgHttpException {
        return null;
    }

    @Override
    public StarProfile getStarProfile(String starProfileId, String encyclCpcode)
            throws EpgHttpException {
        return null;
    }

    @Override
    public ProgramRewardListInfo getProgramRewardListInfo(String userId, String encyclCpcode,
            int offset, int count) throws EpgHttpException {
        return null;
    }

    @Override
    public ProgramListInfo getProgram(String userId, String encyclCpcode, int offset, int count)
            throws EpgHttpException {
        return null;
    }

    @Override
    public ProgramListInfo getNewsListInfo(String userId, String encyclCpcode, int offset, int count)
            throws EpgHttpException {
        return null;
    }

    /**
     * Fetches one page of a series' episodes through the sitcom list request and converts them as
     * getProgramList does. A separate getPlayUrl call then fills in each episode's default URL.
     * Example: a page of 20 episodes costs 21 requests, and an HTTP exception from any one of them
     * aborts the whole method.
     */
    private ProgramListInfo getEpisodes(String vodid, int startIndex, int count)
            throws EpgHttpException {
        String url = mIptvV1R5ApiWrapper.getSitcomListUrl();
        String entityString = IptvV1R5XmlBuilder.buildSitcomListXml(vodid, count, startIndex);
        Header[] heads = getHttpHeader();
        EpgHttpResult result = EpgHttpUtils.doHttpXmlPost(url, heads, entityString);
        if (isRequest200(result)) {
            VodList vodList = mIptvV1R5XmlParser.parseVodList(result.getHttpContent());
            if (vodList != null) {
                List<Vod> vods = vodList.getCurrentPageVodList();
                if (vods != null) {
                    ProgramListInfo programListInfo = new ProgramListInfo();
                    List<ProgramInfo> programInfos = new ArrayList<ProgramInfo>();
                    for (int i = 0, len = vods.size(); i < len; i++) {
                        programInfos.add(mIptvV1R5XmlParser.parseVodToProgramInfo(vods.get(i)));
                    }
                    programListInfo.setCurrentPageProgramList(programInfos);
                    programListInfo.setTotal(vodList.getTotal());
                    programListInfo.setStartIndex(startIndex);
                    programInfos = programListInfo.getCurrentPageProgramList();
                    if (programInfos == null) {
                        return null;
                    }
                    for (int i = 0, len = programInfos.size(); i < len; i++) {
                        ProgramInfo temp = programInfos.get(i);
                        // With a null media id and begin time, getPlayUrl sends a plain type 1
                        // play request.
                        String playUrl = getPlayUrl(temp.getContentId(),null,null);
                        temp.setDefaultUrl(playUrl);
                    }
                    return programListInfo;
                }
            }
        }
        return null;
    }

    /**
     * The program XML parse hooks return null or do nothing in this client.
     */
    @Override
    public ProgramInfo parseProgramInfoElement(Element videoInfoElement) {
        return null;
    }

    @Override
    public void getProgramInfoMediagroup(ProgramInfo programInfo, Element mediagroup) {
    }

    @Override
    public ProgramInfo parseProgramInfo(String xmlVideo) {
        return null;
    }

    @Override
    public ProgramListInfo parseProgramListInfo(String xmlVideoList) {
        return null;
    }

    /**
     * Runs a VOD search, then resolves the hits to full ProgramInfo objects through one detail
     * request. The total comes from the search reply even when the detail request fails; the page
     * list is then null. Returns null only when the search fails. search catches HTTP errors, but
     * the detail request can still throw.
     */
    public ProgramListInfo searchProgramListInfo(String keyword, int searchType, int number,
            int start, String programCategory, String cntProviderList) throws EpgHttpException {
        ProgramListInfo programListInfo = null;
        // programCategory and cntProviderList fill the search's categoryId and orderType slots, in
        // that order.
        ContentList contentList = search(keyword, "VOD", searchType, number, start,
                programCategory, cntProviderList);
        if (contentList == null) {
            return null;
        }
        List<ProgramInfo> programInfos = getProgramInfosByVodContens(contentList.getContentList());
        programListInfo = new ProgramListInfo();
        programListInfo.setStartIndex(start);
        programListInfo.setTotal(contentList.getCounttotal());
        programListInfo.setCurrentPageProgramList(programInfos);
        return programListInfo;
    }

    /**
     * Lists profiles using a query argument of "1". Returns null on a rejected reply.
     */
    private List<ProfileInfo> getProfileInfoList() throws EpgHttpException {
        String url = mIptvV1R5ApiWrapper.getQueryProfileUrl();
        String entityString = IptvV1R5XmlBuilder.buildQueryProfileXml("1");
        EpgHttpResult result = EpgHttpUtils.doHttpXmlPost(url, getHttpHeader(),
                entityString);
        List<ProfileInfo> profileInfos = null;
        if (isRequest200(result)) {
            profileInfos = mIptvV1R5XmlParser.parseProfileInfoList(result.getHttpContent());
        }
        return profileInfos;
    }

    /**
     * Succeeds only when the reply's retcode is exactly "0". logoutOthers is passed through
     * unchanged, and login sends null for it.
     */
    private boolean switchProfile(String id, String password, String logoutOthers)
            throws EpgHttpException {
        String url = mIptvV1R5ApiWrapper.getSwitchProfileUrl();
        String entityString = IptvV1R5XmlBuilder.buildSwitchProfileXml(id, password, logoutOthers);
        EpgHttpResult result = EpgHttpUtils.doHttpXmlPost(url, getHttpHeader(),
                entityString);
        if (isRequest200(result)) {
            Map<String, String> temp = mIptvV1R5XmlParser.parseSimple(mIptvV1R5XmlParser
                    .getRootElement(result.getHttpContent()));
            String retcode = temp.get("retcode");
            if ("0".equals(retcode)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Unlike most requests here, this checks the status directly on the result instead of through
     * isRequest200, and returns the parsed device list as is.
     */
    public List<Device> getDeviceList(String userid, String deviceType) throws EpgHttpException {
        String url = mIptvV1R5ApiWrapper.getDeviceListUrl();
        String entityString = IptvV1R5XmlBuilder.buildGetDeviceListXml(userid, deviceType);
        EpgHttpResult result = EpgHttpUtils.doHttpXmlPost(url, getHttpHeader(),
                entityString);
        if (result.getHttpStatus() == HttpStatus.SC_OK) {
            List<Device> deviceList = mIptvV1R5XmlParser.parseDeviceList(result.getHttpContent());
            return deviceList;
        }
        return null;
    }

    /**
     * Replaces orgDeviceId with destDeviceId for the user. Returns true only for a 200 reply whose
     * retcode is "0".
     */
    public boolean replaceDevice(String userid, String orgDeviceId, String destDeviceId)
            throws EpgHttpException {
        String url = mIptvV1R5ApiWrapper.getReplaceDeviceUrl();
        String entityString = IptvV1R5XmlBuilder.buildReplaceDeviceXml(userid, orgDeviceId,
                destDeviceId);
        EpgHttpResult result = EpgHttpUtils.doHttpXmlPost(url, getHttpHeader(),
                entityString);
        if (result.getHttpStatus() == HttpStatus.SC_OK) {
            Map<String, String> retcodes = mIptvV1R5XmlParser.parseSimple(mIptvV1R5XmlParser
                    .getRootElement(result.getHttpContent()));
            if (retcodes != null) {
                String retcode = retcodes.get("retcode");
                if (retcode != null && "0".equals(retcode)) {
                    return true;
                }
            }

        }
        return false;
    }

    /**
     * Sets the default profile for deviceid; login passes the MAC address here with a null
     * identity id. Returns true only for a 200 reply with retcode "0".
     */
    public boolean setDefaultProfile(String deviceid, String useridentityid)
            throws EpgHttpException {
        String url = mIptvV1R5ApiWrapper.getSetDefaultProfileUrl();
        String entityString = IptvV1R5XmlBuilder.buildSetDefaultProfileXml(deviceid,
                useridentityid);
        EpgHttpResult result = EpgHttpUtils.doHttpXmlPost(url, getHttpHeader(),
                entityString);
        if (result.getHttpStatus() == HttpStatus.SC_OK) {
            Map<String, String> retcodes = mIptvV1R5XmlParser.parseSimple(mIptvV1R5XmlParser
                    .getRootElement(result.getHttpContent()));
            if (retcodes != null) {
                String retcode = retcodes.get("retcode");
                if (retcode != null && "0".equals(retcode)) {
                    return true;
                }
            }

        }
        return false;
    }

    /**
     * Sends a logout with the given status and returns true only for retcode "0". The stored
     * session id is not cleared, so later requests still carry the old cookie.
     */
    public boolean logout(int status) throws EpgHttpException {
        String url = mIptvV1R5ApiWrapper.getLogoutUrl();
        String entityString = IptvV1R5XmlBuilder.buildLogoutXml(status);
        EpgHttpResult result = EpgHttpUtils.doHttpXmlPost(url, getHttpHeader(), entityString);
        if (isRequest200(result)) {
            Map<String, String> retcodes = mIptvV1R5XmlParser.parseSimple(mIptvV1R5XmlParser
                    .getRootElement(result.getHttpContent()));
            if (retcodes != null) {
                String retcode = retcodes.get("retcode");
                if ("0".equals(retcode)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Joins the content ids with commas (for example, ids a, b and c become a,b,c) and converts
     * the Vod details returned for them. The result follows the detail reply's order. Returns null
     * for null input or a failed lookup.
     */
    private List<ProgramInfo> getProgramInfosByVodContens(List<Content> vodContents)
            throws EpgHttpException {
        List<ProgramInfo> programInfos = null;
        if (vodContents == null) {
            return null;
        }
        StringBuffer contentIds = new StringBuffer();
        for (int i = 0, len = vodContents.size(); i < len; i++) {
            String id = vodContents.get(i).getId();
            contentIds.append(id);
            if (i != len - 1) {
                contentIds.append(",");
            }
        }
        List<Vod> vods = getVodList(contentIds.toString());
        if (vods != null) {
            programInfos = new ArrayList<ProgramInfo>();
            for (int i = 0, len = vods.size(); i < len; i++) {
                programInfos.add(mIptvV1R5XmlParser.parseVodToProgramInfo(vods.get(i)));
            }
            
        }
        return programInfos;
    }

    /**
     * Posts a search and parses the content list. HTTP exceptions are printed and turned into
     * null, so callers cannot tell a failed request from an unparsable reply. The builder takes
     * orderType before categoryId, the reverse of this method's parameter order.
     */
    private ContentList search(String txt, String contentType, int searchType, int number,
            int start, String categoryId, String orderType) {
        String Url = mIptvV1R5ApiWrapper.getSearchUrl();
        String entityString = IptvV1R5XmlBuilder.buildSearchXml(txt, contentType, searchType,
                number, start, orderType, categoryId);
        try {
            EpgHttpResult result = EpgHttpUtils.doHttpXmlPost(Url, getHttpHeader(),
                    entityString);
            if (isRequest200(result)) {
                return mIptvV1R5XmlParser.parseContentList(result.getHttpContent());
            }

        } catch (EpgHttpException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Requests the bookmark list with type "0". Returns null on a rejected reply.
     */
    private List<BookmarkV1R5> getBookmarkV1R5List() throws EpgHttpException {
        String url = mIptvV1R5ApiWrapper.getBookmarkListUrl();
        String bookmarkType = "0";
        String entityString = IptvV1R5XmlBuilder.buildGetBookmarkListXml(bookmarkType);
        EpgHttpResult result = EpgHttpUtils.doHttpXmlPost(url, getHttpHeader(),
                entityString);
        List<BookmarkV1R5> infos = null;
        if (isRequest200(result)) {
            infos = mIptvV1R5XmlParser.parseBookmarkV1R5ListInfo(result.getHttpContent());
        }
        return infos;
    }

    /**
     * Requests the favorite list with no filters and returns its content entries. Returns null
     * when the reply is rejected or parses to nothing.
     */
    private List<Content> getFavoriteList() throws EpgHttpException {
        List<Content> elements = null;
        String url = mIptvV1R5ApiWrapper.getFavoriteListUrl();
        String entityString = IptvV1R5XmlBuilder.buildGetFavoriteList(null, null);
        EpgHttpResult result = EpgHttpUtils.doHttpXmlPost(url, getHttpHeader(),
                entityString);
        if (isRequest200(result)) {
            ContentList contentList = mIptvV1R5XmlParser.parseContentList(result.getHttpContent());
            if (contentList != null) {
                elements = contentList.getContentList();
            }
        }
        return elements;
    }

    /**
     * Failure JSON for manage requests that do not get a 200 reply: op code 1401 with no text.
     */
    private String getFailJson() throws EpgHttpException {
        OperationResult temp = OperationResultUtils
                .getOperationResultServer(0);
        temp.setOpCode(1401);
        return OperationResultUtils.buildOperationJsonString(temp);
    }

    /**
     * Converts a page of programs to episodes in page order. Returns null, not an empty list, for
     * a null or empty page; the argument itself must not be null.
     */
    private List<EpisodeInfo> programListInfo2EpisodeList(ProgramListInfo briefOdList) {
        List<EpisodeInfo> programList = null;
        List<ProgramInfo> infoList = briefOdList.getCurrentPageProgramList();
        if (infoList != null && !infoList.isEmpty()) {
            programList = new ArrayList<EpisodeInfo>();
            for (ProgramInfo pInfo : infoList) {
                EpisodeInfo eInfo = programInfo2EpisodeInfo(pInfo);
                programList.add(eInfo);
            }
        }
        return programList;
    }

    /**
     * Copies the content id, the episode number as text, the description, the title as subtitle,
     * the creation date as term and the thumbnail as photo path.
     */
    private EpisodeInfo programInfo2EpisodeInfo(ProgramInfo briefOd) {
        EpisodeInfo episodeInfo = new EpisodeInfo();
        episodeInfo.setId(briefOd.getContentId());
        episodeInfo.setNum("" + briefOd.getEsipodeNum());
        episodeInfo.setDescription(briefOd.getDescription());
        episodeInfo.setSubTitle(briefOd.getTitle());
        episodeInfo.setTerm(briefOd.getCreationDate());
        episodeInfo.setPhotoPath(briefOd.getThumbnail());
        return episodeInfo;
    }

    /**
     * Returns null, not an empty array, before a session exists, and each HTTP call then goes out
     * without headers. After login, every request carries one Cookie header of the form
     * JSESSIONID=id.
     */
    private Header[] getHttpHeader() {
        String sessionId = getSessionid();
        if (sessionId == null || "".equals(sessionId)) {
            return null;
        }
        Header header = new BasicHeader("Cookie", "JSESSIONID=" + sessionId);
        return new Header[] { header };
    }

    /**
     * Sends a GET with no headers to the request-token URL. The flat reply map feeds
     * LoginRequestData, from which login reads the server address, encryption type and token.
     * Returns null when the reply is rejected or parses to nothing.
     */
    private LoginRequestData loginRequest() throws EpgHttpException {
        String url = mIptvV1R5ApiWrapper.getRequestTokenUrl();
        EpgHttpResult result = EpgHttpUtils.doHttpGet(url);
        LoginRequestData loginRequestData = null;
        if (isRequest200(result)) {
            Element mElement = mIptvV1R5XmlParser.getRootElement(result.getHttpContent());
            HashMap<String, String> datas = mIptvV1R5XmlParser.parseSimple(mElement);
            if (datas != null) {
                loginRequestData = new LoginRequestData(datas);
            }
        }
        return loginRequestData;
    }

    /**
     * Posts the authentication XML without headers and parses the reply with a new parser
     * instance. Returns null when isRequest200 rejects the reply.
     */
    private AuthenticateResponse authenticate(String userId, String authenticator, String macId)
            throws EpgHttpException {
        String authenticateXml = IptvV1R5XmlBuilder.buildAuthenticateXml(userId, authenticator,
                macId);
        EpgHttpResult result = EpgHttpUtils.doHttpXmlPost(mIptvV1R5ApiWrapper
                .getLoginAuthenticateUrl(), null, authenticateXml);
        AuthenticateResponse temp = null;
        if (isRequest200(result)) {
            IptvV1R5XmlParser parser = new IptvV1R5XmlParser();
            temp = parser.parseAuthenticateResponse(result.getHttpContent());
        }
        return temp;
    }

    /**
     * Builds the authenticator that login sends. With no algorithm type, the password bytes are
     * only hex-encoded. Otherwise a key is derived from the type and password, and the joined
     * record below is encrypted and hex-encoded.
     */
    private String generateAuthenticator(String userId, String passwordhex, String algorithmtype,
            String enctytoken, String macId) {
        Add3DES tempDes = new Add3DES();
        String authenticator;
        if (algorithmtype == null) {
            authenticator = Add3DES.to0HexString(passwordhex.getBytes());
        } else {
            byte[] keyb = tempDes.getKey(algorithmtype, passwordhex);
            String userIpAddress = DeviceMessageReader.getIPAddress();
            // '$'-separated fields, 3DES-encrypted with the password-derived key
            StringBuilder temp = new StringBuilder();
            // Field order: random value, server token, user id, MAC, device IP, MAC again, then
            // the literals Reserved and CTC. Changing the order or the separator changes the
            // record the server receives.
            temp.append(tempDes.getRandaom());
            temp.append("$");
            temp.append(enctytoken);
            temp.append("$");
            temp.append(userId);
            temp.append("$");
            temp.append(macId);
            temp.append("$");
            temp.append(userIpAddress);
            temp.append("$");
            temp.append(macId);
            temp.append("$");
            temp.append("Reserved");
            temp.append("$");
            temp.append("CTC");
            String password = temp.toString();
            // String.getBytes without an argument uses the platform default charset, so the bytes
            // for non-ASCII user ids depend on it.
            byte[] tdes3PWB = tempDes.encrypt3DESMode(keyb, password.getBytes());
            authenticator = Add3DES.to0HexString(tdes3PWB);
        }
        return authenticator;
    }

    /**
     * This bookmark parse hook returns null in this client.
     */
    @Override
    public List<OpenapiBookmark> parseBookmark(String xmlBookmarkList) {
        return null;
    }

    /**
     * Library update checks are not supported and throw, as getProgramFilter does.
     */
    @Override
    public LibVersion checkLibUpdate(String checkSum, int currentVersionCode)
            throws EpgHttpException {
        throw new EpgHttpException("Unsupported checkLibUpdate request in ["
                + getCloudClientType() + "]");
    }

    /**
     * Trace-log upload and the program lookups below are not provided; they return false or null.
     */
    @Override
    public boolean uploadUserTraceLog(UserInfo userInfo, List<TraceInfo> traceInfoList) {
        return false;
    }

    @Override
    public List<ProgramInfo> getProgramInfoList(List<?> userAction) throws EpgHttpException {
        return null;
    }

    @Override
    public ProgramInfo getProgramInfo(FavoriteInfo favoriteInfo) throws EpgHttpException {
        return null;
    }

    @Override
    public ProgramInfo getProgramInfo(HistoryInfo historyInfo) throws EpgHttpException {
        return null;
    }

    /**
     * This client reports no HD zone.
     */
    @Override
    public boolean isSupportHDZone() {
        return false;
    }

    /**
     * Returns a new default SpeedAdjustConfig on each call, without a server request.
     */
    @Override
    public SpeedAdjustConfig getSpeedAdjustConfig() {
        SpeedAdjustConfig speedAdjustConfig = new SpeedAdjustConfig();
        return speedAdjustConfig;
    }

    /**
     * Builds fixed filters with no server call. The country-of-origin filter has ids 0 to 5, where
     * 0 means All, listed in display order rather than id order. The release-year filter offers
     * only All. A new list is built on each call.
     */
    @Override
    public List<CategoryFilter> getCategoryFilterList(CategoryInfo leftCategory) {
        List<CategoryFilter> categoryFilterList = new ArrayList<CategoryFilter>();
        List<FilterInfo> filterInfos = new ArrayList<FilterInfo>();
        filterInfos.add(new FilterInfo("2", "Hongkong & Taiwan"));
        filterInfos.add(new FilterInfo("1", "China"));
        filterInfos.add(new FilterInfo("0", "All"));
        filterInfos.add(new FilterInfo("3", "America"));
        filterInfos.add(new FilterInfo("4", "Europe"));
        filterInfos.add(new FilterInfo("5", "Other"));
        categoryFilterList.add(new CategoryFilter("countryOfOrigin", filterInfos));
        filterInfos = new ArrayList<FilterInfo>();
        filterInfos.add(new FilterInfo("All", "All"));
        categoryFilterList.add(new CategoryFilter("releaseYear", filterInfos));
        return categoryFilterList;
    }

    /**
     * Top categories are the children of a category with id root. The count of 1000000 asks for
     * all of them in a single page starting at 0.
     */
    @Override
    public List<CategoryInfo> getTopCategoryList() throws EpgHttpException {
        CategoryInfo temp = new CategoryInfo("root", "en");
        return getSubCategoryList(temp, 0, 1000000);
    }

    @Override
    public List<CategorySummaryInfo> GetCategorySummary() {
        // category summary is not support now.So constant result is null.
        return null;
    }

    @Override
    public List<WhatToSeeItem> getCategoryProgramList(CategoryInfo categoryItem, int startIndex,
            int endIndex) throws EpgHttpException, TokenException {
        // category summary is not support now.So constant result is null.
        return null;
    }

    /**
     * Reservations, recordings, channel favorites and bookmarks, orders and subscriptions are not
     * served by this client. Each method from here to deleteAllUserSubscription returns null
     * without a request.
     */
    @Override
    public String createUserReservation(UserInfo userInfo, ChannelInfo channelInfo,
            LiveProgramInfo liveProgramInfo) throws EpgHttpException, TokenException {
        return null;
    }

    @Override
    public String deleteUserReservation(UserInfo userInfo, ReservationInfo reservationInfo)
            throws EpgHttpException, TokenException {
        return null;
    }

    @Override
    public List<ReservationInfo> getUserReservationInfoList(UserInfo userInfo)
            throws EpgHttpException, TokenException {
        return null;
    }

    @Override
    public String createUserPVR(UserInfo userInfo, ChannelInfo channelInfo,
            LiveProgramInfo liveProgramInfo) throws EpgHttpException, TokenException {
        return null;
    }

    @Override
    public String deleteUserPVR(UserInfo userInfo, PVRProgramInfo pvrProgramInfo)
            throws EpgHttpException, TokenException {
        return null;
    }

    @Override
    public List<PVRProgramInfo> getUserPVRProgramInfoList(UserInfo userInfo)
            throws EpgHttpException, TokenException {
        return null;
    }

    @Override
    public String deleteUserReservations(UserInfo userInfo) throws EpgHttpException,
            TokenException {
        return null;
    }

    @Override
    public String deleteUserPVRs(UserInfo userInfo) throws EpgHttpException, TokenException {
        return null;
    }

    @Override
    public String createUserChannelFavorite(UserInfo userInfo, ChannelInfo channelInfo)
            throws EpgHttpException, TokenException {
        return null;
    }

    @Override
    public String deleteUserChannelFavorites(UserInfo userInfo) throws EpgHttpException,
            TokenException {
        return null;
    }

    @Override
    public List<FavoriteInfo> getUserChannelFavoriteList(UserInfo userInfo) throws EpgHttpException,
            TokenException {
        return null;
    }

    @Override
    public String deleteUserChannelFavorite(UserInfo userInfo, FavoriteInfo favoriteInfo)
            throws EpgHttpException, TokenException {
        return null;
    }

    @Override
    public String createUserChannelBookmark(UserInfo userInfo, HistoryInfo historyInfo)
            throws EpgHttpException, TokenException {
        return null;
    }

    @Override
    public String deleteUserChannelBookmark(UserInfo userInfo, HistoryInfo historyInfo)
            throws EpgHttpException, TokenException {
        return null;
    }

    @Override
    public String deleteUserChannelBookmarks(UserInfo userInfo) throws EpgHttpException,
            TokenException {
        return null;
    }

    @Override
    public List<HistoryInfo> getUserChannelBookmarkList(UserInfo userInfo) throws EpgHttpException,
            TokenException {
        return null;
    }

    @Override
    public List<OrderInfo> getUserOrderInfoList(UserInfo userInfo) throws EpgHttpException,
            TokenException {
        return null;
    }

    @Override
    public String createUserSubscription(UserInfo userInfo, CategoryInfo categoryInfo)
            throws EpgHttpException, TokenException {
        return null;
    }

    @Override
    public String deleteUserSubscription(UserInfo userInfo, OrderInfo orderInfo)
            throws EpgHttpException, TokenException {
        return null;
    }

    @Override
    public String deleteAllUserSubscription(UserInfo userInfo) throws EpgHttpException,
            TokenException {
        return null;
    }
    
    /**
     * Cast lists and cast details, awards, news and programs are not provided; they return null.
     */
    @Override
    public List<CastInfo> getProgramCastList(ProgramInfo programInfo) throws EpgHttpException {
        return null;
    }

    @Override
    public CastDetailInfo getCastInfo(CastInfo cast) throws EpgHttpException, TokenException {

        return null;
    }

    @Override
    public List<CastAwardInfo> getCastAwardList(CastInfo cast) throws EpgHttpException,
            TokenException {
        return null;
    }

    @Override
    public List<CastNewsInfo> getCastNewsList(CastInfo cast) throws EpgHttpException, TokenException {
        return null;
    }

    @Override
    public List<CastProgramsInfo> getCastPrograms(CastInfo cast, String category)
            throws EpgHttpException, TokenException {
        return null;
    }


	/**
	 * Play-rate changes are not supported; this always returns false.
	 */
	@Override
	public boolean setPlayRate(int level, String definition, String nodeGroup) {
		return false;
	}
}
