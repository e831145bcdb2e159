/*
 * Parcelable request to deregister a streaming app. writeToParcel sends JSON made of a
 * deregisterStreamingApp header, an empty body and the app instance id. Reading a parcel stores
 * the JSON string and extracts its app instance id through JsonUtils.
 */
package com.qualcomm.ltebc.aidl;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

public class DeregisterStreamingApp implements Parcelable {

	private String jsonString;
	private final static String TYPE = "deregisterStreamingApp";
	private String appInstanceId;
	public DeregisterStreamingApp(String appInstanceId) 
	{
		this.appInstanceId = appInstanceId;
	}
	
	DeregisterStreamingApp(Parcel in) 
	{
    	readFromParcel(in);
    }

	/**
	 * getJsonString is non-null only on instances built from a parcel. The public constructor
	 * leaves it unset.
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
	
    static final Parcelable.Creator<DeregisterStreamingApp> CREATOR = new Creator<DeregisterStreamingApp>() 
    {
		@Override
		public DeregisterStreamingApp createFromParcel(Parcel source) 
		{
			return new DeregisterStreamingApp(source);
		}

		@Override
		public DeregisterStreamingApp[] newArray(int size) 
		{
			return new DeregisterStreamingApp[size];
		}
    };

	/**
	 * The output is built anew on each write from appInstanceId, so a later read yields the same
	 * id.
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
