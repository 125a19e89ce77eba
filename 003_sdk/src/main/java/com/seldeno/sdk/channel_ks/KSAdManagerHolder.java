/*
 * Initializes KsAdSDK at most once per process and keeps its KsLoadManager in static fields. After
 * the first init, the sInit flag turns later init calls into no-ops whatever app id they pass, and
 * the manager stays null until that first init.
 */
package com.seldeno.sdk.channel_ks;

import android.content.Context;

import com.kwad.sdk.api.KsAdSDK;
import com.kwad.sdk.api.KsLoadManager;
import com.kwad.sdk.api.SdkConfig;

public class KSAdManagerHolder {
    private static boolean sInit;
    private static KsLoadManager adRequestManager;


    public static void init(Context context, String appId) {
        doInit(context,appId);
    }


    // 获取KsLoadManager实例
    public static KsLoadManager getAdRequestManager() {
            if (sInit) {
                return adRequestManager;
            }
        return adRequestManager;
    }

    private static void doInit(Context context, String appId) {
        if (!sInit) {
            // 初始化sdk
            KsAdSDK.init(context, new SdkConfig.Builder()
                    .appId(appId)
                    .appName(context.getPackageName())
                    .showNotification(true) // 是否展示下载通知栏
                    .debug(true)  //是否开启sdk调试log
                    .build());
            // The load manager is cached only after KsAdSDK.init, so it comes from the initialized
            // SDK.
            adRequestManager = KsAdSDK.getLoadManager();
            sInit = true;
        }
    }

}
