package com.dh.log.union;

import android.content.Context;

import com.dh.framework.callback.DHHttpCallBack;
import com.dh.log.DHLogger;
import com.dh.log.base.info.DHBaseHandler;
import com.dh.log.base.util.DHUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Lines are grouped per eventType. When an end line arrives, the group is sent as one JSON array
 * holding base info and event params, and its lines are removed only after the post succeeds.
 */
public class DHUnionHandler extends DHBaseHandler {

	private static final String LogTag = "DHUnion";

	private ConcurrentHashMap<String, List<String>> map = new ConcurrentHashMap<String, List<String>>();

	/**
	 * count is never read in this class.
	 */
	private volatile int count = 1;

	String account_id = "";

	List<Integer> types = new ArrayList<Integer>();

	@Override
	public String tag() {

		return LogTag;
	}

	@Override
	public List<Integer> types() {
		if (types.size() == 0) {
			// LOCALSAVE_ECHO and UPSERVER_ECHO trigger an echo of the buffered lines on end.
			types.add(DHLogger.LoggerModel.ECHO);
			types.add(DHLogger.LoggerModel.LOCALSAVE);
			types.add(DHLogger.LoggerModel.LOCALSAVE_ECHO);
			types.add(DHLogger.LoggerModel.UPSERVER);
			types.add(DHLogger.LoggerModel.UPSERVER_ECHO);
		}
		return types;
	}

	/**
	 * 获取初始化的数据 <b>把所有的默认key/value都添加到下面的方法中</b>
	 * 
	 * @return
	 */
	private Map<String, String> getBaseInfo() {
		Map<String, String> baseInfo = new HashMap<String, String>();
		baseInfo.put("log_type", "init");
		// Entity map entries added after these defaults can override log_type, log_level and
		// timestamp.
		baseInfo.put("log_level", String.valueOf(DHLogger.LoggerLevel.NOMAL));
		baseInfo.put("timestamp", DHUtils.getCurrentTime());
		baseInfo.putAll(entity.getMap());
		return baseInfo;
	}

	/**
	 * 回显日志信息
	 * 
	 * @param eventType
	 *            事件类型
	 * @param level
	 *            日志等级
	 */
	private void logEcho(String eventType, char level) {
		List<String> list = map.get(eventType);
		for (String l : list) {
			// This calls a two-argument log that comes from the base class, not the five-argument
			// override in this class.
			log(l, level);
		}

	}

	/**
	 * 记录日志<br>
	 * 注意:事件类型不可为空
	 * 
	 * @param eventType
	 *            事件类型
	 * @param type
	 *            日志类型
	 * @param end
	 *            是否为该事件的最后一条日志
	 * @param log
	 *            日志内容
	 * @param level
	 *            日志等级
	 */
	@Override
	public void log(String eventType, int type, boolean end, String log,
			char level) {
		if (map.containsKey(eventType)) {

			if (end) {

				List<String> list = map.get(eventType);
				list.add(log);
				switch (type) {
				case DHLogger.LoggerModel.LOCALSAVE_ECHO:
				case DHLogger.LoggerModel.UPSERVER_ECHO:
					logEcho(eventType, level);
					break;
				}
				logHandler(eventType, level);
			} else {
				List<String> list = map.get(eventType);
				// Once a group holds 7 lines, further non-end lines are dropped, but an end line
				// is still appended.
				if (list.size() > 6) {
					return;
				}
				list.add(log);
			}
		} else {
			// 首次出现的事件类型，新建日志列表
			List<String> list = new ArrayList<String>();
			list.add(log);
			map.put(eventType, list);
			if (end) {
				switch (type) {
				case DHLogger.LoggerModel.LOCALSAVE_ECHO:
				case DHLogger.LoggerModel.UPSERVER_ECHO:
					logEcho(eventType, level);
					break;
				}
				logHandler(eventType, level);
			}
		}
	}

	/**
	 * 日志处理
	 * 
	 * @param eventType
	 *            事件类型
	 * @param level
	 *            日志等级
	 */
	private void logHandler(String eventType, char level) {
		StringBuilder sb = new StringBuilder();
		final List<String> list = map.get(eventType);
		final int sent = list.size();
		for (String l : list) {
			sb.append(l + System.getProperty("line.separator"));
		}

		String logInfo = sb.toString();

		// 获取登录的账号ID
		if ("login".equals(eventType) && level == DHLogger.LoggerLevel.NOMAL) {
			JSONObject logInfos;
			try {
				logInfos = new JSONObject(logInfo);
				// The buffered text is parsed as a single JSON object, so this only works when the
				// login group has one line. Otherwise the JSONException is swallowed and
				// account_id keeps its last value.
				account_id = logInfos.getString("accountid");
				entity.getMap().put("account_id", account_id);
			} catch (JSONException e) {
			}

		}

		// The array always has two elements: base info first, then the event params.
		JSONArray json = new JSONArray();
		// 添加初始化数据
		json.put(new JSONObject(getBaseInfo()));

		// 添加需要传递的数据
		ConcurrentHashMap<String, String> params = new ConcurrentHashMap<String, String>();
		params.put("log_type", eventType);
		params.put("log_level", String.valueOf(level));
		params.put("timestamp", DHUtils.getCurrentTime());
		// 唯一session ID
		params.put("session_id", DHUtils.getStringRandom(32));
		params.put("account_id", account_id);
		params.put("sdk_name", entity.getMap().get("sdk_name"));
		// 渠道名称
		params.put("channel_name", entity.getMap().get("channel_name") == null ? ""
				: entity.getMap().get("channel_name"));
		// 包名
		params.put("pkg_name", entity.getMap().get("pkg_name"));
		// 操作系统
		params.put("dev_os", entity.getMap().get("dev_os"));
		// 来源的名字
		params.put("source_name", entity.getMap().get("source_name"));
		// 产品ID
		params.put("product_id", entity.getMap().get("product_id"));

		params.put("dev_imei", entity.getMap().get("dev_imei"));

		// Braces are stripped from the text, for example {"a":1} becomes "a":1, so the log field
		// holds a plain string instead of nested JSON.
		params.put("log", logInfo.replace("{", "").replace("}", ""));

		JSONObject jsonObject = new JSONObject(params);
		json.put(jsonObject);
		DHLogger.d(json.toString());

		DHUtils.post((Context) entity.getContext(), entity.getUrl(),
				json.toString(), new DHHttpCallBack<String>() {

					@Override
					public void onSuccess(String t) {
						// If the post fails, the group stays in the map, and later lines with the
						// same eventType add to it or are dropped by the size cap. Lines added while
						// the post was in flight stay as the next group.
						list.subList(0, Math.min(sent, list.size())).clear();
						if (list.isEmpty()) {
							map.remove(eventType);
						}
					}

					@Override
					public void onFailure(Throwable t, int errorNo,
							String strMsg) {

					}

				});

	}

}
