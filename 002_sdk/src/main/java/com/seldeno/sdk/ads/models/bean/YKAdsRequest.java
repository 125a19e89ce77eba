/*
 * Holds the parameters of one ad request and flattens them into a key/value map for sending. A
 * caller fills the fields in one of two ways: the chained setters of the nested Builder, whose
 * build() may look up location and screen size from a Context, or the plain setters on the object
 * itself. objectToMap() then reads the declared fields by reflection and keys each non-null value
 * by its @SerializedName value, or by its Java field name when there is none. The Builder and the
 * object it returns are one instance, so setters called on either after build() change the same
 * request. Fields with string defaults, such as apiVersion, orderId, mid, mcc, language and
 * time_zone, reach the map even when no setter touched them.
 */
package com.seldeno.sdk.ads.models.bean;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;

import com.seldeno.sdk.core.util.AggUtil;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.HashMap;

/**
 * Declaration order does not carry into the result: objectToMap stores entries in a HashMap, whose
 * iteration order is unrelated to the order of the fields here.
 */
public class YKAdsRequest {
    /**
     * Only the lookups in Builder.build() read this. Without it, location and screen size stay as
     * they were given. Transient: it is never a request parameter.
     */
    private transient Context context;

    /**
     * Sent under the key app_key. There is no default and build() does no check, so a request made
     * without setAppKey simply has no app_key entry in the map.
     */
    @SerializedName("app_key")
    private String  appKey;


    /**
     * 平台广告ID
     */
    @SerializedName("adid")
    private Long adId;


    /**
     * Starts as 1.0.0 and is sent as api_version unless a setter replaces it. Setting it to null
     * removes the key from the map rather than sending an empty value.
     */
    @SerializedName("api_version")
    private String apiVersion = "1.0.0";

    // 微信公众号appid
    @SerializedName("wx_app_id")
    private final String wxAppId = null;

    // 微信公众号openid
    @SerializedName("wx_open_id")
    private final String wxOpenId = null;

    // 支付宝appid
    @SerializedName("ali_app_id")
    private final String aliAppId = null;

    // 支付宝user_id
    @SerializedName("ali_user_id")
    private final String aliUserId = null;
    /**
     * 货物名称
     */
    @SerializedName("goods_name")
    private String      goodsName;
    /**
     * 交易金额
     */
    @SerializedName("transaction_amount")
    private Long        transactionAmount;
    /**
     * 订单ID
     */
    @SerializedName("order_id")
    private String      orderId      = "01234519022";
    /**
     * 商户号
     */
    private String      mid          = "0000000018";
    /**
     * 第三方商户号
     */
    @SerializedName("third_merchant_id")
    private String      thirdMerchantId;
    /**
     * 行业代码
     */
    private String      mcc          = "10001";
    /**
     * 商户名称
     */
    @SerializedName("merchant_name")
    private String      merchantName;
    /**
     * 省份名称
     */
    @SerializedName("merchant_province")
    private String      merchantProvince;
    /**
     * 城市名称
     */
    @SerializedName("merchant_city")
    private String      merchantCity;
    /**
     * 地区名称
     */
    @SerializedName("merchant_district")
    private String      merchantDistrict;
    /**
     * 商户地址
     */
    @SerializedName("merchant_address")
    private String      merchantAddress;
    /**
     * 渠道商ID
     */
    @SerializedName("agent_id")
    private String      agentId;

    /**
     * POI名称
     */
    @SerializedName("poi_name")
    private String      poiName;

    /**
     * 屏幕尺寸
     */
    @SerializedName("screen_size")
    private String       screenSize;
    /**
     * 屏幕DPI
     */
    @SerializedName("screen_dpi")
    private Integer       screenDpi;
    /**
     * 屏幕宽度
     */
    @SerializedName("screen_width")
    private Integer       screenWidth;
    /**
     * 屏幕高度
     */
    @SerializedName("screen_height")
    private Integer       screenHeight;
    /**
     * 广告位宽度
     */
    @SerializedName("ad_width")
    private Integer       adWidth;
    /**
     * 广告位高度
     */
    @SerializedName("ad_height")
    private Integer       adHeight;
    /**
     * 广告位时间
     */
    @SerializedName("ad_time")
    private Integer       adTime;
    /**
     * 广告位大小
     */
    @SerializedName("ad_size")
    private Integer       adSize;

