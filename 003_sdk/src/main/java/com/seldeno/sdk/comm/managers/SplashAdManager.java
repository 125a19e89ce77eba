/*
 * The splash manager under format id 2. It keeps a persisted rotating index like the other
 * rotating formats, stored in the "SplashNextIndex" preferences. Its nextRation handles the wrap
 * differently: when the index passes the end, it resets the index to 0 and returns whatever the
 * base iterator produced on that call, or null once the iterator is exhausted. getInstance
 * replaces the single instance whenever the appKey changes.
 */
package com.seldeno.sdk.comm.managers;

import android.content.Context;

import com.seldeno.sdk.ads.splash.ISplashAdListener;
import com.seldeno.sdk.core.constants.AdMessage;
import com.seldeno.sdk.comm.models.Ration;
import com.seldeno.sdk.comm.pi.ISplashManager;
import com.seldeno.sdk.core.util.AggUtil;
import com.seldeno.sdk.comm.util.TransFormUtil;

import java.lang.ref.SoftReference;

/**
 * 开屏广告的管理者
 */
public class SplashAdManager extends AdManagerBase implements ISplashManager {

    private static SplashAdManager instance;
    private static String instanceKey;
    /**
     * Static and shared across instances; restored from storage whenever an instance is built.
     */
    private static int rationIndex = 0;
    private ISplashAdListener splashListener = null;

    static {
        registerManager(2, SplashAdManager.class);
    }

    private SplashAdManager(SoftReference<Context> contextRef, String appKey) {
        super(contextRef, appKey);
        Context context = this.contextRef.get();
        if (context == null)
            return;
        // Resumes the rotation saved for this appKey.
        rationIndex = AggUtil.readIndexFromSharedPreferences(context, "SplashNextIndex", appKey, rationIndex);
    }

    public static SplashAdManager getInstance(SoftReference<Context> contextRef, String appKey) {
        if ((instanceKey == null) || !instanceKey.equals(appKey)) {
            instance = new SplashAdManager(contextRef, appKey);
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
            Ration ration = null;

            // The iterator's ration is kept only as the fallback for the wrap case below.
            if (rationIterator.hasNext()) {
                ration = rationIterator.next();
            }

            // With 2 rations and index 2 on the first call: the iterator yields rations[0], the
            // index resets to 0 and rations[0] is returned. The second call returns rations[0]
            // from the index, which moves to 1.
            if (rationIndex < rations.size()) {
                ration = rations.get(rationIndex);
                rationIndex++;

            } else {
                // No ration is taken from the list here, and the index is not advanced, so the
                // next call starts at rations[0].
                rationIndex = 0;
            }
            // The index is saved on every call, including the wrap.
            saveRationIndex();
            return ration;
        }
    }

    // 保存下一家运营商的序号
    private void saveRationIndex() {
        Context context = this.contextRef.get();
        if (context == null) {
            return;
        }
        // Written under instanceKey, the key of the latest instance.
        AggUtil.writeIndex2SharedPreferences(context, "SplashNextIndex", instanceKey, rationIndex);
    }

    @Override
    public final void clearRations() {
        synchronized (this) {
            if (rations != null) {
                rations.clear();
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
            // Only rations whose server type converts to format id 2 are kept for splash ads.
            if (2 == ctype) {
                return true;
            }
            return false;
        }
        return false;
    }

    @Override
    protected final void notifyNoAd() {
        // Without a splash listener, the no-ad notice is dropped.
        if (splashListener != null)
            splashListener.onNoAD(new AdMessage(10000,
                    "请联系运营人员配置广告"));
    }

    @Override
    public void setSplashAdListener(ISplashAdListener splashAdListener) {
        this.splashListener = splashAdListener;
    }

    @Override
    public ISplashAdListener getSplashAdListener() {
        return this.splashListener;
    }
}
