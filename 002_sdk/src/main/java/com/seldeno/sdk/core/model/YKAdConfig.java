/*
 * Collects the query parameters for the dispatcher-config request. Ids come from the constructor,
 * and device fields are read from android.os.Build when the object is created. App and network
 * fields are fetched lazily on the first getter call and then cached. convertHashMap gathers 15
 * entries, and YeahkaReqManager.buildParamsUrl turns the non-null ones into a query string, but
 * only when isValid holds.
 */
package com.seldeno.sdk.core.model;

import android.os.Build;
import android.text.TextUtils;

import com.seldeno.sdk.core.util.YKAppUtils;
import com.seldeno.sdk.core.util.YKUtils;

import java.util.HashMap;
import java.util.Map;

public class YKAdConfig {
    private String adid, app_key;
    /**
     * Fixed at "0" and never changed in this class.
     */
    private String os = String.valueOf(0);
    public String sdk_version = YKConfig.SDK_VERSION_V;
    private String os_version = android.os.Build.VERSION.RELEASE;
    private String i_merchant_code, i_service_id;
    private String app_name, app_package;
    /**
     * Public with no setters, so both stay null unless assigned directly, and null entries are
     * dropped from the built query.
     */
    public String imei, oaid;
    private String vendor = Build.PRODUCT;

    private String model = android.os.Build.MODEL;

    private String network;
    private String operator;

    public YKAdConfig(String adid, String app_key, String i_merchant_code, String i_service_id) {
        this.adid = adid;
        this.app_key = app_key;
        this.i_merchant_code = i_merchant_code;
        this.i_service_id = i_service_id;
    }

    /**
     * Both adid and app_key must be non-empty. Otherwise buildParamsUrl sends the config URL with
     * no parameters at all.
     */
    public boolean isValid() {
        return !TextUtils.isEmpty(adid) && !TextUtils.isEmpty(app_key);
    }

    public String getOperator() {
        // Cached after the first non-empty lookup, while an empty or null result is looked up
        // again on the next call. getAppPackage and getAppName follow the same pattern.
        if (TextUtils.isEmpty(operator)) operator = YKUtils.getNetworkOperatorName();
        return operator;
    }

    public String getNetwork() {
        if (TextUtils.isEmpty(network)) network = String.valueOf(YKUtils.getNetworkState());
        return network;
    }

    public String getVendor() {
        return vendor;
    }

    public String getModel() {
        return model;
    }

    public String getOsVersion() {
        return os_version;
    }

    public String getOs() {
        return os;
    }

    public String getAppPackage() {
        if (TextUtils.isEmpty(app_package)) app_package = YKAppUtils.getAppPackageName();
        return app_package;
    }

    public String getAppName() {
        if (TextUtils.isEmpty(app_name)) app_name = YKAppUtils.getAppName();
        return app_name;
    }

    public Map<String, Object> convertHashMap() {
        // The capacity of 15 matches the 15 keys below. HashMap iteration order is unspecified, so
        // the order of parameters in the query is not fixed.
        Map<String, Object> paramsMap = new HashMap<>(15);
        paramsMap.put("adid", adid);
        paramsMap.put("app_key", app_key);
        paramsMap.put("os", getOs());
        paramsMap.put("sdk_version", sdk_version);
        paramsMap.put("os_version", getOsVersion());
        paramsMap.put("i_merchant_code", i_merchant_code);
        paramsMap.put("i_service_id", i_service_id);
        paramsMap.put("app_name", getAppName());
        paramsMap.put("app_package", getAppPackage());
        paramsMap.put("imei", imei);
        paramsMap.put("oaid", oaid);
        paramsMap.put("vendor", getVendor());
        paramsMap.put("model", getModel());
        paramsMap.put("network", getNetwork());
        paramsMap.put("operator", getOperator());
        return paramsMap;
    }

}
