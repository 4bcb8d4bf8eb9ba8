/*
 * Robolectric tests that drive the analysis object's init, deep link, event, pay and uid calls
 * through the AppsFlyer channel. Each effect is checked by scanning AppsFlyer's debug log. Helpers
 * open the launcher, run init with a callback that records each result, and poll the log until
 * AppsFlyer's background thread writes the event's JSON.
 */
package com.dh.analysis;

import static org.junit.Assert.*;

import android.app.Activity;
import com.appsflyer.AppsFlyerLib;
import com.dh.DHSDKHelper;
import com.dh.plugin.base.analysis.DHBaseAnalysis;
import com.renberex.hd.hdActivity;
import java.util.*;
import org.json.JSONObject;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

/**
 * The AppsFlyer channel, read from AppsFlyer's own debug log. Statics persist between methods:
 * name order runs deepLinkOnlyAfterInit first, before any init.
 */
@RunWith(RobolectricTestRunner.class)
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class DHAnalysisTest {
    /**
     * This is the log tag AppsFlyer writes under, and every check filters on it.
     */
    static final String AF = "AppsFlyer_4.8.13";
    final DHBaseAnalysis analysis = DHSDKHelper.getInstance().getAnalysis();
    /**
     * Holds each init result as "result,code,description". Each test instance gets a fresh list.
     */
    final List<String> results = new ArrayList<>();

    static Activity open() {
        return Robolectric.buildActivity(hdActivity.class).setup().get();
    }

    Activity started() {
        Activity a = open();
        analysis.init(a, (r, c, d) -> results.add(r + "," + c + "," + d));
        return a;
    }

    static String logged() {
        StringBuilder b = new StringBuilder();
        for (ShadowLog.LogItem i : ShadowLog.getLogsForTag(AF)) b.append(i.msg).append('\n');
        return b.toString();
    }

    /** Waits for the data AppsFlyer sends (on its own thread) for the event. */
    static JSONObject sent(String event) throws Exception {
        // Polls up to 300 times with 50 ms between rounds, about 15 s in all. Each round idles the
        // main looper so that posted work runs.
        for (int n = 0; n < 300; n++, Thread.sleep(50)) {
            ShadowLooper.idleMainLooper();
            for (ShadowLog.LogItem i : ShadowLog.getLogsForTag(AF)) {
                if (i.msg.startsWith("data: ")) {
                    // The 6-character "data: " prefix is stripped before parsing. The first entry
                    // whose eventName matches is returned, so an older entry from an earlier send
                    // can also match.
                    JSONObject d = new JSONObject(i.msg.substring(6));
                    if (event.equals(d.optString("eventName"))) return d;
                }
            }
        }
        throw new AssertionError("not sent: " + event);
    }

    @Test
    public void deepLinkOnlyAfterInit() {
        AppsFlyerLib.getInstance().setDebugLog(true); // init does this; now a call before it would show
        analysis.sendDeepLink(open());
        // Before any init, the deep-link call leaves no trace in the log.
        assertFalse(logged().contains("getDeepLinkData"));
        analysis.sendDeepLink(started());
        assertTrue(logged().contains("getDeepLinkData"));
        ShadowLog.clear();
        // After init, creating another launcher activity is enough to send the deep link, without
        // any direct call.
        open(); // its onCreate, through the plugin
        assertTrue(logged().contains("getDeepLinkData"));
    }

    @Test
    public void initStartsAppsFlyerFromMetaData() throws Exception {
        Activity a = started();
        // Result 0 with code 0 is the success callback.
        assertEquals("[0,0,operation ok]", results.toString());
        analysis.trackEvent(a, "signup", new HashMap<>());
        JSONObject d = sent("signup");
        // The dev key comes from the manifest meta-data, and AppsFlyer logs it masked.
        assertEquals("h******y", d.getString("appsflyerKey")); // hdDevKey, masked
        assertEquals("CNY", d.getString("currency"));
    }

    @Test
    public void loginGoesAsGiven() throws Exception {
        analysis.trackEvent(started(), "login", Map.of("uid", "10001"));
        assertEquals("{\"uid\":\"10001\"}", sent("login").getString("eventValue"));
    }

    @Test
    public void payGoesThroughTrackPay() throws Exception {
        Activity a = started();
        Map<String, Object> pay = new HashMap<>(
                Map.of("revenue", "600", "contentType", "gem", "contentId", "gem_60", "currency", "USD"));
        Map<String, Object> given = new HashMap<>(pay);
        analysis.trackEvent(a, "pay", pay);
        // trackEvent must leave the caller's map exactly as it was given.
        assertEquals(given, pay);
        JSONObject v = new JSONObject(sent("pay").getString("eventValue"));
        // The string "600" arrives as af_revenue 6.0, a hundredth of the given amount.
        assertEquals(6.0, v.getDouble("af_revenue"), 0);
        assertEquals("gem", v.getString("af_content_type"));
        assertEquals("gem_60", v.getString("af_content_id"));
        assertEquals("USD", v.getString("af_currency"));
        // Exactly four keys arrive, so none of the given entries passes through under its own
        // name.
        assertEquals(4, v.length());

        // The log is cleared so that sent("pay") cannot match the first pay entry.
        ShadowLog.clear();
        // With no currency entry given, af_currency is omitted from the sent data.
        pay.remove("currency");
        analysis.trackEvent(a, "pay", pay);
        assertFalse(new JSONObject(sent("pay").getString("eventValue")).has("af_currency"));
    }

    @Test
    public void setUidSetsCustomerUserId() {
        analysis.setUid(started(), "10001");
        // The uid appears in AppsFlyer's log as the customer user id.
        assertTrue(logged().contains("setCustomerUserId = 10001"));
    }
}
