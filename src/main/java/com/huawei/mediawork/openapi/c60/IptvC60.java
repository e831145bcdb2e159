/*
 * Fetches categories, programs, episodes, search results, favorites and viewing history from a C60
 * IPTV OpenAPI server, building on IptvC58. Most methods follow one path: mOpenApiHelper builds
 * the endpoint URL, createPagerUrl adds paging, EpgHttpUtils sends the request, and only a 200
 * response (201 for the favorite delete) is parsed by the XML parser installed in the constructor.
 * Most lookups return null when the status is not 200. Several methods chain into others:
 * getTopCategoryList, the recommendations and the filtered search call getSubCategoryList, and
 * recommendations then call getProgramList. Series details and episode lists share the paged
 * episode fetch. Operations this server does not offer either throw EpgHttpException or return
 * null or false without a request.
 */
package com.huawei.mediawork.openapi.c60;

import android.text.TextUtils;

import com.huawei.mediawork.core.CloudClientInfo;
import com.huawei.mediawork.core.CloudClientType;
import com.huawei.mediawork.core.data.OperationResult;
import com.huawei.mediawork.core.data.SearchFilter;
import com.huawei.mediawork.core.tools.OperationResultUtils;
import com.huawei.mediawork.data.APKVersion;
import com.huawei.mediawork.data.ActorInfo;
import com.huawei.mediawork.data.CategoryFilter;
import com.huawei.mediawork.data.CategoryInfo;
import com.huawei.mediawork.data.ContentProviderInfo;
import com.huawei.mediawork.data.DirectorInfo;
import com.huawei.mediawork.data.EpisodeInfo;
import com.huawei.mediawork.data.EpisodeListInfo;
import com.huawei.mediawork.data.FavoriteInfo;
import com.huawei.mediawork.data.HistoryInfo;
import com.huawei.mediawork.data.ProgramInfo;
import com.huawei.mediawork.data.ProgramListInfo;
import com.huawei.mediawork.data.ProgramRewardListInfo;
import com.huawei.mediawork.data.SearchInfo;
import com.huawei.mediawork.data.SearchTab;
import com.huawei.mediawork.data.StarCatelog;
import com.huawei.mediawork.data.StarListInfo;
import com.huawei.mediawork.data.StarProfile;
import com.huawei.mediawork.lib.tools.Utils;
import com.huawei.mediawork.login.LoginManager;
import com.huawei.mediawork.login.UserInfo;
import com.huawei.mediawork.manager.CPEntryManager;
import com.huawei.mediawork.openapi.OpenApiWrapper;
import com.huawei.mediawork.openapi.OpenApiXmlParser;
import com.huawei.mediawork.openapi.OpenapiTranslationUtils;
import com.huawei.mediawork.openapi.c58.IptvC58;
import com.huawei.mediawork.openapi.entity.CPInfoVO;
import com.huawei.mediawork.openapi.entity.ListInfoVO;
import com.huawei.mediawork.openapi.entity.OpenapiBookmark;
import com.huawei.mediawork.openapi.entity.ProgramInfoVO;
import com.huawei.videolibrary.platformCommon.mediawork.core.http.EpgHttpException;
import com.huawei.videolibrary.platformCommon.mediawork.core.http.EpgHttpResult;
import com.huawei.videolibrary.platformCommon.mediawork.core.http.EpgHttpUtils;
import com.huawei.videolibrary.platformCommon.mediawork.data.CpPlayInfo;
import com.huawei.videolibrary.platformCommon.mediawork.lib.tools.Log;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.math.NumberUtils;
import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * OpenAPI implementation for C60.<br/>
 * Based on {@link IptvC58}.
 */
public class IptvC60 extends IptvC58 {

    private static final String TAG = "IptvC60";

    /**
     * Values sent as the "type" parameter of the fuzzy search and the "order_type" parameter of
     * the filtered search; any other value is sent as "0".
     */
    private static final int SEARCH_TYPE_DEFAULT = 0;
    private static final int SEARCH_TYPE_PROGRAM = 1;
    private static final int SEARCH_TYPE_VP = 2;

    private static final int SEARCH_TYPE_VOD = 0;// VOD
    /**
     * Builds the endpoint URLs and the auth headers used by the requests in this class; it is
     * created from the client's server path in the constructor, so every request needs the
     * constructor to have run.
     */
    protected OpenApiWrapper mOpenApiHelper;

    /**
     * Second parser created in the constructor and exposed through the getter and setter; the
     * requests here parse with getOpenApiXmlParser() instead.
     */
    private OpenApiXmlParser mOpenApiXmlSimpleParser;

    /**
     * The parser set here must stay an IptvC60XmlParser, because the hot-key, association,
     * recommend and filter methods cast getOpenApiXmlParser() to that type.
     */
    public IptvC60(CloudClientInfo cloudClient) {
        super(cloudClient);
        mOpenApiHelper = new OpenApiWrapper(cloudClient.getServerPath());
        // Override the default XmlParser.
        setOpenApiXmlParser(new IptvC60XmlParser());

        mOpenApiXmlSimpleParser = new IptvC60XmlSimpleParser();
    }

    public OpenApiXmlParser getOpenApiXmlSimpleParser() {
        return mOpenApiXmlSimpleParser;
    }

    /**
     * @param openApiXmlSimpleParser the openApiXmlSimpleParser to set
     */
    public void setOpenApiXmlSimpleParser(OpenApiXmlParser openApiXmlSimpleParser) {
        this.mOpenApiXmlSimpleParser = openApiXmlSimpleParser;
    }

    // ////////////////////////////////////////////////////////////////////////
    //
    // Program List by category
    //
    // ////////////////////////////////////////////////////////////////////////

    @Override
    public ProgramListInfo getProgramList(CategoryInfo categoryInfo, List<CategoryFilter> filters, int startIndex,
            int itemCount) throws EpgHttpException {

        // Returns null with no request when the category or its cid is missing; a non-200 response
        // or an unparsable body also leaves it null.
        ProgramListInfo programListInfo = null;
        if (categoryInfo == null || TextUtils.isEmpty(categoryInfo.getCid())) {
            return programListInfo;
        }

        String baseUrl = mOpenApiHelper.getCategoryContentsUrl(categoryInfo.getCid());
        String sbUrl = createPagerUrl(baseUrl, startIndex, itemCount);
        EpgHttpResult epgHttpResult = EpgHttpUtils.doHttpGet(sbUrl);
        if (isRequest200(epgHttpResult)) {
            programListInfo = getOpenApiXmlParser().parseProgramListInfo(epgHttpResult.getHttpContent());

            // Each program on the page gets the category's cid as its parent content id.
            if (programListInfo != null) {
                for (ProgramInfo temp : programListInfo.getCurrentPageProgramList()) {
                    temp.setParentContentId(categoryInfo.getCid());
                }
            }
        }

        return programListInfo;
    }

