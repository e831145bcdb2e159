/*
 * Holds library-wide state in static fields: the app instance ids, the init and terminate
 * parameter objects, the initialized flag and a tri-state flag for creating a new instance id. Any
 * class can read or write these directly; cleanMSDCApplication resets the parameter objects and
 * the tri-state flag on terminate.
 */
package com.qualcomm.msdc;

import android.widget.Toast;

import com.qualcomm.msdc.logger.MSDCLog;
import com.qualcomm.msdc.object.FileDeliveryInitParams;
import com.qualcomm.msdc.object.FileDeliveryTerminateParams;
import com.qualcomm.msdc.object.MSDCAppManagerInitParams;
import com.qualcomm.msdc.object.StreamingInitParams;

public class MSDCInternalApplication
{

    public static String                    sStreamingAppInstanceId     = null;
    public static String                    sNetworkAppInstanceId       = null; 
    public static String                    sFdAppInstanceId            = null;
   
    /**
     * A Boolean rather than boolean, so null means the choice has not been made yet, as opposed to
     * true or false.
     */
    private static Boolean                  sCreateNewAppInstanceId     = null;
    public static MSDCAppManagerInitParams  mSDCAppManagerInitParams    = null;
    public static FileDeliveryInitParams    fileDeliveryInitParams      = null;
    public static StreamingInitParams       streamingInitParams         = null;
    public static FileDeliveryTerminateParams fileDeliveryTermniateParams = null;
    /**
     * Not reset by cleanMSDCApplication; its value depends only on whoever assigns it.
     */
    public static Boolean                    isMSDCInitialized           = false;

    

    /**
     * The message is always logged; the toast and the event log each depend on their own MSDCLog
     * switch.
     */
    public static void makeToast(String displayMsg)
    {
        MSDCLog.i(displayMsg);
        if(MSDCLog.isToastEnabled)
        {
            Toast toast = Toast.makeText(MSDCApplication.getAppContext(), displayMsg, Toast.LENGTH_SHORT);
            toast.show();
        }
        if(MSDCLog.isEventLogEnabled)
        {
            MSDCLog.writeEventLog(displayMsg);
        }
    }

    /**
     * 
     * @return the flag if it has been set, else null
     */
    public static Boolean getsCreateNewAppInstanceId()
    {
        return sCreateNewAppInstanceId;
    }

    /**
     * @param sCreateNewAppInstanceId : true or false
     */
    public static void setsCreateNewAppInstanceId(Boolean sCreateNewAppInstanceId)
    {
        MSDCInternalApplication.sCreateNewAppInstanceId = sCreateNewAppInstanceId;
    }

    /**
     * Clears only the parameter objects and the new-id flag; the three app instance ids and
     * isMSDCInitialized keep their values.
     */
    public static void cleanMSDCApplication()
    {
        sCreateNewAppInstanceId         = null;
        fileDeliveryInitParams          = null;
        mSDCAppManagerInitParams        = null;
        streamingInitParams             = null;
        fileDeliveryTermniateParams     = null;

    }
}
