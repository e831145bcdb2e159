/*
 * Parcelable request asking to delete all captured files for one service handle. When written to a
 * parcel, it builds JSON from its fields: a JsonUtils header typed deleteAllCapturedFiles, a body
 * with serviceHandle, and appInstanceId, all combined by CreateFinalJsonObj. When read from a
 * parcel, it keeps that JSON string and extracts only the app instance id.
 */
package com.qualcomm.ltebc.aidl;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

public class DeleteAllCapturedFiles implements Parcelable {

	private String jsonString;
	private int serviceHandle = 0;
	private final static String TYPE = "deleteAllCapturedFiles";
	private String appInstanceId;
	public DeleteAllCapturedFiles(String appInstanceId,int serviceHandle) 
	{
		this.appInstanceId = appInstanceId;
		this.serviceHandle = serviceHandle;
	}
	
	DeleteAllCapturedFiles(Parcel in) 
	{
    	readFromParcel(in);
    }

	/**
	 * serviceHandle is not restored here, so an unparcelled instance reports 0 from
	 * getServiceHandle.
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
	
    static final Parcelable.Creator<DeleteAllCapturedFiles> CREATOR = new Creator<DeleteAllCapturedFiles>() 
    {
		@Override
		public DeleteAllCapturedFiles createFromParcel(Parcel source) 
		{
			return new DeleteAllCapturedFiles(source);
		}

		@Override
		public DeleteAllCapturedFiles[] newArray(int size) 
		{
			return new DeleteAllCapturedFiles[size];
		}
    };
    
	public int getServiceHandle() 
	{
		return serviceHandle;
	}

	/**
	 * The JSON is rebuilt from the current fields on every write. The stored jsonString is not
	 * used for this.
	 */
	private String toJsonString() 
	{
		JSONObject jsonHeaderObj = JsonUtils.CreateHeader(TYPE);
		JSONObject jsonBodyObj = CreateBody();				
		JSONObject jsonFinalObj = JsonUtils.CreateFinalJsonObj(appInstanceId, jsonHeaderObj,
				jsonBodyObj);
		return jsonFinalObj.toString();
	}

	/**
	 * A JSONException is only printed, so the body may lack serviceHandle.
	 */
	private JSONObject CreateBody() 
	{
		JSONObject jsonBodyObj = new JSONObject();
		
		try 
		{
			jsonBodyObj.put("serviceHandle", serviceHandle);			
		} catch (JSONException e)
		{
			e.printStackTrace();
		}		
		
		return jsonBodyObj;
	}

	public String getJsonString() {
		return jsonString;
	}

	public String getAppInstanceId() 
	{
		return appInstanceId;
	}
}
