/*
 * Finds /vi followed by digits in the page URL, builds a fixed player-page URL from the match and
 * fetches that page. The page's script element with class imdb-player-data is parsed as JSON. Its
 * videoPlayerObject.video.url becomes the single resolution-1 entry of an ok result. No match
 * gives VIDEOINFO_NOTFOUND, and a failed fetch returns the fetch's error object.
 */
package com.huawei.mediawork.analyser;

import android.text.TextUtils;

import com.huawei.mediawork.analyser.utils.Log;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.select.Elements;

public class IMDbAnalyse extends  DirectAnalyser{

	private static final String TAG = "UrlAnalyserPluginLib.IMDbAnalyse";
	
	private static final String IMDB_PATTERN ="/vi(\\d+)";

	@Override
    public String getVideoUrl(String webUrl) {
        String url = null;
        String imdbId = findGroupByPattern(webUrl, IMDB_PATTERN);
        if(!TextUtils.isEmpty(imdbId)){
            String webUrl2 = "http://www.imdb.com/video/imdb"+imdbId+"/imdb/single?format=720p";
            Log.D(TAG, "imdbId="+imdbId+";webUrl2="+webUrl2);
            url = getUrl(webUrl2);
		}else{
			url = AnalyserResultUtil.buildErrorResult2JsonStr(AnalyseConstants.ErrorCode.VIDEOINFO_NOTFOUND, "The video information has not been found.");
		}
        return url;
    }
	
	private String getUrl(String url) {
		String httpResult = doHttpGet(url, getDefaultHeaders());
		String html = getHtmlFromHttpResult(httpResult);
		String videoUrlJsonStr = null;
		if (!TextUtils.isEmpty(html)) {
			Document virtualHtmlDoc = Jsoup.parse(html);
			// html() of an empty selection is an empty string, which makes the JSONObject
			// constructor throw. That, or any missing nested object, leaves videoUrlJsonStr null,
			// so the method returns null.
			Elements playerDateScript = virtualHtmlDoc.select("script.imdb-player-data");
			String jsonStr = playerDateScript.html();
			Log.D(TAG, "jsonStr="+jsonStr);
			try {
				JSONObject dataJson = new JSONObject(jsonStr);
				if(dataJson!=null){
					JSONObject videoPlayerObjJson = dataJson.optJSONObject("videoPlayerObject");
					if(videoPlayerObjJson!=null){
						JSONObject videoJson = videoPlayerObjJson.optJSONObject("video");
						if(videoJson!=null){
							// optString gives an empty string when url is absent, and that empty
							// value is still returned as the entry.
							String m3u8 = videoJson.optString("url");
							Log.D(TAG, "m3u8="+m3u8);
							JSONArray videoUrlArray = new JSONArray();
							videoUrlArray.put(AnalyserResultUtil.buildVideoUrl2Json(m3u8, 1));
							return AnalyserResultUtil.buildOkResult2JsonStr(videoUrlArray);
						}
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} else {
			return getErrorInfoFromHttpResult(httpResult);
		}
		return videoUrlJsonStr;
	}
	
	private String findGroupByPattern(String text, String patternStr) {
		Pattern p = Pattern.compile(patternStr);
		Matcher m = p.matcher(text);
		if (m.find()) {
			// Returns the whole match, group 0, including the /vi prefix, unlike
			// findTextByPattern, which returns group 1.
			return m.group();
		}
		return null;
	}
}
