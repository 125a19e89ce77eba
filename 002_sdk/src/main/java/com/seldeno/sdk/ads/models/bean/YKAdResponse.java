/*
 * Models an ad server reply: a status block (message, return code, ad type, ad count) plus a list
 * of AdsBean entries. Each AdsBean carries creative identity, display text, landing and deep-link
 * targets, an optional image or video creative, and many URL lists keyed by the event they track.
 * All classes are plain mutable holders with no validation; the top-level response is not
 * Serializable, while AdsBean and its nested creatives are, so single ads can be serialized on
 * their own.
 */
package com.seldeno.sdk.ads.models.bean;

import java.io.Serializable;
import java.util.List;

public class YKAdResponse {

    /**
     * message is free text from whoever fills the object; nothing here reads it.
     */
    private String message;
    /**
     * returncode and adtype are stored as raw ints; this class attaches no meaning to their values
     * and does not check them.
     */
    private int returncode;
    private int adtype;
    /**
     * adnum is kept separately from ads, so nothing here forces it to equal ads.size(); read the
     * list length when iterating.
     */
    private int adnum;
    /**
     * Null until set; the getter returns this exact list, so edits by the caller change the
     * response.
     */
    private List<AdsBean> ads;

    /**
     * Prints ads through List.toString, which calls AdsBean.toString for each element, so one
     * response dump includes every ad in full.
     */
    @Override
    public String toString() {
        return "YKAdResponse{" +
                "message='" + message + '\'' +
                ", returncode=" + returncode +
                ", adtype=" + adtype +
                ", adnum=" + adnum +
                ", ads=" + ads +
                '}';
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public int getReturncode() {
        return returncode;
    }

    public void setReturncode(int returncode) {
        this.returncode = returncode;
    }

    public int getAdtype() {
        return adtype;
    }

    public void setAdtype(int adtype) {
        this.adtype = adtype;
    }

    public int getAdnum() {
        return adnum;
    }

    public void setAdnum(int adnum) {
        this.adnum = adnum;
    }

    public List<AdsBean> getAds() {
        return ads;
    }

    public void setAds(List<AdsBean> ads) {
        this.ads = ads;
    }

    /**
     * Static nested, so AdsBean can be created and serialized without a YKAdResponse instance.
     */
    public static class AdsBean implements Serializable {

        /**
         * action and ad_creative_type are raw ints whose values this class neither names nor
         * checks.
         */
        private int action;
        /**
         * Identifier fields ad_creative_id, ad_plan_id and click_id are held as strings, so ids of
         * any form are kept exactly as given.
         */
        private String ad_creative_id;
        private int ad_creative_type;
        private String ad_plan_id;
        private String brand_name;
        /**
         * Display text fields such as brand_name, button_text, description and title are stored
         * without trimming or defaults, so null stays null.
         */
        private String button_text;
        private String click_id;
        /**
         * At most one reference each to a video and an image creative; both can be null, and
         * nothing here stops both being set.
         */
        private CreativeVideoBean creative_video;
        /**
         * deepLink_url is a single string, while deepLinked_url and dp_fail_url below are lists;
         * the first two differ only by case and suffix, so keep them apart when editing.
         */
        private String deepLink_url;
        private String description;
        /**
         * landing_page and logo_url are single URL strings, unlike the list-valued tracking fields
         * that follow.
         */
        private String landing_page;
        private String logo_url;
        private String title;
        /**
         * Each list below holds URLs tied to one event named by the field; a list can be null or
         * empty, and duplicates are kept as given.
         */
        private List<String> click_url;
        private List<String> close_url;
        private List<String> deepLinked_url;
        private List<String> dp_fail_url;
        private List<String> impression_url;
        private List<String> mute_url;
        private List<String> replay_url;
        private List<String> skip_url;
        private List<String> unmute_url;
        /**
         * The video_* lists follow playback stages by name: two impression lists, ready, load
         * failure, and quarter, middle and third-quarter progress; nothing here fires them or
         * orders them.
         */
        private List<String> video_impression_url0;
        private List<String> video_impression_url1;
        private List<String> video_load_fail_url;
        private List<String> video_middle_url;
        private List<String> video_quarter_url;
        private List<String> video_ready_url;
        private List<String> video_third_quarter_url;
        /**
         * Declared last but printed by toString right after creative_video.
         */
        private CrativeImg creative_img;

        /**
         * Lists fields in a fixed order that differs from declaration order for creative_img; the
         * nested creative beans print with Object's default toString since neither overrides it.
         */
        @Override
        public String toString() {
            return "AdsBean{" +
                    "action=" + action +
                    ", ad_creative_id='" + ad_creative_id + '\'' +
                    ", ad_creative_type=" + ad_creative_type +
                    ", ad_plan_id='" + ad_plan_id + '\'' +
                    ", brand_name='" + brand_name + '\'' +
                    ", button_text='" + button_text + '\'' +
                    ", click_id='" + click_id + '\'' +
                    ", creative_video=" + creative_video +
                    ", creative_img=" + creative_img +
                    ", deepLink_url='" + deepLink_url + '\'' +
                    ", description='" + description + '\'' +
                    ", landing_page='" + landing_page + '\'' +
                    ", logo_url='" + logo_url + '\'' +
                    ", title='" + title + '\'' +
                    ", click_url=" + click_url +
                    ", close_url=" + close_url +
                    ", deepLinked_url=" + deepLinked_url +
                    ", dp_fail_url=" + dp_fail_url +
                    ", impression_url=" + impression_url +
                    ", mute_url=" + mute_url +
                    ", replay_url=" + replay_url +
                    ", skip_url=" + skip_url +
                    ", unmute_url=" + unmute_url +
                    ", video_impression_url0=" + video_impression_url0 +
                    ", video_impression_url1=" + video_impression_url1 +
                    ", video_load_fail_url=" + video_load_fail_url +
                    ", video_middle_url=" + video_middle_url +
                    ", video_quarter_url=" + video_quarter_url +
                    ", video_ready_url=" + video_ready_url +
                    ", video_third_quarter_url=" + video_third_quarter_url +
                    '}';
        }

        public int getAction() {
            return action;
        }

        public void setAction(int action) {
            this.action = action;
        }

        public String getAd_creative_id() {
            return ad_creative_id;
        }

        /**
         * Setters overwrite without checks; calling one twice keeps only the last value.
         */
        public void setAd_creative_id(String ad_creative_id) {
            this.ad_creative_id = ad_creative_id;
        }

        public int getAd_creative_type() {
            return ad_creative_type;
        }

        public void setAd_creative_type(int ad_creative_type) {
            this.ad_creative_type = ad_creative_type;
        }

        public String getAd_plan_id() {
            return ad_plan_id;
        }

        public void setAd_plan_id(String ad_plan_id) {
            this.ad_plan_id = ad_plan_id;
        }

        public String getBrand_name() {
            return brand_name;
        }

        public void setBrand_name(String brand_name) {
            this.brand_name = brand_name;
        }

        public String getButton_text() {
            return button_text;
        }

        public void setButton_text(String button_text) {
            this.button_text = button_text;
        }

        public String getClick_id() {
            return click_id;
        }

        public void setClick_id(String click_id) {
            this.click_id = click_id;
        }

        /**
         * Returns the stored reference; edits to the returned bean change this ad.
         */
        public CreativeVideoBean getCreative_video() {
            return creative_video;
        }

        public void setCreative_video(CreativeVideoBean creative_video) {
            this.creative_video = creative_video;
        }

        public String getDeepLink_url() {
            return deepLink_url;
        }

        public void setDeepLink_url(String deepLink_url) {
            this.deepLink_url = deepLink_url;
        }

        public String getDescription() {
            return description;
        }

        public void setDescription(String description) {
            this.description = description;
        }

        public String getLanding_page() {
            return landing_page;
        }

        public void setLanding_page(String landing_page) {
            this.landing_page = landing_page;
        }

        public String getLogo_url() {
            return logo_url;
        }

        public void setLogo_url(String logo_url) {
            this.logo_url = logo_url;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        /**
         * Getters for the URL lists return the live list, not a copy.
         */
        public List<String> getClick_url() {
            return click_url;
        }

        /**
         * Setters store the caller's list reference as-is; null is accepted.
         */
        public void setClick_url(List<String> click_url) {
            this.click_url = click_url;
        }

        public List<String> getClose_url() {
            return close_url;
        }

        public void setClose_url(List<String> close_url) {
            this.close_url = close_url;
        }

        public List<String> getDeepLinked_url() {
            return deepLinked_url;
        }

        public void setDeepLinked_url(List<String> deepLinked_url) {
            this.deepLinked_url = deepLinked_url;
        }

        public List<String> getDp_fail_url() {
            return dp_fail_url;
        }

        public void setDp_fail_url(List<String> dp_fail_url) {
            this.dp_fail_url = dp_fail_url;
        }

        public List<String> getImpression_url() {
            return impression_url;
        }

        public void setImpression_url(List<String> impression_url) {
            this.impression_url = impression_url;
        }

        public List<String> getMute_url() {
            return mute_url;
        }

        public void setMute_url(List<String> mute_url) {
            this.mute_url = mute_url;
        }

        public List<String> getReplay_url() {
            return replay_url;
        }

        public void setReplay_url(List<String> replay_url) {
            this.replay_url = replay_url;
        }

        public List<String> getSkip_url() {
            return skip_url;
        }

        public void setSkip_url(List<String> skip_url) {
            this.skip_url = skip_url;
        }

        public List<String> getUnmute_url() {
            return unmute_url;
        }

        public void setUnmute_url(List<String> unmute_url) {
            this.unmute_url = unmute_url;
        }

        public List<String> getVideo_impression_url0() {
            return video_impression_url0;
        }

        public void setVideo_impression_url0(List<String> video_impression_url0) {
            this.video_impression_url0 = video_impression_url0;
        }

        public List<String> getVideo_impression_url1() {
            return video_impression_url1;
        }

        public void setVideo_impression_url1(List<String> video_impression_url1) {
            this.video_impression_url1 = video_impression_url1;
        }

        public List<String> getVideo_load_fail_url() {
            return video_load_fail_url;
        }

        public void setVideo_load_fail_url(List<String> video_load_fail_url) {
            this.video_load_fail_url = video_load_fail_url;
        }

        public List<String> getVideo_middle_url() {
            return video_middle_url;
        }

        public void setVideo_middle_url(List<String> video_middle_url) {
            this.video_middle_url = video_middle_url;
        }

        public List<String> getVideo_quarter_url() {
            return video_quarter_url;
        }

        public void setVideo_quarter_url(List<String> video_quarter_url) {
            this.video_quarter_url = video_quarter_url;
        }

        public List<String> getVideo_ready_url() {
            return video_ready_url;
        }

        public void setVideo_ready_url(List<String> video_ready_url) {
            this.video_ready_url = video_ready_url;
        }

        /**
         * Last of the list accessors; every list getter and setter here follows the same
         * return-as-is, store-as-is pattern.
         */
        public List<String> getVideo_third_quarter_url() {
            return video_third_quarter_url;
        }

        public void setVideo_third_quarter_url(List<String> video_third_quarter_url) {
            this.video_third_quarter_url = video_third_quarter_url;
        }

        /**
         * Accessor names use CrativeImg while the field is creative_img, so the JavaBeans property
         * name seen through these methods is crativeImg.
         */
        public CrativeImg getCrativeImg() {
            return creative_img;
        }

        /**
         * Writes the creative_img field despite the parameter name.
         */
        public void setCrativeImg(CrativeImg crativeImg) {
            this.creative_img = crativeImg;
        }

        /**
         * Video creative: source URL plus duration and pixel-size ints, all unchecked; duration
         * has no unit fixed here.
         */
        public static class CreativeVideoBean implements Serializable {

            private String creative_url;
            /**
             * Stored as given; 0 means unset or zero, which this class cannot tell apart.
             */
            private int duration;
            private int height;
            private int width;

            public String getCreative_url() {
                return creative_url;
            }

            /**
             * Stores the URL without parsing or validation.
             */
            public void setCreative_url(String creative_url) {
                this.creative_url = creative_url;
            }

            public int getDuration() {
                return duration;
            }

            public void setDuration(int duration) {
                this.duration = duration;
            }

            public int getHeight() {
                return height;
            }

            public void setHeight(int height) {
                this.height = height;
            }

            public int getWidth() {
                return width;
            }

            public void setWidth(int width) {
                this.width = width;
            }

        }

        /**
         * Image creative mirrors CreativeVideoBean without duration; like it, it has no toString,
         * equals or hashCode override, so two beans with the same values compare unequal.
         */
        public static class CrativeImg implements Serializable {

            private String creative_url;
            private int height;
            private int width;

            public String getCreative_url() {
                return creative_url;
            }

            public void setCreative_url(String creative_url) {
                this.creative_url = creative_url;
            }

            /**
             * height and width are plain ints; negative or 0 values are stored unchanged.
             */
            public int getHeight() {
                return height;
            }

            public void setHeight(int height) {
                this.height = height;
            }

            public int getWidth() {
                return width;
            }

            public void setWidth(int width) {
                this.width = width;
            }
        }
    }
}
