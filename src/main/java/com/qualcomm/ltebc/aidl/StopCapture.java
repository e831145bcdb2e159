/*
 * Builds a stopCapture command naming a service handle and a uri, and sends it as JSON through a
 * Parcel. The public constructor keeps the values, and writeToParcel assembles header, body and id
 * through JsonUtils on each call. A parcel read fills only jsonString and appInstanceId, leaving
 * serviceHandle at 0 and uri null.
 */
package com.qualcomm.ltebc.aidl;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

public class StopCapture implements Parcelable {

	private static final String TYPE = "stopCapture";
	private int serviceHandle = 0;
	private String jsonString;
	private String appInstanceId;

	private String uri;

	static final Parcelable.Creator<StopCapture> CREATOR = new Parcelable.Creator<StopCapture>() {
		@Override
		public StopCapture createFromParcel(Parcel in) {
			return new StopCapture(in);
		}

		@Override
		public StopCapture[] newArray(int size) {
			return new StopCapture[size];
		}
	};

	StopCapture(Parcel in) {
		readFromParcel(in);
	}

	public StopCapture(String id, int sHandle, String uri)
	{
		this.appInstanceId = id;
		this.serviceHandle = sHandle;		
		this.uri = uri;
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
	 * Puts serviceHandle and uri into the body. org.json drops a key whose value is null, so a
	 * null uri gives a body with only serviceHandle.
	 */
	private JSONObject CreateBody()
	{	
		JSONObject jsonBodyObj = new JSONObject();
		try {			
			jsonBodyObj.put("serviceHandle", serviceHandle);
			jsonBodyObj.put("uri", uri);		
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
