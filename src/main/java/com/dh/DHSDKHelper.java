/*
 * Gives channels static access to the one IDHPlugin fetched from DHPluginProvider at class load,
 * plus a version constant.
 */
package com.dh;

import com.dh.plugin.DHPluginProvider;
import com.dh.plugin.base.IDHPlugin;

/**
 * 供各渠道方便调用的辅助类
 *
 */
public class DHSDKHelper {

    public static final float VERSION = 2.8f;
    private static final IDHPlugin plugin = DHPluginProvider.getPlugin();

    public static IDHPlugin getInstance() {
        return plugin;
    }
}
