/**
 * Stand-in for the camera's P2P native library (a device library): called members only.
 * It keeps the simulated cameras named by the system property shix.cameras ("DID,DID,..."),
 * found on the address in shix.host. Each JSON command is answered from a thread of its own
 * through NUIMainActivity's static callbacks, as the library would: pro and cmd of the command,
 * result 0, and the values kept for the camera; a "set_x" command keeps its values for a later
 * "get_x". The "snapshot" command answers through the snapshot callback with a small JPEG.
 */
package object.p2pipcam.nativecaller;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.elneren.shixipc.activity.NUIMainActivity;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class NativeCaller {
    private static final String[] COMMAND_KEYS = {"pro", "cmd", "user", "pwd"};
    private static final Map<String, JSONObject> kept = new HashMap<>();

    public static void PPPPInitial(String svr) {
    }

    public static void Init() {
    }

    public static int PPPPNetworkDetect() {
        return 0;
    }

    private static String[] cameras() {
        String names = System.getProperty("shix.cameras", "").trim();
        return names.isEmpty() ? new String[0] : names.split(",");
    }

    public static void StartSearch(String localIp) {
        String host = System.getProperty("shix.host", "127.0.0.1");
        for (String did : cameras()) {
            // Every camera gets the same fixed MAC and name, not values of its own.
            NUIMainActivity.callBackSearchResultData(0, "00:00:00:00:00:00", "Camera", did, host, 0);
        }
    }

    public static void StopSearch() {
    }

    /**
     * type is ignored and 0 is always returned.
     */
    public static int TransferMessage(final String did, final String msg, int type) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                answer(did, msg);
            }
        }).start();
        return 0;
    }

    private static void answer(String did, String msg) {
        try {
            JSONObject command = new JSONObject(msg);
            String pro = command.getString("pro");
            if (pro.equals("snapshot")) {
                Bitmap bitmap = Bitmap.createBitmap(16, 12, Bitmap.Config.ARGB_8888);
                bitmap.eraseColor(Color.GREEN);
                ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
                bitmap.compress(Bitmap.CompressFormat.JPEG, 80, jpeg);
                NUIMainActivity.BSSnapshotNotify(did, jpeg.toByteArray(), jpeg.size());
                return;
            }
            String key = did + "/" + pro.replaceFirst("^(get|set)_", "");
            JSONObject values;
            synchronized (kept) {
                values = kept.containsKey(key) ? kept.get(key) : new JSONObject();
                if (pro.startsWith("set_")) {
                    for (Iterator<String> it = command.keys(); it.hasNext(); ) {
                        String name = it.next();
                        if (!Arrays.asList(COMMAND_KEYS).contains(name)) {
                            values.put(name, command.get(name));
                        }
                    }
                    kept.put(key, values);
                }
            }
            JSONObject reply = new JSONObject(values.toString());
            reply.put("pro", pro);
            reply.put("cmd", command.getInt("cmd"));
            reply.put("result", 0);
            NUIMainActivity.CallBackSHIXJasonCommon(did, reply.toString());
        } catch (Exception e) {
            android.util.Log.d("NativeCaller", "bad command: " + msg);
        }
    }

    // The cloud-storage pay server's addresses, on the machine named by shix.pay.url:
    // 0 package list, 1 an order's status (+ order number), 2 a camera's orders (+ DID), 3 new order.
    private static final String[] PAY_PATHS = {"/goods/list", "/order/status?orderNo=",
            "/order/device?deviceId=", "/order/wxpay"};

    public static String SHIXGetAPPPay(int n) {
        return System.getProperty("shix.pay.url", "http://127.0.0.1:18380") + PAY_PATHS[n];
    }
}
