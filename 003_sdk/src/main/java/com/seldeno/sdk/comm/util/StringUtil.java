package com.seldeno.sdk.comm.util;

import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.security.MessageDigest;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 字符串工具类
 */

public class StringUtil {
	private static final String SEP1 = ",";
	private static final String SEP2 = "|";
	private static final String SEP3 = "=";

	/**
	 * 滤除null为""字符串，包括null
	 *
	 * @param str
	 * @return
	 */
	public static String FilterNull(Object str) {

		// The literal "null" is compared before trimming, so " null " comes back as "null" while
		// "null" becomes "".
		if (str == null) {
			return "";
		}

		if ("null".equals(str.toString())) {
			return "";
		}

		return str.toString().trim();
	}

	public static boolean isEmpty(Object str) {
		if (str == null) {
			return true;
		}
		// Whitespace-only text and the literal "null" count as empty.
		return "".equals(FilterNull(str.toString()));
	}

	public static boolean isNotEmpty(Object str) {
		if (str == null) {
			return false;
		}
		return !"".equals(FilterNull(str.toString()));
	}

	/**
	 * 是否是数字
	 */
	public static boolean isNum(Object value) {
		try {
			// Accepts any BigDecimal syntax such as "1.5" or "1e3". A null value throws inside the
			// try and gives false.
			new BigDecimal(value.toString());
			return true;
		} catch (Exception e) {
			return false;
		}
	}


	public static boolean isLong(Object value) {
		try {
			new Long(value.toString());
			return true;
		} catch (Exception e) {
			return false;
		}
	}


	public static Long toLong(Object value) {
		if (isLong(value)) {
			return new Long(value.toString());
		}
		return 0L;
	}

	public static int toInt(Object value) {
		if (isNum(value)) {
			try {
				// Decimals are cut toward zero; a value beyond int range gives 0.
				return new BigDecimal(value.toString()).setScale(0, RoundingMode.DOWN).intValueExact();
			} catch (ArithmeticException e) {
				return 0;
			}
		}
		return 0;
	}

	public static String holdMaxLength(Object input) {
		String str = "";
		if (input == null) {
			return str;
		}
		str = input.toString();
		// Truncates to 50 bytes in the platform default charset, not 50 characters.
		final String newStr = StringUtil.subStringByByte(str, 50);
		return newStr;
	}

	public static String holdMaxlength(Object input, int l) {
		String str = "";
		// A non-positive limit falls back to 50.
		if (l <= 0) {
			l = 50;
		}

		if (input == null) {
			return str;
		}
		str = input.toString();
		final String newStr = StringUtil.subStringByByte(str, l);
		return newStr;
	}

	/**
	 * If the byte cut splits a multi-byte character, the decoded last char no longer matches the
	 * original and is dropped. In UTF-8, "中文" with l=4 gives "中"; with l=1 it gives null, not "".
	 */
	private static String subStringByByte(Object str, int l) {
		if (str == null) {
			return "";
		}
		final String s = str.toString();
		if (s == null) {
			return null;
		}
		String s1 = null;
		final byte[] bs = s.getBytes();
		if (bs.length <= l) {
			s1 = s;
		} else {
			if (l > 0) {
				s1 = new String(bs, 0, l);
				int index = s1.length();
				if (!(s.charAt(index - 1) == s1.charAt(index - 1))) {
					if (index < 2) {
						s1 = null;
					} else {
						s1 = s1.substring(0, index - 1);
					}
				}
			}
		}
		return s1;
	}

	/**
	 * Concatenates and then normalises, e.g. ("a,b", "b,c") gives "a,b,c".
	 */
	public static String commaAdd(String str1, String str2) {
		str1 = FilterNull(str1);
		str2 = FilterNull(str2);
		return commaRect(str1 + "," + str2);
	}

	/**
	 * Removes every comma item of str2 from str1. Null input, or inputs that are equal after
	 * trimming, give "".
	 */
	public static String commaDel(String str1, String str2) {
		if (str1 == null || str2 == null || str1.trim().equals(str2.trim())) {
			return "";
		}
		for (final String s : str2.split(",")) {
			str1 = commaDelone(str1, s);
		}
		return str1;
	}

