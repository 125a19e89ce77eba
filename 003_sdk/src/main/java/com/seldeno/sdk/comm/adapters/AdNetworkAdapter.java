/*
 * Base type for ad adapters. It maps a ration's ad type to a registered adapter class, builds a
 * fresh adapter for that ration and sends its event reports. Each subclass registers its own class
 * in the module manager through load, keyed by networkType. handleOne looks up the class for
 * ration.getAdtype() and creates an instance with the public no-argument constructor. It stores
 * the view and ration on the instance, calls initAdapter and then handle, and counts the request;
 * when no class is registered it tells the config manager and rotates. Subclasses call pushOnFill,
 * pushOnShow and pushOnclick as their ad view raises events, and onSuccessed or onFailed to record
 * outcomes.
 */
package com.seldeno.sdk.comm.adapters;

import android.app.Activity;
import android.net.Uri;
import android.util.Base64;

import com.seldeno.sdk.comm.managers.ModuleManager;
import com.seldeno.sdk.comm.managers.ReqManager;
import com.seldeno.sdk.comm.models.Ration;
import com.seldeno.sdk.core.util.YeahkaLogUtil;
import com.seldeno.sdk.comm.util.StringUtil;
import com.seldeno.sdk.comm.view.AdRotationView;

import java.lang.ref.SoftReference;
import java.lang.reflect.InvocationTargetException;
import java.util.Timer;
import java.util.TimerTask;

@SuppressWarnings("unchecked")
public abstract class AdNetworkAdapter
{
    /**
     * Soft reference, so the view can be reclaimed under memory pressure; every reader must handle
     * get() returning null. Only setParamters assigns it.
     */
    public SoftReference<AdRotationView> adsLayoutReference;

    /**
     * The ration this instance serves; handle and the report methods read its key1, channel name
     * and ad type from it.
     */
    public Ration ration;

    /**
     * Registration step: only this instance's class and type are used. Adapters that actually
     * serve rations are built anew in getNetworkAdapter, never this instance.
     */
    public void load(ModuleManager moduleManager) {
        Integer key = networkType();
        Class<? extends AdNetworkAdapter> value = this.getClass();
        moduleManager.adapterClasses.put(key, value);
    }

    public AdNetworkAdapter()
    {

    }

    /**
     * getNetworkAdapter does not use this constructor; it calls the no-argument one and then
     * setParamters itself.
     */
    public AdNetworkAdapter(AdRotationView adsLayout, Ration ration)
    {
        setParamters(adsLayout, ration);
    }

    // 获取插件
    private static AdNetworkAdapter getAdapter(AdRotationView view, Ration ration) {
        Activity context = view.activityReference.get();
        // 取得模块管理器
        ModuleManager moduleManager = ModuleManager.getInstance(context);
        Integer adType = ration.getAdtype();
        // 取得子适配器类型
        Class<AdNetworkAdapter> adapterClass = (Class<AdNetworkAdapter>) moduleManager.adapterClasses.get(adType);

        if (adapterClass != null) {
            return getNetworkAdapter(adapterClass, view, ration);
        }

        return unknownAdNetwork(view, ration);
    }

    // 实例化子适配器
    // 接口、抽象类不能new,new不能对其实例化
    private static AdNetworkAdapter getNetworkAdapter(Class<? extends AdNetworkAdapter> adapterClass, AdRotationView view, Ration ration) {
        // Stays null if any caught reflection failure occurs, for example when the subclass has no
        // public no-argument constructor, since getConstructor finds only public ones; handleOne
        // then treats the type as not found. Runtime exceptions from setParamters or initAdapter
        // are not caught here.
        AdNetworkAdapter adapter = null;
        try {
            adapter = adapterClass.getConstructor().newInstance();
            // setParamters must run before initAdapter and handle, because subclasses read
            // adsLayoutReference and ration there.
            adapter.setParamters(view, ration);
            adapter.initAdapter(view, ration);
        } catch (SecurityException | NoSuchMethodException | InvocationTargetException | IllegalAccessException | InstantiationException e) {
        }
        return adapter;
    }

    // 错误的适配类型
    private static AdNetworkAdapter unknownAdNetwork(AdRotationView view, Ration ration) {
        YeahkaLogUtil.d("Unsupported ration type: " + ration.getAdtype());
        return null;
    }

    // 取得适配器并请求广告，无适配器时轮换
    public static AdNetworkAdapter handleOne(AdRotationView view, Ration ration) {
        // Example: a ration with ad type 6001 gives a new BannerAdapter once that adapter is
        // loaded; an unregistered type gives null and takes the else branch.
        AdNetworkAdapter adapter = getAdapter(view, ration);

        if (adapter != null) {
            adapter.handle();

            // Counted right after handle returns; the shown subclasses post view creation to the
            // UI thread, so the count comes before the ad view exists.
            view.countRequests(ration);
        } else {
            view.adsConfigManager.onAdapterNotFound();

            // Rotates with argument 0 only after the config manager has been told no adapter was
            // found.
            view.rotateThreadedPri(0);
        }
        return adapter;
    }

    public static void onRelease() {

    }

    // 点击动作
    public void onClickAd(int actionType) {
        click(actionType);
    }

    /**
     * The view is held only softly, the ration strongly.
     */
    public void setParamters(AdRotationView adsLayout, Ration ration) {
        this.adsLayoutReference = new SoftReference<AdRotationView>(adsLayout);
        this.ration = ration;
    }

    // 子插件初始化
    public abstract void initAdapter(AdRotationView view, Ration ration);

