/*
 * Carries a received notification across a Parcel as its raw JSON string and exposes the service
 * handle and app instance id read from it. Only the string is written. Both unparceling and
 * setJsonString run parseJson, so the getters reflect whichever string was given last, whichever
 * way it arrived.
 */
package com.qualcomm.ltebc.aidl;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

public class ServiceStartedNotification implements Parcelable {

    private int serviceHandle = 0;
    private String jsonString;
    private String appInstanceId;

    public ServiceStartedNotification() {
    }

    static final Parcelable.Creator<ServiceStartedNotification> CREATOR = new Parcelable.Creator<ServiceStartedNotification>() {
        public ServiceStartedNotification createFromParcel(Parcel in) {
            return new ServiceStartedNotification(in);
        }

        public ServiceStartedNotification[] newArray(int size) {
            return new ServiceStartedNotification[size];
        }
    };

    ServiceStartedNotification(Parcel in) {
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

    /**
     * Parses right away, so getServiceHandle and getAppInstanceId match the new string as soon as
     * this returns.
     */
    public void setJsonString(String msgJsonStr) {
        jsonString = msgJsonStr;
        parseJson(jsonString);
    }

    /**
     * appInstanceId is read before the body, so a string without body or serviceHandle updates the
     * id but leaves serviceHandle at its previous value, 0 on a fresh object.
     */
    private void parseJson(String jsonStr) {
        // {
        //      "message": {
        //            "appInstanceId": "durian app",
        //            "body": {
        //                     "serviceHandle": 0
        //                 }
        //            }
        //      }
        try {
            JSONObject messageObject = new JSONObject(jsonStr).getJSONObject("message");
            appInstanceId = messageObject.getString("appInstanceId");
            JSONObject bodyObject = messageObject.getJSONObject("body");
            serviceHandle = bodyObject.getInt("serviceHandle");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public int getServiceHandle() {
        return serviceHandle;
    }

    public String getAppInstanceId() {
        return appInstanceId;
    }
}
