/*
 * Adapts the media library's cloud-client interface to an HTTP open API whose responses are parsed
 * from XML. Each supported call builds its URL with OpenApiWrapper, adds paging and, for user
 * data, auth headers, runs the request through EpgHttpUtils, and passes a status-200 body to the
 * replaceable OpenApiXmlParser. Categories, program and episode lists, search and recommendations
 * are read this way. Favourites and bookmarks are written with JSON posts or deletes, and the
 * status is mapped to a JSON operation-result string: 401 gives 1402, a status that passes
 * isRequest201 gives 1200, status 499 on bookmarks gives 1404, and anything else gives 1401.
 * Bookmark writes first read the server's list, then replace the entry for the same content or
 * evict the last one once eight exist.
 */
package com.huawei.mediawork.openapi.c58;

import android.text.TextUtils;

import com.huawei.mediawork.core.BaseCloudClient;
import com.huawei.mediawork.core.CloudClientInfo;
import com.huawei.mediawork.core.CloudClientType;
import com.huawei.mediawork.core.context.OTTLibrary;
import com.huawei.mediawork.core.data.OperationResult;
import com.huawei.mediawork.core.data.SearchFilter;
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
import com.huawei.mediawork.login.LoginManager;
import com.huawei.mediawork.login.UserInfo;
import com.huawei.mediawork.openapi.OpenApiWrapper;
import com.huawei.mediawork.openapi.OpenApiXmlParser;
import com.huawei.mediawork.openapi.entity.OpenapiBookmark;
import com.huawei.videolibrary.platformCommon.mediawork.core.exception.UnauthorizedException;
import com.huawei.videolibrary.platformCommon.mediawork.core.http.EpgHttpException;
import com.huawei.videolibrary.platformCommon.mediawork.core.http.EpgHttpResult;
import com.huawei.videolibrary.platformCommon.mediawork.core.http.EpgHttpUtils;
import com.huawei.videolibrary.platformCommon.mediawork.core.http.TokenException;
import com.huawei.videolibrary.platformCommon.mediawork.data.ChannelInfo;
import com.huawei.videolibrary.platformCommon.mediawork.data.CpPlayInfo;
import com.huawei.videolibrary.platformCommon.mediawork.lib.tools.Log;
import com.huawei.videolibrary.platformCommon.mediawork.tracelog.TraceInfo;
import com.huawei.videolibrary.util.RandomUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.math.NumberUtils;
import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Relies on BaseCloudClient for createPagerUrl, the isRequest200/201/400 status checks,
 * getContext, getCloudClientType and the mCloudClient field used below.
 */
public class IptvC58 extends BaseCloudClient {

	private static final String TAG = "IptvC58";
	/**
	 * Builds the endpoint URLs and auth headers from the server path passed to the constructor.
	 * One instance serves every call on this client.
	 */
	private OpenApiWrapper mOpenApiHelper;
	/**
	 * Parser for response bodies. It is reached only through getOpenApiXmlParser(), so a parser
	 * installed with the setter applies to every later request.
	 */
	private OpenApiXmlParser mOpenApiXmlParser;

	/**
	 * The server path is read once here. A different server needs a new client, because
	 * mOpenApiHelper is never rebuilt.
	 */
	public IptvC58(CloudClientInfo ciInfo) {
		super(ciInfo);
		mOpenApiHelper = new OpenApiWrapper(ciInfo.getServerPath());
		mOpenApiXmlParser = new IptvC58XmlParser();
	}

	/**
	 * Every parse in this class calls this getter rather than reading the field, so subclasses or
	 * callers can swap the parser without touching the request code.
	 */
	public OpenApiXmlParser getOpenApiXmlParser() {
		return mOpenApiXmlParser;
	}

	/**
	 * No null check is made. A null parser leads to a NullPointerException on the next response
	 * that passes isRequest200.
	 */
	public void setOpenApiXmlParser(OpenApiXmlParser openApiXmlParser) {
		this.mOpenApiXmlParser = openApiXmlParser;
	}

	/**
	 * Lists one page of a category's programs with a single unauthenticated GET. The filter list
	 * is not used. The method returns null when the category or its cid is missing, or when the
	 * response fails isRequest200.
	 */
	@Override
	public ProgramListInfo getProgramList(CategoryInfo cateInfo,
			List<CategoryFilter> filterList, int start, int number)
			throws EpgHttpException {
		ProgramListInfo programList = null;
		if (cateInfo != null && !TextUtils.isEmpty(cateInfo.getCid())) {
			String url = mOpenApiHelper.getCategoryContentsUrl(cateInfo.getCid());
			// createPagerUrl adds start and number to the category URL. Its result replaces url
			// before the request is made.
			url = createPagerUrl(url, start, number);
			EpgHttpResult httpResult = EpgHttpUtils.doHttpGet(url);
			if (isRequest200(httpResult)) {
				programList = getOpenApiXmlParser().parseProgramListInfo(
						httpResult.getHttpContent());
			}
		}
		return programList;
	}

	/**
	 * Makes two requests. The first resolves parentCategory's cid to a top sub-category through
	 * getTopCategoryInfo, and the second lists the sub-categories of that top entry's cid. A null
	 * from either step gives a null list.
	 */
	@Override
	public List<CategoryInfo> getSubCategoryList(CategoryInfo parentCategory,
			int start, int number) throws EpgHttpException {
		List<CategoryInfo> subCateList = null;
		if (parentCategory != null
				&& !TextUtils.isEmpty(parentCategory.getCid())) {
			// The sub-category list is fetched under the cid returned here, not under the parent's
			// own cid.
			CategoryInfo topCate = getTopCategoryInfo(parentCategory.getCid());
			if (topCate != null) {
				String url;
				url = mOpenApiHelper.getSubCategoryUrl(topCate.getCid());
				url = createPagerUrl(url, start, number);
				EpgHttpResult httpResult = EpgHttpUtils.doHttpGet(url);
				if (isRequest200(httpResult)) {
					subCateList = getOpenApiXmlParser().parseCategoryInfos(
							httpResult.getHttpContent());
				}
			}
		}
		return subCateList;
	}

	/**
	 * Asks the sub-category URL for a one-item page (start 0, number 1) and reads its single entry
	 * with parseTopSubCategory. The result is null unless the response passes isRequest200.
	 */
	private CategoryInfo getTopCategoryInfo(String cid) throws EpgHttpException {
		String url = mOpenApiHelper.getSubCategoryUrl(cid);
		url = createPagerUrl(url, 0, 1);
		EpgHttpResult httpResult = EpgHttpUtils.doHttpGet(url);
		CategoryInfo cateInfo = null;
		if (isRequest200(httpResult)) {
			cateInfo = getOpenApiXmlParser().parseTopSubCategory(
					httpResult.getHttpContent());
		}
		return cateInfo;
	}

