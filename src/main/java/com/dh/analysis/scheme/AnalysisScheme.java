/*
 * Collects the config-bundle key names that each analytics channel adapter reads, one nested class
 * per channel.
 */
package com.dh.analysis.scheme;

import com.dh.framework.config.DHScheme;
import com.dh.plugin.DHPluginScheme;

/**
 * 和配置文件相关
 *
 */
public class AnalysisScheme extends DHScheme {

    //adjust
    public class AdjustScheme{
        public static final String APP_TOKEN = "adjust_appToken";
    }

    //appsflyer
    public class AppsFlyerScheme{
        /**
         * DHAnalysis2appsflyer.init reads this key and passes its value to AppsFlyer
         * startTracking.
         */
        public static final String DEV_KEY = "APPSFLYER_DEV_KEY";
        /**
         * Optional: when the value is empty, init sets no AppsFlyer currency code.
         */
        public static final String CURRENCY = "appsflyer_currency";
    }

    //talkingdata
    public class TalkingDataScheme{
        public static final String APP_ID = "talkingdata_appId";
    }

    //tune
    public class TuneScheme{
        public static final String KEY = "tune_conversion_key";
        public static final String ADVERTISER_ID = "tune_advertiser_ID";
        public static final String SENDER_ID = "tune_sender_id";
        public static final String ICON = "tune_icon";
    }

    public class TrackerScheme{
        public static final String APP_GUID = "TRACKER_APP_GUID";
        public static final String CURRENCY = "TRACKER_CURRENCY";
    }

    public class AnalysisTypeScheme extends DHPluginScheme.Analysis{
        /**
         * Adds the analysis-type key alongside whatever DHPluginScheme.Analysis already defines.
         */
        public static final String ANALYSIS_TYPE = "dh_analysis_type";
    }

}
