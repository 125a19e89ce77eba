/*
 * Builds ad request objects and turns an ad response into an HTML page. A lazily created singleton
 * runs init once, which records the caller's permission results, soft references to the location,
 * telephony and window services, the display metrics, an AggUtil helper and a user-agent string.
 * Both request builders run init again when the AggUtil reference has been cleared.
 * generateHtmlByResponse picks a deep link or click URL, then fills constant templates with the ad
 * image, impression trackers and click-tracking script lines. getVideoAdsRequest fills one cached
 * VideoAdsRequest on its first call and afterwards only replaces its ad id.
 */
package com.seldeno.sdk.ads.util;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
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
import com.seldeno.sdk.ads.models.bean.YKAdsRequest;
import com.seldeno.sdk.ads.models.bean.VideoAdsRequest;
import com.seldeno.sdk.core.constants.YKAdConstants;
import com.seldeno.sdk.core.util.AggUtil;
import com.seldeno.sdk.comm.util.AndroidUtil;
import com.seldeno.sdk.core.util.YeahkaLogUtil;

import java.io.UnsupportedEncodingException;
import java.lang.ref.SoftReference;
import java.net.URLEncoder;
import java.text.MessageFormat;
import java.util.Locale;

/**
 * generate request bean or response HTML
 */
public class YkEntityGenerator {
    /**
     * Soft references let the garbage collector free these under memory pressure, and init
     * rebuilds any that are null or cleared. The location manager is fetched only when fine or
     * coarse location permission is granted, so it can stay null.
     */
    private SoftReference<LocationManager> softReferenceLocationManager;
    private SoftReference<TelephonyManager> softReferenceTelephonyManager;
    private SoftReference<AggUtil> aggUtilSoftReference;

    private SoftReference<WindowManager> softReferenceWindowsManager;
    /**
     * Set only when init creates or recreates the window manager reference; getVideoAdsRequest
     * reads density and pixel size from it.
     */
    private DisplayMetrics displayMetrics;
    /**
     * Starts from the stored configuration value. If that is null, init fills it from a WebView's
     * settings or from WebSettings.getDefaultUserAgent.
     */
    private String user_agent = null;
    /**
     * Cached request; once built, later calls return this same object with only its ad id
     * replaced.
     */
    private VideoAdsRequest videoAdsRequest;
    /**
     * Holds the result of checkCallingOrSelfPermission, compared against
     * PackageManager.PERMISSION_GRANTED.
     */
    private int telephonyPermission;
    private int isAccessFineLocation;
    private int isAccessCoarseLocation;
    private YKMode mode;
    private String serverUrl;

    // singleton
    private static YkEntityGenerator instance = null;

    private YkEntityGenerator(Context context) {
        init(context);
    }

    /**
     * The unsynchronized null test skips the lock once the instance exists. The second test inside
     * the lock stops two threads that both saw null from each building an instance. Only the
     * context from the first call reaches init this way; later contexts are ignored here.
     */
    public static YkEntityGenerator getInstance(Context context) {
        if (instance == null) {
            synchronized (YkEntityGenerator.class) {
                if (instance == null) {
                    instance = new YkEntityGenerator(context);
                }
            }
        }
        return instance;
    }

