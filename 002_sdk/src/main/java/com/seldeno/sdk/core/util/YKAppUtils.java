/*
 * Keeps one application context in a static field for helpers that have no context of their own.
 * init must run before any getter; until then getContext returns null.
 */
package com.seldeno.sdk.core.util;

import android.content.Context;

/**
 * The app's name and package, from the application context the SDK is given first (init).
 */
public class YKAppUtils {
    private static Context context;

    public static void init(Context ctx) {
        // The application context is stored rather than ctx itself, so no activity is kept alive.
        context = ctx.getApplicationContext();
    }

    public static Context getContext() {
        return context;
    }

    public static String getAppName() {
        return AggUtil.getAppName(context);
    }

    public static String getAppPackageName() {
        return context.getPackageName();
    }
}
