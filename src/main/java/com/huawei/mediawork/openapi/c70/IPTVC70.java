/*
 * Talks to an IPTV portal over HTTP on behalf of IptvC60, overriding how it fetches categories,
 * channels, schedules, recommendations, episodes, bookmarks, reservations and search results, and
 * how it authorizes playback. Most methods take the same path: get an endpoint from
 * mOpenApiHelper, add paging or query parameters, send a GET, DELETE or JSON POST through
 * EpgHttpUtils (with auth headers where the portal needs them), check the status, then parse the
 * body with IPTVC70XmlParser, the inherited parser or fastjson. Several channel and schedule
 * lookups fall back to the IptvC60 implementation when the request or parsing fails. The three
 * public authorize methods rewrite the host in returned play URLs and swap in any non-empty result
 * of SimpleHttp.getRedirectUrl before storing the list on the object passed in.
 */
package com.huawei.mediawork.openapi.c70;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.huawei.mediawork.core.CloudClientInfo;
import com.huawei.mediawork.core.data.OperationResult;
import com.huawei.mediawork.core.tools.OperationResultUtils;
import com.huawei.mediawork.data.CategoryInfo;
import com.huawei.mediawork.data.EpisodeInfo;
import com.huawei.mediawork.data.EpisodeListInfo;
import com.huawei.mediawork.data.HistoryInfo;
import com.huawei.mediawork.data.LibVersion;
import com.huawei.mediawork.data.LiveProgramInfo;
import com.huawei.mediawork.data.ProgramInfo;
import com.huawei.mediawork.data.ProgramListInfo;
import com.huawei.mediawork.data.RegisterInfo;
import com.huawei.mediawork.data.ReservationInfo;
import com.huawei.mediawork.data.SearchInfo;
import com.huawei.mediawork.iptv.v1r5.utils.AddSHA256;
import com.huawei.mediawork.lib.tools.DateUtil;
import com.huawei.mediawork.lib.tools.Utils;
import com.huawei.mediawork.login.LoginManager;
import com.huawei.mediawork.login.UserInfo;
import com.huawei.mediawork.openapi.c60.IptvC60;
import com.huawei.mediawork.openapi.entity.OpenapiBookmark;
import com.huawei.mediawork.support.cache.CacheClientFactory;
import com.huawei.mediawork.tracelog.DebugLog;
import com.huawei.mediawork.util.SimpleHttp;
import com.huawei.mediawork.util.SingleInfoUtils;
import com.huawei.videolibrary.manager.ConfigManager;
import com.huawei.videolibrary.platformCommon.mediawork.core.http.EpgHttpException;
import com.huawei.videolibrary.platformCommon.mediawork.core.http.EpgHttpResult;
import com.huawei.videolibrary.platformCommon.mediawork.core.http.EpgHttpUtils;
import com.huawei.videolibrary.platformCommon.mediawork.core.http.TokenException;
import com.huawei.videolibrary.platformCommon.mediawork.data.ChannelInfo;
import com.huawei.videolibrary.platformCommon.mediawork.data.CpPlayInfo;
import com.huawei.videolibrary.util.StringUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.math.NumberUtils;
import org.apache.http.Header;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Subclass of IptvC60 for this portal flavour; the two configuration fields are read once per
 * instance, and the constants choose the codes sent in authorize and search requests.
 */
public class IPTVC70 extends IptvC60
{
    
    /**
     * Fallback play URL, read from ConfigManager key "play_url" with a built-in default.
     * AuthorizeChannelPlayUrl and AuthorizeLiveProgramInfoPlayUrl store it as the only entry,
     * under cp "1000", whenever the authorize call is not a 200 or its returncode is not 0. Java
     * runs this initializer after the IptvC60 constructor, so mContext holds whatever value that
     * constructor set.
     */
    private final String defautPlayUrl = ConfigManager.get(mContext, "play_url", "http://192.168.2.37/88888891/16/20151214/268473312/index.m3u8");
    
    /**
     * Host that replaces the fixed host in playurl and timeshifturl values returned by the
     * authorize endpoint; read from key "play_host", with a default, when the instance is created.
     */
    private final String playHost = ConfigManager.get(mContext, "play_host", "203.0.113.10");
    
    /**
     * Order on construction: the IptvC60 constructor runs, then the two field initializers above,
     * then the parser is installed.
     */
    public IPTVC70(CloudClientInfo cloudClient)
    {
        super(cloudClient);
        // Installs IPTVC70XmlParser as the instance parser, which methods below read back through
        // getOpenApiXmlParser(); other methods build a fresh IPTVC70XmlParser for each parse
        // instead.
        setOpenApiXmlParser(new IPTVC70XmlParser());
    }
    
    private static final String TAG = "IPTVC70";
    
    /**
     * businessType code sent when authorizing on-demand content, used by getPlayUrl and
     * AuthorizeProgramPlayUrl.
     */
    private static final String BUSINESS_TYPE_VOD = "1";
    
    /**
     * businessType code sent by AuthorizeChannelPlayUrl for live channels.
     */
    private static final String BUSINESS_TYPE_LIVE_PLTV = "6";
    
    /**
     * searchFuzzy passes 0, this value and SEARCH_TYPE_VP through unchanged as "type" and
     * "order_type"; any other value is sent as "0".
     */
    private static final int SEARCH_TYPE_PROGRAM = 1;
    
    private static final int SEARCH_TYPE_VP = 2;
    
    /**
     * Name given to the synthetic root category that getTopCategoryList builds.
     */
    private static final String ROOT_CATEGORY_NAME = "root";
    
    /**
     * 搜索VOD:所有节目
     */
    private static final int SEARCH_TYPE_VOD = 0;
    
    private static final int SEARCH_TYPE_DEFAULT = 0;
    
    /**
     * Top-level categories are the children of a synthetic root with a fixed id, asked for from
     * start 0 with count 100.
     */
    @Override
    public List<CategoryInfo> getTopCategoryList() throws EpgHttpException
    {
        CategoryInfo categoryInfo = new CategoryInfo(ROOT_CATEGORY_NAME, "10000100000000090000000000002448"); 
        return getSubCategoryList(categoryInfo, 0, 100);
    }

    private static final int TOP_CATEGORY_COUNT = 8;
    
    /**
     * Lists channels from the global channel endpoint whatever category is passed, paged at start
     * 0 and count 100.
     */
    @Override
    public List<ChannelInfo> getChannelList(CategoryInfo categoryInfo)
    {
        String url = mOpenApiHelper.getChannelUrl();
        
        url = createPagerUrl(url, 0, 100);
        
        EpgHttpResult httpResult = null;
        try
        {
            httpResult = EpgHttpUtils.doHttpGet(url);
        }
        catch (EpgHttpException e)
        {
            // The exception is only printed; httpResult stays null and the status check below
            // decides the outcome.
            e.printStackTrace();
        }
        
        // Parses only a 200 response; a parse IOException or any other status ends in null.
        if (isRequest200(httpResult))
        {
            try
            {
                List<ChannelInfo> list = new IPTVC70XmlParser().parseChannelList(httpResult.getHttpContent());
                return list;
            }
            catch (IOException e)
            {
                e.printStackTrace();
            }
        }
        
        return null;
    }
    
