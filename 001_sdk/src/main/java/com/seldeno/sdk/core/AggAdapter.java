/*
 * Base for ad-network adapters, and the static entry point that turns one ration into a running
 * adapter. handleOne asks the channel registry for the class registered under the ration's ad
 * type. It creates that class reflectively through the no-arg constructor, calls setParameter,
 * then initAdapter, then handle; when no adapter results, the layout rotates and reports no ad.
 * The three push methods build a count URL for a view, fill or click event and send it on
 * BaseAdView's shared scheduler. startTimer and shutdownTimer manage one 20-second timeout that
 * calls the requestTimeOut hook.
 */
package com.seldeno.sdk.core;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.Keep;
import android.net.Uri;
import android.util.Base64;
import android.util.Log;

import com.seldeno.sdk.core.constants.AdMessage;
import com.seldeno.sdk.core.constants.Constants;
import com.seldeno.sdk.core.managers.ChannelRegistryManager;
import com.seldeno.sdk.core.managers.ReqManager;
import com.seldeno.sdk.core.model.Ration;
import com.seldeno.sdk.core.util.YeahkaLogUtil;
import com.seldeno.sdk.core.util.PrefsUtil;
import com.seldeno.sdk.comm.util.StringUtil;
import com.seldeno.sdk.core.view.BaseAdView;

import java.lang.ref.SoftReference;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 广告适配器基类，所有广告平台适配器均继承此类
 *
 */
@Keep
public abstract class AggAdapter<T extends BaseAdView> {


    /**
     * Held softly so the adapter does not keep the layout alive; once the reference is cleared,
     * hasNext returns false.
     */
    protected SoftReference<T> adsLayoutReference;
    /**
     * 当前适配的广告配置
     */
    public Ration ration;
    private String tempUrl;
    /**
     * At most one timeout is pending per adapter: startTimer cancels any earlier timer before
     * creating a new one, and shutdownTimer cancels and clears it.
     */
    private Timer reqTimeListenerTimer;

    /**
     * 子类中继承
     */
    public void load(ChannelRegistryManager channelRegistryManager) {
        // Registers the concrete subclass under its networkType() key; getAdapter later looks
        // classes up in the same registry by the ration's ad type and creates them reflectively.
        channelRegistryManager.registerClass(networkType(),getClass());
    }

    /**
     * 获取具体平台的执行广告类型
     *
     * @return
     */
    protected abstract int networkType();


    /**
     * 对广告控制器进行预处理，比如读取参数等...
     *
     * @param adsLayout
     * @param ration
     */
    public abstract void initAdapter(T adsLayout, Ration ration);

    /**
     * Needed by getNetworkAdapter, which creates adapters with newInstance and supplies the layout
     * and ration afterwards through setParameter.
     */
    public AggAdapter() {

    }

    /**
     * 构造参数
     *
     * @param adsLayout 代码位布局对象
     * @param ration    广告配置
     */
    public AggAdapter(T adsLayout, Ration ration) {
        setParameter(adsLayout, ration);
    }


    /**
     * Returns null when the registry has no class for the ration's ad type or when newInstance
     * fails; the registry is obtained with the layout's activity as its Context.
     */
    private static AggAdapter getAdapter(BaseAdView adsLayout, Ration ration) {
        // 得到网络类名
        final Class<? extends AggAdapter> adapterClass = ChannelRegistryManager.getInstance((Context) adsLayout.activityReference.get()).
                adapterClassForAdType(ration.getAdtype());
        if (adapterClass != null) {
            return getNetworkAdapter(adapterClass, adsLayout, ration);
        } else {
            return unknownAdNetwork(adsLayout, ration);
        }
    }

    private static AggAdapter getNetworkAdapter(Class<? extends AggAdapter> adapterClass,
                                                BaseAdView adsLayout, Ration ration) {
        // If newInstance throws, null is returned; if setParameter or initAdapter throws, the
        // instance already created is still returned to the caller.
        AggAdapter adapter = null;
        try {
            adapter = adapterClass.newInstance();
            adapter.setParameter(adsLayout, ration);
            adapter.initAdapter(adsLayout, ration);
        } catch (Exception e) {
            e.printStackTrace();
            YeahkaLogUtil.e(e.toString());
        }
        return adapter;
    }

    /**
     * Returning null makes handleOne take its fallback branch.
     */
    private static AggAdapter unknownAdNetwork(BaseAdView adsLayout, Ration ration) {
        YeahkaLogUtil.d("Unsupported ration type: " + ration.getAdtype());
        return null;
    }

    /**
     * On success the request is counted after handle() starts it. With no adapter, the layout
     * rotates to the next ration, if any, and reports no ad with code 10000.
     */
    public static AggAdapter handleOne(BaseAdView adsLayout, Ration ration) {
        final AggAdapter adapter = getAdapter(adsLayout, ration);
        if (adapter != null) {
            adapter.handle();
            adsLayout.countRequests(ration);
        } else {
            if (adsLayout.getManager().hasNextRation()) adsLayout.rotateAd();
            adsLayout.noAd(ration.getServerAdType(), new AdMessage(Constants.ERROR, "Unsupported type"));
        }
        return adapter;
    }

    public abstract void handle();

    public static void onRelease() {

    }


