/*
 * Turns JSON text into the app's data objects: program and episode lists, categories and filters,
 * watch history, favorites and orders, search tabs, cast and star data, products, cinemas and show
 * times, live channels, recordings, reservations, modules and system configuration. The JSON comes
 * from service responses or, for the EPG-based channel and live program parsers, from local files.
 * Every method is static and the class keeps no mutable state. The shared helpers are
 * getValueFromJson, which turns a missing or unreadable field into an empty string, and
 * getPhotoPath, which prefixes relative image paths with the poster server path of the current
 * cloud client. Most top-level parsers pick one array out of the response by key and hand each
 * element to a per-item parser. What an empty or malformed response yields (null, an empty list or
 * a partly filled object) differs from method to method.
 */
package com.huawei.mediawork.core.ott;

import android.content.Context;
import android.text.TextUtils;

import com.huawei.mediawork.core.CloudClientFactory;
import com.huawei.mediawork.data.APKVersion;
import com.huawei.mediawork.data.CastAwardDetailInfo;
import com.huawei.mediawork.data.CastAwardInfo;
import com.huawei.mediawork.data.CastDetailInfo;
import com.huawei.mediawork.data.CastInfo;
import com.huawei.mediawork.data.CastNewsInfo;
import com.huawei.mediawork.data.CastProgramsInfo;
import com.huawei.mediawork.data.CategoryFilter;
import com.huawei.mediawork.data.CategoryInfo;
import com.huawei.mediawork.data.CategorySummaryInfo;
import com.huawei.mediawork.data.CinemaInfo;
import com.huawei.mediawork.data.ConditionOption;
import com.huawei.mediawork.data.ConditionParam;
import com.huawei.mediawork.data.CpPlaySummaryInfo;
import com.huawei.mediawork.data.EpisodeInfo;
import com.huawei.mediawork.data.EpisodeListInfo;
import com.huawei.mediawork.data.FavoriteInfo;
import com.huawei.mediawork.data.FilmDayInfo;
import com.huawei.mediawork.data.FilmPlayInfo;
import com.huawei.mediawork.data.FilmScheduleInfo;
import com.huawei.mediawork.data.FilterInfo;
import com.huawei.mediawork.data.HistoryInfo;
import com.huawei.mediawork.data.LibVersion;
import com.huawei.mediawork.data.LiveProgramInfo;
import com.huawei.mediawork.data.LteChannelInfo;
import com.huawei.mediawork.data.LteCpPlayInfo;
import com.huawei.mediawork.data.ModCondition;
import com.huawei.mediawork.data.ModInfo;
import com.huawei.mediawork.data.ModViewInfo;
import com.huawei.mediawork.data.OrderInfo;
import com.huawei.mediawork.data.PVRDiskInfo;
import com.huawei.mediawork.data.PVRProgramInfo;
import com.huawei.mediawork.data.ProductInfo;
import com.huawei.mediawork.data.ProgramInfo;
import com.huawei.mediawork.data.ProgramListInfo;
import com.huawei.mediawork.data.ProgramRewardInfo;
import com.huawei.mediawork.data.ProgramRewardListInfo;
import com.huawei.mediawork.data.ReservationInfo;
import com.huawei.mediawork.data.RewardInfo;
import com.huawei.mediawork.data.SearchTab;
import com.huawei.mediawork.data.StarCatelog;
import com.huawei.mediawork.data.StarListInfo;
import com.huawei.mediawork.data.StarProfile;
import com.huawei.mediawork.lib.tools.Utils;
import com.huawei.mediawork.util.JsonFileDataHelper;
import com.huawei.mediawork.util.OfflineDataFileHelper;
import com.huawei.videolibrary.platformCommon.mediawork.core.http.TokenException;
import com.huawei.videolibrary.platformCommon.mediawork.data.ChannelInfo;
import com.huawei.videolibrary.platformCommon.mediawork.data.CpPlayInfo;
import com.huawei.videolibrary.platformCommon.mediawork.lib.tools.Log;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.commons.lang3.math.NumberUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CloudProtocol {
    private static final String TAG = "CloudProtocol";

    /**
     * Field names read from the system configuration response by parseSysConfig. Each constant is
     * both the JSON key looked up and the key under which the value is stored in the returned map,
     * so callers must read the map with these same strings.
     */
    final class SysConfig {
        final static String KEY_API_VERSION = "apiVer";
        final static String KEY_MSE_URL = "mseUrl";
        final static String KEY_POSTERSERVER_IP = "picServerUrl";
        final static String KEY_SPEEDADJUST = "SpeedAdjust";
        final static String KEY_SYSTEMTIME = "curSystemTime";
        final static String KEY_HDZONE_ENABLEFLAG = "hdZone";
        final static String KEY_HDZONE_PAYFLAG = "hdZonePayDemo";
        final static String KEY_HDZONE_SPEED_TESTFLG = "hdZoneSpeedTest";
        final static String KEY_HDZONE_SPEED_ADJUST = "hdZoneSpeedAdjust";
        final static String AUTH_TYPE = "authType";
        final static String KEY_USER_TRACELOG_URL = "ubLogUrl";
        final static String KEY_4K = "4kDemo";
    }

    public static String buildCmd_GetRecommendList(String callingActivityName, CategoryInfo categoryInfo,
                                                      int from, int size) {
        return null;
    }

    public static String buildCmd_GetProgramList(List<CategoryFilter> categoryFilterList,
                                                    int from, int size) {
        return null;
    }

    public static String buildCmd_GetSubCategoryList(List<CategoryInfo> parentCategoryInfoList) {
        return null;
    }

    public static String buildCmd_GetWatchHistoryList(String channelCode, int maxCnt) {
        return null;
    }

    public static String buildCmd_GetRelativeRecommendList(ProgramInfo programInfo, int from, int size) {
        return null;
    }

    /**
     * Plain program lists, recommendations, related recommendations and watch history share one
     * response format, so these wrappers all delegate to parse. That method accepts either an
     * object holding a list array or a bare array of programs.
     */
    public static ProgramListInfo parseResp_GetProgramList(String httpContent) {
        return parse(httpContent);
    }

    public static ProgramListInfo parseResp_GetRecommendList(String httpContent) {
        return parse(httpContent);
    }

    public static ProgramListInfo parseResp_GetRelativeRecommendList(String httpContent) {
        return parse(httpContent);
    }

    /**
     * Search results differ in that the items sit under a search key, hence parseSearch. It also
     * always parses an object, so a bare array is not accepted there.
     */
    public static ProgramListInfo parseResp_GetSearchProgramList(String httpContent) {
        return parseSearch(httpContent);
    }

    public static ProgramListInfo parseResp_GetWatchHistoryList(String httpContent) {
        return parse(httpContent);
    }

    /**
     * Builds categories from one slash-separated string under CategoryNameList, using each name as
     * both the display name and the id. The result is an empty list when the key is missing or the
     * content is not JSON, but null when the key is present with an empty value, so callers must
     * handle both outcomes.
     */
    public static List<CategoryInfo> parseResp_GetSubCategoryList(String httpContent) {
        List<CategoryInfo> ret = new ArrayList<CategoryInfo>();
        try {
            JSONObject content = new JSONObject(httpContent);
            if (content.has("CategoryNameList")) {
                String list = content.getString("CategoryNameList");
                if (TextUtils.isEmpty(list)) {
                    ret = null;
                } else {
                    // String.split drops trailing empty pieces but keeps inner ones: A/B/ gives
                    // the categories A and B, while A//B gives A, a category with an empty name,
                    // and B.
                    String[] arr = list.split("/");
                    if (arr != null) {
                        for (String item : arr) {
                            ret.add(new CategoryInfo(item, item));
                        }
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return ret;
    }
    
    /**
     * Reads the newer category format, an array of objects under CategoryList, each carrying a
     * name, id, alias and two flags. optString and optBoolean default to an empty string and
     * false, so incomplete entries still produce a CategoryInfo. If an element is not an object,
     * getJSONObject throws and the categories read before it are returned.
     */
    public static List<CategoryInfo> parseResp_GetSubCategoryListV3(String httpResult) {
        List<CategoryInfo> categoryList = new ArrayList<CategoryInfo>();
        try {
            JSONObject jsonObject = new JSONObject(httpResult);
            JSONArray categoryListObj = jsonObject.optJSONArray("CategoryList");
            if(categoryListObj != null && categoryListObj.length() > 0) {
                for(int i = 0; i < categoryListObj.length(); i++) {
                    JSONObject categoryObj = categoryListObj.getJSONObject(i);
                    CategoryInfo categoryItem = new CategoryInfo(
                            categoryObj.optString("cname"),
                            categoryObj.optString("cid"));
                    categoryItem.setAliasName(categoryObj.optString("aname"));
                    categoryItem.setHasSubCategory(categoryObj.optBoolean("HasSubCategory"));
                    categoryItem.setCpRootCategory(categoryObj.optBoolean("isRootCP"));
                    categoryList.add(categoryItem);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return categoryList;
    }
    
    /**
     * Builds one CategoryFilter per facet from a fixed set of four keys, each holding a
     * slash-separated option list. Facets whose value is missing or empty are left out. The result
     * therefore keeps the order genre, countryOfOrigin, releaseYear, tvStation but may hold fewer
     * than four entries; malformed JSON gives an empty list.
     */
    public static List<CategoryFilter> parseResp_GetCategoryFilterOption(String httpResult) {
        List<CategoryFilter> categoryFilterList = new ArrayList<CategoryFilter>();
        try {
            JSONObject object = new JSONObject(httpResult);
            String[] items = new String[] {
                    "genre",
                    "countryOfOrigin",
                    "releaseYear",
                    "tvStation"
            };
            // Each facet string is split on slashes; for example, a genre value of Action/Drama
            // yields a genre filter with the two options Action and Drama.
            for (String item : items) {
                String list = object.optString(item);
                if(!TextUtils.isEmpty(list)) {
                    String[] arr = list.split("/");
                    if (arr != null) {
                        List<FilterInfo> filterInfoList = new ArrayList<FilterInfo>();
                        for (String tmp : arr) {
                            filterInfoList.add(new FilterInfo(tmp));
                        }
                        categoryFilterList.add(new CategoryFilter(item, filterInfoList));
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return categoryFilterList;
    }

    /**
     * String accessor used by most parsers below. It returns the field as a string, or an empty
     * string when the object is null, the key is empty or absent, or getString fails. Callers can
     * chain setters without null checks, but cannot tell an absent field from an empty one.
     */
    public static String getValueFromJson(JSONObject json, String key) {
        String ret = "";

        if (json != null && !TextUtils.isEmpty(key) && json.has(key)) {
            try {
                ret = json.getString(key);
            } catch (JSONException e) {
            }
        }
        return ret;
    }

    /**
     * Object counterpart of getValueFromJson. It returns null, not an empty object, when the field
     * is missing or is not a JSON object; parseSysConfig stores exactly that for the SpeedAdjust
     * and 4kDemo keys.
     */
    public static JSONObject getObjValueFromJson(JSONObject json, String key) {
        JSONObject obj = null;
        if (json != null && !TextUtils.isEmpty(key) && json.has(key)) {
            try {
                obj = json.getJSONObject(key);
            } catch (JSONException e) {
            }
        }
        return obj;
    }

    /**
     * Turns an image reference into a full address. Empty input stays empty, and anything starting
     * with http, which also covers https, is kept as is. Every other value is appended to the
     * poster server path of the current cloud client with a slash: with a server path P, img/a.jpg
     * becomes P/img/a.jpg. The server path is read on each call, so results depend on the client
     * configuration at the moment of parsing.
     */
    public static String getPhotoPath(String photoPath) {
        String ret = "";
        if (!TextUtils.isEmpty(photoPath)) {
            if (photoPath.startsWith("http")) {
                ret = photoPath;
            } else {
                ret = CloudClientFactory.getCloudClient().getCloudClientInfo().getPosterServerPath()
                        + '/' + photoPath;
            }
        }
        return ret;
    }

    /**
     * Maps each element of a program array through parseProgramInfo. A null array, which parse and
     * parseSearch pass when their key is missing, yields null rather than an empty list. An
     * element that is not an object stops the loop, and the programs read before it are returned.
     */
    private static List<ProgramInfo> parseList(JSONArray array) {
        List<ProgramInfo> programList = new ArrayList<ProgramInfo>();

        if (array == null) {
            programList = null;
        } else {
            try {
                int len = array.length();
                for (int i = 0; i < len; i++) {
                    JSONObject objitem = array.getJSONObject(i);
                    ProgramInfo item = parseProgramInfo(objitem);
                    programList.add(item);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return programList;
    }

    /**
     * Fills one ProgramInfo from a program object. The object is created before any field is read,
     * so a JSONException part way through still returns it with the earlier fields set. String
     * fields go through getValueFromJson and default to empty strings, numeric fields are set only
     * when their key exists, and image fields are resolved through getPhotoPath.
     */
    public static ProgramInfo parseProgramInfo(JSONObject jsonObj){
        ProgramInfo item = null;
        try {
            item = new ProgramInfo();
            // Actor, director and genre arrive as arrays and are flattened by formatJson into one
            // slash-joined string. getJSONArray throws when such a field is present but not an
            // array, which ends parsing of this item at that point.
            if (jsonObj.has("actor"))
                item.setActor(formatJson(jsonObj.getJSONArray("actor")));
            item.setContentId(getValueFromJson(jsonObj, "id"));
            item.setCountryOfOrigin(getValueFromJson(jsonObj, "area"));
            item.setCreationDate(getValueFromJson(jsonObj, "date"));
            item.setDescription(getValueFromJson(jsonObj, "description"));
            if (jsonObj.has("director"))
                item.setDirector(formatJson(jsonObj.getJSONArray("director")));
            if (jsonObj.has("storyGenre"))
                item.setGenre(formatJson(jsonObj.getJSONArray("storyGenre")));
            if (jsonObj.has("Review_ID"))
                item.setReviewId(getValueFromJson(jsonObj,"Review_ID"));
            item.setLanguageType(getValueFromJson(jsonObj, "language"));
            item.setHot(getValueFromJson(jsonObj, "hot"));
            item.setDefinition(getValueFromJson(jsonObj, "definition"));
            // A click count that Utils.parseInt rejects with NumberFormatException is stored as 0
            // rather than skipped, because setNum runs after the catch.
            if (jsonObj.has("clickcount")) {
                int clickcount = 0;
                try {
                    clickcount = Utils.parseInt(jsonObj.getString("clickcount"));
                } catch (NumberFormatException e){
                    // ignore
                }
                item.setNum(clickcount);
            }
            item.setRunLength(getValueFromJson(jsonObj, "runlength"));
            item.setPag(getValueFromJson(jsonObj, "pag"));
            // Same rule for the score: an unreadable value is still set, as 0.0.
            if (jsonObj.has("score")) {
                double score = 0;
                try {
                    score = Utils.parseDouble(jsonObj.getString("score"));
                } catch (NumberFormatException e){
                    // ignore
                }
                item.setScore(score);
            }
            item.setTvTotal(getValueFromJson(jsonObj, "tv_total"));
            item.setTvUpdate(getValueFromJson(jsonObj, "tv_update"));
            item.setSummaryMedium(getValueFromJson(jsonObj, "mediaCategory"));
            // All five image fields are resolved through getPhotoPath, so relative paths gain the
            // poster server prefix and empty ones stay empty.
            item.setThumbnail(getPhotoPath(getValueFromJson(jsonObj, "photopath")));
            item.setThumbnailUrl_Level1(getPhotoPath(getValueFromJson(jsonObj, "Thumbnail_Level1")));
            item.setThumbnailUrl_Level2(getPhotoPath(getValueFromJson(jsonObj, "Thumbnail_Level2")));
            item.setThumbnailUrl_Level3(getPhotoPath(getValueFromJson(jsonObj, "Thumbnail_Level3")));
            item.setThumbnailUrl_Level4(getPhotoPath(getValueFromJson(jsonObj, "Thumbnail_Level4")));
            item.setTitle(getValueFromJson(jsonObj, "mediaName"));
            item.setTvStation(getValueFromJson(jsonObj, "tv_station"));
            // The price decides whether the program can be ordered: 5.0 makes it orderable with
            // price 5.0, while 0 makes it not orderable with price 0. A missing, empty or
            // non-numeric value fails NumberUtils.isNumber, so neither field is touched and both
            // keep ProgramInfo's defaults.
            String tvpay = getValueFromJson(jsonObj, "tv_pay");
            if(NumberUtils.isNumber(tvpay)) {
                float fTvpay = Utils.parseFloat(tvpay);
                item.setOrderable(fTvpay > 0);
                item.setPrice(fTvpay);
            }
            // Boolean.valueOf is true only for the text true in any letter case. Any other
            // non-empty value sets false, and an empty value leaves the default.
            String adjustSpeed = getValueFromJson(jsonObj, "adjustSpeed");
            if (!TextUtils.isEmpty(adjustSpeed)) {
                item.setAdjustSpeed(Boolean.valueOf(adjustSpeed));
            }
            // Per-provider summaries: each entry gives a provider name and an episode update value
            // read with optLong, which yields 0 when absent. The list is set only when the array
            // has entries, so a program without summaries keeps whatever default ProgramInfo
            // holds.
            JSONArray cpSummaryListObj = jsonObj.optJSONArray("cpSummaryList");
            if(cpSummaryListObj != null && cpSummaryListObj.length() > 0) {
                List<CpPlaySummaryInfo> cpSummaryInfoList = new ArrayList<CpPlaySummaryInfo>();
                for(int i = 0; i < cpSummaryListObj.length(); i++) {
                    JSONObject cpSummaryObj = cpSummaryListObj.getJSONObject(i);
                    CpPlaySummaryInfo cpSummaryInfoItem = new CpPlaySummaryInfo(cpSummaryObj.optString("cp"));
                    cpSummaryInfoItem.setEpisodeUpdate(cpSummaryObj.optLong("tv_update"));
                    cpSummaryInfoList.add(cpSummaryInfoItem);
                }
                item.setPlaySummaryInfoList(cpSummaryInfoList);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return item;
    }

    /**
     * Parses the compact episode format: tc is the total count, si the start index of this page,
     * and EpisodeList the episodes, each with provider play URLs under cpUrlList. Each section
     * sits in its own try, so a bad tc or si does not stop the episodes from being read. A failure
     * inside the episode loop drops the whole page of episodes, because setEpisodeList is then
     * never reached.
     */
    public static EpisodeListInfo parseEpisodesNew(JSONObject jsonObject) {
        EpisodeListInfo episodeListInfo = new EpisodeListInfo();
        if(jsonObject.has("tc")) {
            try {
                episodeListInfo.setTotal(jsonObject.getInt("tc"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        if(jsonObject.has("si")) {
            try {
                episodeListInfo.setStartIndex(jsonObject.getInt("si"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        if(jsonObject.has("EpisodeList")) {
            try {
                List<EpisodeInfo> episodeInfoList = new ArrayList<EpisodeInfo>();
                JSONArray episodeListObj = jsonObject.getJSONArray("EpisodeList");
                if(episodeListObj != null){
                    for(int i = 0; i < episodeListObj.length(); i++) {
                        JSONObject episodeObj = episodeListObj.getJSONObject(i);
                        EpisodeInfo episodeInfo = new EpisodeInfo();
                        // Both id and number come from en, so two entries with the same en cannot
                        // be told apart by id.
                        episodeInfo.setId(getValueFromJson(episodeObj, "en"));
                        episodeInfo.setNum(getValueFromJson(episodeObj, "en"));
                        episodeInfo.setSubTitle(getValueFromJson(episodeObj, "et"));
                        // The episode picture is resolved through getPhotoPath, like program
                        // thumbnails.
                        episodeInfo.setPhotoPath(getPhotoPath(getValueFromJson(episodeObj, "pu")));
                        episodeInfo.setTerm(getValueFromJson(episodeObj, "ed"));
                        if(episodeObj.has("cpUrlList")) {
                            List<CpPlayInfo> cpPlayInfoList = new ArrayList<CpPlayInfo>();
                            JSONArray cpPlayListObj = episodeObj.getJSONArray("cpUrlList");
                            if(cpPlayListObj != null) {
                                for(int k = 0; k < cpPlayListObj.length(); k++) {
                                    JSONObject cpObj = cpPlayListObj.getJSONObject(k);
                                    // One CpPlayInfo is created per provider entry, so a single
                                    // episode can offer several providers' URLs.
                                    CpPlayInfo cpPlayInfo = new CpPlayInfo(getValueFromJson(cpObj, "cp"),
                                            getValueFromJson(cpObj, "url"));
                                    cpPlayInfo.setDefinition(getValueFromJson(cpObj, "definition"));
                                    String duration = getValueFromJson(cpObj, "duration");
                                    // Duration is set only when present; episodes without it keep
                                    // the CpPlayInfo default.
                                    if(!TextUtils.isEmpty(duration)) {
                                        cpPlayInfo.setDuration(Utils.parseLong(duration));
                                    }
                                    cpPlayInfo.setVideoInfo(getValueFromJson(cpObj, "speedInfo"));
                                    cpPlayInfoList.add(cpPlayInfo);
                                }
                            }
                            episodeInfo.setPlayInfo(cpPlayInfoList);
                        }
                        episodeInfoList.add(episodeInfo);
                    }
                }

                episodeListInfo.setEpisodeList(episodeInfoList);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return episodeListInfo;
    }

    /**
     * Parses the older format in which each provider under CPMedias lists its own dramas, and
     * merges them into one episode list where each episode carries the play URLs of every provider
     * that has it. With no usable provider the result is null, and with one its list is returned
     * as is. With several, the longest list becomes the base and the others are merged into it by
     * episode id.
     */
    public static List<EpisodeInfo> parseEpisodes(JSONObject jsonObject) {
        List<EpisodeInfo> episodeList = null;
        try {
            if (jsonObject.has("CPMedias")) {
                JSONArray CPMedias = jsonObject.getJSONArray("CPMedias");
                JSONObject cpmedia;
                String cp;
                JSONArray dramas;
                if (CPMedias != null) {
                    int cnt = CPMedias.length();
                    List<List<EpisodeInfo>> episodeInfoList = new ArrayList<List<EpisodeInfo>>();

                    for (int i = 0; CPMedias != null && i < cnt; i++) {
                        cpmedia = CPMedias.getJSONObject(i);
                        cp = getValueFromJson(cpmedia, "CPName");
                        dramas = null;
                        // A provider without a dramas array, or with an empty one, contributes no
                        // list and does not count when choosing between the single-list and merge
                        // paths.
                        if (cpmedia.has("dramas")) {
                            dramas = cpmedia.getJSONArray("dramas");
                        }
                        if (dramas != null && dramas.length() > 0) {
                            List<EpisodeInfo> tmpList = new ArrayList<EpisodeInfo>();
                            JSONObject drama;
                            EpisodeInfo item;
                            List<CpPlayInfo> playInfo;
                            int size = dramas.length();
                            for (int j = 0; j < size; j++) {
                                drama = dramas.getJSONObject(j);

                                item = new EpisodeInfo();
                                item.setId(getValueFromJson(drama, "number"));
                                item.setNum(getValueFromJson(drama, "number"));
                                item.setTerm(getValueFromJson(drama, "date"));
                                item.setPhotoPath(getPhotoPath(getValueFromJson(drama, "pic")));
                                item.setSubTitle(getValueFromJson(drama, "subTitle"));
                                playInfo = new ArrayList<CpPlayInfo>();
                                // Every episode built here gets exactly one CpPlayInfo for this
                                // provider; the merge below relies on that when it takes get(0)
                                // from a non-base episode.
                                playInfo.add(new CpPlayInfo(cp, getValueFromJson(drama, "url")));
                                item.setPlayInfo(playInfo);
                                tmpList.add(item);
                            }
                            episodeInfoList.add(tmpList);
                        }
                    }
                    if (episodeInfoList.size() == 1) {
                        episodeList = episodeInfoList.get(0);
                    } else if (episodeInfoList.size() > 1) {
                        //找出集数最多的list作为基准list
                        int maxIdx = 0;
                        // The base is a fresh list holding the same EpisodeInfo objects as the
                        // longest provider list. Because the comparison is strictly greater, the
                        // first of several equally long lists wins; providers A with 3 episodes
                        // and B with 3 give A as base.
                        List<EpisodeInfo> baseEpisodeInfoList = new ArrayList<EpisodeInfo>();
                        for (int i = 0; i < episodeInfoList.size(); i++) {
                            if (episodeInfoList.get(i).size() > baseEpisodeInfoList.size()) {
                                baseEpisodeInfoList.clear();
                                baseEpisodeInfoList.addAll(episodeInfoList.get(i));
                                maxIdx = i;
                            }
                        }

                        if (baseEpisodeInfoList.size() > 0) {
                            //将其他集数较少的list合并到基准list
                            EpisodeInfo baseEpisode;
                            List<CpPlayInfo> playInfoList;
                            episodeList = baseEpisodeInfoList;
                            // The longest provider's own list is emptied so that the merge loop,
                            // which visits every provider list including this one, does not match
                            // the base episodes against themselves and add their play URLs a
                            // second time.
                            episodeInfoList.get(maxIdx).clear();

                            // Provider lists are visited in their original order, so a base
                            // episode gains further play URLs in provider order after the base
                            // provider's own URL.
                            for (int i = 0; i < episodeInfoList.size(); i++) {
                                List<EpisodeInfo> cpEpisodeList = episodeInfoList.get(i);
                                for (int j = 0; j < cpEpisodeList.size(); j++) {
                                    int k, index = -1;
                                    String id =  cpEpisodeList.get(j).getId();
                                    // Episodes without an id can be neither matched nor ordered,
                                    // and are left out of the merged result.
                                    if (TextUtils.isEmpty(id)) {
                                        continue;
                                    }
                                    // Ids match ignoring case. On a match, the other provider's
                                    // single play URL is appended to the base episode's play list,
                                    // so that episode then offers both providers.
                                    for (k = 0; k < baseEpisodeInfoList.size(); k++) {
                                        baseEpisode = baseEpisodeInfoList.get(k);
                                        if (id.equalsIgnoreCase(baseEpisode.getId())) {
                                            playInfoList = baseEpisode.getPlayInfo();
                                            playInfoList.add(cpEpisodeList.get(j).getPlayInfo().get(0));
                                            index = k;
                                            break;
                                        }
                                    }
                                    // No base episode has this id, so it is inserted in numeric
                                    // order. With base ids 1, 2, 3 the order is ascending: an
                                    // episode with id 0 goes at index 0, while id 4 finds no
                                    // larger id and is appended, giving 1, 2, 3, 4. A descending
                                    // base such as 3, 2, 1 uses the opposite comparison.
                                    if (index == -1) {
                                        if (baseEpisodeInfoList.size() > 1) {
                                            try {
                                                boolean ascSeq;
                                                // Only the first two base ids decide the direction;
                                                // if they are equal the order counts as descending.
                                                ascSeq = Integer.valueOf(baseEpisodeInfoList.get(1).getId()) >
                                                        Integer.valueOf(baseEpisodeInfoList.get(0).getId());
                                                for (k = 0; k < baseEpisodeInfoList.size(); k++) {
                                                    baseEpisode = baseEpisodeInfoList.get(k);
                                                    if (ascSeq && Integer.valueOf(id) < Integer.valueOf(baseEpisode.getId()) ||
                                                            !ascSeq && Integer.valueOf(id) > Integer.valueOf(baseEpisode.getId())) {
                                                        index = k;
                                                        break;
                                                    }
                                                }
                                            } catch (NumberFormatException e) {
                                                // Ids that are not integers cannot be ordered, so the
                                                // episode goes at the end.
                                                index = -1;
                                            }
                                            // index stays -1 when no base id ranks after the new
                                            // id, in which case the episode goes at the end.
                                            if (index != -1) {
                                                // Inserted episodes join the base, so a later
                                                // provider with the same id is matched to them
                                                // instead of being inserted again.
                                                baseEpisodeInfoList.add(index, cpEpisodeList.get(j));
                                            } else {
                                                baseEpisodeInfoList.add(cpEpisodeList.get(j));
                                            }
                                        } else {
                                            // A base of a single episode gives no direction to
                                            // compare against, so unmatched episodes are simply
                                            // appended.
                                            baseEpisodeInfoList.add(cpEpisodeList.get(j));
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return episodeList;
    }

    /**
     * Accepts two response shapes, chosen by the first character: an object with a list array and
     * an optional total, or a bare array of programs. Any other text, including an empty string,
     * yields an empty ProgramListInfo with no list set. The content must not be null, because
     * startsWith is called on it directly.
     */
    public static ProgramListInfo parse(String httpContent) {
        ProgramListInfo programListInfo = new ProgramListInfo();
        if (httpContent.startsWith("{")) {
            try {
                JSONObject objectAll = new JSONObject(httpContent);
                JSONArray arrayAll = null;

                // Without a list key, parseList receives null and the page list is set to null.
                if (objectAll.has("list"))
                    arrayAll = objectAll.getJSONArray("list");
                List<ProgramInfo> programList = parseList(arrayAll);
                programListInfo.setCurrentPageProgramList(programList);
                // A total from the server takes precedence over the page size. Without it, the
                // number of parsed items is used (20 items give 20), and a missing list gives 0. A
                // total that Utils.parseInt rejects is stored as 0.
                if (objectAll.has("total")){
                    int total = 0;
                    try {
                        total = Utils.parseInt(objectAll.getString("total"));
                    } catch (NumberFormatException e){
                        // ignore
                    }
                    programListInfo.setTotal(total);
                } else {
                    if (programList != null)
                        programListInfo.setTotal(programList.size());
                    else
                        programListInfo.setTotal(0);
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if (httpContent.startsWith("[")) {
            try {
                JSONArray arrayAll = new JSONArray(httpContent);
                List<ProgramInfo> programList = parseList(arrayAll);
                programListInfo.setCurrentPageProgramList(programList);
                if (programList != null)
                    programListInfo.setTotal(programList.size());
                else
                    programListInfo.setTotal(0);

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return programListInfo;
    }

    /**
     * Matches the object branch of parse, but reads the search array and always parses the content
     * as an object; a bare array raises JSONException, which leaves an empty result.
     */
    public static ProgramListInfo parseSearch(String httpContent) {
        ProgramListInfo programListInfo = new ProgramListInfo();

        try {
            JSONObject objectAll = new JSONObject(httpContent);
            JSONArray arrayAll = null;

            if (objectAll.has("search"))
                arrayAll = objectAll.getJSONArray("search");
            List<ProgramInfo> programList = parseList(arrayAll);
            programListInfo.setCurrentPageProgramList(programList);
            if (objectAll.has("total")){
                int total = 0;
                try {
                    total = Utils.parseInt(objectAll.getString("total"));
                } catch (NumberFormatException e){
                    // ignore
                }
                programListInfo.setTotal(total);
            } else {
                programListInfo.setTotal(programList != null ? programList.size() : 0);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return programListInfo;
    }

    /**
     * Joins the non-empty string forms of the array elements with slashes and removes the trailing
     * slash: Action, an empty string and Drama give Action/Drama. Null or empty arrays give an
     * empty string, and a read error keeps whatever was joined so far.
     */
    private static String formatJson(JSONArray jsonArray) {
        String genreList = "";
        if (jsonArray == null || jsonArray.length() == 0)
            return "";
        StringBuffer genreBuffer = new StringBuffer();
        try {
            int length = jsonArray.length();
            for (int j = 0; j < length; j++) {
                if (!TextUtils.isEmpty(jsonArray.get(j).toString())) {
                    genreBuffer.append(jsonArray.get(j).toString());
                    genreBuffer.append("/");
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Each appended element is followed by a slash, so exactly one trailing character needs
        // removing whenever anything was appended.
        int bufLen = genreBuffer.length();
        if (bufLen > 0)
            genreBuffer.setLength(bufLen - 1);
        genreList = genreBuffer.toString();
        return genreList;
    }

    /**
     * Maps one view record. Text fields default to empty strings. Duration and stop position are
     * parsed only when present, and are left at their defaults when Utils.parseInt rejects them.
     */
    public static HistoryInfo parseHistoryInfo(JSONObject jsonObject) {
        HistoryInfo historyInfo = new HistoryInfo();
        historyInfo.setContentName(getValueFromJson(jsonObject, "contentname"));
        historyInfo.setContentId(getValueFromJson(jsonObject, "contentrefid"));
        historyInfo.setCpId(getValueFromJson(jsonObject, "cpid"));
        historyInfo.setCreationTime(getValueFromJson(jsonObject, "creationtime"));
        historyInfo.setCustomerId(getValueFromJson(jsonObject, "userid"));
        historyInfo.setOriginalDeviceId(getValueFromJson(jsonObject, "originaldeviceid"));
        historyInfo.setEpisodeId(getValueFromJson(jsonObject, "episodeid"));
        historyInfo.setEpisodeName(getValueFromJson(jsonObject, "episodename"));
        if (jsonObject.has("totaltimeinsec")) {
            String totaltimeinsec = getValueFromJson(jsonObject, "totaltimeinsec");
            try {
                int totaltimeinsec_long = Utils.parseInt(totaltimeinsec);
                historyInfo.setDuration(totaltimeinsec_long);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
        if (jsonObject.has("stopposition")) {
            String stopposition = getValueFromJson(jsonObject, "stopposition");
            try {
                int stopposition_long = Utils.parseInt(stopposition);
                historyInfo.setPosition(stopposition_long);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
        historyInfo.setUserName(getValueFromJson(jsonObject, "username"));
        historyInfo.setViewRecordId(getValueFromJson(jsonObject, "viewrecordid"));
        return historyInfo;
    }

    /**
     * Returns null for empty input, malformed JSON, a missing viewrecords key or an empty array,
     * so callers see null rather than an empty list when there are no records. If an element is
     * not an object, the records read before it are returned.
     */
    public static List<HistoryInfo> parseHistoryInfoList(String httpResult) {
        List<HistoryInfo> historyInfoList = null;
        if (TextUtils.isEmpty(httpResult))
            return historyInfoList;
        try {
            JSONObject object = new JSONObject(httpResult);
            if (object.has("viewrecords")) {
                JSONArray array = object.getJSONArray("viewrecords");
                if (array != null && array.length() != 0) {
                    historyInfoList = new ArrayList<HistoryInfo>();
                    int size = array.length();
                    for (int i = 0; i < size; i++) {
                        JSONObject jsonObject = array.getJSONObject(i);
                        HistoryInfo historyInfo = parseHistoryInfo(jsonObject);
                        historyInfoList.add(historyInfo);
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return historyInfoList;
    }

    /**
     * Follows the null rules of parseHistoryInfoList, applied to favoriteList. The flag is
     * forwarded to parseFavoriteInfo for each element, and null items are skipped.
     */
    public static List<FavoriteInfo> parseFavoriteInfoList(String httpResult, boolean parseProgramInfo) {
        List<FavoriteInfo> favoriteInfoList = null;
        if (TextUtils.isEmpty(httpResult))
            return favoriteInfoList;
        try {
            JSONObject object = new JSONObject(httpResult);
            if (object.has("favoriteList")) {
                JSONArray array = object.getJSONArray("favoriteList");
                if (array != null && array.length() != 0) {
                    favoriteInfoList = new ArrayList<FavoriteInfo>();
                    int size = array.length();
                    for (int i = 0; i < size; i++) {
                        JSONObject jsonObject = array.getJSONObject(i);
                        FavoriteInfo favoriteInfo = parseFavoriteInfo(jsonObject, parseProgramInfo);
                        if (favoriteInfo != null)
                            favoriteInfoList.add(favoriteInfo);
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return favoriteInfoList;
    }

    /**
     * Text fields map one to one and default to empty strings; a new object is returned for every
     * element.
     */
    public static FavoriteInfo parseFavoriteInfo(JSONObject jsonObject, boolean parseProgramInfo) {
        FavoriteInfo favoriteInfo = new FavoriteInfo();
        favoriteInfo.setContentName(getValueFromJson(jsonObject, "contentname"));
        favoriteInfo.setContentId(getValueFromJson(jsonObject, "contentrefid"));
        favoriteInfo.setCpId(getValueFromJson(jsonObject, "cpid"));
        favoriteInfo.setCreationTime(getValueFromJson(jsonObject, "creationtime"));
        favoriteInfo.setCustomerId(getValueFromJson(jsonObject, "userid"));
        favoriteInfo.setOriginaldeviceid(getValueFromJson(jsonObject, "originaldeviceid"));
        favoriteInfo.setFavoritectntid(getValueFromJson(jsonObject, "favoritectntid"));
        favoriteInfo.setUserName(getValueFromJson(jsonObject, "username"));
        return favoriteInfo;
    }

    /**
     * Maps one subscription: the category id becomes the content id and the subscription record id
     * becomes the subscription id. Missing fields are empty strings.
     */
    public static OrderInfo parseOrderInfo(JSONObject jsonObject) throws TokenException {
        OrderInfo orderInfo = new OrderInfo();
        orderInfo.setUserId(getValueFromJson(jsonObject, "userid"));
        orderInfo.setContentName(getValueFromJson(jsonObject, "cname"));
        orderInfo.setContentId(getValueFromJson(jsonObject, "categoryid"));
        orderInfo.setSubscriptionId(getValueFromJson(jsonObject, "subscriptionctntid"));
        return orderInfo;
    }

    /**
     * Reads SubscriptionCategoryList with the same null rules as the history parser; JSON errors
     * are logged through Log.E rather than printed.
     */
    public static List<OrderInfo> parseOrderInfoList(String httpResult) throws TokenException {
        List<OrderInfo> orderInfoList = null;
        if (TextUtils.isEmpty(httpResult))
            return orderInfoList;
        try {
            JSONObject object = new JSONObject(httpResult);
            if (object.has("SubscriptionCategoryList")) {
                JSONArray array = object.getJSONArray("SubscriptionCategoryList");
                if (array != null && array.length() != 0) {
                    orderInfoList = new ArrayList<OrderInfo>();
                    int size = array.length();
                    for (int i = 0; i < size; i++) {
                        JSONObject jsonObject = array.getJSONObject(i);
                        OrderInfo orderInfo = parseOrderInfo(jsonObject);
                        if (orderInfo != null)
                            orderInfoList.add(orderInfo);
                    }
                }
            }
        } catch (JSONException e) {
            Log.E("CloudProtocol", "json parse error", e);
        }
        return orderInfoList;
    }

    /**
     * Returns each tabTotal entry as a map with the keys times and title, both strings that
     * default to empty. A missing or empty array, or any parse error, gives null; an element that
     * is not an object makes the whole result null rather than a partial list.
     */
    public static List<HashMap<String, String>> parseTabTotal(String httpResult) {
        List<HashMap<String, String>> tabList;
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(httpResult);
            if (jsonObject == null || !jsonObject.has("tabTotal")) {
                return null;
            }
            JSONArray jsonArray = jsonObject.getJSONArray("tabTotal");
            if (jsonArray == null || jsonArray.length() <= 0) {
                return null;
            }
            tabList = new ArrayList<HashMap<String, String>>();
            HashMap<String, String> map = null;
            JSONObject subJsonObject = null;
            int size = jsonArray.length();

            for (int i = 0; i < size; i++) {
                subJsonObject = jsonArray.getJSONObject(i);
                if (subJsonObject != null) {
                    map = new HashMap<String, String>();
                    map.put("times", getValueFromJson(subJsonObject, "times"));
                    map.put("title", getValueFromJson(subJsonObject, "title"));
                    tabList.add(map);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
        return tabList;
    }

    /**
     * Typed form of parseTabTotal that produces SearchTab objects with a numeric times count.
     * Besides the JSON cases, a NumberFormatException from Utils.parseInt on any entry discards
     * all tabs and returns null.
     */
    public static List<SearchTab> parseTabTotalList(String httpResult) {
        List<SearchTab> tabList;
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(httpResult);
            if (jsonObject == null || !jsonObject.has("tabTotal")) {
                return null;
            }
            JSONArray jsonArray = jsonObject.getJSONArray("tabTotal");
            if (jsonArray == null || jsonArray.length() <= 0) {
                return null;
            }
            tabList = new ArrayList<SearchTab>();
            SearchTab searchTab = null;
            JSONObject subJsonObject;
            int size = jsonArray.length();

            for (int i = 0; i < size; i++) {
                subJsonObject = jsonArray.getJSONObject(i);
                if (subJsonObject != null) {
                    searchTab = new SearchTab();
                    searchTab.setTitle(getValueFromJson(subJsonObject, "title"));
                    int times_int = Utils.parseInt(getValueFromJson(subJsonObject, "times"));
                    searchTab.setTimes(times_int);
                    tabList.add(searchTab);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        } catch (NumberFormatException e) {
            e.printStackTrace();
            return null;
        }
        return tabList;
    }

    /**
     * Reads castList into CastInfo objects with id, name and picture; the picture is stored as
     * given, without getPhotoPath. Missing or empty arrays and parse errors give null.
     */
    public static List<CastInfo> parseSearchCastInfoList(String httpResult) {
        List<CastInfo> castInfoList;
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(httpResult);
            if (jsonObject == null || !jsonObject.has("castList")) {
                return null;
            }
            JSONArray jsonArray = jsonObject.getJSONArray("castList");
            if (jsonArray == null || jsonArray.length() <= 0) {
                return null;
            }
            castInfoList = new ArrayList<CastInfo>();

            CastInfo castInfo;
            JSONObject subJsonObject;
            int size = jsonArray.length();
            for (int i = 0; i < size; i++) {
                subJsonObject = jsonArray.getJSONObject(i);
                if (subJsonObject != null) {
                    castInfo = new CastInfo();
                    castInfo.setStarId(getValueFromJson(subJsonObject, "id"));
                    castInfo.setName(getValueFromJson(subJsonObject, "name"));
                    castInfo.setIconPath(getValueFromJson(subJsonObject, "picture"));
                    castInfoList.add(castInfo);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        } catch (NumberFormatException e) {
            e.printStackTrace();
            return null;
        }
        return castInfoList;
    }

    /**
     * A failed request is recognised by a response body starting with reason: rather than by JSON
     * content; empty or null data never counts as a failure.
     */
    public static boolean isRequestFailed(String data) {
        return !TextUtils.isEmpty(data) && data.startsWith("reason:");
    }

    /**
     * Returns the named top-level field as a string, or null when the key is absent or the data is
     * not a JSON object. Unlike getValueFromJson, a missing field gives null rather than an empty
     * string.
     */
    public static String getJsonValue(String data, String key) {
        String value = null;
        try {
            JSONObject object = new JSONObject(data);
            if (object.has(key)) {
                value = object.getString(key);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return value;
    }

    /**
     * Expects a bare JSON array of strings. An empty array gives an empty list, while malformed
     * data or any read error gives null and discards items already added.
     */
    public static List<String> parseUserUniqueSearchKeywordsHistory(String data) {
        List<String> ret = null;
        try {
            JSONArray ja = new JSONArray(data);
            int cnt = ja.length();
            ret = new ArrayList<String>();
            for (int i = 0; i < cnt; i++) {
                ret.add(ja.getString(i));
            }
        } catch (JSONException e) {
            e.printStackTrace();
            ret = null;
        }
        return ret;
    }

    /**
     * Reads the keywords field of each record in uniqueKeywordsRecordList. Records without that
     * field are skipped, and a missing or empty array gives null, as does any JSON error.
     */
    public static List<String> parseSearchKeywordsHistory(String data) {
        List<String> ret = null;
        try {
            JSONObject object = new JSONObject(data);
            if (object.has("uniqueKeywordsRecordList")) {
                JSONArray ja = object.getJSONArray("uniqueKeywordsRecordList");
                if (ja != null && ja.length() > 0) {
                    ret = new ArrayList<String>();
                    int cnt = ja.length();

                    for(int i = 0; i < cnt; i++) {
                        JSONObject keywordRecord = ja.getJSONObject(i);
                        if (keywordRecord != null && keywordRecord.has("keywords"))
                            ret.add(keywordRecord.getString("keywords"));
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            ret = null;
        }
        return ret;
    }

    /**
     * Never returns null: missing keys, empty arrays and parse errors all give an empty list, and
     * an error part way through keeps the strings read before it.
     */
    public static List<String> parseDataByKey(String data, String key) {
        List<String> keys = new ArrayList<String>();
        try {
            JSONObject object = new JSONObject(data);
            if (object.has(key)) {
                JSONArray ja = object.getJSONArray(key);
                if (ja != null && ja.length() > 0) {
                    int cnt = ja.length();

                    for (int i = 0; i < cnt; i++) {
                        keys.add(ja.getString(i));
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return keys;
    }

    /**
     * Collects only the title of each hotSearch entry and skips entries without one; the result is
     * never null.
     */
    public static List<String> parseHot(String data) {
        List<String> keys = new ArrayList<String>();
        try {
            JSONObject object = new JSONObject(data);
            if (object.has("hotSearch")) {
                JSONArray ja = object.getJSONArray("hotSearch");
                if (ja != null && ja.length() > 0) {
                    int cnt = ja.length();

                    for(int i = 0; i < cnt; i++) {
                        JSONObject temp = ja.getJSONObject(i);
                        if (temp.has("title")) {
                            keys.add(temp.getString("title"));
                        }
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return keys;
    }

    /**
     * Unlike parseHot, every hotSearch entry becomes a ProgramInfo even without a title. Its url
     * is treated as the thumbnail and resolved through getPhotoPath.
     */
    public static List<ProgramInfo> parseHotList(String data) {
        List<ProgramInfo> list = new ArrayList<ProgramInfo>();
        try {
            JSONObject object = new JSONObject(data);
            if (object.has("hotSearch")) {
                JSONArray ja = object.getJSONArray("hotSearch");
                if (ja != null && ja.length() > 0) {
                    int cnt = ja.length();

                    for(int i = 0; i < cnt; i++) {
                        ProgramInfo progarmInfo = new ProgramInfo();
                        JSONObject temp = ja.getJSONObject(i);
                        if (temp.has("title")) {
                            progarmInfo.setTitle(temp.getString("title"));
                        }
                        if (temp.has("url")) {
                            progarmInfo.setThumbnail(getPhotoPath(temp.getString("url")));
                        }
                        list.add(progarmInfo);
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * Returns a version only when appPath and versionName are non-empty and versionCode is
     * non-zero. optInt yields 0 for a missing or non-numeric code, so such responses give null,
     * just like empty or malformed input.
     */
    public static APKVersion parseAPKVersion(String httpResult) {
        if (TextUtils.isEmpty(httpResult))
            return null;
        JSONObject resJSON;
        try {
            resJSON = new JSONObject(httpResult);
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
        APKVersion ver = null;
        String appPath =resJSON.optString( "appPath");
        String verName = resJSON.optString("versionName");
        int verCode = resJSON.optInt("versionCode");
        if(!TextUtils.isEmpty(appPath) && !TextUtils.isEmpty(verName) && verCode != 0) {
            ver = new APKVersion();
            ver.setAppPath(appPath);
            ver.setVersionCode(verCode);
            ver.setVersionName(verName);
        }
        return ver;
    }

    /**
     * Reads a component version and its dependencies. Empty or malformed input gives null, because
     * the object is created only after the JSON parses. An error inside the dependency loop still
     * returns the version with its own fields set, but without dependencies.
     */
    public static LibVersion parseLibVersion(String httpResult) {
        LibVersion libVersion = null;
        if (TextUtils.isEmpty(httpResult))
            return libVersion;
        JSONObject verJson;
        try {
            verJson = new JSONObject(httpResult);
            libVersion = new LibVersion();
            libVersion.setName(verJson.optString( "name"));
            libVersion.setVerCode(verJson.optInt("ver"));
            libVersion.setDate(verJson.optString("date"));
            libVersion.setUrl(verJson.optString("url"));
            libVersion.setSavePath(verJson.optString("savePath"));
            libVersion.setInfo(verJson.optString("info"));
            libVersion.setForceUpdate(verJson.optInt("forceUpdate"));
            libVersion.setVersionName(verJson.optString("verName"));
            JSONArray dependenArray = verJson.optJSONArray("dependent");
            ArrayList<LibVersion> dependentVerList = null;
            // Without a dependent array the dependency list is set to null, not to an empty list.
            // Entries whose name is missing or JSON null are skipped, and a missing ver becomes 0.
            if (dependenArray != null) {
                dependentVerList = new ArrayList<LibVersion>();
                int size = dependenArray.length();
                JSONObject json;
                for (int i = 0; i < size; i++) {
                    json = dependenArray.getJSONObject(i);
                    if (json == null || json.isNull("name")) {
                        continue;
                    }
                    LibVersion dependentVer = new LibVersion(json.optString("name"), json.optInt("ver"));
                    dependentVerList.add(dependentVer);
                }
            }
            libVersion.setDependentsInfo(dependentVerList);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return libVersion;
    }
    
    /**
     * Returns null for empty or malformed input and for a missing or empty List array. Otherwise
     * each entry fills id, name, icon path and role with empty-string defaults.
     */
    public static StarListInfo parseStarListInfo(String httpContent) {
        StarListInfo starListInfo = null;
        if(TextUtils.isEmpty(httpContent)) {
            return starListInfo;
        }
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(httpContent);
        } catch (JSONException e) {
            e.printStackTrace();
            return starListInfo;
        }
        JSONArray jsonArray = jsonObject.optJSONArray("List");
        if(null == jsonArray) {
            return starListInfo;
        }
        int len = jsonArray.length();
        if(len < 1) { 
            return starListInfo;
        }
        
        starListInfo = new StarListInfo();
        // Total comes from the response and defaults to 0; it is not derived from the number of
        // entries read.
        starListInfo.setTotal(jsonObject.optInt("Total", 0));
        List<CastInfo> starList = new ArrayList<CastInfo>();
        CastInfo starInfo;
        JSONObject jsonObjectTemp;
        for(int i = 0; i < len; i++) {
            jsonObjectTemp = jsonArray.optJSONObject(i);
            starInfo = new CastInfo();
            starInfo.setStarId(jsonObjectTemp.optString("StarId", ""));
            starInfo.setName(jsonObjectTemp.optString("Name", ""));
            starInfo.setIconPath(jsonObjectTemp.optString("IconPath", ""));
            starInfo.setRole(jsonObjectTemp.optString("Role", ""));
            starList.add(starInfo);
        }
        
        starListInfo.setList(starList);
        
        return starListInfo;
    }
    
    /**
     * Splits CatalogList on slashes into catalog entries. Null covers empty input, malformed JSON
     * and a missing value, and also a value made only of slashes, since splitting // yields an
     * empty array.
     */
    public static List<StarCatelog> parseStarCatelogList(String httpContent) {
        List<StarCatelog> starCatelogList = null;
        if(TextUtils.isEmpty(httpContent)) {
            return starCatelogList;
        }

        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(httpContent);
            String catelogList = jsonObject.optString("CatalogList", "");
            if(TextUtils.isEmpty(catelogList)) {
                return starCatelogList;
            } else {
                String[] allStarCatelogName = catelogList.split("/");

                if(null == allStarCatelogName || allStarCatelogName.length == 0) {
                    return starCatelogList;
                } else {
                    starCatelogList = new ArrayList<StarCatelog>();
                    StarCatelog starCatelog;
                    for(String catelogName : allStarCatelogName) {
                        starCatelog = new StarCatelog(catelogName);
                        starCatelogList.add(starCatelog);
                    }
                }
            }
            
        } catch (JSONException e) {
            e.printStackTrace();
            return starCatelogList;
        }
        
        return starCatelogList;
    }


    /**
     * The loop runs up to the tc count rather than the array length. With tc 5 and three products,
     * indexes 3 and 4 give null from optJSONObject and are skipped; with tc 2, only the first two
     * products are read. A missing tc is 0, which yields an empty list.
     */
    public static List<ProductInfo> parseProductInfoList(String httpContent) {
        List<ProductInfo> productList = null;
        if(TextUtils.isEmpty(httpContent)) {
            return productList;
        }

        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(httpContent);
        } catch (JSONException e){
            Log.D(TAG, e.toString());
            return productList;
        }

        int count = jsonObject.optInt("tc");
        JSONArray productListObj = jsonObject.optJSONArray("ProductList");
        ProductInfo productInfo;
        productList = new ArrayList<ProductInfo>();
        JSONObject textObj = new JSONObject();
        for (int i = 0; productListObj != null && i < count; i++) {
            JSONObject json = productListObj.optJSONObject(i);
            productInfo = parseProductInfo(json);
            if (productInfo != null)
                productList.add(productInfo);
        }

        return productList;
    }

    /**
     * Uses the same count-driven loop as parseProductInfoList, over castList with parseStarInfo.
     * Empty input or bad JSON gives null, and a missing tc gives an empty list.
     */
    public static List<CastInfo> parseStarInfoList(String httpContent) {
        List<CastInfo> starList = null;
        if(TextUtils.isEmpty(httpContent)) {
            return starList;
        }

        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(httpContent);
        } catch (JSONException e){
            Log.D(TAG, e.toString());
            return starList;
        }

        int count = jsonObject.optInt("tc");
        JSONArray castlistObj = jsonObject.optJSONArray("castList");
        CastInfo starInfo;
        starList = new ArrayList<CastInfo>();
        JSONObject textObj = new JSONObject();
        for (int i = 0; castlistObj != null && i < count; i++) {
            JSONObject json = castlistObj.optJSONObject(i);
            starInfo = parseStarInfo(json);
            if (starInfo != null)
                starList.add(starInfo);
        }

        return starList;
    }

    /**
     * Returns null when the content is not JSON or has no alias, because alias is read with
     * getString and its JSONException skips to the final return. Every other field is optional and
     * defaults to an empty string.
     */
    public static CastDetailInfo parseCastInfo(String httpContent) {
        try {
            JSONObject jsonCastInfo = new JSONObject(httpContent);
            CastDetailInfo castInfo = new CastDetailInfo();
            castInfo.setId(jsonCastInfo.optString("id"));
            castInfo.setName(jsonCastInfo.optString("name"));
            castInfo.setEnglishName(jsonCastInfo.optString("englishName"));
            castInfo.setAlias(jsonCastInfo.getString("alias"));
            castInfo.setOccupation(jsonCastInfo.optString("occupation"));
            castInfo.setPictureUrl(jsonCastInfo.optString("picture"));
            castInfo.setArea(jsonCastInfo.optString("area"));
            castInfo.setBirthday(jsonCastInfo.optString("birthday"));
            castInfo.setBlood(jsonCastInfo.optString("blood"));
            castInfo.setConstellation(jsonCastInfo.optString("constellation"));
            castInfo.setDescription(jsonCastInfo.optString("description"));
            castInfo.setSex(jsonCastInfo.optString("sex"));
            castInfo.setStature(jsonCastInfo.optString("stature"));

            // The picture list is optional; when it is absent or empty, the details are returned
            // without one. Each picture becomes a map with the keys thumbnail and photo.
            JSONArray pictureListArray = jsonCastInfo.optJSONArray("pictureList");
            if(pictureListArray == null || pictureListArray.length() == 0){
                return castInfo;
            }
            int length = pictureListArray.length();
            JSONObject urlOject;
            HashMap<String,String> hashMap;
            List<HashMap<String,String>> urlList = new ArrayList<HashMap<String,String>>();
            for (int i = 0; i < length ; i++){
                urlOject = pictureListArray.getJSONObject(i);
                hashMap = new HashMap<String,String>();
                hashMap.put("thumbnail", urlOject.optString("thumbnail"));
                hashMap.put("photo",urlOject.optString("photo"));
                urlList.add(hashMap);
            }
            castInfo.setPictureList(urlList);
            return castInfo;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Never returns null. Each award group keeps its name and a detail list built from subList,
     * and a missing subList gives an empty detail list. A subList element that is not an object
     * adds a null detail, since parseCastAward returns null for it and the result is not filtered.
     */
    public static List<CastAwardInfo> parseCastAwardList(String httpContent) {
        List<CastAwardInfo> castAwardList = new ArrayList<CastAwardInfo>();
        if(TextUtils.isEmpty(httpContent)) {
            return castAwardList;
        }

        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(httpContent);
        } catch (JSONException e){
            Log.D(TAG, e.toString());
            return castAwardList;
        }

        JSONArray jsonArray = jsonObject.optJSONArray("list");
        if(null == jsonArray || jsonArray.length() == 0) {
            return castAwardList;
        }
        int count = jsonArray.length();

        for(int i=0; i<count; i++) {
            CastAwardInfo castAward= new CastAwardInfo();
            List<CastAwardDetailInfo> castAwardDetailList = new ArrayList<CastAwardDetailInfo>();
            JSONObject objectAward = jsonArray.optJSONObject(i);
            castAward.setAward(objectAward.optString("award"));

            JSONObject subObject;
            CastAwardDetailInfo castAwardDetail;
            JSONArray objectSubList = objectAward.optJSONArray("subList");
            for(int j=0; objectSubList != null && j<objectSubList.length(); j++) {
                subObject = objectSubList.optJSONObject(j);
                castAwardDetail = parseCastAward(subObject);
                castAwardDetailList.add(castAwardDetail);
            }
            castAward.setCastAwardDetailList(castAwardDetailList);
            castAwardList.add(castAward);
        }

        return castAwardList;
    }

    /**
     * Returns null for empty input and bad JSON, and also whenever tc is 0 or missing, even if
     * list holds items. Otherwise it reads up to tc entries and skips indexes without an object,
     * so a tc larger than the array is tolerated.
     */
    public static List<CastNewsInfo> parseCastNewsList(String httpContent) {
        List<CastNewsInfo> castNewsList = null;
        if(TextUtils.isEmpty(httpContent)) {
            return castNewsList;
        }

        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(httpContent);
        } catch (JSONException e){
            Log.D(TAG, e.toString());
            return castNewsList;
        }

        int count = jsonObject.optInt("tc");
        JSONArray castNewsListObj = jsonObject.optJSONArray("list");
        CastNewsInfo castNewsInfo;
        castNewsList = new ArrayList<CastNewsInfo>();
        JSONObject textObj = new JSONObject();

        if(count == 0) {
            return null;
        }

        for (int i = 0; castNewsListObj != null && i < count; i++) {
            JSONObject json = castNewsListObj.optJSONObject(i);
            castNewsInfo = parseCastNews(json);
            if (castNewsInfo != null)
                castNewsList.add(castNewsInfo);
        }

        return castNewsList;
    }

    /**
     * Reads every element of list rather than a count-limited range. Returns null when the input
     * is empty or malformed, or the list is missing or empty.
     */
    public static List<CastProgramsInfo> parseCastPrograms(String httpContent){
        List<CastProgramsInfo> castPrgList = null;
        if(TextUtils.isEmpty(httpContent)) {
            return castPrgList;
        }
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(httpContent);
        } catch (JSONException e){
            Log.D(TAG, e.toString());
            return castPrgList;
        }

        JSONArray jsonArray = jsonObject.optJSONArray("list");
        if(null == jsonArray || jsonArray.length() == 0) {
            return castPrgList;
        }
        int count = jsonArray.length();
        castPrgList = new ArrayList<CastProgramsInfo>();
        JSONObject textObj = new JSONObject();
        CastProgramsInfo castPrgInfo;
        for(int i=0; i<count; i++) {
            JSONObject json = jsonArray.optJSONObject(i);
            castPrgInfo = parseCastProgramsInfo(json);
            if(castPrgInfo != null){
                castPrgList.add(castPrgInfo);
            }
        }

        return castPrgList;
    }

    /**
     * Returns null only for empty or malformed input; any valid JSON object, even one without
     * these fields, gives a profile whose fields are empty strings.
     */
    public static StarProfile parseStarProfile(String httpContent){
        StarProfile starProfile = null;
        if(TextUtils.isEmpty(httpContent)) {
            return starProfile;
        }

        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(httpContent);
        } catch (JSONException e) {
            e.printStackTrace();
            return starProfile;
        }

        starProfile = new StarProfile();
        starProfile.setName(jsonObject.optString("Name", ""));
        starProfile.setAlias(jsonObject.optString("Alias", ""));
        starProfile.setIconPath(jsonObject.optString("IconPath", ""));
        starProfile.setGender(jsonObject.optString("Gender", ""));
        starProfile.setHeight(jsonObject.optString("Height", ""));
        starProfile.setCareer(jsonObject.optString("Career", ""));
        starProfile.setArea(jsonObject.optString("Area", ""));
        starProfile.setBirthTime(jsonObject.optString("BirthTime", ""));
        starProfile.setBirthPlace(jsonObject.optString("BirthPlace", ""));
        starProfile.setConstellation(jsonObject.optString("Constellation", ""));
        starProfile.setBloodType(jsonObject.optString("BloodType", ""));
        starProfile.setBriefIntroduction(jsonObject.optString("BriefIntroduction", ""));

        return starProfile;
    }

    /**
     * Returns null for empty or bad input and for a missing or empty List. Entries are passed to
     * parseProgramRewardInfo and added without a null check, so an entry without rewards appears
     * as a null element. Total defaults to 0 and does not depend on the list size.
     */
    public static ProgramRewardListInfo parseProgramRewardListInfo(String httpContent) {
        ProgramRewardListInfo programRewardListInfo = null;
        if(TextUtils.isEmpty(httpContent)) {
            return programRewardListInfo;
        }

        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(httpContent);
        } catch (JSONException e) {
            e.printStackTrace();
            return programRewardListInfo;
        }
        
        JSONArray jsonArray = jsonObject.optJSONArray("List");
        if(jsonArray == null) {
            return programRewardListInfo;
        }
        
        int len = jsonArray.length();
        if(len == 0) {
            return programRewardListInfo;
        }
        
        programRewardListInfo = new ProgramRewardListInfo();
        programRewardListInfo.setTotal(jsonObject.optInt("Total",0));
        List<ProgramRewardInfo> programRewardList = new ArrayList<ProgramRewardInfo>();
        ProgramRewardInfo programRewardInfo;
        for(int i = 0; i < len; i++) {
            JSONObject jObject = jsonArray.optJSONObject(i);
            programRewardInfo = parseProgramRewardInfo(jObject);
            programRewardList.add(programRewardInfo);
        }
        programRewardListInfo.setList(programRewardList);
        
        return programRewardListInfo;
    }

    /**
     * Maps one product from the count-limited list. optDouble gives NaN for a missing or
     * non-numeric price, so such products carry a NaN price after the cast to float; a missing
     * sold count or timestamp becomes 0.
     */
    private static ProductInfo parseProductInfo(JSONObject jObject) {
        if (jObject == null) {
            return null;
        } else {
            ProductInfo product;
            product = new ProductInfo();
            product.setProductId(jObject.optString( "pid"));
            product.setName(jObject.optString("name"));
            product.setPictureUrl(jObject.optString("pic"));
            product.setPrice((float)jObject.optDouble("price"));
            product.setSold(jObject.optInt("sold"));
            product.setMall(jObject.optString("mall"));
            product.setProductUrl(jObject.optString("url"));
            product.setTimestamp(jObject.optLong("timestamp"));
            return product;
        }
    }

    /**
     * Fills the full set of cast fields, unlike the short entries built in
     * parseSearchCastInfoList. The picture is kept as given, without getPhotoPath.
     */
    private static CastInfo parseStarInfo(JSONObject jsonObject){
        if (jsonObject == null) {
            return null;
        } else {
            CastInfo starInfo;
            starInfo = new CastInfo();
            starInfo.setStarId(jsonObject.optString( "id"));
            starInfo.setIconPath(jsonObject.optString("picture"));
            starInfo.setRole(jsonObject.optString( "role"));
            starInfo.setName(jsonObject.optString("name"));
            starInfo.setAlias(jsonObject.optString( "alias"));
            starInfo.setArea(jsonObject.optString("area"));
            starInfo.setBirthday(jsonObject.optString("birthday"));
            starInfo.setBlood(jsonObject.optString("blood"));
            starInfo.setConstellation(jsonObject.optString("constellation"));
            starInfo.setDescription(jsonObject.optString("description"));
            starInfo.setEnglishName(jsonObject.optString("englishName"));
            starInfo.setOccupation(jsonObject.optString("occupation"));
            starInfo.setSex(jsonObject.optString("sex"));
            starInfo.setStature(jsonObject.optString("stature"));

            return starInfo;
        }
    }

    /**
     * News items keep their play URL and photograph exactly as sent. Null input gives null so that
     * the list parser can skip it.
     */
    private static CastNewsInfo parseCastNews(JSONObject jsonObject){
        if (jsonObject == null){
            return null;
        } else {
            CastNewsInfo castNewsInfo;
            castNewsInfo = new CastNewsInfo();
            castNewsInfo.setMediaName(jsonObject.optString("mediaName"));
            castNewsInfo.setMediaType(jsonObject.optString("mediaType"));
            castNewsInfo.setMediaDate(jsonObject.optString("mediaDate"));
            castNewsInfo.setPalyUrl(jsonObject.optString("playUrl"));
            castNewsInfo.setCpName(jsonObject.optString("cpName"));
            castNewsInfo.setPhotoURL(jsonObject.optString("photograph"));
            return castNewsInfo;
        }
    }

    /**
     * Score, definition and playable stay strings here; no conversion takes place.
     */
    private static CastProgramsInfo parseCastProgramsInfo(JSONObject jsonObject){
        if(jsonObject == null){
            return null;
        }
        CastProgramsInfo castPrgInfo;
        castPrgInfo = new CastProgramsInfo();
        castPrgInfo.setMediaName(jsonObject.optString("mediaName"));
        castPrgInfo.setMediaType(jsonObject.optString("mediaType"));
        castPrgInfo.setProgramId(jsonObject.optString("programId"));
        castPrgInfo.setPicture(jsonObject.optString("picture"));
        castPrgInfo.setScore(jsonObject.optString("score"));
        castPrgInfo.setDefinition(jsonObject.optString("definition"));
        castPrgInfo.setPlayable(jsonObject.optString("playable"));

        return castPrgInfo;
    }

    /**
     * Award details are all kept as strings, including isNominate and playable; null input gives
     * null.
     */
    private static CastAwardDetailInfo parseCastAward(JSONObject jsonObject) {
        if(jsonObject == null) {
            return null;
        } else {
            CastAwardDetailInfo castAward = new CastAwardDetailInfo();
            castAward.setIsNominate(jsonObject.optString("isNominate"));
            castAward.setMediaName(jsonObject.optString("mediaName"));
            castAward.setMediaPicture(jsonObject.optString("mediaPicture"));
            castAward.setPlayable(jsonObject.optString("playable"));
            castAward.setPrize(jsonObject.optString("prize"));
            castAward.setProgramId(jsonObject.optString("programId"));
            castAward.setYear(jsonObject.optString("year"));
            castAward.setSession(jsonObject.optString("session"));

            return castAward;
        }
    }
    
    /**
     * Program data is read first, but the result is null unless Rewards is a non-empty array, so a
     * program without rewards is discarded entirely. The poster path is stored without
     * getPhotoPath.
     */
    private static ProgramRewardInfo parseProgramRewardInfo(JSONObject jObject) {
        if(jObject == null) {
            return null;
        }

        ProgramRewardInfo programRewardInfo = new ProgramRewardInfo();
        ProgramInfo programInfo = new ProgramInfo();
        programInfo.setContentId(jObject.optString("ContentId", ""));
        programInfo.setTitle(jObject.optString("OpusTitle", ""));
        programInfo.setCreationDate(jObject.optString("OpusYear", ""));
        programInfo.setThumbnail(jObject.optString("PosterPath", ""));

        programRewardInfo.setProgramInfo(programInfo);

        JSONArray jsonArray = jObject.optJSONArray("Rewards");
        if(jsonArray == null) {
            return null;
        }
        int len = jsonArray.length();
        if(len == 0) {
            return null;
        }

        JSONObject object;
        RewardInfo rewardInfo;
        List<RewardInfo> rewardList = new ArrayList<RewardInfo>();
        for(int i = 0; i < len; i++) {
            object = jsonArray.optJSONObject(i);
            rewardInfo = new RewardInfo();
            rewardInfo.setRewardsDetails(object.optString("RewardsDetails", ""));
            rewardInfo.setRewardsTime(object.optString("RewardsTime", ""));
            rewardInfo.setRewardsTitle(object.optString("RewardsTitle", ""));
            rewardList.add(rewardInfo);
        }
        programRewardInfo.setList(rewardList);

        return programRewardInfo;
    }
    
    /**
     * Follows the same shape as the reward list: null for empty input, bad JSON or a missing or
     * empty List. Otherwise it returns a ProgramListInfo whose total comes from Total and whose
     * items carry only id, title, year and poster.
     */
    public static ProgramListInfo parseProgramBaike(String httpContent) {
        ProgramListInfo programListInfo = null;
        if(TextUtils.isEmpty(httpContent)) {
            return programListInfo;
        }
        
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(httpContent);
        } catch (JSONException e) {
            e.printStackTrace();
            return programListInfo;
        }
        
        JSONArray jsonArray = jsonObject.optJSONArray("List");
        if(jsonArray == null) {
            return programListInfo;
        }
        int len = jsonArray.length();
        
        if(len == 0) {
            return programListInfo;
        }
        
        programListInfo = new ProgramListInfo();
        programListInfo.setTotal(jsonObject.optInt("Total", 0));
        List<ProgramInfo> programList = new ArrayList<ProgramInfo>();
        for(int i = 0; i < len; i++) {
            JSONObject jObject = jsonArray.optJSONObject(i);
            ProgramInfo programInfo = new ProgramInfo();
            programInfo.setContentId(jObject.optString("ContentId", ""));
            programInfo.setTitle(jObject.optString("OpusTitle", ""));
            programInfo.setCreationDate(jObject.optString("OpusYear",""));
            programInfo.setThumbnail(jObject.optString("PosterPath", ""));
            programList.add(programInfo);
        }
        
        programListInfo.setCurrentPageProgramList(programList);
        
        return programListInfo;
    }
    
    /**
     * News reuses ProgramInfo: the headline becomes the title and the news URL becomes the default
     * URL, while poster paths are stored unresolved. The null rules match parseProgramBaike.
     */
    public static ProgramListInfo parseNewsListInfo(String httpContent) {
        ProgramListInfo newsListInfo = null;
        if(TextUtils.isEmpty(httpContent)) {
            return newsListInfo;
        }
        
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(httpContent);
        } catch (JSONException e) {
            e.printStackTrace();
            return newsListInfo;
        }
        
        JSONArray jsonArray = jsonObject.optJSONArray("List");
        if(jsonArray == null) {
            return newsListInfo;
        }
        int len = jsonArray.length();
        
        if(len == 0) {
            return newsListInfo;
        }
        
        newsListInfo = new ProgramListInfo();
        newsListInfo.setTotal(jsonObject.optInt("Total", 0));
        List<ProgramInfo> newsList = new ArrayList<ProgramInfo>();
        ProgramInfo newsInfo;
        JSONObject object;
        for(int i = 0; i < len; i++) {
            object = jsonArray.optJSONObject(i);
            newsInfo = new ProgramInfo();
            newsInfo.setTitle(object.optString("NewsTitle", ""));
            newsInfo.setDefaultUrl(object.optString("NewsURL",""));
            newsInfo.setThumbnail(object.optString("PosterPath", ""));
            newsList.add(newsInfo);
        }
        
        newsListInfo.setCurrentPageProgramList(newsList);
        
        return newsListInfo;
    }
    
    /**
     * Reads the system configuration into a map keyed by the SysConfig constants. A valid object
     * always yields all twelve keys: string entries default to an empty string, while SpeedAdjust
     * and 4kDemo hold a JSONObject or null. Malformed input gives an empty map, so callers must
     * not assume that a key exists.
     */
    public static HashMap<String, Object> parseSysConfig(String systemConfig) { 
        HashMap<String, Object> sysConfigMap = new HashMap<String, Object>();

        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(systemConfig);
            sysConfigMap.put(SysConfig.KEY_API_VERSION, getValueFromJson(jsonObject, SysConfig.KEY_API_VERSION));
            sysConfigMap.put(SysConfig.KEY_MSE_URL, getValueFromJson(jsonObject, SysConfig.KEY_MSE_URL));
            sysConfigMap.put(SysConfig.KEY_USER_TRACELOG_URL, getValueFromJson(jsonObject, SysConfig.KEY_USER_TRACELOG_URL));
            sysConfigMap.put(SysConfig.KEY_HDZONE_ENABLEFLAG, getValueFromJson(jsonObject, SysConfig.KEY_HDZONE_ENABLEFLAG));
            sysConfigMap.put(SysConfig.KEY_HDZONE_PAYFLAG, getValueFromJson(jsonObject, SysConfig.KEY_HDZONE_PAYFLAG));
            sysConfigMap.put(SysConfig.KEY_HDZONE_SPEED_TESTFLG, getValueFromJson(jsonObject, SysConfig.KEY_HDZONE_SPEED_TESTFLG));
            sysConfigMap.put(SysConfig.KEY_HDZONE_SPEED_ADJUST, getValueFromJson(jsonObject, SysConfig.KEY_HDZONE_SPEED_ADJUST));
            sysConfigMap.put(SysConfig.KEY_POSTERSERVER_IP, getValueFromJson(jsonObject, SysConfig.KEY_POSTERSERVER_IP));
            sysConfigMap.put(SysConfig.KEY_SPEEDADJUST, getObjValueFromJson(jsonObject, SysConfig.KEY_SPEEDADJUST));
            sysConfigMap.put(SysConfig.KEY_SYSTEMTIME, getValueFromJson(jsonObject, SysConfig.KEY_SYSTEMTIME));
            sysConfigMap.put(SysConfig.AUTH_TYPE, getValueFromJson(jsonObject, SysConfig.AUTH_TYPE));
            sysConfigMap.put(SysConfig.KEY_4K, getObjValueFromJson(jsonObject, SysConfig.KEY_4K));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return sysConfigMap; 
    }
    
    /**
     * The response maps each resolution name to an array of strings, and the array for the given
     * resolution is returned. Returns null when that array is absent or the JSON is malformed; an
     * empty array gives an empty list.
     */
    public static List<String> parseAccConfig(String httpContent, String resolution) {
        List<String> resultList = null;

        JSONObject result = null;
        try {
            result = new JSONObject(httpContent);
            JSONArray array = result.optJSONArray(resolution);
            if (null != array) {
                resultList = new ArrayList<String>();
                int len = array.length();

                for(int i = 0; i < len; i ++) {
                    resultList.add(array.getString(i));
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            resultList = null;
        }

        return resultList;
    }

    /**
     * Builds the channel list from a local JSON file named by epgName rather than from response
     * text, and fills the multi-angle and per-stream fields of LteChannelInfo. A JSON or I/O error
     * returns the channels built so far.
     */
    public static List<ChannelInfo> parseEmbmsChannelList(String epgName, Context context, String ipgUrl) {
        List<ChannelInfo> channelList = new ArrayList<ChannelInfo>();
        try {
            JSONObject jsonObject = JsonFileDataHelper.getInstance(context).getJsonRootObject(epgName);
            JSONArray listObj = jsonObject.optJSONArray("list");
            if(listObj != null && listObj.length() > 0) {
                for(int i = 0; i < listObj.length(); i++) {
                    LteChannelInfo channelInfo = new LteChannelInfo();
                    JSONObject channelObj = listObj.getJSONObject(i);
                    if(channelObj != null) {
                        channelInfo.setId(channelObj.optString("id"));
                        // Channel icons go through getPhotoPath, not the offline file mapping that
                        // is applied to stream addresses below.
                        channelInfo.setIcon(getPhotoPath(channelObj.optString("photopath")));
                        channelInfo.setIcon_Level1(getPhotoPath(channelObj.optString("Thumbnail_Level1")));
                        channelInfo.setIcon_Level2(getPhotoPath(channelObj.optString("Thumbnail_Level2")));
                        channelInfo.setName(channelObj.optString("name"));
                        channelInfo.setDescription(channelObj.optString("description"));
                        channelInfo.setDefinition(channelObj.optString("definition"));
                        channelInfo.setLookback(channelObj.optBoolean("lookback"));
                        channelInfo.setMulticode(channelObj.optBoolean("multicode"));
                        channelInfo.setTimeshift(channelObj.optBoolean("timeshift"));
                        // multiangle defaults explicitly to false; the other optBoolean flags
                        // default to false as well.
                        channelInfo.setSurportMultiAngle(channelObj.optBoolean("multiangle", false));
                        List<CpPlayInfo> playInfoList = new ArrayList<CpPlayInfo>();
                        JSONArray playInfoListObj = channelObj.optJSONArray("cpUrlList");
                        if(playInfoListObj != null && playInfoListObj.length() > 0) {
                            String livem3u8;
                            for(int k = 0; k < playInfoListObj.length(); k++) {
                                JSONObject playInfoObj = playInfoListObj.optJSONObject(k);
                                if(playInfoObj != null) {
                                    livem3u8 = playInfoObj.optString("livem3u8");
                                    // Addresses that already name a file or a udp or rtp stream
                                    // are used as they are. Any other value is mapped through
                                    // OfflineDataFileHelper to a local file path.
                                    if (!livem3u8.startsWith("file") && !livem3u8.startsWith("udp") && !livem3u8.startsWith("rtp")) {
                                        if (ipgUrl == null) {
                                            ipgUrl = "";
                                        }
                                        livem3u8 = OfflineDataFileHelper.getsInstance(context).getSourceImageFilePath(livem3u8);
                                    }
                                    // The provider name and the resolved address form the stream
                                    // entry. Angle and definition default to empty strings, and a
                                    // missing embms index becomes 0.
                                    LteCpPlayInfo cpPlayInfo = new LteCpPlayInfo(playInfoObj.optString("cp"), livem3u8);
                                    cpPlayInfo.setVideoInfo(getValueFromJson(playInfoObj, "speedInfo"));
                                    cpPlayInfo.setAngle(playInfoObj.optString("angle"));
                                    cpPlayInfo.setDefinition(playInfoObj.optString("definition"));
                                    cpPlayInfo.setEmbmsIndex(playInfoObj.optInt("embms"));
                                    playInfoList.add(cpPlayInfo);
                                }
                            }

                        }
                        channelInfo.setPlayInfoList(playInfoList);
                    }

                    channelList.add(channelInfo);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return channelList;
    }
    
    /**
     * Online counterpart of parseEmbmsChannelList: it parses the response text, keeps each
     * livem3u8 URL as sent, and sets only the provider, URL and speed info for each stream. The
     * result is never null, and errors return the channels read so far.
     */
    public static List<ChannelInfo> parseChannelList(String httpContent) {
        List<ChannelInfo> channelList = new ArrayList<ChannelInfo>();
        try {
            JSONObject jsonObject = new JSONObject(httpContent);
            JSONArray listObj = jsonObject.optJSONArray("list");
            if(listObj != null && listObj.length() > 0) {
                for(int i = 0; i < listObj.length(); i++) {
                    ChannelInfo channelInfo = new ChannelInfo();
                    JSONObject channelObj = listObj.getJSONObject(i);
                    if(channelObj != null) {
                        channelInfo.setId(channelObj.optString("id"));
                        String path = channelObj.optString("photopath");
                        channelInfo.setIcon(getPhotoPath(path));
                        channelInfo.setIcon_Level1(getPhotoPath(channelObj.optString("Thumbnail_Level1")));
                        channelInfo.setIcon_Level2(getPhotoPath(channelObj.optString("Thumbnail_Level2")));
                        channelInfo.setName(channelObj.optString("name"));
                        channelInfo.setDescription(channelObj.optString("description"));
                        channelInfo.setDefinition(channelObj.optString("definition"));
                        channelInfo.setLookback(channelObj.optBoolean("lookback"));
                        channelInfo.setMulticode(channelObj.optBoolean("multicode"));
                        channelInfo.setTimeshift(channelObj.optBoolean("timeshift"));
                        List<CpPlayInfo> playInfoList = new ArrayList<CpPlayInfo>();
                        JSONArray playInfoListObj = channelObj.optJSONArray("cpUrlList");
                        if(playInfoListObj != null && playInfoListObj.length() > 0) {
                            for(int k = 0; k < playInfoListObj.length(); k++) {
                                JSONObject playInfoObj = playInfoListObj.optJSONObject(k);
                                if(playInfoObj != null) {
                                    CpPlayInfo cpPlayInfo = new CpPlayInfo(playInfoObj.optString("cp"),
                                            playInfoObj.optString("livem3u8"));
                                    cpPlayInfo.setVideoInfo(getValueFromJson(playInfoObj, "speedInfo"));
                                    playInfoList.add(cpPlayInfo);
                                }
                            }

                        }
                        channelInfo.setPlayInfoList(playInfoList);
                    }

                    channelList.add(channelInfo);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return channelList;
    }

    /**
     * Each CategoryList entry gives a name, id, alias and item count, and a missing count is 0.
     * Malformed JSON gives an empty list.
     */
    public static List<CategorySummaryInfo> parseCategorySummary(String httpResult) {
        List<CategorySummaryInfo> categorySummaryList = new ArrayList<CategorySummaryInfo>();
        try {
            JSONObject jsonObject = new JSONObject(httpResult);
            JSONArray categoryListObj = jsonObject.optJSONArray("CategoryList");
            if(categoryListObj != null && categoryListObj.length() > 0) {
                for(int i = 0; i < categoryListObj.length(); i++) {
                    JSONObject categoryObj = categoryListObj.getJSONObject(i);
                    CategorySummaryInfo categorySummaryItem = new CategorySummaryInfo();
                    categorySummaryItem.setName(categoryObj.optString("cname"));
                    categorySummaryItem.setCid(categoryObj.optString("cid"));
                    categorySummaryItem.setAliasName(categoryObj.optString("aname"));
                    categorySummaryItem.setCount(categoryObj.optInt("count"));
                    categorySummaryList.add(categorySummaryItem);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return categorySummaryList;
    }
    
    /**
     * Online form: passes no file name, context or base URL and turns offline mode off, so the
     * photo goes through getPhotoPath and play URLs stay as sent.
     */
    public static List<LiveProgramInfo> parseLivePrograms(String httpContent) {
        return parseLivePrograms(httpContent, null, null, null, false);
    }

    /**
     * Parses live programs from the response text or, when it is empty, from the local file named
     * by epgName. In offline mode the main photo path is mapped to a local file and each vodm3u8
     * URL is prefixed with ipgUrl. Online, the photo goes through getPhotoPath and URLs are kept
     * as sent; the level-one thumbnail always goes through getPhotoPath.
     */
    public static List<LiveProgramInfo> parseLivePrograms(String httpContent, String epgName, Context context,
                                                             String ipgUrl, boolean isOffline) {
        List<LiveProgramInfo> liveProgramList = new ArrayList<LiveProgramInfo>();

        // Turning null into an empty string matters because string concatenation would otherwise
        // prefix every offline URL with the text null.
        ipgUrl = ipgUrl == null ? "" : ipgUrl;
        try {
            JSONObject jsonObject;
            if (!TextUtils.isEmpty(httpContent)) {
                jsonObject = new JSONObject(httpContent);
            } else {
                // An IOException from the file or offline helpers ends parsing and returns the
                // programs built up to that point.
                jsonObject = JsonFileDataHelper.getInstance(context).getJsonRootObject(epgName);
            }
            JSONArray listObj = jsonObject.optJSONArray("list");

            if(listObj != null && listObj.length() > 0) {
                String tmpPhotoPath, tmpUrl;
                for(int i = 0; i < listObj.length(); i++) {
                    LiveProgramInfo liveProgramInfo = new LiveProgramInfo();
                    JSONObject liveProgramObj = listObj.getJSONObject(i);
                    if(liveProgramObj != null) {
                        liveProgramInfo.setId(liveProgramObj.optString("id"));
                        liveProgramInfo.setName(liveProgramObj.optString("name"));
                        liveProgramInfo.setDescription(liveProgramObj.optString("description"));
                        liveProgramInfo.setStartTime(liveProgramObj.optString("starttime"));
                        liveProgramInfo.setDuration(liveProgramObj.optString("duration"));
                        liveProgramInfo.setHaveLottery(liveProgramObj.optBoolean("lottery"));
                        liveProgramInfo.setHaveShopping(liveProgramObj.optBoolean("shopping"));
                        liveProgramInfo.setHaveVote(liveProgramObj.optBoolean("vote"));

                        tmpPhotoPath = getValueFromJson(liveProgramObj, "photopath");
                        if (isOffline) {
                            tmpPhotoPath = OfflineDataFileHelper.getsInstance(context).getSourceImageFilePath(tmpPhotoPath);
                        } else {
                            tmpPhotoPath = getPhotoPath(tmpPhotoPath);
                        }
                        liveProgramInfo.setPhotopath(tmpPhotoPath);
                        liveProgramInfo.setThumbnail_Level1(getPhotoPath(getValueFromJson(liveProgramObj, "Thumbnail_Level1")));
                        List<CpPlayInfo> playInfoList = new ArrayList<CpPlayInfo>();
                        JSONArray playInfoListObj = liveProgramObj.optJSONArray("cpUrlList");
                        if(playInfoListObj != null && playInfoListObj.length() > 0) {
                            for(int k = 0; k < playInfoListObj.length(); k++) {
                                JSONObject playInfoObj = playInfoListObj.optJSONObject(k);
                                if(playInfoObj != null) {
                                    tmpUrl = playInfoObj.optString("vodm3u8");
                                    if (isOffline) {
                                        // The base is prepended without a separator: a base of B
                                        // and a vodm3u8 of p/x.m3u8 give Bp/x.m3u8.
                                        tmpUrl = ipgUrl + tmpUrl;
                                        Log.D(TAG, " playUrl = " + tmpUrl);
                                    }
                                    CpPlayInfo cpPlayInfo = new CpPlayInfo(playInfoObj.optString("cp"), tmpUrl);
                                    playInfoList.add(cpPlayInfo);
                                }
                            }

                        }
                        liveProgramInfo.setPlayInfoList(playInfoList);
                    }

                    liveProgramList.add(liveProgramInfo);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return liveProgramList;
    }
    
    /**
     * Values stay strings and default to empty. Malformed input still returns an object, with no
     * fields set.
     */
    public static PVRDiskInfo parsePVRDiskInfo(String httpContent) {
        PVRDiskInfo pvrDiskInfo = new PVRDiskInfo();
        try {
            JSONObject jsonObject = new JSONObject(httpContent);
            pvrDiskInfo.setUserId(jsonObject.optString("userid", ""));
            pvrDiskInfo.setTotalSpace(jsonObject.optString("totalspace", ""));
            pvrDiskInfo.setUsedSpace(jsonObject.optString("usedspace", ""));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return pvrDiskInfo;
    }
    
    /**
     * Returns the time-shift playlist URL, or an empty string when the field is absent or the JSON
     * is malformed.
     */
    public static String parseLiveTimeShift(String httpContent) {
        String timeShiftUrl = "";
        try {
            JSONObject jsonObject = new JSONObject(httpContent);
            timeShiftUrl = jsonObject.optString("tsm3u8", "");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return timeShiftUrl;
    }
    
    /**
     * Every element of reservationList becomes a ReservationInfo whose string fields default to
     * empty. An element that is not an object stops the loop, and the reservations read before it
     * are returned.
     */
    public static List<ReservationInfo> parseReservationPrograms(String httpContent) {
        List<ReservationInfo> reservationInfoList = new ArrayList<ReservationInfo>();
        try {
            JSONObject jsonObject = new JSONObject(httpContent);
            JSONArray listObj = jsonObject.optJSONArray("reservationList");
            if(listObj != null && listObj.length() > 0) {
                for(int i = 0; i < listObj.length(); i++) {
                    ReservationInfo reservationInfo = new ReservationInfo();                    
                    JSONObject reservationProgramObj = listObj.getJSONObject(i);
                    if(reservationProgramObj != null) {
                        reservationInfo.setUserId(reservationProgramObj.optString("userid"));
                        reservationInfo.setReservationctntId(reservationProgramObj.optString("reservationctntid"));                    
                        reservationInfo.setChannelId(reservationProgramObj.optString("chid"));
                        reservationInfo.setChannelName(reservationProgramObj.optString("chname"));
                        reservationInfo.setLiveProgramId(reservationProgramObj.optString("liveprogramid"));
                        reservationInfo.setLiveProgramName(reservationProgramObj.optString("liveprogramname"));
                        reservationInfo.setCpId(reservationProgramObj.optString("cpid"));
                    }
                    reservationInfoList.add(reservationInfo);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return reservationInfoList;
    }
    
    /**
     * Applies the same pattern to recordings under pvrList, adding status and duration as strings.
     */
    public static List<PVRProgramInfo> parsePVRPrograms(String httpContent) {
        List<PVRProgramInfo> pvrInfoList = new ArrayList<PVRProgramInfo>();
        try {
            JSONObject jsonObject = new JSONObject(httpContent);
            JSONArray listObj = jsonObject.optJSONArray("pvrList");
            if(listObj != null && listObj.length() > 0) {
                for(int i = 0; i < listObj.length(); i++) {
                    PVRProgramInfo pvrProgramInfo = new PVRProgramInfo();                    
                    JSONObject pvrProgramObj = listObj.getJSONObject(i);
                    if(pvrProgramObj != null) {
                        pvrProgramInfo.setUserId(pvrProgramObj.optString("userid"));
                        pvrProgramInfo.setPvrctntId(pvrProgramObj.optString("pvrctntid"));                    
                        pvrProgramInfo.setChannelId(pvrProgramObj.optString("chid"));
                        pvrProgramInfo.setChannelName(pvrProgramObj.optString("chname"));
                        pvrProgramInfo.setLiveProgramId(pvrProgramObj.optString("liveprogramid"));
                        pvrProgramInfo.setLiveProgramName(pvrProgramObj.optString("liveprogramname"));
                        pvrProgramInfo.setStatus(pvrProgramObj.optString("status"));
                        pvrProgramInfo.setDuration(pvrProgramObj.optString("duration"));
                    }
                    pvrInfoList.add(pvrProgramInfo);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return pvrInfoList;
    }
    
    /**
     * Returns null for empty or malformed input and for a missing or empty ModList. Elements that
     * are not objects are skipped, because parseModInfo returns null for them.
     */
    public static List<ModInfo> parseMods(String httpContent) {
        List<ModInfo> modInfoList = null;

        if(TextUtils.isEmpty(httpContent)) {
            return modInfoList;
        }

        JSONObject contentJson = null;
        try {
            contentJson = new JSONObject(httpContent);
        } catch (JSONException e) {
            Log.D(TAG, e.toString());
            return modInfoList;
        }

        JSONArray modListArray = contentJson.optJSONArray("ModList");
        if(modListArray == null || modListArray.length() ==0) {
            return modInfoList;
        }
        int count = modListArray.length();
        JSONObject modJson;
        ModInfo modInfo;
        modInfoList = new ArrayList<ModInfo>();
        for (int i = 0; i < count; i++) {
            modJson = modListArray.optJSONObject(i);
            modInfo = parseModInfo(modJson);
            if(modInfo != null) {
                modInfoList.add(modInfo);
            }
        }

        return modInfoList;
    }

    /**
     * A module without views is returned with only its key, name and description. Each view
     * becomes a name and value pair.
     */
    private static ModInfo parseModInfo(JSONObject modJson) {
        if(null == modJson) {
            return null;
        }

        ModInfo modInfo = new ModInfo();
        modInfo.setModKey(modJson.optString("mod_key"));
        modInfo.setModName(modJson.optString("mod_name"));
        modInfo.setDescription(modJson.optString("description"));
        JSONArray viewArray = modJson.optJSONArray("views");
        if(viewArray == null || viewArray.length() ==0) {
            return modInfo;
        }

        List<ModViewInfo> viewInfoList = new ArrayList<ModViewInfo>();
        JSONObject viewJson;
        ModViewInfo viewInfo;
        for(int i = 0; i < viewArray.length(); i++) {
            viewJson = viewArray.optJSONObject(i);
            viewInfo = new ModViewInfo();
            viewInfo.setViewName(viewJson.optString("viewName"));
            viewInfo.setViewValue(viewJson.optString("viewValue"));
            viewInfoList.add(viewInfo);
        }

        modInfo.setViews(viewInfoList);
        return modInfo;
    }

    /**
     * Follows the null rules of parseMods, applied to the condition array.
     */
    public static List<ModCondition> parseModConditions(String httpContent) {
        List<ModCondition> conditionInfoList = null;

        if(TextUtils.isEmpty(httpContent)) {
            return conditionInfoList;
        }

        JSONObject contentJson = null;
        try {
            contentJson = new JSONObject(httpContent);
        } catch (JSONException e) {
            Log.D(TAG, e.toString());
            return conditionInfoList;
        }

        JSONArray conditionListArray = contentJson.optJSONArray("condition");
        if(conditionListArray == null || conditionListArray.length() == 0) {
            return conditionInfoList;
        }
        int count = conditionListArray.length();
        JSONObject conditionJson;
        ModCondition conditionInfo;
        conditionInfoList = new ArrayList<ModCondition>();
        for (int i = 0; i < count; i++) {
            conditionJson = conditionListArray.optJSONObject(i);
            conditionInfo = parseModCondition(conditionJson);
            if(conditionInfo != null) {
                conditionInfoList.add(conditionInfo);
            }
        }

        return conditionInfoList;
    }

    /**
     * The sub-list depends on the condition type. Filter conditions read option entries with a
     * value and display name, and orderBy conditions read params with a name, a flag and a display
     * name. Any other type keeps only type, name and description, and the type comparison is
     * case-sensitive.
     */
    private static ModCondition parseModCondition(JSONObject conditionJson) {
        if(null == conditionJson) {
            return null;
        }

        ModCondition conditionInfo = new ModCondition();
        conditionInfo.setType(conditionJson.optString("type"));
        conditionInfo.setName(conditionJson.optString("name"));
        conditionInfo.setDescription(conditionJson.optString("description"));
        JSONArray optionArray = null;
        if("filter".equals(conditionInfo.getType())) {
            optionArray = conditionJson.optJSONArray("option");
            if (optionArray == null || optionArray.length() == 0) {
                return conditionInfo;
            }

            List<ConditionOption> optionList = new ArrayList<ConditionOption>();
            JSONObject optionJson;
            ConditionOption optionInfo;
            for (int i = 0; i < optionArray.length(); i++) {
                optionJson = optionArray.optJSONObject(i);
                optionInfo = new ConditionOption();
                optionInfo.setValue(optionJson.optString("value"));
                optionInfo.setDisplayName(optionJson.optString("displayname"));
                optionList.add(optionInfo);
            }

            conditionInfo.setOption(optionList);
        } else if("orderBy".equals(conditionInfo.getType())) {
            optionArray = conditionJson.optJSONArray("params");
            if (optionArray == null || optionArray.length() == 0) {
                return conditionInfo;
            }

            List<ConditionParam> paramList = new ArrayList<ConditionParam>();
            JSONObject paramJson;
            ConditionParam paramInfo;
            for (int i = 0; i < optionArray.length(); i++) {
                paramJson = optionArray.optJSONObject(i);
                paramInfo = new ConditionParam();
                paramInfo.setParamName(paramJson.optString("paramName"));
                // Boolean.parseBoolean yields true only for true in any letter case, so a missing
                // value or yes both give false.
                paramInfo.setParamValue(Boolean.parseBoolean(paramJson.optString("paramValue")));
                paramInfo.setDisplayName(paramJson.optString("displayname"));
                paramList.add(paramInfo);
            }

            conditionInfo.setParams(paramList);
        }

        return conditionInfo;
    }

    /**
     * Returns null for empty or malformed input and for a missing or empty adProductList; null
     * elements are skipped.
     */
    public static List<ProductInfo> parseProducts(String httpContent) {
        List<ProductInfo> products = null;
        if(TextUtils.isEmpty(httpContent)) {
            return products;
        }

        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(httpContent);
        } catch (JSONException e) {
            Log.D(TAG, e.toString());
            return products;
        }

        JSONArray productListArray = jsonObject.optJSONArray("adProductList");
        if (productListArray == null || productListArray.length() == 0) {
            return products;
        }
        int count = productListArray.length();
        JSONObject productJson;
        ProductInfo product;
        products = new ArrayList<ProductInfo>();
        for (int i = 0; i < count; i++) {
            productJson = productListArray.optJSONObject(i);
            product = parseProduct(productJson);
            if (product != null) {
                products.add(product);
            }
        }

        return products;
    }

    /**
     * Price and sold arrive as strings here and go through Utils.parseFloat and Utils.parseInt,
     * unlike parseProductInfo, which reads them as JSON numbers.
     */
    private static ProductInfo parseProduct(JSONObject productJson) {
        if(null == productJson) {
            return null;
        }
        ProductInfo product = new ProductInfo();
        product.setmCp(productJson.optString("cp"));
        product.setProductId(productJson.optString("pid"));
        product.setmProgramId(productJson.optString("programid"));
        product.setName(productJson.optString("name"));
        product.setPictureUrl(productJson.optString("pic_url"));
        product.setPrice(Utils.parseFloat(productJson.optString("price")));
        product.setSold(Utils.parseInt(productJson.optString("sold")));
        product.setMall(productJson.optString("mall"));
        product.setProductUrl(productJson.optString("url"));
        product.setmSceneShow(productJson.optString("sceneShow"));

        return product;
    }

    /**
     * Returns null for empty or malformed input and for a missing or empty AdCinemaList; elements
     * that are not objects are skipped.
     */
    public static List<CinemaInfo> parseCinemas(String httpContent) {
        List<CinemaInfo> cinemas = null;
        if(TextUtils.isEmpty(httpContent)) {
            return cinemas;
        }

        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(httpContent);
        } catch (JSONException e) {
            Log.D(TAG, e.toString());
            return cinemas;
        }

        JSONArray cinemaListArray = jsonObject.optJSONArray("AdCinemaList");
        if (cinemaListArray == null || cinemaListArray.length() == 0) {
            return cinemas;
        }

        int count = cinemaListArray.length();
        JSONObject cinemaJson;
        CinemaInfo cinemaInfo;
        cinemas = new ArrayList<CinemaInfo>();
        for (int i = 0; i < count; i++) {
            cinemaJson = cinemaListArray.optJSONObject(i);
            cinemaInfo = parseCinema(cinemaJson);
            if (cinemaInfo != null) {
                cinemas.add(cinemaInfo);
            }
        }

        return cinemas;
    }

    /**
     * Returns null when adCinemaDetail is missing or not an object, since parseCinema maps that
     * case to null.
     */
    public static CinemaInfo parseCinemaInfo(String httpContent) {
        CinemaInfo cinemaInfo = null;
        if(TextUtils.isEmpty(httpContent)) {
            return cinemaInfo;
        }

        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(httpContent);
        } catch (JSONException e) {
            Log.D(TAG, e.toString());
            return cinemaInfo;
        }

        JSONObject cinemaJson = jsonObject.optJSONObject("adCinemaDetail");
        cinemaInfo = parseCinema(cinemaJson);

        return cinemaInfo;
    }

    /**
     * All cinema fields stay strings, including coordinates, price, distance and ratings; missing
     * fields become empty strings.
     */
    private static CinemaInfo parseCinema(JSONObject cinemaJson) {
        if(null == cinemaJson) {
            return null;
        }

        CinemaInfo cinemaInfo = new CinemaInfo();
        cinemaInfo.setId(cinemaJson.optString("id"));
        cinemaInfo.setName(cinemaJson.optString("name"));
        cinemaInfo.setLng(cinemaJson.optString("lng"));
        cinemaInfo.setLat(cinemaJson.optString("lat"));
        cinemaInfo.setLowestPrice(cinemaJson.optString("lowest_price"));
        cinemaInfo.setLatestTime(cinemaJson.optString("latest_time"));
        cinemaInfo.setDistance(cinemaJson.optString("distance"));
        cinemaInfo.setAddress(cinemaJson.optString("address"));
        cinemaInfo.setTelephone(cinemaJson.optString("telephone"));
        cinemaInfo.setCinemaUid(cinemaJson.optString("cinemauid"));
        cinemaInfo.setOverallRating(cinemaJson.optString("overall_rating"));
        cinemaInfo.setServiceRating(cinemaJson.optString("service_rating"));
        cinemaInfo.setEnvironmentRating(cinemaJson.optString("environment_rating"));
        cinemaInfo.setCommentNum(cinemaJson.optString("comment_num"));
        cinemaInfo.setShopTime(cinemaJson.optString("shop_hours"));
        cinemaInfo.setAlias(cinemaJson.optString("alias"));

        return cinemaInfo;
    }

    /**
     * The film's own fields are filled first, but the result is null unless days is a non-empty
     * array. Days for which parseFilmDayInfo returns null are dropped, so the kept list may be
     * empty.
     */
    public static FilmPlayInfo parseFilmPlayInfo(String httpContent) {
        FilmPlayInfo filmPlayInfo = null;
        if(TextUtils.isEmpty(httpContent)) {
            return filmPlayInfo;
        }

        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(httpContent);
        } catch (JSONException e) {
            Log.D(TAG, e.toString());
            return filmPlayInfo;
        }

        filmPlayInfo = new FilmPlayInfo();
        filmPlayInfo.setProgramId(jsonObject.optString("program_id"));
        filmPlayInfo.setCinemaUid(jsonObject.optString("cinema_uid"));
        filmPlayInfo.setLength(jsonObject.optString("length"));
        filmPlayInfo.setReleaseDate(jsonObject.optString("release_date"));
        filmPlayInfo.setOriginalId(jsonObject.optString("original_id"));
        filmPlayInfo.setScore(Utils.parseFloat(jsonObject.optString("score")));
        // Only the exact string 0 means not IMAX. A missing field gives an empty string from
        // optString and therefore counts as IMAX, as does 1.
        filmPlayInfo.setImax(!jsonObject.optString("is_imax").equals("0"));
        filmPlayInfo.setLan(jsonObject.optString("lan"));

        JSONArray filmDayArray = jsonObject.optJSONArray("days");
        if (filmDayArray == null) {
            return null;
        }

        int count = filmDayArray.length();
        if (count == 0) {
            return null;
        }
        JSONObject filmDayJson;
        FilmDayInfo filmDayInfo;
        List<FilmDayInfo> filmDays = new ArrayList<FilmDayInfo>();
        for (int i = 0; i < count; i++) {
            filmDayJson = filmDayArray.optJSONObject(i);
            filmDayInfo = parseFilmDayInfo(filmDayJson);
            if(filmDayInfo != null){
                filmDays.add(filmDayInfo);
            }
        }
        filmPlayInfo.setDays(filmDays);

        return filmPlayInfo;
    }

    /**
     * A day without a non-empty schedule array gives null and is dropped by parseFilmPlayInfo.
     * Schedule elements that are not objects are skipped.
     */
    private static FilmDayInfo parseFilmDayInfo(JSONObject filmDayJson) {
        if(null == filmDayJson) {
            return null;
        }

        FilmDayInfo filmDayInfo = new FilmDayInfo();
        filmDayInfo.setDate(filmDayJson.optString("date"));

        JSONArray filmScheduleArray = filmDayJson.optJSONArray("schedule");
        if(filmScheduleArray == null) {
            return null;
        }
        int count = filmScheduleArray.length();
        if(count == 0) {
            return null;
        }

        JSONObject filmScheduleJson;
        FilmScheduleInfo filmScheduleInfo;
        List<FilmScheduleInfo> filmScheduleInfos = new ArrayList<FilmScheduleInfo>();
        for(int i = 0; i < count; i++){
            filmScheduleJson = filmScheduleArray.optJSONObject(i);
            filmScheduleInfo = parseFilmScheduleInfo(filmScheduleJson);
            if(filmScheduleInfo != null) {
                filmScheduleInfos.add(filmScheduleInfo);
            }
        }
        filmDayInfo.setSchedule(filmScheduleInfos);

        return filmDayInfo;
    }

    /**
     * Every schedule field is kept as a string, including prices and times, and missing fields
     * become empty strings.
     */
    private static FilmScheduleInfo parseFilmScheduleInfo(JSONObject filmScheduleJson) {
        if(null == filmScheduleJson) {
            return null;
        }

        FilmScheduleInfo filmScheduleInfo = new FilmScheduleInfo();
        filmScheduleInfo.setTime(filmScheduleJson.optString("time"));
        filmScheduleInfo.setOrigin_price(filmScheduleJson.optString("origin_price"));
        filmScheduleInfo.setLower_price(filmScheduleJson.optString("lower_price"));
        filmScheduleInfo.setLan(filmScheduleJson.optString("lan"));
        filmScheduleInfo.setType(filmScheduleJson.optString("type"));
        filmScheduleInfo.setTheater(filmScheduleJson.optString("theater"));
        filmScheduleInfo.setSrc_name(filmScheduleJson.optString("src_name"));
        filmScheduleInfo.setOut_buy_time(filmScheduleJson.optString("out_buy_time"));
        filmScheduleInfo.setEndTime(filmScheduleJson.optString("end_time"));

        return filmScheduleInfo;
    }
}
