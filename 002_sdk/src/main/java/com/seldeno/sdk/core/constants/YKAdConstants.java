/*
 * Shared constants for the ad SDK. They cover ad-type and channel codes, counter keys,
 * network-type codes, timeouts, request templates, HTML and JavaScript fragments for rendering and
 * tracking ads, and a built-in sample configuration. Several groups reuse small numbers, so a code
 * is only meaningful within its own group.
 */
package com.seldeno.sdk.core.constants;

public class YKAdConstants {

    public static final String TAG                    = "yeahka_AD_sdk";
    /**
     * ERROR and SUCCESS are the adjacent codes 10000 and 10001, outside the range of every ad-type
     * and channel code here.
     */
    public static final int    ERROR                  = 10000;
    public static final int    SUCCESS                = 10001;
    public static final String DEVICE_INFO            = "device_info";
    public static final String PREFS_DEVICE_ID        = "Agg_device_id";
    public static final String USER_AGENT             = "User_Agent";
    /**
     * These four channel names are strings, unlike the numeric CHANNEL_TYPE codes below.
     */
    public static final String[] SUPPORT_CHANNEL_LIST = new String[]{"GDT", "OTHER", "KS", "CSJ"};
    public static final String CHANNEL_NAME_KEY       = "AGG_CHANNEL";
    /**
     * Short keys named for request, show, click, fail and success counts.
     */
    public static final String COUNTREQUEST           = "req";
    public static final String COUNTSHOW              = "show";
    public static final String COUNTCLICK             = "click";
    public static final String COUNTFAIL              = "fail";
    public static final String COUNTSUCCESS           = "suc";
    /**
     * The channel codes are distinct ints. None of them collides with the ad-type codes 1 to 7.
     */
    public static final int CHANNEL_TYPE_GDT                  = 51;        // 优量汇
    public static final int CHANNEL_TYPE_CSJ                  = 1410;        // 穿山甲
    public static final int CHANNEL_TYPE_INMOBI               = 52;        // inmobi
    public static final int CHANNEL_TYPE_KS                   = 1612;        //快手
    public static final int CHANNEL_TYPE_OTHER                = 60;        // 其它
    /**
     * 99 is kept apart from the client-side VIDEO_TYPE of 5.
     */
    public static final int SERVER_VIDEO_TYPE                 = 99;        // 视频类型
    public static final String SERVER_URL_KEY                 = "serverurlkey";
    public static final String PREFS_STRING_TIMESTAMP         = "last_config_time";

    /**
     * These are the values the view classes return from getType: banner 1, splash 3, video 5,
     * interstitial 6 and native 7.
     */
    public static final int BANNER_TYPE                       = 1;
    public static final int SPLASH_TYPE                       = 3;
    public static final int INTERSTITIAL_TYPE                 = 6;
    public static final int NATIVE_TYPE                       = 7; //信息流

