/*
 * Click listener that closes its collage settings panel through setSettingsVisible(false),
 * whatever view was clicked.
 */
package collage;

import android.view.View;

public class CollagePanelCloseListener implements View.OnClickListener {
    public final CollageSettingsPanel panel;

    public CollagePanelCloseListener(CollageSettingsPanel p) {
        this.panel = p;
    }

    @Override
    public void onClick(View view) {
        panel.setSettingsVisible(false);
    }
}
