/*
 * Draws a rule-of-thirds grid, two horizontal and two vertical lines, across the whole view with
 * one shared paint.
 */
package ui.camera;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

import peach.app.feelka.R;

public class CameraGridView extends View {

    public Paint mGridPaint;

    public CameraGridView(Context context) {
        super(context);
        mGridPaint = new Paint();
        mGridPaint.setStrokeWidth(getResources().getDimensionPixelSize(R.dimen.camera_grid_stroke_width));
        mGridPaint.setColor(-1879048193);
    }

    @Override
    public void onDraw(Canvas canvas) {
        // Integer division runs before the cast, so the lines fall on whole pixels: a height of
        // 1000 puts them at 333 and 666.
        float thirdHeight = (float)(canvas.getHeight() / 3);
        float canvasWidth = (float)canvas.getWidth();
        canvas.drawLine(0.0F, thirdHeight, canvasWidth, thirdHeight, mGridPaint);
        canvas.drawLine(0.0F, 2.0F * thirdHeight, canvasWidth, 2.0F * thirdHeight, mGridPaint);
        float thirdWidth = (float)(canvas.getWidth() / 3);
        float canvasHeight = (float)canvas.getHeight();
        canvas.drawLine(thirdWidth, 0.0F, thirdWidth, canvasHeight, mGridPaint);
        canvas.drawLine(2.0F * thirdWidth, 0.0F, 2.0F * thirdWidth, canvasHeight, mGridPaint);
    }
}
