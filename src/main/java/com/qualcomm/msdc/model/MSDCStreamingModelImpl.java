/*
 * Keeps the streaming side's in-memory model: a map from service id to StreamingService, plus the
 * camped group and group list in a Group. A single instance is created lazily by getInstance.
 * updateStreamingServiceList replaces the map while keeping the states of services already known,
 * then sends a list-update event through the controller's event sender. updateServiceState changes
 * one service's state, and updateGroupInfoList refreshes group data. The query methods filter the
 * map by service state or by group membership, and cleanServiceListStreaming empties both the map
 * and the group data.
 */
package com.qualcomm.msdc.model;

import android.annotation.SuppressLint;

import com.qualcomm.ltebc.aidl.GroupInfo;
import com.qualcomm.ltebc.aidl.GroupItem;
import com.qualcomm.ltebc.aidl.ServiceInfo;
import com.qualcomm.msdc.MSDCInternalApplication;
import com.qualcomm.msdc.controller.MSDCStreamingController;
import com.qualcomm.msdc.logger.MSDCLog;
import com.qualcomm.msdc.object.Group;
import com.qualcomm.msdc.object.StreamingService;
import com.qualcomm.msdc.object.StreamingServiceState;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MSDCStreamingModelImpl implements IMSDCStreamingModel {

	/**
	 * Keyed by service id. It starts as a synchronizedMap, so single calls are atomic, but
	 * iteration must hold the map's own lock, which the loops below take.
	 */
	@SuppressLint("UseSparseArrays")
	protected Map<Integer, StreamingService> serviceMap = Collections
	        .synchronizedMap(new HashMap<Integer, StreamingService>());
	/**
	 * Created on the first getInstance call and returned by later calls.
	 */
	private static IMSDCStreamingModel sStreamingServiceModel = null;
	/**
	 * Holds references to the camped group and group list from the last updateGroupInfoList;
	 * cleanServiceListStreaming replaces it with a fresh Group.
	 */
	private Group groupInfo = new Group();

	public static IMSDCStreamingModel getInstance() {
		if (null == sStreamingServiceModel) {
			sStreamingServiceModel = new MSDCStreamingModelImpl();
		}
		return sStreamingServiceModel;
	}

	@Override
	public Map<Integer, StreamingService> getStreamingServiceList() {
		MSDCLog.i("StreamingServiceModel getStreamingServiceList size "
		        + serviceMap.size());
		// Returns the model's own map, not a copy, so callers see later updates and any change
		// they make alters the model.
		return serviceMap;
	}

	@Override
	public List<Integer> getRunningStreamingServices() {
		MSDCLog.i("StreamingServiceModel getRunningStreamingServices");
		List<Integer> runningServices = new ArrayList<Integer>();
		// Iterating a synchronizedMap is not atomic by itself, so the loop runs under the map's
		// lock.
		synchronized (serviceMap) {
	        for (Map.Entry<Integer, StreamingService> entry : serviceMap.entrySet()) {
	        	if (entry.getValue().getState() == StreamingServiceState.STATE_STARTED) {
	        		runningServices.add(entry.getKey());
	        	}
	        }
        }
		return runningServices;
	}

	/**
	 * Like getRunningStreamingServices, but also counts STATE_STALLED services as running.
	 */
	public List<Integer> getRunningOrStalledStreamingServices() {
		MSDCLog.i("StreamingServiceModel getRunningOrStalledStreamingServices serviceMap size : "+serviceMap.size());
		List<Integer> runningServices = new ArrayList<Integer>();
		synchronized (serviceMap) {
			for (Map.Entry<Integer, StreamingService> entry : serviceMap.entrySet()) {
				MSDCLog.i("StreamingServiceModel getRunningOrStalledStreamingServices ServiceHandle :  "+entry.getValue().getServiceInfo().serviceHandle);
				MSDCLog.i("StreamingServiceModel getRunningOrStalledStreamingServices   Current State  : "+entry.getValue().getState());
				if (entry.getValue().getState() == StreamingServiceState.STATE_STARTED
				        || entry.getValue().getState() == StreamingServiceState.STATE_STALLED) {
					runningServices.add(entry.getKey());
				}
			}
		}
		return runningServices;
	}

	@Override
	public String getPlaybackUrl(int serviceId) {
		MSDCLog.i("StreamingServiceModel getPlaybackUrl for service: "
		        + serviceId);
		// An invalid id returns this empty string. A valid id whose entry is gone by the time of
		// get returns null. Otherwise the service's mpdUri is returned; for example, serviceId 0
		// gives "".
		String url = new String();
		if (validateServiceId(serviceId)) {
			StreamingService service = serviceMap.get(serviceId);
			if (null != service) {
				url = service.getServiceInfo().mpdUri;
			} else {
				url = null;
			}
		}
		return url;
	}

	public boolean validateServiceId(int serviceId) {
		boolean retVal = true;
		// Ids below 1 are rejected even if present in the map, so 0 or -3 give false.
		if ((serviceId < 1) || !serviceMap.containsKey(serviceId)) {
			MSDCLog.i("StreamingServiceModel validateServiceId() : serviceId is invalid");
			retVal = false;
		}
		return retVal;
	}

	@Override
	public StreamingServiceState getStreamingServiceState(int serviceId) {
		MSDCLog.i("StreamingServiceModel getStreamingServiceState for service: "
		        + serviceId);
		StreamingServiceState state;
		// Unknown ids report STATE_SENT_START_SERVICE rather than null, so callers always get a
		// state.
		if (!validateServiceId(serviceId)) {
			MSDCLog.d("StreamingServiceModel getStreamingServiceState sending STATE_SENT_START_SERVICE ");
			state = StreamingServiceState.STATE_SENT_START_SERVICE;
		} else {
			StreamingService service = serviceMap.get(serviceId);
			if (null != service) {
				MSDCLog.d("StreamingServiceModel getStreamingServiceState State(): "
				        + service.getState());
				state = service.getState();
			} else {
				MSDCLog.d("StreamingServiceModel getStreamingServiceState default state : STATE_SENT_START_SERVICE . ");
				state = StreamingServiceState.STATE_SENT_START_SERVICE;
			}
		}
		return state;
	}

	/**
	 * The passed map itself becomes the model map. For each id already in the old map, the old
	 * state is copied onto the new object so a refresh does not reset it. For example, old {5:
	 * STARTED} and new {5, 7} yields 5 as STARTED and 7 with whatever state it came with, and the
	 * toast shows "Id: 5, 7, ".
	 */
	public void updateStreamingServiceList(
	        Map<Integer, StreamingService> streamingServiceMap) {
		MSDCLog.i("updateStreamingServiceList streamingServiceMap size "
		        + streamingServiceMap.size());
		Map<Integer, StreamingService> localMap = streamingServiceMap;
		StringBuilder tempBuilder = new StringBuilder();
		tempBuilder.append("Id: ");
		// With an empty old map there is nothing to carry over, so incoming states are kept as
		// given and the toast lists no ids.
		if (!serviceMap.isEmpty()) {
			for (Map.Entry<Integer, StreamingService> entry : localMap
			        .entrySet()) {
				Integer serviceId = entry.getKey();
				tempBuilder.append(serviceId + ", ");
				if (serviceMap.containsKey(serviceId)) {
					StreamingService service = entry.getValue();
					service.setState(serviceMap.get(serviceId).getState());
					// Putting an existing key only replaces a value, not the map's structure, so
					// the running iterator stays valid.
					localMap.put(serviceId, service);
				}
			}
		}
		serviceMap = localMap;
		MSDCLog.i("updateStreamingServiceList serviceMap size "
		        + serviceMap.size());
		MSDCInternalApplication
		        .makeToast("STREAMING_MODEL_UPDATED_MSG: "
		                + tempBuilder.toString());
		MSDCStreamingController.getInstance().getsMsdcEventSender()
		        .streamingServiceListUpdate();
	}

	/**
	 * Ids not in the map are ignored. state.name() is called before the lookup, so a null state
	 * throws even for unknown ids.
	 */
	public void updateServiceState(int serviceId, StreamingServiceState state) {
		MSDCLog.i("updateServiceState StreamingServiceState name: "
		        + state.name());
		StreamingService streamingServiceTemp = serviceMap.get(serviceId);
		if (null != streamingServiceTemp) {
			MSDCLog.i("updateServiceState setting state name: " + state.name());
			streamingServiceTemp.setState(state);
			serviceMap.put(serviceId, streamingServiceTemp);
		}
	}

	/**
	 * Clears the service map in place and resets the group data, so both queries start empty.
	 */
	public void cleanServiceListStreaming() {
		serviceMap.clear();
		groupInfo = new Group();
		MSDCLog.d("cleanServiceListStreaming : serviceMap size = "
		        + serviceMap.size());
	}

	/**
	 * A null current group or null item list in the update leaves the previous value in place
	 * instead of clearing it.
	 */
	public void updateGroupInfoList(GroupInfo group) {
		MSDCLog.i(" updateGroupInfoList () ");
		if (group.getCurrentGroup() != null) {
			groupInfo.setCurrentGroup(group.getCurrentGroup());
			MSDCLog.i(" updateGroupInfoList () :group.getCurrentGroup() groupname : "
			        + group.getCurrentGroup().getGroupName());
		} else {
			MSDCLog.i(" updateGroupInfoList () :group.getCurrentGroup() is NULL ");
		}
		if (group.getGroupItemList() != null) {
			groupInfo.setGroupItemList(group.getGroupItemList());
			MSDCLog.i(" updateGroupInfoList () :group.getGroupItemList() size : "
			        + group.getGroupItemList().size());
		} else {
			MSDCLog.i(" updateGroupInfoList () : roup.getGroupItemList() is NULL ");
		}
	}

	@Override
	public List<GroupItem> getStreamingGroupList() {
		MSDCLog.i("getStreamingGroupList ");
		if (groupInfo != null) {
			return groupInfo.getGroupItemList();
		} else {
			return null;
		}
	}

	@Override
	public GroupItem getCampedGroup() {
		MSDCLog.i("getCampedGroup ");
		if (groupInfo != null) {
			return groupInfo.getCurrentGroup();
		} else {
			return null;
		}
	}

	/**
	 * Looks for the name in the group list first and, if it is not there, in the camped group. The
	 * result holds only those handles of the matched group that exist in serviceMap. A null or
	 * empty name, or a name matching neither, returns null, while a matched group with no known
	 * services returns an empty map. For example, group "A" with handles [3, 4] and only 3 in the
	 * model gives {3}.
	 */
	@Override
	public Map<Integer, com.qualcomm.msdc.object.StreamingService> getStreamingServiceListByGroup(
	        String groupName) {
		MSDCLog.i(" getStreamingServiceListByGroup() ");
		boolean groudfound = false;
		Map<Integer, StreamingService> streamingServiceMapbyGroup = null;
		if ((groupName != null) && (groupName.length() > 0)) {
			for (int i = 0; i < groupInfo.getGroupItemList().size(); i++) {
				if (groupName
				        .equals(groupInfo.getGroupItemList().get(i).getGroupName())) {
					MSDCLog.i(" getStreamingServiceList() , Group Found ");
					groudfound = true;
					GroupItem groupItem = groupInfo.getGroupItemList().get(i);
					List<Integer> serviceHandleIdList = groupItem.getServiceHandleList();
					streamingServiceMapbyGroup = new HashMap<Integer, StreamingService>();
					for (int j = 0; j < serviceHandleIdList.size(); j++) {
						StreamingService streamingServiceTemp = serviceMap.get(serviceHandleIdList.get(j));
						if (streamingServiceTemp != null) {
							streamingServiceMapbyGroup.put(serviceHandleIdList.get(j),streamingServiceTemp);
						}
					}
					// Only the first group with a matching name is used.
					break;
				} else {
					continue;
				}
			}
			// Fall back to the camped group when the name is not in the group list
			if ((!groudfound) && (groupInfo.getCurrentGroup() != null)
			        && groupName.equals(groupInfo.getCurrentGroup()
			                .getGroupName())) {
				MSDCLog.i("Current Group found ");
				GroupItem groupItem = groupInfo.getCurrentGroup();
				List<Integer> serviceHandleIdList = groupItem.getServiceHandleList();
				MSDCLog.i(" serviceHandleIdList.size() "
				        + serviceHandleIdList.size());
				streamingServiceMapbyGroup = new HashMap<Integer, StreamingService>();
				for (int j = 0; j < serviceHandleIdList.size(); j++) {
					StreamingService streamingServiceTemp = serviceMap
					        .get(serviceHandleIdList.get(j));
					if (streamingServiceTemp != null) {
						MSDCLog.i("Atleast one serviceHandle found in Current Group");
						streamingServiceMapbyGroup.put(
						        serviceHandleIdList.get(j),
						        streamingServiceTemp);
					}
				}
			}
			return streamingServiceMapbyGroup;
		} else {
			MSDCLog.i(" getStreamingServiceListByGroup() groupName is Invalid ");
			return null;
		}
	}

	/**
	 * Returns true only when a camped group with a non-empty name exists and serviceId is not
	 * among its handles. For example, camped handles [3, 4] with id 7 give true, and no camped
	 * group gives false.
	 */
	public boolean isGroupChange(int serviceId) {
		boolean isGroupChange = false;
		GroupItem currenGroup = getCampedGroup();
		if ((currenGroup != null) && (currenGroup.getGroupName() != null)
		        && (currenGroup.getGroupName().length() > 0)) {
			List<Integer> serviceHandleIdList = currenGroup.getServiceHandleList();
			if (!serviceHandleIdList.contains(serviceId)) {
				isGroupChange = true;
			}
		}
		return isGroupChange;
	}

	// Returns true when a known service id now comes with a different service handle
	public boolean validateStreamingCorruption(
	        List<ServiceInfo> serviceUpdateList) {
		boolean retVal = false;
		StreamingService modelServiceTemp;
		Map<String, StreamingService> modelServicesMap = new HashMap<String, StreamingService>();
		ServiceInfo updatedService;
		// With nothing to compare on either side, no mismatch can exist, so the method returns
		// false at once.
		if ((serviceUpdateList == null) || (serviceUpdateList.size() == 0)
		        || (serviceMap == null) || (serviceMap.size() == 0)) {
			return false;
		}
		MSDCLog.i("validateStreamingCorruption serviceUpdateList size"
		        + serviceUpdateList.size());
		MSDCLog.i("validateStreamingCorruption serviceMap size"
		        + serviceMap.size());
		// Re-indexes the model by ServiceInfo.serviceId so updates can be matched by that id. If
		// two entries share a serviceId, the later one in iteration order wins.
		synchronized (serviceMap) {
			for (Map.Entry<Integer, StreamingService> entry : serviceMap
			        .entrySet()) {
				modelServicesMap.put(entry.getValue().getServiceInfo().serviceId, entry.getValue());
			}
		}
		if(serviceMap.size() > 0) {
			MSDCLog.i("validateStreamingCorruption modelServicesMap size"
		        + modelServicesMap.size());
		}
		for (int i = 0; i < serviceUpdateList.size(); i++) {
			updatedService = serviceUpdateList.get(i);
			// An update whose serviceId is unknown to the model is skipped and never counts as a
			// mismatch.
			if (modelServicesMap.containsKey(updatedService.serviceId)) {
				modelServiceTemp = modelServicesMap.get(updatedService.serviceId);
				if((modelServiceTemp != null)
				        && (updatedService.serviceId.equals(modelServiceTemp.getServiceInfo().serviceId))
				        && (updatedService.serviceHandle != modelServiceTemp.getServiceInfo().serviceHandle)) {
					// The first mismatch decides the result; for example, model "s1" with handle 5
					// and an update "s1" with handle 6 returns true.
					retVal = true;
					break;
				}
			}
		}
		return retVal;
	}
}
