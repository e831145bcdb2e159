/*
 * Parcelable request to start signal-level monitoring at a given period. writeToParcel sends JSON
 * with an enableSignalLevelMonitoring header, a body holding periodicity, and the app instance id.
 * Reading a parcel keeps the JSON string and the extracted id only.
 */
package com.qualcomm.ltebc.aidl;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

public class EnableSignalLevelMonitoring implements Parcelable {

	private String jsonString;
	private int periodicity;
	private final static String TYPE = "enableSignalLevelMonitoring";
	private String appInstanceId;
	/**
	 * periodicity is stored from period_milisec unchanged and sent as the body's periodicity
	 * value.
	 */
	public EnableSignalLevelMonitoring(String appInstanceId, int period_milisec) 
	{
		this.appInstanceId = appInstanceId;
		this.periodicity = period_milisec;
	}
	
	EnableSignalLevelMonitoring(Parcel in) 
	{
    	readFromParcel(in);
    }

	/**
	 * periodicity is not restored, so it reads 0 after unparcelling.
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
	
    static final Parcelable.Creator<EnableSignalLevelMonitoring> CREATOR = new Creator<EnableSignalLevelMonitoring>() 
    {
		@Override
		public EnableSignalLevelMonitoring createFromParcel(Parcel source) 
		{
			return new EnableSignalLevelMonitoring(source);
		}

		@Override
		public EnableSignalLevelMonitoring[] newArray(int size) 
		{
			return new EnableSignalLevelMonitoring[size];
		}
    };
    

	private String toJsonString() 
	{
		JSONObject jsonHeaderObj = JsonUtils.CreateHeader(TYPE);
		JSONObject jsonBodyObj = CreateBody();				
		JSONObject jsonFinalObj = JsonUtils.CreateFinalJsonObj(appInstanceId, jsonHeaderObj,
				jsonBodyObj);
		return jsonFinalObj.toString();
	}
	
	/**
	 * Example: a period of 1000 gives the body {"periodicity":1000}. On a JSONException the body
	 * is returned empty.
	 */
	private JSONObject CreateBody() 
	{
		JSONObject jsonBodyObj = new JSONObject();
		
		try 
		{
			jsonBodyObj.put("periodicity", periodicity);			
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
