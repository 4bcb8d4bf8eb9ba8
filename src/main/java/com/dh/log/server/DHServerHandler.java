/*
 * Buffers log lines per eventType and writes them to files through FileUtils. log() hands each
 * call to a single-threaded pool, which stamps the line with the time and event type and then runs
 * logHandler. Because there is one worker, buffer changes and file writes happen one at a time in
 * submission order. Lines without end accumulate in the map. An end line flushes the buffered
 * lines plus itself as one write, filed under the end line's level.
 */
package com.dh.log.server;

import com.dh.log.base.info.DHBaseHandler;
import com.dh.log.server.uti.FileUtils;
import com.dh.log.server.uti.TimeUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;

public class DHServerHandler extends DHBaseHandler {

	public static final String TAG = "DHServer";
	Map<String, List<String>> map = new ConcurrentHashMap<String, List<String>>();
	/**
	 * One worker thread, so map updates and file writes never overlap.
	 */
	ScheduledExecutorService scheduledThreadPool = Executors
			.newScheduledThreadPool(1);

	List<Integer> types = new ArrayList<Integer>();

	@Override
	public String tag() {
		return TAG;
	}

	@Override
	public List<Integer> types() {
		if (types.size() == 0) {
			types.add(ServerType.LOCAL);
		}
		return types;
	}

	@Override
	public void log(final String eventType, final int type, final boolean end,
			final String log, final char level) {
		scheduledThreadPool.execute(new Runnable() {

			@Override
			public void run() {

				// E.g. event "pay" and log "ok" become time + "   pay   ok". The time is read when
				// the task runs, not when log() was called.
				String logFormat = TimeUtils.getTime()+"   "+eventType+"   "+log;  

				logHandler(eventType, type, end, logFormat, level);
			

			}

		});

	}

	private void logHandler(String eventType, int type, boolean end,
			String log, char level) {
		if (end) {
			if (map.containsKey(eventType)) {

				// Removing the list makes the next line of this event start a new group.
				List<String> list = map.remove(eventType);
				StringBuilder logs = new StringBuilder();
				for (String str : list) {
					logs.append(str+System.getProperty("line.separator"));
				}
				logs.append(log);
				FileUtils.writeLog(logs.toString(), eventType, level);
			} else {
				// An end line with nothing buffered is written alone.
				FileUtils.writeLog(log, eventType, level);
			}
		} else {
			if (map.containsKey(eventType)) {

			
				List<String> list = map.get(eventType);
				list.add(log);
			} else {
				List<String> list = new ArrayList<String>();
				list.add(log);
				map.put(eventType, list);
			}
		}
	}

	public class ServerType {
		public static final int LOCAL = 201;
	}

}
