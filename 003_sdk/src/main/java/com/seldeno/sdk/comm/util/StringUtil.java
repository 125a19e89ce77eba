/*
 * General string helpers used across the SDK. FilterNull normalises null and the literal "null" to
 * "", and the emptiness checks, comma-list functions and convertStr build on that rule. The
 * comma-list functions treat a string as trimmed, comma-separated items and pass their output
 * through commaRect to trim, dedupe and drop blanks. Other groups cover number parsing,
 * byte-limited truncation, HTML escaping, flattening lists and maps to text or JSON, MD5 digests,
 * and formatting counts in 万 units. Every method is static and stateless.
 */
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

		// The "null" check runs before trimming, so " null " comes back as "null".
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
		// Whitespace-only text and the text "null" both count as empty.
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
			// BigDecimal accepts forms such as "-2.5" and "1e3", but rejects surrounding spaces. A
			// null value throws inside the try and gives false.
			new BigDecimal(value.toString());
			return true;
		} catch (Exception e) {
			return false;
		}
	}


	public static boolean isLong(Object value) {
		try {
			// Only integer text within long range passes: "1.0" and "9223372036854775808" both
			// give false.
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

	/**
	 * Examples: "3.9" gives 3, "-3.9" gives -3, "1e3" gives 1000, and "3000000000" gives 0.
	 */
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
		// Limit is fixed at 50 bytes of the platform default encoding.
		return StringUtil.subStringByByte(str, 50);
	}

	public static String holdMaxlength(Object input, int maxBytes) {
		String str = "";
		// A non-positive limit falls back to the 50-byte default.
		if (maxBytes <= 0) {
			maxBytes = 50;
		}

		if (input == null) {
			return str;
		}
		str = input.toString();
		return StringUtil.subStringByByte(str, maxBytes);
	}

	/**
	 * If the byte cut splits a multi-byte character, the decoded last char no longer matches the
	 * original and is dropped. In UTF-8, "中文" with maxBytes=4 gives "中"; with maxBytes=1 it gives null, not "".
	 */
	private static String subStringByByte(Object str, int maxBytes) {
		if (str == null) {
			return "";
		}
		final String s = str.toString();
		if (s == null) {
			return null;
		}
		String result = null;
		// Byte length uses the platform default charset. A longer string with maxBytes of 0 or
		// less leaves result null.
		final byte[] bs = s.getBytes();
		if (bs.length <= maxBytes) {
			result = s;
		} else {
			if (maxBytes > 0) {
				result = new String(bs, 0, maxBytes);
				int index = result.length();
				// Compares the last decoded char with the char at the same position in the
				// original to detect a split character.
				if (!(s.charAt(index - 1) == result.charAt(index - 1))) {
					if (index < 2) {
						result = null;
					} else {
						result = result.substring(0, index - 1);
					}
				}
			}
		}
		return result;
	}

	public static String commaAdd(String list, String items) {
		list = FilterNull(list);
		items = FilterNull(items);
		// Joins the lists and lets commaRect dedupe them, so ("a,b", "b,c") gives "a,b,c".
		return commaRect(list + "," + items);
	}

	/**
	 * Removes every comma item of items from list. Null input, or inputs that are equal after
	 * trimming, give "".
	 */
	public static String commaDel(String list, String items) {
		if (list == null || items == null || list.trim().equals(items.trim())) {
			return "";
		}
		// Each pass goes through commaDelone, which also trims items and drops blank ones.
		for (final String s : items.split(",")) {
			list = commaDelone(list, s);
		}
		return list;
	}

	public static String commaDelone(String list, String item) {
		if (list == null || item == null || list.trim().equals(item.trim())) {
			return "";
		}
		final String[] items = list.split(",");
		final StringBuffer sb = new StringBuffer();
		for (final String element : items) {
			// Matching is on trimmed items, so ("a, b,,c", "b") gives "a,c". The final substring
			// removes the trailing comma and leaves "" when nothing was kept.
			if (element.trim().equals(item.trim()) || "".equals(element.trim())) {
				continue;
			} else {
				sb.append(element.trim() + ",");
			}
		}
		return sb.toString().substring(0, (sb.toString().length() - 1) > 0 ? (sb.toString().length() - 1) : 0);
	}

	public static boolean commaContains(String list, String item) {
		boolean ret = false;
		list = FilterNull(list);
		item = FilterNull(item);
		if ("".equals(list) || "".equals(item)) {
			return ret;
		}
		final String[] items = list.split(",");
		for (final String element : items) {
			// Whole trimmed items must match: ("a,bc", "b") gives false.
			if (element.trim().equals(item.trim())) {
				ret = true;
				break;
			}
		}
		return ret;
	}

	public static String commaIntersect(String list, String otherList) {
		list = FilterNull(list);
		otherList = FilterNull(otherList);
		final StringBuffer sb = new StringBuffer();
		final String[] items = list.split(",");
		final String[] otherItems = otherList.split(",");
		// Keeps list order. Duplicates created by the nested loop are removed by commaRect.
		for (final String item : items) {
			for (final String otherItem : otherItems) {
				// Example: ("a,b,a", "a,c") gives "a".
				if (item.trim().equals(otherItem.trim())) {
					sb.append(item.trim() + ",");
				}
			}
		}
		return commaRect(sb.toString());
	}

	public static String commaRect(String list) {
		list = FilterNull(list);
		final String[] items = list.split(",");
		final StringBuffer sb = new StringBuffer();
		for (final String item : items) {
			// Items are kept in first-seen order and trimmed. Blank items and the literal "null"
			// are dropped. "b,,a,b,null" gives "b,a".
			if ("".equals(item.trim()) || ("," + sb.toString() + ",").contains("," + item + ",") || "null".equals(item)) {
				continue;
			} else {
				sb.append(item.trim() + ",");
			}
		}
		return sb.toString().substring(0, (sb.toString().length() - 1) > 0 ? (sb.toString().length() - 1) : 0);
	}

	public static String commaReverse(String list) {
		list = FilterNull(list);
		final String[] items = list.split(",");
		final StringBuffer sb = new StringBuffer();
		for (int i = items.length - 1; i >= 0; i--) {
			sb.append(items[i] + ",");
		}
		// Reversal happens before dedupe, so "a,b,a" gives "a,b" and "a,b,c" gives "c,b,a".
		return commaRect(sb.toString());
	}

	public static String commaFirst(String list) {
		list = FilterNull(list);
		// split of "" yields one empty element, so empty input returns "". Items are not trimmed:
		// "a ,b" gives "a ".
		final String[] items = list.split(",");
		System.out.println("length:" + items.length);
		if (items != null && items.length > 0) {
			return items[0];
		}
		return null;
	}

	public static String commaLast(String list) {
		list = FilterNull(list);
		// split drops trailing empty items, so "a,b," gives "b".
		final String[] items = list.split(",");
		if (items != null && items.length > 0) {
			return items[items.length - 1];
		}
		return null;
	}

	public static String replace(String str, String old, String brand) {
		if (str == null) {
			return "";
		} else {
			// old is a regular expression and brand a replacement pattern, so "." matches any char
			// and "$" in brand refers to a group.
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
		// Single quotes are left as they are.
		hsource = replace(hsource, "\"", "&quot;");
		return hsource;
	}

	public static String getexceptionInfo(Exception e) {
		final ByteArrayOutputStream baos = new ByteArrayOutputStream();
		try {
			// The stack trace is printed into an in-memory buffer and decoded with the default
			// charset.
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

		// Only digits, '-', ':', '/' and space survive. Each rejected char is removed everywhere
		// it occurs, so "12:30 pm" gives "12:30 ". str must not be null.
		final Pattern pattern = Pattern.compile("[0-9-:/ ]");
		final char[] chars = str.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			if (!pattern.matcher(String.valueOf(chars[i])).matches()) {
				str = str.replace(String.valueOf(chars[i]), "");
			}
		}

		return str;
	}

	public static String commaInsert(String text, String insert, int index) {
		// The index is clamped to [0, length]; text must not be null.
		final int length = text.length();
		if (index > length) {
			index = length;
		} else if (index < 0) {
			index = 0;
		}
		// Example: ("abc", "X", 5) clamps to 3 and gives "abcX".
		return text.substring(0, index) + insert + text.substring(index);
	}

	public static String changeDirection(String path) {
		final String slash = "/";
		final String backslash = "\\";
		// Null and a single space come back unchanged.
		if (path != null && !" ".equals(path) && path.contains(slash)) {
			path = path.replace(slash, backslash);
		}
		return path;
	}

	public static String trim(final String s) {
		int start = 0;

		int len = s.length();
		final char[] val = s.toCharArray();
		// Same rule as String.trim: chars up to ' ' are stripped from both ends. The original
		// instance is returned when nothing is removed.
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
		// Uses the first '{' and the first '}', so "a{b}c" gives "b" and "{x{y}}" gives "x{y".
		// Without such a pair, s is returned whole.
		final int start = s.indexOf("{");
		final int end = s.indexOf("}");
		if ((start >= 0) & (end >= 0) & (end > start)) {
			str = s.substring(start + 1, end);

		}
		return str;
	}

	public static String commaToVerti(String list) {
		if (list != null && !"".equals(list) && list.contains(",")) {
			// The replacement "\\|" yields a literal '|', so "a,b" gives "a|b".
			list = list.replaceAll(",", "\\|");
		}
		return list;
	}

	public static String extractBlank(String s) {
		String sblank = s;

		if ((s != null) && (!"".equals(s))) {
			// Only space characters are removed, not tabs or newlines.
			sblank = s.replaceAll(" +", "");
		}

		return sblank;
	}

	public static String convertStr(String s) {
		String str = "";

		// The "null" check runs before trimming, as in FilterNull.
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
				// The point is chosen before the trailing zero is dropped, so 101000 gives b=10,
				// point ".", then b=1, and the result is "10.1万".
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
				// Null and empty-string elements are skipped. Nested lists and maps are flattened
				// recursively, and every entry gets a trailing comma: [a,[b,c]] gives "a,b,c,,".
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

		// Scalars become key=value and nested values become key,text. Each entry ends with '|', so
		// {k=1} gives "k=1|". Order follows the map's iterator, and null keys are skipped.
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
				// getString also turns non-string values into text. An element that fails leaves
				// null in its slot.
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
	 * @param text
	 *            加密内容
	 * @return
	 */
	public static String toIntMD5(String text) {
		String result = null;
		final char hexDigits[] = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9'};
		try {
			final MessageDigest md = MessageDigest.getInstance("MD5");
			md.update(text.getBytes());
			final byte[] bt = md.digest();
			final char str[] = new char[16];
			int k = 0; // 表示转换结果中对应的字符位置
			// Only the high nibble (0-15) of each of the 16 digest bytes is used, reduced mod 10,
			// so byte 0xAB gives 10 mod 10 = 0. Low nibbles are ignored. The result is null if
			// hashing throws.
			for (int i = 0; i < 16; i++) { // 对 MD5 的每一个字节转换成一位数字
				final byte byte0 = bt[i]; // 取第 i 个字节
				int shift = (byte0 >>> 4) & 0xf;
				shift %= 10;
				str[k++] = hexDigits[shift]; // 取字节中高 4 位的数字转换
			}
			result = new String(str);
		} catch (final Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	public static String toMD5(String text) {
		try {
			final MessageDigest md = MessageDigest.getInstance("MD5");
			final byte[] bt = md.digest(text.getBytes());
			final StringBuilder hex = new StringBuilder();
			for (int i = 0; i < bt.length; i++) {
				// Single-digit hex values are padded, so 0x0F becomes "0f". The output is 32
				// lowercase hex chars.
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
		for (final String key : keys) {
			try {
				// A null value removes the key in org.json. A value that put rejects is skipped,
				// and the other keys are kept.
				json.put(key, map.get(key));

			} catch (final JSONException e) {
				e.printStackTrace();
			}
		}
		return json.toString();
	}

	public static void main(String[] args) {
		// Prints sample formatNumber results and content-type contains checks to stdout.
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
