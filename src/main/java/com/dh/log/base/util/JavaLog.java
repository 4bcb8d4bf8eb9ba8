/*
 * Wraps one log4j Logger named "JavaLog" in a singleton created when the class loads and
 * configured from log4j.properties in the working directory. The static d, w and e methods log at
 * info, warn and error level through that shared instance.
 */
package com.dh.log.base.util;

import java.io.File;

import org.apache.log4j.Logger;
import org.apache.log4j.PropertyConfigurator;

/**
 * Log4j工具类
 */
public class JavaLog {


	private static JavaLog javaLog = new JavaLog();
	private Logger log;

	/**
	 * Prints the config path, then loads it, so configuration happens once, at class
	 * initialisation.
	 */
	private JavaLog(){
		System.out.println(System.getProperty("user.dir")+File.separator+"log4j.properties");
		log = Logger.getLogger("JavaLog");
		PropertyConfigurator.configure(System.getProperty("user.dir")+File.separator+"log4j.properties");
	}
	public static JavaLog instance() {
		return javaLog;
	}

	public static void d(String log) {
		javaLog.log.info(log);
	}

	public static void w(String log) {
		javaLog.log.warn(log);
	}
	public static void e(String log) {
		javaLog.log.error(log);
	}

	/**
	 * Tag and message are joined with six spaces, e.g. d("net", "ok") logs "net      ok" at info.
	 */
	public static void d(String tag,String log) {
		javaLog.log.info(tag+"      "+log);
	}

	public static void w(String tag,String log) {
		javaLog.log.warn(tag+"      "+log);
	}
	public static void e(String tag,String log) {
		javaLog.log.error(tag+"      "+log);
	}

}
