package com.seldeno.sdk.core.pi;

/**
 * 激励视频广告监听
 */
public interface RewardVideoListener {
    /**
     * 广告加载成功，是否可以在缓存完之前展示, 如果不能，则在onVideoCached之后展示
     */
    void onVideoLoadSuccess();

    /**
     * 广告加载失败
     * @param message  加载失败的错误原因
     */
    void onVideoLoadFail(String message);

    /**
     * 广告展示
     */
    void onAdShow();

    /**
     * 广告展示失败
     * @param message  广告展示失败的原因
     */
    void onShowFail(String message);

    /**
     * 广告关闭
     */
    void onAdClose();

    /**
     * 广告被点击
     */
    void onVideoAdClicked();

    /**
     * 视频广告播放完成
     * @param serverParams  是否播放完整
     */
    void onVideoComplete(String serverParams);

    /**
     * 广告资源预缓存成功，成功后有缓存能力的渠道可以调用展示
     */
    void onVideoCached();
}
