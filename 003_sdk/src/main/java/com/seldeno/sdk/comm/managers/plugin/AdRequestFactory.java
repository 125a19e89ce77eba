/*
 * Gathers app, device, screen and location data into AdsRequest and VideoAdsRequest objects, and
 * builds the HTML page shown for image ads. getInstance creates one shared instance whose init
 * caches permission results, soft references to the telephony, location and window services, the
 * display metrics, an AggUtil helper and a user agent. The request builders read that cached
 * state, and buildAdsRequest calls init again when a reference has been cleared. buildHtml and
 * escapeJsString are static and use none of it.
 */
package com.seldeno.sdk.comm.managers.plugin;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.seldeno.sdk.ads.models.YKMode;
import com.seldeno.sdk.ads.models.bean.ADSize;
import com.seldeno.sdk.comm.models.bean.AdEntity;
import com.seldeno.sdk.comm.models.bean.AdsRequest;
import com.seldeno.sdk.comm.models.bean.App;
import com.seldeno.sdk.comm.models.bean.Device;
import com.seldeno.sdk.ads.models.bean.Geo;
import com.seldeno.sdk.ads.models.bean.VideoAdsRequest;
import com.seldeno.sdk.comm.util.AndroidUtil;
import com.seldeno.sdk.core.util.AggUtil;
import com.seldeno.sdk.core.util.YeahkaLogUtil;
import com.seldeno.sdk.comm.util.StringUtil;

import java.io.UnsupportedEncodingException;
import java.lang.ref.SoftReference;
import java.net.URLEncoder;
import java.text.MessageFormat;
import java.util.Arrays;

/**
 * 广告请求绑定者
 *
 */
public class AdRequestFactory {


	/**
	 * Created lazily by getInstance; only the Context passed on the first call reaches the
	 * constructor, and later contexts are ignored there.
	 */
	private static AdRequestFactory instance = null;
	/**
	 * Soft references let the system reclaim these objects under memory pressure, which is why
	 * callers test get() for null and rerun init to refill them.
	 */
	private SoftReference<TelephonyManager> telephonyManagerRef;
	private SoftReference<LocationManager> locationManagerRef;

	/**
	 * Results of checkCallingOrSelfPermission, compared with PackageManager.PERMISSION_GRANTED;
	 * they are read only in init, so a permission granted later is seen only after init runs
	 * again.
	 */
	private int readPhoneStatePermission;
	private int fineLocationPermission;
	private int coarseLocationPermission;

	private SoftReference<WindowManager> windowManagerRef;
	/**
	 * Refilled only when the window manager reference is created or recreated; both request
	 * builders read pixel sizes and density from it.
	 */
	private DisplayMetrics displayMetrics;

	private SoftReference<AggUtil> helperRef;

	public YKMode mode;

	private String adUrl;
	/**
	 * Starts from the User_Agent entry in SdkConfig2; when that is absent, init fills it from a
	 * WebView or the platform default, and both builders URL-encode it.
	 */
	private String userAgent = null;


	private AdRequestFactory(Context context)
	{

		init(context);
	}

	/**
	 * The unsynchronized null test skips the lock once the instance exists; the second test inside
	 * the lock stops two threads that both saw null from each building an instance.
	 */
	public static AdRequestFactory getInstance(Context context)
	{
		if(instance == null)
		{
			synchronized (AdRequestFactory.class)
			{
				if(instance == null)
				{
					instance = new AdRequestFactory(context);
				}

			}

		}

		return instance;

	}



