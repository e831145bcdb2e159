/*
 * Holds the list of services and the optional group layout carried in a JSON message, and passes
 * them across process boundaries as that JSON text alone. Both setJsonString and unparceling
 * through CREATOR store the string and hand it to parseJson. parseJson rebuilds serviceinfoList
 * and appInstanceId, and also groupInfo when the body has a groupInfo key. writeToParcel sends
 * only jsonString, so the receiving side gets its objects by parsing again rather than by copying
 * the parsed fields.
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

public class FdServices implements Parcelable {
    /**
     * Filled only by parseJson and cleared at the start of every parse, even for a null string, so
     * it reflects the most recent message.
     */
    private List<ServiceInfo> serviceinfoList = new ArrayList<ServiceInfo>();
    /**
     * Stays null until a parsed body contains a groupInfo key.
     */
    private GroupInfo groupInfo = null;
    /**
     * The raw message text, and the only state written to a parcel.
     */
    private String jsonString;
    private String appInstanceId;

    public FdServices() {
    }

    FdServices(Parcel in) {
        readFromParcel(in);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Only the JSON string is written, and readFromParcel reads that one string back, so both
        // sides must keep this single-string layout.
        dest.writeString(jsonString);
    }

    void readFromParcel(Parcel in) {
        String tempString = in.readString();
        jsonString = tempString;
        // Parsing here rebuilds the service list on the receiving side; a null string leaves it
        // empty.
        parseJson(tempString);
    }

    /**
     * Rebuilds instances from a parcel, each one through readFromParcel and therefore through
     * parseJson.
     */
    static final Parcelable.Creator<FdServices> CREATOR = new Parcelable.Creator<FdServices>() {
        @Override
        public FdServices createFromParcel(Parcel in) {
            return new FdServices(in);
        }

        @Override
        public FdServices[] newArray(int size) {
            return new FdServices[size];
        }
    };

    /**
     * Parses at once, so the getters reflect the new message as soon as this returns.
     */
    public void setJsonString(String msgJsonStr) {
        this.jsonString = msgJsonStr;
        parseJson(jsonString);
    }

    /**
     * Expects message.appInstanceId and message.body.serviceInfoList, with message.body.groupInfo
     * optional. A missing required key or a wrong type raises JSONException, which ends the parse
     * at that point. Services already added stay in the list, and the stack trace is printed.
     */
    private void parseJson(String jsonStr) {
        serviceinfoList.clear();
        if (jsonStr != null) {
            try {
                JSONObject jObject = new JSONObject(jsonStr);
                JSONObject messageObject = jObject.getJSONObject("message");
                appInstanceId = messageObject.getString("appInstanceId");

                JSONObject bodyObject = messageObject.getJSONObject("body");

                JSONArray serviceInfoListObj = bodyObject.getJSONArray("serviceInfoList");

                for (int i = 0; i < serviceInfoListObj.length(); i++) {

                    ServiceInfo tempServiceInfo = new ServiceInfo();
                    JSONObject serviceInfoJsonData = serviceInfoListObj.getJSONObject(i);

                    // All five of these keys are required; a missing one aborts the rest of the
                    // parse through the catch below.
                    tempServiceInfo.serviceClass = serviceInfoJsonData.getString("serviceClass");
                    tempServiceInfo.serviceLanguage = serviceInfoJsonData.getString("serviceLanguage");
                    tempServiceInfo.serviceId = serviceInfoJsonData.getString("serviceId");
                    tempServiceInfo.serviceHandle = serviceInfoJsonData.getInt("serviceHandle");
                    tempServiceInfo.serviceAvailability = serviceInfoJsonData.getInt("serviceAvailability");

                    JSONArray serviceNameListObj = serviceInfoJsonData.getJSONArray("serviceName");
                    for (int j = 0; j < serviceNameListObj.length(); j++) {
                        // ServiceName is an inner class, so each name is created bound to the
                        // ServiceInfo it is added to.
                        ServiceInfo.ServiceName tempServiceName = Objects.requireNonNull(tempServiceInfo).new ServiceName();
                        JSONObject serviceNameJsonData = serviceNameListObj.getJSONObject(j);

                        // optString lets a name entry lack lang or name without aborting the
                        // parse, unlike the required keys above.
                        tempServiceName.lang = serviceNameJsonData.optString("lang");
                        tempServiceName.name = serviceNameJsonData.optString("name");
                        tempServiceInfo.serviceNameList.add(tempServiceName);
                    }

                    serviceinfoList.add(tempServiceInfo);
                }

                // A new GroupInfo is built only when the body has this key. Its current group and
                // each groupList entry are then filled in place through their getters.
                if (bodyObject.has("groupInfo")) {
                    groupInfo = new GroupInfo();
                    JSONObject groupInfoObj = bodyObject.getJSONObject("groupInfo");
                    JSONObject currentGroupObj = groupInfoObj.getJSONObject("currentGroup");
                    groupInfo.getCurrentGroup().setGroupName(currentGroupObj.getString("groupName"));
                    JSONArray currentGroupSvcAreaIdListObj =
                            currentGroupObj.getJSONArray("serviceAreaIdList");

                    Integer serviceAreaIdValue;

                    for (int i = 0; i < currentGroupSvcAreaIdListObj.length(); i++) {
                        // The cast needs each element to be held as an Integer, so the values must
                        // be plain JSON integers; the same holds for the handle lists below.
                        serviceAreaIdValue = (Integer)currentGroupSvcAreaIdListObj.get(i);
                        groupInfo.getCurrentGroup().getServiceAreaIdList().add(serviceAreaIdValue);
                    }

                    JSONArray currentGroupSvcHandleIdListObj = currentGroupObj.getJSONArray("serviceHandleList");

                    for (int i = 0; i < currentGroupSvcHandleIdListObj.length(); i++) {
                        // serviceAreaIdValue is reused here to hold service handles.
                        serviceAreaIdValue = (Integer)currentGroupSvcHandleIdListObj.get(i);
                        groupInfo.getCurrentGroup().getServiceHandleList().add(serviceAreaIdValue);
                    }

                    JSONArray groupListObj = groupInfoObj.getJSONArray("groupList");

                    // Each groupList entry must have groupName, serviceAreaIdList and
                    // serviceHandleList; entries are appended in array order.
                    for(int index = 0; index < groupListObj.length(); index++) {
                        JSONObject groupItemData = groupListObj.getJSONObject(index);
                        GroupItem groupItem = new GroupItem();
                        groupItem.setGroupName(groupItemData.getString("groupName"));
                        JSONArray serviceAreaIdListObj = groupItemData.getJSONArray("serviceAreaIdList");
                        for (int i = 0; i < serviceAreaIdListObj.length(); i++) {
                            serviceAreaIdValue = (Integer)serviceAreaIdListObj.get(i);
                            groupItem.getServiceAreaIdList().add(serviceAreaIdValue);
                        }
                        JSONArray serviceHandleListObj = groupItemData.getJSONArray("serviceHandleList");

                        for (int i = 0; i < serviceHandleListObj.length(); i++) {
                            serviceAreaIdValue = (Integer)serviceHandleListObj.get(i);
                            groupItem.getServiceHandleList().add(serviceAreaIdValue);
                        }

                        groupInfo.getGroupItemList().add(groupItem);
                    }

                    // Logging only: prints the current group name, then each group item's name,
                    // area ids and handles under the AIDL tag.
                    Log.i("AIDL", " currentGroup " + groupInfo.getCurrentGroup().getGroupName());
                    Log.i("AIDL", "groupList :");

                    for (int i = 0; i < groupInfo.getGroupItemList().size(); i++) {
                        GroupItem one = groupInfo.getGroupItemList().get(i);
                        Log.i("AIDL", " Group Item : " + i);
                        Log.i("AIDL", "group Name : " + one.getGroupName());
                        for (int j = 0; j < one.getServiceAreaIdList().size(); j++) {
                            Log.i("AIDL", " serviceAreaIdList : " + one.getServiceAreaIdList().get(j));
                        }
                        for (int k = 0; k < one.getServiceHandleList().size(); k++) {
                            Log.i("AIDL", " serviceHandleList : " + one.getServiceHandleList().get(k));
                        }
                    }
                } else {
                    Log.i("AIDL", "GroupInfo tag is not available in JSON ");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    public GroupInfo getGroupInfo(){
        return  groupInfo;
    }

    /**
     * Returns the live list rather than a copy, and the next parse clears and refills this same
     * list.
     */
    public List<ServiceInfo> getServiceinfoList() {
        return serviceinfoList;
    }

    public String getAppInstanceId() {
        return appInstanceId;
    }
}
