/*
 * Builds ad request payloads from app, device, screen and location data, and turns an ad response
 * into an HTML page. One lazily created instance runs init once, which caches the user agent, the
 * permission results, system services held by soft references, an AggUtil helper and the display
 * metrics. getAdsRequest and getVideoAdsRequest read those fields and call init again when a soft
 * reference has been cleared, and init rebuilds only what is missing. generateHtmlByResponse fills
 * template constants with encoded click, image and tracking URLs, and returns null when any
 * required part is absent.
 */
package com.seldeno.sdk.ads.util;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.seldeno.sdk.R;
import com.seldeno.sdk.ads.models.YKMode;
import com.seldeno.sdk.ads.models.bean.ADSize;
import com.seldeno.sdk.ads.models.bean.AdEntity;
import com.seldeno.sdk.ads.models.bean.AdsRequest;
import com.seldeno.sdk.ads.models.bean.App;
import com.seldeno.sdk.ads.models.bean.Device;
import com.seldeno.sdk.ads.models.bean.Geo;
import com.seldeno.sdk.ads.models.bean.VideoAdsRequest;
import com.seldeno.sdk.core.constants.Constants;
import com.seldeno.sdk.core.util.AggUtil;
import com.seldeno.sdk.comm.util.AndroidUtil;
import com.seldeno.sdk.core.util.YeahkaLogUtil;
import com.seldeno.sdk.comm.util.StringUtil;

import java.io.UnsupportedEncodingException;
import java.lang.ref.SoftReference;
import java.net.URLEncoder;
import java.text.MessageFormat;
import java.util.Arrays;

/**
 * 实体初始化类 .<br>
 * 将请求数据初始化 .<br>
 * Initialize class for entity  .<br>
 */
public class EntityGenerator {


    /**
     * Browser user agent, taken from the YKConfiguration cache or from a WebView in init; it is
     * URL-encoded into both kinds of request.
     */
    private String user_agent;
    /**
     * Permission results for fine and coarse location; if either equals PERMISSION_GRANTED, init
     * creates a LocationManager.
     */
    private int isAccessFineLocation;
    private int isAccessCoarseLocation;

    /**
     * 服务器发送请求 API地址 .
     * <p>
     * Server address  .
     */
    private String serverUrl;

    /**
     * SoftReference<TelephonyManager>, 通过软引用进行管理,到达内存不足时加以清理 .
     * <p>
     * manage resources through SoftReference .
     */
    private SoftReference<TelephonyManager> softReferenceTelephonyManager;

    /**
     * SoftReference<LocationManager>, 通过软引用进行管理,到达内存不足时加以清理 .
     * <p>
     * Manage resources through SoftReference .
     */
    private SoftReference<LocationManager> softReferenceLocationManager;

    /**
     * Window manager, used only in init to fill displayMetrics whenever this reference is created.
     */
    private SoftReference<WindowManager> softReferenceWindowsManager;
    /**
     * Result of the READ_PHONE_STATE check; it gates the IMSI lookup in getAdsRequest.
     */
    private int telephonyPermission;
    /**
     * Filled only when the window manager reference is created, so later calls keep the values
     * from that moment; width, height and density feed both requests.
     */
    private DisplayMetrics displayMetrics;

    /**
     * 自定义封装函数 .
     * <p>
     * Self-defining way .
     */
    private SoftReference<AggUtil> aggUtilSoftReference;
    /**
     * Set once by getInstance; the Context from the first call is the one init works with.
     */
    private static EntityGenerator instance = null;
    private YKMode mode;
    /**
     * Built on the first getVideoAdsRequest call and handed back on later calls with only the ad
     * id changed.
     */
    private VideoAdsRequest videoAdsRequest;

    /**
     * Only the first caller's context is used; later calls ignore their argument and get the same
     * instance.
     */
    public static EntityGenerator getInstance(Context context) {

        //判断实例是否存在, 不存在进入同步代码块再次判断是否存在
        if (instance == null) {
            synchronized (EntityGenerator.class) {
                // Second check inside the lock stops two threads that both saw null from each
                // building an instance.
                if (instance == null) {
                    instance = new EntityGenerator(context);
                }
            }
        }

        return instance;
    }

