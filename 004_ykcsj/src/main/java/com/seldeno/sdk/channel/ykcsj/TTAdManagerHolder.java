/*
 * Keeps process-wide state showing whether TTAdSdk has been initialised. init must run before get,
 * or get throws a RuntimeException. The first init call configures the SDK with its media id, and
 * later calls with any id do nothing.
 */
package com.seldeno.sdk.channel.ykcsj;

import android.content.Context;

import com.seldeno.sdk.ads.util.YKConfiguration;
import com.seldeno.sdk.core.constants.YKRunMode;
import com.seldeno.sdk.core.util.AggUtil;
import com.bytedance.sdk.openadsdk.TTAdConfig;
import com.bytedance.sdk.openadsdk.TTAdManager;
import com.bytedance.sdk.openadsdk.TTAdSdk;

public class TTAdManagerHolder {

    /**
     * Set once after TTAdSdk.init returns and never cleared.
     */
    private static boolean sInit;

    public static TTAdManager get() {
        if (!sInit) {
            throw new RuntimeException("TTAdSdk is not init, please check.");
        }
        return TTAdSdk.getAdManager();
    }

    public static void init(Context context,String mediaId) {
        doInit(context,mediaId);
    }

    //穿山甲广告sdk的初始化操作，只执行一次
    private static void doInit(Context context, String mediaId) {
        if (!sInit) {
            // The flag is set only after init returns, so if init throws, the next call tries
            // again.
            TTAdSdk.init(context, buildConfig(context, mediaId));
            sInit = true;
        }
    }

    /**
     * SDK logging is on only when the configured run mode is DEBUG. Multi-process support is off.
     */
    private static TTAdConfig buildConfig(Context context,String mediaId){
        return new TTAdConfig.Builder()
                .appId(mediaId)
                .useTextureView(true) //使用TextureView控件播放视频
                .appName(AggUtil.getAppName(context))
                .titleBarTheme(-1)
                .allowShowNotify(true) //是否允许sdk展示通知栏提示
                .debug(YKConfiguration.getInstance().getRunMode() == YKRunMode.DEBUG) //调试模式下开启sdk日志
                .directDownloadNetworkType(4, 3) //允许直接下载的网络状态集合
                .supportMultiProcess(false) //是否支持多进程，true支持
                .needClearTaskReset()
                .build();
    }
}
