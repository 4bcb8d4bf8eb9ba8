package com.dh.platform.channel.stub;

import android.app.Activity;
import android.os.Build;
import android.provider.Settings;

import com.dh.callback.IDHSDKCallback;
import com.dh.framework.DHFramework;
import com.dh.plugin.base.platform.DHBasePlatform;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.UUID;

/**
 * Stand-in for the sign-in and billing channel, which can't be had here. Init, login (a visitor
 * login made from the device), logout and exit succeed; pay answers unpaid unless a test has
 * called setPaid(true). Every answer is posted to the main looper, never given inside the call.
 */
public class DHPlatform2stub extends DHBasePlatform {

    private static boolean paid = false;
    private String gameUserInfo;

    /**
     * For tests only: whether the next payments succeed.
     */
    public static void setPaid(boolean isPaid) {
        paid = isPaid;
    }

    public String getGameUserInfo() {
        return gameUserInfo;
    }

    private static void answer(final IDHSDKCallback callback, final int requestCode, final int resultCode, final String data) {
        DHFramework.MAINLOOP_HANDLER.post(new Runnable() {
            @Override
            public void run() {
                callback.onDHSDKResult(requestCode, resultCode, data);
            }
        });
    }

    @Override
    public void init(Activity activity, IDHSDKCallback callback) {
        answer(callback, 0, 0, "init ok");
    }

    @Override
    public void login(Activity activity, IDHSDKCallback callback) {
        JSONObject login = new JSONObject();
        try {
            login.put("logintype", "LoginType_Quick_Visitor");
            login.put("token", UUID.randomUUID().toString());
            String device = Build.FINGERPRINT + Settings.Secure.getString(activity.getContentResolver(), Settings.Secure.ANDROID_ID);
            login.put("guestid", UUID.nameUUIDFromBytes(device.getBytes()).toString());
            login.put("mobileinfo", Build.MODEL);
        } catch (JSONException e) {
            answer(callback, 1, 1, e.toString());
            return;
        }
        answer(callback, 1, 0, login.toString());
    }

    @Override
    public void pay(Activity activity, String payInfo, IDHSDKCallback callback) {
        answer(callback, 2, paid ? 0 : 1, payInfo);
    }

    @Override
    public void logout(Activity activity, IDHSDKCallback callback) {
        answer(callback, 4, 0, "logout ok");
    }

    @Override
    public void exit(Activity activity, IDHSDKCallback callback) {
        answer(callback, 3, 0, "exit ok");
    }

    @Override
    public void setGameUserInfo(Activity activity, String type, String gameUserInfo) {
        this.gameUserInfo = gameUserInfo;
    }
}
