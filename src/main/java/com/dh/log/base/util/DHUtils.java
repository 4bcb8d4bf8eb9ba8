package com.dh.log.base.util;

import android.content.Context;

import com.dh.framework.callback.DHHttpCallBack;
import com.dh.log.DHBaseInfo;
import com.dh.log.DHLogger;
import com.dh.log.server.uti.TimeUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 工具类
 */
public class DHUtils {

	/**
	 * 62 letters and digits, drawn from evenly by getStringRandom.
	 */
	private static final String CHARS = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789";

	/**
	 * Posts run one after another on this single thread, in the order they were asked for.
	 */
	private static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor();

	/**
	 * 扩展静态参数: creates the DHBaseInfo subclass with the context and puts its pairs in the map.
	 */
	public static void pushInfo(Class<?> baseInfo, Map<String, String> map, Object context) {
		try {
			// Needs a public constructor taking exactly Context; without one the failure is logged
			// and map is left unchanged.
			DHBaseInfo info = (DHBaseInfo) baseInfo.getConstructor(Context.class)
					.newInstance(context);
			// Pairs whose keys are already in map replace the old values.
			map.putAll(info.pairValue());
		} catch (ReflectiveOperationException e) {
			DHLogger.e("DHUtils", "pushInfo " + baseInfo.getName() + ": " + e);
		}
	}

	/**
	 * POST the body as JSON, off the calling thread. A 2xx answer gives onSuccess with the
	 * response text; anything else gives onFailure with the status code (0 when there is none).
	 */
	public static void post(Context context, final String url, final String body,
			final DHHttpCallBack<String> callBack) {
		// One shared thread keeps posts in request order and off the caller's thread.
		EXECUTOR.execute(new Runnable() {

			@Override
			public void run() {
				HttpURLConnection conn = null;
				try {
					conn = (HttpURLConnection) new URL(url).openConnection();
					conn.setRequestMethod("POST");
					conn.setDoOutput(true);
					// 15 seconds each for connecting and for each read; a timeout is an
					// IOException, so onFailure with code 0.
					conn.setConnectTimeout(15000);
					conn.setReadTimeout(15000);
					conn.setRequestProperty("Content-Type", "application/json; charset=utf-8");
					OutputStream out = conn.getOutputStream();
					out.write(body.getBytes("UTF-8"));
					out.close();
					// Asking for the code sends the request, so the body must be written and
					// closed before this.
					int code = conn.getResponseCode();
					if (code >= 200 && code < 300) {
						callBack.onSuccess(read(conn.getInputStream()));
					} else {
						// The error body is not read; only the status line's message goes on, with
						// t null.
						callBack.onFailure(null, code, conn.getResponseMessage());
					}
				} catch (IOException e) {
					// There is no status code here, so errorNo is 0.
					callBack.onFailure(e, 0, e.getMessage());
				} finally {
					if (conn != null) {
						// Runs on success and failure alike.
						conn.disconnect();
					}
				}
			}
		});
	}

	private static String read(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[1024];
		int len;
		// -1 marks the end of the stream; only len bytes of each read are valid.
		while ((len = in.read(buffer)) != -1) {
			out.write(buffer, 0, len);
		}
		in.close();
		// Decoded as UTF-8 whatever charset the server declares.
		return out.toString("UTF-8");
	}

	/**
	 * 当前语言, for example "en"
	 */
	public static String getLanguage() {
		return Locale.getDefault().getLanguage();
	}

	/**
	 * 随机字符串 of letters and digits
	 */
	public static String getStringRandom(int length) {
		// A new Random on every call; a length of 0 or less gives "".
		Random random = new Random();
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < length; i++) {
			sb.append(CHARS.charAt(random.nextInt(CHARS.length())));
		}
		return sb.toString();
	}

	/**
	 * 当前日期 as yyyy-MM-dd HH:mm:ss
	 */
	public static String getCurrentDate() {
		return TimeUtils.getTime();
	}

	/**
	 * 当前时间 in milliseconds
	 */
	public static String getCurrentTime() {
		return String.valueOf(System.currentTimeMillis());
	}
}
