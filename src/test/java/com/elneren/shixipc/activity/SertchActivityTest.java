/*
 * Tests the camera search screen and holds polling helpers that the other activity tests share.
 * await runs the main looper in 100 ms slices until a condition holds or 15 s pass, since replies
 * come from background threads. searched builds the screen and waits until its search has ended.
 * The found cameras come from the shix.cameras system property; one test clears it to get an empty
 * result, then restores it. What happens when a row is picked depends on the sType extra and on
 * whether the did is already saved.
 */
package com.elneren.shixipc.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.elneren.shixipc.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class SertchActivityTest {

    /** Runs the main looper until the condition holds (replies come from background threads). */
    static boolean await(BooleanSupplier done) throws InterruptedException {
        // The deadline uses wall-clock time, so a condition that never holds returns false after
        // 15 s and the caller's assertion fails instead of hanging.
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end) {
            // Runs the tasks due within the next 100 ms of looper time before checking.
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            if (done.getAsBoolean()) {
                return true;
            }
            // The short sleep gives background threads real time to post their results.
            Thread.sleep(10);
        }
        return false;
    }

    /** Opens the search screen as its caller does and waits for the 2 s search to end. */
    static SertchActivity searched(Intent intent) throws InterruptedException {
        SertchActivity activity = Robolectric.buildActivity(SertchActivity.class, intent).setup().get();
        TextView tvshow = activity.findViewById(R.id.tvshow);
        // The search is over either when the hint is hidden because rows were found, or when it
        // shows sertch_show3 because none were. Either way the list is final.
        assertTrue(await(() -> tvshow.getVisibility() == View.GONE
                || tvshow.getText().toString().equals(activity.getString(R.string.sertch_show3))));
        return activity;
    }

    private static ListView list(Activity activity) {
        return activity.findViewById(R.id.listviewCamera);
    }

    @Test
    public void searchListsCamerasAndReturnsTheChosenDid() throws InterruptedException {
        SertchActivity activity = searched(new Intent());
        ListView list = list(activity);
        // The default search yields two cameras, and row 1 is the second one.
        assertEquals(2, list.getAdapter().getCount());
        View row = list.getAdapter().getView(1, null, list);
        assertEquals("Camera", ((TextView) row.findViewById(R.id.searchDevName)).getText().toString());
        assertEquals("SHIX000002FGHIJ", ((TextView) row.findViewById(R.id.searchDevID)).getText().toString());

        // Without sType, picking a row returns its did as mUID with RESULT_OK and closes the
        // screen.
        shadowOf(list).performItemClick(1);
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals("SHIX000002FGHIJ", shadowOf(activity).getResultIntent().getStringExtra("mUID"));
    }

    @Test
    public void sType110OpensAddCameraFilledWithTheDevice() throws InterruptedException {
        // With sType 110, a pick opens AddCameraActivity instead and the search screen closes.
        SertchActivity activity = searched(new Intent().putExtra("sType", 110));
        shadowOf(list(activity)).performItemClick(0);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(AddCameraActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(activity.isFinishing());

        AddCameraActivity add = Robolectric.buildActivity(AddCameraActivity.class, next).setup().get();
        // The add screen is filled from row 0's name and did, together with the user and password
        // checked below.
        assertEquals("Camera", ((EditText) add.findViewById(R.id.editDevName)).getText().toString());
        assertEquals("SHIX000001ABCDE", ((EditText) add.findViewById(R.id.editDID)).getText().toString());
        assertEquals("admin", ((EditText) add.findViewById(R.id.editUser)).getText().toString());
        assertEquals("6666", ((EditText) add.findViewById(R.id.editPwd)).getText().toString());
    }

    @Test
    public void alreadySavedDidIsRefusedAndScreenStays() throws InterruptedException {
        // The camera is saved the way AddShowActivity's ll_add6 and AddCameraActivity do it.
        Robolectric.buildActivity(NUIMainActivity.class).setup();
        // The main window is set up first because it consumes this broadcast. Idling then delivers
        // it, so row 0's did is stored before the search opens.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent("object.newui.client.camerainforeceiver")
                .putExtra("camera_option", 1).putExtra("camera_name", "Door")
                .putExtra("cameraid", "SHIX000001ABCDE").putExtra("camera_user", "admin")
                .putExtra("camera_pwd", "1"));
        ShadowLooper.idleMainLooper();

        SertchActivity activity = searched(new Intent());
        shadowOf(list(activity)).performItemClick(0);
        // An already-saved did is refused with sertch_show2, and the screen stays open.
        assertEquals(activity.getString(R.string.sertch_show2), ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void nothingFoundShowsTheHint() throws InterruptedException {
        String cameras = System.getProperty("shix.cameras");
        // Clearing the property makes the search find nothing, and the finally block restores the
        // old value for later tests.
        System.setProperty("shix.cameras", "");
        try {
            SertchActivity activity = searched(new Intent());
            TextView tvshow = activity.findViewById(R.id.tvshow);
            // An empty result keeps the hint visible with sertch_show3 and leaves the list empty.
            assertEquals(View.VISIBLE, tvshow.getVisibility());
            assertEquals(activity.getString(R.string.sertch_show3), tvshow.getText().toString());
            assertEquals(0, list(activity).getAdapter().getCount());
        } finally {
            System.setProperty("shix.cameras", cameras);
        }
    }
}
