package com.dh.framework;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.dh.framework.utils.DHMetaDataUtils;

/**
 * 框架入口：配置读取和主线程 Handler
 */
public class DHFramework {

    /**
     * Runnables posted here run on the main thread, whichever thread posts them.
     */
    public static final Handler MAINLOOP_HANDLER = new Handler(Looper.getMainLooper());

    private static DHFramework instance = new DHFramework();

    private DHFramework() {
    }

    public static DHFramework getInstance() {
        return instance;
    }

    /**
     * The manifest meta-data is read anew on every call.
     */
    public DHConfig getConf(Context context) {
        // DATA is never null: absent meta-data arrives as an empty Bundle.
        return new DHConfig(DHMetaDataUtils.getMetaData(context));
    }

    public static class DHConfig {
        public final Bundle DATA;

        DHConfig(Bundle data) {
            DATA = data;
        }

        /**
         * True once the application's meta-data has been read.
         */
        public boolean isInit() {
            // An empty Bundle, as when the manifest has no meta-data, reads as not initialised.
            return !DATA.isEmpty();
        }
    }
}
