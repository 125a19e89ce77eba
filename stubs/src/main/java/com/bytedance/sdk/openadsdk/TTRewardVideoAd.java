// Stand-in for the Pangle (CSJ) ad SDK: only the members this project calls; plain behaviour.
package com.bytedance.sdk.openadsdk;

import com.seldeno.sdk.stub.StandIn;

import android.app.Activity;
import android.widget.FrameLayout;

/**
 * A reward video. showRewardVideoAd(activity) puts a FrameLayout tagged "ad" (showing the code id, with
 * a child tagged "close") over the activity's content and fires onAdShow, onVideoComplete,
 * onRewardVerify(true, reward amount, reward name[, 0, null]). performClick() on the view:
 * onAdVideoBarClick; on the "close" child: the view is removed and onAdClose fires.
 */
public class TTRewardVideoAd {

    private final AdSlot adSlot;
    private RewardAdInteractionListener listener;
    private boolean shown;

    TTRewardVideoAd(AdSlot adSlot) {
        this.adSlot = adSlot;
    }

    public void setRewardAdInteractionListener(RewardAdInteractionListener listener) {
        this.listener = listener;
    }

    /** Not a download ad, so the listener is never called. */
    public void setDownloadListener(TTAppDownloadListener listener) {
    }

    public void showRewardVideoAd(Activity activity) {
        if (shown) {
            return;
        }
        shown = true;
        FrameLayout view = StandIn.adView(activity, adSlot.codeId, "close");
        StandIn.postOnClick(view, new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onAdVideoBarClick();
                }
            }
        });
        StandIn.closeOnClick(view, new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onAdClose();
                }
            }
        });
        StandIn.addOverlay(activity, view);
        StandIn.post(new Runnable() {
            @Override
            public void run() {
                if (listener == null) {
                    return;
                }
                listener.onAdShow();
                listener.onVideoComplete();
                listener.onRewardVerify(true, adSlot.rewardAmount, adSlot.rewardName, 0, null);
                listener.onRewardVerify(true, adSlot.rewardAmount, adSlot.rewardName);
            }
        });
    }

    /**
     * 004's adapters override onRewardVerify with five parameters, 003's with three: both are here,
     * doing nothing by default, and the stand-in calls both.
     */
    public interface RewardAdInteractionListener {
        void onAdShow();

        void onAdVideoBarClick();

        void onAdClose();

        void onVideoComplete();

        void onVideoError();

        default void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName, int errorCode,
                String errorMsg) {
        }

        default void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName) {
        }

        void onSkippedVideo();
    }
}
