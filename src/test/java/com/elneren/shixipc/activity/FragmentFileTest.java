/*
 * Tests the main window's files tab. It lists pictures found under 365Cam folders on the SD path,
 * grouped by day with the newest first. picture() writes small solid PNGs, each with its own
 * colour and modified time, so a grid cell or pager page can be identified from one pixel.
 * openFiles must run before click() or any assertion on main, since it sets that field. Every tap
 * or click idles the main looper so that adapter updates and started activities are visible before
 * asserting.
 */
package com.elneren.shixipc.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.recyclerview.widget.RecyclerView;

import com.elneren.shixipc.R;
import com.elneren.shixipc.gridview.GridItem;
import com.elneren.shixipc.utils.CommonUtil;
import com.elneren.shixipc.viewpager.ImagePagerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class FragmentFileTest {
    /**
     * Two days far apart give two day groups, and the newer one must be listed first.
     */
    private static final String OLD_DAY = "2024-03-01";
    private static final String NEW_DAY = "2024-05-20";

    /**
     * Set by openFiles; click() and the assertions read it.
     */
    private NUIMainActivity main;

    /** A small solid-colour PNG in 365Cam/<folder>/ALLFile, dated at noon of day. */
    private static File picture(String folder, String name, String day, int color) throws Exception {
        // The folder name chooses the list a file joins. Snapshot feeds the photo list and
        // videohead the video thumbnails, while playable files go in a separate video folder.
        File dir = new File(CommonUtil.getSDFilePath(), "365Cam/" + folder + "/ALLFile");
        dir.mkdirs();
        File file = new File(dir, name);
        Bitmap bitmap = Bitmap.createBitmap(16, 16, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Parsing "day 12" with the hour pattern dates the file at noon of that day in the default
        // zone. That date decides which day header the file falls under.
        file.setLastModified(new SimpleDateFormat("yyyy-MM-dd HH", Locale.getDefault()).parse(day + " 12").getTime());
        return file;
    }

    /** Starts the main window and opens its files tab. */
    private GridView openFiles() {
        main = Robolectric.buildActivity(NUIMainActivity.class).setup().get();
        // main_tv_picture switches to the files tab, and idling lets the list load before the grid
        // is read.
        main.findViewById(R.id.main_tv_picture).performClick();
        ShadowLooper.idleMainLooper();
        return main.findViewById(R.id.asset_grid);
    }

    private void click(int id) {
        main.findViewById(id).performClick();
        ShadowLooper.idleMainLooper();
    }

    private static View tap(GridView grid, int position) {
        // getChildAt counts only the cells that are laid out, so the adapter position is offset by
        // the first visible one.
        View item = grid.getChildAt(position - grid.getFirstVisiblePosition());
        // Passing the position as the id as well makes the grid's item listener run as if the user
        // had tapped.
        grid.performItemClick(item, position, position);
        ShadowLooper.idleMainLooper();
        return item;
    }

    private static int pixel(ImageView view) {
        // Reads pixel (1,1) of the cell's bitmap. With solid pictures this tells which file is
        // shown. It relies on the drawable being a BitmapDrawable.
        return ((BitmapDrawable) view.getDrawable()).getBitmap().getPixel(1, 1);
    }

    private static String header(GridView grid, int position) {
        TextView header = grid.getChildAt(position).findViewById(R.id.grid_header);
        // A hidden header counts as empty, so only the first cell of each day yields a date.
        return header.getVisibility() == View.VISIBLE ? header.getText().toString() : "";
    }

    @Test
    public void filesTabListsPhotosByDayNewestFirstAndShowsEmptyVideos() throws Exception {
        picture("Snapshot", "a.png", OLD_DAY, 0xFFFF0000);
        picture("Snapshot", "b.png", OLD_DAY, 0xFF00FF00);
        picture("Snapshot", "c.png", NEW_DAY, 0xFF0000FF);
        GridView grid = openFiles();

        assertEquals(View.VISIBLE, main.findViewById(R.id.frameLayout).getVisibility());
        // c.png is the newest, so it comes first under NEW_DAY. a and b share OLD_DAY: cell 1
        // carries that header and cell 2 (b, green) shows none.
        assertEquals(3, grid.getAdapter().getCount());
        assertEquals(View.GONE, main.findViewById(R.id.ll_empshow).getVisibility());
        assertEquals(NEW_DAY, header(grid, 0));
        assertEquals(0xFF0000FF, pixel(grid.getChildAt(0).findViewById(R.id.grid_item)));
        assertEquals(OLD_DAY, header(grid, 1));
        assertEquals("", header(grid, 2));
        assertEquals(0xFF00FF00, pixel(grid.getChildAt(2).findViewById(R.id.grid_item)));
        // Checkboxes stay hidden until edit mode is on.
        assertEquals(View.GONE, grid.getChildAt(0).findViewById(R.id.grid_cb).getVisibility());

        // picture_remote switches to the video list. No videohead files exist here, so the list is
        // empty and the empty hint shows.
        click(R.id.picture_remote);
        assertEquals(0, grid.getAdapter().getCount());
        assertEquals(View.VISIBLE, main.findViewById(R.id.ll_empshow).getVisibility());
    }

    @Test
    public void tappingAPhotoOpensThePagerOnThatPhoto() throws Exception {
        picture("Snapshot", "a.png", OLD_DAY, 0xFFFF0000);
        picture("Snapshot", "b.png", OLD_DAY, 0xFF00FF00);
        picture("Snapshot", "c.png", NEW_DAY, 0xFF0000FF);
        // Position 2 is b.png, the third item after sorting.
        tap(openFiles(), 2);

        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(ImagePagerActivity.class.getName(), intent.getComponent().getClassName());
        // The pager receives the whole sorted list, so the tapped item's index within it must
        // match.
        ArrayList<GridItem> items = intent.getParcelableArrayListExtra(FragmentFile.EXTRA_GIRDLST);
        assertEquals(3, items.size());
        assertTrue(items.get(2).getPath().endsWith("b.png"));

        ImagePagerActivity pager = Robolectric.buildActivity(ImagePagerActivity.class, intent).setup().get();
        ShadowLooper.idleMainLooper();
        // The indicator counts from 1, so the third page reads 3/3.
        assertEquals("3/3", ((TextView) pager.findViewById(R.id.indicator)).getText().toString());
        RecyclerView pages = pager.findViewById(R.id.pager);
        View page = pages.getLayoutManager().findViewByPosition(2);
        assertNotNull(page);
        // A left edge of 0 shows the pager actually scrolled to page 2 rather than merely creating
        // that page.
        assertEquals(0, page.getLeft());
        assertEquals(0xFF00FF00, pixel(page.findViewById(R.id.image)));
    }

    @Test
    public void tappingAVideoPlaysItsMp4AviOrFallback() throws Exception {
        // The three thumbnails each lead down a different branch. IMG_a.jpg has a.mp4 beside it,
        // IMG_b.avi has b.avi, and IMG_c.jpg has no video file at all.
        picture("videohead", "IMG_a.jpg", NEW_DAY, 0xFF000000);
        picture("videohead", "IMG_b.avi", NEW_DAY, 0xFF000000);
        picture("videohead", "IMG_c.jpg", NEW_DAY, 0xFF000000);
        File video = new File(CommonUtil.getSDFilePath(), "365Cam/video/ALLFile");
        video.mkdirs();
        new File(video, "a.mp4").createNewFile();
        new File(video, "b.avi").createNewFile();
        GridView grid = openFiles();
        click(R.id.picture_remote);
        // The video list counts the thumbnails, not the playable files, and each cell shows the
        // video flag.
        assertEquals(3, grid.getAdapter().getCount());
        assertEquals(View.VISIBLE, grid.getChildAt(0).findViewById(R.id.video_flag).getVisibility());

        tap(grid, 0);
        // When an mp4 exists it plays inside FilesPlayActivity, which must start playback at once.
        Intent mp4 = shadowOf(main).getNextStartedActivity();
        assertEquals(FilesPlayActivity.class.getName(), mp4.getComponent().getClassName());
        FilesPlayActivity player = Robolectric.buildActivity(FilesPlayActivity.class, mp4).setup().get();
        VideoView view = player.findViewById(R.id.videoView);
        assertEquals(new File(video, "a.mp4").getAbsolutePath(), shadowOf(view).getVideoPath());
        assertTrue(view.isPlaying());

        tap(grid, 1);
        // An avi is handed to an outside player through the app's file provider, typed video/avi,
        // with read permission granted on the content Uri.
        Intent avi = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, avi.getAction());
        assertEquals("video/avi", avi.getType());
        assertEquals("com.elneren.shixipc.fileProvider", avi.getData().getAuthority());
        assertTrue((avi.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);

        // With neither file present, the fallback screen still gets the c.mp4 path built from the
        // thumbnail name.
        tap(grid, 2);
        Intent other = shadowOf(main).getNextStartedActivity();
        assertEquals(ShowLocalVideoActivity.class.getName(), other.getComponent().getClassName());
        ShowLocalVideoActivity local = Robolectric.buildActivity(ShowLocalVideoActivity.class, other).setup().get();
        assertEquals(new File(video, "c.mp4").getAbsolutePath(),
                shadowOf((VideoView) local.findViewById(R.id.videoView)).getVideoPath());
    }

    @Test
    public void editModeTicksItemsAndConfirmedDeleteRemovesTheirFiles() throws Exception {
        File a = picture("Snapshot", "a.png", OLD_DAY, 0xFFFF0000);
        File b = picture("Snapshot", "b.png", OLD_DAY, 0xFF00FF00);
        File c = picture("Snapshot", "c.png", NEW_DAY, 0xFF0000FF);
        GridView grid = openFiles();
        // ok toggles edit mode: its label changes to done and the checkboxes appear.
        click(R.id.ok);
        assertEquals(main.getString(R.string.done), ((Button) main.findViewById(R.id.ok)).getText().toString());
        assertEquals(View.VISIBLE, grid.getChildAt(0).findViewById(R.id.grid_cb).getVisibility());

        // In edit mode a tap ticks the item instead of opening it.
        assertTrue(((CheckBox) tap(grid, 0).findViewById(R.id.grid_cb)).isChecked());
        tap(grid, 2);
        // Ticking position 2 starts no activity either.
        assertNull(shadowOf(main).getNextStartedActivity());
        // ll_anim is the delete action, and it asks for confirmation in a dialog.
        click(R.id.ll_anim);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(main.getString(R.string.tips_msg_delete_snapshot),
                ((TextView) dialog.findViewById(R.id.txt_msg)).getText().toString());
        dialog.findViewById(R.id.btn_pos).performClick();
        ShadowLooper.idleMainLooper();

        assertFalse(dialog.isShowing());
        // Only ticked files go: c at position 0 and b at position 2. a remains, and the reloaded
        // grid holds one item with no tick carried over.
        assertFalse(c.exists());
        assertFalse(b.exists());
        assertTrue(a.exists());
        assertEquals(1, grid.getAdapter().getCount());
        assertFalse(((CheckBox) grid.getChildAt(0).findViewById(R.id.grid_cb)).isChecked());
    }

    @Test
    public void deleteNeedsATickedItemAndCancelKeepsTheFiles() throws Exception {
        File a = picture("Snapshot", "a.png", OLD_DAY, 0xFFFF0000);
        GridView grid = openFiles();
        click(R.id.ok);
        click(R.id.ll_anim);
        // Deleting with nothing ticked shows a toast instead of a dialog.
        assertEquals(main.getString(R.string.tip_delete_snap), ShadowToast.getTextOfLatestToast());

        tap(grid, 0);
        // The second tap on the same cell unticks it, so a tap toggles the tick.
        CheckBox box = (CheckBox) tap(grid, 0).findViewById(R.id.grid_cb);
        assertFalse(box.isChecked());
        tap(grid, 0);
        click(R.id.ll_anim);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // btn_neg closes the dialog and deletes nothing.
        dialog.findViewById(R.id.btn_neg).performClick();
        assertFalse(dialog.isShowing());
        assertTrue(a.exists());
        assertEquals(1, grid.getAdapter().getCount());

        // The tick on the photo does not follow into the video tab.
        click(R.id.picture_remote);
        click(R.id.ll_anim);
        // A count of 2 means the video tab's delete gave the same nothing-ticked toast as before,
        // not a dialog.
        assertEquals(2, ShadowToast.shownToastCount());
        assertTrue(a.exists());
        click(R.id.picture_phone);

        // Pressing ok again leaves edit mode, restoring the edit label and hiding the checkboxes.
        click(R.id.ok);
        assertEquals(main.getString(R.string.door_white_list_edit), ((Button) main.findViewById(R.id.ok)).getText().toString());
        assertEquals(View.GONE, grid.getChildAt(0).findViewById(R.id.grid_cb).getVisibility());
    }
}
