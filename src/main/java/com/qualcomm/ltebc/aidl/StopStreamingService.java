/*
 * Builds a stopStreamingService command for one service handle and sends it as JSON through a
 * Parcel. Unlike the other command classes, the public constructor already renders the JSON into
 * jsonString, so getJsonString works on the sending side too. writeToParcel renders it again from
 * the same fields, and a parcel read keeps only the string and the app instance id.
 */
package com.qualcomm.ltebc.aidl;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

public class StopStreamingService implements Parcelable{

	private static final String TYPE = "stopStreamingService";
	private int serviceHandle = 0;
	private String jsonString;
	private String appInstanceId;

	static final Parcelable.Creator<StopStreamingService> CREATOR = new Parcelable.Creator<StopStreamingService>() {
		@Override
		public StopStreamingService createFromParcel(Parcel in) {
			return new StopStreamingService(in);
		}

		@Override
		public StopStreamingService[] newArray(int size) {
			return new StopStreamingService[size];
		}
	};

	StopStreamingService(Parcel in) {
		readFromParcel(in);
	}

	public StopStreamingService(String id, int sHandle)
	{
		this.appInstanceId = id;
		this.serviceHandle = sHandle;	
		// This must follow the two assignments above, because toJsonString reads appInstanceId and
		// serviceHandle.
		jsonString = toJsonString();

	
	}

	void readFromParcel(Parcel in)
	{
		jsonString = in.readString();
		appInstanceId=JsonUtils.GetAppInstanceId(jsonString);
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

	public int getServiceHandle()
	{	
		return serviceHandle;		
	}

	private String toJsonString()
	{
		JSONObject jsonHeaderObj = JsonUtils.CreateHeader(TYPE);
		JSONObject jsonBodyObj = CreateBody();
		JSONObject jsonFinalObj = JsonUtils.CreateFinalJsonObj(appInstanceId, jsonHeaderObj, jsonBodyObj);

		return jsonFinalObj.toString();

	}

	/**
	 * The body holds just the handle: a handle of 9 gives {"serviceHandle":9}.
	 */
	private JSONObject CreateBody()
	{	
		JSONObject jsonBodyObj = new JSONObject();
		try {
			jsonBodyObj.put("serviceHandle", serviceHandle);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonBodyObj;
	}
	public String getJsonString()
	{	
		return jsonString;		
	}

	public String getAppInstanceId()
	{	
		return appInstanceId;		
	}
}
