package com.dh.log.base.exception;

import com.dh.log.DHLogger;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * 未捕获异常处理: logs the throwable through DHLogger, then hands it on to the handler the
 * thread had before.
 */
public class DHLogUncaughtExceptionHandler implements Thread.UncaughtExceptionHandler {

	private static final String TAG = "DHCrash";

	private final Thread.UncaughtExceptionHandler previous;

	/**
	 * Takes the current thread's handler (its own, else its thread group). A handler of this
	 * class left by an earlier init is skipped, so a crash is logged once.
	 */
	public DHLogUncaughtExceptionHandler() {
		Thread.UncaughtExceptionHandler handler = Thread.currentThread()
				.getUncaughtExceptionHandler();
		if (handler instanceof DHLogUncaughtExceptionHandler) {
			// Chains to what that earlier handler held, so repeated construction never nests
			// logging.
			handler = ((DHLogUncaughtExceptionHandler) handler).previous;
		}
		previous = handler;
	}

	@Override
	public void uncaughtException(Thread t, Throwable e) {
		StringWriter sw = new StringWriter();
		e.printStackTrace(new PrintWriter(sw));
		// Logged first, because the handler passed on to may end the process.
		DHLogger.e(TAG, t.getName() + " " + sw);
		// When the thread has no handler of its own, previous is its thread group, so the default
		// handling still runs.
		if (previous != null) {
			previous.uncaughtException(t, e);
		}
	}
}
