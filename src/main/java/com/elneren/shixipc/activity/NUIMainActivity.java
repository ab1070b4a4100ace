package com.elneren.shixipc.activity;

import android.os.Bundle;

import com.elneren.shixipc.BaseActivity;
import com.elneren.shixipc.R;
import com.elneren.shixipc.system.StyleCommon;

/**
 * 主界面. 摄像机 P2P 库的事件经这里的静态入口交给当前注册的界面
 */
public class NUIMainActivity extends BaseActivity {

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
        initAddDevice();
    }

    // ---- 添加设备入口 ----
    private void initAddDevice() {
        findViewById(R.id.imbtn_add).setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(android.view.View v) {
                startActivity(new android.content.Intent(NUIMainActivity.this, AddShowActivity.class));
            }
        });
    }
}
