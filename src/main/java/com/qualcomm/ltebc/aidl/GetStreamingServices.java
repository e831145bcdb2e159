/*
 * Sends a getStreamingServices request for one app instance through a parcel as JSON text. The
 * sender supplies only appInstanceId, and writeToParcel combines it with the TYPE header and an
 * empty body through JsonUtils. On receipt readFromParcel stores the string and reads the id back
 * out of it.
 */
package com.qualcomm.ltebc.aidl;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

public class GetStreamingServices implements Parcelable {
    private static final String TYPE = "getStreamingServices";
    private String appInstanceId;
    private String jsonString;

    public GetStreamingServices(String appInstanceId) {
        this.appInstanceId = appInstanceId;
    }

    GetStreamingServices(Parcel in) {
        readFromParcel(in);
    }

    void readFromParcel(Parcel in) {
        jsonString = in.readString();
        // Taken from the just-read string, so both fields describe the same received message.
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

    static final Creator<GetStreamingServices> CREATOR = new Creator<GetStreamingServices>() {
        @Override
        public GetStreamingServices createFromParcel(Parcel in) {
            return new GetStreamingServices(in);
        }

        @Override
        public GetStreamingServices[] newArray(int size) {
            return new GetStreamingServices[size];
        }
    };

    /**
     * Body stays empty; the header type alone names the request, so no other fields reach the
     * receiver.
     */
    private String toJsonString() {
        JSONObject jsonBodyObj = new JSONObject();
        JSONObject jsonHeaderObj = JsonUtils.CreateHeader(TYPE);

        return JsonUtils.CreateFinalJsonObj(appInstanceId, jsonHeaderObj, jsonBodyObj).toString();
   }

    /**
     * Null for locally built requests; only the parcel constructor fills it.
     */
    public String getJsonString() {
        return jsonString;
    }

    public String getAppInstanceId() {
        return appInstanceId;
    }
}
