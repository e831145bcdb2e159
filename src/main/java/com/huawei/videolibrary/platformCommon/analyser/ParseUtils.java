/*
 * Turns an analyser's JSON reply into an AnalyserResultInfo, then picks one video URL from it.
 * parseAnalyserResult sets the success flag and fills either the URL list or the error info;
 * getHighLevelVideoUrl takes that object and returns the URL of its highest-level entry.
 */
package com.huawei.videolibrary.platformCommon.analyser;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Description: Json Resolver
 */
public class ParseUtils {
    /**
     * Returns null for null or empty input. An unrecognised "result" value gives an object with
     * success false and no error info. On malformed JSON the partly filled object is returned: for
     * example, success is true with no URL list if an array element is not an object.
     */
    public static AnalyserResultInfo parseAnalyserResult(String result) {
        AnalyserResultInfo info = new AnalyserResultInfo();
        if (TextUtils.isEmpty(result)) {
            info = null;
        } else {

            try {
                JSONObject result_jsonObject = new JSONObject(result);
                AnalyserErrorInfo errorInfo;
                VideoUrlInfo urlInfo;
                List urlList;
                if (result_jsonObject != null) {
                    String resultString = result_jsonObject.optString("result");
                    if ("success".equalsIgnoreCase(resultString)) {
                        info.setSuccess(true);
                        JSONArray urlArray = result_jsonObject.optJSONArray("videoUrl");
                        if (urlArray != null) {
                            urlList = new ArrayList();
                            for (int i = 0, count = urlArray.length(); i < count; i++) {
                                // Unlike the opt calls, getJSONObject throws JSONException when
                                // the element is not an object, which ends the loop and skips
                                // attaching the list.
                                JSONObject jsonObject = urlArray.getJSONObject(i);
                                urlInfo = new VideoUrlInfo();
                                // optInt gives 0 for a missing or non-numeric level, and such
                                // entries are never picked by getHighLevelVideoUrl.
                                urlInfo.setLevel(jsonObject.optInt("level"));
                                urlInfo.setVideoUrl(jsonObject.optString("url"));
                                urlList.add(urlInfo);
                            }

                            // The list is attached only after every element has parsed.
                            info.setVideoUrlList(urlList);

                        }
                    } else if ("failed".equalsIgnoreCase(resultString)) {
                        info.setSuccess(false);
                        errorInfo = new AnalyserErrorInfo();
                        // A missing errorCode becomes 0 and a missing errorInfo becomes an empty
                        // string.
                        errorInfo.setErrorCode(result_jsonObject.optInt("errorCode"));
                        errorInfo.setErrorDesc(result_jsonObject.optString("errorInfo"));
                        info.setErrorInfo(errorInfo);
                    }
                }
            } catch (JSONException e) {
                e.toString();
            }
        }
        return info;
    }


    // 获取等级最高的视频链接
    public static String getHighLevelVideoUrl(AnalyserResultInfo info) {
        if (info != null) {
            String url = "";
            // Starting at 0 means only levels above 0 can win; if no entry has one, the empty
            // string is returned. The strict comparison keeps the first of equal levels: levels 2,
            // 5, 5 give the first level-5 URL.
            int highestLevel = 0;

            List list = info.getVideoUrlList();
            if (list != null) {
                Iterator iterator = list.iterator();

                while (iterator.hasNext()) {
                    VideoUrlInfo urlInfo = (VideoUrlInfo) iterator.next();
                    if (urlInfo.getLevel() > highestLevel) {
                        highestLevel = urlInfo.getLevel();
                        url = urlInfo.getVideoUrl();
                    }
                }
                return url;
            }
        }
        // Null means info was null or had no URL list, unlike the empty string for a list with no
        // positive level.
        return null;
    }
}
