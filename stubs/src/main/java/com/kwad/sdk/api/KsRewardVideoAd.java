// Stand-in for the Kuaishou (KS) ad SDK: only the members this project calls; plain behaviour.
package com.kwad.sdk.api;

import com.seldeno.sdk.stub.StandIn;

import android.app.Activity;
import android.widget.FrameLayout;

/**
 * A reward video, enabled until shown. showRewardVideoAd puts a FrameLayout tagged "ad" (showing the
 * position id, with a child tagged "close") over the activity's content and fires onVideoPlayStart,
 * onVideoPlayEnd, onRewardVerify. performClick() on the view: onAdClicked; on the "close" child: the
 * view is removed and onPageDismiss fires.
 */
public class KsRewardVideoAd {

    private final long posId;
    private RewardAdInteractionListener listener;
    private boolean shown;

    KsRewardVideoAd(long posId) {
        this.posId = posId;
    }

    public boolean isAdEnable() {
        return !shown;
    }

    public void setRewardAdInteractionListener(RewardAdInteractionListener listener) {
        this.listener = listener;
    }

    /** The config (null allowed) is not read. */
    public void showRewardVideoAd(Activity activity, KsVideoPlayConfig config) {
        if (shown) {
            return;
        }
        shown = true;
        FrameLayout view = StandIn.adView(activity, String.valueOf(posId), "close");
        StandIn.postOnClick(view, new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onAdClicked();
                }
            }
        });
        StandIn.closeOnClick(view, new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onPageDismiss();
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
                listener.onVideoPlayStart();
                listener.onVideoPlayEnd();
                listener.onRewardVerify();
            }
        });
    }

    public interface RewardAdInteractionListener {
        void onAdClicked();

        void onPageDismiss();

        void onVideoPlayError(int code, int extra);

        void onVideoPlayEnd();

        void onVideoPlayStart();

        void onRewardVerify();
    }
}
