/*
 * End action for a fade: the icon is set to GONE so it takes no space, then its stored alpha is
 * restored for when it is shown again.
 */
package ub;

import android.view.View;
import android.widget.ImageView;

import peach.camera.filter.SubMenuLayout;

/** Hides a faded favourite icon and gives it back its alpha. */
public class FadeOutEnd implements Runnable {

    public final SubMenuLayout layout;
    public final ImageView icon;
    public final float alpha;

    public FadeOutEnd(SubMenuLayout layout, ImageView icon, float alpha) {
        this.layout = layout;
        this.icon = icon;
        this.alpha = alpha;
    }

    @Override
    public void run() {
        icon.setVisibility(View.GONE);
        // Alpha is restored only after hiding, so the icon never shows again at the faded value.
        icon.setAlpha(alpha);
    }
}