	/**
	 * mediaType, mediaId and count are ignored. programeInfo must not be null, since its content
	 * id is read first. A failed episode request gives null. An empty page gives a result whose
	 * episode list is null but whose start and total are still set.
	 */
	@Override
	public EpisodeListInfo getEpisodeList(ProgramInfo programeInfo,
			String mediaType, String mediaId, int start, int number, int count)
			throws EpgHttpException {
		EpisodeListInfo epInfo = null;
		// Episodes are requested from the given start with the given page size; start is also
		// copied into the result's start index.
		ProgramListInfo programList = getEpisodes(programeInfo.getContentId(),
				start, number);
		if (programList != null) {
			List<ProgramInfo> proListFir = programList
					.getCurrentPageProgramList();
			// Actor and director are copied from the first episode onto the caller's programeInfo
			// object. This changes the caller's object, which matters when it is shared.
			if (proListFir != null && !proListFir.isEmpty()) {
				ProgramInfo proFir = proListFir.get(0);
				programeInfo.setActor(proFir.getActor());
				programeInfo.setDirector(proFir.getDirector());
			}
			List<EpisodeInfo> episodes = programListInfo2EpisodeList(programList);
			epInfo = new EpisodeListInfo();
			epInfo.setEpisodeList(episodes);
			epInfo.setStartIndex(start);
			epInfo.setTotal(programList.getTotal());
		}
		return epInfo;
	}

	/**
	 * Converts one page of programs into EpisodeInfo objects in the same order. It returns null
	 * rather than an empty list when the page is null or empty.
	 */
	private List<EpisodeInfo> programListInfo2EpisodeList(
			ProgramListInfo programList) {
		List<ProgramInfo> programs = programList.getCurrentPageProgramList();
		List<EpisodeInfo> episodes = null;
		if (programs != null && !programs.isEmpty()) {
			episodes = new ArrayList<EpisodeInfo>();
			for (ProgramInfo programInfo : programs) {
				EpisodeInfo info = new EpisodeInfo();
				info.setId(programInfo.getContentId());
				// The episode number goes through StringBuilder.append, so whatever getEsipodeNum
				// returns is stored as its string form.
				info.setNum(new StringBuilder().append(
						programInfo.getEsipodeNum()).toString());
				info.setDescription(programInfo.getDescription());
				info.setSubTitle(programInfo.getTitle());
				info.setTerm(programInfo.getCreationDate());
				info.setPhotoPath(programInfo.getThumbnail());

				// Each episode gets exactly one play entry, pairing this client's getCcName() with
				// the program's default URL.
				List<CpPlayInfo> playInfo = new ArrayList<CpPlayInfo>();
				playInfo.add(new CpPlayInfo(mCloudClient.getCcName(),
						programInfo.getDefaultUrl()));

				info.setPlayInfo(playInfo);
				episodes.add(info);
			}
		}
		return episodes;
	}

	/**
	 * Fetches one page of a series' episodes with auth headers. getEpisodeList uses it for a full
	 * page, and getProgramInfoInner uses it for a one-item page that only supplies the total.
	 */
	private ProgramListInfo getEpisodes(String cid, int start, int number)
			throws EpgHttpException {
		ProgramListInfo programList = null;
		String url = mOpenApiHelper.getSeriesEpisodesUrl(cid);
		url = createPagerUrl(url, start, number);
		Header[] authHeader = mOpenApiHelper.getAuthHeader(getContext());
		EpgHttpResult httpResult = EpgHttpUtils.doHttpGet(url, authHeader);
		if (isRequest200(httpResult)) {
			programList = getOpenApiXmlParser().parseProgramListInfo(
					httpResult.getHttpContent());
		}
		return programList;
	}

	/**
	 * Returns null without any request, so callers must handle a null list.
	 */
	@Override
	public List<ContentProviderInfo> getContentProviderList(Object programInfo,
			String param, int startIndex, int number) throws EpgHttpException {
		return null;
	}

	/**
	 * contentType is not used: the series-info URL is always requested, with auth headers. The
	 * result is null unless the response passes isRequest200.
	 */
	@Override
	public ProgramInfo getProgramInfo(String contentId, String contentType)
			throws EpgHttpException {
		String url = mOpenApiHelper.getSeriesInfoUrl(contentId);
		Header[] authHeader = mOpenApiHelper.getAuthHeader(getContext());
		EpgHttpResult httpResult = EpgHttpUtils.doHttpGet(url, authHeader);
		ProgramInfo program = null;
		if (isRequest200(httpResult)) {
			program = getOpenApiXmlParser().parseProgramInfo(
					httpResult.getHttpContent());
		}
		return program;
	}

	/**
	 * Unlike the public getProgramInfo, the URL is built from contentType. A "series" result also
	 * costs one more request. bookmarks2Historys is its only caller and passes "series" or
	 * "video".
	 */
	private ProgramInfo getProgramInfoInner(String contentId, String contentType)
			throws EpgHttpException {
		String url = mOpenApiHelper.getProgramInfo(contentType, contentId);
		Header[] authHeader = mOpenApiHelper.getAuthHeader(getContext());
		EpgHttpResult httpResult = EpgHttpUtils.doHttpGet(url, authHeader);
		ProgramInfo programInfo = null;

		if (isRequest200(httpResult)) {
			programInfo = getOpenApiXmlParser().parseProgramInfo(
					httpResult.getHttpContent());
			if (programInfo != null) {
				// The category comparison ignores case, so "Series" and "SERIES" also trigger the
				// episode count.
				if ("series".equalsIgnoreCase(programInfo.getProgramCategory())) {
					// A page of size 1 keeps the request small; only getTotal() of the result is
					// read.
					ProgramListInfo episodeList = getEpisodes(
							programInfo.getContentId(), 0, 1);
					if (episodeList != null) {
						// The total is stored as text. For example, 24 episodes on the server give
						// a tvUpdate of "24". When the count request fails, tvUpdate is left as
						// the parser set it.
						programInfo.setTvUpdate(new StringBuilder().append(
								episodeList.getTotal()).toString());
					}
					Log.D(TAG, "[contentId: " + programInfo.getContentId()
							+ ", tvTotal: " + programInfo.getTvTotal()
							+ ", tvUpdate: " + programInfo.getTvUpdate() + "]");
				}
			}
		}
		return programInfo;
	}

	/**
	 * This method and the others below that build the same message throw EpgHttpException naming
	 * getCloudClientType(), so callers get an exception rather than null for these operations.
	 */
	@Override
	public List<DirectorInfo> getDirectorList(ProgramInfo programInfo,
			int startIndex, int number) throws EpgHttpException {
		throw new EpgHttpException("Unsupported current request in ["
				+ getCloudClientType() + "]");
	}

	@Override
	public List<ActorInfo> getActorList(ProgramInfo programInfo,
			int startIndex, int number) throws EpgHttpException {
		throw new EpgHttpException("Unsupported current request in ["
				+ getCloudClientType() + "]");
	}

	@Override
	public boolean createSearchHistory(String userId, String deviceId,
			String token, String searchName, String mediaType, String mediaId)
			throws EpgHttpException {
		throw new EpgHttpException("Unsupported current request in ["
				+ getCloudClientType() + "]");
	}

	@Override
	public boolean deleteSearchHistory(String userId, String isAddDel,
			String token) throws EpgHttpException {
		throw new EpgHttpException("Unsupported current request in ["
				+ getCloudClientType() + "]");
	}

	@Override
	public boolean deleteSearchHistorys(String userId, String token)
			throws EpgHttpException {
		throw new EpgHttpException("Unsupported current request in ["
				+ getCloudClientType() + "]");
	}

	@Override
	public List<String> getSearchKeywordsHistory(String userId,
			String isAddDel, String token) throws EpgHttpException {
		throw new EpgHttpException("Unsupported current request in ["
				+ getCloudClientType() + "]");
	}

