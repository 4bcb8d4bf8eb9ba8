/*
 * Abstract login and payment channel. DHPlugin loads a subclass named by dh_channelName and routes
 * only init and exit to it; login, pay, logout and setGameUserInfo are left to callers of
 * getPlatform.
 */
package com.dh.plugin.base.platform;

import android.app.Activity;

import com.dh.callback.IDHSDKCallback;

/**
 * 登录支付渠道：结果以请求码 0 初始化、1 登录、2 支付、3 退出、4 登出回调
 */
public abstract class DHBasePlatform {

    public abstract void init(Activity activity, IDHSDKCallback callback);

    public abstract void login(Activity activity, IDHSDKCallback callback);

    public abstract void pay(Activity activity, String payInfo, IDHSDKCallback callback);

    public abstract void logout(Activity activity, IDHSDKCallback callback);

    public abstract void exit(Activity activity, IDHSDKCallback callback);

    public abstract void setGameUserInfo(Activity activity, String type, String gameUserInfo);
}