    /**
     * 用户手机号
     */
    @SerializedName("phone_number")
    private String      phoneNumber;

    /**
     * 性别
     */
    public static final int GENDER_MALE    = 1;
    /**
     * These constants are static and not transient, and objectToMap does not filter static fields.
     * Each one therefore appears in the map under its own Java name beside the request values:
     * GENDER_MALE -> 1, GENDER_FEMALE -> 2, GENDER_UNKNOWN -> 0.
     */
    public static final int GENDER_FEMALE  = 2;
    /**
     * Also the value the primitive gender field holds when no setter runs, since an int field
     * starts at 0. Because gender is primitive it is never null, so a gender entry is always sent.
     */
    public static final int GENDER_UNKNOWN = 0;
    /**
     * 年龄
     */
    private Integer      age;
    /**
     * 性别
     */
    private int          gender;
    /**
     * 个人收入
     */
    @SerializedName("personal_income")
    private Long        personalIncome;
    /**
     * 家庭收入
     */
    @SerializedName("household_income")
    private Long        householdIncome;
    /**
     * 婚姻状况
     */
    private Integer      married;
    /**
     * 子女数
     */
    private Integer      children;
    /**
     * 学历
     */
    private Integer      education;
    /**
     * 职业
     */
    private Integer      occupation;
    /**
     * 备注
     */
    private String      remark;
    /**
     * 标签ID
     */
    @SerializedName("tagid")
    private String      tagId;
    /**
     * 渠道码
     */
    @SerializedName("qr_scene")
    private String      qrScene;
    /**
     * 渠道字符串
     */
    @SerializedName("qr_scene_str")
    private String      qrSceneStr;
    /**
     * 经度
     */
    private String          geo_longitude;

    /**
     * 纬度
     */
    private String          geo_latitude;

    // ip地址
    private final String ip            = null;

    // user agent
    private String ua = null;
    /**
     * 广告请求个数
     */
    private Integer      quantity;
    /**
     * 设备ID
     */
    @SerializedName("device_id")
    private String      deviceId;
    // 苹果设备标识符
    private final String idfa  = null;
    /**
     * app列表
     */
    private String            apps;
    @SerializedName("apps_active_list")
    private String          appsActiveList;

    /**
     * oaid
     */
    private String          oaid;
    /**
     * app名称
     */
    @SerializedName("app_name")
    private String          appName;

    /**
     * app 版本号
     */
    @SerializedName("app_version")
    private String          appVersion;

    /**
     * app包名
     */
    @SerializedName("app_package")
    private String          appPackage;

    // imei
    private String imei;

    // 加密的imei
    private String imei_enc;


    // android_id
    private String andorid_id;

    // mac地址
    private String mac_address;


    // 设备制造商
    private String vendor = Build.BRAND;

    // 设备型号
    private String model = Build.MODEL;

    // 系统类型,默认1
    public Integer os_type = 1;

    // 系统版本
    public Integer os_version = AggUtil.getOSVersion();

    // 网络类型
    private String network;
    // 运营商
    private String operator;
    // 开机时长
    private String time;


    // 设备序列号
    private String serialno;


    // SIM卡运营商
    private String sim_operator;


    // ppi:设备屏幕的像素密度
    private String ppi;


    // 横竖屏
    private String orientation;


    // 语言
    private String language = "zh_CN";

    // 时区
    private String time_zone = "GMT+08:00";

    /**
     * ua and the device fields handled from here down (language, time_zone, orientation, ppi, imei
     * and the rest) have setters only on this class, not on the Builder. They are filled on the
     * object that build() returns.
     */
    public String getUa(){
        return ua;
    }

