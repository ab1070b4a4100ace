/*
 * Shows the cloud-recording screen, titled with the camera_name extra; the back button just
 * finishes.
 */
package com.elneren.shixipc.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.elneren.shixipc.BaseActivity;
import com.elneren.shixipc.R;
import com.elneren.shixipc.system.StyleCommon;

/**
 * 云存录像: 设备的云存录像, 标题为传入的设备 (cameraid, camera_name)
 */
public class CloudDateActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.clouddateactivity);
        // Uses the shared top-bar color from StyleCommon, like every other screen.
        SetTab(this, StyleCommon.Color_All_Top_StatuBar_Bg);
        ((TextView) findViewById(R.id.tv_title)).setText(getIntent().getStringExtra("camera_name"));
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
