/*
 * A titled seek bar built from an inflated layout with four children: a toggle title, the bar, a
 * value text and an optional tail image button. The constructor reads styled attributes for the
 * title, its icon, and the tail button's icon, background and padding. The other methods pass
 * values to those children, mostly after a null check, so a child missing from the layout turns
 * those calls into no-ops.
 */
package peach.camera.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.SeekBar;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatSeekBar;
import androidx.appcompat.widget.AppCompatTextView;

import peach.app.feelka.R;

import app.camera2.CameraStyleables;

public class TitleSeekBar extends FrameLayout {
    public ToggleTextButton titleView;
    public AppCompatSeekBar seekBar;
    public AppCompatTextView valueView;
    public AppCompatImageView tailButton;

    public TitleSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Inflation attaches the layout's views to this frame, so the lookups below search inside
        // it; a missing id leaves that field null.
        inflate(context, R.layout.layout_title_seekbar, this);
        titleView = findViewById(R.id.seekbar_title);
        seekBar = findViewById(R.id.seekbar);
        valueView = findViewById(R.id.seekbar_value);
        tailButton = findViewById(R.id.seekbar_tail_button);

        // The typed array must be recycled after reading, hence the finally block below.
        final TypedArray a = context.obtainStyledAttributes(attrs, CameraStyleables.titleSeekBarAttrs);

        try {
            // Attribute indices follow the order of CameraStyleables.titleSeekBarAttrs; reordering that
            // array changes what each index reads.
            String title = a.getString(0);
            Drawable icon = a.getDrawable(4);
            // A null title hides the title view; the icon is only applied when one is given.
            setTitleWithIcon(title, icon);

            Drawable tailIcon = a.getDrawable(2);
            Drawable tailBackground = a.getDrawable(1);
            if (tailButton != null) {
                tailButton.setImageDrawable(tailIcon);
                tailButton.setBackgroundDrawable(tailBackground);
                // The tail button shows when either an icon or a background is given, and is GONE
                // otherwise.
                tailButton.setVisibility((tailIcon != null || tailBackground != null) ? View.VISIBLE : View.GONE);
            }

            int padding = a.getDimensionPixelSize(
                    3,
                    0
            );
            // Zero or a missing attribute keeps the layout's own padding.
            if (padding > 0) {
                tailButton.setPadding(padding, padding, padding, padding);
            }
        } finally {
            a.recycle();
        }
    }

    /**
     * Bounds are set to the intrinsic size because setCompoundDrawables draws with the drawable's
     * current bounds, unlike the intrinsic-bounds variant.
     */
    public final void setTitleWithIcon(String title, Drawable icon) {
        if (titleView != null) {
            titleView.setText(title);

            if (icon != null) {
                icon.setBounds(0, 0, icon.getIntrinsicWidth(), icon.getIntrinsicHeight());

                titleView.setCompoundDrawables(icon, null, null, null);
            }

            // A null title hides the view with GONE, while an empty string keeps it visible.
            titleView.setVisibility(title != null ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * The max is set before the progress so the value is not clamped to the old range, and the
     * listener is attached last, so this setProgress does not reach it.
     */
    public void setRangeAndListener(int max, int value, SeekBar.OnSeekBarChangeListener listener) {
        if (seekBar != null) {
            seekBar.setMax(max);
            seekBar.setProgress(value);
            seekBar.setOnSeekBarChangeListener(listener);
        }
    }

    public int getMax() {
        // Returns 0 when the seek bar view is missing, as getProgress does.
        return seekBar != null ? seekBar.getMax() : 0;
    }

    public int getProgress() {
        return seekBar != null ? seekBar.getProgress() : 0;
    }

    public AppCompatImageView getTailButton() {
        return tailButton;
    }

    public ToggleTextButton getTitleView() {
        return titleView;
    }

    public void setPercentValueText(int value) {
        // Appends a space and a percent sign, so 75 shows as "75 %".
        setValueText(Integer.toString(value) + " %");
    }

    public void setProgress(int value) {
        if (seekBar != null) {
            seekBar.setProgress(value);
        }
    }

    public void setSeekBarVisible(boolean visible) {
        // INVISIBLE rather than GONE keeps their space in the layout.
        seekBar.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
        valueView.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
    }

    public void setTextColor(int color) {
        if (titleView != null) {
            titleView.setTextColor(color);
        }
        if (valueView != null) {
            valueView.setTextColor(color);
        }
    }

    public void setTextColor(ColorStateList color) {
        if (titleView != null) {
            titleView.setTextColor(color);
        }
        if (valueView != null) {
            valueView.setTextColor(color);
        }
    }

    public void setTitleText(String text) {
        // A null icon keeps any icon already on the title view, because setTitleWithIcon only sets
        // drawables when one is given.
        setTitleWithIcon(text, null);
    }

    public void setValueText(String text) {
        if (valueView != null) {
            valueView.setText(text);
        }
    }
}