    /**
     * Tries the category-contents endpoint for the category's cid first and returns its parsed
     * channels. A missing category or cid, a failed request, a non-200 or a parse IOException all
     * fall through to the IptvC60 lookup.
     */
    @Override
    public List<ChannelInfo> getLiveChannelsByCategoryInfo(CategoryInfo categoryInfo)
    {
        List<ChannelInfo> list = null;
        
        if (categoryInfo != null && !TextUtils.isEmpty(categoryInfo.getCid()))
        {
            String url = mOpenApiHelper.getCategoryContentsUrl(categoryInfo.getCid());
            
            url = createPagerUrl(url, 0, 100);
            
            EpgHttpResult httpResult = null;
            try
            {
                httpResult = EpgHttpUtils.doHttpGet(url);
            }
            catch (EpgHttpException e)
            {
                e.printStackTrace();
            }
            
            if (isRequest200(httpResult))
            {
                try
                {
                    list = new IPTVC70XmlParser().parseChannelList(httpResult.getHttpContent());
                    return list;
                }
                catch (IOException e)
                {
                    e.printStackTrace();
                }
            }
            
        }
        // Reached only when the direct lookup did not return.
        list = super.getLiveChannelsByCategoryInfo(categoryInfo);
        return list;
    }
    
    /**
     * Posts the channel id as channelIDs to the schedule endpoint with auth headers. Each parsed
     * program gets the channel's icon and parent id, and AuthorizeLiveProgramInfoPlayUrl later
     * sends that parent id as tid.
     */
    @Override
    public List<LiveProgramInfo> getLivePrograms(ChannelInfo channelInfo)
    {
        List<LiveProgramInfo> list = null;
        if (channelInfo == null || TextUtils.isEmpty(channelInfo.getId()))
        {
            return list;
        }
        
        String url = mOpenApiHelper.ChannelScheduleUrl();

        Map<String, String> paras = new HashMap<String, String>();
        String enchid = channelInfo.getId();
        // The guard above has already returned on an empty id, so channelIDs is always put here.
        if (!TextUtils.isEmpty(enchid))
        {
            paras.put("channelIDs", channelInfo.getId());
        }
        
        try
        {
            Header[] headers = mOpenApiHelper.getAuthHeader(getContext());
            // new JSONObject(paras) turns the map into the body, e.g. {"channelIDs":"<id>"}.
            EpgHttpResult httpResult = EpgHttpUtils.doHttpJsonPost(url, headers, new JSONObject(paras));
            if (httpResult != null)
            {
                if (200 == httpResult.getHttpStatus() && !TextUtils.isEmpty(httpResult.getHttpContent()))
                {
                    try
                    {
                        // The program list is parsed only from a 200 with a non-empty body;
                        // anything else drops to the parent fallback.
                        list = new IPTVC70XmlParser().parseLiveProgramInfo(httpResult.getHttpContent());
                        for (LiveProgramInfo liveProgramInfo : list)
                        {
                            liveProgramInfo.setPhotopath(channelInfo.getIcon());
                            liveProgramInfo.setCategorieId(channelInfo.getParentId());
                        }
                        return list;
                    }
                    catch (IOException e)
                    {
                        e.printStackTrace();
                    }
                }
            }
            
        }
        catch (EpgHttpException e)
        {
            e.printStackTrace();
        }
        
        // Fallback for every failure: null result, non-200, empty body, parse IOException or
        // EpgHttpException.
        list = super.getLivePrograms(channelInfo);
        return list;
    }
    
    /**
     * Same request shape as getLivePrograms but against the batch channel-program endpoint, and
     * each program gets only the channel icon, not the parent id.
     */
    @Override
    public List<LiveProgramInfo> getLiveProgramList(ChannelInfo channelInfo)
    {
        List<LiveProgramInfo> list = null;
        if (channelInfo == null || TextUtils.isEmpty(channelInfo.getId()))
        {
            return list;
        }
        
        String url = mOpenApiHelper.BatchChannelProgramUrl();
        
        Map<String, String> paras = new HashMap<String, String>();
        String enchid = channelInfo.getId();
        if (!TextUtils.isEmpty(enchid))
        {
            paras.put("channelIDs", channelInfo.getId());
        }
        
        try
        {
            Header[] headers = mOpenApiHelper.getAuthHeader(getContext());
            EpgHttpResult httpResult = EpgHttpUtils.doHttpJsonPost(url, headers, new JSONObject(paras));
            if (httpResult != null)
            {
                if (200 == httpResult.getHttpStatus() && !TextUtils.isEmpty(httpResult.getHttpContent()))
                {
                    try
                    {
                        list = new IPTVC70XmlParser().parseLiveProgramInfo(httpResult.getHttpContent());
                        for (LiveProgramInfo liveProgramInfo : list)
                        {
                            liveProgramInfo.setPhotopath(channelInfo.getIcon());
                        }
                        return list;
                    }
                    catch (IOException e)
                    {
                        e.printStackTrace();
                    }
                }
            }
            
        }
        catch (EpgHttpException e)
        {
            e.printStackTrace();
        }
        
        // Any failure here falls back to the parent's getLivePrograms.
        list = super.getLivePrograms(channelInfo);
        return list;
    }
    
    /**
     * "Relative" programs are the other entries in the program's parent category: fetches the
     * requested page of that category. Returns null when the program has no parent id or the
     * response is not a 200; an EpgHttpException from the request propagates to the caller.
     */
    @Override
    public ProgramListInfo getRecommendListRelative(ProgramInfo programInfo, int startIndex, int count)
            throws EpgHttpException
    {
        DebugLog.d(TAG, "Enter getRecommendListRelative...");
        
        ProgramListInfo programListInfo = null;
        if (programInfo != null && !TextUtils.isEmpty(programInfo.getParentContentId()))
        {
            String requestUrl = mOpenApiHelper.getCategoryContentsUrl(programInfo.getParentContentId());
            requestUrl = createPagerUrl(requestUrl, startIndex, count);
            
            EpgHttpResult httpResult = EpgHttpUtils.doHttpGet(requestUrl);
            
            if (isRequest200(httpResult))
            {
                programListInfo = getOpenApiXmlParser().parseProgramListInfo(httpResult.getHttpContent());
                // Each entry inherits the same parent id, so calling this method again on one of
                // them pages through the same category.
                for (ProgramInfo relativeProgramInfo : programListInfo.getCurrentPageProgramList())
                {
                    relativeProgramInfo.setParentContentId(programInfo.getParentContentId());
                }
            }
            
        }
        
        return programListInfo;
    }
    
