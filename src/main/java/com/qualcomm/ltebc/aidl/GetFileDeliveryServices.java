/*
 * Carries a getFileDeliveryServices request for one app instance across a parcel. On the sending
 * side only appInstanceId is held, and writeToParcel wraps it with the TYPE header and an empty
 * body through JsonUtils. On the receiving side readFromParcel keeps the whole string and recovers
 * the id from it.
 */
package com.qualcomm.ltebc.aidl;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

public class GetFileDeliveryServices implements Parcelable {
    private static final String TYPE = "getFileDeliveryServices";
    private String appInstanceId;
    private String jsonString;

    public GetFileDeliveryServices(String appInstanceId) {
        this.appInstanceId = appInstanceId;
    }

    GetFileDeliveryServices(Parcel in) {
        readFromParcel(in);
    }

    void readFromParcel(Parcel in) {
        jsonString = in.readString();
        // Done inside readFromParcel, so every call to it refreshes both fields together.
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

    static final Creator<GetFileDeliveryServices> CREATOR = new Creator<GetFileDeliveryServices>() {
        @Override
        public GetFileDeliveryServices createFromParcel(Parcel in) {
            return new GetFileDeliveryServices(in);
        }

        @Override
        public GetFileDeliveryServices[] newArray(int size) {
            return new GetFileDeliveryServices[size];
        }
    };

    /**
     * The body is an empty JSON object; the request is identified only by its header type and the
     * app instance id.
     */
    private String toJsonString() {
        JSONObject jsonBodyObj = new JSONObject();
        JSONObject jsonHeaderObj = JsonUtils.CreateHeader(TYPE);

        return  JsonUtils.CreateFinalJsonObj(appInstanceId, jsonHeaderObj, jsonBodyObj).toString();
    }

    /**
     * Set only when received from a parcel; null after the public constructor.
     */
    public String getJsonString() {
        return jsonString;
    }

    public String getAppInstanceId() {
        return appInstanceId;
    }
}
