// Stand-in for the Kuaishou (KS) ad SDK: only the members this project calls; plain behaviour.
package com.kwad.sdk.api;

import com.seldeno.sdk.stub.StandIn;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * A splash ad shown through a support Fragment. Its view is a FrameLayout tagged "ad" showing the
 * position id, with a child tagged "skip". First attach to a window: onAdShowStart, then onAdShowEnd
 * 3 s later. performClick() on the view: onAdClicked; on the "skip" child: onSkippedAd (and no show
 * end).
 */
public class KsSplashScreenAd {

    static final long SHOW_MILLIS = 3000;

    private final long posId;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private SplashScreenAdInteractionListener listener;
    private boolean finished;

    private final Runnable showEnd = new Runnable() {
        @Override
        public void run() {
            if (!finished) {
                finished = true;
                if (listener != null) {
                    listener.onAdShowEnd();
                }
            }
        }
    };

    KsSplashScreenAd(long posId) {
        this.posId = posId;
    }

    public Fragment getFragment(SplashScreenAdInteractionListener listener) {
        this.listener = listener;
        SplashFragment fragment = new SplashFragment();
        fragment.ad = this;
        return fragment;
    }

    View createView(Context context) {
        final FrameLayout view = StandIn.adView(context, String.valueOf(posId), "skip");
        StandIn.postOnClick(view, new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onAdClicked();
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
                handler.removeCallbacks(showEnd);
                StandIn.post(new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null) {
                            listener.onSkippedAd();
                        }
                    }
                });
            }
        });
        StandIn.onFirstAttach(view, new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onAdShowStart();
                }
                handler.postDelayed(showEnd, SHOW_MILLIS);
            }
        });
        return view;
    }

    /**
     * The fragment getFragment returns. The support library wants fragments public and static with a
     * public no-argument constructor; one recreated by the system (no ad) shows nothing.
     */
    public static class SplashFragment extends Fragment {
        KsSplashScreenAd ad;

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            if (ad == null) {
                return new View(inflater.getContext());
            }
            return ad.createView(inflater.getContext());
        }
    }

    public interface SplashScreenAdInteractionListener {
        void onAdClicked();

        void onAdShowError(int code, String extra);

        void onAdShowEnd();

        void onAdShowStart();

        void onSkippedAd();
    }
}
