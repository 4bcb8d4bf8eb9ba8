/*
 * Each getPlugin call makes a new DHPlugin with its own channel loading state.
 */
package com.dh.plugin;

import com.dh.plugin.base.IDHPlugin;

/**
 * 提供 SDK 插件实例
 */
public class DHPluginProvider {

    public static IDHPlugin getPlugin() {
        return new DHPlugin();
    }
}
