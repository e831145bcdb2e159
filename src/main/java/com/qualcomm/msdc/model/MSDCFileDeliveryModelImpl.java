/*
 * Keeps all file delivery state in one shared instance: a map from an integer key (the service
 * handle) to FDService, plus the group information. Update methods either merge into the map or,
 * in updateFileDeliveryServiceList, replace the map field with the caller's map after carrying
 * state and files over from entries already held. The query methods read that same map, and
 * getFileDeliveryServiceList returns the map object itself. Group queries look up a group by name,
 * first in the group item list and then in the current group, and map its service handles to the
 * services held here.
 */
package com.qualcomm.msdc.model;

import android.annotation.SuppressLint;

import com.qualcomm.ltebc.aidl.FileInfo;
import com.qualcomm.ltebc.aidl.GroupInfo;
import com.qualcomm.ltebc.aidl.GroupItem;
import com.qualcomm.ltebc.aidl.RunningFdServiceInfo;
import com.qualcomm.ltebc.aidl.ServiceInfo;
import com.qualcomm.msdc.MSDCInternalApplication;
import com.qualcomm.msdc.controller.MSDCFileDeliveryController;
import com.qualcomm.msdc.logger.MSDCLog;
import com.qualcomm.msdc.object.FDFile;
import com.qualcomm.msdc.object.FDFileId;
import com.qualcomm.msdc.object.FDService;
import com.qualcomm.msdc.object.FDServiceState;
import com.qualcomm.msdc.object.Group;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Singleton class modeling the state of File delivery services.
 * This class is the single place where file delivery services are maintained
 */
public class MSDCFileDeliveryModelImpl implements IMSDCFileDeliveryModel {

	/**
	 * Singleton instance of the model
	 */
	private static IMSDCFileDeliveryModel sFdServiceModel = null;
	/**
	 * File Delivery Service list
	 */
	@SuppressLint("UseSparseArrays")
	protected Map<Integer, FDService> serviceMap = Collections
			.synchronizedMap(new HashMap<Integer, FDService>());
	/**
	 * Broadcast group information source.
	 */
	private Group groupInfo = new Group();

	/**
	 * Returns the singleton instance
	 */
	public static IMSDCFileDeliveryModel getInstance() {
		// Created on the first call; every later call returns the same object.
		if (sFdServiceModel == null) {
			sFdServiceModel = new MSDCFileDeliveryModelImpl();
		}
		return sFdServiceModel;
	}

	@Override
	public Map<Integer, FDService> getFileDeliveryServiceList() {
		MSDCLog.i("FileDeliveryServiceModel getFileDeliveryServiceList");
		// The caller gets the live map field, so later puts and clears show through it. After
		// updateFileDeliveryServiceList swaps the field, a reference taken earlier still points at
		// the old map.
		return serviceMap;
	}

	/**
	 * Validates service Id
	 */
	boolean validateServiceId(int serviceId) {
		boolean isValidServiceId = true;
		// Keys below 1 are rejected even if present in the map; for example, serviceId 0 gives
		// false.
		if (serviceId < 1 || !serviceMap.containsKey(serviceId)) {
			MSDCLog.i("StreamingServiceModel validateServiceId() : serviceId is invalid");
			isValidServiceId = false;
		}
		return isValidServiceId;
	}

	@Override
	public List<FDFile> getAvailableFileList(int serviceId) {
		MSDCLog.i("FileDeliveryServiceModel getAvailableFileList");
		// Starts empty, so an invalid or unknown id returns an empty list and never null.
		List<FDFile> fdFileList = new ArrayList<FDFile>();

		if (validateServiceId(serviceId)) {
			FDService fdService = serviceMap.get(serviceId);
			if (fdService != null) {
				List<FDFile> fdFiles = fdService.getFiles();

				// This loop only logs each file's fields; it filters nothing, and the returned
				// list is the service's own getFiles() result.
				for (int index = 0; index < fdFiles.size(); index++) {
					FDFile fdFileInfo = fdFiles.get(index);
					if (fdFileInfo != null) {
						FileInfo fileInfo = fdFileInfo.getFileInfo();
						if ( fileInfo != null ) {
							MSDCLog.i(" ServiceId :  " + fdFileInfo.getServiceHandle() );
							MSDCLog.i(" DownloadLocation : " + fileInfo.downloadedLocation);
							if ( fileInfo.cacheControlExpires != null) {
								MSDCLog.i(" Expiry Time :" + fileInfo.cacheControlExpires.format3339(false));
							}
							MSDCLog.i(" Cache Maximum Stale " + fileInfo.cacheControlMaxStale);
							MSDCLog.i(" Cache :" + fileInfo.cacheControlNoCache );
							MSDCLog.i(" File Content Type :" + fileInfo.contentType );
						} else {
							MSDCLog.i(" FileDeliveryServiceModel  fileInfo is null " );
						}
					} else {
						MSDCLog.i(" FileDeliveryServiceModel  fdFileInfo is null " );
					}
				}

				// Update available list
				fdFileList = fdService.getFiles();
			} else {
				fdFileList = new ArrayList<FDFile> ();
			}

		}
		return fdFileList;
	}

