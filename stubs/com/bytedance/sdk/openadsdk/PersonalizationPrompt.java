// Stand-in for the CSJ ad SDK: the "why this ad" entry; loads answer no ad, so none is ever made.
package com.bytedance.sdk.openadsdk;

public interface PersonalizationPrompt {
    String getName();
}
