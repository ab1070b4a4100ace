/*
 * Test screen for reading and writing a camera's system parameters. onCreate registers as
 * NUIMainActivity's common-reply listener and asks for the current parameters at once. The first
 * button asks again, and the second sends a set command built from four numbers typed by the user.
 * Replies come back through CallBackSHIXJasonCommon, which keeps a matching reply in testStr and
 * posts PARAMS so mHandler writes it into tv_show. onDestroy removes the listener.
 */
package com.elneren.shixipc.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.elneren.shixipc.BaseActivity;
import com.elneren.shixipc.R;
import com.elneren.shixipc.system.StyleCommon;
import com.elneren.shixipc.system.SystemValue;
import com.elneren.shixipc.utils.CommonUtil;

import object.p2pipcam.nativecaller.NativeCaller;

public class TestSystemActivity extends BaseActivity implements View.OnClickListener, NUIMainActivity.SHIXCOMMONInterface {
    private String did;
    private TextView tv_show;
    private EditText editTextNumber1;
    private EditText editTextNumber2;
    private EditText editTextNumber3;
    private EditText editTextNumber4;
    /**
     * Message code that tells mHandler to refresh the text view.
     */
    private final int PARAMS = 3;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_test_system);
        CommonUtil.Log(1, "SHIX  onCreate");
        SetTab(this, StyleCommon.Color_All_Top_StatuBar_Bg);
        did = getIntent().getStringExtra("cameraid");
        tv_show = findViewById(R.id.tv_show);
        editTextNumber1 = findViewById(R.id.editTextNumber1);
        editTextNumber2 = findViewById(R.id.editTextNumber2);
        editTextNumber3 = findViewById(R.id.editTextNumber3);
        editTextNumber4 = findViewById(R.id.editTextNumber4);
        findViewById(R.id.back).setOnClickListener(this);
        findViewById(R.id.tvNext0).setOnClickListener(this);
        findViewById(R.id.tvNext1).setOnClickListener(this);
        NUIMainActivity.setSHIXCOMMONInterface(this);
        // Ask for the parameters right away, so the text fills in without a tap.
        NativeCaller.TransferMessage(did, CommonUtil.getSystemParms(SystemValue.doorBellAdmin, SystemValue.doorBellPass), 0);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        NUIMainActivity.setSHIXCOMMONInterface(null);
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.back) {
            finish();
        } else if (id == R.id.tvNext0) {
            // Asks again; the answer arrives through CallBackSHIXJasonCommon and replaces what is
            // shown.
            NativeCaller.TransferMessage(did, CommonUtil.getSystemParms(SystemValue.doorBellAdmin, SystemValue.doorBellPass), 0);
        } else if (id == R.id.tvNext1) {
            // The fields map in order to Cmd1, Cmd2, Parm1 and Parm2 of the set command. An empty
            // field sends nothing and shows a tip.
            try {
                // All four fields are parsed before the send. Text that is not a number, or is out
                // of int range such as "3000000000", throws too, so one bad field stops the whole
                // command.
                int Cmd1 = Integer.parseInt(editTextNumber1.getText().toString());
                int Cmd2 = Integer.parseInt(editTextNumber2.getText().toString());
                int Parm1 = Integer.parseInt(editTextNumber3.getText().toString());
                int Parm2 = Integer.parseInt(editTextNumber4.getText().toString());
                NativeCaller.TransferMessage(did, CommonUtil.setSystemParms(SystemValue.doorBellAdmin, SystemValue.doorBellPass, Cmd1, Cmd2, Parm1, Parm2), 0);
            } catch (NumberFormatException e) {
                // The same tip is shown for every parse failure, not only for an empty field.
                showToast(R.string.tip_not_empty);
            }
        }
    }

    /**
     * Holds the latest matching reply; each new match overwrites it before the handler shows it.
     */
    private String testStr = "";
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == PARAMS) {
                // Prefixing "" turns a null testStr into the text "null" rather than passing null
                // to setText.
                tv_show.setText("" + testStr);
            }
        }
    };
    /**
     * A reply is kept when "1002", "1003" or "101" is found at an index above 0. A match only at
     * index 0 does not count, and "101" also matches inside longer numbers such as "1010".
     */
    @Override
    public void CallBackSHIXJasonCommon(String did, String results) {
        //接口回调返回数据，只显示系统参数相关的结果
        if (results.indexOf("1002") > 0||results.indexOf("1003") > 0||results.indexOf("101") > 0) {
            testStr = results;
            // The string is handed over through the handler, so the text view is only changed in
            // handleMessage.
            mHandler.sendEmptyMessage(PARAMS);
        }
    }



}