	@Override
	public List<String> searchHotKeyList(String mediaType,
			CategoryInfo specialCategory, int startIndex, int number)
			throws EpgHttpException {
		throw new EpgHttpException("Unsupported current request in ["
				+ getCloudClientType() + "]");
	}

	@Override
	public List<String> getSearchHistoryList(String userId, int startIndex,
			int count) throws EpgHttpException {
		throw new EpgHttpException("Unsupported current request in ["
				+ getCloudClientType() + "]");
	}

	@Override
	public List<ProgramInfo> searchProgramRecommend(int startIndex, int number)
			throws EpgHttpException {
		throw new EpgHttpException("Unsupported current request in ["
				+ getCloudClientType() + "]");
	}

	@Override
	public SearchInfo searchByInitial(String letter, int startIndex, int number)
			throws EpgHttpException {
		throw new EpgHttpException("Unsupported current request in ["
				+ getCloudClientType() + "]");
	}

	/**
	 * keywords may be a JSON object with "keyword" and "categoryId" fields, or a plain search
	 * term. The page is re-wrapped as SearchInfo with the caller's startIndex and the server's
	 * total. A failed search gives null.
	 */
	@Override
	public SearchInfo searchGlobal(String keywords, int startIndex, int number)
			throws EpgHttpException {
		String keyword = null;
		String category = null;
		try {
			// optString returns an empty string for an absent key. So after a successful parse,
			// category is never null, and keyword may be empty.
			JSONObject jObject = new JSONObject(keywords);
			category = jObject.optString("categoryId");
			keyword = jObject.optString("keyword");
		} catch (JSONException e) {
			Log.W(TAG, "Invaild search string, ignore it. "
					+ "Instead, Search keyword[" + keywords + "].");
			// Input that is not JSON is used whole as the keyword. Category stays null, so no
			// category filter is sent.
			keyword = keywords;
		}
		String[] categorys = null;
		// A parsed object without categoryId gives {""}. search() joins that to "|", whose length
		// of 1 keeps the "categorys" parameter out of the URL.
		if (category != null) {
			categorys = new String[] { category };
		}
		// The same keyword is sent both as search_name and as credit, so the server sees both
		// parameters whenever the keyword is not empty.
		ProgramListInfo proList = search(keyword, null, keyword, categorys,
				startIndex, number);
		SearchInfo searchInfo = null;
		if (proList != null) {
			List<ProgramInfo> list = proList.getCurrentPageProgramList();
			searchInfo = new SearchInfo();
			searchInfo.setCurrentPageProgramList(list);
			searchInfo.setStartIndex(startIndex);
			searchInfo.setTotal(proList.getTotal());
		}
		return searchInfo;
	}

	/**
	 * Builds the search query from whichever of name, code and credit are non-empty, plus an
	 * optional category list. It then issues one GET without auth headers and without the
	 * replaceSpecialCharacter step that the array overload applies.
	 */
	private ProgramListInfo search(String name, String code, String credit,
			String[] categoryIds, int startIndex, int number)
			throws EpgHttpException {
		Map<String, String> params = new HashMap<String, String>();
		if (!TextUtils.isEmpty(name)) {
			params.put("search_name", name);
		}
		if (!TextUtils.isEmpty(code)) {
			params.put("search_code", code);
		}
		if (!TextUtils.isEmpty(credit)) {
			params.put("credit", credit);
		}
		ProgramListInfo list = null;
		if (categoryIds != null) {
			// Ids are joined with a leading "|" that is stripped afterwards. For example,
			// {"12","34"} becomes "|12|34" and then "12|34".
			StringBuffer stringBuffer = new StringBuffer("");
			for (int i = 0; i < categoryIds.length; i++) {
				stringBuffer.append("|");
				stringBuffer.append(categoryIds[i]);
			}
			String joinedIds = stringBuffer.toString();
			// The length check drops the parameter for an empty array (""), and also for a single
			// empty id ("|").
			if (joinedIds.length() > 1) {
				params.put("categorys", joinedIds.substring(1));
			}
		}

		String url = mOpenApiHelper.getSearchUrl();
		url = createPagerUrl(url, params, startIndex, number);
		EpgHttpResult httpResult = EpgHttpUtils.doHttpGet(url);
		if (isRequest200(httpResult)) {
			list = getOpenApiXmlParser().parseProgramListInfo(
					httpResult.getHttpContent());
		}
		return list;
	}

	/**
	 * Same as the overload above, except that several credits are folded into the one "credit" map
	 * value, and the finished URL passes through replaceSpecialCharacter before the GET.
	 */
	private ProgramListInfo search(String name, String code,
			String[] credits, String[] categoryIds, int startIndex, int number)
			throws EpgHttpException {
		Map<String, String> params = new HashMap<String, String>();
		if (!TextUtils.isEmpty(name)) {
			params.put("search_name", name);
		}
		if (!TextUtils.isEmpty(code)) {
			params.put("search_code", code);
		}

		// Each pass overwrites the "credit" entry, so only the last pass counts. For {"A","B"} the
		// final value is "A&credit=B", which repeats the parameter once the URL is built. A single
		// credit is sent as-is, and an empty array adds nothing.
		if (credits != null) {
			int count = credits.length;
			for (int i = 0; i < count; i++) {
				if (i != 0) {
					StringBuffer buffer = new StringBuffer(credits[0]);
					for (int j = 1; j < count; j++) {
						buffer.append("&credit=" + credits[j]);
					}
					params.put("credit", buffer.toString());
				} else {
					params.put("credit", credits[i]);
				}
			}
		}
		ProgramListInfo list = null;
		if (categoryIds != null) {
			StringBuffer stringBuffer = new StringBuffer("");
			for (int i = 0; i < categoryIds.length; i++) {
				stringBuffer.append("|");
				stringBuffer.append(categoryIds[i]);
			}
			String joinedIds = stringBuffer.toString();
			if (joinedIds.length() > 1) {
				params.put("categorys", joinedIds.substring(1));
			}
		}

		String url = mOpenApiHelper.getSearchUrl();
		url = createPagerUrl(url, params, startIndex, number);
		EpgHttpResult httpResult = EpgHttpUtils.doHttpGet(replaceSpecialCharacter(url));
		if (isRequest200(httpResult)) {
			list = getOpenApiXmlParser().parseProgramListInfo(
					httpResult.getHttpContent());
		}
		return list;
	}

	@Override
	public SearchInfo searchByInitial(String letter, String mediaType,
			CategoryInfo specialCategory, int startIndex, int number)
			throws EpgHttpException {
		throw new EpgHttpException("Unsupported current request in ["
				+ getCloudClientType() + "]");
	}

	@Override
	public SearchInfo searchGlobal(String contentType, String keywords,
			CategoryInfo specialCategory, int startIndex, int number)
			throws EpgHttpException {
		throw new EpgHttpException("Unsupported current request in ["
				+ getCloudClientType() + "]");
	}

	@Override
	public Map<String, List<String>> getProgramFilter(CategoryInfo categoryId,
			String categoryType) throws EpgHttpException {

		throw new EpgHttpException("Unsupported current request in ["
				+ getCloudClientType() + "]");
	}

	@Override
	public ProgramListInfo filtrate(SearchFilter filter, int totalNumber,
			int startIndex, int count) throws EpgHttpException {
		throw new EpgHttpException("Unsupported current request in ["
				+ getCloudClientType() + "]");
	}

