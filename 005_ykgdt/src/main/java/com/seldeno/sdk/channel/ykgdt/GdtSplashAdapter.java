/*
 * Bridges the GDT splash SDK to the host splash view. load() only proceeds when the SDK class is
 * present. handle() reports the request, registers activity lifecycle callbacks once and starts
 * GDT init; a background thread then polls until GDT is initialized and posts SplashAD creation to
 * the view. The SDK listener forwards each event to the public on* methods, which report fill,
 * exposure and clicks and relay them to the host listener fetched lazily by checkAggAdListener.
 * The lifecycle callbacks and adDismissed share canJump, isOnclick and isPaused, so after a click
 * the dismissal is held until the user comes back to the activity.
 */
package com.seldeno.sdk.channel.ykgdt;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.seldeno.sdk.core.YeahakAdAdapter;
import com.seldeno.sdk.core.ads.splash.IYKSplashAdListener;
import com.seldeno.sdk.core.ads.splash.YeahkaSplashView;
import com.seldeno.sdk.core.constants.AdMessage;
import com.seldeno.sdk.core.constants.YKAdConstants;
import com.seldeno.sdk.core.managers.InitHelper;
import com.seldeno.sdk.core.managers.YeahkaChannelRegistryManager;
import com.seldeno.sdk.core.model.YeahkaAdSourceData;
import com.seldeno.sdk.core.pi.IYKSplashManager;
import com.seldeno.sdk.core.util.YeahkaLogUtil;
import com.qq.e.ads.splash.SplashAD;
import com.qq.e.ads.splash.SplashADListener;
import com.qq.e.comm.managers.GDTADManager;
import com.qq.e.comm.util.AdError;

public class GdtSplashAdapter extends YeahakAdAdapter<YeahkaSplashView> {

    private SplashAD splashad = null;
    private IYKSplashAdListener iAdListener = null;
    /**
     * Cleared when the activity pauses, and set back on resume or in adDismissed; a dismissal that
     * arrives while it is false only re-arms it.
     */
    public boolean canJump = true;
    /**
     * Set on the first click and never cleared here, so every later dismissal goes through the
     * click path in adDismissed.
     */
    public boolean isOnclick = false;
    /**
     * Keeps handle() from registering lifecycle callbacks more than once for this adapter.
     */
    private boolean isRegister = false;
    /**
     * Only becomes true when the activity pauses after a click; onActivityResumed needs it to fire
     * the held-back dismissal.
     */
    private boolean isPaused = false;
    /**
     * True when the ad was fetched without being shown because the view had no parent; onADLoaded
     * then shows it.
     */
    private boolean showWhenLoaded = false;

    @Override
    public void load(YeahkaChannelRegistryManager channelRegistryManager) {
        // Class.forName probes for the GDT SDK; when the class is missing, super.load is skipped
        // and only an error is logged.
        try {
            Class.forName("com.qq.e.ads.splash.SplashAD");
            super.load(channelRegistryManager);
        } catch (ClassNotFoundException e) {
            YeahkaLogUtil.e("GdtSplashAdapter load failed e = " + e.toString());
        }
    }

    /**
     * Left empty because all setup happens in handle(), which reads ration and the layout
     * reference itself.
     */
    @Override
    public void initAdapter(YeahkaSplashView adsLayout, YeahkaAdSourceData ration) {
    }

