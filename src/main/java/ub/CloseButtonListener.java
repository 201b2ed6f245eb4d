package ub;

import android.view.View;

import peach.camera.filter.FilterPanel;

/** The strip's close button hides the filter strip. */
public class CloseButtonListener implements View.OnClickListener {

    public final FilterPanel panel;

    public CloseButtonListener(FilterPanel panel) {
        this.panel = panel;
    }

    @Override
    public void onClick(View v) {
        // The clicked view is ignored, so several views can share one listener.
        panel.setExpanded(false);
    }
}
