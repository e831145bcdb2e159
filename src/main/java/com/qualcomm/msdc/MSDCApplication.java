package com.qualcomm.msdc;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;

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

    /**
     * Android 5.0 and later start and bind services only through explicit intents, so the action
     * is resolved to the installed service that declares it. Unresolved, the intent stays as it was.
     */
    public static Intent toExplicitIntent(Intent serviceIntent)
    {
        ResolveInfo info = sAppContext.getPackageManager().resolveService(serviceIntent, 0);
        if (info != null)
        {
            serviceIntent.setComponent(new ComponentName(info.serviceInfo.packageName, info.serviceInfo.name));
        }
        return serviceIntent;
    }
}
