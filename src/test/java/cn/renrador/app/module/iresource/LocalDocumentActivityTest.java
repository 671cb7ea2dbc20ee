/*
 * Tests the PDF picker against Media, a provider registered under the "media" authority. Media
 * answers queries from its static FILES list, filtered by the extensions in the selection, so each
 * test decides which files the screen finds. open stores user 7 and starts the screen with one
 * already-uploaded key. The tests then check names, sizes, the uploaded mark, the ticked files
 * returned, a retry after an empty scan and the permission request. FILES is static and shared, so
 * the tests that use it clear it first.
 */
package cn.renrador.app.module.iresource;

import android.Manifest;
import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.support.v7.widget.RecyclerView;
import android.widget.ViewAnimator;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import cn.renrador.app.R;
import cn.renrador.app.RobotApplication;
import cn.renrador.app.utils.PreferencesUtil;
import cn.renrador.app.widget.ProgressLayout;

import static cn.renrador.app.module.iresource.ListTestSupport.idle;
import static cn.renrador.app.module.iresource.ListTestSupport.shown;
import static cn.renrador.app.module.iresource.ListTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The document picker, started as LocalDocumentActivity.launchForPDF starts it. */
@RunWith(RobolectricTestRunner.class)
public class LocalDocumentActivityTest {

    /** The device's media index: the files below, answered for the selection's "_data like" patterns; inserts get id 1. */
    public static class Media extends ContentProvider {
        /**
         * Static, so the test can fill it while the instance that Robolectric creates reads it.
         */
        static final ArrayList<File> FILES = new ArrayList<>();

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // The columns are whatever projection the screen asks for; each row supplies four
            // values in order, so a projection of a different length makes addRow throw
            // IllegalArgumentException.
            MatrixCursor c = new MatrixCursor(projection);
            // Collects every extension written as like '%.ext' in the selection, so like '%.pdf'
            // yields ".pdf"; only lower-case letters after the dot match.
            Matcher m = Pattern.compile("like '%(\\.[a-z]+)'").matcher(selection);
            ArrayList<String> ends = new ArrayList<>();
            while (m.find()) ends.add(m.group(1));
            for (File f : FILES) {
                // Compares the name from its last dot, so "c.doc" gives ".doc" and is left out of
                // a PDF query; a name with no dot would make substring(-1) throw.
                if (ends.contains(f.getName().substring(f.getName().lastIndexOf('.')))) {
                    c.addRow(new Object[]{f.getPath(), f.length(), 1500000000L, "1500000000"});
                }
            }
            return c;
        }

        @Override public boolean onCreate() { return true; }
        @Override public String getType(Uri uri) { return null; }
        /**
         * Each insert reports a uri ending in "1" but stores nothing.
         */
        @Override public Uri insert(Uri uri, ContentValues values) { return Uri.withAppendedPath(uri, "1"); }
        /**
         * Delete and update change nothing and report zero rows.
         */
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    private static File file(String name, int size) throws Exception {
        // Writes size zero bytes, so File.length() later returns exactly size, for example 3072
        // for b.pdf.
        File f = new File(Environment.getExternalStorageDirectory(), name);
        try (FileOutputStream out = new FileOutputStream(f)) {
            out.write(new byte[size]);
        }
        return f;
    }

