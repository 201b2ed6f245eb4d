/*
 * Handles the positive button of the reset dialog. It deletes the stored amount and value for the
 * panel's selected filter, applies that filter again with the panel's current favourite flag,
 * refreshes the controls, and asks for a new frame when a render host is set.
 */
package ub;

import android.content.DialogInterface;

import peach.camera.filter.FilterPanel;

/**
 * Confirms the reset dialog: the current filter's amount and value go back to their defaults.
 */
public class ResetConfirmListener implements DialogInterface.OnClickListener {

    public final FilterPanel panel;

    public ResetConfirmListener(FilterPanel panel) {
        this.panel = panel;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The id is read once, so the removed keys and the re-applied filter always refer to the
        // same filter.
        int filterId = panel.selectedFilterId;
        FilterPrefs.preferences(panel.context).edit()
                .remove("filter_pref_filter_amount_" + filterId)
                .remove("filter_pref_filter_value_" + filterId)
                .apply();
        panel.applySelection(filterId, panel.favoriteSelected);
        panel.updateControls();
        if (panel.renderHost != null) {
            panel.renderHost.requestRender();
        }
    }
}
