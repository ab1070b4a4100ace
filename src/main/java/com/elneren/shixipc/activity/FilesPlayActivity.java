/*
 * Plays the local video at strFilePath in a VideoView with standard media controls, titled with
 * fileName. Playback starts in onCreate and is stopped in onDestroy.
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
 * 播放本地录像 (mp4): 路径由 strFilePath 给出, fileName 作标题
 */
public class FilesPlayActivity extends BaseActivity {
    private VideoView videoView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_filesplay);
        SetTab(this, StyleCommon.Color_All_Top_StatuBar_Bg);
        ((TextView) findViewById(R.id.tv_filename)).setText(getIntent().getStringExtra("fileName"));
        videoView = findViewById(R.id.videoView);
        videoView.setMediaController(new MediaController(this));
        videoView.setVideoPath(getIntent().getStringExtra("strFilePath"));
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
