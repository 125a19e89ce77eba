/*
 * Describes one ad source in a slot config: three keys, a server ad type, a priority, a channel, a
 * display size and a daily impression limit. Gson fills it from JSON by field name, which is why
 * the fields keep their underscore names under @Keep. The setters for keys, type, priority and
 * channel return this so they can be chained. compareTo orders by ascending priority, the same
 * order the config manager sorts into.
 */
package com.seldeno.sdk.core.model;

import android.support.annotation.Keep;

import com.seldeno.sdk.comm.util.TransFormUtil;

import java.io.Serializable;

@Keep
public class Ration implements Serializable, Comparable<Ration> {
    private String key1;
    private String key2;
    private String key3;
    private int adtype;
    private int priority;
    private int channel_id;
    private String channel_name;
    private int width;
    private int height;

    @Override
    public int compareTo(Ration ration) {
        // Compares directly and returns -1, 0 or 1, so priority 2 against 7 gives -1 and equal
        // priorities give 0.
        int ret = 0;
        if (this.priority < ration.priority) {
            ret = -1;
        } else if (this.priority > ration.priority) {
            ret = 1;
        }
        return ret;
    }

    /**
     * Stays 0 when the JSON has no such field, because the initializer runs in the default
     * constructor.
     */
    private int daily_imp_limit = 0;
    public int getDaily_imp_limit() {
        return daily_imp_limit;
    }
    public void setDaily_imp_limit(int daily_imp_limit) {
        this.daily_imp_limit = daily_imp_limit;
    }

    public String getKey1() {
        return key1;
    }

    public Ration setKey1(String key1) {
        this.key1 = key1;
        return this;
    }

    public String getKey2() {
        return key2;
    }

    public Ration setKey2(String key2) {
        this.key2 = key2;
        return this;
    }

    public String getKey3() {
        return key3;
    }

    public Ration setKey3(String key3) {
        this.key3 = key3;
        return this;
    }
    /**
     * 返回服务器返回的广告类型，转换成CTYPE 时需使用getAdtype()。
     */
    public int getServerAdType() {
        return adtype;
    }
    /**
     * 返回CTYPE
     */
    public int getAdtype() {
        // Packs channel and converted type as channel_id * 100 + ctype; channel 3 with a converted
        // type of 5 gives 305. The two parts can only be told apart while ctype stays below 100.
        int ctype = TransFormUtil.STYPE2CTYPE(adtype);

        return channel_id * 100 + ctype;
    }

    public Ration setAdtype(int adtype) {
        this.adtype = adtype;
        return this;
    }

    public int getPriority() {
        return priority;
    }

    public Ration setPriority(int priority) {
        this.priority = priority;
        return this;
    }

    public int getChannel_id() {
        return channel_id;
    }

    public Ration setChannel_id(int channel_id) {
        this.channel_id = channel_id;
        return this;
    }

    public String getChannel_name() {
        return channel_name;
    }

    public Ration setChannel_name(String channel_name) {
        this.channel_name = channel_name;
        return this;
    }

    public int getWidth() {
        return width;
    }

    /**
     * AdConfigManager.applyConfig overwrites this with the config size, whatever the JSON held.
     */
    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    @Override
    public String toString() {
        return "Ration{" +
                "key1='" + key1 + '\'' +
                ", key2='" + key2 + '\'' +
                ", key3='" + key3 + '\'' +
                ", adtype=" + adtype +
                ", priority=" + priority +
                ", channel_id=" + channel_id +
                ", channel_name='" + channel_name + '\'' +
                ", width=" + width +
                ", height=" + height +
                ", daily_imp_limit=" + daily_imp_limit +
                '}';
    }
}
