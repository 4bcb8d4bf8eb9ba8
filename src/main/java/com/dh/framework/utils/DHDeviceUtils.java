package com.dh.framework.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Device facts read from Android's own services. A value that can't be had (a missing service,
 * or a permission the app lacks) comes back as "".
 */
public class DHDeviceUtils {

    /**
     * MD5 (lowercase hex) of Settings.Secure.ANDROID_ID.
     */
    public static String getDeviceMD5(Context context) {
        // ANDROID_ID can be null or empty; that gives "" rather than a hash.
        String androidId = Settings.Secure.getString(context.getContentResolver(),
                Settings.Secure.ANDROID_ID);
        if (DHTextUtils.isEmpty(androidId)) {
            return "";
        }
        try {
            // MD5 gives 16 bytes, so the result is always 32 hex characters.
            byte[] digest = MessageDigest.getInstance("MD5").digest(androidId.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                // b & 0xff keeps a negative byte from sign-extending; %02x pads, so 0x0a gives
                // "0a", not "a".
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            // Every Java platform must provide MD5, so this branch is not expected to run.
            return "";
        }
    }

    public static String GetSystemVersionRelsase() {
        return Build.VERSION.RELEASE;
    }

    /**
     * Screen size in pixels as "width*height".
     */
    public static String GetRatio(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        // For a 1080 by 2340 pixel screen this gives "1080*2340"; the order follows the current
        // rotation.
        return dm.widthPixels + "*" + dm.heightPixels;
    }

    public static String getVersionCode(Context context) {
        try {
            // The package looks itself up, so NameNotFoundException is not expected.
            return String.valueOf(context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), 0).versionCode);
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    /**
     * Type name of the active network, such as "WIFI" or "MOBILE"; "" with none.
     */
    public static String GetNetTypeName(Context context) {
        NetworkInfo info = getActiveNetwork(context);
        return info == null ? "" : info.getTypeName();
    }

    public static String GetBrand() {
        return Build.BRAND;
    }

    public static String GetPhoneModelName() {
        return Build.MODEL;
    }

    /**
     * The device id; "" when the phone service is missing or the app may not read it (newer
     * Android versions refuse it to ordinary apps).
     */
    public static String GetPhoneIEMI(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        if (tm == null) {
            return "";
        }
        try {
            // getDeviceId can also return null, for example without telephony; that gives "" too.
            String imei = tm.getDeviceId();
            return imei == null ? "" : imei;
        } catch (SecurityException e) {
            return "";
        }
    }

    /**
     * MAC address of the wifi interface as reported ("aa:bb:..."); type is not used here.
     */
    public static String getWifiMac(Context context, int type) {
        // Taken from the application context, so no Activity is held by the service.
        WifiManager wm = (WifiManager) context.getApplicationContext()
                .getSystemService(Context.WIFI_SERVICE);
        if (wm == null) {
            return "";
        }
        WifiInfo info = wm.getConnectionInfo();
        // Missing connection info and a missing address both give "".
        String mac = info == null ? null : info.getMacAddress();
        if (mac == null) {
            return "";
        }
        return mac;
    }

    public static boolean isNetConnected(Context context) {
        NetworkInfo info = getActiveNetwork(context);
        // An active network that is still connecting counts as not connected.
        return info != null && info.isConnected();
    }

    private static NetworkInfo getActiveNetwork(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing service gives null, the same as having no active network.
        return cm == null ? null : cm.getActiveNetworkInfo();
    }
}
