// Stand-in for the Tencent GDT ad SDK: only the members this project calls; plain behaviour.
package com.qq.e.ads.rewardvideo;

import com.seldeno.sdk.stub.StandIn;

import android.app.Activity;
import android.os.SystemClock;
import android.widget.FrameLayout;

import com.qq.e.comm.util.AdError;

/**
 * A reward video. loadAD(): onADLoad, onVideoCached, or onError(AdError(1, "empty slot id")) for an empty
 * slot id; it expires 30 min after loading (SystemClock.elapsedRealtime() time base). showAD() (once
 * per load): a FrameLayout tagged "ad" showing the slot id, with a child tagged "close", goes over the
 * activity's content; onADShow, onADExpose, onVideoComplete, onReward. performClick() on the view:
 * onADClick; on the "close" child: the view is removed and onADClose fires. Callbacks go to the main
 * looper.
 */
public class RewardVideoAD {

    private static final long EXPIRE_MILLIS = 30 * 60 * 1000;

    private final Activity activity;
    private final String posId;
    private final RewardVideoADListener listener;
    private boolean loaded;
    private boolean shown;
    private long expireTimestamp;

    /** Sound on or off makes no difference here. */
    public RewardVideoAD(Activity activity, String posId, RewardVideoADListener listener, boolean volumeOn) {
        this.activity = activity;
        this.posId = posId;
        this.listener = listener;
    }

    /** The app id is not checked. */
    public RewardVideoAD(Activity activity, String appId, String posId, RewardVideoADListener listener,
            boolean volumeOn) {
        this(activity, posId, listener, volumeOn);
    }

    public void loadAD() {
        loaded = false;
        shown = false;
        StandIn.post(new Runnable() {
            @Override
            public void run() {
                if (posId == null || posId.isEmpty()) {
                    listener.onError(new AdError(1, "empty slot id"));
                    return;
                }
                loaded = true;
                expireTimestamp = SystemClock.elapsedRealtime() + EXPIRE_MILLIS;
                listener.onADLoad();
                // onVideoCached follows onADLoad at once with nothing downloaded, unlike the GDT
                // SDK, which reports it only once the video file is cached.
                listener.onVideoCached();
            }
        });
    }

    public boolean hasShown() {
        return shown;
    }

    public long getExpireTimestamp() {
        return expireTimestamp;
    }

    public void showAD() {
        if (!loaded || shown) {
            return;
        }
        shown = true;
        FrameLayout view = StandIn.adView(activity, posId, "close");
        StandIn.postOnClick(view, new Runnable() {
            @Override
            public void run() {
                listener.onADClick();
            }
        });
        StandIn.closeOnClick(view, new Runnable() {
            @Override
            public void run() {
                listener.onADClose();
            }
        });
        StandIn.addOverlay(activity, view);
        StandIn.post(new Runnable() {
            @Override
            public void run() {
                // All four fire together with no video played, unlike the GDT SDK, where
                // completion and reward come only after playback.
                listener.onADShow();
                listener.onADExpose();
                listener.onVideoComplete();
                listener.onReward();
            }
        });
    }
}
