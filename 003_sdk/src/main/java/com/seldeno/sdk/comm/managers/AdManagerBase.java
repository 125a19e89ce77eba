/*
 * Shared base for the per-format ad managers. A static block loads the five subclasses so that
 * each one calls registerManager, and createManager then builds a manager for a format id through
 * reflection. loadConfig gets the placement config, either from a preferences cache younger than
 * three minutes or from the server. parseRations keeps only the rations the subclass's
 * acceptsRation accepts, sorts them and resets the iterator that nextRation walks, and the "extra"
 * block goes to extraConfig. When no ration fits, or the last ration has no adapter, the
 * subclass's notifyNoAd tells its listener.
 */
package com.seldeno.sdk.comm.managers;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.SparseArray;

import com.seldeno.sdk.comm.constants.ExtraInfo;
import com.seldeno.sdk.comm.models.Ration;
import com.seldeno.sdk.comm.models.bean.ADConfigResponseEntity;
import com.seldeno.sdk.comm.models.bean.ADSConfigBean;
import com.seldeno.sdk.core.util.AggUtil;
import com.seldeno.sdk.core.util.YeahkaLogUtil;
import com.seldeno.sdk.comm.util.StringUtil;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.lang.ref.SoftReference;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 广告管理者的基类，引用各种广告形态的基础共性类
 * 例如：Banner广告管理者  {@link BannerAdManager}
 */

public abstract class AdManagerBase {
    /**
     * One Gson instance is shared by every manager for rations and server responses; parseExtra
     * creates its own instead.
     */
    private static Gson gson = new Gson();
    /**
     * Set in the constructor from the display metrics and swapped as needed, so shortSide is never
     * larger than longSide in either orientation.
     */
    public int shortSide; // 较短边
    private int longSide;    // 较长边
    // 广告形态对应的管理者类
    private static SparseArray<Class<? extends AdManagerBase>> managerClasses = new SparseArray();
    static {
        // 各管理者在类初始化时注册自己，createManager 之前先初始化它们
        for (String manager : new String[]{"BannerAdManager", "SplashAdManager", "NativeAdManager", "InterstitialAdManager", "RewardVideoManager"}) {
            // A missing class is only logged, and its format id then stays absent from
            // managerClasses.
            try {
                // Class.forName initializes the class, which runs its static block, and that block
                // registers the class under its format id.
                Class.forName(AdManagerBase.class.getPackage().getName() + "." + manager);
            } catch (ClassNotFoundException e) {
                YeahkaLogUtil.e(e.toString());
            }
        }
    }
    // 广告相关
    public String appKey; // 广告key
    public Context context;
    protected SoftReference<Context> contextRef;
    /**
     * Assigned only by parseRations, over the sorted list; it stays null until a config with
     * accepted rations has been parsed.
     */
    protected Iterator<Ration> rationIterator; // 运营商枚举
    protected List<Ration> rations; // 运营商列表
    private ExtraInfo extraConfig; //广告全局其它配置信息
    /**
     * Starts true, so the first getConfigJson call on a new instance always asks the server. It
     * becomes false once a valid fetch is stored, and true again when the cached copy is found to
     * be older than three minutes.
     */
    private boolean cacheExpired = true;    // 广告配置文件缓存是否过期

    /**
     * 获取下一家广告
     */
    public Ration nextRation() {
        // Locks the same monitor as onAdapterNotFound and the subclasses' clearRations, so the
        // iterator is not advanced while another thread checks it for exhaustion.
        synchronized (this) {
            if (rationIterator.hasNext())
                return rationIterator.next();
            return null;
        }
    }

    public final List<Ration> getRations() {
        return this.rations;
    }

