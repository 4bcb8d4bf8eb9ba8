/*
 * Holds the process-wide logging setup as one DHInitEntity per tag. A Builder collects the tag,
 * context, mode, error handling, URL, directory, extra key-values, a base-info class and a
 * handler, and writes most of them straight into its entity. build() creates the singleton the
 * first time and feeds the same instance again after that. Each build stores the entity under its
 * tag, passes a base-info class to DHUtils.pushInfo when one is given, registers the handler with
 * DHLogManager, and on Android installs DHLogUncaughtExceptionHandler on the calling thread.
 * DHLogManager later reads these entities by handler tag.
 */
package com.dh.log;

import android.content.Context;

import com.dh.log.base.exception.DHLogUncaughtExceptionHandler;
import com.dh.log.base.info.DHBaseHandler;
import com.dh.log.base.info.DHInitEntity;
import com.dh.log.base.util.DHLogUtils;
import com.dh.log.base.util.DHUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 初始化
 */

public final class DHLogInit {

    /**
     * Each build overwrites this, so the most recently built context wins.
     */
    private Object mContext;
    /**
     * Keyed by the builder tag; building twice with the same tag replaces the earlier entity.
     */
    private ConcurrentHashMap<String, DHInitEntity> map = new ConcurrentHashMap<>();

    private static DHLogInit mDHInit;

    private DHLogInit(Builder build) {
        this.build(build);
    }

    private void build(Builder build) {

        mContext = build.mContext;
        map.put(build.mTag, build.mEntity);

        //扩展静态参数
        if (null != build.mBaseInfo) {
            DHUtils.pushInfo(build.mBaseInfo, build.mEntity.getMap(), mContext);
        }

        //注册处理器
        if (null != build.mHandler) {
            DHLogManager.registerHander(build.mHandler);
        }

        //Android
        if (DHLogUtils.isAndroid()) {
            // Only the thread that calls build gets this handler.
            Thread.currentThread().setUncaughtExceptionHandler(new DHLogUncaughtExceptionHandler());
        }
    }

    public static Builder builder() {
        return new Builder();
    }

    public static DHLogInit getInstance() {
        // Null until the first Builder.build().
        return mDHInit;
    }

    public ConcurrentHashMap<String, DHInitEntity> getMap() {
        return this.map;
    }

    public final static class ErrorHandle {
        /**
         * 什么操作都不做
         */
        public static final int NON = 0;
        /**
         * 保存本地
         */
        public static final int SAVE_LOCAL = 1;
        /**
         * 自动向服务器同时保存在本地
         */
        public static final int SAVE_AUTO_SERVER = 2;
    }

    public final static class LoggerType {
        public static final int DEBUG = 0;
        public static final int RELEASE = 1;
    }

    public static class Builder {
        /**
         * When tag() is never called, "" becomes the map key and the entity's own tag is left
         * unset.
         */
        String mTag = "";
        Object mContext;
        int mLoggerType = LoggerType.DEBUG;
        int mErrorHandle;
        /**
         * Only the Class is stored; build hands it to DHUtils.pushInfo together with the entity
         * map and the context.
         */
        Class<?> mBaseInfo;
        String mFileDirectory = "";
        String mUrl;
        /**
         * put writes here and build copies it into the entity, so put calls made after build do
         * not reach that entity.
         */
        Map<String, String> map = new HashMap<>();
        DHInitEntity mEntity = new DHInitEntity();
        DHBaseHandler mHandler;

        private Builder() {

        }

        public Builder tag(String mTag) {
            this.mTag = mTag;
            mEntity.setTag(this.mTag);
            return this;
        }

        public Builder context(Context context) {
            this.mContext = context;
            mEntity.setContext(this.mContext);
            return this;
        }

        public Builder loggerType(int type) {
            this.mLoggerType = type;
            mEntity.setLoggerType(this.mLoggerType);
            return this;
        }

        public Builder errorHandle(int errorHandle) {
            this.mErrorHandle = errorHandle;
            mEntity.setErrorHandle(this.mErrorHandle);
            return this;
        }

        public Builder baseInfo(Class<?> clazz) {
            this.mBaseInfo = clazz;
            return this;
        }

        public Builder url(String url) {
            this.mUrl = url;
            mEntity.setUrl(this.mUrl);
            return this;
        }

        public Builder fileDirectory(String fileDirectory) {
            this.mFileDirectory = fileDirectory;
            mEntity.setFileDirectory(this.mFileDirectory);
            return this;
        }

        public Builder register(DHBaseHandler handler) {
            this.mHandler = handler;
            return this;
        }

        public Builder put(String key, String value) {
            map.put(key, value);
            return this;
        }

        public void build() {

            Map<String, String> map = new HashMap<>();
            map.putAll(this.map);
            mEntity.setMap(map);

            if (mDHInit == null) {
                mDHInit = new DHLogInit(this);
            } else {
                // Later builds reuse the singleton and add their tag's entity next to the earlier
                // ones.
                mDHInit.build(this);
            }
        }
    }
}
