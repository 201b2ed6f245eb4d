/*
 * Sets up a StampController with one left-aligned text stamp in the top-left anchor and uses the
 * first filter of its texture manager as the TextureRenderer under test. One test scans the bitmap
 * the renderer's provider draws for its inked columns. The other runs the filter chain on a 1000
 * by 500 GlContext and maps the quad's corner through its mvpMatrix into clip space, before and
 * after a rotation.
 */
package render;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.opengl.Matrix;
import android.text.Layout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.util.Date;

import app.gl.filter.GlContext;
import peach.camera.stamp.StampAnchor;
import peach.camera.stamp.StampController;
import peach.camera.stamp.StampFormat;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TextureRendererTest {

    private StampController controller;
    private TextureRenderer quad;

    @Before
    public void setUp() {
        controller = new StampController(RuntimeEnvironment.getApplication(), false);
        StampFormat.TextStamp item = new StampFormat.TextStamp(Date::new, "Hello");
        item.alignment = Layout.Alignment.ALIGN_NORMAL;
        controller.stampPrefs.put(StampAnchor.TOP_LEFT, item);
        // Runs after the prefs entry is stored; the next line expects filter 0 to be the
        // TextureRenderer for this stamp.
        controller.updateMarker(StampAnchor.TOP_LEFT);
        quad = (TextureRenderer) controller.textureManager.filters.get(0);
    }

    @Test
    public void leftAlignedStampTextKeepsBothEndsInItsTrimmedBitmap() {
        Bitmap bitmap = quad.provider.renderText(1000, 500);

        // Laid out 300 px wide (0.3 of the frame), trimmed to the line
        assertTrue(bitmap.getWidth() < 300);
        // left starts past the last column and right before the first, so each column with any
        // non-transparent pixel narrows them. If nothing is inked, left stays at the width and the
        // first assertion fails.
        int left = bitmap.getWidth(), right = -1;
        for (int x = 0; x < bitmap.getWidth(); x++) {
            for (int y = 0; y < bitmap.getHeight(); y++) {
                if (Color.alpha(bitmap.getPixel(x, y)) > 0) {
                    left = Math.min(left, x);
                    right = Math.max(right, x);
                }
            }
        }
        // Up to 4 blank columns are allowed at each end. This leaves room for a small margin
        // around the glyphs but still fails if the trim cut off either end of the line.
        assertTrue("text starts at " + left, left <= 4);
        assertTrue("text ends at " + right, right >= bitmap.getWidth() - 5);
    }

    /**
     * Multiplies the point (x, y, 0, 1) by mvpMatrix and divides by w to get normalized device
     * coordinates. The input (-1, 1) is the quad's own top-left corner.
     */
    private float[] clipCorner(float x, float y) {
        float[] corner = new float[4];
        Matrix.multiplyMV(corner, 0, quad.mvpMatrix, 0, new float[]{x, y, 0f, 1f}, 0);
        return new float[]{corner[0] / corner[3], corner[1] / corner[3]};
    }

    @Test
    public void stampQuadSitsInItsAnchorCornerAndTurnsWithTheDevice() {
        GlContext frame = new GlContext();
        frame.setFrameSize(1000, 500);
        // The size is set before initialize, so the frame is 1000 by 500 when process lays the
        // quad out against it.
        frame.initialize();

        controller.textureManager.process(frame);
        float[] topLeft = clipCorner(-1f, 1f);
        assertEquals(-1f, topLeft[0], 1e-4f);
        assertEquals(1f, topLeft[1], 1e-4f);

        // Device upside down: the quad's top-left corner goes to the frame's bottom-right
        quad.rotation = 3;
        // Marks the quad as changed so the next process call picks up the new rotation.
        quad.dirty = true;
        controller.textureManager.process(frame);
        topLeft = clipCorner(-1f, 1f);
        assertEquals(1f, topLeft[0], 1e-4f);
        assertEquals(-1f, topLeft[1], 1e-4f);
    }
}