	@Override
	public List<String> searchAssociation(String keywords, String mediaType,
			CategoryInfo specialCategory, int startIndex, int number)
			throws EpgHttpException {
		throw new EpgHttpException("Unsupported current request in ["
				+ getCloudClientType() + "]");
	}

	/**
	 * Takes the first sub-category of cateInfo and lists its programs with an empty filter list;
	 * userId is not used. This costs three requests: top category, sub-category page and program
	 * page. The result is null when no sub-category comes back.
	 */
	@Override
	public ProgramListInfo getRecommendList(String userId,
			CategoryInfo cateInfo, int startIndex, int number)
			throws EpgHttpException {

		List<CategoryInfo> subCate = getSubCategoryList(cateInfo, 0, 1);
		ProgramListInfo programList = null;
		if (subCate != null && !subCate.isEmpty()) {
			CategoryInfo sub = subCate.get(0);
			programList = getProgramList(sub, new ArrayList<CategoryFilter>(),
					startIndex, number);
		}
		return programList;
	}

	@Override
	public ProgramListInfo getRecommendListRandom(String userId,
			CategoryInfo cateInfo, int startIndex, int number)
			throws EpgHttpException {
		// A one-item request is made first only to learn the total. A random start is then drawn
		// from RandomUtil.nextInt(total). A window that would run past the end starts at total -
		// number, but not below 0, instead. For example, total 50, number 10 and a draw of 45
		// fetch from 40.
		ProgramListInfo recommendList = getRecommendList(userId, cateInfo, 0, 1);
		// If the one-item request fails, the null is returned and no second request is made.
		if (recommendList != null) {
			int total = recommendList.getTotal();
			int randomStart = RandomUtil.nextInt(total);
			if (total - number >= randomStart) {
				recommendList = getRecommendList(userId, cateInfo, randomStart,
						number);
			} else {
				recommendList = getRecommendList(userId, cateInfo,
						Math.max(total - number, 0), number);
			}
		}
		return recommendList;
	}

	/**
	 * Lists programs related to programInfo's content id, paged and with auth headers. programInfo
	 * must not be null. The result is null unless the response passes isRequest200.
	 */
	@Override
	public ProgramListInfo getRecommendListRelative(ProgramInfo programInfo,
			int startIndex, int number)
			throws EpgHttpException {
		String url = mOpenApiHelper.getRelatedVideoUrl(programInfo
				.getContentId());
		url = createPagerUrl(url, startIndex, number);
		Header[] authHeader = mOpenApiHelper.getAuthHeader(getContext());
		EpgHttpResult httpResult = EpgHttpUtils.doHttpGet(url, authHeader);
		ProgramListInfo list = null;
		if (isRequest200(httpResult)) {
			list = getOpenApiXmlParser().parseProgramListInfo(
					httpResult.getHttpContent());
		}
		return list;
	}

	/**
	 * Names separated by "/" are searched as several credits. For example, "A/B" becomes {"A","B"}
	 * and then credit "A&credit=B". An empty name returns null without a request. A null actorInfo
	 * fails on getName().
	 */
	@Override
	public ProgramListInfo getRelativeRecommendListByActor(ActorInfo actorInfo,
			int startIndex, int number) throws EpgHttpException {
		String actorName = actorInfo.getName();
		ProgramListInfo list = null;
		if (!TextUtils.isEmpty(actorName)) {
			String[] actors = actorName.split("/");
			list = search(null, null, actors, null, startIndex, number);
		}
		return list;
	}

	/**
	 * Follows the same path as the actor variant: the "/"-split director names go to the
	 * credit-array search, with no name, code or category.
	 */
	@Override
	public ProgramListInfo getRelativeRecommendListByDirector(
			DirectorInfo directorInfo, int startIndex, int number)
			throws EpgHttpException {
		String directorName = directorInfo.getName();
		ProgramListInfo list = null;
		if (!TextUtils.isEmpty(directorName)) {
			String[] directors = directorName.split("/");
			list = search(null, null, directors, null, startIndex, number);
		}
		return list;
	}

	@Override
	public String deviceDeregistration(String userId, String deviceCategory,
			String deviceId) throws EpgHttpException {
		throw new EpgHttpException("Unsupported current request in ["
				+ getCloudClientType() + "]");
	}

	@Override
	public String deviceRegistration(String custId, String deviceId)
			throws EpgHttpException {
		throw new EpgHttpException("Unsupported current request in ["
				+ getCloudClientType() + "]");
	}

	@Override
	public String deviceRegistration(String deviceId, String custId, String pwd)
			throws EpgHttpException {
		throw new EpgHttpException("Unsupported current request in ["
				+ getCloudClientType() + "]");
	}

	/**
	 * Reports false without contacting the server.
	 */
	@Override
	public boolean isDeviceRegistration(String userId, String deviceid)
			throws EpgHttpException {
		return false;
	}

	@Override
	public String userDeviceVerification(String userId, String DeviceCategory,
			String DeviceId) throws EpgHttpException {
		throw new EpgHttpException("Unsupported current request in ["
				+ getCloudClientType() + "]");
	}

	@Override
	public APKVersion checkAPKUpdate() throws EpgHttpException, JSONException {
		throw new EpgHttpException("Unsupported current request in ["
				+ getCloudClientType() + "]");
	}

	/**
	 * userInfo and isChannel do not change the request. The content id is stored both as
	 * favoritectntid and as contentId; deleteUserFavorite later reads favoritectntid. An empty or
	 * failed page gives null, not an empty list.
	 */
	@Override
	public List<FavoriteInfo> getUserFavoriteList(UserInfo userInfo,
			int startIndex, int number, boolean isChannel)
			throws EpgHttpException {

		ProgramListInfo fav = getFavourite(startIndex, number);
		List<FavoriteInfo> favs = null;
		if (fav != null) {
			List<ProgramInfo> favoriteList = fav.getCurrentPageProgramList();
			if (favoriteList != null && !favoriteList.isEmpty()) {
				favs = new ArrayList<FavoriteInfo>();
				for (ProgramInfo programInfo : favoriteList) {
					FavoriteInfo info = new FavoriteInfo();
					info.setFavoritectntid(programInfo.getContentId());
					info.setContentName(programInfo.getTitle());
					info.setContentId(programInfo.getContentId());
					favs.add(info);
				}
			}
		}
		return favs;
	}

	/**
	 * Reads one page of the signed-in favourites with auth headers. Which user is served is
	 * decided by those headers, since no user id enters the URL.
	 */
	private ProgramListInfo getFavourite(int startIndex, int number)
			throws EpgHttpException {
		String url = mOpenApiHelper.getFavoritesUrl();
		url = createPagerUrl(url, startIndex, number);
		Header[] authHeader = mOpenApiHelper.getAuthHeader(getContext());
		EpgHttpResult httpResult = EpgHttpUtils.doHttpGet(url, authHeader);
		ProgramListInfo programList = null;
		if (isRequest200(httpResult)) {
			programList = getOpenApiXmlParser().parseProgramListInfo(
					httpResult.getHttpContent());
		}
		return programList;
	}

	/**
	 * Only the program's content id is sent. userInfo is not used, and programInfo must not be
	 * null.
	 */
	@Override
	public String createUserFavorite(UserInfo userInfo, ProgramInfo programInfo)
			throws EpgHttpException {
		return addFavorite(programInfo.getContentId());
	}

