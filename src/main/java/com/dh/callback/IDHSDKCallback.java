package com.dh.callback;

/**
 * SDK 结果回调，resultCode 为 0 表示成功
 */
public interface IDHSDKCallback {
    /**
     * requestCode names the operation, for example 1 for login on DHBasePlatform.
     */
    void onDHSDKResult(int requestCode, int resultCode, String data);
}
