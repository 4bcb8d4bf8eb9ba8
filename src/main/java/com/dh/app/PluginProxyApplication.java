/*
 * Fans out Application lifecycle callbacks to per-plugin proxy Application classes named in the
 * manifest meta-data. attachProxyBaseContext must run first. It rebuilds the proxy list by reading
 * one channel name per plugin type and instantiating com.dh.<plugin>.channel.<channel>.Application
 * by name, keeping only IDHProxyApplication instances. Later callbacks walk that list in
 * plugin-type order. onProxyCreate and onProxyConfigurationChanged then reapply the UI language,
 * and onProxyTerminate empties the list.
 */
package com.dh.app;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.dh.framework.utils.DHHookUtils;
import com.dh.framework.utils.DHMetaDataUtils;
import com.dh.framework.utils.DHUIHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 代理应用 <p/>
 *
 * 负责加载 manifest meta-data 里已配置的各插件代理
 *
 */
public class PluginProxyApplication implements IDHProxyApplication {

    /**
     * 单例
     */
    private static PluginProxyApplication instance = new PluginProxyApplication();
    /**
     * Filled only by loadProxies; holds at most one proxy per plugin type, in type order 1 to 7.
     */
    private ArrayList<IDHProxyApplication> proxies = new ArrayList<>();

    private PluginProxyApplication() {

    }

    public static PluginProxyApplication getInstance() {
        return instance;
    }

    /**
     * Example: plugin "analysis" with channel "appsflyer" gives
     * com.dh.analysis.channel.appsflyer.Application. Returns null when DHHookUtils yields anything
     * that is not an IDHProxyApplication, including null.
     */
    private static IDHProxyApplication createProxy(String pluginName, String channelName) {
        String proxyClassName = "com.dh." + pluginName + ".channel." + channelName + ".Application";
        Object application = DHHookUtils.getClassInstance(proxyClassName);
        Log.d("DHUnion", "initProxyApplication:" + application);
        return application instanceof IDHProxyApplication ? (IDHProxyApplication) application : null;
    }

    private void loadProxies(Context context) {
        // Cleared first so that a repeated attach does not add the same proxies twice.
        proxies.clear();
        // 读取 manifest 配置，加载 Application 实现类
        IDHProxyApplication proxy;
        Bundle bundle = DHMetaDataUtils.getMetaData(context);
        // readChannels maps types 1 to 7 to meta-data keys. Type 8 matches no case and yields an
        // empty map, so it is skipped.
        for (int i = 1; i <= 8; i++) {
            // Reset on each pass so that the previous type's proxy is not added again when this
            // type yields none.
            proxy = null;
            HashMap<String, String> nameMap = readChannels(bundle, i);
            if (nameMap.size() > 0) {
                for (Map.Entry<String, String> entry : nameMap.entrySet()) {
                    String pluginName = entry.getKey();
                    String channelName = entry.getValue();
                    // A missing meta-data key leaves a null channel name in the map, which
                    // TextUtils.isEmpty rejects here.
                    if (!TextUtils.isEmpty(pluginName) && !TextUtils.isEmpty(channelName)) {
                        proxy = createProxy(pluginName, channelName);
                    }
                }
                if (proxy != null) {
                    proxies.add(proxy);
                }
            }
        }
    }

    private HashMap<String, String> readChannels(Bundle bundle, int pluginType) {
        String channelName = "";
        // Holds at most one entry, mapping the plugin package segment to the configured channel
        // name.
        HashMap<String, String> nameMap = new HashMap<>(1);
        switch (pluginType) {
            case 1:
                channelName = bundle.getString("dh_channelName");
                nameMap.put("platform", channelName);
                break;
            case 2:
                channelName = bundle.getString("dh_analysisName");
                nameMap.put("analysis", channelName);
                break;
            case 3:
                channelName = bundle.getString("dh_shareName");
                nameMap.put("share", channelName);
                break;
            case 4:
                channelName = bundle.getString("dh_adName");
                nameMap.put("ad", channelName);
                break;
            case 5:
                channelName = bundle.getString("dh_faqName");
                nameMap.put("faq", channelName);
                break;
            case 6:
                channelName = bundle.getString("dh_pushName");
                nameMap.put("push", channelName);
                break;
            case 7:
                channelName = bundle.getString("dh_voice");
                nameMap.put("voice", channelName);
                break;
        }
        return nameMap;
    }

    @Override
    public void attachProxyBaseContext(Application app, Context context) {
        // Builds the list before forwarding, so this call must come before the other callbacks;
        // otherwise they iterate an empty list.
        loadProxies(context);
        Log.v("DHUnion", "attachProxyBaseContext");
        for (IDHProxyApplication proxy : proxies) {
            if (proxy != null) {
                proxy.attachProxyBaseContext(app, context);
            }
        }
    }

    @Override
    public void onProxyCreate(Application app) {
        Log.v("DHUnion", "onProxyCreate");
        for (IDHProxyApplication proxy : proxies) {
            if (proxy != null) {
                proxy.onProxyCreate(app);
            }
        }
        // Runs after every proxy's onProxyCreate, so the language set here is applied last.
        DHUIHelper.setLanguage(app.getApplicationContext());
    }

    @Override
    public void onProxyConfigurationChanged(Application app, Configuration newConfig) {
        Log.v("DHUnion", "onProxyConfigurationChanged");
        for (IDHProxyApplication proxy : proxies) {
            if (proxy != null) {
                proxy.onProxyConfigurationChanged(app, newConfig);
            }
        }
        DHUIHelper.setLanguage(app.getApplicationContext());
    }

    @Override
    public void onProxyLowMemory(Application app) {
        Log.v("DHUnion", "onProxyLowMemory");
        for (IDHProxyApplication proxy : proxies) {
            if (proxy != null) {
                proxy.onProxyLowMemory(app);
            }
        }
    }

    @Override
    public void onProxyTrimMemory(Application app, int level) {
        Log.v("DHUnion", "onProxyTrimMemory(" + level + ")");
        for (IDHProxyApplication proxy : proxies) {
            if (proxy != null) {
                proxy.onProxyTrimMemory(app, level);
            }
        }
    }

    @Override
    public void onProxyTerminate(Application app) {
        Log.v("DHUnion", "onProxyTerminate");
        for (IDHProxyApplication proxy : proxies) {
            if (proxy != null) {
                proxy.onProxyTerminate(app);
            }
        }
        // Cleared after forwarding, so later callbacks reach no proxies until
        // attachProxyBaseContext reloads them.
        proxies.clear();
    }
}
