/*
 * Drives the tool path end to end under Robolectric. The main screen's tool button starts the
 * connect screen. That screen's next button opens the system Wi-Fi settings, and its other button
 * starts the play screen with the phone's current Wi-Fi name as the "strToolSSID" extra. The name
 * comes from the shadowed WifiManager's connection info, which is set before any screen is built.
 * Each started intent is read from the activity shadow and then used to build the next screen, so
 * the steps must run in this order.
 */
package com.elneren.shixipc.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.provider.Settings;
import android.widget.TextView;

import com.elneren.shixipc.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowWifiInfo;

@RunWith(RobolectricTestRunner.class)
public class ToolConnectActivityTest {

    @Test
    public void toolsButtonLeadsToConnectWhichOpensWifiSettingsAndPlayWithTheWifiName() {
        WifiManager wifi = (WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setSSID("Cooleer_T01");
        shadowOf(wifi).setConnectionInfo(info);
        // Wi-Fi has to be on for the name to be handed on; the last step turns it off and shows
        // that the extra then becomes an empty string.
        wifi.setWifiEnabled(true);

        NUIMainActivity main = Robolectric.buildActivity(NUIMainActivity.class).setup().get();
        main.findViewById(R.id.imbtn_view).performClick();
        Intent toConnect = shadowOf(main).getNextStartedActivity();
        assertEquals(ToolConnectActivity.class.getName(), toConnect.getComponent().getClassName());

        ActivityController<ToolConnectActivity> connect =
                Robolectric.buildActivity(ToolConnectActivity.class, toConnect).setup();
        connect.get().findViewById(R.id.tvNext).performClick();
        assertEquals(Settings.ACTION_WIFI_SETTINGS, shadowOf(connect.get()).getNextStartedActivity().getAction());

        connect.get().findViewById(R.id.imbtn_ser).performClick();
        Intent toPlay = shadowOf(connect.get()).getNextStartedActivity();
        assertEquals(ToolPlayActivity.class.getName(), toPlay.getComponent().getClassName());
        assertEquals("Cooleer_T01", toPlay.getStringExtra("strToolSSID"));

        // No "deviceIp" extra: the play screen starts and shows the tool's Wi-Fi name.
        ActivityController<ToolPlayActivity> play = Robolectric.buildActivity(ToolPlayActivity.class, toPlay).setup();
        assertEquals("Cooleer_T01", ((TextView) play.get().findViewById(R.id.tv_head)).getText().toString());
        // The play screen is taken through its whole lifecycle before the connect screen is used
        // again, so that its work ends inside this step.
        play.pause().stop().destroy();

        // Wi-Fi off: the name handed on is empty.
        wifi.setWifiEnabled(false);
        connect.get().findViewById(R.id.imbtn_ser).performClick();
        assertEquals("", shadowOf(connect.get()).getNextStartedActivity().getStringExtra("strToolSSID"));
        connect.pause().stop().destroy();
    }
}
