/*
 * Turns touch events on an image view into shutter events for the listeners in the list. The lift
 * position is reported before the superclass handles the release, so listeners get the coordinate
 * before any click. A change in pressed state is reported only when the state actually flips.
 * Clicks reach listeners only while the button is enabled. Each dispatch loops over a copy of the
 * list, so a listener may add or remove listeners during its callback.
 */
package com.android.camera;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;

import java.util.ArrayList;
import java.util.List;

import touch.TouchCoordinate;

/**
 * The shutter: tells every listener of clicks, long presses, pressed-state changes and where the
 * touch was lifted.
 */
public class ShutterButton extends AppCompatImageView implements View.OnLongClickListener {
    public interface OnShutterButtonListener {
        void onShutterButtonLongPressed();

        void onShutterButtonClick();

        void onShutterButtonPressed(boolean pressed);

        void onShutterCoordinate(TouchCoordinate coordinate);
    }

    public final List<OnShutterButtonListener> listeners = new ArrayList<>();
    /**
     * Starts false, so the first report is the first press.
     */
    public boolean lastPressed;

    public ShutterButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setClickable(true);
        // The button handles its own long presses.
        setOnLongClickListener(this);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_UP) {
            TouchCoordinate coordinate = new TouchCoordinate(event.getX(), event.getY(), getWidth(), getHeight());
            for (OnShutterButtonListener listener : new ArrayList<>(listeners)) {
                listener.onShutterCoordinate(coordinate);
            }
        }
        return super.onTouchEvent(event);
    }

    @Override
    public void drawableStateChanged() {
        super.drawableStateChanged();
        boolean pressed = isPressed();
        if (pressed != lastPressed) {
            lastPressed = pressed;
            for (OnShutterButtonListener listener : new ArrayList<>(listeners)) {
                listener.onShutterButtonPressed(pressed);
            }
        }
    }

    @Override
    public boolean performClick() {
        boolean result = super.performClick();
        // A disabled button still goes through the superclass click handling, but listeners are
        // not told.
        if (isEnabled()) {
            for (OnShutterButtonListener listener : new ArrayList<>(listeners)) {
                listener.onShutterButtonClick();
            }
        }
        return result;
    }

    @Override
    public boolean onLongClick(View view) {
        for (OnShutterButtonListener listener : new ArrayList<>(listeners)) {
            listener.onShutterButtonLongPressed();
        }
        // Returning false leaves the press unconsumed, so releasing after a long press still
        // performs a click and listeners hear both events.
        return false;
    }
}
