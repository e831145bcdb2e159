/*
 * Fetches news categories, paged news lists and play info over HTTP GET, sending the headers from
 * OTTCloudClient.makeHeaders. Each address is built from an FHUrls template and passed through
 * UrlUtils.server under the key "fh_url". The JSON reply is handed to the matching parser. No
 * method throws for HTTP or JSON errors: each prints the stack trace and returns its container
 * with whatever it filled before the failure. A null result, a non-200 status or an empty body
 * yields an empty container.
 */
package com.huawei.mediawork.business.cloud.newsfh;

import android.util.Log;

import com.huawei.mediawork.business.INewsClient;
import com.huawei.mediawork.business.parser.NewsCategoryParser;
import com.huawei.mediawork.business.parser.NewsPlayInfoParser;
import com.huawei.mediawork.business.parser.NewsProgramParser;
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

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FHNewsFeedClient implements INewsClient
{
    private static final String TAG = "FHNewsFeedClient";
    
    /**
     * Upper bound on items offered per category. It is reported as the data size and also stops
     * requests for pages that start at or past it.
     */
    private static final int MAX_DATA_COUNT = 30;
    
    @Override
    public List<NewsCategory> getCategoryList(String categoryId)
    {
        String url = UrlUtils.server("fh_url", FHUrls.CHANNEL_URL_FORMATE);
        List<NewsCategory> newsCategories = new ArrayList<NewsCategory>();
        
        try
        {
            EpgHttpResult result = EpgHttpUtils.doHttpGet(url, OTTCloudClient.makeHeaders());
            // A null result or any status other than 200 skips parsing, so the empty list is
            // returned.
            if (null != result && 200 == result.getHttpStatus())
            {
                String json = result.getHttpContent();
                if (StringUtil.isEmpty(json))
                {
                    return newsCategories;
                }
                JSONObject rootJsonObject = new JSONObject(json);
                JSONArray channelJsonArray = rootJsonObject.getJSONArray("channelInfo");
                
                NewsCategoryParser parser = new NewsCategoryParser();
                NewsCategory newsCategory = null;
                
                for (int i = 0; i < channelJsonArray.length(); i++)
                {
                    JSONObject jsonObj = channelJsonArray.getJSONObject(i);
                    newsCategory = parser.parse(jsonObj);
                    
                    if (null != newsCategory)
                    {
                        // Every category from this feed is marked as having no subcategories,
                        // whatever the JSON holds.
                        newsCategory.setHasSubcategory(false);
                        newsCategories.add(newsCategory);
                    }
                    else
                    {
                        // An entry the parser rejects is logged and skipped; the loop goes on with
                        // the next one.
                        Log.w(TAG, "Parser news category failed: " + jsonObj.toString());
                    }
                }
            }
        }
        catch (EpgHttpException e)
        {
            e.printStackTrace();
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
        
        return newsCategories;
    }
    
    @Override
    public NewsInfoList getNewsList(String categoryId, int pageIndex, int pageSize)
    {
        // The data size is always set to 30, whether the server returns more or fewer items.
        NewsInfoList newsInfoList = new NewsInfoList(pageIndex, pageSize);
        newsInfoList.setDataSize(MAX_DATA_COUNT);
        // pageIndex is 1-based, so page 3 with size 10 starts at position 20. A start of 30 or
        // more is not requested.
        int positionId = (pageIndex - 1) * pageSize;
        
        if (positionId < MAX_DATA_COUNT)
        {
            // The server's pageSize slot gets pageSize - 1, for example 9 for a page of 10. The
            // header item is then added on top of the body entries.
            String url = UrlUtils.server("fh_url", String.format(FHUrls.CONTENT_URL_FORMATE, pageSize - 1, categoryId, positionId));
            
            try
            {
                EpgHttpResult result = EpgHttpUtils.doHttpGet(url, OTTCloudClient.makeHeaders());
                if (null != result && 200 == result.getHttpStatus())
                {
                    String json = result.getHttpContent();
                    if (StringUtil.isEmpty(json))
                    {
                        return newsInfoList;
                    }
                    JSONObject rootJsonObject = new JSONObject(result.getHttpContent());
                    
                    NewsProgramParser parser = new NewsProgramParser();
                    NewsProgram newsProgram = null;
                    
                    //	头条
                    JSONArray headJsonArry = rootJsonObject.getJSONArray("header");
                    // Only the first header entry is used, and it is marked as recommended. An
                    // empty "header" array throws JSONException here, which leaves the list empty.
                    JSONObject jsonObj = headJsonArry.getJSONObject(0);
                    newsProgram = parser.parse(jsonObj);
                    
                    if (null != newsProgram)
                    {
                        newsProgram.setIsRecommend(true);
                        newsInfoList.getNewsList().add(newsProgram);
                    }
                    else
                    {
                        Log.w(TAG, "Parser news failed: " + jsonObj.toString());
                    }
                    
                    // body
                    JSONArray bodyJsonArray = rootJsonObject.getJSONArray("bodyList");
                    for (int i = 0; i < bodyJsonArray.length(); i++)
                    {
                        JSONObject bodyJsonObj = bodyJsonArray.getJSONObject(i);
                        
                        // 取第一个视频
                        jsonObj = bodyJsonObj.getJSONArray("videoList").getJSONObject(0);
                        newsProgram = parser.parse(jsonObj);
                        
                        if (null != newsProgram)
                        {
                            newsProgram.setIsRecommend(false);
                            newsInfoList.getNewsList().add(newsProgram);
                        }
                        else
                        {
                            Log.w(TAG, "Parser news failed: " + jsonObj.toString());
                        }
                    }
                }
            }
            catch (EpgHttpException e)
            {
                e.printStackTrace();
            }
            catch (JSONException e)
            {
                e.printStackTrace();
            }
        }
        return newsInfoList;
    }
    
    @Override
    public List<NewsPlayInfo> getNewsPlayInfoList(String playInfoId)
    {
        String url = UrlUtils.server("fh_url", String.format(FHUrls.PLAYINFO_URL_FORMATE, playInfoId));
        List<NewsPlayInfo> playInfos = new ArrayList<NewsPlayInfo>();
        
        try
        {
            EpgHttpResult result = EpgHttpUtils.doHttpGet(url, OTTCloudClient.makeHeaders());
            if (null != result && 200 == result.getHttpStatus())
            {
                String json = result.getHttpContent();
                if (StringUtil.isEmpty(json))
                {
                    return playInfos;
                }
                JSONObject rootJsonObject = new JSONObject(result.getHttpContent());
                
                NewsPlayInfoParser parser = new NewsPlayInfoParser();
                // The whole root object is parsed as one play info, so the returned list holds at
                // most one element.
                NewsPlayInfo newsPlayInfo = parser.parse(rootJsonObject);
                
                if (null != newsPlayInfo)
                {
                    playInfos.add(newsPlayInfo);
                }
                else
                {
                    Log.w(TAG, "Parser news play info failed: " + rootJsonObject.toString());
                }
            }
        }
        catch (EpgHttpException e)
        {
            e.printStackTrace();
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
        
        return playInfos;
    }
    
}
