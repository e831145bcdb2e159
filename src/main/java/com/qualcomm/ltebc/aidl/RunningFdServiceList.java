/*
 * Holds a received list of running services grouped by service handle and passes it across a
 * Parcel as its raw JSON string. Both unparceling and setJsonString run parseJson. parseJson reads
 * message.body.serviceList and adds one RunningFdServiceInfo per entry, carrying that entry's uri,
 * to the list kept under its serviceHandle. The map is never cleared, so parsing a second string
 * adds to the entries already present.
 */
package com.qualcomm.ltebc.aidl;

import android.annotation.SuppressLint;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Silences the lint hint to use SparseArray for the Integer-keyed HashMap below.
 */
@SuppressLint("UseSparseArrays")
public class RunningFdServiceList implements Parcelable {

	private String jsonString;
	private String appInstanceId;

	Map<Integer, List<RunningFdServiceInfo>> runningFdServicesMap = new HashMap<Integer, List<RunningFdServiceInfo>>();

	public RunningFdServiceList() {
	}

	static final Parcelable.Creator<RunningFdServiceList> CREATOR = new Parcelable.Creator<RunningFdServiceList>() {
		public RunningFdServiceList createFromParcel(Parcel in) {
			return new RunningFdServiceList(in);
		}

		public RunningFdServiceList[] newArray(int size) {
			return new RunningFdServiceList[size];
		}
	};

	RunningFdServiceList(Parcel in) {
		readFromParcel(in);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(jsonString);
	}

	void readFromParcel(Parcel in) {
		String tempString = in.readString();
		jsonString = tempString;
		parseJson(tempString);
	}

	public void setJsonString(String msgJsonStr) {
		jsonString = msgJsonStr;
		appInstanceId = JsonUtils.GetAppInstanceId(jsonString);
		parseJson(jsonString);
	}

	/**
	 * A null string leaves the map unchanged. Example: entries (1,"a"), (1,"b"), (2,"c") give
	 * {1:[a,b], 2:[c]}. If an entry lacks serviceHandle or uri, the entries before it stay in the
	 * map and the later ones are skipped.
	 */
	private void parseJson(String jsonStr) {
		if (null != jsonStr) {
			try {
				JSONObject messageObject = new JSONObject(jsonStr)
						.getJSONObject("message");
				appInstanceId = messageObject.getString("appInstanceId");
				JSONObject bodyObject = messageObject.getJSONObject("body");
				JSONArray serviceListObj = bodyObject.getJSONArray("serviceList");
				for (int i = 0; i < serviceListObj.length(); i++) {
					JSONObject serviceListItemJson = serviceListObj.getJSONObject(i);
					int serviceHandle = serviceListItemJson.getInt("serviceHandle");
					String uri = serviceListItemJson.getString("uri");
					List<RunningFdServiceInfo> fdServicesList = runningFdServicesMap
							.containsKey(serviceHandle) ? runningFdServicesMap
							.get(serviceHandle) : new ArrayList<RunningFdServiceInfo>();
					RunningFdServiceInfo serviceInfo = new RunningFdServiceInfo();
					serviceInfo.setUri(uri);
					fdServicesList.add(serviceInfo);
					runningFdServicesMap.put(serviceHandle, fdServicesList);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Returns the live map, so changes made by a caller show up in this object.
	 */
	public Map<Integer, List<RunningFdServiceInfo>> getRunningFdServiceList() {
		return runningFdServicesMap;
	}
}