    private ActivityController<LocalDocumentActivity> open(String uploadedKey) {
        RobotApplication.sharedPreferences.edit().putString("userId", "7").commit();
        // fileIdent "u7" is what the first test expects back as the upload folder.
        PreferencesUtil.saveUser("{\"userID\":7,\"fileIdent\":\"u7\"}");
        ArrayList<ServerResourceAdapter.FileItemWrap> uploaded = new ArrayList<>();
        // One uploaded entry whose key the screen compares with the local files: the first test
        // expects "u7/a.pdf.error" to mark a.pdf, and "" marks nothing.
        uploaded.add(new ServerResourceAdapter.FileItemWrap(new ServerResourceAdapter.FileItemEntity(uploadedKey, "")));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LocalDocumentActivity.class)
                .putExtra("type", "pdf").putExtra("uploaded_data", uploaded);
        return Robolectric.buildActivity(LocalDocumentActivity.class, intent).setup();
    }

    @Test
    public void listsThePdfsMarksTheUploadedOneAndReturnsTheTickedOnes() throws Exception {
        // Only storage reading is granted, and ListTestSupport.logIn is not called in this test.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        Media.FILES.clear();
        Media.FILES.addAll(Arrays.asList(file("a.pdf", 100), file("b.pdf", 3072), file("c.doc", 10)));
        // Registered before open(), because the screen queries the files as it is created.
        Robolectric.setupContentProvider(Media.class, "media");
        LocalDocumentActivity act = open("u7/a.pdf.error").get();
        RecyclerView list = (RecyclerView) act.findViewById(R.id.recyclerview);
        // Two items are expected because c.doc fails Media's extension match.
        waitFor(() -> list.getAdapter().getItemCount() == 2);
        assertEquals(Arrays.asList("a.pdf", "b.pdf"), shown(list, R.id.tv_name));
        // 100 bytes show as "100B", and 3072 bytes as 3072 / 1024 = 3 with two decimals, "3.00kb".
        assertEquals(Arrays.asList("100B", "3.00kb"), shown(list, R.id.tv_size));
        // Child 0 of the ViewAnimator is expected for a.pdf, which matches the uploaded key, and
        // child 1 for b.pdf.
        assertEquals(0, ((ViewAnimator) list.getChildAt(0).findViewById(R.id.va)).getDisplayedChild());
        assertEquals(1, ((ViewAnimator) list.getChildAt(1).findViewById(R.id.va)).getDisplayedChild());

        // Both rows are clicked, yet only b.pdf comes back below, so the already-uploaded row
        // cannot be ticked.
        list.getChildAt(0).findViewById(R.id.item).performClick();
        list.getChildAt(1).findViewById(R.id.item).performClick();
        idle();
        // action_done sets RESULT_OK and returns the ticked files in the "data" parcelable list.
        shadowOf(act).clickMenuItem(R.id.action_done);
        assertEquals(Activity.RESULT_OK, shadowOf(act).getResultCode());
        ArrayList<LocalDocumentAdapter.UploadFileDescriptor> picked =
                shadowOf(act).getResultIntent().getParcelableArrayListExtra("data");
        assertEquals(1, picked.size());
        assertEquals("b.pdf", picked.get(0).getName());
        // The type is the "pdf" extra in upper case, and the folder is the user's fileIdent.
        assertEquals("PDF", picked.get(0).getType());
        assertEquals("u7", picked.get(0).getUserKeyFloder());
    }

    @Test
    public void retryLooksAgainWhenTheRescanChangesNothing() throws Exception {
        // Here logIn grants the storage permission along with the others.
        ListTestSupport.logIn();
        Media.FILES.clear();
        Robolectric.setupContentProvider(Media.class, "media");
        // FILES is empty, so the first scan finds nothing and the progress layout ends in its
        // retry state.
        LocalDocumentActivity act = open("").get();
        ProgressLayout progress = act.findViewById(R.id.local_res_progress);
        waitFor(progress::isRetry);
        // The file is added only to FILES, with nothing the screen could observe, so only a new
        // query on retry can find it.
        Media.FILES.add(file("d.pdf", 10));
        ListTestSupport.click(act.findViewById(R.id.progress_layout_retry_text));
        RecyclerView list = (RecyclerView) act.findViewById(R.id.recyclerview);
        waitFor(() -> list.getAdapter().getItemCount() == 1);
        // Once the retry has found the file, the progress layout is no longer in progress.
        assertFalse(progress.isProgressing());
    }

    @Test
    public void asksForTheStoragePermissionOnAFirstRun() {
        // No permission is granted in this test, so the screen must request READ_EXTERNAL_STORAGE
        // and stay open while it asks.
        LocalDocumentActivity act = open("").get();
        String[] asked = shadowOf(act).getLastRequestedPermission().requestedPermissions;
        assertTrue(Arrays.asList(asked).contains(Manifest.permission.READ_EXTERNAL_STORAGE));
        assertFalse(act.isFinishing());
    }
}
