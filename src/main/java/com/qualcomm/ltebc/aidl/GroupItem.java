/*
 * One named group with its service area ids and service handles. FdServices fills an instance by
 * appending to the lists returned by the getters. The setters swap in a different list object,
 * after which lists fetched earlier no longer belong to the item.
 */
package com.qualcomm.ltebc.aidl;

import java.util.ArrayList;
import java.util.List;

public class GroupItem {
    /**
     * Starts as an empty string, so getGroupName is non-null until setGroupName is given null.
     */
    private String groupName = new String();
    private List<Integer> serviceAreaIdList = new ArrayList<Integer>();
    private List<Integer> serviceHandleList = new ArrayList<Integer>();

    public String getGroupName() {
        return groupName;
    }

    public List<Integer> getServiceAreaIdList() {
        return serviceAreaIdList;
    }

    public List<Integer> getServiceHandleList() {
        return serviceHandleList;
    }

    public void setServiceAreaIdList(List<Integer> serviceAreaIdList) {
        this.serviceAreaIdList = serviceAreaIdList;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public void setServiceHandleList(List<Integer> serviceHandleList) {
        this.serviceHandleList = serviceHandleList;
    }
}
