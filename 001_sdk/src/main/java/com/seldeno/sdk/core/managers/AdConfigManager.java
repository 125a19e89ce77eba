/*
 * Loads the ad slot config for one app key, either from a SharedPreferences cache younger than
 * three minutes or from the server, and keeps its rations sorted by ascending priority for
 * nextRation to cycle through. createManager builds the subclass registered for a ctype by
 * reflection, and loadConfig has to run before nextRation returns anything. loadConfig hands each
 * parsed config to applyConfig, which replaces the shared extra, size and rations fields.
 * applyConfig also gives every ration the configured width and height.
 */
package com.seldeno.sdk.core.managers;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.util.DisplayMetrics;
import android.util.SparseArray;

import com.seldeno.sdk.core.constants.Constants;
import com.seldeno.sdk.core.model.Extra;
import com.seldeno.sdk.core.model.Ration;
import com.seldeno.sdk.core.model.RationConfig;
import com.seldeno.sdk.core.util.YeahkaLogUtil;
import com.seldeno.sdk.comm.util.StringUtil;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.lang.ref.SoftReference;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

/**
 * Holds the ad slot config for one app key and hands out its rations in priority order. Each
 * subclass is registered per ctype and built by createManager through its private
 * (SoftReference, String) constructor.
 */
public abstract class AdConfigManager {
    private static final Gson gson = new Gson();
    /**
     * Starts as the device's shorter screen side in pixels and is replaced by the config width
     * once a config is applied.
     */
    public int screenWidth;
    private int screenHeight;
    public String appKey;
    /**
     * Null until applyConfig runs; after that it is sorted by ascending priority.
     */
    protected List<Ration> rations;
    public Context context;

    protected SoftReference<Context> contextRef;
    private Extra extra;

    /**
     * Stays null until the first nextRation call; hasNextRation reads it outside the lock that
     * nextRation takes.
     */
    protected Iterator<Ration> rationIterator;

    /**
     * Cycles through the rations without end. It returns null only when the list is empty or no
     * config has been applied yet. When a pass ends it starts again from the first ration, and the
     * recursion goes at most one level deep because the new iterator has an element.
     */
    public final Ration nextRation() {
        synchronized (this) {
            if (rations == null || rations.size() <= 0) return null;
            if (rationIterator == null) rationIterator = rations.iterator();
            if (rationIterator.hasNext()) return rationIterator.next();
            else {
                rationIterator = rations.iterator();
                return nextRation();
            }
        }
    }

    /**
     * Returns false before the first nextRation call and at the end of each pass, even though
     * nextRation would still return a ration by starting over.
     */
    public final boolean hasNextRation() {
        return rationIterator != null && rationIterator.hasNext();
    }

    public AdConfigManager(SoftReference<Context> contextRef, String appKey) {
        YeahkaLogUtil.d("create AdsConfigManager ……");

        this.contextRef = contextRef;
        this.appKey = appKey;
        this.context = contextRef.get();

        DisplayMetrics dm = contextRef.get().getResources().getDisplayMetrics();
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;
        // Swaps the sides so width is the shorter one whatever the orientation; a landscape
        // 1920x1080 display gives width 1080 and height 1920.
        if (screenWidth > screenHeight) {
            int temp = screenWidth;
            screenWidth = screenHeight;
            screenHeight = temp;
        }
    }

    /**
     * Takes everything from config.getData(), so a config whose data or rations are null throws a
     * NullPointerException here and no field after the failing one is set.
     */
    private void applyConfig (RationConfig config) {
        this.extra = config.getData().getExtra();
        this.screenWidth = config.getData().getWidth();
        this.screenHeight = config.getData().getHeight();
        this.rations = config.getData().getRations();


        // List.sort is available from API 24, so only SDK_INT above N sorts in place; older
        // devices sort a copied array and rebuild rations as a new ArrayList. Both sorts are
        // stable, so priorities 3, 1, 3 become 1, 3, 3 with the two 3s in their received order.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.N) {
            rations.sort(new Comparator<Ration>() {
                @Override
                public int compare(Ration first, Ration second) {
                    return first.getPriority() - second.getPriority();
                }
            });
        } else {
            Ration[] rationArray = rations.toArray(new Ration[0]);
            Arrays.sort(
                    rationArray,
                    new Comparator<Ration>() {
                        @Override
                        public int compare(Ration first, Ration second) {
                            return first.getPriority() - second.getPriority();
                        }
                    }
            );
            rations = new ArrayList<>(Arrays.asList(rationArray));
        }

