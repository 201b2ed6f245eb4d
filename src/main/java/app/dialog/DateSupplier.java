package app.dialog;

import java.util.Date;

/**
 * Source of the date, and of the location text, that the stamps show.
 */
public interface DateSupplier {
    Date get();

    /**
     * Returns null unless an implementation overrides it.
     */
    default String getLocationText() {
        return null;
    }
}
