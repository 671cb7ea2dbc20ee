/*
 * Exercises the note store through TrailsManageModule: pages (blocks) are added around a start
 * block, strokes are built point by point and saved, and a second module opened on the same note
 * key must read back the same page order, strokes and photo. Further cases delete a note through
 * NoteManageModule, check both maps between page numbers and block keys, and split a page's
 * strokes onto a new page and merge them back. Every test works on the application's shared
 * DaoSession, so each uses its own note key to keep its rows apart.
 */
package cn.renrador.views.module;

import android.content.Context;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import cn.renrador.app.RobotApplication;
import cn.renrador.model.DevicePoint;
import cn.renrador.model.db.DaoSession;
import cn.renrador.model.entity.note.PhotoEntity;
import cn.renrador.model.entity.note.TrailsEntity;
import cn.renrador.model.symbol.DeviceType;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * The note database as the board and the note list use it: TrailsManageModule and
 * NoteManageModule on the program's one DaoSession.
 */
@RunWith(RobolectricTestRunner.class)
public class TrailsManageModuleTest {

    private Context context;
    private DaoSession session;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        // This is the application's single session, not a fresh database for each test.
        session = RobotApplication.getDaoSession();
    }

    private TrailsManageModule open(String noteKey) {
        TrailsManageModule module = new TrailsManageModule(context, session);
        // Opening a key that already has rows loads them, which is how the tests read back what an
        // earlier module saved.
        module.setTitle("Note 1").setDeviceType(DeviceType.T7).setUserId(5L).setup(noteKey).initBlock().asyncSave(true);
        return module;
    }

    /** A stroke through (x, x + 10) for each x, as the board records it with the given end time. */
    private TrailsEntity stroke(TrailsManageModule module, String block, long end, float... xs) {
        for (float x : xs) {
            DevicePoint point = new DevicePoint();
            point.setDeviceType(DeviceType.T7);
            point.setOriginalX(x);
            point.setOriginalY(x + 10);
            // Every point gets the same fixed 0xFF000000, 30f and 0.5f, and x cast to int as the
            // last argument; since y is x + 10, the point at x 300 reads back as (300, 310).
            module.putTrail(point, block, 0xFF000000, 30f, 0.5f, (int) x);
        }
        // endTrails closes the stroke built by the putTrail calls; its end time is set before
        // putTrails stores it.
        TrailsEntity trails = module.endTrails();
        trails.setEndTime(end);
        module.putTrails(trails);
        return trails;
    }

    @Test
    public void aNoteWithPagesAndStrokesIsStoredAndReadBackInOrder() {
        TrailsManageModule module = open("android_one");
        String first = module.getStartBlock();
        // appendBlock puts the new page after first and insertBlock puts one before it, so the
        // stored order is front, first, last.
        String last = module.appendBlock(first, 0);
        String front = module.insertBlock(first);
        stroke(module, first, 1, 100, 200, 300);
        stroke(module, first, 2, 400);
        module.putPhoto(first, 10, 20, 300, 200, 90, "1.jpg");

        TrailsManageModule reopened = open("android_one");
        assertEquals(Arrays.asList(front, first, last), reopened.getBlockList());
        // getLastBlock is expected to answer first, not the tail block last.
        assertEquals(first, reopened.getLastBlock());
        List<TrailsEntity> trails = reopened.getTrails(first);
        // The page holds three entries: the two strokes in the order they were stored, then the
        // photo, which comes back as a PhotoEntity inside an entry of its own.
        assertEquals(3, trails.size());
        assertEquals(3, trails.get(0).getTrails().size());
        assertEquals(300f, trails.get(0).getTrails().get(2).getX(), 0);
        assertEquals(310f, trails.get(0).getTrails().get(2).getY(), 0);
        assertEquals(30f, trails.get(0).getTrails().get(2).getWidth(), 0);
        assertEquals(400f, trails.get(1).getTrails().get(0).getX(), 0);
        PhotoEntity photo = (PhotoEntity) trails.get(2).getTrails().get(0);
        assertEquals(200f, photo.getHeight(), 0);
        assertEquals(90, photo.getRotate());
        // The title set in open is stored on the note row that NoteManageModule reads.
        assertEquals("Note 1", new NoteManageModule(context, session).getNoteEntity("android_one").getTitle());
    }

    @Test
    public void deletingANoteRemovesItsPagesAndStrokes() {
        TrailsManageModule module = open("android_two");
        String first = module.getStartBlock();
        String next = module.appendBlock(first, 2);
        stroke(module, first, 1, 100);
        stroke(module, next, 2, 200);

        // The note is deleted through a separate module on the same session; the original module
        // is then queried to show that the pages and strokes are gone from the database too.
        new NoteManageModule(context, session).deleteNote("android_two");

        assertNull(new NoteManageModule(context, session).getNoteEntity("android_two"));
        assertTrue(module.getPagerKeyBlockKeyValue("android_two").isEmpty());
        assertTrue(module.getTrails(first).isEmpty());
        assertTrue(module.getTrails(next).isEmpty());
    }

    @Test
    public void pageNumbersMapToTheirPages() {
        TrailsManageModule module = open("android_three");
        String first = module.getStartBlock();
        String page3 = module.appendBlock(first, 3);
        // insertSpecifyBlock keeps the given key "block-7" and puts that page before first, as the
        // order checked below shows.
        String page7 = module.insertSpecifyBlock(first, "block-7", 7);

        HashMap<Integer, String> byPage = module.getBlockAndPageHm();
        // Pages 3 and 7 appear here; the start block has page 0 in the block-to-page map but not
        // in this one, so the size is 2.
        assertEquals(2, byPage.size());
        assertEquals(page3, byPage.get(3));
        assertEquals("block-7", byPage.get(7));
        HashMap<String, Integer> byBlock = module.getPagerKeyBlockKeyValue("android_three");
        assertEquals(Integer.valueOf(0), byBlock.get(first));
        assertEquals(Integer.valueOf(7), byBlock.get(page7));
        // getPageFromDB answers with a Long read from the stored page row.
        assertEquals(Long.valueOf(3), module.getPageFromDB(page3));
        assertEquals(Arrays.asList("block-7", first, page3), open("android_three").getBlockList());

        // The board's module without the database answers a page past either end as none.
        TrailsManageSimplifyModule simple = new TrailsManageSimplifyModule(context).setup("android_three")
                .initBlock(new String[]{first, page3});
        // The simple module takes its page order from the array alone, so index 1 is page3 and any
        // index outside 0 to 1 gives null.
        assertEquals(page3, simple.getBlock(1));
        assertNull(simple.getBlock(2));
        assertNull(simple.getBlock(-1));
    }

    @Test
    public void splitAndMergeKeepEveryStroke() {
        TrailsManageModule module = open("android_four");
        String page = module.getStartBlock();
        stroke(module, page, 1, 100);
        stroke(module, page, 2, 200);
        stroke(module, page, 3, 300);

        // Splitting at 2 keeps the first two strokes on the page and moves the rest, here the
        // stroke at x 300, to a new block right after it.
        List<TrailsEntity> kept = module.divideBlock(page, 2);
        String moved = module.getNextBlock(page);
        assertEquals(2, kept.size());
        assertEquals(1, module.getTrails(moved).size());
        assertEquals(300f, module.getTrails(moved).get(0).getTrails().get(0).getX(), 0);

        // Merging folds moved back into page and drops it from the note, leaving one block with
        // all three strokes in their first order, x 100, 200, 300.
        module.mergeBlock(page, moved, 3);
        assertEquals(Arrays.asList(page), open("android_four").getBlockList());
        List<TrailsEntity> all = module.getTrails(page);
        assertEquals(3, all.size());
        for (int i = 0; i < 3; i++) {
            assertEquals(100f * (i + 1), all.get(i).getTrails().get(0).getX(), 0);
        }
    }
}
