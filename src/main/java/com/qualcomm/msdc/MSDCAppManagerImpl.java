/*
 * Acts as the process-wide entry point for the library: one lazily created instance hands out the
 * shared streaming, file-delivery and network controllers and models, and turns init and terminate
 * calls into requests on its own queue. initializeMSDC starts the root service and queues a bind
 * request, or an error request when MSDCApplication has no context yet. terminateMSDC stops the
 * three controllers, queues an unbind request and clears the stored init parameters. It also holds
 * connection flags and previous file-delivery snapshots that other code reads and writes through
 * the accessors.
 */
package com.qualcomm.msdc;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;

import com.qualcomm.ltebc.aidl.ILTERootService;
import com.qualcomm.msdc.comm.MSDCRequest;
import com.qualcomm.msdc.comm.MSDCRequestQueue;
import com.qualcomm.msdc.controller.IMSDCAppManagerEventListener;
import com.qualcomm.msdc.controller.IMSDCFileDeliveryController;
import com.qualcomm.msdc.controller.IMSDCNetworkController;
import com.qualcomm.msdc.controller.IMSDCStreamingController;
import com.qualcomm.msdc.controller.MSDCControllerEventDispatcher;
import com.qualcomm.msdc.controller.MSDCFileDeliveryController;
import com.qualcomm.msdc.controller.MSDCNetworkController;
import com.qualcomm.msdc.controller.MSDCStreamingController;
import com.qualcomm.msdc.logger.MSDCLog;
import com.qualcomm.msdc.model.IMSDCFileDeliveryModel;
import com.qualcomm.msdc.model.IMSDCNetworkModel;
import com.qualcomm.msdc.model.IMSDCStreamingModel;
import com.qualcomm.msdc.model.MSDCFileDeliveryModelImpl;
import com.qualcomm.msdc.model.MSDCNetworkModelImpl;
import com.qualcomm.msdc.model.MSDCStreamingModelImpl;
import com.qualcomm.msdc.object.FDService;
import com.qualcomm.msdc.object.MSDCAppManagerInitParams;

import java.util.List;
import java.util.Map;

public class MSDCAppManagerImpl implements IMSDCAppManager
{
    /**
     * Stays null until the first getAppManagerImpInstance call, which creates it; later calls
     * reuse the same object.
     */
    protected static MSDCAppManagerImpl                   sMsdcManager             = null;
    /**
     * Listeners passed to addMSDCEventListener and removeMSDCEventListener are kept by this
     * dispatcher, not by the manager.
     */
    private MSDCControllerEventDispatcher                 sMsdcEventSender         = new MSDCControllerEventDispatcher();
    /**
     * This class only adds requests (BIND_ROOT_SERVICE, ERROR_MSDC_MSG, UNBIND_ROOT_SERVICE);
     * getMsdcRequestQueue exposes the queue for processing.
     */
    private MSDCRequestQueue                              _msdcRequestQueue        = new MSDCRequestQueue();
    /**
     * The two flags start opposite: streaming counts as connected, file delivery as disconnected,
     * until the setters change them.
     */
    private boolean                                       streamingServiceDisconnected = false;
    private boolean                                       fdServiceDisconnected = true;
    /**
     * Both snapshots stay null until a caller stores one through the setters.
     */
    private Map<Integer, FDService>                       previousserviceMapModel;
    private List<Integer>                                 previousModelRunningFdServices = null;
    /**
     * Read and written only through synchronized accessors, so a value set on one thread is seen
     * on another.
     */
    private boolean                                        rootServiceConnected = false;

    /**
     * Protected so that callers go through getAppManagerImpInstance instead of making their own
     * instance.
     */
    protected MSDCAppManagerImpl()
    {
    }

    @Override
    public IMSDCFileDeliveryController getFileDeliveryController()
    {
        MSDCLog.i("MSDCAppManagerImpl getFileDeliveryController()");

        // Each getter returns the class-wide instance of its controller or model, so every caller
        // shares the same objects.
        IMSDCFileDeliveryController fileDeliveryController = MSDCFileDeliveryController.getInstance();

        return fileDeliveryController;

    }

    @Override
    public IMSDCStreamingController getStreamingController()
    {

        MSDCLog.i("MSDCAppManagerImpl getStreamingController()");

        IMSDCStreamingController streamingController = MSDCStreamingController.getInstance();

        return streamingController;
    }

    @Override
    public IMSDCNetworkController getNetworkController()
    {

        MSDCLog.i("MSDCAppManagerImpl getNetworkController()");

        IMSDCNetworkController networkController = MSDCNetworkController.getInstance();

        return networkController;
    }

    @Override
    public IMSDCStreamingModel getStreamingModel()
    {

        MSDCLog.i("MSDCAppManagerImpl getStreamingModel()");

        IMSDCStreamingModel streamingModel = MSDCStreamingModelImpl.getInstance();

        return streamingModel;
    }

    @Override
    public IMSDCFileDeliveryModel getFileDeliveryModel()
    {

        MSDCLog.i("MSDCAppManagerImpl getFileDeliveryModel()");

        IMSDCFileDeliveryModel fdModel = MSDCFileDeliveryModelImpl.getInstance();

        return fdModel;
    }

    @Override
    public IMSDCNetworkModel getNetworkModel()
    {
        MSDCLog.i("MSDCAppManagerImpl getNetworkModel()");

        IMSDCNetworkModel networkModel = MSDCNetworkModelImpl.getInstance();

        return networkModel;
    }

