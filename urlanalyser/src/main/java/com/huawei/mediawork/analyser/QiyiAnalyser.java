/*
 * Resolves a video page address into a JSON result string listing playable stream URLs.
 * getVideoUrl first asks a relay service through getVideoUrlFromVst, and only when that returns
 * null does it fetch the page itself. From the page HTML it extracts a tvId and a video id with
 * regular expressions, resolves a further id through getVid, and hands the built cache address to
 * getM3u for the final stream URL. HTTP access, pattern matching and result building come from
 * DirectAnalyser and AnalyserResultUtil.
 */
package com.huawei.mediawork.analyser;

import android.text.TextUtils;

import com.huawei.mediawork.analyser.utils.Log;

import org.apache.http.Header;
import org.apache.http.message.BasicHeader;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class QiyiAnalyser extends DirectAnalyser {

    private static final String TAG = "UrlAnalyserPluginLib.QiyiAnalyser";

    /**
     * Lazy group, so the capture stops at the first closing quote after "vid:".
     */
    private static final String VID_PATTERN = "vid:\\s*\"(.*?)\"";

    private static final String VIDEO_ID_PATTERN = "data-player-videoid\\s*=\\s*\"(.*?)\"";

    /**
     * Captures digits only, unlike the video-id attribute pattern, which accepts any characters.
     */
    private static final String TVID_PATTERN = "data-player-tvid\\s*=\\s*\"(\\d+)\"";

    /**
     * Needs a comma straight after the digits, so "tvId: 123," matches and "tvId: 123}" does not.
     */
    private static final String TVID_PATTERN_ALT = "tvId:\\s*(\\d+),";

    /**
     * Quality level given to the single stream URL that getM3u returns.
     */
    private static final int DEFAULT_LEVEL = 1;

    @Override
    public String getVideoUrl(String webUrl) {
        Log.D(TAG, "getVideoUrl() webUrl = " + webUrl);

        String result = getVideoUrlFromVst(webUrl);
        // Fall back to parsing the page itself when the VST lookup yields nothing
        if (TextUtils.isEmpty(result)) {
            String httpResult = doHttpGet(webUrl, getDefaultHeaders());
            String content = getHtmlFromHttpResult(httpResult);
            if (!TextUtils.isEmpty(content)) {
                // The "tvId:" script form is tried first and the data attribute is the second
                // choice; for the video id below, the data attribute wins over "vid:".
                String tvId = findTextByPattern(content, TVID_PATTERN_ALT);
                if (TextUtils.isEmpty(tvId)) {
                    tvId = findTextByPattern(content, TVID_PATTERN);
                }
                String vid = findTextByPattern(content, VIDEO_ID_PATTERN);
                if (TextUtils.isEmpty(vid)) {
                    vid = findTextByPattern(content, VID_PATTERN);
                }
                Log.D(TAG, "tvId=" + tvId + ";vid=" + vid);
                // Both ids are needed because both go into the cache URL path.
                if (!TextUtils.isEmpty(tvId) && !TextUtils.isEmpty(vid)) {
                    // getVid returns the page vid unchanged when its lookup finds nothing, so a
                    // URL is still built.
                    String videoId = getVid(tvId, vid);
                    // Path segments run vid, tvId, resolved id; e.g. vid "ab", tvId "12", resolved
                    // "cd" gives ".../ab/12/cd/".
                    String newUrl = "http://cache.m.iqiyi.com/dc/amt/" + vid + "/" + tvId + "/" + videoId + "/";
                    Log.D(TAG, "newUrl=" + newUrl);
                    // getM3u returns null when the cache request yields no content, so result can
                    // be null here.
                    result = getM3u(newUrl, vid);
                } else {
                    Log.I(TAG, "get tvId || videoId fail!");
                    result = AnalyserResultUtil
                            .buildErrorResult2JsonStr(AnalyseConstants.ErrorCode.VIDEOINFO_NOTFOUND,
                                    "The video information has not been found.");
                }
            } else {
                Log.I(TAG, "get html content fail!");
                // The error text is taken from the failed HTTP result rather than built locally.
                result = getErrorInfoFromHttpResult(httpResult);
            }
        }

        return result;
    }

    /**
     * Returns an ok JSON string with one entry per playlinkmap item whose urllist is non-empty. It
     * returns null when the response is empty, is not valid JSON, or has no playlinkmap. If every
     * item lacks a urllist, the result is an ok string with an empty list, and getVideoUrl treats
     * that as success.
     */
    public String getVideoUrlFromVst(String url) {
        String realUrl = url;
        // Drops the fragment, e.g. "page.html#p2" becomes "page.html", so only the page address is
        // sent to the relay.
        if (realUrl.contains("#")) {
            int end = realUrl.indexOf("#");
            realUrl = realUrl.substring(0, end);
        }
        BasicHeader head = new BasicHeader("Connection", "Keep-Alive");
        BasicHeader head1 = new BasicHeader("User-Agent", "VST-2.0");
        Header[] header = new Header[] { head, head1 };
        // The page address is appended as is, without URL encoding.
        String urlvst = "http://play.91vst.com/?url=" + realUrl;
        String httpResult = doHttpGet(urlvst, header);
        String content = getHtmlFromHttpResult(httpResult);
        Log.D(TAG, "getVideoUrlFromVst htmlContent = " + content);
        if (!TextUtils.isEmpty(content)) {
            try {
                JSONObject jsonObject = new JSONObject(content);
                JSONArray jsonArray = jsonObject.optJSONArray("playlinkmap");
                if (jsonArray != null && jsonArray.length() > 0) {
                    JSONArray videoUrlArray = new JSONArray();
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject linkEntry = jsonArray.optJSONObject(i);
                        // A missing "qxd" reads as 0; the +1 at the put below maps 0 to level 1, 1
                        // to level 2, and so on.
                        int level = linkEntry.optInt("qxd");
                        JSONArray urllist = linkEntry.optJSONArray("urllist");
                        if (urllist != null && urllist.length() > 0) {
                            // Only the first link of each quality is used.
                            JSONObject firstLink = urllist.getJSONObject(0);
                            String videoUrl = firstLink.optString("link");
                            // Keeps the part before the first '?', e.g. "a.mp4?k=1" gives "a.mp4".
                            String urlParts[] = videoUrl.split("\\?");
                            videoUrlArray.put(AnalyserResultUtil.buildVideoUrl2Json(urlParts[0], level + 1));
                        }
                    }
                    return AnalyserResultUtil.buildOkResult2JsonStr(videoUrlArray);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * Queries the vp endpoint with tvId and vid. It returns tkl[0].vs[0].vid when the response
     * holds it, and otherwise the vid passed in.
     */
    private String getVid(String tvId, String vid) {
        String apiUrl = "http://cache.video.qiyi.com/vp/" + tvId + "/" + vid + "/";
        String httpResult = doHttpGet(apiUrl, getDefaultHeaders());
        String content = getHtmlFromHttpResult(httpResult);
        Log.D(TAG, "getM3uDcAmt htmlContent=" + content);
        if (!TextUtils.isEmpty(content)) {
            try {
                JSONObject jsonObject = new JSONObject(content);
                JSONArray jsonArray = jsonObject.optJSONArray("tkl");
                if (jsonArray != null && jsonArray.length() > 0) {
                    JSONArray vsArray = jsonArray.getJSONObject(0).optJSONArray("vs");
                    if (vsArray != null && vsArray.length() > 0) {
                        vid = vsArray.getJSONObject(0).optString("vid");
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return vid;
    }

    /**
     * Reads data.mu from the cache response and wraps it as one entry at DEFAULT_LEVEL. It gives a
     * not-found error when mu is absent or the JSON is invalid, and null when no content came
     * back.
     */
    private String getM3u(String newUrl, String vid) {
        String result = null;
        String httpResult = doHttpGet(newUrl, getDefaultHeaders());
        String content = getHtmlFromHttpResult(httpResult);
        Log.D(TAG, "getM3uDcAmt htmlContent=" + content);
        if (!TextUtils.isEmpty(content)) {
            // Starts empty, so a JSON parse failure lands in the not-found branch below.
            String videoUrl = "";
            try {
                JSONObject jsonObject = new JSONObject(content);
                JSONObject vsArrObj = jsonObject.optJSONObject("data");
                if (vsArrObj != null) {
                    videoUrl = vsArrObj.optString("mu");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            if (!TextUtils.isEmpty(videoUrl)) {
                JSONArray jsonArray = new JSONArray();
                jsonArray.put(AnalyserResultUtil.buildVideoUrl2Json(videoUrl, DEFAULT_LEVEL));
                result = AnalyserResultUtil.buildOkResult2JsonStr(jsonArray);
            } else {
                Log.W(TAG, "VIDEOINFO_NOTFOUND");
                result = AnalyserResultUtil.buildErrorResult2JsonStr(
                        AnalyseConstants.ErrorCode.VIDEOINFO_NOTFOUND,
                        "The video information has not been found.");
            }
        }
        return result;
    }

}
