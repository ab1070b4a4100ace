/*
 * Robolectric tests for the add-device screen. Each test reaches the screen as a user does: the
 * main activity's add button is clicked, and the intent it starts is replayed into a fresh
 * AddShowActivity. The tests cover Bluetooth LE scanning and its result list, the Bluetooth-off
 * path, the location prompt before the Wi-Fi ways, the screens each add button starts, the package
 * checks behind tvWX, and the voice prompt toggle. Before each test the Choreographer is paused,
 * the voice prompt is switched off and Bluetooth is enabled; tests that need another state change
 * it first.
 */
package com.elneren.shixipc.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanResult;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.speech.tts.TextToSpeech;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.elneren.shixipc.R;
import com.elneren.shixipc.system.ContentCommon;
import com.elneren.shixipc.system.SystemValue;
import com.elneren.shixipc.utils.CommonUtil;
import com.google.zxing.activity.CaptureActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowBluetoothLeScanner;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class AddShowActivityTest {
    /**
     * The application and its Bluetooth adapter are fetched again before each test, so shadow
     * calls reach the same instances the activity uses.
     */
    private Application app;
    private BluetoothAdapter adapter;

    @Before
    public void quiet() {
        app = RuntimeEnvironment.getApplication();
        adapter = app.getSystemService(BluetoothManager.class).getAdapter();
        // The wave animations repeat forever: frames run only as the test's clock moves on.
        ShadowChoreographer.setPaused(true);
        // The prompt is off by default, so only the voice test, which sets it true itself, creates
        // a speech engine.
        ContentCommon.ISAUDIOSHOW = false;
        // Bluetooth starts enabled so that opening the screen does not ask to turn it on; the
        // Bluetooth-off test disables it itself.
        shadowOf(adapter).setEnabled(true);
    }

    @After
    public void restore() {
        // ISAUDIOSHOW is a static field that outlives the test, so it is put back to true here.
        ContentCommon.ISAUDIOSHOW = true;
    }

    /** Opens the add screen the way the user does: the main window's add button. */
    private ActivityController<AddShowActivity> openAddShow() {
        // setup() runs create, start and resume, so the main activity's click listeners exist
        // before the click.
        NUIMainActivity main = Robolectric.buildActivity(NUIMainActivity.class).setup().get();
        main.findViewById(R.id.imbtn_add).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        // Checking the target makes sure every later assertion runs against AddShowActivity and
        // not some other screen the button might start.
        assertEquals(AddShowActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(AddShowActivity.class, intent).setup();
    }

    /**
     * Returns the class name of the next started activity, or null when none was started. Each
     * call takes that intent out of the queue.
     */
    private static String started(AddShowActivity activity) {
        Intent next = shadowOf(activity).getNextStartedActivity();
        return next == null ? null : next.getComponent().getClassName();
    }

    /**
     * Builds a scan result for a shadow device with the given advertised name and address, with a
     * null scan record, rssi -50 and timestamp 0.
     */
    private static ScanResult advert(String name, String addr) {
        BluetoothDevice device = ShadowBluetoothDevice.newInstance(addr);
        shadowOf(device).setName(name);
        return new ScanResult(device, null, -50, 0L);
    }

    /**
     * Six adverts arrive: two on the same address with differently written names, a non-camera
     * name, a null name, and two other names. Only three rows result, and row 0 shows the ID in
     * upper case.
     */
    @Test
    public void bluetoothScanListsEachSupportedCameraOnceAndARowOpensWifiSetup() {
        AddShowActivity activity = openAddShow().get();
        // Before any advert arrives, the wave views are animating and the result panel is hidden.
        assertNotNull(activity.findViewById(R.id.iv_wave_1).getAnimation());
        assertNotNull(activity.findViewById(R.id.iv_wave_2).getAnimation());
        View list = activity.findViewById(R.id.ll_device_view);
        assertEquals(View.GONE, list.getVisibility());

        ShadowBluetoothLeScanner scanner = Shadow.extract(adapter.getBluetoothLeScanner());
        // Takes the first registered callback. If the screen started no scan during setup, this
        // throws NoSuchElementException.
        ScanCallback callback = scanner.getScanCallbacks().iterator().next();
        callback.onScanResult(1, advert("shix000001abcde ", "11:22:33:44:55:01"));
        callback.onScanResult(1, advert("SHIX000001ABCDE", "11:22:33:44:55:01"));
        callback.onScanResult(1, advert("Headset", "11:22:33:44:55:02"));
        callback.onScanResult(1, advert(null, "11:22:33:44:55:03"));
        callback.onScanResult(1, advert("PIX1234", "11:22:33:44:55:04"));
        callback.onScanResult(1, advert("BK7231X", "11:22:33:44:55:05"));

        assertEquals(View.VISIBLE, list.getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.tv_find_dev_number1).getVisibility());
        RecyclerView rv = activity.findViewById(R.id.rv_bt_view);
        // The rows need a layout pass; without one, findViewHolderForAdapterPosition returns null.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1200, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 1200);
        assertEquals(3, rv.getAdapter().getItemCount());
        View row = rv.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("Camera", ((TextView) row.findViewById(R.id.tv_name)).getText().toString());
        assertEquals("SHIX000001ABCDE", ((TextView) row.findViewById(R.id.tv_id)).getText().toString());

        // The close icon hides the panel, and the found-count text shows it again with the rows
        // kept, since row 1 is still clickable below.
        activity.findViewById(R.id.iv_close_view).performClick();
        assertEquals(View.GONE, list.getVisibility());
        activity.findViewById(R.id.tv_find_dev_number1).performClick();
        assertEquals(View.VISIBLE, list.getVisibility());

        // Row 1 holds PIX1234, the second accepted advert, so rows keep their arrival order. Its
        // name and address travel as extras with searchType 0, and the add screen finishes.
        rv.findViewHolderForAdapterPosition(1).itemView.performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(NApGetWififActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("PIX1234", next.getStringExtra("bleName"));
        assertEquals("11:22:33:44:55:04", next.getStringExtra("bleAddr"));
        assertEquals(0, next.getIntExtra("searchType", -1));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void bluetoothOffAsksTheUserOrSwitchesItOnForPhoneType3() {
        shadowOf(adapter).setEnabled(false);
        AddShowActivity activity = openAddShow().get();
        assertEquals(BluetoothAdapter.ACTION_REQUEST_ENABLE, shadowOf(activity).getNextStartedActivity().getAction());
        assertFalse(adapter.isEnabled());

        ShadowBuild.setManufacturer("OPPO");
        // The adapter is still off after the first open, so this open meets the same check but
        // takes the phone-type branch.
        activity = openAddShow().get();
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertTrue(adapter.isEnabled());
    }

    @Test
    public void wifiWaysAskForLocationFirst() {
        for (int id : new int[]{R.id.ll_add1, R.id.ll_add2}) {
            AddShowActivity activity = openAddShow().get();
            activity.findViewById(id).performClick();
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            assertTrue(dialog.isShowing());
            assertEquals(activity.getString(R.string.permission_prompt_positioning),
                    shadowOf(dialog).getMessage().toString());
            assertNull(started(activity));
            assertFalse(activity.isFinishing());
            dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            // Idling the main looper lets work queued by the click run before the request is
            // checked.
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            assertEquals(Manifest.permission.ACCESS_FINE_LOCATION,
                    shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
            // Removes any intent started after the prompt, so it cannot be taken for one started
            // by the next pass.
            shadowOf(activity).getNextStartedActivity();
        }
    }

    @Test
    public void addButtonsOpenTheirScreens() {
        shadowOf(app).grantPermissions(CommonUtil.checkPermissionLocation());
        AddShowActivity activity = openAddShow().get();
        activity.findViewById(R.id.ll_add1).performClick();
        assertEquals(ApConnectActivity.class.getName(), started(activity));
        assertEquals(1, ContentCommon.AP_ADD_OR_CON);
        assertTrue(activity.isFinishing());

        activity = openAddShow().get();
        activity.findViewById(R.id.ll_add3).performClick();
        assertEquals(ApConnectActivity.class.getName(), started(activity));
        assertEquals(0, ContentCommon.AP_ADD_OR_CON);
        assertFalse(activity.isFinishing());

        activity = openAddShow().get();
        activity.findViewById(R.id.ll_add2).performClick();
        assertEquals(NApGetWififActivity.class.getName(), started(activity));

        activity = openAddShow().get();
        activity.findViewById(R.id.ll_add4).performClick();
        assertEquals(AddCameraActivity.class.getName(), started(activity));

        activity = openAddShow().get();
        activity.findViewById(R.id.ll_add5).performClick();
        Intent scan = shadowOf(activity).getNextStartedActivity();
        assertEquals(CaptureActivity.class.getName(), scan.getComponent().getClassName());
        assertEquals(1, scan.getIntExtra("type", 0));

        activity = openAddShow().get();
        activity.findViewById(R.id.ll_add6).performClick();
        // ll_add6 starts no activity and sends a broadcast instead. The last recorded broadcast is
        // the one checked: the fixed camera id with option 1, after which the screen finishes.
        Intent sent = shadowOf(app).getBroadcastIntents().get(shadowOf(app).getBroadcastIntents().size() - 1);
        assertEquals("object.newui.client.camerainforeceiver", sent.getAction());
        assertEquals("365CAM000000", sent.getStringExtra("cameraid"));
        assertEquals(1, sent.getIntExtra("camera_option", 0));
        assertTrue(activity.isFinishing());

        activity = openAddShow().get();
        activity.findViewById(R.id.back).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void weChatHelpNeedsThePackageListThenToastsOrLaunches() {
        AddShowActivity activity = openAddShow().get();
        activity.findViewById(R.id.tvWX).performClick();
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        assertNull(ShadowToast.getLatestToast());

        shadowOf(app).grantPermissions("android.permission.QUERY_ALL_PACKAGES");
        activity.findViewById(R.id.tvWX).performClick();
        assertEquals("请先安装微信", ShadowToast.getTextOfLatestToast());
        assertFalse(SystemValue.isWXCheck);

        PackageInfo weChat = new PackageInfo();
        weChat.packageName = "com.tencent.mm";
        shadowOf(app.getPackageManager()).installPackage(weChat);
        // Clears the earlier toast, so the null check below proves this click showed none.
        ShadowToast.reset();
        activity.findViewById(R.id.tvWX).performClick();
        assertTrue(SystemValue.isWXCheck);
        assertNull(ShadowToast.getLatestToast());
        // isWXCheck is static, so it is reset here for later tests.
        SystemValue.isWXCheck = false;
    }

    /**
     * Reads which drawable resource the audio button's image came from, which tells the play icon
     * from the stop icon.
     */
    private static int icon(AddShowActivity activity) {
        ImageButton button = activity.findViewById(R.id.ib_audio);
        return shadowOf(button.getDrawable()).getCreatedFromResId();
    }

    /** Waits (bounded) for the delayed prompt to create its speech engine, then lets it initialise. */
    private static ShadowTextToSpeech awaitSpeech() throws InterruptedException {
        // Polls for up to five seconds of real time. Each pass advances the main looper by 100 ms,
        // so the delayed engine creation can fall due.
        long end = System.currentTimeMillis() + 5000;
        while (ShadowTextToSpeech.getLastTextToSpeechInstance() == null && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            Thread.sleep(20);
        }
        ShadowTextToSpeech tts = shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance());
        // The shadow engine does not initialise on its own; reporting a successful init lets the
        // activity go on to speak.
        tts.getOnInitListener().onInit(TextToSpeech.SUCCESS);
        return tts;
    }

    @Test
    public void voicePromptPlaysASecondAfterOpeningAndIbAudioTogglesIt() throws Exception {
        ContentCommon.ISAUDIOSHOW = true;
        AddShowActivity activity = openAddShow().get();
        assertEquals(R.mipmap.shix_audio_play, icon(activity));
        assertNull("the prompt waits a second", ShadowTextToSpeech.getLastTextToSpeechInstance());
        String prompt = activity.getString(R.string.find_device_msg);
        ShadowTextToSpeech tts = awaitSpeech();
        assertEquals(prompt, tts.getLastSpokenText());

        activity.findViewById(R.id.ib_audio).performClick();
        assertEquals(R.mipmap.shix_audio_stop, icon(activity));
        assertTrue(tts.isStopped());
        // The read's default of 1 proves a 0 was actually stored rather than absent; the later
        // read uses default 0 for the same reason.
        assertEquals(0, CommonUtil.GetCommonShareIntValue(activity, "isPlayAudio_add", 1));

        activity = openAddShow().get();
        assertEquals(R.mipmap.shix_audio_stop, icon(activity));
        activity.findViewById(R.id.ib_audio).performClick();
        assertEquals(R.mipmap.shix_audio_play, icon(activity));
        assertEquals(1, CommonUtil.GetCommonShareIntValue(activity, "isPlayAudio_add", 0));
        assertEquals(prompt, awaitSpeech().getLastSpokenText());
    }
}
