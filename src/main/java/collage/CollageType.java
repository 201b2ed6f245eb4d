/*
 * Ten collage layouts. Each constant gives an aspect group (2 or 3), which EnumCodes turns into
 * the capture ratio and which picks the icon's row, then column count, row count and icon; T34_1x2
 * has 1 column and 2 rows.
 */
package collage;

import peach.app.feelka.R;

public enum CollageType {
    T34_1x2(2, 1, 2, R.drawable.btn_collage_3to4_1x2),
    T34_2x1(2, 2, 1, R.drawable.btn_collage_3to4_2x1),
    T34_2x2(2, 2, 2, R.drawable.btn_collage_3to4_2x2),
    T34_1x3(2, 1, 3, R.drawable.btn_collage_3to4_1x3),
    T34_3x1(2, 3, 1, R.drawable.btn_collage_3to4_3x1),
    T11_1X2(3, 1, 2, R.drawable.btn_collage_1to1_1x2),
    T11_2x1(3, 2, 1, R.drawable.btn_collage_1to1_2x1),
    T11_2x2(3, 2, 2, R.drawable.btn_collage_1to1_2x2),
    T11_1x3(3, 1, 3, R.drawable.btn_collage_1to1_1x3),
    T11_3x1(3, 3, 1, R.drawable.btn_collage_1to1_3x1);
    public final int aspectGroup;
    public final int cols;
    public final int rows;
    public final int iconRes;

    CollageType(int aspectGroup, int cols, int rows, int iconRes) {
        this.aspectGroup = aspectGroup;
        this.cols = cols;
        this.rows = rows;
        this.iconRes = iconRes;
    }
}
