/*
 * Shows a BaseDialog built from a platform list-item layout inside a real activity, then checks
 * its content view, the size of its window and that it has no title.
 */
package app.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BaseDialogTest {

    @Test
    public void baseDialogShowsItsLayoutFullWidthWithoutTitle() {
        Activity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        BaseDialog dialog = new BaseDialog(activity, android.R.layout.simple_list_item_1);
        dialog.show();
        // Idling the main looper runs the work queued by show before the window is inspected.
        shadowOf(Looper.getMainLooper()).idle();

        assertNotNull(dialog.findViewById(android.R.id.text1));
        // The window fills the parent's width but wraps its content in height.
        assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, dialog.getWindow().getAttributes().width);
        assertEquals(ViewGroup.LayoutParams.WRAP_CONTENT, dialog.getWindow().getAttributes().height);
        // No appcompat title view is found, so the dialog shows no title bar.
        assertEquals(null, dialog.findViewById(androidx.appcompat.R.id.title));
    }
}
