package com.android.camera.widget;

import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import logging.CameraLog;

/**
 * Round thumbnail of the last saved media. A new thumbnail stretches the view, is revealed as a
 * growing circle over the outgoing one, and a ripple ring spreads from the edge.
 */
public class RoundedThumbnailView extends View {
    public static final CameraLog.Tag TAG = new CameraLog.Tag("RoundedThumbnailView");

    /** One thumbnail: its size, its spoken description, its paint and how far its animations got. */
    public static class AnimationState {
        public final int size;
        public final String description;
        public Paint paint;
        public boolean done;
        public boolean faded;

        public AnimationState(int size, String description) {
            this.size = size;
            this.description = description;
        }
    }

    // Pending, current and outgoing thumbnails.
    public AnimationState pendingState;
    public AnimationState animationState;
    public AnimationState outgoingState;

    // Stretch then reveal, and the ripple.
    public AnimatorSet scaleRevealAnimator;
    public ValueAnimator rippleAnimator;

    // Stretch and reveal from/to (fractions of the diameter), ripple radius from/to (fractions
    // of the radius).
    public float scaleFrom = 0.8f, scaleTo = 1f, revealFrom = 0f, revealTo = 1f, rippleFrom = 1f, rippleTo = 1.4f;
    // Stretch, reveal and ripple durations, ripple delay (ms).
    public long scaleDuration = 100, revealDuration = 200, rippleDuration = 300, rippleDelay = 100;

    // Animated values.
    public float scale = 1f, reveal = 1f, ripple = 0f;

    public final Paint ripplePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public RoundedThumbnailView(Context context, AttributeSet attrs) {
        super(context, attrs);
        ripplePaint.setStyle(Paint.Style.STROKE);
        ripplePaint.setColor(Color.WHITE);
        ripplePaint.setStrokeWidth(3f);
    }

    /** Cancels the running stretch/reveal and ripple. */
    public void cancelAnimations() {
        if (scaleRevealAnimator != null) {
            scaleRevealAnimator.cancel();
        }
        if (rippleAnimator != null) {
            rippleAnimator.cancel();
        }
        // With revealFrom at 0, a current thumbnail not yet done is drawn with zero radius until
        // the next reveal runs.
        reveal = revealFrom;
        ripple = 0f;
    }

    /** Once the current thumbnail is revealed and its ripple faded, the outgoing one is dropped. */
    public static void onAnimationStateChanged(RoundedThumbnailView view) {
        AnimationState state = view.animationState;
        // Both flags must be set; until then the outgoing thumbnail stays drawn under the reveal.
        if (state != null && state.done && state.faded) {
            view.outgoingState = null;
            view.invalidate();
        }
    }

    @Override
    public void onDraw(Canvas canvas) {
        float cx = getWidth() / 2f, cy = getHeight() / 2f;
        // Both thumbnails share the stretched radius. For example, a 100 by 80 view at scale 0.8
        // gives 80 / 2 * 0.8 = 32.
        float radius = Math.min(getWidth(), getHeight()) / 2f * scale;
        if (outgoingState != null && outgoingState.paint != null) {
            drawThumb(canvas, outgoingState, cx, cy, radius);
        }
        if (animationState != null && animationState.paint != null) {
            // A finished thumbnail is drawn at full radius whatever the reveal value is.
            drawThumb(canvas, animationState, cx, cy, radius * (animationState.done ? 1f : reveal));
        }
        // Drawn only while its animator runs; ripple is a multiple of the radius, 1 to 1.4 by
        // default.
        if (rippleAnimator != null && rippleAnimator.isRunning()) {
            canvas.drawCircle(cx, cy, radius * ripple, ripplePaint);
        }
    }

    // The paint's shader is laid out for a square of the state's size at the origin.
    private static void drawThumb(Canvas canvas, AnimationState state, float cx, float cy, float radius) {
        canvas.save();
        // Moves the origin so the shader's square, size by size, is centred on the view's centre.
        canvas.translate(cx - state.size / 2f, cy - state.size / 2f);
        canvas.drawCircle(state.size / 2f, state.size / 2f, radius, state.paint);
        canvas.restore();
    }
}
