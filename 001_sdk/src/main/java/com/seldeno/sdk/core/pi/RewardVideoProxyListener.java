/*
 * Reward video callbacks, kept by @Keep; the events match RewardVideoListener except
 * onVideoCached, which here carries a view key.
 */
package com.seldeno.sdk.core.pi;

import android.support.annotation.Keep;

@Keep
public interface RewardVideoProxyListener {
    void onVideoLoadSuccess();

    void onVideoLoadFail(String message);

    void onAdShow();

    void onShowFail(String message);

    void onAdClose();

    void onVideoAdClicked();

    void onVideoComplete(String serverParams);
    void onVideoCached(String viewKey);
}
