/**
 * Stand-in for the ijkplayer widget's player options (a video renderer library): called members
 * only. It keeps the options it is given; nothing reads them.
 */
package tv.danmaku.ijk.media.widget;

import java.util.LinkedHashMap;
import java.util.Map;

public class IjkMpOptions {
    private final Map<String, Object> playerOptions = new LinkedHashMap<>();
    private final Map<String, Object> codecOptions = new LinkedHashMap<>();

    public static IjkMpOptions defaultOptions() {
        return new IjkMpOptions();
    }

    public void setPlayerOption(String name, long value) {
        playerOptions.put(name, value);
    }

    public void setPlayerOption(String name, String value) {
        playerOptions.put(name, value);
    }

    public void setCodecOption(String name, String value) {
        codecOptions.put(name, value);
    }
}