	/**
	 * Posts {"cid": cid} as JSON with auth headers. The JSON string it returns carries the content
	 * id as its attribute only when the request succeeds.
	 */
	private String addFavorite(String cid) throws EpgHttpException {
		JSONObject jsonObj = new JSONObject();
		try {
			// putOpt skips a null value, so a null cid posts an empty object rather than failing
			// here.
			jsonObj.putOpt("cid", cid);
		} catch (JSONException e) {
			throw new EpgHttpException("ILLEGAL_ARGUMENT_CODE");
		}
		String url = mOpenApiHelper.getAddFavoriteUrl();
		Header[] authHeader = mOpenApiHelper.getAuthHeader(getContext());
		EpgHttpResult httpResult = EpgHttpUtils.doHttpJsonPost(url, authHeader,
				jsonObj);

		// Status mapping for favorites: 401 gives 1402, 201 gives 1200, anything else gives 1401.
		// The initial code 0 is always overwritten. A favourite's id is its content id, which the
		// caller keeps to delete it.
		OperationResult operationResult = OperationResultUtils
				.getOperationResultServer(0);
		boolean unauthorized = isUnauthorized(httpResult);
		if (!unauthorized) {
			if (isRequest201(httpResult)) {
				operationResult.setOpCode(1200);
				operationResult.setAttribute(cid);
			} else {
				operationResult.setOpCode(1401);
			}
		} else {
			operationResult.setOpCode(1402);
		}
		return OperationResultUtils.buildOperationJsonString(operationResult);
	}

	/**
	 * The favourite is named by favoritectntid, which getUserFavoriteList fills with the content
	 * id. The user name also goes into the URL.
	 */
	@Override
	public String deleteUserFavorite(UserInfo userInfo, FavoriteInfo favoriteInfo)
			throws EpgHttpException {

		return deleteUserFavoriteConcrete(userInfo.getUserName(),
				favoriteInfo.getFavoritectntid());
	}

	/**
	 * Uses HTTP DELETE with auth headers. The status is then mapped by postUserFavoriteResult.
	 */
	private String deleteUserFavoriteConcrete(String userName, String favId)
			throws EpgHttpException {
		String url = mOpenApiHelper.getRemoveFavoriteUrl(userName, favId);
		Header[] authHeader = mOpenApiHelper.getAuthHeader(getContext());
		EpgHttpResult httpResult = EpgHttpUtils.doHttpDelete(url, authHeader);
		return postUserFavoriteResult(httpResult);
	}

