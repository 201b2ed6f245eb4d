/*
 * Click handler that dismisses the StampSettingDialog it was built with.
 */
package peach.camera.stamp;

import android.view.View;

/**
 * Closes the stamp settings dialog.
 */
public class CloseClickListener implements View.OnClickListener {
    public final StampSettingDialog dialog;

    public CloseClickListener(StampSettingDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}
