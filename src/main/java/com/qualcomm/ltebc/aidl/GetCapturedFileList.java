/*
 * Carries a getCapturedFileList request for one app instance across a parcel. A sender builds it
 * from an appInstanceId, and writeToParcel produces fresh JSON from that id, the TYPE header and
 * an empty body through JsonUtils. A receiver keeps the received string in jsonString and pulls
 * the id back out of it.
 */
package com.qualcomm.ltebc.aidl;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

public class GetCapturedFileList implements Parcelable {
    private static final String TYPE = "getCapturedFileList";
    private String appInstanceId;
    private String jsonString;

    public GetCapturedFileList(String appInstanceId) {
        this.appInstanceId = appInstanceId;
    }

    GetCapturedFileList(Parcel in) {
        readFromParcel(in);
        // Must follow readFromParcel, because the id is extracted from the string that call
        // stores.
        appInstanceId = JsonUtils.GetAppInstanceId(jsonString);
    }

    void readFromParcel(Parcel in) {
        jsonString = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The outgoing JSON is rebuilt from appInstanceId on every write rather than taken from
        // jsonString.
        String objJsonStr = toJsonString();
        dest.writeString(objJsonStr);
    }

    static final Creator<GetCapturedFileList> CREATOR = new Creator<GetCapturedFileList>() {
        @Override
        public GetCapturedFileList createFromParcel(Parcel in) {
            return new GetCapturedFileList(in);
        }

        @Override
        public GetCapturedFileList[] newArray(int size) {
            return new GetCapturedFileList[size];
        }
    };

    private String toJsonString() {
        JSONObject jsonBodyObj = new JSONObject();
        JSONObject jsonHeaderObj = JsonUtils.CreateHeader(TYPE);

        return  JsonUtils.CreateFinalJsonObj(appInstanceId, jsonHeaderObj, jsonBodyObj).toString();
    }

    /**
     * Null for instances made with the public constructor; only the parcel path sets it.
     */
    public String getJsonString() {
        return jsonString;
    }

    public String getAppInstanceId() {
        return appInstanceId;
    }
}
