package render2;

import android.graphics.Bitmap;

import util.Utils;

/**
 * A layer that takes an externally instantiated Bitmap of any size.
 */
public class BitmapLayer extends Layer {
  public Bitmap bitmap;

  /**
   * Instantiates a new Bitmap layer for the given bitmap.
   *
   * @param bitmap  the wrapped bitmap
   */
  public BitmapLayer(Bitmap bitmap) {
    super(false);
    // Rejects null and already recycled bitmaps.
    Utils.checkArgument(bitmap != null && !bitmap.isRecycled());
    this.bitmap = bitmap;
  }

  /**
   * Returns the same bitmap every time. recycleBitmap does nothing, so the caller keeps ownership.
   */
  @Override public Bitmap renderBitmap() { return bitmap; }

  @Override public void recycleBitmap(Bitmap bitmap) {
    // Nothing to do here; the bitmap was supplied by the caller.
  }
}
