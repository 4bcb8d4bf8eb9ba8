/*
 * Tracks battery charge and network quality so they can be polled through static getters.
 * addListener starts a phone signal listener, looks up the Wi-Fi service and registers a battery
 * receiver. The listener and receiver write static fields that getBatteryLevel and getNetInfo
 * read. Mobile signal level is cached from callbacks, while Wi-Fi level is measured on each
 * getNetInfo call. onPause, onResume and onDestroy switch the listeners around the Activity
 * lifecycle.
 */
package com.renberex.hd;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.BatteryManager;
import android.telephony.PhoneStateListener;
import android.telephony.SignalStrength;
import android.telephony.TelephonyManager;
import android.util.Log;

public class net_battery {
    private static Activity mActivity = null;
    private static final String TAG = "hdTDSDKHelper      ";

    //电池
    public static int batteryLevel = 0;
    public static boolean bPLUGGED = false;
    BatteryBroadcastReceiver receiver = new BatteryBroadcastReceiver();
    IntentFilter filter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);

    private class BatteryBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (Intent.ACTION_BATTERY_CHANGED.equals(intent.getAction())) {
                int current = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
                int total = intent.getIntExtra(BatteryManager.EXTRA_SCALE, 100);
                // Level is scaled to a percentage: level 45 of scale 50 gives 45*100/50 = 90, and
                // with no extras it reads 0 of 100.
                batteryLevel = current * 100 / total;
            }
            // Runs for any delivered intent. Only AC and USB count as plugged, so wireless
            // charging or a missing extra (-1) gives false.
            int plugged = intent.getIntExtra(BatteryManager.EXTRA_PLUGGED, -1);
            bPLUGGED = plugged == BatteryManager.BATTERY_PLUGGED_AC || plugged == BatteryManager.BATTERY_PLUGGED_USB;
        }
    }


    /**
     * Levels run from 1 to 3, with 4 for none or unknown; POOR and MODERATE share the value 1.
     */
    public static final int NETLEVEL_STRENGTH_NONE_OR_UNKNOWN = 4;
    public static final int NETLEVEL_STRENGTH_POOR = 1;
    public static final int NETLEVEL_STRENGTH_MODERATE = 1;
    public static final int NETLEVEL_STRENGTH_GOOD = 2;
    public static final int NETLEVEL_STRENGTH_GREAT = 3;

    /**
     * One shared array that getNetInfo returns by reference, so each call overwrites what earlier
     * callers hold; it starts as {0, 0}.
     */
    static int netInfo[] = new int[2];//网络类型(1 wifi, 2 移动网络)和Level

    public static int singnalLevel;
    public static int wifiLevel;
    MyPhoneStateListener MyListener;
    private static WifiInfo wifiInfo = null;
    private static WifiManager wifiManager = null;
    TelephonyManager Tel;

    public void addListener(Activity sActivity) {
        mActivity = sActivity;

        MyListener = new MyPhoneStateListener();
        Tel = (TelephonyManager) sActivity.getSystemService(Context.TELEPHONY_SERVICE);
        Tel.listen(MyListener, PhoneStateListener.LISTEN_SIGNAL_STRENGTHS);
        wifiManager = (WifiManager) sActivity.getApplicationContext().getSystemService(Context.WIFI_SERVICE);

        // The battery intent is sticky, so registering delivers the current state at once and
        // batteryLevel is filled before the next change.
        sActivity.registerReceiver(receiver, filter);

    }

    /**
     * Stops only the signal listener; the battery receiver stays registered until onDestroy.
     */
    public void onPause() {
        Tel.listen(MyListener, PhoneStateListener.LISTEN_NONE);
    }

    public void onResume() {
        Tel.listen(MyListener, PhoneStateListener.LISTEN_SIGNAL_STRENGTHS);
        mActivity.registerReceiver(receiver, filter);
    }

    public void onDestroy() {
        mActivity.unregisterReceiver(receiver);
    }


    public static int[] getBatteryLevel() {
        int[] info = new int[2];
        info[0] = batteryLevel;
        info[1] = bPLUGGED ? 1 : 0;
        return info;
    }

    private class MyPhoneStateListener extends PhoneStateListener {
        @Override
        public void onSignalStrengthsChanged(SignalStrength signalStrength) {
            super.onSignalStrengthsChanged(signalStrength);

            //GSM asu值, 99表示未知
            int gsmSignalStrength = signalStrength.getGsmSignalStrength();
            // ASU 3 to 7 maps to 1, 8 to 11 to 2, and 12 and above to 3, while 0 to 2 or 99 maps
            // to 4; for example, ASU 10 gives 2.
            if ((gsmSignalStrength > 2) && (gsmSignalStrength != 99)) {
                // Level值
                if (gsmSignalStrength >= 12) {
                    singnalLevel = NETLEVEL_STRENGTH_GREAT;
                } else if (gsmSignalStrength >= 8) {
                    singnalLevel = NETLEVEL_STRENGTH_GOOD;
                } else if (gsmSignalStrength >= 5) {
                    singnalLevel = NETLEVEL_STRENGTH_POOR;
                } else {
                    singnalLevel = NETLEVEL_STRENGTH_POOR;
                }
            } else {
                singnalLevel = NETLEVEL_STRENGTH_NONE_OR_UNKNOWN;
            }
        }
    }


    public static int[] getNetInfo() {

        try {
            // Any exception, such as one from a call made before addListener has set mActivity or
            // wifiManager, is logged and the array is returned as it stood.
            ConnectivityManager connMgr = (ConnectivityManager) mActivity.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (connMgr == null) {//无法获取ConnectivityManager
                Log.d(TAG, "getNetInfo connMgr is null");
                return netInfo;
            }
            NetworkInfo activeNetworkInfo = connMgr.getActiveNetworkInfo();   //获取网络的连接情况
            if (activeNetworkInfo == null) {
                // With no active network, or a type other than mobile or Wi-Fi, the entries from
                // the previous call are left as they were.
                return netInfo;
            }
            int nType = activeNetworkInfo.getType();
            if (nType == ConnectivityManager.TYPE_MOBILE) {//移动网络
                netInfo[0] = 2;
            } else if (nType == ConnectivityManager.TYPE_WIFI) {//wifi
                netInfo[0] = 1;
            }

            switch (netInfo[0]) {
                case 1:
                    netInfo[1] = getWifiLevel();
                    break;
                case 2:
                    netInfo[1] = getSingnalLevel();
                    break;
            }

        } catch (Exception ex) {
            Log.d(TAG, "getNetInfo error");
        }

        return netInfo;
    }


    public static int getSingnalLevel() {
        return singnalLevel;
    }


    /**
     * Needs addListener to have set wifiManager. RSSI in dBm maps 0 to -50 to 3, -51 to -70 to 2,
     * -71 to -100 to 1, and anything else to 4; for example, -65 gives 2.
     */
    public static int getWifiLevel() {
        wifiInfo = wifiManager.getConnectionInfo();
        int wifiStrength = wifiInfo.getRssi();

        if ((wifiStrength <= 0) && (wifiStrength >= -50)) {
            wifiLevel = NETLEVEL_STRENGTH_GREAT;
        } else if ((wifiStrength < -50) && (wifiStrength >= -70)) {
            wifiLevel = NETLEVEL_STRENGTH_GOOD;
        } else if ((wifiStrength < -70) && (wifiStrength >= -80)) {
            wifiLevel = NETLEVEL_STRENGTH_MODERATE;
        } else if ((wifiStrength < -80) && (wifiStrength >= -100)) {
            wifiLevel = NETLEVEL_STRENGTH_POOR;
        } else {
            wifiLevel = NETLEVEL_STRENGTH_NONE_OR_UNKNOWN;
        }

        return wifiLevel;
    }


}
