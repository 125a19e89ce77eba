// Stand-in for the Pangle (CSJ) ad SDK: only the members this project calls; plain behaviour.
package com.bytedance.sdk.openadsdk;

import com.seldeno.sdk.stub.StandIn;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * Each load answers on the main looper: an empty code id with onError(1, "empty slot id"), else with
 * one ad whose view shows the code id.
 */
public class TTAdNative {

    private final Context context;

    TTAdNative(Context context) {
        this.context = context;
    }

    public void loadBannerExpressAd(AdSlot adSlot, NativeExpressAdListener listener) {
        loadExpress(adSlot, listener);
    }

    public void loadInteractionExpressAd(AdSlot adSlot, NativeExpressAdListener listener) {
        loadExpress(adSlot, listener);
    }

    public void loadNativeExpressAd(AdSlot adSlot, NativeExpressAdListener listener) {
        loadExpress(adSlot, listener);
    }

    /**
     * The ad is built locally with no network request, unlike Pangle, which fetches ads from its
     * servers; an empty code id is the only error given here.
     */
    private void loadExpress(final AdSlot adSlot, final NativeExpressAdListener listener) {
        StandIn.post(new Runnable() {
            @Override
            public void run() {
                if (StandIn.isEmpty(adSlot.codeId)) {
                    listener.onError(StandIn.ERROR_EMPTY_SLOT, StandIn.ERROR_EMPTY_SLOT_MSG);
                    return;
                }
                List<TTNativeExpressAd> ads = new ArrayList<>();
                ads.add(new TTNativeExpressAd(context, adSlot));
                listener.onNativeExpressAdLoad(ads);
            }
        });
    }

    /** The stand-in never times out; the timeout is not used. */
    public void loadSplashAd(final AdSlot adSlot, final SplashAdListener listener, int timeout) {
        StandIn.post(new Runnable() {
            @Override
            public void run() {
                if (StandIn.isEmpty(adSlot.codeId)) {
                    listener.onError(StandIn.ERROR_EMPTY_SLOT, StandIn.ERROR_EMPTY_SLOT_MSG);
                    return;
                }
                listener.onSplashAdLoad(new TTSplashAd(context, adSlot));
            }
        });
    }

    /** Answers onRewardVideoAdLoad, then onRewardVideoCached. */
    public void loadRewardVideoAd(final AdSlot adSlot, final RewardVideoAdListener listener) {
        StandIn.post(new Runnable() {
            @Override
            public void run() {
                if (StandIn.isEmpty(adSlot.codeId)) {
                    listener.onError(StandIn.ERROR_EMPTY_SLOT, StandIn.ERROR_EMPTY_SLOT_MSG);
                    return;
                }
                listener.onRewardVideoAdLoad(new TTRewardVideoAd(adSlot));
                // Here the cached callback comes right after the load callback in the same post,
                // while Pangle sends it only once the video has been downloaded.
                listener.onRewardVideoCached();
            }
        });
    }

    public interface NativeExpressAdListener {
        void onError(int code, String message);

        void onNativeExpressAdLoad(List<TTNativeExpressAd> ads);
    }

    public interface SplashAdListener {
        void onError(int code, String message);

        void onTimeout();

        void onSplashAdLoad(TTSplashAd ad);
    }

    public interface RewardVideoAdListener {
        void onError(int code, String message);

        void onRewardVideoAdLoad(TTRewardVideoAd ad);

        void onRewardVideoCached();
    }
}
