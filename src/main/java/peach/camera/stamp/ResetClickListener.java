/*
 * Click handler that clears the dialog's stamp store one anchor at a time, then refreshes the
 * preview and notifies the dialog's callback.
 */
package peach.camera.stamp;

import android.view.View;

/**
 * Removes every stamp of the settings dialog's store.
 */
public class ResetClickListener implements View.OnClickListener {
    public final StampSettingDialog dialog;

    public ResetClickListener(StampSettingDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        // Removing through StampStore.remove, rather than clearing the map, also deletes each
        // anchor's preferences entry when the store is persistent.
        for (StampAnchor anchor : StampAnchor.values())
            dialog.stampStore.remove(anchor);
        dialog.refreshPreview();
        dialog.callback.onListChanged();
    }
}
