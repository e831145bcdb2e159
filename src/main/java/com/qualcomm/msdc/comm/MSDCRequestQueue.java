/*
 * Queues requests to the remote streaming, file delivery, network and root services and handles
 * them one at a time on a single long-running AsyncTask. It also offers blocking query methods
 * that call the bound services directly. add() starts the task on the first request; after that it
 * wakes the task by calling notify on the queue's monitor. The task takes each request and
 * dispatches it in sendRequest by action code. Binds, unbinds, start/stop, delete and
 * signal-monitoring requests use the four connection fields held inside the task, and they report
 * results and failures to the controller's event dispatcher and the streaming, file delivery and
 * network model singletons. The query methods read those same connection fields through the task,
 * so they return null until a matching bind request has been processed.
 */
package com.qualcomm.msdc.comm;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.RemoteException;

import com.qualcomm.ltebc.aidl.DeleteFile;
import com.qualcomm.ltebc.aidl.DisableSignalLevelMonitoring;
import com.qualcomm.ltebc.aidl.EnableSignalLevelMonitoring;
import com.qualcomm.ltebc.aidl.FdServices;
import com.qualcomm.ltebc.aidl.FileInfo;
import com.qualcomm.ltebc.aidl.FileList;
import com.qualcomm.ltebc.aidl.GetCapturedFileList;
import com.qualcomm.ltebc.aidl.GetFileDeliveryServices;
import com.qualcomm.ltebc.aidl.GetRunningFdServices;
import com.qualcomm.ltebc.aidl.GetStreamingServices;
import com.qualcomm.ltebc.aidl.GroupInfo;
import com.qualcomm.ltebc.aidl.ILTEFileDeliveryService;
import com.qualcomm.ltebc.aidl.ILTENetworkService;
import com.qualcomm.ltebc.aidl.ILTERootService;
import com.qualcomm.ltebc.aidl.ILTEStreamingService;
import com.qualcomm.ltebc.aidl.RunningFdServiceInfo;
import com.qualcomm.ltebc.aidl.RunningFdServiceList;
import com.qualcomm.ltebc.aidl.ServiceInfo;
import com.qualcomm.ltebc.aidl.StartCapture;
import com.qualcomm.ltebc.aidl.StartStreamingService;
import com.qualcomm.ltebc.aidl.StopCapture;
import com.qualcomm.ltebc.aidl.StopStreamingService;
import com.qualcomm.ltebc.aidl.StreamingServices;
import com.qualcomm.msdc.AppConstants;
import com.qualcomm.msdc.AppInternalConstants;
import com.qualcomm.msdc.MSDCAppManagerImpl;
import com.qualcomm.msdc.MSDCApplication;
import com.qualcomm.msdc.MSDCInternalApplication;
import com.qualcomm.msdc.controller.MSDCControllerEventDispatcher;
import com.qualcomm.msdc.logger.MSDCLog;
import com.qualcomm.msdc.model.MSDCFileDeliveryModelImpl;
import com.qualcomm.msdc.model.MSDCNetworkModelImpl;
import com.qualcomm.msdc.model.MSDCStreamingModelImpl;
import com.qualcomm.msdc.object.FDFile;
import com.qualcomm.msdc.object.FDServiceState;
import com.qualcomm.msdc.object.StreamingServiceState;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Queue;

public class MSDCRequestQueue {
    /*
     * Pending requests, processed in order by the asynchronous task (AsyncTask)
     * which waits on this queue until a request is added.
     */
    private Queue<MSDCRequest> requestQueue = new LinkedList<MSDCRequest>();
    /**
     * The first add() creates this task. Nothing in this class sets it back to null, so every
     * later add() takes the notify path. The getters below read the task's connection fields from
     * whatever thread calls them.
     */
    private CommunicateToMSDC requestAsyncTask = null;

    /**
     * Returns the live queue, not a copy. progressTermination reaches the queue through this
     * getter to clear it while holding its monitor.
     */
    public Queue<MSDCRequest> getRequestQueue() {
        return requestQueue;
    }

    /**
     * add() and doInBackground read this field each time they offer or lock, so a replacement
     * queue is used from their next access onward.
     */
    public void setRequestQueue(Queue<MSDCRequest> requestQueue) {
        this.requestQueue = requestQueue;
    }

    /**
     * This function returns remote Streaming service that MSDC application will be attached to.
     *
     * @return remoteLTEService service that MSDC will be binding to, or null if not bound.
     */
    public ILTEStreamingService getRemoteStreamingServiceConnection() {
	    	// Null when no request has started the task yet, or when no BIND_STREAMING_SERVICE has
	    	// been handled since the last unbind. Otherwise it returns the connection's
	    	// remoteLTEService field, which may itself still be null, so callers check the result
	    	// again.
	    	return requestAsyncTask == null || requestAsyncTask.rsStreamingConnection == null ? null
                    : requestAsyncTask.rsStreamingConnection.remoteLTEService;
    }

    /**
     * This function returns remote File Delivery service that MSDC application will be attached to.
     *
     * @return remoteFDService service that MSDC will be binding to, or null if not bound.
     */
    public ILTEFileDeliveryService getRemoteFdServiceConnection() {
	    // Same rules as the streaming getter, applied to the file delivery connection and its
	    // remoteFDService field. Null means either no task, no bind processed yet, or no interface
	    // delivered to the connection.
	    return requestAsyncTask == null || requestAsyncTask.rsFDConnection == null ? null
                : requestAsyncTask.rsFDConnection.remoteFDService;
    }

