/*
 * Wraps the system Vibrator for the Activity given to init, which must be called first because
 * every method looks the service up through it; the service is fetched again on each call.
 */
package com.renberex.hd;

import android.app.Activity;
import android.content.Context;
import android.os.Vibrator;

public class mate_vibrate {

    private Activity mActivity = null;
    private Vibrator vibrator;

    public void init(Activity sActivity) {
        mActivity = sActivity;
    }

    /**
     * 震动time毫秒
     */
    public void vibrate(long time){
        // hdTDSDKHelper.toVibrate calls this with 1500.
        vibrator = (Vibrator) mActivity.getSystemService(Context.VIBRATOR_SERVICE);
        vibrator.vibrate(time);
    }

    /**
     * 根据pattern参数进行震动
     * 延迟pattern[0]毫秒启动、震动pattern[1]毫秒、延迟pattern[2]毫秒、震动pattern[3]毫秒...
     * repeat如果是-1 不重复，非-1 从pattern的指定下标开始重复
     */
    public void vibrateWithPattern(long[] pattern,int repeat){
        vibrator = (Vibrator) mActivity.getSystemService(Context.VIBRATOR_SERVICE);
        vibrator.vibrate(pattern, repeat);
    }

    /**
     * 取消震动
     */
    public void cancelVibrate(){
        vibrator = (Vibrator) mActivity.getSystemService(Context.VIBRATOR_SERVICE);
        vibrator.cancel();
    }
}
