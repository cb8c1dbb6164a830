/*
 * Writes formatted messages under one fixed tag through a shared instance. Before each call writes
 * anything, the public static flag for its level must be on, and formatting never throws.
 */
package com.belnevia.util;

import android.util.Log;

/**
 * printf-style log with one switch per level.
 */
public class YiLog {

	private static final String TAG = "YiIM";

	/**
	 * These flags are public and mutable, so any code can silence a level at run time; all of them
	 * start enabled.
	 */
	public static boolean ENABLE_VERBOSE = true;
	public static boolean ENABLE_DEBUG = true;
	public static boolean ENABLE_INFO = true;
	public static boolean ENABLE_WARN = true;
	public static boolean ENABLE_ERROR = true;

	private static YiLog mInstance;

	/**
	 * The instance is created lazily under the class lock, so concurrent first calls share one
	 * instance.
	 */
	public static synchronized YiLog getInstance() {
		if (mInstance == null) {
			mInstance = new YiLog();
		}
		return mInstance;
	}

	/**
	 * Falls back to the raw format text when there are no arguments or when String.format rejects
	 * them. For example, text("%d", "x") returns "%d", and text("100%") stays "100%".
	 */
	private static String text(String fmt, Object... args) {
		if (fmt == null) {
			return "null";
		}
		if (args == null || args.length == 0) {
			return fmt;
		}
		try {
			return String.format(fmt, args);
		} catch (Exception e) {
			return fmt;
		}
	}

	public void v(String fmt, Object... args) {
		if (ENABLE_VERBOSE) Log.v(TAG, text(fmt, args));
	}

	public void d(String fmt, Object... args) {
		if (ENABLE_DEBUG) Log.d(TAG, text(fmt, args));
	}

	public void i(String fmt, Object... args) {
		if (ENABLE_INFO) Log.i(TAG, text(fmt, args));
	}

	public void w(String fmt, Object... args) {
		if (ENABLE_WARN) Log.w(TAG, text(fmt, args));
	}

	public void e(String fmt, Object... args) {
		if (ENABLE_ERROR) Log.e(TAG, text(fmt, args));
	}
}
