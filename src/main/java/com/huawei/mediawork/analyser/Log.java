/*
 * Thin wrappers over android.util.Log; each checks the bOutPutLog switch before writing, so all
 * output can be silenced from one place. buildMessage prefixes a message with a calling method's
 * name.
 */
package com.huawei.mediawork.analyser;

public class Log {

    /**
     * The one switch for every method here; nothing in this class changes it.
     */
    private static boolean bOutPutLog = true;

    public static void V(final String tag, final String msg) {
        if (bOutPutLog) {
            android.util.Log.v(tag, msg);
        }
    }
    
    public static void D(final String tag, final String msg) {
        if (bOutPutLog) {
            android.util.Log.d(tag, msg);
        }
    }

    public static void I(final String tag, final String msg) {
        if (bOutPutLog) {
            android.util.Log.i(tag, msg);
        }
    }

    public static void W(final String tag, final String msg) {
        if (bOutPutLog) {
            android.util.Log.w(tag, msg);
        }
    }

    public static void W(final String tag, final String msg, final Throwable tr) {
        if (bOutPutLog) {
            android.util.Log.w(tag, msg, tr);
        }
    }

    public static void E(final String tag, final String msg) {
        if (bOutPutLog) {
            android.util.Log.e(tag, msg);
        }
    }

    public static void E(final String tag, final String msg, final Throwable tr) {
        if (bOutPutLog) {
            android.util.Log.e(tag, msg, tr);
        }
    }

    protected static String buildMessage(String msg) {
        // Index 0 is buildMessage and index 1 its direct caller, so index 2 names the method that
        // called that caller.
        StackTraceElement caller = new Throwable().fillInStackTrace().getStackTrace()[2];
        return new StringBuilder().append(caller.getMethodName()).append("(): ").append(msg)
                .toString();
    }
}
