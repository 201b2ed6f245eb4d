package anim;

/**
 * Cubic Bezier curve.
 * <p/>
 * A representation of a Bezier curve with two control points. These control points are named P1 and P2 which,
 * together with two implicit control points at (0, 0) and (1, 1), describe the shape of the Bezier curve. The Bezier
 * curve starts at (0, 0), moves toward P1, arrives at P2, and ends by moving to (1, 1). Other Bezier curves can be
 * defined by passing different coordinates for P1 and P2, but the implicit start and end points are always the same.
 * <p/>
 * The most notable instances of a Cubic Bezier are {@link Easings#linearOutSlowIn} and
 * {@link Easings#fastOutSlowIn}.
 *
 * @see Easings
 */
public class CubicBezier implements Easing {
  public final Curve controlX;
  public final Curve controlY;

  /**
   * Creates a Bezier curve.
   *
   * @param xp1 The x coordinate of the first control point.
   * @param yp1 The y coordinate of the first control point.
   * @param xp2 The x coordinate of the second control point.
   * @param yp2 The y coordinate of the second control point.
   */
  public CubicBezier(float xp1, float yp1,float xp2,  float yp2) {
    // The coefficients make evaluate(0) = 0 and evaluate(1) = 1, so the curve always runs from (0,
    // 0) to (1, 1).
    this.controlX = new Polynomial(xp1, xp2);
    this.controlY = new Polynomial(yp1, yp2);
  }

  // Tries Newton's method first and falls back to bisection.
  public final float solveForT(float x, Curve xCurve) {
    // Newton's method starts with t = x as its guess. It stops after 8 steps or once the error is
    // under 1e-6.
    float t = x;
    for (int i = 0; i < 8; i++) {
      // xCurve must be a Polynomial, or this cast throws ClassCastException.
      float error = ((Polynomial) xCurve).evaluate(t) - x;
      if (Math.abs(error) < 1E-6F) {
        return t;
      }
      Polynomial curve = (Polynomial) xCurve;
      float slope = (3.0F * curve.cubicCoefficient * t + 2.0F * curve.quadraticCoefficient) * t + curve.linearCoefficient;
      // A near-flat slope would make the Newton step huge, so bisection takes over instead.
      if (Math.abs(slope) < 1E-6F) {
        break;
      }
      t -= error / slope;
    }
    float lower = 0.0F, upper = 1.0F;
    // Inputs outside [0, 1] clamp to the curve's end points.
    if (x < 0.0F) return 0.0F;
    if (x > 1.0F) {
      return 1.0F;
    }
    // Bisection restarts from x and ignores the Newton result.
    t = x;
    for (;;) {
      // The loop ends when the interval collapses or the error drops under 1e-6.
      if (lower < upper) {
        float evaluate = ((Polynomial) xCurve).evaluate(t);
        if (Math.abs(evaluate - x) < 1E-6F) break;
        if (x > evaluate) lower = t;
        else upper = t;
        t = (upper - lower) * 0.5F + lower;
      }
      else {
        return t;
      }
    }
    return t;
  }

  public float getValue(float t) {
    // Finds the t that gives x on the X curve, then returns Y at that t.
    return ((Polynomial) controlY).evaluate(solveForT(t, controlX));
  }

  public interface Curve {
  }

  public static class Polynomial implements Curve {
    public final float quadraticCoefficient;
    public final float cubicCoefficient;
    public final float linearCoefficient;

    public Polynomial(float p1, float p2) {
      // Example: p1 = 0.4, p2 = 0.2 gives linear 1.2, quadratic -1.8, cubic 1.6. These sum to 1.
      linearCoefficient = 3.0F * p1;
      quadraticCoefficient = 3.0F * (p2 - p1) - linearCoefficient;
      cubicCoefficient = 1.0F - linearCoefficient - quadraticCoefficient;
    }

    public float evaluate(float t) {
      return ((cubicCoefficient * t + quadraticCoefficient) * t + linearCoefficient) * t;
    }
  }
}
