package com.renberex.hd.engine;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Looper;

import com.dh.framework.widget.DHPermissionDialog;
import com.renberex.hd.BaseActivity;
import com.renberex.hd.HDTDVoiceSDKHelper;
import com.renberex.hd.hdActivity;
import com.renberex.hd.hdTDSDKHelper;
import com.renberex.hd.net_battery;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

/**
 * The start: stands in for the game engine. It launches hdActivity, grants the basic permissions
 * in its dialog as a player would, then makes the engine's calls in a player's order and prints
 * what comes back and what the engine received. Run with {@code mvn -B test -Dtest=GameEngine}.
 */
@RunWith(RobolectricTestRunner.class)
public class GameEngine {

    /**
     * Idles the main looper before printing, so answers the channels posted during the call are
     * delivered, and reach Engine.RECEIVED, before the step is logged.
     */
    private static void step(String call, Object result) {
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("engine -> " + call + (result == null ? "" : " = " + result));
    }

    @Test
    public void play() {
        hdActivity activity = Robolectric.buildActivity(hdActivity.class).setup().get();
        String[] basic = {Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE};
        shadowOf(activity.getApplication()).grantPermissions(basic);
        DHPermissionDialog dialog = (DHPermissionDialog) activity.getFragmentManager().findFragmentByTag("permission_dialog");
        dialog.onRequestPermissionsResult(256, basic, new int[]{PackageManager.PERMISSION_GRANTED,
                PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        step("grant " + Arrays.toString(basic), null);

        hdTDSDKHelper.openLogin();
        step("hdTDSDKHelper.openLogin()", null);
        hdTDSDKHelper.setGameUserInfo("1", "10001", "Hero", "12", "1700000000");
        step("hdTDSDKHelper.setGameUserInfo(1, 10001, Hero, 12, 1700000000)", null);
        hdTDSDKHelper.openPay("10001", "gem_60", "1", "600");
        step("hdTDSDKHelper.openPay(10001, gem_60, 1, 600)", null);
        hdTDSDKHelper.openShare("https://example.com/invite", "Join me", "https://example.com/icon.png", "Come and play");
        step("hdTDSDKHelper.openShare(https://example.com/invite, ...)", null);

        step("HDTDVoiceSDKHelper.initVoice(10001, Hero)", HDTDVoiceSDKHelper.initVoice("10001", "Hero"));
        step("HDTDVoiceSDKHelper.enterModeTeamRoom(team_7)", HDTDVoiceSDKHelper.enterModeTeamRoom("team_7"));
        step("HDTDVoiceSDKHelper.openMic()", HDTDVoiceSDKHelper.openMic());
        step("HDTDVoiceSDKHelper.quitRoom()", HDTDVoiceSDKHelper.quitRoom());

        step("net_battery.getBatteryLevel()", Arrays.toString(net_battery.getBatteryLevel()));
        step("net_battery.getNetInfo()", Arrays.toString(net_battery.getNetInfo()));
        step("BaseActivity.getTotalMemory()", BaseActivity.getTotalMemory());
        step("BaseActivity.getDeviceInfo()", BaseActivity.getDeviceInfo());

        hdTDSDKHelper.onLogout();
        step("hdTDSDKHelper.onLogout()", null);

        System.out.println("engine received " + Engine.RECEIVED.size() + " calls:");
        for (String call : Engine.RECEIVED) {
            System.out.println("  " + call);
        }
    }
}
