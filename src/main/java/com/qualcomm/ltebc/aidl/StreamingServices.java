/*
 * Carries the list of streaming services, the app instance id and optional group information
 * across a Binder Parcel as one JSON string. Only that string is written. The receiving side's
 * CREATOR rebuilds the object and readFromParcel reparses it, so both ends must agree on the JSON
 * layout read in parseJson. setJsonString is the other entry point and also parses at once, so the
 * getters reflect the most recent string passed through either path. The parsed fields are derived
 * state kept beside the raw string and are never written to the parcel.
 */
package com.qualcomm.ltebc.aidl;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StreamingServices implements Parcelable {

    /**
     * Filled by parseJson and returned as-is by getServiceinfoList, so callers hold the same list
     * that the next parse clears and refills.
     */
    private List<ServiceInfo> serviceinfoList = new ArrayList<>();
    /**
     * Raw JSON kept so writeToParcel can send it unchanged; the parsed fields are rebuilt from it
     * on the other side.
     */
    private String jsonString;

    private String appInstanceId;

    /**
     * Stays null until a parsed message contains a groupInfo object; a later message without one
     * leaves the earlier value in place.
     */
    private GroupInfo groupInfo = null;

    public StreamingServices() {}


    /**
     * Used by CREATOR; all state comes from the single string read from the parcel.
     */
    StreamingServices(Parcel in) {
        readFromParcel(in);
    }

    /**
     * Zero because the parcel holds only a string and no file descriptors.
     */
    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel dest, int flags) {

        // Writes exactly one string, and readFromParcel reads back exactly one, which keeps the
        // parcel aligned.
        dest.writeString(jsonString);
    }

    void readFromParcel(Parcel in) {
        String tempString = in.readString();
        jsonString = tempString;
        parseJson(tempString);
    }

    static final Parcelable.Creator<StreamingServices> CREATOR
            = new Parcelable.Creator<StreamingServices>() {
        public StreamingServices createFromParcel(Parcel in) {
            return new StreamingServices(in);
        }

        public StreamingServices[] newArray(int size) {
            return new StreamingServices[size];
        }
    };

    public void setJsonString(String msgJsonStr) {
        jsonString = msgJsonStr;
        parseJson(jsonString);
    }

    private void parseJson(String jsonStr) {
        // Only the service list is cleared here. appInstanceId and groupInfo are overwritten only
        // when this parse reaches them, and a null string leaves the list empty and the other
        // fields untouched.
        serviceinfoList.clear();

        if (jsonStr != null) {
            try {

                // getString, getInt, getJSONObject and getJSONArray throw JSONException when a key
                // is missing or has the wrong type, which ends the parse at that point; entries
                // already appended to serviceinfoList stay in it.
                JSONObject jObject = new JSONObject(jsonStr);
                JSONObject messageObject = jObject.getJSONObject("message");
                appInstanceId = messageObject.getString("appInstanceId");

                JSONObject bodyObject = messageObject.getJSONObject("body");

                JSONArray serviceInfoListObj = bodyObject.getJSONArray("serviceInfoList");

                for(int i=0; i < serviceInfoListObj.length(); i++) {
                    ServiceInfo tempServiceInfo = new ServiceInfo();
                    JSONObject serviceInfoJsonData = serviceInfoListObj.getJSONObject(i);

                    tempServiceInfo.serviceClass = serviceInfoJsonData.getString("serviceClass");
                    tempServiceInfo.serviceLanguage = serviceInfoJsonData.getString("serviceLanguage");
                    tempServiceInfo.serviceId = serviceInfoJsonData.getString("serviceId");
                    tempServiceInfo.serviceHandle = serviceInfoJsonData.getInt("serviceHandle");
                    tempServiceInfo.serviceAvailability = serviceInfoJsonData.getInt("serviceAvailability");
                    // optString, unlike the calls above, does not throw when mpdUri is absent, so
                    // that key is optional.
                    tempServiceInfo.mpdUri = serviceInfoJsonData.optString("mpdUri");

                    JSONArray serviceNameListObj = serviceInfoJsonData.getJSONArray("serviceName");
                    for (int j = 0; j < serviceNameListObj.length(); j++) {
                        // ServiceName is an inner class, so each instance is created through the
                        // ServiceInfo it belongs to.
                        ServiceInfo.ServiceName tempServiceName = Objects.requireNonNull(tempServiceInfo).new ServiceName();
                        JSONObject serviceNameJsonData = serviceNameListObj.getJSONObject(j);
                        tempServiceName.lang = serviceNameJsonData.optString("lang");
                        tempServiceName.name = serviceNameJsonData.optString("name");
                        tempServiceInfo.serviceNameList.add(tempServiceName);
                    }
                    serviceinfoList.add(tempServiceInfo);
                }

                if(bodyObject.has("groupInfo")) {
                    groupInfo  = new GroupInfo();
                    JSONObject groupInfoObj = bodyObject.getJSONObject("groupInfo");
                    /*Currentgroup*/
                    JSONObject currentGroupObj = groupInfoObj.getJSONObject("currentGroup");
                    groupInfo.currentGroup.setGroupName(currentGroupObj.getString("groupName"));

                    JSONArray currentGroupSvcAreaIdListObj = currentGroupObj.getJSONArray("serviceAreaIdList");
                    for (int i = 0; i < currentGroupSvcAreaIdListObj.length(); i++)
                    {
                        // The cast requires each array element to be stored as an Integer; a
                        // quoted number or a value parsed as another type throws
                        // ClassCastException, which the JSONException handler below does not
                        // catch.
                        Integer serviceAreaIdValue = (Integer)currentGroupSvcAreaIdListObj.get(i);
                        groupInfo.currentGroup.getServiceAreaIdList().add(serviceAreaIdValue);
                    }

                    JSONArray currentGroupSvcHandleIdListObj = currentGroupObj.getJSONArray("serviceHandleList");
                    for (int i = 0; i < currentGroupSvcHandleIdListObj.length(); i++)
                    {
                        Integer serviceHandleValue = (Integer)currentGroupSvcHandleIdListObj.get(i);
                        groupInfo.currentGroup.getServiceHandleList().add(serviceHandleValue);
                    }

                    // Each element becomes a GroupItem with its own name, service area ids and
                    // service handles, appended to groupItemList in array order; for example, a
                    // two-element groupList appends two GroupItems.
                    JSONArray groupListObj = groupInfoObj.getJSONArray("groupList");// with multiple group items
                    for(int index=0; index < groupListObj.length(); index++)
                    {
                        JSONObject groupItemData = groupListObj.getJSONObject(index);
                        GroupItem groupItem = new GroupItem();

                        groupItem.setGroupName(groupItemData.getString("groupName"));

                        JSONArray serviceAreaIdListObj = groupItemData.getJSONArray("serviceAreaIdList");
                        for (int i = 0; i < serviceAreaIdListObj.length(); i++)
                        {
                            Integer serviceAreaIdValue = (Integer)serviceAreaIdListObj.get(i);
                            groupItem.getServiceAreaIdList().add(serviceAreaIdValue);
                        }

                        JSONArray serviceHandleListObj = groupItemData.getJSONArray("serviceHandleList");
                        for (int i = 0; i < serviceHandleListObj.length(); i++)
                        {
                            Integer serviceHandleValue = (Integer)serviceHandleListObj.get(i);
                            groupItem.getServiceHandleList().add(serviceHandleValue);
                        }
                        groupInfo.groupItemList.add(groupItem);
                    }

                    // The log covers the current group's name and every group item, but not the
                    // current group's id and handle lists.
                    Log.i("AIDL", " currentGroup " +groupInfo.getCurrentGroup().getGroupName());
                    Log.i("AIDL", "groupList :");

                    for(int i=0; i < groupInfo.getGroupItemList().size(); i++)
                    {
                        GroupItem one =groupInfo.getGroupItemList().get(i);
                        Log.i("AIDL", " Group Item : " + i);
                        Log.i("AIDL", "group Name : " + one.getGroupName());
                        for(int j = 0; j <one.getServiceAreaIdList().size(); j++) {
                            Log.i("AIDL", " serviceAreaIdList : " + one.getServiceAreaIdList().get(j));
                        }
                        for(int k = 0; k <one.getServiceHandleList().size(); k++) {
                            Log.i("AIDL", " serviceHandleList : " + one.getServiceHandleList().get(k));
                        }
                    }

                }else {
                    Log.i("AIDL", "GroupInfo tag is not available in JSON ");
                }

            } catch(JSONException e) {
                // The error is only printed. Callers of setJsonString or the CREATOR get no
                // exception and see whatever was parsed before the failure.
                e.printStackTrace();

            }
        }
    }

    public GroupInfo getGroupInfo() {
        return groupInfo;
    }

    public List<ServiceInfo> getServiceinfoList() {
        return serviceinfoList;
    }

    public String getAppInstanceId() {
        return appInstanceId;
    }
}
