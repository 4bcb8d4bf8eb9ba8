/*
 * Holds string keys for analytics event names and event parameter names. They are grouped in two
 * nested classes that callers reference as AnalysisConstants.Event.X and
 * AnalysisConstants.Param.X.
 */
package com.dh.analysis.constant;

import com.dh.DHSDKConst;

public class AnalysisConstants extends DHSDKConst {

    /**
     * 数据统计事件的常量
     */
    public class Event {
        public static final String SIGN_UP = "signup";
        public static final String LOGIN = "login";
        public static final String CREATE_ROLE = "createRole";
        public static final String TUTORIAL = "turtorial";
        public static final String LEVEL_UP = "levelup";
        public static final String PAY_REQUEST = "payRequest";
        public static final String PAY_SUCCESS = "paySuccess";
        /**
         * The AppsFlyer adapter routes events with PAY.contains(name), a substring test on this
         * value, so only names like "pay" take the payment path.
         */
        public static final String PAY = "pay";
    }

    /**
     * 数据统计参数名称的常量
     */
    public class Param {
        public static final String CHANNEL = "channel";
        public static final String ROLE_ID = "roleId";
        public static final String UID = "uid";
        public static final String LEVEL = "level";
        public static final String GAME_SERVER = "gameServer";
        public static final String MEMO = "memo";
        public static final String ORDER_ID = "orderId";
        public static final String CONTENT_TYPE = "contentType";
        public static final String CONTENT_ID = "contentId";
        public static final String CURRENCY = "currency";
        /**
         * The AppsFlyer trackPay parses this value as an integer and removes it, together with
         * CONTENT_TYPE, CONTENT_ID and CURRENCY, from its map.
         */
        public static final String REVENUE = "revenue";
    }

}
