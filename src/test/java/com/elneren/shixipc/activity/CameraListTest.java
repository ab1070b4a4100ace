/*
 * Robolectric tests for saving cameras and listing them on the main screen. addFromMain walks the
 * real flow: the main window's btnAdd starts AddCameraActivity, the form is filled and saved, and
 * the main looper is idled before the list is read. The tests check a list row and its item menu,
 * and that a repeated DID keeps one entry. They also check that a new main activity reloads the
 * list, that a picked search result fills the DID before the save broadcasts the camera, and that
 * a blank DID is refused.
 */
package com.elneren.shixipc.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.elneren.shixipc.R;
import com.elneren.shixipc.order.OrderActivity;
import com.elneren.shixipc.system.SystemValue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class CameraListTest {

    /**
     * Sets a form field's text directly, without key events.
     */
    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /** The main window's add button, then the form filled and saved. */
    private static void addFromMain(NUIMainActivity main, String name, String did, String pwd) {
        main.findViewById(R.id.btnAdd).performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(AddCameraActivity.class.getName(), next.getComponent().getClassName());
        AddCameraActivity add = Robolectric.buildActivity(AddCameraActivity.class, next).setup().get();
        type(add, R.id.editDevName, name);
        type(add, R.id.editDID, did);
        type(add, R.id.editPwd, pwd);
        add.findViewById(R.id.done).performClick();
        assertTrue(add.isFinishing());
        // Idling runs whatever the save queued on the main looper, so callers read the list after
        // it has been handled.
        ShadowLooper.idleMainLooper();
    }

    private static ListView cameraList(Activity main) {
        return main.findViewById(R.id.listView1);
    }

    @Test
    public void savedCameraIsListedAndOffersItsScreens() {
        NUIMainActivity main = Robolectric.buildActivity(NUIMainActivity.class).setup().get();
        addFromMain(main, "Garden", "SHIX000009ZZZZZ", "pw9");
        ListView list = cameraList(main);
        assertEquals(1, list.getAdapter().getCount());
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("Garden", ((TextView) row.findViewById(R.id.cameraDevName)).getText().toString());
        assertEquals("SHIX000009ZZZZZ", ((TextView) row.findViewById(R.id.cameraDevID)).getText().toString());

        // The item menu offers these four screens in this order. Each pass picks entry i and
        // checks that the matching activity starts with the camera's id and name.
        Class<?>[] screens = {TestPushParmsActivity.class, TestSnapActivity.class, TestSystemActivity.class,
                OrderActivity.class};
        for (int i = 0; i < screens.length; i++) {
            // Blanked before each click, so the asserts below prove the click itself sets the
            // admin user and the saved password.
            SystemValue.doorBellAdmin = "";
            SystemValue.doorBellPass = "";
            shadowOf(list).performItemClick(0);
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            // The menu has exactly as many entries as the screens array.
            assertEquals(screens.length, dialog.getListView().getAdapter().getCount());
            shadowOf(dialog.getListView()).performItemClick(i);
            Intent next = shadowOf(main).getNextStartedActivity();
            assertEquals(screens[i].getName(), next.getComponent().getClassName());
            assertEquals("SHIX000009ZZZZZ", next.getStringExtra("cameraid"));
            assertEquals("Garden", next.getStringExtra("camera_name"));
            assertEquals("admin", SystemValue.doorBellAdmin);
            assertEquals("pw9", SystemValue.doorBellPass);
        }
    }

    @Test
    public void sameDidIsKeptOnceAndTheListSurvivesARestart() {
        NUIMainActivity main = Robolectric.buildActivity(NUIMainActivity.class).setup().get();
        addFromMain(main, "Old", "SHIX000007YYYYY", "a");
        addFromMain(main, "Hall", "SHIX000008XXXXX", "b");
        addFromMain(main, "New", "SHIX000007YYYYY", "c");
        assertEquals(2, cameraList(main).getAdapter().getCount());

        NUIMainActivity again = Robolectric.buildActivity(NUIMainActivity.class).setup().get();
        ListView list = cameraList(again);
        assertEquals(2, list.getAdapter().getCount());
        List<?> names = Arrays.asList(((Map<?, ?>) list.getAdapter().getItem(0)).get("camera_name"),
                ((Map<?, ?>) list.getAdapter().getItem(1)).get("camera_name"));
        assertEquals(Arrays.asList("Hall", "New"), names);
    }

    /**
     * The search button starts SertchActivity. Its first row is clicked, and the result is handed
     * back by hand with receiveResult, because Robolectric does not route results between
     * activities. The picked row fills the DID. Saving with a name and password then broadcasts
     * the camera with option 1 and user admin, which the form never asked for.
     */
    @Test
    public void searchFillsTheDidAndSaveBroadcastsTheCamera() throws InterruptedException {
        // Opened as AddShowActivity's ll_add4 opens it: no extras.
        AddCameraActivity add = Robolectric.buildActivity(AddCameraActivity.class).setup().get();
        add.findViewById(R.id.btn_searchCamera).performClick();
        Intent search = shadowOf(add).getNextStartedActivity();
        assertEquals(SertchActivity.class.getName(), search.getComponent().getClassName());

        // SertchActivityTest.searched returns the SertchActivity built from this intent.
        SertchActivity sertch = SertchActivityTest.searched(search);
        shadowOf((ListView) sertch.findViewById(R.id.listviewCamera)).performItemClick(0);
        shadowOf(add).receiveResult(search, shadowOf(sertch).getResultCode(), shadowOf(sertch).getResultIntent());
        assertEquals("SHIX000001ABCDE", ((EditText) add.findViewById(R.id.editDID)).getText().toString());

        type(add, R.id.editDevName, "Porch");
        type(add, R.id.editPwd, "1234");
        add.findViewById(R.id.done).performClick();
        // Broadcasts are recorded for the whole application, so the last one is the one sent by
        // the save.
        List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        Intent info = sent.get(sent.size() - 1);
        assertEquals("object.newui.client.camerainforeceiver", info.getAction());
        assertEquals(1, info.getIntExtra("camera_option", 0));
        assertEquals("Porch", info.getStringExtra("camera_name"));
        assertEquals("SHIX000001ABCDE", info.getStringExtra("cameraid"));
        assertEquals("admin", info.getStringExtra("camera_user"));
        assertEquals("1234", info.getStringExtra("camera_pwd"));
        assertTrue(add.isFinishing());
    }

    @Test
    public void emptyDidIsRefusedAndTheFormStays() {
        AddCameraActivity add = Robolectric.buildActivity(AddCameraActivity.class).setup().get();
        type(add, R.id.editDevName, "Porch");
        type(add, R.id.editDID, "   ");
        add.findViewById(R.id.done).performClick();
        assertEquals(add.getString(R.string.input_camera_id), ShadowToast.getTextOfLatestToast());
        assertFalse(add.isFinishing());
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().isEmpty());
    }
}