	@Override
	public FDServiceState getFileDeliveryServiceState(int serviceId) {
		MSDCLog.i("FileDeliveryServiceModel getServiceState for id: "
				+ serviceId);
		FDServiceState fdServiceState = null;
		// Invalid or unknown ids report STATE_STOPPED instead of null, so callers never receive a
		// null state.
		if (!validateServiceId(serviceId)) {
			fdServiceState = FDServiceState.STATE_STOPPED;
		} else {
			FDService fdService = serviceMap.get(serviceId);
			if (fdService != null) {
				fdServiceState = fdService.getState();
			} else {
				fdServiceState = FDServiceState.STATE_STOPPED;
			}
		}
		return fdServiceState;
	}

	/**
	 * Returns the list of running File Service Ids
	 */
	@Override
	public List<Integer> getRunningFileDeliveryServices() {
		MSDCLog.i("FdServiceModel getRunningFileDeliveryServices");
		List<Integer> runningServices = new ArrayList<Integer>();
		// Iterating a Collections.synchronizedMap requires holding the map's own lock; otherwise a
		// put from another thread during the loop can break the iteration.
		synchronized (serviceMap) {
			for (Map.Entry<Integer, FDService> entry : serviceMap.entrySet()) {
				if (entry.getValue().getState() == FDServiceState.STATE_RUNNING) {
					runningServices.add(entry.getKey());
				}
			}
		}
		MSDCLog.i("FdServiceModel getRunningFileDeliveryServices "
				+ runningServices.size());
		return runningServices;
	}

	/**
	 * Check if file delivery service is in a corrupted state,
	 * i.e. a known service id arrives with a different service handle.
	 * 
	 * @param serviceUpdateList
	 * @return boolean
	 */
	public boolean validateFdCorruption(List<ServiceInfo> serviceUpdateList) {
		// Indexes the held services by their string serviceId, then returns true at the first
		// update whose serviceId is held but whose serviceHandle differs. Example: held "A" with
		// handle 5 and an update "A" with handle 7 gives true, while "A" with handle 5 or an
		// unknown "B" gives false. Null or empty input on either side returns false.
		boolean reset_notification = false;
		Map<String, FDService> modelServicesMap = new HashMap<String, FDService>();

		if (serviceUpdateList == null || serviceUpdateList.size() == 0
				|| serviceMap == null || serviceMap.size() == 0) {
			return (reset_notification);
		}

		MSDCLog.i("validateFdCorruption serviceUpdateList size"
				+ serviceUpdateList.size());
		MSDCLog.i("validateFdCorruption serviceMap size" + serviceMap.size());

		synchronized (serviceMap) {
			for (Map.Entry<Integer, FDService> entry : serviceMap.entrySet()) {
				// If two held services share one serviceId string, the one iterated later
				// overwrites the earlier one in this index.
				modelServicesMap.put(entry.getValue().getServiceInfo().serviceId,
						entry.getValue());
			}
		}

		MSDCLog.i("validateFdCorruption modelServicesMap size"
				+ modelServicesMap.size());

		for (int index = 0; index < serviceUpdateList.size(); index++) {
			ServiceInfo service = serviceUpdateList.get(index);
			if (modelServicesMap.containsKey(service.serviceId)) {
				FDService fdService = modelServicesMap.get(service.serviceId);
				if (fdService != null) {
					if (service.serviceId.equals(fdService.getServiceInfo().serviceId)) {
						if (service.serviceHandle != fdService.getServiceInfo().serviceHandle) {
							reset_notification = true;
							break;
						}
					}
				}
			}
		}
		return reset_notification;
	}

