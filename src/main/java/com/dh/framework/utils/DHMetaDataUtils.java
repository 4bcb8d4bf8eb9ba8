/*
 * Reads the app's manifest meta-data from PackageManager again on each call, and builds typed
 * getters on top of it; DHFramework.getConf and DHPlugin depend on it.
 */
package com.dh.framework.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

/**
 * manifest meta-data 读取
 */
public class DHMetaDataUtils {

    /**
     * Gives the application's meta-data, or an empty Bundle when there is none.
     */
    public static Bundle getMetaData(Context context) {
        try {
            ApplicationInfo ai = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            // metaData is null when the manifest declares none; returning an empty Bundle instead
            // spares callers a null check.
            if (ai.metaData != null) {
                return ai.metaData;
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return new Bundle();
    }

    public static int getInt(Context context, String key) {
        // A missing key gives Bundle's default: 0 for getInt, null for getString.
        return getMetaData(context).getInt(key);
    }

    public static String getString(Context context, String key) {
        return getMetaData(context).getString(key);
    }
}
