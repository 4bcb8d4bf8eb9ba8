package com.dh.log.base.util;

/**
 * 运行环境判断
 */
public class DHLogUtils {

	/**
	 * Checked once when the class loads; it never changes afterwards.
	 */
	private static final boolean ANDROID = checkAndroid();

	/**
	 * True where Android runs (a device, or Robolectric), false on a plain JVM.
	 */
	public static boolean isAndroid() {
		return ANDROID;
	}

	/**
	 * Android's classes alone are not enough: on a plain JVM with the android jar on the classpath
	 * android.os.Build loads, but its native calls fail.
	 */
	private static boolean checkAndroid() {
		try {
			// Reading SDK_INT runs Build$VERSION's static setup; a value of 0 or less, or a failed
			// load, means not Android.
			return Class.forName("android.os.Build$VERSION").getField("SDK_INT").getInt(null) > 0;
		} catch (ReflectiveOperationException | LinkageError e) {
			return false;
		}
	}
}
