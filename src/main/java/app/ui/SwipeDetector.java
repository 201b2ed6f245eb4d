/*
 * Touch listener that turns a press into at most one swipe direction. onTouch forwards events to
 * gestureDetector, which has to be assigned with this as its listener, otherwise touches are not
 * consumed. onDown records the press point and resets state; onScroll reports a direction through
 * onSwipe once the finger moves past the system touch slop within 500 ms of the press. Subclasses
 * provide onSwipe to react to the direction.
 */
package app.ui;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

public class SwipeDetector extends GestureDetector.SimpleOnGestureListener implements View.OnTouchListener {

    public final Context context;
    public final int touchSlop;

    public GestureDetector gestureDetector = null;
    public MotionEvent lastEvent;
    /**
     * When false, no swipes are reported, but touches are still consumed while a detector is set.
     */
    public boolean enabled = true;

    public enum SwipeState { IDLE, SWIPE_UP, SWIPE_DOWN, SWIPE_LEFT, SWIPE_RIGHT }

    public SwipeState state = SwipeState.IDLE;

    public SwipeDetector(Context context) {
        this.context = context;
        // Touch slop in pixels, scaled to the display density.
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    public boolean onDown(MotionEvent motionEvent) {
        // Copied because the framework may recycle the event after the callback returns.
        lastEvent = MotionEvent.obtain(motionEvent);
        state = SwipeState.IDLE;
        return false;
    }

    @Override
    public boolean onScroll(MotionEvent initialEvent, MotionEvent currentEvent, float distanceX, float distanceY) {

        // Measured from the press, so a drag lasting over 500 ms never counts as a swipe.
        long duration = currentEvent.getEventTime() - currentEvent.getDownTime();
        // A non-IDLE state means this press already reported its direction, so onSwipe fires at
        // most once per press.
        if (duration > 500 || state != SwipeState.IDLE || !enabled) {
            return false;
        }

        int dx = (int) (currentEvent.getX() - lastEvent.getX());
        int dy = (int) (currentEvent.getY() - lastEvent.getY());

        if (currentEvent.getActionMasked() == MotionEvent.ACTION_MOVE && (Math.abs(dx) > touchSlop || Math.abs(dy) > touchSlop)) {
            // Ties go to the horizontal: dx=30, dy=30 gives SWIPE_RIGHT; dx=10, dy=-40 fails both
            // horizontal tests and the down test, giving SWIPE_UP since screen y grows downward.
            if (dx >= Math.abs(dy)) {
                state = SwipeState.SWIPE_RIGHT;
                onSwipe(state);
            } else if (dx <= -Math.abs(dy)) {
                state = SwipeState.SWIPE_LEFT;
                onSwipe(state);
            } else if (dy >= Math.abs(dx)) {
                state = SwipeState.SWIPE_DOWN;
                onSwipe(state);
            } else if (dy <= -Math.abs(dx)) {
                state = SwipeState.SWIPE_UP;
                onSwipe(state);
            }
        }
        // onTouch ignores this value; it returns true whenever a detector is set.
        return true;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        if (gestureDetector != null) {
            gestureDetector.onTouchEvent(event);
            return true;
        }
        return false;
    }

    public void onSwipe(SwipeState state) {
        throw null;
    }
}
