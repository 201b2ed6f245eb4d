package filterui;

import android.view.View;

import peach.camera.filter.FilterPanel;
import ub.FilterCursor;

/** The star adds the current filter to the favourites, or takes it off. */
public class FavoriteClickListener implements View.OnClickListener {

    public final FilterPanel panel;

    public FavoriteClickListener(FilterPanel panel) {
        this.panel = panel;
    }

    @Override
    public void onClick(View v) {
        FilterCursor cursor = panel.buildSelection();
        // Toggles whatever filter the panel's selection points at when the star is tapped.
        panel.toggleFavorite(null, cursor.group, cursor.item);
    }
}
