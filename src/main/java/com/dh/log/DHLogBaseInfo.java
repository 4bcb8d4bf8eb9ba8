/*
 * Supplies the fixed set of twenty device, app and session fields attached to log records. getTags
 * lists the keys, and valueFromTag resolves each one through DHDeviceUtils, DHUtils, the package
 * manager or Settings.Secure. The inherited pairValue combines the two. Values are resolved at
 * call time, so the network type, the record time and the random ids are fresh on every pairValue
 * call.
 */
package com.dh.log;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.provider.Settings;

import com.dh.framework.exception.DHException;
import com.dh.framework.utils.DHDeviceUtils;
import com.dh.log.base.util.DHUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 基础信息辅助辅助类
 */
public class DHLogBaseInfo extends DHBaseInfo {

    public DHLogBaseInfo(Context context) {
        super(context);
    }

    @Override
    public List<String> getTags() {
        // Every tag here has a matching case in valueFromTag; a tag added here without a case
        // would resolve to an empty string.
        List<String> list = new ArrayList<>();
        list.add("dev_uuid");
        list.add("dev_os");
        list.add("dev_osver");
        list.add("dev_res");
        list.add("pkg_name");
        list.add("app_ver");
        list.add("network_type");
        list.add("dev_brand");
        list.add("dev_model");
        list.add("dev_imei");
        list.add("dev_mac");
        list.add("dev_language");
        list.add("record_id");
        list.add("record_time");
        list.add("session_id");
        list.add("source_name");
        list.add("sdk_name");
        list.add("sdk_ver");
        list.add("product_id");
        list.add("android_id");
        return list;
    }

    @Override
    public String valueFromTag(String tag) {
        // Starts empty, so unknown tags and failed lookups return "".
        String value = "";
        switch (tag) {
            case "dev_uuid":
                value = DHDeviceUtils.getDeviceMD5(context);
                break;
            case "dev_os":
                value = "android";
                break;
            case "dev_osver":
                value = DHDeviceUtils.GetSystemVersionRelsase();
                break;
            case "dev_res":
                value = DHDeviceUtils.GetRatio(context);
                break;
            case "pkg_name":
                value = context.getPackageName();
                break;
            case "app_ver":
                value = DHDeviceUtils.getVersionCode(context);
                break;
            case "network_type":
                value = DHDeviceUtils.GetNetTypeName(context);
                break;
            case "dev_brand":
                value = DHDeviceUtils.GetBrand();
                break;
            case "dev_model":
                value = DHDeviceUtils.GetPhoneModelName();
                break;
            case "dev_imei":
                value = DHDeviceUtils.GetPhoneIEMI(context);
                break;
            case "dev_mac":
                value = DHDeviceUtils.getWifiMac(context, 0);
                break;
            case "dev_language":
                value = DHUtils.getLanguage();
                break;
            case "record_id":
                // record_id and session_id each make their own getStringRandom(32) call, so the
                // two values are produced separately.
                value = DHUtils.getStringRandom(32);
                break;
            case "record_time":
                value = DHUtils.getCurrentDate();
                break;
            case "session_id":
                value = DHUtils.getStringRandom(32);
                break;
            case "source_name":
                value = "dh_ods";
                break;
            case "sdk_name":
                value = "ods_dh";
                break;
            case "sdk_ver":
                // The float 1.54F prints as "1.54".
                value = String.valueOf(1.54F);
                break;
            case "product_id":
                // Reads the manifest metadata of this application; a failed package lookup is
                // logged as a DHException and leaves the value empty.
                Bundle bundle = null;
                try {
                    bundle = context.getPackageManager()
                            .getApplicationInfo(context.getPackageName(),
                                    PackageManager.GET_META_DATA).metaData;
                } catch (PackageManager.NameNotFoundException ex) {
                    new DHException(ex).log();
                }
                if (bundle != null) {
                    // Bundle.getInt returns 0 when dh_appId is absent or is not an int, so
                    // product_id is then "0" rather than empty.
                    value = bundle.getInt("dh_appId") + "";
                }
                break;
            case "android_id":
                value = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
                break;
            default:
                break;
        }
        // Null results from the helpers become "", so every value in the map is non-null.
        return value == null ? "" : value;
    }


}
