// Stand-in for the CSJ ad SDK: an ad's dislike reasons; loads answer no ad, so none is ever made.
package com.bytedance.sdk.openadsdk;

import java.util.List;

public interface DislikeInfo {
    List<FilterWord> getFilterWords();

    PersonalizationPrompt getPersonalizationPrompt();
}
