/*
 * Turns streaming-service calls into MSDCRequest objects that carry an action code and, where
 * needed, a service id, and appends them to the request queue obtained from MSDCAppManagerImpl.
 * Initialization first checks the MSDCInternalApplication initialized flag. It then starts the
 * streaming service, stores the caller's StreamingInitParams in MSDCInternalApplication and queues
 * the bind request. Switching and stopping also consult MSDCStreamingModelImpl, which keeps
 * per-service state and decides whether a switch changes group. Listener add and remove calls
 * bypass the queue and go straight to the event dispatcher from the same manager.
 */
package com.qualcomm.msdc.controller;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;

import com.qualcomm.ltebc.aidl.ILTEStreamingService;
import com.qualcomm.msdc.AppConstants;
import com.qualcomm.msdc.AppInternalConstants;
import com.qualcomm.msdc.MSDCAppManagerImpl;
import com.qualcomm.msdc.MSDCApplication;
import com.qualcomm.msdc.MSDCInternalApplication;
import com.qualcomm.msdc.comm.MSDCRequest;
import com.qualcomm.msdc.comm.MSDCRequestQueue;
import com.qualcomm.msdc.logger.MSDCLog;
import com.qualcomm.msdc.model.MSDCStreamingModelImpl;
import com.qualcomm.msdc.object.StreamingInitParams;
import com.qualcomm.msdc.object.StreamingServiceState;

public class MSDCStreamingController implements IMSDCStreamingController {

    /**
     * Filled by the first getInstance call and returned by every later call.
     */
    private static MSDCStreamingController streamingController = null;
    private MSDCControllerEventDispatcher sMsdcEventSender = MSDCAppManagerImpl
            .getAppManagerImpInstance().getsMsdcEventSender();
    private MSDCRequestQueue _requestQueue = null;

    public MSDCControllerEventDispatcher getsMsdcEventSender() {
        return sMsdcEventSender;
    }

    public static MSDCStreamingController getInstance() {
        MSDCLog.i("MSDCStreamingController getInstance");
        if (streamingController == null) {
            streamingController = new MSDCStreamingController();
        }
        return streamingController;
    }

    /**
     * Public, unlike the network controller's constructor, so an instance made with new does not
     * pass through the streamingController field.
     */
    public MSDCStreamingController() {
        _requestQueue = MSDCAppManagerImpl.getAppManagerImpInstance()
                .getMsdcRequestQueue();
    }

    @Override
    public void initializeStreamingService(StreamingInitParams params) {
        
        // When MSDC is not initialized, nothing is queued and nothing is started; the error goes
        // to listeners at once through the dispatcher with ERROR_MSDC_SERVICE_UNAVAILABLE.
        if(MSDCInternalApplication.isMSDCInitialized)
        {
            if(MSDCInternalApplication.isMSDCInitialized)
            {            
            MSDCLog.i("Broadcast service may not be running, starting LTEBroadcastService");
            Intent mserviceIntent = new Intent(ILTEStreamingService.class.getName());

            // Without an app context no service is started, and a STREAMING_ERROR_MSG request is
            // queued instead of the bind.
            if (MSDCApplication.getAppContext()!=null)
            {
            MSDCApplication.getAppContext().startService(
                    MSDCApplication.toExplicitIntent(mserviceIntent));

            MSDCLog.i("MSDC API Release Version: 2.2.22.18.0");
            // Params are stored only when both params and its serviceClassNames list are non-null;
            // otherwise any params stored by an earlier call stay in the static field unchanged.
            if (params!=null && params.serviceClassNames!=null)
            {
                MSDCLog.i("  params.serviceClassNames size : " + params.serviceClassNames.size());
                
                MSDCInternalApplication.streamingInitParams = params;
                
                MSDCLog.i("  MSDCApplication.streamingInitParams serviceClassNames size : " + MSDCInternalApplication.streamingInitParams.serviceClassNames.size());
            }                

            // Queued after startService, so the bind is requested for a service that has already
            // been asked to start.
            MSDCRequest request = new MSDCRequest();
            request.setAction(AppInternalConstants.BIND_STREAMING_SERVICE);
            _requestQueue.add(request);
            }
            else
            {
                MSDCLog.i("initializeStreamingService getAppContext() returned NULL ");
                MSDCRequest request = new MSDCRequest();
                request.setAction(AppInternalConstants.STREAMING_ERROR_MSG);
                _requestQueue.add(request);
            }
            }
        }
        else
        { 
            sMsdcEventSender.streamingServiceError(AppConstants.ERROR_MSDC_SERVICE_UNAVAILABLE, "", null);
        }
     
    }
    
    @Override
    public void terminateStreamingService() {
        MSDCLog.i("terminateStreamingService");
        
        MSDCRequest request = new MSDCRequest();
        request.setAction(AppInternalConstants.UNBIND_STREAMING_SERVICE);
        _requestQueue.add(request);
        
    }    

