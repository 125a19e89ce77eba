/*
 * Loads one KS feed ad and places its view inside the rotation view; it is used directly and also
 * as the delegate of the banner and interstitial adapters. handle() moves to the activity's UI
 * thread, initializes the SDK through KSAdManagerHolder with key1, and requests one ad for a scene
 * built from key2. A load error tells the host and rotates to the next ration. A loaded ad gets a
 * muted video config and an interaction listener, replaces the view's children and reports fill.
 * Clicks and shows are forwarded to the host listener and to rotation reporting; a dislike closes
 * and empties the view.
 */
package com.seldeno.sdk.channel_ks;

import android.app.Activity;
import android.support.annotation.Nullable;
import android.view.View;

import com.seldeno.sdk.comm.adapters.AdNetworkAdapter;
import com.seldeno.sdk.core.constants.AdMessage;
import com.seldeno.sdk.comm.managers.ModuleManager;
import com.seldeno.sdk.comm.models.Ration;
import com.seldeno.sdk.comm.pi.IAdListener;
import com.seldeno.sdk.comm.pi.IAdListenerManager;
import com.seldeno.sdk.core.util.YeahkaLogUtil;
import com.seldeno.sdk.comm.util.StringUtil;
import com.seldeno.sdk.comm.view.AdRotationView;
import com.kwad.sdk.api.KsAdSDK;
import com.kwad.sdk.api.KsAdVideoPlayConfig;
import com.kwad.sdk.api.KsFeedAd;
import com.kwad.sdk.api.KsLoadManager;
import com.kwad.sdk.api.KsScene;

import java.util.List;

/**
 * 快手信息流广告适配器
 */
public class KSNativeADAdapter extends AdNetworkAdapter {

    private IAdListener iAdListener;

    private Activity activity;


    @Override
    public void load(ModuleManager moduleManager) {
        try {
            // Unlike the other KS adapters, this one checks for KsFeedAd; super.load runs only
            // when that class resolves.
            Class.forName("com.kwad.sdk.api.KsFeedAd");
            super.load(moduleManager);
        }catch (ClassNotFoundException e){
            YeahkaLogUtil.e("KSNativeAD load failed e = "+e.toString());
        }
    }

    @Override
    public void initAdapter(AdRotationView adrotation, Ration ration) {

    }

    @Override
    public int networkType() {
        return 161203;
    }

    @Override
    public void handle() {
        YeahkaLogUtil.d("Into KS NativeAD");

        AdRotationView adrotation = adsLayoutReference.get();
        if (adrotation == null) {
            return;
        }
        activity = adrotation.activityReference.get();
        if (activity == null) {
            return;
        }

        // SDK init, the request and all view changes run on the UI thread. run() reads the
        // activity field rather than a local copy.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // KSAdManagerHolder ignores key1 after its first init, so the app id of the first
                // ration to arrive stays in effect for the whole process.
                KSAdManagerHolder.init(activity,ration.getKey1());
                // key2 must be a decimal number; any other value becomes 0, which the SDK answers
                // with an error.
                KsScene scene = new KsScene.Builder(StringUtil.toLong(ration.getKey2()))
                        .adNum(1).build();  // 请求广告条数
                // When no load manager is available, nothing is requested and no callback, error
                // or rotation follows.
                if (KsAdSDK.getLoadManager() != null) {
                KsAdSDK.getLoadManager().loadFeedAd(scene, new KsLoadManager.FeedAdListener() {

                    @Override
                    public void onError(int code, String msg) {
                        YeahkaLogUtil.d("KS NativeAD Failed to load ad. code= " + code + " msg= " + msg);
                        // The host hears code 10000, then the rotation advances:
                        // rotateThreadedPri(0) when more than one ration exists,
                        // rotateThreadedPri(10) when there is a single one.
                        if (checkAggAdListener())
                            iAdListener.onNoAD(new AdMessage(10000, "onAdLoadFailed"));
                        if (adrotation != null) {
                            if (adrotation.rationSize>1){
                                adrotation.rotateThreadedPri(0);
                            }else {
                                adrotation.rotateThreadedPri(10);
                            }
                        }
                    }

                    @Override
                    public void onFeedAdLoad(@Nullable final List<KsFeedAd> adList) {
                        // A null or empty list ends the load without telling the host or rotating.
                        if (adList == null || adList.isEmpty()) {
                            return;
                        }
                        // adNum(1) normally yields one ad. If more arrive, each one replaces the
                        // previous view and each one reports fill.
                        for (KsFeedAd ksFeedAd : adList) {
                            if (ksFeedAd != null) {
                                // Set the video play config.
                                ksFeedAd.setVideoPlayConfig(new KsAdVideoPlayConfig.Builder()
                                        .videoSoundEnable(false)    //是否有声音
                                        .dataFlowAutoStart(false)   // 非wifi情况下，是否自动播放
                                        .build());
                                // Set the AdInteractionListener.
                                ksFeedAd.setAdInteractionListener(new KsFeedAd.AdInteractionListener() {
                                    @Override
                                    public void onAdClicked() {
                                        YeahkaLogUtil.d("KS NativeAD onAdClicked ");
                                        // Both the host notification and the click report depend
                                        // on finding a host listener.
                                        if (checkAggAdListener()) {
                                            iAdListener.onADClicked();
                                            if (adrotation != null) {
                                                pushOnclick(adrotation,ration);
                                            }
                                        }

                                    }

                                    @Override
                                    public void onAdShow() {
                                        YeahkaLogUtil.d("KS NativeAD onAdShow ");
                                        if (checkAggAdListener()) {
                                            iAdListener.onADPresent();
                                            if (adrotation != null) {
                                                pushOnShow(adrotation,ration);
                                            }
                                        }
                                    }

                                    @Override
                                    public void onDislikeClicked() {
                                        // Runs on a later user action, so removing the ad from
                                        // adList does not disturb the loop above.
                                        adList.remove(ksFeedAd);
                                        // Marks the view closed and clears it before the host
                                        // hears onADClose.
                                        adrotation.setClosed(true);
                                        adrotation.removeAllViews();
                                        if (checkAggAdListener())
                                            iAdListener.onADClose();
                                    }
                                });
                                // fetchView.
                                View view = ksFeedAd.getFeedView(activity);
                                // A view that already has a parent cannot be added again, so it is
                                // skipped; the receive and fill reports below still run.
                                if (view != null && view.getParent() == null) {
                                    adrotation.removeAllViews();
                                    adrotation.addView(view);
                                }
                                // onADReceive is sent whether or not the view was attached.
                                if (checkAggAdListener())
                                    iAdListener.onADReceive();
                                if (adrotation != null) {
                                    pushOnFill(adrotation,ration);
                                }

                            }
                        }
                    }
                });
                }
            }
        });

}

    @Override
    public void clean() {
        super.clean();
    }


    /**
     * Caches the host IAdListener on the first success; returns false while the view is gone or
     * the host has none.
     */
    private boolean checkAggAdListener() {
        if (iAdListener == null) {
            AdRotationView adrotation = adsLayoutReference.get();
            if(adrotation ==null){
               return false;
            }
            iAdListener = ((IAdListenerManager) adrotation.adsConfigManager).getAdListener();
            if (iAdListener != null) {
                return true;
            } else {
                return false;
            }
        } else {
            return true;
        }
    }

}
