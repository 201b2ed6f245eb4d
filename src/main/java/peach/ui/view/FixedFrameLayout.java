/*
 * Keeps a fixed width-to-height ratio, read from styled attributes, by deriving one dimension from
 * the other when that other is exact. A ratio of 0 disables the constraint.
 */
package peach.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import app.ui.AttrIds;

public class FixedFrameLayout extends FrameLayout {
    public double aspectRatio = 0;

    public FixedFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, AttrIds.attrs);
        // Index 1 holds the width and index 0 the height in AttrIds.attrs; a missing or
        // non-positive value leaves the ratio at 0.
        int width = a.getInt(1, 0);
        int height = a.getInt(0, 0);
        if (width > 0 && height > 0) {
            aspectRatio = (double)width / height;
        } else {
            aspectRatio = 0;
        }
        a.recycle();
    }

    public double getAspectRatio() {
        return aspectRatio;
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (aspectRatio == 0) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }

        int widthMode = View.MeasureSpec.getMode(widthMeasureSpec);
        int heightMode = View.MeasureSpec.getMode(heightMeasureSpec);
        int widthSize = View.MeasureSpec.getSize(widthMeasureSpec);
        int heightSize = View.MeasureSpec.getSize(heightMeasureSpec);
        boolean byHeight;
        // Height drives the result when it is exact and width is not exact or is exactly 0;
        // otherwise an exact width drives it. With neither exact, plain FrameLayout measuring
        // applies.
        if (heightMode == View.MeasureSpec.EXACTLY) byHeight = (widthMode != View.MeasureSpec.EXACTLY || widthSize == 0);
        else if (widthMode == View.MeasureSpec.EXACTLY) byHeight = false;
        else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }

        // Example with ratio 16/9: exact height 900 gives width 1600; exact width 1080 gives
        // 607.5, cast down to 607.
        if (byHeight) widthMeasureSpec = View.MeasureSpec.makeMeasureSpec((int) (heightSize * aspectRatio), View.MeasureSpec.EXACTLY);
        else heightMeasureSpec = View.MeasureSpec.makeMeasureSpec((int) (widthSize / aspectRatio), View.MeasureSpec.EXACTLY);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
