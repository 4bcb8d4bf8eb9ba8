package com.galtenor.assetsonly.util;

import android.app.ActivityThread;
import android.app.Application;
import android.content.pm.PackageManager;
import android.os.Bundle;

/**
 * Whether the SDK runs from its assets only, without managing installed jars.
 */
public class AssetsOnlyConfig {

    /**
     * The boolean meta-data under the manifest's application element.
     */
    public static final String META_KEY = "lebian_assets_only";

    /**
     * Reads META_KEY through the current application; false when it is absent or there is no
     * application yet.
     */
    public static boolean isAssetsOnly() {
        // currentApplication is null until an application is bound to the process. The meta-data
        // can't be read then, so assets-only counts as off.
        Application app = ActivityThread.currentApplication();
        if (app == null) {
            return false;
        }
        try {
            Bundle meta = app.getPackageManager()
                    .getApplicationInfo(app.getPackageName(), PackageManager.GET_META_DATA).metaData;
            // metaData is null when the application element declares no meta-data at all. A
            // missing or non-boolean key also gives false.
            return meta != null && meta.getBoolean(META_KEY, false);
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
