package com.dh.analysis.loader;

import com.dh.analysis.DHChannelAnalysis;
import com.dh.log.DHLogger;

/**
 * 加载数据统计渠道 com.dh.analysis.channel.&lt;name&gt;.DHAnalysis2&lt;name&gt;
 */
public class ChannelAnalysisLoader {

    /**
     * Gives the channel through its static getInstance(), or null when there is none.
     */
    public static DHChannelAnalysis load(String name) {
        // For name "X" this gives com.dh.analysis.channel.X.DHAnalysis2X.
        String className = "com.dh.analysis.channel." + name + ".DHAnalysis2" + name;
        try {
            // invoke(null) works only for a static getInstance; a missing class or method lands in
            // the catch and gives null.
            Object channel = Class.forName(className).getMethod("getInstance").invoke(null);
            // An object of any other type also gives null.
            return channel instanceof DHChannelAnalysis ? (DHChannelAnalysis) channel : null;
        } catch (Exception e) {
            DHLogger.d("load analysis channel fail: " + className + ", " + e);
            return null;
        }
    }
}
