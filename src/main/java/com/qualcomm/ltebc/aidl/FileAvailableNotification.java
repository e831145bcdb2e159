/*
 * Carries a file-available notification across a Parcel as its raw JSON text, rebuilding the
 * fields from that text on each side. Both setJsonString and the Parcel constructor store the
 * string and run parseJson, which fills appInstanceId, serviceHandle and the one FileInfo this
 * object holds. That FileInfo is created once and filled in place, so a later parse overwrites its
 * fields rather than replacing it. A JSONException stops the parse, and fields set before the
 * failing key keep their new values. convertNTPToTime is package-visible and is also used by
 * FileList.
 */
package com.qualcomm.ltebc.aidl;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.format.Time;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

public class FileAvailableNotification implements Parcelable {
    /**
     * Stays 0 until a parse reaches the body's serviceHandle key.
     */
    private int serviceHandle = 0;
    private String appInstanceId;
    /**
     * getFileInfo hands out this same instance, so callers see changes made by any later parse.
     */
    private FileInfo fileInfo = new FileInfo();
    private String jsonString;

    public FileAvailableNotification() {
    }

    FileAvailableNotification(Parcel in) {
        readFromParcel(in);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Parsed fields are not written, so the receiver depends on parseJson to rebuild them from
        // this string.
        dest.writeString(jsonString);
    }

    void readFromParcel(Parcel in) {
        String tempString = in.readString();
        jsonString = tempString;
        parseJson(tempString);
    }

    /**
     * createFromParcel goes through the Parcel constructor, so each received object is parsed on
     * arrival.
     */
    static final Parcelable.Creator<FileAvailableNotification> CREATOR = new Parcelable.Creator<FileAvailableNotification>() {
        @Override
        public FileAvailableNotification createFromParcel(Parcel in) {
            return new FileAvailableNotification(in);
        }

        @Override
        public FileAvailableNotification[] newArray(int size) {
            return new FileAvailableNotification[size];
        }
    };

    public void setJsonString(String msgJsonStr) {
        this.jsonString = msgJsonStr;
        // JsonUtils supplies an appInstanceId first, so one is kept even if parseJson fails before
        // reading it. A successful parse overwrites it.
        appInstanceId = JsonUtils.GetAppInstanceId(jsonString);
        parseJson(jsonString);
    }

    private void parseJson(String jsonStr) {
        // A null string leaves every field as it was.
        if (jsonStr != null) {
            try {
                JSONObject jObject = new JSONObject(jsonStr);
                JSONObject messageObject = jObject.getJSONObject("message");
                appInstanceId = messageObject.getString("appInstanceId");

                JSONObject bodyObject = messageObject.getJSONObject("body");
                // The handle is stored before the file fields, so a missing uri still leaves the
                // new handle set.
                serviceHandle = bodyObject.getInt("serviceHandle");

                fileInfo.uri = bodyObject.getString("uri");
                fileInfo.downloadedLocation = bodyObject.getString("downloadLocation");
                fileInfo.contentType = bodyObject.getString("contentType");
                fileInfo.mode = bodyObject.getString("mode");
                JSONObject cacheControlObject = bodyObject.getJSONObject("cacheControl");

                Boolean tempBool;
                // The cache flags arrive as integers, and any nonzero value means true.
                tempBool = cacheControlObject.getInt("maxStale") != 0;
                fileInfo.cacheControlMaxStale = tempBool;

                tempBool = cacheControlObject.getInt("noCache") != 0;
                fileInfo.cacheControlNoCache = tempBool;

                // expires is read only when neither flag is set; otherwise cacheControlExpires
                // keeps its earlier value.
                if(!fileInfo.cacheControlMaxStale && !fileInfo.cacheControlNoCache) {
                    // getLong throws when expires is missing, ending the parse after both flags
                    // were stored.
                    long expiryTimeNTP = cacheControlObject.getLong("expires");
                    fileInfo.cacheControlExpires = convertNTPToTime(expiryTimeNTP);
                }
            } catch (JSONException e) {
                // The exception is only printed, so callers get no sign that parsing failed.
                e.printStackTrace();
            }
        }
    }

    public int getServiceHandle() {
        return serviceHandle;
    }

    public FileInfo getFileInfo(){
        return fileInfo;
    }

    public String getAppInstanceId() {
        return appInstanceId;
    }

    // NTP seconds count from 1900, Unix time from 1970
    static Time convertNTPToTime(long ntpTime) {
        Log.d("AIDL" , "convertNTPToTime: " + ntpTime);
        // Example: ntpTime 2208988860 gives 60 * 1000 = 60000 ms, one minute past the Unix epoch.
        long milliseconds = (ntpTime - 2208988800L) * 1000L;
        Log.d("AIDL" , "milliseconds: " + milliseconds);
        // An NTP time before 1970 returns null instead of a Time.
        if(milliseconds < 0) return null;
        Time time = new Time();
        // Time.set takes milliseconds since the Unix epoch, the unit computed above.
        time.set(milliseconds);
        Log.d("AIDL" , "Time string : " + time.toString());
        return time;
    }
}
