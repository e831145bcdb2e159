package com.qualcomm.msdc;

import android.content.Context;

public class MSDCApplication
{
    private static Context sAppContext;

    /**
     * The field is static, so each new instance's context replaces the last one for all callers.
     */
    public MSDCApplication(Context context)
    {
        sAppContext = context;
    }

    /**
     * 
     * @return: return application context
     */

    public static Context getAppContext()
    {
        return MSDCApplication.sAppContext;
    }
}
