/*
 * Lets the user choose whether a camera's push notifications carry a picture, a video, both or
 * neither. onCreate loads the two stored flags for this camera into the check boxes. Tapping the
 * confirm button turns the boxes back into 0/1 flags, saves them, sends a push registration
 * command with the door-bell credentials, and closes the screen. The back button closes without
 * saving or sending anything.
 */
package com.elneren.shixipc.activity;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;

import com.elneren.shixipc.BaseActivity;
import com.elneren.shixipc.R;
import com.elneren.shixipc.system.StyleCommon;
import com.elneren.shixipc.system.SystemValue;
import com.elneren.shixipc.utils.CommonUtil;

import object.p2pipcam.nativecaller.NativeCaller;

public class TestPushParmsActivity extends BaseActivity implements View.OnClickListener {
    private String did;
    private SharedPreferences preuser;
    CheckBox checkBox1;
    CheckBox checkBox2;
    /**
     * 1 means on and 0 means off; the same values are both saved locally and sent to the camera.
     */
    int isPushPic=0;
    int isPushVideo=0;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_test_push);
        CommonUtil.Log(1, "SHIX  onCreate");
        SetTab(this, StyleCommon.Color_All_Top_StatuBar_Bg);
        did = getIntent().getStringExtra("cameraid");
        checkBox1 = findViewById(R.id.checkBox1);
        checkBox2 = findViewById(R.id.checkBox2);
        findViewById(R.id.back).setOnClickListener(this);
        findViewById(R.id.tvNext0).setOnClickListener(this);
        // Keys end with the camera id, so each camera keeps its own pair of flags in this file.
        preuser = getSharedPreferences("shix_zhao_user", MODE_PRIVATE);
        // Kept per camera. A missing key reads as 0, so on a first visit both boxes start unchecked.
        isPushPic = preuser.getInt("isPushPic"+did,0);
        isPushVideo = preuser.getInt("isPushVideo"+did,0);
        // Only a stored 1 checks a box; any other value leaves it unchecked.
        if(isPushPic==1){
            checkBox1.setChecked(true);
        }else{
            checkBox1.setChecked(false);
        }
        if(isPushVideo==1){
            checkBox2.setChecked(true);
        }else{
            checkBox2.setChecked(false);
        }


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
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.back) {
            finish();
        } else if (id == R.id.tvNext0) {
            if(checkBox1.isChecked()){
                isPushPic = 1;
            }else{
                isPushPic = 0;
            }
            if(checkBox2.isChecked()){
                isPushVideo = 1;
            }else{
                isPushVideo = 0;
            }
            // commit() writes synchronously, so the flags are on disk before the command goes out.
            SharedPreferences.Editor editor = preuser.edit();
            editor.putInt("isPushPic"+did,isPushPic);
            editor.putInt("isPushVideo"+did,isPushVideo);
            editor.commit();
            // The command uses the flags just saved, e.g. picture checked and video unchecked
            // sends 1 and 0.
            NativeCaller.TransferMessage(did, CommonUtil.SHIX_RegistCyPush(did, SystemValue.doorBellAdmin, SystemValue.doorBellPass,isPushPic,isPushVideo), 0);
            // The screen closes straight after sending and does not wait for a reply from the
            // camera.
            finish();
        }
    }


}
