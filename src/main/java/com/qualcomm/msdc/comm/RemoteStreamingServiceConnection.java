/*
 * Connects to a remote LTE streaming service and forwards its events to the app's shared message
 * handler. On connect it fetches an app instance id, registers mLTECallback with up to three
 * tries, and then sends an optional service class filter and opt-in setting before posting a
 * connected message. Each remote callback becomes a Handler message, carrying a boxed service
 * handle, the notification object, or nothing. On disconnect it clears remoteLTEService, and
 * deregisterCallback is used on the failure paths.
 */
package com.qualcomm.msdc.comm;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.IBinder;
import android.os.RemoteException;

import com.qualcomm.ltebc.aidl.BroadcastCoverageNotification;
import com.qualcomm.ltebc.aidl.DeregisterStreamingApp;
import com.qualcomm.ltebc.aidl.ILTEStreamingService;
import com.qualcomm.ltebc.aidl.ILTEStreamingServiceCallback;
import com.qualcomm.ltebc.aidl.MpdUpdateNotification;
import com.qualcomm.ltebc.aidl.RegisterStreamingApp;
import com.qualcomm.ltebc.aidl.ServiceErrorNotification;
import com.qualcomm.ltebc.aidl.ServiceInitiatedNotification;
import com.qualcomm.ltebc.aidl.ServiceStalledNotification;
import com.qualcomm.ltebc.aidl.ServiceStartedNotification;
import com.qualcomm.ltebc.aidl.ServiceStoppedNotification;
import com.qualcomm.ltebc.aidl.ServiceUpdatesAvailable;
import com.qualcomm.ltebc.aidl.SetOptIn;
import com.qualcomm.ltebc.aidl.SetServiceClassFilter;
import com.qualcomm.msdc.AppConstants;
import com.qualcomm.msdc.AppInternalConstants;
import com.qualcomm.msdc.MSDCAppManagerImpl;
import com.qualcomm.msdc.MSDCInternalApplication;
import com.qualcomm.msdc.logger.MSDCLog;

import java.util.Arrays;

public class RemoteStreamingServiceConnection implements ServiceConnection {

	/**
	 * One-element array passed to createAppInstanceId and read back at index 0; it starts as a
	 * single empty string.
	 */
	private String[] appInstanceId = { "" };

	/**
	 * Null until onServiceConnected and again after onServiceDisconnected, so deregisterCallback
	 * and the setup code check it first.
	 */
	public ILTEStreamingService remoteLTEService;
	/**
	 * Set only in onServiceConnected, so onServiceDisconnected and the callbacks depend on a prior
	 * connect having run.
	 */
	private Handler messageHandler;
	
