/*
 * Abstract analytics plugin returned by IDHPlugin.getAnalysis. Unlike DHChannelAnalysis, every
 * lifecycle hook here is abstract, and it adds onCreate and a float pluginVersion. DHPlugin calls
 * init, onCreate, onResume and onPause on it.
 */
package com.dh.plugin.base.analysis;

import android.app.Activity;

import com.dh.callback.IDHSDKCallback;

import java.util.Map;

/**
 * 数据统计插件
 */
public abstract class DHBaseAnalysis {

    public abstract void init(Activity activity, IDHSDKCallback callback);

    public abstract void trackEvent(Activity activity, String name, Map<String, Object> value);

    public abstract void sendDeepLink(Activity activity);

    public abstract void setUid(Activity activity, String uid);

    public abstract String sdkVersion();

    public abstract float pluginVersion();

    public abstract void onCreate(Activity activity);

    public abstract void onResume(Activity activity);

    public abstract void onPause(Activity activity);

    public abstract void onDestroy(Activity activity);
}
