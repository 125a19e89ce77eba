/*
 * Serializable model of the dispatcher configuration response. It holds global display settings,
 * supported ad sizes, ad-request report URLs, and a version block that lists ad sources.
 * getAdSources in the version block flattens each source and its order into YeahkaAdSourceData. It
 * stamps the version's showType and size onto each entry, plus the app key and adid supplied by
 * the caller. Sources and YKRation entries both sort in ascending priority through compareTo.
 */
package com.seldeno.sdk.core.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ConfigResBean implements Serializable {
    /**
     * Holds the list of URLs reported on ad requests, wrapped in YKAdReportUrl.
     */
    private YKAdReportUrl ad_report_url;

    public YKAdReportUrl getAd_report_url() {
        return ad_report_url;
    }

    public void setAd_report_url(YKAdReportUrl ad_report_url) {
        this.ad_report_url = ad_report_url;
    }

    private int show_type;
    private int req_way;
    private int global_timeout;
    private int pull_internal; // 分钟
    private int os;
    /**
     * Only the first entry is read by getSupportAdSize, and any other entries are not used in this
     * class.
     */
    private List<YeahkaAdSize> support_ad_size;
    /**
     * Carries the ad sources that getAdSources converts.
     */
    private YeahkaAdVersion version_control;

    /**
     * The getter and setter names differ from the field name show_type. This value is separate
     * from the showType inside the version block.
     */
    public int getShowType() {
        return show_type;
    }

    public void setShowType(int show_type) {
        this.show_type = show_type;
    }


    public int getReq_way() {
        return req_way;
    }

    public void setReq_way(int req_way) {
        this.req_way = req_way;
    }

    public int getGlobal_timeout() {
        return global_timeout;
    }

    public void setGlobal_timeout(int global_timeout) {
        this.global_timeout = global_timeout;
    }

    /**
     * Converts the stored minutes to seconds, so 5 becomes 300. The multiplication is done in int
     * before being widened to long.
     */
    public long getPull_internal() {
        return pull_internal * 60;
    }

    public void setPull_internal(int pull_internal) {
        this.pull_internal = pull_internal;
    }

    public int getOs() {
        return os;
    }

    public void setOs(int os) {
        this.os = os;
    }


    public List<YeahkaAdSize> getSupport_ad_size() {
        return support_ad_size;
    }

    public void setSupport_ad_size(List<YeahkaAdSize> support_ad_size) {
        this.support_ad_size = support_ad_size;
    }

    public YeahkaAdVersion getVersion_control() {
        return version_control;
    }

    public void setVersion_control(YeahkaAdVersion version_control) {
        this.version_control = version_control;
    }

    /**
     * Returns the first size, or null when the list is null or empty. For example, [320x50,
     * 300x250] yields 320x50.
     */
    public YeahkaAdSize getSupportAdSize() {
        if (support_ad_size != null && !support_ad_size.isEmpty()) {
            return support_ad_size.get(0);
        }
        return null;
    }

    /**
     * Width and height pair of one supported ad size.
     */
    public static final class YeahkaAdSize implements Serializable {
        private int width;
        private int height;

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
    }

    /**
     * Version block whose showType, width and height are copied onto every source produced by
     * getAdSources.
     */
    public static final class YeahkaAdVersion implements Serializable {

        private int width;
        private int height;
        private int showType;

        public int getShowType() {
            return showType;
        }

        public void setShowType(int showType) {
            this.showType = showType;
        }

        private String version;
        private List<YeahkaAdSource> ad_sources;

        public String getVersion() {
            return version;
        }

        public void setVersion(String version) {
            this.version = version;
        }

        public List<YeahkaAdSource> getAd_sources() {
            return ad_sources;
        }

        public void setAd_sources(List<YeahkaAdSource> ad_sources) {
            this.ad_sources = ad_sources;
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
         * Returns null when there are no sources, but returns an empty list when every source is
         * null or has no order, so callers must handle both. For example, three sources where one
         * is null and one has no order give a list of one.
         */
        public List<YeahkaAdSourceData> getAdSources(String app_key, String adid) {

            if (ad_sources == null || ad_sources.isEmpty()) {
                return null;
            }

            List<YeahkaAdSourceData> resList = new ArrayList<>();

            for (YeahkaAdSource yeahkaAdSource : ad_sources) {
                if (null == yeahkaAdSource) {
                    continue;
                }
                YeahkaAdOrder order = yeahkaAdSource.order;
                if (null != order) {
                    // The order supplies the DSP mapping fields, and the lines below add routing,
                    // timeout, reporting and caller data.
                    YeahkaAdSourceData yeahkaAdSourceData = order.convertYeahkaAdSourceData();
                    yeahkaAdSourceData.source = yeahkaAdSource.source;
                    yeahkaAdSourceData.timeout = yeahkaAdSource.timeout;
                    yeahkaAdSourceData.priority = yeahkaAdSource.priority;
                    yeahkaAdSourceData.integration_way = yeahkaAdSource.integrationWay;
                    yeahkaAdSourceData.report_url = yeahkaAdSource.report_url;
                    // Takes showType from this version block, not from the top-level show_type.
                    yeahkaAdSourceData.showType = showType;
                    yeahkaAdSourceData.appKey = app_key;
                    yeahkaAdSourceData.adid = adid;
                    yeahkaAdSourceData.setWidth(width);
                    yeahkaAdSourceData.setHeight(height);
                    resList.add(yeahkaAdSourceData);
                }
            }


            return resList;
        }
    }

    /**
     * One ad source: its name, priority, integration way, timeout, DSP order and tracking URLs.
     */
    public static final class YeahkaAdSource implements Serializable, Comparable<YeahkaAdSource> {
        private static final String SPLASH_ORDER_ID = "3";
        private static final String BANNER_ORDER_ID = "1";
        private static final String FLOW_ORDER_ID = "6";
        private String source;
        private int priority;
        /**
         * Exposed through getIntegration_way and setIntegration_way rather than names that match
         * the field.
         */
        private int integrationWay;
        private int timeout;
        private YeahkaAdOrder order;
        private YeahkaAdReport report_url;

        public String getSource() {
            return source;
        }

        public void setSource(String source) {
            this.source = source;
        }

        public int getPriority() {
            return priority;
        }

        public void setPriority(int priority) {
            this.priority = priority;
        }

        public int getIntegration_way() {
            return integrationWay;
        }

        public void setIntegration_way(int integration_way) {
            this.integrationWay = integration_way;
        }

        public int getTimeout() {
            return timeout;
        }

        public void setTimeout(int timeout) {
            this.timeout = timeout;
        }

        public YeahkaAdOrder getOrder() {
            return order;
        }

        public void setOrder(YeahkaAdOrder order) {
            this.order = order;
        }

        public YeahkaAdReport getReport_url() {
            return report_url;
        }

        public void setReport_url(YeahkaAdReport report_url) {
            this.report_url = report_url;
        }

        /**
         * Sorts in ascending priority, so priorities 3, 1, 2 become 1, 2, 3. Equal priorities
         * compare as 0. Using comparisons rather than subtraction avoids int overflow on extreme
         * values.
         */
        @Override
        public int compareTo(YeahkaAdSource o) {
            if (priority < o.priority) {
                return -1;
            }
            if (priority > o.priority) {
                return 1;
            }
            return 0;
        }
    }


    /**
     * DSP media and slot identifiers for one source, plus a per-user daily impression demand.
     */
    public static final class YeahkaAdOrder implements Serializable {
        private int id;
        private String mapper_dsp_media_id;
        private String mapper_dsp_media_key;
        private String mapper_dsp_slot_id;
        private String mapper_dsp_slot_key;
        private int imp_user_daily_demand;

        /**
         * Copies the six order fields into a new YeahkaAdSourceData. getAdSources then fills in
         * the source-level and caller-level fields.
         */
        public YeahkaAdSourceData convertYeahkaAdSourceData() {
            YeahkaAdSourceData yeahkaAdSourceData = new YeahkaAdSourceData();
            yeahkaAdSourceData.id = id;
            yeahkaAdSourceData.mapper_dsp_media_id = mapper_dsp_media_id;
            yeahkaAdSourceData.mapper_dsp_media_key = mapper_dsp_media_key;
            yeahkaAdSourceData.mapper_dsp_slot_id = mapper_dsp_slot_id;
            yeahkaAdSourceData.mapper_dsp_slot_key = mapper_dsp_slot_key;
            yeahkaAdSourceData.imp_user_daily_demand = imp_user_daily_demand;
            return yeahkaAdSourceData;
        }

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getMapper_dsp_media_id() {
            return mapper_dsp_media_id;
        }

        public void setMapper_dsp_media_id(String mapper_dsp_media_id) {
            this.mapper_dsp_media_id = mapper_dsp_media_id;
        }

        public String getMapper_dsp_media_key() {
            return mapper_dsp_media_key;
        }

        public void setMapper_dsp_media_key(String mapper_dsp_media_key) {
            this.mapper_dsp_media_key = mapper_dsp_media_key;
        }

        public String getMapper_dsp_slot_id() {
            return mapper_dsp_slot_id;
        }

        public void setMapper_dsp_slot_id(String mapper_dsp_slot_id) {
            this.mapper_dsp_slot_id = mapper_dsp_slot_id;
        }

        public String getMapper_dsp_slot_key() {
            return mapper_dsp_slot_key;
        }

        public void setMapper_dsp_slot_key(String mapper_dsp_slot_key) {
            this.mapper_dsp_slot_key = mapper_dsp_slot_key;
        }

        public int getImp_user_daily_demand() {
            return imp_user_daily_demand;
        }

        public void setImp_user_daily_demand(int imp_user_daily_demand) {
            this.imp_user_daily_demand = imp_user_daily_demand;
        }
    }

    /**
     * Tracking URL lists for impressions, clicks, requests and responses. getAdSources passes this
     * whole object on as report_url.
     */
    public static final class YeahkaAdReport implements Serializable {
        private List<String> imp_urls;
        private List<String> click_urls;
        private List<String> req_urls;
        private List<String> resp_urls;

        public List<String> getReq_urls() {
            return req_urls;
        }

        public void setReq_urls(List<String> req_urls) {
            this.req_urls = req_urls;
        }

        public List<String> getResp_urls() {
            return resp_urls;
        }

        public void setResp_urls(List<String> resp_urls) {
            this.resp_urls = resp_urls;
        }

        public List<String> getImp_urls() {
            return imp_urls;
        }

        public void setImp_urls(List<String> imp_urls) {
            this.imp_urls = imp_urls;
        }

        public List<String> getClick_urls() {
            return click_urls;
        }

        public void setClick_urls(List<String> click_urls) {
            this.click_urls = click_urls;
        }
    }

    /**
     * Wrapper for the URLs reported on each ad request.
     */
    public static final class YKAdReportUrl implements Serializable {
        private List<String> ad_req_urls;

        public List<String> getAd_req_urls() {
            return ad_req_urls;
        }

        public void setAd_req_urls(List<String> ad_req_urls) {
            this.ad_req_urls = ad_req_urls;
        }
    }

}
