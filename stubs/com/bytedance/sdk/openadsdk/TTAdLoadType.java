// Stand-in for the CSJ ad SDK: what a request is for; loads answer no ad.
package com.bytedance.sdk.openadsdk;

public enum TTAdLoadType {
    LOAD
}