	/**
	 * Each cached reference is replaced only when it is missing or has been cleared, so calling
	 * init again from buildAdsRequest restores reclaimed services without replacing live ones,
	 * while the permission fields are always re-read.
	 */
	@SuppressWarnings("deprecation")
	private void init(Context context) {

		if (Log.isLoggable("agg_sdk", Log.DEBUG)) {
			YeahkaLogUtil.d("Other SDK Version:1.6.5");
		}
		SdkConfig2 sdkConfig = SdkConfig2.getInstance();
		this.userAgent = sdkConfig.getValue("User_Agent", null);


		// Cache the various system services, ensuring we have permissions
		// where necessary.
		readPhoneStatePermission = context.checkCallingOrSelfPermission(android.Manifest.permission.READ_PHONE_STATE);

		fineLocationPermission = context.checkCallingOrSelfPermission(android.Manifest.permission.ACCESS_FINE_LOCATION);
		coarseLocationPermission = context.checkCallingOrSelfPermission(android.Manifest.permission.ACCESS_COARSE_LOCATION);

		// The location manager is cached only when fine or coarse location is granted; otherwise
		// locationManagerRef stays null and buildAdsRequest sends no geo data.
		if ((locationManagerRef == null || locationManagerRef.get() == null) && (fineLocationPermission == PackageManager.PERMISSION_GRANTED || coarseLocationPermission == PackageManager.PERMISSION_GRANTED)) {
			locationManagerRef = new SoftReference<LocationManager>((LocationManager) context.getSystemService(Context.LOCATION_SERVICE));
		}


		if (telephonyManagerRef == null || telephonyManagerRef.get() == null) {
			telephonyManagerRef = new SoftReference<TelephonyManager>((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE));
		}

		// displayMetrics is recomputed together with the window manager, so the two are always
		// refreshed as a pair.
		if (windowManagerRef == null || windowManagerRef.get() == null) {
			windowManagerRef = new SoftReference<WindowManager>((WindowManager) context.getSystemService(Context.WINDOW_SERVICE));
			displayMetrics = new DisplayMetrics();
			windowManagerRef.get().getDefaultDisplay().getMetrics(displayMetrics);
		}

		if (helperRef == null || helperRef.get() == null) {
			helperRef = new SoftReference<AggUtil>(new AggUtil());
		}

		this.adUrl = "http://sdk.adnetwork.example/sdk";

		// On the main thread createWebView stores the user agent as a side effect of reading the
		// WebView settings, and the WebView is destroyed at once because only that string is
		// wanted.
		if (this.userAgent == null) {
			if (AndroidUtil.isOnMainThread()) {
				WebView webview = createWebView(context);
				webview.destroy();
			} else {
				// Off the UI thread no WebView can be built; the default user agent is its string.
				this.userAgent = WebSettings.getDefaultUserAgent(context);
			}
		}
	}
	
	/**
	 * 获取打开UA的WebView
	 */
	public final WebView createWebView(final Context context) {
		// A one-element array lets the Runnable below, which can capture only effectively final
		// locals, store the WebView it creates.
		final WebView[] webviews = {null};
		if(AndroidUtil.isOnMainThread()){
			webviews[0]=new WebView(context);
			WebSettings settings = webviews[0].getSettings();
			settings.setJavaScriptEnabled(true);
			settings.setAppCacheEnabled(false);
			settings.setUseWideViewPort(true);
			settings.setLoadWithOverviewMode(true);
			settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
			settings.setJavaScriptCanOpenWindowsAutomatically(true);
			settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
			// Overwrites the userAgent field on every call; init relies on this line to fill the
			// field when building on the main thread.
			userAgent = settings.getUserAgentString();
			webviews[0].setBackgroundColor(Color.TRANSPARENT);// 设置背景色
			webviews[0].setVerticalScrollBarEnabled(false); // 垂直不显示装载滚动条
			webviews[0].setHorizontalScrollBarEnabled(false); // 水平不显示装载滚动条
		}else{
			((Activity)context).runOnUiThread(new Runnable() {
	             
	            // runOnUiThread needs the context to be an Activity; called from a background
	            // thread it posts this Runnable and returns at once, so the method returns
	            // whatever webviews[0] holds at that moment.
	            @Override
	            public void run() {

					webviews[0]=new WebView(context);
					WebSettings settings = webviews[0].getSettings();
					settings.setJavaScriptEnabled(true);
					settings.setAppCacheEnabled(false);
					settings.setUseWideViewPort(true);
					settings.setLoadWithOverviewMode(true);
					settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
					settings.setJavaScriptCanOpenWindowsAutomatically(true);
					settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
					userAgent = settings.getUserAgentString();
					webviews[0].setBackgroundColor(Color.TRANSPARENT);// 设置背景色
					webviews[0].setVerticalScrollBarEnabled(false); // 垂直不显示装载滚动条
					webviews[0].setHorizontalScrollBarEnabled(false); // 水平不显示装载滚动条
	            }
	        });
		}
		return webviews[0];
	}

