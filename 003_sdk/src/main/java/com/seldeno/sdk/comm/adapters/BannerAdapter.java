/*
 * Shows a 640 by 100 banner in the rotation view. handle posts to the UI thread, builds the ad
 * view from the ration's key1 and request parameters, adds it and then sets this adapter as its
 * listener. Receive, present and click each send the matching report before the app listener is
 * called; that listener is fetched lazily from the config manager and cached. onNoAD informs the
 * listener and rotates, and clean closes the ad view.
 */
package com.seldeno.sdk.comm.adapters;

import android.app.Activity;

import com.seldeno.sdk.core.constants.AdMessage;
import com.seldeno.sdk.comm.managers.ModuleManager;
import com.seldeno.sdk.comm.managers.plugin.SdkConfig2;
import com.seldeno.sdk.comm.models.Ration;
import com.seldeno.sdk.comm.pi.IAdListener;
import com.seldeno.sdk.comm.pi.IAdListenerManager;
import com.seldeno.sdk.core.util.YeahkaLogUtil;
import com.seldeno.sdk.comm.view.AdRotationView;
import com.seldeno.sdk.comm.view.BannerAdView;

import java.util.Hashtable;

/**
 * Banner adapter registered under 6001. It reports each event and relays it from view BannerAdView to the app
 * listener.
 */
public class BannerAdapter
        extends AdNetworkAdapter
        implements IAdListener
{

    /**
     * Assigned on the UI thread in handle and cleared by clean; null until the first posted task
     * runs.
     */
    private BannerAdView            banner      = null;
    /**
     * Cached app listener; stays null until checkAdListener finds one.
     */
    private IAdListener  iAdListener = null;

    /**
     * The public no-argument constructor is what getNetworkAdapter's getConstructor lookup needs.
     */
    public BannerAdapter()
    {
        super();
    }

    // 捆绑类型
    @Override
    protected int networkType() {
        // Key under which load registers this class; rations whose ad type equals 6001 resolve
        // here.
        return 6001;
    }

    @Override
    public void load(ModuleManager moduleManager) {
        try {
            // Only probes that class BannerAdView exists. If it is missing, the error is logged and the
            // adapter is never registered, so rations of type 6001 fall through to rotation.
            Class.forName("com.seldeno.sdk.comm.view.BannerAdView");
            // 注册自己
            super.load(moduleManager);
        } catch (ClassNotFoundException e) {
            YeahkaLogUtil.e("BannerAdapter load failed e = " + e.toString());
        }
    }

    @Override
    public void initAdapter(AdRotationView adsLayout, Ration ration) {

    }

    @Override
    public void handle() {
        YeahkaLogUtil.d("Into Banner Logic");
        // Returns early if the soft reference was cleared or the activity is gone; then no ad view
        // is made and no callback follows.
        AdRotationView view = adsLayoutReference.get();
        if (view == null) {
            return;
        }
        final Activity activity = view.activityReference.get();
        if (activity == null) {
            return;
        }
        // View creation and addView run on the UI thread; handle returns before the ad view
        // exists.
        activity.runOnUiThread(new Runnable()
        {
            @Override
            public void run() {
                Hashtable<String, String> params = new Hashtable<String, String>();
                params.put("includeLocation", "false");
                // mode is the negated run mode value as text: a value of true gives "false".
                params.put("mode", "" + !SdkConfig2.getInstance().getRunMode().getValue());
                params.put("animation", "false");
                params.put("width", "640");
                params.put("height", "100");
                // The ration's key1 is passed as the ad view's key argument.
                banner = new BannerAdView(activity, ration.getKey1(), params);
                view.addView(banner);
                // 设置监听
                banner.setAggAdListener(BannerAdapter.this);
            }
        });
    }

    @Override
    public void clean() {
        super.clean();
        // Closing and then nulling makes a second clean do nothing more.
        if (banner != null) {
            banner.closeAd();
            banner = null;
        }
    }

    @Override
    public void onADReceive() {
        YeahkaLogUtil.d("onADReceive");
        AdRotationView view = adsLayoutReference.get();
        if (view == null) {
            return;
        }
        // The fill report is sent even when no app listener exists.
        super.pushOnFill(view, this.ration);
        if (this.checkAdListener(view)) {
            this.iAdListener.onADReceive();
        }
    }

    @Override
    public void onADPresent() {
        YeahkaLogUtil.d("onAdPresent");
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
        YeahkaLogUtil.d("onADClicked");
        AdRotationView view = adsLayoutReference.get();
        if (view == null) {
            return;
        }
        super.pushOnclick(view, this.ration);
        if (this.checkAdListener(view)) {
            this.iAdListener.onADClicked();
        }
    }

    /**
     * Left-application, close and dismiss events are ignored here and never reach the app
     * listener.
     */
    @Override
    public void onADLeftApplication() {

    }

    @Override
    public void onADClose() {

    }

    @Override
    public void onNoAD(AdMessage msg) {

        YeahkaLogUtil.d("BannerAdapter request ad failed!");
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
            view.rotateThreadedPri(0);
        } else {
            view.rotateThreadedPri(10);
        }
    }

    @Override
    public void onADDismissed() {

    }

    // 验证广告接口
    public boolean checkAdListener(AdRotationView adsLayout) {
        // Once a non-null listener is found it is kept, so later changes in the config manager are
        // not seen. The cast throws ClassCastException if adsConfigManager does not implement
        // IAdListenerManager.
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
}
