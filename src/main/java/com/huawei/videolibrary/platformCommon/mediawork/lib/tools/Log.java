package com.huawei.videolibrary.platformCommon.mediawork.lib.tools;

/**
 * This class wraps android.util.Log class in order to provide
 * some additional features.
 */
public class Log {
	/**
	 * Used only when useFixedTag is true; otherwise the calling class name becomes the tag.
	 */
	protected static final String TAG = "MyApplication";

	private static boolean useFixedTag = false;
	/**
	 * When false, every method here returns without logging.
	 */
	private static boolean enabled = true;

	/**
	 * Log an debug message.
	 *
	 * @param msg Text message
	 */
	public static void D(String msg) {
		if (enabled) {
			android.util.Log.d(getTag(), buildMessage(msg));
		}
	}

	/**
	 * Log an debug message.
	 *
	 * @param tag   Custom tag
	 * @param msg Text message
	 */
	public static void D(String tag,String msg) {
		if (enabled) {
			// With an explicit tag, the message is passed on unchanged, without the caller's
			// method name.
			android.util.Log.d(tag, msg);
		}
	}

	/**
	 * Log an debug message and a exception.
	 *
	 * @param msg       Text message
	 * @param throwable Exception to log
	 */
	public static void D(String msg, Throwable throwable) {
		if (enabled) {
			android.util.Log.d(getTag(), buildMessage(msg), throwable);
		}
	}

	/**
	 * Log an error message.
	 *
	 * @param msg Text message
	 */
	public static void E(String msg) {
		if (enabled) {
			android.util.Log.e(getTag(), buildMessage(msg));
		}
	}

	/**
	 * Log an error message.
	 *
	 * @param tag   Custom tag
	 * @param msg Text message
	 */
	public static void E(String tag, String msg) {
		if (enabled) {
			android.util.Log.e(tag, msg);
		}
	}
	
	/**
     * Log an error message and a exception.
     *
     * @param tag   Custom tag
     * @param msg       Text message
     * @param tr Exception to log
     */
	public static void E(String tag, String msg, Throwable tr) {
		if (enabled) {
			android.util.Log.e(tag, msg, tr);
		}
	}



	/**
     * Log an error message and a exception.
     *
     * @param msg       Text message
     * @param throwable Exception to log
     */
	public static void E(String msg, Throwable throwable) {
		if (enabled) {
			android.util.Log.e(getTag(), buildMessage(msg), throwable);
		}
	}


	/**
	 * Log an info message.
	 *
	 * @param msg Text message
	 */
	public static void I(String msg) {
		if (enabled) {
			android.util.Log.i(getTag(), buildMessage(msg));
		}
	}
	
	/**
     * Log an info message.
     *
     * @param tag   Custom tag
     * @param msg Text message
     */
	public static void I(String tag, String msg) {
		if (enabled) {
			android.util.Log.i(tag, msg);
		}
	}

	/**
     * Log an info message and a exception.
     *
     * @param msg       Text message
     * @param throwable Exception to log
     */
	public static void I(String msg, Throwable throwable) {
		if (enabled) {
			android.util.Log.i(getTag(), buildMessage(msg), throwable);
		}
	}

	/**
	 * Log an verbose message.
	 *
	 * @param msg Text message
	 */
	public static void V(String msg) {
		if (enabled) {
			android.util.Log.v(getTag(), buildMessage(msg));
		}
	}
	
	/**
     * Log an verbose message.
     *
     * @param tag   Custom tag
     * @param msg Text message
     */
	public static void V(String tag, String msg) {
		if (enabled) {
			android.util.Log.v(tag, msg);
		}
	}

	/**
     * Log an verbose message and a exception.
     *
     * @param msg       Text message
     * @param throwable Exception to log
     */
	public static void V(String msg, Throwable throwable) {
		if (enabled) {
			android.util.Log.v(getTag(), buildMessage(msg), throwable);
		}
	}

	/**
	 * Log an warning message.
	 *
	 * @param msg Text message
	 */
	public static void W(String msg) {
		if (enabled) {
			android.util.Log.w(getTag(), buildMessage(msg));
		}
	}
	
	/**
     * Log an warning message.
     *
     * @param tag   Custom tag
     * @param msg Text message
     */
	public static void W(String tag, String msg) {
		if (enabled) {
			android.util.Log.w(tag, msg);
		}
	}
	
	/**
     * Log an warning message and a exception.
     *
     * @param tag   Custom tag
     * @param msg       Text message
     * @param tr Exception to log
     */
	public static void W(String tag, String msg, Throwable tr) {
		if (enabled) {
			android.util.Log.w(tag, msg, tr);
		}
	}

	/**
     * Log an warning message and a exception.
     *
     * @param msg       Text message
     * @param throwable Exception to log
     */
	public static void W(String msg, Throwable throwable) {
		if (enabled) {
			android.util.Log.w(getTag(), buildMessage(msg), throwable); 
		}
	}

	/**
	 * Log an warning exception.
	 *
	 * @param throwable Exception to log
	 */
	public static void W(Throwable throwable) {
		if (enabled) {
			// The empty message makes the text just the caller's method name followed by "(): ".
			android.util.Log.w(getTag(), buildMessage(""), throwable);
		}
	}

	protected static String buildMessage(String msg) {
		// Index 2 skips buildMessage and the public Log method to reach the code that called Log.
		// This holds only when buildMessage is called directly from a public method of this class;
		// an extra wrapper shifts the frame.
		StackTraceElement caller = new Throwable().fillInStackTrace().getStackTrace()[2];

		return caller.getMethodName() + "(): " + msg;
	}

	protected static String getTag() {
		// Uses the same frame depth as buildMessage: 0 is getTag, 1 is the Log method, and 2 is
		// its caller. The stack trace is built only when useFixedTag is false.
		return useFixedTag ? TAG : new Throwable().fillInStackTrace().getStackTrace()[2].getClassName();
	}
}
