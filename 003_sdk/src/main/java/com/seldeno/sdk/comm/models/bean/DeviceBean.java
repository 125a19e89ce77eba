/*
 * Holds a flat snapshot of device, network, screen and location details as strings, one field per
 * value with a plain getter and setter each. Nothing in the class reads the device itself or
 * checks values. A caller fills the fields through the setters, and the object is then read back
 * through the getters or printed whole with toString. Fields that were never set keep their
 * starting text, so readers must be ready for that placeholder in place of a real value.
 */
package com.seldeno.sdk.comm.models.bean;

public class DeviceBean {

    /**
     * Every String field here except buildid starts as the four-letter text "null", not Java null,
     * so its getter never returns null before a setter runs. Code that checks whether a value was
     * collected must compare against that text. A setter may still store a real null, which then
     * replaces the placeholder.
     */
    private String yys="null";
    private String cellLocation="null";
    private String imei="null";
    //激活ID(设备唯一识别码)
    private String android_id="null";

    /**
     * phone and phone_num are separate fields with separate accessors, and nothing here keeps them
     * in step.
     */
    private String phone="null";
    private String phone_num="null";
    private String imsi="null";

    /**
     * mac, bluemac and hardwareAddress are three independent fields. Setting one leaves the others
     * at whatever they held.
     */
    private String mac="null";

    private String wx="null";

    private String wxdz="null";

    //安卓版本
    private String version="null";
    //安卓版本号
    private String sdk="null";
    //设备品牌
    private String brand="null";

    //硬件型号
    private String xh="null";
    private String bluemac="null";

    //ip地址
    private String ipadress="null";

    //2G/3G/4G/wifi
    private String network_type="null";

    //运营商名称
    private String network_operatorName="null";

    //卡状态
    private String simstate="null";

    //序列号
    private String serial="null";

    //指纹
    private String zhiwen="null";

    //基带版本
    private String radioVersion="null";
    /**
     * 设备硬件支持
     */
    private String hardware = "null";
    /**
     * 设备厂商
     */
    private String manufacturer = "null";
    /**
     * 成品生产商
     */
    private String product = "null";
    /**
     * 设备的工业设计名称
     */
    private String device = "null";

    /**
     * userAgent and httpAgent are stored apart, and neither is filled from the other in this
     * class.
     */
    private String userAgent = "null";

    /**
     * lac and cid are kept apart from cellLocation, and no method derives one from another, so
     * each must be set on its own.
     */
    private String lac		 = "null";//2G定位信息-基站id：位置区码
    private String cid		 = "null";//2G定位信息--基站id：基站编号
    /**
     * Holds whatever text the caller passes. No trimming or unquoting happens here.
     */
    private String realSsid		 = "null";//连接的网络
    /**
     * lat and lng are text. Parsing the default "null" with Double.parseDouble throws
     * NumberFormatException, so check for the placeholder before converting.
     */
    private String lat		 = "null";//纬度
    private String lng		 = "null";//经度
    /**
     * The two pixel sizes follow the same rule as lat and lng: the default text is not a number,
     * so Integer.parseInt on an untouched field throws.
     */
    private String fbl_w   = "null";//像素-w
    private String fbl_h   = "null";//像素-h
    /**
     * density, densityDpi, scaledDensity, xdpi and ydpi are independent strings. Nothing here
     * computes one from another, so a caller must set each one it needs.
     */
    private String density   = "null";//屏幕密度
    private String densityDpi  ="null";
    private String scaledDensity ="null";
    private String xdpi ="null";
    private String ydpi ="null";
   private String cpu="null";
    /**
     * These four fields are package-private, not private, so other classes in
     * com.seldeno.sdk.comm.models.bean can read or change them without the accessors.
     */
    String	cpu_abi="null";
    String	incremental="null";

    String	httpAgent="null";

    String	hardwareAddress="null";

    /**
     * The only field that starts as real null, so getBuildid returns null until setBuildid runs.
     * toString prints it as null in quotes, the same text as an untouched placeholder field, so
     * the printed form cannot tell the two apart.
     */
    String buildid=null;




    public String getBuildid() {
        return buildid;
    }

    public void setBuildid(String buildid) {
        this.buildid = buildid;
    }