	/**
	 * 组装html文件参数
	 */
	public static String buildHtml(Context context,AdEntity adEntity){

		String[] imgTrackingUrls = adEntity.getImgtracking();
		String[] clkTrackingUrls = adEntity.getThclkurl();
		String clickUrl = adEntity.getClickurl();
		// The deep link replaces the click URL only when it is non-empty, passes
		// AndroidUtil.isDeepLink and some installed app can handle an ACTION_VIEW intent for it;
		// otherwise the ad's click URL stays.
		if(!TextUtils.isEmpty(adEntity.getDeeplink())&&
				AndroidUtil.isDeepLink(adEntity.getDeeplink())){  //判断dlpLink是否是正确的dlpLink
			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(adEntity.getDeeplink()));
			if(AndroidUtil.deviceCanHandleIntent(context, intent)){ //判断是否有应用能处理该Intent
				clickUrl = adEntity.getDeeplink();
			}
		}
		String imageUrl = adEntity.getImgurl();

		String html_template = "<!DOCTYPE HTML><meta charset='utf-8'><style type='text/css'>"
				+ "html,body{ width:100%; height:100%;}* { padding: 0px; margin: 0px;}a:link{ text-decoration: none;}</style>";

		// Missing impression tracking URLs, click tracking URLs, click URL or image URL each make
		// the method log and return null instead of a page.
		if(imgTrackingUrls == null || imgTrackingUrls.length==0){
			Log.e("agg_sdk", "imgtracking is null");
			return null;
		}
		if(clkTrackingUrls== null || clkTrackingUrls.length==0){
			Log.e("agg_sdk", "clktracking is null");
			return null;

		}
		if(clickUrl == null){
			Log.e("agg_sdk", "clickUrl is null");
			return null;
		}

		if(imageUrl == null){
			Log.e("agg_sdk", "imageUrl is null");
			return null;
		}


		try{

			StringBuffer sb = new StringBuffer();
			//Appends the specified string to this character sequence.  
			sb.append(html_template);
			// In a MessageFormat pattern a quoted '"' emits a plain double quote, so this yields
			// href="…" and src="…". htmlEncode escapes characters such as & and quotes; for
			// example a click URL a&b becomes href="a&amp;b".
			sb.append(MessageFormat.format("<a href='\"'{0}'\"' onclick=\"loadAdClick();return true;\"><img width=\"100%\" height=\"100%\" src='\"'{1}'\"'></a>", TextUtils.htmlEncode(clickUrl), TextUtils.htmlEncode(imageUrl)));
			// Impression URLs become hidden zero-size images; empty entries and entries not
			// starting with "http" are skipped, while "https" entries pass the same test.
			for (String url : imgTrackingUrls){
				if(!url.equals("")){
					if(url.startsWith("http")){
						// MessageFormat removes the single quotes in the pattern, so the tag comes
						// out as width=0 height=0 and style=display:none, unquoted attribute
						// values that HTML accepts.
						sb.append(MessageFormat.format("<img width='0' height='0' src=\"{0}\" style='display:none' />", TextUtils.htmlEncode(url)));
					}  
				}
			} 
			//此处判断一下url地址是否以http开头
			sb.append("<script type='text/javascript'>function appendPingImg(aUrl) {var x1 = document.createElement('img');x1.width = '1';x1.height = '1';x1.src = aUrl;document.body.appendChild(x1);}function loadAdClick() {");
			// Click tracking URLs are written into loadAdClick as appendPingImg calls. Each click
			// then appends a 1x1 image per URL, and the page requests that image; the same empty
			// and "http" filter applies.
			for (String clkUrl : clkTrackingUrls){
				if(!clkUrl.equals("")){
					if(clkUrl.startsWith("http")){
						// The URL sits inside a double-quoted JavaScript string, so escapeJsString
						// rewrites quotes, backslashes and angle brackets first, keeping the
						// literal and the script block intact.
						sb.append(MessageFormat.format("appendPingImg(\"{0}\");", escapeJsString(clkUrl)));
					}
				}
			}  
			sb.append("}</script>"); 
			return  sb.toString();
		}catch(Exception ex){
			YeahkaLogUtil.e("html dom generation failed"+ex);
		}

