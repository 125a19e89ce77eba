/*
 * Static helpers for Android device checks and APK installation. checkPermission gates the
 * telephony id read that isLocateForeign and isSimulator base their answers on. isHttpUrl backs
 * isDeepLink. installAPK either sends the user to InstallActivity to get install permission, or
 * registers follow-up URLs with a bound DownloadService and then calls openPackageInstaller to
 * build the installer intent. The class keeps no state beyond its constants.
 */
package com.seldeno.sdk.comm.util;

import android.Manifest;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Build;
import android.os.IBinder;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.seldeno.sdk.ads.activity.InstallActivity;
import com.seldeno.sdk.ads.provider.YKAggFileProvider;
import com.seldeno.sdk.core.DownloadService;

import java.io.File;
import java.util.Locale;

public class AndroidUtil {

	private static final String BASE_UTIL_TAG = "Android_Util";

	public static final String DEFAULT_CHARSET_NAME = "UTF-8";

	/**
	 * 判断权限
	 */
	public static boolean checkPermission(Context ctx, String permission) {
		// Before API 23 there are no runtime permissions, so any name, even one the manifest never
		// declares, yields true without asking PackageManager.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			final boolean ret = ctx.getPackageManager().checkPermission(permission, ctx.getPackageName()) == PackageManager.PERMISSION_GRANTED;
			if (ret) {
				return true;
			}
			return false;
		} else {
			return true;
		}

	}

	/**
	 * 地址判定
	 *
	 * @param context
	 * @return boolean
	 */
	public static boolean isLocateForeign(Context context) {
		// True only when a device id is read and a non-empty country code other than "cn" is
		// found. The network ISO is tried first and the default locale's country second. For
		// example, network "us" gives true, while network "" with locale country "CN" gives false.
		if (context == null) {
			return false;
		}
		final TelephonyManager telephoneManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		if (telephoneManager == null) {
			return false;
		}
		String imei = null;

		// The id is read only when READ_PHONE_STATE is granted and the system hands it out (API 29
		// and later refuse it to ordinary apps); otherwise it stays null and the method falls
		// through to false.
		if (checkPermission(context, Manifest.permission.READ_PHONE_STATE)) {
			try {
				imei = telephoneManager.getDeviceId();
			} catch (SecurityException e) {
				Log.e(BASE_UTIL_TAG, e.toString());
			}
		}
		// 非模拟机
		if (imei != null && !imei.equals("000000000000000")) {
			Log.d(BASE_UTIL_TAG, "run in device, imei=" + imei);
			final String countryCodeDefault = Locale.getDefault().getCountry().toLowerCase(Locale.getDefault());
			final String countryCodeNetwork = telephoneManager.getNetworkCountryIso().toLowerCase(Locale.getDefault());
			final String locale = Locale.getDefault().toString();
			Log.d(BASE_UTIL_TAG, "run in device, imei=" + imei + "\n" + "countryCodeDefault=" + countryCodeDefault + "\n" + "countryCodeNetwork=" + countryCodeNetwork
					+ "\n'locale=" + locale);
			// An empty network ISO, as with no SIM or no registration, falls back to the locale
			// country.
			if (countryCodeNetwork.length() > 0) {
				return countryCodeNetwork.compareTo("cn") != 0;
			}
			if (countryCodeDefault.length() > 0) {
				return countryCodeDefault.compareTo("cn") != 0;
			}

			// This runs only when both country codes are empty. The last known location is only
			// read and logged, and the method returns false whatever it finds.
			try {
				// 获取位置管理服务
				final LocationManager locManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
				// 高精度、低功耗
				final Criteria criteria = new Criteria();
				criteria.setAccuracy(Criteria.ACCURACY_FINE);
				criteria.setAltitudeRequired(false);
				criteria.setBearingRequired(false);
				criteria.setCostAllowed(true);
				criteria.setPowerRequirement(Criteria.POWER_LOW);

				final String provider = locManager.getBestProvider(criteria, true); // 获取最佳定位提供者
				Location location = null;
				if (provider != null && provider.length() > 0) {
					StringBuilder sb = new StringBuilder();
					sb.append("provider=" + provider + "\n");
					sb.append(provider + " enable =" + locManager.isProviderEnabled(provider));
					Log.d(BASE_UTIL_TAG, sb.toString());
					location = locManager.getLastKnownLocation(provider);
				}

				if (location != null) {
					Log.d(BASE_UTIL_TAG, "location != null");
					final double latitude = location.getLatitude();
					final double longitude = location.getLongitude();
					final String locationString = latitude + "," + longitude;
					Log.d(BASE_UTIL_TAG, "locationString=" + locationString);
				} else {
					Log.d(BASE_UTIL_TAG, "location == null");
				}
			} catch (Exception e) {
				Log.e(BASE_UTIL_TAG, e.toString());
			}
			return false;
		} else {
			Log.d(BASE_UTIL_TAG, "There is no imei, or run in emulator");
		}
		return false;
	}

	/*
	* 是否是deeplink
	* */
	public static boolean isDeepLink(String url) {
		return !isHttpUrl(url);
	}

	/*
	* 设备是否可以处理intent
	* */
	public static boolean deviceCanHandleIntent(Context context, Intent intent) {  
		try {  
		  // Flags 0 means activities without CATEGORY_DEFAULT also count. A null context or intent
		  // surfaces as the caught NullPointerException and gives false.
		  if (context.getPackageManager().queryIntentActivities(intent, 0).isEmpty()) {  
		    return false;  
		  } else {  
		    return true;  
		  }  
		} catch (NullPointerException e) {  
		  return false;  
		}  
	}
	
	/*
	* 判断是否为http, https
	* */
	public static boolean isHttpUrl(String urlString) {  
		if(urlString == null) return false;
		String scheme = Uri.parse(urlString).getScheme();
		if ("http".equals(scheme) || "https".equals(scheme)) {
			return true;
		}
		return false;
	}
	
	/*
	* 判断是否为模拟器
	* */
    public static boolean isSimulator(Context context) { 
    	if (context == null) {
			return false;
		}
		
		final TelephonyManager telephoneManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);

		String imei = null;

		// Without READ_PHONE_STATE the id stays null, so the method reports a simulator even on
		// real hardware.
		if (checkPermission(context, Manifest.permission.READ_PHONE_STATE)) {
			imei = telephoneManager.getDeviceId();
		}
		// 非模拟机
		if (imei != null && !imei.equals("000000000000000")) {
			Log.i(BASE_UTIL_TAG, "isSimulator, ret= false");
			return false;
		}else{
			Log.i(BASE_UTIL_TAG, "isSimulator, ret= true");
			return true;
		}
    }
    /*
     * 获取状态栏高度
     * */
	public static int getStatusBarHeight(Context context) {
		// The framework dimen is looked up by name. getIdentifier returns 0 when it is missing, so
		// the height falls back to 0.
		int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen",
				"android");
		int height = 0;
		if (resourceId > 0) {
			//根据资源ID获取响应的尺寸值
			height = context.getResources().getDimensionPixelSize(resourceId);
		}
		return height;
	}

    public static boolean isOnMainThread() {
		// Compares thread identity with the thread owning the main Looper, so it works from any
		// thread without a Looper of its own.
		Thread currentThread = Thread.currentThread();
		Thread mainThread = Looper.getMainLooper().getThread();
		if (currentThread == mainThread) {
			return true;
		}
		return false;
	}

	/**
	 * Installs a downloaded APK; InstallActivity asks first when the app may not install packages.
	 */
	public static void installAPK(Context context, String apkPath, String[] installedUrls) {
		installAPK(context, apkPath, installedUrls, false);
	}

	/**
	 * Starts the package installer for apkPath (asked is true once InstallActivity has asked for
	 * the permission), and hands installedUrls to DownloadService, which hits them once the
	 * package is added.
	 */
	public static void installAPK(Context context, String apkPath, final String[] installedUrls, boolean asked) {
		// On API 26 and later, if the app may not request installs and the user has not been asked
		// yet, control passes to InstallActivity with the path and URLs, and nothing else happens
		// here.
		if (!asked && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && !context.getPackageManager().canRequestPackageInstalls()) {
			Intent intent = new Intent(context, InstallActivity.class);
			intent.putExtra(InstallActivity.INSTALL_APK_PATH_KEY, apkPath);
			intent.putExtra(InstallActivity.INSTALL_URL_KEY, installedUrls);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);
			return;
		}
		// The package name comes from the archive itself because it keys pendingUrls. If the
		// archive cannot be parsed or there are no URLs, no service is bound, and the installer
		// still opens.
		PackageInfo info = context.getPackageManager().getPackageArchiveInfo(apkPath, 0);
		if (info != null && installedUrls != null) {
			final String packageName = info.packageName;
			// The application context is used for binding, and BIND_AUTO_CREATE starts the service
			// if needed. The put happens asynchronously in onServiceConnected, so it can run after
			// the installer has already been started.
			context.getApplicationContext().bindService(new Intent(context, DownloadService.class), new ServiceConnection() {
				@Override
				public void onServiceConnected(ComponentName name, IBinder service) {
					((DownloadService.LocalBinder) service).getService().pendingUrls.put(packageName, installedUrls);
				}

				@Override
				public void onServiceDisconnected(ComponentName name) {
				}
			}, Context.BIND_AUTO_CREATE);
		}
		openPackageInstaller(context, apkPath);
	}

	/** Starts the system package installer for apkPath (a FileProvider URI from API 24). */
	public static void openPackageInstaller(Context context, String apkPath) {
		File file = new File(apkPath);
		Uri uri = Build.VERSION.SDK_INT >= Build.VERSION_CODES.N
				? YKAggFileProvider.getUriForFile(context, context.getPackageName() + ".AggFileProvider", file)
				: Uri.fromFile(file);
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(uri, "application/vnd.android.package-archive");
		// NEW_TASK allows starting from a non-Activity context. The read grant lets the installer
		// open the content URI.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
		context.startActivity(intent);
	}
}
