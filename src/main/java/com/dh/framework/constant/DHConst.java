/*
 * Framework constants; the only member is the Language enum.
 */
package com.dh.framework.constant;

/**
 * 框架常量
 */
public class DHConst {

    /**
     * SDK 语言，名称为小写的 "language-country"；DEFAULT 表示跟随系统语言
     */
    public enum Language {
        DEFAULT("default"),
        /**
         * getName() returns "zh-cn" here, not the enum constant's own name() of "ZH_CH".
         */
        ZH_CH("zh-cn");

        private final String name;

        Language(String name) {
            this.name = name;
        }

        public String getName() {
            return name;
        }
    }
}