    // 请求广告
    public abstract void handle();

    // 点击处理
    public void click(int actionType)
    {
    };

    public void clean() {
    }

    /**
     * pub类型
     */
    protected abstract int networkType();

    /**
     * At most one pending timeout per adapter: startTimer replaces it and shoutdownTimer cancels
     * it.
     */
    private Timer reqTimeListenerTimer;

    private String tempUrl;

    /**
     * Any earlier timer is cancelled first, so only the latest request can time out. After 20 *
     * 1000 = 20000 ms, requestTimeOut runs on the Timer's own background thread, not the UI
     * thread.
     */
    public void startTimer() {
        if (reqTimeListenerTimer != null) {
            reqTimeListenerTimer.cancel();
            reqTimeListenerTimer = null;
        }
        reqTimeListenerTimer = new Timer();
        reqTimeListenerTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                requestTimeOut();
            }
        }, 20 * 1000);

    }

    /**
     * Calling this with no timer set does nothing.
     */
    public void shoutdownTimer() {
        if (reqTimeListenerTimer != null) {
            reqTimeListenerTimer.cancel();
            reqTimeListenerTimer = null;
        }
    }

    /**
     * Empty here, so an expired timer has no effect unless a subclass overrides this.
     */
    public void requestTimeOut() {
    }

    // 上报上线请求状态:展示
    public void pushOnShow(final AdRotationView view, final Ration ration) {
        // Returns without reporting when the activity has been reclaimed, because ReqManager is
        // obtained from it.
        final Activity activity = view.activityReference.get();
        if (activity == null)
            return;
        final String action = "view";
        // Example: publicUrl "a=1" and ad type 6002 give "a=1&adtype=6002" before encoding.
        final String publicUrlWithType = view.publicUrl + "&adtype=" + ration.getAdtype();
        // The public URL plus the ad type is Base64-encoded, then URL-encoded, and sent as the req
        // parameter.
        final String encodeStr = Uri.encode(new String(Base64.encode(publicUrlWithType.getBytes(), Base64.DEFAULT)));

        // key joins view.key, channel name and action with dashes, rd carries the current time in
        // milliseconds, and token is view.token passed through StringUtil.toMD5. Base64.DEFAULT
        // inserts line breaks, which Uri.encode escapes along with '+', '/' and '='.
        final String url = String.format("http://tj.report.example/tj/sdk?key=%s-%s-%s&rd=%s&req=%s&token=%s", view.key, ration.getChannel_name(), action,
                (System.currentTimeMillis()), encodeStr, StringUtil.toMD5(view.token));
        // The request runs on the shared scheduler, so this method returns before the report is
        // sent; the captured url fixes rd at call time.
        AdRotationView.scheduler.execute(new Runnable()
        {
            @Override
            public void run()
            {
                ReqManager.getInstance(activity).pullConfig(url);
            }
        });
    }

    // 上报上线请求状态:收到广告
    public void pushOnFill(final AdRotationView view, final Ration ration) {
        // Same steps as pushOnShow, with action "res".
        final Activity activity = view.activityReference.get();
        if (activity == null)
            return;
        final String action = "res";
        final String publicUrlWithType = view.publicUrl + "&adtype=" + ration.getAdtype();
        final String encodeStr = Uri.encode(new String(Base64.encode(publicUrlWithType.getBytes(), Base64.DEFAULT)));

        final String url = String.format("http://tj.report.example/tj/sdk?key=%s-%s-%s&rd=%s&req=%s&token=%s", view.key, ration.getChannel_name(), action,
                (System.currentTimeMillis()), encodeStr, StringUtil.toMD5(view.token));
        AdRotationView.scheduler.execute(new Runnable()
        {
            @Override
            public void run()
            {
                ReqManager.getInstance(activity).pullConfig(url);
            }
        });
    }

    // 上报上线请求状态:点击
    public void pushOnclick(final AdRotationView view, final Ration ration) {
        // Same steps as pushOnShow, with action "click".
        final Activity activity = view.activityReference.get();
        if (activity == null)
            return;
        final String action = "click";
        final String publicUrlWithType = view.publicUrl + "&adtype=" + ration.getAdtype();
        final String encodeStr = Uri.encode(new String(Base64.encode(publicUrlWithType.getBytes(), Base64.DEFAULT)));

        final String url = String.format("http://tj.report.example/tj/sdk?key=%s-%s-%s&rd=%s&req=%s&token=%s", view.key, ration.getChannel_name(), action,
                (System.currentTimeMillis()), encodeStr, StringUtil.toMD5(view.token));
        AdRotationView.scheduler.execute(new Runnable()
        {
            @Override
            public void run()
            {
                ReqManager.getInstance(activity).pullConfig(url);
            }
        });
    }

    // 上报下级收集请求状态:成功
    public void onSuccessed(final AdRotationView view, final Ration ration) {
        // Records "suc" for the ration's ad type through ReqManager; no rotation follows.
        ReqManager.getInstance(view.activityReference.get()).storeInfo(view, ration.getAdtype(), "suc");
    }

    // 上报下级收集请求状态:失败
    public void onFailed(final AdRotationView view, final Ration ration) {
        YeahkaLogUtil.d("AggAdapter  onFailed " + ration.toString());

        // Records "fail", then rotates with argument 15, unlike the 0 or 10 the adapters pass from
        // onNoAD.
        ReqManager.getInstance(view.activityReference.get()).storeInfo(view, ration.getAdtype(), "fail");
        view.rotateThreadedPri(15);
    }
}
