/*
 * Guards one-time initialization of TTAdSdk behind a static flag and hands out its ad manager.
 * init builds a config and calls TTAdSdk.init only while the flag is false, then sets the flag;
 * get throws a RuntimeException until that has happened. Only the appId of the first successful
 * init is applied, and later ids are ignored.
 */
package com.seldeno.sdk.channel_csj;

import android.content.Context;

import com.seldeno.sdk.core.util.AggUtil;
import com.bytedance.sdk.openadsdk.TTAdConfig;
import com.bytedance.sdk.openadsdk.TTAdManager;
import com.bytedance.sdk.openadsdk.TTAdSdk;

/**
 * 可以用一个单例来保存TTAdManager实例，在需要初始化sdk的时候调用
 */
public class TTAdManagerHolder {

    /**
     * Set after TTAdSdk.init returns normally; if init throws, the flag stays false and the next
     * init call tries again.
     */
    private static boolean sInit;

    public static TTAdManager get() {
        if (!sInit) {
            throw new RuntimeException("TTAdSdk is not init, please check.");
        }
        return TTAdSdk.getAdManager();
    }

    public static void init(Context context, String appId) {
        doInit(context, appId);
    }

    private static void doInit(Context context, String appId) {

        if (!sInit) {
            TTAdSdk.init(context, buildConfig(context, appId));
            //执行到此处，认为是初始化成功的，把标志位置true
            sInit = true;
        }
    }


    /**
     * Only appId and the app name from AggUtil vary; the other options are fixed, including
     * TextureView playback and debug enabled.
     */
    private static TTAdConfig buildConfig(Context context, String appId) {
        return new TTAdConfig.Builder()
                .appId(appId)
                .useTextureView(true) //使用TextureView控件播放视频,默认为SurfaceView,当有SurfaceView冲突的场景，可以使用TextureView
                .appName(AggUtil.getAppName(context))
                .titleBarTheme(1)
                .allowShowNotify(true) //是否允许sdk展示通知栏提示
                .allowShowPageWhenScreenLock(true) //是否在锁屏场景支持展示广告落地页
                .debug(true)
                .directDownloadNetworkType(new int[]{4, 3})
                .supportMultiProcess(false)
                .needClearTaskReset(new String[0])
                .build();
    }
}
