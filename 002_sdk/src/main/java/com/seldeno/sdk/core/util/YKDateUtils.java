/*
 * Computes and checks expiry instants in epoch milliseconds: getValidityTime turns minutes into a
 * deadline, and isValidity tests it against now.
 */
package com.seldeno.sdk.core.util;

/****
 * 
 * 日期处理类
 *
 */
public class YKDateUtils {

	/*判断过期时间是否有效*/
	public static boolean isValidity(long validityTime) {
		return (System.currentTimeMillis() < validityTime);
	}

	/*获取过期的结束时间*/
	public static long getValidityTime(int validityMinutes) {
		// Zero or negative minutes yield the current instant, which isValidity already treats as
		// expired.
		if (validityMinutes <= 0) {
			return System.currentTimeMillis();
		}
		return System.currentTimeMillis() + (1000 * 60 * validityMinutes);
	}

}
