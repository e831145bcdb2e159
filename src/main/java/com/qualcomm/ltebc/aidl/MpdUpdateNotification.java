/*
 * Carries a received notification across a Parcel as its raw JSON string and exposes the service
 * handle and app instance id read from it. Only the string is written. Unparceling stores the
 * string and runs parseJson, which reads message.appInstanceId and message.body.serviceHandle.
 * setJsonString keeps the string but fills only the app instance id, so serviceHandle stays 0
 * unless the object came from a parcel.
 */
package com.qualcomm.ltebc.aidl;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

public class MpdUpdateNotification implements Parcelable {

	private int serviceHandle = 0;
	private String jsonString;
        private String appInstanceId;

	public MpdUpdateNotification() {
	}

	static final Parcelable.Creator<MpdUpdateNotification> CREATOR = new Parcelable.Creator<MpdUpdateNotification>() {
		public MpdUpdateNotification createFromParcel(Parcel in) {
			return new MpdUpdateNotification(in);
		}

		public MpdUpdateNotification[] newArray(int size) {
			return new MpdUpdateNotification[size];
		}
	};

	MpdUpdateNotification(Parcel in) {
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
	
	public void setJsonString(String msgJsonStr) {
		jsonString = msgJsonStr; 
		appInstanceId = JsonUtils.GetAppInstanceId(jsonString);
	}

	/**
	 * Fields are set in order, so if body or serviceHandle is missing, appInstanceId already holds
	 * the new value while serviceHandle keeps its previous one.
	 */
	private void parseJson(String jsonStr) {
		try {
			JSONObject messageObject = new JSONObject(jsonStr).getJSONObject("message");
			appInstanceId = messageObject.getString("appInstanceId");
			JSONObject bodyObject = messageObject.getJSONObject("body");
			serviceHandle = bodyObject.getInt("serviceHandle");
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	public int getServiceHandle() {
		return serviceHandle;
	}

        public String getAppInstanceId() {
        	return appInstanceId;
	}
}
