package com.qualcomm.msdc;

import com.qualcomm.msdc.logger.MSDCLog;

/**
 * Helper class to obtain instance of IMSDCAppManager
 */
public class MSDCAppManager extends MSDCAppManagerImpl {

    /**
     * Private, so instances are obtained only through getInstance.
     */
    private MSDCAppManager() {
    }

    /**
     *
     * @return instance of MSDCAppManagerImpl
     */
    public static IMSDCAppManager getInstance() {
        MSDCLog.i("MSDCAppManager  getInstance ");
        // Logs on every call before returning the shared implementation instance.
        return getAppManagerImpInstance();
    }
}
