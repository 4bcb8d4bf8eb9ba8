/*
 * Serializes a map into a JSON object string with org.json.
 */
package com.dh.framework.utils;

import org.json.JSONObject;

import java.util.Map;

/**
 * JSON 工具
 */
public class DHJsonUtils {

    public static String toJson(Map<String, ?> map) {
        return new JSONObject(map).toString();
    }
}
