package com.qualcomm.ltebc.aidl;

import java.util.ArrayList;
import java.util.List;

/**
 * Group info of a service list response: the camped group and the other groups. StreamingServices
 * and FdServices fill both in place while parsing, so neither starts null.
 */
public class GroupInfo {

    GroupItem currentGroup = new GroupItem();
    List<GroupItem> groupItemList = new ArrayList<GroupItem>();

    public GroupItem getCurrentGroup() {
        return currentGroup;
    }

    public List<GroupItem> getGroupItemList() {
        return groupItemList;
    }
}
