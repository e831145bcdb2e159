/*
 * Carries an updates-available notification as raw JSON across a Parcel, keeping the string and
 * the appInstanceId taken from it. Parcel reads extract the id with parseJson, while setJsonString
 * calls JsonUtils.GetAppInstanceId instead, so the two entry points go through different
 * extraction code.
 */
package com.qualcomm.ltebc.aidl;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

public class ServiceUpdatesAvailable implements Parcelable{

	private String jsonString;
	private String appInstanceId;

	static final Parcelable.Creator<ServiceUpdatesAvailable> CREATOR = new Parcelable.Creator<ServiceUpdatesAvailable>() {
		@Override
		public ServiceUpdatesAvailable createFromParcel(Parcel in) {
			return new ServiceUpdatesAvailable(in);
		}

		@Override
		public ServiceUpdatesAvailable[] newArray(int size) {
			return new ServiceUpdatesAvailable[size];
		}
	};

	public ServiceUpdatesAvailable() {
	}

	ServiceUpdatesAvailable(Parcel in)
	{
		readFromParcel(in);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Only the raw JSON is written; appInstanceId is derived again on read.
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
		appInstanceId=JsonUtils.GetAppInstanceId(jsonString);
	}

	/**
	 * Reads only message.appInstanceId. On a JSONException the trace is printed and appInstanceId
	 * keeps its previous value, which is null on a fresh object.
	 */
	private void parseJson(String jsonStr)
	{
		try 
		{
			JSONObject jsonObject = new JSONObject(jsonStr);
			JSONObject messageObject = jsonObject.getJSONObject("message") ;
			appInstanceId = messageObject.getString("appInstanceId");
		} 
		catch (JSONException e) 
		{
			e.printStackTrace();
		}
	}

	public String getAppInstanceId()
	{	
		return appInstanceId;		
	}
}
