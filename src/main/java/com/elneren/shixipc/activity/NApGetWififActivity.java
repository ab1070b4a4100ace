/*
 * Sends the camera the Wi-Fi name and password it should join. The target camera is the bleName
 * extra; if that is absent, sendWifi falls back to the phone's current SSID, but only when it has
 * a supported camera prefix. The name field is filled in with the phone's Wi-Fi unless that is
 * itself a camera hotspot. CommonUtil.setWifiInfo builds the message from the SystemValue camera
 * credentials and the entered pair, and NativeCaller.TransferMessage sends it.
 */
package com.elneren.shixipc.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.elneren.shixipc.BaseActivity;
import com.elneren.shixipc.R;
import com.elneren.shixipc.system.ContentCommon;
import com.elneren.shixipc.system.StyleCommon;
import com.elneren.shixipc.system.SystemValue;
import com.elneren.shixipc.utils.CommonUtil;

import object.p2pipcam.nativecaller.NativeCaller;

/**
 * 配网: 填写摄像机要连接的 Wi-Fi 名称和密码, 发给摄像机.
 * 摄像机是传进来的 bleName (蓝牙搜索到的或热点名); 没有传时用手机当前连接的摄像机热点
 */
public class NApGetWififActivity extends BaseActivity {
    private EditText edit_wify_name;
    private EditText edit_wify_pass;
    private String bleName;
    /**
     * Read from the intent but only logged.
     */
    private String bleAddr;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_getwifi);
        SetTab(this, StyleCommon.Color_All_Top_StatuBar_Bg);
        bleName = getIntent().getStringExtra("bleName");
        bleAddr = getIntent().getStringExtra("bleAddr");
        CommonUtil.Log(1, "NApGetWifi bleName:" + bleName + " bleAddr:" + bleAddr);
        edit_wify_name = findViewById(R.id.edit_wify_name);
        edit_wify_pass = findViewById(R.id.edit_wify_pass);
        if (!TextUtils.isEmpty(bleName)) {
            ((TextView) findViewById(R.id.tv_did)).setText(bleName);
        }
        // 手机连着摄像机热点时, 它不是摄像机要连的 Wi-Fi, 不填
        String phoneSsid = ApConnectActivity.getPhoneWifiSSID(this);
        // A camera hotspot is not the network the camera should join, so it is never offered as
        // the Wi-Fi name.
        if (!CommonUtil.SHIX_isSupportPrefix(phoneSsid)) {
            edit_wify_name.setText(phoneSsid);
        }
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.tvNext).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ContentCommon.ISVISI) {
                    CommonUtil.Vibrate(NApGetWififActivity.this, 10);
                }
                sendWifi();
            }
        });
    }

    private void sendWifi() {
        String ssid = edit_wify_name.getText().toString().trim();
        // The password is not trimmed, so its spaces are kept, and an empty password is passed on
        // as is.
        String wifiPwd = edit_wify_pass.getText().toString();
        if (ssid.isEmpty()) {
            showToast(R.string.no_wifi_name_open_setting_wifi);
            return;
        }
        // Stored globally before the target is checked, so it stays set even when sending is
        // abandoned below.
        SystemValue.configWifiSSID = ssid;
        String did = bleName;
        if (TextUtils.isEmpty(did)) {
            // Read again here rather than reused from onCreate, since the phone may have switched
            // networks in the meantime.
            String phoneSsid = ApConnectActivity.getPhoneWifiSSID(this);
            if (!CommonUtil.SHIX_isSupportPrefix(phoneSsid)) {
                showToast(R.string.show_ap_notify);
                return;
            }
            did = phoneSsid;
        }
        CommonUtil.Log(1, "NApGetWifi send to:" + did + " ssid:" + ssid);
        // doorBellAdmin and doorBellPass are the global camera credentials, which NUIMainActivity
        // sets when a camera is opened from its list.
        NativeCaller.TransferMessage(did, CommonUtil.setWifiInfo(SystemValue.doorBellAdmin, SystemValue.doorBellPass, ssid, wifiPwd), 0);
        // The success toast and finish come straight after the send; no reply from the camera is
        // awaited.
        showToast(R.string.wifi_config_over);
        finish();
    }
}