    public String getYys() {
        return yys;
    }

    /**
     * Setters here return void, unlike the chained setters of Device, so each value is set in its
     * own statement.
     */
    public void setYys(String yys) {
        this.yys = yys;
    }

    public String getCellLocation() {
        return cellLocation;
    }

    public void setCellLocation(String cellLocation) {
        this.cellLocation = cellLocation;
    }

    public String getImei() {
        return imei;
    }

    public void setImei(String imei) {
        this.imei = imei;
    }

    public String getAndroid_id() {
        return android_id;
    }

    public void setAndroid_id(String android_id) {
        this.android_id = android_id;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getPhone_num() {
        return phone_num;
    }

    public void setPhone_num(String phone_num) {
        this.phone_num = phone_num;
    }

    public String getImsi() {
        return imsi;
    }

    public void setImsi(String imsi) {
        this.imsi = imsi;
    }

    public String getMac() {
        return mac;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public String getWx() {
        return wx;
    }

    public void setWx(String wx) {
        this.wx = wx;
    }

    public String getWxdz() {
        return wxdz;
    }

    public void setWxdz(String wxdz) {
        this.wxdz = wxdz;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getSdk() {
        return sdk;
    }

    public void setSdk(String sdk) {
        this.sdk = sdk;
    }

    public String getBrand() {
        return brand;
    }

    public void setBrand(String brand) {
        this.brand = brand;
    }

    public String getXh() {
        return xh;
    }

    public void setXh(String xh) {
        this.xh = xh;
    }

    public String getBluemac() {
        return bluemac;
    }

    public void setBluemac(String bluemac) {
        this.bluemac = bluemac;
    }

    public String getIpadress() {
        return ipadress;
    }

    public void setIpadress(String ipadress) {
        this.ipadress = ipadress;
    }

    public String getNetwork_type() {
        return network_type;
    }

    public void setNetwork_type(String network_type) {
        this.network_type = network_type;
    }

    public String getNetwork_operatorName() {
        return network_operatorName;
    }

    public void setNetwork_operatorName(String network_operatorName) {
        this.network_operatorName = network_operatorName;
    }

    public String getSimstate() {
        return simstate;
    }

    public void setSimstate(String simstate) {
        this.simstate = simstate;
    }

    public String getSerial() {
        return serial;
    }

    public void setSerial(String serial) {
        this.serial = serial;
    }

    public String getZhiwen() {
        return zhiwen;
    }

    public void setZhiwen(String zhiwen) {
        this.zhiwen = zhiwen;
    }

    public String getRadioVersion() {
        return radioVersion;
    }

    public void setRadioVersion(String radioVersion) {
        this.radioVersion = radioVersion;
    }

    public String getHardware() {
        return hardware;
    }

    public void setHardware(String hardware) {
        this.hardware = hardware;
    }

    public String getManufacturer() {
        return manufacturer;
    }

    public void setManufacturer(String manufacturer) {
        this.manufacturer = manufacturer;
    }

    public String getProduct() {
        return product;
    }

    public void setProduct(String product) {
        this.product = product;
    }

    public String getDevice() {
        return device;
    }

    public void setDevice(String device) {
        this.device = device;
    }

    public String getUserAgent() {
        return userAgent;
    }

    public void setUserAgent(String userAgent) {
        this.userAgent = userAgent;
    }

    public String getLac() {
        return lac;
    }

    public void setLac(String lac) {
        this.lac = lac;
    }

    public String getCid() {
        return cid;
    }

    public void setCid(String cid) {
        this.cid = cid;
    }

    public String getRealSsid() {
        return realSsid;
    }

    public void setRealSsid(String realSsid) {
        this.realSsid = realSsid;
    }

    public String getLat() {
        return lat;
    }

    public void setLat(String lat) {
        this.lat = lat;
    }

    public String getLng() {
        return lng;
    }

    public void setLng(String lng) {
        this.lng = lng;
    }

    public String getFbl_w() {
        return fbl_w;
    }

    public void setFbl_w(String fbl_w) {
        this.fbl_w = fbl_w;
    }

    public String getFbl_h() {
        return fbl_h;
    }

    public void setFbl_h(String fbl_h) {
        this.fbl_h = fbl_h;
    }

    public String getDensity() {
        return density;
    }

    public void setDensity(String density) {
        this.density = density;
    }

    public String getDensityDpi() {
        return densityDpi;
    }

    public void setDensityDpi(String densityDpi) {
        this.densityDpi = densityDpi;
    }

    public String getScaledDensity() {
        return scaledDensity;
    }

    public void setScaledDensity(String scaledDensity) {
        this.scaledDensity = scaledDensity;
    }

    public String getXdpi() {
        return xdpi;
    }

    public void setXdpi(String xdpi) {
        this.xdpi = xdpi;
    }

    public String getYdpi() {
        return ydpi;
    }

    public void setYdpi(String ydpi) {
        this.ydpi = ydpi;
    }

    public String getCpu() {
        return cpu;
    }

    public void setCpu(String cpu) {
        this.cpu = cpu;
    }

    /**
     * These accessors read and write the same fields that other code in this package may also
     * touch directly, so a value can change without its setter being called.
     */
    public String getCpu_abi() {
        return cpu_abi;
    }

    public void setCpu_abi(String cpu_abi) {
        this.cpu_abi = cpu_abi;
    }

    public String getIncremental() {
        return incremental;
    }

    public void setIncremental(String incremental) {
        this.incremental = incremental;
    }

    public String getHttpAgent() {
        return httpAgent;
    }

    public void setHttpAgent(String httpAgent) {
        this.httpAgent = httpAgent;
    }

    public String getHardwareAddress() {
        return hardwareAddress;
    }

    public void setHardwareAddress(String hardwareAddress) {
        this.hardwareAddress = hardwareAddress;
    }

    @Override
    public String toString() {
        // Builds one line listing every field, each value in single quotes. A value holding a
        // quote appears as is, with no escaping, and a placeholder and a real null print alike.
        return "DeviceBean{" +
                "yys='" + yys + '\'' +
                ", cellLocation='" + cellLocation + '\'' +
                ", imei='" + imei + '\'' +
                ", android_id='" + android_id + '\'' +
                ", phone='" + phone + '\'' +
                ", phone_num='" + phone_num + '\'' +
                ", imsi='" + imsi + '\'' +
                ", mac='" + mac + '\'' +
                ", wx='" + wx + '\'' +
                ", wxdz='" + wxdz + '\'' +
                ", version='" + version + '\'' +
                ", sdk='" + sdk + '\'' +
                ", brand='" + brand + '\'' +
                ", xh='" + xh + '\'' +
                ", bluemac='" + bluemac + '\'' +
                ", ipadress='" + ipadress + '\'' +
                ", network_type='" + network_type + '\'' +
                ", network_operatorName='" + network_operatorName + '\'' +
                ", simstate='" + simstate + '\'' +
                ", serial='" + serial + '\'' +
                ", zhiwen='" + zhiwen + '\'' +
                ", radioVersion='" + radioVersion + '\'' +
                ", hardware='" + hardware + '\'' +
                ", manufacturer='" + manufacturer + '\'' +
                ", product='" + product + '\'' +
                ", device='" + device + '\'' +
                ", userAgent='" + userAgent + '\'' +
                ", lac='" + lac + '\'' +
                ", cid='" + cid + '\'' +
                ", realSsid='" + realSsid + '\'' +
                ", lat='" + lat + '\'' +
                ", lng='" + lng + '\'' +
                ", fbl_w='" + fbl_w + '\'' +
                ", fbl_h='" + fbl_h + '\'' +
                ", density='" + density + '\'' +
                ", densityDpi='" + densityDpi + '\'' +
                ", scaledDensity='" + scaledDensity + '\'' +
                ", xdpi='" + xdpi + '\'' +
                ", ydpi='" + ydpi + '\'' +
                ", cpu='" + cpu + '\'' +
                ", cpu_abi='" + cpu_abi + '\'' +
                ", incremental='" + incremental + '\'' +
                ", httpAgent='" + httpAgent + '\'' +
                ", hardwareAddress='" + hardwareAddress + '\'' +
                ", buildid='" + buildid + '\'' +
                '}';
    }
}
