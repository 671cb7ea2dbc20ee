/*
 * Robolectric tests of sharing a note's pages, the picture preview and the local photo dialog.
 * pages() writes a per-test page folder for note key "n1" and registers the media provider, and
 * open() starts NoteShareActivity for that key. The grid test goes from the cached page order to a
 * send-multiple chooser. The preview test follows a page file into the viewer intent. The dialog
 * test checks that LocalPhotoDialog reports share and select taps to a Host activity through its
 * callback interface.
 */
package cn.renrador.app.module.iresource;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.widget.CheckBox;
import android.widget.ImageView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

import cn.renrador.app.R;
import cn.renrador.app.config.CacheConfig;
import cn.renrador.app.http.cache.ACache;

import static cn.renrador.app.module.iresource.ListTestSupport.click;
import static cn.renrador.app.module.iresource.ListTestSupport.idle;
import static cn.renrador.app.module.iresource.ListTestSupport.shown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Sharing a note's page images (NoteShareActivity.lanuch), the preview dialog and the photo dialog. */
@RunWith(RobolectricTestRunner.class)
public class NoteShareActivityTest {

    /**
     * The note's page folder, set in pages() and used by the preview test to build file paths.
     */
    private File dir;

    @Before
    public void pages() throws Exception {
        ListTestSupport.logIn();
        // Each test has its own external storage, where the file provider looks.
        CacheConfig.Dir.DIR_NAME_DATA = new File(Environment.getExternalStorageDirectory(), "renrador/data") + File.separator;
        // The folder name matches the "notekey" extra that open() passes, so the activity finds
        // its pages here.
        dir = new File(CacheConfig.Dir.DIR_NAME_DATA + "n1");
        // mkdirs() returns false when the folder already exists, so isDirectory() keeps setup
        // passing when storage is reused.
        assertTrue(dir.mkdirs() || dir.isDirectory());
        // temp_blk3 is written but never named in the cached page list, so the grid test's count
        // of two shows that the list, not the folder, decides which pages appear.
        for (String name : new String[]{"blk1", "blk2", "temp_blk3"}) {
            try (FileOutputStream out = new FileOutputStream(new File(dir, name + ".jpg"))) {
                // Each page is a blank 60×80 bitmap saved as JPEG at quality 90, a real decodable
                // file for the preview to draw.
                Bitmap.createBitmap(60, 80, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
            }
        }
        // Registers the media provider defined in LocalDocumentActivityTest under the authority
        // "media".
        Robolectric.setupContentProvider(LocalDocumentActivityTest.Media.class, "media");
    }

    /**
     * Runs the activity through its full create, start and resume cycle with note key "n1".
     */
    private NoteShareActivity open() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NoteShareActivity.class).putExtra("notekey", "n1");
        return Robolectric.buildActivity(NoteShareActivity.class, intent).setup().get();
    }

    @Test
    public void sharesOnlyTheTickedPagesOfTheNote() {
        // The cached value is the comma-separated page order, and two names mean two rows with
        // checkboxes.
        ACache.get(RuntimeEnvironment.getApplication()).put("n1", "blk2,blk1");
        NoteShareActivity act = open();
        RecyclerView grid = (RecyclerView) act.findViewById(R.id.recyclerview);
        assertEquals(2, shown(grid, R.id.cb).size());

        // With nothing ticked, confirm only shows the empty-selection toast and starts no
        // activity.
        click(act.findViewById(R.id.tv_confirm));
        assertEquals(act.getString(R.string.please_empty_images), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(act).getNextStartedActivity());

        // Ticks the second visible row directly on its checkbox.
        CheckBox ticked = (CheckBox) grid.getChildAt(1).findViewById(R.id.cb);
        ticked.setChecked(true);
        // Scrolling hands the ticked row's holder to another page; the tick stays with its page.
        grid.getAdapter().bindViewHolder(grid.getChildViewHolder(grid.getChildAt(1)), 0);
        assertFalse(ticked.isChecked());
        // The tick was kept by its page rather than by the rebound view, so confirm still finds
        // one page selected.
        click(act.findViewById(R.id.tv_confirm));
        // The started activity is a chooser, and the real send intent is carried inside it under
        // EXTRA_INTENT.
        Intent send = shadowOf(act).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND_MULTIPLE, send.getAction());
        ArrayList<Uri> images = send.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
        // Only the one ticked page is sent, as a content Uri.
        assertEquals(1, images.size());
        assertNotNull(images.get(0));
    }

    @Test
    public void thePreviewOpensThePictureThroughTheFileProvider() {
        NoteShareActivity act = open();
        // showImage takes a plain file path, and idle() lets the dialog be posted and shown.
        act.showImage(new File(dir, "blk1.jpg").getPath());
        idle();
        AlertDialog preview = (AlertDialog) ShadowDialog.getLatestDialog();
        ImageView image = (ImageView) preview.findViewById(R.id.ibtn_share_photo);
        assertNotNull(image.getDrawable());
        click(preview.findViewById(R.id.tv_look));
        // The viewer is started through the application context, so its intent is read from the
        // application's shadow.
        Intent view = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        // The image is handed over as a content Uri under the file provider's authority, not as a
        // file path.
        assertEquals("cn.renrador.app.notehandwrite.provider", view.getData().getAuthority());
        // Closing the preview leaves no recycled picture in its view.
        click(preview.getButton(DialogInterface.BUTTON_POSITIVE));
        assertTrue(image.getDrawable() == null || !((BitmapDrawable) image.getDrawable()).getBitmap().isRecycled());

        // A picture that cannot be read still opens the preview (a missing file decodes to null,
        // as on Android).
        ShadowBitmapFactory.setAllowInvalidImageData(false);
        act.showImage(new File(dir, "gone.jpg").getPath());
        idle();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // The unreadable file gets a new dialog rather than the old preview being reused.
        assertTrue(ShadowDialog.getLatestDialog() != preview);
    }

    /** A screen listing local photos, as LocalPhotoDialog's host. */
    public static class Host extends AppCompatActivity implements LocalPhotoDialog.DialogCallback {
        String shared;
        boolean editing;

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
        }

        @Override
        public void startEditMode() {
            editing = true;
        }

        @Override
        public void shareImage(LocalPhotoAdapter.ImageEntity entity) {
            shared = entity.getPath();
        }
    }

    @Test
    public void thePhotoDialogHandsShareAndSelectToItsHost() {
        Host host = Robolectric.buildActivity(Host.class).setup().get();
        // The dialog is shown through the host's support fragment manager so that it can reach the
        // host's callbacks.
        LocalPhotoDialog.newInstance(new LocalPhotoAdapter.ImageEntity("/p.jpg")).show(host.getSupportFragmentManager(), "d");
        idle();
        click(ShadowDialog.getLatestDialog().findViewById(R.id.btn_share));
        // The host receives the entity's path exactly as it was given.
        assertEquals("/p.jpg", host.shared);
        LocalPhotoDialog.newInstance(new LocalPhotoAdapter.ImageEntity("/p.jpg")).show(host.getSupportFragmentManager(), "d");
        idle();
        click(ShadowDialog.getLatestDialog().findViewById(R.id.btn_select));
        assertTrue(host.editing);
    }
}
