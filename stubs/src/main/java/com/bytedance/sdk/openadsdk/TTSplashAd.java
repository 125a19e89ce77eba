// Stand-in for the Pangle (CSJ) ad SDK: only the members this project calls; plain behaviour.
package com.bytedance.sdk.openadsdk;

import com.seldeno.sdk.stub.StandIn;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;

/**
 * A splash ad. Its view is a FrameLayout tagged "ad" showing the code id, with a child tagged "skip".
 * First attach to a window: onAdShow, then onAdTimeOver 3 s later. performClick() on the view:
 * onAdClicked; on the "skip" child: onAdSkip (and no time-over).
 */
public class TTSplashAd {

    static final long SHOW_MILLIS = 3000;

    private final FrameLayout view;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private AdInteractionListener listener;
    private boolean finished;

    private final Runnable timeOver = new Runnable() {
        @Override
        public void run() {
            if (!finished) {
                finished = true;
                if (listener != null) {
                    listener.onAdTimeOver();
                }
            }
        }
    };

    TTSplashAd(Context context, AdSlot adSlot) {
        view = StandIn.adView(context, adSlot.codeId, "skip");
        StandIn.postOnClick(view, new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onAdClicked(view, getInteractionType());
                }
            }
        });
        view.findViewWithTag("skip").setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (finished) {
                    return;
                }
                finished = true;
                handler.removeCallbacks(timeOver);
                StandIn.post(new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null) {
                            listener.onAdSkip();
                        }
                    }
                });
            }
        });
        StandIn.onFirstAttach(view, new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onAdShow(view, getInteractionType());
                }
                handler.postDelayed(timeOver, SHOW_MILLIS);
            }
        });
    }

    public View getSplashView() {
        return view;
    }

    public void setSplashInteractionListener(AdInteractionListener listener) {
        this.listener = listener;
    }

    /** Never a download ad (TTAdConstant.INTERACTION_TYPE_DOWNLOAD) in the stand-in. */
    public int getInteractionType() {
        return 0;
    }

    /** Not a download ad, so the listener is never called. */
    public void setDownloadListener(TTAppDownloadListener listener) {
    }

    public interface AdInteractionListener {
        void onAdClicked(View view, int type);

        void onAdShow(View view, int type);

        void onAdSkip();

        void onAdTimeOver();
    }
}
