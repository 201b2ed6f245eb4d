/*
 * Checks that values given as XML attributes reach three custom widgets, and that MultiCaptureView
 * sizes its logo and keeps its orientation.
 */
package peach.camera.view;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.ShapeDrawable;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import peach.app.feelka.R;
import peach.ui.view.FixedFrameLayout;

@RunWith(RobolectricTestRunner.class)
public class CameraWidgetsTest {
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    @Test
    public void styledAttributesReachTheWidgets() {
        FixedFrameLayout frame = new FixedFrameLayout(activity, Robolectric.buildAttributeSet()
                .addAttribute(R.attr.frameWidth, "3").addAttribute(R.attr.frameHeight, "4").build());
        // frameWidth 3 and frameHeight 4 give an aspect ratio of 3 / 4 = 0.75.
        assertEquals(0.75, frame.getAspectRatio(), 1e-9);

        ToggleImageTextButton timer = new ToggleImageTextButton(activity, Robolectric.buildAttributeSet()
                .addAttribute(R.attr.toggleLabels, "@array/countdown_labels").build());
        // From index 0, two clicks reach index 2 and its "10 s" label, and a third click wraps
        // back to 0.
        timer.setSelectIndex(0);
        timer.performClick();
        timer.performClick();
        assertEquals(2, timer.getSelectIndex());
        assertEquals("10 s", timer.labelView.getText().toString());
        timer.performClick();
        assertEquals(0, timer.getSelectIndex());

        TitleSeekBar bar = new TitleSeekBar(activity, Robolectric.buildAttributeSet()
                .addAttribute(android.R.attr.title, "Beauty")
                .addAttribute(R.attr.seekTailIcon, "@drawable/btn_pause").build());
        // The platform title attribute sets the title text, and seekTailIcon makes the tail button
        // visible.
        assertEquals("Beauty", bar.getTitleView().getText().toString());
        assertEquals(View.VISIBLE, bar.getTailButton().getVisibility());
    }

    @Test
    public void collageLogoKeepsItsShapeAndTheOrientationGivenBeforeIt() {
        MultiCaptureView view = new MultiCaptureView(activity, null);
        // Set before the logo is assigned and drawn, and still 90 after drawing.
        view.setOrientation(90);
        ShapeDrawable logo = new ShapeDrawable();
        logo.setIntrinsicWidth(40);
        logo.setIntrinsicHeight(20);
        view.logoDrawable = logo;
        view.draw(new Canvas(Bitmap.createBitmap(200, 300, Bitmap.Config.ARGB_8888)));
        assertEquals(90, view.orientation);
        // A 40×20 logo ends up 50×25 at offset 8, 8: scaled but still 2:1.
        assertEquals(new Rect(8, 8, 58, 33), view.logoBounds);
    }
}
