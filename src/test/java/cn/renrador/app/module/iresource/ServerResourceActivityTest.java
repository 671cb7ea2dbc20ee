package cn.renrador.app.module.iresource;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

import cn.renrador.app.notehandwrite.R;
import cn.renrador.app.notehandwrite.note.NoteActivity;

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
        while (!ServerResourceActivity.class.getName().equals(pick.intent.getComponent().getClassName())) {
            pick = shadowOf(note).getNextStartedActivityForResult();
        }
        ServerResourceActivity docs = Robolectric.buildActivity(ServerResourceActivity.class, pick.intent).setup().get();
        ListView list = (ListView) ((ViewGroup) docs.findViewById(android.R.id.content)).getChildAt(0);

        File pdf = new File(RuntimeEnvironment.getApplication().getCacheDir(), "lesson.pdf");
        try (FileOutputStream out = new FileOutputStream(pdf)) {
            out.write("%PDF-1.4 lesson".getBytes("UTF-8"));
        }
        ArrayList<LocalDocumentAdapter.UploadFileDescriptor> chosen = new ArrayList<>();
        chosen.add(new LocalDocumentAdapter.UploadFileDescriptor("lesson.pdf", pdf.length(), "", pdf.getPath(), ""));
        docs.onActivityResult(LocalDocumentActivity.REQUEST_CODE_PICK_FILE, Activity.RESULT_OK,
                new Intent().putParcelableArrayListExtra("data", chosen));
        waitFor(() -> list.getCount() == 1);

        list.setItemChecked(0, true);
        shadowOf(docs).clickMenuItem(2);
        assertTrue(docs.isFinishing());
        Intent result = shadowOf(docs).getResultIntent();
        ArrayList<String> files = result.getStringArrayListExtra("KEY_SELECT_DOWN_FILE");
        assertEquals(1, files.size());
        assertTrue(files.get(0).endsWith("lesson.pdf"));
        // The note hands the file to the board, which fetches it.
        note.onActivityResult(pick.requestCode, Activity.RESULT_OK, result);
        assertFalse(note.getIntent().hasExtra("KEY_SELECT_DOWN_FILE"));
        assertTrue(note.getWhiteBoardView().getIsTrailsLoading());
    }
}
