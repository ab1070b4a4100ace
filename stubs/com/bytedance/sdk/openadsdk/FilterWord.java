// Stand-in for the CSJ ad SDK: one dislike reason; loads answer no ad, so none is ever made.
package com.bytedance.sdk.openadsdk;

public interface FilterWord {
    String getName();
}
