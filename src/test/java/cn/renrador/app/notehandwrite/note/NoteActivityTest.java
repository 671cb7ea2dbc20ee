/*
 * Drives NoteActivity under Robolectric against the StandInServer at HttpConfig.baseUrl; setUp
 * signs in user USER and makes a fresh note, which each test opens through NoteTestSupport.open so
 * that requests and page loading have settled first. Tests act through views, dialogs and the
 * activity's callbacks, then check the board's pages, strokes and photos, and the ACache entry
 * that holds, per page key, how many server strokes are cached. Server state is read or seeded
 * with plain OkHttp form posts through ask, and failing answers are injected by pointing
 * HttpConfig.trailsBlocksUrl at paths that failing registers. Uploads and downloads finish on
 * background threads, so most checks poll with waitFor.
 */
package cn.renrador.app.notehandwrite.note;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.SurfaceHolder;
import android.widget.GridView;
import android.widget.TextView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.List;

import cn.renrador.app.RobotApplication;
import cn.renrador.app.notehandwrite.R;
import cn.renrador.app.config.CacheConfig;
import cn.renrador.app.http.HttpConfig;
import cn.renrador.app.http.cache.ACache;
import cn.renrador.app.module.imagepicker.bean.ImageItem;
import cn.renrador.app.module.note.PaintStrokeView;
import cn.renrador.app.utils.SettingUtils;
import cn.renrador.model.entity.note.NoteEntity;
import cn.renrador.model.entity.note.TrailsEntity;
import cn.renrador.model.symbol.DeviceType;
import cn.renrador.views.module.NoteManageModule;
import cn.renrador.views.widget.CameraSurfaceView;
import cn.renrador.views.widget.PhotographView;
import cn.renrador.views.widget.WhiteBoardView;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import standin.StandInServer;

