package app.menu;

import android.content.Context;

import app.filter.FilterProvider;

import peach.app.feelka.R;

/**
 * Builds the Mochi filter: the LUT filter on the identity lookup image.
 */
public class MochiProvider extends FilterProvider.LutProvider {

    public MochiProvider(FeelkaFilterMenu menu, Context context) {
        // Only the context and the identity lookup image are passed on.
        super(context, R.drawable.lut_identity);
    }
}
