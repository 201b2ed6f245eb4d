/*
 * Draws a stroked white circle at the last focus point while the ring is active. startActiveFocus
 * moves the ring, shows it and schedules a clear 1500 ms later. clear hides the ring and cancels
 * any pending fade, so clearing early never leaves a stale fade behind.
 */
package com.android.camera.ui.focus;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * Draws the focus ring where the user tapped; the ring fades out after a while or is cleared on
 * request.
 */
public class FocusRingView extends View {
    public static final long FADE_DELAY_MS = 1500;

    public final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final RectF previewBounds = new RectF();
    public boolean active;
    public float centerX, centerY, radius;

    public final Runnable fadeTask = new Runnable() {
        @Override
        public void run() {
            clear();
        }
    };

    public FocusRingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        // The sizes scale with display density; at density 2 the stroke is 6 px and the radius 72
        // px.
        paint.setStrokeWidth(3f * getResources().getDisplayMetrics().density);
        paint.setColor(Color.WHITE);
        radius = 36f * getResources().getDisplayMetrics().density;
    }

    public void configurePreviewDimensions(RectF bounds) {
        previewBounds.set(bounds);
    }

    public void startActiveFocus(float x, float y) {
        centerX = x;
        centerY = y;
        active = true;
        // The pending fade is removed before posting, so repeated taps leave only one fade, timed
        // from the latest tap.
        removeCallbacks(fadeTask);
        postDelayed(fadeTask, FADE_DELAY_MS);
        invalidate();
    }

    public void clear() {
        removeCallbacks(fadeTask);
        active = false;
        invalidate();
    }

    @Override
    public void onDraw(Canvas canvas) {
        if (active) {
            canvas.drawCircle(centerX, centerY, radius, paint);
        }
    }
}
