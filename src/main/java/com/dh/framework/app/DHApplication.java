/*
 * Application subclass that hands every lifecycle callback to the ProxyApplicationDelegate
 * instance, always after the framework's own super call, and passes itself along so the delegate
 * can reach the app.
 */
package com.dh.framework.app;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;

import com.dh.app.ProxyApplicationDelegate;

/**
 * SDK 的 Application 基类，把生命周期交给 ProxyApplicationDelegate
 */
public class DHApplication extends Application {

    @Override
    protected void attachBaseContext(Context base) {
        // super runs first so the base Context is attached before the delegate sees this
        // Application.
        super.attachBaseContext(base);
        // init() runs before attachProxyBaseContext, and attachBaseContext comes before onCreate,
        // so the delegate is set up before it receives any lifecycle call.
        ProxyApplicationDelegate.getInstance().init();
        ProxyApplicationDelegate.getInstance().attachProxyBaseContext(this, base);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        ProxyApplicationDelegate.getInstance().onProxyCreate(this);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        ProxyApplicationDelegate.getInstance().onProxyConfigurationChanged(this, newConfig);
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        ProxyApplicationDelegate.getInstance().onProxyLowMemory(this);
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        ProxyApplicationDelegate.getInstance().onProxyTrimMemory(this, level);
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
        ProxyApplicationDelegate.getInstance().onProxyTerminate(this);
    }
}
