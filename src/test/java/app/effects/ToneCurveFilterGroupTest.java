/*
 * Checks the colour stage of FilterPipeline and the beauty tone curve. The first test loads filter
 * 3, sets its strengths and processes an 80x60 frame. It checks that the frame goes through the
 * curve group first, then the LUT, and last the stage's own blend filter, with the skin mask
 * worked out at half size. It then checks bypass and that copying the pipeline carries every
 * setting over. The second test checks the 256-entry tone table of the beauty curve and a
 * straight-line curve.
 */
package app.effects;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.PointF;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.filter.SharedFilterMenu;
import app.gl.filter.GlContext;
import app.menu.FeelkaFilterMenu;
import app.render.LutFilter;
import image.pipeline.FilterPipeline;

@RunWith(RobolectricTestRunner.class)
public class ToneCurveFilterGroupTest {

    @Test
    public void colourStageRunsBeautyThenLutThenDissolvesAndCopiesItsSettings() {
        Context context = RuntimeEnvironment.getApplication();
        SharedFilterMenu.instance = new FeelkaFilterMenu(context);
        FilterPipeline pipeline = new FilterPipeline(context);
        ToneCurveFilterGroup colour = pipeline.colorStage;

        // Filter 3 puts a LutFilter first in the stage's list, and setStrength passes its value to
        // that LUT's intensity.
        colour.loadFilter(3);
        LutFilter lut = (LutFilter) colour.filters.get(0);
        colour.setStrength(0.6f);
        assertEquals(0.6f, lut.intensity, 0f);
        // Beauty and the final dissolve, as the filter panel sets them
        colour.curveGroup.strength = 0.5f;
        colour.curveGroup.blendFilter.mixRatio = 0.5f;
        // setIntensity ends in the stage's blend mix ratio, as the copy checks below show for 0.3.
        colour.setIntensity(0.3f);

        GlContext frame = new GlContext();
        frame.setFrameSize(80, 60);
        frame.initialize();
        // The stage's output is its blend filter, the last step after the LUT.
        assertSame(colour.blendFilter, colour.process(frame));
        // The frame feeds the curve group, and the output of the curve group's final mask filter
        // is the LUT's input.
        assertSame(frame.getOutput(), colour.curveGroup.inputTexture);
        assertSame(colour.curveGroup.getOutput(), lut.inputTexture);
        assertSame(colour.curveGroup.finalMaskFilter.getOutput(), lut.inputTexture);
        // The skin mask is worked out at half size, the result at full size
        assertEquals(40, colour.curveGroup.grayscaleFilter.getOutputWidth());
        assertEquals(80, colour.curveGroup.finalMaskFilter.getOutputWidth());
        assertEquals(80, colour.blendFilter.getOutputWidth());
        assertEquals(60, colour.blendFilter.getOutputHeight());

        // Compare original: the frame passes untouched
        colour.bypassed = true;
        assertSame(frame, colour.process(frame));

        // copy() builds a new pipeline whose colour stage keeps the filter id, LUT intensity, both
        // mix ratios and the curve strength.
        ToneCurveFilterGroup copied = pipeline.copy().colorStage;
        assertEquals(3, copied.filterId);
        assertTrue(copied.filters.get(0) instanceof LutFilter);
        assertEquals(0.6f, copied.filters.get(0).intensity, 0f);
        assertEquals(0.3f, copied.blendFilter.mixRatio, 0f);
        assertEquals(0.5f, copied.curveGroup.strength, 0f);
        assertEquals(0.5f, copied.curveGroup.blendFilter.mixRatio, 0f);
    }

    @Test
    public void beautyToneCurveLiftsLevel120To146AndKeepsTheEnds() {
        // A PortraitEffectGroup built with strength 0 still carries the beauty curve's precomputed
        // table.
        CurveFilter curve = new PortraitEffectGroup(RuntimeEnvironment.getApplication(), 0f).curveFilter;
        float[] table = curve.toneCurve;
        assertEquals(256, table.length);
        assertEquals(0f, table[0], 0.01f);
        // Level 120 maps to 146 while 0 and 255 stay fixed, and the loop below checks that no
        // entry is lower than the one before it.
        assertEquals(146f, table[120], 0.01f);
        assertEquals(255f, table[255], 0.01f);
        for (int i = 1; i < 256; i++) {
            assertTrue(table[i] >= table[i - 1]);
        }
        // Two points make a straight line
        float[] line = curve.computeToneCurve(new PointF[]{new PointF(0f, 0f), new PointF(1f, 0.5f)});
        // Points in 0..1 are scaled to 0..255, so input 128 on the line from (0,0) to (1,0.5)
        // gives 128 × 0.5 = 64.
        assertEquals(64f, line[128], 0.01f);
    }
}