    @Override
    public void initializeMSDC(MSDCAppManagerInitParams mSDCAppManagerInitParameters)
    {

        MSDCLog.i("initializeMSDC");
        MSDCRequest msdcRequest;
        MSDCLog.i("Root service may not be running, starting LTERootService");
        // The AIDL interface's class name is used as the intent action; toExplicitIntent then
        // resolves it to the installed service component.
        Intent serviceIntent = new Intent(ILTERootService.class.getName());
        // The context is null until an MSDCApplication has been constructed, so that must happen
        // before initialization.
        if (MSDCApplication.getAppContext() != null)
        {
            MSDCLog.i("initializeMSDC getAppContext(): success ");

            MSDCApplication.getAppContext().startService(MSDCApplication.toExplicitIntent(serviceIntent));
            msdcRequest = new MSDCRequest();
            msdcRequest.setAction(AppInternalConstants.BIND_ROOT_SERVICE);
            // Starting the service does not bind it; binding is left to whoever processes this
            // queued request.
            _msdcRequestQueue.add(msdcRequest);
            // A null argument keeps whatever parameters were stored before, rather than clearing
            // them.
            if (mSDCAppManagerInitParameters != null)
            {
                MSDCInternalApplication.mSDCAppManagerInitParams = mSDCAppManagerInitParameters;
            }
        }
        else
        {
            MSDCLog.i("initializeMSDC getAppContext() returned NULL ");
            msdcRequest = new MSDCRequest();
            // Without a context no service is started and only an error request is queued.
            msdcRequest.setAction(AppInternalConstants.ERROR_MSDC_MSG);
            _msdcRequestQueue.add(msdcRequest);
        }
    }

    @Override
    public void terminateMSDC()
    {

        MSDCLog.i("MSDCAppManagerImpl terminateMSDC() ");

        // Controllers are shut down before the unbind request is queued and before the stored
        // parameters are cleared; isMSDCInitialized is not reset here.
        getStreamingController().terminateStreamingService();
        getFileDeliveryController().terminateFileDeliveryService(null);
        getNetworkController().terminateNetworkService();
        MSDCRequest msdcRequest = new MSDCRequest();
        msdcRequest.setAction(AppInternalConstants.UNBIND_ROOT_SERVICE);
        _msdcRequestQueue.add(msdcRequest);

        MSDCInternalApplication.cleanMSDCApplication();
        
    }

    @Override
    public void addMSDCEventListener(IMSDCAppManagerEventListener controllerListener)
    {

        // A null listener throws NullPointerException here, before the dispatcher is reached.
        MSDCLog.i("MSDCAppManagerImpl addMSDCEventListener: " + controllerListener.getClass().getCanonicalName());
        sMsdcEventSender.addMSDCEventListener(controllerListener);
    }

    @Override
    public void removeMSDCEventListener(IMSDCAppManagerEventListener controllerListener)
    {

        MSDCLog.i("MSDCAppManagerImpl removeMSDCEventListener: " + controllerListener.getClass().getCanonicalName());
        sMsdcEventSender.removeMSDCEventListener(controllerListener);
    }

    @Override
    public boolean isMSDCInitialized()
    {
        // Only reads the shared flag from MSDCInternalApplication; this class never sets it.
        return MSDCInternalApplication.isMSDCInitialized;
    }

    @Override
    public String getAPIVersion()
    {
        MSDCLog.i("MSDCAppManagerImpl getAPIVersion() : " + Version.VERSION);

        return Version.VERSION;
    }

    public static MSDCAppManagerImpl getAppManagerImpInstance()
    {

        MSDCLog.i("MSDCAppManagerImpl  getInstance ");

        if (sMsdcManager == null)
        {
            sMsdcManager = new MSDCAppManagerImpl();
        }
        return sMsdcManager;
    }

    public MSDCRequestQueue getMsdcRequestQueue()
    {
        return _msdcRequestQueue;
    }

    public MSDCControllerEventDispatcher getsMsdcEventSender()
    {
        return sMsdcEventSender;
    }

    public Map<Integer, FDService> getPreviousserviceMapModel()
    {
        return previousserviceMapModel;
    }

    public void setPreviousserviceMapModel(Map<Integer, FDService> previousserviceMapModel)
    {
        this.previousserviceMapModel = previousserviceMapModel;
    }

    public List<Integer> getPreviousModelRunningFdServices()
    {
        return previousModelRunningFdServices;
    }

    public void setPreviousModelRunningFdServices(List<Integer> previousModelRunningFdServices)
    {
        this.previousModelRunningFdServices = previousModelRunningFdServices;
    }

    public boolean isStreamingServiceDisconnected()
    {
        return streamingServiceDisconnected;
    }

    public void setStreamingServiceDisconnected(boolean streamingServiceDisconnected)
    {
        this.streamingServiceDisconnected = streamingServiceDisconnected;
    }

    public boolean isFdServiceDisconnected()
    {
        return fdServiceDisconnected;
    }

    public void setFdServiceDisconnected(boolean fdServiceDisconnected)
    {
        this.fdServiceDisconnected = fdServiceDisconnected;
    }
    /**
     * Synchronized so that a connection change made from another thread is visible to callers
     * polling this flag.
     */
    public synchronized boolean isRootServiceConnected()
    {
        return rootServiceConnected;
    }

    public synchronized void setRootServiceConnected(boolean rootServiceConnected)
    {
        this.rootServiceConnected = rootServiceConnected;
    }
    
    /**
     * Scans every running service and returns true on the first whose class name matches; requires
     * a non-null app context, otherwise getSystemService throws NullPointerException.
     */
    private boolean isRootServiceRunning()
    {
        boolean retVal = false;
        
        ActivityManager manager = (ActivityManager) MSDCApplication.getAppContext().getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if ("com.qualcomm.ltebc.LTERootService".equals(service.service.getClassName()))
            {
                retVal = true;
                MSDCLog.i(" Root Service is running ");
                return retVal;
            }
        }
        
        MSDCLog.i(" Root Service is NOT running ");
        return retVal;
    }

}
