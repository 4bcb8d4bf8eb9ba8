/*
 * Robolectric tests of the framework helpers. They cover toasts for text, string ids and
 * connection failures; the SDK language and the locale it sets; round trips through the settings
 * wrapper; text checks, price conversion and login-type ordering; resource lookup by name; and the
 * JSON builder for plugin parameters.
 */
package com.dh.framework.utils;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.net.ConnectivityManager;
import android.os.Looper;

import com.dh.framework.constant.DHConst.Language;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class UtilsTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void toastsForTextIdAndFailures() {
        Activity a = Robolectric.buildActivity(Activity.class).setup().get();
        DHUIHelper.ShowToast(a, "hi");
        assertEquals("hi", ShadowToast.getTextOfLatestToast());
        // The toast shown from the application context is read only after the main looper idles.
        DHUIHelper.ShowToast(app, DHResourceUtils.getStringId("dh_close", app));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Close", ShadowToast.getTextOfLatestToast());
        // The failure text "read timeout" maps to the timed-out toast. "refused" maps to the
        // no-network toast.
        DHUIHelper.showConnectionFailed(a, "read timeout");
        assertEquals("The connection timed out. Please try again.", ShadowToast.getTextOfLatestToast());
        DHUIHelper.showConnectionFailed(a, "refused");
        String offline = "No network connection. Please check your network and try again.";
        assertEquals(offline, ShadowToast.getTextOfLatestToast());
        // While a network is active, showNetFailed returns false and shows nothing, so the count
        // stays at 4.
        assertFalse(DHUIHelper.showNetFailed(a));
        assertEquals(4, ShadowToast.shownToastCount());
        // With no active network, showNetFailed shows the offline text and returns true.
        shadowOf((ConnectivityManager) app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        assertTrue(DHUIHelper.showNetFailed(a));
        assertEquals(5, ShadowToast.shownToastCount());
        assertEquals(offline, ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void sdkLanguageByMode() {
        DHUIHelper.setSDKLanguage(app, Language.DEFAULT);
        Locale device = Locale.getDefault();
        // Without dh_mode, DEFAULT resolves to the device's language and country in lower case,
        // for example "en-us".
        assertEquals((device.getLanguage() + "-" + device.getCountry()).toLowerCase(), DHUIHelper.getSDKLanguage(app));
        // With dh_mode set to 1, DEFAULT resolves to "zh-cn" instead.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
                .applicationInfo.metaData.putInt("dh_mode", 1);
        DHUIHelper.setSDKLanguage(app, Language.DEFAULT);
        assertEquals("zh-cn", DHUIHelper.getSDKLanguage(app));
        DHUIHelper.setLanguage(app);
        assertEquals(Locale.CHINA, app.getResources().getConfiguration().locale);
        // A bare language code such as "ja" gives a Locale with no country.
        DHSPUtils.getInstance(app).setString("dh_language", "ja");
        DHUIHelper.setLanguage(app);
        assertEquals(new Locale("ja"), app.getResources().getConfiguration().locale);
    }

    @Test
    public void settingsRoundTrip() {
        DHSPUtils sp = DHSPUtils.getInstance(app);
        sp.setString("s", "v");
        sp.setInt("i", 7);
        // 1L << 40 is 1099511627776, which is above the int range, so the long round trip must
        // keep the high bits.
        sp.setLong("l", 1L << 40);
        sp.setBool("b", true);
        assertEquals("v71099511627776true", sp.getString("s", "") + sp.getInt("i", 0) + sp.getLong("l", 0)
                + sp.getBool("b", false));
        // Each missing key returns the default it was given: "d", -1, -2 and false.
        assertEquals("d-1-2false", sp.getString("x", "d") + sp.getInt("x", -1) + sp.getLong("x", -2)
                + sp.getBool("x", false));
    }

    @Test
    public void textPatternsPricesAndLoginOrder() {
        // Underscore, dot and @ are accepted along with letters and digits. A space is rejected,
        // and so is the empty string.
        assertTrue(DHTextUtils.isNumAndLetter("a_B.9@x"));
        assertFalse(DHTextUtils.isNumAndLetter("a b") || DHTextUtils.isNumAndLetter(""));
        assertTrue(DHTextUtils.isNum("0123"));
        assertFalse(DHTextUtils.isNum("12a") || DHTextUtils.isNum(""));
        // Only the http and https schemes pass, and null gives false instead of throwing.
        assertTrue(DHTextUtils.isUrl("http://a") && DHTextUtils.isUrl("https://a"));
        assertFalse(DHTextUtils.isUrl("ftp://a") || DHTextUtils.isUrl(null));
        assertTrue(DHTextUtils.equalStr("777"));
        assertFalse(DHTextUtils.equalStr("776"));
        // 1999 fen converts to 19.99 yuan and back. 19.99f times 100 is slightly below 1999 in
        // float, yet the result must still be 1999.
        assertEquals(19.99f, DHTextUtils.priceFenToYuan(1999), 0f);
        assertEquals(1999, DHTextUtils.priceYuanToFen(19.99f));
        // Oversea ordering puts fb and gg ahead of esoul. Domestic ordering puts fb ahead of
        // renberex, whatever the input order.
        assertArrayEquals(new String[]{"fb", "gg", "esoul"},
                DHTextUtils.sortOverseaLoginType(new String[]{"esoul", "fb", "gg"}));
        assertArrayEquals(new String[]{"fb", "renberex"},
                DHTextUtils.sortDomsticLoginType(new String[]{"renberex", "fb"}));
        String[] without = {"fb", "gg"};
        // An array that has nothing to reorder comes back as the very same instance, and null
        // stays null.
        assertSame(without, DHTextUtils.sortOverseaLoginType(without));
        assertNull(DHTextUtils.sortDomsticLoginType(null));
    }

    @Test
    public void resourcesByName() {
        assertEquals("Close", app.getString(DHResourceUtils.getStringId("dh_close", app)));
        // Unknown names give id 0 instead of throwing.
        assertEquals(0, DHResourceUtils.getStringId("no_such_name", app));
        assertEquals(0, DHResourceUtils.getLayout("no_such_name", app));
    }

    @Test
    public void pluginParamBuildsJson() throws Exception {
        JSONObject inner = new JSONObject().put("k", 1);
        JSONObject json = new JSONObject(DHPluginParam.Builder().put("s", "v").put("i", 3).put("b", true)
                .put("f", 1.5f).put("o", inner).put("d", (Object) 2.5).toString());
        assertEquals("v3true1.512.5", json.getString("s") + json.getInt("i") + json.getBoolean("b")
                + json.getDouble("f") + json.getJSONObject("o").getInt("k") + json.getDouble("d"));
        // A builder with nothing put into it renders as an empty JSON object.
        assertEquals("{}", DHPluginParam.Builder().toString());
    }
}
