package anim;

import android.view.animation.Interpolator;

/**
 * Holds a shared interpolator.
 */
public class InterpolatorHolder {
  /**
   * Static and mutable, and null until something assigns it.
   */
  public static Interpolator interpolator;
}
