/*
 * Abstract analytics channel that ChannelAnalysisLoader gets through a static getInstance().
 * Subclasses must supply init, user id, deep link, event tracking and version, while the lifecycle
 * hooks are optional overrides.
 */
package com.dh.analysis;

import android.app.Activity;

import com.dh.callback.IDHSDKCallback;

import java.util.Map;

/**
 * 数据统计渠道基类；生命周期钩子默认不做任何事
 */
public abstract class DHChannelAnalysis {

    public abstract void init(Activity activity, IDHSDKCallback callback);

    public abstract void setUid(Activity activity, String uid);

    public abstract void sendDeepLink(Activity activity);

    public abstract void trackEvent(Activity activity, String name, Map<String, Object> value);

    public abstract String sdkVersion();

    public void onResume(Activity activity) {
    }

    public void onPause(Activity activity) {
    }

    public void onDestroy(Activity activity) {
    }
}
