/*
 * Draws a text layer into a new ARGB_8888 bitmap of the layer's size, and recycles a returned
 * bitmap only while LayerSurface.reference holds nothing.
 */
package render2;

import android.graphics.Bitmap;
import android.graphics.Canvas;

/**
 * Base class for layers that draw a line of text into a bitmap.
 */
public abstract class TextLayer extends Layer {
  public final Bitmap.Config textConfig = Bitmap.Config.ARGB_8888;

  public TextLayer(int width, int height) {
    super(false);
    setSize(width, height);
    opaque = false;
  }

  @Override public void recycleBitmap(Bitmap bitmap) {
    if (LayerSurface.reference.get() == null) bitmap.recycle();
  }

  @Override public Bitmap renderBitmap() {
    Bitmap bitmap = Bitmap.createBitmap(width, height, textConfig);
    Canvas textCanvas = new Canvas(bitmap);
    LabelLayer label = (LabelLayer) this;
    // The ascent is negative, so translating by minus the ascent puts baseline y 0 where the tops
    // of the glyphs meet the top of the bitmap.
    textCanvas.translate(0, -label.fontMetrics.ascent);
    textCanvas.drawText(label.text, 0, 0, label.paint);
    return bitmap;
  }
}
