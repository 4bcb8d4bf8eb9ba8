/*
 * Plain holder of logger init settings for one tag: context, logger type, error handling, upload
 * url, file directory and extra string pairs.
 */
package com.dh.log.base.info;

import java.util.Map;

/**
 * 初始化参数, one per tag
 */
public class DHInitEntity {

	private String tag;
	/**
	 * Kept as Object; DHUtils.pushInfo likewise takes the context as Object and hands it to a
	 * constructor expecting Context.
	 */
	private Object context;
	private int loggerType;
	private int errorHandle;
	private String url;
	private String fileDirectory;
	/**
	 * getMap returns this stored map itself, so changes made through it show here.
	 */
	private Map<String, String> map;

	public void setTag(String tag) {
		this.tag = tag;
	}

	public Object getContext() {
		return context;
	}

	public void setContext(Object context) {
		this.context = context;
	}

	public void setLoggerType(int loggerType) {
		this.loggerType = loggerType;
	}

	public void setErrorHandle(int errorHandle) {
		this.errorHandle = errorHandle;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public void setFileDirectory(String fileDirectory) {
		this.fileDirectory = fileDirectory;
	}

	public Map<String, String> getMap() {
		return map;
	}

	public void setMap(Map<String, String> map) {
		this.map = map;
	}
}