    /**
     * Recommendations are the contents of topCategory for the requested page; userId is not sent.
     * Null comes back when the category has no cid or the response is not a 200.
     */
    @Override
    public ProgramListInfo getRecommendList(String userId, CategoryInfo topCategory, int startIndex, int count)
            throws EpgHttpException
    {
        DebugLog.d(TAG, "Enter getRecommendList...");
        
        ProgramListInfo programListInfo = null;
        if (topCategory != null && !TextUtils.isEmpty(topCategory.getCid()))
        {
            String requestUrl = mOpenApiHelper.getCategoryContentsUrl(topCategory.getCid());
            requestUrl = createPagerUrl(requestUrl, startIndex, count);
            
            EpgHttpResult httpResult = EpgHttpUtils.doHttpGet(requestUrl);
            
            if (isRequest200(httpResult))
            {
                programListInfo = getOpenApiXmlParser().parseProgramListInfo(httpResult.getHttpContent());
                // Tagging each entry with the category cid gives getRecommendListRelative and the
                // authorize calls a parent id to use as tid.
                for (ProgramInfo programInfo : programListInfo.getCurrentPageProgramList())
                {
                    programInfo.setParentContentId(topCategory.getCid());
                }
            }
            
        }
        
        return programListInfo;
    }
    
    /**
     * 分集列表，如果是专辑则返回其下的视频，如果是视频则只传回自身
     */
    @Override
    public EpisodeListInfo getEpisodeList(ProgramInfo programInfo, String cpName, String sortType, int startIndex,
            int count, int number) throws EpgHttpException
    {
        // Returns an EpisodeListInfo whose total is the size of the list returned, not a
        // server-side total; startIndex is echoed back as given.
        DebugLog.d(TAG, "Enter getEpisodeList...");
        
        // 先从本地获取
        List<EpisodeInfo> episodeList = CacheClientFactory.getInstance(mContext).getEpisodeInfosFromDB(
                programInfo.getContentId());
        
        // Any non-null list from the database cache, even an empty one, is returned without
        // touching the network.
        if (episodeList != null)
        {
            EpisodeListInfo listInfo = new EpisodeListInfo();
            listInfo.setEpisodeList(episodeList);
            listInfo.setStartIndex(startIndex);
            listInfo.setTotal(episodeList.size());
            return listInfo;
        }
        
        // 如果内容分类是专辑，查询其下分集
        if ("series".equalsIgnoreCase(programInfo.getProgramCategory()))
        {
            // A series with no episodes, or a failed episode request, makes the whole call return
            // null.
            DebugLog.d(TAG, "SERIES...");
            episodeList = getEpisodeList(programInfo, startIndex);
            if (episodeList == null || episodeList.isEmpty())
            {
                return null;
            }
        }
        else
        {
            // Any non-series program becomes a one-entry list, with the content id as the episode
            // id and number "1", so callers still get one entry to play.
            episodeList = new ArrayList<EpisodeInfo>();
            EpisodeInfo episodeInfo = new EpisodeInfo();
            episodeInfo.setId(programInfo.getContentId());
            episodeInfo.setNum("1");
            episodeList.add(episodeInfo);
        }
        
        EpisodeListInfo episodeListInfo = new EpisodeListInfo();
        episodeListInfo.setEpisodeList(episodeList);
        episodeListInfo.setStartIndex(startIndex);
        episodeListInfo.setTotal(episodeList.size());
        
        return episodeListInfo;
        
    }
    
    /**
     * Fetches a series' episodes in a single request paged at start 1 with count 1000000; the
     * startIndex argument plays no part in the URL. Returns null when the program or its content
     * id is missing or the response is not a 200.
     */
    private List<EpisodeInfo> getEpisodeList(ProgramInfo programInfo, int startIndex) throws EpgHttpException
    {
        List<EpisodeInfo> episodeList = null;
        if (programInfo != null && !TextUtils.isEmpty(programInfo.getContentId()))
        {
            String requestUrl = mOpenApiHelper.getSeriesEpisodesUrl(programInfo.getContentId());
            requestUrl = createPagerUrl(requestUrl, 1, 1000000);
            
            EpgHttpResult httpResult = EpgHttpUtils.doHttpGet(requestUrl);
            
            if (isRequest200(httpResult))
            {
                episodeList = getOpenApiXmlParser().parseEpisodeListInfo(httpResult.getHttpContent());
            }
        }
        return episodeList;
    }
    
