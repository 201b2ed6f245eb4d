package render2;

import core.FrameClock;
import util.Utils;

/**
 * Base class for rendering layers.
 *
 * Newly created layers stay in the fading state for 180 ms.
 */
public abstract class BaseLayer implements Drawable {
  /** Whether or not this layer is still fading. */
  public boolean fading;

  public final int height;
  public final int width;
  public final long startTime;

  /**
   * Creates a new layer with an explicit width and height.
   *
   * @param width  the width of the layer
   * @param height the height of the layer
   * @param ignored unused
   */
  public BaseLayer(int width, int height, boolean ignored) {
    this.width = width;
    this.height = height;
    // Fade timing is measured from the frame time at construction.
    startTime = FrameClock.frameTime;
    fading = true;
  }

  @Override public int getWidth() {
    return width;
  }

  @Override public int getHeight() {
    return height;
  }

  @Override
  public void drawSized(LayerCanvas canvas, int x, int y) {
    drawAt(canvas, x, y, this.width, this.height);
  }

  public float getFadeAlpha() {
    // Alpha falls from 1 to 0 over 180 ms. For example, 90 ms gives 0.5.
    return Utils.clamp(1.0f - (float) (FrameClock.frameTime - startTime) / 180.0f, 0.0f, 1.0f);
  }

  public boolean isFading() {
    // Once cleared, fading never turns back on.
    if (fading && FrameClock.frameTime - startTime >= 180) fading = false;
    return fading;
  }
}
