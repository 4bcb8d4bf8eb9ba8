/*
 * Records each IDHProxyApplication callback as a short string in the static CALLS list, in call
 * order, so tests can check which lifecycle calls a proxying application forwarded.
 */
package com.dh.platform.channel.stub;

import android.content.Context;
import android.content.res.Configuration;

import com.dh.app.IDHProxyApplication;

import java.util.ArrayList;
import java.util.List;

/** Test proxy for channel "stub": records the lifecycle calls of the latest instance. */
public class Application implements IDHProxyApplication {
    public static final List<String> CALLS = new ArrayList<>();

    public Application() {
        // Clearing here drops calls logged by earlier instances.
        CALLS.clear();
    }

    public void attachProxyBaseContext(android.app.Application a, Context c) { CALLS.add("attach"); }
    public void onProxyCreate(android.app.Application a) { CALLS.add("create"); }
    public void onProxyConfigurationChanged(android.app.Application a, Configuration c) { CALLS.add("config"); }
    public void onProxyLowMemory(android.app.Application a) { CALLS.add("low"); }
    /**
     * The level is appended, so a trim at level 20 records trim20.
     */
    public void onProxyTrimMemory(android.app.Application a, int level) { CALLS.add("trim" + level); }
    public void onProxyTerminate(android.app.Application a) { CALLS.add("terminate"); }
}
