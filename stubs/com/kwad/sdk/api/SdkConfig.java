// Stand-in for the KS ad SDK: the init settings; loads answer no ad, so nothing reads them.
package com.kwad.sdk.api;

public class SdkConfig {
    public static class Builder {
        public Builder appId(String appId) {
            return this;
        }

        /**
         * The app id is dropped.
         */
        public SdkConfig build() {
            return new SdkConfig();
        }
    }
}
