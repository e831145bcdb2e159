/*
 * Builds a setServiceClassFilter command carrying a list of service class strings and sends it as
 * JSON through a Parcel. The public constructor keeps the id and the list, and writeToParcel turns
 * them into header, body and id via JsonUtils on every call. A parcel read keeps only the JSON
 * string and its app instance id, so getServiceClassList returns null on that side.
 */
package com.qualcomm.ltebc.aidl;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SetServiceClassFilter implements Parcelable{

	private static final String TYPE = "setServiceClassFilter";
	private List<String> serviceClassList;
	private String jsonString;
	private String appInstanceId;

	static final Parcelable.Creator<SetServiceClassFilter> CREATOR = new Parcelable.Creator<SetServiceClassFilter>() {
		@Override
		public SetServiceClassFilter createFromParcel(Parcel in) {
			return new SetServiceClassFilter(in);
		}

		@Override
		public SetServiceClassFilter[] newArray(int size) {
			return new SetServiceClassFilter[size];
		}
	};

	SetServiceClassFilter(Parcel in)
	{
		readFromParcel(in);
	}

	public SetServiceClassFilter(String id, List<String> s)
	{
		appInstanceId = id;
		// The caller's list is stored by reference, so later changes to it show up in the next
		// writeToParcel.
		serviceClassList = s;		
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

	public List<String> getServiceClassList()
	{	
		return serviceClassList;		
	}

	private String toJsonString()
	{
		JSONObject jsonHeaderObj = JsonUtils.CreateHeader(TYPE);
		JSONObject jsonBodyObj = CreateBody();
		JSONObject jsonFinalObj = JsonUtils.CreateFinalJsonObj(appInstanceId, jsonHeaderObj, jsonBodyObj);

		return jsonFinalObj.toString();
	}

	/**
	 * Wraps each entry in its own object, in list order: ["21","8"] gives
	 * {"serviceClassList":[{"serviceClass":"21"},{"serviceClass":"8"}]}, and an empty list gives
	 * an empty array.
	 */
	private JSONObject CreateBody()
	{
		/*
         	"serviceClassList": [
			{
			
			"serviceClass": "21"
			},
			{
			"serviceClass": "8"
			}
	*/
		
		JSONObject jsonBodyObj = new JSONObject();

		//populate  serviceClassList
		JSONArray jsonServiceClassList = new JSONArray(); 		

		JSONObject jsonClassObj;

		try {
			// serviceClassList must not be null here, because size() is called without a check and
			// the catch handles only JSONException.
			for(int i = 0; i < serviceClassList.size() ; i++)
			{	
				jsonClassObj = new JSONObject();		
				jsonClassObj.put("serviceClass", serviceClassList.get(i));
				jsonServiceClassList.put(jsonClassObj);
			}			
			jsonBodyObj.put("serviceClassList", jsonServiceClassList);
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
