/*
 * Tests playback and page editing in NoteEditActivity on a three-page note built in setUp through
 * TrailsManageModule. open launches the screen the way the note screen does and waits until
 * isLoading clears. The tests pick pages with setClickItem, drive the seek bar and the play
 * button, and use edit mode's delete, merge and split actions. Most steps finish asynchronously,
 * so each one is followed by waitFor on isLoading or isPause; confirm presses the positive button
 * of the latest alert dialog.
 */
package cn.renrador.app.noteboard;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.widget.SeekBar;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ThreadPoolExecutor;

import cn.renrador.app.R;
import cn.renrador.app.RobotApplication;
import cn.renrador.app.config.CacheConfig;
import cn.renrador.model.entity.note.NoteEntity;
import cn.renrador.model.entity.note.PointEntity;
import cn.renrador.model.entity.note.TrailsEntity;
import cn.renrador.views.module.TrailsManageModule;

import static cn.renrador.app.notehandwrite.note.NoteTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class NoteEditActivityTest {

    private NoteEntity note;
    private TrailsManageModule trails;
    private final List<String> pages = new ArrayList<>();
    /**
     * A running clock in milliseconds; each stroke starts one second after the previous one ended,
     * so strokes keep the order in which they were put.
     */
    private long time = 1500000000000L;

    /** A note of three pages holding 3, 2 and 1 strokes. */
    @Before
    public void setUp() {
        signIn();
        note = newNote("play");
        trails = new TrailsManageModule(RuntimeEnvironment.getApplication(), RobotApplication.getDaoSession())
                .setUserId(USER).setup(note.getNoteKey()).initBlock();
        pages.add(trails.getLastBlock());
        pages.add(trails.appendBlock(pages.get(0), 0L));
        pages.add(trails.appendBlock(pages.get(1), 0L));
        // Page i gets 3 - i strokes, 6 in all: rows 0 to 2 on page 1, rows 0 and 1 on page 2, and
        // row 0 on page 3.
        for (int page = 0; page < 3; page++) {
            for (int i = 0; i < 3 - page; i++) {
                trails.putTrails(stroke(pages.get(page), i));
            }
        }
    }

    /**
     * Five points run along a row at x 20 to 100 and y 40 + 60 * row, so rows 0, 1 and 2 lie at y
     * 40, 100 and 160; start and end each advance time by 1000.
     */
    private TrailsEntity stroke(String block, int row) {
        TrailsEntity t = new TrailsEntity();
        t.setBlock(block);
        t.setUserId(USER);
        t.setColor(0xFF000000);
        t.setExtInfo("touch");
        t.setStartTime(time += 1000);
        for (int x = 1; x <= 5; x++) {
            PointEntity p = new PointEntity();
            p.setX(20 * x);
            p.setY(40 + 60 * row);
            p.setWidth(2);
            t.addTrail(p);
        }
        t.setEndTime(time += 1000);
        return t;
    }

    /** NoteActivity's iv_edit way: notehandwrite.note.NoteEditActivity.launch. */
    private NoteEditActivity open() throws Exception {
        // A plain host activity captures the intent that launch builds, and that intent then
        // starts the screen under test.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        cn.renrador.app.notehandwrite.note.NoteEditActivity.launch(host, note, 0, false);
        Intent intent = shadowOf(host).getNextStartedActivity();
        final NoteEditActivity act = Robolectric.buildActivity(cn.renrador.app.notehandwrite.note.NoteEditActivity.class, intent).setup().get();
        waitFor(() -> !act.isLoading);
        return act;
    }

    private int strokesLeft(NoteEditActivity act) {
        int n = 0;
        // Counts the strokes on every page the screen's manager still holds.
        for (String block : act.mTrailsManager.getBlockList()) {
            n += act.mTrailsManager.getTrails(block).size();
        }
        return n;
    }

    private static void confirm() {
        // The idles before and after let the dialog appear and the confirmed action finish.
        idle(200);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle(500);
    }

    @Test
    public void playRunsAcrossThePageBreaksToTheLastStroke() throws Exception {
        NoteEditActivity act = open();
        // Selecting page 0 loads it, and the seek bar's max becomes that page's stroke count, 3.
        act.setClickItem(0, act.mAdapter.data.get(0));
        waitFor(() -> !act.isLoading);
        act.findViewById(R.id.tv_play_speed).performClick();
        act.findViewById(R.id.tv_play_speed).performClick();
        SeekBar bar = act.findViewById(R.id.seekBar);
        assertEquals(3, bar.getMax());
        act.findViewById(R.id.ibtn_play).performClick();
        assertEquals(0, bar.getProgress());
        // Page 1's three strokes, then page 2's two and page 3's one; playback stops at the end.
        waitFor(() -> act.isPause);
        assertEquals("3 / 3", ((TextView) act.findViewById(R.id.tv_page)).getText().toString());
        // Playback ends on page 3, whose single stroke gives max 1 and progress 1.
        assertEquals(1, bar.getMax());
        assertEquals(1, bar.getProgress());
    }

    /** Page 3 also holds a photo, then a background record, then one more stroke. */
    @Test
    public void seekingPastAPhotoStopsThereAndPlayRunsPastTheBackgroundRecord() throws Exception {
        File dir = new File(CacheConfig.Dir.DIR_NAME_DATA + note.getNoteKey());
        dir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(dir, "photo.png"))) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Page 3 now holds stroke row 0, the photo, the background record and a new row-1 stroke:
        // four items, hence max 4.
        trails.putPhoto(pages.get(2), 1000, 1000, 4000, 3000, 0, "photo.png");
        trails.putBgPhoto(pages.get(2), "paper.png");
        trails.putTrails(stroke(pages.get(2), 1));
        NoteEditActivity act = open();
        act.setClickItem(2, act.mAdapter.data.get(2));
        waitFor(() -> !act.isLoading);
        SeekBar bar = act.findViewById(R.id.seekBar);
        assertEquals(4, bar.getMax());

        // The page is drawn up to the photo; its load has ended once its task has.
        act.onStartTrackingTouch(bar);
        bar.setProgress(2);
        act.onStopTrackingTouch(bar);
        waitFor(() -> !act.isLoading);
        // AsyncTask.THREAD_POOL_EXECUTOR is a ThreadPoolExecutor, so an active count of zero shows
        // that the photo task has ended.
        ThreadPoolExecutor tasks = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
        waitFor(() -> tasks.getActiveCount() == 0);
        idle(100);
        assertEquals(1, act.white_board_view.getPhotoCount());
        assertEquals(2, bar.getProgress());

        act.findViewById(R.id.ibtn_play).performClick();
        waitFor(() -> act.isPause);
        // Play continues from 2 past the background record to the last stroke and ends at 4.
        assertEquals(4, bar.getProgress());
    }

    @Test
    public void editingAPausedPageLeavesItPausedSoTheChosenPagesCanMerge() throws Exception {
        NoteEditActivity act = open();
        act.setClickItem(0, act.mAdapter.data.get(0));
        waitFor(() -> !act.isLoading);
        // edit_icon enters edit mode with the page paused. Choosing page 1 as well must keep it
        // paused and enable bt_edit, which merges the chosen pages.
        act.findViewById(R.id.edit_icon).performClick();
        act.setClickItem(1, act.mAdapter.data.get(1));
        assertTrue(act.isPause);
        assertTrue(act.findViewById(R.id.bt_edit).isEnabled());
    }

    @Test
    public void deleteMergeAndSplitKeepTheStrokesOfThePagesThatRemain() throws Exception {
        NoteEditActivity act = open();
        act.setClickItem(2, act.mAdapter.data.get(2));
        waitFor(() -> !act.isLoading);
        act.findViewById(R.id.edit_icon).performClick();
        waitFor(() -> act.isPause && !act.isLoading);
        // Deleting the selected page 3 and its one stroke leaves two pages and 3 + 2 = 5 strokes.
        act.findViewById(R.id.iv_edit_delete).performClick();
        confirm();
        assertEquals(2, act.mTrailsManager.getBlockList().size());
        assertEquals(5, strokesLeft(act));

        // Every page not yet selected is selected, and bt_edit then merges both into one page that
        // keeps all 5 strokes.
        for (int i = 0; i < act.mAdapter.data.size(); i++) {
            if (!act.mAdapter.data.get(i).isSelected()) {
                act.setClickItem(i, act.mAdapter.data.get(i));
            }
        }
        waitFor(() -> act.isPause && !act.isLoading);
        act.findViewById(R.id.bt_edit).performClick();
        idle(500);
        assertEquals(1, act.mTrailsManager.getBlockList().size());
        assertEquals(5, strokesLeft(act));
        assertEquals("1/1", ((TextView) act.findViewById(R.id.tv_page)).getText().toString());

        act.findViewById(R.id.edit_icon).performClick();
        waitFor(() -> !act.isLoading);
        SeekBar bar = act.findViewById(R.id.seekBar);
        // Seeking to 2 of the merged page's 5 strokes and splitting there gives two pages; the
        // first block, pages.get(0), keeps the 2 strokes before the cut.
        act.onStartTrackingTouch(bar);
        bar.setProgress(2);
        act.onStopTrackingTouch(bar);
        waitFor(() -> !act.isLoading);
        act.findViewById(R.id.btn_splite).performClick();
        confirm();
        assertEquals(2, act.mTrailsManager.getBlockList().size());
        assertEquals(5, strokesLeft(act));
        assertEquals(2, act.mTrailsManager.getTrails(pages.get(0)).size());
    }
}
