/*
 * Base class for ad-source adapters that a layout drives through handleOne. The ration's ad type
 * is looked up in the channel registry, and the matching class is created by reflection through
 * its no-argument constructor. The new instance then gets the layout and ration through
 * setParameter, is set up by initAdapter and is told to handle the request. Subclasses supply
 * networkType, initAdapter and handle, and may override click, requestTimeOut and clean. Each
 * reporting method first checks that the layout's activity still exists, then requests each report
 * URL as a separate task on the shared thread executor.
 */
package com.seldeno.sdk.core;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.Keep;
import android.util.Log;

import com.seldeno.sdk.core.managers.YeahkaChannelRegistryManager;
import com.seldeno.sdk.core.managers.YeahkaReqManager;
import com.seldeno.sdk.core.model.YeahkaAdSourceData;
import com.seldeno.sdk.core.net.YeahkaThreadExecutor;
import com.seldeno.sdk.core.util.YKSharedPreferencesUtils;
import com.seldeno.sdk.core.util.YeahkaLogUtil;
import com.seldeno.sdk.core.view.YKAdsLayout;

import java.lang.ref.SoftReference;
import java.util.Collections;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 描述:
 * 廣告適配器的基類
 */
@Keep
public abstract class YeahakAdAdapter<T extends YKAdsLayout> {

    /**
     * Simple name of the concrete adapter class, used as a prefix on log lines.
     */
    public String TAG = getClass().getSimpleName();

    /**
     * 實體物件
     */
    protected YeahkaAdSourceData ration;

    /**
     * Held softly, so an adapter does not keep the layout alive; get may return null once the
     * layout has been collected.
     */
    protected SoftReference<T> adsLayoutReference;

    // 請求Timer
    private Timer reqTimeListenerTimer;

    /**
     * 判斷是否還有下一個廣告源
     *
     * @return boolean
     */
    public boolean hasNext() {
        // Needs setParameter to have run first; if the layout has been collected, the answer is
        // false.
        T adsLayout = adsLayoutReference.get();
        if (adsLayout != null) {
            return adsLayout.getManager().hasNext();
        }
        return false;
    }


    /**
     * 構造方法
     */
    public YeahakAdAdapter() {

    }

    /**
     * 初始化方法
     *
     * @param registry The YeahkaChannelRegistryManager
     */
    public void load(YeahkaChannelRegistryManager registry) {
        // Registers this concrete class under its networkType with the given registry.
        registry.registerClass(networkType(), getClass());
    }

    /**
     * 構造方法
     *
     * @param adsLayout The YKAdsLayout
     * @param ration    the ration info
     */
    public YeahakAdAdapter(T adsLayout, YeahkaAdSourceData ration) {
        setParameter(adsLayout, ration);
    }

    public abstract void initAdapter(T adsLayout, YeahkaAdSourceData yeahkaAdSourceData);

    /**
     * 获取广告类型对应的适配器
     *
     * @param adsLayout In ration current layout
     * @param ration   The ration object
     * @return YeahakAdAdapter
     */
    private static YeahakAdAdapter getAdapter(YKAdsLayout adsLayout, YeahkaAdSourceData ration) {
        // Uses the registry for the layout's activity. An ad type without a registered class goes
        // to unknownAdNetwork, which only logs and returns null.
        Class<? extends YeahakAdAdapter> adapterClass = YeahkaChannelRegistryManager.getInstance((Context) adsLayout.activityReference.get()).adapterClassForAdType(ration.getAdtype());
        if (null != adapterClass) {
            return getNetworkAdapter(adapterClass, adsLayout, ration);
        } else {
            return unknownAdNetwork(adsLayout, ration);
        }
    }

