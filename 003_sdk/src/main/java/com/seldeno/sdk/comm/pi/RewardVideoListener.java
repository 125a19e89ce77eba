package com.seldeno.sdk.comm.pi;

/**
 * Reward video callbacks. The failure and completion hooks pass a message string.
 */
public interface RewardVideoListener {

    public void onVideoLoadSuccess();

    public void onVideoLoadFail(String vdseMsg);

    //视频展示
    public void onAdShow();

    public void onShowFail(String vdseMsg);

    public void onAdClose();

    public void onVideoAdClicked();

    public void onVideoComplete(String vdseMsg);

    public void onVideoCached();


}
