/*
 * Runs the union handler against one TestServer shared by the class, re-initialising logging
 * before each test with tag DHUnion, the base-info class and a channel_name entry. Each post is a
 * JSON array whose element 0 is the base-info record and element 1 the event's group. Tests cover
 * posting on the end line, renaming a login key, trimming a group and keeping it across a failed
 * post, lines that arrive while a post waits, and the logcat echo of models 4 and 5.
 */
package com.dh.log.union;

import android.app.Application;

import com.dh.log.DHLogBaseInfo;
import com.dh.log.DHLogInit;
import com.dh.log.DHLogger;
import com.dh.log.TestServer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

import java.io.IOException;
import java.util.concurrent.CountDownLatch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DHUnionHandlerTest {

    private static TestServer server;

    @BeforeClass
    public static void startServer() throws IOException {
        server = new TestServer();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Before
    public void init() {
        // Reset each test so a 500 left behind by another test does not fail this one's posts.
        server.status = 200;
        DHLogInit.builder().tag("DHUnion").context(RuntimeEnvironment.getApplication())
                .url(server.url).baseInfo(DHLogBaseInfo.class).put("channel_name", "ch").build();
    }

    private JSONObject post(int index) throws Exception {
        return new JSONArray(server.take()).getJSONObject(index);
    }

    @Test
    public void endLinePostsTheGroupAfterBaseInfo() throws Exception {
        DHLogger.d("start", 1, false, "a");
        DHLogger.d("start", 1, true, "b");
        JSONArray json = new JSONArray(server.take());
        assertEquals(2, json.length());
        assertEquals("init", json.getJSONObject(0).getString("log_type"));
        assertEquals("ch", json.getJSONObject(0).getString("channel_name"));
        assertEquals("start", json.getJSONObject(1).getString("log_type"));
        assertEquals("a\nb\n", json.getJSONObject(1).getString("log"));
        // Model 1 writes nothing to logcat under DHUnion.
        assertTrue(ShadowLog.getLogsForTag("DHUnion").isEmpty());
    }

    @Test
    public void loginAccountIdBecomesAccount_id() throws Exception {
        DHLogger.d("login", 1, true, "{\"accountid\":\"u42\"}");
        assertEquals("u42", post(1).getString("account_id"));
    }

    @Test
    public void groupKeepsSevenLinesAndOutlivesAFailedPost() throws Exception {
        // Nine lines n0 to n8 without the end flag; only n0 to n6 survive, yet both end lines e1
        // and e2 are added after them.
        for (int i = 0; i < 9; i++) {
            DHLogger.d("keep", 2, false, "n" + i);
        }
        server.status = 500;
        DHLogger.d("keep", 2, true, "e1");
        // Drains the failed post so the next take gets the retry, which still holds the whole
        // group.
        server.take();
        server.status = 200;
        DHLogger.d("keep", 2, true, "e2");
        assertEquals("n0\nn1\nn2\nn3\nn4\nn5\nn6\ne1\ne2\n", post(1).getString("log"));
    }

    @Test
    public void linesAddedWhileAPostIsInFlightGoWithTheNextGroup() throws Exception {
        // The server holds each answer until the gate is counted down.
        server.gate = new CountDownLatch(1);
        DHLogger.d("fly", 1, true, "a");
        server.take(); // posted, its answer held
        DHLogger.d("fly", 1, false, "b");
        server.gate.countDown();
        // Posts go out one at a time, so once this unrelated group is taken, the held post for a
        // has been answered and handled.
        DHLogger.d("other", 1, true, "x");
        server.take(); // posts run one after another: the first one's success has been handled
        DHLogger.d("fly", 1, true, "c");
        // a left with its successful post; b, added meanwhile, stays and goes out with c.
        assertEquals("b\nc\n", post(1).getString("log"));
    }

    @Test
    public void models4And5EchoTheGroup() throws Exception {
        DHLogger.d("echo4", 4, false, "x");
        DHLogger.d("echo4", 4, true, "y");
        DHLogger.w("echo5", 5, true, "z");
        server.take();
        // Both takes wait for the two posts; the echoed messages join to xyz, so each line is
        // logged as its own message without its newline.
        server.take();
        StringBuilder sb = new StringBuilder();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("DHUnion")) {
            sb.append(item.msg);
        }
        assertEquals("xyz", sb.toString());
    }
}