    /**
     * 运用反射机制创建YeahakAdAdapter对象
     *
     * @param adapterClass 自定义Adapter的class对象
     * @param adsLayout    The YKAdsLayout
     * @param ration       In ration current rations
     * @return YeahakAdAdapter
     */
    private static YeahakAdAdapter getNetworkAdapter(
            Class<? extends YeahakAdAdapter> adapterClass, YKAdsLayout adsLayout, YeahkaAdSourceData ration) {
        YeahakAdAdapter networkAdapter = null;

        try {
            // newInstance needs an accessible no-argument constructor. If creation fails, the
            // method returns null. If setParameter or initAdapter throws, the exception is logged
            // and the instance already created is still returned.
            networkAdapter = adapterClass.newInstance();
            networkAdapter.setParameter(adsLayout, ration);
            networkAdapter.initAdapter(adsLayout, ration);
        } catch (Exception e) {
            e.printStackTrace();
            YeahkaLogUtil.e(e.toString());
        }

        return networkAdapter;
    }

    /**
     * 不支持的广告源操作操作
     *
     * @param adsLayout In ration current layout
     * @param ration   The ration object
     * @return YeahakAdAdapter
     */
    private static YeahakAdAdapter unknownAdNetwork(
            YKAdsLayout adsLayout, YeahkaAdSourceData ration) {
        YeahkaLogUtil.d("Unsupported ration type: " + ration.getAdtype());
        return null;
    }

    /**
     * 开始请求填充
     *
     * @param adsLayout    The YKAdsLayout
     * @param ration       the ration object
     * @return YeahakAdAdapter
     */
    public static YeahakAdAdapter handleOne(
            YKAdsLayout adsLayout, YeahkaAdSourceData ration) {
        // When there is no adapter, the layout rotates to its next source, or reports noAd with
        // code 10000 once none is left. Requests are counted only after handle has been called.
        YeahakAdAdapter adapter = getAdapter(adsLayout, ration);
        if (adapter != null) {
            adapter.handle();
            adsLayout.countRequests(ration);
        } else {
            adsLayout.rotateDelay(0);
        }
        // Returns the handled adapter, or null when no class was registered for the ad type.
        return adapter;
    }

    /**
     * 广放释放资源
     */
    public static void onRelease() {
    }

    /**
     * 在广告上执行点击操作之后执行
     */
    public void onClickAd(int adtype) {
        // Delegates to click, which does nothing unless a subclass overrides it.
        click(adtype);
    }

    /**
     * 返回适配器对应的广告类型
     */
    protected abstract int networkType();

    /**
     * 开始处理广告请求
     */
    public abstract void handle();

    /**
     * 实现YeahakAdAdapter中click操作
     */
    public void click(int adtype) {
    }

    /**
     * 设置方法
     *
     * @param adsLayout The YKAdsLayout activity
     * @param ration  the ration object
     */
    public void setParameter(T adsLayout, YeahkaAdSourceData ration) {
        adsLayoutReference = new SoftReference<>(adsLayout);
        this.ration = ration;
    }

