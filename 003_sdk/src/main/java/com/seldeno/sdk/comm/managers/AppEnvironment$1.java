package com.seldeno.sdk.comm.managers;

import com.seldeno.sdk.comm.models.bean.DeviceBean;
import com.google.gson.Gson;

final class AppEnvironment$1 extends Thread {
    final Gson gson;
    final DeviceBean bean;
    final AppEnvironment environment;
    AppEnvironment$1(AppEnvironment environment, Gson gson, DeviceBean bean) {
        super();
        this.environment = environment;
        this.gson = gson;
        this.bean = bean;
    }

    @Override
    public final void run() {
        super.run();
        ReqManager.getInstance(environment.context).post("https://sdktj.adplatform.example/sdk/info/", this.gson.toJson(bean));
    }
}