    /**
     * Hands out the connection object itself rather than its remote interface, for callers that
     * need more than the remoteFDService field. It follows the same null rules as
     * getRemoteFdServiceConnection.
     */
    public RemoteFDServiceConnection getRemoteFdService() {
		return (requestAsyncTask != null && requestAsyncTask.rsFDConnection != null) ? requestAsyncTask.rsFDConnection
				: null;
	}

    /**
     * MSDC instance will be queried via getStreamingServices() method for available streaming services.
     * Group info of the response is stored in the Streaming Service model.
     * <p>
     * If connection to MSDC failed, null will be returned.
     *
     * @return List<ServiceInfo> , list of available streaming services.
     * @see ServiceInfo
     */
    public List<ServiceInfo> getStreamingServices() {
        MSDCLog.i("getStreamingServices");
        List<ServiceInfo> serviceList = null;

        try {
            // null check for getRemoteStreamingServiceConnection()
            if (getRemoteStreamingServiceConnection() != null) {
                // Runs on the caller's thread, not through the request queue, so it can run while
                // the task is still busy with an earlier request. The request carries the
                // streaming instance id kept in MSDCInternalApplication.
                StreamingServices ssResponse = getRemoteStreamingServiceConnection().getStreamingServices(
                        new GetStreamingServices(MSDCInternalApplication.sStreamingAppInstanceId));
                if (ssResponse != null) {
                    // The list is assigned before the group info is handled. If a later step
                    // throws, the catch below logs the failure and the method still returns this
                    // list, not null.
                    serviceList = ssResponse.getServiceinfoList();
                    MSDCLog.i("streamingServiceMap size " + serviceList.size());

                    //get Groups and Populate group list in model
                    GroupInfo groupInfo = ssResponse.getGroupInfo();
                    MSDCLog.i("getStreamingServices" + " : " + "Group Info :");


                    if (groupInfo != null) {
                        // Group info goes to the streaming model singleton through
                        // updateGroupInfoList. The service list itself is only returned to the
                        // caller and is not stored by this method.
                        MSDCStreamingModelImpl streamingServiceModel = (MSDCStreamingModelImpl) MSDCStreamingModelImpl.getInstance();
                        streamingServiceModel.updateGroupInfoList(groupInfo);

                        //Log Msg
                        MSDCLog.i("getStreamingServices" + " : " + "Group Info : name , size "
                                + groupInfo.getCurrentGroup().getGroupName()
                                + "," + groupInfo.getGroupItemList().size());

                    } else {
                        MSDCLog.i("getStreamingServices" + " : " + "Group Info is NULL :");
                    }
                }
            }
        } catch (Exception e) {
            // Any exception ends up here, not only RemoteException. The result is null unless the
            // service list had already been taken from the response before the failure.
            MSDCLog.e("Unable to get Streaming service Map from MSDC " + e.getLocalizedMessage());
        }

        return serviceList;
    }

    /**
     * MSDC instance will be queried via getFileDeliveryServices() method for available file delivery services.
     * Group info of the response is stored in the File Delivery model.
     * <p>
     * If connection to MSDC failed, null will be returned.
     *
     * @return List<ServiceInfo> , list of available file delivery services.
     * @see ServiceInfo
     */
    public List<ServiceInfo> getFileDeliveryServices() {
    	MSDCLog.i("getFDServices");
        List<ServiceInfo> serviceList = null;

        try {
			// With no file delivery connection or no remote interface, nothing is called and the
			// method returns null.
			if (getRemoteFdServiceConnection() != null) {
				FdServices fdServiceList = getRemoteFdServiceConnection()
						.getFileDeliveryServices(
								new GetFileDeliveryServices(
										MSDCInternalApplication.sFdAppInstanceId));

				// A null response returns at once and skips the size log below. The caller gets
				// null either way, so it cannot tell this case from a missing connection.
				if (fdServiceList == null) {
					MSDCLog.e(" fdServiceList is NULL ");
					return null;
				}

				// get Service Info
				serviceList = fdServiceList.getServiceinfoList();

				// get Group Info
				GroupInfo groupInfo = fdServiceList.getGroupInfo();
				MSDCLog.i("getFDServices" + " : " + "Group Info :");

				// update Fd Model for Group List
				if (groupInfo != null) {

					// As in the streaming query, the group info goes to the model singleton, here
					// the file delivery model, while the service list is only returned.
					MSDCFileDeliveryModelImpl fdServiceModelImpl = (MSDCFileDeliveryModelImpl) MSDCFileDeliveryModelImpl
							.getInstance();

					fdServiceModelImpl.updateGroupInfoList(groupInfo);

					// Log Msg
					MSDCLog.i("getFDServices" + " : "
							+ "Group Info : name , size "
							+ groupInfo.getCurrentGroup().getGroupName() + ","
							+ groupInfo.getGroupItemList().size());

				} else {
					MSDCLog.i("getFDServices" + " : " + "Group Info is NULL :");
				}
            }

            // The size is logged only when a list was obtained. A null list from a missing
            // connection reaches the return without a log entry.
            if (serviceList != null) {
                MSDCLog.i("FDserviceMap size " + serviceList.size());
            }
        } catch (RemoteException e) {
            // Only RemoteException is caught here. A service list taken before the failure is
            // still returned.
            MSDCLog.e("Unable to get FD service Map from MSDC " + e.getStackTrace());
        }

        return serviceList;
    }

