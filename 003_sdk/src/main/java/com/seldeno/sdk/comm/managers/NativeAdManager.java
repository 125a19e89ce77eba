/*
 * The native-ad manager under format id 3. It rotates through its sorted rations with a static
 * rationIndex that persists in the "NativeNextIndex" preferences for the appKey. The index is
 * loaded in the constructor, advanced and saved by each nextRation, and reset to 0 by
 * clearRations. getInstance builds a new instance only when the requested appKey differs from the
 * last one, and the no-ad notice goes to the IAdListener.
 */
package com.seldeno.sdk.comm.managers;

import android.content.Context;

import com.seldeno.sdk.core.constants.AdMessage;
import com.seldeno.sdk.comm.models.Ration;
import com.seldeno.sdk.comm.pi.IAdListener;
import com.seldeno.sdk.comm.pi.IAdListenerManager;
import com.seldeno.sdk.core.util.AggUtil;
import com.seldeno.sdk.comm.util.TransFormUtil;

import java.lang.ref.SoftReference;

/**
 * 原生广告管理者
 */

public class NativeAdManager extends AdManagerBase implements IAdListenerManager {
    private static NativeAdManager instance;
    private static String instanceKey;
    /**
     * Static and shared across instances; the constructor replaces it with the stored value.
     */
    private static int rationIndex = 0;
    private IAdListener adListener;

    static {
        registerManager(3, NativeAdManager.class);
    }

    private NativeAdManager(SoftReference<Context> contextRef, String appKey) {
        super(contextRef, appKey);
        Context context = this.contextRef.get();
        if (context == null) {
            return;
        }
        // Loads the saved position for this appKey before any ration is requested.
        rationIndex = AggUtil.readIndexFromSharedPreferences(context, "NativeNextIndex", appKey, rationIndex);
    }

    public static NativeAdManager getInstance(SoftReference<Context> contextRef, String appKey) {
        if ((instanceKey == null) || !instanceKey.equals(appKey)) {
            instance = new NativeAdManager(contextRef, appKey);
            instanceKey = appKey;
        }
        return instance;
    }

    /**
     * 获取下一家的广告运营商
     */
    @Override
    public final Ration nextRation() {
        synchronized (this) {
            if (rationIterator.hasNext()) {
                // The iterator advances, but its result is not used; the choice comes from
                // rationIndex.
                rationIterator.next();
            }

            Ration ration = null;

            // With 2 rations and index 1: rations[1] is returned and the index becomes 2. The next
            // call wraps to 0 and returns rations[0], leaving the index at 0, so the following
            // call returns rations[0] once more.
            if (rationIndex < rations.size()) {
                ration = rations.get(rationIndex);
                rationIndex++;
            } else {
                rationIndex = 0;
                ration = rations.get(0);
            }
            // Persisting after each pick lets the rotation resume where it stopped.
            saveRationIndex();
            return ration;
        }
    }

    @Override
    public final void clearRations() {
        synchronized (this) {
            if (rations != null) {
                rations.clear();
                // Clearing starts the rotation over at the first ration, and that start is saved.
                rationIndex = 0;
                saveRationIndex();
            }
        }
    }

    /**
     * 根据广告形态判断广告运营商与广告管理者是否对应
     */
    @Override
    protected final boolean acceptsRation(Ration ration) {
        if (ration != null) {
            int stype = ration.getServerAdType();
            int ctype = TransFormUtil.STYPE2CTYPE(stype);
            // Only rations whose server type converts to format id 3 are kept for native ads.
            if (3 == ctype) {
                return true;
            } else {
                return false;
            }
        } else {
            return false;
        }
    }

    @Override
    protected final void notifyNoAd() {
        if (adListener != null) {
            adListener.onNoAD(new AdMessage(10000,
                    "请联系运营人员配置广告"));
        }
    }

    @Override
    public void setAdListener(IAdListener listener) {
        this.adListener = listener;
    }

    @Override
    public IAdListener getAdListener() {
        return this.adListener;
    }

    // 保存下一家运营商的序号
    private void saveRationIndex() {
        Context context = this.contextRef.get();
        if (context == null) {
            return;
        }
        // Stored under instanceKey, which always names the current instance's appKey.
        AggUtil.writeIndex2SharedPreferences(context, "NativeNextIndex", instanceKey, rationIndex);
    }
}
