/*
 * Sends a registerStreamingApp request across a Parcel as a JSON string made of the shared header,
 * the app instance id and an empty body. Writing always rebuilds the string from appInstanceId.
 * Reading keeps the raw string and extracts appInstanceId from it through JsonUtils.
 */
package com.qualcomm.ltebc.aidl;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

public class RegisterStreamingApp implements Parcelable {

	private final static String TYPE = "registerStreamingApp";
	private String appInstanceId;
	private String jsonString;

	public RegisterStreamingApp(String appInstanceId) {
		this.appInstanceId = appInstanceId;
	}

	RegisterStreamingApp(Parcel in) {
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

	static final Parcelable.Creator<RegisterStreamingApp> CREATOR = new Parcelable.Creator<RegisterStreamingApp>() {
		public RegisterStreamingApp createFromParcel(Parcel in) {
			return new RegisterStreamingApp(in);
		}

		public RegisterStreamingApp[] newArray(int size) {
			return new RegisterStreamingApp[size];
		}
	};

	/**
	 * Body and header are built independently, so creating the empty body first does not change
	 * the result.
	 */
	private String toJsonString() {
		JSONObject jsonBodyObj = new JSONObject();
		JSONObject jsonHeaderObj = JsonUtils.CreateHeader(TYPE);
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
