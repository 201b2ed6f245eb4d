/*
 * Clears the panel's hold on the reset dialog whenever that dialog is dismissed, by either button
 * or by cancelling.
 */
package ub;

import android.content.DialogInterface;

import peach.camera.filter.FilterPanel;

/** Forgets the reset dialog once it is gone. */
public class ResetDismissListener implements DialogInterface.OnDismissListener {

    public final FilterPanel panel;

    public ResetDismissListener(FilterPanel panel) {
        this.panel = panel;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        panel.resetAlertDialog = null;
    }
}
