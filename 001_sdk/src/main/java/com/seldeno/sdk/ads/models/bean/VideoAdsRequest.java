/*
 * Gathers request values through setters only, with no getters, so the object is filled one field
 * at a time and then handed over whole. Fields a caller never sets keep Java defaults: null for
 * the strings and 0 for the numbers.
 */
package com.seldeno.sdk.ads.models.bean;

/** The reward-video request; its field names are the query parameters of the video endpoint. */
public class VideoAdsRequest {
    private String conn;
    private String appname;
    private String model;
    private String ua;
    private String appv;
    private String uuid;
    private String mac;
    private int devicetype;
    private String adid;
    private String osv;
    private String brand;
    /**
     * height and width are separate from pw and ph below; each has its own setter and none is
     * derived from another.
     */
    private int height;
    private int width;
    /**
     * Held as a String here, unlike the enum adtype of AdEntity.
     */
    private String adtype;
    private String os;
    /**
     * The only float field; it is stored exactly as given, with no rounding.
     */
    private float density;
    private String anid;
    private String ip;
    private String carrier;
    private String pkgname;
    private int orientation;
    private int pw;
    private int ph;

    public void setConn(String conn) {
        this.conn = conn;
    }

    public void setAppname(String appname) {
        this.appname = appname;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public void setUa(String ua) {
        this.ua = ua;
    }

    public void setAppv(String appv) {
        this.appv = appv;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public void setDevicetype(int devicetype) {
        this.devicetype = devicetype;
    }

    public void setAdid(String adid) {
        this.adid = adid;
    }

    public void setOsv(String osv) {
        this.osv = osv;
    }

    public void setBrand(String brand) {
        this.brand = brand;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public void setAdtype(String adtype) {
        this.adtype = adtype;
    }

    public void setOs(String os) {
        this.os = os;
    }

    public void setDensity(float density) {
        this.density = density;
    }

    public void setAnid(String anid) {
        this.anid = anid;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public void setCarrier(String carrier) {
        this.carrier = carrier;
    }

    public void setPkgname(String pkgname) {
        this.pkgname = pkgname;
    }

    public void setOrientation(int orientation) {
        this.orientation = orientation;
    }

    public void setPw(int pw) {
        this.pw = pw;
    }

    public void setPh(int ph) {
        this.ph = ph;
    }
}
