/*
 * Fetches the page as JSON, reads the mp4 and m3u8 fields of its data object and returns them as
 * an ok result of numbered video URLs. A failed fetch returns the fetch's own error object. A body
 * without data, or one that is not JSON, gives UNKNOWN_ERROR.
 */
package com.huawei.mediawork.analyser;

import android.text.TextUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GITVAnalyser extends DirectAnalyser {

    @Override
    public String getVideoUrl(String webUrl) {
        String httpResult = doHttpGet(webUrl, getDefaultHeaders());
        String html = getHtmlFromHttpResult(httpResult);
        String videoUrlJsonStr = null;
        if (!TextUtils.isEmpty(html)) {
            // Resolutions are numbered in the order found. With both fields present, mp4 is 1 and
            // m3u8 is 2; with only m3u8 present, it is 1. With neither present, an ok result with
            // an empty array is returned.
            int resolution = 1;
            JSONArray resultArray = new JSONArray();
            try {
                JSONObject virtualHtmlDoc = new JSONObject(html);
                JSONObject dataJson = virtualHtmlDoc.optJSONObject("data");
                if (dataJson != null) {
                    String videoUrl = dataJson.optString("mp4");
                    if (!TextUtils.isEmpty(videoUrl)) {
                        resultArray.put(AnalyserResultUtil.buildVideoUrl2Json(videoUrl, resolution++));
                    }
                    videoUrl = dataJson.optString("m3u8");
                    if (!TextUtils.isEmpty(videoUrl)) {
                        resultArray.put(AnalyserResultUtil.buildVideoUrl2Json(videoUrl, resolution++));
                    }
                    return AnalyserResultUtil.buildOkResult2JsonStr(resultArray);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

            // videoUrlJsonStr is still null at this point, so reaching here always yields
            // UNKNOWN_ERROR.
            if (TextUtils.isEmpty(videoUrlJsonStr)) {
                videoUrlJsonStr = AnalyserResultUtil.buildErrorResult2JsonStr(AnalyseConstants.ErrorCode.UNKNOWN_ERROR, "Unknown error.");
            }
        } else {
            videoUrlJsonStr = getErrorInfoFromHttpResult(httpResult);
        }
        return videoUrlJsonStr;
    }

}