        // Rations carry the config size, not the device size measured in the constructor.
        for (Ration ration : rations) {
            ration.setHeight(screenHeight);
            ration.setWidth(screenWidth);
        }
    }

    public final void loadConfig() {
        Context context = contextRef.get();

        // With a cleared context reference nothing is loaded and any earlier config stays in
        // place.
        if (context != null) {
            SharedPreferences preferences = context.getSharedPreferences(appKey, Context.MODE_PRIVATE);

            String cacheConfig = preferences.getString("config", null);
            long lastConfigTime = preferences.getLong(Constants.PREFS_STRING_TIMESTAMP, 0);
            long now = System.currentTimeMillis();
            // cached config is valid for three minutes
            if (!StringUtil.isEmpty(cacheConfig) && ((now - lastConfigTime) < 180000L)) {
                YeahkaLogUtil.d("从本地SharedPreferences获取广告位配置。。。");
                RationConfig config = parse(cacheConfig);
                // An unparseable cache falls through to the server request instead of returning.
                if (config != null) {
                    applyConfig(config);
                    return;
                }
            }

            YeahkaLogUtil.d("从服务端获取广告位配置...");
            String url = String.format("https://sdk.config.example/fresh.s?key=%s&t=%s&operate=query&type=0",
                    appKey, System.currentTimeMillis());
            // pullConfig returns the body as its result, so this call waits for the response on
            // the caller's thread.
            String response = ReqManager.getInstance(contextRef.get()).pullConfig(url);
            if (!StringUtil.isEmpty(response)) {
                RationConfig apiConfig = parse(response);
                // Only status 200 is applied and cached; any other reply leaves the current
                // rations and the cache unchanged.
                if (apiConfig != null && apiConfig.getStatus() == 200) {

                    applyConfig(apiConfig);

                    // The raw response text is cached, not the parsed object, and the timestamp is
                    // taken after applying, so the next three-minute window starts now.
                    SharedPreferences.Editor editor = this.context.getSharedPreferences(appKey, Context.MODE_PRIVATE).edit();
                    editor.putString("config", response);
                    editor.putLong(Constants.PREFS_STRING_TIMESTAMP, System.currentTimeMillis());
                    editor.apply();

                } else {
                    YeahkaLogUtil.d("请检查参数配置：服务器返回结果" + response);
                }
            }
        }
    }

    /**
     * A body that is not JSON, such as an error page, parses to null.
     */
    private static RationConfig parse(String json) {
        try {
            return gson.fromJson(json, RationConfig.class);
        } catch (JsonSyntaxException e) {
            return null;
        }
    }

    /**
     * Null until a config has been applied.
     */
    public final synchronized Extra getExtra() {
        return extra;
    }

    /** 以上是所有共用的方法和属性 */
    public static AdConfigManager createManager(int ctype, Context context, String appKey) {
        // Returns null when the reflective call fails. An unregistered ctype gets null from
        // managerTypes, and the resulting NullPointerException is not among the caught exceptions,
        // so it reaches the caller.
        AdConfigManager manager = null;
        Exception e = null;
        try {
            // Each manager has only its private (SoftReference, String) constructor.
            Constructor<? extends AdConfigManager> constructor = managerTypes.get(ctype)
                    .getDeclaredConstructor(SoftReference.class, String.class);
            constructor.setAccessible(true);
            manager = constructor.newInstance(new SoftReference<>(context), appKey);
            // These replace what the constructor stored with a new reference to the same context
            // and the same key.
            manager.contextRef = new SoftReference<>(context);
            manager.appKey = appKey;
        } catch (NoSuchMethodException | InvocationTargetException | IllegalAccessException | InstantiationException ex) {
            e = ex;
        }

        if (e != null) YeahkaLogUtil.e("getManagerByType" + e.toString());

        return manager;
    }

    /**
     * Keyed by ctype; registerManager has to run for a ctype before createManager can build it,
     * and registering the same ctype again replaces the earlier class.
     */
    private static final SparseArray<Class<? extends AdConfigManager>> managerTypes = new SparseArray<>();
    public static void registerManager(int ctype, Class<? extends AdConfigManager> clz) {
        managerTypes.put(ctype, clz);
    }
}
