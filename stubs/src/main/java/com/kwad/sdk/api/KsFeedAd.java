// Stand-in for the Kuaishou (KS) ad SDK: only the members this project calls; plain behaviour.
package com.kwad.sdk.api;

import com.seldeno.sdk.stub.StandIn;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

/**
 * A feed (native) ad. getFeedView gives one FrameLayout tagged "ad" showing the position id, with a
 * child tagged "close". First attach to a window: onAdShow. performClick() on the view: onAdClicked; on
 * the "close" child: onDislikeClicked.
 */
public class KsFeedAd {

    private final long posId;
    private AdInteractionListener listener;
    private FrameLayout view;

    KsFeedAd(long posId) {
        this.posId = posId;
    }

    public void setVideoPlayConfig(KsAdVideoPlayConfig config) {
    }

    public void setAdInteractionListener(AdInteractionListener listener) {
        this.listener = listener;
    }

    public View getFeedView(Context context) {
        if (view != null) {
            return view;
        }
        view = StandIn.adView(context, String.valueOf(posId), "close");
        StandIn.postOnClick(view, new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onAdClicked();
                }
            }
        });
        StandIn.postOnClick(view.findViewWithTag("close"), new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onDislikeClicked();
                }
            }
        });
        StandIn.onFirstAttach(view, new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onAdShow();
                }
            }
        });
        return view;
    }

    public interface AdInteractionListener {
        void onAdClicked();

        void onAdShow();

        void onDislikeClicked();
    }
}
