/*
 * Tests how EditorActivity chooses between its image picker, the image editor and refusal. A
 * launch with ACTION_MAIN starts a pick with request code 1000, and a picked PNG opens an
 * ImageEditorFragment. An ACTION_EDIT on a text file ends the activity with RESULT_FIRST_USER and
 * a toast, and a cancelled pick closes it.
 */
package peach.editor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;


import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

import app.editor.ImageEditorFragment;
import app.editor.ImageEditorFragmentTest;
import peach.app.feelka.R;

@RunWith(RobolectricTestRunner.class)
public class EditorActivityTest {
    @Rule public TemporaryFolder folder = new TemporaryFolder();

    @Before
    public void grantAndEnableGl() {
        // Runs before each test so the editor can start.
        ImageEditorFragmentTest.enableEditor();
    }

    /**
     * Writes a real 8×6 PNG into the temporary folder and returns its file Uri, so the media type
     * can be read from the file.
     */
    private Uri png() throws Exception {
        File file = folder.newFile("picked.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(8, 6, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return Uri.fromFile(file);
    }

    @Test
    public void withoutMediaThePickerOpensAndAPickedStreamOpensTheImageEditor() throws Exception {
        EditorActivity activity = Robolectric.buildActivity(EditorActivity.class, new Intent(Intent.ACTION_MAIN))
                .setup().get();
        ShadowActivity shadow = shadowOf(activity);
        ShadowActivity.IntentForResult pick = shadow.getNextStartedActivityForResult();
        assertEquals(1000, pick.requestCode);
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());

        // The picker answers through EXTRA_STREAM only: the editor still gets the media.
        shadow.receiveResult(pick.intent, Activity.RESULT_OK, new Intent().putExtra(Intent.EXTRA_STREAM, png()));
        // The editor fragment is only attached once the main looper runs.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.currentFragment instanceof ImageEditorFragment);
    }

    @Test
    public void unsupportedMediaIsRefusedAndACancelledPickCloses() throws Exception {
        File text = folder.newFile("notes.txt");
        Intent edit = new Intent(Intent.ACTION_EDIT, Uri.fromFile(text));
        EditorActivity refused = Robolectric.buildActivity(EditorActivity.class, edit).setup().get();
        // Refused media finishes the activity at once, with RESULT_FIRST_USER and the "not
        // supported" toast.
        assertEquals(Activity.RESULT_FIRST_USER, shadowOf(refused).getResultCode());
        assertTrue(refused.isFinishing());
        assertEquals(refused.getString(R.string.not_support_media_type), ShadowToast.getTextOfLatestToast());

        EditorActivity cancelled = Robolectric.buildActivity(EditorActivity.class, new Intent(Intent.ACTION_MAIN))
                .setup().get();
        ShadowActivity shadow = shadowOf(cancelled);
        // A cancelled pick with no data finishes the activity.
        shadow.receiveResult(shadow.getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        assertTrue(cancelled.isFinishing());
    }
}
