/*
 * Carries a received stall report across a Parcel as its raw JSON string and exposes the service
 * handle, error id, error message and app instance id read from it. Only the string is written.
 * Unparceling stores it and runs parseJson, which fills all four fields. setJsonString keeps the
 * string but fills only the app instance id, so the handle and error id stay 0 and the message
 * stays null unless the object came from a parcel.
 */
package com.qualcomm.ltebc.aidl;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

public class ServiceStalledNotification implements Parcelable {

    private int serviceHandle = 0;
    private int errorId = 0;
    private String errorMsg;
    private String jsonString;
    private String appInstanceId;

    public ServiceStalledNotification() {
    }

    static final Parcelable.Creator<ServiceStalledNotification> CREATOR = new Parcelable.Creator<ServiceStalledNotification>() {
        public ServiceStalledNotification createFromParcel(Parcel in) {
            return new ServiceStalledNotification(in);
        }

        public ServiceStalledNotification[] newArray(int size) {
            return new ServiceStalledNotification[size];
        }
    };

    ServiceStalledNotification(Parcel in) {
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
    }

    /**
     * Reads appInstanceId, serviceHandle, errorId and errorMsg in that order and stops at the
     * first missing key. For example, a body without errorId still sets serviceHandle, but errorId
     * keeps 0 and errorMsg keeps null.
     */
    private void parseJson(String jsonStr) {
        try {
            JSONObject messageObject = new JSONObject(jsonStr).getJSONObject("message");
            appInstanceId = messageObject.getString("appInstanceId");
            JSONObject bodyObject = messageObject.getJSONObject("body");
            serviceHandle = bodyObject.getInt("serviceHandle");
            errorId = bodyObject.getInt("errorId");
            errorMsg = bodyObject.getString("errorMsg");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public int getServiceHandle() {
        return serviceHandle;
    }

    public int getErrorId() {
        return errorId;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public String getAppInstanceId() {
        return appInstanceId;
    }
}
