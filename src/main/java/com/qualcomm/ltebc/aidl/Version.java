/*
 * Exposes the AIDL version string as a constant and through a static getter that logs each call.
 */
package com.qualcomm.ltebc.aidl;

import android.util.Log;

public class Version {
    public static final String AidlVersion = "20.02.00";

    public static String getAidlversion() {
        Log.i("AIDL","getAidlversion");
        return AidlVersion;
    }
}
