/*
 * Forwards analytics calls to one channel-specific DHChannelAnalysis, chosen by the
 * dh_analysisName config value. Every entry point except sdkVersion first runs isReady. isReady
 * rereads the config, checks that it is initialized and that the name is non-empty, then loads and
 * caches the channel. A call is forwarded only if all of that succeeds. sdkVersion skips the check
 * and reports "0" until a channel has been loaded.
 */
package com.dh.analysis;

import android.app.Activity;
import android.content.Context;

import com.dh.analysis.loader.ChannelAnalysisLoader;
import com.dh.callback.IDHSDKCallback;
import com.dh.framework.DHFramework;
import com.dh.framework.utils.DHTextUtils;
import com.dh.log.DHLogger;
import com.dh.plugin.base.analysis.DHBaseAnalysis;

import java.util.Map;

/**
 * 数据统计代理类
 *
 */
public class DHAnalysis extends DHBaseAnalysis {

    /**
     * Overwritten by each isReady call with the current config value; it is static, so all callers
     * share it.
     */
    private static String analysisName = "";
    private static DHAnalysis instance = new DHAnalysis();
    //渠道数据统计
    private DHChannelAnalysis channelAnalysis = null;

    private DHAnalysis() {
    }

    public static DHAnalysis getInstance() {
        return instance;
    }

    /**
     * Reports failure through the callback with the pair (0, 1), using different messages for
     * missing params and for a failed channel load. The callback may be null, as the lifecycle and
     * tracking methods pass.
     */
    private boolean isReady(Context context, IDHSDKCallback callback) {
        DHFramework.DHConfig conf = DHFramework.getInstance().getConf(context);
        analysisName = conf.DATA.getString("dh_analysisName");
        boolean has = hasParams(conf, analysisName);
        if (!has) {
            if (callback != null) {
                callback.onDHSDKResult(0, 1, "init params fail");
            }
            return false;
        } else {
            if (!loadChannel(analysisName)) {
                if (callback != null) {
                    callback.onDHSDKResult(0, 1, "operation fail");
                }
                return false;
            }
            return true;
        }
    }

    /**
     * A null load is retried on the next call, but the first non-null load is cached and never
     * replaced. A later call with a different name therefore fails the check instead of reloading.
     * The check is a substring match on the class name, e.g. "appsflyer" matches
     * DHAnalysis2appsflyer.
     */
    private boolean loadChannel(String channelName) {
        if (channelAnalysis == null) {
            channelAnalysis = ChannelAnalysisLoader.load(channelName);
        }
        return channelAnalysis != null && channelAnalysis.getClass().getName().contains(channelName);
    }

    private boolean hasParams(DHFramework.DHConfig conf, String channelName) {
        return conf.isInit() && !DHTextUtils.isEmpty(channelName);
    }

    @Override
    public void init(Activity activity, IDHSDKCallback callback) {
        if (isReady(activity, callback)) {
            channelAnalysis.init(activity, callback);
        }
    }

    @Override
    public void trackEvent(Activity activity, String name, Map<String, Object> value) {
        if (isReady(activity, null)) {
            channelAnalysis.trackEvent(activity, name, value);
        }
    }

    @Override
    public void sendDeepLink(Activity activity) {
        if (isReady(activity, null)) {
            DHLogger.d("sendDeepLinkData");
            channelAnalysis.sendDeepLink(activity);
        }
    }

    @Override
    public void setUid(Activity activity, String uid) {
        if (isReady(activity, null)) {
            DHLogger.d("setCustomerUserId : " + uid);
            channelAnalysis.setUid(activity, uid);
        }
    }

    @Override
    public String sdkVersion() {
        return channelAnalysis != null ? channelAnalysis.sdkVersion() : "0";
    }

    @Override
    public float pluginVersion() {
        return 2.45f;
    }

    @Override
    public void onCreate(Activity activity) {
        // onCreate forwards to the channel's sendDeepLink, not to a channel onCreate.
        if (isReady(activity, null)) {
            channelAnalysis.sendDeepLink(activity);
        }
    }

    @Override
    public void onResume(Activity activity) {
        if (isReady(activity, null)) {
            channelAnalysis.onResume(activity);
        }
    }

    @Override
    public void onPause(Activity activity) {
        if (isReady(activity, null)) {
            channelAnalysis.onPause(activity);
        }
    }

    @Override
    public void onDestroy(Activity activity) {
        if (isReady(activity, null)) {
            channelAnalysis.onDestroy(activity);
        }
    }
}
