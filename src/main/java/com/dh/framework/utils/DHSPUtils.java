/*
 * Reads and writes simple typed values in the private SharedPreferences file "dh_sdk_setting"
 * through one lazily created instance. Each setter opens an editor and commits synchronously, and
 * each getter returns the caller's default when the key is absent.
 */
package com.dh.framework.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

/**
 * SharedPreferences Utils
 */
public class DHSPUtils {
    private static final String DEFAULT_CONFIG_NAME = "dh_sdk_setting";
    private static DHSPUtils sInstance;
    private Context mContext;

    /**
     * Only the context from the first call is kept. Later calls return the existing instance and
     * ignore their context argument.
     */
    public static DHSPUtils getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new DHSPUtils();
            sInstance.mContext = context;
        }
        return sInstance;
    }

    public SharedPreferences getSharedPreferences() {
        return getSharedPreferences(DEFAULT_CONFIG_NAME);
    }

    /**
     * MODE_PRIVATE keeps the file readable only by this app. A different configName selects a
     * separate preferences file.
     */
    public SharedPreferences getSharedPreferences(String configName) {
        return mContext.getSharedPreferences(configName, Context.MODE_PRIVATE);
    }

    /**
     * commit() writes to disk before returning and gives true only if the write succeeded. For
     * that reason, calling it on the main thread blocks that thread.
     */
    public boolean setString(String name, String value) {
        Editor editor = getSharedPreferences().edit();
        return editor.putString(name, value).commit();
    }


    public String getString(String name, String defVal) {
        return getSharedPreferences().getString(name, defVal);
    }

    public boolean setInt(String name, int value) {
        Editor editor = getSharedPreferences().edit();
        return editor.putInt(name, value).commit();
    }


    public int getInt(String name, int defVal) {
        return getSharedPreferences().getInt(name, defVal);
    }

    public boolean setLong(String name, long value) {
        Editor editor = getSharedPreferences().edit();
        return editor.putLong(name, value).commit();
    }


    public long getLong(String name, long defVal) {
        return getSharedPreferences().getLong(name, defVal);
    }

    public boolean setBool(String name, boolean value) {
        Editor editor = getSharedPreferences().edit();
        return editor.putBoolean(name, value).commit();
    }


    public boolean getBool(String name, boolean defVal) {
        return getSharedPreferences().getBoolean(name, defVal);
    }
}
