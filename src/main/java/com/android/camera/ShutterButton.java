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
        // long press
        void a();
        // click
        void b();
        // pressed state
        void c(boolean pressed);
        // touch-up coordinate
        void d(TouchCoordinate coordinate);
    }

    public final List<OnShutterButtonListener> t = new ArrayList<>();
    public boolean lastPressed;

    public ShutterButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setClickable(true);
        setOnLongClickListener(this);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_UP) {
            TouchCoordinate coordinate = new TouchCoordinate(event.getX(), event.getY(), getWidth(), getHeight());
            for (OnShutterButtonListener listener : new ArrayList<>(t)) {
                listener.d(coordinate);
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
            for (OnShutterButtonListener listener : new ArrayList<>(t)) {
                listener.c(pressed);
            }
        }
    }

    @Override
    public boolean performClick() {
        boolean result = super.performClick();
        if (isEnabled()) {
            for (OnShutterButtonListener listener : new ArrayList<>(t)) {
                listener.b();
            }
        }
        return result;
    }

    @Override
    public boolean onLongClick(View view) {
        for (OnShutterButtonListener listener : new ArrayList<>(t)) {
            listener.a();
        }
        return false;
    }
}
