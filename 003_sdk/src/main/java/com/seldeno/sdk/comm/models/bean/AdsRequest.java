/*
 * Bundles the device, app and user descriptions with an SDK version string into one request
 * object. Every setter returns this so the four parts can be set in one chain, and any part left
 * unset stays null.
 */
package com.seldeno.sdk.comm.models.bean;

import com.seldeno.sdk.ads.models.bean.User;

public class AdsRequest {

    private Device device;
    private App app;
    private User user;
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