    // ////////////////////////////////////////////////////////////////////////
    //
    // Sub category
    //
    // ////////////////////////////////////////////////////////////////////////

    @Override
    public List<CategoryInfo> getSubCategoryList(CategoryInfo topcategoryInfo, int startIndex, int fetchCount)
            throws EpgHttpException {
        // Attention: Caution to modify this line. Referenced by getTopCategoryList().
        List<CategoryInfo> categoryInfoList = null;
        // A missing parent or an empty cid returns null with no request; getTopCategoryList always
        // passes a non-empty cid, "-1" at the least.
        if (topcategoryInfo == null || TextUtils.isEmpty(topcategoryInfo.getCid())) {
            return categoryInfoList;
        }

        String baseUrl = mOpenApiHelper.getSubCategoryUrl(topcategoryInfo.getCid());
        String sbUrl = createPagerUrl(baseUrl, startIndex, fetchCount);

        EpgHttpResult epgHttpResult = EpgHttpUtils.doHttpGet(sbUrl);
        if (isRequest200(epgHttpResult)) {
            categoryInfoList = getOpenApiXmlParser().parseCategoryInfos(epgHttpResult.getHttpContent());

            // Every returned category gets the requesting parent's cid as parentId, so a list from
            // getTopCategoryList points back at the current CP id or "-1".
            for (CategoryInfo category : categoryInfoList) {
                category.setParentId(topcategoryInfo.getCid());
            }
        }

        return categoryInfoList;
    }

    // ////////////////////////////////////////////////////////////////////////
    //
    // Episode list
    //
    // ////////////////////////////////////////////////////////////////////////

    @Override
    public EpisodeListInfo getEpisodeList(ProgramInfo programInfo, String cpName, String sortType, int start,
            int count, int number) throws EpgHttpException {
        // 连续剧取其分集，其他节目自身即为唯一的一集
        List<ProgramInfo> programs = Collections.singletonList(programInfo);
        // A non-series program is returned as a one-item list with total 1; only a program
        // category equal to "series", ignoring case, triggers the paged episode fetch.
        int total = 1;
        if ("series".equalsIgnoreCase(programInfo.getProgramCategory())) {
            ProgramListInfo episodes = getEpisodesVO(programInfo.getContentId(), start, count);
            // A failed or unparsable episode fetch makes the whole call return null rather than an
            // empty list.
            if (episodes == null) {
                return null;
            }
            programs = episodes.getCurrentPageProgramList();
            total = episodes.getTotal();
        }
        List<EpisodeInfo> episodeList = new ArrayList<EpisodeInfo>();
        // Each program, whether a series episode or the program itself, is mapped by
        // program2Episode; startIndex echoes the requested start, not a value from the server.
        for (ProgramInfo temp : programs) {
            episodeList.add(program2Episode(temp, null));
        }
        EpisodeListInfo episodeListInfo = new EpisodeListInfo();
        episodeListInfo.setEpisodeList(episodeList);
        episodeListInfo.setStartIndex(start);
        episodeListInfo.setTotal(total);
        return episodeListInfo;
    }

    /**
     * Every request carries the auth header. A count of 50 or fewer goes out as one page; a larger
     * count is fetched in pages of at most 50 that are merged into one list.
     */
    private ProgramListInfo getEpisodesVO(String epgId, int startIndex, int itemCount) throws EpgHttpException {

        ProgramListInfo programListInfo = null;
        String baseUrl = mOpenApiHelper.getSeriesEpisodesUrl(epgId);
        Header[] headers = mOpenApiHelper.getAuthHeader(getContext());

        if (itemCount > 50) {
            // Fetch in pages of at most 50 items.
            List<ProgramInfo> programInfos = new ArrayList<ProgramInfo>();
            // currentTotal starts as a 50-item window past startIndex and is replaced by the
            // server's total after each page; the loop runs while tempIndex is below that total
            // and below itemCount.
            int tempCount = 0;
            int tempIndex = startIndex;
            int currentTotal = tempIndex + 50;
            EpgHttpResult epgHttpResult = null;
            ProgramListInfo tempProgramListInfo = null;
            // For example, startIndex 0 and itemCount 120 against a server total of 80: the first
            // pass fetches from 0 with count 50, so tempIndex becomes 50 and currentTotal 80; the
            // second fetches from 50 with count 30, tempIndex becomes 80 and the loop ends with 80
            // programs.
            while (tempIndex < currentTotal && itemCount > (tempIndex)) {
                // The page size is what remains up to currentTotal, capped at 50.
                tempCount = currentTotal - tempIndex;
                if (tempCount > 50) {
                    tempCount = 50;
                }
                Log.V(TAG, "tempIndex: " + tempIndex + ", total: " + currentTotal);
                String sbUrl = createPagerUrl(baseUrl, tempIndex, tempCount);
                epgHttpResult = EpgHttpUtils.doHttpGet(sbUrl, headers);
                if (isRequest200(epgHttpResult)) {
                    tempProgramListInfo = getOpenApiXmlParser().parseProgramListInfo(epgHttpResult.getHttpContent());
                    // An unparsable page stops the loop but keeps the pages already merged; a
                    // non-200 page discards everything and returns null.
                    if (tempProgramListInfo == null) {
                        break;
                    }
                    programInfos.addAll(tempProgramListInfo.getCurrentPageProgramList());
                    tempIndex += tempCount;
                    currentTotal = tempProgramListInfo.getTotal();
                } else {
                    return null;
                }

            }
            Log.I("MediaworksLib", "Current episodes count: " + currentTotal);

            // When nothing was merged the result stays null; otherwise its total is the last total
            // the server reported and its start is the caller's startIndex.
            if (!(programInfos == null || programInfos.isEmpty())) {
                programListInfo = new ProgramListInfo();
                programListInfo.setCurrentPageProgramList(programInfos);
                programListInfo.setStartIndex(startIndex);
                programListInfo.setTotal(currentTotal);
            }
        } else {
            // The single-request path passes startIndex and itemCount through unchanged.
            String sbUrl = createPagerUrl(baseUrl, startIndex, itemCount);
            EpgHttpResult epgHttpResult = EpgHttpUtils.doHttpGet(sbUrl, headers);
            if (isRequest200(epgHttpResult)) {
                programListInfo = getOpenApiXmlParser().parseProgramListInfo(epgHttpResult.getHttpContent());
            }
        }

        return programListInfo;
    }

    /**
     * Same paged fetch as getEpisodesVO; getProgramInfo reads episode totals through it.
     */
    private ProgramListInfo getEpisodes(String epgId, int startIndex, int itemCount) throws EpgHttpException {
        return getEpisodesVO(epgId, startIndex, itemCount);
    }

