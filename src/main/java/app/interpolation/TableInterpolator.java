/*
 * Maps an input in 0..1 onto a table of evenly spaced samples. Inputs at or past either end return
 * 0 or 1; any other input passes its two neighbouring entries and its fraction of the gap between
 * them to MathUtils.lerp.
 */
package app.interpolation;

import android.view.animation.Interpolator;

import app.util.MathUtils;

public abstract class TableInterpolator implements Interpolator
{
    public final float[] values;
    public final float step;

    public TableInterpolator(float[] values)
    {
        this.values = values;
        this.step = 1f / (values.length - 1);
    }

    @Override
    public float getInterpolation(float x)
    {
        if (x >= 1)
            return 1;
        else if (x <= 0)
            return 0;

        // With 5 values and x = 0.6, idx is 2, span_x is 0.1 and span_x / step is 0.4.
        int idx = (int) (x * (values.length - 1));
        idx = Math.min(idx, values.length - 2);

        float span_x = x - idx * step;
        float y0 = values[idx], y1 = values[idx+1];

        return MathUtils.lerp(y1, y0, span_x / step, y0);
    }
}
