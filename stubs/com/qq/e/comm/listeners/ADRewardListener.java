// Stand-in for the GDT ad SDK: reward events; loads answer no ad, so it is never called.
package com.qq.e.comm.listeners;

import java.util.Map;

public interface ADRewardListener {
    void onReward(Map<String, Object> map);
}
