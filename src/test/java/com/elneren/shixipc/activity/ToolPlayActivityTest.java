/*
 * Checks the tool play screen against a ToolCamera. The camera's state drives the battery label
 * and icon, the debug text and the video rotation, and every packet the screen sends is kept in
 * camera.received() for the asserts. Replies arrive on other threads, so each check polls through
 * await, which idles the main looper between tries. Every test opens the screen with the same SSID
 * extra and ends by destroying it. The ToolCamera tests also verify that nothing more is sent
 * after that.
 */
package com.elneren.shixipc.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.elneren.shixipc.R;
import com.elneren.shixipc.utils.CommonUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import device.ToolCamera;
import tv.danmaku.ijk.media.widget.IjkVideoView;

@RunWith(RobolectricTestRunner.class)
public class ToolPlayActivityTest {

    /** Runs the main looper until the condition holds (the UDP replies come from other threads). */
    private static boolean await(BooleanSupplier condition) throws InterruptedException {
        // Gives up after 8 s and returns false, which is why callers wrap it in assertTrue. Each
        // round runs up to 50 ms of main-looper tasks, then sleeps 20 ms so the reply threads get
        // time to post.
        long end = System.currentTimeMillis() + 8000;
        while (System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
            if (condition.getAsBoolean()) {
                return true;
            }
            Thread.sleep(20);
        }
        return false;
    }