    @Override
    public void startStreamingService(int serviceId) {
        // Only the id is placed on the request; unlike stopStreamingService, the model's service
        // state is not touched here.
        MSDCLog.i("startStreamingService: "+ serviceId);
        MSDCRequest request = new MSDCRequest();
        request.setAction(AppInternalConstants.START_STREAMING_SERVICE);
        request.setServiceId(serviceId);
        _requestQueue.add(request);
    }
    
    @Override
    public void switchStreamingService( int fromServiceId, int toServiceId)
    {
        // Within the same group the new service is started before the old one is stopped;
        // on a group change the old service is stopped first.
        MSDCStreamingModelImpl streamingModel = (MSDCStreamingModelImpl) MSDCStreamingModelImpl.getInstance();
        // Only the target id is passed to isGroupChange. Within one group, equal ids queue
        // nothing: a switch from 5 to 5 only logs. A switch from 5 to 7 queues START 7 and then
        // STOP 5.
        if(streamingModel.isGroupChange(toServiceId) == false)
        {
            if (fromServiceId != toServiceId) {
                MSDCLog.i("switchStreamingService fromServiceId " + fromServiceId
                        + " toServiceId " + toServiceId);
                MSDCRequest startServiceRequest = new MSDCRequest();
                startServiceRequest.setAction(AppInternalConstants.START_STREAMING_SERVICE);
                startServiceRequest.setServiceId(toServiceId);
                _requestQueue.add(startServiceRequest);
                
                MSDCRequest stopServiceRequest = new MSDCRequest();
                stopServiceRequest.setAction(AppInternalConstants.STOP_STREAMING_SERVICE);
                stopServiceRequest.setServiceId(fromServiceId);
                _requestQueue.add(stopServiceRequest);
            } else {
                MSDCLog.i("switchStreamingService fromServiceId " + fromServiceId
                        + " and toServiceId " + toServiceId
                        + " are equal so request was not sent.");
            }       
        }
        else
        {
            // Equal ids are not filtered on this path, so a group change still queues a stop
            // followed by a start even when both ids are the same.
            MSDCLog.i("stop fromServiceId "+ fromServiceId);
            MSDCRequest stopServiceRequest = new MSDCRequest();
            stopServiceRequest.setAction(AppInternalConstants.STOP_STREAMING_SERVICE);
            stopServiceRequest.setServiceId(fromServiceId);
            _requestQueue.add(stopServiceRequest);
            
            MSDCLog.i("start currentToServiceId "+ toServiceId);
            
            MSDCRequest startServiceRequest = new MSDCRequest();
            startServiceRequest.setAction(AppInternalConstants.START_STREAMING_SERVICE);
            startServiceRequest.setServiceId(toServiceId);
            _requestQueue.add(startServiceRequest);
        }
    }    

    @Override
    public void stopStreamingService(int serviceId) {
        // Mark the service stopped before queuing the stop request
        MSDCStreamingModelImpl streamingServiceModel = (MSDCStreamingModelImpl) MSDCStreamingModelImpl.getInstance();
        // The model is updated on the caller's thread before the request is even queued, whereas
        // the stop requests queued by switchStreamingService leave the model state unchanged.
        streamingServiceModel.updateServiceState(serviceId, StreamingServiceState.STATE_STOPPED); 
        MSDCLog.i("stopStreamingService: "+ serviceId);
        MSDCRequest request = new MSDCRequest();
        request.setAction(AppInternalConstants.STOP_STREAMING_SERVICE);
        request.setServiceId(serviceId);
        _requestQueue.add(request);
    }

    @Override
    public void addStreamingEventListener(
            IMSDCStreamingControllerEventListener listener) {
        // As in the network controller, getClass is called on the listener for the log line before
        // the dispatcher is reached, so a null listener fails here.
        MSDCLog.i("IMSDCStreamingControllerEventListener addStreamingEventListener: "+ listener.getClass().getCanonicalName());
        sMsdcEventSender.addStreamingEventListener(listener);

    }

    @Override
    public void removeStreamingEventListener(
            IMSDCStreamingControllerEventListener listener) {
        MSDCLog.i("IMSDCStreamingControllerEventListener removeStreamingEventListener: "+ listener.getClass().getCanonicalName());
        sMsdcEventSender.removeStreamingEventListener(listener);

    }

    /**
     * Same running-service scan as the network controller's check, but matching the
     * LTEBroadcastService class name.
     */
    private boolean isBroadcastServiceRunning() {

        ActivityManager manager = (ActivityManager) MSDCApplication
                .getAppContext().getSystemService(
                        Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo service : manager
                .getRunningServices(Integer.MAX_VALUE)) {
            if ("com.qualcomm.ltebc.LTEBroadcastService".equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }
}
