/*
 * Shows a 600 by 500 interstitial inside the rotation view. handle builds the ad view on the UI
 * thread from the ration's key1 and sets this adapter as its listener before adding it. A received
 * ad is only reported. Present and click are reported and then passed to the app listener, which
 * is fetched once from the config manager and cached. Close marks the rotation view closed,
 * removes it from its parent and tells the listener; onNoAD informs the listener and rotates.
 */
package com.seldeno.sdk.comm.adapters;

import android.app.Activity;
import android.view.ViewGroup;

import com.seldeno.sdk.core.constants.AdMessage;
import com.seldeno.sdk.comm.managers.ModuleManager;
import com.seldeno.sdk.comm.managers.plugin.SdkConfig2;
import com.seldeno.sdk.comm.models.Ration;
import com.seldeno.sdk.comm.pi.IAdListener;
import com.seldeno.sdk.comm.pi.IAdListenerManager;
import com.seldeno.sdk.core.util.YeahkaLogUtil;
import com.seldeno.sdk.comm.view.AdRotationView;
import com.seldeno.sdk.comm.view.InterstitialAdView;

import java.util.Hashtable;

/**
 * Interstitial adapter registered under 6004. It reports events and relays them from view InterstitialAdView to the
 * app listener.
 */
public class InterstitialAdapter
        extends AdNetworkAdapter
        implements IAdListener
{

    /**
     * Assigned in handle's UI task and closed and cleared by clean; null before that task runs.
     */
    private InterstitialAdView                  interstitialAD = null;
    /**
     * Cached app listener; stays null until checkAdListener finds one.
     */
    private IAdListener        iAdListener    = null;

    /**
     * getNetworkAdapter builds instances through this public no-argument constructor.
     */
    public InterstitialAdapter()
    {
        super();
    }

    @Override
    protected int networkType() {
        // Key under which load registers this class; rations whose ad type equals 6004 resolve
        // here.
        return 6004;
    }

    @Override
    public void load(ModuleManager moduleManager) {
        try {
            // If class InterstitialAdView is missing, the error is only logged and the adapter stays unregistered,
            // so rations of type 6004 fall through to rotation.
            Class.forName("com.seldeno.sdk.comm.view.InterstitialAdView");
            // 注册自己
            super.load(moduleManager);
        } catch (ClassNotFoundException e) {
            YeahkaLogUtil.e("InterstitialAdapter load failed e = " + e.toString());
        }
    }

    @Override
    public void initAdapter(AdRotationView adsLayout, Ration ration) {

    }

    @Override
    public void handle() {
        YeahkaLogUtil.d("Into Interstitial Logic");
        // Returns early if the soft reference was cleared or the activity is gone; then no ad view
        // is created.
        AdRotationView view = adsLayoutReference.get();
        if (view == null) {
            return;
        }
        final Activity activity = view.activityReference.get();
        if (activity == null) {
            return;
        }
        activity.runOnUiThread(new Runnable()
        {
            @Override
            public void run() {
                Hashtable<String, String> params = new Hashtable<String, String>();
                params.put("includeLocation", "false");
                // mode is the negated run mode value as text: a value of true gives "false".
                params.put("mode", "" + !SdkConfig2.getInstance().getRunMode().getValue());

                params.put("width", "600");
                params.put("height", "500");
                params.put("animation", "false");
                interstitialAD = new InterstitialAdView(activity, ration.getKey1(), params);
                // The listener is attached before addView, whereas BannerAdapter attaches it
                // after.
                interstitialAD.setAggAdListener(InterstitialAdapter.this);
                view.addView(interstitialAD);
            }
        });
    }

    @Override
    public void clean() {
        super.clean();
        // Closing and then nulling makes a second clean do nothing more.
        if (interstitialAD != null) {
            interstitialAD.closeAd();
            interstitialAD = null;
        }
    }

    // 依赖侦听
    public boolean checkAdListener(AdRotationView adsLayout) {
        // The first non-null listener is cached for good. The cast throws ClassCastException if
        // adsConfigManager does not implement IAdListenerManager.
        if (this.iAdListener == null) {
            this.iAdListener = ((IAdListenerManager)adsLayout.adsConfigManager).getAdListener();
            if (this.iAdListener != null) {
                return true;
            } else {
                return false;
            }
        } else {
            return true;
        }
    }

    @Override
    public void onADReceive() {
        YeahkaLogUtil.d("onAdReceive");
        AdRotationView view = adsLayoutReference.get();
        if (view == null) {
            return;
        }
        // Unlike present and click, a received ad is only reported and never passed to the app
        // listener.
        super.pushOnFill(view, this.ration);
    }

    @Override
    public void onADPresent() {
        YeahkaLogUtil.d("onADPresent");
        AdRotationView view = adsLayoutReference.get();
        if (view == null) {
            return;
        }
        super.pushOnShow(view, this.ration);

        if (this.checkAdListener(view)) {
            this.iAdListener.onADPresent();
        }
    }

    @Override
    public void onADClicked() {
        AdRotationView view = adsLayoutReference.get();
        if (view == null) {
            return;
        }

        // The click report is queued before the log line and before the listener call.
        super.pushOnclick(view, this.ration);
        YeahkaLogUtil.d("onADClicked");
        if (this.checkAdListener(view)) {
            this.iAdListener.onADClicked();
        }
    }

    /**
     * Left-application and dismiss events are ignored here.
     */
    @Override
    public void onADLeftApplication() {

    }

    @Override
    public void onADClose() {
        AdRotationView view = adsLayoutReference.get();
        if (view == null) {
            return;
        }
        // The whole rotation view, not just the ad view, is marked closed and then removed from
        // its parent. The cast assumes that parent is a ViewGroup.
        view.setClosed(true);
        if (null != view.getParent()) {
            final ViewGroup viewGroup = (ViewGroup)(view.getParent());
            viewGroup.removeView(view);
        }
        // The listener is told only after the view has been detached.
        if (this.checkAdListener(view)) {
            this.iAdListener.onADClose();
        }
        YeahkaLogUtil.d("onADClose");
    }

    @Override
    public void onNoAD(AdMessage msg) {
        YeahkaLogUtil.d("onNoAds");
        AdRotationView view = adsLayoutReference.get();
        if (view == null) {
            return;
        }
        if (this.checkAdListener(view)) {
            this.iAdListener.onNoAD(msg);
        }
        // Rotation happens with or without a listener. With more than one ration it passes 0,
        // otherwise 10.
        if (view.rationSize > 1) {
            // Argument 0 when other rations exist, 10 when this is the only one; the listener, if
            // any, has already been told.
            view.rotateThreadedPri(0);
        } else {
            view.rotateThreadedPri(10);

        }
    }

    @Override
    public void onADDismissed() {

    }
}
