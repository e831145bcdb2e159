/*
 * Turns internal messages from the lower service layer into model state changes and
 * event-dispatcher calls, all on the Android Handler's looper thread. Streaming lifecycle messages
 * pass through a state check on the streaming model, made under msdcStateLock, before they change
 * state. Connect and update messages rebuild the streaming or file-delivery model from the lists
 * the request queue returns. If a connection had dropped, the rebuild first either asks for a
 * notification reset or queues start requests for services that were running before. One shared
 * instance comes from getInstance.
 */
package com.qualcomm.msdc.comm;

import android.annotation.SuppressLint;
import android.os.Build;
import android.os.Handler;
import android.os.Message;

import com.qualcomm.ltebc.aidl.BroadcastCoverageNotification;
import com.qualcomm.ltebc.aidl.RunningFdServiceInfo;
import com.qualcomm.ltebc.aidl.ServiceErrorNotification;
import com.qualcomm.ltebc.aidl.ServiceInfo;
import com.qualcomm.ltebc.aidl.ServiceStalledNotification;
import com.qualcomm.ltebc.aidl.SignalLevelNotification;
import com.qualcomm.msdc.AppConstants;
import com.qualcomm.msdc.AppInternalConstants;
import com.qualcomm.msdc.MSDCAppManagerImpl;
import com.qualcomm.msdc.MSDCInternalApplication;
import com.qualcomm.msdc.controller.MSDCControllerEventDispatcher;
import com.qualcomm.msdc.logger.MSDCLog;
import com.qualcomm.msdc.model.MSDCFileDeliveryModelImpl;
import com.qualcomm.msdc.model.MSDCNetworkModelImpl;
import com.qualcomm.msdc.model.MSDCStreamingModelImpl;
import com.qualcomm.msdc.object.FDFile;
import com.qualcomm.msdc.object.FDService;
import com.qualcomm.msdc.object.FDServiceState;
import com.qualcomm.msdc.object.StreamingService;
import com.qualcomm.msdc.object.StreamingServiceState;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MSDCMessageHandler extends Handler{

	/**
	 * Created lazily by getInstance on its first call and reused by every later call.
	 */
	private static MSDCMessageHandler sHandler = null;
	protected MSDCMessageHandler() {}
	/**
	 * Public and static so other code can take the same lock; the streaming cases hold it across
	 * the read-check-update of a service's state.
	 */
	public static Object msdcStateLock = new Object();
	/**
	 * Reused across messages, not kept per message; each streaming case sets it first and then
	 * reads it under msdcStateLock.
	 */
	private Integer serviceId;
	/**
	 * Taken from the app manager once, when the handler is constructed. A dispatcher the manager
	 * swaps in later is not seen here.
	 */
	public MSDCControllerEventDispatcher sMsdcEventSender = MSDCAppManagerImpl.getAppManagerImpInstance().getsMsdcEventSender();
	private MSDCStreamingModelImpl streamingServiceModel=(MSDCStreamingModelImpl)MSDCStreamingModelImpl.getInstance();
	private MSDCFileDeliveryModelImpl fdServiceModel=(MSDCFileDeliveryModelImpl)MSDCFileDeliveryModelImpl.getInstance();

	public static Handler getInstance() {
		if (sHandler == null) {
			sHandler = new MSDCMessageHandler();
		}
		return sHandler;
	}

	@Override
	public void handleMessage(Message msg)
	{
		// msg.what selects the case, and msg.obj is cast to the payload type that case expects. A
		// mismatched obj throws ClassCastException.
		switch(msg.what)
		{
		case AppInternalConstants.SERVICE_STARTED_MSG: // streaming service started
		{
			synchronized(msdcStateLock)
			{
				serviceId = (Integer)msg.obj;
				MSDCInternalApplication.makeToast("SERVICE_STARTED_MSG: serviceId "+ serviceId);	
				MSDCLog.i("  service Started Msg   : " + streamingServiceModel.validateServiceId(serviceId));
				// validateServiceId is checked first so the state lookups after || run only for a
				// known id. A start is accepted only from SENT_START_SERVICE, STALLED or STOPPED;
				// in any other state it is logged and dropped.
				if(!streamingServiceModel.validateServiceId(serviceId) ||
						!(streamingServiceModel.getStreamingServiceState(serviceId).equals(  StreamingServiceState.STATE_SENT_START_SERVICE) 
								|| streamingServiceModel.getStreamingServiceState(serviceId).equals( StreamingServiceState.STATE_STALLED)  
								|| streamingServiceModel.getStreamingServiceState(serviceId).equals( StreamingServiceState.STATE_STOPPED)) ) {
					MSDCLog.i("Not sending to UI due to invalid state: " + streamingServiceModel.getStreamingServiceState(serviceId) );
					// Inside the synchronized block, this break still leaves the switch, so
					// neither the state update nor the UI event happens.
					break;
				}

				streamingServiceModel.updateServiceState(serviceId,StreamingServiceState.STATE_STARTED);
				sMsdcEventSender.streamingServiceStarted(serviceId);
			}

			break;
		}
		case AppInternalConstants.SERVICE_STOPPED_MSG: // streaming service stopped
		{
			// A stop may arrive both from the user and from the network.
			// Sending the stop to UI once is enough in this case.
			synchronized(msdcStateLock)
			{
				serviceId = (Integer)msg.obj;
				MSDCInternalApplication.makeToast("SERVICE_STOPPED_MSG: serviceId "+ serviceId);	

				// An id the model does not hold is ignored without logging.
				if (streamingServiceModel.getStreamingServiceList().get(serviceId.intValue()) != null) {
					// Only SENT_STOP_SERVICE or STALLED move to STOPPED. A second stop for the
					// same id then finds STOPPED and is only logged, so the UI sees one stop.
					if ((streamingServiceModel.getStreamingServiceState(serviceId).equals(  StreamingServiceState.STATE_SENT_STOP_SERVICE)
							|| streamingServiceModel.getStreamingServiceState(serviceId).equals( StreamingServiceState.STATE_STALLED))) {
						streamingServiceModel.updateServiceState(serviceId,StreamingServiceState.STATE_STOPPED);
						sMsdcEventSender.streamingServiceStopped(serviceId);
					} else {
						MSDCLog.i("Not sending to UI due to invalid state: " + streamingServiceModel.getStreamingServiceState(serviceId) );
					}
				}
				break;
			}
		}
		case AppInternalConstants.SERVICE_STALLED_MSG: // streaming service stalled
		{
			synchronized(msdcStateLock)
			{
				ServiceStalledNotification stalledNotification = (ServiceStalledNotification)msg.obj;
				serviceId = stalledNotification.getServiceHandle();
				int errorId = stalledNotification.getErrorId();
				String errorMsg = stalledNotification.getErrorMsg();
				MSDCInternalApplication.makeToast("SERVICE_STALLED_MSG: serviceId "+ serviceId);
				// Error details are logged and toasted only when errorId is positive and errorMsg
				// is non-null. Otherwise only the service id is toasted.
				if (errorId > 0 && errorMsg != null) {
					MSDCLog.i("SERVICE_STALLED_MSG : errorId " + errorId + ":" + errorMsg);
					MSDCInternalApplication.makeToast("SERVICE_STALLED_MSG: errorId "+errorId + ":" + errorMsg);
				}	

				// A stall is accepted only while the start has been sent or the service is
				// running. The state becomes STALLED before either event is sent.
				if ((streamingServiceModel.getStreamingServiceState(serviceId).equals(  StreamingServiceState.STATE_SENT_START_SERVICE) 
						|| streamingServiceModel.getStreamingServiceState(serviceId).equals( StreamingServiceState.STATE_STARTED)) ) {
					streamingServiceModel.updateServiceState(serviceId, StreamingServiceState.STATE_STALLED);
					if (errorId > 0 && errorMsg != null) {
						// Only these two ids are reported as a streaming error. The break then
						// leaves the switch, so streamingServiceStalled is not also called. Any
						// other positive id falls through to the stall event.
						if (errorId == 1003 || errorId == 1008) {
							MSDCLog.i("SERVICE_STALLED_MSG sending streamingServiceError: errorId " + errorId + ":" + errorMsg);
							sMsdcEventSender.streamingServiceError(errorId, errorMsg,serviceId);
							break;
						}
					}
					MSDCLog.i("calling streamingServiceStalled serviceId :"+serviceId);
					sMsdcEventSender.streamingServiceStalled(serviceId);
				} else {
					MSDCLog.i("Not sending to UI due to invalid state: " + streamingServiceModel.getStreamingServiceState(serviceId));
				}
				break;
			}
		}
		case AppInternalConstants.MPD_UPDATED_MSG: // MPD updated
		{	
			synchronized(msdcStateLock)
			{
				serviceId = (Integer)msg.obj;
				MSDCInternalApplication.makeToast("MPD_UPDATED_MSG: serviceId "+ serviceId);	
				// MPD updates reach the UI only for a running or stalled service. Stopped or
				// pending services are skipped.
				if ((streamingServiceModel.getStreamingServiceState(serviceId).equals( StreamingServiceState.STATE_STARTED)) || (streamingServiceModel.getStreamingServiceState(serviceId).equals(StreamingServiceState.STATE_STALLED))) {
					sMsdcEventSender.mpdUpdated(serviceId);
				} else {
					MSDCLog.i("Not sending to UI due to invalid state: " + streamingServiceModel.getStreamingServiceState(serviceId) );
				}
				break;

			}

		}

		case AppInternalConstants.STREAMING_SERVICE_UPDATES_AVAILABLE_MSG: // streaming service updates available
		{
			MSDCInternalApplication.makeToast("STREAMING_SERVICE_UPDATES_AVAILABLE_MSG");
			// Rebuilds the streaming model from the request queue's current service list; the
			// boolean result is ignored.
			updateStreamingModel();
			break;
		}

		case AppInternalConstants.STREAMING_MODEL_UPDATED_MSG: // streaming model updated
		{
			// msg.obj must be a StringBuilder here; it only supplies the toast text.
			MSDCInternalApplication.makeToast("STREAMING_MODEL_UPDATED_MSG: "+(StringBuilder)msg.obj);
			sMsdcEventSender.streamingServiceListUpdate();
			break;
		}

		case AppInternalConstants.STREAMING_ERROR_MSG:{ // streaming error
			ServiceErrorNotification errorNotification = (ServiceErrorNotification)msg.obj;	
			MSDCInternalApplication.makeToast("STREAMING_ERROR_MSG: serviceId "+errorNotification.getServiceHandle()+ " errorId: " + errorNotification.getErrorId());
			// The UI gets a fixed message string, not the notification's own error text.
			sMsdcEventSender.streamingServiceError(errorNotification.getErrorId(),"Streaming Service Unavailable",errorNotification.getServiceHandle());
			break;

		}



		// Both coverage message codes share this handling.
		case AppInternalConstants.BROADCAST_COVERAGE_NOTIFICATION_MSG:
		case AppInternalConstants.NETWORK_BROADCAST_COVERAGE_NOTIFICATION:
		{
			BroadcastCoverageNotification broadcastNotification = (BroadcastCoverageNotification)msg.obj;
			MSDCInternalApplication.makeToast("BROADCAST_COVERAGE_NOTIFICATION_MSG " + (broadcastNotification.getState() == AppConstants.IN_COVERAGE ? "IN" : "OUT" ));
			// The new coverage state is stored in the network model before listeners are told, so
			// a listener that reads the model sees the new value.
			MSDCNetworkModelImpl.getInstance().setBroastCastState(broadcastNotification.getState());
			sMsdcEventSender.broadcastCoverageNotification(broadcastNotification.getState());
			break;
		}
		case AppInternalConstants.NETWORK_SIGNAL_LEVEL_NOTIFICATION: // network signal level
		{
			SignalLevelNotification signalLevelNotification = (SignalLevelNotification)msg.obj;
			MSDCInternalApplication.makeToast("NETWORK_SIGNAL_LEVEL_NOTIFICATION ");
			// The model stores both the signal level and the excess SNR, but the dispatcher
			// receives only the signal level.
			MSDCNetworkModelImpl.getInstance().setSignalLevel(signalLevelNotification.getSignalLevel());
			MSDCNetworkModelImpl.getInstance().setExcessSNR(signalLevelNotification.getExcessSNR());
			sMsdcEventSender.signalLevelNotification(signalLevelNotification.getSignalLevel());
			break;
		}
		case AppInternalConstants.FILE_AVAILABLE_MSG: // file available
		{

			MSDCInternalApplication.makeToast("FILE_AVAILABLE_MSG");
			// The file is added to its service's entry in the model before fileAvailable fires.
			fdServiceModel.addFileForFileDeliveryService(((FDFile)msg.obj).getServiceHandle(),(FDFile)msg.obj);
			sMsdcEventSender.fileAvailable(((FDFile)msg.obj).getServiceHandle(), (FDFile)msg.obj);
			break;
		}
		case AppInternalConstants.FD_ERROR_MSG: { // file delivery error
			ServiceErrorNotification errorNotification = (ServiceErrorNotification)msg.obj;	
			MSDCInternalApplication.makeToast("FD_ERROR_MSG: serviceId "+errorNotification.getServiceHandle()+ " errorId: " + errorNotification.getErrorId());
			// This local shadows the field; both hold the value returned by getInstance.
			MSDCFileDeliveryModelImpl fdServiceModel = (MSDCFileDeliveryModelImpl)MSDCFileDeliveryModelImpl.getInstance();
			// Only error id 1002 marks the file-delivery service STOPPED in the model. Every FD
			// error is still forwarded below.
			if(errorNotification.getErrorId()==1002) {
				fdServiceModel.updateServiceState(errorNotification.getServiceHandle(),FDServiceState.STATE_STOPPED);
			}
			sMsdcEventSender.fileDeliveryServiceError(errorNotification.getErrorId(),errorNotification.getErrorMsg(), errorNotification.getServiceHandle());
			break;

		}
		case AppInternalConstants.FD_SERVICE_UPDATES_AVAILALE_MSG: // file delivery service updates available
		{
			MSDCInternalApplication.makeToast("FD_SERVICE_UPDATES_AVAILALE_MSG");
			updateFDModel();
			break;
		}
		case AppInternalConstants.FD_MODEL_UPDATED: // file delivery model updated
		{
			MSDCInternalApplication.makeToast("FD_MODEL_UPDATED: "+(StringBuilder)msg.obj);
			sMsdcEventSender.fileDeliveryServiceListUpdate();
			break;
		}


		case AppInternalConstants.NETWORK_SERVICE_CONNECTED: // network service connected
		{
			MSDCInternalApplication.makeToast("NETWORK_SERVICE_CONNECTED");
			// This and the other connect, disconnect and register-failure cases carry no payload;
			// they only forward a fixed confirmation or error.
			sMsdcEventSender.networkServiceInitializeConfirmation();
			break;
		}
		case AppInternalConstants.NETWORK_SERVICE_DISCONNECTED: // network service disconnected
		{
			MSDCInternalApplication.makeToast("NETWORK_SERVICE_DISCONNECTED");
			sMsdcEventSender.networkServiceError(AppConstants.ERROR_NW_SERVICE_UNAVAILABLE, "Network service is not available");
			break;
		}
		case AppInternalConstants.NETWORK_SERVICE_REGISTER_FAILED: // network service initialization failed
		{
			sMsdcEventSender.networkServiceError(AppConstants.ERROR_NW_UNABLE_TO_INITIALIZE, "Unable to Initialize Network Service");
			break;
		}
		case AppInternalConstants.STREAMING_SERVICE_CONNECTED: // streaming service connected
		{
			MSDCInternalApplication.makeToast("STREAMING_SERVICE_CONNECTED");
			// The confirmation goes out before the model rebuild. The rebuild also handles
			// recovery if the streaming connection had dropped earlier.
			sMsdcEventSender.streamingServiceInitializeConfirmation();
			updateStreamingModel();
			break;
		}
		case AppInternalConstants.FD_SERVICE_CONNECTED: // file delivery service connected
		{
			MSDCInternalApplication.makeToast("FD_SERVICE_CONNECTED");
			sMsdcEventSender.fileDeliveryServiceInitializeConfirmation();
			updateFDModel();

			break;
		}

		case AppInternalConstants.FD_SERVICE_REGISTER_FAILED: // file delivery service initialization failed
		{	
			// A null service id marks an error that belongs to no single service.
			sMsdcEventSender.fileDeliveryServiceError(AppConstants.ERROR_FD_UNABLE_TO_INITIALIZE, "Unable to initialize File Delivery service ", null);
			break;
		}
		case AppInternalConstants.STREAMING_SERVICE_DISCONNECTED: // streaming service disconnected
		{
			MSDCInternalApplication.makeToast("STREAMING_SERVICE_DICONNECTED");
			sMsdcEventSender.streamingServiceError(AppConstants.ERROR_S_SERVICE_UNAVAILABLE, "Streaming service is not available", null);
			break;
		}
		case AppInternalConstants.STREAMING_SERVICE_REGISTER_FAILED: // streaming service initialization failed
		{	
			sMsdcEventSender.streamingServiceError(AppConstants.ERROR_S_UNABLE_TO_INITIALIZE, "Unable to Initialize Streaming Service",null);
			break;
		}
		case AppInternalConstants.FD_SERVICE_DISCONNECTED: // file delivery service disconnected
		{
			MSDCInternalApplication.makeToast("FD_SERVICE_DICONNECTED");
			sMsdcEventSender.fileDeliveryServiceError(AppConstants.ERROR_FD_SERVICE_UNAVAILABLE, "File Delivery Service Unavailable ", null);
			break;
		}

		case AppInternalConstants.ROOT_SERVICE_CONNECTED: // root service connected
		{
			MSDCInternalApplication.makeToast("ROOT_SERVICE_CONNECTED");
			sMsdcEventSender.initializeMSDCConfirmation();
			break;
		}

		case AppInternalConstants.ROOT_SERVICE_DISCONNECTED: // root service disconnected
		{
			MSDCInternalApplication.makeToast("ROOT_SERVICE_DISCONNECTED");
			sMsdcEventSender.msdcError(AppConstants.ERROR_MSDC_SERVICE_UNAVAILABLE, "ROOT service is not available");
			break;
		}
		case AppInternalConstants.ERROR_MSDC_MSG: // MSDC error
		{	
			MSDCInternalApplication.makeToast("ERROR_MSDC_MSG");
			ServiceErrorNotification serviceErrorNotification = (ServiceErrorNotification) msg.obj;
			MSDCLog.i("  ERROR_MSDC_MSG  : " + serviceErrorNotification.getErrorId() + " : " + serviceErrorNotification.getErrorMsg());
			sMsdcEventSender.msdcError(serviceErrorNotification.getErrorId(), serviceErrorNotification.getErrorMsg());
			break;
		}
		default:
		{
			// Unknown codes go to the base Handler.
			super.handleMessage(msg);
			break;
		}

		}
	}	
	@SuppressLint("UseSparseArrays")
	private boolean updateStreamingModel() {
		MSDCLog.i("updateStreamingModel");
		List<ServiceInfo> serviceList = MSDCAppManagerImpl.getAppManagerImpInstance().getMsdcRequestQueue().getStreamingServices();
		if(MSDCAppManagerImpl.getAppManagerImpInstance().isStreamingServiceDisconnected()){
			boolean resetNotification = streamingServiceModel.validateStreamingCorruption(serviceList);
			MSDCLog.i("updateStreamingModel  resetNotification :"+resetNotification);
			if(resetNotification){
				// validateStreamingCorruption decides between this reset and restarting the
				// services that were running.
				sMsdcEventSender.resetStreamingNotification();
			}else{
				MSDCLog.i("updateStreamingModel validateStreamingStateStartService ..");
				validateStreamingStateStartService(serviceList);
			}
			// The flag is cleared on both branches, so recovery runs once per disconnection.
			MSDCAppManagerImpl.getAppManagerImpInstance().setStreamingServiceDisconnected(false);
		}
		Map<Integer, StreamingService> streamingServiceMap = new HashMap<Integer, StreamingService>();
		boolean isUpdated = false;
		if(serviceList==null) {
			isUpdated =  false;
		}else {
			for(int i=0; i<serviceList.size(); i++) {
				ServiceInfo sInfo = serviceList.get(i);
				String mpdURL = sInfo.mpdUri; 
				// On SDK levels below 14 the first "http" in the MPD URI becomes "httplive". This
				// changes the ServiceInfo object in the list itself.
				if (Build.VERSION.SDK_INT<14) {
					sInfo.mpdUri = mpdURL.replaceFirst("http", "httplive");
				}
				// Every service enters the new map as STOPPED, keyed by its service handle. A
				// duplicate handle keeps the later entry.
				StreamingService streamingService = new StreamingService(sInfo, StreamingServiceState.STATE_STOPPED);
				streamingServiceMap.put(sInfo.serviceHandle, streamingService);
			}
			streamingServiceModel.updateStreamingServiceList(streamingServiceMap);
			isUpdated = true;

		}
		return isUpdated;
	}
	/**
	 * Queues one START_STREAMING_SERVICE request for each service in the fresh list whose handle
	 * the model still lists as running or stalled. For example, if the model holds [5] and the
	 * list has handles 3 and 5, one request is queued, for 5.
	 */
	private void validateStreamingStateStartService(
			List<ServiceInfo> stremingServiceListfromMSP) {
		List<Integer> modelRunningStremingServices = streamingServiceModel.getRunningOrStalledStreamingServices();
		// Returns early when nothing was running, so a null or empty list needs no further check.
		if(modelRunningStremingServices==null || modelRunningStremingServices.size()==0){
			return;
		}

		MSDCLog.i("validateStreamingStateStartService  modelRunningStremingServices :"+modelRunningStremingServices.size());
		for(int i=0;i<stremingServiceListfromMSP.size();i++){
			ServiceInfo serviceInfo = stremingServiceListfromMSP.get(i);
			// serviceHandle is boxed to Integer, so contains compares by value.
			if((modelRunningStremingServices.contains(serviceInfo.serviceHandle))){
				MSDCLog.i("validateStreamingStateStartService streaming service is not running hence starting .. ");
				MSDCRequestQueue _requestQueue = MSDCAppManagerImpl.getAppManagerImpInstance().getMsdcRequestQueue();
				MSDCRequest req = new MSDCRequest();
				// start streaming service
				req.setAction(AppInternalConstants.START_STREAMING_SERVICE);
				req.setServiceId(serviceInfo.serviceHandle);

				_requestQueue.add(req);	
			}
		}

	}

	@SuppressLint("UseSparseArrays")
	private boolean updateFDModel() {
		MSDCLog.i("updateFDModel");
		List<ServiceInfo> serviceList = MSDCAppManagerImpl.getAppManagerImpInstance().getMsdcRequestQueue().getFileDeliveryServices();
		if(MSDCAppManagerImpl.getAppManagerImpInstance().isFdServiceDisconnected()){
			boolean resetNotification = fdServiceModel.validateFdCorruption(serviceList);
			MSDCLog.i("updateFDModel  resetNotification :"+resetNotification);
			if(resetNotification){
				sMsdcEventSender.resetFileDeliveryNotification();
			}else{
				// Copies the currently running FD services into the app manager.
				// validateFDStateStartCapture reads this copy, so the copy must come first.
				MSDCAppManagerImpl.getAppManagerImpInstance().setPreviousModelRunningFdServices(MSDCAppManagerImpl.getAppManagerImpInstance().getFileDeliveryModel().getRunningFileDeliveryServices());
				MSDCAppManagerImpl.getAppManagerImpInstance().getMsdcRequestQueue().getRunningFdServices();
				validateFDStateStartCapture(serviceList);
			}
			// Cleared on both branches, so recovery runs once per disconnection.
			MSDCAppManagerImpl.getAppManagerImpInstance().setFdServiceDisconnected(false);
		}
		Map<Integer, FDService> fdServiceMap = new HashMap<Integer, FDService>();
		boolean isUpdated = false;
		if(serviceList==null) {
			isUpdated =  false;
		}else {
			for(int i=0; i<serviceList.size(); i++) {
				ServiceInfo sInfo = serviceList.get(i) ;
				// Each service starts STOPPED with an empty file list, keyed by handle.
				FDService fdService = new FDService(sInfo, FDServiceState.STATE_STOPPED, new ArrayList<FDFile>());
				fdServiceMap.put(sInfo.serviceHandle, fdService);
			}
			fdServiceModel.updateFileDeliveryServiceList(fdServiceMap);
			isUpdated = true;

		}
		return isUpdated;

	}

	/**
	 * For each service in the fresh list that was running before, it queues one START_FD_SERVICE
	 * request per running-info entry stored in the app manager's previous service map. For
	 * example, a service with handle 7 and two entries yields two requests, each carrying its
	 * entry's URI.
	 */
	private void validateFDStateStartCapture(
			List<ServiceInfo> fdServiceListfromMSP) {
		MSDCLog.i("validateFDStateStartCapture ");
		List<Integer> modelRunningFdServices = MSDCAppManagerImpl.getAppManagerImpInstance().getPreviousModelRunningFdServices();
		// Returns with nothing queued when either list is null or nothing was running.
		if((fdServiceListfromMSP==null) || (modelRunningFdServices==null || modelRunningFdServices.size()==0)){
			return;
		}

		MSDCLog.i("validateFDStateStartCapture  modelRunningFdServices :"+modelRunningFdServices.size());
		MSDCLog.i("validateFDStateStartCapture  fdServiceListfromMSP :"+fdServiceListfromMSP.size());
		for(int i=0;i<fdServiceListfromMSP.size();i++){
			ServiceInfo serviceInfo = fdServiceListfromMSP.get(i);
			MSDCLog.i("validateFDStateStartCapture  modelRunningFdServices.contains(serviceInfo.serviceHandle :"+modelRunningFdServices.contains(serviceInfo.serviceHandle));
			if((modelRunningFdServices.contains(serviceInfo.serviceHandle))){

				MSDCRequestQueue _requestQueue = MSDCAppManagerImpl.getAppManagerImpInstance().getMsdcRequestQueue();
				MSDCLog.i("validateFDStateStartCapture FD service is not running hence starting .. ");
				Map<Integer, FDService> previousserviceMapModel = MSDCAppManagerImpl.getAppManagerImpInstance().getPreviousserviceMapModel();
				if(previousserviceMapModel!=null){

					MSDCLog.i("validateFDStateStartCapture FD Model Service Map size :  "+previousserviceMapModel.size());
				}

				// Without a previous map or an entry for this handle, no request is queued for the
				// service.
				FDService fdService = previousserviceMapModel!=null ? previousserviceMapModel.get(serviceInfo.serviceHandle) : null;
				if(fdService!=null && fdService.getRunningFdServiceInfo()!=null && fdService.getRunningFdServiceInfo().size()>0){
					MSDCLog.i("validateFDStateStartCapture  getRunningFdServiceInfo  size"+fdService.getRunningFdServiceInfo().size());
					for(int index=0;index<fdService.getRunningFdServiceInfo().size();index++){
						MSDCRequest req = new MSDCRequest();
						// start file delivery capture
						req.setAction(AppInternalConstants.START_FD_SERVICE);
						req.setServiceId(serviceInfo.serviceHandle);
						RunningFdServiceInfo serviceUriInfo = fdService.getRunningFdServiceInfo().get(index);
						// A null entry still queues a request; its fileUri stays null.
						if(serviceUriInfo!=null){
							MSDCLog.i("validateFDStateStartCapture FD service file uri . "+serviceUriInfo.getUri());
							req.setFileUri(serviceUriInfo.getUri());
						}else{
							MSDCLog.i("validateFDStateStartCapture FD serviceUriInfo is NULL ");
						}

						_requestQueue.add(req);	
					}
				}
			}
		}

	}

}
