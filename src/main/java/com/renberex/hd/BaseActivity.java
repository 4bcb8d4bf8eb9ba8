/*
 * Base activity that forwards its create, start, resume, pause, stop and activity-result callbacks
 * to the DHSDKHelper singleton, and exposes itself and device and memory queries as statics.
 * onCreate records the instance and prepares the ActivityManager and MemoryInfo that
 * getTotalMemory reads, so getInstance returns null and getTotalMemory returns 0 until the first
 * onCreate. onDestroy asks the voice helper to quit its room rather than forwarding to
 * DHSDKHelper.
 */
package com.renberex.hd;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.widget.TextView;

import com.dh.DHSDKHelper;

public class BaseActivity extends Activity{
	
	private static final String TAG = "BaseActivity";

	public static String getDeviceInfo() {
		// Build.VERSION.SDK is the API level as a string, so the result ends with the release name
		// after the numeric level.
		return "Product Model: " + "DeviceName " + Build.MODEL + ",SdkVersion "
				+ Build.VERSION.SDK + ",ReleaseVersion "+ Build.VERSION.RELEASE;
		
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		// Each newly created instance overwrites this static, so getInstance returns the most
		// recently created activity.
		m_pInstance = this;
		mActivityManager = (ActivityManager) this.getSystemService(Context.ACTIVITY_SERVICE);
		mMemoryInfo = new ActivityManager.MemoryInfo();
		super.onCreate(savedInstanceState);
		
		DHSDKHelper.getInstance().onCreate(this);
	}
	
	@Override
	protected void onStart()
	{
		super.onStart();
		DHSDKHelper.getInstance().onStart(this);
	}
	
	@Override
	protected void onResume()
	{
		super.onResume();
		DHSDKHelper.getInstance().onResume(this);
	}
	
	@Override
	protected void onPause()
	{
		super.onPause();
		DHSDKHelper.getInstance().onPause(this);
	}
	
	@Override
	protected void onStop()
	{
		super.onStop();
		 DHSDKHelper.getInstance().onStop(this);
	}
	
	@Override
	protected void onDestroy()
	{
		// Cancels the voice toast and issues a quit for the stored room; quitRoom returns an error
		// code instead of quitting when voice was never initialised, no room name is set or a
		// request is pending.
		HDTDVoiceSDKHelper.getInstance().onDestory();
		super.onDestroy();
    }
	
	protected void setShowSDKResultUI(Activity activity, TextView tv) {
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		
		DHSDKHelper.getInstance().onActivityResult(this, requestCode, resultCode, data);
	}
	
	private static BaseActivity m_pInstance = null;
	public static BaseActivity getInstance(){
		return m_pInstance;
	}
	
	private static ActivityManager mActivityManager = null;
	private static ActivityManager.MemoryInfo mMemoryInfo = null;
	/**
	 * 50 * 1024 * 1024 is 52428800 bytes, i.e. 50 MiB.
	 */
	private static final int MEMWARNING = 50 * 1024 * 1024;
	
	//单位m
	public static long getTotalMemory(){
        // Refreshes the shared MemoryInfo on each call; totalMem is in bytes, so 4294967296 bytes
        // divides down to 4096.
        if (mActivityManager != null && mMemoryInfo != null) {
        	mActivityManager.getMemoryInfo(mMemoryInfo);
            long totalMem = mMemoryInfo.totalMem;
            return (totalMem / 1024 / 1024);
        }
        return 0;
	}
}
