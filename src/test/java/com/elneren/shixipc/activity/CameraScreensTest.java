/*
 * Drives three camera screens under Robolectric: push settings, snapshot and system parameters.
 * Each screen is opened with the camera's did in the "cameraid" extra. Camera replies arrive on
 * background threads and only reach the views once the main looper runs, so each test polls with
 * SertchActivityTest.await. The push test swaps NUIMainActivity's static common-reply listener to
 * capture the outgoing command, and puts it back to null afterwards.
 */
package com.elneren.shixipc.activity;

import static com.elneren.shixipc.activity.SertchActivityTest.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.elneren.shixipc.R;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.atomic.AtomicReference;

@RunWith(RobolectricTestRunner.class)
public class CameraScreensTest {

    /**
     * Builds the launch intent every screen here expects, with the did under the "cameraid" key.
     */
    private static Intent forCamera(String did) {
        return new Intent().putExtra("cameraid", did);
    }

    @Test
    public void pushConfirmSavesTheBoxesAndSendsThemToTheCamera() throws Exception {
        // The flag key is the setting name joined to the did. Seeding it as 1 before the screen
        // opens means the picture box must start ticked.
        SharedPreferences prefs = RuntimeEnvironment.getApplication().getSharedPreferences("shix_zhao_user", 0);
        prefs.edit().putInt("isPushPicSHIXPUSH00001", 1).commit();
        TestPushParmsActivity push = Robolectric.buildActivity(TestPushParmsActivity.class,
                forCamera("SHIXPUSH00001")).setup().get();
        CheckBox pic = push.findViewById(R.id.checkBox1);
        CheckBox video = push.findViewById(R.id.checkBox2);
        assertTrue(pic.isChecked());
        assertFalse(video.isChecked());

        AtomicReference<String> reply = new AtomicReference<>();
        // Records the did and JSON of the next command as one space-separated string.
        // AtomicReference is used because the reply is set from another thread.
        NUIMainActivity.setSHIXCOMMONInterface((did, json) -> reply.set(did + " " + json));
        // Clicking both boxes flips them to picture off and video on. tvNext0 must then both store
        // these values and close the screen.
        pic.performClick();
        video.performClick();
        push.findViewById(R.id.tvNext0).performClick();
        assertTrue(push.isFinishing());
        assertEquals(0, prefs.getInt("isPushPicSHIXPUSH00001", -1));
        assertEquals(1, prefs.getInt("isPushVideoSHIXPUSH00001", -1));

        // await gives up after 15 s and returns false, so a missing command fails here instead of
        // hanging.
        assertTrue(await(() -> reply.get() != null));
        // Clears the static listener so tests run later in the same process don't keep this hook.
        NUIMainActivity.setSHIXCOMMONInterface(null);
        // A limit of 2 splits only at the first space, so any spaces inside the JSON stay in
        // parts[1].
        String[] parts = reply.get().split(" ", 2);
        assertEquals("SHIXPUSH00001", parts[0]);
        JSONObject json = new JSONObject(parts[1]);
        assertEquals("set_cypush", json.getString("pro"));
        assertEquals(0, json.getInt("pushPic"));
        assertEquals(1, json.getInt("pushVideo"));
    }

    @Test
    public void snapshotShowsTheCamerasPicture() throws InterruptedException {
        TestSnapActivity snap = Robolectric.buildActivity(TestSnapActivity.class,
                forCamera("SHIXSNAP00001")).setup().get();
        ImageView image = snap.findViewById(R.id.im_show);
        // No picture is shown until tvNext0 asks the camera for a snapshot.
        assertEquals(null, image.getDrawable());
        snap.findViewById(R.id.tvNext0).performClick();
        assertTrue(await(() -> image.getDrawable() != null));
    }

    @Test
    public void systemParametersAreReadAndAGetAfterASetReturnsTheValues() throws InterruptedException {
        TestSystemActivity system = Robolectric.buildActivity(TestSystemActivity.class,
                forCamera("SHIXSYS000001")).setup().get();
        TextView show = system.findViewById(R.id.tv_show);
        // Opening the screen already issues a get, and its reply must arrive before the absence of
        // parm2 means anything.
        assertTrue(await(() -> show.getText().toString().contains("\"pro\":\"get_sysparms\"")));
        assertFalse(show.getText().toString().contains("parm2"));
        system.findViewById(R.id.tvNext1).performClick();
        // Clicking set while the four fields are empty is refused with the not-empty toast.
        assertEquals(system.getString(R.string.tip_not_empty), ShadowToast.getTextOfLatestToast());

        // Fills the fields with 5, 6, 7 and 8 in order. The final get must report these as cmd1,
        // cmd2, parm1 and parm2.
        int[] fields = {R.id.editTextNumber1, R.id.editTextNumber2, R.id.editTextNumber3, R.id.editTextNumber4};
        for (int i = 0; i < fields.length; i++) {
            ((EditText) system.findViewById(fields[i])).setText(String.valueOf(5 + i));
        }
        system.findViewById(R.id.tvNext1).performClick();
        assertTrue(await(() -> show.getText().toString().contains("\"pro\":\"set_sysparms\"")));

        // tvNext0 reads the parameters back, which shows the earlier set really reached the
        // camera.
        system.findViewById(R.id.tvNext0).performClick();
        assertTrue(await(() -> show.getText().toString().contains("\"pro\":\"get_sysparms\"")));
        String text = show.getText().toString();
        assertTrue(text, text.contains("\"cmd1\":5") && text.contains("\"cmd2\":6")
                && text.contains("\"parm1\":7") && text.contains("\"parm2\":8"));
    }
}