	/**
	 * Uses the same status mapping as addFavorite but attaches no attribute. A delete counts as
	 * 1200 only when the status passes isRequest201; a 401 gives 1402 and anything else gives
	 * 1401.
	 */
	private String postUserFavoriteResult(EpgHttpResult httpResult)
			throws EpgHttpException {
		OperationResult operationResult = OperationResultUtils
				.getOperationResultServer(0);
		boolean unauthorized = isUnauthorized(httpResult);
		if (!unauthorized) {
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

	/**
	 * Saves a watch position. First the server's bookmarks are listed. Then either the bookmark
	 * for the same content is replaced, or a new one is added; with eight or more, the last listed
	 * bookmark is removed first. Each replacement is a delete followed by an add, and the add runs
	 * only after the delete returns 1200. Any other outcome gives a 1401 result.
	 */
	@Override
	public String createUserBookmark(UserInfo userInfo, HistoryInfo historyInfo)
			throws EpgHttpException {
		// The page size of 1000000 is meant to fetch the whole list in one request, so that the
		// match search and the size check see every bookmark.
		List<OpenapiBookmark> bookmarks = getUserBookmarks(
				userInfo.getUserName(), 0, 1000000);
		// When the list cannot be read, the add goes ahead directly, with no duplicate or size
		// check.
		if (bookmarks == null) {
			return addBookmarks(historyInfo.getEpisodeId(),
					historyInfo.getPosition(), historyInfo.getContentId());
		}
		// index stays -1 when no bookmark's supercid equals historyInfo's content id.
		// historyInfo.getContentId() must not be null, because equals is called on it.
		int index = -1;

		int serverCount = bookmarks.size();
		for (int i = 0; i < serverCount; i++) {
			// found the same bookmark
			if (historyInfo.getContentId().equals(
					bookmarks.get(i).getSupercid())) {
				index = i;
				break;
			}
		}
		String result = null;
		OperationResult operationResult = null;
		OpenapiBookmark removedBookmark = null;
		HistoryInfo removedHistoryInfo = null;
		if (index != -1) {
			// Found the same bookmark, replace it!
			removedBookmark = bookmarks.get(index);
			removedHistoryInfo = new HistoryInfo();
			removedHistoryInfo.setEpisodeId(removedBookmark.getCid());
			// The delete is keyed by the matched bookmark's cid, the episode-level id, and not by
			// its supercid.
			result = deleteUserBookmark(userInfo, removedHistoryInfo);
			operationResult = OperationResultUtils
					.getOperationResult(result);
			if (operationResult != null) {
				int opCode = operationResult.getOpCode();
				// Only 1200 leads to the add. The other codes are logged and break out, so
				// execution reaches the 1401 result at the end.
				switch (opCode) {
				case 1200:
					return addBookmarks(historyInfo.getEpisodeId(),
							historyInfo.getPosition(),
							historyInfo.getContentId());
				case 1402:
					Log.W(TAG, "Unauthorized...");
					break;
				case 1404:
					Log.W(TAG, "Ceiling...");
					break;
				case 1401:
					Log.W(TAG, "OC_FAIL...");
					break;
				default:
					break;
				}
			}

		} else {
			// For example, with 8 bookmarks and no match, the one at index 7 is deleted and the
			// new one is added only if that delete returns 1200.
			if (serverCount < 8) {
				// Just add it
				return addBookmarks(historyInfo.getEpisodeId(),
						historyInfo.getPosition(),
						historyInfo.getContentId());
			}
			// Otherwise, delete the last, then add it.
			removedBookmark = bookmarks.get(serverCount - 1);
			removedHistoryInfo = new HistoryInfo();
			removedHistoryInfo.setEpisodeId(removedBookmark.getCid());
			result = deleteUserBookmark(userInfo, removedHistoryInfo);
			operationResult = OperationResultUtils
					.getOperationResult(result);
			if (operationResult != null) {
				int opCode = operationResult.getOpCode();
				switch (opCode) {
				case 1200:
					return addBookmarks(historyInfo.getEpisodeId(),
							historyInfo.getPosition(),
							historyInfo.getContentId());
				case 1402:
					Log.W(TAG, "Unauthorized...");
					break;
				case 1404:
					Log.W(TAG, "Ceiling...");
					break;
				default:
					break;
				}
			}
		}
		// This is reached when a delete fails or its result cannot be parsed. The new bookmark is
		// then not added.
		return OperationResultUtils.buildOperationJsonString(
				OperationResultUtils.getOperationResultServer(1401));
	}

	/**
	 * Posts cid, breakpoint and supercid as JSON. The URL uses the user name held by
	 * LoginManager's current UserInfo, not the userInfo passed to createUserBookmark, so a user
	 * must be logged in.
	 */
	private String addBookmarks(String cid, long breakpoint, String supercid)
			throws EpgHttpException {
		String url = mOpenApiHelper.getBookmarksUrl(LoginManager.getInstance()
				.getUserInfo().getUserName());
		Header[] authHeader = mOpenApiHelper.getAuthHeader(getContext());
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("cid", cid);
			jsonObject.put("breakpoint", breakpoint);
			jsonObject.put("supercid", supercid);
		} catch (JSONException e) {
			throw new EpgHttpException("ILLEGAL_ARGUMENT_CODE");
		}
		EpgHttpResult httpResult = EpgHttpUtils.doHttpJsonPost(url, authHeader,
				jsonObject);
		return postBookmarksResult(httpResult);
	}

	/**
	 * Starts from 1200, but every branch below sets the code again. 401 gives 1402, a status that
	 * passes isRequest201 gives 1200, 499 gives 1404 (logged by callers as "Ceiling"), and any
	 * other status gives 1401.
	 */
	private String postBookmarksResult(EpgHttpResult httpResult)
			throws EpgHttpException {
		OperationResult operationResult = OperationResultUtils
				.getOperationResultServer(1200);

		boolean unauthorized = isUnauthorized(httpResult);
		if (!unauthorized) {
			if (isRequest201(httpResult)) {
				operationResult.setOpCode(1200);
			} else if (httpResult != null && httpResult.getHttpStatus() == 499) {
				operationResult.setOpCode(1404);
			} else {
				operationResult.setOpCode(1401);
			}
		} else {
			operationResult.setOpCode(1402);
		}
		return OperationResultUtils.buildOperationJsonString(operationResult);

	}

	/**
	 * Posts cid and supercid to the series-bookmark URL built with a null user. A 401 is thrown as
	 * UnauthorizedException before postBookmarksResult runs, so this method never returns 1402.
	 */
	private String addSeriesBookmarks(String cid, String supercid)
			throws EpgHttpException, UnauthorizedException {
		JSONObject jsonObj = new JSONObject();
		try {
			jsonObj.putOpt("cid", cid);
			jsonObj.putOpt("supercid", supercid);
		} catch (JSONException e) {
			throw new EpgHttpException("wrong parameters");
		}

		String url = mOpenApiHelper.getSeriesBookmarksUrl(null);
		Header[] authHeader = mOpenApiHelper.getAuthHeader(getContext());
		EpgHttpResult httpResult = EpgHttpUtils.doHttpJsonPost(url, authHeader,
				jsonObj);

		if (httpResult != null) {
			if (401 == httpResult.getHttpStatus()) {
				throw new UnauthorizedException("Unauthorized");
			}
		}
		return postBookmarksResult(httpResult);
	}

	/**
	 * The bookmark is named by historyInfo's episode id together with the user name. Removal is a
	 * POST of an empty JSON object to that URL with "?Action=DELETE" appended. The status is
	 * mapped like a bookmark add, so only a status passing isRequest201 gives 1200.
	 */
	@Override
	public String deleteUserBookmark(UserInfo userInfo, HistoryInfo historyInfo)
			throws EpgHttpException {
		String url = mOpenApiHelper.getRemoveBookmarkUrl(
				userInfo.getUserName(), historyInfo.getEpisodeId());
		url = new StringBuilder().append(url).append("?Action=DELETE")
				.toString();
		Header[] authHeader = mOpenApiHelper.getAuthHeader(getContext());
		EpgHttpResult httpResult = EpgHttpUtils.doHttpJsonPost(url, authHeader,
				new JSONObject());
		return postBookmarksResult(httpResult);
	}

	/**
	 * Pages through the history of the user whose name is in userInfo.
	 */
	@Override
	public List<HistoryInfo> getUserBookmarkList(UserInfo userInfo,
			int startIndex, int number) throws EpgHttpException {
		return getUserViewHistory(userInfo.getUserName(), startIndex, number);
	}

	/**
	 * Reads a page of bookmarks and converts them to HistoryInfo. It returns null on failure or
	 * when the page has no bookmarks.
	 */
	private List<HistoryInfo> getUserViewHistory(String userId, int startIndex,
			int number) throws EpgHttpException {
		String url = mOpenApiHelper.getBookmarksUrl(userId);
		url = createPagerUrl(url, startIndex, number);
		Header[] authHeader = mOpenApiHelper.getAuthHeader(getContext());
		EpgHttpResult httpResult = EpgHttpUtils.doHttpGet(url, authHeader);
		boolean isOk = false;
		if (isRequest200(httpResult)) {
			isOk = true;
		} else if (isRequest400(httpResult)) {
			// A 400 response is retried exactly once with the same URL and headers. Any other
			// failure is not retried.
			httpResult = EpgHttpUtils.doHttpGet(url, authHeader);
			if (isRequest200(httpResult)) {
				isOk = true;
			}
		}
		if (isOk) {
			List<OpenapiBookmark> bookmarkList = getOpenApiXmlParser()
					.parseBookmark(httpResult.getHttpContent());
			if (bookmarkList != null && !bookmarkList.isEmpty()) {
				return bookmarks2Historys(bookmarkList);
			}
		}
		return null;
	}

	/**
	 * Turns raw bookmarks into HistoryInfo objects. Each one costs at least one program lookup. A
	 * bookmark whose program lookup returns null is dropped, so the result can be shorter than the
	 * input and can be empty.
	 */
	private List<HistoryInfo> bookmarks2Historys(
			List<OpenapiBookmark> bookmarkList) throws EpgHttpException {
		List<HistoryInfo> historyInfos = new ArrayList<HistoryInfo>();
		int count = bookmarkList.size();
		for (int i = 0; i < count; i++) {
			OpenapiBookmark openapiBookmark = bookmarkList.get(i);
			HistoryInfo historyInfo = new HistoryInfo();
			historyInfo.setContentId(openapiBookmark.getSupercid());
			historyInfo.setContentId(openapiBookmark.getSupercid());
			historyInfo.setViewRecordId(openapiBookmark.getCid());
			historyInfo.setCpId(mCloudClient.getCcName());
			String breakpoint = openapiBookmark.getBreakpoint();
			// isDigits accepts only plain digit strings. So "1500" becomes position 1500, while
			// "", null or "-3" become 0.
			if (NumberUtils.isDigits(breakpoint)) {
				historyInfo.setPosition(Integer.valueOf(breakpoint));
			} else {
				historyInfo.setPosition(0);
			}
			historyInfo.setEpisodeId(openapiBookmark.getCid());

			ProgramInfo programInfo;
			// for series bookmark
			if (openapiBookmark.getCid().equals(openapiBookmark.getSupercid())
					|| "-1".equals(openapiBookmark.getSupercid())) {
				programInfo = getProgramInfoInner(openapiBookmark.getCid(),
						"series");
			} else {
				// for programs bookmark
				programInfo = getProgramInfoInner(openapiBookmark.getSupercid(),
						"series");
				ProgramInfo episodeInfo = getProgramInfoInner(
						openapiBookmark.getCid(), "video");
				if (programInfo != null && episodeInfo != null) {
					programInfo.setEsipodeNum(episodeInfo.getEsipodeNum());
					List<EpisodeInfo> episodes = new ArrayList<EpisodeInfo>();
					episodes.add(programInfo2Episode(episodeInfo));
					programInfo.setEpisodeList(episodes);
				}
			}
			// The fetched program is not attached to historyInfo. It only decides whether the
			// entry is kept.
			if (programInfo != null) {
				historyInfos.add(historyInfo);
			}
		}
		return historyInfos;
	}

	/**
	 * Builds an EpisodeInfo from a program. Unlike programListInfo2EpisodeList, the term comes
	 * from the produce date, not the creation date.
	 */
	private EpisodeInfo programInfo2Episode(ProgramInfo programInfo) {
		EpisodeInfo episodeInfo = new EpisodeInfo();
		episodeInfo.setId(programInfo.getContentId());
		episodeInfo.setNum(programInfo.getEsipodeNum());
		episodeInfo.setPhotoPath(programInfo.getThumbnail());
		episodeInfo.setSubTitle(programInfo.getTitle());
		episodeInfo.setTerm(programInfo.getProduceDate());
		// Play info is taken from the program's first episode, if it has one. Otherwise it stays
		// unset.
		List<EpisodeInfo> episodeInfoList = programInfo.getEpisodeList();
		if (episodeInfoList != null && !episodeInfoList.isEmpty()) {
			episodeInfo.setPlayInfo(episodeInfoList.get(0).getPlayInfo());
		}
		return episodeInfo;
	}

	/**
	 * Returns the parsed bookmark list without program lookups, or null if both attempts fail.
	 * createUserBookmark and deleteUserBookmarks depend on this raw form, which includes cid and
	 * supercid.
	 */
	private List<OpenapiBookmark> getUserBookmarks(String userId,
			int startIndex, int number) throws EpgHttpException {
		String url = mOpenApiHelper.getBookmarksUrl(userId);
		// Bookmark paging is 1-based: the C58/C60 pager adds 1 itself, so only on C70 is a start
		// index of 0 or below raised to 1 here.
		if (startIndex <= 0 && getCloudClientType() == CloudClientType.IPTV_C70) {
			startIndex = 1;
		}
		url = createPagerUrl(url, startIndex, number);
		Header[] authHeader = mOpenApiHelper.getAuthHeader(getContext());
		EpgHttpResult httpResult = EpgHttpUtils.doHttpGet(url, authHeader);
		boolean isOk = false;
		if (isRequest200(httpResult)) {
			isOk = true;
			Log.I(TAG, "At the request of bookmark, "
					+ "request times: 1. Result: successful.");
		} else if (isRequest400(httpResult)) {
			Log.W(TAG, "At the request of bookmark, "
					+ "request times: 1. Result: failed.");
			// Same single retry on 400 as getUserViewHistory, with each attempt logged.
			httpResult = EpgHttpUtils.doHttpGet(url, authHeader);
			if (isRequest200(httpResult)) {
				isOk = true;
				Log.I(TAG, "At the request of bookmark, "
						+ "request times: 2. Result: successful.");
			}
		}
		List<OpenapiBookmark> bookmarkList = null;
		if (isOk) {
			bookmarkList = getOpenApiXmlParser().parseBookmark(
					httpResult.getHttpContent());
		}
		return bookmarkList;
	}

	/**
	 * Deletes the favourites one at a time. The result is 1200 if at least one delete returned
	 * 1200, and 1401 otherwise. For example, 3 favourites with 1 deleted give 1200, and a list
	 * that cannot be read gives 1401.
	 */
	@Override
	public String deleteUserFavorites(UserInfo userInfo) throws EpgHttpException {
		int deleteCount = 0;
		// isChannel is passed as true, but getUserFavoriteList does not read it. The large page
		// size aims to cover every favourite in one request.
		List<FavoriteInfo> favoriteInfo = getUserFavoriteList(userInfo, 0, 1000000,
				true);
		OperationResult operationResult = OperationResultUtils
				.getOperationResultServer(1401);
		String result = null;
		if (favoriteInfo != null) {
			int size = favoriteInfo.size();
			for (int i = 0; i < size; i++) {
				result = deleteUserFavorite(userInfo, favoriteInfo.get(i));
				operationResult = OperationResultUtils.getOperationResult(result);
				// An unparsable delete result is not counted. The deleteCount check after the loop
				// decides the final code anyway.
				if (operationResult == null) {
					result = null;
				} else {
					int opCode = operationResult.getOpCode();
					switch (opCode) {
					case 1200:
						deleteCount++;
						break;
					case 1402:
						Log.W(TAG, "Unauthorized...");
						break;
					}
				}
			}
			if (deleteCount > 0) {
				operationResult = OperationResultUtils
						.getOperationResultServer(1200);
				result = OperationResultUtils
						.buildOperationJsonString(operationResult);
			} else {
				result = null;
			}
		}
		if (result == null) {
			operationResult = OperationResultUtils
					.getOperationResultServer(1401);
			result = OperationResultUtils
					.buildOperationJsonString(operationResult);
		}
		return result;
	}

	@Override
	public String deleteUserBookmarks(UserInfo userInfo) throws EpgHttpException {
		// The raw bookmark list is fetched, so every bookmark on the server is deleted without
		// program lookups.
		List<OpenapiBookmark> userBookmarkList = getUserBookmarks(
				userInfo.getUserName(), 0, 1000000);
		OperationResult operationResult = OperationResultUtils
				.getOperationResultServer(1401);
		String result = null;
		// With a null list no delete is tried and the preset 1401 is returned. Otherwise the code
		// becomes 1200 as soon as one delete succeeds, for example 2 of 5.
		if (userBookmarkList != null) {
			int size = userBookmarkList.size();
			int deleteCount = 0;
			for (int i = 0; i < size; i++) {
				HistoryInfo historyInfo = new HistoryInfo();
				historyInfo.setEpisodeId(userBookmarkList.get(i).getCid());
				result = deleteUserBookmark(userInfo, historyInfo);
				operationResult = OperationResultUtils.getOperationResult(result);
				if (operationResult != null) {
					int opCode = operationResult.getOpCode();
					switch (opCode) {
					case 1200:
						deleteCount++;
						break;
					case 1402:
						Log.W(TAG, "Unauthorized...");
						break;
					case 1404:
						Log.W(TAG, "Ceiling...");
						break;
					}
				}
			}
			if (deleteCount > 0) {
				operationResult = OperationResultUtils
						.getOperationResultServer(1200);
			}
		}
		return OperationResultUtils.buildOperationJsonString(operationResult);
	}

	/**
	 * Passes the user name and password, along with the library context, to getAccessKoken and
	 * returns its response string as-is. A null userInfo gives null without a request.
	 */
	@Override
	public String login(UserInfo userInfo) throws EpgHttpException {
		String responseString = null;
		if (userInfo != null) {
			Log.E("OpenApi-login", "userName->" + userInfo.getUserName());
			responseString = mOpenApiHelper
					.getAccessKoken(OTTLibrary.getInstance().getContext(),
							"10000",
							userInfo.getUserName(), userInfo.getUserPwd());
		}
		return responseString;
	}

	@Override
	public String changePassword(String userId, String oldPwd, String newPwd,
			String url, String mac) throws EpgHttpException {
		throw new EpgHttpException("Unsupported current request in ["
				+ getCloudClientType() + "]");
	}

	@Override
	public StarListInfo getStarList(String mediaType, int start, int number)
			throws EpgHttpException {
		throw new EpgHttpException("Unsupported current request in ["
				+ getCloudClientType() + "]");
	}

	@Override
	public List<StarCatelog> getStarEncycCatalog(String mediaType)
			throws EpgHttpException {
		throw new EpgHttpException("Unsupported current request in ["
				+ getCloudClientType() + "]");
	}

	@Override
	public StarProfile getStarProfile(String mediaId, String catalog)
			throws EpgHttpException {
		throw new EpgHttpException("Unsupported current request in ["
				+ getCloudClientType() + "]");
	}

	@Override
	public ProgramRewardListInfo getProgramRewardListInfo(String mediaId,
			String type, int startIndex, int number) throws EpgHttpException {
		throw new EpgHttpException("Unsupported current request in ["
				+ getCloudClientType() + "]");
	}

	@Override
	public ProgramListInfo getProgram(String mediaId, String isAsc, int start,
			int number) throws EpgHttpException {
		throw new EpgHttpException("Unsupported current request in ["
				+ getCloudClientType() + "]");
	}

	@Override
	public ProgramListInfo getNewsListInfo(String mediaId, String isAsc,
			int start, int number) throws EpgHttpException {
		throw new EpgHttpException("Unsupported current request in ["
				+ getCloudClientType() + "]");
	}

	/**
	 * Only status 401 counts as unauthorized. A null result gives false, so callers fall through
	 * to their other status checks.
	 */
	public boolean isUnauthorized(EpgHttpResult httpResult) {
		if (httpResult != null) {
			if (401 == httpResult.getHttpStatus()) {
				return true;
			}
		}
		return false;
	}

	@Override
	public LibVersion checkLibUpdate(String packageName, int version)
			throws EpgHttpException {
		throw new EpgHttpException(
				"Unsupported checkLibUpdate request in ["
						+ getCloudClientType() + "]");
	}

	/**
	 * Returns false without uploading anything.
	 */
	@Override
	public boolean uploadUserTraceLog(UserInfo userInfo,
			List<TraceInfo> traceList) {
		return false;
	}

	@Override
	public boolean isSupportHDZone() {
		return false;
	}

	/**
	 * This overload and the history overload below return null without any request.
	 */
	@Override
	public ProgramInfo getProgramInfo(FavoriteInfo favoriteInfo)
			throws EpgHttpException {
		return null;
	}

	@Override
	public ProgramInfo getProgramInfo(HistoryInfo historyInfo)
			throws EpgHttpException {
		return null;
	}

	@Override
	public List<ProgramInfo> getProgramInfoList(List<?> inputList)
			throws EpgHttpException {
		return null;
	}

	/**
	 * A freshly constructed config is returned on each call; nothing from the server is read.
	 */
	@Override
	public SpeedAdjustConfig getSpeedAdjustConfig() {
		SpeedAdjustConfig speedAdjustConfig = new SpeedAdjustConfig();
		return speedAdjustConfig;
	}

	/**
	 * A synthetic root category is expanded through getSubCategoryList, which first resolves its
	 * top sub-category and then pages up to 1000000 entries.
	 */
	@Override
	public List<CategoryInfo> getTopCategoryList() throws EpgHttpException {
		CategoryInfo rootCate = new CategoryInfo("root", "-1");
		return getSubCategoryList(rootCate, 0, 1000000);
	}

	/**
	 * Returns null, as do the reservation, PVR, channel, order and cast methods below. Callers
	 * must handle null results from all of them.
	 */
	@Override
	public List<CategorySummaryInfo> GetCategorySummary() {
		return null;
	}

	@Override
	public List<WhatToSeeItem> getCategoryProgramList(CategoryInfo category,
			int start, int count) throws EpgHttpException, TokenException {
		return null;
	}

	@Override
	public String createUserReservation(UserInfo userInfo, ChannelInfo cp,
			LiveProgramInfo deviceCastInfo) throws EpgHttpException,
			TokenException {
		return null;
	}

	@Override
	public String deleteUserReservation(UserInfo userInfo,
			ReservationInfo reservationInfo) throws EpgHttpException,
			TokenException {
		return null;
	}

	@Override
	public List<ReservationInfo> getUserReservationInfoList(UserInfo userInfo)
			throws EpgHttpException, TokenException {
		return null;
	}

	@Override
	public String createUserPVR(UserInfo userInfo, ChannelInfo cp,
			LiveProgramInfo deviceCastInfo) throws EpgHttpException,
			TokenException {
		return null;
	}

	@Override
	public String deleteUserPVR(UserInfo userInfo, PVRProgramInfo pvrProgram)
			throws EpgHttpException, TokenException {
		return null;
	}

	@Override
	public List<PVRProgramInfo> getUserPVRProgramInfoList(UserInfo userInfo)
			throws EpgHttpException, TokenException {
		return null;
	}

	@Override
	public String deleteUserReservations(UserInfo userInfo)
			throws EpgHttpException, TokenException {
		return null;
	}

	@Override
	public String deleteUserPVRs(UserInfo userInfo) throws EpgHttpException,
			TokenException {
		return null;
	}

	@Override
	public String createUserChannelFavorite(UserInfo userInfo, ChannelInfo cp)
			throws EpgHttpException, TokenException {
		return null;
	}

	@Override
	public String deleteUserChannelFavorites(UserInfo userInfo)
			throws EpgHttpException, TokenException {
		return null;
	}

	@Override
	public List<FavoriteInfo> getUserChannelFavoriteList(UserInfo userInfo)
			throws EpgHttpException, TokenException {
		return null;
	}

	@Override
	public String deleteUserChannelFavorite(UserInfo userInfo,
			FavoriteInfo channelFavorite) throws EpgHttpException,
			TokenException {
		return null;
	}

	@Override
	public String createUserChannelBookmark(UserInfo userInfo,
			HistoryInfo historyInfo) throws EpgHttpException, TokenException {
		return null;
	}

	@Override
	public String deleteUserChannelBookmark(UserInfo userInfo,
			HistoryInfo historyInfo) throws EpgHttpException, TokenException {
		return null;
	}

	@Override
	public String deleteUserChannelBookmarks(UserInfo userInfo)
			throws EpgHttpException, TokenException {
		return null;
	}

	@Override
	public List<HistoryInfo> getUserChannelBookmarkList(UserInfo userInfo)
			throws EpgHttpException, TokenException {
		return null;
	}

	@Override
	public List<OrderInfo> getUserOrderInfoList(UserInfo userInfo)
			throws EpgHttpException, TokenException {
		return null;
	}

	@Override
	public String createUserSubscription(UserInfo userInfo,
			CategoryInfo categoryInfo) throws EpgHttpException, TokenException {
		return null;
	}

	@Override
	public String deleteUserSubscription(UserInfo userInfo, OrderInfo orderInfo)
			throws EpgHttpException, TokenException {
		return null;
	}

	@Override
	public String deleteAllUserSubscription(UserInfo userInfo)
			throws EpgHttpException, TokenException {
		return null;
	}

	@Override
	public List<CastInfo> getProgramCastList(ProgramInfo programInfo)
			throws EpgHttpException {
		return null;
	}

	@Override
	public CastDetailInfo getCastInfo(CastInfo castInfo)
			throws EpgHttpException, TokenException {
		return null;
	}

	@Override
	public List<CastAwardInfo> getCastAwardList(CastInfo castInfo)
			throws EpgHttpException, TokenException {
		return null;
	}

	@Override
	public List<CastNewsInfo> getCastNewsList(CastInfo castInfo)
			throws EpgHttpException, TokenException {
		return null;
	}

	@Override
	public List<CastProgramsInfo> getCastPrograms(CastInfo castInfo,
			String direction) throws EpgHttpException, TokenException {
		return null;
	}

	/**
	 * Returns false without making any request; the arguments are not used.
	 */
	@Override
	public boolean setPlayRate(int watchType, String multiScreenVIP,
			String regionCode) {
		return false;
	}

}
