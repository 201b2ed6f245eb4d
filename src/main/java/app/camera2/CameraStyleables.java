/*
 * Defines fixed attribute id arrays for a titled seek bar and a toggle image-text button, mixing
 * one platform attribute with app attributes.
 */
package app.camera2;

import peach.app.feelka.R;

public final class CameraStyleables
{
    public static final int[] titleSeekBarAttrs = new int[] {
            android.R.attr.title,
            R.attr.seekTailBackground,
            R.attr.seekTailIcon,
            R.attr.seekTailPadding,
            R.attr.seekTitleIcon
    };

    public static final int[] toggleImageTextButtonAttrs = new int[] {
            R.attr.toggleAdvancedIcon,
            R.attr.toggleTextColor,
            R.attr.toggleLabelShadow,
            R.attr.toggleTextSize,
            R.attr.toggleIcons,
            R.attr.toggleLabels
    };
}
