/*
 * Binds to the remote network service, requests a fresh app instance id on every connection,
 * registers mLTECallback in up to three attempts and reports the outcome to MSDCMessageHandler.
 * Coverage and signal level notifications from the service are forwarded as Messages through the
 * same handler, which onServiceConnected assigns before registering the callback. remoteLTEService
 * is cleared on disconnect, after which deregisterCallback does nothing and returns false.
 */
package com.qualcomm.msdc.comm;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.IBinder;
import android.os.RemoteException;

import com.qualcomm.ltebc.aidl.BroadcastCoverageNotification;
import com.qualcomm.ltebc.aidl.DeregisterNetwork;
import com.qualcomm.ltebc.aidl.ILTENetworkService;
import com.qualcomm.ltebc.aidl.ILTENetworkServiceCallback;
import com.qualcomm.ltebc.aidl.RegisterNetwork;
import com.qualcomm.ltebc.aidl.SignalLevelNotification;
import com.qualcomm.msdc.AppInternalConstants;
import com.qualcomm.msdc.MSDCInternalApplication;
import com.qualcomm.msdc.logger.MSDCLog;

public class RemoteNetworkServiceConnection implements ServiceConnection {

    public ILTENetworkService remoteLTEService;
    /**
     * Out parameter for createAppInstanceId; the new id is read from index 0.
     */
    private String[] appInstanceId = new String[]{""};
    private Handler messageHandler;
    /**
     * Both callbacks only log and post their notification object under a fixed what code, leaving
     * the handling to messageHandler.
     */
    private ILTENetworkServiceCallback mLTECallback = new ILTENetworkServiceCallback.Stub() {

        @Override
        public void broadcastCoverageNotification(BroadcastCoverageNotification bcNotification) throws RemoteException {
            MSDCLog.i("broadcastCoverageNotification Network");
            messageHandler.sendMessage(messageHandler.obtainMessage(AppInternalConstants.NETWORK_BROADCAST_COVERAGE_NOTIFICATION, bcNotification));

        }


        @Override
        public void signalLevelNotification(SignalLevelNotification signalLevel) throws RemoteException {
            MSDCLog.i("signalLevelNotification Network");
            messageHandler.sendMessage(messageHandler.obtainMessage(AppInternalConstants.NETWORK_SIGNAL_LEVEL_NOTIFICATION, signalLevel));
        }

    };

    @Override
    public void onServiceConnected(ComponentName className, IBinder boundService) {
        remoteLTEService = ILTENetworkService.Stub.asInterface(boundService);
        MSDCLog.i("Network Service Connected");

        RegisterNetwork rApp;
        int returnStatus = -1;

        messageHandler = MSDCMessageHandler.getInstance();

        try {
            //getting the appInstanceId

            remoteLTEService.createAppInstanceId(AppInternalConstants.appId, appInstanceId);
            // A new id is requested on each connection and kept in sNetworkAppInstanceId; nothing
            // is read from or saved to storage, unlike the file delivery connection. If
            // createAppInstanceId throws, registration is never tried and returnStatus stays -1,
            // so the failure message is sent.
            MSDCLog.i("appInstanceId " + appInstanceId[0]);
            MSDCInternalApplication.sNetworkAppInstanceId = appInstanceId[0];

            MSDCLog.i("Application.sAppInstanceId " + MSDCInternalApplication.sNetworkAppInstanceId);
            // Built once and reused for every register attempt.
            rApp = new RegisterNetwork(MSDCInternalApplication.sNetworkAppInstanceId);

            //Network Service : Register with retry logic
            for (int retry = 0; returnStatus != 0 && retry < 3; retry++) {
                // Up to three tries, with a 100 ms pause after each nonzero status, stopping on 0.
                // A RemoteException skips straight to the failure message.
                MSDCLog.i(" Register retry  attempt : " + (retry + 1));
                returnStatus = remoteLTEService.register(rApp, mLTECallback);
                if (returnStatus != 0) {
                    //sleep for 100 ms
                    try {
                        Thread.sleep(100);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        } catch (RemoteException e) {
            MSDCLog.e("onServiceCrashed");

        }
        if (returnStatus == 0) {
            MSDCLog.i("NETWORK_SERVICE_REGISTER_SUCCESS");
            messageHandler.sendMessage(messageHandler.obtainMessage(AppInternalConstants.NETWORK_SERVICE_CONNECTED));
        } else {
            MSDCLog.i("NETWORK_SERVICE_REGISTER_FAILED");
            messageHandler.sendMessage(messageHandler.obtainMessage(AppInternalConstants.NETWORK_SERVICE_REGISTER_FAILED));
        }

    }

    @Override
    public void onServiceDisconnected(ComponentName className) {
        remoteLTEService = null;
        MSDCLog.i("NetworkService Disconnected");
        messageHandler.sendMessage(messageHandler.obtainMessage(AppInternalConstants.NETWORK_SERVICE_DISCONNECTED));

    }

    /**
     * Returns true only if the service is bound and deregister did not throw.
     */
    public boolean deregisterCallback() {
        boolean status = false;
        if (remoteLTEService != null) {
            try {
                DeregisterNetwork deregisterApp = new DeregisterNetwork(MSDCInternalApplication.sNetworkAppInstanceId);
                remoteLTEService.deregister(deregisterApp, mLTECallback);
                MSDCLog.i("deregisterCallback");
                status = true;
            } catch (RemoteException e) {
                MSDCLog.e("Exception in deregisterCallback");
            }
        }
        return status;
    }

}