    /**
     * 解析广告字段
     *
     * @param rationsArry 渠道列表
     * @param width       广告的宽
     * @param height      广告的高
     */
    private void parseRations(JSONArray rationsArry, String width, String height) {
        // A new list replaces the previous rations on every parse, so a reload drops the old
        // entries; accepted rations are collected in rations4Type first and only copied in if
        // there are any.
        this.rations = new ArrayList();
        List rations4Type = new ArrayList();
        try {
            for (int i = 0; i < rationsArry.length(); i++) {
                JSONObject rationJson = rationsArry.getJSONObject(i);
                if (rationJson != null) {
                    // 将JSON字符串对象转换为对象
                    Ration ration = gson.fromJson(rationJson.toString(), Ration.class);
                    // Every ration gets the placement size taken from the top-level width and
                    // height strings.
                    ration.setWidth(Integer.parseInt(width));   // 把广告位的宽度传输给每个渠道
                    ration.setHeight(Integer.parseInt(height)); // 把广告位的高度传输给每个渠道

                    // A new editor is opened for each ration, and clear() only takes effect
                    // together with a commit. The "adx" file therefore ends up holding just the
                    // matchPkg of the last ration whose packages matched, and rations without a
                    // match leave it untouched.
                    SharedPreferences.Editor editor = context.getSharedPreferences("adx", Context.MODE_PRIVATE).edit();
                    editor.clear();
                    // key3 holds comma-separated package names, and they are compared against the
                    // apps installed on the device.
                    if (!StringUtil.isEmpty(ration.getKey3())) { // 记录已安装的匹配包名
                        List nonSystemPackages = AggUtil.getInstalledAppPkgname(context);
                        List adxPackages = Arrays.asList(ration.getKey3().split(","));

                        // Keeps only the installed packages that also appear in key3. For example,
                        // installed [a, b, c] with key3 "b,d" leaves [b], which is stored as
                        // matchPkg.
                        nonSystemPackages.retainAll(adxPackages);
                        if (!nonSystemPackages.isEmpty()) {
                            editor.putString("matchPkg", StringUtil.ListToString(nonSystemPackages));
                            editor.commit();
                        }
                    }

                    // 只保留与当前广告形态对应的运营商
                    if (acceptsRation(ration)) {
                        rations4Type.add(ration);
                    }
                }
            }
        } catch (JSONException jsonException) {
            // A JSON error ends the loop, but the rations gathered before it still go through the
            // empty check and sorting below.
            YeahkaLogUtil.e("parseRationsJson jsonException = " + jsonException.toString());
        }
        // With nothing accepted, the listener is told there is no ad; rations stays empty and
        // rationIterator keeps whatever value it had before.
        if (rations4Type.isEmpty()) {
            notifyNoAd();
            return;
        }
        rations.addAll(rations4Type);
        // 排序渠道列表
        Collections.sort(this.rations);
        // A fresh iterator makes nextRation start again from the first ration of the new sorted
        // list.
        this.rationIterator = this.rations.iterator();
    }

    /**
     * The referenced context must still be alive here, because its resources are read straight
     * away to size the screen.
     */
    public AdManagerBase(SoftReference<Context> contextRefe, String appKey) {
        YeahkaLogUtil.d("create AdsConfigManager ……");
        this.contextRef = contextRefe;
        this.appKey = appKey;
        this.context = contextRefe.get();

        DisplayMetrics metrics = contextRefe.get().getResources().getDisplayMetrics();
        this.shortSide = metrics.widthPixels;
        this.longSide = metrics.heightPixels;

        // Example: landscape metrics of 1920 by 1080 give shortSide 1080 and longSide 1920.
        if (this.shortSide > this.longSide) {
            int temp = this.shortSide;
            this.shortSide = this.longSide;
            this.longSide = temp;
        }
    }

