// Stand-in for the GDT ad SDK: the data bound to a loaded ad; loads answer no ad, so none is ever made.
package com.qq.e.comm.pi;

import java.util.Map;

public interface AdData {
    interface VideoPlayer {
        int getVideoState();

        int getDuration();

        int getCurrentPosition();
    }

    String getTitle();

    String getDesc();

    int getAdPatternType();

    String getECPMLevel();

    int getECPM();

    int getVideoDuration();

    Map<String, Object> getExtraInfo();

    <T> T getProperty(Class<T> type);
}
