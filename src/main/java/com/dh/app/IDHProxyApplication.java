/*
 * Mirrors the Application lifecycle callbacks, each also given the Application itself;
 * attachProxyBaseContext receives the base Context that was just attached.
 */
package com.dh.app;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;

/**
 * Application 生命周期代理
 */
public interface IDHProxyApplication {

    void attachProxyBaseContext(Application app, Context context);

    void onProxyCreate(Application app);

    void onProxyConfigurationChanged(Application app, Configuration newConfig);

    void onProxyLowMemory(Application app);

    void onProxyTrimMemory(Application app, int level);

    void onProxyTerminate(Application app);
}
