/*
 * Base for key-value device information: subclasses name the tags and resolve each tag's value,
 * and pairValue joins them into a map.
 */
package com.dh.log;

import android.content.Context;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 基础信息辅助类接口
 */
public abstract class DHBaseInfo {
    public Context context;

    public DHBaseInfo(Context context) {
        this.context = context;
    }

    public abstract List<String> getTags();

    public abstract String valueFromTag(String tag);

    public Map<String, String> pairValue() {
        Map<String, String> map = new HashMap<>();
        List<String> list = getTags();
        // A null or empty tag list gives an empty map; a repeated tag keeps the value from its
        // last lookup.
        if (null != list && list.size() > 0) {
            for (String tag : list) {
                map.put(tag, valueFromTag(tag));
            }
        }
        return map;
    }
}
