/*
 * Turns a video page URL into a JSON result listing its stream URLs. getVideoUrl rewrites the URL
 * to the embed form and fetches it through the inherited HTTP helper. It then un-escapes slashes
 * in the HTML and cuts out the body of the page's info object with INFO_PATTERN.
 * getPlayUrlFromInfo collects the non-empty stream entries into a success result. A failed step
 * returns an error JSON string instead, and a JSON parse failure yields null.
 */
package com.huawei.mediawork.analyser;

import android.text.TextUtils;

import com.huawei.mediawork.analyser.utils.Log;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DailymotionAnalyser extends DirectAnalyser {
    private static final String TAG = "UrlAnalyserPluginLib.DailymotionAnalyser";
    /**
     * Matches text like "var info = {...}," and captures what lies between the outer braces; the
     * greedy .+ runs to the last "}," that still lets the match succeed.
     */
    private static final String INFO_PATTERN = "var\\sinfo\\s*=\\s*\\{(.+)\\},";

    private String getPlayUrlFromInfo(String videoInfo) {
        Log.D(TAG, "getPlayUrlFromInfo()" + videoInfo);
        JSONArray videoUrlArray = new JSONArray();
        String httpResult = null;
        // level starts at 1 and rises once per accepted stream, so the accepted entries get 1, 2,
        // 3 ... in the order the keys are checked, whatever their names; for example, only
        // stream_h264_url and stream_h264_hd_url present gives levels 1 and 2, and all six gives 1
        // to 6.
        int level = AnalyserResultUtil.LEVEL_1;

        try {
            JSONObject JSONObj = new JSONObject(videoInfo);

            if (JSONObj.has("stream_h264_url")) {
                String url = JSONObj.getString("stream_h264_url");
                // A missing key is skipped by has; an empty value or the text "null" in any case
                // also counts as absent and takes no level.
                if (!TextUtils.isEmpty(url) && !"null".equalsIgnoreCase(url)) {
                    level = level + 1;
                    videoUrlArray.put(AnalyserResultUtil.buildVideoUrl2Json(url, level - 1));
                }
            }

            if (JSONObj.has("stream_h264_ld_url")) {
                String url = JSONObj.getString("stream_h264_ld_url");
                if (!TextUtils.isEmpty(url) && !"null".equalsIgnoreCase(url)) {
                    level = level + 1;
                    videoUrlArray.put(AnalyserResultUtil.buildVideoUrl2Json(url, level - 1));
                }
            }

            if (JSONObj.has("stream_h264_hq_url")) {
                String url = JSONObj.getString("stream_h264_hq_url");
                if (!TextUtils.isEmpty(url) && !"null".equalsIgnoreCase(url)) {
                    level = level + 1;
                    videoUrlArray.put(AnalyserResultUtil.buildVideoUrl2Json(url, level - 1));
                }
            }

            if (JSONObj.has("stream_h264_hd_url")) {
                String url = JSONObj.getString("stream_h264_hd_url");
                if (!TextUtils.isEmpty(url) && !"null".equalsIgnoreCase(url)) {
                    level = level + 1;
                    videoUrlArray.put(AnalyserResultUtil.buildVideoUrl2Json(url, level - 1));
                }
            }

            if (JSONObj.has("stream_hls_url")) {
                String url = JSONObj.getString("stream_hls_url");
                if (!TextUtils.isEmpty(url) && !"null".equalsIgnoreCase(url)) {
                    level = level + 1;
                    videoUrlArray.put(AnalyserResultUtil.buildVideoUrl2Json(url, level - 1));
                }
            }

            if (JSONObj.has("stream_h264_hd1080_url")) {
                String url = JSONObj.getString("stream_h264_hd1080_url");
                if (!TextUtils.isEmpty(url) && !"null".equalsIgnoreCase(url)) {
                    level = level + 1;
                    videoUrlArray.put(AnalyserResultUtil.buildVideoUrl2Json(url, level - 1));
                }
            }

            // With no accepted key, the array is empty and the result is still a success with an
            // empty videoUrl list.
            httpResult = AnalyserResultUtil.buildOkResult2JsonStr(videoUrlArray);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return httpResult;
    }

    @Override
    public String getVideoUrl(String webUrl) {
        Log.D(TAG, "getVideoUrl() webUrl = " + webUrl);
        String resultJsonStr;
        String embedWebUrl = webUrl.replace("www.dailymotion.com", "www.dailymotion.com/embed");
        String tmpUrl = embedWebUrl + "?api=postMessage&autoplay=1&id=container_player_main";
        String httpResult = doHttpGet(tmpUrl, getDefaultHeaders());
        String html = getHtmlFromHttpResult(httpResult);
        // With no page text, the error JSON drawn from the same HTTP result is returned instead.
        if (TextUtils.isEmpty(html)) {
            return getErrorInfoFromHttpResult(httpResult);
        }
        // Turns JSON-escaped \/ into /, so URLs inside the info object are plain before matching
        // and parsing.
        html = html.replace("\\/", "/");
        String infoStr = findTextByPattern(html, INFO_PATTERN);
        if (TextUtils.isEmpty(infoStr)) {
            Log.D(TAG, "get videoId fail!");
            resultJsonStr = AnalyserResultUtil.buildErrorResult2JsonStr(
                    AnalyseConstants.ErrorCode.VIDEOINFO_NOTFOUND, AnalyseConstants.ErrorInfo.VIDEOINFO_NOTFOUND);
        } else {
            // The captured text lacks the outer braces, so they are put back to form a parseable
            // JSON object.
            infoStr = "{" + infoStr + "}";
            resultJsonStr = getPlayUrlFromInfo(infoStr);
        }

        return resultJsonStr;
    }

    private String getVideoId(String webUrl) {
        return null;
    }

    private String getVideoUrlHD(String video_id) {
        String fields = "id,title,created_time,modified_time,description,owner.avatar_small_url,owner.avatar_medium_url,owner.videos_total,owner.views_total,owner.tile,owner.type,tiny_url,duration,owner.screenname,views_total,thumbnail_medium_url,thumbnail_large_url,channel,type,status,private,log_view_url,stream_h264_hd_url,stream_h264_hq_url,stream_h264_ld_url,stream_h264_url,stream_live_rtsp_url,mode,onair,3d,sync_allowed";
        String[] fieldNames = fields.split(",");
        List<String> list = Arrays.asList(fieldNames);
        StringBuilder s = (StringBuilder) getListSerialise(list);
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("fields", s);
        params.put("id", video_id);
        return null;
    }

    /**
     * Joins the items with commas and no trailing comma, e.g. [a, b] gives "a,b", and an empty
     * list gives an empty builder; the StringBuilder is returned as Object, hence the cast where
     * it is called.
     */
    private Object getListSerialise(List<String> list) {
        StringBuilder s = new StringBuilder();
        for (String str : list) {
            if (s.length() > 0) {
                s.append(",");
            }
            s.append(str);
        }
        return s;
    }

}
