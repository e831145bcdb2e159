/*
 * Static wrappers pass tagged messages, optionally with a throwable, to the matching
 * android.util.Log level, all gated by one shared flag. buildMessage prefixes a message with a
 * method name from the stack.
 */
package com.huawei.mediawork.analyser.utils;

public class Log {
	/**
	 * When false, every wrapper below returns without logging.
	 */
	private static boolean bOutPutLog = true;

	public static void W(String tag, String msg, Throwable ex) {
		if (bOutPutLog) {
			android.util.Log.w(tag, msg, ex);
		}
	}

	public static void E(String tag, String msg, Throwable ex) {
		if (bOutPutLog) {
			android.util.Log.e(tag, msg, ex);
		}
	}

	public static void V(String tag, String msg) {
		if (bOutPutLog) {
			android.util.Log.v(tag, msg);
		}
	}

	public static void I(String tag, String msg) {
		if (bOutPutLog) {
			android.util.Log.i(tag, msg);
		}
	}

	public static void D(String tag, String msg) {
		if (bOutPutLog) {
			android.util.Log.d(tag, msg);
		}
	}

	public static void W(String tag, String msg) {
		if (bOutPutLog) {
			android.util.Log.w(tag, msg);
		}
	}

	public static void E(String tag, String msg) {
		if (bOutPutLog) {
			android.util.Log.e(tag, msg);
		}
	}

	protected static String buildMessage(String msg) {
		StackTraceElement[] elements = new Throwable().fillInStackTrace().getStackTrace();
		// Frame 0 is buildMessage and frame 1 is its caller, so index 2 names that caller's own
		// caller.
		StackTraceElement caller = elements[2];
		return caller.getMethodName() + "(): " + msg;
	}
}
