/*
 * Click listener that expands the filter panel with setExpanded(true); the close button's listener
 * does the reverse with false.
 */
package ub;

import android.view.View;

import peach.camera.filter.FilterPanel;

/** The filter button opens the filter strip. */
public class FilterButtonListener implements View.OnClickListener {

    public final FilterPanel panel;

    public FilterButtonListener(FilterPanel panel) {
        this.panel = panel;
    }

    @Override
    public void onClick(View v) {
        panel.setExpanded(true);
    }
}