    /**
     * CP请求超时监听
     */
    public void startTimer() {
        // Any pending timeout is cancelled first, so each adapter has only one 20-second wait
        // active; calling this again pushes the deadline out.
        if (null != reqTimeListenerTimer) {
            reqTimeListenerTimer.cancel();
            reqTimeListenerTimer = null;
        }
        reqTimeListenerTimer = new Timer();
        // requestTimeOut runs on the Timer's own background thread, not the UI thread, 20000 ms
        // after this call unless shutdownTimer cancels it first.
        reqTimeListenerTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                requestTimeOut();
            }
        }, 20000);
    }

    /**
     * CP请求撤销
     */
    public void shutdownTimer() {
        if (null != reqTimeListenerTimer) {
            reqTimeListenerTimer.cancel();
            reqTimeListenerTimer = null;
        }
    }

    // ================================== 流量统计（曝光上报） =====================================

    /**
     * 请求成功并成功展示上报(主要路径)
     */
    public void pushOnShow(T adsLayout, YeahkaAdSourceData ration) {

        // The cast expects the layout's activity reference to hold an Activity; once the reference
        // is cleared, nothing is reported or counted.
        Activity mActivity = (Activity) adsLayout.activityReference.get();
        if (mActivity == null) {
            return;
        }

        YeahkaLogUtil.e(TAG + " pushOnShow ");
        // A ration without report URLs throws here; the exception is only logged, and the show
        // counter below is still updated.
        try {
            if (ration != null) {
                pushUrl(mActivity, ration.report_url.getImp_urls());
            }
        } catch (Exception e) {
            YeahkaLogUtil.e(e.getMessage());
        }

        if (ration == null) {
            return;
        }
        // Counts shows per source and ad type in shared preferences, under a key built from
        // ration.source and the ad type, starting from 0 when nothing is stored.
        int times = (int) YKSharedPreferencesUtils.getParam(mActivity, ration.source + ration.getAdtype(), 0);
        times++;
        Log.e("TAGAAA", "times   " + times);
        YKSharedPreferencesUtils.setParam(mActivity, ration.source + ration.getAdtype(), times);
    }


    /**
     * 发起请求上报
     */
    public void pushOnReq(T adsLayout, YeahkaAdSourceData ration) {
        Activity mActivity = (Activity) adsLayout.activityReference.get();
        if (mActivity == null) {
            return;
        }

        YeahkaLogUtil.e(TAG + " pushOnReq ");
        try {
            if (ration != null) {
                pushUrl(mActivity, ration.report_url.getReq_urls());
            }
        } catch (Exception e) {
            YeahkaLogUtil.e(e.getMessage());
        }
    }

    /**
     * 获得广告响应上报
     */
    public void pushOnResp(T adsLayout, YeahkaAdSourceData ration) {
        Activity mActivity = (Activity) adsLayout.activityReference.get();
        if (mActivity == null) {
            return;
        }

        YeahkaLogUtil.e(TAG + " pushOnResp ");

        try {
            if (ration != null) {
                pushUrl(mActivity, ration.report_url.getResp_urls());
            }
        } catch (Exception e) {
            YeahkaLogUtil.e(e.getMessage());
        }
    }

    /**
     * 广告填充上报
     */
    public void pushOnFill(T adsLayout, YeahkaAdSourceData ration) {
        Activity mActivity = (Activity) adsLayout.activityReference.get();
        if (mActivity == null) {
            return;
        }

    }

    /**
     * Sends one given URL, unlike the other reporting methods, which read their lists from the
     * ration.
     */
    public void pushClose(T adsLayout, String url) {
        Activity mActivity = (Activity) adsLayout.activityReference.get();
        if (mActivity == null) {
            return;
        }

        pushUrl(mActivity, Collections.singletonList(url));
    }

    /**
     * 点击数据上报
     */
    public void pushOnclick(T adsLayout, YeahkaAdSourceData ration) {
        Activity mActivity = (Activity) adsLayout.activityReference.get();
        if (mActivity == null) {
            return;
        }

        YeahkaLogUtil.e(TAG + " pushOnclick ");

        try {
            if (ration != null) {
                pushUrl(mActivity, ration.report_url.getClick_urls());
            }
        } catch (Exception e) {
            YeahkaLogUtil.e(e.getMessage());
        }
    }

    private String tempUrl;


    /**
     * URL上报
     */
    private void pushUrl(final Context context, List<String> reqUrls) {
        // Null or empty lists send nothing; otherwise every URL becomes its own executor task.
        if (reqUrls == null || reqUrls.isEmpty()) {
            return;
        }
        for (final String url : reqUrls) {
            YeahkaThreadExecutor.getInstance().addTask(new Runnable() {
                @Override
                public void run() {
                    // The task captures the context, so it stays referenced until the request has
                    // run.
                    YeahkaReqManager.getInstance(context).pullConfig(url);
                }
            });
        }
    }

    /**
     * 超时方法
     */
    public void requestTimeOut() {
    }


    /**
     * 监听销毁
     */
    public void clean() {
    }
}
