/*
 * Shows a full-screen splash in the rotation view and passes its events to the splash listener.
 * That listener comes from ISplashManager, not the general IAdListener. handle builds the ad view
 * on the UI thread from the ration's key1 and screen size, adds it and then sets this adapter as
 * its listener. A received ad is only reported. Present and click are reported and forwarded,
 * close is forwarded as onADDismissed, and onNoAD informs the listener and rotates. clean drops
 * the ad view reference without closing it.
 */
package com.seldeno.sdk.comm.adapters;

import android.app.Activity;

import com.seldeno.sdk.ads.splash.ISplashAdListener;
import com.seldeno.sdk.core.constants.AdMessage;
import com.seldeno.sdk.comm.managers.ModuleManager;
import com.seldeno.sdk.comm.managers.plugin.SdkConfig2;
import com.seldeno.sdk.comm.models.Ration;
import com.seldeno.sdk.comm.pi.IAdListener;
import com.seldeno.sdk.comm.pi.ISplashManager;
import com.seldeno.sdk.core.util.AggUtil;
import com.seldeno.sdk.core.util.YeahkaLogUtil;
import com.seldeno.sdk.comm.view.AdRotationView;
import com.seldeno.sdk.comm.view.SplashAdView;

import java.util.Hashtable;

public class SplashAdapter
        extends AdNetworkAdapter
        implements IAdListener
{

    /**
     * Assigned in handle's UI task; clean only drops the reference.
     */
    private SplashAdView                    splash              = null;
    /**
     * Cached splash listener; stays null until checkSplashAdListener finds one.
     */
    private ISplashAdListener    splashAdListener   = null;

    /**
     * getNetworkAdapter builds instances through this public no-argument constructor.
     */
    public SplashAdapter()
    {
        super();
    }

    @Override
    protected int networkType() {
        // Key under which load registers this class; rations whose ad type equals 6002 resolve
        // here.
        return 6002;
    }

    @Override
    public void load(ModuleManager moduleManager) {
        try {
            // If class SplashAdView is missing, the error is only logged and the adapter stays unregistered,
            // so rations of type 6002 fall through to rotation.
            Class.forName("com.seldeno.sdk.comm.view.SplashAdView");
            // 注册自己
            super.load(moduleManager);
        } catch (ClassNotFoundException e) {
            YeahkaLogUtil.e("SplashAdapter load failed e = " + e.toString());
        }
    }

    @Override
    public void initAdapter(AdRotationView adsLayout, Ration ration) {
    }

    @Override
    public void handle() {
        YeahkaLogUtil.d("Into Splash Logic");
        // Returns early if the soft reference was cleared or the activity is gone; then no splash
        // is created.
        AdRotationView view = this.adsLayoutReference.get();
        if (view == null) {
            return;
        }
        final Activity activity = view.activityReference.get();
        if (null == activity) {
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
                // The splash is requested at full screen size.
                String width = String.valueOf(AggUtil.getScreenWidth(activity.getBaseContext()));
                String height = String.valueOf(AggUtil.getScreenHeight(activity.getBaseContext()));
                params.put("width", width);
                params.put("height", height);
                // canSkipAd is sent as the text "true"; among these adapters, only the splash
                // passes it.
                params.put("canSkipAd", "true");
                params.put("animation", "false");
                splash = new SplashAdView(activity, ration.getKey1(), params);
                view.addView(splash);
                // The listener is set after addView, as in the banner adapter.
                splash.setAggAdListener(SplashAdapter.this);
            }
        });
    }

    @Override
    public void clean() {
        super.clean();
        // Only drops the reference; unlike the other adapters, it never calls closeAd.
        if (splash != null) {
            splash = null;
        }
    }

    // 检测广告监听对象是可用的
    private boolean checkSplashAdListener(AdRotationView view) {
        // The first non-null splash listener is cached for good. The cast throws
        // ClassCastException if adsConfigManager does not implement ISplashManager.
        if (splashAdListener == null) {
            splashAdListener = ((ISplashManager)view.adsConfigManager).getSplashAdListener();
            if (splashAdListener != null) {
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
        YeahkaLogUtil.d("splash Ad onADReceive");
        AdRotationView view = this.adsLayoutReference.get();
        if (view == null) {
            return;
        }
        // A received splash is only reported; the splash listener is not told.
        super.pushOnFill(view, this.ration);
    }

    @Override
    public void onADPresent() {
        YeahkaLogUtil.d("splash Ad Present");
        AdRotationView view = this.adsLayoutReference.get();
        if (view == null) {
            return;
        }
        // The show report is queued before the splash listener is called.
        super.pushOnShow(view, ration);
        if (this.checkSplashAdListener(view)) {
            this.splashAdListener.onADPresent();
        }
    }

    @Override
    public void onADClicked() {
        YeahkaLogUtil.d("splash Ad Clicked");
        AdRotationView view = this.adsLayoutReference.get();
        if (view == null) {
            return;
        }
        // The click report is queued before the splash listener is called.
        super.pushOnclick(view, ration);
        if (this.checkSplashAdListener(view)) {
            this.splashAdListener.onADClicked();
        }
    }

    /**
     * Left-application events are ignored here.
     */
    @Override
    public void onADLeftApplication() {

    }

    @Override
    public void onADClose() {
        YeahkaLogUtil.d("splash Ad Close");
        AdRotationView view = this.adsLayoutReference.get();
        if (view == null) {
            return;
        }
        // Close is passed on as onADDismissed. The rotation view is neither marked closed nor
        // removed here.
        if (this.checkSplashAdListener(view)) {
            this.splashAdListener.onADDismissed();
        }
    }

    @Override
    public void onNoAD(AdMessage msg) {
        YeahkaLogUtil.d("No splash AD");
        AdRotationView view = this.adsLayoutReference.get();
        if (view == null) {
            return;
        }
        // Rotation happens with or without a splash listener. With more than one ration it
        // passes 0, otherwise 10.
        if (this.checkSplashAdListener(view)) {
            this.splashAdListener.onNoAD(msg);
        }
        if (view.rationSize > 1) {
            // Argument 0 when other rations exist, 10 when this is the only one.
            view.rotateThreadedPri(0);
        } else {
            view.rotateThreadedPri(10);
        }
    }

    /**
     * The ad view's own dismiss event is ignored; only onADClose reaches the splash listener's
     * dismiss callback.
     */
    @Override
    public void onADDismissed() {
    }
}
