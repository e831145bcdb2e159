package com.huawei.android.multiscreen.dlna.sdk.util;

/**
 * This is the tool class for some method that print log.<br/>
 * It's a log wrapper provided for default android.util.Log, output can be turned off by the switch or filtered by
 * the log level.
 */
public final class DebugLog {

    /**
     * Prefixed to every caller tag, so all SDK output can be filtered under one tag prefix in
     * logcat.
     */
    private static final String DLNA_TAG = "DLNA_SDK_";

    /** Verbose log level */
    public final static int VERBOSE = android.util.Log.VERBOSE;

    /** Debug log level */
    public final static int DEBUG = android.util.Log.DEBUG;

    /** Info log level */
    public final static int INFO = android.util.Log.INFO;

    /** Warn log level */
    public final static int WARN = android.util.Log.WARN;

    /** Error log level */
    public final static int ERROR = android.util.Log.ERROR;

    /** Print log or not, default is true */
    private static boolean isPrintLog = true;

    /** Current log level, default is VERBOSE, which will print all levels log */
    private static int logLevel = VERBOSE;

    /**
     * Check the log printable or not
     * @return is the log printable or not
     */
    public static boolean isPrintLog() {
        return isPrintLog;
    }

    /**
     * Set the log printable switch, default is true 
     * @param isPrintLog log printable or not
     */
    public static void setPrintLog(boolean isPrintLog) {
        // This switch overrides the level. When it is false, every method returns -1 whatever
        // logLevel is.
        DebugLog.isPrintLog = isPrintLog;
    }

    /**
     * Get the lowest log level that is printed
     * @return log level
     */
    public static int getLogLevel() {
        return logLevel;
    }

    /**
     * Set the log level
     * @param logLevel, see log level cannot be less than it
     */
    public static void setLogLevel(int logLevel) {
        // The value is not range-checked. Anything above ERROR silences every level, and anything
        // at or below VERBOSE lets all levels through.
        DebugLog.logLevel = logLevel;
    }

    /**
     * Print verbose log 
     * @param tag The function calling
     * @param msg The message print out
     * @return print out bytes length
     */
    public static int v(String tag, String msg) {
        // A message is written only when the switch is on and its level is at least logLevel.
        // Otherwise -1 is returned, so callers can tell a suppressed message from a written one,
        // whose return is the byte count from android.util.Log.
        if (isPrintLog && VERBOSE >= logLevel) {
            return android.util.Log.v(DLNA_TAG + tag, msg);
        } else {
            return -1;
        }
    }

    /**
     * Print verbose log 
     * @param tag The function calling
     * @param msg The message print out
     * @param tr A exception to log
     * @return print out bytes length
     */
    public static int v(String tag, String msg, Throwable tr) {
        if (isPrintLog && VERBOSE >= logLevel) {
            return android.util.Log.v(DLNA_TAG + tag, msg, tr);
        } else {
            return -1;
        }
    }

    /**
     * Print debug log 
     * @param tag The function calling
     * @param msg The message print out
     * @return print out bytes length
     */
    public static int d(String tag, String msg) {
        if (isPrintLog && DEBUG >= logLevel) {
            return android.util.Log.d(DLNA_TAG + tag, msg);
        } else {
            return -1;
        }
    }

    /**
     * Print debug log 
     * @param tag The function calling
     * @param msg The message print out
     * @param tr A exception to log
     * @return print out bytes length
     */
    public static int d(String tag, String msg, Throwable tr) {
        if (isPrintLog && DEBUG >= logLevel) {
            return android.util.Log.d(DLNA_TAG + tag, msg, tr);
        } else {
            return -1;
        }
    }

    /**
     * Print information log 
     * @param tag The function calling
     * @param msg The message print out
     * @return print out bytes length
     */
    public static int i(String tag, String msg) {
        if (isPrintLog && INFO >= logLevel) {
            return android.util.Log.i(DLNA_TAG + tag, msg);
        } else {
            return -1;
        }
    }

    /**
     * Print information log 
     * @param tag The function calling
     * @param msg The message print out
     * @param tr A exception to log
     * @return print out bytes length
     */
    public static int i(String tag, String msg, Throwable tr) {
        if (isPrintLog && INFO >= logLevel) {
            return android.util.Log.i(DLNA_TAG + tag, msg, tr);
        } else {
            return -1;
        }
    }

    /**
     * Print warning log 
     * @param tag The function calling
     * @param msg The message print out
     * @return print out bytes length
     */
    public static int w(String tag, String msg) {
        if (isPrintLog && WARN >= logLevel) {
            return android.util.Log.w(DLNA_TAG + tag, msg);
        } else {
            return -1;
        }
    }

    /**
     * Print warning log 
     * @param tag The function calling
     * @param tr A exception to log
     * @return print out bytes length
     */
    public static int w(String tag, Throwable tr) {
        if (isPrintLog && WARN >= logLevel) {
            // This overload logs only the throwable, with no message text.
            return android.util.Log.w(DLNA_TAG + tag, tr);
        } else {
            return -1;
        }
    }

    /**
     * Print warning log 
     * @param tag The function calling
     * @param msg The message print out
     * @param tr A exception to log
     * @return print out bytes length
     */
    public static int w(String tag, String msg, Throwable tr) {
        if (isPrintLog && WARN >= logLevel) {
            return android.util.Log.w(DLNA_TAG + tag, msg, tr);
        } else {
            return -1;
        }
    }

    /**
     * Print error log 
     * @param tag The function calling
     * @param msg The message print out
     * @return print out bytes length
     */
    public static int e(String tag, String msg) {
        if (isPrintLog && ERROR >= logLevel) {
            return android.util.Log.e(DLNA_TAG + tag, msg);
        } else {
            return -1;
        }
    }

    /**
     * Print error log 
     * @param tag The function calling
     * @param msg The message print out
     * @param tr A exception to log
     * @return print out bytes length
     */
    public static int e(String tag, String msg, Throwable tr) {
        if (isPrintLog && ERROR >= logLevel) {
            return android.util.Log.e(DLNA_TAG + tag, msg, tr);
        } else {
            return -1;
        }
    }

}