	/**
	 * Update the FileDelivery service list maintained by this service model.
	 */
	public void updateFileDeliveryServiceList(Map<Integer, FDService> fdServiceMap) {
		// The incoming map becomes the model. For each key already held, that key's state and file
		// list are copied onto the incoming FDService, so a refreshed list keeps running state and
		// received files. Example: key 3 is held as RUNNING with 2 files, and a fresh entry for 3
		// arrives; it ends up RUNNING with those 2 files. Keys absent from the incoming map are
		// dropped, and the logged id text is filled only when the model was non-empty.
		MSDCLog.i("updateFileDeliveryServiceList fdServiceMap size "+ fdServiceMap.size());

		Map<Integer, FDService> tempMap = fdServiceMap;
		StringBuilder strBuilder = new StringBuilder();
		strBuilder.append("Id: ");
		if (!serviceMap.isEmpty()) {
			for (Map.Entry<Integer, FDService> entry : tempMap.entrySet()) {
				strBuilder.append(entry.getKey() + ", ");
				//Keep service state information from the model.
				if (serviceMap.containsKey(entry.getKey())) {
					FDService fdService = entry.getValue();
					fdService.setState(serviceMap.get(entry.getKey()).getState());
					fdService.setFiles(serviceMap.get(entry.getKey()).getFiles());
					tempMap.put(entry.getKey(), fdService);
				}
			}
		}
		// From here the field is the caller's map object itself, so any changes the caller makes
		// to it afterwards show up in the model.
		serviceMap = tempMap;
		MSDCInternalApplication.makeToast("FD_MODEL_UPDATED: " + strBuilder);
		// The listeners are notified only after the swap, so they read the new list.
		MSDCFileDeliveryController.getInstance().getsMsdcEventSender().fileDeliveryServiceListUpdate();
	}

	/**
	 * PickListCompleted - Update the ServiceMap with Captured Files
	 * 
	 * @param fileInfoMap
	 */
	public void updateCapturedFileList(Map<Integer, List<FileInfo>> fileInfoMap) {
		// Each FileInfo is wrapped in an FDFile with a fresh id from the FDFileId counter, and the
		// service's whole file list is replaced, not appended to. Example: {4: [f1, f2]} with
		// handle 4 unknown creates service 4 as STOPPED, holding two files with the next two ids.
		// A new service's ServiceInfo carries only the handle.
		MSDCLog.i("updateCapturedFileList fileInfoMap size "+ fileInfoMap.size());
		for (Map.Entry<Integer, List<FileInfo>> entry : fileInfoMap.entrySet()) {
			Integer serviceHandle = entry.getKey();
			List<FileInfo> infoList = entry.getValue();
			List<FDFile> fdfileList = new ArrayList<FDFile>();
			for (int index = 0; index < infoList.size(); index++) {
				FDFile file = new FDFile(FDFileId.getInstance().incrementFileId(), infoList.get(index), serviceHandle);
				fdfileList.add(file);
			}
			FDService fdService;
			if (!serviceMap.containsKey(serviceHandle)) {
				// Set serviceHandle with ServiceInfo
				ServiceInfo servInfo = new ServiceInfo();
				servInfo.serviceHandle = serviceHandle;
				FDServiceState servState = FDServiceState.STATE_STOPPED;
				fdService = new FDService(servInfo, servState, fdfileList);
			} else {
				fdService = serviceMap.get(serviceHandle);
				// Update the new fileInfo List
				fdService.setFiles(fdfileList);
			}
			serviceMap.put(serviceHandle, fdService);
		}
	}

