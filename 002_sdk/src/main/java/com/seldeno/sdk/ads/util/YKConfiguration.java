/*
 * Keeps SDK settings in one static concurrent map that every caller shares, reached through a
 * lazily built singleton. Typed accessors store the run mode, update mode and server URL under
 * fixed keys and return defaults when a key is absent. put and get use the same map for free-form
 * string entries.
 */
package com.seldeno.sdk.ads.util;

import com.seldeno.sdk.core.constants.YKAdConstants;
import com.seldeno.sdk.core.constants.YKRunMode;
import com.seldeno.sdk.core.constants.YKUpdateMode;

import java.util.concurrent.ConcurrentHashMap;

public class YKConfiguration {
    private static YKConfiguration instance = null;

    /**
     * Every new instance stores RELEASE, so a run mode is in the map before any caller can read
     * it.
     */
    private YKConfiguration() {
        setRunMode(YKRunMode.RELEASE);
    }

    // 存一下常用的东西
    private static ConcurrentHashMap<String, Object> ram_caches = new ConcurrentHashMap<String, Object>();

    public static YKConfiguration getInstance() {
        if (null == instance) {
            synchronized (YKConfiguration.class) {
                if (null == instance) {
                    instance = new YKConfiguration();
                }
            }
        }
        return instance;
    }

    public int getVersion() {
        return 0;
    }

    public String getVersionName() {
        return "";
    }

    public void setRunMode(YKRunMode runMode) {
        ram_caches.put(runMode.getKEY(), runMode);
    }

    public YKRunMode getRunMode() {
        return (YKRunMode) ram_caches.get(YKRunMode.DEBUG.getKEY());
    }

    private static final String UPDATE_MODE = "UPDATE_MODE";

    /**
     * An unset key yields EVERYTIME. Passing null to a setter here or to setServerUrl would throw,
     * because ConcurrentHashMap rejects null values.
     */
    public YKUpdateMode getUpdateMode() {
        Object o = ram_caches.get(UPDATE_MODE);
        return null == o ? YKUpdateMode.EVERYTIME : (YKUpdateMode) o;
    }

    public void setUpdateMode(YKUpdateMode mode) {
        ram_caches.put(UPDATE_MODE, mode);
    }

    public int getAppVersion() {
        return 0;
    }

    public void init() {
    }


    public void setServerUrl(String url) {
        ram_caches.put(YKAdConstants.SERVER_URL_KEY, url);
    }

    public String getServerUrl() {
        return getOrDefault(YKAdConstants.SERVER_URL_KEY, YKAdConstants.CONFIG_HOST_URL);
    }


    /**
     * The cast is unchecked, so a value of another type stored under the key fails as a
     * ClassCastException in the caller, not here.
     */
    private <T> T getOrDefault(Object key, T defaultValue) {
        T v;
        return (v = (T) ram_caches.get(key)) == null ? defaultValue : v;
    }

    public void put(String key, String value) {
        ram_caches.put(key, value);
    }

    /**
     * Any stored object is returned through toString, so entries written by the typed setters can
     * be read here too. The default is returned only when the key is missing.
     */
    public String get(String key, String value) {
        return ram_caches.get(key) == null ? value : ram_caches.get(key).toString();
    }
}
