/*
 * Renders the stamp text chosen for the callback's anchor into a bitmap and derives the scale used
 * to place it. The callback must be a StampItemListener: renderText looks up the anchor's
 * StampItem in the controller's preferences, lays out its text at a size scaled to the frame
 * width, and draws it into a bitmap as wide as the widest line. It then stores scale, which
 * TextureRenderer reads together with the positions and clampToFrame when it builds its matrices.
 */
package render;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Build;
import android.text.Layout;
import android.text.SpannableString;
import android.text.StaticLayout;

import androidx.annotation.Nullable;

import peach.camera.stamp.StampFormat;
import peach.camera.stamp.StampItemListener;

public class TextBitmapRenderer {
	
	public OverlayMarkerListener callback;

	/**
	 * Bitmap width relative to the frame, overwritten by each renderText that produces a bitmap;
	 * positions are frame fractions where 0.5 is the centre.
	 */
	public float scale = 0.5f;
	public float positionX = 0.5f;
	public float positionY = 0.5f;
	public boolean clampToFrame = true;

	public TextBitmapRenderer(@Nullable OverlayMarkerListener callback) {
		this.callback = callback;
	}

	/**
	 * Returns null when there is no callback, no format for the anchor, or no text to lay out.
	 */
	public Bitmap renderText(int width, int height) {

		Bitmap bitmap = null;
		
		final OverlayMarkerListener callback = this.callback;
		
		if (callback != null) {

			StampFormat.StampItem format = ((StampItemListener)callback).controller.stampPrefs.get(((StampItemListener)callback).anchor);
			
			if (format != null) {

				int maxWidth = (int) (width * ((StampItemListener)callback).anchor.scale);
				SpannableString span = StampFormat.cachedSpan;

				// Layout scale relative to a 200-pixel reference width, capped at 2 and falling
				// back to 1 when not positive; e.g. frame width 1080 with anchor scale 0.25 gives
				// maxWidth 270 and factor 1.35.
				float scaleFactor = maxWidth > 0 ? maxWidth / 200f : 1f;

				if (scaleFactor > 0) {
					scaleFactor = Math.min(scaleFactor, 2f);
				} else {
					scaleFactor = 1f;
				}
				if (scaleFactor <= 0f) {
					scaleFactor = 1f;
				}

				Context context = ((StampItemListener)callback).controller.context;

				StaticLayout staticLayout = null;
				SpannableString buildSpan = format.buildText();
				
				if (buildSpan != null) {

					// A text colour of 0 is treated as unset and drawn as white.
					int textColor = format.textColor == 0 ? Color.WHITE : format.textColor;
					float textSize = StampFormat.TextSize.NORMAL.pixelSize * scaleFactor;
					// At factor 1.35 the layout is 270 pixels wide, with lines spaced at 1.2 times
					// their height.
					int layoutWidth = (int) (200f * scaleFactor);

					if (Build.VERSION.SDK_INT >= 23) {
						staticLayout = StaticLayout.Builder.obtain(buildSpan, 0, buildSpan.length(),
										format.createPaint(context, textSize, textColor), layoutWidth)
								.setAlignment(format.alignment)
								.setLineSpacing(0f, 1.2f)
								.build();
					} else {
						staticLayout = new StaticLayout(buildSpan, format.createPaint(context, textSize, textColor),
								layoutWidth, format.alignment, 1.2f, 0f, true);
					}
				}
				if (staticLayout != null) {

					int canvasWidth = staticLayout.getWidth();
					int textHeight = staticLayout.getHeight();
					// Padding of 10 reference pixels, 13 at factor 1.35, goes above and below the
					// text in the bitmap.
					int padding = (int) (10f * scaleFactor);

					float xPos;
					float yPos = (float) padding;
					float maxLineWidth = 0f;

					for (int line = 0; line < staticLayout.getLineCount(); ++line) {
						maxLineWidth = Math.max(staticLayout.getLineWidth(line), maxLineWidth);
					}

					// Shrink the bitmap to the widest line
					if (maxLineWidth > 0f) {
						canvasWidth = (int) Math.min(Math.ceil(maxLineWidth), canvasWidth);
					}

					xPos = 0f;
					int textWidth = staticLayout.getWidth();

					// e.g. a 270-wide centred layout drawn into a 180-wide bitmap is shifted left
					// by 45.
					if (textWidth > canvasWidth) {
						// Shifts the layout into the shrunk bitmap by the slack its alignment leaves on the left.
						if (format.alignment == Layout.Alignment.ALIGN_CENTER) xPos = (canvasWidth - textWidth) / 2;
						else if (format.alignment == Layout.Alignment.ALIGN_OPPOSITE) xPos = canvasWidth - textWidth;
					}

					// ARGB_8888 keeps the background around the glyphs transparent.
					bitmap = Bitmap.createBitmap(canvasWidth, textHeight + padding * 2, Bitmap.Config.ARGB_8888);

					Canvas canvas = new Canvas(bitmap);

					canvas.save();
					canvas.translate(xPos, (float) padding);
					staticLayout.draw(canvas);

					yPos = (float) staticLayout.getHeight();

					canvas.translate(0.0f, yPos);
					canvas.restore();
				}
				if (bitmap != null) {
					// scale is bitmap width times anchor scale divided by layout width; e.g. 180 ×
					// 0.25 ÷ 270 ≈ 0.167, so narrower text gets a smaller on-frame size.
					scale = bitmap.getWidth() * ((StampItemListener)callback).anchor.scale / ((int)(scaleFactor * 200f));
				}
			}
		}

		return bitmap;
	}

	public interface OverlayMarkerListener {
	}
}
