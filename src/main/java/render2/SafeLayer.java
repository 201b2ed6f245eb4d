package render2;

import android.os.Build;

import analytics.Analytics;

/**
 * Layer that, on API levels other than 22, draws its delegate inside a group while fading.
 */
public class SafeLayer extends BaseLayer {
  /**
   * True on every API level except 22. On 22 this layer draws nothing.
   */
  public static final boolean needsApi22Workaround = Build.VERSION.SDK_INT != 22;

  public final LayerSurface delegate;

  public SafeLayer(LayerSurface layer) {
    // layer must be a Layer, or the cast throws. Its opaque flag goes to a parameter BaseLayer
    // ignores.
    super(layer.getWidth(), layer.getHeight(), ((Layer) layer).opaque);
    delegate = layer;
  }

  /**
   * {@inheritDoc}
   * <p/>
   * Only draws while fading.
   */
  @Override public void drawAt(LayerCanvas canvas, int pageLeft, int pageTop, int pageRight, int pageBottom) {
    if (needsApi22Workaround && isFading()) {
      // Scales the 0..1 fade alpha to 0..255.
      canvas.beginGroup(Math.round(getFadeAlpha() * 255));
      // Exceptions are logged and swallowed so endGroup always follows beginGroup.
      try {
        delegate.drawAt(canvas, pageLeft, pageTop, pageRight, pageBottom);
      } catch (Exception e) {
        Analytics.logException(e);
        e.printStackTrace();
      }
      canvas.endGroup();
    }
  }
}
