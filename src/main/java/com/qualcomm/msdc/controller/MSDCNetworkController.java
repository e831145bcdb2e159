/*
 * Turns each network-service call into an MSDCRequest carrying an action code and appends it to
 * the request queue obtained from MSDCAppManagerImpl. The only direct contact with the service is
 * the startService call during initialization. Listener registration skips the queue and goes
 * straight to the event dispatcher obtained from the same manager. initializeNetworkService is the
 * only method that queues the bind request, and terminateNetworkService queues the matching
 * unbind.
 */
package com.qualcomm.msdc.controller;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;

import com.qualcomm.ltebc.aidl.ILTENetworkService;
import com.qualcomm.msdc.AppInternalConstants;
import com.qualcomm.msdc.MSDCAppManagerImpl;
import com.qualcomm.msdc.MSDCApplication;
import com.qualcomm.msdc.comm.MSDCRequest;
import com.qualcomm.msdc.comm.MSDCRequestQueue;
import com.qualcomm.msdc.logger.MSDCLog;

public class MSDCNetworkController implements IMSDCNetworkController {

    /**
     * Set by the first getInstance call and returned by every later call.
     */
    private static MSDCNetworkController networkController = null;
    /**
     * Read from the app manager when the instance is built; both listener methods forward to this
     * dispatcher.
     */
    private MSDCControllerEventDispatcher sMsdcEventSender = MSDCAppManagerImpl
            .getAppManagerImpInstance().getsMsdcEventSender();
    private MSDCRequestQueue _requestQueue = null;

    public MSDCControllerEventDispatcher getsMsdcEventSender() {
        return sMsdcEventSender;
    }

    public static MSDCNetworkController getInstance() {
        MSDCLog.i("MSDCNetworkController getInstance");
        if (networkController == null) {
            networkController = new MSDCNetworkController();
        }
        return networkController;
    }

    private MSDCNetworkController() {
        // Every request method appends to this queue, so requests enter it in the order the calls
        // are made.
        _requestQueue = MSDCAppManagerImpl.getAppManagerImpInstance().getMsdcRequestQueue();
    }

    @Override
    public void initializeNetworkService() {

            MSDCLog.i("Network service may not be running, starting LTENetworkService");
            // Without an app context no service can be started, so an error request is queued in
            // place of the bind request.
            if (MSDCApplication.getAppContext()!=null)
            {
            Intent mserviceIntent = MSDCApplication.toExplicitIntent(new Intent(ILTENetworkService.class.getName()));
            ApplicationInfo appInfo = MSDCApplication.getAppContext().getApplicationInfo();
            // The calling app's package name travels with the start intent under the key
            // packagename.
            mserviceIntent.putExtra("packagename", appInfo.packageName);
            MSDCLog.i("MSDC API App Package Name : " + appInfo.packageName);
            MSDCLog.i("MSDC API App Package Name in Intent : " + mserviceIntent.getStringExtra("packagename") );
            // The service is started before the bind request is queued, so it has already been
            // asked to start when the queued bind is processed.
            MSDCApplication.getAppContext().startService(mserviceIntent);

            MSDCRequest request = new MSDCRequest();
            request.setAction(AppInternalConstants.BIND_NETWORK_SERVICE);
            _requestQueue.add(request);
        }
            else
            {
                MSDCLog.i("initializeFileDeliveryService getAppContext() returned NULL ");
                
                MSDCRequest request = new MSDCRequest();
                request.setAction(AppInternalConstants.NW_ERROR_MSG);
                _requestQueue.add(request);
            }
    }
    
    @Override
    public void terminateNetworkService() {
        MSDCLog.i("terminateNetworkService");
        MSDCRequest request = new MSDCRequest();
        request.setAction(AppInternalConstants.UNBIND_NETWORK_SERVICE);
        _requestQueue.add(request);        
    }

    @Override
    public void enableSignalLevelMonitoring(int periodicity) {
        MSDCLog.i("enableSignalLevelMonitoring: "+ periodicity);
        MSDCRequest request = new MSDCRequest();
        request.setAction(AppInternalConstants.ENABLE_SIGNAL_LEVEL_MONITORING);
        request.setPeriodicity(periodicity);
        _requestQueue.add(request);
    }
    
    @Override
    public void disableSignalLevelMonitoring() {
        MSDCLog.i("disableSignalLevelMonitoring: ");
        MSDCRequest request = new MSDCRequest();
        request.setAction(AppInternalConstants.DISABLE_SIGNAL_LEVEL_MONITORING);
        _requestQueue.add(request);
    }
    
    @Override
    public void addNetworkEventListener(
            IMSDCNetworkControllerEventListener listener) {
        // A null listener throws here, before the dispatcher is reached.
        MSDCLog.i("IMSDCNetworkControllerEventListener addNetworkEventListener: "+ listener.getClass().getCanonicalName());
        sMsdcEventSender.addNetworkEventListener(listener);

    }

    @Override
    public void removeNetworkEventListener(
            IMSDCNetworkControllerEventListener listener) {
        MSDCLog.i("IMSDCNetworkControllerEventListener removeNetworkEventListener: "+ listener.getClass().getCanonicalName());
        sMsdcEventSender.removeNetworkEventListener(listener);

    }

    /**
     * Scans the running services reported by ActivityManager, passing Integer.MAX_VALUE so the
     * list is not capped, and returns true on the first one whose class name matches the network
     * service.
     */
    private boolean isNetworkServiceRunning() {

        ActivityManager manager = (ActivityManager) MSDCApplication
                .getAppContext().getSystemService(
                        Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo service : manager
                .getRunningServices(Integer.MAX_VALUE)) {
            if ("com.qualcomm.ltebc.LTENetworkService".equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }

}
