/*
 * Checks how FadingLayer and SafeLayer draw as FrameClock.frameTime advances, using a proxy
 * LayerCanvas that logs each call with its arguments. At 90 ms into the fade both are expected to
 * wrap their content in a half-alpha group. At 180 ms the FadingLayer draws without a group and
 * the SafeLayer draws nothing at all.
 */
package render2;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import core.FrameClock;

@RunWith(RobolectricTestRunner.class)
public class LayersTest {

    private final List<String> calls = new ArrayList<>();

    /** A canvas that writes down each call with its arguments. */
    private LayerCanvas recordingCanvas() {
        // A dynamic proxy implements every LayerCanvas method. Surface arguments are logged by
        // class name so entries compare as plain strings. Returning false or 0 for primitive
        // return types avoids the failure that returning null would cause when it is unboxed.
        return (LayerCanvas) Proxy.newProxyInstance(LayerCanvas.class.getClassLoader(),
                new Class<?>[]{LayerCanvas.class}, (proxy, method, args) -> {
                    List<Object> shown = new ArrayList<>();
                    for (Object arg : args == null ? new Object[0] : args) {
                        shown.add(arg instanceof LayerSurface ? arg.getClass().getSimpleName() : arg);
                    }
                    calls.add(method.getName() + shown);
                    return method.getReturnType() == boolean.class ? false
                            : method.getReturnType() == int.class ? 0 : null;
                });
    }

    @Test
    public void fadingLayerDrawsItsContentInAnAlphaGroupFor180Ms() {
        LayerCanvas canvas = recordingCanvas();
        // Setting frameTime before construction makes 1000 the start of the fade. At 1090, halfway
        // through 180 ms, the expected group alpha is 128, about half of 255.
        FrameClock.frameTime = 1000;
        FadingLayer layer = new FadingLayer(0, new Content(Orientation.fromSize(10, 20)));
        assertEquals(10, layer.getWidth());

        FrameClock.frameTime = 1090;
        layer.drawSized(canvas, 5, 6);
        assertEquals(Arrays.asList("beginGroup[128]", "fillRect[5.0, 6.0, 10.0, 20.0, 1]", "endGroup[]"), calls);

        calls.clear();
        FrameClock.frameTime = 1180;
        layer.drawAt(canvas, 0, 0, 4, 4);
        assertEquals(Arrays.asList("fillRect[0.0, 0.0, 4.0, 4.0, 1]"), calls);
    }

    @Test
    public void safeLayerDrawsItsDelegateOnlyWhileFading() {
        LayerCanvas canvas = recordingCanvas();
        FrameClock.frameTime = 0;
        // The 3 by 2 bitmap layer is expected to be drawn scaled to its own size at offset 1, 1.
        BitmapLayer bitmapLayer = new BitmapLayer(Bitmap.createBitmap(3, 2, Bitmap.Config.ARGB_8888));
        bitmapLayer.setSize(3, 2);
        SafeLayer layer = new SafeLayer(bitmapLayer);

        FrameClock.frameTime = 90;
        layer.drawSized(canvas, 1, 1);
        assertEquals(Arrays.asList("beginGroup[128]", "drawLayerScaled[BitmapLayer, 1, 1, 3, 2]", "endGroup[]"), calls);

        calls.clear();
        FrameClock.frameTime = 180;
        layer.drawSized(canvas, 1, 1);
        assertEquals(0, calls.size());
    }
}
