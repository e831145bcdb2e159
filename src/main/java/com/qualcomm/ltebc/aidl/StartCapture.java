/*
 * Builds a startCapture command naming a service handle, a uri and a mode, and sends it as JSON
 * through a Parcel. The public constructor holds the values, and writeToParcel assembles header,
 * body and id through JsonUtils each time. A parcel read keeps only the JSON string and its app
 * instance id, so on that side serviceHandle reads 0 and uri and mode stay null.
 */
package com.qualcomm.ltebc.aidl;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

public class StartCapture implements Parcelable {

	private static final String TYPE = "startCapture";
	private int serviceHandle = 0;
	private String jsonString;
	private String appInstanceId;

	private String uri;
	private String mode;

	static final Parcelable.Creator<StartCapture> CREATOR = new Parcelable.Creator<StartCapture>() {
		@Override
		public StartCapture createFromParcel(Parcel in) {
			return new StartCapture(in);
		}

		@Override
		public StartCapture[] newArray(int size) {
			return new StartCapture[size];
		}
	};

	StartCapture(Parcel in) {
		readFromParcel(in);
	}

	public StartCapture(String id, int sHandle, String uri, String mode)
	{
		this.appInstanceId = id;
		this.serviceHandle = sHandle;		
		this.uri = uri;
		this.mode = mode;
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
	 * The body keys are serviceHandle, uri and mode. org.json drops a key whose value is null, so
	 * a null uri or mode leaves that key out.
	 */
	private JSONObject CreateBody()
	{	
		JSONObject jsonBodyObj = new JSONObject();
		try {			
			jsonBodyObj.put("serviceHandle", serviceHandle);
			jsonBodyObj.put("uri", uri);
			jsonBodyObj.put("mode", mode);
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
