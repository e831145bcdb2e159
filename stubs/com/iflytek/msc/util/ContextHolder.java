/* Stand-in for the iFlytek MSC SDK's holder of the application context. */
package com.iflytek.msc.util;

import android.content.Context;

public class ContextHolder {

    private static Context context;

    public static void init(Context ctx) {
        if (ctx != null) {
            context = ctx.getApplicationContext();
        }
    }
}
