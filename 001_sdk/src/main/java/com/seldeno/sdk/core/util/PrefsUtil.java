/*
 * setParam and getParam pick the typed accessor with instanceof, so a key must be read back with a
 * default of the same type it was written with.
 */
package com.seldeno.sdk.core.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Counters kept in the SharedPreferences file "share_times" (the file BaseAdView clears a key of
 * once a day). get/put and getParam/setParam are the same store; the type of the default (or of
 * the value) picks int, long or string.
 */
public class PrefsUtil {
    private static final String FILE_NAME = "share_times";

    public static void setParam(Context context, String key, Object object) {
        SharedPreferences.Editor editor = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE).edit();
        if (object instanceof Integer) {
            editor.putInt(key, (Integer) object);
        } else if (object instanceof Long) {
            editor.putLong(key, (Long) object);
        } else {
            editor.putString(key, String.valueOf(object));
        }
        // commit writes synchronously and blocks the calling thread until the file is saved.
        editor.commit();
    }

    public static Object getParam(Context context, String key, Object defaultObject) {
        SharedPreferences sp = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
        if (defaultObject instanceof Integer) {
            return sp.getInt(key, (Integer) defaultObject);
        } else if (defaultObject instanceof Long) {
            return sp.getLong(key, (Long) defaultObject);
        }
        // Reading a key stored as an int or long with a string default throws ClassCastException
        // from SharedPreferences.
        return sp.getString(key, defaultObject == null ? null : String.valueOf(defaultObject));
    }

    public static void put(Context context, String key, Object object) {
        setParam(context, key, object);
    }

    public static Object get(Context context, String key, Object defaultObject) {
        return getParam(context, key, defaultObject);
    }
}