	public static String commaDelone(String str1, String str2) {
		if (str1 == null || str2 == null || str1.trim().equals(str2.trim())) {
			return "";
		}
		final String[] strarr = str1.split(",");
		final StringBuffer sb = new StringBuffer();
		for (final String element : strarr) {
			if (element.trim().equals(str2.trim()) || "".equals(element.trim())) {
				continue;
			} else {
				sb.append(element.trim() + ",");
			}
		}
		// Strips the trailing comma; an empty buffer yields "".
		return sb.toString().substring(0, (sb.toString().length() - 1) > 0 ? (sb.toString().length() - 1) : 0);
	}

	public static boolean commaContains(String str1, String str2) {
		boolean ret = false;
		str1 = FilterNull(str1);
		str2 = FilterNull(str2);
		if ("".equals(str1) || "".equals(str2)) {
			return ret;
		}
		final String[] strarr = str1.split(",");
		for (final String element : strarr) {
			if (element.trim().equals(str2.trim())) {
				ret = true;
				break;
			}
		}
		return ret;
	}

	public static String commaIntersect(String str1, String str2) {
		str1 = FilterNull(str1);
		str2 = FilterNull(str2);
		final StringBuffer sb = new StringBuffer();
		final String[] strarr1 = str1.split(",");
		final String[] strarr2 = str2.split(",");
		// Keeps str1 order. Duplicates created by the nested loop are removed by commaRect.
		for (final String element1 : strarr1) {
			for (final String element2 : strarr2) {
				if (element1.trim().equals(element2.trim())) {
					sb.append(element1.trim() + ",");
				}
			}
		}
		return commaRect(sb.toString());
	}

	public static String commaRect(String str1) {
		str1 = FilterNull(str1);
		final String[] strarr1 = str1.split(",");
		final StringBuffer sb = new StringBuffer();
		for (final String element1 : strarr1) {
			// Drops blank items and the literal "null" and keeps the first occurrence of each
			// item. For example, "a,,b,a,null" gives "a,b".
			if ("".equals(element1.trim()) || ("," + sb.toString() + ",").contains("," + element1 + ",") || "null".equals(element1)) {
				continue;
			} else {
				sb.append(element1.trim() + ",");
			}
		}
		return sb.toString().substring(0, (sb.toString().length() - 1) > 0 ? (sb.toString().length() - 1) : 0);
	}

	public static String commaReverse(String str1) {
		str1 = FilterNull(str1);
		final String[] strarr1 = str1.split(",");
		final StringBuffer sb = new StringBuffer();
		for (int i = strarr1.length - 1; i >= 0; i--) {
			sb.append(strarr1[i] + ",");
		}
		return commaRect(sb.toString());
	}

	public static String commaFirst(String str1) {
		str1 = FilterNull(str1);
		// split drops trailing empty items. "" yields [""] and returns "", but "," yields an empty
		// array and returns null.
		final String[] strarr1 = str1.split(",");
		System.out.println("length:" + strarr1.length);
		if (strarr1 != null && strarr1.length > 0) {
			return strarr1[0];
		}
		return null;
	}

	public static String commaLast(String str1) {
		str1 = FilterNull(str1);
		final String[] strarr1 = str1.split(",");
		if (strarr1 != null && strarr1.length > 0) {
			return strarr1[strarr1.length - 1];
		}
		return null;
	}

	public static String replace(String str, String old, String brand) {
		if (str == null) {
			return "";
		} else {
			// old is a regular expression and brand a replacement string, so '$' and '\' in it are
			// special.
			return str.replaceAll(old, brand);
		}
	}

	/**
	 * 如果内容为空是不操作，不为空时会自动转译 &,<,>," & -> &amp;
	 * < -> &lt;
	 * > -> &gt;
	 * " -> &quot;
	 *
	 * @return
	 */
	public static String String2HTML(String hsource) {
		if ((hsource == null) || "".equals(hsource)) {
			return "";
		}
		// '&' must be escaped first, otherwise the '&' in "&lt;" and the other entities would be
		// escaped again.
		hsource = replace(hsource, "&", "&amp;");
		hsource = replace(hsource, "<", "&lt;");
		hsource = replace(hsource, ">", "&gt;");
		hsource = replace(hsource, "\"", "&quot;");
		return hsource;
	}

