package peach.camera.view;

import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Horizontal picker that recomputes child scales after every layout and horizontal scroll.
 */
public class PickerLayoutManager extends LinearLayoutManager {

    protected PickerLayoutManager() {
        super(null, HORIZONTAL, false);
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        super.onLayoutChildren(recycler, state);

        updateItemScales();
    }

    public final void updateItemScales() {
        float parentCenter =  getWidth() / 2.0f;
        float scaleDownDistance = parentCenter * 0.0f;

        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);

            int childStart = getDecoratedLeft(child);
            float childCenter = (getDecoratedRight(child) + childStart) / 2.0f;
            float distanceFromCenter = Math.min(scaleDownDistance,Math.abs(parentCenter -  childCenter));
            float scale = scaleDownDistance == 0 ? 1 : 1 - 0.0f * (distanceFromCenter / scaleDownDistance);

            child.setScaleX(scale);
            child.setScaleY(scale);
        }

    }

    @Override
    public int scrollHorizontallyBy(int dx, RecyclerView.Recycler recycler, RecyclerView.State state) {
        if (getOrientation() == HORIZONTAL) {
            // first call the super to calculate how much to scroll
            int scrolled = super.scrollHorizontallyBy(dx, recycler, state);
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
    public void onScrollStateChanged(int state) {
    }
}
