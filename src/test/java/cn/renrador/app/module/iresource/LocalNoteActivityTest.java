/*
 * Tests the note list on the home screen, opened as NoteMainActivity and cast to
 * LocalNoteActivity, for a fresh user and StandInServer from ListTestSupport.logIn. Local notes
 * come from NoteManageModule in the app's DAO session, and server notes come from post(). The
 * tests then drive the list with clicks, long presses, dialogs and synthetic drag gestures. They
 * check the shown titles, the local store and the server's notes/list answer. open() must follow
 * the note setup, because the list is loaded when the screen starts.
 */
package cn.renrador.app.module.iresource;

import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import org.json.JSONObject;

import cn.renrador.app.R;
import cn.renrador.app.RobotApplication;
import cn.renrador.app.http.HttpConfig;
import cn.renrador.app.notehandwrite.main.NoteMainActivity;
import cn.renrador.app.utils.PreferencesUtil;
import cn.renrador.model.entity.note.NoteEntity;
import cn.renrador.views.module.NoteManageModule;

import static cn.renrador.app.module.iresource.ListTestSupport.click;
import static cn.renrador.app.module.iresource.ListTestSupport.idle;
import static cn.renrador.app.module.iresource.ListTestSupport.post;
import static cn.renrador.app.module.iresource.ListTestSupport.row;
import static cn.renrador.app.module.iresource.ListTestSupport.settle;
import static cn.renrador.app.module.iresource.ListTestSupport.shown;
import static cn.renrador.app.module.iresource.ListTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The home screen as the program opens it for a logged-in user: NoteMainActivity over LocalNoteActivity. */
@RunWith(RobolectricTestRunner.class)
public class LocalNoteActivityTest {

    /**
     * Creates and reads notes through the same DAO session the screens use.
     */
    private NoteManageModule notes;
    /**
     * Kept so that a test can pause, stop and destroy the screen and then open it again.
     */
    private ActivityController<NoteMainActivity> controller;
    private NoteMainActivity act;

    @Before
    public void setUp() {
        ListTestSupport.logIn();
        // With "show" true the guide counts as already seen, so it does not cover the list; the
        // guide test sets it back to false.
        PreferencesUtil.getAppSP().edit().putBoolean("show", true).commit();
        notes = new NoteManageModule(RuntimeEnvironment.getApplication(), RobotApplication.getDaoSession());
    }

    private NoteEntity note(String title, int updateTime) {
        // The note is created for the current user; its update time is then overwritten and saved,
        // and the list orders by it, so 200 comes before 100.
        NoteEntity n = notes.createNote(title, false, Long.parseLong(ListTestSupport.user));
        n.setUpdateTime(updateTime);
        RobotApplication.getDaoSession().getNoteEntityDao().update(n);
        return n;
    }

    private void open() {
        controller = Robolectric.buildActivity(NoteMainActivity.class).setup();
        act = controller.get();
        // Runs the screen's posted loading work before any titles are read.
        idle();
    }

    private LocalNoteAdapter adapter() {
        // The cast works only because NoteMainActivity is a LocalNoteActivity.
        return ((LocalNoteActivity) act).adapter;
    }

    private RecyclerView list() {
        return (RecyclerView) act.findViewById(R.id.recyclerview);
    }

    private List<String> titles() {
        return shown(list(), R.id.local_note_title);
    }

    private static void confirm() {
        // Presses the positive button of the newest dialog, the confirmation that a delete shows.
        click(ShadowDialog.getLatestDialog().findViewById(R.id.ppw_positive));
    }

