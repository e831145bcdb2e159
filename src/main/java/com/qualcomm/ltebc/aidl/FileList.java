/*
 * Turns a JSON file-list message into a map from service handle to the files delivered for it, and
 * moves it between processes as the JSON text. setJsonString and the parcel constructor both route
 * the string through parseJson. parseJson reads message.appInstanceId and each body.fileInfoMap
 * entry into fileInfoMap. Only jsonString is written to the parcel, so the receiver rebuilds the
 * map by parsing again.
 */
package com.qualcomm.ltebc.aidl;

import android.annotation.SuppressLint;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Covers the lint check on a HashMap keyed by Integer, as fileInfoMap is.
 */
@SuppressLint("UseSparseArrays")
public class FileList implements Parcelable {

    private String appInstanceId;
    private String jsonString;

    /**
     * Keyed by serviceHandle and never cleared, so each parse adds to whatever earlier parses
     * left.
     */
    Map<Integer, List<FileInfo>> fileInfoMap = new HashMap<>();

    public FileList() {
    }

    FileList(Parcel in) {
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

    static final Creator<FileList> CREATOR = new Creator<FileList>() {
        @Override
        public FileList createFromParcel(Parcel in) {
            return new FileList(in);
        }

        @Override
        public FileList[] newArray(int size) {
            return new FileList[size];
        }
    };

    public void setJsonString(String msgJsonStr) {
        this.jsonString = msgJsonStr;
        // The id is taken here first and then read again by parseJson from message.appInstanceId.
        // If parsing fails before that key, the value from JsonUtils stands.
        appInstanceId = JsonUtils.GetAppInstanceId(jsonString);
        parseJson(jsonString);
    }

    /**
     * Requires message.appInstanceId and message.body.fileInfoMap. Each file needs uri,
     * downloadLocation, contentType, mode, and a cacheControl object with maxStale and noCache. A
     * missing key throws JSONException, which stops the parse and keeps the entries already
     * stored.
     */
    private void parseJson(String jsonStr) {
        if (jsonStr != null) {
            try {
                JSONObject jObject = new JSONObject(jsonStr);
                JSONObject messageObject = jObject.getJSONObject("message");
                appInstanceId = messageObject.getString("appInstanceId");

                JSONObject bodyObject = messageObject.getJSONObject("body");
                JSONArray fileInfoMapObj = bodyObject.getJSONArray("fileInfoMap");

                for (int i = 0; i < fileInfoMapObj.length(); i++) {
                    JSONObject mapItemJson = fileInfoMapObj.getJSONObject(i);
                    int serviceHandle = mapItemJson.getInt("serviceHandle");
                    JSONArray fileInfoListJson = mapItemJson.getJSONArray("fileInfoList");
                    List<FileInfo> fileList;

                    // Entries that share a serviceHandle merge: two entries for handle 5 with two
                    // files each leave one list of four files under 5.
                    if(fileInfoMap.containsKey(serviceHandle)) {
                        fileList = fileInfoMap.get(serviceHandle);
                    } else {
                        fileList = new ArrayList<>();
                    }

                    for (int j = 0; j < fileInfoListJson.length(); j++) {
                        JSONObject fileInfoPerServiceJsonData = fileInfoListJson.getJSONObject(j);
                        FileInfo fileInfo = new FileInfo();
                        fileInfo.uri = fileInfoPerServiceJsonData.getString("uri");
                        fileInfo.downloadedLocation = fileInfoPerServiceJsonData.getString("downloadLocation");
                        fileInfo.contentType = fileInfoPerServiceJsonData.getString("contentType");
                        fileInfo.mode = fileInfoPerServiceJsonData.getString("mode");
                        JSONObject cacheControlObject = fileInfoPerServiceJsonData.getJSONObject("cacheControl");
                        Boolean tempBool;
                        // Flags arrive as integers and any nonzero value counts as true, so 0
                        // gives false while 1 or 2 give true.
                        tempBool = cacheControlObject.getInt("maxStale") != 0;
                        fileInfo.cacheControlMaxStale = tempBool;

                        tempBool = cacheControlObject.getInt("noCache") != 0;
                        fileInfo.cacheControlNoCache = tempBool;

                        // expires is read and converted only when both flags are false, otherwise
                        // cacheControlExpires stays null. For example, maxStale 0 and noCache 0
                        // read it, while maxStale 1 skips it.
                        if(!fileInfo.cacheControlMaxStale && !fileInfo.cacheControlNoCache) {
                            long expiryTimeNTP = cacheControlObject.getLong("expires");
                            fileInfo.cacheControlExpires = FileAvailableNotification.convertNTPToTime(expiryTimeNTP);
                        }
                        fileList.add(fileInfo);
                    }
                    // Needed to store lists for new handles; for an existing handle it puts back
                    // the same list.
                    fileInfoMap.put(serviceHandle, fileList);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Returns the live map rather than a copy.
     */
    public Map<Integer, List<FileInfo>> getFileInfoMap()
    {
        return fileInfoMap;
    }

    public String getAppInstanceId() {
        return appInstanceId;
    }
}
