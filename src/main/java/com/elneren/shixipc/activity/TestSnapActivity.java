/*
 * Asks a camera for a snapshot and shows the returned picture. onCreate registers this screen as
 * NUIMainActivity's snapshot listener, and the confirm button sends the snapshot command with the
 * door-bell credentials. Each returned image arrives in BSSnapshotNotify, which decodes it into
 * bmp and posts PARAMS, so mHandler sets it on the ImageView. onDestroy clears the listener that
 * onCreate set.
 */
package com.elneren.shixipc.activity;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.elneren.shixipc.BaseActivity;
import com.elneren.shixipc.R;
import com.elneren.shixipc.system.StyleCommon;
import com.elneren.shixipc.system.SystemValue;
import com.elneren.shixipc.utils.CommonUtil;

import object.p2pipcam.nativecaller.NativeCaller;

public class TestSnapActivity extends BaseActivity implements View.OnClickListener ,NUIMainActivity.SnapShotInterface{
    @Override
    public void BSSnapshotNotify(String did, byte[] bImage, int len) {
        // 每次接收到数据的时候就会调用这个函数
            bmp = BitmapFactory.decodeByteArray(bImage, 0, len);
            if (bmp == null) {
                Log.d("TAG", "bmp can't be decode...");
                // Nothing is posted in this case, so the picture shown before stays on screen.
                return;
            }
            // The view is not touched here; the handler applies the picture on the thread that
            // created it.
            mHandler.sendEmptyMessage(PARAMS);

    }
    private String did;
    private final int PARAMS = 3;//显示快照图片的消息

    private ImageView im_show;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_test_snap);
        CommonUtil.Log(1, "SHIX  onCreate");
        SetTab(this, StyleCommon.Color_All_Top_StatuBar_Bg);
        did = getIntent().getStringExtra("cameraid");
        im_show = findViewById(R.id.im_show);
        NUIMainActivity.setSnapShotInterface(this);
        findViewById(R.id.back).setOnClickListener(this);
        findViewById(R.id.tvNext0).setOnClickListener(this);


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
        // Clears the listener before the activity is torn down.
        NUIMainActivity.setSnapShotInterface(null);
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.back) {
            finish();
        } else if (id == R.id.tvNext0) {
            // Each tap asks for a new picture; the image arrives later through BSSnapshotNotify.
            NativeCaller.TransferMessage(did, CommonUtil.getSnapshot(SystemValue.doorBellAdmin, SystemValue.doorBellPass), 0);
        }
    }

    /**
     * Written by the snapshot callback and read by the handler, which always shows the latest
     * decoded picture.
     */
    Bitmap bmp = null;
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            if(msg.what==PARAMS){
                if (bmp != null){
                    im_show.setImageBitmap(bmp);
                }

            }

        }

    };
}
