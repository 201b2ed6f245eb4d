/*
 * Tests ExposedDropdownText under Robolectric with an AppCompat activity. A helper places the
 * field in a TextInputLayout inside a LinearLayout, sets it as the activity's content and attaches
 * a plain ArrayAdapter. The tests then check picking an item from the popup, measuring width
 * against the parent's constraints, and the end icon after DropdownEndIconDelegate is set up.
 */
package dropdown;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.textfield.TextInputLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ExposedDropdownTextTest {

    private static ExposedDropdownText dropdown(Activity activity, String... items) {
        // inputType none makes the field non-editable, which the first test sees as a null key
        // listener.
        AttributeSet attrs = Robolectric.buildAttributeSet().addAttribute(android.R.attr.inputType, "none").build();
        ExposedDropdownText text = new ExposedDropdownText(activity, attrs);
        TextInputLayout layout = new TextInputLayout(activity);
        // The hint set on the layout is read back from the text view in the first test.
        layout.setHint("Colour");
        layout.addView(text, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        LinearLayout root = new LinearLayout(activity);
        root.addView(layout, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        activity.setContentView(root);
        text.setAdapter(new ArrayAdapter<>(activity, android.R.layout.simple_list_item_1, items));
        return text;
    }

    @Test
    public void pickingAnItemSetsTheTextTellsTheListenerAndCloses() {
        Activity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        ExposedDropdownText text = dropdown(activity, "Red", "Green", "Blue");
        List<Integer> picked = new ArrayList<>();
        text.setOnItemClickListener((parent, view, position, id) -> picked.add(position));

        assertNull(text.getKeyListener());
        assertEquals("Colour", text.getHint().toString());
        assertSame(text, text.popup.getAnchorView());
        text.popup.show();
        // Showing the popup and clicking items post work to the main looper, so the looper is
        // idled before the popup's state is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(text.popup.isShowing());
        // Clicking position 2 copies "Blue" into the text, reports position 2 to the listener and
        // dismisses the popup.
        assertTrue(text.popup.performItemClick(2));
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("Blue", text.getText().toString());
        assertEquals(List.of(2), picked);
        assertFalse(text.popup.isShowing());
        assertFalse(text.isPopupShowing());
    }

    @Test
    public void widthFitsTheWidestItemOnlyWhenTheParentAllowsIt() {
        Activity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        ExposedDropdownText text = dropdown(activity, "A", "A much longer colour name than the others");
        // An AT_MOST bound of 2000 leaves room to fit the widest item, so the list with a long
        // name measures wider than the list of "A" and "B".
        int atMost = View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.AT_MOST);
        int height = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        text.measure(atMost, height);
        int fitted = text.getMeasuredWidth();

        ExposedDropdownText narrow = dropdown(activity, "A", "B");
        narrow.measure(atMost, height);
        assertTrue(fitted > narrow.getMeasuredWidth());
        // A tighter AT_MOST bound caps the fitted width at that bound, and an EXACTLY spec gives
        // exactly the requested width, here 37.
        text.measure(View.MeasureSpec.makeMeasureSpec(fitted / 2, View.MeasureSpec.AT_MOST), height);
        assertEquals(fitted / 2, text.getMeasuredWidth());
        text.measure(View.MeasureSpec.makeMeasureSpec(37, View.MeasureSpec.EXACTLY), height);
        assertEquals(37, text.getMeasuredWidth());
    }

    @Test
    public void dropdownDelegateClearsTheEndIcon() {
        Activity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        TextInputLayout layout = new TextInputLayout(activity);
        // The layout starts with the clear-text icon and a description, so the delegate's clearing
        // of both can be seen.
        layout.setEndIconMode(TextInputLayout.END_ICON_CLEAR_TEXT);
        layout.setEndIconContentDescription("Clear");

        new DropdownEndIconDelegate(layout).setUp();

        assertNull(layout.getEndIconDrawable());
        assertNull(layout.getEndIconContentDescription());
    }
}
