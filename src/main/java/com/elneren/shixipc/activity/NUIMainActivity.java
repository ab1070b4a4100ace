/*
 * Main screen holding the saved-camera list, a file page that can be toggled, and entry points for
 * adding cameras and tools. The P2P library's callbacks arrive through the static forwarding
 * methods, which pass each event to the listener last registered through the matching setter, or
 * drop it when none is registered. Saved cameras are a JSON array under camera_list in the common
 * preferences: AddCameraActivity broadcasts the form, and the receiver registered here updates or
 * adds the entry by DID and redraws the list. Tapping a camera sets the global credentials in
 * SystemValue and opens one of four screens with its cameraid and camera_name.
 */
package com.elneren.shixipc.activity;

import android.os.Bundle;
import android.view.View;

import com.elneren.shixipc.BaseActivity;
import com.elneren.shixipc.R;
import com.elneren.shixipc.order.OrderActivity;
import com.elneren.shixipc.system.StyleCommon;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.elneren.shixipc.system.ContentCommon;
import com.elneren.shixipc.system.SystemValue;
import com.elneren.shixipc.utils.CommonUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 主界面. 摄像机 P2P 库的事件经这里的静态入口交给当前注册的界面
 */
public class NUIMainActivity extends BaseActivity {

    /**
     * Implemented by a screen that wants snapshot images; only one can be registered at a time.
     */
    public interface SnapShotInterface {
        void BSSnapshotNotify(String did, byte[] bImage, int len);
    }

    public interface SHIXCOMMONInterface {
        void CallBackSHIXJasonCommon(String did, String strJson);
    }

    public interface AddCameraInterface1 {
        void callBackSearchResultData(int cameraType, String strMac, String strName, String strDeviceID,
                                      String strIpAddr, int port);
    }

    /**
     * There is one slot for each kind of callback. Calling a setter again replaces the earlier
     * listener, and null unregisters it; until then the static field keeps the registered object
     * reachable.
     */
    private static SnapShotInterface snapShotInterface;
    private static SHIXCOMMONInterface shixCommonInterface;
    private static AddCameraInterface1 addCameraInterface1;

    public static void setSnapShotInterface(SnapShotInterface snapShot) {
        snapShotInterface = snapShot;
    }

    public static void setSHIXCOMMONInterface(SHIXCOMMONInterface shixCommon) {
        shixCommonInterface = shixCommon;
    }

    public static void setAddCameraInterface1(AddCameraInterface1 addCamera) {
        addCameraInterface1 = addCamera;
    }

    /** P2P 库回调: 快照数据 */
    public static void BSSnapshotNotify(String did, byte[] bImage, int len) {
        // With no listener the event is dropped, not queued.
        if (snapShotInterface != null) {
            snapShotInterface.BSSnapshotNotify(did, bImage, len);
        }
    }

    /** P2P 库回调: 设备返回的 JSON */
    public static void CallBackSHIXJasonCommon(String did, String strJson) {
        if (shixCommonInterface != null) {
            shixCommonInterface.CallBackSHIXJasonCommon(did, strJson);
        }
    }

    /** P2P 库回调: 局域网搜索到的设备 */
    public static void callBackSearchResultData(int cameraType, String strMac, String strName,
                                                String strDeviceID, String strIpAddr, int port) {
        if (addCameraInterface1 != null) {
            addCameraInterface1.callBackSearchResultData(cameraType, strMac, strName, strDeviceID, strIpAddr, port);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.aictivity_nuimain);
        SetTab(this, StyleCommon.Color_All_Top_StatuBar_Bg);
        // Each init wires one area of the layout; the receiver registered in initCameraList is
        // removed in onDestroy.
        initFileTab();
        initCameraList();
        initAddDevice();
    }

    // ---- 文件页: 本地照片与录像 ----
    private FragmentFile fragmentFile;

