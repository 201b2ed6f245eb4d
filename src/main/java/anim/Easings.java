package anim;

/**
 * Bezier-based easings.
 *
 * @see CubicBezier
 */
public class Easings {
    /**
     * Cubic Bezier with the control points (0.4, 0.0) and (0.2, 1.0).
     *
     * @see #linearOutSlowIn
     */
    public static final Easing fastOutSlowIn = new CubicBezier(0.4F, 0.0F, 0.2F, 1.0F);

    /**
     * Cubic Bezier with the control points (0.0, 0.0) and (0.2, 1.0).
     *
     * @see #fastOutSlowIn
     */
    public static final Easing linearOutSlowIn = new CubicBezier(0.0F, 0.0F, 0.2F, 1.0F);

    /**
     * Applies the first easing curve to the fraction, inverts the result and maps it through the second
     * easing curve with its axes swapped.
     *
     * @param first    The first easing curve.
     * @param last     The second easing curve.
     * @param fraction The input fraction.
     * @return The easing value.
     * @see CubicBezier
     */
    public static float interpolate(Easing first, Easing last, float fraction) {
        // first must be a CubicBezier. Inverting turns an eased 0 into 1 and 1 into 0.
        fraction = 1.0f - ((CubicBezier) first).getValue(fraction);
        CubicBezier convertedLast = (CubicBezier) last;
        CubicBezier.Polynomial controlX = (CubicBezier.Polynomial) convertedLast.controlX;
        // Solves for t on the Y curve of last and returns X at that t, which runs last backwards.
        return controlX.evaluate(convertedLast.solveForT(fraction, convertedLast.controlY));
    }
}
