/*
 * Keeps the ad configuration for one ad slot and hands out its ad sources one at a time.
 * fetchConfig reuses the JSON cached in SharedPreferences named by adid while it is younger than
 * its pull interval; otherwise getConfigFromServer pulls fresh JSON, parses it and caches it.
 * parseConfig turns the config into adSourceList and resets the rollover iterator, which
 * getRollover then cycles through endlessly. A static registry maps an int type to a subclass, and
 * getManagerByType builds one by reflection. The expected order is construct, then fetchConfig,
 * then getRollover.
 */
package com.seldeno.sdk.core.managers;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.SparseArray;

import com.seldeno.sdk.core.constants.YKAdConstants;
import com.seldeno.sdk.core.model.ConfigResBean;
import com.seldeno.sdk.core.model.YKAdConfigResBean;
import com.seldeno.sdk.core.model.YKRation;
import com.seldeno.sdk.core.model.YeahkaAdSourceData;
import com.seldeno.sdk.comm.util.StringUtil;
import com.seldeno.sdk.core.util.YKAppUtils;
import com.seldeno.sdk.core.util.YeahkaLogUtil;
import com.google.gson.Gson;

import java.lang.ref.SoftReference;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.Iterator;
import java.util.List;

/**
 * <ul>
 * <li>Description: 广告位配置管理类</li>
 * </ul>
 */

public abstract class YKAdsConfigManager {
    public static final String TAG = YKAdsConfigManager.class.getSimpleName();
    private static final Gson gson = new Gson();
    private static final String PREFS_STRING_CONFIG = "config";
    public static int configExpireTimeout = 180000;
    /**
     * Shared by all instances: addManagerClassByType fills it and getManagerByType reads it.
     */
    private static final SparseArray<Class<? extends YKAdsConfigManager>> subManagerClass = new SparseArray<>();
    private int width;
    private int height;
    public String key;
    public String adid;
    protected List<YeahkaAdSourceData> adSourceList;
    /**
     * Shared cursor over adSourceList: parseConfig resets it to the start, and getRollover
     * advances it and restarts it when it runs out.
     */
    protected Iterator<YeahkaAdSourceData> rollover;
    protected SoftReference<Context> contextReference;
    public Context context;

    protected abstract boolean isSupportedRation(YKRation rationConfig);

    protected abstract void onNoRation();


    /**
     * Round robin over adSourceList, which must already be set. For sources [A, B], calls return
     * A, B, A, B and so on. Once the iterator is exhausted a fresh one is made, and the recursive
     * call returns the first element. The size check above keeps that recursion from repeating on
     * an empty list.
     */
    public YeahkaAdSourceData getRollover() {
        synchronized (this) {
            if (adSourceList.size() <= 0) {
                return null;
            }
            if (null == rollover) {
                //如果对象为空，新建一个Iterator开始迭代
                rollover = adSourceList.iterator();
            }
            if (rollover.hasNext()) {
                //如果还有下一个元素，直接返回
                return rollover.next();
            } else {
                //否则，新建一个Iterator开始迭代
                rollover = adSourceList.iterator();
                return getRollover();
            }
        }
    }

    /**
     * Returns false before the first getRollover call and again right after the last element, even
     * though getRollover would then wrap to the first element.
     */
    public boolean hasNext() {
        return rollover != null && rollover.hasNext();
    }

    public void setYeahkaSourceDataList(List<YeahkaAdSourceData> sourceDataList) {
        adSourceList = sourceDataList;
    }

