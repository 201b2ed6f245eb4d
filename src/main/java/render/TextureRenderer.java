/*
 * Blending drawer that turns a TextBitmapRenderer's bitmap into a GL texture and places it on the
 * frame through the MVP matrix. setSize records the frame size and marks the matrices dirty. Once
 * the size is known, beginDraw renders and uploads the bitmap if needsUpload is set, rebuilds the
 * matrices if dirty, then runs the base drawing. reset zeroes the texture id and bitmap sizes and
 * sets both flags, so the next beginDraw creates a fresh texture; release deletes the texture.
 */
package render;

import android.content.Context;
import android.graphics.Bitmap;
import android.opengl.GLES20;
import android.opengl.GLUtils;
import android.opengl.Matrix;

import app.gl.filter.BaseFilter;
import glutil.GlUtil;
import app.camera.util.EnumCodes;

public class TextureRenderer extends BlendingRenderer {
	public int textureId;

	public int bitmapWidth;
	public int bitmapHeight;
	/**
	 * Set by reset and cleared after an upload; while false, beginDraw keeps drawing the existing
	 * texture without re-rendering text.
	 */
	public boolean needsUpload;
	/**
	 * Set whenever size, bitmap or rotation change; cleared only when updateMatrices succeeds, so
	 * a failed rebuild is retried on the next frame.
	 */
	public boolean dirty;

	public TextBitmapRenderer provider;
	public int rotation;

	public float[] projectionMatrix;
	public float[] viewMatrix;
	public float[] modelMatrix;
	public float[] rotationMatrix;

	public TextureRenderer(Context ctx, TextBitmapRenderer stamp) {
		this.provider = stamp;
		projectionMatrix = BaseFilter.IDENTITY.clone();
		viewMatrix = BaseFilter.IDENTITY.clone();
		rotation = 1;
		initialize();
	}
	
