/*
 * Converts between JSON objects, maps and query strings, and translates between two numeric style
 * codes. The json2map overloads copy top-level entries only, keeping nested JSONObject and
 * JSONArray values as they are. getUrlParams and getUrlParamsByMap split and join "k=v&k=v" text
 * without any URL encoding. CTYPE2STYPE and STYPE2CTYPE keep codes 1 to 5 unchanged and return -1
 * for anything they do not list.
 */
package com.seldeno.sdk.comm.util;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class TransFormUtil {
	/**
	 * json转换成map对象
	 */
	public static Map<String, Object> json2map(String jsonstr) {
		final Map<String, Object> map = new HashMap<String, Object>();

		try {
			// A parse failure happens before any put, so the caller gets an empty map rather than
			// an exception.
			final JSONObject jsonObj = new JSONObject(jsonstr);
			final Iterator it = jsonObj.keys();
			while (it.hasNext()) {
				final String key = (String) it.next();
				final Object value = jsonObj.get(key);
				map.put(key, value);
			}
		} catch (final JSONException e) {
			e.printStackTrace();
		}
		return map;
	}

	public static Map json2map(JSONObject jsonObj) {
		final Map map = new HashMap();
		// The caller's JSONObject is read directly, so a null argument is not caught here.
		final Iterator it = jsonObj.keys();
		while (it.hasNext()) {

			String key;
			try {
				key = (String) it.next();
				final Object value = jsonObj.get(key);
				map.put(key, value);
			} catch (final JSONException e) {
				e.printStackTrace();
			}

		}

		return map;
	}

	public static Map<String, Object> getUrlParams(String param) {
		final Map<String, Object> map = new HashMap<String, Object>(0);
		if (StringUtil.isEmpty(param)) {
			return map;
		}
		final String[] params = param.split("&");
		for (int i = 0; i < params.length; i++) {
			// Only pairs that split into exactly two parts are kept, so "a=1&b&c=x=y" gives just
			// a=1. Values stay URL-encoded strings.
			final String[] pair = params[i].split("=");
			if (pair.length == 2) {
				map.put(pair[0], pair[1]);
			}
		}
		return map;
	}

	public static <T> String getUrlParamsByMap(Map<String, T> map) {
		if (map == null) {
			return "";
		}
		final StringBuilder sb = new StringBuilder();
		for (final String key : map.keySet()) {
			// Values go in unencoded, null becomes "null", and the trailing '&' is removed below.
			sb.append(key).append("=").append(map.get(key)).append("&");
		}
		if (sb.length() > 0) {
			sb.deleteCharAt(sb.length() - 1);
		}
		return sb.toString();
	}

	public static int CTYPE2STYPE(int ctype){
		int stype = -1;
		switch (ctype) {
			case 1:
				stype = 1;
				break;
			case 2:
				stype = 2;
				break;
			case 3:
				stype = 3;
				break;
			case 4:
				stype = 4;
				break;
			case 5:
				stype = 5;
				break;
			default:
		}
		return stype;
	}


	public static int STYPE2CTYPE(int stype){
		int client_style = -1;
		switch (stype){
			case 1:
				client_style = 1;
				break;
			case 2:
				client_style = 2;
				break;
			case 3:
			// Style 7 also maps to client style 3, so the two conversions are not exact inverses.
			case 7:
				client_style = 3;
				break;
			case 4:
				client_style = 4;
				break;
			case 5:
				client_style = 5;
				break;
			default:
		}
		return client_style;
	}
}