    private EntityGenerator(Context context) {
        user_agent = null;
        // Services, metrics and the user agent all come from init, so the request builders depend
        // on it having run here.
        init(context);
    }

    /**
     * 初始化方法 .

     * 获取UserAgent、权限、LocationManager(需权限支持)、TelephonyManager、WindowsManager .<br>
     * 未缓存UserAgent时创建WebView获取 .<br>
     * 获取屏幕宽高 .<br>
     * Get UserAgent、permission、LocationManager(Need permission support)、TelephonyManager、<br>
     * WindowsManager、check permission for reading mobile phone state,<br>
     * using a WebView to read the UserAgent when none is cached .<br>
     * Finally read the screen metrics .<br>
     */
    private void init(Context context) {
        /*
         * 第三方SDK版本号 .
		 * 
		 * Third-party SDK version .
		 */
        if (Log.isLoggable(Constants.TAG, Log.DEBUG)) {
            // Logs the version only when debug logging is enabled for the SDK tag.
            YeahkaLogUtil.d("Other SDK Version:" + context.getResources().getString(R.string.agg_versionName));
        }

        // A user agent stored by an earlier run; null means none is cached, which sends init down
        // the WebView path at the end.
        user_agent = YKConfiguration.getInstance().get(Constants.USER_AGENT, null);

        /*
		 * 是否有读取手机状态权限
		 * 
		 * Whether there is a permission to read the state of the phone
		 */
        telephonyPermission = context.checkCallingOrSelfPermission(Manifest.permission.READ_PHONE_STATE);
        isAccessFineLocation = context.checkCallingOrSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION);
        isAccessCoarseLocation = context.checkCallingOrSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION);

        // Without either location permission no LocationManager is fetched and the reference stays
        // null, a case getAdsRequest allows for.
        if (softReferenceLocationManager == null || softReferenceLocationManager.get() == null) {
            if (isAccessFineLocation == PackageManager.PERMISSION_GRANTED || isAccessCoarseLocation == PackageManager.PERMISSION_GRANTED) {
                softReferenceLocationManager = new SoftReference<LocationManager>((LocationManager) context.getSystemService(Context.LOCATION_SERVICE));
            }
        }
        // Each service is fetched again only when it is absent or was cleared by the garbage
        // collector, so re-running init restores just the lost members.
        if (softReferenceTelephonyManager == null || softReferenceTelephonyManager.get() == null) {
            softReferenceTelephonyManager = new SoftReference<TelephonyManager>((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE));
        }
        if (softReferenceWindowsManager == null || softReferenceWindowsManager.get() == null) {
            softReferenceWindowsManager = new SoftReference<WindowManager>((WindowManager) context.getSystemService(Context.WINDOW_SERVICE));
            displayMetrics = new DisplayMetrics();
            softReferenceWindowsManager.get().getDefaultDisplay().getMetrics(displayMetrics);
        }

        if (aggUtilSoftReference == null || aggUtilSoftReference.get() == null) {
            // AggUtil supplies the app name, Android id, operator, MAC, connection type, IMEI and
            // location lookups used by the builders.
            aggUtilSoftReference = new SoftReference<AggUtil>(new AggUtil(context));
        }

        serverUrl = "http://sdk.ads.example/sdk";

        if (user_agent == null) { //未缓存UA时 加载一个WebView 获取 UA 标识

            // On the main thread createWebView builds the view synchronously and sets user_agent
            // from its settings as a side effect; the view is needed for nothing else and is
            // destroyed at once.
            if (AndroidUtil.isOnMainThread()) {
                WebView wv = createWebView(context);
                wv.destroy();
            } else {
                // Off the UI thread no WebView can be built; the default user agent is its string.
                user_agent = WebSettings.getDefaultUserAgent(context);
            }
            // Caching the value lets later runs read it at the start of init and skip building a
            // WebView.
            YKConfiguration.getInstance().put(Constants.USER_AGENT, user_agent);

        }
    }

    /**
     * Sets up a transparent, scrollbar-free view with JavaScript on and caching off, and records
     * its user agent in user_agent. On the main thread it returns the new view; on any other
     * thread the setup is posted to the main looper, and the method returns whatever the array
     * holds at that moment, which is null unless the posted runnable has already run.
     */
    public WebView createWebView(final Context context) {

        // A one-element array lets the anonymous Runnable assign the view, because locals captured
        // by it must be effectively final.
        final WebView webView[] = new WebView[1];
        webView[0] = null;

        if (AndroidUtil.isOnMainThread()) {

            webView[0] = new WebView(context);
            WebSettings webSettings = webView[0].getSettings();
            webSettings.setJavaScriptEnabled(true);
            webSettings.setAppCacheEnabled(false);
            webSettings.setUseWideViewPort(true);
            webSettings.setLoadWithOverviewMode(true);

            webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
            webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
            webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);

            // init relies on this assignment to obtain the user agent.
            user_agent = webSettings.getUserAgentString();
            webView[0].setBackgroundColor(Color.TRANSPARENT);
            webView[0].setVerticalScrollBarEnabled(false);
            webView[0].setHorizontalScrollBarEnabled(false);

        } else {

            // The view must be built on the main looper, so the same setup is posted there and
            // runs later.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {

                    webView[0] = new WebView(context);
                    WebSettings webSettings = webView[0].getSettings();
                    webSettings.setJavaScriptEnabled(true);
                    webSettings.setAppCacheEnabled(false);
                    webSettings.setUseWideViewPort(true);
                    webSettings.setLoadWithOverviewMode(true);

                    webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
                    webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
                    webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);


                    user_agent = webSettings.getUserAgentString();
                    webView[0].setBackgroundColor(Color.TRANSPARENT);
                    webView[0].setVerticalScrollBarEnabled(false);
                    webView[0].setHorizontalScrollBarEnabled(false);


                }
            });

        }

        return webView[0];

    }


    public void setMode(YKMode mode) {
        this.mode = mode;
    }

    /**
     * 根据返回数据生成HTML
     *
     * @param response 响应数据
     * @return HTML
     */
    public String generateHtmlByResponse(Context context, AdEntity response) {

        String[] imgtracking = response.getImgtracking();
        String[] thclkurl = response.getThclkurl();
        String clickUrl;

        /*如果有deeplink则优先使用
         * */
        if (!TextUtils.isEmpty(response.getDeeplink()) && AndroidUtil.isDeepLink(response.getDeeplink()) &&
                AndroidUtil.deviceCanHandleIntent(context, new Intent(Intent.ACTION_VIEW, Uri.parse(response.getDeeplink())))) {

            clickUrl = response.getDeeplink();

        } else {

            clickUrl = response.getClickurl();

        }

        String imgUrl = response.getImgurl();

        // Missing impression tracking, click tracking, click URL or image URL each log and return
        // null, so callers get null both for absent data and for a failed build.
        if (imgtracking == null || imgtracking.length == 0) {

            Log.e(Constants.TAG, "imgtracking is null");

            return null;

        }
        if (thclkurl == null || thclkurl.length == 0) {

            Log.e(Constants.TAG, "clktracking is null");

            return null;

        }
        if (clickUrl == null) {

            Log.e(Constants.TAG, "clickUrl is null");

            return null;

        }
        if (imgUrl == null) {

            Log.e(Constants.TAG, "imageUrl is null");

            return null;

        }

        StringBuffer html = null;
        try {
            html = new StringBuffer();

            // The page is assembled in order: meta part, the image link with HTML-encoded click
            // and image URLs, one impression pixel per tracking URL, the script opener, one
            // click-tracking entry per URL, then the closing part.
            html.append(Constants.DEFAULT_DOM_META);

            html.append(MessageFormat.format(Constants.DEFAULT_DOM_IMAGE,
                    TextUtils.htmlEncode(clickUrl), TextUtils.htmlEncode(imgUrl)));

            for (String imgstr : imgtracking) {
                // Empty entries and entries not starting with "http" are skipped; "https" URLs
                // also pass this prefix test.
                if (!imgstr.equals("")) {
                    if (imgstr.startsWith("http", 0)) {
                        html.append(MessageFormat.format(Constants.DEFAULT_DOM_IMAGETRACK,
                                TextUtils.htmlEncode(imgstr)));
                    }
                }
            }

            html.append(Constants.DEFAULT_DOM_SCRIPT);

            for (String clkStr : thclkurl) {
                if (!clkStr.equals("")) {
                    if (clkStr.startsWith("http", 0)) {
                        // Click-tracking URLs go inside the script, so they are JavaScript-escaped
                        // rather than HTML-encoded.
                        html.append(MessageFormat.format(Constants.DEFAULT_DOM_CLITRACK,
                                escapeJsString(clkStr)));

                    }
                }
            }

            html.append(Constants.DEFAULT_DOM_END);
        } catch (Exception e) {
            // Any exception while formatting, for example a null tracking entry, turns into a null
            // result instead of a partial page.
            YeahkaLogUtil.e("html dom generation failed" + e);
            return null;
        }

        if (html != null) {
            return html.toString();
        } else {
            return null;
        }


    }

    private static String escapeJsString(String value) {
        StringBuilder sb = new StringBuilder(value.length());
        for (int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);
            if (c == '\\' || c == '"' || c == '\'' || c == '<' || c == '>' || c == '&'
                    || c < 0x20 || c == 0x2028 || c == 0x2029) {
                sb.append(String.format("\\u%04x", (int) c));
            } else {
                sb.append(c);
            }
        }
        return sb.toString();
    }

    /**
     * 生成请求数据对象 .
     * <p>
     * Generate request object .
     *
     * @return AdsRequest
     */
    @SuppressLint("MissingPermission")
    public AdsRequest getAdsRequest(Context context, String adsensId,
                                    String deviceIp, String adType, ADSize adSize, boolean locationDisable) {

        // Fills App and Device from the arguments, package data, AggUtil lookups, Build constants
        // and the cached metrics, then attaches both to one AdsRequest together with the SDK
        // version.
        AdsRequest adsRequest = new AdsRequest();
        App app = new App();
        Device device = new Device();
        Geo geo = new Geo();

        /*
		 * 请求参数 广告ID(AD-ID) .
		 * 
		 * parameter ID .
		 */
        app.setAds_id(adsensId);
        /*
		 * 请求参数 广告宽度(AD-Width) .
		 * 
		 * parameter AD-Width .
		 */
        app.setAds_width(adSize.getWidth());
        /*
		 * 请求参数 广告高度(AD-Height) .
		 * 
		 * Parameter AD-Height .
		 */
        app.setAds_height(adSize.getHeight());
        /*
		 * 请求参数 广告类型(AD-Type) .
		 * 
		 * Parameter AD-Type .
		 */
        app.setAdtype(adType);
        /*
         * 请求参数 包名(Package Name) .
		 * 
		 * Parameter Package Name .
		 */
        app.setApp_pkgname(context.getPackageName());

        // If package info cannot be found, the app version stays unset and the request is still
        // built.
        try {
            PackageManager packageManager = context.getPackageManager();
            PackageInfo packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);

            /*
            应用版本号
             */
            app.setApp_ver(packageInfo.versionName);
        } catch (PackageManager.NameNotFoundException e) {
            YeahkaLogUtil.e("Package Name Not Found:" + e);
            e.printStackTrace();
        }

        // A cleared AggUtil reference is rebuilt by re-running init, which recreates only the
        // members that are missing.
        if (aggUtilSoftReference.get() == null) {
            init(context);
        }
        /*
		 * 应用名称(AppName)
		 * 
		 * applicatoin NAME .
		 */
        app.setApp_name(aggUtilSoftReference.get().getApplicationName(context.getPackageName(), context));



        device.setOs(Constants.DEFAULT_OS_TYPE);

        /*
        设备ID
         */
        device.setAnid(aggUtilSoftReference.get().getAndroidId(context));

        /*
        操作系统版本
         */
        device.setOs_ver(Build.VERSION.RELEASE);
        /*
		 * 运营商代码。
		 * 
		 * Mobile Network Codes (MNCs) .
		 */
        if (softReferenceTelephonyManager.get() == null) {
            // Same recovery for a cleared telephony manager before it is handed to the operator
            // and connection lookups.
            init(context);
        }

        device.setCarrier(aggUtilSoftReference.get().getOperatorName(softReferenceTelephonyManager.get()));
        /*
         * IP地址(用户) .
		 * 
		 * IP address (user) .
		 */
        device.setIp(deviceIp);
        /*
		 * MAC地址 .
		 * 
		 * MAC address .
		 */
        device.setMac(aggUtilSoftReference.get().getLocalMacAddress(context));
        /*
		 * 网络连接信息 .
		 * 
		 * network connection information .
		 */
        device.setConn(aggUtilSoftReference.get().getConnType(context, softReferenceTelephonyManager.get()));
        /*
		 * 设备厂商 .
		 * 
		 * Device manufacturer .
		 */
        device.setManu(Build.MANUFACTURER.toLowerCase());

        /*
        获取已安装的相关应用
         */
        final SharedPreferences configGroup = context.getSharedPreferences("adx", Context.MODE_PRIVATE);
        // Package names come from the "adx" preferences as one comma-separated string; "a.b,c.d"
        // becomes the list [a.b, c.d], and null or empty leaves checkapps unset.
        String matchPkgStr = configGroup.getString("matchPkg", null);
        YeahkaLogUtil.d("matchPkg is: " + matchPkgStr);
        if (!StringUtil.isEmpty(matchPkgStr)) {
            device.setCheckapps(Arrays.asList(matchPkgStr.split(",")));
        }

        /*
		 * 设备型号(MTK/MIT) .
		 * 
		 * Device Model .
		 */
        try {
            // URLEncoder turns spaces into '+', so a model of "Pixel 5" is sent as "Pixel+5"; the
            // user agent is encoded the same way.
            device.setModel(URLEncoder.encode(Build.MODEL, "utf-8"));
            device.setUa(URLEncoder.encode(user_agent, "utf-8"));
        } catch (UnsupportedEncodingException unsupportedEncodingException) {
            YeahkaLogUtil.e("Unable to format ua/brand/model ,UnsupportedEncodingException: " + unsupportedEncodingException);
        }

        /*
		 * IMEI设备ID(用户) .
		 * 
		 * IMEI device ID(user) .
		 */
        device.setImei(aggUtilSoftReference.get().getDeviceIMEI(context));
        /*
		 * IMSI设备ID(用户) .
		 * 
		 * IMSI device ID(user) .
		 */
        // Only with the phone-state permission, and as for the IMEI, not after Android 9.
        if (telephonyPermission == PackageManager.PERMISSION_GRANTED && Build.VERSION.SDK_INT <= Build.VERSION_CODES.P) {
            device.setImsi(softReferenceTelephonyManager.get().getSubscriberId());
        }
        /*
		 * 屏幕宽高
		 * 
		 * Width and height of the display
		 */
        device.setPw(String.valueOf(displayMetrics.widthPixels));
        device.setPh(String.valueOf(displayMetrics.heightPixels));



        /*
		 * 密度
		 * 
		 * Density
		 */
        device.setDensity(String.valueOf(displayMetrics.density));
        /*
         * 获取定位 .
		 * 
		 * Get Location .
		 */
        Location location = null;
        // A location is looked up only when locationDisable is true; when it is false no geo is
        // ever attached.
        if (locationDisable) {
            if (softReferenceLocationManager == null) {
                // init is re-run when no LocationManager reference exists, but it creates one only
                // with a location permission, so without one the reference remains null.
                init(context);
            }


            // Without a location permission there is no LocationManager, and so no location.
            location = aggUtilSoftReference.get().getLocation(softReferenceLocationManager == null ? null : softReferenceLocationManager.get(), isAccessFineLocation, isAccessCoarseLocation);


        }
        // Geo is attached only when a location was found, so a request may lack coordinates.
        if (location != null) {
            if (Log.isLoggable(Constants.TAG, Log.DEBUG)) {
                Log.d(Constants.TAG, "location is longitude: " + location.getLongitude() + ", latitude: " + location.getLatitude());
            }
            geo.setLon(location.getLongitude());
            geo.setLat(location.getLatitude());

            device.setGeo(geo);
        }

        // Language and country are fixed values, not read from the device locale.
        device.setLan("zh");
        device.setCountry("CN");
        adsRequest.setApp(app);
        adsRequest.setDevice(device);
        /*
		 * SDK版本号 .
		 * 
		 * SDK version .
		 */
        adsRequest.setSdk_ver(context.getResources().getString(R.string.agg_versionName));
        return adsRequest;
    }

    @SuppressLint("MissingPermission")
    public synchronized VideoAdsRequest getVideoAdsRequest(Context context, String adsensId) {

        if (videoAdsRequest != null) {
            videoAdsRequest.setAdid(adsensId);
            return videoAdsRequest;
        }

        videoAdsRequest = new VideoAdsRequest();

        if (aggUtilSoftReference.get() == null) {
            init(context);
        }

        // Connection type is read with the telephony manager from init, after the AggUtil
        // reference has been restored if needed.
        videoAdsRequest.setConn(aggUtilSoftReference.get().getConnType(context, softReferenceTelephonyManager.get()));

        try {
            // If encoding or the package lookup throws, the fields still unset in this block stay
            // unset and the rest of the request is filled anyway.
            videoAdsRequest.setAppname(URLEncoder.encode(aggUtilSoftReference.get().getApplicationName(context.getPackageName(), context), "utf-8"));
            videoAdsRequest.setModel(URLEncoder.encode(Build.MODEL, "utf-8"));
            videoAdsRequest.setUa(URLEncoder.encode(user_agent, "utf-8"));
            videoAdsRequest.setAppv(context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        // The uuid uses the static IMEI helper, whereas getAdsRequest calls it on the cached
        // AggUtil instance.
        videoAdsRequest.setUuid(AggUtil.getDeviceIMEI(context));
        videoAdsRequest.setMac(aggUtilSoftReference.get().getLocalMacAddress(context));
        // Device type, ad type, orientation and an empty IP are fixed values here, not derived
        // from the device.
        videoAdsRequest.setDevicetype(1);

        videoAdsRequest.setAdid(adsensId);
        videoAdsRequest.setOsv(Build.VERSION.RELEASE);
        videoAdsRequest.setBrand(AggUtil.getDeviceBrand());
        videoAdsRequest.setHeight(AggUtil.getScreenHeight(context));
        videoAdsRequest.setWidth(AggUtil.getScreenWidth(context));
        videoAdsRequest.setAdtype("5");
        videoAdsRequest.setOs(Constants.DEFAULT_OS_TYPE);
        // Density and pixel sizes come from the init metrics, while width and height come from
        // AggUtil's screen helpers.
        videoAdsRequest.setDensity(displayMetrics.density);
        videoAdsRequest.setAnid(aggUtilSoftReference.get().getAndroidId(context));
        videoAdsRequest.setIp("");
        videoAdsRequest.setCarrier(aggUtilSoftReference.get().getOperatorName(softReferenceTelephonyManager.get()));
        videoAdsRequest.setPkgname(context.getPackageName());
        videoAdsRequest.setOrientation(0);
        videoAdsRequest.setPw(displayMetrics.widthPixels);
        videoAdsRequest.setPh(displayMetrics.heightPixels);

        return videoAdsRequest;

    }

}
