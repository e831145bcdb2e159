/*
 * Parcelable coverage notification whose parcel form is a single JSON string. Reading from a
 * parcel keeps the raw string and parses message.appInstanceId, message.body.state and
 * message.body.msg from it. setJsonString stores a string and extracts only the app instance id.
 * writeToParcel sends back whatever string is held.
 */
package com.qualcomm.ltebc.aidl;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

public class BroadcastCoverageNotification implements Parcelable {

	private int state = 0;
	private String appInstanceId;
	private String notificationMessage;
	private String jsonString;

    public BroadcastCoverageNotification() 
    {
    }

    /**
     * The Android unparcelling entry point. It routes through the Parcel constructor, which fills
     * every field from the JSON.
     */
    static final Parcelable.Creator<BroadcastCoverageNotification> CREATOR = new Parcelable.Creator<BroadcastCoverageNotification>() {
        public BroadcastCoverageNotification createFromParcel(Parcel in) 
        {
            return new BroadcastCoverageNotification(in);
        }

        public BroadcastCoverageNotification[] newArray(int size) 
        {
            return new BroadcastCoverageNotification[size];
        }
    };
    
    BroadcastCoverageNotification(Parcel in) 
    {
        readFromParcel(in);
    }

	@Override
	public int describeContents() 
	{
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) 
	{
		// Writes only jsonString, which is set by setJsonString or when read from a Parcel.
		dest.writeString(jsonString);
	}
	
	void readFromParcel(Parcel in) 
	{
    	String tempString;
    	tempString = in.readString();	
    	jsonString = tempString;
    	// A null string skips parsing, so state stays 0 and the message stays null.
    	if (tempString != null) {
    		parseJson(tempString);
    	}
    }
	
	/**
	 * Only appInstanceId is refreshed here. state and notificationMessage keep their earlier
	 * values.
	 */
	public void setJsonString(String msgJsonStr) 
	{
		jsonString = msgJsonStr;
		appInstanceId = JsonUtils.GetAppInstanceId(jsonString);		
	}
	
    /**
     * Fields are assigned in order, so a missing key keeps the values read before it. For example,
     * a body without msg still updates state.
     */
    private void parseJson(String jsonStr)
    {
		try {
			
			JSONObject jObj = new JSONObject(jsonStr);
			JSONObject messageObj = jObj.getJSONObject("message");
			appInstanceId = messageObj.getString("appInstanceId");	
			JSONObject bodyObj = messageObj.getJSONObject("body");
			state = bodyObj.getInt("state");
			notificationMessage = bodyObj.getString("msg");					
			
		} catch (JSONException e) 
		{
			e.printStackTrace();
		}
    }

	public int getState() 
	{
		return state;
	}

	public String getAppInstanceId() 
	{
		return appInstanceId;
	}

	public String getNotificationMessage() 
	{
		return notificationMessage;
	}   
}
