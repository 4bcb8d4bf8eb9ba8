/*
 * Handles game log types for the shared handler base. types() lists the five codes this handler
 * registers for, but log() acts only on GAME_SERVER. For that type the log text must be a JSON
 * object: every key/value from entity's map is merged into it, and the result is posted to
 * entity's URL with callbacks that do nothing. Any other type, registered or not, reaches the
 * default branch and is ignored.
 */
package com.dh.log.game;

import android.content.Context;

import com.dh.framework.callback.DHHttpCallBack;
import com.dh.log.base.info.DHBaseHandler;
import com.dh.log.base.util.DHUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class DHGameHandler extends DHBaseHandler {

	public static final String TAG = "DHGame";

	List<Integer> types = new ArrayList<Integer>();

	@Override
	public List<Integer> types() {
		// Filled lazily on the first call; later calls return the same list instance.
		if (types.size() == 0) {
			types.add(GameType.GAME_SERVER);
			types.add(GameType.GAME_SERVER_ECHO);
			types.add(GameType.GAME_ECHO);
			types.add(GameType.GAME_LOCAL);
			types.add(GameType.GAME_LOCAL_ECHO);
		}
		return types;
	}

	@Override
	public void log(String eventType, int type, boolean end, String log,
			char level) {

		switch (type) {
		case GameType.GAME_SERVER: {

			try {
				JSONObject params = new JSONObject(log);
				Map<String, String> m = entity.getMap();
				Set<String> set = m.keySet();
				for (String key : set) {

					// Entity values overwrite any key of the same name already in the log JSON.
					params.put(key, m.get(key));
				}
				DHUtils.post((Context) entity.getContext(), entity.getUrl(),
						params.toString(), new DHHttpCallBack<String>() {

							@Override
							public void onSuccess(String t) {

							}

							@Override
							public void onFailure(Throwable t, int errorNo,
									String strMsg) {

							}
						});
			} catch (JSONException e) {
				// Text that is not valid JSON is only printed, and nothing is posted.
				e.printStackTrace();
			}

		}
			break;

		default:
			break;
		}
	}

	@Override
	public String tag() {
		return TAG;
	}

	public class GameType {
		public static final int GAME_SERVER = 101;
		public static final int GAME_SERVER_ECHO = 102;
		public static final int GAME_ECHO = 103;
		public static final int GAME_LOCAL = 104;
		public static final int GAME_LOCAL_ECHO = 105;
		/**
		 * GAME_DEFAULT is not among the codes that types() returns.
		 */
		public static final int GAME_DEFAULT = 106;
	}

}
