package com.dh.framework.exception;

import com.dh.log.DHLogger;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * 异常包装, logged through DHLogger
 */
public class DHException extends Exception {

	private static final String TAG = "DHException";

	public DHException(Throwable throwable) {
		super(throwable);
	}

	/**
	 * Logs the wrapped throwable's stack trace as an error.
	 */
	public void log() {
		StringWriter sw = new StringWriter();
		// The constructor's throwable must not be null, since it is printed here.
		getCause().printStackTrace(new PrintWriter(sw));
		DHLogger.e(TAG, sw.toString());
	}
}
