package com.galtenor.assetsonly.base;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.galtenor.assetsonly.util.Logger2;

/**
 * The SDK's base service, started by SdkJarManager.startBase; it only logs who started it.
 */
public class BaseService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means clients cannot bind; the service is only started.
        return null;
    }

    /**
     * Logs the "from" extra (-1 when absent) and is not restarted if killed.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        int from = intent == null ? -1 : intent.getIntExtra("from", -1);
        Logger2.log("LBBS", "start from=" + from);
        return START_NOT_STICKY;
    }
}
