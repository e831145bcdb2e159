package com.qualcomm.msdc;

import com.qualcomm.msdc.controller.IMSDCAppManagerEventListener;
import com.qualcomm.msdc.controller.IMSDCFileDeliveryController;
import com.qualcomm.msdc.controller.IMSDCNetworkController;
import com.qualcomm.msdc.controller.IMSDCStreamingController;
import com.qualcomm.msdc.model.IMSDCFileDeliveryModel;
import com.qualcomm.msdc.model.IMSDCNetworkModel;
import com.qualcomm.msdc.model.IMSDCStreamingModel;
import com.qualcomm.msdc.object.MSDCAppManagerInitParams;

/**
 * MSDC Application Manager
 */
public interface IMSDCAppManager {

    /**
     * Init MSDC
     *  @param msdcAppManagerInitParams - initialization parameters
     */
    void initializeMSDC(MSDCAppManagerInitParams msdcAppManagerInitParams);

    /**
     *  Terminate MSDC
     */
    void terminateMSDC();

    /**
     * Get the status if MSDC is initialized or not
     */
    boolean isMSDCInitialized();

    /**
     * @return IMSDCStreamingModel
     */
    IMSDCStreamingModel getStreamingModel();

    /**
     * @return IMSDCNetworkModel
     */
    IMSDCNetworkModel getNetworkModel();

    /**
     * @return IMSDCFileDeliveryModel
     */
    IMSDCFileDeliveryModel getFileDeliveryModel();

    /**
     * @return IMSDCStreamingController
     */
    IMSDCStreamingController getStreamingController();

    /**
     * @return IMSDCNetworkController
     */
    IMSDCNetworkController getNetworkController();

    /**
     * @return IMSDCFileDeliveryController
     */
    IMSDCFileDeliveryController getFileDeliveryController();

    /**
     * API to get the Version
     */
    String getAPIVersion();


    /**
     * API to add listener for MSDC events
     */
    void addMSDCEventListener(IMSDCAppManagerEventListener listener);

    /**
     * API to remove the listener for MSDC events
     */
    void removeMSDCEventListener(IMSDCAppManagerEventListener listener);
}