    private List<EpisodeInfo> fillEpisodeByProgramInfos(ListInfoVO<ProgramInfoVO> programListInfo, String CpName) {
        List<EpisodeInfo> episodeInfos = null;
        List<ProgramInfoVO> programInfos = programListInfo.getCurrentPageProgramList();
        if (!(programInfos == null || programInfos.isEmpty())) {
            episodeInfos = new ArrayList<EpisodeInfo>();
        }
        return episodeInfos;
    }

    /**
     * The episode number is the program's number turned into a string by concatenation, and the
     * one play entry pairs this client's CC name with the program's default URL.
     */
    private EpisodeInfo program2Episode(ProgramInfo temp, CPInfoVO cpInfo) {
        EpisodeInfo episodeInfo = new EpisodeInfo();
        episodeInfo.setId(temp.getContentId());
        episodeInfo.setNum(temp.getEsipodeNum() + "");
        episodeInfo.setSubTitle(temp.getTitle());
        episodeInfo.setTerm(temp.getProduceDate());

        episodeInfo.setPhotoPath(temp.getThumbnail());
        List<CpPlayInfo> playInfo = new ArrayList<CpPlayInfo>();
        playInfo.add(new CpPlayInfo(mCloudClient.getCcName(), temp.getDefaultUrl()));
        episodeInfo.setPlayInfo(playInfo);
        return episodeInfo;
    }

    // ////////////////////////////////////////////////////////////////////////
    //
    // Content provider & filter
    //
    // ////////////////////////////////////////////////////////////////////////

    @Override
    public List<ContentProviderInfo> getContentProviderList(Object obj, String platform, int startIndex,
            int fetchCount) throws EpgHttpException {
        String contetId = (String) obj;

        String baseUrl = mOpenApiHelper.getSubCategoryUrl(contetId);
        createPagerUrl(baseUrl, startIndex, fetchCount);

        return null;
    }

    /*
     * Program Info
     */

    private ProgramInfo getProgramInfoVO(String epgId, String type) throws EpgHttpException {
        // An empty type skips the request and returns null after logging; type and epgId together
        // select the detail URL, which is fetched with the auth header.
        ProgramInfo programVO = null;
        if (TextUtils.isEmpty(type)) {
            Log.I(TAG, "Current programCategory is empty.");
        } else {
            String baseUrl = mOpenApiHelper.getProgramInfo(type, epgId);
            Header[] headers = mOpenApiHelper.getAuthHeader(getContext());
            EpgHttpResult epgHttpResult = EpgHttpUtils.doHttpGet(baseUrl, headers);
            if (isRequest200(epgHttpResult)) {
                programVO = getOpenApiXmlParser().parseProgramInfo(epgHttpResult.getHttpContent());
            }
        }
        return programVO;
    }

    @Override
    public ProgramInfo getProgramInfo(String epgId, String type) throws EpgHttpException {
        ProgramInfo programInfo = getProgramInfoVO(epgId, type);
        // For a series, a 10-item episode page starting at 1 is fetched only to read the server's
        // episode total, which becomes tvUpdate as a string; since 10 is under 50 this is one
        // request, and if it fails tvUpdate keeps its parsed value.
        if (programInfo != null && "series".equalsIgnoreCase(programInfo.getProgramCategory())) {
            ProgramListInfo programListInfo = getEpisodes(programInfo.getContentId(), 1, 10);
            if (programListInfo != null) {
                programInfo.setTvUpdate(programListInfo.getTotal() + "");
            }

            Log.D(TAG,
                    "[contentId: " + programInfo.getContentId() + ", tvTotal: " + programInfo.getTvTotal()
                            + ", tvUpdate: " + programInfo.getTvUpdate() + "]");
        }
        return programInfo;
    }

    @Override
    public List<DirectorInfo> getDirectorList(ProgramInfo programInfo, int startIndex, int fetchCount)
            throws EpgHttpException {
        // Director and actor lists are not offered by this server; callers get an EpgHttpException
        // naming the client type instead of an empty list.
        throw new EpgHttpException("Unsupported current request in [" + getCloudClientType() + "]");
    }

    @Override
    public List<ActorInfo> getActorList(ProgramInfo programInfo, int startIndex, int fetchCount)
            throws EpgHttpException {
        throw new EpgHttpException("Unsupported current request in [" + getCloudClientType() + "]");
    }

    // Search
    @Override
    public List<String> searchHotKeyList(String type, CategoryInfo categoryInfo, int startIndex, int itemCount)
            throws EpgHttpException {
        // The search type is sent only when non-empty, and counts repeats itemCount next to the
        // pager's own start and count.
        String url = mOpenApiHelper.getSearchHotKey();
        Map<String, String> reqParas = new HashMap<String, String>();
        if (!TextUtils.isEmpty(type)) {
            reqParas.put("type", type);
        }
        reqParas.put("counts", itemCount + "");
        String sbUrl = createPagerUrl(url, reqParas, startIndex, itemCount);

        EpgHttpResult httpResult = EpgHttpUtils.doHttpGet(sbUrl);
        List<String> hotKeyList = null;
        if (isRequest200(httpResult)) {
            // Hot keys are read by the C60-specific parser, so a different parser set through
            // setOpenApiXmlParser would throw ClassCastException here.
            hotKeyList = ((IptvC60XmlParser) getOpenApiXmlParser()).parseSearchHotKey(httpResult.getHttpContent());
        }
        return hotKeyList;
    }

    @Override
    public List<String> searchAssociation(String keyWord, String type, CategoryInfo categoryInfo, int nextPage,
            int pageCount) throws EpgHttpException {
        // The keyword goes out as "term" after replaceSpecialParams; the pager always starts at 0
        // and asks for pageCount suggestions, whatever nextPage is.
        String url = mOpenApiHelper.getSearchAssociation();
        Map<String, String> reqParas = new HashMap<String, String>();
        if (!TextUtils.isEmpty(type)) {
            reqParas.put("type", type);
        }
        reqParas.put("term", replaceSpecialParams(keyWord));
        reqParas.put("counts", pageCount + "");
        String sbUrl = createPagerUrl(url, reqParas, 0, pageCount);

        EpgHttpResult httpResult = EpgHttpUtils.doHttpGet(sbUrl);
        List<String> hotKeyList = null;
        if (isRequest200(httpResult)) {
            hotKeyList = ((IptvC60XmlParser) getOpenApiXmlParser()).parseSearchAssociation(httpResult.getHttpContent());
        }
        return hotKeyList;
    }

