/*
 * Sends a registerNetworkService request across a Parcel as a JSON string made of the shared
 * header, the app instance id and an empty body. Writing always rebuilds the string from
 * appInstanceId. Reading keeps the raw string and extracts appInstanceId from it through
 * JsonUtils.
 */
package com.qualcomm.ltebc.aidl;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

public class RegisterNetwork implements Parcelable {

	private final static String TYPE = "registerNetworkService";
	private String appInstanceId;
	private String jsonString;

	public RegisterNetwork(String appInstanceId) {
		this.appInstanceId = appInstanceId;
	}

	RegisterNetwork(Parcel in) {
		readFromParcel(in);
	}

	void readFromParcel(Parcel in) {
		jsonString = in.readString();
		appInstanceId = JsonUtils.GetAppInstanceId(jsonString);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		String objJsonStr = toJsonString();
		dest.writeString(objJsonStr);
	}

	static final Parcelable.Creator<RegisterNetwork> CREATOR = new Parcelable.Creator<RegisterNetwork>() {
		public RegisterNetwork createFromParcel(Parcel in) {
			return new RegisterNetwork(in);
		}

		public RegisterNetwork[] newArray(int size) {
			return new RegisterNetwork[size];
		}
	};

	/**
	 * Result shape: {"message":{"appInstanceId":id,"header":{...},"body":{}}}.
	 */
	private String toJsonString() {
		JSONObject jsonHeaderObj = JsonUtils.CreateHeader(TYPE);
		JSONObject jsonBodyObj = new JSONObject();
		return JsonUtils.CreateFinalJsonObj(appInstanceId, jsonHeaderObj,
				jsonBodyObj).toString();
	}

	/**
	 * Null unless this object was read from a parcel.
	 */
	public String getJsonString() {
		return jsonString;
	}

	public String getAppInstanceId() {
		return appInstanceId;
	}
}
