/*
 * Sends a stopAllPendingCaptures command that needs only an app instance id, encoded as JSON
 * through a Parcel. writeToParcel builds the message fresh each time, and a parcel read keeps the
 * JSON string and the id taken from it.
 */
package com.qualcomm.ltebc.aidl;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

public class StopAllPendingCaptures implements Parcelable{

	private static final String TYPE = "stopAllPendingCaptures";
	private String jsonString;
	private String appInstanceId;

	static final Parcelable.Creator<StopAllPendingCaptures> CREATOR = new Parcelable.Creator<StopAllPendingCaptures>() {
		@Override
		public StopAllPendingCaptures createFromParcel(Parcel in) {
			return new StopAllPendingCaptures(in);
		}

		@Override
		public StopAllPendingCaptures[] newArray(int size) {
			return new StopAllPendingCaptures[size];
		}
	};

	public StopAllPendingCaptures(String appInstanceId) {
		this.appInstanceId = appInstanceId;
	}

	StopAllPendingCaptures(Parcel in)
	{
		readFromParcel(in);
	}


	void readFromParcel(Parcel in)
	{
		jsonString = in.readString();	
		appInstanceId=JsonUtils.GetAppInstanceId(jsonString);
	}

	@Override
	public int describeContents() {
		return 0;
	}
	
	@Override
	public void writeToParcel(Parcel dest, int flags) 
	{
		String objJsonStr = toJsonString();
		dest.writeString(objJsonStr);

	}


	/**
	 * The body is an empty JSON object because the command has no arguments. It is still passed,
	 * so the final object is assembled by the same helper as the other commands.
	 */
	private String toJsonString()
	{	
		JSONObject jsonBodyObj = new JSONObject();
	
		JSONObject jsonHeaderObj = JsonUtils.CreateHeader(TYPE);
		JSONObject jsonFinalObj = JsonUtils.CreateFinalJsonObj(appInstanceId, jsonHeaderObj, jsonBodyObj);

		return jsonFinalObj.toString();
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
