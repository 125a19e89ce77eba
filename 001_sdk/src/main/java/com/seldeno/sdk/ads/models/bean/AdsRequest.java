/*
 * Groups the app, device and user sections with the SDK version into one request; each setter
 * returns this, so all parts can be set in one chain.
 */
package com.seldeno.sdk.ads.models.bean;

public class AdsRequest {
    /**
     * app
     */
    private App app;
    /**
     * device
     */
    private Device device;

    /**
     * Null until setUser is called, like the other sections.
     */
    private User user;

    /**
     * sdk_ver
     */
    private String sdk_ver;

    public Device getDevice() {
        return device;
    }

    public AdsRequest setDevice(Device device) {
        this.device = device;
        return this;
    }

    public App getApp() {
        return app;
    }

    public AdsRequest setApp(App app) {
        this.app = app;
        return this;
    }

    public User getUser() {
        return user;
    }

    public AdsRequest setUser(User user) {
        this.user = user;
        return this;
    }

    public String getSdk_ver() {
        return sdk_ver;
    }

    public AdsRequest setSdk_ver(String sdk_ver) {
        this.sdk_ver = sdk_ver;
        return this;
    }
}