    public void setUa(String ua){
        this.ua = ua;
    }

    /**
     * Starts as zh_CN, so a language key is sent even if this setter is never called.
     */
    public String getLanguage(){
        return language;
    }

    public void setLanguage(String language){
        this.language = language;
    }

    public String getTime_zone(){
        return time_zone;
    }

    public void setTime_zone(String time_zone){
        this.time_zone = time_zone;
    }

    public String getOrientation(){
        return orientation;
    }

    public void setOrientation(String orientation){
        this.orientation = orientation;
    }

    public String getPpi(){
        return ppi;
    }

    public void setPpi(String ppi){
        this.ppi = ppi;
    }


    public String getSim_operator(){
        return sim_operator;
    }

    public void setSim_operator(String sim_operator){
        this.sim_operator = sim_operator;
    }


    public String getSerialno(){
        return serialno;
    }

    public void setSerialno(String serialno){
        this.serialno = serialno;
    }

    public String getTime(){
        return time;
    }

    public void setTime(String time){
        this.time = time;
    }

    public String getOperator(){
        return operator;
    }

    public void setOperator(String operator){
        this.operator = operator;
    }

    public String getNetwork(){
        return network;
    }

    public void setNetwork(String network){
        this.network = network;
    }

    // GPS定位时间戳
    private String geo_timestamp;

    /**
     * build() does not fill this field; it looks up only the coordinates. A timestamp that should
     * go with them has to be set separately.
     */
    public String getGeo_timestamp(){
        return geo_timestamp;
    }

    public void setGeo_timestamp(String geo_timestamp){
        this.geo_timestamp = geo_timestamp;
    }

    /**
     * Set from Build.MODEL when the object is constructed, so it is sent unless replaced. vendor
     * likewise starts from Build.BRAND.
     */
    public String getModel(){
        return model;
    }

    public void setModel(String model){
        this.model = model;
    }

    public String getVendor(){
        return vendor;
    }

    public void setVendor(String vendor){
        this.vendor = vendor;
    }

    public String getMac_address(){
        return mac_address;
    }

    public void setMac_address(String mac_address){
        this.mac_address = mac_address;
    }

    /**
     * The map key is andorid_id, spelled exactly as the field, because the key comes from the
     * field name.
     */
    public String getAndorid_id(){
        return andorid_id;
    }

    public void setAndorid_id(String andorid_id){
        this.andorid_id = andorid_id;
    }

    public String getImei_enc(){
        return imei_enc;
    }

    public void setImei_enc(String imei_enc){
        this.imei_enc = imei_enc;
    }

    public String getImei(){
        return imei;
    }

    public void setImei(String imei){
        this.imei = imei;
    }

    /**
     * Returns whatever setContext stored. The Builder has no context setter, so a request made
     * only through the Builder has a null context here.
     */
    public Context getContext() {
        return context;
    }

    /**
     * Setting a context does not by itself fill location or screen size. Those lookups run only
     * inside Builder.build(), which works on this same instance and can be called again
     * afterwards.
     */
    public void setContext(Context context) {
        this.context = context;
    }

    public String getAppKey() {
        return appKey;
    }

    public Long getAdId() {
        return adId;
    }

    public String getApiVersion() {
        return apiVersion;
    }

    public String getGoodsName() {
        return goodsName;
    }

    public Long getTransactionAmount() {
        return transactionAmount;
    }

    public String getOrderId() {
        return orderId;
    }

    public String getMid() {
        return mid;
    }

    public String getThirdMerchantId() {
        return thirdMerchantId;
    }

    public String getMcc() {
        return mcc;
    }

    public String getMerchantName() {
        return merchantName;
    }

    public String getMerchantProvince() {
        return merchantProvince;
    }

    public String getMerchantCity() {
        return merchantCity;
    }

    public String getMerchantDistrict() {
        return merchantDistrict;
    }

