/*
 * Robolectric tests of the SDK logger under a stock Application. Console lines reach Android's log
 * at the matching level. The builder keeps a map entity per tag and dispatches events to
 * registered handlers. Base info fills every tag. The crash handler installed by build logs an
 * uncaught exception and then hands it to the thread's previous handler.
 */
package com.dh.log;

import android.app.Application;
import android.util.Log;

import com.dh.log.base.info.DHBaseHandler;
import com.dh.log.base.info.DHInitEntity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

/**
 * Runs with the stock Application instead of the one declared in the manifest.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DHLoggerTest {

    @Test
    public void consoleLinesReachAndroidLog() {
        DHLogger.d("T", "one");
        DHLogger.w("T", "two");
        DHLogger.e("T", "three");
        // A call with a single argument goes under the default tag "DHLog".
        DHLogger.e("untagged");
        StringBuilder sb = new StringBuilder();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("T")) {
            sb.append(item.type).append(item.msg).append(' ');
        }
        assertEquals(Log.DEBUG + "one " + Log.WARN + "two " + Log.ERROR + "three ", sb.toString());
        assertEquals("untagged", ShadowLog.getLogsForTag("DHLog").get(0).msg);
    }

    @Test
    public void buildKeepsAnEntityPerTagAndOneHandlerPerClass() {
        Application app = RuntimeEnvironment.getApplication();
        // Tag "a" has base info, so its entity holds the put pair plus every base-info tag.
        DHLogInit.builder().tag("a").context(app).url("http://127.0.0.1/a")
                .baseInfo(DHLogBaseInfo.class).put("k", "v").register(new Counting()).build();
        // Tag "b" has no base info and no puts, so its map ends up empty.
        DHLogInit.builder().tag("b").context(app).register(new Counting()).build();

        Map<String, DHInitEntity> entities = DHLogInit.getInstance().getMap();
        Map<String, String> a = entities.get("a").getMap();
        assertEquals("v", a.get("k"));
        assertTrue(a.keySet().containsAll(new DHLogBaseInfo(app).getTags()));
        assertTrue(entities.get("b").getMap().isEmpty());

        // Event type 301 goes to handlers whose types include 301. Counting is registered twice
        // but counts once, since only one handler per class is kept.
        DHLogger.d("event", 301, true, "x");
        assertEquals(1, Counting.calls);
    }

    @Test
    public void baseInfoGivesEachTagAValue() {
        Application app = RuntimeEnvironment.getApplication();
        Map<String, String> info = new DHLogBaseInfo(app).pairValue();
        // There are exactly 20 tags, and none of them has a null value.
        assertEquals(20, info.size());
        assertFalse(info.containsValue(null));
        assertEquals(app.getPackageName(), info.get("pkg_name"));
        assertEquals("android", info.get("dev_os"));
        assertEquals("1.54", info.get("sdk_ver"));
        assertEquals("100", info.get("product_id"));
        // The screen resolution is two numbers joined by "*".
        assertTrue(info.get("dev_res").matches("\\d+\\*\\d+"));
        assertTrue(info.get("record_time").matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d"));
        // record_id is 32 alphanumeric characters and differs from session_id.
        assertTrue(info.get("record_id").matches("[a-zA-Z0-9]{32}"));
        assertNotEquals(info.get("record_id"), info.get("session_id"));
    }

    @Test
    public void uncaughtExceptionIsLoggedThenPassedOn() throws InterruptedException {
        List<Throwable> passedOn = new ArrayList<>();
        Thread thread = new Thread(() -> {
            // This is the handler that the crash logger installed by build must pass the exception
            // on to.
            Thread.currentThread().setUncaughtExceptionHandler((t, e) -> passedOn.add(e));
            DHLogInit.builder().tag("crash").build();
            throw new IllegalStateException("boom");
        });
        thread.start();
        thread.join();
        assertEquals("boom", passedOn.get(0).getMessage());
        // The crash is also logged under "DHCrash" with the exception's class and message.
        assertTrue(ShadowLog.getLogsForTag("DHCrash").get(0).msg.contains("IllegalStateException: boom"));
    }

    /**
     * A handler for tag "a" and event type 301 that counts its log calls in a static field, so the
     * count covers every instance.
     */
    static class Counting extends DHBaseHandler {
        static int calls;

        @Override
        public String tag() {
            return "a";
        }

        @Override
        public List<Integer> types() {
            return Collections.singletonList(301);
        }

        @Override
        public void log(String eventType, int type, boolean end, String log, char level) {
            calls++;
        }
    }
}