    @Override
    public List<ProgramInfo> searchProgramRecommend(int nextPage, int pageCount) throws EpgHttpException {
        // Recommended programs come from the same hot-key endpoint as searchHotKeyList, asking for
        // pageCount entries from index 0, and are read by parseSearchProgramRecommend.
        String url = mOpenApiHelper.getSearchHotKey();

        Map<String, String> reqParas = new HashMap<String, String>();
        reqParas.put("counts", pageCount + "");
        String sbUrl = createPagerUrl(url, reqParas, 0, pageCount);

        EpgHttpResult httpResult = EpgHttpUtils.doHttpGet(sbUrl);
        List<ProgramInfoVO> programInfoList = null;
        List<ProgramInfo> programs = null;
        // A 200 response always yields a list, empty when nothing parsed; any other status yields
        // null.
        if (isRequest200(httpResult)) {
            programs = new ArrayList<ProgramInfo>();
            programInfoList =
                    ((IptvC60XmlParser) getOpenApiXmlParser()).parseSearchProgramRecommend(httpResult.getHttpContent());

            if (programInfoList != null) {
                // Each value object is converted to a ProgramInfo by OpenapiTranslationUtils,
                // keeping the server's order.
                for (ProgramInfoVO programInfoVo : programInfoList) {
                    programs.add(OpenapiTranslationUtils.infoVo2ProgramInfo(programInfoVo));
                }
            }
        }
        return programs;
    }

    @Override
    public SearchInfo searchByInitial(String initial, int startIndex, int fetchcount) throws EpgHttpException {
        return null;
    }

    @Override
    public SearchInfo searchByInitial(String initial, String programType, CategoryInfo categoryInfo, int nextPage,
            int pageCount) throws EpgHttpException {
        // Not support yet
        return null;
    }

    @Override
    public SearchInfo searchGlobal(String searchString, int nextPage, int pageCount) throws EpgHttpException {
        // searchString may be a JSON object with "categoryId" and "keyword"; text that is not JSON
        // is used whole as the keyword, with no category.
        String categoryId = null;
        String keyword = null;
        try {
            JSONObject json = new JSONObject(searchString);
            // optString gives an empty string for an absent key, so JSON without categoryId still
            // builds a one-element category array; searchFuzzy skips empty entries and then sends
            // no categorys parameter.
            categoryId = json.optString("categoryId");
            keyword = json.optString("keyword");
        } catch (JSONException e) {
            Log.W(TAG, "Invaild search string, ignore it. Instead, Search keyword[" + searchString + "].");
            keyword = searchString;
        }

        String[] category = null;
        if (categoryId != null) {
            category = new String[1];
            category[0] = categoryId;
        }
        // The search always uses type 0 and is paged from nextPage for pageCount items before
        // being wrapped as a SearchInfo.
        ProgramListInfo programListInfoVO =
                searchFuzzy(keyword, category, SEARCH_TYPE_DEFAULT, nextPage, pageCount);

        return programListInfo2SearchInfo(programListInfoVO, nextPage);
    }

    @Override
    public SearchInfo searchGlobal(String keyword, String programType, CategoryInfo categoryInfo, int nextPage,
            int pageCount) throws EpgHttpException {
        // The search has no type filter: the keyword's results are searched as above, counted by
        // type into the tabs, and those of programType (all for none) are paged here.
        SearchInfo found = searchGlobal(keyword, 0, 1000);
        // Up to 1000 results from index 0 are fetched in a single search; a null result or a null
        // program list is returned as is, without tabs.
        if (found == null || found.getCurrentPageProgramList() == null) {
            return found;
        }
        List<String> types = new ArrayList<String>();
        List<ProgramInfo> ofType = new ArrayList<ProgramInfo>();
        // Every result adds its summaryMedium to types, duplicates included, so the tab counts
        // below are per result.
        for (ProgramInfo program : found.getCurrentPageProgramList()) {
            types.add(program.getSummaryMedium());
            if (TextUtils.isEmpty(programType) || programType.equals(program.getSummaryMedium())) {
                ofType.add(program);
            }
        }
        List<SearchTab> tabs = new ArrayList<SearchTab>();
        // LinkedHashSet keeps first-seen order: results typed movie, series, movie give a movie
        // tab with times 2, then a series tab with times 1.
        for (String type : new LinkedHashSet<String>(types)) {
            SearchTab tab = new SearchTab();
            tab.setTitle(type);
            tab.setTimes(Collections.frequency(types, type));
            tabs.add(tab);
        }
        SearchInfo searchInfo = new SearchInfo();
        searchInfo.setList(tabs);
        // Both subList bounds are clamped to the list size, so a page past the end is empty rather
        // than an error: 25 matches with nextPage 20 and pageCount 10 give items 20 to 24, and
        // nextPage 30 gives none. The total is the count of matches of the chosen type.
        searchInfo.setCurrentPageProgramList(new ArrayList<ProgramInfo>(
                ofType.subList(Math.min(nextPage, ofType.size()), Math.min(nextPage + pageCount, ofType.size()))));
        searchInfo.setStartIndex(nextPage);
        searchInfo.setTotal(ofType.size());
        return searchInfo;
    }

    /**
     * The keyword, when present, is sent as "credit" after replaceSpecialParams; without one the
     * request carries only categories, type and paging.
     */
    private ProgramListInfo searchFuzzy(String keyword, String[] category, int type, int startIndex, int itemCount)
            throws EpgHttpException {

        String url = mOpenApiHelper.getSearchFuzzy();

        Map<String, String> reqParas = new HashMap<String, String>();
        if (!TextUtils.isEmpty(keyword)) {
            reqParas.put("credit", replaceSpecialParams(keyword));
        }

        if (category != null) {
            StringBuffer sbuff = new StringBuffer("");
            // Non-empty ids are joined behind a leading bar that substring(1) drops: {"a", "",
            // "b"} becomes "a|b"; if every id is empty the parameter is left out.
            for (int i = 0; i < category.length; i++) {
                if (TextUtils.isEmpty(category[i])) {
                    continue;
                }
                sbuff.append("|");
                sbuff.append(category[i]);
            }
            String categorys = sbuff.toString();
            if (categorys.length() > 1) {
                reqParas.put("categorys", categorys.substring(1));
            }
        }
        // Types 0, 1 and 2 are sent as given; any other value falls back to "0".
        switch (type) {
        case SEARCH_TYPE_DEFAULT:
        case SEARCH_TYPE_PROGRAM:
        case SEARCH_TYPE_VP:
            reqParas.put("type", type + "");
            break;
        default:
            reqParas.put("type", "0");// default
            break;
        }

        String sbUrl = createPagerUrl(url, reqParas, startIndex, itemCount);

        EpgHttpResult httpResult = EpgHttpUtils.doHttpGet(sbUrl);
        ProgramListInfo programListInfoVO = null;
        if (isRequest200(httpResult)) {
            programListInfoVO = getOpenApiXmlParser().parseProgramListInfo(httpResult.getHttpContent());
        }

        return programListInfoVO;
    }

    /**
     * Copies the page list and the server's total into a SearchInfo, with startIndex taken from
     * nextPage; null in gives null out.
     */
    private SearchInfo programListInfo2SearchInfo(ProgramListInfo programListInfoVO, int nextPage) {
        SearchInfo searchInfo = null;
        if (programListInfoVO != null) {
            List<ProgramInfo> programInfo = programListInfoVO.getCurrentPageProgramList();
            searchInfo = new SearchInfo();
            searchInfo.setCurrentPageProgramList(programInfo);
            searchInfo.setStartIndex(nextPage);
            searchInfo.setTotal(programListInfoVO.getTotal());
        }
        return searchInfo;
    }

