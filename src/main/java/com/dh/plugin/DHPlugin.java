/*
 * Implements IDHPlugin by creating the platform, share and voice channels from manifest meta-data,
 * once per instance, on the first call that takes an Activity. Every Activity-taking method calls
 * loadChannels first, so any of them can trigger loading. The platform, share and voice getters do
 * not trigger it and return null until then. Analytics come from DHAnalysis.getInstance() instead
 * of meta-data.
 */
package com.dh.plugin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.dh.analysis.DHAnalysis;
import com.dh.callback.IDHSDKCallback;
import com.dh.framework.utils.DHHookUtils;
import com.dh.framework.utils.DHMetaDataUtils;
import com.dh.plugin.base.IDHPlugin;
import com.dh.plugin.base.analysis.DHBaseAnalysis;
import com.dh.plugin.base.platform.DHBasePlatform;
import com.dh.plugin.base.share.DHBaseShare;
import com.dh.plugin.base.voice.DHBaseVoice;

/**
 * SDK 插件实现：渠道按 meta-data（dh_channelName、dh_shareName、dh_voice）加载为
 * com.dh.&lt;plugin&gt;.channel.&lt;name&gt;.DH&lt;Plugin&gt;2&lt;name&gt;，在第一次带 Activity 的调用时加载
 */
class DHPlugin implements IDHPlugin {

    private static final String TAG = "DHPlugin";

    /**
     * Guards loadChannels; because DHPluginProvider makes a new DHPlugin on each call, the flag
     * holds per instance.
     */
    private boolean loaded = false;
    private DHBasePlatform platform;
    private DHBaseShare share;
    private DHBaseVoice voice;

    /**
     * The plugin's own analysis callback only logs the result.
     */
    private final IDHSDKCallback analysisCallback = new IDHSDKCallback() {
        @Override
        public void onDHSDKResult(int requestCode, int resultCode, String data) {
            Log.d(TAG, "analysis init: " + resultCode + ", " + data);
        }
    };

    private void loadChannels(Context context) {
        if (loaded) {
            return;
        }
        // The flag is set before loading, so a channel that failed (getClassInstance gave null) is
        // not tried again on later calls.
        loaded = true;
        // A missing key gives a null name, which string concatenation turns into "null" inside the
        // class name.
        Bundle bundle = DHMetaDataUtils.getMetaData(context);
        // A null instance casts without error; a loaded class of another type throws
        // ClassCastException here.
        platform = (DHBasePlatform) loadChannel("platform", "Platform", bundle.getString("dh_channelName"));
        share = (DHBaseShare) loadChannel("share", "Share", bundle.getString("dh_shareName"));
        voice = (DHBaseVoice) loadChannel("voice", "Voice", bundle.getString("dh_voice"));
    }

    private static Object loadChannel(String plugin, String type, String name) {
        // For example, plugin "platform", type "Platform" and name "abc" give
        // com.dh.platform.channel.abc.DHPlatform2abc.
        return DHHookUtils.getClassInstance("com.dh." + plugin + ".channel." + name + ".DH" + type + "2" + name);
    }

    /**
     * Analytics are started with the plugin's own callback, the platform with the game's.
     */
    @Override
    public void init(Activity activity, IDHSDKCallback callback) {
        loadChannels(activity);
        // Analytics start before the platform; their result goes only to the log, so the game's
        // callback sees only the platform's init result.
        getAnalysis().init(activity, analysisCallback);
        platform.init(activity, callback);
    }

    @Override
    public void exit(Activity activity, IDHSDKCallback callback) {
        loadChannels(activity);
        platform.exit(activity, callback);
    }

    @Override
    public void onCreate(Activity activity) {
        loadChannels(activity);
        getAnalysis().onCreate(activity);
    }

    @Override
    public void onStart(Activity activity) {
        // onStart, onStop and onActivityResult only trigger channel loading; none of them is
        // forwarded to any channel.
        loadChannels(activity);
    }

    @Override
    public void onResume(Activity activity) {
        loadChannels(activity);
        getAnalysis().onResume(activity);
    }

    @Override
    public void onPause(Activity activity) {
        loadChannels(activity);
        getAnalysis().onPause(activity);
    }

    @Override
    public void onStop(Activity activity) {
        loadChannels(activity);
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        loadChannels(activity);
    }

    @Override
    public DHBasePlatform getPlatform() {
        return platform;
    }

    @Override
    public DHBaseShare getShare() {
        return share;
    }

    @Override
    public DHBaseVoice getVoice() {
        return voice;
    }

    @Override
    public DHBaseAnalysis getAnalysis() {
        // Does not depend on loadChannels, unlike the other three getters.
        return DHAnalysis.getInstance();
    }
}