import static cn.renrador.app.notehandwrite.note.NoteTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class NoteActivityTest {

    /**
     * Made fresh in setUp after signIn, so it belongs to USER and starts with one page and no
     * strokes.
     */
    private NoteEntity note;

    @Before
    public void setUp() {
        signIn();
        note = newNote("lecture");
    }

    /**
     * Idles 300 ms so that a dialog opened by the preceding click is shown; the result is
     * whichever dialog Robolectric recorded last, so call it right after the click that opens the
     * wanted one.
     */
    private static Dialog latestDialog() {
        idle(300);
        return ShadowDialog.getLatestDialog();
    }

    /** Finger mode from the pen mode dialog, a colour from the colour dialog. */
    private static void chooseFingerAndColour(NoteActivity act, int index) {
        // The pen mode dialog is answered with finger mode before the stroke view is clicked, so
        // the colour grid is the latest dialog when it is fetched; index 0 gives note_color1 and
        // index 3 gives note_color4 in the tests below.
        act.findViewById(R.id.paintModeView).performClick();
        latestDialog().findViewById(R.id.btn_finger).performClick();
        act.findViewById(R.id.paintStrokeView).performClick();
        Dialog colours = latestDialog();
        GridView grid = colours.findViewById(R.id.gridview_color);
        grid.getChildAt(index).findViewById(R.id.bt_color).performClick();
        // This button confirms the choice and closes the dialog, as the recreation test asserts.
        colours.findViewById(R.id.creat_new_note).performClick();
    }

    /**
     * Reads local storage for the page the board shows, so a download is counted here only once
     * its strokes are stored.
     */
    private static List<TrailsEntity> pageTrails(NoteActivity act) {
        WhiteBoardView board = act.getWhiteBoardView();
        return board.mTrailsManageModule.getTrails(board.getTrailBlock());
    }

    @Test
    public void writesByTouchInTheChosenColourAcrossPagesAndInsertsAPhoto() throws Exception {
        NoteActivity act = open(note);
        chooseFingerAndColour(act, 0);
        assertTrue(act.getWhiteBoardView().isTouchWrite());
        // A stroke on the pen draw view counts only because finger mode was chosen first.
        stroke(act.getWhiteBoardView().mPenDrawView, 100, 100);
        List<TrailsEntity> first = pageTrails(act);
        assertEquals(1, first.size());
        assertEquals(act.getResources().getColor(R.color.note_color1), first.get(0).getColor());
        String page1 = act.getWhiteBoardView().getTrailBlock();

        act.findViewById(R.id.insertView).performClick();
        latestDialog().findViewById(R.id.btn_insert_page).performClick();
        // Page insertion runs asynchronously, so the page count and key are read only after
        // loading ends.
        waitFor(() -> !act.isLoading());
        assertEquals(2, act.getWhiteBoardView().getBlockCount());
        assertNotEquals(page1, act.getWhiteBoardView().getTrailBlock());
        assertTrue(pageTrails(act).isEmpty());

        // Going back downloads page 1 again, so its stroke, uploaded as the page was inserted, has
        // to be on the server first; then the download has to land.
        waitFor(() -> strokesOnServer(page1) == 1);
        act.findViewById(R.id.iv_left).performClick();
        waitFor(() -> settled(act));
        assertEquals(page1, act.getWhiteBoardView().getTrailBlock());
        assertEquals(1, pageTrails(act).size());

        // A 40 by 30 PNG in the cache dir returned as an image picker result: one ImageItem in the
        // extra_result_items list.
        File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "photo.png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        ImageItem item = new ImageItem();
        item.path = photo.getPath();
        ArrayList<ImageItem> items = new ArrayList<>();
        items.add(item);
        act.onActivityResult(100, 1004, new Intent().putExtra("extra_result_items", items));
        // The photo is decoded and placed asynchronously, so the count is polled.
        waitFor(() -> act.getWhiteBoardView().getPhotoCount() == 1);
    }

    @Test
    public void theColourDialogStillDeliversTheChoiceAfterTheScreenIsRecreated() throws Exception {
        Activity list = Robolectric.buildActivity(Activity.class).setup().get();
        NoteActivity.launch(list, note, true);
        // Kept as an ActivityController rather than opened with open, because recreate() needs the
        // controller.
        ActivityController<NoteActivity> screen = Robolectric.buildActivity(NoteActivity.class, nextStarted(list)).setup();
        screen.get().findViewById(R.id.paintStrokeView).performClick();
        // Lets the colour dialog show before recreation, so the test covers a dialog open across
        // it.
        latestDialog();
        screen.recreate();
        // After recreate the latest dialog belongs to the new activity, and the click must still
        // reach PaintStrokeView's static stroke colour.
        Dialog colours = latestDialog();
        GridView grid = colours.findViewById(R.id.gridview_color);
        grid.getChildAt(3).findViewById(R.id.bt_color).performClick();
        colours.findViewById(R.id.creat_new_note).performClick();
        assertFalse(colours.isShowing());
        assertEquals(screen.get().getResources().getColor(R.color.note_color4), PaintStrokeView.getStrokeColor());
    }

    @Test
    public void theStrokesGoToTheServerAndComeBackWhenTheLocalCopyIsGone() throws Exception {
        NoteActivity act = open(note);
        chooseFingerAndColour(act, 19);
        stroke(act.getWhiteBoardView().mPenDrawView, 100, 100);
        stroke(act.getWhiteBoardView().mPenDrawView, 100, 200);
        String block = act.getWhiteBoardView().getTrailBlock();
        act.findViewById(R.id.ll_complete).performClick();
        assertTrue(act.isFinishing());
        // Completing finishes the screen at once; the upload then runs in the background until the
        // cache holds 2 for the page.
        waitFor(() -> "2".equals(cache().getAsString(block)));

        // Deleting the local strokes leaves the server as the only source, so the reopened note
        // can show them only by downloading.
        act.getWhiteBoardView().mTrailsManageModule.delBlockTrails(block);
        NoteActivity again = open(note);
        waitFor(() -> pageTrails(again).size() == 2);
    }

    @Test
    public void pagingPastTheEndsAsksToAddAPageThePenKeysWrapAndPaperNotesTell() throws Exception {
        NoteActivity act = open(note);
        // On the first page toFrontBlock returns null and asks whether to add a page before it;
        // the negative button declines and adds nothing.
        assertEquals(null, act.toFrontBlock());
        assertEquals(act.getString(R.string.title_check_page_add_first), alertText(act));
        press(AlertDialog.BUTTON_NEGATIVE);
        assertEquals(null, act.toNextBlock());
        assertEquals(act.getString(R.string.title_check_page_add_last), alertText(act));
        // On the last page the positive button adds a page after it, giving two pages.
        press(AlertDialog.BUTTON_POSITIVE);
        waitFor(() -> !act.isLoading());
        WhiteBoardView board = act.getWhiteBoardView();
        assertEquals(2, board.getBlockCount());
        String second = board.getTrailBlock();
        // Key 4 steps back here to the first page and key 3 forward again to the second.
        act.onRobotKeyEvent(4);
        waitFor(() -> !act.isLoading());
        assertTrue(board.isFirstBlock());
        act.onRobotKeyEvent(3);
        waitFor(() -> !act.isLoading());
        assertEquals(second, board.getTrailBlock());

        // A note made with DeviceType.T9A has a single page, and paging past either end shows a
        // toast instead of a dialog.
        NoteActivity paper = open(new NoteManageModule(RuntimeEnvironment.getApplication(), RobotApplication.getDaoSession())
                .createNote("paper", false, USER, DeviceType.T9A.getValue()));
        paper.toNextBlock();
        assertEquals(act.getString(R.string.last_page_tip), ShadowToast.getTextOfLatestToast());
        paper.toFrontBlock();
        assertEquals(act.getString(R.string.first_page_tip), ShadowToast.getTextOfLatestToast());
    }

    private static String alertText(Activity act) {
        // Reads the message view of the latest AlertDialog, so it must run right after the call
        // that shows it.
        return ((TextView) ShadowAlertDialog.getLatestAlertDialog().findViewById(android.R.id.message)).getText().toString();
    }

    private static void press(int button) {
        ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
        // Idles so that work the button posts runs before the next check.
        idle(100);
    }

    /** The strokes the stand-in server holds for a page, asked as another device of the user would. */
    private static int strokesOnServer(String block) throws Exception {
        // The answer's data array holds one entry per stroke of the page named by block_key, so
        // its length is the count.
        return new JSONObject(ask("trails/block", "block_key", block)).getJSONArray("data").length();
    }

    private static String ask(String path, String... params) throws Exception {
        // params are name and value pairs, names at even indexes; an odd count throws
        // ArrayIndexOutOfBoundsException. For example ask("trails/block", "block_key", b) posts
        // user_id=7 and block_key=b, and the body is read synchronously on the calling thread.
        FormBody.Builder form = new FormBody.Builder().add("user_id", String.valueOf(USER));
        for (int i = 0; i < params.length; i += 2) {
            form.add(params[i], params[i + 1]);
        }
        Request ask = new Request.Builder().url(HttpConfig.baseUrl + path).post(form.build()).build();
        return new OkHttpClient().newCall(ask).execute().body().string();
    }

    /** Two strokes of a DM6 page on the server, and the page itself when it carries its paper page. */
    private static void dm6PageOnServer(String noteKey, String last, String block, int page) throws Exception {
        // Page 0 skips block creation, because the first page already exists on the server from
        // when the note was made.
        if (page > 0) {
            ask("blocks/create", "note_key", noteKey, "block_key", block, "last_key", last,
                    "info", DeviceType.DM6.getValue() + "|" + page);
        }
        JSONArray trails = new JSONArray();
        for (int i = 0; i < 2; i++) {
            // Each stroke has three points of 20 bytes (four floats, then an int, little-endian),
            // hence 60 bytes; x runs 1000, 1500, 2000, and y is 1000 for the first stroke and 1800
            // for the second.
            ByteBuffer points = ByteBuffer.allocate(60).order(ByteOrder.LITTLE_ENDIAN);
            for (int k = 0; k < 3; k++) {
                points.putFloat(1000 + 500 * k).putFloat(1000 + 800 * i).putFloat(0).putFloat(0).putInt(0);
            }
            // Each stroke's point bytes are Base64 in its data field; the first runs from 1000 to
            // 1500 and the second from 2000 to 2500.
            trails.put(new JSONObject().put("block", block).put("type", 0).put("color", 0xFF000000)
                    .put("ext", "").put("data", Base64.getEncoder().encodeToString(points.array()))
                    .put("start_at", 1000 * (i + 1)).put("end_at", 1000 * (i + 1) + 500));
        }
        // The whole JSON array is encoded as UTF-8 and then Base64 into the trails form field.
        ask("trails/create_items", "block_key", block,
                "trails", Base64.getEncoder().encodeToString(trails.toString().getBytes(StandardCharsets.UTF_8)));
    }

    @Test
    public void theDm6PageButtonsStepOnePageAndDownloadItOnce() throws Exception {
        NoteEntity dm6 = new NoteManageModule(RuntimeEnvironment.getApplication(), RobotApplication.getDaoSession())
                .createNote("dm6", false, USER, DeviceType.DM6.getValue());
        // The note's three pages, the first as the note was made on the server and the others with
        // their paper pages; the strokes are only on the server.
        NoteActivity first = open(dm6);
        String page1 = first.getWhiteBoardView().getTrailBlock();
        // Adds local pages after the given keys with paper page numbers 2 and 3, so the server's
        // blocks line up with them by key.
        first.getWhiteBoardView().mTrailsManageModule.appendSpecifyBlock(page1, "dm6-page-2", 2);
        first.getWhiteBoardView().mTrailsManageModule.appendSpecifyBlock("dm6-page-2", "dm6-page-3", 3);
        // The server gets the note key without its first 8 characters when it contains "android",
        // and unchanged otherwise.
        String noteKey = dm6.getNoteKey().contains("android") ? dm6.getNoteKey().substring(8) : dm6.getNoteKey();
        dm6PageOnServer(noteKey, null, page1, 0);
        dm6PageOnServer(noteKey, page1, "dm6-page-2", 2);
        dm6PageOnServer(noteKey, "dm6-page-2", "dm6-page-3", 3);

        // Reopened, the note shows its last page, 3/3.
        NoteActivity act = open(dm6);
        TextView page = act.findViewById(R.id.tv_page);
        TextView paperPage = act.findViewById(R.id.press_page);
        assertEquals("3/3", page.getText().toString());
        // One triple per step: page label, block key and paper page text; page 1's server block
        // carries no paper page, so its text is empty.
        String[] expected = {"2/3", "dm6-page-2", "2", "1/3", page1, "", "2/3", "dm6-page-2", "2", "3/3", "dm6-page-3", "3"};
        // Two steps back to page 1, then two forward to page 3.
        int[] buttons = {R.id.iv_left, R.id.iv_left, R.id.iv_right, R.id.iv_right};
        for (int i = 0; i < buttons.length; i++) {
            act.findViewById(buttons[i]).performClick();
            waitFor(() -> settled(act));
            String step = "step " + (i + 1);
            assertEquals(step, expected[3 * i], page.getText().toString());
            assertEquals(step, expected[3 * i + 1], act.getWhiteBoardView().getTrailBlock());
            assertEquals(step, expected[3 * i + 2], paperPage.getText().toString());
            // One download a step: the count of server strokes cached for the page is theirs.
            assertEquals(step, 2, pageTrails(act).size());
            assertEquals(step, "2", cache().getAsString(expected[3 * i + 1]));
        }
    }

    /**
     * Counts paths made by failing; because it is static, every path is unique across the tests in
     * one run, so an old handler never answers a new URL.
     */
    private static int failures;

    /** A path of the stand-in server that answers with body, or drops the connection for null. */
    private static String failing(final String body) {
        // For example the first call gives failing/1, registered as /failing/1 and returned
        // without the slash, since baseUrl is prefixed to it.
        String path = "failing/" + (++failures);
        StandInServer.handle("/" + path, ex -> {
            if (body == null) {
                ex.close();
            } else {
                StandInServer.reply(ex, 200, "application/json", body.getBytes(StandardCharsets.UTF_8));
            }
        });
        return path;
    }

    @Test
    public void aPageDownloadThatFailsEndsTheLoadingAndLeavesThePageButtonsWorking() throws Exception {
        // HttpConfig's static URL is shared by later tests, so it is restored in finally even when
        // an assertion fails.
        String blocks = HttpConfig.trailsBlocksUrl;
        try {
            // The note goes to the server as it is first opened. Then an empty answer and a
            // refusal of its page; open waits until the loading has ended.
            open(note);
            HttpConfig.trailsBlocksUrl = failing("");
            open(note);
            HttpConfig.trailsBlocksUrl = failing("{\"code\":\"0\",\"msg\":\"busy\"}");
            NoteActivity act = open(note);
            WhiteBoardView board = act.getWhiteBoardView();
            String page1 = board.getTrailBlock();
            act.findViewById(R.id.insertView).performClick();
            latestDialog().findViewById(R.id.btn_insert_page).performClick();
            waitFor(() -> !act.isLoading());
            String page2 = board.getTrailBlock();

            // From here every page request has its connection dropped, yet both page buttons must
            // still switch pages and end the loading.
            HttpConfig.trailsBlocksUrl = failing(null);
            act.findViewById(R.id.iv_left).performClick();
            waitFor(() -> settled(act));
            assertEquals(page1, board.getTrailBlock());
            act.findViewById(R.id.iv_right).performClick();
            waitFor(() -> settled(act));
            assertEquals(page2, board.getTrailBlock());
        } finally {
            HttpConfig.trailsBlocksUrl = blocks;
        }
    }

    private static ACache cache() {
        // An ACache on the application context; the tests read it by page key, and each value is
        // the count of server strokes cached for that page, as a string.
        return ACache.get(RuntimeEnvironment.getApplication());
    }

    @Test
    public void aPenOfAnotherKindOffersANewNoteAndTheWrongOrientationOffersToTurn() throws Exception {
        NoteActivity act = open(note);
        DeviceType board = act.getWhiteBoardView().getFrameSizeObject().getDeviceType();
        // The board's own device type is no change, so false is returned and no dialog shows.
        assertFalse(act.onChangeDeviceType(board));
        assertTrue(act.onChangeDeviceType(board == DeviceType.T7 ? DeviceType.D7 : DeviceType.T7));
        assertEquals(act.getString(R.string.error_note_device), alertText(act));
        String before = act.getNoteKey();
        // Accepting the dialog replaces the open note with a new one, so the note key changes.
        press(AlertDialog.BUTTON_POSITIVE);
        assertNotEquals(before, act.getNoteKey());

        // With a null argument the scene-type error shows the message formatted with the
        // horizontal string.
        act.onEvent(WhiteBoardView.BoardEvent.ERROR_SCENE_TYPE, null);
        assertEquals(String.format(act.getString(R.string.error_note_scene), act.getString(R.string.horizontal)), alertText(act));
    }

    @Test
    public void completeUploadsOnlyTheStrokesTheServerLacks() throws Exception {
        NoteActivity act = open(note);
        chooseFingerAndColour(act, 19);
        stroke(act.getWhiteBoardView().mPenDrawView, 100, 100);
        String block = act.getWhiteBoardView().getTrailBlock();
        act.findViewById(R.id.ll_complete).performClick();
        // The first completion uploads one stroke, so the cache reads 1.
        waitFor(() -> "1".equals(cache().getAsString(block)));

        NoteActivity again = open(note);
        assertEquals(1, pageTrails(again).size());
        chooseFingerAndColour(again, 19);
        stroke(again.getWhiteBoardView().mPenDrawView, 100, 300);
        again.findViewById(R.id.ll_complete).performClick();
        // With one stroke already on the server, only the new one should go up; the cache reads 2
        // and the next open shows 2 strokes, not 3.
        waitFor(() -> "2".equals(cache().getAsString(block)));
        NoteActivity third = open(note);
        assertEquals(2, pageTrails(third).size());
    }

    @Test
    public void thePenModeDialogChoosesPenPressurePenOrFinger() throws Exception {
        NoteActivity act = open(note);
        String[] modes = {"PEN", "PENP", "TOUCH"};
        int[] buttons = {R.id.btn_pen, R.id.btn_pen_pressure, R.id.btn_finger};
        // For each button, the stored mode name, the pressure flag (pressure pen only) and touch
        // writing (finger only) are checked together.
        for (int i = 0; i < 3; i++) {
            act.findViewById(R.id.paintModeView).performClick();
            latestDialog().findViewById(buttons[i]).performClick();
            assertEquals(modes[i], SettingUtils.getModeView(act, ""));
            assertEquals(i == 1, act.isPressure);
            assertEquals(i == 2, act.getWhiteBoardView().isTouchWrite());
        }
    }

    @Test
    public void aPhotoTakenWithTheCameraGoesOnThePage() throws Exception {
        Intent capture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        ResolveInfo camera = new ResolveInfo();
        camera.activityInfo = new ActivityInfo();
        camera.activityInfo.packageName = "camera";
        camera.activityInfo.name = "Camera";
        // Registers an activity for the capture intent so it resolves under Robolectric's package
        // manager.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(capture, camera);
        // CacheConfig's folders were fixed under the first test's storage; this test has its own.
        CacheConfig.Dir.DIR_NAME_PHOTO = Environment.getExternalStorageDirectory() + "/renrador/photo/";
        NoteActivity act = open(note);
        act.findViewById(R.id.insertView).performClick();
        latestDialog().findViewById(R.id.btn_take_photo).performClick();
        idle(300);
        Intent started = nextStarted(act);
        // Skips other started intents until the capture one; if none was started, nextStarted
        // returns null and getAction throws NullPointerException.
        while (!MediaStore.ACTION_IMAGE_CAPTURE.equals(started.getAction())) {
            started = nextStarted(act);
        }
        // The camera writes the photo where the app asked, and answers without data.
        try (FileOutputStream out = new FileOutputStream(new File(CacheConfig.Dir.DIR_NAME_PHOTO,
                started.<Uri>getParcelableExtra(MediaStore.EXTRA_OUTPUT).getLastPathSegment()))) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Request code 5 with null data, as a camera that wrote to EXTRA_OUTPUT answers.
        act.onActivityResult(5, Activity.RESULT_OK, null);
        waitFor(() -> act.getWhiteBoardView().getPhotoCount() == 1);
    }

    /** A photo put in while the page loads leaves the load to end it; a download that fails ends its own. */
    @Test
    public void aPhotoPutInDuringALoadKeepsItAndAFailedDownloadEndsLoading() throws Exception {
        NoteActivity act = open(note);
        WhiteBoardView board = act.getWhiteBoardView();
        // refreshBlock starts a load, and the photo is inserted while it is still running.
        board.refreshBlock();
        board.insertPhoto(Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888));
        assertTrue(board.getIsTrailsLoading());
        waitFor(() -> !board.getIsTrailsLoading());
        assertEquals(1, board.getPhotoCount());

        // A document no longer on the server.
        act.onActivityResult(1, Activity.RESULT_OK, new Intent().putStringArrayListExtra("KEY_SELECT_DOWN_FILE",
                new ArrayList<>(Collections.singletonList(HttpConfig.baseUrl + "resources/file?key=" + USER + "%2Fgone.pdf"))));
        assertTrue(board.getIsTrailsLoading());
        waitFor(() -> !board.getIsTrailsLoading());
        assertEquals(1, board.getPhotoCount());
    }

    /**
     * Returns the first child of the board's first PhotographView as a CameraSurfaceView, or null
     * when the board has none.
     */
    private static CameraSurfaceView boardCamera(WhiteBoardView board) {
        for (int i = 0; i < board.getChildCount(); i++) {
            if (board.getChildAt(i) instanceof PhotographView) {
                return (CameraSurfaceView) ((PhotographView) board.getChildAt(i)).getChildAt(0);
            }
        }
        return null;
    }

    @Test
    public void theBoardCameraFocusesWhereThePreviewIsTapped() throws Exception {
        NoteActivity act = open(note);
        // The user allows the board's camera request, which opens its camera view.
        act.onRequestPermissionsResult(WhiteBoardView.REQUEST_PERMISSION_CAMERA,
                new String[]{Manifest.permission.CAMERA}, new int[]{PackageManager.PERMISSION_GRANTED});
        CameraSurfaceView preview = boardCamera(act.getWhiteBoardView());
        // The preview has size only after layout, and touchFocus maps taps against that size.
        waitFor(() -> preview.getWidth() > 0);
        ShadowSurfaceView.FakeSurfaceHolder holder = ((ShadowSurfaceView) Shadow.extract(preview)).getFakeSurfaceHolder();
        // The fake holder does not call surfaceCreated itself, so the test does, which starts the
        // camera use behind the preview.
        for (SurfaceHolder.Callback callback : holder.getCallbacks()) {
            callback.surfaceCreated(holder);
        }
        // The shadow camera shares one Parameters per camera id.
        shadowOf(Camera.open(0).getParameters()).setMaxNumFocusAreas(1);
        assertEquals(90, preview.getDegrees());
        // A tap a quarter in from the left and top of the preview.
        assertTrue(preview.touchFocus(preview.getWidth() / 4, preview.getHeight() / 4));

        // The upper left of a portrait preview is the lower left of the sensor's -1000..1000 grid.
        Rect area = Camera.open(0).getParameters().getFocusAreas().get(0).rect;
        // A preview turned 90 degrees maps that quarter point to about (-500, 500) on the sensor
        // grid; 20 is the allowed slack.
        assertEquals(-500, area.centerX(), 20);
        assertEquals(500, area.centerY(), 20);
    }

    @Test
    public void retryLoadsThePageAgain() throws Exception {
        NoteActivity act = open(note);
        // showRetry puts the screen in its loading state with the error shown, and the retry
        // button must load the page and end it.
        act.showRetry(act.getString(R.string.error_note_board));
        assertTrue(act.isLoading());
        act.findViewById(R.id.btn_retry).performClick();
        waitFor(() -> !act.isLoading());
    }
}
