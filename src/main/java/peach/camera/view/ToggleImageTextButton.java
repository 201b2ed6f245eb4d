/*
 * A button that cycles through items, each with an optional image and label read from two resource
 * arrays named in its styled attributes. The item count is the longer array's length. performClick
 * advances the index with wraparound, and setSelectIndex jumps to one. Both go through
 * updateSelection, which clamps the index, shows that item's image and label and tells the
 * listener whether the change came from the user.
 */
package peach.camera.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import app.camera2.CameraStyleables;

public class ToggleImageTextButton extends yb.ButtonLayout {
    public interface SelectionListener {
        /**
         * byUser is true for clicks and false for setSelectIndex.
         */
        void onSelected(int index, boolean byUser);
    }

    /**
     * The longer of the two arrays' lengths, so one array may run out before the other.
     */
    public int itemCount = 0;
    public int selectedIndex = 0;
    public int[] imageResIds;
    public String[] labels;
    public AppCompatImageView imageView;
    public TextView labelView;
    public SelectionListener selectedListener;

    public ToggleImageTextButton(Context context, AttributeSet attrs) {
        super(context, attrs);

        final TypedArray a = context.obtainStyledAttributes(attrs, CameraStyleables.toggleImageTextButtonAttrs);

        Resources res = context.getResources();

        imageResIds = null;
        // Indices follow the order of CameraStyleables.toggleImageTextButtonAttrs.
        int resId = a.getResourceId(4, 0);
        if (resId != 0) {
            // The referenced array is read as one resource id per item; an entry that is not a
            // reference reads as 0.
            TypedArray ids = res.obtainTypedArray(resId);
            int length = ids.length();

            // obtain the icons!
            imageResIds = new int[length];
            for (int i=0; i<length; ++i) {
                imageResIds[i] = ids.getResourceId(i, 0);
            }
            ids.recycle();
        }

        labels = null;
        resId = a.getResourceId(5, 0);
        if (resId != 0) {
            // if R.array.foo is not provided, then resId should be zero.
            TypedArray ids = res.obtainTypedArray(resId);
            int length = ids.length();
            labels = new String[length];
            for (int i=0; i<length; ++i) {
                labels[i] = ids.getString(i);
            }
            ids.recycle();
        }

        // A size of 0 means unset and keeps the text view's default size.
        float textSize = (float) a.getDimensionPixelSize(3, 0);
        ColorStateList textColor = a.getColorStateList(1);
        boolean labelShadow = a.getBoolean(2, false);

        boolean advancedIcon = a.getBoolean(0, false);
        // Recycled only after every attribute has been read.
        a.recycle();

        // e.g. 3 icons and 2 labels give 3 items, and selecting the third keeps whatever label was
        // shown before.
        itemCount = (imageResIds != null) ? imageResIds.length : 0;
        if (labels != null) {
            itemCount = Math.max(itemCount, labels.length);
        }

        labelView = new AppCompatTextView(context, null);
        labelView.setGravity(Gravity.CENTER);

        if (textColor != null) {
            labelView.setTextColor(textColor);
        } else {
            // White is the fallback when no text color attribute is given.
            labelView.setTextColor(Color.WHITE);
        }

        if (labelShadow) {
            labelView.setShadowLayer(1.5f, 0, 0, 0xff505050);
        }
        if (textSize > 0) {
            labelView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        }

        imageView = new AppCompatImageView(context, null);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);

        addView(imageView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        addView(labelView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);

        // Setting an empty click listener makes the view clickable, so taps reach performClick,
        // where the cycling happens.
        setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                    }
                }
        );
    }

    public final void updateSelection(int selection, boolean notifyUser) {
        // Out-of-range values, negatives included, fall back to index 0, and with no items every
        // call selects 0.
        selectedIndex = (selection < 0 || selection >= itemCount) ? 0 : selection;
        // Each array is checked on its own, so an index past the shorter array leaves that view
        // unchanged.
        if (imageResIds != null && selectedIndex < imageResIds.length) {
            imageView.setImageResource(imageResIds[selectedIndex]);
        }

        if (labels != null && selectedIndex < labels.length) {
            labelView.setText(labels[selectedIndex]);
        }

        // The listener is called even when the index did not change.
        if (selectedListener != null) {
            selectedListener.onSelected(selectedIndex, notifyUser);
        }
    }

    public int getSelectIndex() {
        return selectedIndex;
    }

    @Override
    public boolean performClick() {
        // Whatever super reports is returned unchanged; the cycling below runs in every case.
        boolean handled = super.performClick();
        int numChoices = this.itemCount;

        // With one or no items the index stays put, yet updateSelection still notifies the
        // listener with byUser true; with 3 items, index 2 wraps to 0.
        if (numChoices > 1) {
            if (++selectedIndex >= numChoices) {
                selectedIndex = 0;
            }
        }

        updateSelection(selectedIndex, true);

        return handled;
    }

    public void setOnSelectedChangeListener(SelectionListener listener) {
        selectedListener = listener;
    }

    public void setSelectIndex(int selectedIndex) {
        // Programmatic selection, so the listener gets byUser false.
        updateSelection(selectedIndex, false);
    }
}
