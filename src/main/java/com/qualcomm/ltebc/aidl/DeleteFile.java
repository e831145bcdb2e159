/*
 * Parcelable request to delete one file, identified by a service handle and a uri. writeToParcel
 * builds JSON from the fields: a deleteFile header, a body with serviceHandle and uri, and the app
 * instance id. Reading a parcel keeps the JSON string and extracts only appInstanceId.
 */
package com.qualcomm.ltebc.aidl;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

public class DeleteFile implements Parcelable {

	private String jsonString;
	private int serviceHandle = 0;
	private String uri;
	private final static String TYPE = "deleteFile";

	private String appInstanceId;
	public DeleteFile(String appInstanceId, int serviceHandle,String uri)
	{
		this.appInstanceId = appInstanceId;
		this.serviceHandle = serviceHandle;
		this.uri = uri;
	}
	
	DeleteFile(Parcel in) 
	{
    	readFromParcel(in);
    }

	/**
	 * serviceHandle and uri are not restored, so they read as 0 and null after unparcelling.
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
	
    static final Parcelable.Creator<DeleteFile> CREATOR = new Creator<DeleteFile>() 
    {
		@Override
		public DeleteFile createFromParcel(Parcel source) 
		{
			return new DeleteFile(source);
		}

		@Override
		public DeleteFile[] newArray(int size) 
		{
			return new DeleteFile[size];
		}
    };
    
	public int getServiceHandle() 
	{
		return serviceHandle;
	}

	private String toJsonString() 
	{
		JSONObject jsonHeaderObj = JsonUtils.CreateHeader(TYPE);
		JSONObject jsonBodyObj = CreateBody();				
		JSONObject jsonFinalObj = JsonUtils.CreateFinalJsonObj(appInstanceId, jsonHeaderObj,
				jsonBodyObj);
		return jsonFinalObj.toString();
	}

	/**
	 * With a null uri the key is left out, because org.json's put removes a name whose value is
	 * null.
	 */
	private JSONObject CreateBody() 
	{
		JSONObject jsonBodyObj = new JSONObject();
		
		try 
		{
			jsonBodyObj.put("serviceHandle", serviceHandle);
			jsonBodyObj.put("uri", uri);			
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
