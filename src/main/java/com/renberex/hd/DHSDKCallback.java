/*
 * Receives DH SDK results and passes them to native code, while keeping the player's login and
 * device details in public static fields. init must set the activity before onDHSDKResult or
 * setDeviceInfo runs, since both dereference it. onDHSDKResult treats resultCode 0 as success and
 * dispatches on requestCode in handleResult: login data is parsed from JSON, the channel ID is
 * read from application meta-data, and both are forwarded; pay, logout and share outcomes are
 * forwarded as booleans; a successful request 3 finishes the activity and exits the process.
 * setDeviceInfo gathers model, resolution, OS version, IMEI, network class, operator and MAC and
 * hands them to native code on the UI thread.
 */
package com.renberex.hd;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.widget.TextView;

import com.dh.DHSDKHelper;
import com.dh.callback.IDHSDKCallback;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class DHSDKCallback implements IDHSDKCallback {
	private Activity mActivity;
	private TextView mTv;

	//玩家信息
	public static volatile UUID uuid;//uuid
	public static String utoken = "";//用户登录后token
	public static String uid = "";//用户ID
	public static String uname = "";//用户账号名称
	public static String ulogintype = "";//登录方式
	/**
	 * Default until a successful login result replaces it with the value from application
	 * meta-data.
	 */
	public static int ichannelID = 1058;//渠道ID

	//玩家设备信息
	public static boolean isInit = false;
	public static String uDeviceType = "";
	public static String uDeviceRes = "";
	public static int iDeviceOs = 1;//Android
	public static String uDeviceOsVer = "";
	public static String uDeviceImei = "";
	public static String uNetworkType = "";
	public static String uNetworkIsp = "";
	public static String uDeviceID = "";
	public static String uMac = "";

	public void init(Activity a) {
		mActivity = a;
	}

	@Override
	public void onDHSDKResult(int requestCode, int resultCode, String data) {
		Log.d("onDHSDKResult: ", "" + requestCode + ", " + resultCode + ", " + data);

		// Only a resultCode of exactly 0 counts as success; any other value reaches handleResult
		// as a failure.
		handleResult(requestCode, resultCode, data, resultCode == 0);
	}

	public void setDeviceInfo()
	{
		TelephonyManager phone = (TelephonyManager) mActivity.getSystemService(Context.TELEPHONY_SERVICE);
		
		uDeviceType=android.os.Build.MODEL;
		//分辨率
		DisplayMetrics dm = mActivity.getResources().getDisplayMetrics();
		int screenWidth = dm.widthPixels;
		int screenHeight = dm.heightPixels;
		// Width comes first, so a 1080 by 2340 display gives "1080/2340".
		uDeviceRes=Integer.toString(screenWidth)+"/"+Integer.toString(screenHeight);
		uDeviceOsVer=android.os.Build.VERSION.RELEASE;
		// getImei exists only from API 26, so older releases use getDeviceId.
		if(android.os.Build.VERSION.SDK_INT>=Build.VERSION_CODES.O){
			uDeviceImei = phone.getImei();
		}else{
			uDeviceImei = phone.getDeviceId();
		}
		int  networkType = phone.getNetworkType();
		// Maps the radio technology to a generation label; any type not listed, including unknown
		// types, falls to the default and is reported as "wifi" without checking Wi-Fi state.
		switch (networkType) {
			case TelephonyManager.NETWORK_TYPE_1xRTT: //ct的2G
				uNetworkType="2G";
				break;
			case TelephonyManager.NETWORK_TYPE_CDMA:
				uNetworkType="2G";
				break;
			case TelephonyManager.NETWORK_TYPE_EDGE:
				uNetworkType="2G";
				break;
			case TelephonyManager.NETWORK_TYPE_EVDO_0:
				uNetworkType="3G";
				break;
			case TelephonyManager.NETWORK_TYPE_EVDO_A:
				uNetworkType="3G";
				break;
			case TelephonyManager.NETWORK_TYPE_EVDO_B:
				uNetworkType="3G";
				break;
			case TelephonyManager.NETWORK_TYPE_EHRPD:
				uNetworkType="3G";
				break;
			case TelephonyManager.NETWORK_TYPE_GPRS:
				uNetworkType="2G";
				break;
			case TelephonyManager.NETWORK_TYPE_HSDPA:
				uNetworkType="3G";
				break;
			case TelephonyManager.NETWORK_TYPE_HSPAP:
				uNetworkType="3G";
				break;
			case TelephonyManager.NETWORK_TYPE_HSPA:
				uNetworkType="3G";
				break;
			case TelephonyManager.NETWORK_TYPE_HSUPA:
				uNetworkType="3G";
				break;
			case TelephonyManager.NETWORK_TYPE_UMTS:
				uNetworkType="3G";
				break;
			case TelephonyManager.NETWORK_TYPE_LTE:
				uNetworkType="4G";
				break;
			case TelephonyManager.NETWORK_TYPE_IDEN:
				uNetworkType="2G";
				break;
			default:
				uNetworkType="wifi";
				break;
		}
		uNetworkIsp=phone.getNetworkOperatorName();
		// Read with getDeviceId on every API level, separately from the IMEI chosen above.
		uDeviceID=phone.getDeviceId();
		//获取wifi的mac地址
		WifiManager wifiManager = (WifiManager) mActivity.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
		// Turns Wi-Fi on if it is off before reading the connection info.
		if (!wifiManager.isWifiEnabled()) {
			wifiManager.setWifiEnabled(true);
		}
		WifiInfo wifiInfo = wifiManager.getConnectionInfo();
		uMac = wifiInfo.getMacAddress();
		
		// The runnable reads the static fields when it runs on the UI thread, not when it is
		// posted, so another call in between changes what is sent.
		mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    sendDeviceInfo(uDeviceType,uDeviceRes,iDeviceOs,uDeviceOsVer,uDeviceImei,uNetworkType,uNetworkIsp,uDeviceID,uMac);
                }
        });
	}

	/**
	 * onDHSDKResult passes isOk as resultCode == 0; request codes 0, 1 and 3 act only on success,
	 * codes 2, 4 and 6 forward the outcome either way, and any other code is ignored.
	 */
	public void handleResult(int requestCode, int resultCode, String data, boolean isOk) {
		JSONObject jObj = null;
		switch (requestCode) {
		case 0:
			if (isOk) {
				Log.e("", "************** loginSuccess *************");
				
				//钩子，打开登录窗口。
				mActivity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						hdTDSDKHelper.openLogin();

					}
				});
			}
			break;
			
		case 1:
			if (isOk) {
				try {
					// Only this constructor can throw here; optString returns an empty string for
					// a missing key, so absent fields become empty instead of failing the parse.
					jObj = new JSONObject(data);
					ulogintype=jObj.optString("logintype");
					utoken=jObj.optString("token");
					//每种logintype不一样所以返回的数据不一致。
					if ("LoginType_Quick_Visitor".equals(ulogintype)){
						uid=jObj.optString("guestid");
						uname=jObj.optString("mobileinfo");
					}else{
						uid=jObj.optString("accountid");
						uname=jObj.optString("account");
					}
					
					ApplicationInfo localApplicationInfo = hdTDSDKHelper.getInstance().getApplicationInfo(mActivity);
					// A gg_channelId of 0 falls back to dh_channelId; for example gg_channelId 0
					// and dh_channelId 25 give ichannelID 25.
					int tempID = Integer.parseInt(localApplicationInfo.metaData.get("gg_channelId").toString());
					if (tempID == 0) {
						// 有户后台的渠道号
						tempID = Integer.parseInt(localApplicationInfo.metaData.get("dh_channelId").toString());
					}	
					ichannelID=tempID;
					
					// The native login send, the analytics uid and "login" event, and hiding the
					// bottom menu all run together on the UI thread after the static fields are
					// set.
					mActivity.runOnUiThread(new Runnable() {
							@Override
							public void run() {
								sendLogin(utoken,uid,uname,ulogintype,ichannelID);
								//1.完成登录的GA统计	
								DHSDKHelper.getInstance().getAnalysis().setUid(mActivity, uid);
								Map<String, Object> eventValue = new HashMap<String, Object>();
								eventValue.put("uname",uname);
								eventValue.put("uid", uid);
								eventValue.put("channelId", ichannelID);
								DHSDKHelper.getInstance().getAnalysis().trackEvent(mActivity,"login" ,eventValue);
								hdTDSDKHelper.getInstance().hideBottomUIMenu();
							}
						});
				} catch (JSONException e) {
				 e.printStackTrace();
				}
			}
			break;
		case 3:
			if (isOk) {
				// Finishes the activity and then ends the process, so nothing runs after a
				// successful request 3.
				mActivity.finish();
				System.exit(0);
			}
			break;
			
		case 2:
			// Pay and share outcomes call native code on the callback's own thread, while login
			// and logout go through runOnUiThread.
			sendPayResult(isOk);
			break;
		
		case 4:
			// The logout outcome is sent on the UI thread whether or not it succeeded.
			mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    sendLogout(isOk);
                }
        });
        	break;
		case 6:
			sendShareResult(isOk);
			break;

		}

	}

    /**
     * These are implemented in the loaded native library, and JNI resolves them by name and
     * parameter types, so the argument order here must match it.
     */
    private static native void sendDeviceInfo(
			String deviceType
			, String deviceRes
			, int deviceOs
			, String deviceOsVer
			, String deviceImei
			, String networkType
			, String networkIsp
			, String deviceID
			, String mac);
      private static native void sendLogin(
			String token
			, String userid
			, String account
			, String type
			, int channelId);
        private static native void sendPayResult(
			boolean pay_success);
       private static native void sendLogout(
			boolean logout_success);
       private static native void sendShareResult(boolean success);
}
