/*
 * Static helpers that describe the host app and device and fill report URLs: manifest meta-data
 * lookups, int slots in SharedPreferences, installed-package and connectivity checks, device ids
 * with fallbacks, operator and network codes, screen metrics, unit conversion and click-macro
 * substitution. The few instance methods use no fields, so both constructors give equal objects.
 * The id helpers form a chain: getDeviceIMEI and getOaid fall back to getUniqueId, while
 * getAndroidId saves a generated id in default SharedPreferences so that later calls return the
 * same value.
 */
package com.seldeno.sdk.core.util;

import com.seldeno.sdk.comm.util.StringUtil;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.support.annotation.Keep;
import android.support.v4.app.ActivityCompat;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.WindowManager;
import android.webkit.WebView;

import com.seldeno.sdk.ads.models.ClickEvent;
import com.seldeno.sdk.ads.models.Vec2;
import com.seldeno.sdk.ads.models.YKClickReportEvent;
import com.seldeno.sdk.core.constants.Constants;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Field;
import java.math.BigInteger;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.net.URL;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;
import java.util.UUID;

/**
 * MissingPermission lint is off for the whole class, so nothing here is checked at build time;
 * getDeviceIMEI checks its grant itself, getLocation trusts the grant results passed to it, and
 * other callers must hold what the platform calls need.
 */
@SuppressLint("MissingPermission")
@Keep
public class AggUtil {

    public AggUtil() {
        super();
    }

    /**
     * The Context is ignored; instances hold no state.
     */
    public AggUtil(Context context) {
        super();
    }

    /**
     * 获取Activity 或者 Application 的meta-data 标签值、
     */
    public static String getChannelName(Context context) {
        // Starts empty. Reads the channel key first from the activity whose class is the context's
        // class, then from the application, which wins when it has the key. Anything null, empty
        // or not in Constants.SUPPORT_CHANNEL_LIST becomes OTHER. Example: the activity gives X
        // and the application lacks the key, so X stays; X not in the list gives OTHER.
        String channelName = "";
        String packageName = context.getPackageName();
        String className = context.getClass().getName();
        PackageManager pkgManager = context.getPackageManager();
        try {
            // An Application or other non-activity context throws NameNotFoundException here; it
            // is only logged, and the application lookup below still runs.
            ComponentName componentName = new ComponentName(packageName, className);
             Bundle metaData = pkgManager.getActivityInfo(componentName,
                    PackageManager.GET_META_DATA).metaData;
            if (null != metaData) {
                // getString gives null for a missing key, which becomes OTHER below unless the
                // application supplies a value.
                channelName = metaData.getString(Constants.CHANNEL_NAME_KEY);
            }
        } catch (PackageManager.NameNotFoundException e) {
            YeahkaLogUtil.e("getChannelName find in activity e = " + e.toString());
        }
        //再查找Application中的meta-data
        try {
             Bundle metaData = pkgManager.getApplicationInfo(packageName,
                    PackageManager.GET_META_DATA).metaData;
            if (null != metaData) {
                // Without the key here, the activity's channel stays.
                channelName = metaData.getString(Constants.CHANNEL_NAME_KEY, channelName);
            }
        } catch (PackageManager.NameNotFoundException e) {
            YeahkaLogUtil.e(e.toString());
        }
        if (channelName == null || channelName.length() == 0) {
            channelName = "OTHER";
        } else {
            int i;
            // Exact linear match; i ends equal to the list length only when no entry matched.
            for (i = 0; i < Constants.SUPPORT_CHANNEL_LIST.length; ++i) {
                if (channelName.compareTo(Constants.SUPPORT_CHANNEL_LIST[i]) == 0) {
                    break;
                }
            }
            if (i == Constants.SUPPORT_CHANNEL_LIST.length) {
                channelName = "OTHER";
            }
        }
        return channelName;
    }

