/*
 * Parcelable request to deregister an app, with an optional registration time-to-live.
 * writeToParcel builds a deregisterFdApp header. The body holds timeToLive when regTimeToLive is
 * set and is empty otherwise, and it is wrapped with the app instance id. Reading a parcel keeps
 * the JSON string and the extracted app instance id only.
 */
package com.qualcomm.ltebc.aidl;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

public class DeregisterFdApp implements Parcelable 
{

	private String jsonString;
	private Integer regTimeToLive;
	private final static String TYPE = "deregisterFdApp";
	private String appInstanceId;

	public DeregisterFdApp(String appInstanceId) 
	{
		this.appInstanceId = appInstanceId;
		regTimeToLive = null;
	}
	
	public DeregisterFdApp(String appInstanceId,Integer regTimeToLive) 
	{
		this.appInstanceId = appInstanceId;
		this.regTimeToLive = regTimeToLive;
	}
	
	DeregisterFdApp(Parcel in) 
	{
    	readFromParcel(in);
    }

	/**
	 * regTimeToLive is not restored, so it stays null after unparcelling.
	 */
	void readFromParcel(Parcel in) 
	{
    	jsonString = in.readString();    
    	appInstanceId = JsonUtils.GetAppInstanceId(jsonString);
    }
	
	@Override
	public int describeContents() 
	{
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) 
	{
		String objJsonStr = toJsonString();
		dest.writeString(objJsonStr);
	}
	
    static final Parcelable.Creator<DeregisterFdApp> CREATOR = new Creator<DeregisterFdApp>() 
    {
		@Override
		public DeregisterFdApp createFromParcel(Parcel source) 
		{
			return new DeregisterFdApp(source);
		}

		@Override
		public DeregisterFdApp[] newArray(int size) 
		{
			return new DeregisterFdApp[size];
		}
    };

	private String toJsonString() 
	{
		JSONObject jsonBodyObj;
		JSONObject jsonHeaderObj = JsonUtils.CreateHeader(TYPE);
		
		// Example: regTimeToLive 60 gives the body {"timeToLive":60}. The value is unboxed for
		// FdAppJsonUtils.createBody.
		if(regTimeToLive!=null)
			jsonBodyObj = FdAppJsonUtils.createBody(regTimeToLive);
		else
			jsonBodyObj = new JSONObject();
		JSONObject jsonFinalObj = JsonUtils.CreateFinalJsonObj(appInstanceId, jsonHeaderObj,
				jsonBodyObj);
		return jsonFinalObj.toString();
	}
	public String getJsonString() {
		return jsonString;
	}

	public String getAppInstanceId() 
	{
		return appInstanceId;
	}

	public Integer getRegTimeToLive() {
		return regTimeToLive;
	}

	/**
	 * Changes take effect on the next writeToParcel, because the JSON is built at write time.
	 */
	public void setRegTimeToLive(Integer regTimeToLive) {
		this.regTimeToLive = regTimeToLive;
	}
}
