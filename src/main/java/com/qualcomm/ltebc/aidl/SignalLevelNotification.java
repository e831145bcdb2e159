/*
 * Carries a signal level notification as raw JSON through a Parcel and exposes the appInstanceId,
 * signal level and excess SNR parsed from it. Both readFromParcel and setJsonString store the
 * string and run parseJson, and only the string is written back out.
 */
package com.qualcomm.ltebc.aidl;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

public class SignalLevelNotification implements Parcelable{

	/**
	 * The defaults of 0 and -1 remain when the JSON never supplies these fields.
	 */
	private double excessSNR = 0;
	private int signalLevel = -1;
	private String jsonString;
	private String appInstanceId;

	static final Parcelable.Creator<SignalLevelNotification> CREATOR = new Parcelable.Creator<SignalLevelNotification>() {
		@Override
		public SignalLevelNotification createFromParcel(Parcel in) {
			return new SignalLevelNotification(in);
		}

		@Override
		public SignalLevelNotification[] newArray(int size) {
			return new SignalLevelNotification[size];
		}
	};

	public SignalLevelNotification() {
	}

	SignalLevelNotification(Parcel in)
	{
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
	 * Fields are assigned in the order appInstanceId, signalLevel, excessSNR. A JSONException
	 * stops at the first missing key and is only printed, so a body without excessSNR still
	 * updates signalLevel but leaves excessSNR at 0.
	 */
	private void parseJson(String jsonStr)
	{
		try 
		{
			JSONObject jsonObject = new JSONObject(jsonStr);
			JSONObject messageObject = jsonObject.getJSONObject("message") ;
			appInstanceId = messageObject.getString("appInstanceId");
			JSONObject bodyObject = messageObject.getJSONObject("body");
			signalLevel = bodyObject.getInt("signalLevel");
			excessSNR = bodyObject.getDouble("excessSNR");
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
	public double getExcessSNR()
	{
		return excessSNR;
	}
	
	public int getSignalLevel()
	{
		return signalLevel;
	}
}
