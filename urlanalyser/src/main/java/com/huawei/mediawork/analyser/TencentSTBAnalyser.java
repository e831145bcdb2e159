/*
 * Resolves a video page into a JSON result string carrying one stream URL. getVideoUrl fetches the
 * page and extracts a vid. If none is found and the page mentions both "/prev/" and "/cover/", it
 * swaps that segment in the address and tries exactly once more. A found vid is cut at its first
 * '|' by splitVid and passed to getPlayUrlByVidNew. That method reads a file name, a key and a
 * base address from a getinfo response and joins them. getPlayUrlByVid together with getKey forms
 * a second route that builds an ".mp4" address using a separately fetched key.
 */
package com.huawei.mediawork.analyser;

import android.text.TextUtils;

import com.huawei.mediawork.analyser.utils.Log;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TencentSTBAnalyser extends DirectAnalyser {

    private static final String TAG = "UrlAnalyserPluginLib.TencentSTBAnalyser";

    /**
     * \S+ is greedy, so the capture ends at the last quote in the run of non-space characters and
     * may include '|'-separated parts, which splitVid trims.
     */
    private static final String VID_PATTERN = "vid\\s*:\\s*\"(\\S+)\"";

    private static final String PATTERN_REDIRECT_URL = "url\\s*=\\s*(\\S+)\\s*\"";

    @Override
    public String getVideoUrl(String webUrl) {
        // Public entry point, allowed one retry with the path swapped.
        return getVideoUrl(webUrl, true);
    }

    /**
     * The retry call passes false, so one analysis fetches the page at most twice.
     */
    private String getVideoUrl(String webUrl, boolean isAnotherTry) {
        Log.D(TAG, "getVideoUrl() tencent webUrl = " + webUrl);

        String result = null;
        String httpResult = doHttpGet(webUrl, getDefaultHeaders());
        String content = getHtmlFromHttpResult(httpResult);
        if (!TextUtils.isEmpty(content)) {
            String videoId = findTextByPattern(content, VID_PATTERN);
            Log.D(TAG, "getVideoUrl() tencent videoId  = " + videoId);

            if (isAnotherTry && TextUtils.isEmpty(videoId)) {
                Log.D(TAG, "redirect && TextUtils.isEmpty(videoId)");

                // Retry once with the /prev/ and /cover/ path segments swapped
                if (content.contains("\"/prev/\"") && content.contains("\"/cover/\"")) {
                    // If the address holds neither segment, the same address is fetched again with
                    // retries off.
                    if (webUrl.contains("/prev/")) {
                        webUrl = webUrl.replace("/prev/", "/cover/");
                    } else if (webUrl.contains("/cover/")) {
                        webUrl = webUrl.replace("/cover/", "/prev/");
                    }

                    // The retry's result is returned directly instead of falling through to the
                    // checks below.
                    return getVideoUrl(webUrl, false);
                }
            }

            // Also reached on the retry call, so a second miss gives the not-found error.
            if (TextUtils.isEmpty(videoId)) {
                result = AnalyserResultUtil.buildErrorResult2JsonStr(AnalyseConstants.ErrorCode.VIDEOINFO_NOTFOUND,
                        "The video information has not been found.");
            } else {
                videoId = splitVid(videoId);
                Log.D(TAG, "getVideoUrl() tencent splitVid = " + videoId);
                result = getPlayUrlByVidNew(videoId);
            }

        } else {
            result = getErrorInfoFromHttpResult(httpResult);
        }
        return result;
    }

    /**
     * Fetches the key before checking vid, then calls getinfo with "vids=". It builds base URL +
     * vid + ".mp4?vkey=" + key + "&br=" + br at level 1.
     */
    @SuppressWarnings("unused")
    private String getPlayUrlByVid(String vid) {
        Log.D(TAG, "getPlayUrlByVid() vid=" + vid);
        String videoUrl;
        String baseUrl = null;
        String br = null;
        String vkey = getKey(vid);
        if (!TextUtils.isEmpty(vid)) {
            String api = "http://vv.video.qq.com/getinfo?vids=" + vid + "&otype=json";
            Log.D(TAG, "api = " + api);
            String httpResult = doHttpGet(api, getDefaultHeaders());
            String res = getHtmlFromHttpResult(httpResult);
            if (TextUtils.isEmpty(res)) {
                return getErrorInfoFromHttpResult(httpResult);
            }

            try {
                // Skips the "QZOutputJson=" prefix so the rest parses as JSON.
                JSONObject dataObject = new JSONObject(res.substring("QZOutputJson=".length()));
                JSONObject vl = dataObject.optJSONObject("vl");
                if (vl != null) {
                    JSONArray vi = vl.optJSONArray("vi");
                    if (vi != null && vi.length() > 0) {
                        JSONObject firstVi = (JSONObject) vi.get(0);
                        if (firstVi != null) {
                            br = firstVi.optString("br");
                            JSONObject ul = firstVi.optJSONObject("ul");
                            if (ul != null) {
                                JSONArray ui = ul.optJSONArray("ui");
                                if (ui != null && ui.length() > 0) {
                                    JSONObject firstUi = ui.getJSONObject(0);
                                    if (firstUi != null) {
                                        baseUrl = firstUi.optString("url");
                                        Log.D(TAG, "baseUrl = " + baseUrl);
                                    }
                                }
                            }
                        }
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        // e.g. base "B/", vid "v1", key "k", br "5" give "B/v1.mp4?vkey=k&br=5".
        videoUrl = baseUrl + vid + ".mp4?vkey=" + vkey + "&br=" + br;
        Log.D(TAG, "videoUrl = " + videoUrl);

        JSONArray jsonArray = new JSONArray();
        jsonArray.put(AnalyserResultUtil.buildVideoUrl2Json(videoUrl, 1));
        return AnalyserResultUtil.buildOkResult2JsonStr(jsonArray);
    }

    /**
     * Parses the text after the first '=' as JSON, or the whole text when there is no '='. It
     * returns null when there is no content or the JSON is invalid, and "" when the object has no
     * "key".
     */
    private String getKey(String vid) {
        String key = null;

        String urlForKey = "http://vv.video.qq.com/getkey?otype=json&format=2&vid=" + vid + "&filename=" + vid + ".mp4";
        String httpResult = doHttpGet(urlForKey, getDefaultHeaders());
        String resString = getHtmlFromHttpResult(httpResult);
        if (!TextUtils.isEmpty(resString)) {
            int index = resString.indexOf("=");
            if (index >= 0) {
                resString = resString.substring(index + 1);
            }

            try {
                JSONObject keyObj = new JSONObject(resString);
                key = keyObj.optString("key");
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
        Log.D(TAG, "key = " + key);

        return key;
    }

    /**
     * Keeps the text before the first '|', e.g. "a1|b2" gives "a1". A vid without '|', or an empty
     * one, is returned unchanged.
     */
    private String splitVid(String vid) {
        if (!TextUtils.isEmpty(vid)) {
            String vidArray[] = vid.split("\\|");
            vid = vidArray[0];
        }

        return vid;
    }

    /**
     * Builds base URL + fn + "?vkey=" + fvkey from the first "vi" entry of the getinfo response,
     * at level 2. An empty response returns the HTTP error, and any JSON failure returns a
     * not-found error.
     */
    private String getPlayUrlByVidNew(String vid) {
        String videoUrlNew;
        String baseUrl = null;
        String fn = null;
        String fvkey = null;
        if (!TextUtils.isEmpty(vid)) {
            String api = "http://vv.video.qq.com/getinfo?vid=" + vid + "&platform=10303&otype=json";
            Log.D(TAG, "getPlayUrlByVidNew() api = " + api);
            String httpResult = doHttpGet(api, getDefaultHeaders());
            String res = getHtmlFromHttpResult(httpResult);
            if (TextUtils.isEmpty(res)) {
                return getErrorInfoFromHttpResult(httpResult);
            }

            try {
                // Math.min keeps the substring in range: a response shorter than the prefix
                // becomes "", which fails to parse and so gives the not-found error.
                JSONObject dataObject = new JSONObject(res.substring(Math.min(res.length(), "QZOutputJson=".length())));
                JSONObject vl = dataObject.optJSONObject("vl");
                if (vl != null) {
                    JSONArray vi = vl.optJSONArray("vi");
                    if (vi != null && vi.length() > 0) {
                        JSONObject firstVi = (JSONObject) vi.get(0);
                        if (firstVi != null) {
                            // optString gives "" when "fn" or "fvkey" is absent, so those parts of
                            // the URL are empty rather than null.
                            fn = firstVi.optString("fn");
                            Log.D(TAG, "getPlayUrlByVidNew() fn = " + fn);

                            fvkey = firstVi.optString("fvkey");
                            Log.D(TAG, "getPlayUrlByVidNew() fvkey = " + fvkey);

                            // getJSONObject throws when "ul" is missing. That returns the
                            // error result instead of a URL.
                            JSONObject ul = firstVi.getJSONObject("ul");
                            if (ul != null) {
                                JSONArray ui = ul.optJSONArray("ui");
                                if (ui != null && ui.length() > 0) {
                                    JSONObject firstUi = (JSONObject) ui.get(0);
                                    baseUrl = firstUi.optString("url");
                                    Log.D(TAG, "getPlayUrlByVidNew() baseUrl = " + baseUrl);
                                }
                            }
                        }
                    }
                }
            } catch (JSONException e) {
                // A JSON failure returns the error at once instead of building a URL from partial
                // fields.
                e.printStackTrace();
                return AnalyserResultUtil.buildErrorResult2JsonStr(AnalyseConstants.ErrorCode.VIDEOINFO_NOTFOUND,
                        "The video information has not been found.");
            }
        }

        // e.g. base "B/", fn "v1.mp4", fvkey "k" give "B/v1.mp4?vkey=k".
        videoUrlNew = baseUrl + fn + "?vkey=" + fvkey;
        Log.D(TAG, "getPlayUrlByVidNew() videoUrlNew = " + videoUrlNew);

        JSONArray jsonArray = new JSONArray();
        jsonArray.put(AnalyserResultUtil.buildVideoUrl2Json(videoUrlNew, 2));
        return AnalyserResultUtil.buildOkResult2JsonStr(jsonArray);
    }
}
