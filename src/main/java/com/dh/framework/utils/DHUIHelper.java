/*
 * Shows centred toasts on the UI thread, maps network failures to localized messages, finds views
 * by resource name, and stores and applies the SDK's display language. The language flow runs from
 * setSDKLanguage, which writes "dh_language" to DHSPUtils, to setLanguage, which resolves it
 * through getSDKLanguage and applies it through applyLocale. The "dh_mode" meta-data value decides
 * whether the chosen language or Chinese is used.
 */
package com.dh.framework.utils;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.Toast;

import com.dh.framework.DHFramework;
import com.dh.framework.constant.DHConst;

import java.util.Locale;

public class DHUIHelper {

    public static void ShowToast(final Context context, final String msg) {
        Runnable run = new Runnable() {
            @Override
            public void run() {
                Toast toast = Toast.makeText(context, msg, 3000);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
            }
        };
        // An Activity runs the toast on its UI thread. Any other context posts to
        // DHFramework.MAINLOOP_HANDLER, so this method can be called from a background thread.
        if (context instanceof Activity) {
            ((Activity) context).runOnUiThread(run);
        } else {
            DHFramework.MAINLOOP_HANDLER.post(run);
        }
    }

    public static void ShowToast(final Context context, final int id) {
        Runnable run = new Runnable() {
            @Override
            public void run() {
                Toast toast = Toast.makeText(context, id, 3000);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
            }
        };
        if (context instanceof Activity) {
            ((Activity) context).runOnUiThread(run);
        } else {
            DHFramework.MAINLOOP_HANDLER.post(run);
        }
    }
    

	/**
	 * Every branch shows a toast, and the method always returns true. Only a message containing
	 * "timeout" gets the timeout text; every other case gets the no-connection text.
	 */
	public static boolean showConnectionFailed(Context context, String connectionResult) {

		if (DHTextUtils.isEmpty(connectionResult)) {
			ShowToast(context, DHResourceUtils.getString("dh_err_no_connection", context));
		} else if (connectionResult.contains("timeout")) {
			ShowToast(context, DHResourceUtils.getString("dh_err_connection_timeout", context));
		} else if (connectionResult.contains("device has no active network")) {
			ShowToast(context, DHResourceUtils.getString("dh_err_no_connection", context));
		} else {
			ShowToast(context, DHResourceUtils.getString("dh_err_no_connection", context));
		}

		return true;
	}

	public static boolean showNetFailed(Context context) {
		return showNetFailed(context, DHResourceUtils.getString("dh_err_no_connection", context));
	}

	/**
	 * Returns true, after showing msg, only when the context is non-null and DHDeviceUtils reports
	 * no network connection.
	 */
	public static boolean showNetFailed(Context context, String msg) {

		boolean failed = false;

		if (context != null && !DHDeviceUtils.isNetConnected(context)) {
			DHUIHelper.ShowToast(context, msg);
			failed = true;
		}

		return failed;
	}

	public static View findViewById(View container, String viewName, Context activity) {
		return container.findViewById(DHResourceUtils.getId(viewName, activity));
	}

    public static View findViewById(String viewName, Activity activity) {
        return activity.findViewById(DHResourceUtils.getId(viewName, activity));
    }

    public static void setSDKLanguage(Context context, DHConst.Language language) {
		if(context != null) {
			String target;
			int mode = DHMetaDataUtils.getInt(context, "dh_mode");
			// Mode 0 stores the caller's language. Any other mode always stores Chinese (ZH_CH),
			// whatever language was passed.
			if(mode == 0) {
				target = language.getName();
				DHSPUtils.getInstance(context).setString("dh_language", target);
			} else {
				DHSPUtils.getInstance(context).setString("dh_language", DHConst.Language.ZH_CH.getName());
			}
		}
	}

    public static String getSDKLanguage(Context context) {
		String target = DHSPUtils.getInstance(context).getString("dh_language", "");
		if(!TextUtils.isEmpty(target)) {
			// The stored DEFAULT value is turned into the device locale as lower-case
			// "language-country". For example, a US English device gives "en-us".
			if(DHConst.Language.DEFAULT.getName().equals(target)) {
				Locale defaultLocale = Locale.getDefault();
				target = defaultLocale.getLanguage().toLowerCase(defaultLocale).trim()
						+ "-" + defaultLocale.getCountry().toLowerCase(defaultLocale).trim();
			}
		} else {
			// When nothing is stored, the value comes from the "dh_language" meta-data in mode 0,
			// or is Chinese (ZH_CH) in any other mode.
			int mode = DHMetaDataUtils.getInt(context, "dh_mode");
			if(mode == 0) {
				target = DHMetaDataUtils.getString(context, "dh_language");
			} else {
				target = DHConst.Language.ZH_CH.getName();
			}
		}

		return target;
	}

    public static void setLanguage(Context context) {
		if (context == null)
			return;

		String sdklanguage = getSDKLanguage(context);
		// An empty resolved language leaves the current locale unchanged.
		if(!TextUtils.isEmpty(sdklanguage)) {
			applyLocale(context, sdklanguage);
		}
	}

    private static void applyLocale(Context context, String config) {
		Configuration conf;
		Resources res;

		// 检查一下，若语言没有变化就不做操作
		Locale preLocale = context.getResources().getConfiguration().locale;
		String preConfig = preLocale.getLanguage().toLowerCase(Locale.ENGLISH).trim()
				+ "-" + preLocale.getCountry().toLowerCase(Locale.ENGLISH).trim();
		// The current locale is formatted in the same "language-country" lower-case form as
		// config, so an equal value skips the update.
		if (preConfig.equals(config))
			return;
		Log.d("DHUnion", "setLanguage:" + config + ", preLanguage:" + preConfig);
		
		Locale myLocale;
        // "zh-cn" splits into Locale("zh","CN"). A value without '-' is used only as a language
        // code.
        if (config.contains("-")) {
        	String[] locale = config.split("-");
        	String language = locale[0];
        	String country = locale[1].toUpperCase(Locale.ENGLISH);
        	myLocale = new Locale(language, country);
        }
        else {
        	myLocale = new Locale(config);
        }
        
        // The application context's resources are updated, so later resource lookups through that
        // context pick up the new locale.
        res = context.getApplicationContext().getResources();
		conf = res.getConfiguration();
		
	    conf.locale = myLocale;
	    res.updateConfiguration(conf, null);
	}
}
