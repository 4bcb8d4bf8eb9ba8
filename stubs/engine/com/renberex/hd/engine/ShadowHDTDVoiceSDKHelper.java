package com.renberex.hd.engine;

import com.renberex.hd.HDTDVoiceSDKHelper;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * The engine's side of HDTDVoiceSDKHelper's native method.
 */
@Implements(HDTDVoiceSDKHelper.class)
public class ShadowHDTDVoiceSDKHelper {

    /**
     * Records the call in Engine.RECEIVED rather than reaching native code.
     */
    @Implementation
    protected static void setEnterTeamVoice(boolean result, int errCode, String info) {
        Engine.receive("setEnterTeamVoice", result, errCode, info);
    }
}
