/*
 * Builds hdActivity under Robolectric and checks what reaches the SDK plugin, the engine's
 * RECEIVED list and Android's shadowed services: lifecycle forwarding and leaving a voice room on
 * destroy, device and memory info, battery and signal readings, vibration, a multipart upload to a
 * local HttpServer, and the immersive UI flags. RECEIVED is cleared before each test.
 */
package com.renberex.hd;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.BatteryManager;
import android.os.Looper;
import android.os.Vibrator;
import android.telephony.TelephonyManager;

import com.dh.DHSDKHelper;
import com.dh.plugin.base.IDHPlugin;
import com.renberex.hd.engine.Engine;
import com.sun.net.httpserver.HttpServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.*;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/** What hdActivity and the engine's static calls do, under Robolectric. */
@RunWith(RobolectricTestRunner.class)
public class ShellTest {

    @Before
    public void clear() {
        Engine.RECEIVED.clear();
    }

    private static hdActivity start() {
        return Robolectric.buildActivity(hdActivity.class).setup().get();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void lifecycleReachesPluginAndDestroyQuitsRoom() throws Exception {
        IDHPlugin real = DHSDKHelper.getInstance();
        List<String> calls = new ArrayList<>();
        // Records the name of each plugin method starting with on and forwards every call, with
        // its arguments, to the real plugin.
        Object spy = Proxy.newProxyInstance(IDHPlugin.class.getClassLoader(), new Class<?>[]{IDHPlugin.class},
                (p, m, args) -> {
                    if (m.getName().startsWith("on")) calls.add(m.getName());
                    return m.invoke(real, args);
                });
        Field f = DHSDKHelper.class.getDeclaredField("plugin");
        // plugin is static final: swap in a recording proxy that passes every call on to the real plugin.
        Field u = sun.misc.Unsafe.class.getDeclaredField("theUnsafe");
        u.setAccessible(true);
        sun.misc.Unsafe unsafe = (sun.misc.Unsafe) u.get(null);
        // Field.set cannot write a static final field, so the proxy is stored through Unsafe at
        // the field's static base and offset.
        unsafe.putObject(unsafe.staticFieldBase(f), unsafe.staticFieldOffset(f), spy);

        // setup runs create, start and resume, then pause and stop follow and onActivityResult is
        // called directly; the expected list shows each reaching the plugin in that order.
        ActivityController<hdActivity> c = Robolectric.buildActivity(hdActivity.class).setup().pause().stop();
        c.get().onActivityResult(1, 2, null);
        assertEquals(List.of("onCreate", "onStart", "onResume", "onPause", "onStop", "onActivityResult"), calls);

        HDTDVoiceSDKHelper.initVoice("7", "Hero");
        HDTDVoiceSDKHelper.enterModeTeamRoom("team");
        idle();
        c.destroy();
        idle();
        // The second entry is the quit notice: leaving team voice with code 0 for room team and
        // user 7.
        assertEquals("setEnterTeamVoice(false, 0, {\"roomName\":\"team\",\"code\":0,\"userId\":\"7\"})",
                Engine.RECEIVED.get(1));
    }

    @Test
    public void deviceInfo() throws Exception {
        Field m = BaseActivity.class.getDeclaredField("mActivityManager");
        m.setAccessible(true);
        m.set(null, null);
        // With the static ActivityManager cleared, getTotalMemory answers 0; the device info
        // string comes from Robolectric's device name, SDK 35 and release 15.
        assertEquals(0, BaseActivity.getTotalMemory());
        assertEquals("Product Model: DeviceName robolectric,SdkVersion 35,ReleaseVersion 15", BaseActivity.getDeviceInfo());

        hdActivity a = start();
        ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
        // 3221225472 bytes is 3072 MiB; the extra 1048575 is one byte short of another MiB, so
        // 3072 shows the total is truncated to whole MiB.
        mi.totalMem = 3221225472L + 1048575;
        shadowOf((ActivityManager) a.getSystemService(Context.ACTIVITY_SERVICE)).setMemoryInfo(mi);
        assertEquals(3072, BaseActivity.getTotalMemory());

        ShadowTelephonyManager t = shadowOf((TelephonyManager) a.getSystemService(Context.TELEPHONY_SERVICE));
        t.setImei("490154203237518");
        t.setNetworkType(TelephonyManager.NETWORK_TYPE_LTE);
        t.setNetworkOperatorName("Carrier");
        t.setDeviceId("dev1");
        // openLogin records device info at once, without idling; the IMEI, LTE reported as 4G, the
        // operator name and the device id all appear in it.
        hdTDSDKHelper.openLogin();
        assertEquals("sendDeviceInfo(robolectric, 320/470, 1, 15, 490154203237518, 4G, Carrier, dev1, 02:00:00:00:00:00)",
                Engine.RECEIVED.get(0));
    }

    /**
     * The broadcast is handled once the looper idles; the result is read back as a percentage and
     * a charging flag.
     */
    private static int[] battery(Context c, int level, int scale, int plugged) {
        c.sendBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_LEVEL, level)
                .putExtra(BatteryManager.EXTRA_SCALE, scale).putExtra(BatteryManager.EXTRA_PLUGGED, plugged));
        idle();
        return net_battery.getBatteryLevel();
    }

    @Test
    public void battery() {
        hdActivity a = start();
        // 45 of 50 is 90 percent; AC and USB count as charging, wireless does not.
        assertArrayEquals(new int[]{90, 1}, battery(a, 45, 50, BatteryManager.BATTERY_PLUGGED_AC));
        assertArrayEquals(new int[]{30, 1}, battery(a, 30, 100, BatteryManager.BATTERY_PLUGGED_USB));
        assertArrayEquals(new int[]{30, 0}, battery(a, 30, 100, BatteryManager.BATTERY_PLUGGED_WIRELESS));
    }

    @Test
    public void netInfo() {
        hdActivity a = start();
        ShadowTelephonyManager t = shadowOf((TelephonyManager) a.getSystemService(Context.TELEPHONY_SERVICE));
        // GSM RSSI in dBm -> ASU (rssi + 113) / 2: 12, 8, 3, 2, unknown (99); then the level.
        for (int[] c : new int[][]{{-89, 3}, {-97, 2}, {-107, 1}, {-109, 4}, {0, 4}}) {
            t.setSignalStrength(SignalStrengthBuilder.newBuilder().setCellSignalStrengths(
                    List.of(CellSignalStrengthGsmBuilder.newBuilder().setRssi(c[0]).build())).build());
            // The first element is 2 before a Wi-Fi network is made active; ASU values 12, 8 and 3
            // map to levels 3, 2 and 1, while 2 and unknown give 4.
            assertArrayEquals(new int[]{2, c[1]}, net_battery.getNetInfo());
        }
        // A connected Wi-Fi network makes getNetInfo report type 1 and read the RSSI from
        // WifiManager's connection info.
        shadowOf((ConnectivityManager) a.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(
                ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0,
                        true, NetworkInfo.State.CONNECTED));
        WifiInfo w = ShadowWifiInfo.newInstance();
        shadowOf((WifiManager) a.getApplicationContext().getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(w);
        for (int[] c : new int[][]{{-50, 3}, {-70, 2}, {-80, 1}, {-100, 1}, {-101, 4}, {1, 4}}) {
            shadowOf(w).setRssi(c[0]);
            // -50, -70 and -80 give 3, 2 and 1, -100 still gives 1, while -101 and a positive 1
            // give 4.
            assertArrayEquals(new int[]{1, c[1]}, net_battery.getNetInfo());
        }
    }

    @Test
    public void vibrate() {
        hdActivity a = start();
        ShadowVibrator v = shadowOf((Vibrator) a.getSystemService(Context.VIBRATOR_SERVICE));
        hdTDSDKHelper.toVibrate();
        // toVibrate runs a single 1500 ms vibration.
        assertEquals(1500, v.getMilliseconds());
        mate_vibrate m = new mate_vibrate();
        m.init(a);
        long[] pattern = {0, 100, 50, 200};
        // The repeat index 2 is passed through unchanged along with the pattern.
        m.vibrateWithPattern(pattern, 2);
        assertArrayEquals(pattern, v.getPattern());
        assertEquals(2, v.getRepeat());
        m.cancelVibrate();
        assertTrue(v.isCancelled());
    }

    @Test
    public void formUpload() throws Exception {
        String[] got = new String[3];
        // Port 0 lets the system choose a free port; the handler keeps the method, content type
        // and body for the asserts.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/up", x -> {
            got[0] = x.getRequestMethod();
            got[1] = x.getRequestHeaders().getFirst("Content-Type");
            got[2] = new String(x.getRequestBody().readAllBytes(), UTF_8);
            // A length of -1 sends the 200 with no body.
            x.sendResponseHeaders(200, -1);
            x.close();
        });
        server.start();
        File f = File.createTempFile("shot", ".png");
        f.deleteOnExit();
        Files.writeString(f.toPath(), "PNGDATA");
        try {
            // The asserts read got right after this call with no waiting, so the upload has
            // finished by the time it returns.
            hdTDSDKHelper.toSendFormData("http://127.0.0.1:" + server.getAddress().getPort() + "/up",
                    new String[]{"file", "uid"}, new String[]{f.getPath(), "42"});
        } finally {
            server.stop(0);
        }
        assertEquals("POST", got[0]);
        assertTrue(got[1], got[1].startsWith("multipart/form-data; boundary="));
        // Each part opens with two dashes and the boundary taken after the = of the content type.
        String b = "--" + got[1].substring(got[1].indexOf('=') + 1);
        assertTrue(got[2], got[2].contains(b + "\r\nContent-Disposition: form-data; name=\"uid\"\r\n"));
        // A field's value follows a blank line and ends with CRLF before the next delimiter.
        assertTrue(got[2], got[2].contains("\r\n\r\n42\r\n" + b));
        assertTrue(got[2], got[2].contains(b + "\r\nContent-Disposition: form-data; name=\"file\"; filename=\""
                + f.getName() + "\"\r\n"));
        assertTrue(got[2], got[2].contains("\r\n\r\nPNGDATA\r\n" + b));
        // The closing delimiter adds two more dashes.
        assertTrue(got[2], got[2].endsWith(b + "--\r\n"));
    }

    @Test
    public void hideBottomUIMenu() {
        hdActivity a = start();
        hdTDSDKHelper.getInstance().hideBottomUIMenu();
        // LOW_PROFILE | HIDE_NAVIGATION | FULLSCREEN | LAYOUT_STABLE | LAYOUT_HIDE_NAVIGATION
        // | LAYOUT_FULLSCREEN | IMMERSIVE | IMMERSIVE_STICKY
        assertEquals(0x1F07, a.getWindow().getDecorView().getSystemUiVisibility());
    }
}
