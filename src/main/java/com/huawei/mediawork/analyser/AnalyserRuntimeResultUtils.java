/*
 * Builds the JSON strings analysers report. A success has result "success" and a videoUrl array of
 * url/level entries; a failure has result "failed", a numeric errorCode and text errorInfo.
 * buildVideoUrl2Json makes each array entry, buildOkResult2JsonStr wraps the array, and ErrorCode
 * and ErrorInfo hold the failure values.
 */
package com.huawei.mediawork.analyser;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AnalyserRuntimeResultUtils {

    public static String buildOkResult2JsonStr(JSONArray jsonArray) {
        // Stays null only if building the object throws JSONException.
        String result = null;
        try {
            JSONObject obj = new JSONObject();
            obj.put("result", "success");
            obj.put("videoUrl", jsonArray);
            result = obj.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }

    public static JSONObject buildVideoUrl2Json(String url, int level) {

        // Always returned, even if a put fails and leaves a field out.
        JSONObject videoObject = new JSONObject();

        try {
            videoObject.put("url", url);
            videoObject.put("level", level);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return videoObject;
    }

    /**
     * A level value for the entries built by buildVideoUrl2Json.
     */
    public static final int LEVEL_1 = 1;

    public static String buildErrorResult2JsonStr(int errorCode, String errorInfo) {
        String result = null;
        try {
            JSONObject obj = new JSONObject();
            obj.put("result", "failed");
            obj.put("errorCode", errorCode);
            // A null errorInfo leaves the key out, since JSONObject.put with a null value removes
            // it.
            obj.put("errorInfo", errorInfo);
            result = obj.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Codes 1 to 7 go in the errorCode field; ErrorInfo below holds texts whose names match some
     * of them.
     */
    public interface ErrorCode {
        public static final int UNKNOWN_ERROR = 0x1;

        public static final int NETWORK_ERROR = 0x2;

        public static final int NETWORK_TIMEOUT = 0x3;

        public static final int VIDEO_VIP = 0x4;

        public static final int VIDEOINFO_NOTFOUND = 0x5;

        public static final int WEBURL_EMPTY = 0x6;
        
        public static final int UNSUPPORTED_CP = 0x7;
    }
    
    public interface ErrorInfo{

    	public static final String UNKOWN_ERROR = "Unknown error.";
    	
    	public static final String NETWORK_ERROR = "Network error.";
    	
    	public static final String NETWORK_TIMEOUT = "Timeout.";
    	
    	public static final String VIDEO_VIP = "Sorry,this is a vip video.";
    	
    	public static final String VIDEOID_NOTFOUND = "The video ID has not been found.";
    	
    	public static final String HTML_NOTFOUND = "The html has not been found.";
    	
    	public static final String WEBURL_EMPTY = "The web url is empty.";
    	
    	public static final String VIDEO_OFFLINE = "The video has been offline.";
    	
    	public static final String IOEXCEPTION = "IOException .";
    	
    	public static final String UNSUPPORTED_CP = "Unsupported content provider";
    }
}
