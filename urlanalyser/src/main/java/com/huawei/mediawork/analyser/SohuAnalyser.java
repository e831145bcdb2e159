/*
 * Resolves a video page into a JSON result string of stream URLs by finding a numeric vid in the
 * page HTML. When no vid appears, it looks for one of two script redirect forms and calls
 * getVideoUrl again on the extracted address; failing that, it returns a not-found error. With a
 * vid, getPlayUrlByVid tries two info APIs in turn. If neither gives a URL, it returns a
 * constructed m3u8 address instead, so that stage ends in an ok result.
 */
package com.huawei.mediawork.analyser;

import android.text.TextUtils;

import com.huawei.mediawork.analyser.utils.Log;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SohuAnalyser extends DirectAnalyser {

    private static final String TAG = "UrlAnalyserPluginLib.SohuAnalyser";

    /**
     * Tried in order: double-quoted, single-quoted, then bare ending in ';'. Each captures digits
     * only.
     */
    private static final String VID_PATTERNS[] = new String[] { "var\\s+vid\\s*=\\s*\"(\\d+)\"",
            "var\\s+vid\\s*=\\s*'(\\d+)'", "var\\s+vid\\s*=\\s*(\\d+);" };

    /**
     * Marks an iframe src written by script; the address runs to the next single quote.
     */
    private static final String REDIRECT_FLAG1 = "document.write('<iframe src=\"";

    /**
     * Marks a script redirect; the address runs to the next '")'.
     */
    private static final String REDIRECT_FLAG2 = "top.location.replace(\"";

    @Override
    public String getVideoUrl(String webUrl) {
        String result = null;
        String httpResult = doHttpGet(webUrl, getDefaultHeaders());
        String content = getHtmlFromHttpResult(httpResult);
        if (!TextUtils.isEmpty(content)) {
            Log.I(TAG, content);

            String vid = "";
            // The first matching pattern wins; if none match, vid holds the last, empty, lookup
            // result.
            for (String pattern : VID_PATTERNS) {
                vid = findTextByPattern(content, pattern);
                if (!TextUtils.isEmpty(vid)) {
                    break;
                }
            }

            Log.I(TAG, "videoId = " + vid);
            if (!TextUtils.isEmpty(vid)) {
                result = getPlayUrlByVid(vid);
            } else {
                if (content.contains(REDIRECT_FLAG1)) {
                    // start points just past the marker, so the substring holds only the address.
                    int start = content.indexOf(REDIRECT_FLAG1) + REDIRECT_FLAG1.length();

                    int end = content.indexOf("'", start);
                    // indexOf gives -1 when no quote follows, and the end > 0 test rejects that
                    // case.
                    if (end > 0) {
                        String redirectUrl = content.substring(start, end);
                        // The original page URL is appended to the extracted text, e.g.
                        // "x.html?u=" followed by the page address.
                        redirectUrl = redirectUrl + webUrl;
                        // Re-runs the whole analysis, including the page fetch, on the new
                        // address.
                        result = getVideoUrl(redirectUrl);
                    } else {
                        Log.I(TAG, "get videoId fail!");
                        result = AnalyserResultUtil
                                .buildErrorResult2JsonStr(AnalyseConstants.ErrorCode.VIDEOINFO_NOTFOUND,
                                        "The video information has not been found.");
                    }
                } else if (content.contains(REDIRECT_FLAG2)) {
                    int start = content.indexOf(REDIRECT_FLAG2) + REDIRECT_FLAG2.length();
                    int end = content.indexOf("\")", start);

                    if (end > 0) {
                        String redirectUrl = content.substring(start, end);
                        // Unlike the iframe case, this address is used as extracted, with nothing
                        // appended.
                        result = getVideoUrl(redirectUrl);
                    } else {
                        Log.I(TAG, "get videoId fail!");
                        result = AnalyserResultUtil
                                .buildErrorResult2JsonStr(AnalyseConstants.ErrorCode.VIDEOINFO_NOTFOUND,
                                        "The video information has not been found.");
                    }
                } else {
                    Log.I(TAG, "get videoId fail!");
                    result = AnalyserResultUtil.buildErrorResult2JsonStr(
                            AnalyseConstants.ErrorCode.VIDEOINFO_NOTFOUND,
                            "The video information has not been found.");
                }
            }

        } else {
            Log.I(TAG, "get html content fail!");
            result = getErrorInfoFromHttpResult(httpResult);
        }
        return result;
    }

    /**
     * Tries each API in order and returns the first one that yields a normal or high quality URL.
     * Empty content, a missing "data" object, a response with neither URL, or invalid JSON all
     * move on to the next API.
     */
    private String getPlayUrlByVid(String vid) {
        Log.I(TAG, "getPlayUrlByVid() vid=" + vid);
        if (!TextUtils.isEmpty(vid)) {
            final String API_URLS[] = {
                    "http://api.tv.sohu.com/video/playinfo/"
                            + vid
                            + ".json?api_key=YOUR_PLAYINFO_API_KEY&plat=23&sver=2.3.0&partner=1000&playurls=1&c=1",
                    "http://api.tv.sohu.com/v4/video/info/"
                            + vid
                            + ".json?site=2&plat=6&poid=1&api_key=YOUR_INFO_API_KEY&sver=4.5.2&sysver=4.2.2&partner=340" };
            for (String apiUrl : API_URLS) {
                String httpResult = doHttpGet(apiUrl, getDefaultHeaders());
                Log.I(TAG, "httpResult = " + httpResult);
                String content = getHtmlFromHttpResult(httpResult);
                Log.I(TAG, "htmlContent = " + content);

                if (!TextUtils.isEmpty(content)) {
                    JSONArray jsonArray = new JSONArray();
                    try {
                        JSONObject jsonObject = new JSONObject(content);

                        // Only the "data" object is read; url_nor becomes level 2 and url_high
                        // level 3, in that order.
                        if (jsonObject.has("data")) {
                            JSONObject dataObj = jsonObject.getJSONObject("data");
                            if (dataObj != null) {
                                String norUrl = null;
                                if (dataObj.has("url_nor")) {
                                    norUrl = dataObj.getString("url_nor");

                                    if (!TextUtils.isEmpty(norUrl)) {
                                        Log.D(TAG, "url_nor: " + norUrl);
                                        jsonArray.put(AnalyserResultUtil.buildVideoUrl2Json(norUrl, 2));
                                    }
                                }

                                String highUrl = null;
                                if (dataObj.has("url_high")) {
                                    highUrl = dataObj.getString("url_high");

                                    if (!TextUtils.isEmpty(highUrl)) {
                                        Log.D(TAG, "url_high: " + highUrl);

                                        jsonArray.put(AnalyserResultUtil.buildVideoUrl2Json(highUrl, 3));
                                    }
                                }
                            }

                            // isNull(0) is true for an empty array, so a response without either
                            // URL does not return here.
                            if (!jsonArray.isNull(0)) {
                                return AnalyserResultUtil.buildOkResult2JsonStr(jsonArray);
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

        }

        // None of the APIs returned a usable URL: fall back to the iPad m3u8 address
        JSONArray jsonArray = new JSONArray();
        // Level 1; the vid goes straight after "ipad", e.g. vid 123 gives "ipad123.m3u8".
        jsonArray.put(AnalyserResultUtil.buildVideoUrl2Json("http://hot.vrs.sohu.com/ipad" + vid + ".m3u8", 1));
        return AnalyserResultUtil.buildOkResult2JsonStr(jsonArray);
    }

}
