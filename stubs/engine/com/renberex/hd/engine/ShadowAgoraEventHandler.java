package com.renberex.hd.engine;

import io.agora.unity.AgoraEventHandler;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * The engine's side of AgoraEventHandler's native method.
 */
@Implements(AgoraEventHandler.class)
public class ShadowAgoraEventHandler {

    /**
     * Records the message in Engine.RECEIVED instead of calling native code.
     */
    @Implementation
    protected void sendMessage(String message) {
        Engine.receive("sendMessage", message);
    }
}
