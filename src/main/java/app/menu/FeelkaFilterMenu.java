package app.menu;

import android.content.Context;

import app.filter.BaseFilterMenu;
import app.filter.FilterKey;

/**
 * The app's filter menu; its keys give each filter a stable id (0 is the original image).
 */
public class FeelkaFilterMenu extends BaseFilterMenu {

    public enum Key implements FilterKey {
        /**
         * Ids run from 1 to 22 without gaps, and 0 stays reserved for the original image.
         */
        SIGNATURE(1), BESPOKE(2), OLA(3), LILLY(4), MOCHI(5), AVOCADO(6), PEACH(7), MARMALADE(8),
        LOVE(9), ROMANTIC(10), FADE(11), CHROME(12), INSTANT(13), NOVA(14), MISTY(15), TONING(16),
        SPRING(17), SUMMER(18), AUTUMN(19), WINTER(20), SILVER(21), BLANC(22);

        public final int filterId;

        Key(int filterId) {
            this.filterId = filterId;
        }
    }

    public FeelkaFilterMenu(Context context) {
        super(context);
    }
}
