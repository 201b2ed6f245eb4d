package anim;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class EasingsTest {

    @Test
    public void curvesRunFromZeroToOneWithTheirShape() {
        CubicBezier fastOutSlowIn = (CubicBezier) Easings.fastOutSlowIn;
        // Both ends are pinned: a curve must give 0 at time 0 and 1 at time 1.
        assertEquals(0f, fastOutSlowIn.getValue(0f), 1e-4f);
        assertEquals(1f, fastOutSlowIn.getValue(1f), 1e-4f);
        // Past the middle of the time, an ease-in-out curve is past the middle of the way.
        assertTrue(fastOutSlowIn.getValue(0.6f) > 0.6f);
        assertTrue(fastOutSlowIn.getValue(0.2f) < 0.2f);
        // A linear-out-slow-in curve decelerates from the start.
        float early = Easings.linearOutSlowIn.getValue(0.2f);
        assertTrue(early > 0.2f);
        assertTrue(Easings.linearOutSlowIn.getValue(0.8f) > 0.95f);
    }

    @Test
    public void theSolverInvertsTheCurve() {
        CubicBezier curve = new CubicBezier(0.4f, 0f, 0.2f, 1f);
        CubicBezier.Polynomial x = (CubicBezier.Polynomial) curve.controlX;
        // solveForT finds the t whose x is 0.3, so evaluating x there must give 0.3 back.
        float t = curve.solveForT(0.3f, curve.controlX);
        assertEquals(0.3f, x.evaluate(t), 1e-4f);
        // A curve whose slope is flat at the start makes Newton's method give up, so bisection solves it.
        CubicBezier flatStart = new CubicBezier(0f, 0f, 1f, 1f);
        float u = flatStart.solveForT(0.001f, flatStart.controlX);
        assertEquals(0.001f, ((CubicBezier.Polynomial) flatStart.controlX).evaluate(u), 1e-5f);
    }

    @Test
    public void interpolateHandsOneCurveToTheNext() {
        // At the start the first curve is 0, so the hand-off starts from the second curve's end.
        assertEquals(1f, Easings.interpolate(Easings.fastOutSlowIn, Easings.fastOutSlowIn, 0f), 1e-3f);
        // At the end the result is 0, the reverse of the start.
        assertEquals(0f, Easings.interpolate(Easings.fastOutSlowIn, Easings.fastOutSlowIn, 1f), 1e-3f);
    }

    @Test
    public void springValueSettlesOnItsTarget() {
        LinearScale spring = new LinearScale();
        assertFalse(spring.isAnimating());
        // Setting the target away from the value starts the spring.
        spring.mRangeStart = 1f;
        assertTrue(spring.isAnimating());
        float value = 0f;
        // 200 frames of 16 ms, about 3.2 s, bound the loop if the spring never settles.
        for (int frame = 0; frame < 200 && spring.isAnimating(); frame++) {
            float next = spring.update(16f);
            // Each 16 ms frame may dip at most 0.2 below the last value.
            assertTrue(next >= value - 0.2f);
            value = next;
        }
        assertFalse(spring.isAnimating());
        assertEquals(1f, spring.value, 0.01f);
        // Once settled, the value equals the target exactly.
        assertEquals(spring.value, spring.mRangeStart, 0f);
        // A step longer than the spring's period stops it where it is.
        spring.mRangeStart = 5f;
        float before = spring.value;
        assertEquals(before, spring.update(1000f), 0f);
        assertFalse(spring.isAnimating());
    }

    @Test
    public void linearScaleKeepsItsSlopeAndRejectsAStiffSpring() {
        assertEquals(10f, new LinearScale(0f, 10f, 0f, 100f).value, 0f);
        assertEquals(0f, new LinearScale(5f, 5f, 0f, 0f).value, 0f);
        assertThrows(IllegalArgumentException.class, () -> new LinearScale(1f, 2f));
    }
}
