/*
 * A text view that flips its selected state on click and reports each change to a single listener,
 * with a flag telling user clicks apart from setSelected calls.
 */
package peach.camera.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;

public class ToggleTextButton extends AppCompatTextView implements View.OnClickListener {

    public interface SelectedStateListener {
        void onSelectedChanged(boolean selected, boolean fromUser);
    }

    public SelectedStateListener selectedListener;

    public ToggleTextButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onClick(View v) {
        boolean willBeSelected = !isSelected();
        // Calling super.setSelected skips this class's override, so a click notifies the listener
        // once, with fromUser true.
        super.setSelected(willBeSelected);

        if (selectedListener != null) {
            selectedListener.onSelectedChanged(
                    willBeSelected,
                    true
            );
        }
    }

    public void setOnSelectedChangeListener(SelectedStateListener listener) {
        selectedListener = listener;

        if (selectedListener != null) {
            // Click toggling is wired only once a non-null listener is set; setting null later
            // leaves the click handler in place, so clicks still toggle without notifying.
            setOnClickListener(this);
        }
    }

    @Override
    public void setSelected(boolean selected) {
        // Any programmatic change, even to the same value, notifies the listener with fromUser
        // false.
        super.setSelected(selected);

        if (selectedListener != null) {
            selectedListener.onSelectedChanged(
                    selected,
                    false
            );
        }
    }
}
