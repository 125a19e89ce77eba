/*
 * Describes the device for an ad request: identifiers, OS and version, network and carrier values,
 * maker and model, screen and locale values, a Geo position and two lists of package names. Every
 * setter stores its value and returns this, so a caller can build the whole object in one chain.
 * Nothing is checked or converted. An unset field stays null, unlike DeviceBean, whose fields
 * start as the text "null".
 */
package com.seldeno.sdk.comm.models.bean;

import com.seldeno.sdk.ads.models.bean.Geo;

import java.util.List;

public class Device {

    /**
     * Every field except geo and the two lists is a String, so any number kept in one, such as a
     * density, must be parsed by whoever reads it.
     */
    private String anid;
    private String imei;
    private String imsi;
    private String os;
    private String os_ver;
    private String carrier;
    private String conn;
    private String ip;
    private String manu;
    private String model;
    private String mac;
    private String mcc;
    private String mnc;
    private String pw;
    private String ph;
    private String ua;
    private String ori;
    private String density;
    private String country;
    private String lan;
    /**
     * Only the reference is kept, so the same Geo object stays shared with whoever passed it in.
     */
    private Geo geo;
    /**
     * The setters keep the given lists themselves, not copies. Adding to a list after setCheckapps
     * or setFilterapps changes what this Device reports.
     */
    private List<String> checkapps;
    private List<String> filterapps;

    public String getAnid() {
        return anid;
    }

    public Device setAnid(String anid) {
        this.anid = anid;
        return this;
    }

    public String getImei() {
        return imei;
    }

    public Device setImei(String imei) {
        this.imei = imei;
        return this;
    }

    public String getImsi() {
        return imsi;
    }

    public Device setImsi(String imsi) {
        this.imsi = imsi;
        return this;
    }

    public String getOs() {
        return os;
    }

    public Device setOs(String os) {
        this.os = os;
        return this;
    }

    public String getOs_ver() {
        return os_ver;
    }

    public Device setOs_ver(String os_ver) {
        this.os_ver = os_ver;
        return this;
    }

    public String getCarrier() {
        return carrier;
    }

    public Device setCarrier(String carrier) {
        this.carrier = carrier;
        return this;
    }

    public String getConn() {
        return conn;
    }

    public Device setConn(String conn) {
        this.conn = conn;
        return this;
    }

    public String getIp() {
        return ip;
    }

    public Device setIp(String ip) {
        this.ip = ip;
        return this;
    }

    public String getManu() {
        return manu;
    }

    public Device setManu(String manu) {
        this.manu = manu;
        return this;
    }

    public String getModel() {
        return model;
    }

    public Device setModel(String model) {
        this.model = model;
        return this;
    }

    public String getMac() {
        return mac;
    }

    public Device setMac(String mac) {
        this.mac = mac;
        return this;
    }

    public String getMcc() {
        return mcc;
    }

    public Device setMcc(String mcc) {
        this.mcc = mcc;
        return this;
    }

    public String getMnc() {
        return mnc;
    }

    public Device setMnc(String mnc) {
        this.mnc = mnc;
        return this;
    }

    public String getPw() {
        return pw;
    }

    public Device setPw(String pw) {
        this.pw = pw;
        return this;
    }

    public String getPh() {
        return ph;
    }

    public Device setPh(String ph) {
        this.ph = ph;
        return this;
    }

    public String getUa() {
        return ua;
    }

    public Device setUa(String ua) {
        this.ua = ua;
        return this;
    }

    public String getOri() {
        return ori;
    }

    public Device setOri(String ori) {
        this.ori = ori;
        return this;
    }

    public String getDensity() {
        return density;
    }

    public Device setDensity(String density) {
        this.density = density;
        return this;
    }

    public String getCountry() {
        return country;
    }

    public Device setCountry(String country) {
        this.country = country;
        return this;
    }

    public String getLan() {
        return lan;
    }

    public Device setLan(String lan) {
        this.lan = lan;
        return this;
    }

    public Geo getGeo() {
        return geo;
    }

    /**
     * Replaces any earlier Geo outright; passing null clears it.
     */
    public Device setGeo(Geo geo) {
        this.geo = geo;
        return this;
    }

    public List<String> getCheckapps() {
        return checkapps;
    }

    public Device setCheckapps(List<String> checkapps) {
        this.checkapps = checkapps;
        return this;
    }

    public List<String> getFilterapps() {
        return filterapps;
    }

    public Device setFilterapps(List<String> filterapps) {
        this.filterapps = filterapps;
        return this;
    }
}
