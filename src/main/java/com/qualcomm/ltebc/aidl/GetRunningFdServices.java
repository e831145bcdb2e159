/*
 * Sends a getRunningFdServices request for one app instance through a parcel as JSON text. The
 * sender needs only appInstanceId, and writeToParcel builds header, id and empty body through
 * JsonUtils each time. The receiver stores the incoming string and recovers the id from it in
 * readFromParcel.
 */
package com.qualcomm.ltebc.aidl;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

public class GetRunningFdServices implements Parcelable {
    private static final String TYPE = "getRunningFdServices";
    private String appInstanceId;
    private String jsonString;

    public GetRunningFdServices(String appInstanceId) {
        this.appInstanceId = appInstanceId;
    }

    GetRunningFdServices(Parcel in) {
        readFromParcel(in);
    }

    void readFromParcel(Parcel in) {
        jsonString = in.readString();
        // Extracted right after the string is read, so jsonString and appInstanceId always come
        // from the same parcel.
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

    static final Creator<GetRunningFdServices> CREATOR = new Creator<GetRunningFdServices>() {
        @Override
        public GetRunningFdServices createFromParcel(Parcel in) {
            return new GetRunningFdServices(in);
        }

        @Override
        public GetRunningFdServices[] newArray(int size) {
            return new GetRunningFdServices[size];
        }
    };

    /**
     * Built fresh on each write from TYPE and appInstanceId; a received instance sent on again
     * carries a newly built message.
     */
    private String toJsonString() {
        JSONObject jsonBodyObj = new JSONObject();
        JSONObject jsonHeaderObj = JsonUtils.CreateHeader(TYPE);

        return JsonUtils.CreateFinalJsonObj(appInstanceId, jsonHeaderObj, jsonBodyObj).toString();
    }

    /**
     * Null unless the object came from a parcel.
     */
    public String getJsonString() {
        return jsonString;
    }

    public String getAppInstanceId() {
        return appInstanceId;
    }
}
