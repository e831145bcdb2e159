/*
 * Parcelable request to deregister a network service. It serializes as a deregisterNetworkService
 * header with an empty body, wrapped with the app instance id. Reading a parcel keeps the JSON
 * string and the app instance id that JsonUtils extracts from it.
 */
package com.qualcomm.ltebc.aidl;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

public class DeregisterNetwork implements Parcelable {

	private String jsonString;
	private final static String TYPE = "deregisterNetworkService";
	private String appInstanceId;
	public DeregisterNetwork(String appInstanceId) 
	{
		this.appInstanceId = appInstanceId;
	}
	
	DeregisterNetwork(Parcel in) 
	{
    	readFromParcel(in);
    }

	/**
	 * Only the raw string and the id are kept. Nothing else is parsed.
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
	
    static final Parcelable.Creator<DeregisterNetwork> CREATOR = new Creator<DeregisterNetwork>() 
    {
		@Override
		public DeregisterNetwork createFromParcel(Parcel source) 
		{
			return new DeregisterNetwork(source);
		}

		@Override
		public DeregisterNetwork[] newArray(int size) 
		{
			return new DeregisterNetwork[size];
		}
    };

	/**
	 * The body is always empty for this request, so only the header and appInstanceId vary.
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
