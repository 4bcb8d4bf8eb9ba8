package com.dh.framework.callback;

/**
 * HTTP请求回调
 */
public interface DHHttpCallBack<T> {

	/**
	 * In DHUtils.post this runs on the worker thread, not the main thread.
	 */
	void onSuccess(T t);

	/**
	 * @param t
	 *            the exception, or null when the server answered with an error code
	 * @param errorNo
	 *            the HTTP status code, 0 when there was none
	 * @param strMsg
	 *            the error message
	 */
	void onFailure(Throwable t, int errorNo, String strMsg);
}
