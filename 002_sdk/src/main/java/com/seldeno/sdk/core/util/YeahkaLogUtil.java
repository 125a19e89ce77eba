package com.seldeno.sdk.core.util;

import android.util.Log;

/*******
 * 
 * 日志代理类
 *
 */

public class YeahkaLogUtil {
	/*是否开启日志*/
	static public boolean isDebug = false;
	public static void e(String content) {
		if (isDebug) {
			Log.e("yeahka_AD_sdk", content);
		}
	}

	public static void i(String content) {
		if (isDebug) {
			Log.i("yeahka_AD_sdk", content);
		}
	}

	public static void v(String content) {
		if (isDebug) {
			Log.v("yeahka_AD_sdk", content);
		}
	}

	public static void w(String content) {
		if (isDebug) {
			Log.w("yeahka_AD_sdk", content);
		}
	}

	public static void d(String content) {
		if (isDebug) {
			Log.d("yeahka_AD_sdk", content);
		}
	}
}