    /**
     * 初始化广告位信息
     */
    public final void loadConfig() {
        // 获取广告位信息

        String configJson = getConfigJson();

        // A cache hit is never empty, so an empty result here means the server call failed,
        // returned an invalid config, or the context is gone; one more fetch is tried.
        if (StringUtil.isEmpty(configJson)) {
            configJson = getConfigJson();
        }
        YeahkaLogUtil.d("the ads config is: " + configJson);

        // Still empty: the method returns without touching rations or extraConfig, so the values
        // from the last successful load stay in use.
        if (TextUtils.isEmpty(configJson)) {
            return;
        }
        try {
            JSONObject jsonObject = new JSONObject(configJson);
            // 解析渠道列表信息
            if (jsonObject.has("rations") || jsonObject.has("width")
                    || jsonObject.has("height")) {
                // If any of the three keys is missing, the getter throws, and the catch below then
                // also skips the "extra" block.
                JSONArray rationsArray = jsonObject.getJSONArray("rations");
                String width = jsonObject.getString("width"); // 广告位的宽度
                String height = jsonObject.getString("height"); // 广告位的高度
                parseRations(rationsArray, width, height);
            }
            // 解析其它配置
            if (jsonObject.has("extra")) {
                JSONObject extraJson = jsonObject.getJSONObject("extra");
                parseExtra(extraJson);
            }
        } catch (JSONException jsonException) {
            jsonException.printStackTrace();
            YeahkaLogUtil.e("parseConfiguration = " + jsonException.toString());
        }
    }

    /**
     * 获取广告参数根据类型
     *
     * @return String 类型的广告参数
     */
    private String getConfigJson() {
        // Returns the cached config, the server result, an empty string when the fetch or
        // validation fails, or null when the context has been collected.
        String configJson = null;
        Context context = contextRef.get();
        if (context == null) {
            return null;
        }
        SharedPreferences sp;
        // The preferences file is named after appKey, so every key keeps its own cached config and
        // timestamp.
        sp = context.getSharedPreferences(appKey, Context.MODE_PRIVATE);
        boolean isCacheFileRead = false;
        // The cache is consulted only when cacheExpired is false, that is, after this instance
        // itself has stored a valid fetch.
        if (cacheExpired == false) {
            String cachedConfigJson = sp.getString("config", null);
            long lastFreshTime = sp.getLong("last_config_time", 0L);
            long now = System.currentTimeMillis();
            // The window is 3 × 60 × 1000 = 180 000 ms. A copy saved 100 000 ms ago is used; one
            // saved 200 000 ms ago is ignored and marks the cache expired.
            if (!StringUtil.isEmpty(cachedConfigJson) && now
                    - lastFreshTime < 3 * 60 * 1000L) {
                isCacheFileRead = true;

                configJson = cachedConfigJson;

                YeahkaLogUtil.d("从本地SharedPreferences获取广告位配置。。。");
            } else {
                cacheExpired = true;
            }
        }

        if (!isCacheFileRead) {

            YeahkaLogUtil.d("从服务端获取广告位配置...");

            String result = "";

            // The URL is rebuilt for every request because it carries the current time.
            result = requestConfig(buildConfigUrl());

            if (!StringUtil.isEmpty(result)) {
                // Only a response containing both "extra" and "rations" is cached; anything else
                // yields an empty string.
                if (isValidConfig(result)) {
                    SharedPreferences.Editor editor = sp.edit();
                    editor.putString("config", result);
                    editor.putLong("last_config_time", System.currentTimeMillis());
                    editor.commit();
                    // Calls within the next three minutes now read the cached copy instead of the
                    // server.
                    cacheExpired = false;

                    configJson = result;
                } else {
                    configJson = "";
                }
            } else {
                configJson = "";
            }
        }

        return configJson;
    }

    /**
     * Fetches the raw response and reads it as a status-plus-data envelope. It returns the data
     * re-serialized as JSON, or an empty string when the body is empty, is not JSON, or has a
     * status other than 200.
     */
    private String requestConfig(String url) {
        ReqManager reqManager = ReqManager.getInstance(contextRef.get());
        String configData = reqManager.pullConfig(url);

        String result = "";
        if (!StringUtil.isEmpty(configData)) {
            ADConfigResponseEntity configResponse;
            try {
                configResponse = gson.fromJson(configData, ADConfigResponseEntity.class);
            } catch (JsonSyntaxException e) {
                configResponse = null; // not JSON, e.g. an error page
            }
            if (configResponse != null && configResponse.getStatus() == 200) {
                ADSConfigBean data = configResponse.getData();
                // Re-serializing through Gson gives loadConfig a JSON object whose field names
                // follow ADSConfigBean.
                result = gson.toJson(data);
            } else {
                YeahkaLogUtil.d("请检查参数配置：服务器返回结果" + configData);
            }
        }

        return result;
    }

