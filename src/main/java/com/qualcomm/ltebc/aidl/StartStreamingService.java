/*
 * Builds a startStreamingService command for one service handle and sends it as JSON through a
 * Parcel. The public constructor keeps the id and handle, and writeToParcel rebuilds the JSON from
 * them on every call via the JsonUtils header and final-object helpers. When the object is built
 * from a parcel, only jsonString and appInstanceId are filled, so getServiceHandle returns 0
 * there. On the sending side getJsonString returns null.
 */
package com.qualcomm.ltebc.aidl;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

public class StartStreamingService implements Parcelable{

	private static final String TYPE = "startStreamingService";
	private int serviceHandle = 0;
	private String jsonString;
	private String appInstanceId;

	static final Parcelable.Creator<StartStreamingService> CREATOR = new Parcelable.Creator<StartStreamingService>() {
		@Override
		public StartStreamingService createFromParcel(Parcel in) {
			return new StartStreamingService(in);
		}

		@Override
		public StartStreamingService[] newArray(int size) {
			return new StartStreamingService[size];
		}
	};

	StartStreamingService(Parcel in) {
		readFromParcel(in);
	}

	public StartStreamingService(String id, int sHandle)
	{
		this.appInstanceId = id;
		this.serviceHandle = sHandle;		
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
	 * The body holds just the handle: a handle of 3 gives {"serviceHandle":3}.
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
