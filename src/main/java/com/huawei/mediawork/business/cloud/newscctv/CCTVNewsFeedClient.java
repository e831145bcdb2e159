/*
 * Turns the feed server's JSON into the app's news entities in three steps. It reads categories
 * from the channel list, then a page of programs for one category ID, then the playable links for
 * one news item. The category IDs that the second step takes come from the first. Every request
 * goes through get, which builds the address with the "cctv_url" key, adds the OTT cloud headers
 * and parses a 200 body. A JSONException from a bad body or a missing required field leaves get
 * and ends the caller's loop, so each method returns what it had built by then.
 */
package com.huawei.mediawork.business.cloud.newscctv;

import android.net.Uri;
import android.util.Log;

import com.huawei.mediawork.business.INewsClient;
import com.huawei.mediawork.business.cloud.newscctv.bean.NewsChannelBean;
import com.huawei.mediawork.business.cloud.newscctv.bean.NewsSummaryBean;
import com.huawei.mediawork.business.cloud.newscctv.bean.NewsVideoBean;
import com.huawei.mediawork.core.http.UrlUtils;
import com.huawei.mediawork.core.ott.OTTCloudClient;
import com.huawei.mediawork.entity.NewsCategory;
import com.huawei.mediawork.entity.NewsInfoList;
import com.huawei.mediawork.entity.NewsPlayInfo;
import com.huawei.mediawork.entity.NewsProgram;
import com.huawei.videolibrary.platformCommon.mediawork.core.http.EpgHttpException;
import com.huawei.videolibrary.platformCommon.mediawork.core.http.EpgHttpResult;
import com.huawei.videolibrary.platformCommon.mediawork.core.http.EpgHttpUtils;
import com.huawei.videolibrary.util.StringUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads the English news feed from the URLs in CCTVUrls. Like FHNewsFeedClient, HTTP and JSON
 * errors are printed and swallowed, so each method returns what it collected and never null.
 * The feed's addresses come from the setting "cctv_url" when it is set.
 */
public class CCTVNewsFeedClient implements INewsClient
{
    /**
     * Log tag for the warnings about skipped channels and unanswered requests.
     */
    private static final String TAG = "CCTVNewsFeedClient";
    
    /**
     * Passed with every path to UrlUtils.server in get, so all three requests use the same key.
     */
    private static final String SERVER_KEY = "cctv_url";
    
