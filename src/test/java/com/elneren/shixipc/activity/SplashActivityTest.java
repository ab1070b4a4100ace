/*
 * Tests the launch screen: the terms dialog on a first run, and the route to the main window
 * otherwise. First run is the starting state, since every Robolectric test begins with empty
 * preferences. returningUser marks the app as already opened and stores the ad type under
 * APP_adSpType. The splash waits on a polling ad step, so awaitStarted runs the main looper until
 * some activity is started or 15 s pass. Agreement happens in MenuHelepActivity, and the splash
 * only goes on once it is resumed afterwards.
 */
package com.elneren.shixipc.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;


import com.elneren.shixipc.R;
import com.elneren.shixipc.system.SystemValue;
import com.elneren.shixipc.utils.CommonUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    /** Runs the main looper until the activity starts another screen (the ad gate polls). */
    static Intent awaitStarted(Activity activity) throws InterruptedException {
        // Uses the same 15 s wall-clock deadline as SertchActivityTest.await. It returns null on
        // timeout, so callers fail when they read the intent.
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            // getNextStartedActivity consumes the intent, so each started screen is returned only
            // once.
            Intent next = shadowOf(activity).getNextStartedActivity();
            if (next != null) {
                return next;
            }
            Thread.sleep(10);
        }
        return null;
    }

    private static void returningUser(int adType) {
        android.content.Context context = RuntimeEnvironment.getApplication();
        // Storing firstGo as 1 is what makes the launch skip the terms dialog.
        context.getSharedPreferences("shix_zhao_user", 0).edit().putInt("firstGo", 1).commit();
        // Stores the ad type. The tests use 0, 1 and 2, one for each ad branch the splash can
        // take.
        CommonUtil.SaveCommonShare(context, "APP_adSpType", null, adType);
    }

    private static Dialog firstRunDialog(ActivityController<SplashActivity> controller) {
        controller.setup();
        // Idling 200 ms lets a dialog that the splash shows slightly after setup appear.
        ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void firstRunShowsTermsDialogAndDisagreeClosesApp() {
        ActivityController<SplashActivity> controller = Robolectric.buildActivity(SplashActivity.class);
        Dialog dialog = firstRunDialog(controller);
        assertTrue(dialog.isShowing());
        TextView title = dialog.findViewById(R.id.txt_title);
        assertEquals(controller.get().getString(R.string.file_read_2), title.getText().toString());

        // Disagree finishes the splash and opens nothing else.
        dialog.findViewById(R.id.btn_neg).performClick();
        assertTrue(controller.get().isFinishing());
        assertNull(shadowOf(controller.get()).getNextStartedActivity());
    }

    @Test
    public void agreeButtonAndMessageOpenTheTerms() {
        ActivityController<SplashActivity> controller = Robolectric.buildActivity(SplashActivity.class);
        Dialog dialog = firstRunDialog(controller);
        dialog.findViewById(R.id.btn_pos).performClick();
        Intent terms = shadowOf(controller.get()).getNextStartedActivity();
        assertEquals(MenuHelepActivity.class.getName(), terms.getComponent().getClassName());
        // The terms screen is opened with type 10.
        assertEquals(10, terms.getIntExtra("type", 0));

        ActivityController<SplashActivity> again = Robolectric.buildActivity(SplashActivity.class);
        // A fresh splash is built so the message tap is tried on an untouched dialog. It must open
        // the same terms screen.
        firstRunDialog(again).findViewById(R.id.txt_msg).performClick();
        terms = shadowOf(again.get()).getNextStartedActivity();
        assertEquals(MenuHelepActivity.class.getName(), terms.getComponent().getClassName());
        assertEquals(10, terms.getIntExtra("type", 0));
    }

    @Test
    public void agreeingToTheTermsLetsTheSplashGoOnToTheMainWindow() throws Exception {
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class);
        firstRunDialog(splash).findViewById(R.id.btn_pos).performClick();
        Intent terms = shadowOf(splash.get()).getNextStartedActivity();
        splash.get().findViewById(R.id.tvNextMain).performClick();
        // Skipping ahead before agreeing starts nothing.
        assertNull("tvNextMain waits for the agreement", shadowOf(splash.get()).getNextStartedActivity());

        MenuHelepActivity help = Robolectric.buildActivity(MenuHelepActivity.class, terms).setup().get();
        // btn_readok accepts the terms and closes that screen, which lets the splash go on.
        help.findViewById(R.id.btn_readok).performClick();
        assertTrue(help.isFinishing());

        // Pausing and resuming returns the splash to the foreground, where it picks up the
        // agreement and moves on.
        splash.pause().resume();
        Intent main = awaitStarted(splash.get());
        assertEquals(NUIMainActivity.class.getName(), main.getComponent().getClassName());
    }

    @Test
    public void returningLaunchOnCsjEndsInMainWindow() throws Exception {
        returningUser(0);
        assertLaunchEndsInMain();
    }

    @Test
    public void csjLaunchGoesOnToMainWhenTheSdkIsNeverReady() throws Exception {
        returningUser(0);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        // The flag is forced false after setup, so the wait for it cannot end that way. The splash
        // must still reach the main window.
        SystemValue.isInitCsjAd = false;
        Intent main = awaitStarted(splash);
        assertEquals(NUIMainActivity.class.getName(), main.getComponent().getClassName());
    }

    @Test
    public void returningLaunchOnKsEndsInMainWindow() throws Exception {
        returningUser(1);
        assertLaunchEndsInMain();
    }

    @Test
    public void returningLaunchOnGdtEndsInMainWindow() throws Exception {
        returningUser(2);
        SplashActivity splash = assertLaunchEndsInMain();
        // With ad type 2, the ll_ksad container is left visible.
        assertEquals(View.VISIBLE, splash.findViewById(R.id.ll_ksad).getVisibility());
    }

    private static SplashActivity assertLaunchEndsInMain() throws Exception {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Intent main = awaitStarted(splash);
        assertEquals(NUIMainActivity.class.getName(), main.getComponent().getClassName());
        // The splash finishes itself once it has started the main window.
        assertTrue(splash.isFinishing());
        return splash;
    }

    @Test
    public void tvNextMainSkipsStraightToMainForReturningUser() {
        returningUser(0);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // For a returning user, tvNextMain starts the main window at once without waiting for the
        // ad step.
        splash.findViewById(R.id.tvNextMain).performClick();
        Intent main = shadowOf(splash).getNextStartedActivity();
        assertEquals(NUIMainActivity.class.getName(), main.getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }
}
