/*
 * Draws an overlay for capturing several shots into one grid frame, plus an optional logo. onDraw
 * fits a frame to the view with aspectRatio, stretches the partly filled capturedBitmap over it,
 * outlines the cell at index captureCount and dims every later cell. The logo is then drawn in the
 * frame's top-left corner, rotated against the device orientation. reset drops the bitmap and
 * count, isComplete compares the count with the cell total, and captureAtOnce turns the grid off
 * and counts as complete.
 */
package peach.camera.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import peach.app.feelka.R;

//======================================================================================================================
public class MultiCaptureView extends View {
    //==================================================================================================================
    public boolean captured;
    public boolean busy;
    /**
     * Multiplies the view's shorter side to get the frame's longer side, e.g. a 1080-wide portrait
     * view with 4/3 gives a 1440-high frame.
     */
    public double aspectRatio;
    /**
     * In degrees; the logo is rotated by its negation modulo 360.
     */
    public int orientation;
    public int rowCount;
    public int columnCount;
    /**
     * Index of the next cell to fill: cells below it are done, the cell at it is outlined, and
     * cells above it are dimmed.
     */
    public int captureCount;
    /**
     * Owned by this view: reset recycles it, and getCapturedBitmap hands out a copy rather than
     * this instance.
     */
    public Bitmap capturedBitmap;
    /**
     * When true, the grid overlay is skipped and isComplete returns true regardless of the count.
     */
    public boolean captureAtOnce = false;
    public Paint selectionPaint = new Paint();
    public Paint dimPaint = new Paint();

    public Drawable logoDrawable;
    public Rect logoBounds = new Rect();

    //==================================================================================================================
    public MultiCaptureView(Context context, AttributeSet attrs) {
        super(context, attrs);

        selectionPaint.setStyle(Paint.Style.STROKE);
        selectionPaint.setStrokeWidth(getResources().getDimensionPixelSize(R.dimen.multi_capture_selection_stroke_width));
        selectionPaint.setColor(getResources().getColor(R.color.colorAccent));

        dimPaint.setStyle(Paint.Style.FILL);
        dimPaint.setColor(getResources().getColor(R.color.colorDimming));
    }

    //==================================================================================================================
    public void reset() {
        // Recycled only if still live, then dropped so onDraw stops drawing it.
        if (capturedBitmap != null) {
            if (!capturedBitmap.isRecycled()) {
                capturedBitmap.recycle();
            }
            capturedBitmap = null;
        }
        captured = false;

        // A redraw is needed if cells were filled, the grid overlay may be showing, or a logo is
        // set; otherwise the screen already matches the reset state.
        boolean needUpdate = (captureCount != 0 || !captureAtOnce);

        needUpdate |= (null != logoDrawable);

        captureCount = 0;

        if (needUpdate) {
            invalidate();
        }
    }

    //==================================================================================================================
    public boolean isComplete() {
        // Needs one capture per cell, e.g. 2 rows by 2 columns needs 4; captureAtOnce counts as
        // complete even at zero.
        return captureCount >= rowCount * columnCount || captureAtOnce;
    }

    //==================================================================================================================
    public boolean onFrameDrawn() {
        // The queued capture has drawn its frame, so the next shutter press may capture again.
        busy = false;
        return isComplete();
    }

    //==================================================================================================================
    public int getCaptureCount() {
        return captureCount;
    }

    //==================================================================================================================
    public Bitmap getCapturedBitmap() {
        // Dereferences the held bitmap, so it throws when none is held; the returned copy is
        // mutable and separate from the instance that reset recycles.
        return capturedBitmap.copy(capturedBitmap.getConfig(), true);
    }

