/*
 * Help screen that swaps in the user-agreement title and text when launched with type 10. Both
 * buttons finish the screen, but only the read-ok button first records firstGo = 1 in the
 * shix_zhao_user preferences.
 */
package com.elneren.shixipc.activity;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.elneren.shixipc.BaseActivity;
import com.elneren.shixipc.R;
import com.elneren.shixipc.system.StyleCommon;

/**
 * 帮助页. type 10 显示用户协议, 同意后记下 firstGo 并返回启动页
 */
public class MenuHelepActivity extends BaseActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.menuhelpp);
        SetTab(this, StyleCommon.Color_All_Top_StatuBar_Bg);
        // Any other type keeps the layout's default title and text.
        if (getIntent().getIntExtra("type", 0) == 10) {
            ((TextView) findViewById(R.id.tv_title)).setText(R.string.file_read_2);
            ((TextView) findViewById(R.id.tv_content)).setText(R.string.disclaimer_conent);
        }
        findViewById(R.id.back).setOnClickListener(this);
        findViewById(R.id.btn_readok).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_readok) {
            SharedPreferences preuser = getSharedPreferences("shix_zhao_user", MODE_PRIVATE);
            // apply updates the in-memory preferences at once and writes to disk in the
            // background, so a screen reading firstGo right after sees 1.
            preuser.edit().putInt("firstGo", 1).apply();
        }
        finish();
    }
}
