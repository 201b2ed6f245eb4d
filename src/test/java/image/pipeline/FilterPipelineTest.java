/*
 * Checks FilterPipeline's stage chain and sizes by driving GLRenderView's callbacks, with GL
 * enabled by a helper from the editor test. Each stage's input texture is compared with the
 * previous stage's output to prove the draw order. The tests also cover viewport fitting, camera
 * frames, grid tile geometry and still rendering from a copy.
 */
package image.pipeline;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.SurfaceTexture;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.FloatBuffer;

import app.editor.ImageEditorFragmentTest;
import app.gl.filter.GridFilter;
import app.gl.filter.RotationFilter;
import peach.lib.view.GLRenderView;
import render.TextBitmapRenderer;
import util.ImageSource;

@RunWith(RobolectricTestRunner.class)
public class FilterPipelineTest {

    private Context context;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        // Runs before each test, so every view and filter below is built with GL enabled.
        ImageEditorFragmentTest.enableGl(context);
    }

    private static ImageSource source(int width, int height) {
        ImageSource source = new ImageSource();
        source.setBitmap(Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888));
        return source;
    }

    @Test
    public void frameRunsCropMirrorColourGridStampsRotationViewportAndRecorderInOrder() {
        GLRenderView view = new GLRenderView(context);
        FilterPipeline pipeline = view.getRenderer();
        view.onSurfaceCreated(null, null);
        view.onSurfaceChanged(null, 1000, 1000);

        pipeline.setSource(source(640, 360), false);
        EffectStage effects = pipeline.effectStage;
        // A 4:3 ratio on a 640x360 frame keeps the full height of 360 and a width of 360 * 4 / 3 =
        // 480, centred at (640 - 480) / 2 = 80, which gives the expected crop region.
        effects.setAspectRatio(4.0 / 3.0);
        effects.setFlip(true, false);
        // Sets a 2x2 grid, which puts the grid stage into the chain.
        pipeline.setSize(2, 2);
        pipeline.transformStage.addStamp(new TextBitmapRenderer(null), 1);
        effects.rotationFilter = new RotationFilter();
        // A 90 degree turn swaps the 480x360 crop to 360x480.
        effects.rotationFilter.setRotation(90);
        view.onDrawFrame(null);

        // 16:9 cut to 4:3 in the middle, then mirrored
        assertEquals(new Rect(80, 0, 560, 360), effects.cropFilter.region);
        assertSame(pipeline.inputFilter.getOutput(), effects.cropFilter.inputTexture);
        assertSame(effects.cropFilter.getOutput(), effects.flipFilter.inputTexture);
        FloatBuffer coords = effects.flipFilter.getTextureBuffer();
        // The horizontal mirror makes the first texture coordinate start at x = 1 instead of 0,
        // with y still 0.
        assertEquals(1f, coords.get(0), 0f);
        assertEquals(0f, coords.get(1), 0f);
        // No colour filter chosen: the grid takes the mirrored frame
        assertSame(effects.flipFilter.getOutput(), pipeline.sizeFilter.inputTexture);
        assertSame(pipeline.sizeFilter.getOutput(), pipeline.transformStage.drawer.inputTexture);
        // The collage capture reads the frame one cell shows
        assertEquals(480, pipeline.previewFrame.pixels.width);
        assertEquals(360, pipeline.previewFrame.pixels.height);
        assertSame(pipeline.transformStage.drawer.getOutput(), effects.rotationFilter.inputTexture);
        assertSame(effects.rotationFilter, pipeline.lastOutput);
        assertEquals(360, effects.rotationFilter.getWidth());
        assertEquals(480, effects.rotationFilter.getHeight());
        // 360x480 fitted into the 1000x1000 surface
        assertArrayEquals(new int[]{125, 0, 750, 1000}, new int[]{pipeline.viewport.viewX,
                pipeline.viewport.viewY, pipeline.viewport.viewWidth, pipeline.viewport.viewHeight});
        assertSame(effects.rotationFilter.getOutput(), pipeline.outputFilter.inputTexture);
    }

    @Test
    public void cameraFrameIsFittedIntoTheViewOnceAFrameArrives() {
        GLRenderView view = new GLRenderView(context);
        FilterPipeline pipeline = view.getRenderer();
        view.onSurfaceCreated(null, null);
        view.onSurfaceChanged(null, 1000, 1000);
        SurfaceTexture preview = view.surfaceTexture;
        // The preview texture's buffer gets the camera frame size, 1280x720.
        preview.setDefaultBufferSize(1280, 720);

        view.onDrawFrame(null);
        // Before onFrameAvailable no frame has arrived, so drawing sets no output.
        assertNull(pipeline.lastOutput);
        view.onFrameAvailable(preview);
        view.onDrawFrame(null);

        assertSame(pipeline.inputTexture, pipeline.lastOutput);
        // Fitting 1280x720 to a width of 1000 gives a height of 1000 * 720 / 1280 = 562.5, cut to
        // 562 and centred at y = (1000 - 562) / 2 = 219.
        assertArrayEquals(new int[]{0, 219, 1000, 562}, new int[]{pipeline.viewport.viewX,
                pipeline.viewport.viewY, pipeline.viewport.viewWidth, pipeline.viewport.viewHeight});
    }

    @Test
    public void gridTilesClipSpaceAndCropsEachTileToItsShape() {
        GridFilter grid = new GridFilter();
        grid.setGridSize(2, 1);
        // Two columns and one row give one quad per cell, in clip space from -1 to 1.
        assertEquals(2, grid.tileBuffers.size());
        FloatBuffer right = grid.tileBuffers.get(1);
        float[] tile = new float[8];
        right.get(tile);
        // The vertex order is bottom-left, bottom-right, top-left, top-right, and the right tile
        // spans x from 0 to 1 over the full height.
        assertArrayEquals(new float[]{0, -1, 1, -1, 0, 1, 1, 1}, tile, 0f);
        // Two columns: each tile shows the middle half of the frame's width
        float[] coords = new float[8];
        grid.getTextureBuffer().get(coords);
        // A tile half as wide as the frame but at full height shows the middle 0.25 to 0.75 of the
        // texture's width.
        assertArrayEquals(new float[]{0.25f, 0, 0.75f, 0, 0.25f, 1, 0.75f, 1}, coords, 1e-6f);

        grid.setGridSize(2, 2);
        grid.tileBuffers.get(0).get(tile);
        // The first tile is the top-left one
        assertArrayEquals(new float[]{-1, 0, 0, 0, -1, 1, 0, 1}, tile, 0f);
    }

    @Test
    public void stillRenderOfACopyReturnsABitmapOfTheFramesSize() {
        FilterPipeline pipeline = new FilterPipeline(context);
        pipeline.effectStage.setAspectRatio(1.0);
        // Only the copy gets the rotation. A 90x60 source cropped to 1:1 gives 60x60, which stays
        // 60x60 after a 90 degree turn.
        FilterPipeline copy = pipeline.copy();
        copy.effectStage.rotationFilter = new RotationFilter();
        copy.effectStage.rotationFilter.setRotation(90);

        Bitmap result = new SceneProcessor(copy).processImage(source(90, 60));

        assertNotNull(result);
        assertEquals(60, result.getWidth());
        assertEquals(60, result.getHeight());
    }
}
