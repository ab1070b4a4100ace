/*
 * Guides the user onto a device's Wi-Fi network and watches the phone's current SSID. Once a
 * background thread has been started in onCreate, it polls about every three seconds while isCheck
 * is true. After the first restart, each poll reads the SSID and posts CHECKSSID to MsgHandler on
 * the main thread, which clears isCheck when the SSID has the expected prefix. Buttons finish the
 * screen, open the system Wi-Fi settings, or pass the current SSID to ToolPlayActivity. onDestroy
 * clears isCheck so the thread stops.
 */
package com.elneren.shixipc.activity;

import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.util.Log;
import android.view.View;

import com.elneren.shixipc.BaseActivity;
import com.elneren.shixipc.R;
import com.elneren.shixipc.system.StyleCommon;
import com.elneren.shixipc.system.SystemValue;
import com.elneren.shixipc.utils.CommonUtil;

public class ToolConnectActivity extends BaseActivity implements View.OnClickListener {

    private WifiManager mWifiManager;
    /**
     * Message code that MsgHandler treats as a request to test nowssid against the prefix.
     */
    private final int CHECKSSID = 1;
    private String nowssid;

    private final int CHECKUID = 2;

    /**
     * Set in onCreate and cleared in onRestart, so SSID reads in onResume and the thread begin
     * only after the user comes back, for example from the Wi-Fi settings.
     */
    private boolean isFistComeOn = false;

    /**
     * Volatile because the polling thread reads it while the main thread and handler write it.
     */
    private volatile boolean isCheck = false;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tool_connect);
        CommonUtil.Log(1,"SHIX  onCreate");
        SetTab(this, StyleCommon.Color_All_Top_StatuBar_Bg);

        findViewById(R.id.tvNext).setOnClickListener(this);
        findViewById(R.id.back).setOnClickListener(this);
        findViewById(R.id.imbtn_ser).setOnClickListener(this);


        isFistComeOn = true;
        isCheck = true;
        CheckThread thread = new CheckThread();
        thread.start();

        SystemValue.isExitBackGoudExit = false;
        SetIsExitFalse();
    }

    /**
     * Returns an empty string when Wi-Fi is off; otherwise strips surrounding quotes, e.g. "Home"
     * in quotes (length 6) becomes substring(1, 5), which is Home.
     */
    private String getWifiSSID() {
        mWifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        if (mWifiManager.isWifiEnabled()) {
            WifiInfo info = mWifiManager.getConnectionInfo();
            String str = info.getSSID();
            int len = str.length();
            // strip the surrounding quotes the system adds to the SSID
            if (str.startsWith("\"") && str.endsWith("\"")) {
                return str.substring(1, len - 1);
            }
            return str;
        }
        return "";
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Returning to this screen enables SSID checks in onResume and in the polling thread.
        isFistComeOn = false;
        Log.d("SHIX","SHIX onRestart"+nowssid);
    }


    @Override
    protected void onResume() {
        if (!isFistComeOn) {
            nowssid = getWifiSSID();
            Log.d("SHIX","SHIX APConncet onresume wifissid:"+nowssid);
            // A zero delay still queues the check on the main thread rather than running it
            // inline.
            MsgHandler.sendEmptyMessageDelayed(CHECKSSID, 0);
        }
        super.onResume();
    }



    @Override
    protected void onDestroy() {
        SetIsExitTure();
        // Cleared before super.onDestroy so the polling thread returns at its next isCheck test.
        isCheck = false;
        super.onDestroy();
    }

    class CheckThread extends Thread {
        @Override
        public void run() {
            super.run();

            // Each pass sleeps three times for one second and tests isCheck after each sleep, so a
            // stop takes effect within about a second; an interrupt only prints the trace and the
            // loop goes on.
            while(isCheck){
                    if (!isFistComeOn) {
                        nowssid = getWifiSSID();
                        Log.d("SHIX","SHIX APConncet onresume wifissid:"+nowssid);
                        CommonUtil.Log(1,"DEBUGTAG nowssid1:"+nowssid);
                        MsgHandler.sendEmptyMessageDelayed(CHECKSSID, 0);

                    }
                    CommonUtil.Log(1,"SHIX APConncet --------");

                    if (!isCheck) return;

                    try {
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }

                    if (!isCheck) return;

                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

                if (!isCheck) return;

                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

                if (!isCheck) return;
            }
        }
    }

    private Handler MsgHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            if(msg.what == CHECKSSID) {
                // A match clears isCheck, which ends the polling thread; an empty or non-matching
                // SSID leaves polling running.
                if(nowssid != null && nowssid.length() > 0 && nowssid.startsWith("365CAM000000")){
                    CommonUtil.Log(1,"DEBUGTAG nowssid startSearch:"+nowssid);

                    if (isCheck) {
                        isCheck = false;
                    }

                }
            } else if (msg.what == CHECKUID){

            }
        }
    };

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.back) {
            finish();
        } else if (id == R.id.tvNext) {
            //jump to system AP INFO
            startActivity(new Intent( Settings.ACTION_WIFI_SETTINGS));
        } else if (id == R.id.imbtn_ser) {
            // Read fresh at click time, so the extra can be an empty string when Wi-Fi is off.
            this.nowssid = getWifiSSID();
            Intent intent = new Intent(ToolConnectActivity.this, ToolPlayActivity.class);
            intent.putExtra("strToolSSID", this.nowssid);
            startActivity(intent);
        }
    }
}
