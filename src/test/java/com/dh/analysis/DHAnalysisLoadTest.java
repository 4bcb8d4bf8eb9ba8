/*
 * Robolectric tests of the shared analysis object before and after its channel loads. A bad
 * channel name and a missing one each produce their own failure callback. The SDK version reads
 * "0" until creating the launcher loads the channel, and then it matches the AppsFlyer channel's
 * version.
 */
package com.dh.analysis;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Bundle;
import com.dh.DHSDKHelper;
import com.dh.analysis.channel.appsflyer.DHAnalysis2appsflyer;
import com.dh.plugin.base.analysis.DHBaseAnalysis;
import com.renberex.hd.hdActivity;
import java.util.ArrayList;
import java.util.List;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** DHAnalysis loads its channel once per JVM: name order runs the failing inits first. */
@RunWith(RobolectricTestRunner.class)
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class DHAnalysisLoadTest {
    final DHBaseAnalysis analysis = DHSDKHelper.getInstance().getAnalysis();

    @Test
    public void initFailsWithoutUsableName() {
        Bundle meta = shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .getInternalMutablePackageInfo("com.renberex.hd").applicationInfo.metaData;
        // An unknown channel name produces result 0, code 1, "operation fail".
        meta.putString("dh_analysisName", "nochannel");
        Activity a = Robolectric.buildActivity(hdActivity.class).setup().get();
        List<String> got = new ArrayList<>();
        analysis.init(a, (r, c, d) -> got.add(r + "," + c + "," + d));
        // With the key removed, the second init sees no name at all and reports "init params fail"
        // instead.
        meta.remove("dh_analysisName");
        analysis.init(a, (r, c, d) -> got.add(r + "," + c + "," + d));
        assertEquals("[0,1,operation fail, 0,1,init params fail]", got.toString());
    }

    @Test
    public void sdkVersionIsChannelsOnceLoaded() {
        // This runs after the failing inits by name order, and those left the channel unloaded, so
        // the version is still "0".
        assertEquals("0", analysis.sdkVersion());
        Robolectric.buildActivity(hdActivity.class).setup(); // its onCreate loads the channel
        assertEquals(DHAnalysis2appsflyer.getInstance().sdkVersion(), analysis.sdkVersion());
    }
}