    /** 文件按钮在文件页和摄像机列表之间切换, 第一次显示时放入 FragmentFile */
    private void initFileTab() {
        final View area = findViewById(R.id.frameLayout);
        final View cameras = findViewById(R.id.listView1);
        findViewById(R.id.main_tv_picture).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The fragment is added once, on the first tap, and kept; later taps only toggle
                // visibility.
                if (fragmentFile == null) {
                    fragmentFile = new FragmentFile();
                    getFragmentManager().beginTransaction().add(R.id.frameLayout, fragmentFile).commit();
                }
                // The file area's visibility sets the direction: when it is hidden, files are
                // shown and the camera list hidden, and when it is shown, the reverse. After the
                // first tap the two are never visible together.
                boolean showFiles = area.getVisibility() != View.VISIBLE;
                area.setVisibility(showFiles ? View.VISIBLE : View.GONE);
                cameras.setVisibility(showFiles ? View.GONE : View.VISIBLE);
            }
        });
    }

    // ---------------- 已保存的摄像机列表 ----------------

    /** 摄像机信息广播, camera_option 1 = 添加 */
    public static final String ACTION_CAMERA_INFO = "object.newui.client.camerainforeceiver";
    /**
     * The same keys serve the broadcast extras, the stored JSON objects and the list maps, so
     * values move between them unchanged.
     */
    private static final String[] CAMERA_KEYS = {"camera_name", "cameraid", "camera_user", "camera_pwd"};

    /**
     * showCameraList replaces this list wholesale. Item clicks index into it, so it must be the
     * same list the adapter shows.
     */
    private List<Map<String, Object>> cameraItems = new ArrayList<Map<String, Object>>();
    private ListView cameraListView;

    private final BroadcastReceiver cameraInfoReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            CommonUtil.Log(1, "camerainfo option:" + intent.getIntExtra("camera_option", 0)
                    + " did:" + intent.getStringExtra("cameraid"));
            // Only option 1 (add) is saved; broadcasts with any other option are logged and
            // ignored.
            if (intent.getIntExtra("camera_option", 0) == 1) {
                saveCamera(context, intent);
                showCameraList();
            }
        }
    };

    private void initCameraList() {
        cameraListView = findViewById(R.id.listView1);
        findViewById(R.id.btnAdd).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ContentCommon.ISVISI) {
                    CommonUtil.Vibrate(NUIMainActivity.this, 10);
                }
                startActivity(new Intent(NUIMainActivity.this, AddCameraActivity.class));
            }
        });
        cameraListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                showCameraMenu(cameraItems.get(position));
            }
        });
        IntentFilter filter = new IntentFilter(ACTION_CAMERA_INFO);
        // From API 33 the receiver is registered as not exported, so it accepts only broadcasts
        // from this app and the system, which includes AddCameraActivity's broadcast.
        if (Build.VERSION.SDK_INT >= 33) {
            registerReceiver(cameraInfoReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(cameraInfoReceiver, filter);
        }
        showCameraList();
    }

    private void showCameraList() {
        // The list is reloaded from preferences each time, so it follows the stored order, and a
        // camera added again moves to the end.
        cameraItems = getSavedCameras(this);
        cameraListView.setAdapter(new SimpleAdapter(this, cameraItems, R.layout.camera_list_item,
                new String[]{"camera_name", "cameraid"}, new int[]{R.id.cameraDevName, R.id.cameraDevID}));
    }

    /** 点击摄像机: 选择要打开的界面, 每个界面都带 cameraid 和 camera_name */
    private void showCameraMenu(final Map<String, Object> camera) {
        String[] items = {
                getString(R.string.check_push_title),
                getString(R.string.ipc_manager_pic),
                getString(R.string.ipc_manager_setting),
                getString(R.string.main_cloud),
        };
        new AlertDialog.Builder(this)
                .setTitle((String) camera.get("camera_name"))
                .setItems(items, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // which comes from the four-item list, so it is always 0 to 3 and screen
                        // is always set.
                        Class<?> screen = null;
                        if (which == 0) {
                            screen = TestPushParmsActivity.class;
                        } else if (which == 1) {
                            screen = TestSnapActivity.class;
                        } else if (which == 2) {
                            screen = TestSystemActivity.class;
                        } else if (which == 3) {
                            screen = OrderActivity.class;
                        }
                        // 界面发出的每条命令都带这台摄像机的用户名和密码
                        SystemValue.doorBellAdmin = (String) camera.get("camera_user");
                        SystemValue.doorBellPass = (String) camera.get("camera_pwd");
                        Intent intent = new Intent(NUIMainActivity.this, screen);
                        intent.putExtra("cameraid", (String) camera.get("cameraid"));
                        intent.putExtra("camera_name", (String) camera.get("camera_name"));
                        startActivity(intent);
                    }
                }).show();
    }

    /** 已保存的摄像机 (公共偏好 "camera_list" 中的 JSON 数组), 每项的键同广播的 extra */
    public static List<Map<String, Object>> getSavedCameras(Context context) {
        List<Map<String, Object>> cameras = new ArrayList<Map<String, Object>>();
        try {
            // A missing key defaults to "[]", which gives an empty list on first launch.
            JSONArray array = new JSONArray(CommonUtil.GetCommonShareStringValue(context, "camera_list", "[]"));
            for (int i = 0; i < array.length(); i++) {
                JSONObject object = array.getJSONObject(i);
                Map<String, Object> camera = new HashMap<String, Object>();
                for (String key : CAMERA_KEYS) {
                    // optString turns a missing key into "", so every map has all four keys and
                    // none of them is null.
                    camera.put(key, object.optString(key));
                }
                cameras.add(camera);
            }
        } catch (JSONException e) {
            // If the stored string cannot be parsed, the list is empty. If a later element is not
            // an object, the cameras read before it are kept and the rest are dropped.
            CommonUtil.Log(1, "camera_list: " + e.getMessage());
        }
        return cameras;
    }

    /** 同一 DID 只保存一次: 再次添加时替换原来的信息 */
    private static void saveCamera(Context context, Intent info) {
        String did = info.getStringExtra("cameraid");
        // Rewrites the whole array with the matching DID removed and the new entry appended. For
        // example, saved [A, B] plus B again becomes [A, B'].
        JSONArray array = new JSONArray();
        for (Map<String, Object> camera : getSavedCameras(context)) {
            // Stored DIDs are never null because of optString; a null did matches nothing, so the
            // new entry is simply appended.
            if (!camera.get("cameraid").equals(did)) {
                array.put(new JSONObject(camera));
            }
        }
        JSONObject added = new JSONObject();
        try {
            for (String key : CAMERA_KEYS) {
                // A missing extra is null, and JSONObject.put with a null value leaves the key
                // out, which getSavedCameras later reads back as "".
                added.put(key, info.getStringExtra(key));
            }
        } catch (JSONException e) {
            CommonUtil.Log(1, "camera_list: " + e.getMessage());
        }
        array.put(added);
        // Replaces the whole stored array with the new one.
        CommonUtil.SaveCommonShare(context, "camera_list", array.toString(), 0);
    }

    @Override
    protected void onDestroy() {
        // Pairs with the registration in initCameraList, so the receiver stops getting broadcasts
        // once the screen is destroyed.
        unregisterReceiver(cameraInfoReceiver);
        super.onDestroy();
    }

    /** 工具按钮 (布局里的 onClick): 打开工具相机的连接界面 */
    public void openTools(View view) {
        // Wired from the layout, so the method must stay public and keep the View parameter.
        startActivity(new Intent(this, ToolConnectActivity.class));
    }

    // ---- 添加设备入口 ----
    private void initAddDevice() {
        // Opens AddShowActivity, a separate entry from the btnAdd button, which goes straight to
        // the manual form.
        findViewById(R.id.imbtn_add).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(NUIMainActivity.this, AddShowActivity.class));
            }
        });
    }
}
