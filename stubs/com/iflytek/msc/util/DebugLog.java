/* Stand-in for the iFlytek MSC SDK's debug log: writes to the Android log. */
package com.iflytek.msc.util;

import android.util.Log;

public class DebugLog {

    public static void log(String msg) {
        Log.d("MSC", msg);
    }
}
