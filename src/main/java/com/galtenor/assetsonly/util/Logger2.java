package com.galtenor.assetsonly.util;

import android.util.Log;

/**
 * The SDK's log, at debug level.
 */
public class Logger2 {

    /**
     * Always debug level. Tag and message pass to android.util.Log as given.
     */
    public static void log(String tag, String msg) {
        Log.d(tag, msg);
    }
}
