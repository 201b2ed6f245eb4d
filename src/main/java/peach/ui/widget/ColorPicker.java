/*
 * Draws its colours as circles in a grid of eight columns of square cells, sized from the width
 * alone. A tap that ends on a swatch makes that colour the selected one, which is drawn with a
 * larger pink ring.
 */
package peach.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Rows of colour swatches, eight a row; a tap selects a colour and the selected swatch is ringed.
 */
public class ColorPicker extends View {
    public static final int COLUMNS = 8;

    public int[] colors = new int[0];
    public int selectedColor = Color.WHITE;
    public final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public ColorPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setColors(int[] colors) {
        this.colors = colors;
        // A new array can change the row count and so the height, which is why layout is requested
        // as well as a redraw.
        requestLayout();
        invalidate();
    }

    public int getSelectedColor() {
        return selectedColor;
    }

    public void setSelectedColor(int color) {
        selectedColor = color;
        invalidate();
    }

    public int rows() {
        // Ceiling division, e.g. 10 colours give (10 + 7) / 8 = 2 rows. An empty array gives 0
        // rows and zero height.
        return (colors.length + COLUMNS - 1) / COLUMNS;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        // Height ignores its spec and equals whole cells times rows, e.g. width 800 and 2 rows
        // give 100 px cells and 200 px height.
        setMeasuredDimension(width, width / COLUMNS * rows());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cell = getWidth() / (float) COLUMNS;
        for (int i = 0; i < colors.length; i++) {
            float cx = (i % COLUMNS + 0.5f) * cell;
            float cy = (i / COLUMNS + 0.5f) * cell;
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(colors[i]);
            canvas.drawCircle(cx, cy, cell * 0.35f, paint);
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(cell * 0.06f);
            // Equality is by colour value, so every swatch equal to selectedColor gets the pink
            // ring at 0.45 of a cell. The others keep a grey outline on their own edge.
            paint.setColor(colors[i] == selectedColor ? 0xFFFF4081 : Color.GRAY);
            canvas.drawCircle(cx, cy, colors[i] == selectedColor ? cell * 0.45f : cell * 0.35f, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP && getWidth() > 0) {
            float cell = getWidth() / (float) COLUMNS;
            // Row times eight plus column, e.g. with 100 px cells a release at (250, 130) picks
            // index 10.
            int index = (int) (event.getY() / cell) * COLUMNS + (int) (event.getX() / cell);
            // The x check stops a release past the right edge from landing in column 8 and
            // wrapping into the next row.
            if (index >= 0 && index < colors.length && event.getX() < getWidth())
                setSelectedColor(colors[index]);
        }
        // Returning true for every event, including ACTION_DOWN, is what keeps the later ACTION_UP
        // coming to this view.
        return true;
    }
}
