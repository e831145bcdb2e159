package com.qualcomm.msdc.model;

import com.qualcomm.ltebc.aidl.GroupItem;
import com.qualcomm.msdc.object.StreamingService;
import com.qualcomm.msdc.object.StreamingServiceState;

import java.util.List;
import java.util.Map;

/**
 *  Public interface corresponding to the MSDCStreamingModelImpl.java
 */
public interface IMSDCStreamingModel {

	/**
	 * Returns the current service list, keyed by service handle
	 */
	Map<Integer, StreamingService> getStreamingServiceList();
	/**
	 * Returns the list of started service ids
	 */
	List<Integer> getRunningStreamingServices();
	/**
	 * Returns the MPD URL of a service
	 * @param serviceId service identifier
	 */
	String getPlaybackUrl(int serviceId);
	/**
	 * Returns the service state
	 * @param serviceId service identifier
	 */
	StreamingServiceState getStreamingServiceState(int serviceId);
	/**
	 * Returns the list of Groups
	 */
	public List<GroupItem> getStreamingGroupList();
	/**
	 * Returns the camped group
	 */
	public GroupItem getCampedGroup();
	/**
	 * Returns the list of streaming services under the given Finite Group
	 * @param groupName String Group Name
	 */
	public Map<Integer, StreamingService> getStreamingServiceListByGroup(String groupName);
}