    /**
     * Authorizes live play for a channel: posts cid, tid (the channel's parent id), playType 2,
     * contentType 1 and the live businessType with auth headers. On returncode 0 each entry of
     * "urls" becomes a CpPlayInfo; on any other code or a non-200 the channel gets one default
     * entry. So every normal return after the null check has set a play list on the channel, and
     * that same channel object is what comes back.
     */
    @Override
    public ChannelInfo AuthorizeChannelPlayUrl(ChannelInfo channel) throws EpgHttpException
    {
        DebugLog.d(TAG, "Enter getChannelInfoPlayUrl...");
        
        if (channel == null)
        {
            return null;
        }
        
        String url = mOpenApiHelper.getAuthorizeUrl();
        Map<String, String> paras = new HashMap<String, String>();
        paras.put("cid", channel.getId());
        paras.put("tid", channel.getParentId());
        paras.put("playType", "2");
        paras.put("contentType", "1");
        paras.put("businessType", BUSINESS_TYPE_LIVE_PLTV);
        
        Header[] headers = mOpenApiHelper.getAuthHeader(mContext);
        EpgHttpResult httpResult = EpgHttpUtils.doHttpJsonPost(url, headers, new JSONObject(paras));
        if (isRequest200(httpResult))
        {
            com.alibaba.fastjson.JSONObject result = JSON.parseObject(httpResult.getHttpContent());
            // returncode arrives as a string; only a parsed value of 0 counts as success.
            int returncode = Utils.parseInt(result.getString("returncode"));
            if (returncode == 0)
            {
                List<CpPlayInfo> cpPlayInfos = new ArrayList<CpPlayInfo>();
                // "urls" is read as a string and then parsed as a JSON array of objects holding
                // cp, playurl and timeshifturl.
                JSONArray array = JSON.parseArray(result.getString("urls"));
                for (int i = 0, length = array.size(); i < length; i++)
                {
                    com.alibaba.fastjson.JSONObject object = array.getJSONObject(i);
                    String cp = object.getString("cp");
                    
                    /** 获取播放地址 ******* */
                    String playurl = object.getString("playurl");
                    if (!StringUtils.isEmpty(playurl))
                    {
                        // Both URLs have the fixed host swapped for playHost before any redirect
                        // lookup, so the lookup goes to the configured host.
                        playurl = playurl.replace("192.168.2.37", playHost);
                    }
                    String timeshifturl = object.getString("timeshifturl");
                    if (!StringUtils.isEmpty(timeshifturl))
                    {
                        timeshifturl = timeshifturl.replace("192.168.2.37", playHost);
                    }
                    // The timeshift URL wins when present. Example: playurl A and timeshifturl B;
                    // if the lookup on B returns C, the entry stores C; if it returns empty, the
                    // entry stores A, not B. With no timeshift URL, the lookup runs on A itself.
                    String reurl = "";
                    if (!TextUtils.isEmpty(timeshifturl))
                    {
                        reurl = SimpleHttp.getRedirectUrl(timeshifturl);
                    }
                    else
                    {
                        reurl = SimpleHttp.getRedirectUrl(playurl);
                    }
                    if (!TextUtils.isEmpty(reurl))
                    {
                        playurl = reurl;
                    }
                    
                    CpPlayInfo cpPlayInfo = new CpPlayInfo(cp, playurl);
                    cpPlayInfos.add(cpPlayInfo);
                }
                channel.setPlayInfoList(cpPlayInfos);
            }
            else
            {
                // 鉴权失败时使用默认播放地址
                List<CpPlayInfo> cpPlayInfos = new ArrayList<CpPlayInfo>();
                // Default entry used when authorization is refused: cp "1000" with the configured
                // fallback URL.
                CpPlayInfo cpPlayInfo = new CpPlayInfo("1000", defautPlayUrl);
                cpPlayInfos.add(cpPlayInfo);
                channel.setPlayInfoList(cpPlayInfos);
            }
        }
        else
        {
            // 鉴权失败时使用默认播放地址
            List<CpPlayInfo> cpPlayInfos = new ArrayList<CpPlayInfo>();
            // Same default entry when the HTTP call itself did not return 200.
            CpPlayInfo cpPlayInfo = new CpPlayInfo("1000", defautPlayUrl);
            cpPlayInfos.add(cpPlayInfo);
            channel.setPlayInfoList(cpPlayInfos);
        }
        
        return channel;
    }
    
    /**
     * Authorizes play of a schedule entry with playType 4, contentType 300 and businessType "5".
     * tid is the category id that getLivePrograms stamps on each entry, or the fixed root category
     * id when none was set. Success and fallback handling match AuthorizeChannelPlayUrl, minus the
     * timeshift branch.
     */
    @Override
    public LiveProgramInfo AuthorizeLiveProgramInfoPlayUrl(LiveProgramInfo liveProgramInfo) throws EpgHttpException
    {
        DebugLog.d(TAG, "Enter getLiveProgramInfoPlayUrl...");
        
        if (liveProgramInfo == null)
        {
            return null;
        }
        
        String url = mOpenApiHelper.getAuthorizeUrl();
        Map<String, String> paras = new HashMap<String, String>();
        paras.put("cid", liveProgramInfo.getId());
        paras.put("tid", liveProgramInfo.getCategorieId() == null ? "10000100000000090000000000002448"
                : liveProgramInfo.getCategorieId());
        paras.put("playType", "4");
        paras.put("contentType", "300");
        paras.put("businessType", "5");
        
        Header[] headers = mOpenApiHelper.getAuthHeader(mContext);
        EpgHttpResult httpResult = EpgHttpUtils.doHttpJsonPost(url, headers, new JSONObject(paras));
        if (isRequest200(httpResult))
        {
            com.alibaba.fastjson.JSONObject result = JSON.parseObject(httpResult.getHttpContent());
            int returncode = Utils.parseInt(result.getString("returncode"));
            if (returncode == 0)
            {
                List<CpPlayInfo> cpPlayInfos = new ArrayList<CpPlayInfo>();
                JSONArray array = JSON.parseArray(result.getString("urls"));
                for (int i = 0, length = array.size(); i < length; i++)
                {
                    com.alibaba.fastjson.JSONObject object = array.getJSONObject(i);
                    String cp = object.getString("cp");
                    
                    /** 获取播放地址 ******* */
                    String playurl = object.getString("playurl");
                    if (!StringUtils.isEmpty(playurl))
                    {
                        playurl = playurl.replace("192.168.2.37", playHost);
                    }
                    // The redirect lookup always runs on playurl, and a non-empty result replaces
                    // it.
                    String reurl = SimpleHttp.getRedirectUrl(playurl);
                    if (!TextUtils.isEmpty(reurl))
                    {
                        playurl = reurl;
                    }
                    
                    CpPlayInfo cpPlayInfo = new CpPlayInfo(cp, playurl);
                    cpPlayInfos.add(cpPlayInfo);
                }
                liveProgramInfo.setPlayInfoList(cpPlayInfos);
            }
            else
            {
                // 鉴权失败时使用默认播放地址
                List<CpPlayInfo> cpPlayInfos = new ArrayList<CpPlayInfo>();
                CpPlayInfo cpPlayInfo = new CpPlayInfo("1000", defautPlayUrl);
                cpPlayInfos.add(cpPlayInfo);
                liveProgramInfo.setPlayInfoList(cpPlayInfos);
            }
        }
        else
        {
            // 鉴权失败时使用默认播放地址
            List<CpPlayInfo> cpPlayInfos = new ArrayList<CpPlayInfo>();
            CpPlayInfo cpPlayInfo = new CpPlayInfo("1000", defautPlayUrl);
            cpPlayInfos.add(cpPlayInfo);
            liveProgramInfo.setPlayInfoList(cpPlayInfos);
        }
        
        return liveProgramInfo;
    }
    
