/*
 * Binds to the remote root service, initializes it with this app's id and the error callback,
 * checks the service version against the client library, and then reports to MSDCMessageHandler.
 * Success posts ROOT_SERVICE_CONNECTED and sets isMSDCInitialized. A failed initialize posts
 * ROOT_SERVICE_DISCONNECTED instead, the same message used on disconnect. Version problems reach
 * the app through sMsdcEventSender as an error or a warning.
 */
package com.qualcomm.msdc.comm;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.IBinder;
import android.os.RemoteException;

import com.qualcomm.ltebc.aidl.ILTERootService;
import com.qualcomm.ltebc.aidl.ILTERootServiceCallback;
import com.qualcomm.ltebc.aidl.InitializeRoot;
import com.qualcomm.ltebc.aidl.ServiceErrorNotification;
import com.qualcomm.msdc.AppConstants;
import com.qualcomm.msdc.AppInternalConstants;
import com.qualcomm.msdc.MSDCAppManagerImpl;
import com.qualcomm.msdc.MSDCInternalApplication;
import com.qualcomm.msdc.Version;
import com.qualcomm.msdc.controller.MSDCControllerEventDispatcher;
import com.qualcomm.msdc.logger.MSDCLog;

public class RemoteRootServiceConnection implements ServiceConnection {

    public ILTERootService remoteLTEService;
    /**
     * Captured when this object is constructed, so the app manager and its event sender must
     * already exist at that point.
     */
    public MSDCControllerEventDispatcher sMsdcEventSender = MSDCAppManagerImpl.getAppManagerImpInstance().getsMsdcEventSender();
    private Handler messageHandler;
    /**
     * Error notifications are posted as ERROR_MSDC_MSG with the notification attached;
     * messageHandler is assigned before initialize hands this stub over.
     */
    private ILTERootServiceCallback mLTECallback = new ILTERootServiceCallback.Stub() {

        @Override
        public void errorNotification(ServiceErrorNotification errorNotification) throws RemoteException {
            MSDCLog.i("RemoteRootServiceConnection errorNotification Root" + errorNotification.getErrorId());

            messageHandler.sendMessage(messageHandler.obtainMessage(AppInternalConstants.ERROR_MSDC_MSG, errorNotification));
        }

    };

    @Override
    public void onServiceConnected(ComponentName name, IBinder boundService) {
        remoteLTEService = ILTERootService.Stub.asInterface(boundService);
        MSDCLog.i("Root Service Connected");

        InitializeRoot rApp;
        int returnStatus = -1;
        // Starts true, so a failed getVersion call or a null version still lets the connected
        // message go out; only an explicit incompatible result blocks it.
        boolean versionCompatible = true;
        // Marked connected as soon as the binding arrives, before initialize has succeeded.
        MSDCAppManagerImpl.getAppManagerImpInstance().setRootServiceConnected(true);
        messageHandler = MSDCMessageHandler.getInstance();
        try {
            rApp = new InitializeRoot(AppInternalConstants.appId);
            //Root Service : initialize with retry logic
            for (int retry = 0; returnStatus != 0 && retry < 3; retry++) {
                // Up to three initialize attempts with a 100 ms pause after each nonzero status;
                // for example, three failures take 300 ms before the unavailable branch.
                MSDCLog.i(" initialize retry  attempt : " + (retry + 1));
                returnStatus = remoteLTEService.initialize(rApp, mLTECallback);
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
            try {
                String serverVersion = remoteLTEService.getVersion();
                MSDCLog.e("  serverVersion : " + serverVersion);
                String clientVersion = Version.VERSION;
                MSDCLog.e("  clientVersion : " + clientVersion);
                /**************If MSDC and Ltebc Version Compatible only Send the MSDC Service Connected Response to App****************/
                if (serverVersion != null && clientVersion != null) {
                    versionCompatible = Version.compareVersionInfo(clientVersion, serverVersion);
                    if (!versionCompatible) {
                        // On this path neither ROOT_SERVICE_CONNECTED is posted nor
                        // isMSDCInitialized set.
                        sMsdcEventSender.msdcError(AppConstants.ERROR_MSDC_VERSION_INCOMPATIBLE, "Version Incompatibility : serverVersion :  " + serverVersion + ", clientVersion:" + clientVersion);

                    } else
                        MSDCLog.e(" Ltebc version is compatible ");
                } else
                    MSDCLog.e(" clientVersion or serverVersion is NULL  " + serverVersion + ":" + clientVersion);
            } catch (RemoteException e1) {
                MSDCLog.e("could not get version Info");
            }
            if (versionCompatible) {
                MSDCLog.i("ROOT_SERVICE_CONNECTED");
                MSDCInternalApplication.isMSDCInitialized = true;
                messageHandler.sendMessage(messageHandler.obtainMessage(AppInternalConstants.ROOT_SERVICE_CONNECTED));
            }

            /******************Server lacks some features: notify the application of a reduced feature set******************/
            if (Version.isServerFeatureNotSupported()) {
                // Checked after every successful initialize, independent of versionCompatible, so
                // this warning can accompany either the connected message or the incompatibility
                // error.
                MSDCLog.e(" WARNING_MSDC_REDUCED_FEATURE_SET :  Server Version Incompatibility : Few Features are not supported");
                sMsdcEventSender.msdcError(AppConstants.WARNING_MSDC_REDUCED_FEATURE_SET, " Server Version Incompatibility : Few Features are not supported ");

            }
        } else {
            MSDCLog.i("ERROR_MSDC_SERVICE_UNAVAILABLE");
            // The handler receives the same code here as on a real disconnect, so it cannot tell
            // this failure apart from a later disconnect by the message alone.
            messageHandler.sendMessage(messageHandler.obtainMessage(AppInternalConstants.ROOT_SERVICE_DISCONNECTED));
        }

    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        remoteLTEService = null;
        MSDCLog.i("RootService Disconnected");
        messageHandler.sendMessage(messageHandler.obtainMessage(AppInternalConstants.ROOT_SERVICE_DISCONNECTED));
    }
}
