/*
 * Each native send is recorded in Engine.RECEIVED with its arguments in order, instead of reaching
 * native code.
 */
package com.renberex.hd.engine;

import com.renberex.hd.DHSDKCallback;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * The engine's side of DHSDKCallback's native methods.
 */
@Implements(DHSDKCallback.class)
public class ShadowDHSDKCallback {

    @Implementation
    protected static void sendDeviceInfo(String deviceType, String deviceRes, int deviceOs, String deviceOsVer,
            String deviceImei, String networkType, String networkIsp, String deviceID, String mac) {
        Engine.receive("sendDeviceInfo", deviceType, deviceRes, deviceOs, deviceOsVer, deviceImei, networkType,
                networkIsp, deviceID, mac);
    }

    @Implementation
    protected static void sendLogin(String token, String userid, String account, String type, int channelId) {
        Engine.receive("sendLogin", token, userid, account, type, channelId);
    }

    @Implementation
    protected static void sendPayResult(boolean paySuccess) {
        Engine.receive("sendPayResult", paySuccess);
    }

    @Implementation
    protected static void sendLogout(boolean logoutSuccess) {
        Engine.receive("sendLogout", logoutSuccess);
    }

    @Implementation
    protected static void sendShareResult(boolean success) {
        Engine.receive("sendShareResult", success);
    }
}
