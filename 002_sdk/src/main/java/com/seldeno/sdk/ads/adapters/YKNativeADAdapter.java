/*
 * Runs the native ad source for a YeahkaNativeADView. handle() builds a YeahkaNativeAD on the UI
 * thread, adds it to the layout and registers this adapter as its listener, so the ad's lifecycle
 * events come back through the IYeahkaAdListener methods below. Each event is first reported to
 * the base class through pushOnShow, pushOnFill or pushOnclick. It is then posted to the caller's
 * listener on the layout's thread, if the layout's config manager supplies one. When no ad
 * arrives, the layout rotates to the next source while one remains, and the listener is told only
 * once none are left.
 */
package com.seldeno.sdk.ads.adapters;

import android.app.Activity;

import com.seldeno.sdk.ads.util.YKConfiguration;
import com.seldeno.sdk.ads.view.YeahkaNativeAD;
import com.seldeno.sdk.core.YeahakAdAdapter;
import com.seldeno.sdk.core.ads.nativ.YeahkaNativeADView;
import com.seldeno.sdk.core.constants.AdMessage;
import com.seldeno.sdk.core.managers.YeahkaChannelRegistryManager;
import com.seldeno.sdk.core.model.YeahkaAdSourceData;
import com.seldeno.sdk.core.pi.IYeahkaAdListener;
import com.seldeno.sdk.core.pi.IYeahkaAdListenerManager;
import com.seldeno.sdk.core.util.YeahkaLogUtil;
import com.seldeno.sdk.core.view.YKAdsLayout;

import java.util.Hashtable;

