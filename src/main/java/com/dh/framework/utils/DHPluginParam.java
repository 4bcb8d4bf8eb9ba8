/*
 * Builds a JSON object of plugin parameters through chained put calls on one shared instance.
 * Builder() replaces that instance's JSONObject, so starting a new build discards any parameters
 * added by an earlier one. toString() then yields the JSON text.
 */
package com.dh.framework.utils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Plugin Param Builder
 */
public final class DHPluginParam {

    /**
     * Created eagerly and never replaced, so every Builder() call returns this same object.
     */
    private static DHPluginParam sInstance = new DHPluginParam();

    /**
     * Stays null until Builder() is first called.
     */
    JSONObject params = null;

    private DHPluginParam() {
    }

    @Override
    public String toString() {
        return params.toString();
    }

    /**
     * Each call creates a new empty JSONObject on the shared instance. Any builder reference still
     * held from before now writes into the new object.
     */
    public static DHPluginParam Builder() {
        if (sInstance != null) {
            sInstance.params = new JSONObject();
        }

        return sInstance;
    }

    /**
     * A JSONException is only printed, and the builder is returned without that key.
     */
    public DHPluginParam put(String key, String value) {
        try {
            params.put(key, value);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return this;
    }

    public DHPluginParam put(String key, Object value) {
        try {
            params.put(key, value);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return this;
    }

    public DHPluginParam put(String key, boolean value) {
        try {
            params.put(key, value);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return this;
    }

    public DHPluginParam put(String key, int value) {
        try {
            params.put(key, value);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return this;
    }

    /**
     * The float widens to double inside JSONObject.put, which rejects NaN or infinite values. Such
     * a rejection is only printed.
     */
    public DHPluginParam put(String key, float value) {
        try {
            params.put(key, value);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return this;
    }

    public DHPluginParam put(String key, JSONObject value) {
        try {
            params.put(key, value);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return this;
    }
}
