/*
 * Drives the voice helper's static calls and checks what reaches Engine.RECEIVED. Channel replies
 * are posted to the main looper, so a test calls idle() where a reply must land; until then the
 * helper is still waiting. The tests cover entering and quitting, refusals that depend on state,
 * and a reply for another room.
 */
package com.renberex.hd;

import static com.renberex.hd.HDTDVoiceSDKHelper.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.dh.voice.channel.stub.DHVoice2stub;
import com.renberex.hd.engine.Engine;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.List;

/** Team voice through HDTDVoiceSDKHelper's static calls. */
@RunWith(RobolectricTestRunner.class)
public class VoiceTest {

    @Before
    public void fresh() throws Exception {
        // RECEIVED is a static list, so without clearing it, calls from earlier tests would come
        // before the expected ones.
        Engine.RECEIVED.clear();
        // The helper's state is static and outlives a test method: start each from "not initialised".
        for (String name : new String[]{"m_bInit", "m_bRequest", "m_bInRoom", "m_sRoomName"}) {
            Field f = HDTDVoiceSDKHelper.class.getDeclaredField(name);
            f.setAccessible(true);
            // Field.set with a null receiver writes the static field, unboxing the Boolean for the
            // flag fields.
            f.set(null, name.equals("m_sRoomName") ? "" : (Object) false);
        }
        Robolectric.buildActivity(hdActivity.class).setup();
    }

    private static void idle() {
        // Runs the runnables posted to the main looper, which is where the voice channel's enter
        // and quit replies are delivered.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static int[] micAndSpeaker() {
        return new int[]{openMic(), closeMic(), openSpeaker(), closeSpeaker()};
    }

    @Test
    public void enterAndQuitReachTheEngine() {
        initVoice("7", "Hero");
        assertEquals(VE_NOERROR, enterModeTeamRoom("team"));
        idle();
        String info = "{\"roomName\":\"team\",\"code\":0,\"userId\":\"7\"}";
        assertEquals(List.of("setEnterTeamVoice(true, 0, " + info + ")"), Engine.RECEIVED);
        assertArrayEquals(new int[4], micAndSpeaker());

        assertEquals(VE_NOERROR, quitRoom());
        int n = DHVoice2stub.NOT_IN_ROOM;
        assertArrayEquals(new int[]{n, n, n, n}, micAndSpeaker()); // the channel has left, the reply is pending
        idle();
        assertEquals(List.of("setEnterTeamVoice(true, 0, " + info + ")", "setEnterTeamVoice(false, 0, " + info + ")"),
                Engine.RECEIVED);
    }

    @Test
    public void refusals() {
        assertEquals(VE_ENTER_INIT_FAILURE, enterModeTeamRoom("team"));
        assertEquals(VE_QUIT_INIT_FAILURE, quitRoom());
        assertArrayEquals(new int[]{VE_NOT_INIT, VE_NOT_INIT, VE_NOT_INIT, VE_NOT_INIT}, micAndSpeaker());

        initVoice("7", "Hero");
        assertEquals(VE_ENTER_ROOM_NULL, enterModeTeamRoom(""));
        assertEquals(VE_NOERROR, enterModeTeamRoom("team"));
        // The enter request is still unanswered, so both a second enter and a quit are refused
        // with VE_OPERATING.
        assertEquals(VE_OPERATING, enterModeTeamRoom("other"));
        assertEquals(VE_OPERATING, quitRoom());
        idle();
        assertEquals(VE_ENTER_ALREADY_IN_ROOM, enterModeTeamRoom("other"));
    }

    @Test
    public void replyForAnotherRoom() {
        initVoice("7", "Hero");
        enterModeTeamRoom("team");
        // Request code 8 is the channel's enter reply. Calling the callback directly skips the
        // looper, so this entry comes first while the stub's own reply for team stays queued.
        new HDTDVoiceSDKCallback().onDHSDKResult(8, 0, "{\"roomName\":\"other\",\"code\":0}");
        assertEquals("setEnterTeamVoice(false, " + VE_ENTER_ROOM_NOT_EQUAL + ", {\"roomName\":\"other\",\"code\":0})",
                Engine.RECEIVED.get(0));
    }
}
