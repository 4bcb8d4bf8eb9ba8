/*
 * Passes static calls from the game to the DHSDKHelper platform SDK and to a few device helpers.
 * init stores the Activity that every later call uses. toInitDHSDK builds the shared DHSDKCallback
 * and hands it to the SDK. Login, logout, pay, share, exit and role updates then post their SDK
 * calls to that Activity's UI thread with the same callback, and pay and role data are turned into
 * JSON with DHJsonUtils first. toSendFormData splits parallel name and value arrays into one file
 * part and plain text fields for an upload.
 */
package com.renberex.hd;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.Log;
import android.view.View;

import com.dh.DHSDKHelper;
import com.dh.framework.utils.DHJsonUtils;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class hdTDSDKHelper {


    private static final String TAG = "hdTDSDKHelper      ";
    private static hdTDSDKHelper sdkHelper = null;
    /**
     * Set only by init. Every static entry point dereferences it, so calling them before init
     * throws NullPointerException.
     */
    private static Activity sActivity = null;
    private static mate_vibrate mVibrate = new mate_vibrate();
    /**
     * Set only by openLogin, after its first call starts SDK initialization.
     */
    private static boolean isDHSDKInit = false;


    //SDK相关
    protected static DHSDKCallback mCallback;

    public static hdTDSDKHelper getInstance() {
        if (null == sdkHelper) {
            sdkHelper = new hdTDSDKHelper();
        }
        return sdkHelper;
    }

    /**
     * Must run before any other method: it stores the Activity in static state and gives it to the
     * vibrator helper, which needs it for each vibrate call.
     */
    public void init(Activity activity) {
        sActivity = activity;
        mVibrate.init(sActivity);
    }

    /**
     * Creates a new callback on each call, which replaces the shared one used by all later SDK
     * calls; setDeviceInfo runs only after the SDK's init has received that callback.
     */
    public void toInitDHSDK() {
        mCallback = new DHSDKCallback();
        mCallback.init(sActivity);
        DHSDKHelper.getInstance().init(sActivity, mCallback);
        mCallback.setDeviceInfo();
    }

    public void hideBottomUIMenu() {
        if (sActivity == null)
            return;
        // Branches on API level: 12 to 18 only dim the system bars with low-profile mode, 19 and
        // above use sticky immersive mode, and 11 or lower change nothing.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB && Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            sActivity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LOW_PROFILE);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // for new api versions.
            View decorView = sActivity.getWindow().getDecorView();
             int uiOptions = View.SYSTEM_UI_FLAG_LOW_PROFILE
                     | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                     | View.SYSTEM_UI_FLAG_FULLSCREEN
                     | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                     | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                     | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                     | View.SYSTEM_UI_FLAG_IMMERSIVE
                     | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
            // The LAYOUT_ flags lay content out as if the bars were absent, so it does not shift
            // when sticky immersive mode lets the bars reappear briefly after a swipe.
            decorView.setSystemUiVisibility(uiOptions);
        }
    }

    /**
     * Returns null if the package manager, package name or package lookup fails; the info carries
     * the manifest meta-data bundle.
     */
    public ApplicationInfo getApplicationInfo(Context context) {
        ApplicationInfo ai = null;
        PackageManager packageManager;
        String packageName;
        try {
            packageManager = context.getPackageManager();
            packageName = context.getPackageName();
            if ((packageManager == null) || (packageName == null))
                return ai;
        } catch (RuntimeException e) {
            return ai;
        }
        try {
            ai = packageManager.getApplicationInfo(packageName, PackageManager.GET_META_DATA);
        } catch (PackageManager.NameNotFoundException e) {
        }
        return ai;
    }

    /**
     * Pairs name[i] with values[i], so values must be at least as long as name. For example, names
     * {"file","uid"} with values {"/a.png","42"} give files {file: /a.png} and params {uid: 42}.
     */
    public static void toSendFormData(String uploadUrl, String[] name, String[] values) {
        Map<String, String> params = new HashMap<String, String>();
        Map<String, File> files = new HashMap<String, File>();

        // When name is null, an empty request is still posted.
        if(name != null){
            for (int i = 0; i < name.length; i ++)
            {
                if(i == 0)//第一个为文件对象
                {
                    File fileInfo = new File(values[i]);
                    files.put(name[i],fileInfo);
                }
                else
                {
                    params.put(name[i],values[i]);
                }

            }
        }
        //执行上传
         try
         {
             // Any exception from the upload is logged and swallowed, so the caller gets no
             // failure signal, and the end line below is logged either way.
             uploadUtils.post(uploadUrl,params,files);
         }
         catch (Exception ex)
         {
             Log.d(TAG,"run: uploadUtils error");
         }

        Log.e(TAG,"************** SendFormData End *************");

    }

    //open login
    public static void openLogin() {
        // The first call only initializes the SDK and sets the flag; the login screen opens on a
        // later call.
        if (!isDHSDKInit) {
            hdTDSDKHelper.getInstance().toInitDHSDK();
            isDHSDKInit = true;
        } else {
            // runOnUiThread runs the SDK call at once when already on the UI thread and otherwise
            // posts it, so these static methods can be called from any thread.
            sActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Log.e(TAG, "************** Login Begin *************");
                    DHSDKHelper.getInstance().getPlatform().login(sActivity, mCallback);
                    Log.e(TAG, "************** Login End *************");
                }
            });
        }
    }

    public void openLogout() {

    }

    //exit
    public static void exitGame() {
        sActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                //exit
                Log.e(TAG, "************** exit Begin *************");
                DHSDKHelper.getInstance().exit(sActivity, mCallback);
                Log.e(TAG, "************** exit End *************");
            }
        });
    }


    public static void openShare(final String pUrl, final String pTitle, final String pImageUrl, final String pDes) {
        sActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Log.e(TAG, "************** Share Begin *************");
                // Builds the link map under fixed keys; a null argument is stored as a null value,
                // since HashMap accepts null.
                HashMap<String, String> link = new HashMap<String, String>();
                link.put("contentURL", pUrl);
                link.put("contentTitle", pTitle);
                link.put("imageURL", pImageUrl);
                link.put("contentDescription", pDes);

                DHSDKHelper.getInstance().getShare().shareLinks(sActivity, link, mCallback);
                Log.e(TAG, "************** Share End *************");
            }
        });

    }

    /**
     * The order is built on the UI thread. uid is read from DHSDKCallback.uid when the runnable
     * runs, and price passes through as the caller's string.
     */
    public static void openPay(final String roleId, final String proId,final String num, final String price) {
        sActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                HashMap<String, String> payInfoMap = new HashMap<String, String>(11);
                {
                    Log.e(TAG, "************** Pay Begin *************");

                    payInfoMap.put("uid", DHSDKCallback.uid);
                    payInfoMap.put("roleId", roleId);
                    payInfoMap.put("proId", proId);
                    payInfoMap.put("proNum", "1");//数量
                    payInfoMap.put("price", price);
                    // Area and currency are fixed values, not taken from the arguments.
                    payInfoMap.put("areaId", "2");
                    payInfoMap.put("currency", "USD");

                    Log.e(TAG, "************** Pay End *************");

                }
                // The map becomes one JSON string before the pay call, which takes the order as
                // text.
                String payInfo = DHJsonUtils.toJson(payInfoMap);
                DHSDKHelper.getInstance().getPlatform().pay(sActivity, payInfo, mCallback);

                //上报支付事件
                Map<String, Object> eventValue = new HashMap<String, Object>();
                eventValue.put("revenue", price);
                eventValue.put("contentType", "");
                eventValue.put("contentId", proId);
                eventValue.put("currency", "CNY");

                // After the payment is handed off, a "pay" analytics event is reported with price
                // as revenue and its own fixed currency field.
                DHSDKHelper.getInstance().getAnalysis().trackEvent(sActivity, "pay", eventValue);

            }
        });

    }


    public static void onLogout() {
        sActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                DHSDKHelper.getInstance().getPlatform().logout(sActivity, mCallback);
            }
        });

    }


    /**
     * Vibrates for 1500 ms through the helper set up in init.
     */
    public static void toVibrate() {
        mVibrate.vibrate(1500);
    }

    /**
     * Only roleId, roleName, lv and roleCTime vary. Area, VIP level, guild and balance are fixed
     * strings, and type goes to the SDK as its own argument.
     */
    public static void setGameUserInfo(final String type, final String roleId, final String roleName, final String lv, final String roleCTime) {
        sActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                HashMap<String, String> gameUserInfoMap = new HashMap<String, String>(11);
                gameUserInfoMap.put("areaId", "100");
                gameUserInfoMap.put("areaName", "火烧赤壁");
                gameUserInfoMap.put("roleId", roleId);
                gameUserInfoMap.put("roleName", roleName);
                gameUserInfoMap.put("roleLevel", lv);
                gameUserInfoMap.put("roleVipLevel", "0");
                gameUserInfoMap.put("userGuild", "无");
                gameUserInfoMap.put("roleBalance", "0");
                gameUserInfoMap.put("roleCTime", roleCTime);
                String gameUserInfo = DHJsonUtils.toJson(gameUserInfoMap);
                DHSDKHelper.getInstance().getPlatform().setGameUserInfo(sActivity, type, gameUserInfo);
            }
        });
    }

    public static void sendDump() {
        try {
            Map<String, Object> mapTdgaMissionBegin = new HashMap<String, Object>();
            mapTdgaMissionBegin.put("gid", "ID110115");

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }


    public static void openCommunity(final String sRoleID, final String sRoleName) {
        sActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
            }
        });
    }
}
