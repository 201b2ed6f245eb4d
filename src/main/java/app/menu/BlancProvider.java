package app.menu;

import android.content.Context;

import app.filter.FilterProvider;

import peach.app.feelka.R;

/**
 * Builds the Blanc filter: the LUT filter on the identity lookup image.
 */
public class BlancProvider extends FilterProvider.LutProvider {

    public BlancProvider(FeelkaFilterMenu menu, Context context) {
        // Only the context and the identity lookup image are passed on.
        super(context, R.drawable.lut_identity);
    }
}