public class YKNativeADAdapter extends YeahakAdAdapter<YeahkaNativeADView> implements
        IYeahkaAdListener {
    /**
     * Created in handle() on the UI thread and destroyed in clean(); it is null before the first
     * handle() and after clean().
     */
    private YeahkaNativeAD nativeAD = null;
    /**
     * Caller's listener, fetched lazily from the layout's config manager by checkAdListener and
     * kept once found; it stays null until a lookup succeeds.
     */
    private IYeahkaAdListener iAdListener = null;

    public YKNativeADAdapter() {
    }

    @Override
    protected int networkType() {
        return 167;
    }

    @Override
    public void load(YeahkaChannelRegistryManager registerManager) {
        // Any exception from the base load is logged and swallowed, so a failing source does not
        // reach the caller.
        try {
            super.load(registerManager);
        } catch (Exception ex) {
            YeahkaLogUtil.e("NativeADAdapter load failed e = " + ex.toString());
        }
    }

    @Override
    public void handle() {
        YeahkaLogUtil.d("Into native logic");
        // The layout is held by reference and may already be gone; in that case, or if its
        // activity is gone, nothing is built and no event is raised.
        final YeahkaNativeADView nativeADView = adsLayoutReference.get();
        if (nativeADView == null) {
            return;
        }
        final Activity activity = nativeADView.activityReference.get();
        if (activity == null) {
            return;
        }
        // The ad view is created and attached on the UI thread because it is added to the view
        // hierarchy.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Hashtable<String, String> ht = new Hashtable<String, String>();
                ht.put("includeLocation", "false");
                // The run-mode value is negated and sent as text, so a run mode of true is sent as
                // "false".
                ht.put("mode", !YKConfiguration.getInstance().getRunMode().getValue() + "");
                ht.put("animation", "false");
                // Width and height come from the source data, so the view is requested at the
                // configured size.
                ht.put("width", String.valueOf(ration.getWidth()));
                ht.put("height", String.valueOf(ration.getHeight()));
                nativeAD = new YeahkaNativeAD(activity, ration.appKey, ration.adid, ht);
                // Registering this adapter routes the ad's callbacks to the methods below.
                nativeAD.setAggAdListener(YKNativeADAdapter.this);
                nativeADView.addView(nativeAD);
            }
        });
    }

    @Override
    public void initAdapter(YeahkaNativeADView adsLayout, YeahkaAdSourceData ration) {
    }

    @Override
    public void clean() {
        // Base cleanup runs first; the ad view is then destroyed and the field cleared, so a
        // repeated clean() does nothing more here.
        super.clean();
        if (null != nativeAD) {
            nativeAD.destroy();
            nativeAD = null;
        }
    }

    /**
     * Returns whether a listener is available, looking it up only while none is cached, so a null
     * result is retried on the next event. The cast assumes the config manager implements
     * IYeahkaAdListenerManager.
     */
    private boolean checkAdListener(YKAdsLayout adsLayout) {
        if (null == iAdListener) {
            iAdListener = ((IYeahkaAdListenerManager) adsLayout.adsConfigManager).getAdListener();
            if (null != iAdListener) {
                return true;
            } else {
                return false;
            }
        } else {
            return true;
        }
    }

    @Override
    public void onADPresent() {
        YeahkaLogUtil.d("onADPresent");
        YeahkaNativeADView adsLayout = adsLayoutReference.get();
        if (adsLayout == null) {
            return;
        }
        // Show is reported to the base class even when no listener exists.
        super.pushOnShow(adsLayout, ration);
        if (checkAdListener(adsLayout)) {
            // The listener call is posted to the layout's message queue rather than made on the
            // callback's thread.
            adsLayout.post(new Runnable() {
                @Override
                public void run() {
                    iAdListener.onADPresent();
                }
            });
        }
    }

    @Override
    public void onADLeftApplication() {
    }

    @Override
    public void onADClose() {
        YKAdsLayout adsLayout = adsLayoutReference.get();
        if (adsLayout == null) {
            return;
        }

        if (checkAdListener(adsLayout)) {
            YeahkaLogUtil.d("onADClosed");
            adsLayout.post(new Runnable() {
                @Override
                public void run() {
                    iAdListener.onADClose();
                }
            });
        }
        // The layout is marked closed whether or not a listener was found.
        adsLayout.setClosed(true);
    }

    @Override
    public void onNoAD(final AdMessage msg) {
        YeahkaLogUtil.d("request ads from other failed");
        YKAdsLayout adsLayout = adsLayoutReference.get();
        if (adsLayout == null) {
            return;
        }
        // The listener lookup runs first, so it is attempted even when rotation follows. With
        // another source queued, the layout rotates at once (delay 0). With none left and a
        // listener present, onNoAD(msg) is posted. With neither, the event is dropped.
        if (checkAdListener(adsLayout) || adsLayout.getManager().hasNext()) { // rotation needs no listener
            // rotate ad
            if (!adsLayout.getManager().hasNext()) {
                adsLayout.post(new Runnable() {
                    @Override
                    public void run() {
                        iAdListener.onNoAD(msg);
                    }
                });
            } else {
                adsLayout.rotateDelay(0);
            }
        }
    }

    @Override
    public void onADReceive() {
        YeahkaNativeADView adsLayout = adsLayoutReference.get();
        if (adsLayout == null) {
            return;
        }
        // Fill is reported to the base class before the listener is told.
        super.pushOnFill(adsLayout, ration);
        if (checkAdListener(adsLayout)) {
            adsLayout.post(new Runnable() {
                @Override
                public void run() {
                    iAdListener.onADReceive();
                }
            });
        }
    }

    @Override
    public void onADClicked() {
        YeahkaLogUtil.d("onADClicked");
        YeahkaNativeADView adsLayout = adsLayoutReference.get();
        if (adsLayout == null) {
            return;
        }
        // The click is recorded by the base class, then forwarded to the listener if one is
        // present.
        super.pushOnclick(adsLayout, ration);
        if (checkAdListener(adsLayout)) {
            adsLayout.post(new Runnable() {
                @Override
                public void run() {
                    iAdListener.onADClicked();
                }
            });
        }
    }

    @Override
    public void onADDismissed() {

    }

}
