/*
 * Binds to the remote file delivery service and turns its events into Messages for the shared
 * MSDCMessageHandler. When the binding arrives, onServiceConnected loads or creates the app
 * instance id and registers mFDCallback in up to three attempts. It then applies the service class
 * filter and, when configured, the reception-reporting opt-in before posting FD_SERVICE_CONNECTED.
 * The callback stub only repackages each remote notification as a Message, so it relies on
 * messageHandler being set before register hands the stub over. remoteFDService is shared state:
 * it is set on connect, cleared on disconnect, and tested by getAppInstanceId and
 * deregisterCallback.
 */
package com.qualcomm.msdc.comm;

import android.content.ComponentName;
import android.content.Context;
import android.content.ServiceConnection;
import android.content.pm.ApplicationInfo;
import android.os.Handler;
import android.os.IBinder;
import android.os.RemoteException;

import com.qualcomm.ltebc.aidl.BroadcastCoverageNotification;
import com.qualcomm.ltebc.aidl.DeregisterFdApp;
import com.qualcomm.ltebc.aidl.FileAvailableNotification;
import com.qualcomm.ltebc.aidl.ILTEFileDeliveryService;
import com.qualcomm.ltebc.aidl.ILTEFileDeliveryServiceCallback;
import com.qualcomm.ltebc.aidl.RegisterFdApp;
import com.qualcomm.ltebc.aidl.ServiceErrorNotification;
import com.qualcomm.ltebc.aidl.ServiceUpdatesAvailable;
import com.qualcomm.ltebc.aidl.SetOptIn;
import com.qualcomm.ltebc.aidl.SetServiceClassFilter;
import com.qualcomm.msdc.AppConstants;
import com.qualcomm.msdc.AppInternalConstants;
import com.qualcomm.msdc.MSDCAppManagerImpl;
import com.qualcomm.msdc.MSDCApplication;
import com.qualcomm.msdc.MSDCInternalApplication;
import com.qualcomm.msdc.logger.MSDCLog;
import com.qualcomm.msdc.object.FDFile;
import com.qualcomm.msdc.object.FDFileId;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Arrays;
import java.util.List;

public class RemoteFDServiceConnection implements ServiceConnection {

    /**
     * Proxy to the bound service. It is null before the first connection and after
     * onServiceDisconnected, which is what the null guards in getAppInstanceId and
     * deregisterCallback test.
     */
    public ILTEFileDeliveryService remoteFDService;
    /**
     * Single-element array that createAppInstanceId fills in; the new id is read back from index 0
     * after the call.
     */
    private String[] appInstanceId = new String[]{""};
    private Handler messageHandler;
    /**
     * Each method logs, wraps its notification in a Message with a fixed what code and sends it
     * through messageHandler, so the handler does the real work rather than the thread delivering
     * the remote call. messageHandler is assigned in onServiceConnected before this stub is passed
     * to register.
     */
    private ILTEFileDeliveryServiceCallback mFDCallback = new ILTEFileDeliveryServiceCallback.Stub() {

        @Override
        public void fileAvailable(FileAvailableNotification fileAvailableNoti) throws RemoteException {
            MSDCLog.i("fileAvailable");
            // Each available file gets a new id from the shared FDFileId counter, paired with the
            // file info and service handle, before it is queued.
            FDFile fDFileObject = new FDFile(FDFileId.getInstance().incrementFileId(), fileAvailableNoti.getFileInfo(), fileAvailableNoti.getServiceHandle());
            messageHandler.sendMessage(messageHandler.obtainMessage(AppInternalConstants.FILE_AVAILABLE_MSG, fDFileObject));
        }

        @Override
        public void serviceUpdatesAvailable(ServiceUpdatesAvailable serviceUpdatesAvailableNoti) throws RemoteException {
            MSDCLog.i("serviceUpdatesAvailable FD");
            messageHandler.sendMessage(messageHandler.obtainMessage(AppInternalConstants.FD_SERVICE_UPDATES_AVAILALE_MSG));

        }

        @Override
        public void broadcastCoverageNotification(BroadcastCoverageNotification bcNotification) throws RemoteException {
            MSDCLog.i("broadcastCoverageNotification FD");
            messageHandler.sendMessage(messageHandler.obtainMessage(AppInternalConstants.BROADCAST_COVERAGE_NOTIFICATION_MSG, bcNotification));
        }

        @Override
        public void serviceError(ServiceErrorNotification serviceErrorNoti) throws RemoteException {
            MSDCLog.i("serviceError FD_ERROR_MSG");
            messageHandler.sendMessage(messageHandler.obtainMessage(AppInternalConstants.FD_ERROR_MSG, serviceErrorNoti));
        }

    };

