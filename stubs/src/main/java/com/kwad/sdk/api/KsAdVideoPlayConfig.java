// Stand-in for the Kuaishou (KS) ad SDK: only the members this project calls; plain behaviour.
package com.kwad.sdk.api;

/** The stand-in plays no video; these settings are not read. */
public final class KsAdVideoPlayConfig {

    private KsAdVideoPlayConfig() {
    }

    public static class Builder {

        public Builder videoSoundEnable(boolean enable) {
            return this;
        }

        public Builder dataFlowAutoStart(boolean autoStart) {
            return this;
        }

        public KsAdVideoPlayConfig build() {
            return new KsAdVideoPlayConfig();
        }
    }
}
