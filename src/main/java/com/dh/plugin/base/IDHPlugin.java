/*
 * Contract between the SDK and its channel plugins: it forwards Activity lifecycle calls and gives
 * getters for the platform, share, voice and analysis channels. In DHPlugin the channels load on
 * the first Activity-taking call, so the platform, share and voice getters give null before that.
 */
package com.dh.plugin.base;

import android.app.Activity;
import android.content.Intent;

import com.dh.callback.IDHSDKCallback;
import com.dh.plugin.base.analysis.DHBaseAnalysis;
import com.dh.plugin.base.platform.DHBasePlatform;
import com.dh.plugin.base.share.DHBaseShare;
import com.dh.plugin.base.voice.DHBaseVoice;

/**
 * SDK 插件：生命周期和各渠道功能的入口
 */
public interface IDHPlugin {

    void init(Activity activity, IDHSDKCallback callback);

    void exit(Activity activity, IDHSDKCallback callback);

    void onCreate(Activity activity);

    void onStart(Activity activity);

    void onResume(Activity activity);

    void onPause(Activity activity);

    void onStop(Activity activity);

    void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data);

    DHBasePlatform getPlatform();

    DHBaseShare getShare();

    DHBaseVoice getVoice();

    DHBaseAnalysis getAnalysis();
}
