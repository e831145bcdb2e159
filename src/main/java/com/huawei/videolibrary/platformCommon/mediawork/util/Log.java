package com.huawei.videolibrary.platformCommon.mediawork.util;

/**
 * 封装日志类。
 */
public class Log {
    /** 日志的TAG。*/
    protected static final String TAG = "MyApplication";

    /** true，打印日志；false，不打印日志。 */
    private static boolean enabled = true;

    /** 如果为true，将使用常量字符串为日志TAG；否则使用当前类名为日志TAG。 */
    private static boolean useFixedTag = false;

    /**
     * 输出调试信息。
     *
     * @param msg 调试信息字符串。
     */
    public static void D(String msg) {
        // Every method checks enabled first; when it is false nothing is formatted or written, so
        // the stack walks in getTag and buildMessage are skipped too.
        if (enabled) {
            android.util.Log.d(getTag(), buildMessage(msg));
        }
    }

    /**
     * 输出调试信息。
     *
     * @param tag 日志TAG。
     * @param msg 调试信息字符串。
     */
    public static void D(String tag, String msg) {
        if (enabled) {
            // Overloads that take an explicit tag pass msg through unchanged, without the caller's
            // method-name prefix.
            android.util.Log.d(tag, msg);
        }
    }

    /**
     * 输出调试信息。
     *
     * @param msg 调试信息字符串。
     * @param tr  显示debug log时，输出tr所对应的堆栈信息。
     */
    public static void D(String msg, Throwable tr) {
        if (enabled) {
            android.util.Log.d(getTag(), buildMessage(msg), tr);
        }
    }

    /**
     * 输出错误信息。
     *
     * @param msg 错误信息字符串。
     */
    public static void E(String msg) {
        if (enabled) {
            android.util.Log.e(getTag(), buildMessage(msg));
        }
    }

    /**
     * 输出错误信息。
     *
     * @param tag 日志TAG。
     * @param msg 错误信息字符串。
     */
    public static void E(String tag, String msg) {
        if (enabled) {
            android.util.Log.e(tag, msg);
        }
    }

    /**
     * 输出错误信息。
     *
     * @param tag 日志TAG。
     * @param msg 错误信息字符串。
     * @param tr  显示error log时，输出tr所对应的堆栈信息。
     */
    public static void E(String tag, String msg, Throwable tr) {
        if (enabled) {
            android.util.Log.e(tag, msg, tr);
        }
    }

    /**
     * 输出错误信息。
     *
     * @param msg 错误信息字符串。
     * @param tr  显示error log时，输出tr所对应的堆栈信息。
     */
    public static void E(String msg, Throwable tr) {
        if (enabled) {
            android.util.Log.e(getTag(), buildMessage(msg), tr);
        }
    }

    /**
     * 输出通知信息。
     *
     * @param msg 通知信息字符串。
     */
    public static void I(String msg) {
        if (enabled) {
            android.util.Log.i(getTag(), buildMessage(msg));
        }
    }

    /**
     * 输出通知信息。
     *
     * @param tag 日志TAG。
     * @param msg 通知信息字符串。
     */
    public static void I(String tag, String msg) {
        if (enabled) {
            android.util.Log.i(tag, msg);
        }
    }

    /**
     * 输出通知信息。
     *
     * @param msg 通知信息字符串。
     * @param tr  显示info log时，输出tr所对应的堆栈信息。
     */
    public static void I(String msg, Throwable tr) {
        if (enabled) {
            android.util.Log.i(getTag(), buildMessage(msg), tr);
        }
    }

    /**
     * 输出冗余信息。
     *
     * @param msg 冗余信息字符串。
     */
    public static void V(String msg) {
        if (enabled) {
            android.util.Log.v(getTag(), buildMessage(msg));
        }
    }

    /**
     * 输出冗余信息。
     *
     * @param tag 日志TAG。
     * @param msg 冗余信息字符串。
     */
    public static void V(String tag, String msg) {
        if (enabled) {
            android.util.Log.v(tag, msg);
        }
    }

    /**
     * 输出冗余信息。
     *
     * @param msg 冗余信息字符串。
     * @param tr  显示verbose log时，输出tr所对应的堆栈信息。
     */
    public static void V(String msg, Throwable tr) {
        if (enabled) {
            android.util.Log.v(getTag(), buildMessage(msg), tr);
        }
    }

    /**
     * 输出告警信息。
     *
     * @param msg 告警信息字符串。
     */
    public static void W(String msg) {
        if (enabled) {
            android.util.Log.w(getTag(), buildMessage(msg));
        }
    }

    /**
     * 输出告警信息。
     *
     * @param tag 日志TAG。
     * @param msg 告警信息字符串。
     */
    public static void W(String tag, String msg) {
        if (enabled) {
            android.util.Log.w(tag, msg);
        }
    }

    /**
     * 输出告警信息。
     *
     * @param tag 日志TAG。
     * @param msg 告警信息字符串。
     * @param tr  显示warn log时，输出tr所对应的堆栈信息。
     */
    public static void W(String tag, String msg, Throwable tr) {
        if (enabled) {
            android.util.Log.w(tag, msg, tr);
        }
    }

    /**
     * 输出告警信息。
     *
     * @param msg 告警信息字符串。
     * @param tr  显示warn log时，输出tr所对应的堆栈信息。
     */
    public static void W(String msg, Throwable tr) {
        if (enabled) {
            android.util.Log.w(getTag(), buildMessage(msg), tr);
        }
    }

    /**
     * 输出告警信息。
     *
     * @param tr 显示warn log时，输出tr所对应的堆栈信息。
     */
    public static void W(Throwable tr) {
        if (enabled) {
            // An empty message still gets the caller's method-name prefix, e.g. "onError(): ".
            android.util.Log.w(getTag(), buildMessage(""), tr);
        }
    }

    /**
     * 在日志信息前加上调用者的方法名。
     *
     * @param msg 日志信息。
     * @return log。
     */
    protected static String buildMessage(String msg) {
        // Stack index 2 is the code that called the public D/E/I/V/W method: [0] is buildMessage
        // and [1] the logging method. The index is only right when this is called directly from
        // one of those methods. For example, a call made from play() yields "play(): msg".
        return new Throwable().fillInStackTrace().getStackTrace()[2].getMethodName() + "(): " + msg;
    }

    /**
     * 获取Tag。
     *
     * @return 全局Tag，默认使用当前类名。
     */
    protected static String getTag() {
        // Same index-2 rule as buildMessage: [0] is getTag and [1] the logging method. With
        // useFixedTag false, the tag is the caller's fully qualified class name.
        return useFixedTag ? TAG : new Throwable().fillInStackTrace().getStackTrace()[2].getClassName();
    }
}
