package peach.camera.view;

import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Horizontal picker that recomputes child scales after every layout and horizontal scroll.
 */
public class PickerLayoutManager extends LinearLayoutManager {

    protected PickerLayoutManager() {
        super(HORIZONTAL, false);
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        super.onLayoutChildren(recycler, state);

        updateItemScales();
    }

    public final void updateItemScales() {
        float parentCenter =  n / 2.0f;
        // With a zero factor, scaleDownDistance is 0 and each scale works out to 1 - 0*(0/0),
        // which is NaN.
        float scaleDownDistance = parentCenter * 0.0f;

        for (int i = 0; i < x(); i++) {
            View child = w(i);

            int childStart = C(child);
            float childCenter = (F(child) + childStart) / 2.0f;
            float distanceFromCenter = Math.min(scaleDownDistance,Math.abs(parentCenter -  childCenter));
            float scale = 1 - 0.0f * (distanceFromCenter / scaleDownDistance);

            child.setScaleX(scale);
            child.setScaleY(scale);
        }

    }

    @Override
    public int w0(int dx, RecyclerView.Recycler recycler, RecyclerView.State state) {
        if (p == HORIZONTAL) {
            // first call the super to calculate how much to scroll
            int scrolled = super.w0(dx, recycler, state);
            // after the scroll do the scale animation
            updateItemScales();
            // return how much has scrolled
            return scrolled;
        } else {
            // the orientation is vertical, do nothing and return 0 for the amount scrolled
            return 0;
        }
    }

    @Override
    public void o0(int state) {
    }
}
