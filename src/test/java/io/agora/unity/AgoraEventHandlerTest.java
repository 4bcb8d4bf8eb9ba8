/*
 * Feeds the handler each kind of callback it forwards, plus one it does not. It checks the exact
 * text each passes to sendMessage: an event name, then its values in a fixed order, all
 * tab-separated.
 */
package io.agora.unity;

import static org.junit.Assert.assertEquals;

import com.renberex.hd.engine.Engine;

import io.agora.rtc.IRtcEngineEventHandler.AudioVolumeInfo;
import io.agora.rtc.IRtcEngineEventHandler.LocalVideoStats;
import io.agora.rtc.IRtcEngineEventHandler.RemoteVideoStats;
import io.agora.rtc.IRtcEngineEventHandler.RtcStats;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** Engine events reach the game engine as tab-separated sendMessage text. */
@RunWith(RobolectricTestRunner.class)
public class AgoraEventHandlerTest {

    @Test
    public void eventsReachTheEngine() {
        // RECEIVED is static and shared with other test classes, so it is emptied first.
        Engine.RECEIVED.clear();
        AgoraEventHandler h = new AgoraEventHandler();
        h.onJoinChannelSuccess("ch", 7, 30);
        h.onRejoinChannelSuccess("ch", 7, 40);
        RtcStats s = new RtcStats();
        // The fields are set to 1 through 8 in declaration order, so the onLeftChannel line shows
        // which field lands in which position.
        s.totalDuration = 1; s.txBytes = 2; s.rxBytes = 3; s.txAudioKBitRate = 4;
        s.rxAudioKBitRate = 5; s.txVideoKBitRate = 6; s.rxVideoKBitRate = 7; s.users = 8;
        h.onLeaveChannel(s);
        AudioVolumeInfo a = new AudioVolumeInfo(), b = new AudioVolumeInfo();
        a.uid = 7; a.volume = 100; b.uid = 9; b.volume = 20;
        // The expected text is the speaker count (2), then each uid and volume pair in array
        // order, then totalVolume 120.
        h.onAudioVolumeIndication(new AudioVolumeInfo[]{a, b}, 120);
        // A muted value of true is expected as 1, not as the word true.
        h.onUserMuteAudio(9, true);
        RemoteVideoStats r = new RemoteVideoStats();
        r.uid = 9; r.delay = 1; r.width = 2; r.height = 3; r.receivedBitrate = 4; r.receivedFrameRate = 5; r.rxStreamType = 6;
        h.onRemoteVideoStats(r);
        LocalVideoStats l = new LocalVideoStats();
        l.sentBitrate = 500; l.sentFrameRate = 15;
        h.onLocalVideoStats(l);
        h.onStreamMessage(9, 1, new byte[]{1}); // not forwarded
        assertEquals(List.of(
                "sendMessage(onJoinChannelSuccess\tch\t7\t30)",
                "sendMessage(onRejoinedChannel\tch\t7\t40)",
                "sendMessage(onLeftChannel\t1\t2\t3\t4\t5\t6\t7\t8)",
                "sendMessage(onReportAudioVolumeIndications\t2\t7\t100\t9\t20\t120)",
                "sendMessage(onAudioMutedByPeer\t9\t1)",
                "sendMessage(onRemoteVideoStats\t9\t1\t2\t3\t4\t5\t6)",
                "sendMessage(onLocalVideoStats\t500\t15)"), Engine.RECEIVED);
    }
}
