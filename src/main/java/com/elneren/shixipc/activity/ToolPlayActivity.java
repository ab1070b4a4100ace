/*
 * Shows a live RTSP stream from a handheld tool in full screen, lets the user take photos, record
 * video, flip the picture and send a toggle command, and reads an angle, battery level and light
 * value from the tool over UDP. The player is configured in onCreate and started in onResume. Once
 * the player reports it is prepared, startUdpTask opens the UDP link and a timer sends a heartbeat
 * every second. UDP packets update the shared fields degree, batValue, light and listData on the
 * receive callback's thread, then post messages to mHandler, which updates the views. onStop
 * releases the player, and onDestroy stops any recording and closes the UDP link under the same
 * lock used for sending.
 */
package com.elneren.shixipc.activity;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.PermissionChecker;

import com.elneren.shixipc.BaseActivity;
import com.elneren.shixipc.R;
import com.elneren.shixipc.system.ContentCommon;
import com.elneren.shixipc.tools.UdpComm;
import com.elneren.shixipc.utils.CommonUtil;

import java.io.File;
import java.util.Arrays;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.locks.ReentrantLock;

import tv.danmaku.ijk.media.widget.IjkMpOptions;
import tv.danmaku.ijk.media.widget.IjkVideoView;

/**
 * Full-screen player screen for one tool, identified by the SSID and optional IP passed in the
 * starting Intent.
 */
public class ToolPlayActivity extends BaseActivity {

    //play
    private FrameLayout fr_play;
    private ImageView im_er;
    private ImageView im_video;
    private TextView tv_head;
    private TextView tv_er;
    private TextView tv_test_msg;


    /**
     * Passed to setRender and setAspectRatio in both initVideoView and onResume, so the first
     * start and every restart configure the view the same way.
     */
    private static final int VIDEO_VIEW_RENDER = 2;
    private static final int VIDEO_VIEW_ASPECT = 3;

    IjkVideoView mVideoView;

    private static final int RECONNECT_INTERVAL = 500;

    private Timer netSendTimer;
    private UdpComm udpComm;
    /**
     * Most recent raw UDP packet, kept only for the debug text built in mHandler.
     */
    private byte[] listData;

    /**
     * Message codes posted from the UDP callback to mHandler; each selects which views to update.
     */
    private final int MSG_BAT = 1000;
    private final int MSG_DEGREE = 2000;

    private final int UDPCOMM_MSG = 3000;

    private ImageView ivBattery;
    private TextView tv_Electricity;
    /**
     * Flipped on every tap of the ll_zsd button, and a command is sent each time.
     */
    private boolean isOpenD = true;
    /**
     * Starts false, matching the left-ear icon and text; each tap of ll_er flips it along with the
     * video's 180-degree rotation.
     */
    private boolean isLeftEr = false;
    /**
     * Starts at 1000, which no signed packet byte (-128 to 127) can equal, so the first packet
     * with 4 or more bytes always posts MSG_BAT and shows the battery.
     */
    private int batValue = 1000;
    private String strToolSSID = "";
    private boolean recording = false;
    /**
     * degree is the latest decoded angle; oldDegree is the previous packet's angle, used to ignore
     * changes of 2 or less.
     */
    private int degree = 0;
    private int oldDegree = 0;
    private int light;

