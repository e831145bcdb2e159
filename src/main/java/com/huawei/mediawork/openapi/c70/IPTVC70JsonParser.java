/*
 * Turns JSON text from the content service, and some local JSON files, into the app's data
 * objects: program and search lists, categories and filters, episodes, cast and star details,
 * watch history, favorites, orders, channels, live listings, recordings, mods, products, cinemas
 * and film schedules. Most public entry points parse a string into a JSONObject or JSONArray, pick
 * one named array, and hand each element to a small per-item helper. parseList and
 * parseProgramInfo serve several program-list responses, and getValueFromJson and getPhotoPath are
 * the shared field readers. Parse errors are mostly caught and printed, leaving an empty, partial
 * or null result that differs per method. No fields are kept between calls, and each buildCmd_
 * method returns null.
 */
package com.huawei.mediawork.openapi.c70;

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

/**
 * Holds only static methods; TAG is the tag passed to Log when a parse error is logged instead of
 * printed.
 */
public class IPTVC70JsonParser {
    private static final String TAG = "IPTVC70JsonParser";

    //GetProgramList
    public static ProgramListInfo parseResp_GetProgramList(String jsonData) {
        // Delegates to parse, so the body may be either an object with a "list" array and optional
        // "total", or a bare array of programs.
        return parse(jsonData);
    }
    public static String buildCmd_GetProgramList(List<CategoryFilter> filters, int startIndex, int pageSize) {
        // Returns null whatever the filters and paging values are.
        return null;
    }

    //GetSearchProgramList
    public static ProgramListInfo parseResp_GetSearchProgramList(String httpContent) {
        // Uses parseSearch, which reads the programs from a "search" array instead of "list" and
        // does not accept a bare array.
        return parseSearch(httpContent);
    }