    //------------------------------------------------------------------------------------------------------------------
    @Override
    public void onDraw(Canvas canvas) {
        // The grid is drawn only for two or more cells and only when captures are taken one cell
        // at a time.
        if (rowCount * columnCount > 1 && !captureAtOnce) {
            final int width = getWidth(), height = getHeight();
            final double displayRatio = aspectRatio;
            final boolean isLandscape = (width > height);
            // The frame is centered along the longer side: a 1920x1080 landscape view with ratio
            // 4/3 gives a frame 1440 wide with left edge (1920-1440)/2 = 240.
            final Rect fullRect = isLandscape ?
                    // fit to height
                    new Rect(
                            (width - (int) ((double) height * displayRatio)) / 2,
                            0,
                            (width - (int) ((double) height * displayRatio)) / 2 + (int) ((double) height * displayRatio),
                            height
                    ) :
                    // fit to width
                    new Rect(
                            0,
                            (height - (int) ((double) width * displayRatio)) / 2,
                            width,
                            (height - (int) ((double) width * displayRatio)) / 2 + (int) ((double) width * displayRatio)
                    );

            // The partial capture is stretched over the whole frame, and cells not yet captured
            // are dimmed on top of it.
            if (captureCount > 0 && capturedBitmap != null) {
                canvas.drawBitmap(
                        capturedBitmap,
                        new Rect(0, 0, capturedBitmap.getWidth(), capturedBitmap.getHeight()),
                        fullRect,
                        null);
            }

            // Cells come in row-major order, so index i lines up with the capture count.
            Rect[] splitRect = splitRect(fullRect, rowCount, columnCount, false);
            for (int i = 0; i < splitRect.length; ++i) {
                // Only the next cell gets the accent outline; cells already filled are left
                // undrawn so the bitmap shows through.
                if (i == captureCount) {
                    canvas.drawRect(splitRect[i], selectionPaint);
                } else if (i > captureCount) {
                    canvas.drawRect(splitRect[i], dimPaint);
                }
            }
        }

        canvas.save();

        // Always fits the frame to the canvas width for the logo offset, e.g. 1080 wide, 1920 high
        // and ratio 4/3 gives (1920-1440)/2 = 240.
        float frameTop = (float) ((double) canvas.getHeight() - (double) canvas.getWidth() * aspectRatio) / 2.0f;

        canvas.translate(0, frameTop);

        int deviceRotation = orientation;

        if (logoDrawable != null) {
            int cw = canvas.getWidth();
            int ch = canvas.getHeight();
            // Padding is a 25th of the canvas width and the logo width a quarter of it, so 1080
            // gives 43 and 270.
            int padding = cw / 25;

            int logoW = cw / 4;
            // Keeps the drawable's aspect ratio: the height is the width times height over width.
            int logoH = logoDrawable.getIntrinsicHeight() * logoW / logoDrawable.getIntrinsicWidth();
            logoBounds.left = padding;
            logoBounds.top = padding;
            logoBounds.right = padding + logoW;
            logoBounds.bottom = padding + logoH;
            logoDrawable.setBounds(logoBounds);
            // The inner save limits the rotation to the logo; the outer restore then undoes the
            // frameTop shift.
            canvas.save();

            // Turns the logo against the device rotation, e.g. 90 gives 270 and 0 stays 0, about
            // the logo's center so it stays in its corner.
            int rotation = (360 - deviceRotation) % 360;

            canvas.rotate((float) rotation, logoBounds.centerX(), logoBounds.centerY());
            logoDrawable.draw(canvas);
            canvas.restore();
        }

        canvas.restore();

        super.onDraw(canvas);
    }

    //==================================================================================================================
    public void setCaptureAtOnce(boolean enable) {
        this.captureAtOnce = enable;

        // Redraws because the mode switches the grid overlay on or off.
        invalidate();
    }

    //==================================================================================================================
    public void setLogoImage(int resId) {
        // A resource id of 0 clears the logo.
        logoDrawable = null;
        if (resId != 0) {
            logoDrawable = getResources().getDrawable(resId);
        }

        invalidate();
    }

    //==================================================================================================================
    public void setOrientation(int newOrientation) {
        // The orientation is always stored, so a logo set later is turned by it; only a set logo
        // needs a redraw.
        boolean needUpdate = (newOrientation != orientation && logoDrawable != null);
        orientation = newOrientation;

        if (needUpdate) {
            invalidate();
        }
    }

    //==================================================================================================================
    public static Rect[] splitRect(Rect sourceRect, int rowCount, int columnCount, boolean isUpDownMirrored) {
        // Each cell is the source size divided by the count, rounded up to even, and the last row
        // and column end at the source edge; a width of 1000 over 3 columns gives 333, made 334,
        // so the columns end at 334, 668 and 1000.
        Rect[] resultRectArray = new Rect[rowCount * columnCount];
        int sw = sourceRect.width() / columnCount;
        int sh = sourceRect.height() / rowCount;

        // Round odd cell widths and heights up to even values.
        if (sw % 2 == 1) {
            sw += 1;
        }
        if (sh % 2 == 1) {
            sh += 1;
        }

        for (int y = 0; y < rowCount; ++y) {
            for (int x = 0; x < columnCount; ++x) {
                Rect rect = new Rect();

                rect.left = sw * x + sourceRect.left;
                rect.top = sh * y + sourceRect.top;
                rect.right = (x == columnCount - 1) ?
                        sourceRect.right : sourceRect.left + (x + 1) * sw;
                rect.bottom = (y == rowCount - 1) ?
                        sourceRect.bottom : sourceRect.top + (y + 1) * sh;
                // Mirrored order is column-major with the rows reversed: in a 2x2 grid the
                // top-left cell goes to index 1 and the bottom-left cell to index 0.
                if (isUpDownMirrored) {
                    resultRectArray[(rowCount - y - 1) + (rowCount * x)] = rect;
                } else {
                    // Default order is row-major, so the index is y times the column count plus x.
                    resultRectArray[(y * columnCount) + x] = rect;
                }
            }
        }

        return resultRectArray;
    }
    //------------------------------------------------------------------------------------------------------------------
}