    private int getConfigExpireTimeout() {
        return configExpireTimeout;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    /**
     * Called by getManagerByType after reflective construction; it assigns the same reference and
     * key the constructor stored.
     */
    private void initManager(SoftReference<Context> softReference, String key) {
        this.contextReference = softReference;
        this.key = key;
    }

    /**
     * 创建各个AdsViewManager对应的类实例
     *
     * @param softReference Activity的上下文引用对象
     */
    public YKAdsConfigManager(SoftReference<Context> softReference, String key, String adid) {
        YeahkaLogUtil.d("create AdsConfigManager ……");
        contextReference = softReference;
        this.key = key;
        this.adid = adid;
        context = softReference.get();
        YKAppUtils.init(context);
        // The referent must still be alive here, because it is read a second time. The size is
        // stored portrait-first, so a 1920x1080 screen gives width 1080 and height 1920.
        // parseConfig may later replace it with the server's supported size.
        DisplayMetrics mDisplayMetrics = softReference.get().getResources().getDisplayMetrics();
        setWidth(mDisplayMetrics.widthPixels);
        setHeight(mDisplayMetrics.heightPixels);
        if (getWidth() > getHeight()) {
            int temp = getWidth();
            setWidth(getHeight());
            setHeight(temp);
        }
    }

    /**
     * pullAdConfig returns the response as a string. Only code 0 counts as success. The config is
     * parsed before it is cached, so a parse exception leaves both the cache and the timestamp
     * untouched. A non-zero code, an empty response or a parse error is only logged, and
     * adSourceList keeps its previous value.
     */
    private void getConfigFromServer() {
        YeahkaLogUtil.e("ADID : " + adid + '\t' + "key: " + key);
        String contentStr = YeahkaReqManager.getInstance(contextReference.get()).pullAdConfig(key, adid, context);
        if (!StringUtil.isEmpty(contentStr)) {
            YeahkaLogUtil.e(contentStr);
            try {
                YKAdConfigResBean config = gson.fromJson(contentStr, YKAdConfigResBean.class);
                if (config != null && config.getCode() == 0) {
                    ConfigResBean configResBean = config.getConfigResBean();
                    parseConfig(configResBean);
                    SharedPreferences sharedPreferences = context.getSharedPreferences(adid, Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = sharedPreferences.edit();
                    // fetchConfig reads back this JSON and the timestamp below to decide whether
                    // the cache is still fresh.
                    editor.putString(PREFS_STRING_CONFIG, gson.toJson(configResBean));
                    editor.putLong(YKAdConstants.PREFS_STRING_TIMESTAMP, System.currentTimeMillis());
                    editor.apply();
                } else {
                    YeahkaLogUtil.d("请检查参数配置：服务器返回结果" + contentStr);
                }
            } catch (Exception e) {
                YeahkaLogUtil.d("解析配置信息出错：" + e.getLocalizedMessage());
            }
        } else {
            YeahkaLogUtil.e("请检查参数配置：服务器返回结果" + contentStr);
        }
    }

    /**
     * When os is 1 nothing changes. Otherwise the server's ad size overrides the screen size, and
     * the config version must be exactly "V1.0.0"; any other version calls onNoRation and builds
     * no sources. With no version_control object, only the size is applied.
     */
    private void parseConfig(ConfigResBean configResBean) {
        if (configResBean == null) {
            return;
        }
        if (configResBean.getOs() == 1) return;
        ConfigResBean.YeahkaAdSize yeahkaAdSize = configResBean.getSupportAdSize();
        if (yeahkaAdSize != null) {
            width = yeahkaAdSize.getWidth();
            height = yeahkaAdSize.getHeight();
        }
        ConfigResBean.YeahkaAdVersion yeahkaAdVersion = configResBean.getVersion_control();
        if (yeahkaAdVersion != null) {
            if (!"V1.0.0".equals(yeahkaAdVersion.getVersion())) {
                Log.e(TAG, "parse :  配置版本不一致");
                onNoRation();
            } else {
                yeahkaAdVersion.setWidth(width);
                yeahkaAdVersion.setHeight(height);
                yeahkaAdVersion.setShowType(configResBean.getShowType());
                // The version object receives the final width, height and showType first, so the
                // sources it builds for this key and adid reflect them.
                adSourceList = yeahkaAdVersion.getAdSources(key, adid);
                if (adSourceList != null) {
                    rollover = adSourceList.iterator();
                }
            }
        }
    }

    /**
     * The call returns silently once the context has been collected.
     */
    public void fetchConfig() {
        Context context;
        context = contextReference.get();
        if (null == context) {
            return;
        }
        SharedPreferences sharedPreferences = context.getSharedPreferences(adid, Context.MODE_PRIVATE);
        String jsonString = sharedPreferences.getString(PREFS_STRING_CONFIG, null);
        long lastConfigTime = sharedPreferences.getLong(YKAdConstants.PREFS_STRING_TIMESTAMP, 0);
        long currentTime = System.currentTimeMillis();
        if (!StringUtil.isEmpty(jsonString)) {
            YeahkaLogUtil.d("从本地SharedPreferences获取广告位配置。。。");
            final ConfigResBean config = gson.fromJson(jsonString, ConfigResBean.class);
            // The cache is used only while its age is below pull_internal. For example, with a
            // timestamp of t, a pull_internal of 60000 and a current time of t+30000, the age
            // 30000 is less than 60000, so the cached config is used. A missing timestamp reads as
            // 0, which gives a huge age and forces a server pull.
            if (config != null && currentTime - lastConfigTime < config.getPull_internal()) {
                parseConfig(config);
                return;
            }
        }
        YeahkaLogUtil.d("从服务端获取广告位配置...");
        getConfigFromServer();
    }

    /**
     * Reflection uses the registered class's (context, key, adid) constructor, with no adid, as
     * none is given here. Null is returned for a type with no class registered yet; reflection
     * failures are logged and null is returned.
     */
    public static YKAdsConfigManager getManagerByType(final int type,
                                                      Context context,
                                                      String key) {
        YKAdsConfigManager subManager = null;
        Exception exception = null;
        try {
            Class<? extends YKAdsConfigManager> managerClass = getManagerClassByType(type);
            if (managerClass == null) {
                return null;
            }
            // Every registered subclass must declare a (SoftReference, String, String)
            // constructor, or a NoSuchMethodException is logged and null is returned.
            final Constructor<?> constructor = managerClass.getDeclaredConstructor(SoftReference.class, String.class, String.class);
            constructor.setAccessible(true);
            final SoftReference<Context> softReference = new SoftReference<>(context);
            subManager = (YKAdsConfigManager) constructor.newInstance(softReference, key, null);
            subManager.initManager(softReference, key);
        } catch (NoSuchMethodException e) {
            exception = e;
        } catch (InvocationTargetException e) {
            exception = e;
        } catch (IllegalAccessException e) {
            exception = e;
        } catch (InstantiationException e) {
            exception = e;
        }
        // Only the four reflection exceptions are caught. Whenever one of them occurs, subManager
        // is still null when it is returned.
        if (exception != null) {
            YeahkaLogUtil.e("getManagerByType" + exception.toString());
        }
        return subManager;
    }

    private static Class<? extends YKAdsConfigManager> getManagerClassByType(int type) {
        return subManagerClass.get(type);
    }

    /**
     * Registering a second class for the same type replaces the first.
     */
    protected static void addManagerClassByType(int type, Class<? extends YKAdsConfigManager> clazz) {
        subManagerClass.put(type, clazz);
    }
}
