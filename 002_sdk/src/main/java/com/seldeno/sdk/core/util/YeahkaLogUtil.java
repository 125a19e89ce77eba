/*
 * Forwards messages to android.util.Log under the fixed tag YKAdConstants.TAG, at each level, only
 * while the shared static isDebug switch is true; by default nothing is logged.
 */
package com.seldeno.sdk.core.util;

import android.util.Log;

import com.seldeno.sdk.core.constants.YKAdConstants;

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
			Log.e(YKAdConstants.TAG, content);
		}
	}

	public static void i(String content) {
		if (isDebug) {
			Log.i(YKAdConstants.TAG, content);
		}
	}

	public static void v(String content) {
		if (isDebug) {
			Log.v(YKAdConstants.TAG, content);
		}
	}

	public static void w(String content) {
		if (isDebug) {
			Log.w(YKAdConstants.TAG, content);
		}
	}

	public static void d(String content) {
		if (isDebug) {
			Log.d(YKAdConstants.TAG, content);
		}
	}
}
