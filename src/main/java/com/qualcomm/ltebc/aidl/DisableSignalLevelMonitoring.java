/*
 * Parcelable request to stop signal-level monitoring. It takes only an app instance id.
 * writeToParcel sends JSON with a disableSignalLevelMonitoring header, an empty body and that id.
 * Reading a parcel keeps the raw JSON and the id that JsonUtils extracts.
 */
package com.qualcomm.ltebc.aidl;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

public class DisableSignalLevelMonitoring implements Parcelable {

	private String jsonString;
	private final static String TYPE = "disableSignalLevelMonitoring";
	private String appInstanceId;
	public DisableSignalLevelMonitoring(String appInstanceId) 
	{
		this.appInstanceId = appInstanceId;
	}
	
	DisableSignalLevelMonitoring(Parcel in) 
	{
    	readFromParcel(in);
    }

	/**
	 * getJsonString returns a value only after this has run. Instances from the public constructor
	 * hold no JSON string.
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
	
    static final Parcelable.Creator<DisableSignalLevelMonitoring> CREATOR = new Creator<DisableSignalLevelMonitoring>() 
    {
		@Override
		public DisableSignalLevelMonitoring createFromParcel(Parcel source) 
		{
			return new DisableSignalLevelMonitoring(source);
		}

		@Override
		public DisableSignalLevelMonitoring[] newArray(int size) 
		{
			return new DisableSignalLevelMonitoring[size];
		}
    };
    

	/**
	 * The body stays empty, so this message differs from other requests only in its header type.
	 */
	private String toJsonString() 
	{
		JSONObject jsonBodyObj = new JSONObject();
		JSONObject jsonHeaderObj = JsonUtils.CreateHeader(TYPE);		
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
}