    private static ActivityController<ToolPlayActivity> open() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ToolPlayActivity.class);
        intent.putExtra("strToolSSID", "Cooleer_T01");
        return Robolectric.buildActivity(ToolPlayActivity.class, intent).setup();
    }

    private static int imageRes(View view) {
        // Reads which resource the ImageView's drawable was made from, so icons are compared by
        // resource id.
        return shadowOf(((ImageView) view).getDrawable()).getCreatedFromResId();
    }

    private static File[] files(String folder) {
        // listFiles gives null when the folder does not exist yet, so a missing folder counts as
        // zero files instead of throwing.
        File[] list = new File(CommonUtil.getSDFilePath(), "365Cam/" + folder + "/ALLFile").listFiles();
        return list == null ? new File[0] : list;
    }

    private static String text(ToolPlayActivity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Leaves the screen, then checks that the tool camera gets nothing more. */
    private static void leaveAndCheckNothingMoreIsSent(ActivityController<ToolPlayActivity> c, ToolCamera camera)
            throws InterruptedException {
        c.pause().stop().destroy();
        // The first pause lets packets already in flight land before counting. The second pause,
        // 1.5 s, is longer than the one-second heartbeat, so a sender still running would add at
        // least one packet.
        Thread.sleep(300);
        int sent = camera.received().size();
        Thread.sleep(1500);
        assertEquals(sent, camera.received().size());
    }

    @Test
    public void heartbeatTelemetryShowsBatteryTurnsVideoAndStopsOnLeaving() throws Exception {
        try (ToolCamera camera = ToolCamera.start()) {
            // The first value comes back as the Gsensor angle in the debug text and the second as
            // the battery percentage, as the asserts below show.
            camera.setState(90, 50, 30);
            ActivityController<ToolPlayActivity> c = open();
            ToolPlayActivity a = c.get();
            IjkVideoView video = a.findViewById(R.id.mVideoView);

            assertTrue(await(() -> text(a, R.id.tv_Electricity).equals("50%")));
            assertEquals(View.VISIBLE, a.findViewById(R.id.ivBattery).getVisibility());
            assertEquals(R.mipmap.home_power_60, imageRes(a.findViewById(R.id.ivBattery)));
            assertTrue(await(() -> text(a, R.id.tv_test_msg).contains("Gsensor角度:90")));
            assertEquals(0, video.getVideoRotation());

            // A turn of more than 2 degrees turns the picture; 2 degrees or less does not.
            camera.setState(200, 50, 30);
            assertTrue(await(() -> video.getVideoRotation() == 200));
            camera.setState(202, 50, 30);
            assertTrue(await(() -> text(a, R.id.tv_test_msg).contains("Gsensor角度:202")));
            // Runs any posted rotation task before checking that 202, only 2 degrees from 200,
            // left the picture at 200.
            ShadowLooper.idleMainLooper();
            assertEquals(200, video.getVideoRotation());

            a.findViewById(R.id.ll_zsd).performClick();
            // The zsd button makes the screen send an empty packet. The next assert checks that
            // every other packet the camera got starts with bytes 1 and 1.
            assertTrue(await(() -> camera.received().stream().anyMatch(d -> d.length == 0)));
            assertTrue(camera.received().stream().allMatch(d -> d.length == 0 || (d[0] == 1 && d[1] == 1)));

            leaveAndCheckNothingMoreIsSent(c, camera);
        }
    }

    @Test
    public void aReturnToTheScreenKeepsOneHeartbeatASecondAndLeavingStopsIt() throws Exception {
        try (ToolCamera camera = ToolCamera.start()) {
            ActivityController<ToolPlayActivity> c = open();
            assertTrue(await(() -> !camera.received().isEmpty()));
            // Takes the screen back to resumed after a stop, the point where a second heartbeat
            // sender could be started next to the first.
            c.pause().stop().restart().start().resume();
            ShadowLooper.idleMainLooper();
            Thread.sleep(300);
            int before = camera.received().size();
            Thread.sleep(3000);
            int beats = camera.received().size() - before;
            // At one beat a second, 3 s gives about 3. The range 2 to 4 allows for timing, while
            // two senders would give about 6 and fail.
            assertTrue("heartbeats in 3 s: " + beats, beats >= 2 && beats <= 4);

            leaveAndCheckNothingMoreIsSent(c, camera);
        }
    }

    @Test
    public void photoVideoAndEarButtonLeaveFilesWhereTheFileListLooks() throws Exception {
        // With write permission granted, the photo is written during the click, so the file is
        // counted right away without waiting.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ActivityController<ToolPlayActivity> c = open();
        ToolPlayActivity a = c.get();
        IjkVideoView video = a.findViewById(R.id.mVideoView);

        a.findViewById(R.id.ll_pic).performClick();
        File[] photos = files("Snapshot");
        assertEquals(1, photos.length);
        assertTrue(photos[0].getName().endsWith(".jpg"));

        a.findViewById(R.id.ll_video).performClick();
        assertEquals(R.mipmap.icon_record_video_stop, imageRes(a.findViewById(R.id.im_video)));
        // The video thumbnail appears later, so it is awaited, while the record icon switches at
        // once.
        assertTrue(await(() -> files("videohead").length == 1));
        File thumb = files("videohead")[0];
        assertTrue(thumb.getName().startsWith("IMG_"));
        // FragmentFile opens a thumbnail's video by this rule.
        String videoPath = thumb.getPath().replace("IMG_", "").replace("videohead", "video").replace("jpg", "mp4");
        // For example, .../365Cam/videohead/ALLFile/IMG_x.jpg becomes
        // .../365Cam/video/ALLFile/x.mp4. Every "jpg" in the path is replaced, not only the
        // extension.
        assertTrue(new File(videoPath).exists());
        a.findViewById(R.id.ll_video).performClick();
        assertEquals(R.mipmap.icon_record_video, imageRes(a.findViewById(R.id.im_video)));

        // The ear button toggles. The first tap turns the picture 180 degrees and shows the
        // right-ear text and icon; the second turns it back.
        a.findViewById(R.id.ll_er).performClick();
        assertTrue(video.isRotation180());
        assertEquals(a.getString(R.string.tools_play_re), text(a, R.id.tv_er));
        assertEquals(R.mipmap.icon_ear_right, imageRes(a.findViewById(R.id.im_er)));
        a.findViewById(R.id.ll_er).performClick();
        assertFalse(video.isRotation180());
        assertEquals(a.getString(R.string.tools_play_le), text(a, R.id.tv_er));
        assertEquals(R.mipmap.icon_ear_left, imageRes(a.findViewById(R.id.im_er)));
        c.pause().stop().destroy();
    }

    @Test
    public void withoutStoragePermissionADialogOffersTheAppSettings() {
        ActivityController<ToolPlayActivity> c = open();
        ToolPlayActivity a = c.get();
        // Both the photo and the video button need storage permission, and each tap without it
        // shows the permission-denied dialog.
        for (int id : new int[]{R.id.ll_pic, R.id.ll_video}) {
            a.findViewById(id).performClick();
            AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
            assertNotNull(dialog);
            assertTrue(dialog.isShowing());
            assertEquals(a.getString(R.string.permission_denied_title), shadowOf(dialog).getTitle().toString());
            // The photo dialog is closed with its negative button so that the video tap opens a
            // fresh one, which stays up for the positive-button check below.
            if (id == R.id.ll_pic) {
                dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
            }
        }
        // Neither tap wrote a file, and recording never started, since the icon is still the
        // record one.
        assertEquals(0, files("Snapshot").length + files("video").length);
        assertEquals(R.mipmap.icon_record_video, imageRes(a.findViewById(R.id.im_video)));

        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        // The positive button opened this app's details page in system settings and finished the
        // screen.
        Intent settings = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals(Uri.parse("package:" + a.getPackageName()), settings.getData());
        assertTrue(a.isFinishing());
        c.pause().stop().destroy();
    }
}