		return null;
	}

	/**
	 * 转义用于JavaScript字符串字面量的内容
	 */
	private static String escapeJsString(String value) {
		StringBuilder out = new StringBuilder(value.length());
		for (int i = 0; i < value.length(); i++) {
			char c = value.charAt(i);
			if (c < 0x20 || c == '\\' || c == '"' || c == '\'' || c == '<' || c == '>' || c == '&'
					|| c == '\u2028' || c == '\u2029') {
				out.append(String.format("\\u%04x", (int) c));
			} else {
				out.append(c);
			}
		}
		return out.toString();
	}


	/**
	 * Builds a new adsrequest
	 */
	@SuppressLint("MissingPermission")
	public final AdsRequest buildAdsRequest(Context context,String adid,final String ip,final String adtype,final ADSize adsize, boolean useLocation) {


		AdsRequest adsRequest = new AdsRequest();

		App nativeApp = new App();
	
		
		Device nativeDevice = new Device();
		Geo nativeGeo = new Geo();
		nativeApp.setAds_id(adid);
		nativeApp.setAds_width(adsize.getWidth());
		nativeApp.setAds_height(adsize.getHeight());
		nativeApp.setAdtype(adtype);
		nativeApp.setApp_pkgname(context.getPackageName());

		try {
			nativeApp.setApp_ver(context.getPackageManager().getPackageInfo(
					context.getPackageName(), 0).versionName);
		} catch (PackageManager.NameNotFoundException e) {
        	YeahkaLogUtil.e("Package Name Not Found:" + e);
			e.printStackTrace();
		}
		// The helper may have been reclaimed since the last call; init refills it, together with
		// any other cleared reference.
		if(helperRef.get()==null){
			init(context);
		}
		nativeApp.setApp_name(helperRef.get().getApplicationName(context.getPackageName(), context));
		
		nativeDevice.setOs("0");
		nativeDevice.setAnid(helperRef.get().getAndroidId(context));
		nativeDevice.setOs_ver(android.os.Build.VERSION.RELEASE);
		if(telephonyManagerRef.get()==null){
			init(context);
		}
		nativeDevice.setCarrier(helperRef.get().getOperatorName(telephonyManagerRef.get()));
		nativeDevice.setIp(ip);
		nativeDevice.setMac(helperRef.get().getLocalMacAddress(context));
		nativeDevice.setConn(helperRef.get().getConnType(context, telephonyManagerRef.get()));
		nativeDevice.setManu(Build.MANUFACTURER.toLowerCase());
		// The "adx" preferences may hold matchPkg as a comma-separated list; for example "a.b,c.d"
		// is sent as checkapps ["a.b", "c.d"], and nothing is set when StringUtil.isEmpty reports
		// it empty.
		SharedPreferences preferences = context.getSharedPreferences("adx",
				Context.MODE_PRIVATE);
		String matchPkg = preferences.getString("matchPkg",null);
		YeahkaLogUtil.d("matchPkg is: " + matchPkg);

		if(!StringUtil.isEmpty(matchPkg)){
			nativeDevice.setCheckapps(Arrays.asList(matchPkg.split(",")));
		}


		// Model and user agent are URL-encoded as UTF-8, so a space becomes "+" and "/" becomes
		// %2F; for example a model "A B" is sent as "A+B".
		try {
			nativeDevice.setModel( URLEncoder.encode( Build.MODEL, "utf-8"));
			nativeDevice.setUa( URLEncoder.encode(this.userAgent, "utf-8"));
		} catch (UnsupportedEncodingException e) {
        	YeahkaLogUtil.e("Unable to format ua/brand/model ,UnsupportedEncodingException: " + e);
		}
		nativeDevice.setImei(AggUtil.getDeviceIMEI(context));
		// Uses the READ_PHONE_STATE result captured in init, not a fresh check.
		if (readPhoneStatePermission == PackageManager.PERMISSION_GRANTED) {
			try {
				nativeDevice.setImsi(telephonyManagerRef.get().getSubscriberId());
			} catch (SecurityException e) {
				// API 29 and later refuse the subscriber id to ordinary apps
				YeahkaLogUtil.e("Unable to read the subscriber id: " + e);
			}
		}
		// Screen width, height and density come from the cached displayMetrics and are sent as
		// strings.
		nativeDevice.setPw(String.valueOf(displayMetrics.widthPixels));
		nativeDevice.setPh(String.valueOf(displayMetrics.heightPixels));
		nativeDevice.setDensity(String.valueOf(displayMetrics.density));

		final Location location;
		if (useLocation) {
			// Rerunning init re-reads the location permissions, so a permission granted since the
			// last init is picked up before the manager is looked up.
			if(locationManagerRef == null){
				init(context);
			}
			// Without location permissions no location manager is cached
			LocationManager locationManager = locationManagerRef != null ? locationManagerRef.get() : null;
			if (locationManager != null) {
				// GPS is preferred when fine location is granted and that provider is enabled,
				// then the network provider with coarse permission. getLastKnownLocation may still
				// return null, and then no geo data is attached.
				if (fineLocationPermission == PackageManager.PERMISSION_GRANTED && locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
					location = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
				} else if (coarseLocationPermission == PackageManager.PERMISSION_GRANTED && locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
					location = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
				} else {
					location = null;
				}
			} else {
				location = null;
			}
		} else {
			location = null;
		}

		if (location != null) {
			if (Log.isLoggable("agg_sdk", Log.DEBUG)) {
				Log.d("agg_sdk", "location is longitude: " + location.getLongitude() + ", latitude: " + location.getLatitude());
			}
			nativeGeo.setLon(location.getLongitude());
			nativeGeo.setLat(location.getLatitude());
			nativeDevice.setGeo(nativeGeo);
		}


		// Language and country are fixed values, not read from the device locale.
		nativeDevice.setLan("zh");
		nativeDevice.setCountry("CN");

		adsRequest.setApp(nativeApp);
		adsRequest.setDevice(nativeDevice);
		adsRequest.setSdk_ver("1.6.5");

		return adsRequest;
	}
	
	/**
	 * Builds a new  videoadsrequest
	 */
	@SuppressLint("MissingPermission")
	public final VideoAdsRequest buildVideoAdsRequest(Context context,final String adid) {


		// Relies on the references already cached by init; unlike buildAdsRequest, it does not
		// refill cleared ones first.
		VideoAdsRequest videoRequest = new VideoAdsRequest();

		
		videoRequest.setConn(helperRef.get().getConnType(context, telephonyManagerRef.get()));
		
		
		// All four steps share one try, so an exception skips the rest of the block; for example
		// an encoding failure on the app name leaves model, ua and appv unset.
		try {
			videoRequest.setAppname( URLEncoder.encode( helperRef.get().getApplicationName(context.getPackageName(), context), "utf-8"));
			videoRequest.setModel( URLEncoder.encode( Build.MODEL, "utf-8"));
			videoRequest.setUa( URLEncoder.encode(this.userAgent, "utf-8"));
			videoRequest.setAppv(context.getPackageManager().getPackageInfo(
					context.getPackageName(), 0).versionName);
		} catch (UnsupportedEncodingException e) {
			 e.printStackTrace();
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		videoRequest.setUuid(AggUtil.getDeviceIMEI(context));
		videoRequest.setMac(helperRef.get().getLocalMacAddress(context));
		videoRequest.setDevicetype(1);//手机
		videoRequest.setAdid(adid);
		videoRequest.setOsv(Build.VERSION.RELEASE);
		videoRequest.setBrand(android.os.Build.BRAND);
		// Height and width here come from AggUtil, while pw and ph below come from the cached
		// displayMetrics, so both pairs are sent.
		videoRequest.setHeight(AggUtil.getScreenHeight(context));
		videoRequest.setWidth(AggUtil.getScreenWidth(context));
		videoRequest.setAdtype("5");
		videoRequest.setOs("0");
		videoRequest.setDensity(this.displayMetrics.density);
		videoRequest.setAnid(helperRef.get().getAndroidId(context));
		// The IP is sent empty here, unlike buildAdsRequest, which takes it from its caller.
		videoRequest.setIp("");
		videoRequest.setCarrier(helperRef.get().getOperatorName(telephonyManagerRef.get()));
		videoRequest.setPkgname(context.getPackageName());
		videoRequest.setOrientation(0);
		videoRequest.setPw(this.displayMetrics.widthPixels);
		videoRequest.setPh(this.displayMetrics.heightPixels);
	

		return videoRequest;
	}



}
