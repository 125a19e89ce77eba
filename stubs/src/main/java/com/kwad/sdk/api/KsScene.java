// Stand-in for the Kuaishou (KS) ad SDK: only the members this project calls; plain behaviour.
package com.kwad.sdk.api;

public class KsScene {

    final long posId;

    private KsScene(long posId) {
        this.posId = posId;
    }

    public static class Builder {
        private final long posId;

        public Builder(long posId) {
            this.posId = posId;
        }

        /** The stand-in always answers with one ad. */
        public Builder adNum(int adNum) {
            return this;
        }

        public KsScene build() {
            return new KsScene(posId);
        }
    }
}
