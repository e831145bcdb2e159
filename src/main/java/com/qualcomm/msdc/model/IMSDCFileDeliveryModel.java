package com.qualcomm.msdc.model;

import com.qualcomm.ltebc.aidl.GroupItem;
import com.qualcomm.msdc.object.FDFile;
import com.qualcomm.msdc.object.FDService;
import com.qualcomm.msdc.object.FDServiceState;

import java.util.List;
import java.util.Map;

/**
 *  Public interface corresponding to the MSDCFileDeliveryModelImpl.java
 */
public interface IMSDCFileDeliveryModel {

	/**
	 * Returns the current service list 
	 */
	Map<Integer, FDService> getFileDeliveryServiceList();
	/**
	 * Returns the current list of received files for a service 
	 * @param serviceId service identifier
	 */
	List<FDFile> getAvailableFileList(int serviceId);
	/**
	 * Returns the service state
	 * @param serviceId service identifier
	 */
	FDServiceState getFileDeliveryServiceState(int serviceId);
	/**
	 * Returns the list of running service ids 
	 */
	List<Integer> getRunningFileDeliveryServices();
	/**
	 * Returns the list of File delivery services under the given Finite Group
	 * @param groupName String Group Name
	 */
	public Map<Integer, FDService> getFileDeliveryServiceListByGroup ( String groupName );
	/**
	 * Returns the camped group
	 */
	public GroupItem getCampedGroup ();
	/**
	 * Returns the list of Groups
	 */
	public List<GroupItem> getFileDeliveryGroupList ();

	
}
