// Stand-in for the Kuaishou (KS) ad SDK: only the members this project calls; plain behaviour.
package com.kwad.sdk.api;

import com.seldeno.sdk.stub.StandIn;

import java.util.ArrayList;
import java.util.List;

/**
 * Each load answers on the main looper: a position id of 0 or less (no slot) with onError(1, "empty
 * slot id"), else with one ad whose view shows the position id. The lists are mutable.
 */
public class KsLoadManager {

    KsLoadManager() {
    }

    public void loadFeedAd(final KsScene scene, final FeedAdListener listener) {
        StandIn.post(new Runnable() {
            @Override
            public void run() {
                if (scene.posId <= 0) {
                    listener.onError(StandIn.ERROR_EMPTY_SLOT, StandIn.ERROR_EMPTY_SLOT_MSG);
                    return;
                }
                List<KsFeedAd> ads = new ArrayList<>();
                ads.add(new KsFeedAd(scene.posId));
                listener.onFeedAdLoad(ads);
            }
        });
    }

    public void loadRewardVideoAd(final KsScene scene, final RewardVideoAdListener listener) {
        StandIn.post(new Runnable() {
            @Override
            public void run() {
                if (scene.posId <= 0) {
                    listener.onError(StandIn.ERROR_EMPTY_SLOT, StandIn.ERROR_EMPTY_SLOT_MSG);
                    return;
                }
                List<KsRewardVideoAd> ads = new ArrayList<>();
                ads.add(new KsRewardVideoAd(scene.posId));
                listener.onRewardVideoAdLoad(ads);
            }
        });
    }

    public void loadSplashScreenAd(final KsScene scene, final SplashScreenAdListener listener) {
        StandIn.post(new Runnable() {
            @Override
            public void run() {
                if (scene.posId <= 0) {
                    listener.onError(StandIn.ERROR_EMPTY_SLOT, StandIn.ERROR_EMPTY_SLOT_MSG);
                    return;
                }
                listener.onSplashScreenAdLoad(new KsSplashScreenAd(scene.posId));
            }
        });
    }

    public interface FeedAdListener {
        void onError(int code, String msg);

        void onFeedAdLoad(List<KsFeedAd> adList);
    }

    public interface RewardVideoAdListener {
        void onError(int code, String msg);

        void onRewardVideoAdLoad(List<KsRewardVideoAd> adList);
    }

    public interface SplashScreenAdListener {
        void onError(int code, String msg);

        void onSplashScreenAdLoad(KsSplashScreenAd ad);
    }
}
