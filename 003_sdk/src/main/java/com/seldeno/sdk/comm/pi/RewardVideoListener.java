/*
 * Callbacks for a reward video ad: load success or failure, caching, showing or show failure,
 * click, completion with a message, and close.
 */
package com.seldeno.sdk.comm.pi;

public interface RewardVideoListener {

    public void onVideoLoadSuccess();

    public void onVideoLoadFail(String message);

    //视频展示
    public void onAdShow();

    public void onShowFail(String message);

    public void onAdClose();

    public void onVideoAdClicked();

    public void onVideoComplete(String message);

    public void onVideoCached();


}
