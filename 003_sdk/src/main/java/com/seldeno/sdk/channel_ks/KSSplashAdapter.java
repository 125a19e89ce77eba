/*
 * Loads one splash ad through the kwad SDK and shows it inside the rotation view. load first
 * checks that the SDK classes exist; handle then, on the UI thread, initializes the SDK with key1,
 * requests a splash ad for the key2 scene, and on success puts the SDK's fragment into an inflated
 * layout in the rotation view. SDK callbacks are forwarded to the splash listener and reported
 * through the superclass push methods. Load or show failures tell the listener there is no ad and
 * ask the rotation view to rotate on. The listener is looked up lazily and cached in a field.
 */
package com.seldeno.sdk.channel_ks;

import android.app.Activity;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.seldeno.sdk.R;
import com.seldeno.sdk.ads.splash.ISplashAdListener;
import com.seldeno.sdk.comm.adapters.AdNetworkAdapter;
import com.seldeno.sdk.core.constants.AdMessage;
import com.seldeno.sdk.comm.managers.ModuleManager;
import com.seldeno.sdk.comm.models.Ration;
import com.seldeno.sdk.comm.pi.ISplashManager;
import com.seldeno.sdk.core.util.YeahkaLogUtil;
import com.seldeno.sdk.comm.util.StringUtil;
import com.seldeno.sdk.comm.view.AdRotationView;
import com.kwad.sdk.api.KsAdSDK;
import com.kwad.sdk.api.KsLoadManager;
import com.kwad.sdk.api.KsScene;
import com.kwad.sdk.api.KsSplashScreenAd;

/**
 * 快手开屏广告
 */

public class KSSplashAdapter extends AdNetworkAdapter {

    /**
     * Set in handle and read later in the load callback for inflation and the fragment
     * transaction, so the activity must be a FragmentActivity or the cast there throws.
     */
    private Activity activity;
    private LinearLayout splashView = null;
    /**
     * Stays null until checkSplashAdListener finds a listener on the rotation view's config
     * manager; once set it is never looked up again.
     */
    private ISplashAdListener iSplashAdListener = null;

    public KSSplashAdapter() {
        super();
    }


    @Override
    public void load(ModuleManager moduleManager) {
        try {
            // Probes for the SDK class; when it is missing, super.load is skipped and the failure
            // is only logged, so the adapter is never loaded.
            Class.forName("com.kwad.sdk.api.KsAdSDK");
            super.load(moduleManager);
        } catch (ClassNotFoundException e) {
            YeahkaLogUtil.e("KSSplashAdapter load failed e = " + e.toString());
        }
    }

