package com.dh.log.server.uti;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 时间工具类, the parts of the current time used in log lines and log file paths
 */
public class TimeUtils {

	public static String getTime() {
		return format("yyyy-MM-dd HH:mm:ss");
	}

	public static String getYear() {
		return format("yyyy");
	}

	public static String getMonth() {
		return format("MM");
	}

	public static String getDay() {
		return format("dd");
	}

	public static String getHour() {
		return format("HH");
	}

	private static String format(String pattern) {
		// A new formatter every call, since SimpleDateFormat is not thread-safe; Locale.US keeps
		// the digits ASCII.
		return new SimpleDateFormat(pattern, Locale.US).format(new Date());
	}
}
