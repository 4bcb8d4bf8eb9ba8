package com.dh;

/**
 * SDK 常量基类，各插件的常量类继承它
 */
public class DHSDKConst {
}
