package com.dh.log.base.util;

import android.util.Log;

/**
 * Android日志工具类, JavaLog's twin on Android
 */
public class AndroidLog {

	/**
	 * The tag used when none is given.
	 */
	private static final String TAG = "DHLog";

	/**
	 * The one-argument forms all log under the fixed "DHLog" tag.
	 */
	public static void d(String log) {
		Log.d(TAG, log);
	}

	public static void w(String log) {
		Log.w(TAG, log);
	}

	public static void e(String log) {
		Log.e(TAG, log);
	}

	/**
	 * Goes straight to android.util.Log, so an Android runtime is needed.
	 */
	public static void d(String tag, String log) {
		Log.d(tag, log);
	}

	public static void w(String tag, String log) {
		Log.w(tag, log);
	}

	public static void e(String tag, String log) {
		Log.e(tag, log);
	}
}
