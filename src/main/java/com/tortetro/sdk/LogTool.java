package com.tortetro.sdk;

import android.util.Log;

/**
 * LogTool.
 */
public class LogTool {
	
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
	/** nothing. */
	public static final int NOTHING = 6;
	/** application name. */
	public static final String APPLICATION_NAME = "";
	/** base log level. */
	public static int LEVEL = WARN;
	
	/**
	 * v.
	 * @param tag tag.
	 * @param msg msg.
	 */
	public static void v(String tag, String msg) {
		// A call is logged only when LEVEL is at or below its own level; with the default WARN,
		// only w and e calls are written.
		if (LEVEL <= VERBOSE) {
			// APPLICATION_NAME is empty, so the tag reaches Log unchanged.
			Log.v(APPLICATION_NAME + tag, msg);
		}
	}
	
	/**
	 * v.
	 * @param tag tag.
	 * @param msg msg.
	 * @param tr tr.
	 */
	public static void v(String tag, String msg, Throwable tr) {
		if (LEVEL <= VERBOSE) {
			Log.v(APPLICATION_NAME + tag, msg, tr);
		}
	}
	
	/**
	 * i.
	 * @param tag tag.
	 * @param msg msg.
	 */
	public static void i(String tag, String msg) {
		if (LEVEL <= INFO) {
			Log.i(APPLICATION_NAME + tag, msg);
		}
	}
	
	/**
	 * i.
	 * @param tag tag.
	 * @param msg msg.
	 * @param tr tr.
	 */
	public static void i(String tag, String msg, Throwable tr) {
		if (LEVEL <= INFO) {
			Log.i(APPLICATION_NAME + tag, msg, tr);
		}
	}
	
	/**
	 * d.
	 * @param tag tag.
	 * @param msg msg.
	 */
	public static void d(String tag, String msg) {
		if (LEVEL <= DEBUG) {
			Log.d(APPLICATION_NAME + tag, msg);
		}
	}
	
	/**
	 * d.
	 * @param tag tag.
	 * @param msg msg.
	 * @param tr tr.
	 */
	public static void d(String tag, String msg, Throwable tr) {
		if (LEVEL <= DEBUG) {
			Log.d(APPLICATION_NAME + tag, msg, tr);
		}
	}
	
	/**
	 * w.
	 * @param tag tag.
	 * @param msg msg.
	 */
	public static void w(String tag, String msg) {
		// Setting LEVEL to NOTHING (6) silences every method here, since no method's level reaches
		// 6.
		if (LEVEL <= WARN) {
			Log.w(APPLICATION_NAME + tag, msg);
		}
	}
	
	/**
	 * w.
	 * @param tag tag.
	 * @param tr tr.
	 */
	public static void w(String tag, Throwable tr) {
		if (LEVEL <= WARN) {
			Log.w(APPLICATION_NAME + tag, tr);
		}
	}
	
	/**
	 * e.
	 * @param tag tag.
	 * @param msg msg.
	 */
	public static void e(String tag, String msg) {
		// ERROR is the highest level that still logs; only NOTHING suppresses it.
		if (LEVEL <= ERROR) {
			Log.e(APPLICATION_NAME + tag, msg);
		}
	}
	
	/**
	 * e.
	 * @param tag tag.
	 * @param msg msg.
	 * @param tr tr.
	 */
	public static void e(String tag, String msg, Throwable tr) {
		if (LEVEL <= ERROR) {
			Log.e(APPLICATION_NAME + tag, msg, tr);
		}
	}

}
