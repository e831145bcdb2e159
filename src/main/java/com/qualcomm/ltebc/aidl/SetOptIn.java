/*
 * Builds a setOptIn command as JSON and ships it through a Parcel. On the sending side the
 * constructor stores the id and flag, and writeToParcel assembles header, body and id via
 * JsonUtils each time it is called. On the receiving side readFromParcel keeps the JSON string and
 * the id taken from it, leaving optIn at its default.
 */
package com.qualcomm.ltebc.aidl;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

public class SetOptIn implements Parcelable{

	private static final String TYPE = "setOptIn";
	private boolean optIn = false;
	private String jsonString;
	private String appInstanceId;

	static final Parcelable.Creator<SetOptIn> CREATOR = new Parcelable.Creator<SetOptIn>() {
		@Override
		public SetOptIn createFromParcel(Parcel in) {
			return new SetOptIn(in);
		}

		@Override
		public SetOptIn[] newArray(int size) {
			return new SetOptIn[size];
		}
	};

	SetOptIn(Parcel in)
	{
		readFromParcel(in);
	}

	public SetOptIn(String id, boolean val)
	{
		appInstanceId = id;
		optIn = val;		
	}

	/**
	 * getJsonString is non-null only after this runs; the constructor taking an id and a flag
	 * never sets jsonString.
	 */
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

	private String toJsonString()
	{
		JSONObject jsonHeaderObj = JsonUtils.CreateHeader(TYPE);
		JSONObject jsonBodyObj = CreateBody();
		JSONObject jsonFinalObj = JsonUtils.CreateFinalJsonObj(appInstanceId, jsonHeaderObj, jsonBodyObj);
		
		return jsonFinalObj.toString();
	}

	/**
	 * The flag goes out as a number, true as 1 and false as 0, so a true flag gives a body of
	 * {"optIn":1}.
	 */
	private JSONObject CreateBody()
	{	
		JSONObject jsonBodyObj = new JSONObject();
		//put optIn into json obj
		try {			
			jsonBodyObj.put("optIn", (optIn) ? 1 : 0);		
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
