/*
 * Forwards each Application lifecycle callback to a single proxy, which init sets to the
 * PluginProxyApplication singleton.
 */
package com.dh.app;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;

/**
 * 代理应用
 *
 */
public class ProxyApplicationDelegate implements IDHProxyApplication {

    private static ProxyApplicationDelegate instance = new ProxyApplicationDelegate();
    /**
     * Null until init runs. Every callback checks it, so calls made before init are silently
     * dropped.
     */
    private IDHProxyApplication proxy;

    private ProxyApplicationDelegate() {
    }

    public static ProxyApplicationDelegate getInstance() {
        return instance;
    }

    /**
     * Must be called before attachProxyBaseContext. Otherwise the proxy list is never loaded, and
     * later callbacks reach no plugin proxies.
     */
    public void init() {
        proxy = PluginProxyApplication.getInstance();
    }

    @Override
    public void attachProxyBaseContext(Application app, Context context) {
        if (proxy != null) {
            proxy.attachProxyBaseContext(app, context);
        }
    }

    @Override
    public void onProxyCreate(Application app) {
        if (proxy != null) {
            proxy.onProxyCreate(app);
        }
    }

    @Override
    public void onProxyConfigurationChanged(Application app, Configuration newConfig) {
        if (proxy != null) {
            proxy.onProxyConfigurationChanged(app, newConfig);
        }
    }

    @Override
    public void onProxyLowMemory(Application app) {
        if (proxy != null) {
            proxy.onProxyLowMemory(app);
        }
    }

    @Override
    public void onProxyTrimMemory(Application app, int level) {
        if (proxy != null) {
            proxy.onProxyTrimMemory(app, level);
        }
    }

    @Override
    public void onProxyTerminate(Application app) {
        if (proxy != null) {
            proxy.onProxyTerminate(app);
        }
    }
}
