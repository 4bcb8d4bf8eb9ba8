/*
 * Groups plugin configuration keys; the nested Analysis group holds none.
 */
package com.dh.plugin;

/**
 * 插件相关的配置 key
 */
public class DHPluginScheme {

    public static class Analysis {
    }
}
