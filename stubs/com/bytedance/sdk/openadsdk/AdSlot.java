// Stand-in for the CSJ ad SDK: the ad request description; loads answer no ad, so nothing reads it.
package com.bytedance.sdk.openadsdk;

public class AdSlot {
    public static class Builder {
        public Builder setCodeId(String codeId) {
            return this;
        }

        public Builder setSupportDeepLink(boolean supportDeepLink) {
            return this;
        }

        public Builder setAdCount(int adCount) {
            return this;
        }

        public Builder setExpressViewAcceptedSize(float widthDp, float heightDp) {
            return this;
        }

        public Builder setImageAcceptedSize(int widthPx, int heightPx) {
            return this;
        }

        public Builder setAdLoadType(TTAdLoadType adLoadType) {
            return this;
        }

        /**
         * Every setter drops its value, so this AdSlot is always empty.
         */
        public AdSlot build() {
            return new AdSlot();
        }
    }
}
