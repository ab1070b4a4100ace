/*
 * Guides hotspot pairing. It shows the phone's current Wi-Fi name and sends the user to the system
 * Wi-Fi settings. Each onResume reads the SSID again, and once it has a supported camera prefix it
 * opens NApGetWififActivity with that SSID as bleName and finishes. getPhoneWifiSSID is shared
 * with that next screen.
 */
package com.elneren.shixipc.activity;

import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import com.elneren.shixipc.BaseActivity;
import com.elneren.shixipc.R;
import com.elneren.shixipc.system.ContentCommon;
import com.elneren.shixipc.system.StyleCommon;
import com.elneren.shixipc.utils.CommonUtil;

/**
 * 热点方式添加: 显示手机当前连接的 Wi-Fi, 去系统设置连接摄像机的热点,
 * 连上后进入配网界面. AP_ADD_OR_CON 1 为热点添加, 0 为热点连接
 */
public class ApConnectActivity extends BaseActivity {
    private TextView tv_ssid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ap_connect);
        SetTab(this, StyleCommon.Color_All_Top_StatuBar_Bg);
        ((TextView) findViewById(R.id.tv_title)).setText(ContentCommon.AP_ADD_OR_CON == 1 ? R.string.ap_add_title : R.string.ap_add_title1);
        tv_ssid = findViewById(R.id.ssid);
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.tvNextWifi).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ContentCommon.ISVISI) {
                    CommonUtil.Vibrate(ApConnectActivity.this, 10);
                }
                startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
            }
        });
    }

    /** 每次回到本界面 (比如从系统 Wi-Fi 设置返回) 都看一下手机连的是不是摄像机热点 */
    @Override
    protected void onResume() {
        super.onResume();
        String ssid = getPhoneWifiSSID(this);
        CommonUtil.Log(1, "ApConnect ssid:" + ssid);
        // An empty SSID (no connection or unreadable) shows a hint instead of a name.
        if (ssid.isEmpty()) {
            tv_ssid.setText(R.string.n_apconnect_2show);
        } else {
            tv_ssid.setText(ssid);
        }
        // Because this runs on every resume, coming back from settings while joined to the camera
        // hotspot moves straight on to Wi-Fi setup.
        if (CommonUtil.SHIX_isSupportPrefix(ssid)) {
            Intent intent = new Intent(this, NApGetWififActivity.class);
            intent.putExtra("bleName", ssid);
            startActivity(intent);
            finish();
        }
    }

    /** 手机当前连接的 Wi-Fi 名称, 去掉引号; 没有连接或读不到时为空串 */
    static String getPhoneWifiSSID(Context context) {
        WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = wifiManager == null ? null : wifiManager.getConnectionInfo();
        String ssid = info == null ? null : info.getSSID();
        // Android reports UNKNOWN_SSID when the name cannot be read, and it is mapped to "" just
        // like a missing connection.
        if (ssid == null || ssid.equals(WifiManager.UNKNOWN_SSID)) {
            return "";
        }
        // Android wraps UTF-8 names in quotes, so "\"HomeNet\"" becomes HomeNet, while unquoted
        // names pass through as they are. The length check matters for a lone quote character: it
        // both starts and ends with a quote, and without the check substring(1, 0) would throw.
        if (ssid.length() >= 2 && ssid.startsWith("\"") && ssid.endsWith("\"")) {
            ssid = ssid.substring(1, ssid.length() - 1);
        }
        return ssid;
    }
}
