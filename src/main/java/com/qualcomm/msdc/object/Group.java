package com.qualcomm.msdc.object;

import com.qualcomm.ltebc.aidl.GroupItem;

import java.util.ArrayList;
import java.util.List;

/**
 * The models' copy of the last group info: the camped group and the group list. Both start empty,
 * not null, since the models read them unchecked.
 */
public class Group {

	private GroupItem currentGroup = new GroupItem();
	private List<GroupItem> groupItemList = new ArrayList<GroupItem>();

	public GroupItem getCurrentGroup() {
		return currentGroup;
	}

	public void setCurrentGroup(final GroupItem currentGroup) {
		this.currentGroup = currentGroup;
	}

	public List<GroupItem> getGroupItemList() {
		return groupItemList;
	}

	public void setGroupItemList(final List<GroupItem> groupItemList) {
		this.groupItemList = groupItemList;
	}
}