    public static final int VIDEO_TYPE                        = 5;
    public static final String LOW_CASE_ENCODING              = "utf-8";
    /**
     * ISO-8859-1 maps each byte to one character, so decoding with it loses no bytes. UTF-8 may
     * reject or merge some byte sequences.
     */
    public static final String RESPONSE_ENCODING              = "ISO-8859-1";
    public static final String PROTOCOL_VERSION               = "3";
    public static final String ENCODING                       = "UTF-8";
    /**
     * {0} is an indexed placeholder for the source of a hidden zero-size image.
     */
    public static final String DEFAULT_DOM_ADIMPTRC           = "<img height=\"0\" width=\"0\" style=\"display: none;\" src=\"{0}\" /> ";
    /**
     * Defines a script function that appends one script element per URL in its array argument to
     * the body. It returns at once on undefined or empty input.
     */
    public static final String DEFAULT_DOM_ADCLCTRSCRIPT      = "<script type=\"text/javascript\">function appendAddtionalClickTracks(url){" +
            "if(url == undefined || url.length ==0 ){return;}" +
            "for(var i=0;i<url.length;i++){" +
            "var script = document.createElement(\"script\");" +
            "script.src = url[i];" +
            "document.getElementsByTagName('body')[0].appendChild(script);" +
            "}" +
            "}</script>";
    /**
     * Opens a div whose click calls that function with {0} inside array brackets. DEFAULT_DIV_END
     * closes it.
     */
    public static final String DEFAULT_DOM_ADCLCTRDIV         = "<div onclick=\"appendAddtionalClickTracks([{0}])\">";
    /**
     * The document head gives html and body full size and removes all padding and margins.
     */
    public static final String DEFAULT_DOM_META               = "<!DOCTYPE HTML><meta charset='utf-8'><style type='text/css'>html,body{ width:100%; height:100%;}* { padding: 0px; margin: 0px;}a:link{ text-decoration: none;}</style>";
    /**
     * {0} is the link target and {1} the image source. onclick runs loadAdClick and returns true,
     * so the link still follows its target.
     */
    public static final String DEFAULT_DOM_IMAGE              = "<a href='\"'{0}'\"' onclick=\"loadAdClick();return true;\"><img width=\"100%\" height=\"100%\" src='\"'{1}'\"'></a>";
    public static final String DEFAULT_DOM_IMAGETRACK         = "<img width='0' height='0' src=\"{0}\" style='display:none' />";
    /**
     * This fragment deliberately stops inside the body of loadAdClick. DEFAULT_DOM_CLITRACK lines
     * are appended after it, and DEFAULT_DOM_END closes both the function and the script.
     * appendPingImg adds a 1 by 1 image.
     */
    public static final String DEFAULT_DOM_SCRIPT             = "<script type='text/javascript'>" +
            "function appendPingImg(aUrl) {" +
            "var x1 = document.createElement('img');" +
            "x1.width = '1';x1.height = '1';x1.src = aUrl;" +
            "document.body.appendChild(x1);" +
            "}" +
            "function loadAdClick() {";
    /**
     * Each copy fires one appendPingImg call with {0} when loadAdClick runs.
     */
    public static final String DEFAULT_DOM_CLITRACK           = "appendPingImg(\"{0}\");";
    public static final String DEFAULT_DOM_END                = "}</script>";
    public static final String DEFAULT_DIV_END                = "</div>";
    /**
     * Sets the tap highlight colour to fully transparent on every element.
     */
    public static final String HIDE_BORDER                    = "<style>* { -webkit-tap-highlight-color: rgba(0,0,0,0) }</style>";
    public static final String REDIRECT_URI                   = "REDIRECT_URI";
    public static final String DEFAULT_OS_TYPE                = "0";
    public static final String DEFAULT_DEVICE_TYPE            = "1";
    public static final int DEFAULT_ADS_HEIGHT                = 50;
    public static final int ADS_SPLASH_DEFAULT_TIME           = 5;
    public static final boolean OPEN_IN_BROWSER               = true;
    public static final int TOUCH_DISTANCE                    = 30;
    /**
     * Both timeouts equal 15 * 1000 = 15000.
     */
    public static final int CONNECTION_TIMEOUT                = 15 * 1000;
    public static final int SOCKET_TIMEOUT                    = 15 * 1000;
    public static final int ADS_FRESH_SEQUENCE                = 15;
    public static final String ADS_TEST_SERVER_URL            = "http://sdk.adserver.example/sdk";
    /**
     * This format template has two %s slots. COUNT_URL has six, and they are filled in argument
     * order.
     */
    public static final String CONFIG_HOST_URL                = "http://sdk.adserver.example/fresh.s?key=%s&t=%s&operate=query&type=0";
    public static final String COUNT_URL                      = "http://stats.adserver.example/tj/sdk?key=%s-%s-%s&rd=%s&req=%s&token=%s";
    public static final String ERROR_URL                      = "http://stats.adserver.example/sdk/err";
    public static final String VIDEO_URL                      = "http://app.adserver.example/api.m";
    public static final String DEVICE_URL                     = "http://stats.adserver.example/sdk/info/";
    /**
     * NETWORK_INVALID and NETWORK_WAP share "6", so that code alone cannot tell them apart. 5G
     * uses "0".
     */
    public static final String NETWORK_INVALID                = "6";
    public static final String NETWORK_WAP                    = "6";
    public static final String NETWORK_2G                     = "1";
    public static final String NETWORK_3G                     = "2";
    public static final String NETWORK_4G                     = "3";
    public static final String NETWORK_WIFI                   = "4";
    public static final String NETWORK_5G                     = "0";
    public static final String NETWORK_WIFI1                  = "5";
    /**
     * The creative kinds run from 1 to 4 and the ADCT action codes from 0 to 4. These overlap each
     * other and the ad-type codes.
     */
    public static final int VIDEO_AD                          = 1;
    public static final int IMG_AD                            = 2;
    public static final int NATIVE_AD                         = 3;
    public static final int DEFAULT_HTML_AD                      = 4;
    public static final int ADCT_UNKNOWN                      = 0;
    public static final int ADCT_LANDINGVIEW                  = 1;
    public static final int ADCT_DOWNLOAD                     = 2;
    public static final int ADCT_DEEPLINK                     = 3;
    public static final int ADCT_LANDING_VIEW_DOWNLOAD        = 4;
    /**
     * A built-in JSON configuration with a single ration. Its adtype 7 matches NATIVE_TYPE and its
     * channel_id 1410 matches CHANNEL_TYPE_CSJ. It sets priority 2 and times 4, with cycletime 30
     * and a 640 by 320 size.
     */
    public static final String CONFIG_STR                     = "{\"count\":1,\"msg\":\"query success!\",\"status\":200,\"data\":" +
            "{\"width\":640,\"extra\":{\"cycletime\":30},\"rations\":[{\"priority\":2,\"adtype\":7,\"times\":4,\"channel_name\":\"stt\",\"logic\":[],\"key1\":\"YOUR_APP_ID\",\"channel_id\":1410," +
            "\"key2\":\"YOUR_SLOT_ID\",\"key3\":\"\"}],\"height\":320}}\n";
    public static final String DOWNLOAD_PATH                  = "/aggsdk_down/";
    public static final String AD_SOURCE_CSJ                  = "csj";
    public static final String AD_SOURCE_YLH                  = "ylh";
    public static final String AD_SOURCE_YK                   = "yk";
    public static final String AD_SOURCE_JG                   = "jg";

    /**
     * These order ids equal the matching ad-type codes: splash 3, banner 1 and interstitial 6.
     */
    public static final int SPLASH_ORDER_ID                   = 3;
    public static final int BANNER_ORDER_ID                   = 1;
    public static final int INTERSTITIAL_ORDER_ID             = 6;
    /**
     * The values 14 to 17 follow the AD_SOURCE strings above in the same declaration order.
     */
    public static final int AD_SOURCE_CSJ_VALUE                  = 14;
    public static final int AD_SOURCE_YLH_VALUE                  = 15;
    public static final int AD_SOURCE_YK_VALUE                   = 16;
    public static final int AD_SOURCE_JG_VALUE                   = 17;


    public static final String JL_API                         = "https://ads.adfeed.example/getAd";

}
