/*
 * Form for a camera's name, DID, user and password, filled in from the launching intent. The DID
 * can also be picked in SertchActivity, whose result arrives in onActivityResult. Done requires a
 * non-blank DID, sends the values with the original camera_option in an
 * object.newui.client.camerainforeceiver broadcast, and closes. NUIMainActivity's receiver saves
 * the camera only when the option is 1.
 */
package com.elneren.shixipc.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.EditText;

import com.elneren.shixipc.BaseActivity;
import com.elneren.shixipc.R;
import com.elneren.shixipc.system.ContentCommon;
import com.elneren.shixipc.system.StyleCommon;
import com.elneren.shixipc.utils.CommonUtil;

/**
 * 手动添加设备: 名称, DID, 用户名, 密码. 保存时发出摄像机信息广播, 由主界面保存
 */
public class AddCameraActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Request code that onActivityResult matches to recognise the search result.
     */
    private static final int REQUEST_SEARCH = 1001;

    private EditText editDevName;
    private EditText editDID;
    private EditText editUser;
    private EditText editPwd;
    /**
     * Defaults to 1 (add) when the intent has no camera_option, and is passed back unchanged in
     * the broadcast.
     */
    private int option = 1;
    /**
     * Read from the intent but only logged.
     */
    private int pushTypeInt = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.add_camera);
        SetTab(this, StyleCommon.Color_All_Top_StatuBar_Bg);
        editDevName = findViewById(R.id.editDevName);
        editDID = findViewById(R.id.editDID);
        editUser = findViewById(R.id.editUser);
        editPwd = findViewById(R.id.editPwd);
        findViewById(R.id.back).setOnClickListener(this);
        findViewById(R.id.done).setOnClickListener(this);
        findViewById(R.id.btn_searchCamera).setOnClickListener(this);

        // 调用者给出的信息先填好; camera_option 1 = 添加
        Intent intent = getIntent();
        option = intent.getIntExtra("camera_option", 1);
        pushTypeInt = intent.getIntExtra("pushTypeInt", 0);
        String user = intent.getStringExtra("camera_user");
        editDevName.setText(intent.getStringExtra("camera_name"));
        editDID.setText(intent.getStringExtra("cameraid"));
        // A missing user falls back to admin. A missing name, DID or password leaves that field
        // empty.
        editUser.setText(user == null ? "admin" : user);
        editPwd.setText(intent.getStringExtra("camera_pwd"));
        CommonUtil.Log(1, "AddCamera option:" + option + " pushTypeInt:" + pushTypeInt);
    }

    @Override
    public void onClick(View v) {
        // When ISVISI is set, every click gives a short vibration first.
        if (ContentCommon.ISVISI) {
            CommonUtil.Vibrate(this, 10);
        }
        int id = v.getId();
        if (id == R.id.back) {
            finish();
        } else if (id == R.id.btn_searchCamera) {
            startActivityForResult(new Intent(this, SertchActivity.class), REQUEST_SEARCH);
        } else if (id == R.id.done) {
            // Only the DID is checked, so the name, user and password may be blank.
            String did = editDID.getText().toString().trim();
            if (did.length() == 0) {
                showToast(R.string.input_camera_id);
                return;
            }
            Intent intent = new Intent();
            // Must equal NUIMainActivity.ACTION_CAMERA_INFO, or the main screen's receiver never
            // sees the camera.
            intent.setAction("object.newui.client.camerainforeceiver");
            intent.putExtra("camera_option", option);
            intent.putExtra("camera_name", editDevName.getText().toString().trim());
            intent.putExtra("cameraid", did);
            intent.putExtra("camera_user", editUser.getText().toString().trim());
            // The password is not trimmed, so leading and trailing spaces stay part of it.
            intent.putExtra("camera_pwd", editPwd.getText().toString());
            sendBroadcast(intent);
            // Closes right after sending; whether the camera was saved is not reported back here.
            finish();
        }
    }

    /** SertchActivity 选中的设备 DID 经 "mUID" 返回 */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled search or a missing result leaves the typed DID untouched.
        if (requestCode == REQUEST_SEARCH && resultCode == RESULT_OK && data != null) {
            editDID.setText(data.getStringExtra("mUID"));
        }
    }
}
