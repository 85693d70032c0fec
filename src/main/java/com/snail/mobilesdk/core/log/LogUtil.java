package com.snail.mobilesdk.core.log;

import android.util.Log;

/**
 * LogUtil of the mobile SDK, gated by level like com.tortetro.sdk.LogTool.
 */
public class LogUtil {

	/** verbose. */
	public static final int VERBOSE = 1;
	/** info. */
	public static final int INFO = 2;
	/** debug. */
	public static final int DEBUG = 3;
	/** warn. */
	public static final int WARN = 4;
	/** error. */
	public static final int ERROR = 5;
	/** base log level, lowered by SnailUtil.setDebugLogLevel. */
	public static int LEVEL = WARN;

	public static void v(String tag, String msg) {
		if (LEVEL <= VERBOSE) {
			Log.v(tag, msg);
		}
	}

	public static void i(String tag, String msg) {
		if (LEVEL <= INFO) {
			Log.i(tag, msg);
		}
	}

	public static void d(String tag, String msg) {
		if (LEVEL <= DEBUG) {
			Log.d(tag, msg);
		}
	}

	public static void e(String tag, String msg) {
		if (LEVEL <= ERROR) {
			Log.e(tag, msg);
		}
	}

	public static void e(String tag, String msg, Throwable tr) {
		if (LEVEL <= ERROR) {
			Log.e(tag, msg, tr);
		}
	}
}
