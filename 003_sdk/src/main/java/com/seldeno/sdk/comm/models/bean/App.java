/*
 * Describes the host app and the ad slot it asks for: names, package, ad id, app version, ad type,
 * and the slot's width and height. Every setter returns this for chaining. The two sizes stay 0
 * and the strings stay null until set, and no value is checked.
 */
package com.seldeno.sdk.comm.models.bean;

public class App {

    private String app_name;
    private String app_pkgname;
    private String ads_id;
    private int ads_width;
    private int ads_height;
    private String app_ver;
    /**
     * Kept as a String here, whereas Ration stores its ad type as an int.
     */
    private String adtype;

    public int getAds_width() {
        return ads_width;
    }

    public App setAds_width(int ads_width) {
        this.ads_width = ads_width;
        return this;
    }

    public int getAds_height() {
        return ads_height;
    }

    public App setAds_height(int ads_height) {
        this.ads_height = ads_height;
        return this;
    }

    public String getApp_name() {
        return app_name;
    }

    public App setApp_name(String app_name) {
        this.app_name = app_name;
        return this;
    }

    public String getApp_pkgname() {
        return app_pkgname;
    }

    public App setApp_pkgname(String app_pkgname) {
        this.app_pkgname = app_pkgname;
        return this;
    }

    public String getAds_id() {
        return ads_id;
    }

    public App setAds_id(String ads_id) {
        this.ads_id = ads_id;
        return this;
    }

    public String getApp_ver() {
        return app_ver;
    }

    public App setApp_ver(String app_ver) {
        this.app_ver = app_ver;
        return this;
    }

    public String getAdtype() {
        return adtype;
    }

    public App setAdtype(String adtype) {
        this.adtype = adtype;
        return this;
    }
}
