/*
 * Gathers app, device, screen, network and location data and assembles it into the request objects
 * sent for banner, config and video ads. It also renders an image ad response into an HTML page
 * with tracking pixels and a click-tracking script. One singleton is built from the first Context
 * given, and init records permission results and caches system services, AggUtil and display
 * metrics behind soft references. The garbage collector may clear those references, so each
 * request builder checks them and reruns init before use. The user agent comes from
 * YKConfiguration, or failing that from a WebView or the platform default.
 */
package com.seldeno.sdk.ads.util;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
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

import com.seldeno.sdk.ads.models.YKMode;
import com.seldeno.sdk.ads.models.bean.ADSize;
import com.seldeno.sdk.ads.models.bean.YKAdEntity;
import com.seldeno.sdk.ads.models.bean.App;
import com.seldeno.sdk.ads.models.bean.Device;
import com.seldeno.sdk.ads.models.bean.Geo;
import com.seldeno.sdk.ads.models.bean.VideoAdsRequest;
import com.seldeno.sdk.ads.models.bean.AdsRequest;
import com.seldeno.sdk.core.constants.YKAdConstants;
import com.seldeno.sdk.core.managers.YeahkaADManager;
import com.seldeno.sdk.core.model.YKAdConfig;
import com.seldeno.sdk.core.model.YKConfig;
import com.seldeno.sdk.core.util.AggUtil;
import com.seldeno.sdk.comm.util.AndroidUtil;
import com.seldeno.sdk.comm.util.StringUtil;
import com.seldeno.sdk.core.util.YeahkaLogUtil;

import java.io.UnsupportedEncodingException;
import java.lang.ref.SoftReference;
import java.net.URLEncoder;
import java.text.MessageFormat;
import java.util.Arrays;

public class YeahkaEntityGenerator {

    private static YeahkaEntityGenerator instance = null;
    /**
     * Measured only when init recreates the window manager reference, so the screen size stays as
     * first read until that reference is cleared.
     */
    private DisplayMetrics displayMetrics;
    /**
     * Filled by init and overwritten by createWebView with the WebView's user agent. Every request
     * sends it URL-encoded.
     */
    private String user_agent = null;
    private YKMode mode;
    private String serverUrl;
    /**
     * Soft references can be reclaimed under memory pressure, which is why the request builders
     * test get() for null and call init again.
     */
    private SoftReference<TelephonyManager> softReferenceTelephonyManager;
    private SoftReference<WindowManager> softReferenceWindowsManager;
    private SoftReference<LocationManager> softReferenceLocationManager;
    /**
     * PackageManager check results, PERMISSION_GRANTED or PERMISSION_DENIED, read again on every
     * init.
     */
    private int telephonyPermission, isAccessFineLocation, isAccessCoarseLocation;
    /**
     * Built once by getVideoAdsRequest and reused afterwards. Only its ad id changes between
     * calls.
     */
    private VideoAdsRequest videoAdsRequest;
    private SoftReference<AggUtil> aggUtilSoftReference;

    private YeahkaEntityGenerator(Context context) {
        init(context);
    }

    /**
     * Double-checked locking: only the first call's Context builds the instance, and later
     * arguments are ignored here.
     */
    public static YeahkaEntityGenerator getInstance(Context context) {
        if (instance == null) {
            synchronized (YeahkaEntityGenerator.class) {
                if (instance == null) {
                    instance = new YeahkaEntityGenerator(context);
                }
            }
        }
        return instance;
    }