    /** Drags the list down from its top (refresh) or up at its bottom (load more). */
    private void pull(boolean down) {
        // titles() lays the list out, so the refresh view has a size before it receives touches.
        titles();
        View refresh = act.findViewById(R.id.refresh);
        // A refresh drags from y 100 to 900 at the top, and a load-more drags from 900 to 100 at
        // the bottom; x stays 10.
        float from = down ? 100 : 900, to = down ? 900 : 100;
        // The down, move and up events are 10 ms apart, and idle afterwards runs what the gesture
        // posted.
        refresh.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, from, 0));
        refresh.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 10, to, 0));
        refresh.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, 10, to, 0));
        idle();
    }

    @Test
    public void showsTheUsersNotesTwoToARowAndNewNoteOpensTheEditor() {
        note("Older", 100);
        note("Newer", 200);
        open();
        // "Newer" comes first because its update time, 200, is later than 100.
        assertEquals(Arrays.asList("Newer", "Older"), titles());
        assertEquals(2, ((GridLayoutManager) list().getLayoutManager()).getSpanCount());
        // Row 1 is "Older"; the click opens it in the editor.
        click(row(list(), 1));
        assertTrue(shadowOf(act).getNextStartedActivity().getComponent().getClassName().contains("NoteActivity"));

        click(act.findViewById(R.id.add_note));
        assertTrue(shadowOf(act).getNextStartedActivity().getComponent().getClassName().contains("NoteActivity"));
        // The add button creates a third note before opening the editor.
        assertEquals(3, notes.getAllNotes().size());
    }

    @Test
    public void theNoteMenuRenamesAndDeletesOneNoteHereAndOnTheServer() throws Exception {
        NoteEntity draft = note("Draft", 200);
        note("Keep", 100);
        // The server key is the local note key without its "android_" prefix, so the server copy
        // matches the draft.
        String key = draft.getNoteKey().replace("android_", "");
        post("notes/create", "note_key", key, "title", "Draft");
        open();
        row(list(), 0).performLongClick();
        idle();
        // The long press opens the note menu, and rename_layout opens the rename dialog, which
        // becomes the latest dialog.
        click(ShadowDialog.getLatestDialog().findViewById(R.id.rename_layout));
        AlertDialog rename = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) rename.findViewById(R.id.rename_note_title)).setText("Minutes");
        click(rename.getButton(DialogInterface.BUTTON_POSITIVE));
        assertEquals(Arrays.asList("Minutes", "Keep"), titles());

        row(list(), 0).performLongClick();
        idle();
        // del_one_layout only asks for confirmation; confirm() performs the delete.
        click(ShadowDialog.getLatestDialog().findViewById(R.id.del_one_layout));
        confirm();
        assertEquals(Collections.singletonList("Keep"), titles());
        assertEquals(1, notes.getAllNotes().size());

        // Once the delete has reached the server, a refresh that merges a new cloud note leaves it out.
        waitFor(() -> !post("notes/list", "offset", "0", "limit", "10").contains(key));
        post("notes/create", "note_key", "srv1", "title", "Cloud");
        pull(true);
        waitFor(() -> titles().contains("Cloud"));
        // The merge adds "Cloud" without restoring the deleted draft, which leaves two titles.
        assertEquals(2, titles().size());
    }

    @Test
    public void multiSelectDeletesTheTickedNotesHereAndOnTheServer() throws Exception {
        NoteEntity a = note("A", 100), b = note("B", 200);
        note("C", 300);
        // Only A and B are posted to the server; C exists locally only.
        for (NoteEntity n : Arrays.asList(a, b)) {
            post("notes/create", "note_key", n.getNoteKey().replace("android_", ""), "title", n.getTitle());
        }
        open();
        // Enters edit mode and leaves it with back, which hides the selection title bar, then
        // enters it again.
        click(act.findViewById(R.id.ll_local_edit));
        click(act.findViewById(R.id.iv_title_back));
        assertEquals(View.GONE, act.findViewById(R.id.rl_title_base).getVisibility());
        click(act.findViewById(R.id.ll_local_edit));
        TextView select = (TextView) act.findViewById(R.id.tv_title_select);
        // The first tap selects all three notes, which the count shows, and the second tap clears
        // them.
        click(select);
        assertEquals(act.getString(R.string.selected_count, 3), ((TextView) act.findViewById(R.id.tv_title_info)).getText());
        click(select);
        assertTrue(adapter().getSelectedNotes().isEmpty());

        // Rows 1 and 2 are B and A, ordered by update time 300, 200, 100, so only C is left.
        click(row(list(), 1));
        click(row(list(), 2));
        assertEquals(act.getString(R.string.selected_count, 2), ((TextView) act.findViewById(R.id.tv_title_info)).getText());
        click(act.findViewById(R.id.ll_note_delete));
        confirm();
        assertEquals(Collections.singletonList("C"), titles());
        assertEquals(View.VISIBLE, act.findViewById(R.id.add_note).getVisibility());
        // Both server notes are gone once the list's data array is empty.
        waitFor(() -> post("notes/list", "offset", "0", "limit", "10").contains("\"data\":[]"));
    }

    @Test
    public void pullToRefreshAndLoadMoreMergeTheServersNotesOnce() throws Exception {
        // Twelve notes exist only on the server, so the list starts empty.
        for (int i = 1; i <= 12; i++) {
            post("notes/create", "note_key", "srv" + i, "title", "Cloud " + i);
        }
        open();
        assertTrue(titles().isEmpty());
        // The server's times are UTC; this device is not.
        TimeZone zone = TimeZone.getDefault();
        // The merge runs under GMT+08:00, so a time read in the device's zone instead of UTC would
        // be off by 28800 seconds; the zone is restored even if the wait fails.
        TimeZone.setDefault(TimeZone.getTimeZone("GMT+08:00"));
        try {
            pull(true);
            // The first page of the refresh holds 10 notes.
            waitFor(() -> adapter().getData().size() == 10);
        } finally {
            TimeZone.setDefault(zone);
        }
        // Takes the server's first note, and its updated_at read as UTC in whole seconds must
        // equal the merged note's createTime.
        JSONObject first = new JSONObject(post("notes/list", "offset", "0", "limit", "1")).getJSONArray("data").getJSONObject(0);
        SimpleDateFormat utc = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US);
        utc.setTimeZone(TimeZone.getTimeZone("UTC"));
        NoteEntity merged = notes.getNoteEntity(first.getString("note_key"));
        assertEquals(utc.parse(first.getString("updated_at")).getTime() / 1000, merged.getCreateTime());
        assertEquals(Long.parseLong(ListTestSupport.user), merged.getUserId());
        pull(false);
        // Load-more adds the remaining 2 notes, for 12 in all.
        waitFor(() -> adapter().getData().size() == 12);
        assertTrue(titles().contains("Cloud 1"));

        // A second refresh finds every note present; load-more starts over after it.
        pull(true);
        // settle waits out the second refresh's request before the next pull.
        settle();
        pull(false);
        // The latest toast must not be that text, and afterwards the store still holds exactly 12
        // notes, none merged twice.
        assertNotEquals("没有更多笔记了！", ShadowToast.getTextOfLatestToast());
        settle();
        assertEquals(12, notes.getAllNotes().size());
    }

    @Test
    public void aFailedRefreshOrLoadMoreEndsAndTheNextPullAsksAgain() throws Exception {
        for (int i = 1; i <= 12; i++) {
            post("notes/create", "note_key", "srv" + i, "title", "Cloud " + i);
        }
        open();
        String server = HttpConfig.baseUrl;
        // Nothing listens on port 1, so the refresh fails; settle waits for the failure before the
        // real server is restored.
        HttpConfig.baseUrl = "http://127.0.0.1:1/";
        pull(true);
        settle();
        HttpConfig.baseUrl = server;
        // The failed refresh must not block the next pull, which loads the first 10 notes.
        pull(true);
        waitFor(() -> adapter().getData().size() == 10);
        // An answer that is not the list's JSON.
        HttpConfig.getNotesListUrl = "license/terms.html";
        try {
            pull(false);
            settle();
        } finally {
            HttpConfig.getNotesListUrl = "notes/list";
        }
        // The load-more after the bad answer must still ask again and reach 12.
        pull(false);
        waitFor(() -> adapter().getData().size() == 12);
    }

    @Test
    public void listsTwentyNotesAPageAndLoadsTheNextAtTheBottom() {
        for (int i = 1; i <= 25; i++) {
            // Update times run from 1001 to 1025, so N25 is the newest and comes first.
            note("N" + i, 1000 + i);
        }
        open();
        // One page shows 20 of the 25 notes.
        assertEquals(20, titles().size());
        assertEquals("N25", titles().get(0));
        // A small scroll that is then stopped, followed by idle, loads the next page; the
        // remaining five follow, with N1 last.
        list().smoothScrollBy(0, 10);
        list().stopScroll();
        idle();
        assertEquals(25, titles().size());
        assertEquals("N1", titles().get(24));
    }

    @Test
    public void theGuideShowsOnceAndBackTwiceExits() {
        // With the flag false the guide appears, and opening the screen already sets the flag to
        // true.
        PreferencesUtil.getAppSP().edit().putBoolean("show", false).commit();
        open();
        View iKnow = act.findViewById(R.id.mainnote_iknow);
        assertTrue(PreferencesUtil.getAppSP().getBoolean("show", false));
        click(iKnow);
        // Pressing the guide's button removes the guide view.
        assertNull(act.findViewById(R.id.mainnote_iknow));
        controller.pause().stop().destroy();
        open();
        // After a full destroy and a new open, the saved flag keeps the guide away.
        assertNull(act.findViewById(R.id.mainnote_iknow));

        // The first back press only shows the exit toast; the second finishes the screen.
        act.onBackPressed();
        assertEquals(act.getString(R.string.title_check_exit), ShadowToast.getTextOfLatestToast());
        assertFalse(act.isFinishing());
        act.onBackPressed();
        assertTrue(act.isFinishing());
    }

    @Test
    public void drawerLinksOpenTheirScreensAndLogoutWipesTheNotes() {
        note("Mine", 100);
        open();
        click(act.findViewById(R.id.ll_direct));
        assertEquals(LocalDirectActivity.class.getName(), shadowOf(act).getNextStartedActivity().getComponent().getClassName());
        click(act.findViewById(R.id.ll_device_connect));
        // The first tap on ll_device_connect opens BootPageActivity, and the second opens
        // DeviceManageActivity.
        assertEquals(BootPageActivity.class.getName(), shadowOf(act).getNextStartedActivity().getComponent().getClassName());
        click(act.findViewById(R.id.ll_device_connect));
        assertTrue(shadowOf(act).getNextStartedActivity().getComponent().getClassName().endsWith("DeviceManageActivity"));
        click(act.findViewById(R.id.iv_synchronization));
        assertEquals(act.getString(R.string.please_empty_devices), ShadowToast.getTextOfLatestToast());

        // With isExit true, destroying the screen wipes the notes; the flag is reset straight
        // after so later tests are unaffected.
        RobotApplication.isExit = true;
        controller.pause().stop().destroy();
        RobotApplication.isExit = false;
        assertTrue(notes.getAllNotes().isEmpty());
    }
}
