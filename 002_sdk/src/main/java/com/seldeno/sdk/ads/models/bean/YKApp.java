/*
 * Plain data holder for an app and one ad slot: app name, package name and version, ad id and
 * type, and slot width and height. Each setter returns this, so values can be chained on one
 * instance.
 */
package com.seldeno.sdk.ads.models.bean;

public class YKApp {

    private String app_name;
    private String app_pkgname;
    private String ads_id;
    private String app_ver;

    /**
     * Primitive ints start at 0, so an unset width or height reads as 0 rather than null.
     */
    private int ads_width;
    private int ads_height;
    private String adtype;

    public int getAds_width() {
        return ads_width;
    }

    /**
     * Returns the same instance, not a copy, so a chain of calls modifies one object.
     */
    public YKApp setAds_width(int ads_width) {
        this.ads_width = ads_width;
        return this;
    }

    public int getAds_height() {
        return ads_height;
    }

    public YKApp setAds_height(int ads_height) {
        this.ads_height = ads_height;
        return this;
    }

    public String getApp_name() {
        return app_name;
    }

    public YKApp setApp_name(String app_name) {
        this.app_name = app_name;
        return this;
    }

    public String getApp_pkgname() {
        return app_pkgname;
    }

    public YKApp setApp_pkgname(String app_pkgname) {
        this.app_pkgname = app_pkgname;
        return this;
    }

    public String getAds_id() {
        return ads_id;
    }

    public YKApp setAds_id(String ads_id) {
        this.ads_id = ads_id;
        return this;
    }

    public String getApp_ver() {
        return app_ver;
    }

    public YKApp setApp_ver(String app_ver) {
        this.app_ver = app_ver;
        return this;
    }

    public String getAdtype() {
        return adtype;
    }

    public YKApp setAdtype(String adtype) {
        this.adtype = adtype;
        return this;
    }
}
