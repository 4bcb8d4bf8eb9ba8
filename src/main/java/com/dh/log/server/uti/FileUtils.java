/*
 * Builds log file paths under a "log" folder in the working directory, split by level, date, event
 * and hour, and appends text to those files. writeLog(log, event, level) resolves the path through
 * getLogPath, which creates any missing folders and the file. It then appends the text followed by
 * a line separator. Date parts come from TimeUtils at call time, so output moves to a new file
 * whenever the hour value changes.
 */
package com.dh.log.server.uti;

import com.dh.log.DHLogger;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

public class FileUtils {

	private static final String CURRENT_PATH = System.getProperty("user.dir"); // 当前程序所在路径
	private static final String PARENT_LOG_DIR = "log"; // 文件夹根路径
	private static final String LOG_SUFFIX = ".log"; // log文件后缀
	private static final String INFO = "info"; // 日志信息
	private static final String ERROR = "error"; // 错误信息
	private static final String WARN = "warn"; // 警告信息

	/**
	 * 获取服务器当前文件所有路径
	 * 
	 * @return
	 */
	public static String getServerDir() {

		return CURRENT_PATH;
	}

	/**
	 * 获取日志存储路径
	 * 
	 * @return
	 */
	public static String getLogDir() {
		return getServerDir() + File.separator + PARENT_LOG_DIR
				+ File.separator;
	}

	/**
	 * 递归创建文件夹
	 * 
	 * @param dirPath
	 */
	public static void mkdirs(String dirPath) {

		File file = new File(dirPath);

		if (!file.exists()) {

			// mkdirs creates every missing parent folder; its boolean result is ignored.
			file.mkdirs();
		}

	}

	/**
	 * 创建指定绝对路径的文件
	 * 
	 * @param file
	 */
	public static void createFile(File file) {
		if (!file.exists()) {

			// Parent folders must exist first, or createNewFile throws IOException.
			mkdirs(file.getParent());
			try {
				file.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 获取日志等级文件名
	 * 
	 * @param level
	 * @return
	 */
	public static String getLevel(char level) {
		// Any level char not matched below keeps this "info" default.
		String levelName = INFO;
		switch (level) {
		case DHLogger.LoggerLevel.NOMAL: // Debug, 调试信息
			levelName = INFO;
			break;
		case DHLogger.LoggerLevel.ERROR: // Error, 错误信息
			levelName = ERROR;
			break;
		case DHLogger.LoggerLevel.WRONG: // Warning, 警告信息
			levelName = WARN;
			break;
		default:
			break;
		}

		return levelName;
	}

	/**
	 * 获取日志存储路径
	 * 
	 * @param level
	 * @return
	 */
	public static File getLogPath(String event, char level) {
		// E.g. level ERROR and event "pay" give
		// <user.dir>/log/error/<year>/<month>/<day>/pay/<hour>.log.
		String path = getLogDir() + getLevel(level) + File.separator
				+ TimeUtils.getYear() + File.separator + TimeUtils.getMonth()
				+ File.separator + TimeUtils.getDay() + File.separator + event
				+ File.separator + TimeUtils.getHour() + LOG_SUFFIX;
		
		
		

		File file = new File(path);
		createFile(file);

		return file;
	}

	public static void writeLog(final String log, final String event,
			final char level) {
		File file = getLogPath(event, level);
		writeLog(file, log);

	}

	public static void writeLog(File file, String log) {
		// Append mode adds to the end of the existing file, and try-with-resources closes the
		// writer even if write throws.
		try (FileWriter fw = new FileWriter(file, true)) {
			fw.write(log + System.getProperty("line.separator"));
		} catch (IOException e) {
			// IO errors are only printed, and the text passed in is not written.
			e.printStackTrace();
		}
	}

}
