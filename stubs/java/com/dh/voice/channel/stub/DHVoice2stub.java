package com.dh.voice.channel.stub;

import android.app.Activity;

import com.dh.callback.IDHSDKCallback;
import com.dh.framework.DHFramework;
import com.dh.plugin.base.voice.DHBaseVoice;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Map;

/**
 * Stand-in for the voice channel, which can't be had here. It keeps the config's userId; enter
 * and quit answer for the room asked (request codes 8 and 10, JSON with roomName and code) through
 * the callback given at enter, on the main looper. Mic and speaker calls give 0 in a room and
 * NOT_IN_ROOM outside.
 */
public class DHVoice2stub extends DHBaseVoice {

    public static final int NOT_IN_ROOM = -1;

    private String userId;
    private String room;
    private IDHSDKCallback callback;

    @Override
    public void loadConfig(Map<String, String> config) {
        userId = config.get("userId");
    }

    @Override
    public void onResume(Activity activity) {
    }

    @Override
    public void onStop(Activity activity) {
    }

    private void answer(final int requestCode, String roomName) {
        final JSONObject result = new JSONObject();
        try {
            result.put("roomName", roomName);
            result.put("code", 0);
            result.put("userId", userId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        DHFramework.MAINLOOP_HANDLER.post(new Runnable() {
            @Override
            public void run() {
                callback.onDHSDKResult(requestCode, 0, result.toString());
            }
        });
    }

    @Override
    public void enterModeTeamRoom(String roomName, IDHSDKCallback callback) {
        this.callback = callback;
        room = roomName;
        answer(8, roomName);
    }

    @Override
    public void quitRoom(String roomName) {
        room = null;
        answer(10, roomName);
    }

    private int inRoom() {
        return room != null ? 0 : NOT_IN_ROOM;
    }

    @Override
    public int openMic() {
        return inRoom();
    }

    @Override
    public int closeMic() {
        return inRoom();
    }

    @Override
    public int openSpeaker() {
        return inRoom();
    }

    @Override
    public int closeSpeaker() {
        return inRoom();
    }
}
