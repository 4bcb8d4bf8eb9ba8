/*
 * Checks that a registered game handler posts a JSON log line to the test server merged with the
 * builder's put entries, and that a line which is not JSON produces no post.
 */
package com.dh.log.game;

import android.app.Application;

import com.dh.log.DHLogInit;
import com.dh.log.DHLogger;
import com.dh.log.TestServer;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DHGameHandlerTest {

    @Test
    public void jsonIsPostedWithEntityEntriesAndOtherTextDropped() throws Exception {
        TestServer server = new TestServer();
        try {
            DHLogInit.builder().tag(DHGameHandler.TAG).context(RuntimeEnvironment.getApplication())
                    .url(server.url).put("role", "r1").register(new DHGameHandler()).build();
            DHLogger.d("pay", 101, true, "not json");
            DHLogger.d("pay", 101, true, "{\"amount\":6,\"role\":\"x\"}");
            // The first body taken holds the second line's JSON, so the plain-text line was not
            // posted; role comes out as r1, not the line's x, so the builder entry overrides the
            // line's own key.
            JSONObject body = new JSONObject(server.take());
            assertEquals(6, body.getInt("amount"));
            assertEquals("r1", body.getString("role"));
        } finally {
            // Stopping in finally frees the server even when an assertion fails.
            server.stop();
        }
    }
}