	@Override
	public synchronized void beginDraw() {
		final int prevWidth = width;
		final int prevHeight = height;
		// With no frame size nothing is uploaded and the base beginDraw is skipped too, so
		// blending is not enabled for that frame.
		if (0 == prevWidth || 0 == prevHeight) return;

		final TextBitmapRenderer renderProvider = provider;

		if (renderProvider != null && needsUpload) {
			final Bitmap bitmap = renderProvider.renderText(prevWidth, prevHeight);

			if (bitmap != null) {
				final int prevBitmapWidth = bitmapWidth;
				final int prevBitmapHeight = bitmapHeight;

				bitmapWidth = bitmap.getWidth();
				bitmapHeight = bitmap.getHeight();

				int textureId = this.textureId;

				// A texture of another size cannot be updated in place
				if (textureId != 0 && (prevBitmapWidth != bitmapWidth || prevBitmapHeight != bitmapHeight)) {
					GlUtil.deleteTexture(textureId);
					textureId = this.textureId = 0;
				}

				if (textureId == 0) {
					// A new or resized bitmap gets a freshly created texture.
					this.textureId = GlUtil.loadTexture(bitmap);
				} else {
					int prevTextureId = GlUtil.lastError;
					if (textureId == 0) {
						GlUtil.loadTexture(bitmap);
					} else {
						// Same-size bitmap: the existing texture is bound and its pixels
						// overwritten in place, recycling the converted bitmap only when
						// toGlBitmap returned a separate copy.
						GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId);

						Bitmap glBitmap = GlUtil.toGlBitmap(bitmap, false);

						GLUtils.texSubImage2D(GLES20.GL_TEXTURE_2D, 0, 0, 0, glBitmap);
						if (glBitmap != bitmap) {
							glBitmap.recycle();
						}

						GlUtil.checkGlError("texSubImage2D, textureId:" + textureId);
					}
				}

				this.needsUpload = false;
				dirty = true;
				// The bitmap is recycled here, so renderText has to return a new bitmap on each
				// call, which it does.
				bitmap.recycle();
			}
		}
		if (dirty) {
			if (updateMatrices(prevWidth, prevHeight)) dirty = false;
		}
		super.beginDraw();
	}

	/**
	 * Builds the model matrix as translate × rotate × scale and stores projection × view × model
	 * in mvpMatrix. Returns false, leaving dirty set, when there is no provider or any frame or
	 * bitmap size is zero.
	 */
	public final boolean updateMatrices(int prevWidth, int prevHeight) {
		if (provider == null) return false;
		if (0 == prevWidth || 0 == prevHeight || 0 == bitmapWidth || 0 == bitmapHeight) return false;

		if (modelMatrix == null) modelMatrix = new float[16];
		if (rotationMatrix == null) rotationMatrix = new float[16];

		Matrix.setIdentityM(modelMatrix, 0);
		Matrix.setIdentityM(mvpMatrix, 0);

		float rotationAngle = EnumCodes.quadrantToDegrees(rotation);
		float aspectRatio = (float) bitmapHeight / bitmapWidth;

		float scale = provider.scale;
		// positionX and positionY range 0 to 1 and map to -1 to 1; 0.5 is the centre.
		float horizontalPosition = -1f + provider.positionX * 2f;
		float verticalPosition = -(provider.positionY * 2f - 1f);
		boolean clamp = provider.clampToFrame;

		// In landscape the size shrinks by height/width; e.g. on 1920×1080, scale 0.167 becomes
		// 0.094, and a 180×66 bitmap then gets scaleY 0.094 × 0.367 ≈ 0.034.
		if (prevWidth > prevHeight) scale *= (float) prevHeight / prevWidth;

		float scaleY = scale * aspectRatio;

		Matrix.setIdentityM(rotationMatrix, 0);
		Matrix.scaleM(rotationMatrix, 0, scale, scaleY, 1f);
		Matrix.multiplyMM(modelMatrix, 0, rotationMatrix, 0, modelMatrix, 0);

		Matrix.setIdentityM(rotationMatrix, 0);
		Matrix.rotateM(rotationMatrix, 0, -0f, 0f, 0f, 1f);
		Matrix.multiplyMM(modelMatrix, 0, rotationMatrix, 0, modelMatrix, 0);

		float[] transformMatrix = rotationMatrix;
		Matrix.setIdentityM(transformMatrix, 0);

		float maxHorizontal, maxVertical;

		// translateM below post-multiplies the rotation, so the offset is applied before the
		// rotation and is itself rotated; that is why the axis limits swap for 90 and 270 degrees.
		if (rotationAngle % 180f == 0f) {
			maxHorizontal = 1f;
			maxVertical = (float) prevHeight / prevWidth;
		} else {
			maxHorizontal = (float) prevHeight / prevWidth;
			maxVertical = 1f;
		}

		// The horizontal range stays ±1 and the vertical range is ±height/width, matching the
		// orthographic bounds set below.
		horizontalPosition *= maxHorizontal;
		verticalPosition *= maxVertical;

		// With clampToFrame set the position is clamped so the text stays inside the frame.
		if (clamp) {
			// Keeps the centre inside the limit minus the scale on each axis; e.g. maxHorizontal 1
			// and scale 0.094 limit x to ±0.906, so positionX 1 (x = 1) is clamped to 0.906.
			float limitHorizontal = maxHorizontal - scale;
			float limitVertical = maxVertical - scaleY;
			if (horizontalPosition < -limitHorizontal) {
				horizontalPosition = -limitHorizontal;
			} else if (horizontalPosition > limitHorizontal) {
				horizontalPosition = limitHorizontal;
			}
			if (verticalPosition < -limitVertical) {
				verticalPosition = -limitVertical;
			} else if (verticalPosition > limitVertical) {
				verticalPosition = limitVertical;
			}
		}

		if (rotationAngle != 0f) {
			Matrix.rotateM(transformMatrix, 0, rotationAngle, 0f, 0f, 1f);
		}
		Matrix.translateM(transformMatrix, 0, horizontalPosition, verticalPosition, 0f);

		Matrix.multiplyMM(modelMatrix, 0, transformMatrix, 0, modelMatrix, 0);

		float ratio = (float) prevHeight / prevWidth;

		// The orthographic box spans x −1..1 and y ±height/width, so one unit in x is half the
		// frame width; the view looks from z = 1 toward the origin with y up.
		Matrix.orthoM(projectionMatrix, 0, -1f, 1f, -ratio, ratio, -2f, 2f);
		Matrix.setLookAtM(viewMatrix, 0, 0f, 0f, 1f, 0f, 0f, 0f, 0f, 1f, 0f);
		Matrix.multiplyMM(mvpMatrix, 0, viewMatrix, 0, modelMatrix, 0);
		Matrix.multiplyMM(mvpMatrix, 0, projectionMatrix, 0, mvpMatrix, 0);

		return true;
	}
	
	@Override
	public synchronized void setSize(int width, int height) {
		// Zero or unchanged sizes do not mark the matrices dirty, but they are still stored, and a
		// zero size makes beginDraw skip the frame.
		if (width > 0 && height > 0 && (width != this.width || height != this.height)) {
			dirty = true;
		}
		this.width = width;
		this.height = height;
	}

	@Override
	public synchronized void reset() {
		super.reset();
		bitmapWidth = 0;
		bitmapHeight = 0;
		textureId = 0;
		dirty = true;
		needsUpload = true;
	}

	@Override
	public synchronized void release() {
		super.release();
		int i = textureId;
		if(0 != i) {
			GlUtil.deleteTexture(i);
			textureId = 0;
		}
	}

	@Override
	public int getTextureId() {
		return textureId;
	}
}
