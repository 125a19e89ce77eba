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
import com.seldeno.sdk.comm.view.NativeAdView;

import java.util.Hashtable;

/**
 * Has no explicit constructor; the implicit public no-argument constructor is the one
 * getNetworkAdapter's getConstructor finds.
 */
public class NativeADAdapter
        extends AdNetworkAdapter
        implements IAdListener
{

    /**
     * Assigned in handle's UI task and closed and cleared by clean.
     */
    private NativeAdView            nativeAD    = null;
    /**
     * Cached app listener; stays null until checkAdListener finds one.
     */
    private IAdListener  iAdListener = null;

    @Override
    protected int networkType() {
        // Key under which load registers this class; rations whose ad type equals 6003 resolve
        // here.
        return 6003;
    }

    @Override
    public void load(ModuleManager moduleManager) {
        try {
            // If class NativeAdView is missing, the error is only logged and the adapter stays unregistered,
            // so rations of type 6003 fall through to rotation.
            Class.forName("com.seldeno.sdk.comm.view.NativeAdView");
            // 注册自己
            super.load(moduleManager);
        } catch (ClassNotFoundException ex) {
            YeahkaLogUtil.e("NativeADAdapter load failed e = " + ex.toString());
        }
    }

    @Override
    public void initAdapter(AdRotationView adsLayout, Ration ration) {

    }

    @Override
    public void handle() {
        YeahkaLogUtil.d("Into native logic");
        // The view is final because the posted UI task adds the ad view to it.
        final AdRotationView view = adsLayoutReference.get();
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
                // mode is the negated run mode value as text: a value of true gives "false". The
                // request size is 640 by 320.
                params.put("mode", "" + !SdkConfig2.getInstance().getRunMode().getValue());
                params.put("width", "640");
                params.put("height", "320");
                params.put("animation", "false");
                nativeAD = new NativeAdView(activity, ration.getKey1(), params);
                nativeAD.setAggAdListener(NativeADAdapter.this);
                view.addView(nativeAD);
            }
        });
    }

    @Override
    public void clean() {
        super.clean();
        // Closing and then nulling makes a second clean do nothing more.
        if (nativeAD != null) {
            nativeAD.closeAd();
            nativeAD = null;
        }
    }

    // 检验广告侦听器
    private boolean checkAdListener(AdRotationView adsLayout) {
        // Private here, unlike the public versions in the banner and interstitial adapters. It
        // caches the first non-null listener, and the cast throws ClassCastException if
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
        AdRotationView view = adsLayoutReference.get();
        if (view == null) {
            return;
        }
        // Unlike the interstitial adapter, this one passes a received ad on to the app listener
        // after reporting it.
        super.pushOnFill(view, this.ration);
        if (this.checkAdListener(view)) {
            this.iAdListener.onADReceive();
        }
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
        YeahkaLogUtil.d("onADClicked");
        AdRotationView view = adsLayoutReference.get();
        if (view == null) {
            return;
        }
        super.pushOnclick(view, this.ration);
        // Beyond the queued click report, the rotation view's own reportClick runs before the
        // listener is called.
        view.reportClick();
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
        // The log and listener call happen only when a listener exists. setClosed runs either way,
        // and the view stays attached to its parent.
        if (this.checkAdListener(view)) {
            YeahkaLogUtil.d("onADClosed");
            this.iAdListener.onADClose();
        }
        view.setClosed(true);
    }

    @Override
    public void onNoAD(AdMessage msg) {
        YeahkaLogUtil.d("request ads from other failed");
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
            // Argument 0 when other rations exist, 10 when this is the only one.
            view.rotateThreadedPri(0);
        } else {
            view.rotateThreadedPri(10);
        }

    }

    @Override
    public void onADDismissed() {

    }
}
