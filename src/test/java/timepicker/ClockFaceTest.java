/*
 * Robolectric tests for the clock-face time picker. They check where the number labels land on the
 * circle, how the first pre-draw pass sizes the radius from the hand, what accessibility
 * collection info a label reports, and which touches reach the gesture detector. The helpers build
 * the face by hand: they set package-visible fields such as radius, textViewPool and clockHandView
 * directly, and drive measure, layout and pre-draw themselves.
 */
package timepicker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Color;
import android.os.Looper;
import android.os.SystemClock;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.view.ViewCompat;
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import peach.app.feelka.R;

@RunWith(RobolectricTestRunner.class)
public class ClockFaceTest {

    /**
     * Measures exactly size by size and lays out at the origin, so child positions can be read
     * without waiting for a window layout pass.
     */
    private static void layout(View view, int size) {
        view.measure(View.MeasureSpec.makeMeasureSpec(size, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(size, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, size, size);
    }

    /**
     * Tags the label with its value index and also registers it in textViewPool under that index.
     * The fixed 20 by 20 size puts a label's centre 10 px from its left and top edges.
     */
    private static TextView label(ClockFaceView face, int index) {
        TextView label = new TextView(face.getContext());
        label.setTag(R.id.material_value_index, index);
        face.addView(label, new ViewGroup.LayoutParams(20, 20));
        face.textViewPool.put(index, label);
        return label;
    }

    /**
     * Setting the face as content attaches it to the activity's window at the given square size.
     */
    private static ClockFaceView attachedFace(Activity activity, int size) {
        ClockFaceView face = new ClockFaceView(activity, null);
        activity.setContentView(face, new ViewGroup.LayoutParams(size, size));
        return face;
    }

    @Test
    public void childrenSitOnTheCircleClockwiseFromTheTop() {
        Activity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        ClockFaceView face = attachedFace(activity, 400);
        face.radius = 100;
        List<TextView> labels = new ArrayList<>();
        for (int i = 0; i < 4; i++) {
            labels.add(label(face, i));
        }
        View skipped = new View(activity);
        // This view has no value-index tag. The expected centres below are 90 degrees apart, which
        // is the spacing for the four labels alone, so this view must not take a slot on the
        // circle.
        skipped.setTag("skip");
        face.addView(skipped, new ViewGroup.LayoutParams(10, 10));
        // Runs any work the setup posted to the main looper before the face is measured.
        shadowOf(Looper.getMainLooper()).idle();
        layout(face, 400);

        // The face centre is (200, 200) and the radius is 100. Four labels step 360 / 4 = 90
        // degrees clockwise from the top, so index 0 is at (200, 100) and index 1 at (300, 200).
        // The 1.5 px tolerance absorbs rounding of the label bounds.
        int[][] centres = {{200, 100}, {300, 200}, {200, 300}, {100, 200}};
        for (int i = 0; i < 4; i++) {
            TextView label = labels.get(i);
            assertEquals(centres[i][0], (label.getLeft() + label.getRight()) / 2f, 1.5f);
            assertEquals(centres[i][1], (label.getTop() + label.getBottom()) / 2f, 1.5f);
        }

        face.setBackgroundColor(Color.RED);
        // The face is expected to recolour its own shape drawable rather than swap in a new
        // background.
        assertSame(face.backgroundDrawable, face.getBackground());
        assertEquals(Color.RED, face.backgroundDrawable.getFillColor().getDefaultColor());
    }

    @Test
    public void firstShownPassFitsTheRadiusInsideTheHand() {
        Activity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        ClockFaceView face = attachedFace(activity, 200);
        face.clockHandView = new ClockHandView(activity, null);
        face.clockHandView.selectorRadius = 24;
        face.clockHandPadding = 10;
        TextView top = label(face, 0);
        label(face, 1);
        // Registered by hand, since the test calls dispatchOnPreDraw itself.
        face.getViewTreeObserver().addOnPreDrawListener(new ClockFaceOnPreDrawListener(face));
        layout(face, 200);

        face.getViewTreeObserver().dispatchOnPreDraw();
        // 66 is half the 200 px side less the 24 px selector radius and the 10 px padding: 100 -
        // 24 - 10.
        assertEquals(66, face.radius);
        assertEquals(66, face.clockHandView.circleRadius);
        layout(face, 200);
        // After the relayout, label 0 should centre at y = 100 - 66 = 34, the top of the fitted
        // circle.
        assertEquals(100 - 66, (top.getTop() + top.getBottom()) / 2f, 1.5f);

        // Dropping the padding and dispatching again leaves the radius at 66, so the fit is
        // expected only on the first pass.
        face.clockHandPadding = 0;
        face.getViewTreeObserver().dispatchOnPreDraw();
        assertEquals(66, face.radius);
    }

    @Test
    public void labelsAreReadInOrderAsCollectionItems() {
        Activity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        ClockFaceView face = attachedFace(activity, 200);
        label(face, 0);
        TextView second = label(face, 1);
        second.setSelected(true);
        ViewCompat.setAccessibilityDelegate(second, new ClockFaceAccessibilityDelegate(face));

        AccessibilityNodeInfoCompat info = AccessibilityNodeInfoCompat.obtain();
        ViewCompat.onInitializeAccessibilityNodeInfo(second, info);
        AccessibilityNodeInfoCompat.CollectionItemInfoCompat item = info.getCollectionItemInfo();
        // Column 1 comes from the value index set by label(), and the row is expected to be 0.
        assertEquals(0, item.getRowIndex());
        assertEquals(1, item.getColumnIndex());
        assertTrue(item.isSelected());
    }

    @Test
    public void onlyCheckedViewsFeedTheGestureDetector() {
        Activity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        TimePickerView picker = new TimePickerView(activity, null);
        List<MotionEvent> fed = new ArrayList<>();
        // Records every event the touch listener passes in, then lets the detector handle it as
        // usual.
        GestureDetector detector = new GestureDetector(activity, new TimePickerDoubleTapListener(picker)) {
            @Override
            public boolean onTouchEvent(MotionEvent ev) {
                fed.add(ev);
                return super.onTouchEvent(ev);
            }
        };
        TimePickerTouchListener touch = new TimePickerTouchListener(picker, detector);
        CheckBox chip = new CheckBox(activity);
        long now = SystemClock.uptimeMillis();
        MotionEvent down = MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0);

        // For an unchecked chip, onTouch returns false and the detector receives nothing.
        assertFalse(touch.onTouch(chip, down));
        assertTrue(fed.isEmpty());
        // Once the chip is checked, the same down event is passed on to the detector.
        chip.setChecked(true);
        touch.onTouch(chip, down);
        assertEquals(1, fed.size());

        // A lone down event is expected to be declined as a double tap.
        assertFalse(new TimePickerDoubleTapListener(picker).onDoubleTap(down));
        // Called with a null group; the test only requires that this call returns without
        // throwing.
        new TimePickerToggleListener(picker).onButtonChecked(null, 1, true);
    }
}
