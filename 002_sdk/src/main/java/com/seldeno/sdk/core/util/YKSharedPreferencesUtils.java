/*
 * Reads and writes numeric values in one private preferences file. Each call picks the typed
 * getter or putter from the runtime class of the argument it is given.
 */
package com.seldeno.sdk.core.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.seldeno.sdk.core.model.YKConfig;

/**
 * Counters and times kept in the SDK's preferences file (YKConfig.SHARE_YEAHKA). A value is read
 * and written in the type of the default or value given: Integer or Long.
 */
public class YKSharedPreferencesUtils {

    private static SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences(YKConfig.SHARE_YEAHKA, Context.MODE_PRIVATE);
    }

    public static Object getParam(Context context, String key, Object defaultObject) {
        SharedPreferences sp = getPreferences(context);
        if (defaultObject instanceof Long) {
            return sp.getLong(key, (Long) defaultObject);
        }
        // Any default that is not a Long is cast to Integer. A null default therefore throws
        // NullPointerException, and any other type throws ClassCastException. Reading a key that
        // was stored as a Long with an Integer default also throws.
        return sp.getInt(key, (Integer) defaultObject);
    }

    public static void setParam(Context context, String key, Object object) {
        SharedPreferences.Editor editor = getPreferences(context).edit();
        if (object instanceof Long) {
            editor.putLong(key, (Long) object);
        } else {
            // Same rule as getParam: a value of any type other than Long must be an Integer.
            editor.putInt(key, (Integer) object);
        }
        // apply commits to memory at once and writes to disk in the background, so a read that
        // follows sees the new value.
        editor.apply();
    }

    /** Removes the value kept under key. */
    public static void removeParam(Context context, String key) {
        getPreferences(context).edit().remove(key).apply();
    }
}
