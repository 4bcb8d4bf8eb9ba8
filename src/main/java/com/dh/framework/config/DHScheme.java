package com.dh.framework.config;

/**
 * 配置文件 key 的基类，各插件的 scheme 继承它
 */
public class DHScheme {
}