    private void init(Context context) {

        if (Log.isLoggable(YKAdConstants.TAG, Log.DEBUG)) {
            YeahkaLogUtil.d("Other SDK Version:1.0.0");
        }
        // A user agent stored earlier in YKConfiguration takes priority. Null means none is
        // stored, and the WebView path below fills it in.
        user_agent = YKConfiguration.getInstance().get(YKAdConstants.USER_AGENT, null);
        telephonyPermission = context.checkCallingOrSelfPermission(Manifest.permission.READ_PHONE_STATE);
        isAccessFineLocation = context.checkCallingOrSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION);
        isAccessCoarseLocation = context.checkCallingOrSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION);

        // The location service is fetched only when fine or coarse location is granted. Otherwise
        // the reference stays null and getAdsRequest passes null on to AggUtil.
        if ((softReferenceLocationManager == null || softReferenceLocationManager.get() == null) &&
                (isAccessFineLocation == PackageManager.PERMISSION_GRANTED || isAccessCoarseLocation == PackageManager.PERMISSION_GRANTED)) {
            softReferenceLocationManager = new SoftReference<LocationManager>((LocationManager) context.getSystemService(Context.LOCATION_SERVICE));
        }
        if (softReferenceTelephonyManager == null || softReferenceTelephonyManager.get() == null) {
            softReferenceTelephonyManager = new SoftReference<TelephonyManager>((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE));
        }

        // Display metrics are read together with the window manager, so they are refreshed only
        // when that reference had been cleared.
        if (softReferenceWindowsManager == null || softReferenceWindowsManager.get() == null) {
            softReferenceWindowsManager = new SoftReference<WindowManager>((WindowManager) context.getSystemService(Context.WINDOW_SERVICE));
            displayMetrics = new DisplayMetrics();
            softReferenceWindowsManager.get().getDefaultDisplay().getMetrics(displayMetrics);
        }

        if (aggUtilSoftReference == null || aggUtilSoftReference.get() == null)
            aggUtilSoftReference = new SoftReference<AggUtil>(new AggUtil(context));

        if (user_agent == null) {
            // On the main thread a throwaway WebView is built only so that createWebView sets
            // user_agent as a side effect, and it is destroyed at once.
            if (AndroidUtil.isOnMainThread()) {
                createWebView(context).destroy();
            } else { // off the main thread no WebView is made in time; its default user agent is the same
                user_agent = WebSettings.getDefaultUserAgent(context);
            }
        }
    }

    /**
     * Both paths apply the same settings. Off the main thread the work is posted to the main
     * looper and runs later, so this call returns null and user_agent changes only when the post
     * runs.
     */
    public WebView createWebView(final Context context) {
        // A one-element array lets the anonymous Runnable assign the view, since captured locals
        // must be effectively final.
        final WebView[] webView = {null};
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
            user_agent = webSettings.getUserAgentString();
            webView[0].setBackgroundColor(Color.TRANSPARENT);
            webView[0].setVerticalScrollBarEnabled(false);
            webView[0].setHorizontalScrollBarEnabled(false);
        } else {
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
     * Builds a self-contained HTML page: the ad image, one element per impression tracker, and a
     * loadAdClick script holding the click trackers. Returns null if either tracker list is null
     * or empty, if the click or image URL is missing, or if building the page throws.
     */
    public String generateHtmlByResponse(Context context, YKAdEntity entity) {
        String[] imgtracking = entity.getImgtracking();
        String[] clktracking = entity.getThclkurl();
        String clickUrl;
        // The deeplink is used only when it is non-empty, AndroidUtil recognises it as a deeplink,
        // and some app on the device can open it. For example, a deeplink with no installed
        // handler falls back to clickurl.
        if (!TextUtils.isEmpty(entity.getDeeplink()) && AndroidUtil.isDeepLink(entity.getDeeplink()) &&
                AndroidUtil.deviceCanHandleIntent(context, new Intent(Intent.ACTION_VIEW, Uri.parse(entity.getDeeplink())))) {
            clickUrl = entity.getDeeplink();
        } else {
            clickUrl = entity.getClickurl();
        }
        String imageUrl = entity.getImgurl();
        if (imgtracking == null || imgtracking.length == 0) {
            Log.e(YKAdConstants.TAG, "imgtracking is null");
            return null;
        } else if (clktracking == null || clktracking.length == 0) {
            Log.e(YKAdConstants.TAG, "clktracking is null");
            return null;
        } else if (clickUrl == null) {
            Log.e(YKAdConstants.TAG, "clickUrl is null");
            return null;
        } else if (imageUrl == null) {
            Log.e(YKAdConstants.TAG, "imageUrl is null");
            return null;
        }

        StringBuffer htmlDom = null;
        try {
            htmlDom = new StringBuffer("<!DOCTYPE HTML><meta charset='utf-8'>");
            htmlDom.append("<style type='text/css'>html,body{ width:100%; height:100%;}");
            htmlDom.append("* { padding: 0px; margin: 0px;}a:link{ text-decoration: none;}</style>");
            // Both URLs are HTML-encoded before MessageFormat inserts them, so quotes, '<' and '&'
            // reach the page as entities.
            htmlDom.append(
                    MessageFormat.format(YKAdConstants.DEFAULT_DOM_IMAGE,
                            TextUtils.htmlEncode(clickUrl), TextUtils.htmlEncode(imageUrl)));
            // Empty entries and entries not starting with "http" are skipped. A null entry throws
            // inside the try, so the whole method returns null.
            for (String imgtrack : imgtracking) {
                if (!imgtrack.equals("")) {
                    if (imgtrack.startsWith("http")) {
                        htmlDom.append(
                                MessageFormat.format(YKAdConstants.DEFAULT_DOM_IMAGETRACK, TextUtils.htmlEncode(imgtrack)));
                    }
                }
            }
            htmlDom.append("<script type='text/javascript'>");
            // Defines appendPingImg, which adds a 1x1 image to the body so the browser requests
            // aUrl.
            htmlDom.append("function appendPingImg(aUrl) {" +
                    "var x1 = document.createElement('img');" +
                    "x1.width = '1';" +
                    "x1.height = '1';" +
                    "x1.src = aUrl;" +
                    "document.body.appendChild(x1);" +
                    "}");
            htmlDom.append("function loadAdClick() {");
            for (String clktrack : clktracking) {
                if (!clktrack.equals("")) {
                    if (clktrack.startsWith("http")) {
                        // Click trackers are placed in script, not markup, so they are escaped for
                        // a JavaScript string instead of HTML-encoded.
                        htmlDom.append(MessageFormat.format(YKAdConstants.DEFAULT_DOM_CLITRACK, escapeJsString(clktrack)));
                    }
                }
            }
            htmlDom.append("}");
            htmlDom.append("</script>");
        } catch (Exception e) {
            YeahkaLogUtil.e("html dom generation failed" + e);
            return null;
        }

        return htmlDom.toString();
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
     * Assembles the banner request from its App and Device parts. The ip is passed through as
     * given, and location is added only when supportLocation is true and a fix is found.
     */
    @SuppressLint("MissingPermission")
    public AdsRequest getAdsRequest(final Context context, String publisherId, String ip, String adsType, ADSize size,
                                          boolean supportLocation) {

        AdsRequest adsRequest = new AdsRequest();
        App advertisingApp = new App();
        Device ykDevice = new Device();
        Geo geo = new Geo();

        // publisher information
        advertisingApp.setAds_id(publisherId);

        advertisingApp.setAds_width(size.getWidth());
        advertisingApp.setAds_height(size.getHeight());
        advertisingApp.setAdtype(adsType);

        advertisingApp.setApp_pkgname(context.getPackageName());

        // A missing package info is logged and leaves app_ver unset, and the request is still
        // built.
        try {
            advertisingApp.setApp_ver(context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName);
        } catch (PackageManager.NameNotFoundException e) {
            YeahkaLogUtil.e("Package Name Not Found:" + e);
            e.printStackTrace();
        }
        // Reruns init when the soft-referenced AggUtil was cleared, which also recreates any other
        // cleared reference.
        if (aggUtilSoftReference.get() == null)
            init(context);
        advertisingApp.setApp_name(aggUtilSoftReference.get().getApplicationName(context.getPackageName(), context));

        // device information
        ykDevice.setOs(YKAdConstants.DEFAULT_OS_TYPE); //android
        ykDevice.setAnid(AggUtil.getAndroidId(context));
        ykDevice.setOs_ver(Build.VERSION.RELEASE);

        if (softReferenceTelephonyManager.get() == null)
            init(context);

        ykDevice.setCarrier(AggUtil.getOperatorName(softReferenceTelephonyManager.get()));
        ykDevice.setIp(ip);
        ykDevice.setMac(AggUtil.getLocalMacAddress(context));
        ykDevice.setConn(AggUtil.getConnType(context, softReferenceTelephonyManager.get()));
        ykDevice.setManu(Build.MANUFACTURER.toLowerCase());
        SharedPreferences sharedPreferences = context.getSharedPreferences("adx", Context.MODE_PRIVATE);
        String matchPkg = sharedPreferences.getString("matchPkg", null);
        YeahkaLogUtil.d("matchPkg is: " + matchPkg);
        // matchPkg is a comma-separated package list. For example "a.b,c.d" becomes [a.b, c.d]. An
        // absent or empty value leaves checkapps unset.
        if (!StringUtil.isEmpty(matchPkg))
            ykDevice.setCheckapps(Arrays.asList(matchPkg.split(",")));

        // Model and user agent are sent URL-encoded, so a space in the model name becomes '+'.
        try {
            ykDevice.setModel(URLEncoder.encode(Build.MODEL, "utf-8"));
            ykDevice.setUa(URLEncoder.encode(user_agent, "utf-8"));
        } catch (UnsupportedEncodingException e) {
            YeahkaLogUtil.e("Unable to format ua/brand/model ,UnsupportedEncodingException: " + e);
        }
        ykDevice.setImei(AggUtil.getDeviceIMEI(context));
        if (telephonyPermission == PackageManager.PERMISSION_GRANTED && Build.VERSION.SDK_INT <= Build.VERSION_CODES.P) { // later: privileged only
            ykDevice.setImsi(softReferenceTelephonyManager.get().getSubscriberId());
        }

        //get resolution
        ykDevice.setPw(String.valueOf(displayMetrics.widthPixels));
        ykDevice.setPh(String.valueOf(displayMetrics.heightPixels));
        ykDevice.setDensity(String.valueOf(displayMetrics.density));

        Location location = null;
        if (supportLocation) {
            // init runs again only when the reference itself is null, meaning location permission
            // was missing at the last init. This picks up a permission granted since then.
            if (softReferenceLocationManager == null)
                init(context);
            location = aggUtilSoftReference.get().getLocation(softReferenceLocationManager == null ? null : softReferenceLocationManager.get(), isAccessFineLocation, isAccessCoarseLocation);
        }
        // Geo is attached only for a non-null fix, so the device has no geo when location is off,
        // denied or unavailable.
        if (location != null) {
            if (Log.isLoggable(YKAdConstants.TAG, Log.DEBUG))
                Log.d(YKAdConstants.TAG, "location is longitude: " + location.getLongitude() + ", latitude: " + location.getLatitude());
            geo.setLon(location.getLongitude());
            geo.setLat(location.getLatitude());
            ykDevice.setGeo(geo);
        }
        ykDevice.setLan("zh");
        ykDevice.setCountry("CN");

        // assemble all together
        adsRequest.setApp(advertisingApp);
        adsRequest.setDevice(ykDevice);
        adsRequest.setSdk_ver(YKConfig.SDK_VERSION);
        return adsRequest;
    }

    /**
     * Builds the config request from the ad id, the app key, and the merchant and service ids held
     * in YeahkaADManager. Android O and later send the OAID and older versions send the IMEI,
     * never both.
     */
    public YKAdConfig getAdsRequest(final Context context, String adid, String appKey) {

        YKAdConfig adConfig = new YKAdConfig(adid, appKey, YeahkaADManager.merchantId, YeahkaADManager.serviceId);

        if (aggUtilSoftReference.get() == null)
            init(context);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            adConfig.oaid = AggUtil.getOaid(context);
        } else {
            adConfig.imei = AggUtil.getDeviceIMEI(context);
        }

        return adConfig;
    }

    /**
     * Synchronized so that two callers cannot both build the cached request. After the first build
     * every call returns the same object with only adid replaced, so device fields are never read
     * again and all callers share one mutable instance.
     */
    @SuppressLint("MissingPermission")
    public synchronized VideoAdsRequest getVideoAdsRequest(final Context context, String adId) {
        if (videoAdsRequest != null) {
            videoAdsRequest.setAdid(adId);
            return videoAdsRequest;
        }

        videoAdsRequest = new VideoAdsRequest();
        if (aggUtilSoftReference.get() == null)
            init(context);
        videoAdsRequest.setConn(AggUtil.getConnType(context, softReferenceTelephonyManager.get()));

        // One try covers four fields. If encoding or the package lookup fails, the fields after
        // the failing step in this block stay unset, but the rest of the request is still filled.
        try {
            videoAdsRequest.setAppname(URLEncoder.encode(aggUtilSoftReference.get().getApplicationName(context.getPackageName(), context), "utf-8"));
            videoAdsRequest.setModel(URLEncoder.encode(Build.MODEL, "utf-8"));
            videoAdsRequest.setUa(URLEncoder.encode(user_agent, "utf-8"));
            videoAdsRequest.setAppv(context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        videoAdsRequest.setUuid(AggUtil.getDeviceIMEI(context));
        videoAdsRequest.setMac(AggUtil.getLocalMacAddress(context));
        videoAdsRequest.setDevicetype(1);
        videoAdsRequest.setAdid(adId);
        videoAdsRequest.setOsv(Build.VERSION.RELEASE);
        videoAdsRequest.setBrand(AggUtil.getDeviceBrand());
        videoAdsRequest.setHeight(AggUtil.getScreenHeight(context));
        videoAdsRequest.setWidth(AggUtil.getScreenWidth(context));
        videoAdsRequest.setAdtype(String.valueOf(YKAdConstants.VIDEO_TYPE));
        videoAdsRequest.setOs(YKAdConstants.DEFAULT_OS_TYPE);
        // Density and pixel size come from the metrics cached in init, while the height and width
        // above come from AggUtil.
        videoAdsRequest.setDensity(displayMetrics.density);
        videoAdsRequest.setAnid(AggUtil.getAndroidId(context));
        videoAdsRequest.setIp("");
        videoAdsRequest.setCarrier(AggUtil.getOperatorName(softReferenceTelephonyManager.get()));
        videoAdsRequest.setPkgname(context.getPackageName());
        videoAdsRequest.setOrientation(0);
        videoAdsRequest.setPw(displayMetrics.widthPixels);
        videoAdsRequest.setPh(displayMetrics.heightPixels);
        return videoAdsRequest;
    }
}
