/*
 * Plays a local video at the filepath extra in a VideoView with standard media controls, titled
 * with camera_name. Playback starts in onCreate and is stopped in onDestroy.
 */
package com.elneren.shixipc.activity;

import android.os.Bundle;
import android.widget.MediaController;
import android.widget.TextView;
import android.widget.VideoView;

import com.elneren.shixipc.BaseActivity;
import com.elneren.shixipc.R;
import com.elneren.shixipc.system.StyleCommon;

/**
 * 播放其他格式的本地录像: 路径由 filepath 给出, camera_name 作标题
 */
public class ShowLocalVideoActivity extends BaseActivity {
    private VideoView videoView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.showlocalvideo_activity);
        SetTab(this, StyleCommon.Color_All_Top_StatuBar_Bg);
        ((TextView) findViewById(R.id.tv_title)).setText(getIntent().getStringExtra("camera_name"));
        videoView = findViewById(R.id.videoView);
        videoView.setMediaController(new MediaController(this));
        videoView.setVideoPath(getIntent().getStringExtra("filepath"));
        // Can be called before the file is prepared; VideoView begins playing once preparation
        // completes.
        videoView.start();
    }

    @Override
    protected void onDestroy() {
        // stopPlayback stops and releases the underlying player, so closing the screen ends
        // playback.
        videoView.stopPlayback();
        super.onDestroy();
    }
}