	@Override
	public void onServiceConnected(ComponentName className, IBinder boundService) {
		remoteLTEService = ILTEStreamingService.Stub.asInterface(boundService);
		MSDCLog.i("BroadcastService Connected");

		// Starting at -1 makes the retry loop run at least once, and it sends the code to the
		// failure branch if an exception occurs before register returns 0.
		int result = -1;

		messageHandler = MSDCMessageHandler.getInstance();
		try {

			remoteLTEService.createAppInstanceId(AppInternalConstants.appId, appInstanceId);
			MSDCLog.i("appInstanceId " + appInstanceId[0]);
			// Stored globally before registering because RegisterStreamingApp, the filter, the
			// opt-in and deregisterCallback all read this id.
			MSDCInternalApplication.sStreamingAppInstanceId = appInstanceId[0];
			MSDCLog.i("Application.sAppInstanceId " + MSDCInternalApplication.sStreamingAppInstanceId);

			RegisterStreamingApp rApp = new RegisterStreamingApp(MSDCInternalApplication.sStreamingAppInstanceId);
			// try to register up to three times, pausing briefly between attempts
			for (int i = 0; result != 0 && i < 3; i++) {
				MSDCLog.i(" Register retry  attempt : " + (i + 1));
				// The loop stops on the first 0: if the first attempt fails and the second
				// succeeds, register is called twice and there is one 100 ms sleep.
				result = remoteLTEService.register(rApp, mLTECallback);
				if (result != 0) {
					try {
						// Runs only after a failed attempt, including after the third; an
						// interrupt is printed and the loop goes on.
						Thread.sleep(100);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			}

		} catch (RemoteException e) {
			// Leaves result non-zero, so the else branch posts STREAMING_SERVICE_REGISTER_FAILED
			// without deregistering.
			MSDCLog.e("onServiceCrashed");

		}

		if (result == 0) {
			MSDCLog.i("STREAMING_SERVICE_REGISTER_SUCCESS");

			try {

				// When null, every setup step and the connected message are skipped, and no
				// failure message is posted either.
				if (remoteLTEService != null) {
					
					if(MSDCInternalApplication.streamingInitParams != null &&MSDCInternalApplication.streamingInitParams.serviceClassNames !=null){
						// service class registration
						MSDCLog.i("MSDCController initializeStreamingService: "
								+ Arrays
								.toString(MSDCInternalApplication.streamingInitParams.serviceClassNames
										.toArray()));
						
						// The filter is sent only when both streamingInitParams and
						// serviceClassNames exist.
						SetServiceClassFilter serviceClassFilter = new SetServiceClassFilter(
								MSDCInternalApplication.sStreamingAppInstanceId,
								MSDCInternalApplication.streamingInitParams.serviceClassNames);
						int setServiceClassFilterResvalue = remoteLTEService
								.setServiceClassFilter(serviceClassFilter);
						// On a non-zero reply it deregisters, reports the error through the event
						// sender and returns without posting any handler message.
						if (setServiceClassFilterResvalue != 0) {
							deregisterCallback();
							MSDCAppManagerImpl.getAppManagerImpInstance()
									.getsMsdcEventSender().streamingServiceError(
											AppConstants.ERROR_S_SERVICE_CLASS_INITIALIZATION_FAILED,
											"Service Class Registration Failed", 0);
							MSDCLog.i("Streaming Service Class Registration Failed");
							return;
						}
					}
					else{
						MSDCLog.i(
								" MSDCInternalApplication.streamingInitParams is NULL ");
					}

					if(MSDCInternalApplication.mSDCAppManagerInitParams !=null){
						// Opt-in is sent only when both the init params and
						// receptionReportingOptIn are non-null, and setOptIn's reply is not
						// checked.
						if(MSDCInternalApplication.mSDCAppManagerInitParams.receptionReportingOptIn !=null){
							// set OptIn
							Boolean isOptInChecked = ((MSDCInternalApplication.mSDCAppManagerInitParams.receptionReportingOptIn) ? true
									: false);
							MSDCLog.i("MSDCController initializeStreamingService: setOptIn "
									+ isOptInChecked);
							SetOptIn setOptIn = new SetOptIn(
									MSDCInternalApplication.sStreamingAppInstanceId, isOptInChecked);
							remoteLTEService.setOptIn(setOptIn);
						}
						else{
							MSDCLog.i(
									" MSDCInternalApplication.mSDCAppManagerInitParams is NULL ");
						}
					}
					// Reached only after registration succeeded and the filter, if sent, returned
					// 0.
					messageHandler.sendMessage(messageHandler.obtainMessage(AppInternalConstants.STREAMING_SERVICE_CONNECTED));

					MSDCLog.i("onServiceConnected : STREAMING_SERVICE_CONNECTED");
				}
			} catch (RemoteException e) {
				e.printStackTrace();
				// A RemoteException from the filter or opt-in call undoes the registration before
				// the failure message is posted.
				deregisterCallback();
				messageHandler.sendMessage(messageHandler.obtainMessage(AppInternalConstants.STREAMING_SERVICE_REGISTER_FAILED));
			}
		} else {
			MSDCLog.i("STREAMING_SERVICE_REGISTER_FAILED");
			messageHandler.sendMessage(messageHandler.obtainMessage(AppInternalConstants.STREAMING_SERVICE_REGISTER_FAILED));
		}
	}

	@Override
	public void onServiceDisconnected(ComponentName className) {
		remoteLTEService = null;
		// The flag is set before the disconnected message is posted, so the handler already sees
		// it.
		MSDCAppManagerImpl.getAppManagerImpInstance().setStreamingServiceDisconnected(true);
		MSDCLog.i("BroadcastService Disconnected");
		
		messageHandler.sendMessage(messageHandler.obtainMessage(AppInternalConstants.STREAMING_SERVICE_DISCONNECTED));
	}
	/**
	 * Remote callback registered in onServiceConnected; each method logs and, except
	 * serviceInitiated, posts one message to messageHandler.
	 */
	private ILTEStreamingServiceCallback mLTECallback = new ILTEStreamingServiceCallback.Stub() {

		@Override
		public void serviceStarted(ServiceStartedNotification param) throws RemoteException {
			MSDCLog.i("serviceStarted for service handle: " + param.getServiceHandle());
			messageHandler.sendMessage(messageHandler.obtainMessage(AppInternalConstants.SERVICE_STARTED_MSG,
					new Integer(param.getServiceHandle())));
		}

		@Override
		public void serviceStopped(ServiceStoppedNotification param) throws RemoteException {
			MSDCLog.i("serviceStopped for service handle: " + param.getServiceHandle());
			messageHandler.sendMessage(messageHandler.obtainMessage(AppInternalConstants.SERVICE_STOPPED_MSG,
					new Integer(param.getServiceHandle())));
		}

		@Override
		public void mpdUpdated(MpdUpdateNotification param) throws RemoteException {
			MSDCLog.i("mpdUpdated for service handle: " + param.getServiceHandle());
			messageHandler.sendMessage(messageHandler.obtainMessage(AppInternalConstants.MPD_UPDATED_MSG,
					new Integer(param.getServiceHandle())));
		}

		@Override
		public void serviceError(ServiceErrorNotification param) throws RemoteException {
			MSDCLog.i("serviceError for service handle: " + param.getServiceHandle());
			messageHandler
					.sendMessage(messageHandler.obtainMessage(AppInternalConstants.STREAMING_ERROR_MSG, param));
		}

		@Override
		public void serviceStalled(ServiceStalledNotification param) throws RemoteException {
			MSDCLog.i("serviceStalled for service handle: " + param.getServiceHandle());
			messageHandler.sendMessage(messageHandler.obtainMessage(AppInternalConstants.SERVICE_STALLED_MSG,
					param));
		}

		@Override
		public void serviceInitiated(ServiceInitiatedNotification param) throws RemoteException {
			// Only logs and posts nothing to the handler.
			MSDCLog.i("serviceInitiated for service handle: " + param.getServiceHandle());
		}

		@Override
		public void serviceUpdatesAvailable(ServiceUpdatesAvailable param) throws RemoteException {
			MSDCLog.i("serviceUpdatesAvailable");
			messageHandler.sendMessage(messageHandler.obtainMessage(AppInternalConstants.STREAMING_SERVICE_UPDATES_AVAILABLE_MSG));
		}

		@Override
		public void broadcastCoverageNotification(BroadcastCoverageNotification bcNotification)
				throws RemoteException {
			MSDCLog.i("broadcastCoverageNotification");
			messageHandler.sendMessage(messageHandler.obtainMessage(AppInternalConstants.BROADCAST_COVERAGE_NOTIFICATION_MSG,
					bcNotification));
		}

	};

	/**
	 * Returns true only when deregister was called without a RemoteException; it is false when not
	 * connected or when the call threw, and deregister's own result is ignored.
	 */
	public boolean deregisterCallback() {
		if (remoteLTEService != null) {
			try {
				remoteLTEService.deregister(
						new DeregisterStreamingApp(MSDCInternalApplication.sStreamingAppInstanceId),
						mLTECallback);
				MSDCLog.i("deregisterCallback");
				return true;
			} catch (RemoteException e) {
				MSDCLog.e("Exception in deregisterCallback");
			}
		}
		return false;
	}
}