    @Override
    public void handle() {
        YeahkaLogUtil.d("Into KS splash");
        // When the rotation view or its activity is no longer available, handle returns without
        // requesting an ad or rotating.
        final AdRotationView rotationView = adsLayoutReference.get();
        if (rotationView == null) {
            return;
        }
        activity = rotationView.activityReference.get();
        if (activity == null) {
            return;
        }

        // SDK init, the fragment transaction and all view changes run inside this runnable on the
        // UI thread.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                KSAdManagerHolder.init(activity, ration.getKey1());
                // key2 must be a decimal long. A non-numeric value becomes 0, which the SDK answers
                // with an error, so the listener is told and rotation goes on.
                KsScene scene = new KsScene
                        .Builder(StringUtil.toLong(ration.getKey2()))
                        .build();

                // With no load manager nothing is requested, the listener is not told and rotation
                // is not triggered.
                if (KsAdSDK.getLoadManager() != null) {
                    KsAdSDK.getLoadManager().loadSplashScreenAd(scene, new KsLoadManager.SplashScreenAdListener() {
                        @Override
                        public void onError(int code, String msg) {
                            YeahkaLogUtil.d("KS splash Failed to load ad. code= " + code + " msg= " + msg);
                            if (checkSplashAdListener()) {
                                // The SDK's own code and message are only logged; the listener
                                // always gets the same fixed message.
                                iSplashAdListener.onNoAD(new AdMessage(10000, "onAdLoadFailed"));
                            }
                            if (rotationView != null) {
                                // With other rations available the rotation is asked for at once
                                // with 0; with only this one it passes 10.
                                if (rotationView.rationSize > 1) {
                                    rotationView.rotateThreadedPri(0);
                                } else {
                                    rotationView.rotateThreadedPri(10);
                                }
                            }
                        }

                        @Override
                        public void onSplashScreenAdLoad(@Nullable final KsSplashScreenAd ad) {
                            if (rotationView == null) {
                                return;
                            }

                            // Fill is reported as soon as the ad arrives, before its fragment is
                            // created or shown.
                            KSSplashAdapter.super.pushOnFill(rotationView, ration);
                            rotationView.removeAllViews();

                            Fragment fragment = ad.getFragment(new KsSplashScreenAd.SplashScreenAdInteractionListener() {

                                @Override
                                public void onAdClicked() {
                                    // The click is only pushed when a listener exists, so click
                                    // reporting depends on the listener lookup succeeding; the
                                    // same holds for the show report below.
                                    if (checkSplashAdListener()) {
                                        iSplashAdListener.onADClicked();
                                        KSSplashAdapter.super.pushOnclick(rotationView, ration);
                                    }
                                }

                                @Override
                                public void onAdShowError(int type, String msg) {
                                    // Show failures take the same path as load failures in
                                    // onError: no-ad to the listener, then rotation.
                                    YeahkaLogUtil.d(" onAdShowError  KS splash Failed to load ad. code= " + type + " msg= " + msg);
                                    if (checkSplashAdListener()) {
                                        iSplashAdListener.onNoAD(new AdMessage(10000, "onAdLoadFailed"));
                                    }
                                    if (rotationView != null) {
                                        if (rotationView.rationSize > 1) {
                                            rotationView.rotateThreadedPri(0);
                                        } else {
                                            rotationView.rotateThreadedPri(10);
                                        }
                                    }
                                }

                                @Override
                                public void onAdShowEnd() {
                                    // Both a normal end and a skip are reported as a dismissal.
                                    if (checkSplashAdListener()) {
                                        iSplashAdListener.onADDismissed();
                                    }
                                }

                                @Override
                                public void onAdShowStart() {
                                    if (checkSplashAdListener()) {
                                        iSplashAdListener.onADPresent();
                                        KSSplashAdapter.super.pushOnShow(rotationView, ration);
                                    }
                                }

                                @Override
                                public void onSkippedAd() {
                                    if (checkSplashAdListener()) {
                                        iSplashAdListener.onADDismissed();
                                    }
                                }
                            });
                            rotationView.removeAllViews();

                            // The inflated layout holds the container with id fullscreen_view that
                            // the fragment replaces.
                            View layout = LayoutInflater.from(activity).inflate(R.layout.layout_ks_fullscreen, null, false);

                            ((FragmentActivity) activity).getSupportFragmentManager() .beginTransaction() .replace(layout.findViewById(R.id.fullscreen_view).getId(), fragment).commitAllowingStateLoss();
                            // The commit is scheduled rather than run at once, so adding the
                            // layout here puts the container in the view tree before the
                            // transaction executes; commitAllowingStateLoss lets the commit go
                            // through even after the activity state is saved.
                            rotationView.addView(layout);
                        }
                    });
                }
            }
        });
    }


    /**
     * The ration's key1 holds the app id, key2 the splash ad id.
     *
     * @param rotationAdsLayout rotationAdsLayout
     * @param ration            ration
     */
    @Override
    public void initAdapter(AdRotationView rotationAdsLayout, Ration ration) {
        // Only logs; the keys are read from the ration in handle.
        YeahkaLogUtil.d("initAdapter");
    }

    @Override
    public int networkType() {
        return 161202;
    }



    /**
     * Returns true only when a listener is cached or can be fetched now; the config manager must
     * be an ISplashManager, otherwise the cast throws.
     */
    private boolean checkSplashAdListener() {
        if (this.iSplashAdListener == null) {
            AdRotationView rotationView = adsLayoutReference.get();
            if (rotationView == null) {
                return false;
            }
            this.iSplashAdListener = ((ISplashManager) rotationView.adsConfigManager).getSplashAdListener();
            if (this.iSplashAdListener == null) {
                return false;
            }
        }
        return true;
    }
}
