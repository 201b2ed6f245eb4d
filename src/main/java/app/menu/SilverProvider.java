package app.menu;

import android.content.Context;

import app.filter.FilterProvider;

import peach.app.feelka.R;

/**
 * Builds the Silver filter: the LUT filter on the identity lookup image.
 */
public class SilverProvider extends FilterProvider.LutProvider {

    public SilverProvider(FeelkaFilterMenu menu, Context context) {
        // Only the context and the identity lookup image are passed on here.
        super(context, R.drawable.lut_identity);
    }
}
