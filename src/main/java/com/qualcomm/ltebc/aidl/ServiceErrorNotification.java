/*
 * Handles a service error report in two directions. Incoming, unparceling or setJsonString parses
 * message.appInstanceId and the body's serviceHandle, errorId and errorMsg. Outgoing, the setters
 * fill fields and createJSONString builds a message with appInstanceId and a body but no header.
 * writeToParcel sends only jsonString, so values given through the setters do not reach the
 * parcel.
 */
package com.qualcomm.ltebc.aidl;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

public class ServiceErrorNotification implements Parcelable {

	private int serviceHandle = 0;
	private int errorId = 0;
	private String errorMsg;
	private String jsonString;
	private String appInstanceId;

	public ServiceErrorNotification() {
	}

	static final Parcelable.Creator<ServiceErrorNotification> CREATOR = new Parcelable.Creator<ServiceErrorNotification>() {
		public ServiceErrorNotification createFromParcel(Parcel in) {
			return new ServiceErrorNotification(in);
		}

		public ServiceErrorNotification[] newArray(int size) {
			return new ServiceErrorNotification[size];
		}
	};

	ServiceErrorNotification(Parcel in) {
		readFromParcel(in);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(jsonString);
	}

	void readFromParcel(Parcel in) {
		String tempString = in.readString();
		jsonString = tempString;
		parseJson(tempString);
	}

	/**
	 * The app instance id is read twice from the same key, first by JsonUtils and then again by
	 * parseJson.
	 */
	public void setJsonString(String msgJsonStr) {
		jsonString = msgJsonStr;
		appInstanceId = JsonUtils.GetAppInstanceId(jsonString);
		parseJson(jsonString);
	}

	/**
	 * No setter exists for serviceHandle, so the body carries the parsed handle or 0. A null
	 * errorMsg is left out of the body, because org.json removes a key that is put with a null
	 * value.
	 */
	private JSONObject createBody() {
		Log.i("ServiceError", "createJsonBody()");
		JSONObject jsonBodyObj = new JSONObject();
		try {
			jsonBodyObj.put("serviceHandle", serviceHandle);
			jsonBodyObj.put("errorId", errorId);
			jsonBodyObj.put("errorMsg", errorMsg);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonBodyObj;
	}

	/**
	 * Example: on a fresh object, appInstanceId "a", errorId 5 and errorMsg "x" give
	 * {"message":{"appInstanceId":"a","body":{"serviceHandle":0,"errorId":5,"errorMsg":"x"}}}.
	 */
	public String createJSONString() {
		Log.i("ServiceError", "createJSONString");

		JSONObject jsonObj = new JSONObject();

		JSONObject jsonMsgObj = new JSONObject();
		try {
			jsonMsgObj.put("appInstanceId", appInstanceId);
			jsonMsgObj.put("body", createBody());
			jsonObj.put("message", jsonMsgObj);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonObj.toString();
	}

	public void setErrorId(int errorId) {
		this.errorId = errorId;
	}

	public void setErrorMsg(String errorMsg) {
		this.errorMsg = errorMsg;
	}

	public void setAppInstanceId(String appInstanceId) {
		this.appInstanceId = appInstanceId;
	}

	/**
	 * Stops at the first missing key; fields read before it hold new values, and later ones keep
	 * their old ones.
	 */
	private void parseJson(String jsonStr) {
		try {
			JSONObject messageObject = new JSONObject(jsonStr)
					.getJSONObject("message");
			appInstanceId = messageObject.getString("appInstanceId");
			JSONObject bodyObject = messageObject.getJSONObject("body");
			serviceHandle = bodyObject.getInt("serviceHandle");
			errorId = bodyObject.getInt("errorId");
			errorMsg = bodyObject.getString("errorMsg");
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public int getServiceHandle() {
		return serviceHandle;
	}

	public int getErrorId() {
		return errorId;
	}

	public String getErrorMsg() {
		return errorMsg;
	}

	public String getAppInstanceId() {
		return appInstanceId;
	}
}