    /**
     * Collects the value of every application meta-data key that contains keyword as a substring,
     * in the Bundle's unordered key order. The list is empty when nothing matches or the package
     * info cannot be read. A matching key whose value is not a String adds null.
     */
    public static List<String> getConfigValueByKeyWords(Context context, String keyword) {
        String packageName = context.getPackageName();
        String className = context.getClass().getName();
        PackageManager pkgManager = context.getPackageManager();
        Bundle metaData;
        List<String> values = new ArrayList<>();
        try {
            metaData = pkgManager.getApplicationInfo(packageName,
                    PackageManager.GET_META_DATA).metaData;
            if (null != metaData) {
                for (String key : metaData.keySet()) {
                    if (key.contains(keyword)) {
                        values.add(metaData.getString(key));
                    }
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            YeahkaLogUtil.e(e.toString());
        }
        return values;
    }

    /**
     * Saves index under key in the named private preferences file; apply updates memory at once
     * and writes to disk later, so an immediate read already sees the new value.
     */
    public static void writeIndex2SharedPreferences(Context context, String sfName, String key, int index){
        SharedPreferences sp = context.getSharedPreferences(sfName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putInt(key, index);
        editor.apply();
    }

    /**
     * Returns what writeIndex2SharedPreferences stored, or defaultValue if the key was never
     * written.
     */
    public static int readIndexFromSharedPreferences(Context context, String sfName, String key, int defaultValue) {
        SharedPreferences sp = context.getSharedPreferences(sfName, Context.MODE_PRIVATE);
        return sp.getInt(key, defaultValue);
    }

    public static List<String> getInstalledAppPkgname(Context context) {
    	PackageManager pm = context.getPackageManager();
    	List<String> packageNames = new ArrayList<>();
    	//flag标志
    	//（PackageManager.GET_UNINSTALLED_PACKAGES代表已删除，但还有安装目录的）
    	//GET_ACTIVITIES（代表获得应用程序所有Activity 的信息），
    	//GET_SERVICES（代表获得注册的服务信息）
        List<PackageInfo> packInfos = pm.getInstalledPackages(0);
        for(PackageInfo appinfo: packInfos) {
            // Packages flagged FLAG_SYSTEM are skipped, so isInstall never finds a system app by
            // package name.
            if (( appinfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 0) {
                packageNames.add(appinfo.packageName);//得到安装的应用程序的包名
            }
        }
    	return packageNames;		
     }
    
    public static boolean  isConnectInternet(Context context) {
        //检查网络
    	ConnectivityManager mConnectivityManager = (ConnectivityManager)context
    			.getSystemService(Context.CONNECTIVITY_SERVICE); 
    	// No active network gives false; otherwise the result is whatever isAvailable reports.
    	NetworkInfo mNetworkInfo = mConnectivityManager.getActiveNetworkInfo();    
    	if (mNetworkInfo != null) {      
    		return mNetworkInfo.isAvailable();    
    	}   
    	return false;
    }

    /**
     * Returns the package's label URL-encoded in UTF-8 (a space becomes +), or null when the
     * package is not found.
     */
    public String getApplicationName(String packagename , Context ctx) {
    	PackageManager packageManager = null;
    	ApplicationInfo applicationInfo = null;
        try {
            packageManager = ctx.getPackageManager();
            applicationInfo = packageManager.getApplicationInfo(packagename, 0);
        } catch (PackageManager.NameNotFoundException e) {
            applicationInfo = null;
        }
        if (applicationInfo == null) {
			return null;
		}
		String applicationName = null;
		try {
			applicationName = URLEncoder.encode((String) packageManager
					.getApplicationLabel(applicationInfo) , "UTF-8");
		} catch (UnsupportedEncodingException e) {
			YeahkaLogUtil.e(e.toString());
		} 
        return applicationName;
    }  

    /**
     * Looks up the label through its resource id; any failure, including a label set as a literal
     * string (labelRes 0), is printed and gives null.
     */
    public static synchronized String getAppName(Context context) {
        try {
            PackageManager packageManager = context.getPackageManager();
            PackageInfo packageInfo = packageManager.getPackageInfo(
                    context.getPackageName(), 0);
            int labelRes = packageInfo.applicationInfo.labelRes;
            return context.getResources().getString(labelRes);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Uses ANDROID_ID unless it is null or one of two fixed values treated as unusable. In that
     * case it takes the id stored in default SharedPreferences, or makes one from the MD5 of a
     * random UUID and saves it, so later calls return the same id.
     */
    public static String getAndroidId(Context context) {
        String devId = Settings.Secure.getString(context.getContentResolver(),
                Settings.Secure.ANDROID_ID);
        if (devId == null || devId.equals("9774d56d682e549c") || devId.equals("0000000000000000")) {
            SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
            devId = sp.getString(Constants.PREFS_DEVICE_ID, null);

            if (devId == null) {
                try {
                    String devIdShort = UUID.randomUUID().toString();
                    MessageDigest mdEnc = MessageDigest.getInstance("MD5");
                    mdEnc.update(devIdShort.getBytes(), 0, devIdShort.length());
                    // %032X keeps leading zeros of the 128-bit digest as 32 uppercase hex digits,
                    // and substring keeps the first 16.
                    devId = String.format("%032X", new BigInteger(1, mdEnc.digest())).substring(0, 16);
                } catch (Exception e) {
                    YeahkaLogUtil.e("Could not generate pseudo unique id " + e);
                    // When hashing fails, the first rejected constant becomes the id and is still
                    // saved, so every later call returns it from preferences.
                    devId = "9774d56d682e549c";
                }
                sp.edit().putString(Constants.PREFS_DEVICE_ID, devId).apply();
            }

            if (Log.isLoggable(Constants.TAG, Log.DEBUG)) {
                YeahkaLogUtil.d("Unknown Android ID using pseudo unique id:" + devId);
            }
        }
        return devId;
    }

    public static String getOperatorName(TelephonyManager telephonyManager) {
        // 按SIM卡运营商代码(MCC+MNC)映射为运营商编号
        String operatorString = null;
        String operator = telephonyManager.getSimOperator();
        if (operator != null) {
            // Checks run top to bottom, mixing exact equals with startsWith prefixes; any other
            // code, including an empty one, gives 4, and only a null code gives null. Example:
            // 46001 gives 2.
            if (operator.equals("46000") || operator.equals("46002") || operator.startsWith("46007") || operator.startsWith("46004")) {
                operatorString = "1";
            } else if (operator.equals("46001") || operator.startsWith("46006") || operator.startsWith("46009")) {
                operatorString = "2";
            } else if (operator.equals("46003") || operator.startsWith("46005") || operator.startsWith("46011")) {
                operatorString = "3";
            } else {
                operatorString = "4";
            }
        }
        return operatorString;
    }

    /**
     * Returns the raw SIM operator code, without the mapping in getOperatorName.
     */
    public static String getOperator(TelephonyManager telephonyManager){
        return telephonyManager.getSimOperator();
    }


    public static String getLocalMacAddress(Context context){
        WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        WifiInfo wifi = wifiManager.getConnectionInfo();
        return wifi.getMacAddress();
    }


    /**
     * 获取蓝牙地址
     */
    public static String getBluetoothAddress(){
        // Reads the adapter's private mService field by reflection and calls its getAddress. With
        // no adapter, or a missing field or method, the exception is printed and null is returned.
        try{
            BluetoothAdapter mBluetoothAdapter =  BluetoothAdapter.getDefaultAdapter();
            Field mServiceField = mBluetoothAdapter.getClass().getDeclaredField("mService");
            mServiceField.setAccessible(true);
            Object btManagerService = mServiceField.get(mBluetoothAdapter);
            if (btManagerService != null) {
                Object obj = btManagerService.getClass().getMethod("getAddress").invoke(btManagerService);
                if(obj != null&& obj instanceof String){
                    return (String)obj;
                }else{
                    return null;
                }
            }
        }catch(Exception e){
            e.printStackTrace();
        }
        return null;
    }


    /**
     * Gives null when no active network is connected. Wi-Fi maps to NETWORK_WIFI. Mobile maps to
     * NETWORK_WAP when a default proxy host is set, and otherwise to a generation from
     * fastMobileNetWorkType. Any other type name, such as ETHERNET, gives NETWORK_INVALID.
     */
    public static String getConnType(Context context, TelephonyManager telephonyManager) {
        ConnectivityManager mConnectivityManager = (ConnectivityManager)context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo mNetworkInfo = mConnectivityManager.getActiveNetworkInfo();

        String connType = null;
        if (mNetworkInfo != null && mNetworkInfo.isConnected()) {
            String netName = mNetworkInfo.getTypeName();

            if (netName.equalsIgnoreCase("wifi")) {
                connType = Constants.NETWORK_WIFI;
            } else if (netName.equalsIgnoreCase("MOBILE")) {
                // On mobile, a non-empty system proxy host is the only sign used for WAP.
                String defaultHost = android.net.Proxy.getDefaultHost();
                if (TextUtils.isEmpty(defaultHost)) {
                    connType = fastMobileNetWorkType(telephonyManager);
                } else {
                    connType = Constants.NETWORK_WAP;
                }
            } else {
                connType = Constants.NETWORK_INVALID;
            }
        }
        return connType;
    }
    /**
     * 根据移动网络类型返回连接类型编号
     */
    private static String fastMobileNetWorkType(TelephonyManager telephonyManager){
        // From Android 11 the type needs the phone-state permission; without it the type is unknown.
        int networkType;
        try {
            networkType = telephonyManager.getNetworkType();
        } catch (SecurityException e) {
            networkType = TelephonyManager.NETWORK_TYPE_UNKNOWN;
        }
        // Types not listed fall to the default, 2G, while UNKNOWN gives NETWORK_INVALID, which
        // also covers a denied permission. Example: NR gives NETWORK_5G.
        switch (networkType) {
            case TelephonyManager.NETWORK_TYPE_1xRTT:
                return Constants.NETWORK_2G; // ~ 50-100 kbps
            case TelephonyManager.NETWORK_TYPE_CDMA:
                return Constants.NETWORK_2G; // ~ 14-64 kbps
            case TelephonyManager.NETWORK_TYPE_EDGE:
                return Constants.NETWORK_2G; // ~ 50-100 kbps
            case TelephonyManager.NETWORK_TYPE_EVDO_0:
                return Constants.NETWORK_3G; // ~ 400-1000 kbps
            case TelephonyManager.NETWORK_TYPE_EVDO_A:
                return Constants.NETWORK_3G; // ~ 600-1400 kbps
            case TelephonyManager.NETWORK_TYPE_GPRS:
                return Constants.NETWORK_2G; // ~ 100 kbps
            case TelephonyManager.NETWORK_TYPE_HSDPA:
                return Constants.NETWORK_3G; // ~ 2-14 Mbps
            case TelephonyManager.NETWORK_TYPE_HSPA:
                return Constants.NETWORK_3G; // ~ 700-1700 kbps
            case TelephonyManager.NETWORK_TYPE_HSUPA:
                return Constants.NETWORK_3G; // ~ 1-23 Mbps
            case TelephonyManager.NETWORK_TYPE_UMTS:
                return Constants.NETWORK_3G; // ~ 400-7000 kbps
            case TelephonyManager.NETWORK_TYPE_EHRPD:
                return Constants.NETWORK_3G; // ~ 1-2 Mbps
            case TelephonyManager.NETWORK_TYPE_EVDO_B:
                return Constants.NETWORK_3G; // ~ 5 Mbps
            case TelephonyManager.NETWORK_TYPE_HSPAP:
                return Constants.NETWORK_3G; // ~ 10-20 Mbps
            case TelephonyManager.NETWORK_TYPE_TD_SCDMA:
                return Constants.NETWORK_3G;
            case TelephonyManager.NETWORK_TYPE_IDEN:
                return Constants.NETWORK_2G; // ~25 kbps
            case TelephonyManager.NETWORK_TYPE_GSM:
                return Constants.NETWORK_2G;
            case TelephonyManager.NETWORK_TYPE_LTE:
                return Constants.NETWORK_4G; // ~ 10+ Mbps
            case TelephonyManager.NETWORK_TYPE_IWLAN:
                return Constants.NETWORK_4G;
            case TelephonyManager.NETWORK_TYPE_NR:
                return Constants.NETWORK_5G;
            case TelephonyManager.NETWORK_TYPE_UNKNOWN:
                return Constants.NETWORK_INVALID;
            default:
                return Constants.NETWORK_2G;
        }
    }

    /**
     * Returns the first address, IPv4 or IPv6, that is neither loopback nor link-local, in
     * interface order; null if there is none or the enumeration throws SocketException.
     */
    public String getLocalIpAddress() {		 
    	 try {
             for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en.hasMoreElements();) {
                 NetworkInterface intf = en.nextElement();
                 for (Enumeration<InetAddress> enumIpAddr = intf.getInetAddresses(); enumIpAddr.hasMoreElements();) {
                     InetAddress inetAddress = enumIpAddr.nextElement();
                     if (!inetAddress.isLoopbackAddress() && !inetAddress.isLinkLocalAddress() ) {  
                    	 return inetAddress.getHostAddress().trim();  
                     }  
                 }  
             }	 
         } catch (SocketException ex) {  
             ex.printStackTrace();
         }
    	 return null;    	  
     }
    
    //此处现阶段支持获取GPS
  	@SuppressLint("MissingPermission")
      public Location getLocation(LocationManager locationManager, int fineLocationPermission, int coarseLocationPermission) {
  	    // The caller passes the permission results in. GPS is tried first when fine location is
  	    // granted and its provider is on, otherwise the network provider when coarse location is
  	    // granted and that provider is on. Only a cached last-known fix comes back, so it can be
  	    // null or old; a null manager gives null.
  	    Location location = null;
  	    if(locationManager != null){
  		if (fineLocationPermission == PackageManager.PERMISSION_GRANTED && locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            location = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
        } else if (coarseLocationPermission == PackageManager.PERMISSION_GRANTED && locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
            location = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
        }
  	    }
  		return location;
  	}
  	
  	/**
  	 * A non-empty packageName decides alone: it is searched among non-system installed packages,
  	 * and the deeplink is never consulted in that case. Only with an empty package name is the
  	 * deeplink checked for any activity that can open it.
  	 */
  	public static boolean isInstall(Context context, String packageName, String deeplink_url) {
        if (context == null) {
            return false;
        }
        if (!TextUtils.isEmpty(packageName)) {
            // get all packages
            List<String> pList = getInstalledAppPkgname(context);
            // compare
            if (pList.contains(packageName)) {
                return true;
            }
        } else if (!TextUtils.isEmpty(deeplink_url)) {
            final Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(deeplink_url));
            if(intent.resolveActivity(context.getPackageManager()) != null){
                return true;
            }
        }
        return false;
    }

    /**
     * Runs replaceOne over each URL in order; a null URL throws NullPointerException.
     */
    public static List<String> replaceClickEvents(List<String> originUrls, ClickEvent clickEvent) {
        List<String> result = new ArrayList<String>();
        for (String url : originUrls) {
            result.add(replaceOne(url, clickEvent));
        }
        return result;
    }

    public static List<String> replaceClickEvents(String[] originUrls, ClickEvent clickEvent) {
        List<String> result = new ArrayList<String>();
        for (String url : originUrls) {
            result.add(replaceOne(url, clickEvent));
        }
        return result;
    }

    /**
     * Literal replace of every occurrence: ABZMX/ABZMY take the end point, ABZCX/ABZCY the start
     * point, OFFSET_X/Y the action point, and EVENT_TIME_START/END and VIDEO_DURATION the matching
     * values, each in its string form. Macros missing from the URL are simply skipped.
     */
    public static String replaceOne(String url, ClickEvent clickEvent){
        return  url.replace("__ABZMX__", clickEvent.getEndPoint().getX() + "")
                .replace("__ABZMY__", clickEvent.getEndPoint().getY() + "")
                .replace("__ABZCX__", clickEvent.getStartPoint().getX() + "")
                .replace("__ABZCY__", clickEvent.getStartPoint().getY() + "")
                .replace("__OFFSET_X__", clickEvent.getActionPoint().getX() + "")
                .replace("__OFFSET_Y__", clickEvent.getActionPoint().getY() + "")
                .replace("__EVENT_TIME_START__", clickEvent.getStartTime() + "")
                .replace("__EVENT_TIME_END__", clickEvent.getEndTime() + "")
                .replace("__VIDEO_DURATION__", clickEvent.getVideo_duration() + "");
    }

    /**
     * YKClickReportEvent overloads convert once through toClickEvent and then follow the
     * ClickEvent path.
     */
    public static List<String> replaceClickEvents(List<String> originUrls, YKClickReportEvent clickEvent) {
        return replaceClickEvents(originUrls, toClickEvent(clickEvent));
    }

    public static List<String> replaceClickEvents(String[] originUrls, YKClickReportEvent clickEvent) {
        return replaceClickEvents(originUrls, toClickEvent(clickEvent));
    }

    public static String replaceOne(String url, YKClickReportEvent clickEvent) {
        return replaceOne(url, toClickEvent(clickEvent));
    }

    /** 002's touch record as a ClickEvent: down is the start, up the end; a point not touched yet counts as (0, 0). */
    private static ClickEvent toClickEvent(YKClickReportEvent event) {
        Vec2 down = event.getDownPoint() != null ? event.getDownPoint() : new Vec2(0, 0);
        // A missing up point takes the down point, so a press with no release reports the same
        // start and end; only a missing down point becomes (0, 0).
        Vec2 up = event.getUpPoint() != null ? event.getUpPoint() : down;
        return new ClickEvent(down, up);
    }

    /** The image at url, or null when it cannot be loaded. */
    public static Bitmap createBitmap(String url) {
        // try-with-resources closes the stream even if decoding fails. A malformed url is an
        // IOException too, so it also gives null, as does data that decodeStream cannot read as an
        // image.
        try (InputStream in = new URL(url).openStream()) {
            return BitmapFactory.decodeStream(in);
        } catch (IOException e) {
            YeahkaLogUtil.e("createBitmap " + url + " " + e);
            return null;
        }
    }

    /** The device's advertising id; without a vendor OAID service, the same id getDeviceIMEI falls back to. */
    public static String getOaid(Context context) {
        return getUniqueId(context);
    }


    /**
     * 获取屏幕宽度(px)
     * @param context
     * @return
     */
    public static int getScreenWidth(Context context) {
        // getMetrics reports the area open to the app, which may leave out system bars.
        WindowManager wm = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics outMetrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(outMetrics);
        return outMetrics.widthPixels;
    }

    /**
     * 获取屏幕高度(px)
     * @param context
     * @return
     */
    public static int getScreenHeight(Context context) {
        WindowManager wm = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics outMetrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(outMetrics);
        return outMetrics.heightPixels;
    }

    /** dip转为PX */
    public static int dipToPx(Context context, int dip) {
        // applyDimension scales by density and the cast truncates: 10 dip at density 2.75 gives
        // 27.5, so 27.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dip,
                context.getResources().getDisplayMetrics());
    }

    public static int pxToDip(Context context, int px) {
        float density = context.getResources().getDisplayMetrics().density;
        // Rounds halves away from zero: 10 px at density 3 gives 3.33 + 0.5 = 3, and -10 px gives
        // -3.
        return (int) ((px / density) + (px >= 0 ? 0.5f : -0.5f));
    }

    public static int toPixelUnits(Context context, int dipUnit) {
        float density = context.getResources().getDisplayMetrics().density;
        // Math.round rounds half up, so 10 dip at density 2.75 gives 28 here but 27 from dipToPx.
        return Math.round(dipUnit * density);
    }

    public static String getPackageName(Context context) {
        return context.getPackageName();
    }

    public static String getUA(Context context){
        // Creates a new WebView on every call only to read its default user agent.
        WebView wv = new WebView(context);
        return  wv.getSettings().getUserAgentString();
    }

    public static int getOSVersion(){
        return Build.VERSION.SDK_INT;
    }

    public static String getAPPVersionName(Context context){
        // Gives the empty string when the package lookup fails; versionName may itself be null if
        // the manifest sets none.
        String versionName = "";
        try {
            versionName = context.getApplicationContext().getPackageManager().getPackageInfo(context.getPackageName(),0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
           Log.e("",e.getMessage());
        }
        return  versionName;
    }

    public static String getDeviceBrand(){
        return android.os.Build.BRAND;
    }
    public static String getDeviceModel(){
        return android.os.Build.MODEL ;
    }

    @SuppressLint("MissingPermission")
    public static String getDeviceIMEI(Context mContext){
        // Without READ_PHONE_STATE, or above API 28, the result is the getUniqueId value.
        // Otherwise getImei is used on API 26 to 28 and getDeviceId below that, each falling back
        // to getUniqueId when null.
        if (ActivityCompat.checkSelfPermission(mContext, Manifest.permission.READ_PHONE_STATE) !=
                PackageManager.PERMISSION_GRANTED) {
            return getUniqueId(mContext);
        }

        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.P) {
            return  getUniqueId(mContext);
        } else {
            TelephonyManager tm = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                if (tm.getImei() == null) {
                    return  getUniqueId(mContext);
                } else {
                    return tm.getImei();
                }
            } else {
                if (tm.getDeviceId() == null) {
                    return  getUniqueId(mContext);
                } else {
                    return tm.getDeviceId();
                }
            }
        }
    }

    /**
     * Same inputs always give the same id: ANDROID_ID, Build.SERIAL and the model are joined (a
     * null ANDROID_ID adds the text null), hashed by StringUtil.toIntMD5, and the hash's first
     * character is replaced with 8.
     */
    public static String getUniqueId(Context context) {
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        String uniqueId = androidId + Build.SERIAL + Build.MODEL;
        return "8" + StringUtil.toIntMD5(uniqueId).substring(1);
    }

    /**
     * Needs an Activity context because of the cast; it measures through the activity's window
     * manager instead of the system service that getScreenHeight uses.
     */
    public int getAPPHeight(Context mContext){
        DisplayMetrics dm =new  DisplayMetrics();
        ((Activity)mContext).getWindowManager().getDefaultDisplay().getMetrics(dm);
        return  dm.heightPixels;
    }
    public int getAPPWidth(Context mContext){
        DisplayMetrics dm =new  DisplayMetrics();
        ((Activity)mContext).getWindowManager().getDefaultDisplay().getMetrics(dm);
        return  dm.widthPixels;
    }

    /**
     * Tries wlan0, then eth0, and returns a fixed string when neither gives a MAC, so the result
     * is never empty.
     */
    public  static String getHardwareAddress() {
        String hardWareAddress = getInterfaceMacAddress("wlan0");
        if (TextUtils.isEmpty(hardWareAddress))
            hardWareAddress = getInterfaceMacAddress("eth0");
        if (TextUtils.isEmpty(hardWareAddress)) {
            hardWareAddress = "DU:MM:YA:DD:RE:SS";
        }
        return hardWareAddress;
    }

    /**
     * Looks up the interface by case-insensitive name; an absent interface, a null address or any
     * Throwable all give the empty string that getHardwareAddress tests for.
     */
    private static String getInterfaceMacAddress(String interfaceName) {
        try {
            Log.e("xsbkfs",interfaceName);
            List<NetworkInterface> interfaces = Collections.list(NetworkInterface.getNetworkInterfaces());
            for (NetworkInterface nif : interfaces) {
                if (nif.getName().equalsIgnoreCase(interfaceName)) {
                    byte[] macBytes = nif.getHardwareAddress();
                    if (macBytes == null) {
                        return "";
                    }
                    StringBuilder macAddress = new StringBuilder();
                    for (byte b : macBytes) {
                        // %02X on a byte prints its unsigned value, so -1 becomes FF; bytes 0A and
                        // 1B build 0A:1B: before trimming.
                        macAddress.append(String.format("%02X:", b));
                    }
                    Log.e("xsbkfs",macAddress.toString());
                    // Drops the trailing colon left by the last pair; the guard covers an empty
                    // byte array, which gives an empty string.
                    if (macAddress.length() > 0) {
                        macAddress.deleteCharAt(macAddress.length() - 1);
                    }
                    return macAddress.toString();
                }
            }
            return "";
        } catch (Throwable ex) {
            return "";
        }
    }
}
