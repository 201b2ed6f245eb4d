package render2;

/**
 * What a fading layer shows: a drawable, drawn inside an alpha group while it fades.
 */
public class Content {
  public final Drawable drawable;
  public final int width;
  public final int height;

  public Content(Drawable drawable) {
    this.drawable = drawable;
    // The size is read once, here, so later changes to the drawable's size are not seen.
    width = drawable.getWidth();
    height = drawable.getHeight();
  }

  public void drawAt(LayerCanvas canvas, int x, int y, int width, int height) {
    drawable.drawAt(canvas, x, y, width, height);
  }

  /**
   * Draws with the given alpha (0..1) in a group of its own.
   */
  public void drawFaded(LayerCanvas canvas, int index, float alpha, int x, int y, int width, int height) {
    // Maps alpha 0..1 onto 0..255 with rounding: 0.5 gives 128.
    canvas.beginGroup(Math.round(alpha * 255));
    drawable.drawAt(canvas, x, y, width, height);
    canvas.endGroup();
  }
}
