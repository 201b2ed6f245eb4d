/*
 * Two-entry attribute id array: frame height first, then frame width.
 */
package app.ui;

import peach.app.feelka.R;

public final class AttrIds {

    public static final int[] attrs = {R.attr.frameHeight, R.attr.frameWidth};

}
