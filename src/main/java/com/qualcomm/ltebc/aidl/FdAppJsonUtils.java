/*
 * Builds the body object {"timeToLive": n} used by DeregisterFdApp. A JSONException is only
 * printed, and an empty body is returned in that case.
 */
package com.qualcomm.ltebc.aidl;

import org.json.JSONException;
import org.json.JSONObject;

public class FdAppJsonUtils 
{
	static public JSONObject createBody(int regTimeToLive)
	{
		JSONObject jsonBodyObj = new JSONObject();
		try 
		{
			jsonBodyObj.put("timeToLive", regTimeToLive);
		} 
		catch (JSONException e)
		{
			e.printStackTrace();
		}
		return jsonBodyObj;
	}
}