	/**
	 * PickListCompleted - Update Running FileDelivery services with URIs
	 * 
	 * @param runningFdServicesMap
	 */
	public void updateRunningFdServicesList(Map<Integer, List<RunningFdServiceInfo>> runningFdServicesMap) {

		// A null map is only logged. Each listed handle is marked RUNNING and its running info
		// list is replaced; an unknown handle gets a new service with an empty file list.
		if (runningFdServicesMap != null) {
			MSDCLog.i("updateRunningFdServicesList runningFdServices size "
					+ runningFdServicesMap.size());
			for (Map.Entry<Integer, List<RunningFdServiceInfo>> entry : runningFdServicesMap.entrySet()) {
				Integer serviceHandle = entry.getKey();
				List<RunningFdServiceInfo> infoList = entry.getValue();

				FDService fdService;
				if (serviceMap.containsKey(serviceHandle)) {
					fdService = serviceMap.get(serviceHandle);
					fdService.setState(FDServiceState.STATE_RUNNING);
					fdService.setRunningFdServiceInfo(infoList);
				} else {
					ServiceInfo svcInfo = new ServiceInfo();
					svcInfo.serviceHandle = serviceHandle;
					fdService = new FDService(svcInfo, FDServiceState.STATE_RUNNING, new ArrayList<FDFile>());
					fdService.setRunningFdServiceInfo(infoList);
				}
				serviceMap.put(serviceHandle, fdService);
			}
		} else
			MSDCLog.i("updateRunningFdServicesList runningFdServicesMap is NULL ");

	}

	/**
	 * Adds file to the service
	 */
	public void addFileForFileDeliveryService(int serviceId, FDFile fdFile) {
		// The service must already be held. For a missing id, get returns null and the addFile
		// call throws NullPointerException; the same holds for removal below.
		MSDCLog.i("addFileForFileDeliveryService fdFile uri: "+ fdFile.getFileInfo().uri);
		FDService fdService = serviceMap.get(serviceId);
		fdService.addFile(fdFile);
		serviceMap.put(serviceId, fdService);
	}

	/**
	 * Removes file from service
	 */
	public void removeFileForFileDeliveryService(int serviceId, FDFile fdFile) {
		MSDCLog.i("removeFileForFileDeliveryService fdFile uri: "+ fdFile.getFileInfo().uri);
		FDService fdService = serviceMap.get(serviceId);
		fdService.deleteFile(fdFile);
		serviceMap.put(serviceId, fdService);
	}

	/**
	 * Updates the state of a service
	 */
	public void updateServiceState(int serviceId, FDServiceState state) {
		// Ids that are not held are ignored without any log of the miss.
		MSDCLog.i("updateServiceState FDServiceState name: " + state.name());
		FDService fdService = serviceMap.get(serviceId);
		if (fdService != null) {
			fdService.setState(state);
			serviceMap.put(serviceId, fdService);
		}
	}

	/**
	 * Appends one RunningFdServiceInfo to the service's existing list, or to a new list if there
	 * is none. A null URI still appends an entry, but with its URI left unset. An id that is not
	 * held is only logged.
	 */
	public void updateServiceFileURI(int serviceId, String fileURI) {

		MSDCLog.i("updateServiceFileURI serviceId : " + serviceId);

		FDService fdService = serviceMap.get(serviceId);
		if (fdService == null) {
			MSDCLog.i("updateServiceFileURI fdService is NULL ");
		} else {
			List<RunningFdServiceInfo> runningServiceList = fdService.getRunningFdServiceInfo();
			if ( runningServiceList == null) {
				MSDCLog.i("updateServiceFileURI runningServiceList is NULL ");
				runningServiceList = new ArrayList<RunningFdServiceInfo> ();
			}
			RunningFdServiceInfo serviceInfo = new RunningFdServiceInfo();

			if (fileURI != null ) {
				MSDCLog.i("updateServiceFileURI fileURI : " + fileURI);
				serviceInfo.setUri(fileURI);
			}
			runningServiceList.add(serviceInfo);
			fdService.setRunningFdServiceInfo(runningServiceList);
			serviceMap.put(serviceId, fdService);
		}
	}

	/**
	 * Cleans out the list of services
	 */
	public void cleanServiceListFileDelivery() {
		// Clears the map in place, so references already handed out become empty too; the group
		// information is left as it is.
		serviceMap.clear();
		MSDCLog.i("cleanServiceListFileDelivery : serviceMap size = " + serviceMap.size() );
	}