    /**
     * Authorizes on-demand play of one episode with the same parameters as
     * AuthorizeProgramPlayUrl, but keeps play URLs without host replacement. It stores nothing on
     * the episode unless the response is a 200 with returncode 0.
     */
    private void getPlayUrl(ProgramInfo programInfo, EpisodeInfo episodeInfo) throws EpgHttpException
    {
        DebugLog.d(TAG, "Enter getPlayUrl...");
        if (programInfo == null || episodeInfo == null)
        {
            return;
        }
        
        String url = mOpenApiHelper.getAuthorizeUrl();
        Map<String, String> paras = new HashMap<String, String>();
        paras.put("cid", episodeInfo.getId());
        // With no parent id on the program, the fixed root category id is sent as tid.
        paras.put("tid", programInfo.getParentContentId() == null ? "10000100000000090000000000002448"
                : programInfo.getParentContentId());
        String contentType = programInfo.getProgramCategory();
        paras.put("playType", "1");
        paras.put("contentType", "0");
        paras.put("businessType", BUSINESS_TYPE_VOD);
        // supercid, read from the episode, is sent for every category except "video"; a null
        // category also sends it because equalsIgnoreCase(null) is false.
        if (!"video".equalsIgnoreCase(contentType))
        {
            paras.put("supercid", episodeInfo.getSuperCid());
        }
        
        // 添加鉴权头
        Header[] headers = mOpenApiHelper.getAuthHeader(mContext);
        EpgHttpResult httpResult = EpgHttpUtils.doHttpJsonPost(url, headers, new JSONObject(paras));
        if (isRequest200(httpResult))
        {
            com.alibaba.fastjson.JSONObject result = JSON.parseObject(httpResult.getHttpContent());
            int returncode = Utils.parseInt(result.getString("returncode"));
            if (returncode == 0)
            {
                List<CpPlayInfo> cpPlayInfos = new ArrayList<CpPlayInfo>();
                JSONArray array = JSON.parseArray(result.getString("urls"));
                for (int i = 0, length = array.size(); i < length; i++)
                {
                    com.alibaba.fastjson.JSONObject object = array.getJSONObject(i);
                    String cp = object.getString("cp");
                    String playurl = object.getString("playurl");
                    String reurl = SimpleHttp.getRedirectUrl(playurl);
                    if (!TextUtils.isEmpty(reurl))
                    {
                        playurl = reurl;
                    }
                    CpPlayInfo cpPlayInfo = new CpPlayInfo(cp, playurl);
                    cpPlayInfos.add(cpPlayInfo);
                }
                episodeInfo.setPlayInfo(cpPlayInfos);
            }
        }
    }
    
    /**
     * Authorizes on-demand play of an episode and returns the same episodeInfo object on every
     * normal path, including when either argument is null. Its play list is replaced only on a 200
     * with returncode 0; a refused or failed call leaves any earlier list in place and adds no
     * default entry.
     */
    @Override
    public EpisodeInfo AuthorizeProgramPlayUrl(ProgramInfo programInfo, EpisodeInfo episodeInfo)
            throws EpgHttpException
    {
        DebugLog.d(TAG, "Enter getProgramPlayUrl...");
        
        if (programInfo == null || episodeInfo == null)
        {
            return episodeInfo;
        }
        
        String url = mOpenApiHelper.getAuthorizeUrl();
        Map<String, String> paras = new HashMap<String, String>();
        paras.put("cid", episodeInfo.getId());
        paras.put("tid", programInfo.getParentContentId() == null ? "10000100000000090000000000002448"
                : programInfo.getParentContentId());
        String contentType = programInfo.getProgramCategory();
        paras.put("playType", "1");
        paras.put("contentType", "0");
        paras.put("businessType", BUSINESS_TYPE_VOD);
        // Same supercid rule as getPlayUrl: every category except "video", including a null one,
        // sends the episode's supercid.
        if (!"video".equalsIgnoreCase(contentType))
        {
            paras.put("supercid", episodeInfo.getSuperCid());
        }
        
        // 添加鉴权头
        Header[] headers = mOpenApiHelper.getAuthHeader(mContext);
        EpgHttpResult httpResult = EpgHttpUtils.doHttpJsonPost(url, headers, new JSONObject(paras));
        if (isRequest200(httpResult))
        {
            // Logs the full authorize response body at debug level.
            DebugLog.d(TAG, "Play info: === Authorize ===" + httpResult.getHttpContent());
            com.alibaba.fastjson.JSONObject result = JSON.parseObject(httpResult.getHttpContent());
            int returncode = Utils.parseInt(result.getString("returncode"));
            if (returncode == 0)
            {
                List<CpPlayInfo> cpPlayInfos = new ArrayList<CpPlayInfo>();
                JSONArray array = JSON.parseArray(result.getString("urls"));
                for (int i = 0, length = array.size(); i < length; i++)
                {
                    com.alibaba.fastjson.JSONObject object = array.getJSONObject(i);
                    String cp = object.getString("cp");
                    String playurl = object.getString("playurl");
                    if (!StringUtils.isEmpty(playurl))
                    {
                        // Host replacement happens before the redirect lookup, as in the live
                        // methods.
                        playurl = playurl.replace("192.168.2.37", playHost);
                    }
                    String reurl = SimpleHttp.getRedirectUrl(playurl);
                    if (!TextUtils.isEmpty(reurl))
                    {
                        playurl = reurl;
                    }
                    CpPlayInfo cpPlayInfo = new CpPlayInfo(cp, playurl);
                    cpPlayInfos.add(cpPlayInfo);
                }
                episodeInfo.setPlayInfo(cpPlayInfos);
                return episodeInfo;
            }
            else
            {
                return episodeInfo;
            }
        }
        else
        {
            return episodeInfo;
        }
    }
    
    /**
     * Asks the update endpoint with only a fixed osId of "2" appended; libName and verCode are not
     * sent. A 200 is parsed by IPTVC70JsonParser, and any other status gives null.
     */
    @Override
    public LibVersion checkLibUpdate(String libName, int verCode) throws EpgHttpException
    {
        
        String url = mOpenApiHelper.getCheckLibUpdateUrl();
        Map<String, String> paras = new HashMap<String, String>();
        paras.put("osId", "2");
        url = appendParas(url, paras);
        EpgHttpResult httpResult = EpgHttpUtils.doHttpGet(url);
        if (isRequest200(httpResult))
        {
            return IPTVC70JsonParser.parseLibVersion(httpResult.getHttpContent());
        }
        else
        {
            return null;
        }
    }
    
    /**
     * @param startIndex
     *            从1 开始，传0时自动转换为1
     */
    @Override
    public List<HistoryInfo> getUserBookmarkList(UserInfo userInfo, int startIndex, int count) throws EpgHttpException
    {
        // Bookmarks are fetched with auth headers under the user's name, from a 1-based start: 0
        // or -3 both become 1, while 5 stays 5.
        String requestUrl = mOpenApiHelper.getBookmarksUrl(userInfo.getUserName());
        
        requestUrl = createPagerUrl(requestUrl, startIndex <= 0 ? 1 : startIndex, count);
        
        Header[] headers = mOpenApiHelper.getAuthHeader(getContext());
        EpgHttpResult httpResult = EpgHttpUtils.doHttpGet(requestUrl, headers);
        
        boolean isSuccess = false;
        if (isRequest200(httpResult))
        {
            isSuccess = true;
        }
        else if (isRequest400(httpResult))
        {
            // On a 400 the identical GET, with the same headers, is sent once more; a second
            // failure or any other first status returns null.
            httpResult = EpgHttpUtils.doHttpGet(requestUrl, headers);
            if (isRequest200(httpResult))
            {
                isSuccess = true;
            }
        }
        
        if (isSuccess)
        {
            List<OpenapiBookmark> openapiBookmarks = getOpenApiXmlParser().parseBookmark(httpResult.getHttpContent());
            if (openapiBookmarks == null || openapiBookmarks.isEmpty())
            {
                // An empty or missing bookmark list comes back as null rather than an empty list.
                return null;
            }
            return bookmarksHistorys(openapiBookmarks);
        }
        
        return null;
    }
    
