/*
 * An end-to-end test of importing a PDF into a note. The insert menu's import-PDF button starts
 * ServerResourceActivity for result. The test builds a one-page PDF locally and delivers it as if
 * LocalDocumentActivity had picked it, then selects it and confirms. It passes that result back to
 * the note, and the white board loads the page as a photo with the page's shape.
 */
package cn.renrador.app.module.iresource;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.ListView;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.PDPageContentStream;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import cn.renrador.app.notehandwrite.R;
import cn.renrador.app.notehandwrite.note.NoteActivity;
import cn.renrador.model.entity.note.PhotoEntity;
import cn.renrador.model.entity.note.TrailsEntity;
import cn.renrador.views.widget.WhiteBoardView;

import static cn.renrador.app.notehandwrite.note.NoteTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ServerResourceActivityTest {

    @Test
    public void theEditorImportsADocumentTheUserUploaded() throws Exception {
        signIn();
        NoteActivity note = open(newNote("slides"));
        note.findViewById(R.id.insertView).performClick();
        idle(300);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_import_pdf).performClick();
        idle(300);
        ShadowActivity.IntentForResult pick = shadowOf(note).getNextStartedActivityForResult();
        // Other activities may be started for result before the import screen, so the loop skips
        // them until the component is ServerResourceActivity.
        while (!ServerResourceActivity.class.getName().equals(pick.intent.getComponent().getClassName())) {
            pick = shadowOf(note).getNextStartedActivityForResult();
        }
        ServerResourceActivity docs = Robolectric.buildActivity(ServerResourceActivity.class, pick.intent).setup().get();
        // The list has no id, so it is found as the first child of the content frame.
        ListView list = (ListView) ((ViewGroup) docs.findViewById(android.R.id.content)).getChildAt(0);

        // A one-page PDF, twice as wide as it is high.
        File pdf = new File(RuntimeEnvironment.getApplication().getCacheDir(), "lesson.pdf");
        try (PDDocument doc = new PDDocument()) {
            // A 400 by 200 point page gives the 2.0 width-to-height ratio checked at the end.
            PDPage page = new PDPage(new PDRectangle(400, 200));
            doc.addPage(page);
            try (PDPageContentStream content = new PDPageContentStream(doc, page)) {
                content.addRect(50, 50, 300, 100);
                content.fill();
            }
            doc.save(pdf);
        }
        ArrayList<LocalDocumentAdapter.UploadFileDescriptor> chosen = new ArrayList<>();
        // Describes the file the way the picker returns it: name, size in bytes and local path.
        chosen.add(new LocalDocumentAdapter.UploadFileDescriptor("lesson.pdf", pdf.length(), "", pdf.getPath(), ""));
        // Calls onActivityResult directly with the picker's request code, with the chosen files
        // under "data".
        docs.onActivityResult(LocalDocumentActivity.REQUEST_CODE_PICK_FILE, Activity.RESULT_OK,
                new Intent().putParcelableArrayListExtra("data", chosen));
        // The upload runs off the main thread, so the test polls until the list holds its single
        // row.
        waitFor(() -> list.getCount() == 1);

        list.setItemChecked(0, true);
        // Clicking menu item 2 must finish the screen with the selected file's path in its result.
        shadowOf(docs).clickMenuItem(2);
        assertTrue(docs.isFinishing());
        Intent result = shadowOf(docs).getResultIntent();
        ArrayList<String> files = result.getStringArrayListExtra("KEY_SELECT_DOWN_FILE");
        assertEquals(1, files.size());
        assertTrue(files.get(0).endsWith("lesson.pdf"));
        // The note hands the file to the board, which fetches its first page as a photo.
        note.onActivityResult(pick.requestCode, Activity.RESULT_OK, result);
        assertFalse(note.getIntent().hasExtra("KEY_SELECT_DOWN_FILE"));
        WhiteBoardView board = note.getWhiteBoardView();
        // Loading has already started when onActivityResult returns, before any idling.
        assertTrue(board.getIsTrailsLoading());
        waitFor(() -> !board.getIsTrailsLoading());
        assertEquals(1, board.getPhotoCount());
        List<TrailsEntity> trails = board.mTrailsManageModule.getTrails(board.getTrailBlock());
        assertEquals(1, trails.size());
        assertEquals(1, trails.get(0).getTrailType());
        // The photo has the page's shape: the server rendered the page, not handed back the file.
        PhotoEntity place = (PhotoEntity) trails.get(0).getTrails().get(0);
        // 400 / 200 = 2.0, and the 0.05 tolerance allows for rounding in the rendered image size.
        assertEquals(2.0, place.getWidth() / place.getHeight(), 0.05);
    }
}