    /**
     * Runs from the constructor and again from the request builders when the AggUtil reference is
     * cleared. Cached references are rebuilt only when missing or cleared, but the user agent and
     * the three permission checks are read again on every call.
     */
    private void init(Context context) {
        if (Log.isLoggable(YKAdConstants.TAG, Log.DEBUG))
            YeahkaLogUtil.d("SDK Version:V1.0.0");
        user_agent = YKConfiguration.getInstance().get(YKAdConstants.USER_AGENT, null);
        telephonyPermission = context.checkCallingOrSelfPermission(Manifest.permission.READ_PHONE_STATE);
        isAccessFineLocation = context.checkCallingOrSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION);
        isAccessCoarseLocation = context.checkCallingOrSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION);
        // Both conditions must hold: the reference is missing or cleared, and at least one
        // location permission is granted.
        if ((softReferenceLocationManager == null || softReferenceLocationManager.get() == null) && (isAccessFineLocation == PackageManager.PERMISSION_GRANTED || isAccessCoarseLocation == PackageManager.PERMISSION_GRANTED)) {
            softReferenceLocationManager = new SoftReference<LocationManager>(
                    (LocationManager) context
                            .getSystemService(Context.LOCATION_SERVICE)
            );
        }
        if (softReferenceTelephonyManager == null
                || softReferenceTelephonyManager.get() == null) {
            softReferenceTelephonyManager = new SoftReference<TelephonyManager>(
                    (TelephonyManager) context
                            .getSystemService(Context.TELEPHONY_SERVICE)
            );
        }

        if (softReferenceWindowsManager == null
                || softReferenceWindowsManager.get() == null) {
            softReferenceWindowsManager = new SoftReference<WindowManager>(
                    (WindowManager) context
                            .getSystemService(Context.WINDOW_SERVICE)
            );
            // Metrics are refreshed together with the window manager, so a cleared window manager
            // reference also refreshes the captured display size.
            displayMetrics = new DisplayMetrics();
            softReferenceWindowsManager.get().getDefaultDisplay()
                    .getMetrics(displayMetrics);
        }

        if (aggUtilSoftReference == null || aggUtilSoftReference.get() == null) {
            aggUtilSoftReference = new SoftReference<AggUtil>(new AggUtil(context));
        }

        // On the main thread, the WebView setup assigns user_agent as a side effect, so the view
        // is not needed and is destroyed at once.
        if (user_agent == null) {
            if (AndroidUtil.isOnMainThread()) {
                createWebView(context).destroy();
            } else { // off the main thread no WebView is made in time; its default user agent is the same
                user_agent = WebSettings.getDefaultUserAgent(context);
            }
        }
    }

    /**
     * The one-element array lets the UI-thread Runnable hand back the WebView it creates. Off the
     * main thread, the work is only posted to the main looper, so this returns null before that
     * Runnable has run.
     */
    public WebView createWebView(final Context context) {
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
            // Posting moves both the WebView creation and the user_agent assignment onto the main
            // looper. Until that Runnable runs, user_agent keeps its previous value.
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
     * Chooses the click target first, then returns null unless both tracking arrays are non-empty
     * and both the click URL and the image URL are present. Example: a deep link that parses but
     * that no installed app can handle falls back to getClickurl(); if that is also null, the
     * result is null.
     */
    public String generateHtmlByResponse(final Context context, YKAdEntity entity) {
        String[] imgtracking = entity.getImgtracking();
        String[] clktracking = entity.getThclkurl();
        String clickUrl = null;
        // The deep link is used only when it is non-empty, passes AndroidUtil.isDeepLink, and some
        // activity can handle an ACTION_VIEW intent for it.
        if (!TextUtils.isEmpty(entity.getDeeplink())
                &&
                AndroidUtil.isDeepLink(entity.getDeeplink())
                &&
                AndroidUtil.deviceCanHandleIntent(context,
                        new Intent(Intent.ACTION_VIEW, Uri.parse(entity.getDeeplink())))
                ) {
            clickUrl = entity.getDeeplink();
        } else {
            clickUrl = entity.getClickurl();
        }
        String imageUrl = entity.getImgurl();
        if (imgtracking == null || imgtracking.length == 0) {
            Log.e(YKAdConstants.TAG, "imgtracking is null");
            return null;
        }
        if (clktracking == null || clktracking.length == 0) {
            Log.e(YKAdConstants.TAG, "clktracking is null");
            return null;
        }
        if (clickUrl == null) {
            Log.e(YKAdConstants.TAG, "clickUrl is null");
            return null;
        }
        if (imageUrl == null) {
            Log.e(YKAdConstants.TAG, "imageUrl is null");
            return null;
        }
        // Any exception while building, such as a null entry in a tracking array reaching equals,
        // is logged and gives a null result instead of a partial page.
        StringBuffer htmlDom;
        try {
            // The page is built in a fixed order: meta header, linked ad image, impression
            // trackers, script opener, click trackers, closing markup.
            htmlDom = new StringBuffer(YKAdConstants.DEFAULT_DOM_META);

            // <a><img /></a>
            htmlDom.append(MessageFormat
                    .format(
                            YKAdConstants.DEFAULT_DOM_IMAGE,
                            TextUtils.htmlEncode(clickUrl), TextUtils.htmlEncode(imageUrl)));
            // 2.image tracking
            for (String imgtrack : imgtracking) {
                // Entries that are empty or do not start with "http" are skipped without logging;
                // "https" URLs pass because they share the prefix.
                if (imgtrack.equals("") || !imgtrack.startsWith("http")) {
                    continue;
                }

                htmlDom.append(MessageFormat
                        .format(YKAdConstants.DEFAULT_DOM_IMAGETRACK,
                                TextUtils.htmlEncode(imgtrack)));
            }
            // 3.click tracking
            htmlDom.append(YKAdConstants.DEFAULT_DOM_SCRIPT);
            // Click trackers are placed inside the script section, so they are escaped for a
            // JavaScript string literal instead of being HTML-encoded.
            for (String clktrack : clktracking) {
                if (clktrack.equals("") || !clktrack.startsWith("http")) {
                    continue;
                }
                htmlDom.append(MessageFormat.format(
                        YKAdConstants.DEFAULT_DOM_CLITRACK, escapeJsString(clktrack)));
            }
            htmlDom.append(YKAdConstants.DEFAULT_DOM_END);
        } catch (Exception e) {
            YeahkaLogUtil
                    .e("html dom generation failed" + e);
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
                sb.append(String.format(Locale.ROOT, "\\u%04x", (int) c));
            } else {
                sb.append(c);
            }
        }
        return sb.toString();
    }

    /**
     * Assemble request parameters
     */
    @SuppressLint("MissingPermission")
    public YKAdsRequest getAdsRequest(Context context, String appKey, String adid, ADSize size) {
        // A cleared AggUtil soft reference means the cached system services may be gone as well,
        // so everything is rebuilt.
        if (aggUtilSoftReference.get() == null) {
            init(context);
        }
        // Any exception while building is logged and leaves request null, for example a
        // NumberFormatException when adid is not a decimal long. Callers must handle a null
        // return.
        YKAdsRequest request = null;
        try {
            request = new YKAdsRequest.Builder()
                    .setAppKey(appKey)
                    .setAdId(Long.valueOf(adid))
                    .setAppName(AggUtil.getAppName(context))
                    .setAppVersion(aggUtilSoftReference.get().getApplicationName(context.getPackageName(), context))
                    .setAppPackage(context.getPackageName())
                    .setQuantity(1)
                    .setGender(0)
                    .setMcc("10001")
                    .build();

        } catch (Exception e) {
            YeahkaLogUtil.e(e.getLocalizedMessage());
        }
        return request;
    }

    /**
     * Synchronized because the cached request is shared across threads. After the first call only
     * the ad id changes, so the connection type, user agent and screen values from that first call
     * are reused. The cached object itself is returned, so a change one caller makes shows up in
     * later calls.
     */
    @SuppressLint("MissingPermission")
    public synchronized VideoAdsRequest getVideoAdsRequest(Context context, String publisherId) {
        if (videoAdsRequest != null) {
            videoAdsRequest.setAdid(publisherId);
            return videoAdsRequest;
        }
        videoAdsRequest = new VideoAdsRequest();
        // Reached only while filling the request the first time; later calls return before this
        // point.
        if (aggUtilSoftReference.get() == null) {
            init(context);
        }

        videoAdsRequest.setConn(AggUtil.getConnType(context,
                softReferenceTelephonyManager.get()));
        // App name, model and user agent are URL-encoded as UTF-8. If either caught exception
        // occurs, the fields after it in this block stay unset while the rest of the method
        // continues.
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
        // Device type 1, orientation 0 and an empty IP string are fixed literals sent on every
        // request.
        videoAdsRequest.setDevicetype(1);
        videoAdsRequest.setAdid(publisherId);
        videoAdsRequest.setOsv(android.os.Build.VERSION.RELEASE);
        videoAdsRequest.setBrand(AggUtil.getDeviceBrand());
        videoAdsRequest.setHeight(AggUtil.getScreenHeight(context));
        videoAdsRequest.setWidth(AggUtil.getScreenWidth(context));
        videoAdsRequest.setAdtype(String.valueOf(YKAdConstants.VIDEO_TYPE));
        videoAdsRequest.setOs(YKAdConstants.DEFAULT_OS_TYPE);
        // Density comes from the metrics captured when init last created the window manager
        // reference, so it reflects the display at that time.
        videoAdsRequest.setDensity(displayMetrics.density);
        videoAdsRequest.setAnid(AggUtil.getAndroidId(context));
        videoAdsRequest.setIp("");
        videoAdsRequest.setCarrier(AggUtil.getOperatorName(softReferenceTelephonyManager
                .get()));
        videoAdsRequest.setPkgname(context.getPackageName());
        videoAdsRequest.setOrientation(0);
        // Width and height here are the metrics captured in init, in pixels, separate from the
        // AggUtil screen size set above.
        videoAdsRequest.setPw(displayMetrics.widthPixels);
        videoAdsRequest.setPh(displayMetrics.heightPixels);
        return videoAdsRequest;
    }
}
