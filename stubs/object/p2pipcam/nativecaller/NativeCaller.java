package object.p2pipcam.nativecaller;

/**
 * Stand-in for the camera's P2P native library (a device library): called members only.
 */
public class NativeCaller {

    public static void PPPPInitial(String svr) {
    }

    public static void Init() {
    }

    public static int PPPPNetworkDetect() {
        return 0;
    }
}