    /**
     * 书签转存为历史记录
     */
    private List<HistoryInfo> bookmarksHistorys(List<OpenapiBookmark> openapiBookmarks) throws EpgHttpException
    {
        // Turns bookmarks into history entries. Each bookmark costs one extra GET for its video
        // details, and an EpgHttpException from any of them aborts the whole conversion.
        List<HistoryInfo> historyInfos = new ArrayList<HistoryInfo>();
        for (OpenapiBookmark openapiBookmark : openapiBookmarks)
        {
            HistoryInfo historyInfo = new HistoryInfo();
            // The bookmark's supercid becomes the history content id, while its cid fills both the
            // view-record id and the episode id.
            historyInfo.setContentId(openapiBookmark.getSupercid());
            historyInfo.setViewRecordId(openapiBookmark.getCid());
            historyInfo.setEpisodeId(openapiBookmark.getCid());
            historyInfo.setCpId(mCloudClient.getCcName());
            
            String breakPoint = openapiBookmark.getBreakpoint();
            // Only all-digit breakpoints are kept: "120" gives position 120, while "12.5", "" or
            // null give 0. A digit string beyond int range makes Integer.valueOf throw
            // NumberFormatException.
            if (NumberUtils.isDigits(breakPoint))
            {
                historyInfo.setPosition(Integer.valueOf(breakPoint));
            }
            else
            {
                historyInfo.setPosition(0);
            }
            
            ProgramInfo childProgramInfo = getVideoProgramInfo(openapiBookmark.getCid());
            // A bookmark whose video lookup returns null is dropped, so the result can be shorter
            // than the input.
            if (childProgramInfo != null)
            {
                historyInfo.setContentName(childProgramInfo.getTitle());
                historyInfo.setEpisodeName(childProgramInfo.getTitle());
                historyInfo.setProgramCategory(childProgramInfo.getProgramCategory());
                // The user name comes from LoginManager's current user, not from the UserInfo
                // passed to getUserBookmarkList.
                historyInfo.setUserName(LoginManager.getInstance().getUserInfo().getUserName());
                historyInfos.add(historyInfo);
            }
        }
        
        return historyInfos;
    }
    
    /**
     * Looks up a single item as type "video" by cid, parsed by SingleInfoUtils; null on a non-200.
     */
    private ProgramInfo getVideoProgramInfo(String cid) throws EpgHttpException
    {
        String requestUrl = mOpenApiHelper.getProgramInfo("video", cid);
        EpgHttpResult httpResult = EpgHttpUtils.doHttpGet(requestUrl);
        if (isRequest200(httpResult))
        {
            return SingleInfoUtils.parseProgramInfo(httpResult.getHttpContent());
        }
        return null;
    }
    
    @Override
    public SearchInfo searchGlobal(String keyword, int startIndex, int count) throws EpgHttpException
    {
        // The keyword is sent both as credit and as search_name, with no search code and only the
        // default category.
        ProgramListInfo programListInfo = searchContents(keyword, null, keyword, "", startIndex, count);
        if (programListInfo != null)
        {
            return programListInfo2SearchInfo(programListInfo, startIndex);
        }
        return null;
    }
    
    /**
     * Wraps the current page and the server total into a SearchInfo, echoing the caller's start
     * index.
     */
    private SearchInfo programListInfo2SearchInfo(ProgramListInfo programListInfo, int statIndex)
    {
        SearchInfo resultInfo = null;
        if (programListInfo != null)
        {
            List<ProgramInfo> list = programListInfo.getCurrentPageProgramList();
            
            resultInfo = new SearchInfo();
            resultInfo.setCurrentPageProgramList(list);
            resultInfo.setStartIndex(statIndex);
            resultInfo.setTotal(programListInfo.getTotal());
        }
        return resultInfo;
    }
    
    /**
     * 模糊搜索
     */
    private ProgramListInfo searchFuzzy(String credit, String[] categoryIds, int type, int orderType, int pageIndex,
            int pageCount) throws EpgHttpException
    {
        // 拼接URL
        String url = mOpenApiHelper.getSearchFuzzy();
        // Builds the fuzzy-search query. Category ids are joined with "|" and empty ones skipped:
        // {"a", "", "b"} builds "|a|b", and dropping the first character gives "a|b". When every
        // id is empty the string is at most "" and categorys is left out. type and order_type map
        // 0, 1 and 2 to themselves and anything else to "0".
        Map<String, String> paras = new HashMap<String, String>();
        /** 搜索条件，搜索关键字 ****************************** */
        if (!TextUtils.isEmpty(credit))
        {
            // replaceSpecialParams is applied to the keyword before it is put in the query.
            paras.put("credit", replaceSpecialParams(credit));
        }
        if (categoryIds != null)
        {
            StringBuffer toSearch = new StringBuffer("");
            for (int i = 0; i < categoryIds.length; i++)
            {
                if (!TextUtils.isEmpty(categoryIds[i]))
                {
                    toSearch.append("|");
                    toSearch.append(categoryIds[i]);
                }
            }
            String joinedIds = toSearch.toString();
            if (joinedIds.length() > 1)
            {
                paras.put("categorys", joinedIds.substring(1));
            }
        }
        switch (type)
        {
            case SEARCH_TYPE_VOD:
            case SEARCH_TYPE_PROGRAM:
            case SEARCH_TYPE_VP:
                paras.put("type", type + "");
                break;
            default:
                paras.put("type", "0");
                break;
        }
        switch (orderType)
        {
            case SEARCH_TYPE_VOD:
            case SEARCH_TYPE_PROGRAM:
            case SEARCH_TYPE_VP:
                paras.put("order_type", orderType + "");
                break;
            default:
                paras.put("order_type", "0");
                break;
        }
        url = createPagerUrl(url, paras, pageIndex, pageCount);
        
        // 请求
        EpgHttpResult httpResult = EpgHttpUtils.doHttpGet(url);
        
        // 解析
        if (isRequest200(httpResult))
        {
            // A 200 is parsed into a program list; any other status gives null.
            return getOpenApiXmlParser().parseProgramListInfo(httpResult.getHttpContent());
        }
        return null;
    }
    
