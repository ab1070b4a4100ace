// Stand-in for the CSJ ad SDK: the constants the app compares against; loads answer no ad.
package com.bytedance.sdk.openadsdk;

public interface TTAdConstant {
    int INTERACTION_TYPE_DOWNLOAD = 4;
}
