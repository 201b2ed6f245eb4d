package app.effects;

import android.content.Context;

import app.render.LutFilter;

/**
 * The LUT filter the menu's providers build.
 */
public class FeelkaLutFilter extends LutFilter {

    public FeelkaLutFilter(Context context) {
        super(context);
    }
}
