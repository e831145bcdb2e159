package com.huawei.android.multiscreen.dlna.sdk.util;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.huawei.android.multiscreen.dlna.sdk.dlnamanager.DlnaManager;
import com.huawei.android.multiscreen.dlna.sdk.dmc.IRemoteDevice;
import com.huawei.android.multiscreen.dlna.sdk.dmc.IRemoteDmrDevice;

import java.util.ArrayList;
import java.util.Iterator;

public class GlobalVariables {

    /** record the current device is offline or not */
    private static boolean mCurrentDeviceDown = false;
    
    /** preference key of the udn of the DMR device that media was last pushed to */
    private static String LAST_DMR_UDN = "last dmr und";

    private static boolean isSaveXML = false;
    
    private static boolean isAutoSearchWhenDmsDeviceUp = false;
    
    /**
     * set last push dmr device
     * @param deviceId
     */
    public static void setLastPushDMR(int deviceId) {
        // An unknown id or a device that is not a DMR returns early, leaving the previously stored
        // UDN unchanged.
        IRemoteDevice currentDevice= DlnaManager.getInstance().getDmcManager().getDeviceById(deviceId);
        if(null == currentDevice || !(currentDevice instanceof IRemoteDmrDevice)){
            return;
        }
        String udn = currentDevice.getUDN();
        // The UDN is stored rather than the id, so the choice can be matched again against
        // whatever device list exists later.
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(DlnaManager.getInstance().getContext());
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(LAST_DMR_UDN, udn);
        // commit() writes synchronously on the calling thread and returns only after the write
        // finishes.
        editor.commit();
    }

    /**
     * get last push device id
     * @return last push dmr device id
     */
    public static int getLastPushDMR() {
        // 0 is the "not found" result. It is returned when there is no context, when nothing
        // matches, or when the stored device is not in the current DMR list.
        int devId = 0;
        if(null == DlnaManager.getInstance().getContext()){
            return devId;
        }
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(DlnaManager.getInstance().getContext());
        String udn = prefs.getString(LAST_DMR_UDN, "");
        // The loop walks a copy, so changes to the manager's list during the loop do not affect
        // it.
        ArrayList<IRemoteDmrDevice> list = new ArrayList<IRemoteDmrDevice>(DlnaManager.getInstance().getDmcManager().getRemoteDmrDeviceList());
        Iterator<IRemoteDmrDevice> it = list.iterator();
        while (it.hasNext()) {
            IRemoteDmrDevice tmpDevice = it.next();
            if (udn.equals(tmpDevice.getUDN())) {
                devId = tmpDevice.getDeviceId();
                break;
            }
        }
        return devId;
    }

    /**
     * Set the current device offline or online
     * @param mCurrentDeviceDown is offline or online 
     */    
    public static void setmCurrentDeviceDown(boolean mCurrentDeviceDown) {
        GlobalVariables.mCurrentDeviceDown = mCurrentDeviceDown;
    }

    /**
     * Get the current device is offline or online
     * @return offline or online
     */
    public static boolean ismCurrentDeviceDown() {
        return mCurrentDeviceDown;
    }

    public static boolean isAutoSearchWhenDmsDeviceUp() {
        return isAutoSearchWhenDmsDeviceUp;
    }

    public static void setAutoSearchWhenDmsDeviceUp(boolean isAutoSearchWhenDmsDeviceUp) {
        GlobalVariables.isAutoSearchWhenDmsDeviceUp = isAutoSearchWhenDmsDeviceUp;
    }
    
}