    // Filter
    @Override
    public Map<String, List<String>> getProgramFilter(CategoryInfo topCategory, String filterType)
            throws EpgHttpException {
        // Filter values come from the bundled genre-country.xml asset, not from the server; the
        // C60 parser picks the entries for the given category and filter type.
        Map<String, List<String>> programFilter;
        InputStream is = null;
        try {
            is = mContext.getAssets().open("genre-country.xml");
            programFilter =
                    ((IptvC60XmlParser) getOpenApiXmlParser()).parseProgramFilter(is, topCategory, filterType);
        } catch (IOException e) {
            // An IOException, from opening the asset or from parsing, is printed and turns into a
            // null map.
            e.printStackTrace();
            programFilter = null;
        } finally {
            // The stream is closed whether or not parsing succeeded; a failure to close is only
            // printed.
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return programFilter;
    }

    @Override
    public ProgramListInfo filtrate(SearchFilter filter, int orderType, int startIndex, int itemCount)
            throws EpgHttpException {
        // Filtering is the exact search keyed by the SearchFilter's fields, with orderType sent as
        // order_type.
        return searchExact(filter, orderType, startIndex, itemCount);
    }

    private ProgramListInfo searchExact(SearchFilter filter, int orderType, int startIndex, int itemCount)
            throws EpgHttpException {

        // Each filter field that is null is left out of the request; the rest become query
        // parameters built below.
        String[] produceZon = filter.getProduceZon();
        String[] director = filter.getDirector();
        String[] actor = filter.getActor();
        String[] categorys = filter.getCategorys();
        String[] produceYear = filter.getProduceYears();
        String[] tag = filter.getTags();

        Map<String, String> reqParas = new HashMap<String, String>();

        // Regions are joined with bars without skipping empty entries: {"a", "b"} becomes "a|b".
        if (produceZon != null) {
            StringBuffer sbuff = new StringBuffer("");
            for (String str : produceZon) {
                sbuff.append("|");
                sbuff.append(str);
            }
            String proId = sbuff.toString();
            if (proId.length() > 1) {
                reqParas.put("produce_zon", proId.substring(1));
            }
        }

        // Only the first director and the first actor are sent, each passed through
        // replaceSpecialParams.
        if (director != null) {
            reqParas.put("director", replaceSpecialParams(director[0]));
        }
        if (actor != null) {
            reqParas.put("actor", replaceSpecialParams(actor[0]));
        }
        if (categorys != null) {
            StringBuffer sbuff = new StringBuffer("");
            CategoryInfo vo;
            // Each category id is replaced by the id of its first sub category, costing one
            // getSubCategoryList request per id; ids that are empty or have no sub category are
            // skipped, and if none remain the parameter is left out.
            for (String str : categorys) {
                if (TextUtils.isEmpty(str)) {
                    continue;
                }

                // Use the first sub category of each given category.
                vo = new CategoryInfo();
                vo.setCid(str);
                List<CategoryInfo> categorysList = getSubCategoryList(vo, 0, 1);
                if (categorysList == null || categorysList.isEmpty()) {
                    continue;
                }
                sbuff.append("|");
                sbuff.append(categorysList.get(0).getCid());
            }

            String categoryIds = sbuff.toString();
            if (categoryIds.length() > 1) {
                reqParas.put("categorys", categoryIds.substring(1));
            }
        }

        // produceYear
        if (produceYear != null) {
            // One year is sent as an exact match; two numeric years form a range in which -1
            // leaves one end open. Any other array length, or a non-numeric year, adds no year
            // parameter.
            switch (produceYear.length) {
            case 1:
                reqParas.put("produce_year", "[equiv]" + produceYear[0]);
                break;
            case 2:
                if (NumberUtils.isNumber(produceYear[0]) && NumberUtils.isNumber(produceYear[1])) {
                    int yearCount;
                    int yearBegin = Utils.parseInt(produceYear[0]);
                    int yearEnd = Utils.parseInt(produceYear[1]);
                    // {"-1", "2010"} gives "[le]2010"; {"2000", "-1"} gives "[ge]2000"; {"2008",
                    // "2010"} lists each year as "[equiv]2008|2009|2010". A start above the end
                    // with neither being -1, or {"-1", "-1"}, adds nothing.
                    if (yearBegin < yearEnd && yearBegin == -1) {
                        reqParas.put("produce_year", "[le]" + yearEnd);
                    } else if (yearBegin > yearEnd && yearEnd == -1) {
                        reqParas.put("produce_year", "[ge]" + yearBegin);
                    } else if (yearBegin <= yearEnd && yearBegin != -1) {
                        // yearCount counts both ends, so 2008 to 2010 makes 3 years; yearBegin is
                        // advanced as each year is appended.
                        yearCount = yearEnd - yearBegin + 1;

                        StringBuffer sbuff = new StringBuffer();
                        for (int i = 0; i < yearCount; i++) {
                            sbuff.append("|" + yearBegin++);
                        }
                        String produceYears = sbuff.toString();
                        if (produceYears.length() > 1) {
                            reqParas.put("produce_year", "[equiv]" + produceYears.substring(1));
                        }
                    }
                }
                break;
            }
        }
        if (tag != null) {
            // Only the first tag is sent, without replaceSpecialParams.
            reqParas.put("tag", tag[0]);
        }

        // Order types 0, 1 and 2 pass through as order_type; anything else is sent as "0".
        switch (orderType) {
        case SEARCH_TYPE_DEFAULT:
        case SEARCH_TYPE_PROGRAM:
        case SEARCH_TYPE_VP:
            reqParas.put("order_type", orderType + "");
            break;
        default:
            reqParas.put("order_type", "0");// default
            break;
        }

        String url = mOpenApiHelper.getSearchExact();
        String sbUrl = createPagerUrl(url, reqParas, startIndex, itemCount);
        EpgHttpResult httpResult = EpgHttpUtils.doHttpGet(sbUrl);
        ProgramListInfo programListInfoVO = null;
        if (isRequest200(httpResult)) {
            programListInfoVO = getOpenApiXmlParser().parseProgramListInfo(httpResult.getHttpContent());
        }

        return programListInfoVO;
    }

    private ProgramListInfo searchExact(String[] producedRegions, String director, String actor, String[] categoryIds,
            String[] produceYears, int typeOrder, int startIndex, int itemCount) throws EpgHttpException {

        String url = mOpenApiHelper.getSearchExact();

        Map<String, String> reqParas = new HashMap<String, String>();
        if (producedRegions != null) {
            StringBuffer sbuff = new StringBuffer("");
            for (int i = 0; i < producedRegions.length; i++) {
                sbuff.append("|");
                sbuff.append(producedRegions[i]);
            }
            String produceZon = sbuff.toString();
            if (produceZon.length() > 1) {
                reqParas.put("produce_zon", produceZon.substring(1));
            }
        }
        if (!TextUtils.isEmpty(director)) {
            reqParas.put("director", director);
        }
        if (!TextUtils.isEmpty(actor)) {
            reqParas.put("actor", actor);
        }
        if (categoryIds != null) {
            StringBuffer sbuff = new StringBuffer("");
            for (int i = 0; i < categoryIds.length; i++) {
                if (TextUtils.isEmpty(categoryIds[i])) {
                    continue;
                }
                sbuff.append("|");
                sbuff.append(categoryIds[i]);
            }
            String categorys = sbuff.toString();
            if (categorys.length() > 1) {
                reqParas.put("categorys", categorys.substring(1));
            }
        }
        if (produceYears != null) {
            StringBuffer sbuff = new StringBuffer("");
            for (int i = 0; i < produceYears.length; i++) {
                sbuff.append("|");
                sbuff.append(produceYears[i]);
            }
            String produceYearStr = sbuff.toString();
            if (produceYearStr.length() > 1) {
                reqParas.put("produce_year", produceYearStr.substring(1));
            }
        }
        switch (typeOrder) {
        case SEARCH_TYPE_DEFAULT:
        case SEARCH_TYPE_PROGRAM:
        case SEARCH_TYPE_VP:
            reqParas.put("type", typeOrder + "");
            break;
        default:
            reqParas.put("type", "0");// default
            break;
        }

        String sbUrl = createPagerUrl(url, reqParas, startIndex, itemCount);
        EpgHttpResult httpResult = EpgHttpUtils.doHttpGet(sbUrl);
        ProgramListInfo programListInfoVO = null;
        if (isRequest200(httpResult)) {
            programListInfoVO = getOpenApiXmlParser().parseProgramListInfo(httpResult.getHttpContent());
        }

        return programListInfoVO;
    }

    // Search history
    @Override
    public boolean createSearchHistory(String CustomerId, String deviceid, String token, String username,
            String Key, String originaldeviceid) throws EpgHttpException {
        // Search history is not kept on this server: creating and deleting report false without a
        // request, and the two list methods below throw EpgHttpException.
        return false;
    }

    @Override
    public boolean deleteSearchHistory(String CustomerId, String keyword, String token) throws EpgHttpException {
        return false;
    }

    @Override
    public boolean deleteSearchHistorys(String CustomerId, String token) throws EpgHttpException {
        return false;
    }

    @Override
    @Deprecated
    public List<String> getSearchKeywordsHistory(String CustomerId, String deviceid, String token)
            throws EpgHttpException {
        throw new EpgHttpException("Unsupported current request in [" + getCloudClientType() + "]");
    }

    @Override
    public List<String> getSearchHistoryList(String keyword, int startIndex, int itemCount) throws EpgHttpException {
        throw new EpgHttpException("Unsupported current request in [" + getCloudClientType() + "]");
    }

    // ////////////////////////////////////////////////////////////////////////
    //
    // Recommendation List
    //
    // ////////////////////////////////////////////////////////////////////////

    @Override
    public ProgramListInfo getRecommendList(String uid, CategoryInfo topCategory, int startIndex, int itemCount)
            throws EpgHttpException {
        // Recommendations are a plain category listing worked out by getRecommendListC60_1.
        return getRecommendListC60_1(uid, topCategory, startIndex, itemCount);
    }

    private ProgramListInfo getRecommendListC60_1(String uid, CategoryInfo topCategory, int startIndex, int itemCount)
            throws EpgHttpException {
        // Use the second sub category (or the only one) as the recommendation category.
        ProgramListInfo programListInfoVO = null;
        List<CategoryInfo> topCategorys = null;
        // All sub categories of topCategory are requested in one page of up to 1000000; none, or a
        // failed request, returns null.
        topCategorys = getSubCategoryList(topCategory, 0, 1000000);
        if (topCategorys == null || topCategorys.isEmpty()) {
            return programListInfoVO;
        }
        List<CategoryInfo> categorys = new ArrayList<CategoryInfo>();
        if (topCategorys != null && !topCategorys.isEmpty()) {
            // With two or more sub categories the second one, at index 1, is used, otherwise the
            // only one; its programs are then listed through getProgramList with no filters.
            if (topCategorys.size() >= 2) {
                categorys.add(topCategorys.get(1));
            } else {
                categorys.add(topCategorys.get(0));
            }
        }
        CategoryInfo vo = categorys.get(0);

        programListInfoVO = getProgramList(vo, null, startIndex, itemCount);

        return programListInfoVO;
    }

    private ProgramListInfo getRecommendListC60_2(String uid, CategoryInfo topCategory, int startIndex, int itemCount)
            throws EpgHttpException {
        return null;
    }

    @Override
    public ProgramListInfo getRecommendListRandom(String uid, CategoryInfo topCategory, int startIndex, int pageCount)
            throws EpgHttpException {
        // A one-item request reads the total first and a second request fetches the real page; if
        // the first returns null, no second request is made.
        ProgramListInfo programListInfo = getRecommendList(uid, topCategory, 0, 1);
        if (programListInfo == null) {
            return programListInfo;
        }
        int total = programListInfo.getTotal();
        // If a full page would run past the end, the start is moved back so that the page ends at
        // the total. For example, total 30, pageCount 10 and startIndex 25 give a start of 20. If
        // total is below pageCount, the start is 0.
        int tempStartIndex = total - pageCount;
        if (tempStartIndex >= startIndex) {
            programListInfo = getRecommendList(uid, topCategory, startIndex, pageCount);
        } else {
            programListInfo = getRecommendList(uid, topCategory, Math.max(tempStartIndex, 0), pageCount);
        }
        return programListInfo;
    }

    @Override
    public ProgramListInfo getRecommendListRelative(ProgramInfo programInfo, int nextPage, int pageCount)
            throws EpgHttpException {
        // StringBuilder turns a null program category into the text "null" instead of throwing;
        // category and content id select the related-content URL.
        String type = new StringBuilder().append(programInfo.getProgramCategory()).toString();
        String epgId = programInfo.getContentId();
        String baseUrl = mOpenApiHelper.getRelatedRecommend(type, epgId);
        // A nextPage of 0 or below is sent as 1, larger values as given; the request carries the
        // auth header and a non-200 response returns null.
        String sbUrl = createPagerUrl(baseUrl, nextPage <= 0 ? 1 : nextPage, pageCount);
        Header[] headers = mOpenApiHelper.getAuthHeader(getContext());
        EpgHttpResult epgHttpResult = EpgHttpUtils.doHttpGet(sbUrl, headers);
        if (isRequest200(epgHttpResult)) {
            return getOpenApiXmlParser().parseProgramListInfo(epgHttpResult.getHttpContent());
        }
        return null;
    }

    @Override
    public ProgramListInfo getRelativeRecommendListByActor(ActorInfo actorInfo, int nextPage, int pageCount)
            throws EpgHttpException {
        // super method
        return super.getRelativeRecommendListByActor(actorInfo, nextPage, pageCount);
    }

    @Override
    public ProgramListInfo getRelativeRecommendListByDirector(DirectorInfo directorInfo, int nextPage, int pageCount)
            throws EpgHttpException {
        // super method
        return super.getRelativeRecommendListByDirector(directorInfo, nextPage, pageCount);
    }

    @Override
    public String deviceDeregistration(String userId, String deviceId, String token) throws EpgHttpException {
        // Device registration, deregistration and verification are not offered by this server;
        // each of these methods throws EpgHttpException naming the client type.
        throw new EpgHttpException("Unsupported current request in [" + getCloudClientType() + "]");
    }

    @Override
    public String deviceRegistration(String userId, String deviceId) throws EpgHttpException {
        throw new EpgHttpException("Unsupported current request in [" + getCloudClientType() + "]");
    }

    @Override
    public String deviceRegistration(String userId, String deviceCategory, String deviceId) throws EpgHttpException {
        throw new EpgHttpException("Unsupported current request in [" + getCloudClientType() + "]");
    }

    @Override
    public boolean isDeviceRegistration(String userId, String deviceId) throws EpgHttpException {
        throw new EpgHttpException("Unsupported current request in [" + getCloudClientType() + "]");
    }

    @Override
    public String userDeviceVerification(String userId, String deviceId, String token) throws EpgHttpException {
        throw new EpgHttpException("Unsupported current request in [" + getCloudClientType() + "]");
    }

    // ////////////////////////////////////////////////////////////////////////
    //
    // APK
    //
    // ////////////////////////////////////////////////////////////////////////

    @Override
    public APKVersion checkAPKUpdate() throws EpgHttpException, JSONException {
        // Update checks are not offered here and throw rather than returning an empty version.
        throw new EpgHttpException("Unsupported current request in [" + getCloudClientType() + "]");
    }

    // ////////////////////////////////////////////////////////////////////////
    //
    // Favorite & history
    //
    // ////////////////////////////////////////////////////////////////////////

    @Override
    public String createUserFavorite(UserInfo userInfo, ProgramInfo programInfo) throws EpgHttpException {
        return super.createUserFavorite(userInfo, programInfo);
    }

    @Override
    public String deleteUserFavorite(UserInfo userInfo, FavoriteInfo favoriteInfo) throws EpgHttpException {
        // The favorite is deleted by its favoritectntid under the user's name; getUserFavoriteList
        // fills that id with the content id.
        return deleteUserFavorite(userInfo.getUserName(), favoriteInfo.getFavoritectntid());
    }

    @Override
    public String deleteUserFavorites(UserInfo userInfo) throws EpgHttpException {
        // The user name read here does not reach the server: the private overload hands the parent
        // the user currently held by LoginManager.
        return deleteUserFavorites(userInfo.getUserName());
    }

    private String deleteUserFavorite(String userId, String favoritectntid) throws EpgHttpException {
        String urlString = mOpenApiHelper.getRemoveFavoriteUrl(userId, favoritectntid);
        // REST
        urlString = new StringBuilder().append(urlString).append("?Action=DELETE").toString();

        Header[] headers = mOpenApiHelper.getAuthHeader(getContext());

        // The delete is sent as a JSON POST with an empty body, and the URL carries Action=DELETE
        // as its query.
        EpgHttpResult httpResult = EpgHttpUtils.doHttpJsonPost(urlString, headers, new JSONObject());
        // An unauthorized response gives opCode 1402, a 201 gives 1200, and any other status 1401;
        // the result is returned as a JSON string.
        OperationResult operationResult = OperationResultUtils.getOperationResultServer(0);
        boolean isUnauthorized = isUnauthorized(httpResult);
        if (!isUnauthorized) {
            if (isRequest201(httpResult)) {
                operationResult.setOpCode(1200);
            } else {
                operationResult.setOpCode(1401);
            }
        } else {
            operationResult.setOpCode(1402);
        }
        return OperationResultUtils.buildOperationJsonString(operationResult);
    }

    private String deleteUserFavorites(String userId) throws EpgHttpException {
        return super.deleteUserFavorites(LoginManager.getInstance().getUserInfo());
    }

    @Override
    public List<FavoriteInfo> getUserFavoriteList(UserInfo userInfo, int startIndex, int itemCount,
            boolean isPreLoadImage) throws EpgHttpException {

        // Returns null, not an empty list, when the request fails or the page holds no programs;
        // each program becomes a favorite carrying its id, title and category.
        List<FavoriteInfo> list = null;
        ProgramListInfo programListInfoVO = getFavourite(startIndex, itemCount);

        if (programListInfoVO != null) {
            List<ProgramInfo> entitys = programListInfoVO.getCurrentPageProgramList();
            if (!(entitys == null || entitys.isEmpty())) {

                list = new ArrayList<FavoriteInfo>();
                for (ProgramInfo temp : entitys) {
                    FavoriteInfo favoriteInfo = new FavoriteInfo();
                    // favoritectntid and contentId are the same.
                    favoriteInfo.setFavoritectntid(temp.getContentId());
                    favoriteInfo.setContentName(temp.getTitle());
                    favoriteInfo.setContentId(temp.getContentId());
                    favoriteInfo.setProgramCategory(temp.getProgramCategory());
                    list.add(favoriteInfo);
                }
            }
        }
        return list;
    }

    private ProgramListInfo getFavourite(int startIndex, int itemCount) throws EpgHttpException {
        // One page of favorites is fetched with the auth header and parsed as a program list. For
        // example, a start of 0 is sent as 1 on C70 and as 0 otherwise, while a start of 3 is sent
        // as 3 on both.
        String baseUrl = mOpenApiHelper.getFavoritesUrl();
        // Favorite paging is 1-based: the C60 pager adds 1 itself, so only on C70 is a start of 0
        // or below sent as 1.
        String sbUrl = createPagerUrl(baseUrl,
                startIndex <= 0 && getCloudClientType() == CloudClientType.IPTV_C70 ? 1 : startIndex, itemCount);
        Header[] headers = mOpenApiHelper.getAuthHeader(getContext());
        EpgHttpResult epgHttpResult = EpgHttpUtils.doHttpGet(sbUrl, headers);
        if (isRequest200(epgHttpResult)) {
            return getOpenApiXmlParser().parseProgramListInfo(epgHttpResult.getHttpContent());
        }
        return null;
    }

    @Override
    public String createUserBookmark(UserInfo userInfo, HistoryInfo historyInfo) throws EpgHttpException {
        return super.createUserBookmark(userInfo, historyInfo);
    }

    @Override
    public String deleteUserBookmark(UserInfo userInfo, HistoryInfo bookmarkInfo) throws EpgHttpException {
        return super.deleteUserBookmark(userInfo, bookmarkInfo);
    }

    @Override
    public String deleteUserBookmarks(UserInfo userInfo) throws EpgHttpException {
        return super.deleteUserBookmarks(userInfo);
    }

    @Override
    public List<HistoryInfo> getUserBookmarkList(UserInfo userInfo, int startIndex, int itemCount)
            throws EpgHttpException {
        // Bookmarks are read as the viewing history stored under the user's name.
        return getUserViewHistory(userInfo.getUserName(), startIndex, itemCount);
    }

    private List<HistoryInfo> getUserViewHistory(String userId, int startIndex, int itemCount) throws EpgHttpException {

        String baseUrl = mOpenApiHelper.getBookmarksUrl(userId);
        // Bookmark paging is 1-based, and the C60 pager adds 1 itself.
        String sbUrl = createPagerUrl(baseUrl, startIndex, itemCount);
        Header[] headers = mOpenApiHelper.getAuthHeader(getContext());

        EpgHttpResult epgHttpResult = EpgHttpUtils.doHttpGet(sbUrl, headers);
        // A 400 response gets exactly one retry with the same URL and headers; any other failure,
        // or a second failure, returns null.
        boolean isRequest200 = false;
        if (isRequest200(epgHttpResult)) {
            isRequest200 = true;
        } else if (isRequest400(epgHttpResult)) {
            // Retry
            epgHttpResult = EpgHttpUtils.doHttpGet(sbUrl, headers);
            if (isRequest200(epgHttpResult)) {
                isRequest200 = true;
            }
        }
        if (isRequest200) {
            List<OpenapiBookmark> entitys = getOpenApiXmlParser().parseBookmark(epgHttpResult.getHttpContent());
            // An empty or unparsable bookmark list also returns null rather than an empty list.
            if (entitys != null && !entitys.isEmpty()) {
                return bookmarks2Historys(entitys);
            }
        }

        return null;
    }

    /**
     * Returns one HistoryInfo per bookmark, in the same order; the list is empty only for empty
     * input.
     */
    private List<HistoryInfo> bookmarks2Historys(List<OpenapiBookmark> entitys) throws EpgHttpException {
        List<HistoryInfo> historyInfos = new ArrayList<HistoryInfo>();
        if (entitys != null && !entitys.isEmpty()) {
            for (OpenapiBookmark entity : entitys) {
                HistoryInfo historyVoC60 = new HistoryInfo();
                // supercid is the program and cid the episode: when they differ the entry is a
                // series episode, when equal a single video. For example, cid e3 under supercid s1
                // is marked series.
                historyVoC60.setContentId(entity.getSupercid());
                historyVoC60.setEpisodeId(entity.getCid());
                // The breakpoint string is parsed into the resume position by Utils.parseInt.
                historyVoC60.setPosition(Utils.parseInt(entity.getBreakpoint()));
                if (!entity.getCid().equals(entity.getSupercid())) {
                    historyVoC60.setProgramCategory("series");
                } else {
                    historyVoC60.setProgramCategory("video");
                }

                historyInfos.add(historyVoC60);
            }
        }
        return historyInfos;
    }

    @SuppressWarnings("unused")
    private EpisodeInfo programInfo2Episode(ProgramInfo temp) {
        EpisodeInfo episodeInfo = new EpisodeInfo();
        episodeInfo.setId(temp.getContentId());
        episodeInfo.setNum(temp.getEsipodeNum());
        episodeInfo.setPhotoPath(temp.getThumbnail());
        episodeInfo.setSubTitle(temp.getTitle());
        episodeInfo.setTerm(temp.getProduceDate());

        return episodeInfo;
    }

    // ////////////////////////////////////////////////////////////////////////
    //
    // User
    //
    // ////////////////////////////////////////////////////////////////////////

    @Override
    public String login(UserInfo user) throws EpgHttpException {
        return super.login(user);
    }

    @Override
    public String changePassword(String userId, String oldPwd, String newPwd, String deviceId, String userToken)
            throws EpgHttpException {
        // Password changes are not offered by this server and throw EpgHttpException.
        throw new EpgHttpException("Unsupported current request in [" + getCloudClientType() + "]");
    }

    // 获取影星列表
    @Override
    public StarListInfo getStarList(String epgId, int startIndex, int pageSize) throws EpgHttpException {
        // Star lists, encyclopedia entries, awards, works and news are not offered by this server;
        // each star method throws EpgHttpException naming the client type.
        throw new EpgHttpException("Unsupported current request in [" + getCloudClientType() + "]");
    }

    // 获取百科词条
    @Override
    public List<StarCatelog> getStarEncycCatalog(String starId) throws EpgHttpException {
        throw new EpgHttpException("Unsupported current request in [" + getCloudClientType() + "]");
    }

    // 获取百科词条内容
    @Override
    public StarProfile getStarProfile(String starId, String catalogName) throws EpgHttpException {
        throw new EpgHttpException("Unsupported current request in [" + getCloudClientType() + "]");
    }

    // 获取影星奖项列表
    @Override
    public ProgramRewardListInfo getProgramRewardListInfo(String starId, String catalogName, int startIndex,
            int pageSize) throws EpgHttpException {
        throw new EpgHttpException("Unsupported current request in [" + getCloudClientType() + "]");
    }

    // 获取影星作品列表
    @Override
    public ProgramListInfo getProgram(String starId, String catalogName, int startIndex, int pageSize)
            throws EpgHttpException {
        throw new EpgHttpException("Unsupported current request in [" + getCloudClientType() + "]");
    }

    // 获取影星相关新闻列表
    @Override
    public ProgramListInfo getNewsListInfo(String starId, String catalogName, int startIndex, int pageSize)
            throws EpgHttpException {
        throw new EpgHttpException("Unsupported current request in [" + getCloudClientType() + "]");
    }

    /**
     * Top category list <br/>
     * cid is CPEntryManager.getInstance().getCurrentCpInfo().getId(), others is -1.
     *
     * @return {@link List}
     * @throws EpgHttpException
     */
    @Override
    public List<CategoryInfo> getTopCategoryList() throws EpgHttpException {
        // The root category starts with "-1" and takes the current CP's id as its cid when that id
        // is non-empty; all its sub categories, up to 1000000, form the top list, each with that
        // cid as parentId.
        CategoryInfo topRootCategory = new CategoryInfo("root", "-1");
        String cpInfo = CPEntryManager.getInstance().getCurrentCpInfo().getId();
        if (!TextUtils.isEmpty(cpInfo)) {
            topRootCategory.setCid(cpInfo);
        }
        return getSubCategoryList(topRootCategory, 0, 1000000);
    }
}
