package com.galtenor.assetsonly.preferences;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Reads and writes one key of a named private preferences file. Writes use commit(), so they are
 * on disk when the call returns.
 */
public class PreferencesHelper {

    private static SharedPreferences prefs(Context context, String name) {
        // The platform caches the file per name, so opening it for each call does not reread the
        // disk.
        return context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public static void putInt(Context context, String name, String key, int value) {
        prefs(context, name).edit().putInt(key, value).commit();
    }

    public static int getInt(Context context, String name, String key, int def) {
        // def comes back when the key is absent; a key stored as another type throws
        // ClassCastException.
        return prefs(context, name).getInt(key, def);
    }

    public static void putBoolean(Context context, String name, String key, boolean value) {
        prefs(context, name).edit().putBoolean(key, value).commit();
    }

    public static void remove(Context context, String name, String key) {
        prefs(context, name).edit().remove(key).commit();
    }

    /**
     * Removes every key of the file.
     */
    public static void clear(Context context, String name) {
        // Also removes keys that other code stored under the same name.
        prefs(context, name).edit().clear().commit();
    }
}
