/*
 * Robolectric tests of the app's Application class. Lifecycle calls reach a channel stub in order
 * until terminate. onConfigurationChanged picks the locale from the stored language first, then
 * from dh_mode, and then from the meta-data language.
 */
package com.dh.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.res.Configuration;
import android.os.Bundle;

import com.dh.framework.utils.DHSPUtils;
import com.renberex.hd.hdApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void channelProxyGetsTheLifecycle() {
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(app instanceof hdApplication);
        // attach and create were already recorded when Robolectric built the application, before
        // this test began.
        app.onConfigurationChanged(app.getResources().getConfiguration());
        app.onLowMemory();
        app.onTrimMemory(20);
        app.onTerminate();
        // After terminate this call must not reach the stub, so "low" is recorded only once.
        app.onLowMemory(); // proxies are dropped at terminate
        assertEquals(Arrays.asList("attach", "create", "config", "low", "trim20", "terminate"),
                com.dh.platform.channel.stub.Application.CALLS);
    }

    @Test
    public void languageFromStoredElseMetaData() {
        Application app = RuntimeEnvironment.getApplication();
        Bundle meta = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
                .applicationInfo.metaData;
        Configuration conf = app.getResources().getConfiguration();
        // An empty stored language counts as unset, so the meta-data decides.
        DHSPUtils.getInstance(app).setString("dh_language", "");
        meta.putString("dh_language", "fr-fr");
        app.onConfigurationChanged(conf);
        assertEquals(Locale.FRANCE, app.getResources().getConfiguration().locale);
        // dh_mode 1 overrides the meta-data language with Locale.CHINA.
        meta.putInt("dh_mode", 1);
        app.onConfigurationChanged(conf);
        assertEquals(Locale.CHINA, app.getResources().getConfiguration().locale);
        // A stored language wins over both dh_mode and the meta-data.
        DHSPUtils.getInstance(app).setString("dh_language", "de-de");
        app.onConfigurationChanged(conf);
        assertEquals(Locale.GERMANY, app.getResources().getConfiguration().locale);
        // The stored value "default" falls back to the device locale.
        DHSPUtils.getInstance(app).setString("dh_language", "default");
        app.onConfigurationChanged(conf);
        assertEquals(Locale.getDefault(), app.getResources().getConfiguration().locale);
    }
}
