/*
 * Abstract base for layers backed by a bitmap: subclasses make pixels in renderBitmap and take
 * them back in recycleBitmap. Drawing only hands the layer and a target box to the canvas's
 * drawLayerScaled. width and height stay 0 until setSize, and drawSized uses them as the box.
 */
package render2;

import android.graphics.Bitmap;

/**
 * A layer whose pixels come from renderBitmap; the canvas draws it scaled into the given box.
 */
public abstract class Layer extends LayerSurface {
  public boolean opaque;
  public int width;
  public int height;

  public Layer(boolean opaque) {
    this.opaque = opaque;
  }

  public void setSize(int width, int height) {
    this.width = width;
    this.height = height;
  }

  @Override public int getWidth() {
    return width;
  }

  @Override public int getHeight() {
    return height;
  }

  @Override public void drawSized(LayerCanvas canvas, int x, int y) {
    drawAt(canvas, x, y, width, height);
  }

  @Override public void drawAt(LayerCanvas canvas, int x, int y, int width, int height) {
    canvas.drawLayerScaled(this, x, y, width, height);
  }

  public abstract Bitmap renderBitmap();

  public abstract void recycleBitmap(Bitmap bitmap);
}
