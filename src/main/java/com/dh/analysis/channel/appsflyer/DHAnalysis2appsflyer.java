/*
 * Adapts the framework's analytics calls to the AppsFlyer SDK as a singleton DHChannelAnalysis.
 * init reads the dev key, debug flag and optional currency from the framework config, starts
 * tracking, and sets a static flag that gates sendDeepLink. trackEvent copies the caller's map and
 * then sends it one of two ways. It either goes through trackPay, which renames the framework's
 * payment keys to AppsFlyer's in-app parameter names, or goes straight to doTrack, which hands it
 * to AppsFlyerLib.
 */
package com.dh.analysis.channel.appsflyer;

import android.app.Activity;
import android.os.Bundle;

import com.appsflyer.AFInAppEventParameterName;
import com.appsflyer.AppsFlyerLib;
import com.dh.analysis.DHChannelAnalysis;
import com.dh.analysis.constant.AnalysisConstants;
import com.dh.analysis.scheme.AnalysisScheme;
import com.dh.callback.IDHSDKCallback;
import com.dh.framework.DHFramework;
import com.dh.framework.utils.DHTextUtils;
import com.dh.log.DHLogger;

import java.util.HashMap;
import java.util.Map;

public class DHAnalysis2appsflyer extends DHChannelAnalysis {

    private static DHAnalysis2appsflyer instance = new DHAnalysis2appsflyer();

    private DHAnalysis2appsflyer() {
    }

    public static DHAnalysis2appsflyer getInstance() {
        return instance;
    }

    @Override
    public String sdkVersion() {
        return "4.8.3";
    }

    /**
     * Static, set only by init and never reset; sendDeepLink does nothing until it is true.
     */
    private static boolean initialized = false;

    @Override
    public void init(Activity activity, IDHSDKCallback callback) {
        DHFramework.DHConfig conf = DHFramework.getInstance().getConf(activity);
        Bundle bundle = conf.DATA;
        // dh_eng enables AppsFlyer debug logging; Bundle.getBoolean returns false when the key is
        // absent.
        boolean isDebug = bundle.getBoolean("dh_eng");
        String devKey = bundle.getString(AnalysisScheme.AppsFlyerScheme.DEV_KEY);
        String currency = bundle.getString(AnalysisScheme.AppsFlyerScheme.CURRENCY);

        AppsFlyerLib.getInstance().setDebugLog(isDebug);
        if (!DHTextUtils.isEmpty(currency)) {
            //框架统计货币类型
            AppsFlyerLib.getInstance().setCurrencyCode(currency);
        }
        AppsFlyerLib.getInstance().startTracking(activity.getApplication(), devKey);
        DHLogger.d("AppsFlyer startTracking");

        initialized = true;
        // callback is dereferenced without a null check, so callers must pass one; success is
        // reported as (0, 0).
        callback.onDHSDKResult(0, 0, "operation ok");
    }

    @Override
    public void setUid(Activity activity, String uid) {
        // Not gated on the initialized flag, unlike sendDeepLink.
        AppsFlyerLib.getInstance().setCustomerUserId(uid);
    }

    @Override
    public void sendDeepLink(Activity activity) {
        if (initialized) {
            AppsFlyerLib.getInstance().sendDeepLinkData(activity);
            DHLogger.d("appsflyer send DeepLinkData:" + (activity == null ? "" : activity.toString()));
        }
    }

    @Override
    public void trackEvent(Activity activity, String name, Map<String, Object> value) {
        //复制一份，以免影响业务拿数据
        DHLogger.d("trackEvent name : " + name + ", value : " + value.toString());
        // A shallow copy, so trackPay's removals leave the caller's map untouched. value must be
        // non-null, since the log line above calls value.toString().
        HashMap<String, Object> copy = new HashMap<>(value.size());
        copy.putAll(value);

        // PAY.contains(name) is a substring test against "pay": the name "pay" goes to trackPay,
        // while "paySuccess" and "payRequest" go to doTrack.
        if (AnalysisConstants.Event.PAY.contains(name)) {
            trackPay(activity, name, copy);
        } else {
            doTrack(activity, name, copy);
        }
    }

    /**
     * 支付统计
     */
    public void trackPay(Activity activity, String eventName, Map<String, Object> eventValues) {
        // REVENUE must be present and parse as an integer. A missing key becomes the string
        // "null", and Integer.valueOf throws NumberFormatException on it. The four framework keys
        // are removed so that only AppsFlyer's names for them reach doTrack; other entries pass
        // through unchanged.
        DHLogger.d("trackPay:" + eventName + ", value:" + eventValues.toString());

        //获取支付参数
        int revenue = Integer.valueOf(String.valueOf(eventValues.remove(AnalysisConstants.Param.REVENUE)));
        String contentType = (String) eventValues.remove(AnalysisConstants.Param.CONTENT_TYPE);
        String contentId = (String) eventValues.remove(AnalysisConstants.Param.CONTENT_ID);
        String currency = (String) eventValues.remove(AnalysisConstants.Param.CURRENCY);

        //填充其它需要的参数：注意单位
        eventValues.put(AFInAppEventParameterName.REVENUE, DHTextUtils.priceFenToYuan(revenue));
        // Revenue was stored above after passing through DHTextUtils.priceFenToYuan. Content type
        // and id are set even when null; currency is set only when non-empty.
        eventValues.put(AFInAppEventParameterName.CONTENT_TYPE, contentType);
        eventValues.put(AFInAppEventParameterName.CONTENT_ID, contentId);
        if (!DHTextUtils.isEmpty(currency)) {
            eventValues.put(AFInAppEventParameterName.CURRENCY, currency);
        }

        doTrack(activity, eventName, eventValues);
    }

    /**
     * Logs the map and forwards it unchanged. It is public, so it can also be called directly
     * without trackPay's key renaming.
     */
    public void doTrack(Activity activity, String eventName, Map<String, Object> eventValues) {
        DHLogger.d("AppsFlyer trackEvent, name:" + eventName + ", value:" + eventValues.toString());
        AppsFlyerLib.getInstance().trackEvent(activity, eventName, eventValues);
    }
}