    /**
     * 点击事件
     */
    public void onClickAd(int sourse) {
        // Delegates to click, which is empty here and is the method subclasses override.
        click(sourse);
    }

    /**
     * 广告点击
     */
    public void click(int sourse) {

    }

    /**
     * 设置参数
     *
     * @param adsLayout
     * @param ration
     */
    public void setParameter(T adsLayout, Ration ration) {
        // Must run before initAdapter and handle, which rely on the stored layout and ration;
        // getNetworkAdapter keeps that order.
        adsLayoutReference = new SoftReference<>(adsLayout);
        this.ration = ration;
    }

    /**
     * 广告上报 展示-成功展现
     *
     * @param ration
     */
    public void pushOnShow(T adsLayout, final Ration ration) {
        final Activity activity = (Activity) adsLayout.activityReference.get();
        // With the activity gone, nothing is reported and the local show counter is not
        // incremented.
        if (activity == null) {
            return;
        }
        // rd is the current time in milliseconds. req carries the public params plus the ad type,
        // Base64 encoded, then URL-encoded for the query. The token is sent only as its MD5.
        final String tempUrl = String.format(Constants.COUNT_URL,
                adsLayout.key, ration.getChannel_name(), "view", System.currentTimeMillis(), Uri.encode(new String(Base64.encode((adsLayout.publicParams + "&adtype=" + ration.getAdtype()).getBytes(), Base64.URL_SAFE))), StringUtil.toMD5(adsLayout.token));
        // The request runs on the shared scheduler, so this method returns before the report is
        // sent.
        BaseAdView.scheduler.execute(new Runnable() {
            @Override
            public void run() {
                ReqManager.getInstance(activity).pullConfig(tempUrl);
            }
        });
        // Local show counter keyed by the channel name followed directly by the ad type, e.g.
        // channel "abc" with ad type 5 gives key "abc5"; a missing entry starts at 0, so the first
        // show stores 1.
        int times = (Integer) PrefsUtil.get(activity, ration.getChannel_name() + ration.getAdtype(), 0);
        times++;
        Log.e("TAGAAA", "times   " + times);
        PrefsUtil.put(activity, ration.getChannel_name() + ration.getAdtype(), times);
    }

    /**
     * 广告上报 填充-成功填充
     *
     * @param ration
     */
    public void pushOnFill(T adsLayout, Ration ration) {
        final Activity activity = (Activity) adsLayout.activityReference.get();
        if (activity == null) {
            return;
        }
        // Same report as pushOnShow with event "res", but the parameters use Base64.DEFAULT, whose
        // output can contain '+', '/' and a trailing newline that Uri.encode then percent-escapes.
        final String tempUrl = String.format(Constants.COUNT_URL,
                adsLayout.key, ration.getChannel_name(), "res", System.currentTimeMillis(), Uri.encode(new String(Base64.encode((adsLayout.publicParams + "&adtype=" + ration.getAdtype()).getBytes(), Base64.DEFAULT))), StringUtil.toMD5(adsLayout.token));
        BaseAdView.scheduler.execute(new Runnable() {
            @Override
            public void run() {
                ReqManager.getInstance(activity).pullConfig(tempUrl);
            }
        });
    }

    /**
     * 广告上报  点击-成功点击
     *
     * @param ration
     */
    public void pushOnclick(T adsLayout, Ration ration) {
        final Activity activity = (Activity) adsLayout.activityReference.get();
        if (activity == null) {
            return;
        }
        // Click report built like the fill report, with event "click".
        final String tempUrl = String.format(Constants.COUNT_URL,
                adsLayout.key, ration.getChannel_name(), "click", System.currentTimeMillis(), Uri.encode(new String(Base64.encode((adsLayout.publicParams + "&adtype=" + ration.getAdtype()).getBytes(), Base64.DEFAULT))), StringUtil.toMD5(adsLayout.token));
        BaseAdView.scheduler.execute(new Runnable() {
            @Override
            public void run() {
                ReqManager.getInstance(activity).pullConfig(tempUrl);
            }
        });
    }

    public boolean hasNext() {
        // Reads the soft reference once into a local, so the null check and the call use the same
        // object.
        BaseAdView baseAdView = adsLayoutReference.get();
        if (baseAdView != null) {
            return baseAdView.getManager().hasNextRation();
        } else {
            return false;
        }
    }

    public void startTimer() {
        if (reqTimeListenerTimer != null) {
            reqTimeListenerTimer.cancel();
            reqTimeListenerTimer = null;
        }
        // java.util.Timer runs the task once, 20000 ms later, on its own background thread, so
        // requestTimeOut overrides cannot assume the main thread.
        reqTimeListenerTimer = new Timer();
        reqTimeListenerTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                requestTimeOut();
            }
        }, 20000L);
    }

    public void shutdownTimer() {
        // Does nothing when no timer is pending; call it when the request finishes so the timeout
        // hook does not fire afterwards.
        if (reqTimeListenerTimer != null) {
            reqTimeListenerTimer.cancel();
            reqTimeListenerTimer = null;
        }
    }

    /**
     * Empty hook, called from the timer thread when startTimer's 20-second delay passes without
     * shutdownTimer.
     */
    public void requestTimeOut() {

    }

    public void clean() {

    }
}
