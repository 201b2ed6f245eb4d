package render2;

import android.graphics.Paint;

/**
 * One line of text in a layer sized to fit it.
 */
public class LabelLayer extends TextLayer {
  public final String text;
  public final Paint paint;
  public final Paint.FontMetrics fontMetrics;

  public LabelLayer(String text, Paint paint) {
    // Both sides are rounded up so no glyph is cut. Ascent is negative, so descent minus ascent is
    // the full line height.
    super((int) Math.ceil(paint.measureText(text)), (int) Math.ceil(paint.getFontMetrics().descent - paint.getFontMetrics().ascent));
    this.text = text;
    this.paint = paint;
    this.fontMetrics = paint.getFontMetrics();
  }
}
