/*
 * Cuts a vid out of the page URL, requests a fixed trailer API with it and returns the mp4 field
 * of the JSON reply as a one-entry ok result at resolution 1. A JSON parse failure or a
 * StringIndexOutOfBoundsException while cutting the vid makes it return null.
 */
package com.huawei.mediawork.analyser;

import android.text.TextUtils;

import com.huawei.mediawork.analyser.utils.Log;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MTimeAnalyser extends DirectAnalyser {

    private static final String TAG = "UrlAnalyserPluginLib.MTimeAnalyser";

    private static final String FIXED_URL = "http://api.mtime.com/trailer/getvideo.aspx?vid=";

    @Override
    public String getVideoUrl(String webUrl) {
        String finalUrl = null;
        try {
            Log.D(TAG, "Analyser url -- " + webUrl);
            String vid = getVidByWebUrl(webUrl);
            Log.D(TAG, "vid -- " + vid);
            // The reply is the ok/error wrapper from doHttpGet; getHtmlFromHttpResult unwraps it
            // to the API's JSON text.
            String url = getVideoUrlFromMTime(FIXED_URL + vid);
            String jsonFromHtml = getHtmlFromHttpResult(url);
            Log.D(TAG, "getVideoUrlFromVst htmlContent = " + jsonFromHtml);
            if (!TextUtils.isEmpty(url)) {
                // parse json
                JSONObject json = new JSONObject(jsonFromHtml);
                // An absent mp4 key gives an empty string, which is still put into the array.
                String mp4 = json.optString("mp4");
                Log.D(TAG, "mp4 url -- " + mp4);

                // The first resolution
                JSONArray videoUrlArray = new JSONArray();
                videoUrlArray.put(AnalyserResultUtil.buildVideoUrl2Json(mp4, 1));
                Log.D(TAG, "videoUrlArray -- " + videoUrlArray.toString());
                finalUrl = AnalyserResultUtil.buildOkResult2JsonStr(videoUrlArray);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (StringIndexOutOfBoundsException e) {
            Log.D(TAG, "vid not found in url -- " + webUrl);
        }

        return finalUrl;
    }

    // The vid is the part of the page url between "com/" and "/?"
    private String getVidByWebUrl(String webUrl) {
        return webUrl.substring(webUrl.indexOf("com/") + 4, webUrl.indexOf("/?"));
    }

    /**
     * Returns the ok/error wrapper from doHttpGet, sent with the default headers.
     */
    public String getVideoUrlFromMTime(String url) {
        return doHttpGet(url, getDefaultHeaders());
    }
}
