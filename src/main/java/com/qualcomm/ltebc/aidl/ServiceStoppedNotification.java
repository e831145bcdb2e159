/*
 * Carries a stop notification as raw JSON across a Parcel. Only the JSON string is written.
 * Reading from a parcel or calling setJsonString stores the string and then parses appInstanceId
 * and serviceHandle out of it. The getters return whatever parseJson last assigned, so JSON must
 * be supplied before they mean anything.
 */
package com.qualcomm.ltebc.aidl;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

public class ServiceStoppedNotification implements Parcelable{

	/**
	 * Stays 0 until a parse reaches body.serviceHandle.
	 */
	private int serviceHandle = 0;
	private String jsonString;
	private String appInstanceId;

	static final Parcelable.Creator<ServiceStoppedNotification> CREATOR = new Parcelable.Creator<ServiceStoppedNotification>() {
		@Override
		public ServiceStoppedNotification createFromParcel(Parcel in) {
			return new ServiceStoppedNotification(in);
		}

		@Override
		public ServiceStoppedNotification[] newArray(int size) {
			return new ServiceStoppedNotification[size];
		}
	};

	public ServiceStoppedNotification() {
	}

	ServiceStoppedNotification(Parcel in)
	{
		readFromParcel(in);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Only the raw JSON crosses the parcel; the receiver rebuilds the parsed fields from it in
		// readFromParcel.
		dest.writeString(jsonString);
	}


	void readFromParcel(Parcel in)
	{
		String tempString = in.readString();
		jsonString = tempString;
		parseJson(tempString);
	}

	public void setJsonString(String msgJsonStr) {
		jsonString = msgJsonStr;
		parseJson(jsonString);
	}

	/**
	 * Reads message.appInstanceId, then message.body.serviceHandle: for example
	 * {"message":{"appInstanceId":"a1","body":{"serviceHandle":7}}} yields "a1" and 7. A
	 * JSONException is only printed, so if body is missing, appInstanceId is already set while
	 * serviceHandle keeps its previous value.
	 */
	private void parseJson(String jsonStr)
	{
		try 
		{
			JSONObject jsonObject = new JSONObject(jsonStr);
			JSONObject messageObject = jsonObject.getJSONObject("message") ;
			appInstanceId = messageObject.getString("appInstanceId");
			JSONObject bodyObject = messageObject.getJSONObject("body");
			serviceHandle = bodyObject.getInt("serviceHandle");
		} 
		catch (JSONException e) 
		{
			e.printStackTrace();
		}
	}

	public int getServiceHandle()
	{
		return serviceHandle;
	}

	public String getAppInstanceId()
	{	
		return appInstanceId;		
	}
}
