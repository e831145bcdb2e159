/*
 * Builds a registerFdApp request and sends it through a Parcel as a JSON string. writeToParcel
 * renders the current fields through JsonUtils as the shared header plus a body holding the
 * optional time to live and the wakeup destination id. The receiving side keeps the raw string and
 * recovers only appInstanceId, so an unparceled copy has a null regTimeToLive and a null
 * destination id.
 */
package com.qualcomm.ltebc.aidl;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

public class RegisterFdApp implements Parcelable {

	private final static String TYPE = "registerFdApp";
	private String appInstanceId;
	private String jsonString;
	private Integer regTimeToLive;
	private String wakeupNotificationDestinationId;

	/**
	 * Leaves the time to live null, so the body omits timeToLive, and sends an empty destination
	 * id.
	 */
	public RegisterFdApp(String appInstanceId) {
		this.appInstanceId = appInstanceId;
		this.regTimeToLive = null;
		this.wakeupNotificationDestinationId = "";
	}

	public RegisterFdApp(String appInstanceId, Integer regTimeToLive,
			String wakeupNotificationDestinationId) {
		this.appInstanceId = appInstanceId;
		this.regTimeToLive = regTimeToLive;
		this.wakeupNotificationDestinationId = wakeupNotificationDestinationId;
	}

	RegisterFdApp(Parcel in) {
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

	static final Parcelable.Creator<RegisterFdApp> CREATOR = new Parcelable.Creator<RegisterFdApp>() {
		public RegisterFdApp createFromParcel(Parcel in) {
			return new RegisterFdApp(in);
		}

		public RegisterFdApp[] newArray(int size) {
			return new RegisterFdApp[size];
		}
	};

	/**
	 * Example: a ttl of 30 with destination "" gives the body
	 * {"timeToLive":30,"wakeupNotificationDestinationId":""}; with a null ttl the timeToLive key
	 * is absent.
	 */
	private String toJsonString() {
		JSONObject jsonHeaderObj = JsonUtils.CreateHeader(TYPE);
		JSONObject jsonBodyObj = new JSONObject();
		if (regTimeToLive != null) {
			try {
				jsonBodyObj.put("timeToLive", regTimeToLive);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		try {
			jsonBodyObj.put("wakeupNotificationDestinationId",
					wakeupNotificationDestinationId);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return JsonUtils.CreateFinalJsonObj(appInstanceId, jsonHeaderObj,
				jsonBodyObj).toString();
	}

	/**
	 * Only set on an object read from a parcel; it is null for one built by a constructor.
	 */
	public String getJsonString() {
		return jsonString;
	}

	public String getAppInstanceId() {
		return appInstanceId;
	}

	public Integer getRegTimeToLive() {
		return regTimeToLive;
	}

	public void setRegTimeToLive(Integer regTimeToLive) {
		this.regTimeToLive = regTimeToLive;
	}
}
