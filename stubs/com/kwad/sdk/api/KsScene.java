// Stand-in for the KS ad SDK: the ad placement of a request; loads answer no ad, so nothing reads it.
package com.kwad.sdk.api;

public class KsScene {
    public static class Builder {
        public Builder(long posId) {
        }

        /**
         * posId is dropped.
         */
        public KsScene build() {
            return new KsScene();
        }
    }
}
