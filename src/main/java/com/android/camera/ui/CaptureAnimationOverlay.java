/*
 * Draws a white rectangle whose opacity follows a running animator set, shown while a picture is
 * taken. The update listener turns each animated value into the paint's alpha and asks for a
 * redraw. The lifecycle listener makes the view visible when the animation starts, then hides it
 * and drops the animator when it ends. onDraw paints only while the stored animator exists and is
 * running.
 */
package com.android.camera.ui;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;

import logging.CameraLog;

/**
 * The view to support "fade out" animation when taking a picture.
 */
public class CaptureAnimationOverlay extends View {
    /**
     * Stays white; only its alpha changes while the animation runs.
     */
    public final Paint paint = new Paint();
    public final RectF rect = new RectF();
    public final Interpolator interpolator;
    public final ValueAnimator.AnimatorUpdateListener updateListener;
    public final Animator.AnimatorListener animatorListener;
    public AnimatorSet animator;

    // Checks the log tag length; the prefixed tag is built but not kept.
    static {
        // 18 - 19 gives -1, so the warning branch is skipped and the unshortened tag is appended.
        int overflow = 18 - 19;
        String tag = "CaptureAnimOverlay";
        if (overflow > 0) {
            CameraLog.Tag logger = CameraLog.defaultTag;
            String message = "Tag CaptureAnimOverlay is " + overflow + " chars longer than limit.";
            if (CameraLog.isLoggable(logger, 5)) {
                Log.w(logger.value, message);
            }
        }
        new StringBuilder("CAM_").append(overflow > 0 ? "CaptureAnimOverlay".substring(0, 19) : tag);
    }

    /**
     * Constructor for a capture animation overlay.
     * @param context An {@link Context} to get resources.
     * @param attrs An {@link AttributeSet} to get attributes.
     */
    public CaptureAnimationOverlay(Context context,
                                   AttributeSet attrs) {
        super(context, attrs);

        // Prepare drawing contents first.
        paint.setColor(Color.WHITE);
        interpolator = new LinearInterpolator();
        updateListener = new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (Float) animation.getAnimatedValue();
                // Animated values from 0 to 1 map to alpha 0 to 255; for example 0.5 gives (int)
                // 127.5 = 127.
                int alpha = (int) (255 * value);
                paint.setAlpha(alpha);
                // Redraw so onDraw paints the rectangle with the new alpha.
                invalidate();
            }
        };
        animatorListener = new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                setVisibility(VISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Clearing the set makes onDraw stop painting the rectangle on the next frame.
                animator = null;
                setVisibility(INVISIBLE);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }
        };
    }

    @Override
    public boolean hasOverlappingRendering() {
        // Returning false lets the framework apply view alpha without an offscreen buffer.
        return false;
    }

    @Override
    public void onDraw(Canvas canvas) {
        // Copied to a local so the null check and isRunning call see one reference even if the end
        // listener clears the field.
        AnimatorSet animator = this.animator;
        if (animator != null && animator.isRunning()) {
            canvas.drawRect(rect, paint);
            canvas.clipRect(rect);
        }
    }
}
