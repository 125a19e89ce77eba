/*
 * Shared SDK constants: log tag, result codes, preference keys, channel and ad type ids, network
 * codes, HTML and JS templates for rendering ads, endpoint format strings and a sample config. The
 * ad type ids 1 to 5 are the keys that managers register under and that views report from getType.
 */
package com.seldeno.sdk.core.constants;

public class Constants {
    public static final String TAG = "agg_sdk";

    public static final int ERROR = 10000;
    public static final int SUCCESS = 10001;

    public static final String DEVICE_INFO = "device_info";

    public static final String PREFS_DEVICE_ID = "Agg_device_id";
    public static final String USER_AGENT = "User_Agent";
    /**
     * Channel names as plain strings. The numeric channel ids are the CHANNEL_TYPE_ values below.
     */
    public final static String[] SUPPORT_CHANNEL_LIST = {"GDT",
            "OTHER", "KS", "CSJ"};
    public static final String CHANNEL_NAME_KEY = "AGG_CHANNEL";

    /**
     * Event keys for counting requests, shows, clicks, failures and successes.
     */
    public final static String COUNTREQUEST = "req";
    public final static String COUNTSHOW = "show";
    public final static String COUNTCLICK = "click";
    public final static String COUNTFAIL = "fail";
    public final static String COUNTSUCCESS = "suc";

    public static final int CHANNEL_TYPE_GDT = 51;
    public static final int CHANNEL_TYPE_INMOBI = 52;
    public static final int CHANNEL_TYPE_KS = 1612;
    public static final int CHANNEL_TYPE_CSJ = 1410;
    public static final int CHANNEL_TYPE_OTHER = 60;
    public static final int SERVER_VIDEO_TYPE = 99;
    public static final String SERVER_URL_KEY = "serverurlkey";
    public static final String PREFS_STRING_TIMESTAMP = "last_config_time";
    /**
     * Ad type ids: BannerManager registers under 1, NativeManager under 3 and InterstitialManager
     * under 4, and SplashView reports 2.
     */
    public static final int BANNER_TYPE = 1;
    public static final int SPLASH_TYPE = 2;
    public static final int NATIVE_TYPE = 3;
    public static final int INTERSTITIAL_TYPE = 4;
    public static final int VIDEO_TYPE = 5;

    public static final String LOW_CASE_ENCODING = "utf-8";
    /**
     * ISO-8859-1 maps each byte to exactly one char, so raw bytes survive a round trip through a
     * String unchanged.
     */
    public static final String RESPONSE_ENCODING = "ISO-8859-1";
    public static final String PROTOCOL_VERSION = "3";
    public static final String ENCODING = "UTF-8";
    public static final String DEFAULT_DOM_ADIMPTRC = "<img height=\"0\" width=\"0\" style=\"display: none;\" src=\"{0}\" /> ";
    /**
     * Defines appendAddtionalClickTracks, which adds one script element per URL in its array
     * argument and returns at once on undefined or empty input. DEFAULT_DOM_ADCLCTRDIV calls it,
     * so this script must be on the page first.
     */
    public static final String DEFAULT_DOM_ADCLCTRSCRIPT = "<script type=\"text/javascript\">function appendAddtionalClickTracks(url)"
            + "{if(url == undefined || url.length ==0 ){return;}"
            + "for(var i=0;i<url.length;i++){"
            + "var script = document.createElement(\"script\");"
            + "script.src = url[i];"
            + "document.getElementsByTagName('body')[0].appendChild(script);"
            + "}}</script>";
    /**
     * {0} sits inside a JS array literal, so it must be a comma-separated list of quoted URLs such
     * as 'u1','u2'. Close the div with DEFAULT_DIV_END.
     */
    public static final String DEFAULT_DOM_ADCLCTRDIV = "<div onclick=\"appendAddtionalClickTracks([{0}])\">";

    public static final String DEFAULT_DOM_META = "<!DOCTYPE HTML><meta charset='utf-8'><style type='text/css'>html,body{ width:100%; height:100%;}* { padding: 0px; margin: 0px;}a:link{ text-decoration: none;}</style>";

    /**
     * The '\"' pieces are MessageFormat quoting: when formatted with MessageFormat they emit bare
     * double quotes, giving href="{0}". The onclick needs loadAdClick from DEFAULT_DOM_SCRIPT.
     */
    public static final String DEFAULT_DOM_IMAGE = "<a href='\"'{0}'\"' onclick=\"loadAdClick();return true;\"><img width=\"100%\" height=\"100%\" src='\"'{1}'\"'></a>";
    public static final String DEFAULT_DOM_IMAGETRACK = "<img width='0' height='0' src=\"{0}\" style='display:none' />";