    /**
     * MSDC instance will be queried via getCapturedFileList() method for the Captured File List,
     * which is also stored in the File Delivery model.
     * <p>
     * If connection to MSDC failed, null will be returned.
     */
    public Map<Integer, List<FileInfo>> getCapturedFileList() {
        MSDCLog.i("getCapturedFileList");
        Map<Integer, List<FileInfo>> fileInfoMap = null;

        try {
            MSDCFileDeliveryModelImpl _fdServiceModelImpl = (MSDCFileDeliveryModelImpl) MSDCFileDeliveryModelImpl.getInstance();

            // With no connection, nothing is called and the model is left untouched. The method
            // then returns null.
            if (getRemoteFdServiceConnection() != null) {
                FileList fileInfoList = getRemoteFdServiceConnection().getCapturedFileList(
                        new GetCapturedFileList(MSDCInternalApplication.sFdAppInstanceId));
                // A null response returns null before the model is updated, so the model is not
                // given a value on this path.
                if (fileInfoList == null) {
                    MSDCLog.e(" fileInfoList is NULL ");
                    return null;
                }
                fileInfoMap = fileInfoList.getFileInfoMap();
                // The map from the response is passed to the file delivery model and also returned
                // to the caller.
                _fdServiceModelImpl.updateCapturedFileList(fileInfoMap);
            }       
            
            
            
            if (fileInfoMap != null) {
                MSDCLog.i("FDserviceMap size " + fileInfoMap.size());
            }
        } catch (RemoteException e) {
            // A RemoteException leaves fileInfoMap null, so the caller sees the same null as for a
            // missing connection.
            MSDCLog.e("Unable to get Captured FD service List Map from MSDC " + e.getStackTrace());
        }

        return fileInfoMap;
    }

    /**
     * MSDC instance will be queried via getRunningFdServices() method for Running FdServices.
     * <p>
     * If connection to MSDC failed, NULL will be returned.
     */
    public Map<Integer, List<RunningFdServiceInfo>> getRunningFdServices() {
        MSDCLog.i("getRunningFdServices");
        Map<Integer, List<RunningFdServiceInfo>> runningFdServiceList = null;

        try {
            MSDCFileDeliveryModelImpl _fdServiceModelImpl = (MSDCFileDeliveryModelImpl) MSDCFileDeliveryModelImpl.getInstance();

            if (getRemoteFdServiceConnection() != null) {
                // Follows the same pattern as getCapturedFileList. It asks the remote service with
                // the file delivery instance id, then hands the result to the model and returns
                // it.
                RunningFdServiceList runningFdList = getRemoteFdServiceConnection().getRunningFdServices(
                        new GetRunningFdServices(MSDCInternalApplication.sFdAppInstanceId));
                // A null response returns null at once, so the model's running list is not updated
                // on this path.
                if (runningFdList == null) {
                    MSDCLog.e(" runningFdList is NULL ");
                    return null;
                }
                runningFdServiceList = runningFdList.getRunningFdServiceList();
                // The map is stored through updateRunningFdServicesList before it is returned. A
                // failure in the remote call skips this step entirely.
                _fdServiceModelImpl.updateRunningFdServicesList(runningFdServiceList);
            }
            if (runningFdServiceList != null) {
                MSDCLog.i("FDserviceMap size " + runningFdServiceList.size());
            }
        } catch (RemoteException e) {
            MSDCLog.e("Unable to get Running FD services List from MSDC " + e.getStackTrace());
        }

        return runningFdServiceList;
    }

    /**
     * Adds incoming msdcRequest into requestQueue. If one is not there, it starts asynchronous task to process next request.
     * There is a while loop in doInbackground process to check for requests. When given one, processes it; otherwise it waits.
     *
     * @param msdcRequest request to be processed
     */
    public void add(MSDCRequest msdcRequest) {
        // First request: the offer is made without taking the lock, because this instance has no
        // task yet that could read the queue. The task is created and started only when the offer
        // succeeds. A failed first offer leaves requestAsyncTask null, so the next add() takes
        // this branch again.
        if (requestAsyncTask == null) {
            // no asynchronous task is ongoing
            if (requestQueue.offer(msdcRequest) == false) {
                MSDCLog.i("Adding request " + msdcRequest.getAction() + " to the queue failed");
            } else {
                requestAsyncTask = new CommunicateToMSDC();
                // Uses THREAD_POOL_EXECUTOR rather than execute(), because doInBackground never
                // returns. On the default serial executor it would hold up every other AsyncTask
                // in the process.
                requestAsyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }
        } else {
            // task is waiting in the thread's Object monitor
            synchronized (requestQueue) {
                if (requestQueue.offer(msdcRequest) == false) {
                    MSDCLog.i("Adding request " + msdcRequest.getAction() + " to the queue failed");
                } else {
                    // notify asynchronous task that there is work to do
                    requestQueue.notify();
                }
            }
        }
    }

    /**
     * This in when requests are attempted to be processed. Binding and unbinding processes with appropriate MSDC services occurs in its doInBackground process.
     */
    class CommunicateToMSDC extends AsyncTask<Void, Void, Void> {
        /**
         * These fields are public so the outer getters can read them. In this class they are only
         * assigned inside sendRequest on the task thread. Each stays non-null from its bind
         * request until its unbind request, whether or not the binding succeeded.
         */
        public RemoteStreamingServiceConnection rsStreamingConnection;
        public RemoteFDServiceConnection rsFDConnection;
        public RemoteNetworkServiceConnection   rsNetworkConnection;
        public RemoteRootServiceConnection rsRootConnection;

        /**
         * The model and dispatcher references are looked up once, when add() constructs the task
         * on the caller's thread, and every request reuses them.
         */
        private MSDCStreamingModelImpl _streamingServiceModelImpl = (MSDCStreamingModelImpl) MSDCStreamingModelImpl.getInstance();
        private MSDCFileDeliveryModelImpl _fdServiceModelImpl = (MSDCFileDeliveryModelImpl) MSDCFileDeliveryModelImpl.getInstance();
        private MSDCNetworkModelImpl _networkServiceModelImpl = MSDCNetworkModelImpl.getInstance();
        private MSDCControllerEventDispatcher sMsdcEventSender = MSDCAppManagerImpl.getAppManagerImpInstance().getsMsdcEventSender();

