/*
 * Drives hdTDSDKHelper's static entry points against a stub platform with hdActivity running, then
 * checks the strings recorded in Engine.RECEIVED and AppsFlyer's debug log. Before each test the
 * SDK's static init flag is cleared, RECEIVED emptied, phone and storage permissions granted and a
 * fresh activity set up. Most calls post work to the main looper, so tests run idle before
 * asserting.
 */
package com.renberex.hd;

import static com.renberex.hd.engine.Engine.RECEIVED;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.os.Looper;
import android.view.View;

import com.dh.DHSDKHelper;
import com.dh.platform.channel.stub.DHPlatform2stub;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;
import java.security.Permission;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class GameFlowTest {
    private hdActivity activity;

    private static void idle() {
        // Runs every task queued on the main looper, where the SDK's results arrive.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** AppsFlyer's debug log of an event's data (it sends from its own thread). */
    private static String appsFlyerEvent(String name) throws InterruptedException {
        // Polls up to 300 times 100 ms apart, about 30 s; on timeout the returned text becomes the
        // assertion message rather than an exception.
        for (int i = 0; i < 300; i++, Thread.sleep(100)) {
            for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("AppsFlyer_4.8.13")) {
                if (item.msg.startsWith("data: ") && item.msg.contains("\"eventName\":\"" + name + "\"")) return item.msg;
            }
        }
        return "no " + name + " event";
    }

    @Before
    public void launch() throws Exception {
        RECEIVED.clear();
        Field f = hdTDSDKHelper.class.getDeclaredField("isDHSDKInit");
        f.setAccessible(true);
        f.setBoolean(null, false); // each test starts the SDK afresh
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        activity = Robolectric.buildActivity(hdActivity.class).setup().get();
    }

    private void login() {
        hdTDSDKHelper.openLogin();
        idle();
        // Clearing after login leaves only the entries of the step under test.
        RECEIVED.clear();
    }

    @Test
    public void openLoginInitsThenLogsIn() throws Exception {
        hdTDSDKHelper.openLogin();
        idle();
        // The first call inits the SDK, which sends device info, then logs in as a quick visitor:
        // two entries, the first field of sendLogin being a 36-character hexadecimal id with
        // dashes.
        assertEquals(2, RECEIVED.size());
        assertTrue(RECEIVED.get(0).startsWith("sendDeviceInfo(robolectric, "));
        String uid = DHSDKCallback.uid;
        assertTrue(RECEIVED.get(1).matches("sendLogin\\([-0-9a-f]{36}, " + uid
                + ", robolectric, LoginType_Quick_Visitor, 2001\\)"));
        String af = appsFlyerEvent("login");
        assertTrue(af, af.contains("\"appUserId\":\"" + uid + "\""));
        // Only the three immersive flags are masked out, so other visibility flags do not matter.
        int bars = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
        assertEquals(bars, activity.getWindow().getDecorView().getSystemUiVisibility() & bars);

        // With init already done only a login entry is added, making three.
        hdTDSDKHelper.openLogin(); // already initialised: login only
        idle();
        assertEquals(3, RECEIVED.size());
        assertTrue(RECEIVED.get(2).startsWith("sendLogin("));
    }

    @Test
    public void loginResultRules() {
        shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo(activity.getPackageName())
                .applicationInfo.metaData.putInt("gg_channelId", 0);
        login();
        DHSDKCallback cb = hdTDSDKHelper.mCallback;
        // Of these five results only two record anything: the successful account login, and the
        // failed type-4 result, which sends logout false; a failed login, a non-JSON body and a
        // failed init record nothing.
        cb.onDHSDKResult(1, 0, "{\"logintype\":\"LoginType_Account\",\"token\":\"t\",\"accountid\":\"a1\",\"account\":\"bob\"}");
        cb.onDHSDKResult(1, 1, "{\"logintype\":\"LoginType_Account\",\"token\":\"t\"}");
        cb.onDHSDKResult(1, 0, "not json");
        cb.onDHSDKResult(0, 1, "init failed");
        cb.onDHSDKResult(4, 1, "logout failed");
        idle();
        assertEquals(Arrays.asList("sendLogin(t, a1, bob, LoginType_Account, 1058)", "sendLogout(false)"), RECEIVED);
    }

    @Test
    public void openPaySendsResultAndPayEvent() throws Exception {
        login();
        hdTDSDKHelper.openPay("10001", "gem_60", "1", "1999");
        idle();
        // The stub pay fails by default, yet the AppsFlyer pay event is still sent, with 1999
        // reported as revenue 19.99.
        assertEquals(Arrays.asList("sendPayResult(false)"), RECEIVED);
        String af = appsFlyerEvent("pay");
        assertTrue(af, af.contains("af_revenue\\\":19.99"));
        // setPaid is static state; resetting it in finally keeps the default for later tests.
        DHPlatform2stub.setPaid(true);
        try {
            hdTDSDKHelper.openPay("10001", "gem_60", "1", "1999");
            idle();
        } finally {
            DHPlatform2stub.setPaid(false);
        }
        assertEquals("sendPayResult(true)", RECEIVED.get(1));
    }

    @Test
    public void onLogoutSendsLogout() {
        login();
        hdTDSDKHelper.onLogout();
        idle();
        assertEquals(Arrays.asList("sendLogout(true)"), RECEIVED);
    }

    @Test
    public void exitGameFinishesAndExitsWithZero() {
        login();
        final int[] status = {-1};
        SecurityManager old = System.getSecurityManager();
        // The manager lets every permission check pass and turns System.exit into a
        // SecurityException that records the code, so the test JVM keeps running.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int code) {
                status[0] = code;
                throw new SecurityException("exit " + code);
            }
        });
        try {
            hdTDSDKHelper.exitGame();
            idle();
        } catch (SecurityException expected) {
        } finally {
            // Restoring the old manager in finally happens whether or not exit was reached.
            System.setSecurityManager(old);
        }
        assertEquals(0, status[0]);
        // The activity is finished as well as the exit call being made.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void openShareAnswersByLink() {
        login();
        hdTDSDKHelper.openShare("https://example.com/invite", "Join", "https://example.com/i.png", "Come");
        // An empty link answers false, a non-empty one true.
        hdTDSDKHelper.openShare("", "Join", "https://example.com/i.png", "Come");
        idle();
        assertEquals(Arrays.asList("sendShareResult(true)", "sendShareResult(false)"), RECEIVED);
    }

    @Test
    public void setGameUserInfoReachesPlatform() throws Exception {
        hdTDSDKHelper.setGameUserInfo("1", "10001", "Hero", "12", "1700000000");
        // The stub keeps the info as a JSON string; four fields are joined to compare in one
        // assertion, and the first argument is not checked here.
        JSONObject i = new JSONObject(((DHPlatform2stub) DHSDKHelper.getInstance().getPlatform()).getGameUserInfo());
        assertEquals("10001Hero121700000000", i.getString("roleId") + i.getString("roleName")
                + i.getString("roleLevel") + i.getString("roleCTime"));
    }
}
