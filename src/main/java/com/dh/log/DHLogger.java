/*
 * Entry point for logging. The plain and tagged overloads print directly through AndroidLog or
 * JavaLog, chosen by DHLogUtils.isAndroid. The overloads that take a logger model and a filter
 * flag go through the private singleton to DHLogManager, which passes them to the registered
 * handlers. LoggerModel and LoggerLevel hold the int modes and char levels passed along that
 * route.
 */
package com.dh.log;

import com.dh.log.base.util.AndroidLog;
import com.dh.log.base.util.DHLogUtils;
import com.dh.log.base.util.JavaLog;

/**
 * 日志输出
 */

public final class DHLogger {

    private static final String VERSION = "1.32";

    /**
     * Eagerly created singleton, used only to reach the private log method.
     */
    private static final DHLogger mDHlogger = new DHLogger();

    private DHLogger() {
    }

    /**
     * The values work out to UPSERVER 1, LOCALSAVE 2, ECHO 3, LOCALSAVE_ECHO 4 and UPSERVER_ECHO
     * 5; each handler's typeCheck decides which of them it accepts.
     */
    public final static class LoggerModel {
        /**
         * 上传到服务器
         */
        public static final int UPSERVER = 1;
        /**
         * 保存到本地
         */
        public static final int LOCALSAVE = 1 << 1;
        /**
         * 输出到控制台
         */
        public static final int ECHO = 1 << 1 | 1;

        /**
         * 保存到本地并输出到控制台
         */
        public static final int LOCALSAVE_ECHO = 1 << 2;
        /**
         * 上传到服务器并输出到控制台
         */
        public static final int UPSERVER_ECHO = 1 << 2 | 1;
    }

    public final static class LoggerLevel {
        /**
         * 正常
         */
        public static final char NOMAL = 'd';
        /**
         * 错误
         */
        public static final char ERROR = 'e';
        /**
         * 警告
         */
        public static final char WRONG = 'w';
    }

    public static String getDHLoggerVersion() {
        return VERSION;
    }

    /**
     * The platform check is made on every call, not cached here.
     */
    public static void d(String txt) {
        if (DHLogUtils.isAndroid()) {
            AndroidLog.d(txt);
        } else {
            JavaLog.d(txt);
        }
    }

    public static void w(String txt) {
        if (DHLogUtils.isAndroid()) {
            AndroidLog.w(txt);
        } else {
            JavaLog.w(txt);
        }
    }

    public static void e(String txt) {
        if (DHLogUtils.isAndroid()) {
            AndroidLog.e(txt);
        } else {
            JavaLog.e(txt);
        }
    }

    public static void d(String tag, String txt) {
        if (DHLogUtils.isAndroid()) {
            AndroidLog.d(tag, txt);
        } else {
            JavaLog.d(tag, txt);
        }
    }

    public static void w(String tag, String txt) {
        if (DHLogUtils.isAndroid()) {
            AndroidLog.w(tag, txt);
        } else {
            JavaLog.w(tag, txt);
        }
    }

    public static void e(String tag, String txt) {
        if (DHLogUtils.isAndroid()) {
            AndroidLog.e(tag, txt);
        } else {
            JavaLog.e(tag, txt);
        }
    }

    /**
     * The level is fixed by the method: d sends 'd', w sends 'w' and e sends 'e', while the model
     * and isFiltered pass through unchanged for the handlers.
     */
    public static void d(String tag, int loggerModel, boolean isFiltered, String content) {
        mDHlogger.log(tag, loggerModel, isFiltered, content, LoggerLevel.NOMAL);
    }

    public static void w(String tag, int loggerModel, boolean isFiltered, String content) {
        mDHlogger.log(tag, loggerModel, isFiltered, content, LoggerLevel.WRONG);
    }

    public static void e(String tag, int loggerModel, boolean isFiltered, String content) {
        mDHlogger.log(tag, loggerModel, isFiltered, content, LoggerLevel.ERROR);
    }

    private void log(String tag, int loggerModel, boolean isFiltered, String content, char level) {
        DHLogManager.log(tag, loggerModel, isFiltered, content, level);
    }
}