    @Override
    public void onServiceConnected(ComponentName className, IBinder boundService) {
        remoteFDService = ILTEFileDeliveryService.Stub.asInterface(boundService);
        MSDCLog.i("FDService Connected");

        RegisterFdApp rApp;
        int returnStatus = -1;

        // Set before registration so that callbacks arriving as soon as register returns already
        // have a handler to post to.
        messageHandler = MSDCMessageHandler.getInstance();
        try {
            // Fills MSDCInternalApplication.sFdAppInstanceId, which the later register, filter,
            // opt-in and deregister requests all carry.
            getAppInstanceId();
            MSDCLog.i("Application.sFdAppInstanceId " + MSDCInternalApplication.sFdAppInstanceId);

            /*Read the Register TTL and Enable Wakeup values from SDK Client during FileDelivery Service Registration*/

            Integer regTimeToLiveValue = null;
            // Without file delivery init params, the TTL stays null and the package name stays
            // empty. The package name is filled only when enableWakeupNotification is explicitly
            // TRUE, and the null check avoids unboxing a null Boolean.
            String packageName = "";
            if (null != MSDCInternalApplication.fileDeliveryInitParams) {
                regTimeToLiveValue = MSDCInternalApplication.fileDeliveryInitParams.regTimeToLive;
                if (MSDCInternalApplication.fileDeliveryInitParams.enableWakeupNotification != null && MSDCInternalApplication.fileDeliveryInitParams.enableWakeupNotification) {

                    //Package name of this application, sent to the LTEBC server during File Delivery service registration
                    ApplicationInfo applicationInfo;
                    applicationInfo = MSDCApplication.getAppContext().getApplicationInfo();
                    packageName = applicationInfo.packageName;
                }
            }

            //FD Service : Register with retry logic
            for (int retry = 0; returnStatus != 0 && retry < 3; retry++) {
                // The loop makes at most three register attempts and stops on the first status of
                // 0, pausing 100 ms after every failure, including the last. Example: statuses 1,
                // 1, 0 give two pauses (200 ms) and then success; three failures give 300 ms of
                // pauses and then FD_SERVICE_REGISTER_FAILED. An interrupted sleep is only logged,
                // and the loop goes on.
                MSDCLog.i(" Register retry  attempt : " + (retry + 1));
                rApp = new RegisterFdApp(MSDCInternalApplication.sFdAppInstanceId, regTimeToLiveValue, packageName);
                returnStatus = remoteFDService.register(rApp, mFDCallback);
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
            // A RemoteException from register ends the retries with returnStatus at its last
            // value, or -1 if no call returned, so the failure branch below runs.
            MSDCLog.e("onServiceCrashed");
        }
        if (returnStatus == 0) {
            MSDCLog.i("FD_SERVICE_REGISTER_SUCCESS");
            int serviceCount = 0;

            try {
                if (null != remoteFDService) {
					/*Read the service names list from SDK_Client and send it for FileDelivery Service registration*/
                    if (null != MSDCInternalApplication.fileDeliveryInitParams && null != MSDCInternalApplication.fileDeliveryInitParams.serviceClassNames) {

                        List<String> serviceClassNames = MSDCInternalApplication.fileDeliveryInitParams.serviceClassNames;
                        StringBuilder logBuilder = new StringBuilder(80);
                        logBuilder.append("MSDCController initializeFileDeliveryService: ").append(Arrays.toString(serviceClassNames.toArray()));
                        MSDCLog.i(logBuilder.toString());
                        SetServiceClassFilter setServiceClass = new SetServiceClassFilter(MSDCInternalApplication.sFdAppInstanceId, serviceClassNames);
                        // Any nonzero count is treated as failure. The app is deregistered with a
                        // null TTL, the error is reported through the event sender, and the method
                        // returns without posting FD_SERVICE_CONNECTED.
                        serviceCount = remoteFDService.setServiceClassFilter(setServiceClass);

                        if (serviceCount != 0) {
                            MSDCLog.i(" Calling FD DeRegister ");
                            deregisterCallback(null);
                            MSDCAppManagerImpl.getAppManagerImpInstance().getsMsdcEventSender().fileDeliveryServiceError(AppConstants.ERROR_FD_SERVICE_CLASS_INITIALIZATION_FAILED, "File Delivery Service Class Registration Failed", 0);
                            MSDCLog.i("File Delivery Service Class Registration Failed");
                            return;
                        }

                    }

                    // setOptIn is called only when the app manager params exist and
                    // receptionReportingOptIn is non-null; otherwise no opt-in request is made.
                    if (null != MSDCInternalApplication.mSDCAppManagerInitParams) {
                        Boolean reportingStatus = MSDCInternalApplication.mSDCAppManagerInitParams.receptionReportingOptIn;
                        if (reportingStatus != null) {
                            StringBuilder sb = new StringBuilder(70);
                            sb.append("MSDCController initializeFileDeliveryService: setOptIn ").append(reportingStatus);
                            MSDCLog.i(sb.toString());
                            remoteFDService.setOptIn(new SetOptIn(MSDCInternalApplication.sFdAppInstanceId, reportingStatus));
                        }
                    } else {
                        MSDCLog.i(" MSDCInternalApplication.mSDCAppManagerInitParams is NULL ");
                    }
                    // Runs only on the success path, after the filter and opt-in requests and
                    // before the connected message is posted.
                    MSDCAppManagerImpl.getAppManagerImpInstance().getMsdcRequestQueue().getCapturedFileList();
                    MSDCAppManagerImpl.getAppManagerImpInstance().setFdServiceDisconnected(true);
                    // Message 200 is posted only after the filter and opt-in calls succeed. A
                    // RemoteException from either call skips it, and then 202 is sent instead.
                    messageHandler.sendMessage(messageHandler.obtainMessage(AppInternalConstants.FD_SERVICE_CONNECTED));
                    MSDCLog.i(" onServiceConnected : FD_SERVICE_CONNECTED ");

                }
            } catch (RemoteException e) {
                e.printStackTrace();
                messageHandler.sendMessage(messageHandler.obtainMessage(AppInternalConstants.FD_SERVICE_REGISTER_FAILED));
            }
        } else {
            MSDCLog.i("FD_SERVICE_REGISTER_FAILED");
            messageHandler.sendMessage(messageHandler.obtainMessage(AppInternalConstants.FD_SERVICE_REGISTER_FAILED));
        }

    }

    @Override
    public void onServiceDisconnected(ComponentName className) {
        // Clearing the proxy makes deregisterCallback return false and stops getAppInstanceId from
        // requesting a new id until the next connection. messageHandler is set in
        // onServiceConnected, so this relies on a connection having come first.
        remoteFDService = null;
        MSDCAppManagerImpl.getAppManagerImpInstance().setFdServiceDisconnected(true);
        MSDCLog.i("FDService Disconnected");
        messageHandler.sendMessage(messageHandler.obtainMessage(AppInternalConstants.FD_SERVICE_DISCONNECTED));

    }

    /**
     * Reads the first line of the app-private file appInstanceIdFile.txt into sFdAppInstanceId. A
     * new id is requested when the service is bound and the file is missing or empty, or
     * getsCreateNewAppInstanceId returns TRUE. The new id is stored and written back to the file,
     * so later connections reuse it.
     */
    private void getAppInstanceId() {
        FileInputStream fin;
        String data = "";
        try {
            fin = MSDCApplication.getAppContext().openFileInput("appInstanceIdFile.txt");
            InputStreamReader in = new InputStreamReader(fin);
            BufferedReader br = new BufferedReader(in);
            // readLine returns null for an empty file; that null is stored as the id and then
            // triggers creation of a new one below when the service is bound.
            data = br.readLine();
            br.close();
            MSDCInternalApplication.sFdAppInstanceId = data;
            MSDCLog.i("getAppInstanceId data = " + data);

        } catch (FileNotFoundException e) {
            MSDCLog.i("appInstanceIdFile.txt does not exist.");
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (remoteFDService != null) {
            if (data == null || data.isEmpty() || (MSDCInternalApplication.getsCreateNewAppInstanceId() != null && MSDCInternalApplication.getsCreateNewAppInstanceId())) {
                try {
                    MSDCLog.i("Creating a new appInstanceId");
                    remoteFDService.createAppInstanceId(AppInternalConstants.appId, appInstanceId);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
                MSDCLog.i("appInstanceId " + appInstanceId[0]);
                MSDCInternalApplication.sFdAppInstanceId = appInstanceId[0];
                FileOutputStream fos;
                try {
                    fos = MSDCApplication.getAppContext().openFileOutput("appInstanceIdFile.txt", Context.MODE_PRIVATE);
                    // Only the id is written, with no line break, and readLine above reads it back
                    // as a single line.
                    fos.write(MSDCInternalApplication.sFdAppInstanceId.getBytes());
                    fos.close();
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Deregisters mFDCallback under the stored instance id with the given TTL, which may be null.
     * Returns true only when the service is bound and the deregister call did not throw.
     */
    public boolean deregisterCallback(Integer regTimToLive) {
        boolean status = false;
        if (remoteFDService != null) {
            try {
                DeregisterFdApp dApp = new DeregisterFdApp(MSDCInternalApplication.sFdAppInstanceId, regTimToLive);
                remoteFDService.deregister(dApp, mFDCallback);
                MSDCLog.i("deregisterCallback");
                status = true;
            } catch (RemoteException e) {
                MSDCLog.e("Exception in deregisterCallback");
            }
        }
        return status;
    }
}
