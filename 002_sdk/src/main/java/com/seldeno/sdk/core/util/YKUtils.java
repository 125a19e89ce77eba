/*
 * Reads the carrier name and the connection type through the TelephonyManager of the context
 * YKAppUtils holds, so YKAppUtils.init must have run first.
 */
package com.seldeno.sdk.core.util;

import android.content.Context;
import android.telephony.TelephonyManager;

/**
 * Network facts for the configuration request, from the context kept by YKAppUtils.
 */
public class YKUtils {

    private static TelephonyManager getTelephonyManager() {
        // Looks up the system service again on every call; nothing is cached.
        return (TelephonyManager) YKAppUtils.getContext().getSystemService(Context.TELEPHONY_SERVICE);
    }

    public static String getNetworkOperatorName() {
        return getTelephonyManager().getNetworkOperatorName();
    }

    /** The connection type, as AggUtil.getConnType numbers it. */
    public static String getNetworkState() {
        return AggUtil.getConnType(YKAppUtils.getContext(), getTelephonyManager());
    }
}
