package com.galtenor.assetsonly.base;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.galtenor.assetsonly.util.Logger2;

import java.io.File;
import java.util.jar.JarFile;
import java.util.jar.Manifest;

/**
 * File, jar, service and preference helpers for the SDK.
 */
public class BaseUtil {

    /**
     * The main manifest attribute holding a jar's version, an integer.
     */
    public static final String VERSION_ATTR = "Implementation-Version";

    /**
     * Created lazily, under the class lock taken by getInstance.
     */
    private static BaseUtil instance;

    /**
     * One instance per process; the helpers need no Context, so context is unused.
     */
    public static synchronized BaseUtil getInstance(Context context) {
        if (instance == null) {
            instance = new BaseUtil();
        }
        return instance;
    }

    /**
     * Deletes a file, or a directory with everything under it; a missing path is left alone.
     */
    public static void deleteDir(File dir) {
        // listFiles gives null for a plain file or a missing path, so the recursion stops there.
        File[] children = dir.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteDir(child);
            }
        }
        // Children go first, since File.delete only removes an empty directory; its result is
        // ignored.
        dir.delete();
    }

    public static void startService(Intent intent, Context context) {
        context.startService(intent);
    }

    /**
     * The jar's version, or -1 when it has none; a failure is not logged.
     */
    public int getJarVersion(String path) {
        return readJarVersion(path, false);
    }

    /**
     * Reads VERSION_ATTR from the jar's manifest; -1 when the jar is missing or unreadable or the
     * attribute is absent or not an integer. With log=true the reason for a -1 is logged.
     */
    public int readJarVersion(String path, boolean log) {
        // try-with-resources closes the jar on every path, the -1 paths too.
        try (JarFile jar = new JarFile(path)) {
            String value = null;
            Manifest manifest = jar.getManifest();
            if (manifest != null) {
                value = manifest.getMainAttributes().getValue(VERSION_ATTR);
            }
            // String.valueOf turns a missing attribute into "null", which parseInt rejects, so it
            // takes the -1 path; trim lets " 12 " read as 12.
            return Integer.parseInt(String.valueOf(value).trim());
        } catch (Exception e) {
            if (log) {
                Logger2.log("LBBU", "no version in " + path + ": " + e);
            }
            return -1;
        }
    }

    /**
     * Writes to a named private preferences file.
     */
    public static class PrefsEditor {
        private final SharedPreferences prefs;

        public PrefsEditor(Context context, String name) {
            // The same name opens the same file that PreferencesHelper uses.
            prefs = context.getSharedPreferences(name, Context.MODE_PRIVATE);
        }

        public void putLong(String key, long value) {
            // commit writes synchronously, so the value is on disk on return.
            prefs.edit().putLong(key, value).commit();
        }
    }
}
