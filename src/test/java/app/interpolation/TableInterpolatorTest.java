/*
 * Checks TableInterpolator's linear interpolation between evenly spaced table values and its
 * results at and beyond the ends of the input range.
 */
package app.interpolation;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class TableInterpolatorTest {

    @Test
    public void interpolatesBetweenTableStepsAndClampsTheEnds() {
        // Five values give four steps, each 0.25 wide; the braces make an anonymous subclass.
        TableInterpolator interpolator = new TableInterpolator(new float[] {0f, 0.5f, 1f, 0.5f, 0f}) {};
        // Step 0.25: 0.6 lies 0.4 of the way from the third value (1) to the fourth (0.5).
        assertEquals(0.8f, interpolator.getInterpolation(0.6f), 1e-5f);
        // 0.125 lies halfway between 0 and 0.5, giving 0.25.
        assertEquals(0.25f, interpolator.getInterpolation(0.125f), 1e-5f);
        // 0.99 lies in the last step, at (0.99 − 0.75) / 0.25 = 0.96, so 0.5 + 0.96 × (0 − 0.5) =
        // 0.02.
        assertEquals(0.02f, interpolator.getInterpolation(0.99f), 1e-5f);
        // Inputs at or past the ends give 0 and 1 themselves, not table values: input 1 gives 1
        // although the last entry is 0.
        assertEquals(0f, interpolator.getInterpolation(-1f), 0f);
        assertEquals(1f, interpolator.getInterpolation(1f), 0f);
    }
}
