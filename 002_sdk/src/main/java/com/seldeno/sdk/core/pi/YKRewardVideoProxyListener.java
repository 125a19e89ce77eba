package com.seldeno.sdk.core.pi;

import android.support.annotation.Keep;

/**
 * 视频广告的回调接口
 * 暴露给api
 */

@Keep
public interface YKRewardVideoProxyListener {

    public void onVideoLoadSuccess(); //广告请求成功

    public void onVideoLoadFail(String errorMsg); //广告请求失败

    public void onAdShow(); //广告展示

    public void onShowFail(String errorMsg); //广告加载数据失败

    public void onAdClose();//广告被关闭

    public void onVideoAdClicked(); //广告被点击

    public void onVideoComplete(String s);//视频播放完毕

    /**
     * Takes a String, unlike YKRewardVideoListener.onVideoCached.
     */
    public void onVideoCached(String s); //视频缓存回调

}