    /**
     * Opens loadAdClick without closing it. Append zero or more DEFAULT_DOM_CLITRACK calls, then
     * DEFAULT_DOM_END to close both the function and the script.
     */
    public static final String DEFAULT_DOM_SCRIPT = "<script type='text/javascript'>function appendPingImg(aUrl) {var x1 = document.createElement('img');x1.width = '1';x1.height = '1';x1.src = aUrl;document.body.appendChild(x1);}function loadAdClick() {";
    public static final String DEFAULT_DOM_CLITRACK = "appendPingImg(\"{0}\");";
    public static final String DEFAULT_DOM_END = "}</script>";

    public static final String DEFAULT_DIV_END = "</div>";

    public static final String HIDE_BORDER = "<style>* { -webkit-tap-highlight-color: rgba(0,0,0,0) }</style>";
    public static final String REDIRECT_URI = "REDIRECT_URI";

    public static final String DEFAULT_OS_TYPE = "0";
    public static final String DEFAULT_DEVICE_TYPE = "1";
    public static final int DEFAULT_ADS_HEIGHT = 50;
    public static final int ADS_SPLASH_DEFAULT_TIME = 5;
    public static final boolean OPEN_IN_BROWSER = true;
    public static final int TOUCH_DISTANCE = 30;
    public static final int CONNECTION_TIMEOUT = 15000;
    public static final int SOCKET_TIMEOUT = 15000;

    public static final int ADS_FRESH_SEQUENCE = 15;
    // 测试服务器

    public static final String ADS_TEST_SERVER_URL = "http://config.example/sdk";
    public static final String ADS_LIVE_SERVER_URL = "http://config.example/sdk";
    /**
     * Format string taking two %s values, key then t.
     */
    public static final String CONFIG_HOST_URL = "http://config.example/fresh.s?key=%s&t=%s&operate=query&type=0";
    /**
     * Takes six %s values in order: three dash-joined key parts, then rd, req and token.
     */
    public static final String COUNT_URL = "http://stats.example/tj/sdk?key=%s-%s-%s&rd=%s&req=%s&token=%s";
    public static final String ERROR_URL = "http://stats.example/sdk/err";
    public static final String VIDEO_URL = "http://video.example/api.m";
    public static final String DEVICE_URL = "http://stats.example/sdk/info/";

    /**
     * Network type codes. INVALID and WAP share the code 6.
     */
    public static final String NETWORK_INVALID = "6";
    public static final String NETWORK_WAP = "6";
    public static final String NETWORK_2G = "1";
    public static final String NETWORK_3G = "2";
    public static final String NETWORK_4G = "3";
    public static final String NETWORK_WIFI = "4";
    public static final String NETWORK_5G = "0";
    public static final String NETWORK_WIFI1 = "5";

    /**
     * Creative kinds, numbered separately from the ad type ids above.
     */
    public static final int VIDEO_AD = 1;
    public static final int IMG_AD = 2;
    public static final int NATIVE_AD = 3;
    public static final int DEFAULT_HTML_AD = 4;

    /**
     * Unknown Ad Click Type
     */
    public static final int ADCT_UNKNOWN = 0;

    /**
     * LandingPage Type
     */
    public static final int ADCT_LANDINGVIEW = 1;

    /**
     * Download Type
     */
    public static final int ADCT_DOWNLOAD = 2;

    /**
     * Deeplink Type
     */
    public static final int ADCT_DEEPLINK = 3;

    /**
     * LandingPage Download Type
     */
    public static final int ADCT_LANDING_VIEW_DOWNLOAD = 4;


    /**
     * Sample config JSON: status 200, a 640 by 320 slot, cycletime 30 and one ration whose
     * channel_id 1410 equals CHANNEL_TYPE_CSJ.
     */
    public static final String CONFIG_STR = "{\"count\":1,\"msg\":\"query success!\",\"status\":200," +
            "\"data\":{\"width\":640," +
            "\"extra\":{\"cycletime\":30}," +
            "\"rations\":[{\"priority\":2," +
            "\"adtype\":7,\"times\":4," +
            "\"channel_name\":\"stt\"," +
            "\"logic\":[]," +
            "\"key1\":\"YOUR_APP_ID\"," +
            "\"channel_id\":1410," +
            "\"key2\":\"YOUR_SLOT_ID\"," +
            "\"key3\":\"\"}]," +
            "\"height\":320}}\n";


    public static final String DOWNLOAD_PATH = "/aggsdk_down/";


}
