// Stand-in for the Tencent GDT ad SDK: only the members this project calls; plain behaviour.
package com.qq.e.ads.nativ;

import com.seldeno.sdk.stub.StandIn;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.ads.nativ.widget.NativeAdContainer;

import java.util.List;

/**
 * One native ad titled with the slot id, no CTA text, not an app: a video ad (pattern type 2) for a slot id
 * ending in "video", else an image ad (pattern type 1) whose image is the ad server stand-in's
 * http://cdn.adserver.example/files/banner.png. bindAdToView adds a TextView with the slot id to the container
 * (with the given layout params); the container attached to a window: onADExposed (once); performClick() on a
 * clickable or CTA view: onADClicked. preloadVideo: onVideoCached; bindMediaView: onVideoInit, onVideoReady.
 * Callbacks go to the main looper.
 */
public class NativeUnifiedADData {

    private final String posId;
    private NativeADEventListener listener;
    private boolean exposed;

    NativeUnifiedADData(String posId) {
        this.posId = posId;
    }

    public int getAdPatternType() {
        return posId.endsWith("video") ? 2 : 1;
    }

    public String getTitle() {
        return posId;
    }

    public String getDesc() {
        return "";
    }

    public String getImgUrl() {
        return "http://cdn.adserver.example/files/banner.png";
    }

    public String getCTAText() {
        return null;
    }

    public boolean isAppAd() {
        return false;
    }

    public int getAppStatus() {
        return 0;
    }

    public int getProgress() {
        return 0;
    }

    public void setNativeAdEventListener(NativeADEventListener listener) {
        this.listener = listener;
    }

    public void bindCTAViews(List<View> views) {
        setClickable(views);
    }

    /**
     * The real library uses these layout params to place its ad logo in the container; here they
     * place a TextView holding the slot id instead.
     */
    public void bindAdToView(Context context, NativeAdContainer container, FrameLayout.LayoutParams params,
            List<View> clickableViews) {
        TextView label = new TextView(context);
        label.setText(posId);
        container.addView(label, params);
        setClickable(clickableViews);
        if (container.isAttachedToWindow()) {
            expose();
        }
        container.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                expose();
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
            }
        });
    }

    private void expose() {
        if (exposed) {
            return;
        }
        exposed = true;
        StandIn.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onADExposed();
                }
            }
        });
    }

    private void setClickable(List<View> views) {
        if (views == null) {
            return;
        }
        for (View view : views) {
            StandIn.postOnClick(view, new Runnable() {
                @Override
                public void run() {
                    if (listener != null) {
                        listener.onADClicked();
                    }
                }
            });
        }
    }

    public void preloadVideo(final VideoPreloadListener preloadListener) {
        StandIn.post(new Runnable() {
            @Override
            public void run() {
                preloadListener.onVideoCached();
            }
        });
    }

    /** The option is not read; nothing plays. */
    public void bindMediaView(MediaView mediaView, VideoOption option, final NativeADMediaListener mediaListener) {
        StandIn.post(new Runnable() {
            @Override
            public void run() {
                mediaListener.onVideoInit();
                mediaListener.onVideoReady();
            }
        });
    }

    public void resume() {
    }

    /** Stops all callbacks. */
    public void destroy() {
        listener = null;
    }
}