    /**
     * 定点搜索
     */
    private ProgramListInfo searchContents(String credit, String[] categoryIds, String name, String searchCode,
            int pageIndex, int pageCount) throws EpgHttpException
    {
        // 拼接URL
        String url = mOpenApiHelper.getSearchContents();
        // categorys defaults to the fixed root category id and is overwritten only when
        // categoryIds yields at least one non-empty id, joined as in searchFuzzy.
        Map<String, String> paras = new HashMap<String, String>();
        paras.put("categorys", "10000100000000090000000000002448");
        // Each text filter is sent only when non-empty, after passing through
        // replaceSpecialParams.
        if (!TextUtils.isEmpty(searchCode))
        {
            paras.put("search_code", replaceSpecialParams(searchCode));
        }
        if (!TextUtils.isEmpty(credit))
        {
            paras.put("credit", replaceSpecialParams(credit));
        }
        if (!TextUtils.isEmpty(name))
        {
            paras.put("search_name", replaceSpecialParams(name));
        }
        if (categoryIds != null)
        {
            StringBuffer toSearch = new StringBuffer("");
            for (int i = 0; i < categoryIds.length; i++)
            {
                if (!TextUtils.isEmpty(categoryIds[i]))
                {
                    toSearch.append("|");
                    toSearch.append(categoryIds[i]);
                }
            }
            String joinedIds = toSearch.toString();
            if (joinedIds.length() > 1)
            {
                paras.put("categorys", joinedIds.substring(1));
            }
        }
        // The pager values are combined with the filter map by the inherited createPagerUrl.
        url = createPagerUrl(url, paras, pageIndex, pageCount);
        
        // 请求
        EpgHttpResult httpResult = EpgHttpUtils.doHttpGet(url);
        
        // 解析
        if (isRequest200(httpResult))
        {
            return getOpenApiXmlParser().parseProgramListInfo(httpResult.getHttpContent());
        }
        else
        {
            return null;
        }
    }
    
    /**
     * Only the program id is used; channel and user are not part of the request.
     */
    @Override
    public String createUserReservation(UserInfo userInfo, ChannelInfo channelInfo, LiveProgramInfo programInfo)
            throws EpgHttpException, TokenException
    {
        return addReservation(programInfo.getId());
    }
    
    /**
     * 添加预约
     */
    private String addReservation(String cid) throws EpgHttpException
    {
        
        // 拼接JSON对象
        JSONObject jsonObj = new JSONObject();
        // org.json putOpt skips a null value, so a null cid posts an empty object instead of
        // failing. A JSONException is rethrown as EpgHttpException with the code string.
        try
        {
            jsonObj.putOpt("cid", cid);
            System.out.println("cid ==>> " + cid);
        }
        catch (JSONException e)
        {
            throw new EpgHttpException("ILLEGAL_ARGUMENT_CODE");
        }
        
        String urlStr = mOpenApiHelper.getAddReservationUrl();
        
        // 添加鉴权头
        Header[] headers = mOpenApiHelper.getAuthHeader(getContext());
        // Posted with auth headers; the response body is not read, only its status.
        EpgHttpResult httpResult = EpgHttpUtils.doHttpJsonPost(urlStr, headers, jsonObj);
        
        // Result codes: an unauthorized response gives 1402, a 201 gives 1200, and any other
        // status gives 1401. The operation result is then returned as the JSON string built by
        // OperationResultUtils.
        OperationResult operationResult = OperationResultUtils.getOperationResultServer(0);
        if (!isUnauthorized(httpResult))
        {
            if (isRequest201(httpResult))
            {
                operationResult.setOpCode(1200);
            }
            else
            {
                operationResult.setOpCode(1401);
            }
            
        }
        else
        {
            operationResult.setOpCode(1402);
        }
        System.out.println("operationResult ==>> " + OperationResultUtils.buildOperationJsonString(operationResult));
        return OperationResultUtils.buildOperationJsonString(operationResult);
    }
    
    @Override
    public String deleteUserReservation(UserInfo userInfo, ReservationInfo reservationInfo) throws EpgHttpException,
            TokenException
    {
        // reservationctntId holds the live program id that getUserReservationInfoList put there,
        // so a listed reservation can be passed back here for deletion.
        return deleteUserReservation(userInfo.getUserName(), reservationInfo.getReservationctntId());
    }
    
    /**
     * 删除预约
     * 
     * @param userId
     * @param cid
     * @return
     */
    private String deleteUserReservation(String userId, String cid) throws EpgHttpException
    {
        // Sends a DELETE with auth headers for the user and content id. Status handling matches
        // addReservation: success is also judged by a 201, and an unauthorized response gives
        // 1402.
        String url = mOpenApiHelper.getRemoveReservationUrl(userId, cid);
        
        // 添加鉴权头
        Header[] headers = mOpenApiHelper.getAuthHeader(getContext());
        EpgHttpResult httpResult = EpgHttpUtils.doHttpDelete(url, headers);
        
        OperationResult operationResult = OperationResultUtils.getOperationResultServer(0);
        if (!isUnauthorized(httpResult))
        {
            if (isRequest201(httpResult))
            {
                operationResult.setOpCode(1200);
            }
            else
            {
                operationResult.setOpCode(1401);
            }
            
        }
        else
        {
            operationResult.setOpCode(1402);
        }
        return OperationResultUtils.buildOperationJsonString(operationResult);
    }
    
    @Override
    public String deleteUserReservations(UserInfo userInfo) throws EpgHttpException, TokenException
    {
        // Delegates unchanged to the IptvC60 implementation.
        return super.deleteUserReservations(userInfo);
    }
    
    /**
     * Converts the reservation list into ReservationInfo entries whose reservation id and live
     * program id are both the program id; the userinfo argument is not used. Null is returned when
     * the list is missing or empty.
     */
    @Override
    public List<ReservationInfo> getUserReservationInfoList(UserInfo userinfo) throws EpgHttpException, TokenException
    {
        List<LiveProgramInfo> reservationList = getReservation();
        if (reservationList == null || reservationList.isEmpty())
        {
            return null;
        }

        List<ReservationInfo> reservationInfos = null;
        reservationInfos = new ArrayList<ReservationInfo>();
        for (LiveProgramInfo liveProgramInfo : reservationList)
        {
            ReservationInfo reservationInfo = new ReservationInfo();
            reservationInfo.setReservationctntId(liveProgramInfo.getId());
            reservationInfo.setLiveProgramName(liveProgramInfo.getName());
            reservationInfo.setLiveProgramId(liveProgramInfo.getId());

            reservationInfos.add(reservationInfo);
        }
        return reservationInfos;
    }
    