    public String getMerchantAddress() {
        return merchantAddress;
    }

    public String getAgentId() {
        return agentId;
    }

    public String getPoiName() {
        return poiName;
    }

    public String getScreenSize() {
        return screenSize;
    }

    public Integer getScreenDpi() {
        return screenDpi;
    }

    public Integer getScreenWidth() {
        return screenWidth;
    }

    public Integer getScreenHeight() {
        return screenHeight;
    }

    public Integer getAdWidth() {
        return adWidth;
    }

    public Integer getAdHeight() {
        return adHeight;
    }

    public Integer getAdTime() {
        return adTime;
    }

    public Integer getAdSize() {
        return adSize;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public Integer getAge() {
        return age;
    }

    public int getGender() {
        return gender;
    }

    public Long getPersonalIncome() {
        return personalIncome;
    }

    public Long getHouseholdIncome() {
        return householdIncome;
    }

    public Integer getMarried() {
        return married;
    }

    public Integer getChildren() {
        return children;
    }

    public Integer getEducation() {
        return education;
    }

    public Integer getOccupation() {
        return occupation;
    }

    public String getRemark() {
        return remark;
    }

    public String getTagId() {
        return tagId;
    }

    public String getQrScene() {
        return qrScene;
    }

    public String getQrSceneStr() {
        return qrSceneStr;
    }
    public String getLongitude() {
        return geo_longitude;
    }

    public String getLatitude() {
        return geo_latitude;
    }

    public Integer getQuantity() {
        return quantity;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public String getApps() {
        return apps;
    }

    public String getAppsActiveList() {
        return appsActiveList;
    }

    public String getOaid() {
        return oaid;
    }

    public String getAppName() {
        return appName;
    }

    public String getAppVersion() {
        return appVersion;
    }

    public String getAppPackage() {
        return appPackage;
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    public void setAdId(Long adId) {
        this.adId = adId;
    }

    public void setApiVersion(String apiVersion) {
        this.apiVersion = apiVersion;
    }

    public void setGoodsName(String goodsName) {
        this.goodsName = goodsName;
    }

    public void setTransactionAmount(Long transactionAmount) {
        this.transactionAmount = transactionAmount;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public void setMid(String mid) {
        this.mid = mid;
    }

    public void setThirdMerchantId(String thirdMerchantId) {
        this.thirdMerchantId = thirdMerchantId;
    }

    public void setMcc(String mcc) {
        this.mcc = mcc;
    }

    public void setMerchantName(String merchantName) {
        this.merchantName = merchantName;
    }

    public void setMerchantProvince(String merchantProvince) {
        this.merchantProvince = merchantProvince;
    }

    public void setMerchantCity(String merchantCity) {
        this.merchantCity = merchantCity;
    }

    public void setMerchantDistrict(String merchantDistrict) {
        this.merchantDistrict = merchantDistrict;
    }

    public void setMerchantAddress(String merchantAddress) {
        this.merchantAddress = merchantAddress;
    }

    public void setAgentId(String agentId) {
        this.agentId = agentId;
    }

    public void setPoiName(String poiName) {
        this.poiName = poiName;
    }

    public void setScreenSize(String screenSize) {
        this.screenSize = screenSize;
    }

    public void setScreenDpi(Integer screenDpi) {
        this.screenDpi = screenDpi;
    }

    /**
     * Like the coordinates, width and height are replaced together by Builder.build() when either
     * one is null and a context is present.
     */
    public void setScreenWidth(Integer screenWidth) {
        this.screenWidth = screenWidth;
    }

    public void setScreenHeight(Integer screenHeight) {
        this.screenHeight = screenHeight;
    }

    public void setAdWidth(Integer adWidth) {
        this.adWidth = adWidth;
    }

    public void setAdHeight(Integer adHeight) {
        this.adHeight = adHeight;
    }

    public void setAdTime(Integer adTime) {
        this.adTime = adTime;
    }

    public void setAdSize(Integer adSize) {
        this.adSize = adSize;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public void setAge(Integer age) {
        this.age = age;
    }

    /**
     * Any int is stored; nothing compares it with GENDER_MALE, GENDER_FEMALE or GENDER_UNKNOWN.
     */
    public void setGender(int gender) {
        this.gender = gender;
    }

    public void setPersonalIncome(Long personalIncome) {
        this.personalIncome = personalIncome;
    }

    public void setHouseholdIncome(Long householdIncome) {
        this.householdIncome = householdIncome;
    }

    public void setMarried(Integer married) {
        this.married = married;
    }

    public void setChildren(Integer children) {
        this.children = children;
    }

    public void setEducation(Integer education) {
        this.education = education;
    }

    public void setOccupation(Integer occupation) {
        this.occupation = occupation;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public void setTagId(String tagId) {
        this.tagId = tagId;
    }

    public void setQrScene(String qrScene) {
        this.qrScene = qrScene;
    }

    public void setQrSceneStr(String qrSceneStr) {
        this.qrSceneStr = qrSceneStr;
    }

    /**
     * Setting only one coordinate does not protect it. build() replaces both whenever either is
     * still null and a location is found.
     */
    public void setLongitude(String longitude) {
        this.geo_longitude = longitude;
    }

    public void setLatitude(String latitude) {
        this.geo_latitude = latitude;
    }

    public void setQuantity(Integer quantity) {
        this.quantity = quantity;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setApps(String apps) {
        this.apps = apps;
    }

    public void setAppsActiveList(String appsActiveList) {
        this.appsActiveList = appsActiveList;
    }

    public void setOaid(String oaid) {
        this.oaid = oaid;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    public void setAppPackage(String appPackage) {
        this.appPackage = appPackage;
    }

    public HashMap<String, Object> objectToMap() {
        Field[] fields = this.getClass().getDeclaredFields();
        // Sized from the field count, which bounds the number of entries; skipped fields leave
        // part of it unused.
        HashMap<String, Object> map = new HashMap<>(fields.length);

        for (Field f : fields) {
            // Made accessible before any check so that f.get(this) below can read private fields.
            // The transient context field is then skipped without being read.
            f.setAccessible(true);
            if (Modifier.isTransient(f.getModifiers())) {
                continue;
            }

            // A field without @Expose is kept. Only an explicit serialize = false removes a field,
            // so this check can only exclude.
            Expose expose = f.getAnnotation(Expose.class);
            if (expose != null && !expose.serialize()) {
                continue;
            }

            String key = f.getName();

            SerializedName serializedName = f.getAnnotation(SerializedName.class);
            // An empty @SerializedName value falls back to the Java name. For example, mid has no
            // annotation and is keyed mid, while appKey is keyed app_key.
            if (serializedName != null && !TextUtils.isEmpty(serializedName.value())) {
                key = serializedName.value();
            }

            // If reading fails, value stays null and the field is left out, rather than the whole
            // conversion stopping.
            Object value = null;
            try {
                value = f.get(this);
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }

            // Null values are dropped, so an unset Integer or Long field sends no key at all. The
            // primitive gender field comes back boxed as an Integer and is therefore always
            // present.
            if (value != null) {
                map.put(key, value);
            }
        }
        return map;
    }

    /**
     * Wraps one YKAdsRequest; each setter writes straight into it and returns this for chaining.
     * It covers the merchant, ad slot, user profile and app fields, but not the device fields or
     * the context.
     */
    public static class Builder {

        private YKAdsRequest config;

        /**
         * Creates the single instance that build() returns. One Builder used for two requests
         * hands back the same object twice.
         */
        public Builder() {
            super();
            config = new YKAdsRequest();
        }

        /**
         * Fills missing coordinates and screen size from config.context, then returns config
         * itself, not a copy. Both lookups need a non-null context; without one, every field comes
         * back exactly as set.
         */
        public YKAdsRequest build() {
            // Runs when either coordinate is missing. A found location then overwrites both,
            // including one the caller set.
            if (config.geo_latitude == null
                    || config.geo_longitude == null) {
                if (config.context != null) {
                    // A null location, from missing permission or no cached fix, leaves the
                    // coordinates as they were, possibly one set and one null.
                    Location location = getLocation(config.context);
                    if (location != null) {
                        // String.valueOf on the double gives its decimal text, e.g. 116.4 becomes
                        // "116.4". Magnitudes below 0.001 come out in E notation.
                        config.geo_longitude = String.valueOf(location.getLongitude());
                        config.geo_latitude = String.valueOf(location.getLatitude());
                    }
                }
            }
            // Missing either dimension causes both to be replaced, so a width the caller gave is
            // lost when height was left null.
            if (config.screenWidth == null
                    || config.screenHeight == null) {
                if (config.context != null) {

                    // Pixel sizes from the context's current display metrics, so they reflect the
                    // orientation at the moment build() runs.
                    config.screenWidth = config.context.getResources().getDisplayMetrics().widthPixels;
                    config.screenHeight = config.context.getResources().getDisplayMetrics().heightPixels;

                }
            }
            // Calling build() again repeats the checks, but once both fields of a pair are filled
            // they are left alone.
            return config;
        }

        /**
         * Returns the last cached location, or null when neither fine nor coarse location
         * permission is held. With only coarse granted, the GPS branch is skipped even when GPS is
         * enabled, and the network provider is asked instead.
         */
        @SuppressLint("MissingPermission")
        private Location getLocation(Context context) {
            // Permissions are read through the application context; holding either one is enough
            // to continue past this check.
            if (ActivityCompat.checkSelfPermission(context.getApplicationContext(),
                    Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                    && ActivityCompat.checkSelfPermission(context.getApplicationContext(),
                    Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                return null;
            }

            // The service comes from the application context, so the lookup does not depend on
            // which context the caller passed in.
            LocationManager locationManager = (LocationManager) context.getApplicationContext()
                    .getSystemService(Context.LOCATION_SERVICE);

            // The GPS provider is preferred when it is enabled and fine location is granted, and the
            // network provider is used otherwise. Either call returns the last cached fix, which
            // may be old or null.
            if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)
                    && ActivityCompat.checkSelfPermission(context.getApplicationContext(), // GPS needs fine
                    Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                return locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
            }
            return locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
        }

        /**
         * Each Builder setter assigns straight into config, so a later call for the same field
         * overwrites an earlier one, and null is accepted as a value.
         */
        public Builder setAppKey(String appKey) {
            config.appKey = appKey;
            return this;
        }

        public Builder setAdId(Long adId) {
            config.adId = adId;
            return this;
        }

        public Builder setApiVersion(String apiVersion) {
            config.apiVersion = apiVersion;
            return this;
        }

        public Builder setGoodsName(String goodsName) {
            config.goodsName = goodsName;
            return this;
        }

        public Builder setTransactionAmount(Long transactionAmount) {
            config.transactionAmount = transactionAmount;
            return this;
        }

        public Builder setOrderId(String orderId) {
            config.orderId = orderId;
            return this;
        }

        public Builder setMid(String mid) {
            config.mid = mid;
            return this;
        }

        public Builder setThirdMerchantId(String thirdMerchantId) {
            config.thirdMerchantId = thirdMerchantId;
            return this;
        }

        public Builder setMcc(String mcc) {
            config.mcc = mcc;
            return this;
        }

        public Builder setMerchantName(String merchantName) {
            config.merchantName = merchantName;
            return this;
        }

        public Builder setMerchantProvince(String merchantProvince) {
            config.merchantProvince = merchantProvince;
            return this;
        }

        public Builder setMerchantCity(String merchantCity) {
            config.merchantCity = merchantCity;
            return this;
        }

        public Builder setMerchantDistrict(String merchantDistrict) {
            config.merchantDistrict = merchantDistrict;
            return this;
        }

        public Builder setMerchantAddress(String merchantAddress) {
            config.merchantAddress = merchantAddress;
            return this;
        }

        public Builder setAgentId(String agentId) {
            config.agentId = agentId;
            return this;
        }

        public Builder setPoiName(String poiName) {
            config.poiName = poiName;
            return this;
        }

        public Builder setScreenSize(String screenSize) {
            config.screenSize = screenSize;
            return this;
        }

        public Builder setScreenDpi(Integer screenDpi) {
            config.screenDpi = screenDpi;
            return this;
        }

        public Builder setScreenWidth(Integer screenWidth) {
            config.screenWidth = screenWidth;
            return this;
        }

        public Builder setScreenHeight(Integer screenHeight) {
            config.screenHeight = screenHeight;
            return this;
        }

        public Builder setAdWidth(Integer adWidth) {
            config.adWidth = adWidth;
            return this;
        }

        public Builder setAdHeight(Integer adHeight) {
            config.adHeight = adHeight;
            return this;
        }

        public Builder setAdTime(Integer adTime) {
            config.adTime = adTime;
            return this;
        }

        public Builder setAdSize(Integer adSize) {
            config.adSize = adSize;
            return this;
        }

        public Builder setPhoneNumber(String phoneNumber) {
            config.phoneNumber = phoneNumber;
            return this;
        }

        /**
         * Passing null removes the age key from the map; there is no range check.
         */
        public Builder setAge(Integer age) {
            config.age = age;
            return this;
        }

        public Builder setGender(int gender) {
            config.gender = gender;
            return this;
        }

        public Builder setPersonalIncome(Long personalIncome) {
            config.personalIncome = personalIncome;
            return this;
        }

        public Builder setHouseholdIncome(Long householdIncome) {
            config.householdIncome = householdIncome;
            return this;
        }

        public Builder setMarried(Integer married) {
            config.married = married;
            return this;
        }

        public Builder setChildren(Integer children) {
            config.children = children;
            return this;
        }

        public Builder setEducation(Integer education) {
            config.education = education;
            return this;
        }

        public Builder setOccupation(Integer occupation) {
            config.occupation = occupation;
            return this;
        }

        public Builder setRemark(String remark) {
            config.remark = remark;
            return this;
        }

        public Builder setTagId(String tagId) {
            config.tagId = tagId;
            return this;
        }

        public Builder setQrScene(String qrScene) {
            config.qrScene = qrScene;
            return this;
        }

        public Builder setQrSceneStr(String qrSceneStr) {
            config.qrSceneStr = qrSceneStr;
            return this;
        }

        /**
         * A longitude set here alone is still overwritten by build() if latitude is null and a
         * location is found.
         */
        public Builder setLongitude(String longitude) {
            config.geo_longitude = longitude;
            return this;
        }

        public Builder setLatitude(String latitude) {
            config.geo_latitude = latitude;
            return this;
        }
        /**
         * Stored as given. Null leaves quantity out of the map, and no default is applied.
         */
        public Builder setQuantity(Integer quantity) {
            config.quantity = quantity;
            return this;
        }

        public Builder setDeviceId(String deviceId) {
            config.deviceId = deviceId;
            return this;
        }

        public Builder setApps(String apps) {
            config.apps = apps;
            return this;
        }

        public Builder setAppsActiveList(String appsActiveList) {
            config.appsActiveList = appsActiveList;
            return this;
        }

        public Builder setOaid(String oaid) {
            config.oaid = oaid;
            return this;
        }

        public Builder setAppName(String appName) {
            config.appName = appName;
            return this;
        }

        public Builder setAppVersion(String appVersion) {
            config.appVersion = appVersion;
            return this;
        }

        /**
         * Last of the chained setters. None of them triggers a lookup; lookups happen only in
         * build().
         */
        public Builder setAppPackage(String appPackage) {
            config.appPackage = appPackage;
            return this;
        }
    }

}
