/*
 * Checks the two Wi-Fi set-up screens. ApConnectActivity shows the phone's Wi-Fi and moves on once
 * the phone is on a camera hotspot. NApGetWififActivity sends the typed Wi-Fi name and password to
 * a camera. The phone's Wi-Fi is set through the shadowed WifiManager. The camera's answers come
 * back through NUIMainActivity's static SHIXCOMMONInterface callback, which listen registers and
 * stopListening clears around each test. Answers arrive on other threads, so they are collected
 * under a lock and polled by awaitAnswer while the main looper is idled.
 */
package com.elneren.shixipc.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.provider.Settings;
import android.widget.EditText;
import android.widget.TextView;

import com.elneren.shixipc.R;
import com.elneren.shixipc.system.ContentCommon;
import com.elneren.shixipc.system.SystemValue;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWifiInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class WifiSetupTest {
    private Application app;
    /** What reached the camera stand-in: "did|json" per answer. */
    private final List<String> answers = new ArrayList<>();

    @Before
    public void listen() {
        app = RuntimeEnvironment.getApplication();
        // configWifiSSID is static and one test asserts that it stays empty, so it is reset before
        // each test.
        SystemValue.configWifiSSID = "";
        NUIMainActivity.setSHIXCOMMONInterface(new NUIMainActivity.SHIXCOMMONInterface() {
            @Override
            public void CallBackSHIXJasonCommon(String did, String strJson) {
                // The callback runs off the test thread while awaitAnswer reads the list, so both
                // lock on it.
                synchronized (answers) {
                    answers.add(did + "|" + strJson);
                }
            }
        });
    }

    @After
    public void stopListening() {
        // The callback is static; clearing it keeps answers from later tests out of this
        // instance's list.
        NUIMainActivity.setSHIXCOMMONInterface(null);
    }

    private void phoneOnWifi(String ssid) {
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setSSID(ssid);
        shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(info);
    }

    private JSONObject awaitAnswer(String expectedDid) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            // Main-looper tasks run in 50 ms slices so posted results get through while the answer
            // is awaited. After 10 s, null is returned.
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
            synchronized (answers) {
                if (!answers.isEmpty()) {
                    // A limit of 2 splits only at the first bar, so a bar inside the JSON stays in
                    // it. For example, "SHIX000001ABCDE|{...}" gives the did and the JSON text.
                    String[] answer = answers.get(0).split("\\|", 2);
                    assertEquals(expectedDid, answer[0]);
                    return new JSONObject(answer[1]);
                }
            }
            Thread.sleep(10);
        }
        return null;
    }

    private static void type(NApGetWififActivity activity, String name, String pass) {
        ((EditText) activity.findViewById(R.id.edit_wify_name)).setText(name);
        ((EditText) activity.findViewById(R.id.edit_wify_pass)).setText(pass);
    }

    @Test
    public void apConnectShowsThePhoneWifiAndGoesOnOnceOnACameraHotspot() {
        phoneOnWifi("HomeNet");
        // AP_ADD_OR_CON is static and read when the screen is built. A value of 1 gives the
        // ap_add_title heading, and 0 gives ap_add_title1 in the next test.
        ContentCommon.AP_ADD_OR_CON = 1;
        ActivityController<ApConnectActivity> controller = Robolectric.buildActivity(ApConnectActivity.class).setup();
        ApConnectActivity activity = controller.get();
        assertEquals("HomeNet", ((TextView) activity.findViewById(R.id.ssid)).getText().toString());
        assertEquals(activity.getString(R.string.ap_add_title), ((TextView) activity.findViewById(R.id.tv_title)).getText().toString());
        activity.findViewById(R.id.tvNextWifi).performClick();
        assertEquals(Settings.ACTION_WIFI_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());
        // Opening Wi-Fi settings leaves the screen open, so it can check again when the user comes
        // back.
        assertFalse(activity.isFinishing());

        phoneOnWifi("SHIX000002FGHIJ");
        // The Wi-Fi check runs on resume. A network named like the camera hotspot starts the
        // set-up screen with that name as "bleName" and closes this screen.
        controller.pause().resume();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(NApGetWififActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("SHIX000002FGHIJ", next.getStringExtra("bleName"));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void apConnectWithoutWifiSaysSoAndWaits() {
        ContentCommon.AP_ADD_OR_CON = 0;
        ApConnectActivity activity = Robolectric.buildActivity(ApConnectActivity.class).setup().get();
        assertEquals(activity.getString(R.string.n_apconnect_2show), ((TextView) activity.findViewById(R.id.ssid)).getText().toString());
        assertEquals(activity.getString(R.string.ap_add_title1), ((TextView) activity.findViewById(R.id.tv_title)).getText().toString());
        // With no connection info set, the screen shows n_apconnect_2show and starts nothing.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void wifiSetupSendsThePhoneWifiAndPasswordToTheBluetoothCamera() throws Exception {
        phoneOnWifi("HomeNet");
        Intent intent = new Intent(app, NApGetWififActivity.class);
        intent.putExtra("bleName", "SHIX000001ABCDE");
        intent.putExtra("bleAddr", "11:22:33:44:55:01");
        intent.putExtra("searchType", 0);
        NApGetWififActivity activity = Robolectric.buildActivity(NApGetWififActivity.class, intent).setup().get();
        EditText name = activity.findViewById(R.id.edit_wify_name);
        assertEquals("HomeNet", name.getText().toString());
        ((EditText) activity.findViewById(R.id.edit_wify_pass)).setText("secret 12");
        // The space in the password is kept as typed, and the answer below carries it back
        // unchanged.
        activity.findViewById(R.id.tvNext).performClick();

        // The SSID is stored during the click, before the camera's answer arrives.
        assertEquals("HomeNet", SystemValue.configWifiSSID);
        // The answer comes from the camera named by "bleName". With result 0, the screen shows
        // wifi_config_over and finishes.
        JSONObject answer = awaitAnswer("SHIX000001ABCDE");
        assertNotNull("the camera never answered", answer);
        assertEquals("set_wifi", answer.getString("pro"));
        assertEquals(0, answer.getInt("result"));
        assertEquals("HomeNet", answer.getString("ssid"));
        assertEquals("secret 12", answer.getString("wifipwd"));
        assertEquals(activity.getString(R.string.wifi_config_over), ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void wifiSetupRefusesAnEmptyNameAndNeedsACamera() throws Exception {
        phoneOnWifi("HomeNet");
        NApGetWififActivity activity = Robolectric.buildActivity(NApGetWififActivity.class).setup().get();
        // A name of only spaces is refused like an empty one: a toast appears, no SSID is stored
        // and the screen stays open.
        type(activity, "  ", "pw");
        activity.findViewById(R.id.tvNext).performClick();
        assertEquals(activity.getString(R.string.no_wifi_name_open_setting_wifi), ShadowToast.getTextOfLatestToast());
        assertEquals("", SystemValue.configWifiSSID);
        assertFalse(activity.isFinishing());

        type(activity, "HomeNet", "pw");
        activity.findViewById(R.id.tvNext).performClick();
        // A valid name with no camera (no "bleName" extra and the phone on a home network) gives
        // the show_ap_notify toast and keeps the screen open.
        assertEquals(activity.getString(R.string.show_ap_notify), ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());

        // On the camera's hotspot: that is the camera, and not the Wi-Fi it should join.
        phoneOnWifi("SHIX000002FGHIJ");
        activity = Robolectric.buildActivity(NApGetWififActivity.class).setup().get();
        // The hotspot name is not offered as the Wi-Fi to join.
        assertEquals("", ((EditText) activity.findViewById(R.id.edit_wify_name)).getText().toString());
        type(activity, "HomeNet", "pw2");
        activity.findViewById(R.id.tvNext).performClick();
        // The answer's did is the hotspot name, so with no "bleName" extra the camera is taken
        // from the phone's Wi-Fi.
        assertEquals("pw2", awaitAnswer("SHIX000002FGHIJ").getString("wifipwd"));
        assertTrue(activity.isFinishing());
    }
}