    /**
     * Created while the activity is constructed, so this Handler is bound to that thread's looper
     * (the main thread) and can touch views that the UDP callback must not touch directly.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case UDPCOMM_MSG:
                    // Debug readout: the packet bytes, then the angle, battery and light values
                    // joined with no separator between them.
                    tv_test_msg.setText("HEX:" + Arrays.toString(listData)
                            + "\nGsensor角度:" + degree + "" + batValue + "" + light);
                    break;
                case MSG_BAT:
                    // The battery icon becomes visible on the first battery update.
                    if (!ivBattery.isShown()) {
                        ivBattery.setVisibility(View.VISIBLE);
                    }
                    tv_Electricity.setText(batValue + "%");
                    ivBattery.setImageResource(getBatteryRes(batValue));
                    break;
                case MSG_DEGREE: //Gsensor
                    mVideoView.setVideoRotation(degree);
                    break;
            }
        }
    };

    /**
     * Maps a percentage to one of five icons by lower bound, for example 75 gives the 80 icon and
     * 19 gives the 20 icon; any negative value also falls to the lowest icon.
     */
    public int getBatteryRes(int percent) {
        if (percent >= 90) {
            return R.mipmap.home_power_100;
        } else if (percent >= 60) {
            return R.mipmap.home_power_80;
        } else if (percent >= 40) {
            return R.mipmap.home_power_60;
        } else if (percent >= 20) {
            return R.mipmap.home_power_40;
        } else {
            return R.mipmap.home_power_20;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to run before setContentView, which is why the window flags are
        // set first.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);  //获取全屏
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // findSHIXView calls startsWith on this value, so the Intent is expected to carry this
        // extra.
        strToolSSID = this.getIntent().getStringExtra("strToolSSID");
        // When the extra is missing, deviceIp defaults to an empty string, which later selects the
        // stream path.
        deviceIp = this.getIntent().hasExtra("deviceIp") ? this.getIntent().getStringExtra("deviceIp") : "";
        this.setContentView(R.layout.activity_toolplay);
        // Needs strToolSSID and deviceIp to be set first, because it reads both.
        findSHIXView();

    }

    private String deviceIp;

    private void findSHIXView() {
        tv_test_msg = this.findViewById(R.id.tv_test_msg);
        fr_play = this.findViewById(R.id.fr_play);
        tv_head = findViewById(R.id.tv_head);
        im_er = findViewById(R.id.im_er);
        im_video = findViewById(R.id.im_video);
        tv_er = findViewById(R.id.tv_er);
        if (strToolSSID.startsWith("") || strToolSSID.startsWith("Cooleer_") || strToolSSID.startsWith("")
                || strToolSSID.startsWith("") || strToolSSID.startsWith("") || strToolSSID.startsWith("")
                || strToolSSID.startsWith("")) {
            tv_head.setText(strToolSSID);
        } else {
            tv_head.setText(getResources().getString(R.string.tools_play_title) + "" + strToolSSID);
        }
        ivBattery = findViewById(R.id.ivBattery);
        tv_Electricity = findViewById(R.id.tv_Electricity);
        // Makes the play frame square and centred: its height is set to the screen width, so a
        // 1080-pixel-wide screen gives a 1080 x 1080 frame.
        int widthPixels = getResources().getDisplayMetrics().widthPixels;
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, widthPixels);
        params.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        fr_play.setLayoutParams(params);
        mVideoView = findViewById(R.id.mVideoView);

        Log.d("TAG", "findSHIXView: " + deviceIp);
        // Whether an IP was passed in picks which of two fixed RTSP paths is played; mVideoPath is
        // reused by onResume.
        if (deviceIp.equals("")){
            mVideoPath = "rtsp://192.168.1.1:7070/webcam";
        }else{
            mVideoPath = "rtsp://192.168.114.1:7070/webcam";
        }
        Log.d("TAG", "findSHIXView: " + mVideoPath);

        // The screen closes if the video view is missing or no path was given.
        if (!initVideoView(mVideoView, mVideoPath)) {
            Log.e("TAG", "SHIXTOOL initVideoView fail");
            this.finish();
        }
        this.findViewById(R.id.ll_video).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ContentCommon.ISVISI) {
                    CommonUtil.Vibrate(ToolPlayActivity.this, 10L); //设置震动时间
                }
                // Recording writes to external storage, so without the write permission the user
                // is offered the settings page instead.
                if (checkPermission(ToolPlayActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    //如果已经有存储权限直接在存储卡中创建文件夹
                    recordVideo();
                } else {
                    showOpenSettingsAlertDialog(getResources().getString(R.string.permission_denied_title),
                            getResources().getString(R.string.permission_denied_go_to_settings_write_ext_storage));
                }
            }
        });

        this.findViewById(R.id.ll_pic).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ContentCommon.ISVISI) {
                    CommonUtil.Vibrate(ToolPlayActivity.this, 10L); //设置震动时间
                }
                if (checkPermission(ToolPlayActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    try {
                        // Any failure in the shutter sound is ignored so the photo is still taken;
                        // the player releases itself when the sound ends.
                        MediaPlayer player = MediaPlayer.create(ToolPlayActivity.this, R.raw.photoshutter);
                        player.setOnCompletionListener(MediaPlayer::release);
                        player.start();
                    } catch (Exception e) {
                    }
                    takePhoto(1);
                } else {
                    showOpenSettingsAlertDialog(getResources().getString(R.string.permission_denied_title),
                            getResources().getString(R.string.permission_denied_go_to_settings_write_ext_storage));
                }
            }
        });
        this.findViewById(R.id.ll_zsd).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ContentCommon.ISVISI) {
                    CommonUtil.Vibrate(ToolPlayActivity.this, 10L); //设置震动时间
                }
                // Each tap flips isOpenD and sends a command through debugSend, which drops it
                // silently until startUdpTask has created udpComm.
                if (isOpenD) {
                    isOpenD = false;
                    debugSend(new byte[]{});
                } else {
                    isOpenD = true;
                    debugSend(new byte[]{});
                }
            }
        });
        this.findViewById(R.id.ll_er).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ContentCommon.ISVISI) {
                    CommonUtil.Vibrate(ToolPlayActivity.this, 10L); //设置震动时间
                }
                // Swaps the ear icon and label, then toggles the video's 180-degree rotation so
                // the picture matches the chosen side.
                if (isLeftEr) {
                    isLeftEr = false;
                    im_er.setImageResource(R.mipmap.icon_ear_left);
                    tv_er.setText(R.string.tools_play_le);
                } else {
                    isLeftEr = true;
                    im_er.setImageResource(R.mipmap.icon_ear_right);
                    tv_er.setText(R.string.tools_play_re);
                }
                if (mVideoView != null) {
                    mVideoView.setRotation180(!mVideoView.isRotation180());
                }
            }
        });
        this.findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ContentCommon.ISVISI) {
                    CommonUtil.Vibrate(ToolPlayActivity.this, 10L); //设置震动时间
                }
                ToolPlayActivity.this.finish();
            }
        });
    }

    /**
     * On API 23 and above this uses the platform's own check; older versions go through
     * PermissionChecker. Either way only PERMISSION_GRANTED counts as granted.
     */
    private boolean checkPermission(Context context, String permission) {
        int result = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                ? context.checkSelfPermission(permission)
                : PermissionChecker.checkSelfPermission(context, permission);
        return result == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Choosing yes opens this app's settings page and closes the screen; choosing no only
     * dismisses the dialog.
     */
    private void showOpenSettingsAlertDialog(String title, String msg) {
        new AlertDialog.Builder(this)
                .setTitle(title)
                .setMessage(msg)
                .setNegativeButton(android.R.string.no, null)
                .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        openSettings();
                        ToolPlayActivity.this.finish();
                    }
                })
                .show();
    }

    // Opens this app's system settings page
    private void openSettings() {
        Context context = getApplicationContext();

        Intent intent = new Intent();
        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        Uri uri = Uri.parse("package:" + context.getPackageName());
        intent.setData(uri);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        // A start from the application context rather than an activity needs
        // FLAG_ACTIVITY_NEW_TASK, or Android refuses to launch it.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    private String mVideoPath;

    /**
     * Returns false for a null view or a null path. Render mode, listeners and options are all
     * applied before setVideoPath, so they are in place when the stream is opened.
     */
    private boolean initVideoView(IjkVideoView mVideoView, String rtspPath) {
        if (mVideoView == null) {
            return false;
        }
        mVideoView.setRender(VIDEO_VIEW_RENDER);
        mVideoView.setAspectRatio(VIDEO_VIEW_ASPECT);

        // The UDP link is started from this listener, so no heartbeat or sensor data flows until
        // the stream is prepared.
        mVideoView.setOnPreparedListener(mPlayerPreparedListener);
        mVideoView.setOnErrorListener(mPlayerErrorListener);
        mVideoView.setOnReceivedRtcpSrDataListener(mReceivedRtcpSrDataListener);
        mVideoView.setOnReceivedDataListener(mReceivedDataListener);
        mVideoView.setOnTookPictureListener(mTookPictureListener);
        mVideoView.setOnRecordVideoListener(mRecordVideoListener);

        applyOptionsToVideoView(mVideoView);

        if (rtspPath != null) {
            mVideoView.setVideoPath(rtspPath);
        } else {
            Log.e("", "SHIXTOOL Null Data Source\n");
            return false;
        }
        return true;
    }

    private final IjkVideoView.IVideoView.OnPreparedListener mPlayerPreparedListener = view -> {
        CommonUtil.LogAPP(1, "SHIXTOOLS 开始连接工具UDP");
        startUdpTask();
    };

    /**
     * Returning true reports every player error as handled.
     */
    private final IjkVideoView.IVideoView.OnErrorListener mPlayerErrorListener = (view, what, extra) -> true;

    private final IjkVideoView.IVideoView.OnReceivedRtcpSrDataListener mReceivedRtcpSrDataListener = (view, srData) -> {
    };

    private int fakePhotoWidth = -1;
    private int fakePhotoHeight = -1;

    private int fakeVideoWidth = -1;
    private int fakeVideoHeight = -1;

    private int fakeWidth = -1;
    private int fakeHeight = -1;

    /**
     * The first byte selects the layout, and sizes follow as big-endian 16-bit pairs. For example,
     * type 0x01 with bytes 0x02 0x80 gives a width of 0x0280 = 640. The high byte is not masked,
     * so a high byte of 0x80 or more produces a negative value. The parsed sizes are only logged
     * here.
     */
    private final IjkVideoView.IVideoView.OnReceivedDataListener mReceivedDataListener = (view, data) -> {
        switch (data[0]) {
            case 0x01:
                fakeWidth = ((data[1] << 8) | (data[2] & 0xff));
                fakeHeight = ((data[3] << 8) | (data[4] & 0xff));
                break;
            case 0x02:
                fakePhotoWidth = ((data[1] << 8) | (data[2] & 0xff));
                fakePhotoHeight = ((data[3] << 8) | (data[4] & 0xff));

                fakeVideoWidth = ((data[5] << 8) | (data[6] & 0xff));
                fakeVideoHeight = ((data[7] << 8) | (data[8] & 0xff));
                break;
            default:
                break;
        }
        CommonUtil.LogAPP(1, "SHIXTOOLS fakeWidth:" + fakeWidth + "  fakeHeight:" + fakeHeight
                + "  fakePhotoWidth:" + fakePhotoWidth + "  fakePhotoHeight:" + fakePhotoHeight
                + "  fakeVideoWidth:" + fakeVideoWidth + "  fakeVideoHeight:" + fakeVideoHeight);
    };

    private final IjkVideoView.IVideoView.OnTookPictureListener mTookPictureListener = (view, type, path) -> {

    };

    private final IjkVideoView.IVideoView.OnRecordVideoListener mRecordVideoListener = (view, type, path) -> {

    };

    /**
     * ijkplayer's mediacodec option set to 0 turns off hardware decoding. The remaining values are
     * passed to the player as they are.
     */
    private void applyOptionsToVideoView(IjkVideoView mVideoView) {
        IjkMpOptions ijkMpOptions = IjkMpOptions.defaultOptions();

        ijkMpOptions.setPlayerOption("mediacodec", 0L);
        /* readtimeout 5s */
        ijkMpOptions.setPlayerOption("readtimeout", 5000000L);


        ijkMpOptions.setPlayerOption("preferred-image-type", 0L); //类型
        ijkMpOptions.setPlayerOption("image-quality-min", 2L);
        ijkMpOptions.setPlayerOption("image-quality-max", 20L);

        ijkMpOptions.setPlayerOption("preferred-video-type", 2L); //类型
        ijkMpOptions.setPlayerOption("video-need-transcoding", 1L);
        ijkMpOptions.setPlayerOption("", 1L);

        ijkMpOptions.setPlayerOption("video-quality-min", 2L);
        ijkMpOptions.setPlayerOption("video-quality-max", 20L);

        ijkMpOptions.setPlayerOption("x264-option-preset", 0L);
        ijkMpOptions.setPlayerOption("x264-option-tune", 5L);
        ijkMpOptions.setPlayerOption("x264-option-profile", 1L);
        ijkMpOptions.setPlayerOption("x264-params", ""); //参数

        ijkMpOptions.setPlayerOption("auto-drop-record-frame", 3L); //自动丢弃帧数
        // FFmpeg's err_detect=explode makes the decoder stop on errors instead of hiding them.
        ijkMpOptions.setCodecOption("err_detect", "explode"); //错误检测

        mVideoView.setOptions(ijkMpOptions); //视频播放选项
    }

    /**
     * debugSend and cancelUdpTask share this lock, so a heartbeat cannot call send while udpComm
     * is being closed and set to null.
     */
    private final ReentrantLock sendLock = new ReentrantLock();

    /**
     * Does nothing when udpComm is null, so commands sent before the stream is prepared or after
     * teardown are dropped.
     */
    private void debugSend(byte[] b) {
        sendLock.lock();
        if (udpComm != null) {
            udpComm.send(b);
            Log.d("SHIXTOOLS UDP Send: ", Arrays.toString(b));
        }
        sendLock.unlock();
    }

    /**
     * Both branches open port 7099. Any existing timer is cancelled before a new one starts, so a
     * repeated prepare from onResume does not stack heartbeats.
     */
    private void startUdpTask() {
        if (deviceIp.equals("")) {
            udpComm = UdpComm.getInstance("", 7099); //配置udp通讯对象

        } else {
            udpComm = UdpComm.getInstance("", 7099);
        }
        // Packets shorter than 4 bytes are only logged and stored in listData; they update no
        // sensor value.
        udpComm.setCallback(recvData -> {
            Log.d("SHIXTOOLS Udp Recv", "STR(" + new String(recvData) + "), HEX(" + Arrays.toString(recvData) + ")");
            listData = recvData;
            if (recvData.length >= 4) {
                // The angle is byte 1 read as a signed byte. If byte 0 is 1, 256 is added, giving
                // 256 and up; otherwise negative values wrap into 0 to 255. For example, [1, 44]
                // gives 300, [0, -56] gives 200 and [0, 90] gives 90.
                degree = recvData[1];
                if (recvData[0] == 1) {
                    degree = degree + 256;
                } else if (degree < 0) {
                    degree = degree + 256;
                }

                CommonUtil.Log(1, "SHIXTOOLS Gsensor角度：" + degree + "     oldDegree:" + oldDegree);
                // The first reading only sets the baseline, and a reading of 0 resets it. After
                // that the video rotates only when the angle moves by more than 2, for example 90
                // to 93 but not 90 to 92. Because oldDegree is updated on every packet, steps of 2
                // or less never rotate the view.
                if (oldDegree != 0) {
                    if ((degree - oldDegree) > 2 || (degree - oldDegree) < -2) {
                        mHandler.sendEmptyMessage(MSG_DEGREE);//更新视频播放的角度
                    }
                }
                oldDegree = degree;

                // The battery value is byte 2 read as a signed byte; the UI is refreshed only when
                // it changes.
                int iBat = recvData[2];
                CommonUtil.LogAPP(1, iBat + "");
                if (batValue != iBat) {
                    batValue = iBat;
                    mHandler.sendEmptyMessage(MSG_BAT);
                }

                // The light value is read only from packets of 5 or more bytes; otherwise it keeps
                // its last value.
                if (recvData.length >= 5) {
                    light = recvData[4];
                    CommonUtil.LogAPP(1, light + "");
                }
                mHandler.sendEmptyMessage(UDPCOMM_MSG);
            }
        });
        // The callback is set before the send/receive thread starts, so the first packet already
        // has a handler.
        udpComm.initSendRecvThread();


        if (netSendTimer != null) {
            netSendTimer.cancel();
        }
        netSendTimer = new Timer();
        // The first heartbeat goes out immediately, then one every 1000 ms on the Timer's own
        // thread.
        netSendTimer.schedule(new HeartBeatTask(), 0L, 1000L);
    }

    /**
     * Holding sendLock means any heartbeat in progress finishes first. The callback is cleared
     * before the client is closed, so no late packet posts to mHandler after teardown.
     */
    private void cancelUdpTask() {

        sendLock.lock();

        if (netSendTimer != null) {
            netSendTimer.cancel();
            netSendTimer = null;
        }

        if (udpComm != null) { //配置udp通讯对象
            udpComm.setCallback(null);
            udpComm.closeClient();
            udpComm = null;
        }

        sendLock.unlock();
    }

    /**
     * The file name comes from getFileNameWithTime(0) with ".jpg" removed, and the capture size is
     * fixed at 480 x 480.
     */
    private void takePhoto(int type) {
        String dirPath = getPicPath();
        String filename = CommonUtil.getFileNameWithTime(0).replace(".jpg", "");
        try {
            mVideoView.takePicture(dirPath, filename, 480, 480, type);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Creates the snapshot folder if it is missing; any exception gives an empty string as the
     * path.
     */
    private String getPicPath() {
        try {
            File filer = new File(CommonUtil.getSDFilePath(), "365Cam/Snapshot/ALLFile");
            if (!filer.exists()) {
                filer.mkdirs();
            }
            return filer.getPath();
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Toggles recording. When starting, the flag and icon are set before startRecordVideo, and
     * both are reset if that call throws. When stopping, recording stops before the icon is reset
     * and the stop sound plays.
     */
    private void recordVideo() {
        if (recording) {
            mVideoView.stopRecordVideo();
            recording = false;
            im_video.setImageResource(R.mipmap.icon_record_video);
            try {
                MediaPlayer player = MediaPlayer.create(ToolPlayActivity.this, R.raw.record_stop);
                player.setOnCompletionListener(MediaPlayer::release);
                player.start();
            } catch (Exception e) {
            }
        } else {
            try {
                MediaPlayer player = MediaPlayer.create(ToolPlayActivity.this, R.raw.record_start);
                player.setOnCompletionListener(MediaPlayer::release);
                player.start();
            } catch (Exception e) {
            }
            im_video.setImageResource(R.mipmap.icon_record_video_stop);
            recording = true;
            String filename = CommonUtil.getFileNameWithTime(4);
            // A snapshot is taken as the video's thumbnail; saveVideoHead does this on a separate
            // thread.
            saveVideoHead(filename);
            File filer = new File(CommonUtil.getSDFilePath(), "365Cam/video/ALLFile");
            if (!filer.exists()) {
                filer.mkdirs();
            }
            String dirPath = filer.getPath();
            String videoName = filename.replace("", "");
            try {
                mVideoView.startRecordVideo(dirPath, videoName, 480, 480);
            } catch (Exception e) {
                e.printStackTrace();
                recording = false;
                im_video.setImageResource(R.mipmap.icon_record_video);
            }
            mVideoView.setOutputOriginalVideo(true);
        }
    }

    /**
     * Does nothing for null names or names of 5 characters or fewer. strVideoName is set before
     * the thread starts, and that thread creates the thumbnail folder and takes the picture.
     */
    private void saveVideoHead(String time) {
        if (time != null && time.length() > 5) {
            strVideoName = "IMG_" + time.replace("", "");
            new Thread() {
                @Override
                public void run() {
                    File filer = new File(CommonUtil.getSDFilePath(), "365Cam/videohead/ALLFile");
                    if (!filer.exists()) {
                        filer.mkdirs();
                    }
                    String dirPath = filer.getPath();
                    try {
                        mVideoView.takePicture(dirPath, strVideoName, 480, 480, 1);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }.start();

        }
    }

    /**
     * Holds the thumbnail name that saveVideoHead's worker thread reads.
     */
    public String strVideoName = "";

    /**
     * onStop releases the player, so the render mode, aspect ratio and path are applied again here
     * before start. This is also where playback first begins after onCreate, and each prepare
     * restarts the UDP task.
     */
    @Override
    protected void onResume() {
        mVideoView.setRender(VIDEO_VIEW_RENDER);
        mVideoView.setAspectRatio(VIDEO_VIEW_ASPECT);
        mVideoView.setVideoPath(mVideoPath);
        mVideoView.start();
        super.onResume();
    }


    /**
     * The player is fully released when the screen is hidden; onResume rebuilds it.
     */
    @Override
    protected void onStop() {
        super.onStop();
        mVideoView.stopPlayback();
        mVideoView.release(true);
        mVideoView.stopBackgroundPlay();
    }

    /**
     * An active recording is stopped before the UDP link is closed and the activity is destroyed.
     */
    @Override
    public void onDestroy() {
        if (recording) {
            mVideoView.stopRecordVideo();
        }
        cancelUdpTask();
        super.onDestroy();
    }

    /**
     * Runs on the Timer thread and sends a fixed two-byte packet through debugSend, so it follows
     * the same lock and null check.
     */
    private class HeartBeatTask extends TimerTask {
        @Override
        public void run() {
            debugSend(new byte[]{0x01, 1});
        }
    }


}