    /**
     * parentID is not used; the channel list is flat. A channel's category ID is the primary_id
     * of its dynamic URL, which the news list request takes.
     */
    @Override
    public List<NewsCategory> getCategoryList(String parentID)
    {
        List<NewsCategory> newsCategories = new ArrayList<NewsCategory>();
        try
        {
            JSONObject root = get(CCTVUrls.URL_GET_CHANNEL);
            // A root without a "channels" array, or no root at all, ends the loop at once and
            // returns an empty list.
            JSONArray channels = root == null ? null : root.optJSONArray("channels");
            for (int i = 0; channels != null && i < channels.length(); i++)
            {
                JSONObject obj = channels.getJSONObject(i);
                NewsChannelBean channel = new NewsChannelBean();
                // getString throws when title or trendsURL is missing, which stops the whole loop:
                // channels before the bad one are kept and the ones after it are lost.
                channel.setTitle(obj.getString("title"));
                channel.setTrendsURL(obj.getString("trendsURL"));
                // optString gives "" when staticURL is absent, so this field alone never stops the
                // loop.
                channel.setStaticURL(obj.optString("staticURL"));
                // The ID comes from the dynamic URL's query: a trendsURL ending in
                // "?primary_id=42&page=1" yields "42".
                String id = Uri.parse(channel.getTrendsURL()).getQueryParameter("primary_id");
                // Skipping here means every returned category can serve as the categoryID of
                // getNewsList; a missing parameter would give null, an empty one "".
                if (StringUtil.isEmpty(id))
                {
                    Log.w(TAG, "Channel without primary_id: " + channel);
                    continue;
                }
                NewsCategory category = new NewsCategory();
                category.setCategoryID(id);
                category.setCategoryName(channel.getTitle());
                // The image URL is "" rather than null, and no category claims children, which
                // fits the flat list.
                category.setImageUrl("");
                category.setHasSubcategory(false);
                newsCategories.add(category);
            }
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
        return newsCategories;
    }
    
    /**
     * pageIndex is 1-based, as the server's page parameter. The data size is the server's total.
     */
    @Override
    public NewsInfoList getNewsList(String categoryID, int pageIndex, int pageSize)
    {
        NewsInfoList newsInfoList = new NewsInfoList(pageIndex, pageSize);
        try
        {
            // Locale.US keeps the numbers in ASCII digits whatever the device language; category
            // "42", page 2 and size 20 go to the URL's placeholders in that order.
            JSONObject root = get(String.format(Locale.US, CCTVUrls.URL_GET_NEWS_LIST, categoryID, pageIndex, pageSize));
            if (root == null)
            {
                return newsInfoList;
            }
            // Set before the list is read, so a body with "total" but no "list" still reports the
            // total with no programs; an absent total gives 0.
            newsInfoList.setDataSize(root.optInt("total"));
            JSONArray list = root.getJSONArray("list");
            // One formatter per call, in the device's default time zone, used for every item of
            // the page.
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
            for (int i = 0; i < list.length(); i++)
            {
                JSONObject obj = list.getJSONObject(i);
                NewsSummaryBean summary = new NewsSummaryBean();
                summary.setId(obj.getString("id"));
                summary.setTitle(obj.getString("title"));
                summary.setType(obj.getString("type"));
                // The explicit null default makes a missing image a null image URL, not "".
                summary.setPosterPaht(obj.optString("image", null));
                summary.setGuid(obj.getString("guid"));
                // The value goes straight into new Date, so it is taken as milliseconds; a missing
                // time reads as 0.
                summary.setPublishTime(obj.optLong("time"));
                
                NewsProgram program = new NewsProgram();
                program.setId(summary.getId());
                program.setCategoryID(categoryID);
                program.setTitle(summary.getTitle());
                // 0 for video news, 1 for everything else, as NewsProgramParser codes it
                program.setType("video".equals(summary.getType()) ? 0 : 1);
                program.setImageURL(summary.getPosterPaht());
                // In a UTC zone, time 0 gives "1970-01-01 00:00:00" and time 1000 gives
                // "1970-01-01 00:00:01".
                program.setPublishTime(format.format(new Date(summary.getPublishTime())));
                // The play-info ID is the item's guid, not its id.
                program.setPlayInfoID(summary.getGuid());
                program.setIsRecommend(false);
                newsInfoList.addNewsProgram(program);
            }
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
        return newsInfoList;
    }
    
    /**
     * One entry per play link of the video: HLS first, then high and low definition mp4.
     */
    @Override
    public List<NewsPlayInfo> getNewsPlayInfoList(String newsID)
    {
        List<NewsPlayInfo> playInfos = new ArrayList<NewsPlayInfo>();
        try
        {
            // Unlike the list request, this format uses the default locale.
            JSONObject root = get(String.format(CCTVUrls.URL_GET_NEWS_VIDEO, newsID));
            if (root == null)
            {
                return playInfos;
            }
            NewsVideoBean video = new NewsVideoBean();
            // guid is the only required field; a missing guid throws and an empty list comes back.
            video.setGuid(root.getString("guid"));
            video.setChannel(root.optString("channel"));
            video.setDuration(root.optInt("duration"));
            // optString yields "" for an absent link, and the loop below drops empty links.
            video.setHlsUrl(root.optString("hls_url"));
            video.sethMp4Url(root.optString("mp4_high"));
            video.setlMp4Url(root.optString("mp4_low"));
            // This array fixes the order of the result. A video with only an HLS and a low mp4
            // link gives two entries, HLS first, and equal URLs are not merged.
            for (String url : new String[] {video.getHlsUrl(), video.gethMp4Url(), video.getlMp4Url()})
            {
                if (!StringUtil.isEmpty(url))
                {
                    // Every entry repeats the same guid, news ID, channel as CP name and duration;
                    // only the play URL differs.
                    NewsPlayInfo playInfo = new NewsPlayInfo();
                    playInfo.setGuid(video.getGuid());
                    playInfo.setNewsID(newsID);
                    playInfo.setCpName(video.getChannel());
                    playInfo.setDuration(video.getDuration());
                    playInfo.setPlayURL(url);
                    playInfos.add(playInfo);
                }
            }
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
        return playInfos;
    }
    
    /**
     * The JSON object of a 200 answer, or null for any other answer, an empty body or an HTTP
     * error.
     */
    private JSONObject get(String url) throws JSONException
    {
        try
        {
            // A null result, a status other than 200 and an empty body all fall through to the
            // warning and null.
            EpgHttpResult result = EpgHttpUtils.doHttpGet(UrlUtils.server(SERVER_KEY, url), OTTCloudClient.makeHeaders());
            if (null != result && 200 == result.getHttpStatus() && !StringUtil.isEmpty(result.getHttpContent()))
            {
                // A body that is not a JSON object throws JSONException here, and this method
                // passes it on to the caller.
                return new JSONObject(result.getHttpContent());
            }
            Log.w(TAG, "No answer from " + url);
        }
        catch (EpgHttpException e)
        {
            // Only HTTP failures are caught here; they end in null like a bad status.
            e.printStackTrace();
        }
        return null;
    }
}
