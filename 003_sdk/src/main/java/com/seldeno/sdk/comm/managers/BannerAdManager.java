/*
 * The banner manager, registered under format id 1 when the class is loaded. getInstance keeps one
 * instance for the most recent appKey and replaces it whenever a different key is requested.
 * Rations come in sorted order straight from the base iterator, a ration is accepted when its
 * server type converts to 1, and the no-ad message goes to the IAdListener set on the instance.
 */
package com.seldeno.sdk.comm.managers;

import android.content.Context;

import com.seldeno.sdk.core.constants.AdMessage;
import com.seldeno.sdk.comm.models.Ration;
import com.seldeno.sdk.comm.pi.IAdListener;
import com.seldeno.sdk.comm.pi.IAdListenerManager;
import com.seldeno.sdk.comm.util.TransFormUtil;

import java.lang.ref.SoftReference;

/**
 * Banner广告 对应的广告管理者
 * 负责参数配置，广告运营商的填充与切换
 * 不关系具体的广告展示 重点负责逻辑
 */

public class BannerAdManager extends AdManagerBase implements IAdListenerManager {

    //单例引用
    private static BannerAdManager instance;
    /**
     * Only one key is remembered. For example, asking for "A", then "B", then "A" again builds
     * three separate instances.
     */
    private static String lastKey;
    //广告监听的引用
    private IAdListener adListener = null;

    static {
        // Runs when AdManagerBase's static block loads this class, so createManager(1, ...) finds
        // it.
        registerManager(1, BannerAdManager.class);
    }

    //构造函数
    private BannerAdManager(SoftReference<Context> contextRefe, String appKey) {
        super(contextRefe, appKey);
    }

    //获取单例引用
    public static BannerAdManager getInstance(SoftReference<Context> contextRef, String appKey) {
        if ((lastKey == null) || !lastKey.equals(appKey)) {
            instance = new BannerAdManager(contextRef, appKey);
            lastKey = appKey;
        }
        return instance;
    }

    /**
     * 获取下一家的广告运营商
     */
    @Override
    public final Ration nextRation() {
        synchronized (this) {
            // Unlike the rotating formats there is no saved index: each ration is served once, and
            // after the last one the method returns null.
            if (rationIterator.hasNext()) {
                return rationIterator.next();
            }
            return null;
        }
    }

    @Override
    public final void clearRations() {
        synchronized (this) {
            if (rations != null) {
                // Only the list is emptied; rationIterator is not reset here.
                rations.clear();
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
            // The server's ad type is converted to the client's format id, and only id 1 belongs
            // to banners.
            int ctype = TransFormUtil.STYPE2CTYPE(stype);
            if (1 == ctype) {
                return true;
            } else {
                return false;
            }
        } else
            return false;
    }

    @Override
    protected final void notifyNoAd() {
        // Without a listener, the no-ad notice is dropped.
        if (adListener != null)
            adListener.onNoAD(new AdMessage(10000, "请联系运营处理！"));
    }

    @Override
    public void setAdListener(IAdListener adsManagerListener) {
        this.adListener = adsManagerListener;
    }

    @Override
    public IAdListener getAdListener() {
        return this.adListener;
    }
}
