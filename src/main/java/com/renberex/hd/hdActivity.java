/*
 * Launcher activity that, on creation, initializes the SDK helper singleton with itself, registers
 * itself with its net_battery listener and asks for the basic permissions, logging once they are
 * granted. Resume, pause and destroy are passed on to that listener.
 */
package com.renberex.hd;

import android.os.Bundle;
import android.util.Log;

import com.dh.framework.utils.DHPermissionUtils;
import com.dh.framework.widget.DHPermissionDialog;

/**
 * The launcher: binds the static SDK helper and the battery/network listener to this activity,
 * and checks the basic permissions.
 */
public class hdActivity extends BaseActivity {

	private static final String TAG = "hdActivity";

	private net_battery mNetBattery = new net_battery();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		hdTDSDKHelper.getInstance().init(this);
		mNetBattery.addListener(this);
		DHPermissionUtils.hasBasicPermission(this, new DHPermissionDialog.IPermissionListener() {
			@Override
			public void onGranted() {
				Log.d(TAG, "basic permissions granted");
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		mNetBattery.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		mNetBattery.onPause();
	}

	@Override
	protected void onDestroy() {
		// The listener is torn down before the superclass destroy, the reverse of the order used
		// in onCreate.
		mNetBattery.onDestroy();
		super.onDestroy();
	}
}
