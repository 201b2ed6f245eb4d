package render2;

/**
 * Layer that draws its content with the fade alpha while fading.
 */
public class FadingLayer extends BaseLayer {
  public final Content source;

  public final int index;

  /**
   * Invokes the super constructor and remembers the instance value source.
   *
   * @param src  the source
   * @param newIndex  the id
   */
  public FadingLayer(int newIndex,Content src) {
    // src must be non-null, because its width and height are read here.
    super(src.width,src.height, false);
    this.source = src;
    this.index = newIndex;
  }

  @Override public void drawAt(LayerCanvas canvas, int pageLeft, int pageTop, int pageRight, int pageBottom) {
    // While fading, the source is drawn with the current fade alpha.
    if (isFading()) {
      // The index and the current alpha go to the source. After 180 ms the plain drawAt path is
      // used.
      source.drawFaded(canvas, index, getFadeAlpha(), pageLeft, pageTop, pageRight, pageBottom);
    } else {
      source.drawAt(canvas, pageLeft, pageTop, pageRight, pageBottom);
    }
  }
}
