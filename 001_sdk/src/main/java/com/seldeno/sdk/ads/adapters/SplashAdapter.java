/*
 * Shows a splash ad by building a Splash view on the UI thread, adding it to the SplashView and
 * registering this adapter as its listener. The Splash then calls back through the IAdListener
 * methods. Receipt reports a fill, presentation a show and a click a click, each through the base
 * class with the current ration. Presentation, click, close and no-ad are also forwarded to the
 * app's splash listener when one is set. A missing ad moves to the next ration until none is left,
 * and every callback returns quietly once the weakly held view is gone.
 */
package com.seldeno.sdk.ads.adapters;

import android.app.Activity;

import com.seldeno.sdk.ads.util.YKConfiguration;
import com.seldeno.sdk.ads.view.Splash;
import com.seldeno.sdk.core.AggAdapter;
import com.seldeno.sdk.core.ads.splash.ISplashAdListener;
import com.seldeno.sdk.core.ads.splash.SplashView;
import com.seldeno.sdk.core.constants.AdMessage;
import com.seldeno.sdk.core.managers.ChannelRegistryManager;
import com.seldeno.sdk.core.model.Ration;
import com.seldeno.sdk.core.pi.IAdListener;
import com.seldeno.sdk.core.pi.ISplashManager;
import com.seldeno.sdk.core.util.AggUtil;
import com.seldeno.sdk.core.util.YeahkaLogUtil;
import com.seldeno.sdk.core.view.BaseAdView;

import java.util.Hashtable;

public class SplashAdapter extends AggAdapter<SplashView> implements IAdListener {

    /**
     * Created in handle() on the UI thread; clean() only drops the reference.
     */
    private Splash splash = null;

    /**
     * 当前splash
     */
    private ISplashAdListener splashAdListener = null;

    public SplashAdapter() {
    }

    public int networkType() {
        return 6002;
    }

    @Override
    public void load(ChannelRegistryManager reg) {
        try {
            // Checks that the Splash class is present; when it is not, super.load is skipped and
            // the failure is only logged.
            Class.forName("com.seldeno.sdk.ads.view.Splash");
            super.load(reg);
        } catch (ClassNotFoundException e) {
            YeahkaLogUtil.e("SplashAdapter load failed e = " + e.toString());
        }
    }

    @Override
    public void handle() {
        YeahkaLogUtil.d("Into Splash Logic");
        final SplashView view = adsLayoutReference.get();
        if (view == null) {
            return;
        }
        final Activity activity = view.activityReference.get();
        if (activity != null) {
            // The Splash is a View, so it is built and attached on the UI thread; nothing happens
            // when the activity is gone.
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Hashtable<String, String> hashtable = new Hashtable<String, String>();
                    hashtable.put("includeLocation", "false");
                    // mode is the negated run-mode value as text: a run mode whose getValue() is
                    // true gives "false".
                    hashtable.put("mode", String.valueOf(!YKConfiguration.getInstance().getRunMode().getValue()));
                    // Width and height are the screen size from the activity's base context, sent
                    // as decimal strings.
                    hashtable.put("width", String.valueOf(AggUtil.getScreenWidth(activity.getBaseContext())));
                    hashtable.put("height", String.valueOf(AggUtil.getScreenHeight(activity.getBaseContext())));
                    hashtable.put("canSkipAd", "true");
                    hashtable.put("animation", "false");

                    splash = new Splash(activity, ration.getKey1(), hashtable);
                    view.addView(splash);
                    // The listener is set after the view is attached; from then on, Splash events
                    // arrive through this adapter.
                    splash.setAggAdListener(SplashAdapter.this);
                }
            });
        }

    }

    @Override
    public void initAdapter(SplashView view, Ration ration) {
    }

    @Override
    public void clean() {
        super.clean();
        if (splash != null) {
            splash = null;
        }
    }

    /**
     * Fetches the app's splash listener lazily and keeps the first non-null one for good, so later
     * changes in the config manager are not seen; while none is found, it retries on each call.
     * The cast needs the view's config manager to implement ISplashManager.
     */
    private boolean checkSplashAdListener(BaseAdView adView) {
        if (splashAdListener == null) {
            splashAdListener = ((ISplashManager) adView.adsConfigManager).getSplashAdListener();
            if (splashAdListener != null) {
                return true;
            } else {
                return false;
            }
        }
        return true;
    }

    @Override
    public void onADReceive() {
        YeahkaLogUtil.d("splash Ad onADReceive");
        final SplashView view = adsLayoutReference.get();
        if (view == null) {
            return;
        }
        // Receipt only reports a fill; the app listener is not told.
        super.pushOnFill(view, ration);
    }

    @Override
    public void onADPresent() {
        YeahkaLogUtil.d("splash Ad Present");
        final SplashView view = adsLayoutReference.get();
        if (view == null) {
            return;
        }
        // The show is reported before the app listener is told; onADPresent is called on the
        // current thread, while click, close and no-ad are posted to the view.
        super.pushOnShow(view, ration);

        if (checkSplashAdListener(view)) {
            splashAdListener.onADPresent();
        }
    }

    @Override
    public void onADClicked() {
        YeahkaLogUtil.d("splash Ad Clicked");
        final SplashView view = adsLayoutReference.get();
        if (view == null) {
            return;
        }
        super.pushOnclick(view, ration);
        if (checkSplashAdListener(view)) {

            view.post(new Runnable() {
                public void run() {
                    splashAdListener.onADClicked();
                }
            });
        }
    }

    @Override
    public void onADLeftApplication() {
    }

    @Override
    public void onADClose() {
        YeahkaLogUtil.d("splash Ad Close");
        final SplashView view = adsLayoutReference.get();
        if (view == null) {
            return;
        }
        if (checkSplashAdListener(view)) {
            view.post(new Runnable() {
                public void run() {
                    // A close from the Splash is passed to the app as onADDismissed.
                    splashAdListener.onADDismissed();
                }
            });
        }
    }

    @Override
    public void onNoAD(final AdMessage message) {
        YeahkaLogUtil.d("No splash AD");
        final SplashView view = adsLayoutReference.get();
        if (view == null) {
            return;
        }
        // Same rule as a failed load: report no ad only when no further ration remains,
        // otherwise rotate at once, with or without a listener.
        if (hasNext()) {
            view.rotateDelay(0);
        } else if (checkSplashAdListener(view)) {
            view.post(new Runnable() {
                public void run() {
                    splashAdListener.onNoAD(message);
                }
            });
        }

    }

    /**
     * Left empty; dismissal reaches the app only through onADClose().
     */
    @Override
    public void onADDismissed() {

    }

}