        @Override
        protected Void doInBackground(Void... arg0) {
            // loop will perpetually run in background
            while (true) {
                // Only taking the next request happens while this lock is held. The request itself,
                // including bind retries and their sleeps, runs after the lock is released, so
                // add() calls from other threads do not wait for it. A 1018 whose five attempts all
                // fail takes about 5 × (500 + 50) = 2750 ms.
                MSDCRequest rq = null;
                synchronized (requestQueue) {
                    // thread enters the wait state
                    if (requestQueue.peek() == null) {
                        try {
                            // wait() releases the queue's monitor, so add() can enter its
                            // synchronized block, offer the request and call notify.
                            requestQueue.wait();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    // when thread comes out of wait state check request
                    // and poll it
                    try {
                        // On a LinkedList, poll() returns null instead of throwing when the queue
                        // is empty, so the catch only logs unexpected failures.
                        rq = requestQueue.poll();
                    } catch (Exception ex) {
                        MSDCLog.i("Polling request of the queue failed");
                        ex.printStackTrace();
                    }
                }// synchronized
                if (rq != null) {
                    sendRequest(rq);
                }

            }// while
        }// doInBackground

        /**
         * Handles one request by its action code. Service id, file URI and periodicity are read up
         * front even for actions that ignore them. Remote failures are caught and reported as
         * events through sMsdcEventSender instead of being thrown, so the loop moves on to the
         * next request. An action code matching no case does nothing.
         */
        private void sendRequest(MSDCRequest rq) {
            int serviceId = rq.getServiceId();
            String uri = rq.getFileUri();
            int signal_count = rq.getPeriodicity();

            switch (rq.getAction()) {
                case AppInternalConstants.BIND_STREAMING_SERVICE:
                    // If StreamingService connection is already established, issue immediate StreamingServiceError to the App
                    if (rsStreamingConnection != null) {
                        sMsdcEventSender.streamingServiceError(AppConstants.ERROR_S_UNABLE_TO_INITIALIZE,
                                "Unable to Initialize Streaming",
                                serviceId);

                    } else {
                        //Bind to RemoteStreamingServiceConnection
                        rsStreamingConnection = new RemoteStreamingServiceConnection();
                        // The connection object is assigned just before binding, so it stays set
                        // even if every attempt fails. Until an UNBIND_STREAMING_SERVICE clears
                        // it, later bind requests get the error above.
                        Intent intent = MSDCApplication.toExplicitIntent(new Intent(ILTEStreamingService.class.getName()));
                        MSDCLog.i("Binding to BroadcastService");
                        boolean bound = false;
                        // Makes up to three attempts, with a 500 ms sleep after each one that
                        // returns false. Three failures take about 3 × 500 = 1500 ms, and all
                        // later queued requests wait. A true result only means Android accepted
                        // the bind; the binder arrives later through the ServiceConnection
                        // callbacks.
                        for (int count = 0; count < 3; count++) {
                            bound = MSDCApplication.getAppContext().bindService(intent, rsStreamingConnection, 8);
                            MSDCLog.i("Binding to BroadcastService result : " + bound);
                            if (bound == true) {
                                break;
                            }
                            try {
                                MSDCLog.i("Binding to BroadcastService waiting attempt : " + (count + 1));
                                Thread.sleep(500L);
                            } catch (InterruptedException iex) {
                                iex.printStackTrace();
                            }
                        }
                    }
                    break;
                case AppInternalConstants.UNBIND_STREAMING_SERVICE:

                    // Unbind to RemoteStreamingServiceConnection
                    if (rsStreamingConnection != null) {
                        // Callbacks are deregistered while the binder is still held, and only then
                        // is the service unbound. Setting the field to null lets the next bind
                        // request create a fresh connection.
                        rsStreamingConnection.deregisterCallback();
                        MSDCApplication.getAppContext().unbindService(rsStreamingConnection);
                        rsStreamingConnection = null;
                        if (_streamingServiceModelImpl != null) {
                            MSDCLog.i("streamingServiceModel is not null");
                            // Clears the streaming model's service list so it does not outlast the
                            // connection it came from.
                            _streamingServiceModelImpl.cleanServiceListStreaming();
                        } else {
                            MSDCLog.i("streamingServiceModel is null");
                        }
                    }

                    break;

                case AppInternalConstants.BIND_FD_SERVICE:
                    // If FdService connection is already established, issue immediate FileDeliveryServiceError to the App
                    if (rsFDConnection != null) {
                        sMsdcEventSender.fileDeliveryServiceError(AppConstants.ERROR_FD_UNABLE_TO_INITIALIZE,
                                "Unable to Initialize FileDelivery",
                                serviceId);
                    } else {
                        //Bind to RemoteFDServiceConnection
                        rsFDConnection = new RemoteFDServiceConnection();
                        Intent intent = MSDCApplication.toExplicitIntent(new Intent(ILTEFileDeliveryService.class.getName()));
                        MSDCLog.i("Binding to FileDeliveryService");
                        boolean bound = false;
                        for (int count = 0; count < 3; count++) {
                            bound = MSDCApplication.getAppContext().bindService(intent, rsFDConnection, 8);
                            MSDCLog.i("Binding to FileDeliveryService result : " + bound);
                            if (bound == true) {
                                break;
                            }
                            try {
                                MSDCLog.i("Binding to FileDeliveryService waiting attempt : " + (count + 1));
                                Thread.sleep(500L);
                            } catch (InterruptedException iex) {
                                iex.printStackTrace();
                            }
                        }
                    }
                    break;

                case AppInternalConstants.UNBIND_FD_SERVICE:
                    // Unbind to RemoteFDServiceConnection
                    if (rsFDConnection != null) {
                        // Unlike the streaming unbind, deregistration here takes the request's
                        // terminate TTL value, and it happens before unbindService releases the
                        // binder.
                        rsFDConnection.deregisterCallback(rq.getTerminateTTL());
                        MSDCApplication.getAppContext().unbindService(rsFDConnection);
                        rsFDConnection = null;
                        if (_fdServiceModelImpl != null) {
                            MSDCLog.i("fdServiceModel is not null");
                            // Clears the file delivery model's service list once the connection is
                            // gone, mirroring the streaming unbind.
                            _fdServiceModelImpl.cleanServiceListFileDelivery();
                        } else {
                            MSDCLog.i("fdServiceModel is null");
                        }
                    }
                    break;

                case AppInternalConstants.START_STREAMING_SERVICE:
                    // Start streaming service.
                    synchronized (MSDCMessageHandler.msdcStateLock) {
                        try {
                            MSDCLog.i(" remoteLTEService.startStreamingService " + serviceId);
                            if (rsStreamingConnection != null && rsStreamingConnection.remoteLTEService != null) {
                                if (_streamingServiceModelImpl != null) {
                                    _streamingServiceModelImpl.getStreamingServiceState(serviceId);
                                    // The state is set to sent-start before the call. If the call
                                    // throws, the state keeps that value while the error event
                                    // goes out.
                                    _streamingServiceModelImpl.updateServiceState(serviceId, StreamingServiceState.STATE_SENT_START_SERVICE);
                                } else {
                                    MSDCLog.e("Streaming model is null. ");

                                }

                                //AIDL call to start Streaming service.
                                rsStreamingConnection.remoteLTEService.startStreamingService(new StartStreamingService(MSDCInternalApplication.sStreamingAppInstanceId, serviceId));
                            } else {
                                // With no binder yet, the request fails at once with an error
                                // event and is not queued again. A start sent before the streaming
                                // connection delivers its interface is therefore never retried.
                                sMsdcEventSender.streamingServiceError(AppConstants.ERROR_S_UNABLE_TO_START_SERVICE,
                                        "Unable to Start Service",
                                        serviceId);

                            }
                        } catch (RemoteException e) {
                            MSDCLog.e("Unable to start Streaming service" + e.getStackTrace());
                            sMsdcEventSender.streamingServiceError(AppConstants.ERROR_S_UNABLE_TO_START_SERVICE,
                                    "Unable to Start Streaming Service",
                                    serviceId);
                        }
                    }
                    break;
                case AppInternalConstants.STOP_STREAMING_SERVICE:
                    // Uses the same lock and order as the start case. A null model simply skips
                    // the state update, without the log entry the start case writes.
                    synchronized (MSDCMessageHandler.msdcStateLock) {
                        try {
                            MSDCLog.i("remoteLTEService.stopStreamingService " + serviceId);
                            if (rsStreamingConnection != null && rsStreamingConnection.remoteLTEService != null) {
                                if (_streamingServiceModelImpl != null) {
                                    _streamingServiceModelImpl.updateServiceState(serviceId, StreamingServiceState.STATE_SENT_STOP_SERVICE);
                                }
                                rsStreamingConnection.remoteLTEService.stopStreamingService(new StopStreamingService(MSDCInternalApplication.sStreamingAppInstanceId, serviceId));
                            } else {
                                sMsdcEventSender.streamingServiceError(AppConstants.ERROR_S_UNABLE_TO_STOP_SERVICE,
                                        "Unable to Stop Streaming Service",
                                        serviceId);
                            }
                        } catch (RemoteException e) {
                            MSDCLog.e("Unable to stop Streaming service" + e.getStackTrace());
                            sMsdcEventSender.streamingServiceError(AppConstants.ERROR_S_UNABLE_TO_STOP_SERVICE,
                                    "Unable to Stop Streaming Service",
                                    serviceId);
                        }
                    }
                    break;
                case AppInternalConstants.START_FD_SERVICE:
                    // Start file delivery capture.
                    try {
                        if (rsFDConnection != null && rsFDConnection.remoteFDService != null) {
                            // A null URI is sent as an empty string. The last StartCapture
                            // argument is an empty string in both branches.
                            if (uri != null) {
                                MSDCLog.i("remoteFDService.startCapture for service " + serviceId + " and URI " + uri);
                                rsFDConnection.remoteFDService.startCapture(new StartCapture(MSDCInternalApplication.sFdAppInstanceId, serviceId, uri, ""));
                            } else {
                                MSDCLog.i("remoteFDService.startCapture for service " + serviceId);
                                rsFDConnection.remoteFDService.startCapture(new StartCapture(MSDCInternalApplication.sFdAppInstanceId, serviceId, "", ""));
                            }
                        } else {
                            sMsdcEventSender.fileDeliveryServiceError(30002,
                                    "Unable to Start FD Service",
                                    serviceId);
                            // This break leaves the switch from inside the try, so without a
                            // connection the model is not marked running and no service list is
                            // saved.
                            break;
                        }
                        if (_fdServiceModelImpl != null) {
                            // Reached only after startCapture has returned. The model marks the
                            // service running and records the URI as given, even when it is null.
                            // The app manager then saves the current file delivery service list as
                            // its previous service map.
                            _fdServiceModelImpl.updateServiceState(serviceId, FDServiceState.STATE_RUNNING);
                            _fdServiceModelImpl.updateServiceFileURI(serviceId, uri);

                            //Persist previous file delivery service list       
                            MSDCAppManagerImpl.getAppManagerImpInstance().setPreviousserviceMapModel(MSDCAppManagerImpl.getAppManagerImpInstance().getFileDeliveryModel().getFileDeliveryServiceList());

                        } else {
                            MSDCLog.e("FD model is null. ");

                        }
                    } catch (RemoteException e) {
                        // A RemoteException skips the model update entirely, so the service keeps
                        // whatever state it had before.
                        MSDCLog.e("Unable to start FD service" + e.getStackTrace());
                        sMsdcEventSender.fileDeliveryServiceError(30002,
                                "Unable to Start File Delivery Service",
                                serviceId);
                    }
                    break;
                case AppInternalConstants.STOP_FD_SERVICE:
                    // Stop file delivery capture.
                    try {
                        if (rsFDConnection != null && rsFDConnection.remoteFDService != null) {
                            // As in the start case, a null URI is sent as an empty string.
                            if (uri != null) {
                                MSDCLog.i("remoteFDService.stopCapture for service " + serviceId + " and URI " + uri);
                                rsFDConnection.remoteFDService.stopCapture(new StopCapture(MSDCInternalApplication.sFdAppInstanceId, serviceId, uri));
                            } else {
                                MSDCLog.i("remoteFDService.stopCapture for service " + serviceId);
                                rsFDConnection.remoteFDService.stopCapture(new StopCapture(MSDCInternalApplication.sFdAppInstanceId, serviceId, ""));
                            }
                        } else {
                            // There is no break here, so the service is marked stopped in the
                            // model even when no connection existed and the error event was sent.
                            sMsdcEventSender.fileDeliveryServiceError(30003,
                                    "Unable to Stop File Delivery Service",
                                    serviceId);
                        }
                        if (_fdServiceModelImpl != null) {
                            _fdServiceModelImpl.updateServiceState(serviceId, FDServiceState.STATE_STOPPED);
                        } else {
                            MSDCLog.e("FD model is null. ");

                        }
                    } catch (RemoteException e) {
                        // A RemoteException jumps past the model update, so the state stays as it
                        // was when the remote stop fails.
                        MSDCLog.e("Unable to stop FD service" + e.getStackTrace());
                        sMsdcEventSender.fileDeliveryServiceError(30003,
                                "Unable to Stop File Delivery Service",
                                serviceId);
                    }
                    break;

                case AppInternalConstants.DELETE_ALL_FD_FILES:
                    // Delete all files of the request's delete list for specified File Delivery service.
                    try {
                        MSDCLog.i("remoteFDService.deleteAllCapturedFiles for service " + serviceId);
                        if (rsFDConnection != null && rsFDConnection.remoteFDService != null) {
                            // Copies the request's delete list into a new ArrayList and deletes
                            // each file by the URI in its FileInfo, one AIDL call per file.
                            List<FDFile> fdFiles = new ArrayList<FDFile>(rq.getDeleteFileList());
                            // An empty list makes no remote calls and sends no event, so the
                            // request finishes silently.
                            MSDCLog.i("remoteFDService.deleteAllCapturedFiles fdFiles size " + fdFiles.size());
                            for (FDFile file : fdFiles) {
                                // The connection is checked again before each file. If it is null,
                                // the remaining files are skipped without an error event.
                                if ((rsFDConnection != null && rsFDConnection.remoteFDService != null)) {
                                    rsFDConnection.remoteFDService.deleteFile(
                                            new DeleteFile(MSDCInternalApplication.sFdAppInstanceId, serviceId, file.getFileInfo().uri));
                                } else {
                                    break;
                                }
                            }
                        } else {
                            sMsdcEventSender.fileDeliveryServiceError(AppConstants.ERROR_FD_UNABLE_TO_DELETE_ALL_FILES,
                                    "Unable to Delete All Files",
                                    serviceId);
                        }
                    } catch (RemoteException e) {
                        // An exception on any file abandons the rest and sends a single error
                        // event. For example, with three files and a failure on the second, the
                        // first is deleted and the third is never tried.
                        MSDCLog.e("Unable to delete all files by service id " + e.getStackTrace());
                        sMsdcEventSender.fileDeliveryServiceError(AppConstants.ERROR_FD_UNABLE_TO_DELETE_ALL_FILES,
                                "Unable to Delete All Files",
                                serviceId);
                    }
                    break;

                case AppInternalConstants.DELETE_FD_FILE:
                    // Delete the file of a single URI for specified File Delivery service.
                    try {
                        // A null URI is rejected before the connection is looked at. It uses the
                        // same error code as a missing connection or a remote failure, so the
                        // event alone does not say which one occurred.
                        if (uri == null) {
                            sMsdcEventSender.fileDeliveryServiceError(AppConstants.ERROR_FD_UNABLE_TO_DELETE_FILE,
                                    "Unable to Delete File",
                                    serviceId);
                        } else {
                            MSDCLog.i("remoteFDService.deleteFile for service " + serviceId + " and URI " + uri);
                            if (rsFDConnection != null && rsFDConnection.remoteFDService != null) {
                                rsFDConnection.remoteFDService.deleteFile(
                                        new DeleteFile(MSDCInternalApplication.sFdAppInstanceId, serviceId, uri));
                            } else {
                                sMsdcEventSender.fileDeliveryServiceError(AppConstants.ERROR_FD_UNABLE_TO_DELETE_FILE,
                                        "Unable to Delete File",
                                        serviceId);
                            }
                        }
                    } catch (RemoteException e) {
                        MSDCLog.e("Unable to delete file by id and uri " + e.getStackTrace());
                        sMsdcEventSender.fileDeliveryServiceError(AppConstants.ERROR_FD_UNABLE_TO_DELETE_FILE,
                                "Unable to Delete File",
                                serviceId);
                    }
                    break;

                // This case and the next three only pass initialization errors on to the
                // controller. The streaming and file delivery variants pass 0 as the service id.
                case AppInternalConstants.ERROR_MSDC_MSG:
                    MSDCLog.e("ERROR_MSDC_MSG : ERROR_MSDC_UNABLE_TO_INITIALIZE ");
                    if (sMsdcEventSender != null) {
                        sMsdcEventSender.msdcError(AppConstants.ERROR_MSDC_UNABLE_TO_INITIALIZE, "MSDC Unable to Initiazlie ");
                    }
                    break;
                case AppInternalConstants.NW_ERROR_MSG:
                    MSDCLog.e(" NW_ERROR_MSG  : ERROR_NW_UNABLE_TO_INITIALIZE ");
                    sMsdcEventSender.networkServiceError(AppConstants.ERROR_NW_UNABLE_TO_INITIALIZE,
                            "Unable to Initialize Network Service");

                    break;
                case AppInternalConstants.STREAMING_ERROR_MSG:
                    MSDCLog.e("STREAMING_ERROR_MSG : ERROR_S_UNABLE_TO_INITIALIZE ");
                    if (sMsdcEventSender != null) {
                        sMsdcEventSender.streamingServiceError(AppConstants.ERROR_S_UNABLE_TO_INITIALIZE,
                                "Unable to Initialize Streaming Service",
                                0);
                    }
                    break;
                case AppInternalConstants.FD_ERROR_MSG:
                    MSDCLog.e("FD_ERROR_MSG : ERROR_FD_UNABLE_TO_INITIALIZE ");
                    if (sMsdcEventSender != null) {
                        sMsdcEventSender.fileDeliveryServiceError(AppConstants.ERROR_FD_UNABLE_TO_INITIALIZE,
                                "Unable to Initialize FileDelivery Service",
                                0);
                    }
                    break;
                case AppInternalConstants.BIND_NETWORK_SERVICE:
                    // Uses the same refuse-or-bind pattern as the streaming bind: a connection
                    // object that already exists gets an error event. Otherwise there are up to
                    // three attempts, with a 500 ms sleep after each one that fails.
                    if (rsNetworkConnection != null) {
                        // If NW connection is already established, issue immediate NetworkError to the App
                        sMsdcEventSender.networkServiceError(AppConstants.ERROR_NW_UNABLE_TO_INITIALIZE,
                                "Unable to Initialize Network Service");

                    } else {
                        //Bind to RemoteNetworkServiceConnection
                        rsNetworkConnection = new RemoteNetworkServiceConnection();
                        Intent intent = MSDCApplication.toExplicitIntent(new Intent(ILTENetworkService.class.getName()));
                        MSDCLog.i("Binding to NetworkService");
                        boolean bound = false;
                        for (int count = 0; count < 3; count++) {
                            bound = MSDCApplication.getAppContext().bindService(intent, rsNetworkConnection, 8);
                            MSDCLog.i("Binding to NetworkService result : " + bound);
                            if (bound == true) {
                                break;
                            }
                            try {
                                MSDCLog.i("Binding to NetworkService waiting attempt : " + (count + 1));
                                Thread.sleep(500L);
                            } catch (InterruptedException iex) {
                                iex.printStackTrace();
                            }
                        }
                    }
                    break;
                case AppInternalConstants.UNBIND_NETWORK_SERVICE:
                    if (rsNetworkConnection != null) {
                        // Deregisters, unbinds and nulls the field so a later bind creates a new
                        // connection. It then resets the network model through
                        // cleanNetworkService.
                        rsNetworkConnection.deregisterCallback();
                        MSDCApplication.getAppContext().unbindService(rsNetworkConnection);
                        rsNetworkConnection = null;

                        if (_networkServiceModelImpl != null) {
                            MSDCLog.i("_networkServiceModelImpl is not null");
                            _networkServiceModelImpl.cleanNetworkService();
                        } else {
                            MSDCLog.i("_networkServiceModelImpl is null");
                        }
                    }

                    break;

                case AppInternalConstants.ENABLE_SIGNAL_LEVEL_MONITORING:
                    try {
                        MSDCLog.i(" rsNetworkConnection enableSignalLevelMonitoring " + signal_count);
                        // The request's periodicity is passed as the monitoring value. With no
                        // network binder, an error event is sent instead and nothing is retried.
                        if (rsNetworkConnection != null && rsNetworkConnection.remoteLTEService != null) {
                            //AIDL call to enable signal level monitoring.
                            rsNetworkConnection.remoteLTEService.enableSignalLevelMonitoring(new EnableSignalLevelMonitoring(MSDCInternalApplication.sNetworkAppInstanceId, signal_count));
                        } else {
                            sMsdcEventSender.networkServiceError(AppConstants.ERROR_NW_UNABLE_TO_ENABLE_SIGNAL_LEVEL,
                                    "Unable to Enable Signal Level Monitoring");
                        }
                    } catch (RemoteException e) {
                        MSDCLog.e("Unable to Enable Signal Level " + e.getStackTrace());
                        sMsdcEventSender.networkServiceError(AppConstants.ERROR_NW_UNABLE_TO_ENABLE_SIGNAL_LEVEL,
                                "Unable to Enable Signal Level Monitoring");
                    }
                    break;

                case AppInternalConstants.DISABLE_SIGNAL_LEVEL_MONITORING:
                    try {
                        MSDCLog.i(" rsNetworkConnection disableSignalLevelMonitoring " + signal_count);
                        // Disabling sends only the network instance id. The periodicity read above
                        // is logged but not passed on.
                        if (rsNetworkConnection != null && rsNetworkConnection.remoteLTEService != null) {
                            //AIDL call to disable signal level monitoring.
                            rsNetworkConnection.remoteLTEService.disableSignalLevelMonitoring(new DisableSignalLevelMonitoring(MSDCInternalApplication.sNetworkAppInstanceId));
                        } else {
                            sMsdcEventSender.networkServiceError(AppConstants.ERROR_NW_UNABLE_TO_DISABLE_SIGNAL_LEVEL,
                                    "Unable to Disable Signal Level Monitoring");
                        }
                    } catch (RemoteException e) {
                        MSDCLog.e("Unable to Disable Signal Level " + e.getStackTrace());
                        sMsdcEventSender.networkServiceError(AppConstants.ERROR_NW_UNABLE_TO_DISABLE_SIGNAL_LEVEL,
                                "Unable to Disable Signal Level Monitoring");
                    }
                    break;

                case AppInternalConstants.BIND_ROOT_SERVICE:
                    // If MSDC Root service connection is already established, issue immediate error callback to the Controller
                    if (rsRootConnection != null) {
                        sMsdcEventSender.msdcError(AppConstants.ERROR_MSDC_UNABLE_TO_INITIALIZE,
                                "Unable to Initialize Root Service");
                    } else {
                        //Bind to RemoteRootServiceConnection
                        rsRootConnection = new RemoteRootServiceConnection();
                        Intent intent = MSDCApplication.toExplicitIntent(new Intent(ILTERootService.class.getName()));
                        MSDCLog.i("Binding to RootService");
                        boolean bound = false;
                        // Success is judged by the app manager's isRootServiceConnected, not by
                        // bindService's return value, which is only logged. The 500 ms sleep comes
                        // before that check, so even an immediate connection takes at least 500
                        // ms.
                        for (int count = 0; count < 5; count++) {
                            bound = MSDCApplication.getAppContext().bindService(intent, rsRootConnection, 128);
                            MSDCLog.i("Binding to RootService result : " + bound);

                            try {
                                Thread.sleep(500L);

                            } catch (InterruptedException iex) {
                                iex.printStackTrace();
                            }

                            if (MSDCAppManagerImpl.getAppManagerImpInstance().isRootServiceConnected()) {
                                MSDCLog.i("RootService is connected ");
                                break;
                            }
                            try {
                                MSDCLog.i("Binding to RootService waiting attempt : " + (count + 1));
                                // After a failed check, the service is started with startService
                                // and the loop pauses 50 ms before the next bind attempt. Every
                                // attempt reuses the same connection object.
                                MSDCLog.i("Root service may not be running, starting LTERootService");
                                Intent lteRootService = new Intent(ILTERootService.class.getName());
                                if (MSDCApplication.getAppContext() != null) {
                                    MSDCLog.i(" getAppContext(): success ");
                                    MSDCApplication.getAppContext().startService(MSDCApplication.toExplicitIntent(lteRootService));
                                }
                                Thread.sleep(50L);
                            } catch (Exception iex) {
                                iex.printStackTrace();
                            }
                        }
                    }

                    break;

                case AppInternalConstants.UNBIND_ROOT_SERVICE:
                    // Unbind to RemoteRootServiceConnection
                    if (rsRootConnection != null) {
                        // Unlike the other unbinds, no callback is deregistered here. The root
                        // unbind ends the session through progressTermination.
                        MSDCApplication.getAppContext().unbindService(rsRootConnection);
                        rsRootConnection = null;
                        // Runs on the task thread, so no other queued request can run between this
                        // unbind and the termination confirmation.
                        progressTermination();
                    }

                    break;
            }// switch
        }

    	/*
         *Drain pending requests, wait briefly and then
    	 *confirm the termination to the controller.
    	*/

        private void progressTermination() {

            // Locks the queue reached through the app manager's MSDCRequestQueue. When that is
            // this instance's queue, it is the same monitor add() and doInBackground use, so the
            // clear cannot interleave with a locked offer.
            synchronized (MSDCAppManagerImpl.getAppManagerImpInstance().getMsdcRequestQueue().getRequestQueue()) {
            // Requests queued before this point are dropped without running, including binds or
            // unbinds added after the root unbind request.
            if (!MSDCAppManagerImpl.getAppManagerImpInstance().getMsdcRequestQueue().getRequestQueue().isEmpty()) {
                //Drain the Queue
                MSDCAppManagerImpl.getAppManagerImpInstance().getMsdcRequestQueue().getRequestQueue().clear();
            }
            }

            try {
                // Pauses 250 ms before confirming. Requests added during this pause are not
                // cleared, and the loop takes them once this method returns.
                Thread.sleep(250);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }


            // Fetched fresh from the app manager rather than taken from the task's field, and
            // null-checked before the confirmation is sent.
            MSDCControllerEventDispatcher sMsdcEventSender = MSDCAppManagerImpl.getAppManagerImpInstance().getsMsdcEventSender();
            if (sMsdcEventSender != null) {
                MSDCLog.i("UNBIND_ROOT_SERVICE: calling terminateMSDCConfirmation()");
                sMsdcEventSender.terminateMSDCConfirmation();
            }
        }
    }// CommunicateToMSDC
}
