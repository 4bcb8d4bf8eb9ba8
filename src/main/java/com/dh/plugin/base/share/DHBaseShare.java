/*
 * Abstract share channel, loaded by DHPlugin from dh_shareName; shareLinks takes the link's fields
 * as a string map.
 */
package com.dh.plugin.base.share;

import android.app.Activity;

import com.dh.callback.IDHSDKCallback;

import java.util.Map;

/**
 * 分享渠道：结果以请求码 6 回调
 */
public abstract class DHBaseShare {

    public abstract void shareLinks(Activity activity, Map<String, String> link, IDHSDKCallback callback);
}
