/*
 * Text view for a single stamp that remembers its StampAnchor. It scales its text and vertical
 * padding with its measured width, using 200 px as the reference width, where text is
 * StampFormat.TextSize.NORMAL.pixelSize and padding is 10.
 */
package peach.camera.stamp;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;

public class StampTextView extends AppCompatTextView {
    public StampAnchor position;
    public int measuredWidth = 0;

    public StampTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyDefaultStyle(this);
    }

    public StampAnchor getPosition() {

        return position;
    }

    public void setPosition(StampAnchor position) {
        this.position = position;
    }

    public void setStampText(CharSequence stampText) {
        setText(stampText);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = View.MeasureSpec.getSize(widthMeasureSpec);

        // Scale text size and padding with the view width
        if (width > 0 && measuredWidth != width) {
            // A width of 400 doubles both values: the text becomes NORMAL.pixelSize times 2. A
            // zero width is skipped, and measuredWidth stops the work from repeating for an
            // unchanged width.
            setTextSize(TypedValue.COMPLEX_UNIT_PX, StampFormat.TextSize.NORMAL.pixelSize * width / 200f);

            // Padding uses integer math, so a width of 250 gives 12.
            int padding = 10 * width / 200;
            setPadding(0, padding, 0, padding);

            measuredWidth = width;
        }

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public static void applyDefaultStyle(TextView tv) {
        if (tv == null)
            return;

        tv.setTextColor(Color.WHITE);

        Typeface tf = tv.getTypeface();
        // Keeps the current typeface family and only makes it bold.
        tv.setTypeface(tf, Typeface.BOLD);
        tv.setLineSpacing(0, 1.2f);
        tv.setGravity(Gravity.CENTER);
    }
}
