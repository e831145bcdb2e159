/*
 * Builds and reads the JSON envelope used by the message classes in this package, shaped
 * {"message":{"appInstanceId", "header", "body"}}. Outgoing requests call CreateHeader with their
 * type string, build their own body, and wrap both with CreateFinalJsonObj. Incoming messages are
 * read with the Get methods, which pull single fields out of a received string. Each method
 * catches JSONException and prints it, so a failure shows up as a default return value rather than
 * an exception.
 */
package com.qualcomm.ltebc.aidl;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonUtils {
    
    /**
     * The header holds the type string, a fixed version string and the typeId found for that type
     * in TypeIdMap's IdMap.
     */
    static JSONObject CreateHeader(String typeStr) {
        TypeIdMap idMap = new TypeIdMap();
        JSONObject jsonHeaderObj = new JSONObject();
        try {
            jsonHeaderObj.put("type", typeStr);
            jsonHeaderObj.put("version", "20.02.00");
            jsonHeaderObj.put("typeId", idMap.IdMap.get(typeStr));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonHeaderObj;
    }

    static JSONObject CreateFinalJsonObj(String instanceId, JSONObject headerObj, JSONObject bodyObj) {
        JSONObject jsonObj = new JSONObject();
        JSONObject jsonMsgObj = new JSONObject();
        try {
            jsonMsgObj.put("appInstanceId", instanceId);
            jsonMsgObj.put("header", headerObj);
            jsonMsgObj.put("body", bodyObj);
            jsonObj.put("message", jsonMsgObj);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObj;
    }

    /**
     * Reads message.header.typeId and returns 0 when the string cannot be parsed or any level is
     * missing.
     */
    public static int GetMsgTypeId(String jsonMsg) {
        int msgTypeId = 0;
        try {
            msgTypeId = new JSONObject(jsonMsg).getJSONObject("message").getJSONObject("header").getInt("typeId");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return msgTypeId;
    }

    /**
     * Returns null when parsing fails or message.appInstanceId is absent.
     */
    public static String GetAppInstanceId(String jsonMsg) {
        String appInstanceId = null;
        try {
            appInstanceId = new JSONObject(jsonMsg).getJSONObject("message").getString("appInstanceId");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return appInstanceId;
    }

	/**
	 * Returns -1 when jsonMsg is null, when body or body.requestTypeId is absent, or on a parse
	 * error; a missing message object also ends in -1 through the catch.
	 */
	public static int GetRequestTypeIdOfSuccessMsg(String jsonMsg) {
		int requestTypeId = -1;
		if (jsonMsg != null) {
			try {
				JSONObject messageObject = new JSONObject(jsonMsg).getJSONObject("message");
				if (messageObject.has("body")) {
					JSONObject bodyObject = messageObject.getJSONObject("body");
					if (bodyObject.has("requestTypeId")) {
						requestTypeId = bodyObject.getInt("requestTypeId");
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
        return requestTypeId;
    }
}
