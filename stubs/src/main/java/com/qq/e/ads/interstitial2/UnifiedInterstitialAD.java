// Stand-in for the Tencent GDT ad SDK: only the members this project calls; plain behaviour.
package com.qq.e.ads.interstitial2;

import com.seldeno.sdk.stub.StandIn;

import android.app.Activity;
import android.view.View;
import android.widget.FrameLayout;

import com.qq.e.comm.util.AdError;

/**
 * An interstitial. loadAD(): onADReceive, or onNoAD(AdError(1, "empty slot id")) for an empty slot id.
 * show() (once per load, ignored before onADReceive): a FrameLayout tagged "ad" showing the slot id,
 * with a child tagged "close", goes over the activity's content; onADOpened, onADExposure.
 * performClick() on the view: onADClicked; on the "close" child, or close(): the view is removed and
 * onADClosed fires. Callbacks go to the main looper.
 */
public class UnifiedInterstitialAD {

    private final Activity activity;
    private final String posId;
    private UnifiedInterstitialADListener listener;
    private boolean loaded;
    private boolean shown;
    private FrameLayout view;

    public UnifiedInterstitialAD(Activity activity, String posId, UnifiedInterstitialADListener listener) {
        this.activity = activity;
        this.posId = posId;
        this.listener = listener;
    }

    /** The app id is not checked. */
    public UnifiedInterstitialAD(Activity activity, String appId, String posId,
            UnifiedInterstitialADListener listener) {
        this(activity, posId, listener);
    }

    public void loadAD() {
        loaded = false;
        shown = false;
        StandIn.post(new Runnable() {
            @Override
            public void run() {
                if (listener == null) {
                    return;
                }
                if (posId == null || posId.isEmpty()) {
                    listener.onNoAD(new AdError(1, "empty slot id"));
                    return;
                }
                loaded = true;
                listener.onADReceive();
            }
        });
    }

    public void show() {
        if (!loaded || shown || listener == null) {
            return;
        }
        shown = true;
        view = StandIn.adView(activity, posId, "close");
        StandIn.postOnClick(view, new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onADClicked();
                }
            }
        });
        view.findViewWithTag("close").setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                close();
            }
        });
        StandIn.addOverlay(activity, view);
        StandIn.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onADOpened();
                    listener.onADExposure();
                }
            }
        });
    }

    /** Takes a shown ad off the screen: onADClosed. */
    public void close() {
        if (!removeView()) {
            return;
        }
        StandIn.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onADClosed();
                }
            }
        });
    }

    /** Takes the ad off the screen without a callback and stops all callbacks. */
    public void destroy() {
        removeView();
        listener = null;
    }

    private boolean removeView() {
        if (view == null) {
            return false;
        }
        StandIn.detach(view);
        view = null;
        return true;
    }
}