	public static String getexceptionInfo(Exception e) {
		final ByteArrayOutputStream baos = new ByteArrayOutputStream();
		try {
			final PrintStream ps = new PrintStream(baos);
			e.printStackTrace(ps);
		} finally {
			try {
				baos.close();
			} catch (final IOException e1) {
				e1.printStackTrace();
			}
		}
		return baos.toString();
	}

	/**
	 * 去掉字符串中的非数字和-:其他字符
	 *
	 * @param str
	 * @return
	 */
	public static String regex(String str) {

		// Keeps digits, '-', ':', '/' and space. Each other character removes all of its
		// occurrences. str must not be null.
		final Pattern pattern = Pattern.compile("[0-9-:/ ]");
		final char[] chars = str.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			if (!pattern.matcher(String.valueOf(chars[i])).matches()) {
				str = str.replace(String.valueOf(chars[i]), "");
			}
		}

		return str;
	}

	public static String commaInsert(String str1, String str2, int i) {
		// The index is clamped to [0, length]; str1 must not be null.
		final int length = str1.length();
		if (i > length) {
			i = length;
		} else if (i < 0) {
			i = 0;
		}
		str2 = str1.substring(0, i) + str2 + str1.substring(i);
		return str2;
	}

	public static String changeDirection(String str1) {
		final String s1 = "/";
		final String s2 = "\\";
		if (str1 != null && !" ".equals(str1) && str1.contains(s1)) {
			str1 = str1.replace(s1, s2);
		}
		return str1;
	}

	public static String trim(final String s) {
		int start = 0;

		int len = s.length();
		final char[] val = s.toCharArray();
		// Strips leading and trailing chars up to ' ', as String.trim does; s must not be null.
		while (start < len && val[0 + start] <= ' ') {
			start++;
		}
		while (start < len && val[0 + len - 1] <= ' ') {
			len--;
		}
		return start > 0 || len < s.length() ? s.substring(start, len) : s;
	}

	public static String getBrackets(String s) {
		String str = s;
		final int start = s.indexOf("{");
		final int end = s.indexOf("}");
		// Returns the text between the first '{' and the first '}', e.g. "x{ab}y" gives "ab";
		// otherwise it returns s unchanged.
		if ((start >= 0) & (end >= 0) & (end > start)) {
			str = s.substring(start + 1, end);

		}
		return str;
	}

	public static String commaToVerti(String str1) {
		if (str1 != null && !"".equals(str1) && str1.contains(",")) {
			// In the replacement, "\\|" yields a literal '|'.
			str1 = str1.replaceAll(",", "\\|");
		}
		return str1;
	}

	public static String extractBlank(String s) {
		String sblank = s;

		if ((s != null) && (!"".equals(s))) {
			// Removes spaces only, not tabs or newlines.
			sblank = s.replaceAll(" +", "");
		}

		return sblank;
	}

	public static String convertStr(String s) {
		String str = "";

		if (s != null && !"null".equals(s)) {
			str = s.trim();
		}

		return str;
	}

	public static String formatNumber(int number) {
		final String wan = "万";
		int a = 0;
		int b = 0;

		String toNumber = String.valueOf(number);
		// The result is truncated, not rounded. For example, 1209000 gives a=120 and b=90, then 9,
		// so "120.9万"; 10500 gives "1.05万"; 10001 gives "1万". Values below 10000, including
		// negatives, stay plain digits.
		a = number / 10000;
		if (number >= 10000) {
			b = number % 10000;
			b = b / 100;

			if (b == 0) {
				toNumber = a + wan;
			} else {
				String point = b < 10 ? ".0" : ".";
				if (b % 10 == 0) {
					b = b / 10;
				}
				toNumber = a + point + b + wan;
			}

		}


		return toNumber;
	}

	public static String ListToString(List<?> list) {
		final StringBuffer buff = new StringBuffer();
		if (list != null && list.size() > 0) {
			for (int i = 0; i < list.size(); i++) {
				// Null items are skipped and nested lists and maps are flattened recursively.
				// Every appended item ends with ',', so a non-empty result has a trailing comma.
				if (list.get(i) != null && list.get(i) != "") {
					if (list.get(i) instanceof List) {
						buff.append(ListToString((List) list.get(i)));
						buff.append(",");
					} else if (list.get(i) instanceof Map) {
						buff.append(MapToString((Map) list.get(i)));
						buff.append(",");
					} else {
						buff.append(list.get(i));
						buff.append(",");
					}

				}
			}
		}
		return buff.toString();
	}

	public static String MapToString(Map<?, ?> map) {
		final StringBuffer buff = new StringBuffer();

		final Iterator iter = map.keySet().iterator();

		// Plain entries become "key=value" and nested ones "key,..."; every entry ends with '|'.
		while (iter.hasNext()) {
			final Object key = iter.next();
			if (key != null) {
				final Object val = map.get(key);
				if (val instanceof List) {
					buff.append(key.toString() + "," + ListToString((List) val));
					buff.append(SEP2);
				} else if (val instanceof Map) {
					buff.append(key.toString() + "," + MapToString((Map) val));
					buff.append(SEP2);
				} else {
					buff.append(key.toString() + SEP3 + String.valueOf(val));
					buff.append(SEP2);
				}
			}
		}

		return buff.toString();
	}

	public static String[] getJsonToStringArray(JSONArray arry) {
		final String[] args = new String[arry.length()];

		for (int i = 0; i < arry.length(); i++) {
			try {
				// An element that fails to convert leaves null in its slot.
				args[i] = arry.getString(i);
			} catch (final JSONException e) {
				Log.d("agg_sdk", "JSONException: " + e.toString());
			}
		}
		return args;
	}



	/**
	 * MD5 摘要，生成 16 位纯数字码
	 *
	 * @param decript
	 *            加密内容
	 * @return
	 */
	public static String toIntMD5(String decript) {
		// Each of the 16 digest bytes yields one digit: its high nibble mod 10. For example, 0xA7
		// has nibble 10 and gives '0'. Returns null if hashing fails.
		String re_md5 = null;
		final char hexDigits[] = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9'};
		try {
			final MessageDigest md = MessageDigest.getInstance("MD5");
			md.update(decript.getBytes());
			final byte[] bt = md.digest();
			final char str[] = new char[16];
			int k = 0; // 表示转换结果中对应的字符位置
			for (int i = 0; i < 16; i++) { // 对 MD5 的每一个字节转换成一位数字
				final byte byte0 = bt[i]; // 取第 i 个字节
				int shift = (byte0 >>> 4) & 0xf;
				shift %= 10;
				str[k++] = hexDigits[shift]; // 取字节中高 4 位的数字转换
			}
			re_md5 = new String(str);
		} catch (final Exception e) {
			e.printStackTrace();
		}
		return re_md5;
	}

	public static String toMD5(String decript) {
		try {
			final MessageDigest md = MessageDigest.getInstance("MD5");
			// Gives 32 lowercase hex chars with each byte zero-padded to two; "" on failure. Bytes
			// use the platform default charset.
			final byte[] bt = md.digest(decript.getBytes());
			final StringBuilder hex = new StringBuilder();
			for (int i = 0; i < bt.length; i++) {
				final String tmp = Integer.toHexString(bt[i] & 0xFF);
				if (tmp.length() < 2) {
					hex.append(0);
				}
				hex.append(tmp);
			}
			return hex.toString();
		} catch (final Exception e) {
			e.printStackTrace();
		}
		return "";
	}

	public static String map2Json(Map<String, Object> map) {
		final JSONObject json = new JSONObject();

		final Set<String> keys = map.keySet();
		for (final String _key : keys) {
			try {
				// A value that put rejects is logged and left out.
				json.put(_key, map.get(_key));

			} catch (final JSONException e) {
				e.printStackTrace();
			}
		}
		return json.toString();
	}

	public static void main(String[] args) {
		System.out.println("1000=" + StringUtil.formatNumber(1000));
		System.out.println("10000=" + StringUtil.formatNumber(10000));
		System.out.println("10001=" + StringUtil.formatNumber(10001));
		System.out.println("12010=" + StringUtil.formatNumber(1209000));
		System.out.println("120010=" + StringUtil.formatNumber(120010));
		System.out.println("100010=" + StringUtil.formatNumber(1000018810));
		System.out.println("22=" + "application/json".contains("application/json"));
		System.out.println("22=" + "application/json;".contains("application/json"));
		System.out.println("22=" + "application/json;utf-8".contains("application/json"));
		System.out.println("22=" + "application/json;utf-8".contains("application/json;utf-8"));
		System.out.println("22=" + "application/json;".contains("application/json;utf-8"));
	}
}
