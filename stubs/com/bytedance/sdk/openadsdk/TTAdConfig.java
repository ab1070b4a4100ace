// Stand-in for the CSJ ad SDK: the init settings; loads answer no ad, so nothing reads them.
package com.bytedance.sdk.openadsdk;

public class TTAdConfig {
    public static class Builder {
        public Builder appId(String appId) {
            return this;
        }

        public Builder appName(String appName) {
            return this;
        }

        /**
         * appId and appName are dropped.
         */
        public TTAdConfig build() {
            return new TTAdConfig();
        }
    }
}