    public void handle() {

        YeahkaLogUtil.e("Into Gdt splash");
        final YeahkaSplashView adsLayout = adsLayoutReference.get();
        if (adsLayout == null) {
            return;
        }
        adsLayout.setVisibility(View.VISIBLE);
        final Activity mActivity = adsLayout.activityReference.get();
        if (mActivity == null) {
            return;
        }

        // The request is reported before the callbacks and SDK init, so it is counted even when no
        // ad comes back.
        pushOnReq(adsLayout, ration);
        if (!isRegister) {
            InitHelper.getInstance(mActivity).setActivityLifecycleCallbacks(new InitHelper.MyActivityLifecycleCallbacks() {
                @Override
                public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                }

                @Override
                public void onActivityStarted(Activity activity) {
                }

                @Override
                public void onActivityResumed(Activity activity) {
                    if (activity == mActivity) {
                        // Example: a click sets isOnclick; the pause sets isPaused and clears
                        // canJump; the SDK's dismissal then only restores canJump; this resume
                        // finally calls adDismissed, which notifies the host.
                        if (canJump && isPaused) {
                            adDismissed();
                        }
                        canJump = true;
                    }
                }

                @Override
                public void onActivityPaused(Activity activity) {
                    // A pause without a click only clears canJump, so a dismissal that arrives in
                    // the background is held back once.
                    if (mActivity == activity) {
                        if (isOnclick) {
                            isPaused = true;
                        }
                        canJump = false;
                    }
                }

                @Override
                public void onActivityStopped(Activity activity) {
                }

                @Override
                public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
                }

                @Override
                public void onActivityDestroyed(Activity activity) {
                }
            });
            isRegister = true;
        }

        GDTInitHelper.init(mActivity, ration.mapper_dsp_media_id);

        // Polling runs off the main thread so the 100 ms sleeps do not block the UI; an interrupt
        // is printed and the wait goes on.
        new Thread(new Runnable() {
            @Override
            public void run() {

                // Wait until the GDT SDK has finished initializing
                while (!GDTADManager.getInstance().isInitialized()) {
                    try {
                        Log.e("GDT", "wait init -- ");
                        Thread.sleep(100);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }

                // The SplashAD is built and fetched through post on the view, not on the polling
                // thread.
                adsLayout.post(new Runnable() {
                    @Override
                    public void run() {
                        splashad = new SplashAD(mActivity, ration.mapper_dsp_slot_id, new SplashADListener() {
                            @Override
                            public void onADDismissed() {
                                GdtSplashAdapter.this.onADDismissed();
                            }

                            @Override
                            public void onNoAD(AdError adError) {
                                GdtSplashAdapter.this.onNoAD(adError);
                            }

                            @Override
                            public void onADPresent() {
                                GdtSplashAdapter.this.onADPresent();
                            }

                            @Override
                            public void onADClicked() {
                                GdtSplashAdapter.this.onADClicked();
                            }

                            @Override
                            public void onADTick(long millisUntilFinish) {
                                GdtSplashAdapter.this.onADTick(millisUntilFinish);
                            }

                            @Override
                            public void onADExposure() {
                                GdtSplashAdapter.this.onADExposure();
                            }

                            @Override
                            public void onADLoaded(long expireTimestamp) {
                                GdtSplashAdapter.this.onADLoaded(expireTimestamp);
                            }
                        }, 3000);

                        // Without a parent there is nowhere to show the ad yet, so it is only
                        // fetched and is shown later from onADLoaded.
                        ViewGroup viewGroup = (ViewGroup) adsLayout.getParent();

                        // 拉取广告代码
                        if (viewGroup == null) {
                            showWhenLoaded = true;
                            splashad.fetchAdOnly();
                        } else {
                            splashad.fetchAndShowIn(viewGroup);
                        }
                    }
                });
            }
        }).start();
    }

    protected int networkType() {
        return 153;
    }

    public void onADDismissed() {
        Log.e("TAGAAAA", "adDismissed: ---");
        adDismissed();
    }

    public void adDismissed() {
        YeahkaLogUtil.d("Gdt splash onADDismissed");
        // A dismissal without a click goes straight to the host. After a click it reaches the host
        // only while canJump is true; otherwise it just restores canJump so the next resume can
        // deliver it. Each call notifies the host at most once.
        if (!isOnclick && checkAggAdListener()) {
            iAdListener.onADDismissed();
        }

        if (canJump && isOnclick) {
            if (checkAggAdListener()) {
                iAdListener.onADDismissed();
            }
        } else {
            canJump = true;
        }
    }

    public void onNoAD(AdError adError) {
        Log.d("GDT", "Gdt splash  onNoAdscode = "
                + adError.getErrorCode() + " msg =" + adError.getErrorMsg());
        final YeahkaSplashView adsLayout = adsLayoutReference.get();
        if (adsLayout == null) {
            return;
        }

        final Activity mActivity = adsLayout.activityReference.get();
        if (mActivity == null) {
            return;
        }

        // The lifecycle callbacks are replaced with null before the failure is passed on or the
        // next source is tried.
        InitHelper.getInstance(mActivity).setActivityLifecycleCallbacks(null);
        // Returns only when there is neither a host listener nor another source; with no listener
        // but a next source, the rotation below still runs.
        if (!checkAggAdListener() && !hasNext()) {
            return;
        }

        // With no other source left the host gets NoAd (10000); otherwise the next source is tried
        // with no delay, with or without a listener.
        if (!hasNext()) {
            iAdListener.onNoAD(new AdMessage(YKAdConstants.ERROR, "NoAd."));
        } else {
            adsLayout.rotateDelay(0);
        }
    }

    public void onADPresent() {
        YeahkaLogUtil.d("Gdt splash onADPresent");
        if (checkAggAdListener()) {
            iAdListener.onADPresent();
        }
    }

    public void onADClicked() {
        final YeahkaSplashView adsLayout = adsLayoutReference.get();
        if (adsLayout == null) {
            return;
        }
        // Set before the host is notified so the later dismissal takes the click path; pushOnclick
        // only runs when a host listener exists.
        isOnclick = true;
        YeahkaLogUtil.d("Gdt splash onADClicked");
        if (checkAggAdListener()) {
            iAdListener.onADClicked();
            pushOnclick(adsLayout, ration);
        }

    }

    public void onADTick(long millisUntilFinish) {
        final YeahkaSplashView adsLayout = adsLayoutReference.get();
        if (adsLayout == null) {
            return;
        }
        if (checkAggAdListener()) {
            iAdListener.onADTick(millisUntilFinish);
        }
    }

    public void onADExposure() {
        YeahkaLogUtil.d("Gdt splash onADExposure");
        final YeahkaSplashView adsLayout = adsLayoutReference.get();
        if (adsLayout == null) {
            return;
        }
        // Exposure reports both the response and the show, in that order.
        pushOnResp(adsLayout, ration);
        pushOnShow(adsLayout, ration);
    }

    public void onADLoaded(long expireTimestamp) {
        YeahkaLogUtil.d("gdt onADLoaded");
        final YeahkaSplashView adsLayout = adsLayoutReference.get();
        if (adsLayout != null) {
            // Fill is reported on every load, whether or not the ad still has to be shown here.
            pushOnFill(adsLayout, ration);

            // Only the fetchAdOnly path needs showing here, because fetchAndShowIn already shows.
            // The parent is checked again since the view may have been attached after the fetch
            // began.
            if (showWhenLoaded) {
                adsLayout.post(new Runnable() {
                    @Override
                    public void run() {
                        ViewGroup viewGroup = (ViewGroup) adsLayout.getParent();
                        if (viewGroup == null) {
                            Log.e("GDT", "ADD IN Container");
                            splashad.showAd(adsLayout);
                        } else {
                            Log.e("GDT", "ADD IN ROOT");
                            splashad.showAd(viewGroup);
                        }
                    }
                });
            }
        }
    }

    @Override
    public void clean() {
        super.clean();
        // Drops the SplashAD after the base cleanup; the adapter's flags keep their values.
        if (null != splashad) {
            splashad = null;
        }
    }

    /**
     * Lazily takes the host listener from the layout's config manager, cast to IYKSplashManager,
     * and caches it once it is non-null. Returns false when the view is gone or the manager
     * returns null.
     */
    private boolean checkAggAdListener() {
        if (null == iAdListener) {
            YeahkaSplashView adsLayout = adsLayoutReference.get();
            if (null == adsLayout) {
                return false;
            }
            iAdListener = ((IYKSplashManager) adsLayout.adsConfigManager).getSplashAdListener();
            return null != iAdListener;
        }

        return true;
    }
}