	/**
	 * Each part is replaced only when the incoming value is non-null. Example: a GroupInfo with a
	 * current group but a null item list updates the current group and keeps the previous item
	 * list.
	 */
	public void updateGroupInfoList(GroupInfo group) {
		MSDCLog.i(" updateGroupInfoList () ");
		if( group.getCurrentGroup() != null ){
			groupInfo.setCurrentGroup( group.getCurrentGroup() );
			MSDCLog.i(" updateGroupInfoList () :group.getCurrentGroup() groupname : "+  group.getCurrentGroup().getGroupName());
		} else {
			MSDCLog.i(" updateGroupInfoList () :group.getCurrentGroup() is NULL ");
		}
		if( group.getGroupItemList() != null ) {
			groupInfo.setGroupItemList(group.getGroupItemList());
			MSDCLog.i(" updateGroupInfoList () :group.getGroupItemList() size : "+ group.getGroupItemList().size() );
		} else {
			MSDCLog.i(" updateGroupInfoList () : roup.getGroupItemList() is NULL ");
		}
	}

	@Override
	public List<GroupItem> getFileDeliveryGroupList() {
		MSDCLog.i(" getFileDeliveryGroupList() ");
		return groupInfo.getGroupItemList();
	}

	@Override
	public GroupItem getCampedGroup() {
		MSDCLog.i(" getCampedGroup() ");
		return groupInfo.getCurrentGroup();
	}

	@Override
	@SuppressLint("UseSparseArrays")
	public Map<Integer, FDService> getFileDeliveryServiceListByGroup(
			String groupName) {
		MSDCLog.i(" getFileDeliveryServiceListByGroup() ");
		// Stays null for a valid name that matches no group
		Map<Integer, FDService> fdServiceListbyGroup = null;
		// A null or empty name gets an empty map, unlike a valid name that matches nothing.
		if (groupName != null && groupName.length() > 0) {
			boolean groudfound = false;
			MSDCLog.i(" GroupInfo Other Group List size  " + groupInfo.getGroupItemList().size());
			// The first list item whose name matches is used. Handles that are not in serviceMap
			// are skipped: group handles [1, 2, 3] with only 1 and 3 held give {1, 3}.
			for (int index = 0; index < groupInfo.getGroupItemList().size(); index++) {
				if (groupName.equals(groupInfo.getGroupItemList().get(index).getGroupName())) {
					groudfound = true;
					MSDCLog.i(" Other List Group found ");
					GroupItem groupItem = groupInfo.getGroupItemList().get(index);
					List<Integer> serviceHandleIdList = groupItem.getServiceHandleList();
					fdServiceListbyGroup = new HashMap<Integer, FDService>();
					for (int serviceHandleIndex = 0; serviceHandleIndex < serviceHandleIdList
							.size(); serviceHandleIndex++) {
						FDService fdService = serviceMap.get(serviceHandleIdList.get(serviceHandleIndex));
						if (fdService != null) {
							MSDCLog.i(" Atleast one serviceHandle found in Other Group List");
							fdServiceListbyGroup.put(serviceHandleIdList.get(serviceHandleIndex), fdService);
						}
					}
					break;
				}
			}

			// The current group is checked only when no list item matched, so a name present in
			// both resolves through the list item.
			if (!groudfound && groupInfo.getCurrentGroup() != null) {
				if (groupName.equals(groupInfo.getCurrentGroup().getGroupName())) {
					MSDCLog.i("Current Group found ");
					GroupItem groupItem = groupInfo.getCurrentGroup();
					List<Integer> serviceHandleIdList = groupItem.getServiceHandleList();
					MSDCLog.i(" serviceHandleIdList.size() "+ serviceHandleIdList.size());
					fdServiceListbyGroup = new HashMap<Integer, FDService>();
					for (int serviceHandleIndex = 0; serviceHandleIndex < serviceHandleIdList
							.size(); serviceHandleIndex++) {
						FDService fdService = serviceMap.get(serviceHandleIdList.get(serviceHandleIndex));
						if (fdService != null) {
							MSDCLog.i("Atleast one serviceHandle found in Current Group");
							fdServiceListbyGroup.put(
									serviceHandleIdList.get(serviceHandleIndex),
									fdService);
						}
					}
				}
			}
		} else {
			MSDCLog.i(" getStreamingServiceListByGroup() groupName is Invalid ");
			fdServiceListbyGroup = new HashMap<Integer, FDService>();
		}

		return fdServiceListbyGroup;
	}
}
