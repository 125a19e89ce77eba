/*
 * Holds the endpoint URLs and SDK version strings. CONFIG_URL is the base that YeahkaReqManager
 * appends config query parameters to, and getYkAdUrl supplies the ad request endpoint.
 */
package com.seldeno.sdk.core.model;

public class YKConfig {
    public static final String SHARE_YEAHKA = "share_yeahka";
    //baseUrl
    private static final String BASE_URL = " https://adplatform.example/";
    private static final String BASE_URL_TEST = "http://test-adplatform.example/dsp/";

    /**
     * configURL
     */
     public static final String CONFIG_URL = BASE_URL + "dsp/getDispatcherConfig";

    /**
     * sdk version
     */
    public static final String SDK_VERSION_V = "V1.0.0";
    public static final String SDK_VERSION = "1.0.0";
    private static final String YK_AD_URL_TEST = BASE_URL_TEST + "getAd";
    private static final String YK_AD_URL =   "https://adplatform.example/getAd";
    //请求广告url
    public static String getYkAdUrl() {
        return YK_AD_URL;
    }
}