    //GetSubCategoryList
    public static String buildCmd_GetSubCategoryList(List<CategoryInfo> parentCategoryTree) {
        return null;
    }
    /**
     * CategoryNameList is a single slash-separated string, and each piece becomes a CategoryInfo
     * whose name is also used as its id; for example "Action/Drama" gives two categories named and
     * identified "Action" and "Drama". An empty CategoryNameList returns null, while a missing key
     * or invalid JSON returns the empty list.
     */
    public static List<CategoryInfo> parseResp_GetSubCategoryList(String jsonData) {
        List<CategoryInfo> categoryList = new ArrayList<CategoryInfo>();
        try {
            JSONObject object = new JSONObject(jsonData);
            if (object.has("CategoryNameList")) {
                String nameList = object.getString("CategoryNameList");
                if (TextUtils.isEmpty(nameList)) {
                    return null;
                }
                // String.split drops trailing empty pieces but keeps inner ones, so "A//B/" yields
                // "A", "" and "B", and the middle one becomes a category with an empty name.
                String[] names = nameList.split("/");
                if (names == null) {
                    return null;
                }
                for (String name : names) {
                    categoryList.add(new CategoryInfo(name,name));
                }
                return categoryList;
            }
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        return categoryList;
    }
    /**
     * 解析二级目录
     */
    public static List<CategoryInfo> parseResp_GetSubCategoryListV3(String jsonStr) {
        // Reads category objects from a "CategoryList" array; each carries its display name in
        // cname, its id in cid and an alias in aname, plus two flags for whether it has children
        // and whether it is a provider root.
        List<CategoryInfo> listCategory = new ArrayList<CategoryInfo>();
        JSONObject jsonObject;
        try {
            jsonObject = new JSONObject(jsonStr);
            JSONArray list = jsonObject.optJSONArray("CategoryList");
            // A missing or empty array gives an empty list, never null; the same empty list is
            // returned if the JSON text itself is invalid.
            if (list==null || list.length() <= 0) {
                return listCategory;
            }
            for (int i = 0; i < list.length(); i++) {
                JSONObject categoryItemObj = list.getJSONObject(i);
                // optString yields "" and optBoolean yields false for absent keys, so a sparse
                // entry still produces a CategoryInfo, just with blank fields.
                CategoryInfo category=new CategoryInfo(categoryItemObj.optString("cname"),categoryItemObj.optString("cid"));
                category.setAliasName(categoryItemObj.optString("aname"));
                category.setHasSubCategory(categoryItemObj.optBoolean("HasSubCategory"));
                category.setCpRootCategory(categoryItemObj.optBoolean("isRootCP"));
                listCategory.add(category);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return listCategory;
    }
    //GetRecommendList
    public static ProgramListInfo parseResp_GetRecommendList(String jsonData) {
        // Recommendation responses share the program-list format, so parse handles both the object
        // and bare-array forms.
        return parse(jsonData);
    }
    public static String buildCmd_GetRecommendList(String userId, CategoryInfo topCategory,
            int startIndex, int count) {
        // Returns null whatever the user, category and paging values are.
        return null;
    }

    //GetRelativeRecommendList
    public static String buildCmd_GetRelativeRecommendList(ProgramInfo programInfo,
            int startIndex, int count) {
        // Returns null whatever program and paging values are passed.
        return null;
    }
    public static ProgramListInfo parseResp_GetRelativeRecommendList( String jsonData) {
        // Related recommendations are parsed with the same shared program-list parser as the other
        // lists.
        return parse(jsonData);
    }

    //GetCategoryFilterOption
    public static List<CategoryFilter> parseResp_GetCategoryFilterOption(String jsonData) {
        // Builds one CategoryFilter per filter type that has a value; each value is a
        // slash-separated list of options. For example {"genre":"A/B","tvStation":"C"} yields a
        // genre filter with options A and B followed by a tvStation filter with option C; types
        // with a missing or empty value are skipped, so the result holds zero to four filters.
        List<CategoryFilter> cfList = new ArrayList<CategoryFilter>();
        JSONObject category = null;
        try {
            category = new JSONObject(jsonData);

            // genre（剧情），countryOfOrigin(地区)，releaseYear（年份），tvStation（台标）
            String[] types = {"genre","countryOfOrigin","releaseYear","tvStation"};
            for (String type : types) {
                String value = category.optString(type);
                if (TextUtils.isEmpty(value)) {
                    continue;
                }
                String[] values = value.split("/");
                if (values == null) {
                    continue;
                }
                List<FilterInfo> fiList = new ArrayList<FilterInfo>();
                for(String validValue:values){
                    fiList.add(new FilterInfo(validValue));
                }
                // The raw JSON key is stored as the filter's type, so callers must match on these
                // exact key strings.
                cfList.add(new CategoryFilter(type, fiList));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return cfList;
    }

    //GetWatchHistoryList
    public static ProgramListInfo parseResp_GetWatchHistoryList(String jsonData) {
        // Watch history arriving in the program-list format is parsed like any other program list.
        return parse(jsonData);
    }
    public static String buildCmd_GetWatchHistoryList(String userId,
            int count) {
        // Returns null whatever the user and count are.
        return null;
    }

    /**
     * JSON key names read by parseSysConfig; each constant is both the key looked up in the config
     * response and the key under which its value is stored in the returned map.
     */
    final class SysConfig{
        final static String KEY_API_VERSION = "apiVer";
        final static String KEY_MSE_URL = "mseUrl";
        final static String KEY_USER_TRACELOG_URL = "ubLogUrl";
        final static String KEY_HDZONE_ENABLEFLAG = "hdZone";
        final static String KEY_HDZONE_PAYFLAG = "hdZonePayDemo";
        final static String KEY_HDZONE_SPEED_TESTFLG = "hdZoneSpeedTest";
        final static String KEY_HDZONE_SPEED_ADJUST = "hdZoneSpeedAdjust";
        final static String KEY_POSTERSERVER_IP = "picServerUrl";
        final static String KEY_SPEEDADJUST = "SpeedAdjust";
        final static String KEY_SYSTEMTIME = "curSystemTime";
        final static String AUTH_TYPE = "authType";
        final static String KEY_4K = "4kDemo";
    }


    /**
     * Returns the string form of a value, or "" when the object is null, the key is empty, the key
     * is absent or getString fails; with Android's org.json a number comes back as its text, so 12
     * gives "12". Callers can therefore chain setters without null checks.
     */
    public static String getValueFromJson(JSONObject object, String key) {
        String result = "";
        if (object == null || TextUtils.isEmpty(key)) {
            return result;
        }
        if (!object.has(key)) {
            return result;
        }
        try {
            result = object.getString(key);
        } catch (JSONException e1) {
        }
        return result;
    }

    /**
     * Returns the nested JSONObject under key, or null when the object or key is missing or the
     * value is not an object; parseSysConfig uses it for the two config entries that are objects
     * rather than strings.
     */
    public static JSONObject getObjValueFromJson(JSONObject object, String key) {
        if (object == null || TextUtils.isEmpty(key)) {
            return null;
        }
        if (!object.has(key)) {
            return null;
        }
        try {
            return object.getJSONObject(key);
        } catch (JSONException e1) {
        }
        return null;
    }

    /**
     * Resolves an image path: an empty input gives "", a value starting with "http" (which covers
     * https) is returned unchanged, and anything else is appended to the poster server path from
     * the current cloud client. For example "img/a.jpg" with a server path of "S" becomes
     * "S/img/a.jpg", so the cloud client must be set up before relative paths are parsed.
     */
    public static String getPhotoPath(String photoPath) {
        String result = "";
        if (!TextUtils.isEmpty(photoPath)) {
            if (photoPath.startsWith("http")) {
                result = photoPath;
            } else {
                result = CloudClientFactory.getCloudClient().getCloudClientInfo().getPosterServerPath() + '/' + photoPath;
            }
        }
        return result;
    }

    /**
     * Maps each element of a program array through parseProgramInfo, keeping the server order. A
     * null array returns null rather than an empty list, and parse and parseSearch turn that null
     * into a total of 0; if an element is not an object, the items already parsed are returned.
     */
    private static List<ProgramInfo> parseList(JSONArray tv) {
        List<ProgramInfo> list = new ArrayList<ProgramInfo>();
        if (tv == null) {
            return null;
        }
        try {
            int size = tv.length();
            for (int i = 0; i < size; i++) {
                JSONObject object_program = tv.getJSONObject(i);
                ProgramInfo programInfo = parseProgramInfo(object_program);
                list.add(programInfo);
            }
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        return list;
    }

    /**
     * Copies one program object into a ProgramInfo: plain fields go through getValueFromJson, the
     * actor, director and storyGenre arrays are joined with "/" by formatJson, numbers are parsed
     * from text with fallbacks, and image fields are resolved by getPhotoPath. On a JSONException
     * the partly filled object is returned, so fields after the failing one keep their defaults.
     */
    public static ProgramInfo parseProgramInfo(JSONObject object_program) {
        ProgramInfo programInfo = null;
        try {
            programInfo = new ProgramInfo();
        // actor must be a JSON array; a plain string here makes getJSONArray throw, and every
        // field set further down is skipped.
        if (object_program.has("actor")) {
            String actor = formatJson(object_program.getJSONArray("actor"));
            programInfo.setActor(actor);
        }
        programInfo.setContentId(getValueFromJson(object_program, "id"));
        programInfo.setCountryOfOrigin(getValueFromJson(object_program, "area"));
        programInfo.setCreationDate(getValueFromJson(object_program, "date"));
        programInfo.setDescription(getValueFromJson(object_program, "description"));
        if (object_program.has("director")) {
            String director = formatJson(object_program.getJSONArray("director"));
            programInfo.setDirector(director);
        }
        if (object_program.has("storyGenre")) {
            String genre = formatJson(object_program.getJSONArray("storyGenre"));
            programInfo.setGenre(genre);
        }
        // Review_ID is only copied when the key exists, so an absent key leaves the ProgramInfo
        // default instead of overwriting it with "".
        if (object_program.has("Review_ID")) {
            programInfo.setReviewId(getValueFromJson(object_program, "Review_ID"));
        }
        programInfo.setLanguageType(getValueFromJson(object_program, "language"));
        programInfo.setHot(getValueFromJson(object_program, "hot"));
        programInfo.setDefinition(getValueFromJson(object_program, "definition"));
        // clickcount is read as text, so both "12" and 12 parse; a NumberFormatException from
        // Utils.parseInt stores 0, while an absent key leaves the count unset.
        if (object_program.has("clickcount")) {
            int clickcount = 0;
            try {
                clickcount = Utils.parseInt(object_program.getString("clickcount"));
            } catch(NumberFormatException e) {
                clickcount = 0;
            }
            programInfo.setNum(clickcount);
        }
        programInfo.setRunLength(getValueFromJson(object_program, "runlength"));
        programInfo.setPag(getValueFromJson(object_program, "pag"));
        // score follows the same rule: text parsed as a double, a NumberFormatException gives 0.0
        // and an absent key leaves the default.
        if (object_program.has("score")) {
            double score = 0.0f;
            try {
                score = Utils.parseDouble(object_program.getString("score"));
            } catch(NumberFormatException e) {
                score = 0.0f;
            }
            programInfo.setScore(score);
        }
        programInfo.setTvTotal(getValueFromJson(object_program, "tv_total"));
        programInfo.setTvUpdate(getValueFromJson(object_program, "tv_update"));
        programInfo.setSummaryMedium(getValueFromJson(object_program, "mediaCategory"));
        // All five image fields pass through getPhotoPath, so each ends up as "", a full http URL
        // or a poster-server URL.
        programInfo.setThumbnail(getPhotoPath(getValueFromJson(object_program, "photopath")));
        programInfo.setThumbnailUrl_Level1(getPhotoPath(getValueFromJson(object_program, "Thumbnail_Level1")));
        programInfo.setThumbnailUrl_Level2(getPhotoPath(getValueFromJson(object_program, "Thumbnail_Level2")));
        programInfo.setThumbnailUrl_Level3(getPhotoPath(getValueFromJson(object_program, "Thumbnail_Level3")));
        programInfo.setThumbnailUrl_Level4(getPhotoPath(getValueFromJson(object_program, "Thumbnail_Level4")));
        programInfo.setTitle(getValueFromJson(object_program, "mediaName"));
        programInfo.setTvStation(getValueFromJson(object_program, "tv_station"));
        // Price and orderable are set only when tv_pay is numeric text per NumberUtils.isNumber:
        // "3.5" gives price 3.5 and orderable true, "0" gives price 0 and orderable false, and a
        // missing key gives "", which is not numeric, so neither field is touched.
        String tvstring = getValueFromJson(object_program, "tv_pay");
        if (NumberUtils.isNumber(tvstring)) {
            float tv_pay = Utils.parseFloat(tvstring);
            programInfo.setOrderable(tv_pay > 0);
            programInfo.setPrice(tv_pay);
        }
        // Boolean.valueOf is true only for "true" in any letter case, so "yes" or "1" store false;
        // an empty value leaves the default.
        String adjustSpeed = getValueFromJson(object_program, "adjustSpeed");
        if (!TextUtils.isEmpty(adjustSpeed)) {
            programInfo.setAdjustSpeed(Boolean.valueOf(adjustSpeed));
        }
        // Returning here means a program without provider summaries never gets
        // setPlaySummaryInfoList called, so the list keeps whatever the ProgramInfo default is.
        JSONArray playSummaryArrayObj = object_program.optJSONArray("cpSummaryList");
        if (playSummaryArrayObj == null || playSummaryArrayObj.length() <= 0) {
            return programInfo;
        }
        List<CpPlaySummaryInfo> playSummaryInfoList = new ArrayList<CpPlaySummaryInfo>();
        for (int i=0; i<playSummaryArrayObj.length(); i++) {
            JSONObject playSummaryInfoObj = playSummaryArrayObj.getJSONObject(i);
            // Each summary keeps the provider name and its tv_update value as a long; optLong
            // gives 0 when the key is missing or not numeric.
            CpPlaySummaryInfo playSummaryInfo = new CpPlaySummaryInfo(playSummaryInfoObj.optString("cp"));
            playSummaryInfo.setEpisodeUpdate(playSummaryInfoObj.optLong("tv_update"));
            playSummaryInfoList.add(playSummaryInfo);
        }
        programInfo.setPlaySummaryInfoList(playSummaryInfoList);
    } catch (JSONException e) {
        e.printStackTrace();
    }
        return programInfo;
    }

    /**
     * Parses a paged episode response that uses short keys: tc is the total, si the start index,
     * and each EpisodeList item gives en (used as both id and number), et subtitle, pu picture and
     * ed date. tc and si are read in separate try blocks so a bad total does not stop the start
     * index from being read; the result is never null.
     */
    public static EpisodeListInfo parseEpisodesNew(JSONObject object_program) {
        EpisodeListInfo episodeListInfo=new EpisodeListInfo();
        if (object_program.has("tc")) {
            try {
                episodeListInfo.setTotal(object_program.getInt("tc"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        if (object_program.has("si")) {
            try {
                episodeListInfo.setStartIndex(object_program.getInt("si"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        if (object_program.has("EpisodeList")) {
            try {
                List<EpisodeInfo> episodeInfoList=new ArrayList<EpisodeInfo>();
                JSONArray EpisodeListArrayObj = object_program.getJSONArray("EpisodeList");
                if(EpisodeListArrayObj!=null){
                    for (int i=0; i<EpisodeListArrayObj.length(); i++) {
                        JSONObject episodeListItemObj=EpisodeListArrayObj.getJSONObject(i);
                        EpisodeInfo episodeInfo=new EpisodeInfo();
                        // The same en value is stored as both id and number, so episode lookups by
                        // id and by number see one value.
                        episodeInfo.setId(getValueFromJson(episodeListItemObj,"en"));
                        episodeInfo.setNum(getValueFromJson(episodeListItemObj,"en"));
                        episodeInfo.setSubTitle(getValueFromJson(episodeListItemObj,"et"));
                        episodeInfo.setPhotoPath(getPhotoPath(getValueFromJson(episodeListItemObj, "pu")));
                        episodeInfo.setTerm(getValueFromJson(episodeListItemObj,"ed"));

                        // cpUrlList holds one playable URL per content provider for this episode;
                        // an episode without it gets no play list at all rather than an empty one.
                        if (episodeListItemObj.has("cpUrlList")) {
                            List<CpPlayInfo> playUrlList=new ArrayList<CpPlayInfo>();
                            JSONArray cpMediasArrayObj = episodeListItemObj.getJSONArray("cpUrlList");
                            if(cpMediasArrayObj!=null){
                                for(int k=0; k<cpMediasArrayObj.length(); k++){
                                    JSONObject cpMedia = cpMediasArrayObj.getJSONObject(k);
                                    CpPlayInfo cpPlayInfo= new CpPlayInfo(getValueFromJson(cpMedia,"cp"),getValueFromJson(cpMedia,"url"));
                                    cpPlayInfo.setDefinition(getValueFromJson(cpMedia, "definition"));
                                    String duration=getValueFromJson(cpMedia, "duration");
                                    // duration is only parsed when present, so a missing duration
                                    // keeps the CpPlayInfo default instead of going through
                                    // Utils.parseLong with "".
                                    if(!TextUtils.isEmpty(duration))
                                        cpPlayInfo.setDuration(Utils.parseLong(duration));

                                    // speedInfo is stored as raw text for the player to interpret.
                                    cpPlayInfo.setVideoInfo(getValueFromJson(cpMedia, "speedInfo"));
                                    playUrlList.add(cpPlayInfo);
                                }
                            }
                            episodeInfo.setPlayInfo(playUrlList);
                        }
                        episodeInfoList.add(episodeInfo);
                    }
                }
                // Only reached when every episode parsed, so a single malformed item leaves the
                // episode list unset while total and start index are still filled.
                episodeListInfo.setEpisodeList(episodeInfoList);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return episodeListInfo;
    }

    /***
     * 剧集，【集数：【播放列表：。。。】】
     */
    public static List<EpisodeInfo> parseEpisodes(JSONObject object_program) {
        // Merges episode lists from several content providers. Each CPMedias entry carries a
        // provider name and its "dramas", and each drama becomes an EpisodeInfo with one play
        // entry for that provider. With one provider its list is returned as is; with several, the
        // longest list is the base, episodes of other providers with the same id add their play
        // entry to the base episode, and unmatched ids are inserted in the base's numeric order.
        // Returns null when there is no CPMedias, no provider has dramas, or the JSON is
        // malformed.
        try {
            if (object_program.has("CPMedias")) {
                JSONArray CPMedias = object_program.getJSONArray("CPMedias");
                if (CPMedias != null) {
                    int size = CPMedias.length();
                    // One inner list per provider that has a non-empty dramas array; providers
                    // with no dramas add nothing, so the count here can be lower than the number
                    // of CPMedias entries.
                    List<List<EpisodeInfo>> episodeInfoListInfo = new ArrayList<List<EpisodeInfo>>();
                    for (int j = 0; CPMedias != null && j < size; j++) {
                        JSONObject cpmedia = CPMedias.getJSONObject(j);
                        String cp = getValueFromJson(cpmedia, "CPName");
                        JSONArray dramas = null;
                        if (cpmedia.has("dramas")) {
                            dramas = cpmedia.getJSONArray("dramas");
                        }
                        if (dramas != null && dramas.length() > 0) {
                            List<EpisodeInfo> episodeInfoList = new ArrayList<EpisodeInfo>();
                            int size_dramas = dramas.length();
                            for (int k = 0; k < size_dramas; k++) {
                                JSONObject drama = dramas.getJSONObject(k);
                                EpisodeInfo episodeInfo = new EpisodeInfo();
                                episodeInfo.setId(getValueFromJson(drama, "number"));
                                episodeInfo.setNum(getValueFromJson(drama, "number"));
                                // The drama's date is stored as the episode's term.
                                episodeInfo.setTerm(getValueFromJson(drama, "date"));
                                episodeInfo.setPhotoPath(getPhotoPath(getValueFromJson(drama, "pic")));
                                episodeInfo.setSubTitle(getValueFromJson(drama, "subTitle"));

                                List<CpPlayInfo> playUrlList = new ArrayList<CpPlayInfo>();
                                // Each episode starts with exactly one play entry for its own
                                // provider; the merge below relies on this when it copies get(0)
                                // into the matching base episode.
                                playUrlList.add(new CpPlayInfo(cp, getValueFromJson(drama, "url")));

                                episodeInfo.setPlayInfo(playUrlList);
                                episodeInfoList.add(episodeInfo);
                            }
                            episodeInfoListInfo.add(episodeInfoList);
                        }
                    }

                    // A single provider needs no merging, so its list object itself is returned.
                    if (episodeInfoListInfo.size() == 1) {
                        return episodeInfoListInfo.get(0);
                    } else if (episodeInfoListInfo.size() > 1) {
                        List<EpisodeInfo> allEpisodeInfoList = new ArrayList<EpisodeInfo>();
                        int tempIndex = 0;
                        // Picks the first longest list as the base; the comparison is strict, so
                        // on a tie the earlier provider wins. For sizes [10, 12, 12] the base is
                        // index 1, and its episodes are copied into allEpisodeInfoList.
                        for (int i = 0; i < episodeInfoListInfo.size(); i++) {
                            if (episodeInfoListInfo.get(i).size() > allEpisodeInfoList.size()) {
                                tempIndex = i;
                                allEpisodeInfoList.clear();
                                allEpisodeInfoList.addAll(episodeInfoListInfo.get(i));
                            }
                        }
                        if (allEpisodeInfoList.size() > 0) {
                            // Empties the base provider's own list so the merge loop walks it as
                            // empty and does not match each base episode against itself, which
                            // would add its play entry twice; the episodes themselves survive in
                            // allEpisodeInfoList.
                            episodeInfoListInfo.get(tempIndex).clear();
                            for (int i = 0; i < episodeInfoListInfo.size(); i++) {
                                List<EpisodeInfo> tempEpiList = episodeInfoListInfo.get(i);
                                for (int j = 0; j < tempEpiList.size(); j++) {
                                    boolean foundFlag = false;
                                    String tempId = tempEpiList.get(j).getId();
                                    // Episodes without an id cannot be matched or ordered, so they
                                    // are left out of the merged result.
                                    if(TextUtils.isEmpty(tempId))
                                        continue;
                                    for (int m = 0; m < allEpisodeInfoList.size(); m++) {
                                        if (tempId.equalsIgnoreCase(allEpisodeInfoList.get(m).getId())) {
                                            // The matched EpisodeInfo object is shared with the
                                            // base list, so adding to its play list gives that one
                                            // episode entries from several providers, in the order
                                            // the providers appear.
                                            allEpisodeInfoList.get(m).getPlayInfo().add(tempEpiList.get(j).getPlayInfo().get(0));
                                            foundFlag = true;
                                            break;
                                        }
                                    }
                                    if (!foundFlag) {//开始插入
                                        // Ordering needs at least two base episodes; ids reaching
                                        // this point must be integer text, because Integer.valueOf
                                        // throws NumberFormatException otherwise and only
                                        // JSONException is caught below.
                                        if (allEpisodeInfoList.size() > 1) {
                                            // The direction is taken from the first two ids only:
                                            // ids 1 then 2 mean ascending, 5 then 4 mean
                                            // descending.
                                            boolean isAscSort = (Integer.valueOf(allEpisodeInfoList.get(1).getId()) > Integer.valueOf(allEpisodeInfoList.get(0).getId()));
                                            boolean isInserted = false;
                                            for (int n = 0; n < allEpisodeInfoList.size(); n++) {
                                                // Inserts before the first episode that is larger
                                                // when ascending or smaller when descending. For
                                                // ascending [1, 2, 4] the new id 3 lands before 4,
                                                // giving [1, 2, 3, 4]; for descending [5, 4, 2] it
                                                // lands before 2.
                                                if ((isAscSort && Integer.valueOf(tempId) < Integer.valueOf(allEpisodeInfoList.get(n).getId())) //升序，如小，则插入
                                                        || (!isAscSort && Integer.valueOf(tempId) > Integer.valueOf(allEpisodeInfoList.get(n).getId()))) {//降序。如大，则插入
                                                    isInserted = true;
                                                    allEpisodeInfoList.add(n, tempEpiList.get(j));
                                                    break;
                                                }
                                            }
                                            // No later episode qualified, so the new episode
                                            // belongs at the end; for ascending [1, 2] the id 7 is
                                            // appended.
                                            if (!isInserted) {
                                                allEpisodeInfoList.add(tempEpiList.get(j));
                                            }
                                        } else {
                                            // With one base episode there is no order to follow,
                                            // so the new one is simply appended.
                                            allEpisodeInfoList.add(tempEpiList.get(j));
                                        }
                                    }
                                }
                            }
                        }
                        // The merged list holds each id once, with play entries from every
                        // provider that had it.
                        return allEpisodeInfoList;
                    }

                }
            }
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        return null;
    }

    /**
     * Chooses the format from the first character: "{" means an object with an optional "list" and
     * "total", "[" means a bare array whose length is the total. Any other start, such as leading
     * whitespace or a "reason:" failure text, returns an empty ProgramListInfo with nothing set;
     * httpContent must not be null. Invalid JSON is printed and also yields an empty or partly
     * filled result.
     */
    public static ProgramListInfo parse(String httpContent) {
        ProgramListInfo programListInfo = new ProgramListInfo();
        JSONObject object;
        if (httpContent.startsWith("{")) {
        try {
            object = new JSONObject(httpContent);
            JSONArray tv = null;
            if (object.has("list")) {
                tv = object.getJSONArray("list");
            }
            // Without a "list" key the array stays null, parseList returns null, and the page list
            // is set to null.
            List<ProgramInfo> list = parseList(tv);
            programListInfo.setCurrentPageProgramList(list);
            // The server's total is the count across all pages and may exceed this page's size; it
            // is read as text so "25" and 25 both work, and a NumberFormatException gives 0.
            if (object.has("total")) {
                int total = 0;
                try{
                    total =  Utils.parseInt(object.getString("total"));
                }
                catch(NumberFormatException e) {
                    total = 0;
                }
                programListInfo.setTotal(total);
            } else {
                // Without a server total, the page size stands in as the total, and 0 when there
                // is no list.
                if (list != null) {
                    programListInfo.setTotal(list.size());
                } else {
                    programListInfo.setTotal(0);
                }
            }
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        }
        else if (httpContent.startsWith("[")) {
            try {
                JSONArray tv = null;
                tv= new JSONArray(httpContent);
                // In the bare-array form there is no server total, so the size of the parsed list
                // is used.
                List<ProgramInfo> list = parseList(tv);
                programListInfo.setCurrentPageProgramList(list);
                if (list != null) {
                    programListInfo.setTotal(list.size());
                } else {
                    programListInfo.setTotal(0);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return programListInfo;
    }

    /**
     * Same handling as the object branch of parse, but programs are read from a "search" array and
     * a bare array is not accepted. Invalid JSON is printed and returns an empty ProgramListInfo.
     */
    public static ProgramListInfo parseSearch(String httpContent) {
        ProgramListInfo programListInfo = new ProgramListInfo();
        JSONObject object;
        try {
            object = new JSONObject(httpContent);
            JSONArray tv = null;
            if (object.has("search")) {
                tv = object.getJSONArray("search");
            }
            List<ProgramInfo> list = parseList(tv);
            programListInfo.setCurrentPageProgramList(list);
            if (object.has("total")) {
                int total = 0;
                try{
                    total =  Utils.parseInt(object.getString("total"));
                }
                catch(NumberFormatException e) {
                    total = 0;
                }
                programListInfo.setTotal(total);
            } else {
                // With no server total the number of parsed programs is used, or 0 when "search"
                // was absent.
                programListInfo.setTotal(list != null ? list.size() : 0);
            }
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        return programListInfo;
    }

    /**
     * Joins the string forms of the array's elements with "/", skipping empty ones: ["A", "", "B"]
     * gives "A/B" and an empty or null array gives "". If reading an element fails, whatever was
     * joined so far is returned.
     */
    private static String formatJson(JSONArray array) {
        if (array == null || array.length() == 0) {
            return "";
        }
        StringBuffer stringBuffer = new StringBuffer();
        try {
            int size = array.length();
            for (int i = 0; i < size; i++) {
                if (TextUtils.isEmpty(array.get(i).toString())) {
                    continue;
                }
                stringBuffer.append(array.get(i).toString());
                stringBuffer.append("/");
            }
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        if (stringBuffer.length() > 0) {
            // Every appended element is followed by "/", so dropping the last character removes
            // the trailing separator.
            stringBuffer.setLength(stringBuffer.length()-1);
        }
        return stringBuffer.toString();
    }

    /**
     * Copies one view record into a HistoryInfo; string fields fall back to "" through
     * getValueFromJson. Duration and stop position are only set when their key exists and
     * Utils.parseInt does not throw, otherwise the HistoryInfo defaults remain.
     */
    public static HistoryInfo parseHistoryInfo(JSONObject jsonObject) {
        HistoryInfo historyInfo = new HistoryInfo();
        historyInfo.setContentName(getValueFromJson(jsonObject,"contentname"));
        historyInfo.setContentId(getValueFromJson(jsonObject,"contentrefid"));
        historyInfo.setCpId(getValueFromJson(jsonObject,"cpid"));
        historyInfo.setCreationTime(getValueFromJson(jsonObject,"creationtime"));
        historyInfo.setCustomerId(getValueFromJson(jsonObject,"userid"));
        historyInfo.setOriginalDeviceId(getValueFromJson(jsonObject,"originaldeviceid"));
        historyInfo.setEpisodeId(getValueFromJson(jsonObject,"episodeid"));
        historyInfo.setEpisodeName(getValueFromJson(jsonObject,"episodename"));
        if(jsonObject.has("totaltimeinsec")){
            String totalTimeText=getValueFromJson(jsonObject,"totaltimeinsec");
            try {
                int totalTime=Utils.parseInt(totalTimeText);
                historyInfo.setDuration(totalTime);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
        if(jsonObject.has("stopposition")){
            String stopPositionText=getValueFromJson(jsonObject,"stopposition");
            try {
                int stopPosition=Utils.parseInt(stopPositionText);
                historyInfo.setPosition(stopPosition);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
        historyInfo.setUserName(getValueFromJson(jsonObject,"username"));
        historyInfo.setViewRecordId(getValueFromJson(jsonObject,"viewrecordid"));
        return historyInfo;

    }
    /**
     * Returns null for empty input, invalid JSON, a missing or empty "viewrecords" array, or a
     * failure part way through; otherwise every record in server order.
     */
    public static List<HistoryInfo> parseHistoryInfoList(String httpContent) {
        if(TextUtils.isEmpty(httpContent))
            return null;
        List<HistoryInfo> historyInfoList=null;
        JSONObject jsonObject;
        try {
            jsonObject = new JSONObject(httpContent);
            if(jsonObject.has("viewrecords")){
                JSONArray jsonArray=jsonObject.getJSONArray("viewrecords");
                if(jsonArray==null||jsonArray.length()==0){
                    return null;
                }
                historyInfoList=new ArrayList<HistoryInfo>();
                int size=jsonArray.length();
                for(int i=0;i<size;i++){
                    JSONObject itemObject=jsonArray.getJSONObject(i);
                    HistoryInfo historyInfo=parseHistoryInfo(itemObject);
                    historyInfoList.add(historyInfo);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            // A failure mid-array discards the records already parsed, so callers see either a
            // full list or null.
            historyInfoList=null;
        }
        return historyInfoList;
    }


    /**
     * Same shape as the history parser but for "favoriteList"; indicator is handed unchanged to
     * parseFavoriteInfo for every item. Empty input, invalid JSON or a missing or empty array give
     * null.
     */
    public static List<FavoriteInfo> parseFavoriteInfoList(
            String httpContent, boolean indicator) {
        if (TextUtils.isEmpty(httpContent))
            return null;
        List<FavoriteInfo> favoriteInfoList = null;
        JSONObject jsonObject;
        try {
            jsonObject = new JSONObject(httpContent);
            if (jsonObject.has("favoriteList")) {
                JSONArray jsonArray = jsonObject.getJSONArray("favoriteList");
                if (jsonArray == null || jsonArray.length() == 0) {
                    return null;
                }
                favoriteInfoList = new ArrayList<FavoriteInfo>();
                int size = jsonArray.length();
                for (int i = 0; i < size; i++) {
                    JSONObject itemObject = jsonArray.getJSONObject(i);
                    FavoriteInfo favoriteInfo = parseFavoriteInfo(itemObject,indicator);
                    if (favoriteInfo != null) {
                        favoriteInfoList.add(favoriteInfo);
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            // As with history, a parse failure part way through replaces the partial list with
            // null.
            favoriteInfoList = null;
        }
        return favoriteInfoList;
    }

    /**
     * Copies one favorite record field by field; each missing key becomes "" through
     * getValueFromJson.
     */
    public static FavoriteInfo parseFavoriteInfo(JSONObject jsonObject,
            boolean indicator) {
        FavoriteInfo favoriteInfo = new FavoriteInfo();
        favoriteInfo.setContentName(getValueFromJson(jsonObject, "contentname"));
        favoriteInfo.setContentId(getValueFromJson(jsonObject, "contentrefid"));
        favoriteInfo.setCpId(getValueFromJson(jsonObject, "cpid"));
        favoriteInfo.setCreationTime(getValueFromJson(jsonObject,"creationtime"));
        favoriteInfo.setCustomerId(getValueFromJson(jsonObject,"userid"));
        favoriteInfo.setOriginaldeviceid(getValueFromJson(jsonObject,"originaldeviceid"));
        favoriteInfo.setFavoritectntid(getValueFromJson(jsonObject,"favoritectntid"));
        favoriteInfo.setUserName(getValueFromJson(jsonObject, "username"));
        return favoriteInfo;
    }

    /**
     * Copies one subscription record: the category name becomes the content name and the category
     * id the content id.
     */
    public static OrderInfo parseOrderInfo(JSONObject jsonObject) throws TokenException {
        OrderInfo orderInfo=new OrderInfo();
        orderInfo.setUserId(getValueFromJson(jsonObject, "userid"));
        orderInfo.setContentName(getValueFromJson(jsonObject, "cname"));
        orderInfo.setContentId(getValueFromJson(jsonObject, "categoryid"));
        orderInfo.setSubscriptionId(getValueFromJson(jsonObject, "subscriptionctntid"));
        return orderInfo;
    }
    /**
     * Reads SubscriptionCategoryList entries into OrderInfo objects. Empty input, a missing or
     * empty array, or invalid JSON give null; parse errors go to Log.E under TAG rather than being
     * printed.
     */
    public static List<OrderInfo> parseOrderInfoList(String httpContent)
            throws TokenException {
        if(TextUtils.isEmpty(httpContent))
            return null;
        List<OrderInfo> orderList=null;
        JSONObject jsonObject;
        try {
            jsonObject = new JSONObject(httpContent);
            if(jsonObject.has("SubscriptionCategoryList")){
                JSONArray jsonArray=jsonObject.getJSONArray("SubscriptionCategoryList");
                if(jsonArray==null||jsonArray.length()==0){
                    return null;
                }
                orderList=new ArrayList<OrderInfo>();
                int size=jsonArray.length();
                for(int i=0;i<size;i++){
                    JSONObject jsonObject_item=jsonArray.getJSONObject(i);
                    OrderInfo orderInfo=parseOrderInfo(jsonObject_item);
                    if(orderInfo!=null){
                        orderList.add(orderInfo);
                    }
                }
            }
        } catch (JSONException e) {
            Log.E(TAG, "json parse error", e);
            // Like the other list parsers, a failure part way through returns null instead of the
            // partial list.
            orderList=null;
        }
        return orderList;
    }
    /**
     * Turns each "tabTotal" entry into a map with exactly two keys, "times" and "title", both as
     * strings ("" when missing). A missing key, empty array or invalid JSON gives null.
     */
    public static List<HashMap<String,String>> parseTabTotal(String httpContent) {
        JSONObject jsonObject=null;
        try {
            jsonObject=new JSONObject(httpContent);
            if(jsonObject!=null){
                if(jsonObject.has("tabTotal")){
                    JSONArray jsonArray=jsonObject.getJSONArray("tabTotal");
                    if(jsonArray==null||jsonArray.length()<=0){
                        return null;
                    }
                    List<HashMap<String,String>> list_map=new ArrayList<HashMap<String,String>>();
                    int size=jsonArray.length();
                    for(int i=0;i<size;i++){
                        JSONObject object=jsonArray.getJSONObject(i);
                        if(object!=null){
                            HashMap<String, String> map=new HashMap<String, String>();
                            map.put("times", getValueFromJson(object, "times"));
                            map.put("title", getValueFromJson(object, "title"));
                            list_map.add(map);
                        }
                    }
                    return list_map;
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
        return null;
    }
    /**
     * Same input as parseTabTotal, but times is converted to an int through Utils.parseInt; a
     * NumberFormatException from any one entry makes the whole result null, not just that entry.
     */
    public static List<SearchTab> parseTabTotalList(String httpContent) {
        JSONObject jsonObject=null;
        try {
            jsonObject=new JSONObject(httpContent);
            if(jsonObject!=null){
                if(jsonObject.has("tabTotal")){
                    JSONArray jsonArray=jsonObject.getJSONArray("tabTotal");
                    if(jsonArray==null||jsonArray.length()<=0){
                        return null;
                    }
                    List<SearchTab> searchTabs=new ArrayList<SearchTab>();
                    int size=jsonArray.length();
                    for(int i=0;i<size;i++){
                        JSONObject object=jsonArray.getJSONObject(i);
                        if(object!=null){
                            SearchTab searchTab=new  SearchTab();
                            searchTab.setTitle(getValueFromJson(object, "title"));
                            int times=Utils.parseInt(getValueFromJson(object, "times"));
                            searchTab.setTimes(times);
                            searchTabs.add(searchTab);
                        }
                    }
                    return searchTabs;
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }catch(NumberFormatException e1){
            e1.printStackTrace();
            return null;
        }
        return null;
    }
    /**
     * Reads "castList" entries into CastInfo objects with id, name and picture; the picture is
     * stored as given, without the poster-server resolution of getPhotoPath. Null is returned for
     * a missing or empty list or invalid JSON.
     */
    public static List<CastInfo> parseSearchCastInfoList(String httpContent) {
        JSONObject jsonObject;
        try {
            jsonObject = new JSONObject(httpContent);
            if(jsonObject!=null){
                if(jsonObject.has("castList")){
                    JSONArray jsonArray=jsonObject.getJSONArray("castList");
                    if(jsonArray==null||jsonArray.length()<=0){
                        return null;
                    }
                    List<CastInfo> castInfos=new ArrayList<CastInfo>();
                    int size=jsonArray.length();
                    for(int i=0;i<size;i++){
                        JSONObject object=jsonArray.getJSONObject(i);
                        if(object!=null){
                            CastInfo castInfo=new  CastInfo();
                            castInfo.setStarId(getValueFromJson(object, "id"));
                            castInfo.setName(getValueFromJson(object, "name"));
                            castInfo.setIconPath(getValueFromJson(object, "picture"));
                            castInfos.add(castInfo);
                        }
                    }
                    return castInfos;
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }catch(NumberFormatException e1){
            e1.printStackTrace();
            return null;
        }
        return null;
    }

    /**
     * Failed requests are reported as text starting with "reason:" instead of JSON; null or empty
     * content counts as not failed, so callers must check for empty content separately.
     */
    public static boolean isRequestFailed(String content) {
        return !TextUtils.isEmpty(content) && content.startsWith("reason:");
    }

    /**
     * Returns the string form of one top-level value, or null when the key is absent or the text
     * is not a JSON object, unlike getValueFromJson which returns "".
     */
    public static String getJsonValue(String json, String key) {
        String result = null;
        try {
            JSONObject jsonObject = new JSONObject(json);
            if (jsonObject.has(key)) {
                result = jsonObject.getString(key);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Expects a bare JSON array and returns each element as a string; getString turns numbers into
     * their text. Invalid JSON gives null.
     */
    public static List<String> parseUserUniqueSearchKeywordsHistory(
            String httpContent) {
        try {
            JSONArray jsonArray = new JSONArray(httpContent);
            int length=jsonArray.length();
            List<String> list=new ArrayList<String>();
            for(int i=0;i<length;i++){
                list.add(jsonArray.getString(i));
            }
            return list;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }


    /**
     * Reads "keywords" from each object in "uniqueKeywordsRecordList"; objects without that key
     * are skipped. A missing or empty array or invalid JSON gives null.
     */
    public static List<String> parseSearchKeywordsHistory(String httpResult) {
        JSONObject jsonObject;
        try {
            jsonObject = new JSONObject(httpResult);
            if (jsonObject.has("uniqueKeywordsRecordList")) {
                JSONArray jsonArray = jsonObject
                        .getJSONArray("uniqueKeywordsRecordList");
                if (jsonArray == null || jsonArray.length() <= 0) {
                    return null;
                }
                List<String> hotList = new ArrayList<String>();
                for (int i = 0, size = jsonArray.length(); i < size; i++) {
                    JSONObject hotObject = jsonArray.getJSONObject(i);
                    if (hotObject == null) {
                        continue;
                    }
                    if (hotObject.has("keywords")) {
                        hotList.add(hotObject.getString("keywords"));
                    }
                }
                return hotList;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }


    /**
     * Reads a string array stored under the given key. The result is never null: a missing key,
     * empty array or invalid JSON give an empty list, and a failure part way through returns the
     * strings read before it.
     */
    public static List<String> parseDataByKey(String httpResult, String key) {
        JSONObject jsonObject;
        List<String> hotList=new ArrayList<String>();
        try {
            jsonObject = new JSONObject(httpResult);
            if (jsonObject.has(key)) {
                JSONArray jsonArray = jsonObject.getJSONArray(key);
                if (jsonArray == null || jsonArray.length() <= 0) {
                    return hotList;
                }
                for (int i = 0, size = jsonArray.length(); i < size; i++) {
                    hotList.add(jsonArray.getString(i));
                }
                return hotList;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return hotList;
    }
    /**
     * Collects the "title" of each "hotSearch" object, skipping objects without one; like
     * parseDataByKey it returns an empty or partial list rather than null.
     */
    public static List<String> parseHot(
            String httpResult) {
        JSONObject jsonObject;
        List<String> hotList=new ArrayList<String>();
        try {
            jsonObject = new JSONObject(httpResult);
            if (jsonObject.has("hotSearch")) {
                JSONArray jsonArray = jsonObject
                        .getJSONArray("hotSearch");
                if (jsonArray == null || jsonArray.length() <= 0) {
                    return hotList;
                }
                for (int i = 0, size = jsonArray.length(); i < size; i++) {
                    JSONObject hotObject = jsonArray.getJSONObject(i);
                    if(hotObject.has("title")){
                        hotList.add(hotObject.getString("title"));
                    }
                }
                return hotList;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return hotList;
    }
    /**
     * Like parseHot, but each hot entry becomes a ProgramInfo holding only a title and a thumbnail
     * resolved from "url" through getPhotoPath; entries missing both still add an empty
     * ProgramInfo.
     */
    public static List<ProgramInfo> parseHotList(String httpResult) {
        JSONObject jsonObject;
        List<ProgramInfo> hotList=new ArrayList<ProgramInfo>();
        try {
            jsonObject = new JSONObject(httpResult);
            if (jsonObject.has("hotSearch")) {
                JSONArray jsonArray = jsonObject
                        .getJSONArray("hotSearch");
                if (jsonArray == null || jsonArray.length() <= 0) {
                    return hotList;
                }
                for (int i = 0, size = jsonArray.length(); i < size; i++) {
                    ProgramInfo progarmInfo=new ProgramInfo();
                    JSONObject hotObject = jsonArray.getJSONObject(i);
                    if(hotObject.has("title")){
                        progarmInfo.setTitle(hotObject.getString("title"));
                    }
                    if(hotObject.has("url")){
                        progarmInfo.setThumbnail(getPhotoPath(hotObject.getString("url")));
                    }
                    hotList.add(progarmInfo);
                }
                return hotList;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return hotList;
    }

    /**
     * Builds an APKVersion only when appPath and versionName are non-empty and versionCode is
     * non-zero; optInt gives 0 for a missing or non-numeric code, so such a response is rejected.
     * For example {"appPath":"p","versionName":"1.2","versionCode":5} yields an object, while the
     * same without versionCode yields null.
     */
    public static APKVersion parseAPKVersion(String apkVer) {
        APKVersion apkVersion = null;
        if (TextUtils.isEmpty(apkVer)) {
             return null;
        }
        JSONObject resJSON = null;
        try {
            resJSON = new JSONObject(apkVer);
            String appPath = resJSON.optString("appPath");
            String verName = resJSON.optString("versionName");
            int verCode = resJSON.optInt("versionCode");
            if (!TextUtils.isEmpty(appPath) && !TextUtils.isEmpty(verName)
                  && verCode != 0) {

                apkVersion = new APKVersion();
                apkVersion.setAppPath(appPath);
                apkVersion.setVersionCode(verCode);
                apkVersion.setVersionName(verName);

                return apkVersion;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return apkVersion;
    }

    /**
     * Reads the client update description under "clientVersion" plus its list of dependent
     * libraries. clientVersion may be a nested object or a string holding JSON, since optString
     * returns the object's JSON text and it is parsed again; if it is absent, the empty string
     * fails to parse and null is returned.
     */
    public static LibVersion parseLibVersion(String ver) {
       if (TextUtils.isEmpty(ver)) {
           return null;
       }
       LibVersion libVersion = null;
       JSONObject json = null;
        try {
            json = new JSONObject(ver);
            JSONObject clientJson = new JSONObject(json.optString("clientVersion"));
            libVersion = new LibVersion();
            // The package name is fixed here rather than taken from the response.
            libVersion.setName("wojiaTV.apk");
            libVersion.setVerCode(clientJson.optInt("versionId"));
            libVersion.setDate(clientJson.optString("versionUpdateDate"));
            libVersion.setUrl(clientJson.optString("versionUrl"));
            libVersion.setSavePath(clientJson.optString("savePath"));
            libVersion.setInfo(clientJson.optString("versionDescription"));
            libVersion.setForceUpdate(clientJson.optInt("versionMustModify"));
            libVersion.setVersionName(clientJson.optString("versionInfo"));
            // dependentsList stays null when there is no "dependent" array and is empty when the
            // array is empty; entries whose name is missing or JSON null are skipped.
            ArrayList<LibVersion> dependentsList = null;
            JSONArray dependentArray = clientJson.optJSONArray("dependent");
            if (dependentArray != null) {
                dependentsList = new ArrayList<LibVersion>();
                int size = dependentArray.length();
                for (int i = 0; i < size; i ++) {
                    json = dependentArray.getJSONObject(i);
                    if (json != null && !json.isNull("name")) {
                        LibVersion dependentVer = new LibVersion(json.optString("name"), json.optInt("ver"));
                        dependentsList.add(dependentVer);
                    }
                }
            }
            // If a dependent entry is not an object, the exception skips this call, so the
            // returned version has no dependents set although its other fields are filled.
            libVersion.setDependentsInfo(dependentsList);
        } catch (JSONException e) {
            e.printStackTrace();
        }

       return libVersion;
    }

	/**
	 * Returns null for empty input, invalid JSON, or a missing or empty "List"; otherwise a
	 * StarListInfo whose total comes from "Total" (0 when missing) and whose entries carry id,
	 * name, icon path and role, each defaulting to "".
	 */
	public static StarListInfo parseStarListInfo(String httpContent) {
		if (TextUtils.isEmpty(httpContent)) {
			return null;
		}
		StarListInfo starListInfo = null;
		JSONObject jsonObject = null;
		try {
			jsonObject = new JSONObject(httpContent);
		} catch (JSONException e) {
			e.printStackTrace();
			return starListInfo;
		}
		JSONArray jsonArray = jsonObject.optJSONArray("List");
		if (jsonArray == null) {
			return starListInfo;
		}
		int count = jsonArray.length();
		if (count < 1) {
			return starListInfo;
		}
		starListInfo = new StarListInfo();
		// Total is the server's overall count, which can be larger than the number of entries on
		// this page.
		starListInfo.setTotal(jsonObject.optInt("Total", 0));
		List<CastInfo> starInfoList = new ArrayList<CastInfo>();
		for (int i = 0; i < count; i++) {
			JSONObject jsonObjectTemp = jsonArray.optJSONObject(i);
			CastInfo starInfo = new CastInfo();
			starInfo.setStarId(jsonObjectTemp.optString("StarId", ""));
			starInfo.setName(jsonObjectTemp.optString("Name", ""));
			starInfo.setIconPath(jsonObjectTemp.optString("IconPath", ""));
			starInfo.setRole(jsonObjectTemp.optString("Role", ""));
			starInfoList.add(starInfo);
		}
		starListInfo.setList(starInfoList);
		return starListInfo;
	}

	/**
	 * CatalogList is a slash-separated string; "A/B" yields two StarCatelog entries. A missing or
	 * empty value gives null, and invalid JSON also leaves the result null.
	 */
	public static List<StarCatelog> parseStarCatelogList(String httpContent) {
		if (TextUtils.isEmpty(httpContent)) {
			return null;
		}
		List<StarCatelog> catelogList = null;
		JSONObject jsonObject = null;
		try {
			jsonObject = new JSONObject(httpContent);
			String catalogText = jsonObject.optString("CatalogList", "");
			if (TextUtils.isEmpty(catalogText)) {
				return null;
			}
			String[] strList = catalogText.split("/");
			if (strList == null || strList.length == 0) {
				return null;
			}
			catelogList = new ArrayList<StarCatelog>();
			for (String name : strList) {
				StarCatelog starCatelog = new StarCatelog(name);
				catelogList.add(starCatelog);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return catelogList;
	}

	/**
	 * The loop count comes from "tc", not from the array length; indexes past the end of the array
	 * make optJSONObject return null, which parseProductInfo passes back as null and the loop
	 * skips. So tc 5 with three products yields three, tc 2 with three yields the first two, and a
	 * missing tc yields an empty list.
	 */
	public static List<ProductInfo> parseProductInfoList(String httpContent) {
		if (TextUtils.isEmpty(httpContent)) {
			return null;
		}
		JSONObject jsonObject = null;
		try {
			jsonObject = new JSONObject(httpContent);
		} catch (JSONException e) {
			Log.D(TAG, e.toString());
			return null;
		}
		int count = jsonObject.optInt("tc");
		JSONArray jsonArray = jsonObject.optJSONArray("ProductList");
		List<ProductInfo> productInfoList = new ArrayList<ProductInfo>();
		JSONObject jObject = new JSONObject();
		for (int i = 0; i < count; i++) {
			ProductInfo productInfo = parseProductInfo(jsonArray
					.optJSONObject(i));
			if (productInfo != null) {
				productInfoList.add(productInfo);
			}
		}
		return productInfoList;
	}

	/**
	 * Same tc-driven loop as parseProductInfoList, reading "castList" entries through
	 * parseStarInfo; a missing tc gives an empty list, and null is returned only for empty input
	 * or invalid JSON.
	 */
	public static List<CastInfo> parseStarInfoList(String httpContent) {
		if (TextUtils.isEmpty(httpContent)) {
			return null;
		}
		JSONObject jsonObject = null;
		try {
			jsonObject = new JSONObject(httpContent);
		} catch (JSONException e) {
			Log.D(TAG, e.toString());
			return null;
		}
		int count = jsonObject.optInt("tc");
		JSONArray jsonArray = jsonObject.optJSONArray("castList");
		List<CastInfo> starInfoList = new ArrayList<CastInfo>();
		JSONObject jObject = new JSONObject();
		for (int i = 0; i < count; i++) {
			CastInfo starInfo = parseStarInfo(jsonArray.optJSONObject(i));
			if (starInfo != null) {
				starInfoList.add(starInfo);
			}
		}
		return starInfoList;
	}

	/**
	 * Parses a single cast member's detail page. alias is read with getString, so a missing alias
	 * throws and the whole result is null; every other field uses optString and defaults to "".
	 * Without a pictureList the info is returned with no picture list set.
	 */
	public static CastDetailInfo parseCastInfo(String httpContent) {
		try {
			JSONObject categoryObj = new JSONObject(httpContent);

				CastDetailInfo info=new CastDetailInfo();
				info.setId(categoryObj.optString("id"));
				info.setName(categoryObj.optString("name"));
				info.setEnglishName(categoryObj.optString("englishName"));
				info.setAlias(categoryObj.getString("alias"));
				info.setOccupation(categoryObj.optString("occupation"));
				info.setPictureUrl(categoryObj.optString("picture"));
				info.setArea(categoryObj.optString("area"));
				info.setBirthday(categoryObj.optString("birthday"));
				info.setBlood(categoryObj.optString("blood"));
				info.setConstellation(categoryObj.optString("constellation"));
				info.setDescription(categoryObj.optString("description"));
				info.setSex(categoryObj.optString("sex"));
				info.setStature(categoryObj.optString("stature"));
				JSONArray pictureListArray=categoryObj.optJSONArray("pictureList");
				if(pictureListArray==null||pictureListArray.length()==0){
					return info;
				}
				int length=pictureListArray.length();

				// Each picture becomes a map with the keys "thumbnail" and "photo", kept in server
				// order.
				List<HashMap<String, String>> urlList = new ArrayList<HashMap<String, String>>();
				for(int i=0;i<length;i++){
					JSONObject urlOject=pictureListArray.getJSONObject(i);
					HashMap<String, String> mHashMap=new HashMap<String, String>();
					mHashMap.put("thumbnail", urlOject.optString("thumbnail"));//小的
					mHashMap.put("photo", urlOject.optString("photo"));//大的
					urlList.add(mHashMap);
				}
				info.setPictureList(urlList);
				return info;

		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		return null;
	}

	/**
	 * Never returns null: empty input, invalid JSON or a missing "list" give an empty list. Each
	 * list entry becomes one CastAwardInfo carrying the award name and its subList details;
	 * entries that are not objects are skipped, and a missing subList gives an empty detail list.
	 */
	public static List<CastAwardInfo> parseCastAwardList(String httpContent) {
		List<CastAwardInfo> castAwards = new ArrayList<CastAwardInfo>();
		if (TextUtils.isEmpty(httpContent)) {
			return castAwards;
		}

		JSONObject object = null;
		try {
			object = new JSONObject(httpContent);
		} catch (JSONException e) {
			Log.D(TAG, e.toString());
			return castAwards;
		}
		JSONArray jsonArray = object.optJSONArray("list");
		if (jsonArray == null || jsonArray.length() == 0) {
			return castAwards;
		}
		int count = jsonArray.length();
		for (int i=0;i<count;i++) {
			CastAwardInfo castAward = new CastAwardInfo();
			List<CastAwardDetailInfo> castAwardDetailList = new ArrayList<CastAwardDetailInfo>();
			JSONObject objectAward = jsonArray.optJSONObject(i);
			if (objectAward == null) {
				continue;
			}
			castAward.setAward(objectAward.optString("award"));
			JSONArray objectSubList = objectAward.optJSONArray("subList");
			for (int j=0; objectSubList != null && j<objectSubList.length(); j++) {
				JSONObject subObject = objectSubList.optJSONObject(j);
				CastAwardDetailInfo castAwardDetail = parseCastAward(subObject);
				castAwardDetailList.add(castAwardDetail);
			}
			castAward.setCastAwardDetailList(castAwardDetailList);
			castAwards.add(castAward);
		}
		return castAwards;
	}

	/**
	 * Like the other tc-driven parsers, the number of news items read comes from "tc" rather than
	 * the array length. A tc of 0 or missing returns null, as do empty input and invalid JSON.
	 */
	public static List<CastNewsInfo> parseCastNewsList(String httpContent) {
		if (TextUtils.isEmpty(httpContent)) {
			return null;
		}
		JSONObject jsonObject = null;
		try {
			jsonObject = new JSONObject(httpContent);
		} catch (JSONException e) {
			Log.D(TAG, e.toString());
			return null;
		}

		int count = jsonObject.optInt("tc");
		JSONArray jsonArray = jsonObject.optJSONArray("list");
		List<CastNewsInfo> castNewsInfos = new ArrayList<CastNewsInfo>();
		JSONObject jObject = new JSONObject();
		if (count == 0) {
			return null;
		}
		for (int i = 0; i < count; i++) {
			CastNewsInfo castNewsInfo = parseCastNews(jsonArray.optJSONObject(i));
			if (castNewsInfo != null) {
				castNewsInfos.add(castNewsInfo);
			}
		}
		return castNewsInfos;
	}

	/**
	 * Unlike the tc-driven parsers, this one loops over the actual array length; empty input,
	 * invalid JSON or a missing or empty "list" give null.
	 */
	public static List<CastProgramsInfo> parseCastPrograms(String httpContent) {
		if (TextUtils.isEmpty(httpContent)) {
			return null;
		}
		JSONObject object = null;
		try {
			object = new JSONObject(httpContent);
		} catch (JSONException e) {
			Log.D(TAG, e.toString());
			return null;
		}
		JSONArray jsonArray = object.optJSONArray("list");
		if (jsonArray == null || jsonArray.length() == 0) {
			return null;
		}
		int count = jsonArray.length();
		List<CastProgramsInfo> castProgramsInfos = new ArrayList<CastProgramsInfo>();
		JSONObject jObject = new JSONObject();
		for (int i = 0; i < count; i++) {
			CastProgramsInfo castProgramsInfo = parseCastProgramsInfo(jsonArray.optJSONObject(i));
			if (castProgramsInfo != null) {
				castProgramsInfos.add(castProgramsInfo);
			}
		}
		return castProgramsInfos;
	}

	/**
	 * Returns null only for empty input or invalid JSON; any valid object gives a StarProfile
	 * whose absent fields are "".
	 */
	public static StarProfile parseStarProfile(String httpContent) {
		if (TextUtils.isEmpty(httpContent)) {
			return null;
		}
		StarProfile starProfileInfo = null;
		JSONObject object = null;
		try {
			object = new JSONObject(httpContent);
		} catch (JSONException e) {
			e.printStackTrace();
			return starProfileInfo;
		}
		starProfileInfo = new StarProfile();
		starProfileInfo.setName(object.optString("Name", ""));
		starProfileInfo.setAlias(object.optString("Alias", ""));
		starProfileInfo.setIconPath(object.optString("IconPath", ""));
		starProfileInfo.setGender(object.optString("Gender", ""));
		starProfileInfo.setHeight(object.optString("Height", ""));
		starProfileInfo.setCareer(object.optString("Career", ""));
		starProfileInfo.setArea(object.optString("Area", ""));
		starProfileInfo.setBirthTime(object.optString("BirthTime", ""));
		starProfileInfo.setBirthPlace(object.optString("BirthPlace", ""));
		starProfileInfo.setConstellation(object.optString("Constellation", ""));
		starProfileInfo.setBloodType(object.optString("BloodType", ""));
		starProfileInfo.setBriefIntroduction(object.optString(
				"BriefIntroduction", ""));
		return starProfileInfo;
	}

	/**
	 * Reads "List" entries through parseProgramRewardInfo and the overall count from "Total" (0
	 * when missing). Entries are added without a null check, so a program with no rewards appears
	 * as a null element in the list.
	 */
	public static ProgramRewardListInfo parseProgramRewardListInfo(
			String httpContent) {
		if (TextUtils.isEmpty(httpContent)) {
			return null;
		}
		ProgramRewardListInfo programRewardListInfo = null;
		JSONObject object = null;
		try {
			object = new JSONObject(httpContent);
		} catch (JSONException e) {
			e.printStackTrace();
			return programRewardListInfo;
		}
		JSONArray jsonArray = object.optJSONArray("List");
		if (jsonArray == null || jsonArray.length() == 0) {
			return programRewardListInfo;
		}

		int count = jsonArray.length();
		programRewardListInfo = new ProgramRewardListInfo();
		programRewardListInfo.setTotal(object.optInt("Total", 0));
		List<ProgramRewardInfo> list = new ArrayList<ProgramRewardInfo>();
		for (int i = 0; i < count; i++) {
			JSONObject jsonObjectTemp = jsonArray.optJSONObject(i);
			ProgramRewardInfo programRewardInfo = parseProgramRewardInfo(jsonObjectTemp);
			list.add(programRewardInfo);
		}
		programRewardListInfo.setList(list);
		return programRewardListInfo;
	}

	/**
	 * Maps one product entry; optDouble returns NaN for a missing or non-numeric price, and that
	 * NaN survives the float cast, while missing sold and timestamp values become 0.
	 */
	private static ProductInfo parseProductInfo(JSONObject jObject) {
    if (jObject == null) {
        return null;
    }
    ProductInfo productInfo = new ProductInfo();
    productInfo.setProductId(jObject.optString("pid"));
    productInfo.setName(jObject.optString("name"));
    productInfo.setPictureUrl(jObject.optString("pic"));
    productInfo.setPrice((float) jObject.optDouble("price"));
    productInfo.setSold(jObject.optInt("sold"));
    productInfo.setMall(jObject.optString("mall"));
    productInfo.setProductUrl(jObject.optString("url"));
		productInfo.setTimestamp(jObject.optLong("timestamp"));
    return productInfo;
}

/**
 * Copies one cast entry with optString, so every missing field becomes ""; unlike
 * parseSearchCastInfoList it also fills alias, biography and physical details.
 */
private static CastInfo parseStarInfo(JSONObject jsonObject) {
	if (jsonObject == null) {
		return null;
	}
	CastInfo starInfo = new CastInfo();
	starInfo.setStarId(jsonObject.optString("id"));
	starInfo.setIconPath(jsonObject.optString("picture"));
	starInfo.setRole(jsonObject.optString("role"));
	starInfo.setName(jsonObject.optString("name"));
	starInfo.setAlias(jsonObject.optString("alias"));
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

/**
 * Maps one news item about a cast member; the play URL and photograph are stored as given, without
 * poster-server resolution.
 */
private static CastNewsInfo parseCastNews(JSONObject jsonObject){
	if(jsonObject == null){
		return null;
	}
	CastNewsInfo castNewsInfo = new CastNewsInfo();
	castNewsInfo.setMediaName(jsonObject.optString("mediaName"));
	castNewsInfo.setMediaType(jsonObject.optString("mediaType"));
	castNewsInfo.setMediaDate(jsonObject.optString("mediaDate"));
	castNewsInfo.setPalyUrl(jsonObject.optString("playUrl"));
	castNewsInfo.setCpName(jsonObject.optString("cpName"));
	castNewsInfo.setPhotoURL(jsonObject.optString("photograph"));
	return castNewsInfo;
}

/**
 * Maps one program a cast member appears in; score and playable are kept as strings exactly as
 * sent.
 */
private static CastProgramsInfo parseCastProgramsInfo(JSONObject jsonObject){
	if(jsonObject == null){
		return null;
	}
	CastProgramsInfo castProgramsInfo = new CastProgramsInfo();
	castProgramsInfo.setMediaName(jsonObject.optString("mediaName"));
	castProgramsInfo.setMediaType(jsonObject.optString("mediaType"));
	castProgramsInfo.setProgramId(jsonObject.optString("programId"));
	castProgramsInfo.setPicture(jsonObject.optString("picture"));
	castProgramsInfo.setScore(jsonObject.optString("score"));
	castProgramsInfo.setDefinition(jsonObject.optString("definition"));
	castProgramsInfo.setPlayable(jsonObject.optString("playable"));
	return castProgramsInfo;
}

/**
 * Maps one award line: whether it was a nomination, the program and picture it relates to, and the
 * prize, year and session, all as strings.
 */
private static CastAwardDetailInfo parseCastAward(JSONObject jsonObject){
	if(jsonObject == null){
		return null;
	}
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

	/**
	 * Builds the program summary first, but returns null when "Rewards" is missing or empty, so a
	 * program with no rewards is dropped entirely rather than returned with an empty list. Each
	 * reward keeps its title, time and details, defaulting to "".
	 */
	private static ProgramRewardInfo parseProgramRewardInfo(JSONObject jObject) {
		if (jObject == null) {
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
		if (jsonArray == null) {
			return null;
		}
		int count = jsonArray.length();
		if (count == 0) {
			return null;
		}
		List<RewardInfo> list = new ArrayList<RewardInfo>();
		for (int i = 0; i < count; i++) {
			JSONObject object = jsonArray.optJSONObject(i);
			RewardInfo rewardInfo = new RewardInfo();
			rewardInfo.setRewardsDetails(object.optString("RewardsDetails", ""));
			rewardInfo.setRewardsTime(object.optString("RewardsTime", ""));
			rewardInfo.setRewardsTitle(object.optString("RewardsTitle", ""));
			list.add(rewardInfo);
		}
		programRewardInfo.setList(list);
		return programRewardInfo;
	}

	/**
	 * Reads the same entry shape as the reward list but keeps only the program summary: content
	 * id, title, year as creation date and poster path, which is stored raw rather than resolved
	 * by getPhotoPath. Returns null for empty input, invalid JSON, or a missing or empty "List".
	 */
	public static ProgramListInfo parseProgramBaike(String httpContent) {
		if (TextUtils.isEmpty(httpContent)) {
			return null;
		}
		ProgramListInfo programBaikeList = null;
		JSONObject object = null;
		try {
			object = new JSONObject(httpContent);
		} catch (JSONException e) {
			e.printStackTrace();
			return programBaikeList;
		}
		JSONArray jsonArray = object.optJSONArray("List");
		if (jsonArray == null) {
			return programBaikeList;
		}
		int count = jsonArray.length();
		if (count == 0) {
			return programBaikeList;
		}
		programBaikeList = new ProgramListInfo();
		programBaikeList.setTotal(object.optInt("Total", 0));
		List<ProgramInfo> programInfoList = new ArrayList<ProgramInfo>();
		for (int i = 0; i < count; i++) {
			JSONObject jObject = jsonArray.optJSONObject(i);
			ProgramInfo programInfo = new ProgramInfo();
			programInfo.setContentId(jObject.optString("ContentId", ""));
			programInfo.setTitle(jObject.optString("OpusTitle", ""));
			programInfo.setCreationDate(jObject.optString("OpusYear", ""));
			programInfo.setThumbnail(jObject.optString("PosterPath", ""));
			programInfoList.add(programInfo);
		}
		programBaikeList.setCurrentPageProgramList(programInfoList);
		return programBaikeList;
	}

	/**
	 * Reuses ProgramInfo for news items: the title is the news title, defaultUrl the article URL
	 * and thumbnail the poster path. Null is returned for empty input, invalid JSON, or a missing
	 * or empty "List".
	 */
	public static ProgramListInfo parseNewsListInfo(String httpContent) {
		if (TextUtils.isEmpty(httpContent)) {
			return null;
		}
		ProgramListInfo newsListInfo = null;
		JSONObject object = null;
		try {
			object = new JSONObject(httpContent);
		} catch (JSONException e) {
			e.printStackTrace();
			return newsListInfo;
		}

		JSONArray jsonArray = object.optJSONArray("List");
		if (jsonArray == null || jsonArray.length() == 0) {
			return newsListInfo;
		}
		int count = jsonArray.length();
		newsListInfo = new ProgramListInfo();
		newsListInfo.setTotal(object.optInt("Total", 0));
		List<ProgramInfo> list = new ArrayList<ProgramInfo>();
		for (int i = 0; i < count; i++) {
			JSONObject newsObject = jsonArray.optJSONObject(i);
			ProgramInfo newsInfo = new ProgramInfo();
			newsInfo.setTitle(newsObject.optString("NewsTitle", ""));
			newsInfo.setDefaultUrl(newsObject.optString("NewsURL", ""));
			newsInfo.setThumbnail(newsObject.optString("PosterPath", ""));
			list.add(newsInfo);
		}
		newsListInfo.setCurrentPageProgramList(list);
		return newsListInfo;
	}

	/**
	 * With valid JSON, the map always holds all twelve SysConfig keys: ten string values ("" when
	 * absent) plus SpeedAdjust and 4kDemo, which hold a JSONObject or null. Invalid JSON returns
	 * an empty map, so callers must handle missing keys as well as empty values.
	 */
	public static HashMap<String, Object> parseSysConfig(String sysConf) {
		HashMap<String, Object> sysConfigMap = new HashMap<String, Object>();
		JSONObject json = null;
		try {
			json = new JSONObject(sysConf);
			sysConfigMap.put(SysConfig.KEY_API_VERSION, getValueFromJson(json,SysConfig.KEY_API_VERSION));
			sysConfigMap.put(SysConfig.KEY_MSE_URL,getValueFromJson(json,SysConfig.KEY_MSE_URL));
			sysConfigMap.put(SysConfig.KEY_USER_TRACELOG_URL,getValueFromJson(json, SysConfig.KEY_USER_TRACELOG_URL));
			sysConfigMap.put(SysConfig.KEY_HDZONE_ENABLEFLAG,getValueFromJson(json, SysConfig.KEY_HDZONE_ENABLEFLAG));
			sysConfigMap.put(SysConfig.KEY_HDZONE_PAYFLAG,getValueFromJson(json, SysConfig.KEY_HDZONE_PAYFLAG));
			sysConfigMap.put(SysConfig.KEY_HDZONE_SPEED_TESTFLG,getValueFromJson(json, SysConfig.KEY_HDZONE_SPEED_TESTFLG));
			sysConfigMap.put(SysConfig.KEY_HDZONE_SPEED_ADJUST,getValueFromJson(json, SysConfig.KEY_HDZONE_SPEED_ADJUST));
			sysConfigMap.put(SysConfig.KEY_POSTERSERVER_IP,getValueFromJson(json, SysConfig.KEY_POSTERSERVER_IP));
			sysConfigMap.put(SysConfig.KEY_SPEEDADJUST,getObjValueFromJson(json, SysConfig.KEY_SPEEDADJUST));
			sysConfigMap.put(SysConfig.KEY_SYSTEMTIME, getValueFromJson(json,SysConfig.KEY_SYSTEMTIME));
			sysConfigMap.put(SysConfig.AUTH_TYPE, getValueFromJson(json,SysConfig.AUTH_TYPE));
			sysConfigMap.put(SysConfig.KEY_4K, getObjValueFromJson(json,SysConfig.KEY_4K));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return sysConfigMap;
	}

	/**
	 * The definition argument names which array to read from the acceleration config, and each
	 * element is returned as a string. Null when that array is missing or the JSON is invalid.
	 */
	public static List<String> parseAccConfig(String hdAccConfig,
			String definition) {
		try {
			JSONObject json = new JSONObject(hdAccConfig);
			JSONArray jsonArray = json.optJSONArray(definition);
			if (jsonArray == null) {
				return null;
			}
			List<String> list = new ArrayList<String>();
			for (int i = 0, size = jsonArray.length(); i < size; i++) {
				list.add(jsonArray.getString(i));
			}
			return list;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}


	/**
	 * Loads the channel list from a local JSON file through JsonFileDataHelper instead of an HTTP
	 * body, and builds LteChannelInfo objects whose play entries also carry angle, definition and
	 * an eMBMS index. A JSON or file error returns the channels parsed before it, which is an
	 * empty list if the file could not be read.
	 */
	public static List<ChannelInfo> parseEmbmsChannelList(String fileName,Context ct,String cdn) {
		List<ChannelInfo> channelInfoList = new ArrayList<ChannelInfo>();
		JSONObject json_obj;
		try {
			json_obj = JsonFileDataHelper.getInstance(ct).getJsonRootObject(fileName);
			JSONArray jsonArray = json_obj.optJSONArray("list");
			if (jsonArray != null && jsonArray.length() > 0) {
				for (int i = 0; i < jsonArray.length(); i++) {
					LteChannelInfo channelInfo = new LteChannelInfo();
					JSONObject channelObj = jsonArray.getJSONObject(i);
					if (channelObj != null) {
						channelInfo.setId(channelObj.optString("id"));
						channelInfo.setIcon(getPhotoPath(channelObj
								.optString("photopath")));
						channelInfo
								.setIcon_Level1(getPhotoPath(channelObj.optString("Thumbnail_Level1")));
						channelInfo
								.setIcon_Level2(getPhotoPath(channelObj.optString("Thumbnail_Level2")));
						channelInfo.setName(channelObj.optString("name"));
						channelInfo.setDescription(channelObj
								.optString("description"));
						channelInfo.setDefinition(channelObj
								.optString("definition"));
						channelInfo.setLookback(channelObj
								.optBoolean("lookback"));
						channelInfo.setMulticode(channelObj
								.optBoolean("multicode"));
						channelInfo.setTimeshift(channelObj
								.optBoolean("timeshift"));
						channelInfo.setSurportMultiAngle(channelObj
								.optBoolean("multiangle", false));

						List<CpPlayInfo> playInfoList = new ArrayList<CpPlayInfo>();
						JSONArray playInfoListObj = channelObj
								.optJSONArray("cpUrlList");
						if (playInfoListObj != null
								&& playInfoListObj.length() > 0) {
							for (int k = 0; k < playInfoListObj.length(); k++) {
								JSONObject playInfoObj = playInfoListObj
										.optJSONObject(k);
								if (playInfoObj != null) {
									String livem3u8 = playInfoObj.optString("livem3u8");
									// URLs starting with "file", "udp" or "rtp" are used as they
									// are; any other value, for example "live/a.m3u8", is replaced
									// by the path OfflineDataFileHelper returns for it.
									if(!(livem3u8.startsWith("file")||livem3u8.startsWith("udp")||livem3u8.startsWith("rtp"))){
										if(cdn==null){
											cdn="";
										}
										livem3u8=OfflineDataFileHelper.getsInstance(ct).getSourceImageFilePath(livem3u8);
									}
									
									LteCpPlayInfo playInfo = new LteCpPlayInfo(
											playInfoObj.optString("cp"),
											livem3u8);
									playInfo.setVideoInfo(getValueFromJson(
											playInfoObj, "speedInfo"));

									playInfo.setAngle(playInfoObj
											.optString("angle"));
									playInfo.setDefinition(playInfoObj
											.optString("definition"));
									// optInt gives 0 when "embms" is missing or not numeric.
									playInfo.setEmbmsIndex(
											playInfoObj.optInt("embms"));
									playInfoList.add(playInfo);
								}
							}
						}
						channelInfo.setPlayInfoList(playInfoList);
					}
					channelInfoList.add(channelInfo);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}catch(IOException e){
			e.printStackTrace();
		}
		return channelInfoList;
	}

	/**
	 * Same layout as parseEmbmsChannelList but from an HTTP body: it builds plain ChannelInfo and
	 * CpPlayInfo objects, uses livem3u8 unchanged, and reads no multi-angle flag, angle,
	 * definition or eMBMS index for play entries. On a JSON error the channels parsed so far are
	 * returned.
	 */
	public static List<ChannelInfo> parseChannelList(String httpContent) {
		List<ChannelInfo> channelInfoList = new ArrayList<ChannelInfo>();
		JSONObject json_obj;
		try {
			json_obj = new JSONObject(httpContent);
			JSONArray jsonArray = json_obj.optJSONArray("list");
			if (jsonArray != null && jsonArray.length() > 0) {
				for (int i = 0; i < jsonArray.length(); i++) {
					ChannelInfo channelInfo = new ChannelInfo();
					JSONObject channelObj = jsonArray.getJSONObject(i);
					if (channelObj != null) {
						channelInfo.setId(channelObj.optString("id"));
						channelInfo.setIcon(getPhotoPath(channelObj
								.optString("photopath")));
						channelInfo
								.setIcon_Level1(getPhotoPath(channelObj.optString("Thumbnail_Level1")));
						channelInfo
								.setIcon_Level2(getPhotoPath(channelObj.optString("Thumbnail_Level2")));
						channelInfo.setName(channelObj.optString("name"));
						channelInfo.setDescription(channelObj
								.optString("description"));
						channelInfo.setDefinition(channelObj
								.optString("definition"));
						channelInfo.setLookback(channelObj
								.optBoolean("lookback"));
						channelInfo.setMulticode(channelObj
								.optBoolean("multicode"));
						channelInfo.setTimeshift(channelObj
								.optBoolean("timeshift"));

						List<CpPlayInfo> playInfoList = new ArrayList<CpPlayInfo>();
						JSONArray playInfoListObj = channelObj
								.optJSONArray("cpUrlList");
						if (playInfoListObj != null
								&& playInfoListObj.length() > 0) {
							for (int k = 0; k < playInfoListObj.length(); k++) {
								JSONObject playInfoObj = playInfoListObj
										.optJSONObject(k);
								if (playInfoObj != null) {
									CpPlayInfo playInfo = new CpPlayInfo(
											playInfoObj.optString("cp"),
											playInfoObj.optString("livem3u8"));
									playInfo.setVideoInfo(getValueFromJson(
											playInfoObj, "speedInfo"));
									playInfoList.add(playInfo);
								}
							}
						}
						channelInfo.setPlayInfoList(playInfoList);
					}
					channelInfoList.add(channelInfo);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return channelInfoList;
	}

	/**
	 * Reads each "CategoryList" entry's name, id, alias and item count; the result is never null,
	 * and a failure part way through keeps the entries read before it.
	 */
	public static List<CategorySummaryInfo> parseCategorySummary(String httpResult) {
		List<CategorySummaryInfo> categorySummaryList = new ArrayList<CategorySummaryInfo>();
		JSONObject jsonObject;
		try {
			jsonObject = new JSONObject(httpResult);
			JSONArray jsonArray = jsonObject.optJSONArray("CategoryList");
			if (jsonArray != null && jsonArray.length() > 0) {
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject categoryObj = jsonArray.getJSONObject(i);
					CategorySummaryInfo categorySummaryItem = new CategorySummaryInfo();
					categorySummaryItem.setName(categoryObj.optString("cname"));
					categorySummaryItem.setCid(categoryObj.optString("cid"));
					categorySummaryItem
							.setAliasName(categoryObj.optString("aname"));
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
	 * HTTP-only form: no local file fallback, no URL prefix, and posters resolved through
	 * getPhotoPath.
	 */
	public static List<LiveProgramInfo> parseLivePrograms(String httpContent) {
		return parseLivePrograms(httpContent, null, null, null, false);
	}

	/**
	 * Takes the listings from httpContent when it is non-empty, otherwise from the local
	 * epgJsonFile, which needs mContext. When isConfigurable is true, posters are mapped through
	 * OfflineDataFileHelper and each vodm3u8 URL is prefixed with playUrlPrefix; for prefix "P/"
	 * and "x.m3u8" the URL becomes "P/x.m3u8". A JSON or file error returns the programs parsed
	 * before it.
	 */
	public static List<LiveProgramInfo> parseLivePrograms(String httpContent,
			String epgJsonFile, Context mContext, String playUrlPrefix, boolean isConfigurable) {
		if (playUrlPrefix == null) {
			// Normalised so the concatenation below never prepends the text "null".
			playUrlPrefix = "";
		}
		List<LiveProgramInfo> liveProgramInfoList = new ArrayList<LiveProgramInfo>();
		JSONObject jsonObject;
		try {
			if (!TextUtils.isEmpty(httpContent)) {
				jsonObject = new JSONObject(httpContent);
			} else {
				jsonObject = JsonFileDataHelper.getInstance(mContext).getJsonRootObject(epgJsonFile);
			}
			JSONArray jsonArray = jsonObject.optJSONArray("list");
			if (jsonArray != null && jsonArray.length() > 0) {
				for (int i = 0; i < jsonArray.length(); i++) {
					LiveProgramInfo liveProgramInfo = new LiveProgramInfo();
					JSONObject liveProgramObj = jsonArray.getJSONObject(i);
					if (liveProgramObj != null) {
						liveProgramInfo.setId(liveProgramObj.optString("id"));
						liveProgramInfo.setName(liveProgramObj
								.optString("name"));
						liveProgramInfo.setDescription(liveProgramObj
								.optString("description"));
						liveProgramInfo.setStartTime(liveProgramObj
								.optString("starttime"));
						liveProgramInfo.setDuration(liveProgramObj
								.optString("duration"));
						liveProgramInfo.setHaveLottery(liveProgramObj
								.optBoolean("lottery"));
						liveProgramInfo.setHaveShopping(liveProgramObj
								.optBoolean("shopping"));
						liveProgramInfo
								.setHaveVote(liveProgramObj.optBoolean("vote"));
						String posterPath = getValueFromJson(liveProgramObj, "photopath");
						if(isConfigurable){
							posterPath = OfflineDataFileHelper.getsInstance(mContext).getSourceImageFilePath(posterPath);
						}else{
							posterPath = getPhotoPath(posterPath);
						}
						liveProgramInfo
								.setPhotopath(posterPath);
						// The level-one thumbnail always goes through getPhotoPath, even when
						// isConfigurable sends the main poster to the offline file helper.
						liveProgramInfo.setThumbnail_Level1(getPhotoPath(getValueFromJson(liveProgramObj, "Thumbnail_Level1")));
						List<CpPlayInfo> playInfoList = new ArrayList<CpPlayInfo>();
						JSONArray playInfoListObj = liveProgramObj
								.optJSONArray("cpUrlList");
						if (playInfoListObj != null
								&& playInfoListObj.length() > 0) {
							for (int k = 0; k < playInfoListObj.length(); k++) {
								JSONObject playInfoObj = playInfoListObj
										.optJSONObject(k);
								if (playInfoObj != null) {
									String playUrl = playInfoObj.optString("vodm3u8");
									if (isConfigurable) {
										playUrl=playUrlPrefix+playUrl;
										Log.D(TAG,
												" playUrl = "
														+ playUrl);
									}
									CpPlayInfo playInfo = new CpPlayInfo(
											playInfoObj.optString("cp"),
											playUrl);
									playInfoList.add(playInfo);
								}
							}
						}
						liveProgramInfo.setPlayInfoList(playInfoList);
					}
					liveProgramInfoList.add(liveProgramInfo);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}catch (IOException e) {
			e.printStackTrace();
		}
		return liveProgramInfoList;
	}

	/**
	 * Always returns a PVRDiskInfo; missing keys give "", and invalid JSON leaves every field
	 * unset.
	 */
	public static PVRDiskInfo parsePVRDiskInfo(String httpContent) {
		PVRDiskInfo pvrDiskInfo = new PVRDiskInfo();
		JSONObject jsonObject;
		try {
			jsonObject = new JSONObject(httpContent);
			pvrDiskInfo.setUserId(jsonObject.optString("userid", ""));
			pvrDiskInfo.setTotalSpace(jsonObject.optString("totalspace", ""));
			pvrDiskInfo.setUsedSpace(jsonObject.optString("usedspace", ""));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return pvrDiskInfo;
	}

	/**
	 * Returns the time-shift stream URL from "tsm3u8", or "" when the key is missing or the JSON
	 * is invalid.
	 */
	public static String parseLiveTimeShift(String httpContent) {
		String url = "";
		JSONObject jsonObject;
		try {
			jsonObject = new JSONObject(httpContent);
			url = jsonObject.optString("tsm3u8", "");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return url;
	}

	/**
	 * Each "reservationList" entry becomes one ReservationInfo with user, reservation, channel,
	 * program and provider ids and names; the result is never null, and a JSON error keeps the
	 * entries read so far.
	 */
	public static List<ReservationInfo> parseReservationPrograms(
			String httpContent) {
		List<ReservationInfo> reservationInfoList = new ArrayList<ReservationInfo>();
		JSONObject jsonObject;
		try {
			jsonObject = new JSONObject(httpContent);
			JSONArray jsonArray = jsonObject.optJSONArray("reservationList");
			if (jsonArray != null && jsonArray.length() > 0) {
				for (int i = 0; i < jsonArray.length(); i++) {
					ReservationInfo reservationInfo = new ReservationInfo();
					JSONObject reservationProgramObj = jsonArray
							.getJSONObject(i);
					if (reservationProgramObj != null) {
						reservationInfo.setUserId(reservationProgramObj
								.optString("userid"));
						reservationInfo
								.setReservationctntId(reservationProgramObj
										.optString("reservationctntid"));
						reservationInfo
								.setChannelId(reservationProgramObj
										.optString("chid"));
						reservationInfo.setChannelName(reservationProgramObj
								.optString("chname"));
						reservationInfo
								.setLiveProgramId(reservationProgramObj
										.optString("liveprogramid"));
						reservationInfo.setLiveProgramName(reservationProgramObj
								.optString("liveprogramname"));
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
	 * Each "pvrList" entry becomes one PVRProgramInfo; status and duration stay strings as sent. A
	 * JSON error returns the recordings read before it.
	 */
	public static List<PVRProgramInfo> parsePVRPrograms(String httpContent) {
		List<PVRProgramInfo> pvrInfoList = new ArrayList<PVRProgramInfo>();
		JSONObject jsonObject;
		try {
			jsonObject = new JSONObject(httpContent);
			JSONArray jsonArray = jsonObject.optJSONArray("pvrList");
			if (jsonArray != null && jsonArray.length() > 0) {
				for (int i = 0; i < jsonArray.length(); i++) {
					PVRProgramInfo pvrProgramInfo = new PVRProgramInfo();
					JSONObject pvrProgramObj = jsonArray.getJSONObject(i);
					if (pvrProgramObj != null) {
						pvrProgramInfo.setUserId(pvrProgramObj
								.optString("userid"));
						pvrProgramInfo.setPvrctntId(pvrProgramObj
								.optString("pvrctntid"));
						pvrProgramInfo.setChannelId(pvrProgramObj
								.optString("chid"));
						pvrProgramInfo.setChannelName(pvrProgramObj
								.optString("chname"));
						pvrProgramInfo.setLiveProgramId(pvrProgramObj
								.optString("liveprogramid"));
						pvrProgramInfo.setLiveProgramName(pvrProgramObj
								.optString("liveprogramname"));
						pvrProgramInfo.setStatus(pvrProgramObj
								.optString("status"));
						pvrProgramInfo.setDuration(pvrProgramObj
								.optString("duration"));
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
	 * Reads "ModList" entries through parseModInfo; empty input, invalid JSON, or a missing or
	 * empty array give null.
	 */
	public static List<ModInfo> parseMods(String httpContent) {
		if (TextUtils.isEmpty(httpContent)) {
			return null;
		}
		JSONObject object = null;
		try {
			object = new JSONObject(httpContent);
		} catch (JSONException e) {
			Log.D(TAG, e.toString());
			return null;
		}
		JSONArray jsonArray = object.optJSONArray("ModList");
		if (jsonArray == null) {
			return null;
		}
		int count = jsonArray.length();
		if (count == 0) {
			return null;
		}
		List<ModInfo> modInfos = new ArrayList<ModInfo>();
		for (int i = 0; i < count; i++) {
			JSONObject modJson = jsonArray.optJSONObject(i);
			ModInfo modInfo = parseModInfo(modJson);
			if (modInfo != null) {
				modInfos.add(modInfo);
			}
		}
		return modInfos;
	}

	/**
	 * Copies the mod's key, name and description, then its views as name/value pairs; the views
	 * list is only set when the "views" array is present and non-empty.
	 */
	private static ModInfo parseModInfo(JSONObject jsonObject){
		if (jsonObject == null) {
			return null;
		}
		ModInfo modInfo = new ModInfo();
		modInfo.setModKey(jsonObject.optString("mod_key"));
		modInfo.setModName(jsonObject.optString("mod_name"));
		modInfo.setDescription(jsonObject.optString("description"));
		JSONArray jsonArray = jsonObject.optJSONArray("views");
		if (jsonArray == null || jsonArray.length() == 0) {
			return modInfo;
		}

		List<ModViewInfo> modViews = new ArrayList<ModViewInfo>();
		for (int i = 0; i < jsonArray.length(); i++) {
			JSONObject modViewJson = jsonArray.optJSONObject(i);
			ModViewInfo modView = new ModViewInfo();
			modView.setViewName(modViewJson.optString("viewName"));
			modView.setViewValue(modViewJson.optString("viewValue"));
			modViews.add(modView);
		}
		modInfo.setViews(modViews);
		return modInfo;
	}

	/**
	 * Reads "condition" entries through parseModCondition; empty input, invalid JSON, or a missing
	 * or empty array give null.
	 */
	public static List<ModCondition> parseModConditions(String httpContent) {
		if (TextUtils.isEmpty(httpContent)) {
			return null;
		}
		JSONObject object = null;
		try {
			object = new JSONObject(httpContent);
		} catch (JSONException e) {
			Log.D(TAG, e.toString());
			return null;
		}
		JSONArray jsonArray = object.optJSONArray("condition");
		if (jsonArray == null) {
			return null;
		}
		int count = jsonArray.length();
		if (count == 0) {
			return null;
		}
		List<ModCondition> modConditions = new ArrayList<ModCondition>();
		for (int i = 0; i < count; i++) {
			JSONObject conditionJson = jsonArray.optJSONObject(i);
			ModCondition conditionInfo = parseModCondition(conditionJson);
			if (conditionInfo != null) {
				modConditions.add(conditionInfo);
			}
		}
		return modConditions;
	}

    /**
     * The type string decides what else is read: "filter" reads an "option" list of value and
     * display name, "orderBy" reads a "params" list of name, boolean value and display name, and
     * any other type keeps only type, name and description. The match is case-sensitive.
     */
    private static ModCondition parseModCondition(JSONObject jsonObject){
    	if (jsonObject == null) {
    		return null;
    	}
    	ModCondition conditionInfo = new ModCondition();

    	conditionInfo.setType(jsonObject.optString("type"));
    	conditionInfo.setName(jsonObject.optString("name"));
    	conditionInfo.setDescription(jsonObject.optString("description"));

    	if ("filter".equals(conditionInfo.getType())) {
    		JSONArray jsonArray = jsonObject.optJSONArray("option");
		if (jsonArray == null || jsonArray.length() == 0) {
			return conditionInfo;
		}
		List<ConditionOption> options = new ArrayList<ConditionOption>();
		for (int i = 0; i < jsonArray.length(); i++) {
			JSONObject optionJson = jsonArray.optJSONObject(i);
			ConditionOption option = new ConditionOption();
			option.setValue(optionJson.optString("value"));
			option.setDisplayName(optionJson.optString("displayname"));
			options.add(option);
		}
		conditionInfo.setOption(options);
    	} else if ("orderBy".equals(conditionInfo.getType())) {
    		JSONArray jsonArray = jsonObject.optJSONArray("params");
		if (jsonArray == null || jsonArray.length() == 0) {
			return conditionInfo;
		}
		List<ConditionParam> params = new ArrayList<ConditionParam>();
		for (int i = 0; i < jsonArray.length(); i++) {
			JSONObject paramJson = jsonArray.optJSONObject(i);
			ConditionParam param = new ConditionParam();
			param.setParamName(paramJson.optString("paramName"));
			// Boolean.parseBoolean gives true only for "true" in any letter case, so a missing
			// paramValue gives false.
			param.setParamValue(Boolean.parseBoolean(paramJson.optString("paramValue")));
			param.setDisplayName(paramJson.optString("displayname"));
			params.add(param);
		}
		conditionInfo.setParams(params);
    	}
    	return conditionInfo;
    }

    /**
     * Reads "adProductList" entries through parseProduct; empty input, invalid JSON, or a missing
     * or empty array give null.
     */
    public static List<ProductInfo> parseProducts(String httpContent) {
    	if (TextUtils.isEmpty(httpContent)) {
    		return null;
    	}
    	JSONObject object = null;
    	try {
    		object = new JSONObject(httpContent);
    	} catch (JSONException e) {
    		Log.D(TAG, e.toString());
    		return null;
    	}
    	JSONArray jsonArray = object.optJSONArray("adProductList");
    	if (jsonArray == null) {
    		return null;
    	}
    	int count = jsonArray.length();
    	if (count == 0) {
    		return null;
    	}
    	List<ProductInfo> products = new ArrayList<ProductInfo>();
    	for (int i = 0; i < count; i++) {
    		JSONObject productJson = jsonArray.optJSONObject(i);
    		ProductInfo productInfo = parseProduct(productJson);
    		if (productInfo != null) {
    			products.add(productInfo);
    		}
    	}
    	return products;
    }

    /**
     * Differs from parseProductInfo: price and sold arrive as text parsed by Utils.parseFloat and
     * Utils.parseInt, the picture key is "pic_url", and provider, program id and scene display are
     * also kept.
     */
    private static ProductInfo parseProduct(JSONObject jsonObject){
    	if (jsonObject == null) {
    		return null;
    	}
    	ProductInfo productInfo = new ProductInfo();
    	productInfo.setmCp(jsonObject.optString("cp"));
    	productInfo.setProductId(jsonObject.optString("pid"));
    	productInfo.setmProgramId(jsonObject.optString("programid"));
    	productInfo.setName(jsonObject.optString("name"));
    	productInfo.setPictureUrl(jsonObject.optString("pic_url"));
    	productInfo.setPrice(Utils.parseFloat(jsonObject.optString("price")));
    	productInfo.setSold(Utils.parseInt(jsonObject.optString("sold")));
    	productInfo.setMall(jsonObject.optString("mall"));
    	productInfo.setProductUrl(jsonObject.optString("url"));
    	productInfo.setmSceneShow(jsonObject.optString("sceneShow"));
    	return productInfo;
    }

    /**
     * Reads "AdCinemaList" entries through parseCinema; empty input, invalid JSON, or a missing or
     * empty array give null.
     */
    public static List<CinemaInfo> parseCinemas(String httpContent) {
    	if (TextUtils.isEmpty(httpContent)) {
    		return null;
    	}
    	JSONObject object = null;
    	try {
    		object = new JSONObject(httpContent);
    	} catch (JSONException e) {
    		Log.D(TAG, e.toString());
    		return null;
    	}
    	JSONArray jsonArray = object.optJSONArray("AdCinemaList");
    	if (jsonArray == null) {
    		return null;
    	}
    	int count = jsonArray.length();
    	if (count == 0) {
    		return null;
    	}
    	List<CinemaInfo> cinemas = new ArrayList<CinemaInfo>();
    	for (int i = 0; i < count; i++) {
    		JSONObject cinemaJson = jsonArray.optJSONObject(i);
    		CinemaInfo cinemaInfo = parseCinema(cinemaJson);
    		if (cinemaInfo != null) {
    			cinemas.add(cinemaInfo);
    		}
    	}
    	return cinemas;
    }

    /**
     * The single cinema sits under "adCinemaDetail"; when it is absent, parseCinema receives null
     * and returns null.
     */
    public static CinemaInfo parseCinemaInfo(String httpContent) {
    	if (TextUtils.isEmpty(httpContent)) {
    		return null;
    	}
    	JSONObject object = null;
    	try {
    		object = new JSONObject(httpContent);
    	} catch (JSONException e) {
    		Log.D(TAG, e.toString());
    		return null;
    	}
    	return parseCinema(object.optJSONObject("adCinemaDetail"));
    }

    /**
     * Copies every cinema field as a string, including coordinates, prices, distance and ratings,
     * so callers convert them as needed.
     */
    private static CinemaInfo parseCinema(JSONObject jsonObject){
    	if (jsonObject == null) {
    		return null;
    	}
    	CinemaInfo cinemaInfo = new CinemaInfo();
    	cinemaInfo.setId(jsonObject.optString("id"));
    	cinemaInfo.setName(jsonObject.optString("name"));
    	cinemaInfo.setLng(jsonObject.optString("lng"));
    	cinemaInfo.setLat(jsonObject.optString("lat"));
    	cinemaInfo.setLowestPrice(jsonObject.optString("lowest_price"));
    	cinemaInfo.setLatestTime(jsonObject.optString("latest_time"));
    	cinemaInfo.setDistance(jsonObject.optString("distance"));
    	cinemaInfo.setAddress(jsonObject.optString("address"));
    	cinemaInfo.setTelephone(jsonObject.optString("telephone"));
    	cinemaInfo.setCinemaUid(jsonObject.optString("cinemauid"));
    	cinemaInfo.setOverallRating(jsonObject.optString("overall_rating"));
    	cinemaInfo.setServiceRating(jsonObject.optString("service_rating"));
    	cinemaInfo.setEnvironmentRating(jsonObject.optString("environment_rating"));
    	cinemaInfo.setCommentNum(jsonObject.optString("comment_num"));
    	cinemaInfo.setShopTime(jsonObject.optString("shop_hours"));
    	cinemaInfo.setAlias(jsonObject.optString("alias"));
    	return cinemaInfo;
    }

	/**
	 * Builds the film's play schedule for a cinema: film fields first, then one FilmDayInfo per
	 * "days" entry. A missing or empty "days" array makes the whole result null even though the
	 * film fields were read, and days without a schedule are dropped.
	 */
	public static FilmPlayInfo parseFilmPlayInfo(String httpContent) {
		if (TextUtils.isEmpty(httpContent)) {
			return null;
		}
		JSONObject jsonObject = null;
		try {
			jsonObject = new JSONObject(httpContent);
		} catch (JSONException e) {
			Log.D(TAG, e.toString());
			return null;
		}
		FilmPlayInfo filmInfo = new FilmPlayInfo();
		filmInfo.setProgramId(jsonObject.optString("program_id"));
		filmInfo.setCinemaUid(jsonObject.optString("cinema_uid"));
		filmInfo.setLength(jsonObject.optString("length"));
		filmInfo.setReleaseDate(jsonObject.optString("release_date"));
		filmInfo.setOriginalId(jsonObject.optString("original_id"));
		filmInfo.setScore(Utils.parseFloat(jsonObject.optString("score")));
		// Only the exact text "0" means not IMAX; any other value, including "" from a missing
		// key, sets IMAX to true.
		filmInfo.setImax(!jsonObject.optString("is_imax").equals("0"));
		filmInfo.setLan(jsonObject.optString("lan"));
		JSONArray jsonArray = jsonObject.optJSONArray("days");
		if (jsonArray == null) {
			return null;
		}
		int count = jsonArray.length();
		if (count == 0) {
			return null;
		}
		List<FilmDayInfo> filmDayInfos = new ArrayList<FilmDayInfo>();
		for (int i = 0; i < count; i++) {
			JSONObject filmDayJson = jsonArray.optJSONObject(i);
			FilmDayInfo filmDayInfo = parseFilmDayInfo(filmDayJson);
			if (filmDayInfo != null) {
				filmDayInfos.add(filmDayInfo);
			}
		}
		filmInfo.setDays(filmDayInfos);
		return filmInfo;
	}

	/**
	 * Returns null when a day has no schedule entries, which makes parseFilmPlayInfo skip that
	 * day.
	 */
	private static FilmDayInfo parseFilmDayInfo(JSONObject jsonObject) {
		if (jsonObject == null) {
			return null;
		}
		FilmDayInfo filmDayInfo = new FilmDayInfo();
		filmDayInfo.setDate(jsonObject.optString("date"));
		JSONArray jsonArray = jsonObject.optJSONArray("schedule");
		if (jsonArray == null) {
			return null;
		}
		int count = jsonArray.length();
		if (count == 0) {
			return null;
		}
		List<FilmScheduleInfo> filmScheduleInfos = new ArrayList<FilmScheduleInfo>();
		for (int i = 0; i < count; i++) {
			JSONObject filmScheduleJson = jsonArray.optJSONObject(i);
			FilmScheduleInfo filmScheduleInfo = parseFilmScheduleInfo(filmScheduleJson);
			if (filmScheduleInfo != null) {
				filmScheduleInfos.add(filmScheduleInfo);
			}
		}
		filmDayInfo.setSchedule(filmScheduleInfos);
		return filmDayInfo;
	}

	/**
	 * Copies one showing: start and end time, original and discounted price, language, type, hall
	 * and source name, plus out_buy_time, all as strings.
	 */
	private static FilmScheduleInfo parseFilmScheduleInfo(JSONObject jsonObject) {
		if (jsonObject == null) {
			return null;
		}
		FilmScheduleInfo filmScheduleInfo = new FilmScheduleInfo();
		filmScheduleInfo.setTime(jsonObject.optString("time"));
		filmScheduleInfo.setOrigin_price(jsonObject.optString("origin_price"));
		filmScheduleInfo.setLower_price(jsonObject.optString("lower_price"));
		filmScheduleInfo.setLan(jsonObject.optString("lan"));
		filmScheduleInfo.setType(jsonObject.optString("type"));
		filmScheduleInfo.setTheater(jsonObject.optString("theater"));
		filmScheduleInfo.setSrc_name(jsonObject.optString("src_name"));
		filmScheduleInfo.setOut_buy_time(jsonObject.optString("out_buy_time"));
		filmScheduleInfo.setEndTime(jsonObject.optString("end_time"));
		return filmScheduleInfo;
	}
}
