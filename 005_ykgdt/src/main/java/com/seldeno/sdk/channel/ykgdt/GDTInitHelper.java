/*
 * Initializes the GDT ad SDK at most once per process with the application context; the
 * synchronized flag makes later or concurrent calls no-ops.
 */
package com.seldeno.sdk.channel.ykgdt;

import android.content.Context;

import com.qq.e.comm.managers.GDTADManager;

public class GDTInitHelper {

    private static boolean isInited = false;

    public synchronized static void init(Context context, String appId) {
        if (!isInited) {
            GDTADManager.getInstance().initWith(context.getApplicationContext(), appId);
            isInited = true;
        }
    }

}
