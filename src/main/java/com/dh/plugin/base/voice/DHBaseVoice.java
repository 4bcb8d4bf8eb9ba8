/*
 * Abstract voice channel, loaded by DHPlugin from dh_voice. DHPlugin forwards no lifecycle call to
 * it, so loadConfig, onResume and onStop, like the room and audio calls, are reached only through
 * getVoice.
 */
package com.dh.plugin.base.voice;

import android.app.Activity;

import com.dh.callback.IDHSDKCallback;

import java.util.Map;

/**
 * 语音渠道：进房结果以请求码 8、退房以 10 回调给进房时传入的 callback；麦克风和扬声器调用直接返回结果码
 */
public abstract class DHBaseVoice {

    public abstract void loadConfig(Map<String, String> config);

    public abstract void onResume(Activity activity);

    public abstract void onStop(Activity activity);

    public abstract void enterModeTeamRoom(String roomName, IDHSDKCallback callback);

    public abstract void quitRoom(String roomName);

    public abstract int openMic();

    public abstract int closeMic();

    public abstract int openSpeaker();

    public abstract int closeSpeaker();
}