    /**
     * Fetches reservations with auth headers, only the first page of 20 (start 0, count 20),
     * parsed as live programs. Null on a non-200 or a parse IOException.
     */
    private List<LiveProgramInfo> getReservation() throws EpgHttpException
    {
        List<LiveProgramInfo> list = null;
        
        String url = mOpenApiHelper.getReservationUrl();
        
        url = createPagerUrl(url, 0, 20);
        
        // 添加鉴权头
        Header[] headers = mOpenApiHelper.getAuthHeader(getContext());
        EpgHttpResult httpResult = EpgHttpUtils.doHttpGet(url, headers);
        
        if (isRequest200(httpResult))
        {
            try
            {
                list = new IPTVC70XmlParser().parseLiveProgramInfo(httpResult.getHttpContent());
                return list;
            }
            catch (IOException e)
            {
                e.printStackTrace();
            }
        }
        
        return null;
    }
    
    /**
     * Reports one operation-log entry with a GET: seven pairs, with osId fixed at "2", are
     * form-encoded as UTF-8 by URLEncodedUtils.format, which joins them with "&" and turns a space
     * into "+". The encoded string is appended straight to the endpoint, so that endpoint must
     * already end where a query can begin. The response status does not change the outcome; only
     * an EpgHttpException reaches the caller.
     */
    @Override
    public void SubmitOperationLog(String userNumber, String module, String secondModule, String osVersion,
            String lastNumber, String imei) throws EpgHttpException
    {
        
        String url = mOpenApiHelper.getOperationLogUrl();
        
        List<BasicNameValuePair> nameValuePairs = new LinkedList<BasicNameValuePair>();
        nameValuePairs.add(new BasicNameValuePair("userNumber", userNumber));
        nameValuePairs.add(new BasicNameValuePair("module", module));
        nameValuePairs.add(new BasicNameValuePair("secondModule", secondModule));
        nameValuePairs.add(new BasicNameValuePair("osVersion", osVersion));
        nameValuePairs.add(new BasicNameValuePair("osId", "2"));
        nameValuePairs.add(new BasicNameValuePair("lastNumber", lastNumber));
        nameValuePairs.add(new BasicNameValuePair("imei", imei));
        
        String para = URLEncodedUtils.format(nameValuePairs, "UTF-8");
        
        EpgHttpResult httpResult = EpgHttpUtils.doHttpGet(url + para);
        if (isRequest200(httpResult))
        {
            return;
        }
        
        return;
    }
    
    @Override
    public RegisterInfo applyRegister(String phoneNumber, int servily_count, String encryptionKey)
            throws EpgHttpException
    {
        
        // Requests registration for a phone number without auth headers; an empty phone number
        // returns null before any request is made.
        DebugLog.d(TAG, "Enter registerUser...");
        
        if (StringUtil.isEmpty(phoneNumber))
        {
            return null;
        }
        
        String url = mOpenApiHelper.getApplyRegisterUrl();
        Map<String, String> paras = new HashMap<String, String>();
        paras.put("phoneNumber", phoneNumber);
        paras.put("source", "移动视频");
        
        // The one timestamp is used both inside the signed string and in the suffix, so both carry
        // the same value. Example: phone 123 and time T give "<sample_user>+<123>+<移动视频>+<T>", and
        // the signature sent is the Encrypt output followed by "+<T>".
        String currentTime = DateUtil.getCurrentTime();
        String encryString = "<sample_user>+<" + phoneNumber + ">+<移动视频>+<" + currentTime + ">";
        String signature = AddSHA256.Encrypt(encryString, "");
        paras.put("signature", signature + "+<" + currentTime + ">");
        
        // The body carries phoneNumber, source and signature, built from the map by org.json.
        EpgHttpResult httpResult = EpgHttpUtils.doHttpJsonPost(url, null, new JSONObject(paras));
        DebugLog.d(TAG, "Enter registerUser..." + httpResult.getHttpContent());
        if (isRequest200(httpResult))
        {
            com.alibaba.fastjson.JSONObject result = JSON.parseObject(httpResult.getHttpContent());
            Utils.parseInt(result.getString("result"));
        }
        
        return null;
        
    }
    
    @Override
    public com.huawei.mediawork.data.RegisterInfo registerUser(String phoneNumber, String passWord, String authID,
            String smsCode, int servily_count, String encryptionKey) throws EpgHttpException
    {
        
        // Registers a user by posting phone number, password, auth id, SMS code, source and
        // signature without auth headers; an empty phone number returns null before any request.
        DebugLog.d(TAG, "Enter applyRegister...");
        
        if (StringUtil.isEmpty(phoneNumber))
        {
            return null;
        }
        
        String url = mOpenApiHelper.getRegisterUserUrl();
        Map<String, String> paras = new HashMap<String, String>();
        paras.put("phoneNumber", phoneNumber);
        paras.put("passWord", passWord);
        paras.put("authID", authID);
        paras.put("smsCode", smsCode);
        paras.put("source", "移动视频");
        
        // Fields enter the signed string in this fixed order, each wrapped in angle brackets and
        // joined by "+"; reordering them or changing the separators yields a different string to
        // sign.
        String encryString = "<sample_user>+<" + phoneNumber + ">+<" + passWord + ">+<" + authID + ">+<" + smsCode + ">+<移动视频>+<"+DateUtil.getCurrentTime()+">";
        String signature = AddSHA256.Encrypt(encryString,"");
        paras.put("signature", signature + "+<" + DateUtil.getCurrentTime() + ">");
        
        EpgHttpResult httpResult = EpgHttpUtils.doHttpJsonPost(url, null, new JSONObject(paras));
        DebugLog.d(TAG, "Enter applyRegister..." + httpResult.getHttpContent());
        if (isRequest200(httpResult))
        {
            com.alibaba.fastjson.JSONObject result = JSON.parseObject(httpResult.getHttpContent());
            Utils.parseInt(result.getString("result"));
        }
        
        return null;
        
    }
    
    @Override
    public com.huawei.mediawork.data.UserInfo queryUserInfo(String serviceId, String userProvince)
            throws EpgHttpException
    {
        // Posts serviceId and userProvince to the user-info endpoint without auth headers, then
        // checks the response status.
        DebugLog.d(TAG, "Enter queryUserInfo...");
        
        String url = mOpenApiHelper.getQueryUserInfoUrl();
        Map<String, String> paras = new HashMap<String, String>();
        paras.put("serviceId", serviceId);
        paras.put("userProvince", userProvince);
        
        EpgHttpResult httpResult = EpgHttpUtils.doHttpJsonPost(url, null, new JSONObject(paras));
        DebugLog.d(TAG, "Enter queryUserInfo..." + httpResult.getHttpContent());
        if (isRequest200(httpResult))
        {
            com.alibaba.fastjson.JSONObject result = JSON.parseObject(httpResult.getHttpContent());
            Utils.parseInt(result.getString("result"));
        }
        
        return null;
        
    }
}
