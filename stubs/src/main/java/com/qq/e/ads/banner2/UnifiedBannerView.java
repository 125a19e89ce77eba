// Stand-in for the Tencent GDT ad SDK: only the members this project calls; plain behaviour.
package com.qq.e.ads.banner2;

import com.seldeno.sdk.stub.StandIn;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.qq.e.comm.util.AdError;

/**
 * A banner: this FrameLayout (tagged "ad") shows the slot id, with a child tagged "close". loadAD():
 * onADReceive, or onNoAD(AdError(1, "empty slot id")) for an empty slot id. Attached to a window after
 * onADReceive: onADExposure (once). performClick() on the view: onADClicked; on the "close" child:
 * onADClosed. Callbacks go to the main looper.
 */
public class UnifiedBannerView extends FrameLayout {

    private final String posId;
    private UnifiedBannerADListener listener;
    private boolean loaded;
    private boolean exposed;

    public UnifiedBannerView(Activity activity, String posId, UnifiedBannerADListener listener) {
        super(activity);
        this.posId = posId;
        this.listener = listener;
        setTag("ad");
        TextView label = new TextView(activity);
        label.setText(posId);
        addView(label);
        TextView close = new TextView(activity);
        close.setText("close");
        close.setTag("close");
        addView(close, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                StandIn.post(new Runnable() {
                    @Override
                    public void run() {
                        if (UnifiedBannerView.this.listener != null) {
                            UnifiedBannerView.this.listener.onADClicked();
                        }
                    }
                });
            }
        });
        close.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                StandIn.post(new Runnable() {
                    @Override
                    public void run() {
                        if (UnifiedBannerView.this.listener != null) {
                            UnifiedBannerView.this.listener.onADClosed();
                        }
                    }
                });
            }
        });
        addOnAttachStateChangeListener(new OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                maybeExpose();
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
            }
        });
    }

    /** The app id is not checked. */
    public UnifiedBannerView(Activity activity, String appId, String posId, UnifiedBannerADListener listener) {
        this(activity, posId, listener);
    }

    /** The stand-in never refreshes. */
    public void setRefresh(int seconds) {
    }

    public void loadAD() {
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
                maybeExpose();
            }
        });
    }

    private void maybeExpose() {
        if (loaded && !exposed && isAttachedToWindow()) {
            exposed = true;
            StandIn.post(new Runnable() {
                @Override
                public void run() {
                    if (listener != null) {
                        listener.onADExposure();
                    }
                }
            });
        }
    }

    /** Stops all callbacks. */
    public void destroy() {
        listener = null;
    }
}
