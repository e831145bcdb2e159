/*
 * Builds the JSON strings analysers return. A failure object holds result, errorCode and
 * errorInfo. A success object holds result and a videoUrl array whose items come from
 * buildVideoUrl2Json. A JSONException is printed; the two string builders then return null, and
 * buildVideoUrl2Json returns whatever keys were already put.
 */
package com.huawei.mediawork.analyser;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AnalyserResultUtil {
    private static final String TAG = "AnalyserResultUtil";
    /**
     * Level values for buildVideoUrl2Json; level is any int, so callers may also pass larger
     * numbers.
     */
    public static final int LEVEL_1 = 1;
    public static final int LEVEL_2 = 2;
    public static final int LEVEL_3 = 3;
    public static final int LEVEL_4 = 4;

    public static String buildErrorResult2JsonStr(int errorCode, String errorInfo) {
        String jsonStr = null;
        JSONObject jsonObj;
        try {
            jsonObj = new JSONObject();
            // For example, code 6 with its message yields an object whose result is "failed",
            // errorCode 6 and errorInfo "The web url is empty.".
            jsonObj.put("result", "failed");
            jsonObj.put("errorCode", errorCode);
            jsonObj.put("errorInfo", errorInfo);
            jsonStr = jsonObj.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return jsonStr;
    }

    public static String buildOkResult2JsonStr(JSONArray videoUrlArray) {
        String jsonStr = null;
        JSONObject jsonObj;
        try {
            jsonObj = new JSONObject();
            jsonObj.put("result", "success");
            jsonObj.put("videoUrl", videoUrlArray);
            jsonStr = jsonObj.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonStr;
    }

    public static JSONObject buildVideoUrl2Json(String videoUrl, int level) {
        JSONObject jsonObj = new JSONObject();
        try {
            jsonObj.put("url", videoUrl);
            jsonObj.put("level", level);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObj;
    }
}
