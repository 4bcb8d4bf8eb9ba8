package com.dh.share.channel.stub;

import android.app.Activity;

import com.dh.callback.IDHSDKCallback;
import com.dh.framework.DHFramework;
import com.dh.framework.utils.DHTextUtils;
import com.dh.plugin.base.share.DHBaseShare;

import java.util.Map;

/**
 * Stand-in for the share channel, which can't be had here: a link share succeeds for an http(s)
 * contentURL and fails otherwise, answered on the main looper with request code 6.
 */
public class DHShare2stub extends DHBaseShare {

    @Override
    public void shareLinks(Activity activity, final Map<String, String> link, final IDHSDKCallback callback) {
        final String url = link.get("contentURL");
        DHFramework.MAINLOOP_HANDLER.post(new Runnable() {
            @Override
            public void run() {
                callback.onDHSDKResult(6, DHTextUtils.isUrl(url) ? 0 : 1, String.valueOf(url));
            }
        });
    }
}