    /**
     * The query carries appKey and the current time in milliseconds, so the URL is never the same
     * twice.
     */
    private String buildConfigUrl() {
        String host;
        host = "https://sdk.adplatform.example";
        return String.format(host + "/fresh.s?key=%s&t=%s&operate=query&type=0", new Object[]{this.appKey,
                Long.valueOf(System.currentTimeMillis())});

    }

    /**
     * Returns true only for a JSON object that has both "extra" and "rations"; null or malformed
     * input is logged and gives false.
     */
    private static boolean isValidConfig(String result) {
        JSONObject ret = null;
        boolean valid = false;
        try {
            ret = new JSONObject(result);

            if ((ret.has("extra")) && (ret.has("rations"))) {
                valid = true;
            }
        } catch (JSONException e) {
            YeahkaLogUtil.e(e.toString());
        } catch (NullPointerException e) {
            YeahkaLogUtil.e(e.toString());
        }

        YeahkaLogUtil.d("ret=" + ret);

        return valid;
    }

    /**
     * Synchronized with getExtraConfig, so a reader sees either the old object or the complete new
     * one.
     */
    private synchronized void parseExtra(JSONObject json) {
        Gson gson = new Gson();
        this.extraConfig = gson.fromJson(json.toString(), ExtraInfo.class);
    }

    public final synchronized ExtraInfo getExtraConfig() {
        return this.extraConfig;
    }

    /**
     * 根据广告形态获取指定的广告管理者
     *
     * @param adType     广告形态 Banner广告，Splash广告
     * @param context    上下文
     * @param publishKey 创建者申请的 id
     */
    public static AdManagerBase createManager(int adType, Context context, String publishKey) {
        // Returns null when reflection fails, so callers must check the result.
        Exception exception = null;
        AdManagerBase adsManager = null;
        try {
            Class adsClass = managerClasses.get(adType);
            // The subclass must declare a (SoftReference, String) constructor. The subclasses'
            // constructors are private, which is why accessibility is switched on.
            Constructor constructor = adsClass.getDeclaredConstructor(new Class[]{SoftReference.class, String.class});
            constructor.setAccessible(true);
            // Each call creates a new object, independent of the instance that the subclass's
            // getInstance keeps.
            adsManager = (AdManagerBase) constructor.newInstance(new Object[]{new SoftReference(context), publishKey});
            adsManager.contextRef = new SoftReference(context);
            adsManager.appKey = publishKey;
        } catch (NoSuchMethodException e) {
            exception = e;
        } catch (InvocationTargetException e) {
            exception = e;
        } catch (IllegalAccessException e) {
            exception = e;
        } catch (InstantiationException e) {
            exception = e;
        }
        if (exception != null) {
            YeahkaLogUtil.e("getManagerByType" + exception.toString());
        }
        return adsManager;
    }

    /**
     * 注册广告形态的管理者
     *
     * @param adType       广告形态
     * @param managerClass 广告管理者
     */
    protected static void registerManager(int adType, Class<? extends AdManagerBase> managerClass) {
        // Registering an id again replaces the class stored before.
        managerClasses.put(adType, managerClass);
    }

    public abstract void clearRations();

    /**
     * 当前运营商没有适配器，已是最后一家时通知监听者
     */
    public void onAdapterNotFound() {
        YeahkaLogUtil.d("adapter not found");
        synchronized (this) {
            // Only the last ration triggers the no-ad notice; while rations remain, the caller is
            // expected to move on with nextRation. A null iterator (nothing parsed yet) triggers
            // nothing.
            if (rationIterator != null && !rationIterator.hasNext()) {
                notifyNoAd();
            }
        }
    }

    /**
     * 如果某种广告形态有交叉则有必要看是否接受该种广告运营商
     */
    protected abstract boolean acceptsRation(Ration ration);

    /**
     * 没有可用的广告运营商时通知监听者
     */
    protected abstract void notifyNoAd();

}
