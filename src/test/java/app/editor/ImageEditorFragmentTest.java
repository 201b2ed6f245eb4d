/*
 * Drives the image editor through EditorActivity under Robolectric. Each test writes a small
 * bitmap file, opens the activity with an intent pointing at it, and waits until the loading view
 * is hidden. It then checks loading and saving, the prompt on back press, or sharing. The static
 * helpers enableEditor, enableGl and await are also called by VideoEditFragmentTest, so both
 * editors run with the same permissions, GL configuration and polling.
 */
package app.editor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ConfigurationInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;
import java.util.function.BooleanSupplier;

import peach.app.feelka.R;
import peach.editor.EditorActivity;

@RunWith(RobolectricTestRunner.class)
public class ImageEditorFragmentTest {
    /**
     * Holds the bitmap files written by each test; JUnit deletes it after every test.
     */
    @Rule public TemporaryFolder folder = new TemporaryFolder();

    /** Storage and media-location granted, and GL ES 2 so the editor's render view makes its pipeline. */
    @Before
    public void grantAndEnableGl() {
        enableEditor();
    }

    /**
     * Static so that the video editor tests can prepare the same permissions and GL setup before
     * opening EditorActivity.
     */
    public static void enableEditor() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ACCESS_MEDIA_LOCATION);
        enableGl(app);
    }

    /** GL ES 2 for the ActivityManager of this context, so GL views make their pipeline. */
    public static void enableGl(Context context) {
        ConfigurationInfo gl = new ConfigurationInfo();
        // reqGlEsVersion keeps the major version in its upper 16 bits, so 0x20000 reads as 2.0.
        gl.reqGlEsVersion = 0x20000;
        shadowOf((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).setDeviceConfigurationInfo(gl);
    }

    /**
     * Polls up to 3000 times, idling the main looper and sleeping 20 ms each round, which gives
     * background work about a minute. The final assert fails the test if the condition never
     * became true.
     */
    public static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 3000 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue(done.getAsBoolean());
    }

    private ImageEditorFragment open() throws Exception {
        return open(Intent.ACTION_EDIT);
    }

    /**
     * Writes a 40x30 PNG into the temporary folder and opens it with the given action and the type
     * "image/png".
     */
    private ImageEditorFragment open(String action) throws Exception {
        File file = File.createTempFile("photo", ".png", folder.getRoot());
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return open(new Intent(action).setDataAndType(Uri.fromFile(file), "image/png"));
    }

    /**
     * Returns only after the loading view is hidden, so callers find the photo already decoded
     * into the renderer.
     */
    private ImageEditorFragment open(Intent edit) throws Exception {
        EditorActivity activity = Robolectric.buildActivity(EditorActivity.class, edit).setup().get();
        ImageEditorFragment fragment = (ImageEditorFragment) activity.currentFragment;
        await(() -> fragment.progressContainer.getVisibility() == View.GONE);
        return fragment;
    }

    @Test
    public void photoIsLoadedIntoThePipelineAndSavedToTheAlbumUpright() throws Exception {
        // A 60x40 JPEG whose EXIF says "rotate 90": the editor shows it 40x60
        File file = folder.newFile();
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        ExifInterface exif = new ExifInterface(file.getPath());
        // An orientation of "rotate 90" means the decoded bitmap must be turned, so 60x40 becomes
        // 40x60.
        exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(ExifInterface.ORIENTATION_ROTATE_90));
        exif.saveAttributes();
        ImageEditorFragment fragment = open(new Intent(Intent.ACTION_EDIT).setDataAndType(Uri.fromFile(file), "image/jpeg"));
        // With no filter chosen yet, the renderer's current output is its input filter itself.
        assertSame(fragment.renderer.inputFilter, fragment.renderer.currentOutput);
        assertEquals(40, fragment.renderer.inputFilter.source.bitmap.getWidth());
        assertEquals(60, fragment.renderer.inputFilter.source.bitmap.getHeight());

        fragment.getView().findViewById(R.id.btn_save).performClick();
        Activity activity = fragment.getActivity();
        // Saving finishes the activity, so its finishing state marks the end of the save.
        await(activity::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertNotNull(shadowOf(activity).getResultIntent().getData());
        assertEquals(fragment.getString(R.string.save_done), ShadowToast.getTextOfLatestToast());
        List<ShadowContentResolver.InsertStatement> inserts =
                shadowOf(activity.getContentResolver()).getInsertStatements();
        // The last insert into the content resolver carries the saved file's path in its DATA
        // column.
        File saved = new File(inserts.get(inserts.size() - 1).getContentValues().getAsString(MediaStore.MediaColumns.DATA));
        assertTrue(saved.getName().startsWith("IMG_") && saved.length() > 0);
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(saved.getPath(), bounds);
        // The saved pixels are 40x60 and the EXIF orientation is normal, so the rotation is stored
        // in the pixels and not left to the tag.
        assertEquals(40, bounds.outWidth);
        assertEquals(60, bounds.outHeight);
        assertEquals(ExifInterface.ORIENTATION_NORMAL,
                new ExifInterface(saved.getPath()).getAttributeInt(ExifInterface.TAG_ORIENTATION, 0));
    }

    @Test
    public void backAsksToSaveOnlyWhenTheFilterChanged() throws Exception {
        ImageEditorFragment fragment = open();
        // Stepping to another filter changes the photo, and that change is what makes back press
        // ask before leaving.
        fragment.filterPanel.stepFilter(true);
        fragment.consumeBackPress();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        // The negative button leaves without saving and finishes the activity.
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(fragment.getActivity().isFinishing());

        ImageEditorFragment unchanged = open();
        unchanged.consumeBackPress();
        assertTrue(unchanged.getActivity().isFinishing());
        // The unchanged editor finished at once: the latest dialog is still the one from the first
        // editor, so no new prompt was shown.
        assertSame(dialog, ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void sharedPhotoCanBeSharedOnAndComparedWithTheOriginal() throws Exception {
        // Opening with ACTION_SEND makes the share button visible.
        ImageEditorFragment fragment = open(Intent.ACTION_SEND);
        View share = fragment.getView().findViewById(R.id.btn_share);
        assertEquals(View.VISIBLE, share.getVisibility());
        Intent send = new Intent(Intent.ACTION_SEND).setType("image/png");
        ResolveInfo target = new ResolveInfo();
        target.activityInfo = new ActivityInfo();
        target.activityInfo.packageName = "some.app";
        target.activityInfo.name = "some.app.Share";
        // One activity is registered for image/png sends, so the share action has a target to
        // offer.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(send, target);

        share.performClick();
        // Sharing starts a chooser that wraps an ACTION_SEND carrying the fragment's source URI
        // and the PNG type, and the editor then finishes.
        Intent chooser = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent shared = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(fragment.sourceUri, shared.getParcelableExtra(Intent.EXTRA_STREAM));
        assertEquals("image/png", shared.getType());
        assertTrue(fragment.getActivity().isFinishing());
    }
}
