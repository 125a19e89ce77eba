// Stand-in for the Pangle (CSJ) ad SDK: only the members this project calls; plain behaviour.
package com.bytedance.sdk.openadsdk;

/** The stand-in reads none of these settings. */
public final class TTAdConfig {

    private TTAdConfig() {
    }

    public static class Builder {

        public Builder appId(String appId) {
            return this;
        }

        public Builder useTextureView(boolean useTextureView) {
            return this;
        }

        public Builder appName(String appName) {
            return this;
        }

        public Builder titleBarTheme(int theme) {
            return this;
        }

        public Builder allowShowNotify(boolean allow) {
            return this;
        }

        public Builder allowShowPageWhenScreenLock(boolean allow) {
            return this;
        }

        public Builder debug(boolean debug) {
            return this;
        }

        public Builder directDownloadNetworkType(int... types) {
            return this;
        }

        public Builder supportMultiProcess(boolean support) {
            return this;
        }

        public Builder needClearTaskReset(String... activities) {
            return this;
        }

        /**
         * build returns a config that holds no settings, unlike Pangle's, which keeps the app id
         * and other builder values.
         */
        public TTAdConfig build() {
            return new TTAdConfig();
        }
    }
}
