// Stand-in for the Tencent GDT ad SDK: only the members this project calls; plain behaviour.
package com.qq.e.ads.splash;

import com.seldeno.sdk.stub.StandIn;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.qq.e.comm.util.AdError;

/**
 * A splash ad. fetchAdOnly(): onADLoaded(SystemClock.elapsedRealtime() + 30 min), or
 * onNoAD(AdError(1, "empty slot id")) for an empty slot id. showAd(container) after that, or
 * fetchAndShowIn(container) for both: a FrameLayout tagged "ad" showing the slot id, with a child tagged
 * "skip", is added to the container. First attach to a window: onADPresent, onADExposure, onADTick(3000),
 * onADTick(2000) and onADTick(1000) a second apart, then onADDismissed at 3 s. performClick() on the view:
 * onADClicked; on the "skip" child (or the skip view given to the constructor): onADDismissed at once.
 * The fetch delay is not used. Callbacks go to the main looper.
 */
public class SplashAD {

    private static final long SHOW_MILLIS = 3000;
    private static final long TICK_MILLIS = 1000;
    private static final long EXPIRE_MILLIS = 30 * 60 * 1000;

    private final Activity activity;
    private final View skipView;
    private final String posId;
    private final SplashADListener listener;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean loaded;
    private boolean shown;
    private boolean finished;
    private long left;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            if (finished) {
                return;
            }
            left -= TICK_MILLIS;
            if (left <= 0) {
                finished = true;
                listener.onADDismissed();
            } else {
                listener.onADTick(left);
                handler.postDelayed(this, TICK_MILLIS);
            }
        }
    };

    public SplashAD(Activity activity, String posId, SplashADListener listener, int fetchDelay) {
        this(activity, null, null, posId, listener, fetchDelay);
    }

    /** The app id is not checked. */
    public SplashAD(Activity activity, View skipContainer, String appId, String posId, SplashADListener listener,
            int fetchDelay) {
        this.activity = activity;
        this.skipView = skipContainer;
        this.posId = posId;
        this.listener = listener;
    }

    public void fetchAdOnly() {
        fetch(null);
    }

    public void fetchAndShowIn(ViewGroup container) {
        fetch(container);
    }

    private void fetch(final ViewGroup container) {
        // The slot is answered on the next main-looper turn with no network request, unlike the
        // GDT SDK, which fetches the ad from its servers.
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (posId == null || posId.isEmpty()) {
                    listener.onNoAD(new AdError(1, "empty slot id"));
                    return;
                }
                loaded = true;
                listener.onADLoaded(SystemClock.elapsedRealtime() + EXPIRE_MILLIS);
                if (container != null) {
                    showAd(container);
                }
            }
        });
    }

    /** Ignored before onADLoaded and after the first show. */
    public void showAd(ViewGroup container) {
        if (!loaded || shown) {
            return;
        }
        shown = true;
        FrameLayout view = StandIn.adView(activity, posId, "skip");
        StandIn.postOnClick(view, new Runnable() {
            @Override
            public void run() {
                listener.onADClicked();
            }
        });
        View.OnClickListener onSkip = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (finished) {
                    return;
                }
                finished = true;
                handler.removeCallbacks(tick);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onADDismissed();
                    }
                });
            }
        };
        view.findViewWithTag("skip").setOnClickListener(onSkip);
        if (skipView != null) {
            skipView.setOnClickListener(onSkip);
        }
        StandIn.onFirstAttach(view, new Runnable() {
            @Override
            public void run() {
                if (finished) {
                    return;
                }
                left = SHOW_MILLIS;
                listener.onADPresent();
                listener.onADExposure();
                listener.onADTick(left);
                handler.postDelayed(tick, TICK_MILLIS);
            }
        });
        container.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }
}
