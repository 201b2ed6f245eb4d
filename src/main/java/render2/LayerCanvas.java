/*
 * Declares the drawing operations the layers issue: drawing LayerSurface content and bitmaps,
 * matrix and clip state with save and restore, fills, paths and alpha groups, and reading pixels
 * and vertices out into buffers.
 */
package render2;

import android.graphics.Bitmap;
import android.graphics.RectF;

import java.nio.ByteBuffer;
import java.nio.FloatBuffer;

/**
 * Drawing operations used by the layers.
 */
public interface LayerCanvas {
  int readPixels(ByteBuffer pixels);

  void setSize(int width, int height);

  void pushLayer(LayerSurface layer);

  void drawLayerRects(LayerSurface layer, RectF srcRect, RectF dstRect);

  void flush();

  void setMatrix(float[] matrix, int off);

  void setTransform(float[] matrix);

  PaintState getPaintState();

  void setFillColor(float red, float green, float blue);

  void setColor(float red, float green, float blue);

  void save();

  void restore();

  void reset();

  void scale(float factor);

  void rotate(float amount);

  void translate(float dx, float dy);

  /**
   * Orientation passes its kind as the id, and its drawSized passes its own width and height.
   */
  void fillRect(float x, float y, float width, float height, int id);

  void clipRect(float x, float y, float width, float height);

  /**
   * SafeLayer passes its fade alpha scaled to 0..255, so 0.5 gives 128, and it calls endGroup even
   * after it catches an Exception from its delegate.
   */
  void beginGroup(int alpha);

  /**
   * Ends the group started with {@link #beginGroup(int)}.
   */
  void endGroup();

  int writeVertices(FloatBuffer buffer);

  void drawPath(Path path);

  boolean isLayerVisible(LayerSurface layer);

  void drawBitmapLayer(LayerSurface layer, Bitmap appliedBitmap);

  void setBlendMode(int blendShader);

  void drawBitmapInto(LayerSurface bmp, int dx, int dy, Bitmap bitmap, int sx1, int sy1);

  void drawLayerAt(LayerSurface appliedLayer, int appliedX, int appliedY);

  void drawLayerScaled(LayerSurface layer, int x, int y, int width, int height);

  void drawLayerRegion(LayerSurface dst, int x1, int y1, int x2, int y2, int x3, int y3);

  void drawLayerAlpha(LayerSurface layer, int x1, float y1, RectF x2, RectF x3);
}
