/*
 * Ties the panel's name label to one animation's run. The label shows when the animation starts
 * and becomes GONE, taking no layout space, when it ends. Repeats change nothing.
 */
package ub;

import android.view.View;
import android.view.animation.Animation;

import peach.camera.filter.FilterPanel;

/** Shows the picked filter's name while its animation runs. */
public class SelectionAnimationListener implements Animation.AnimationListener {

    public final FilterPanel panel;

    public SelectionAnimationListener(FilterPanel panel) {
        this.panel = panel;
    }

    @Override
    public void onAnimationStart(Animation animation) {
        panel.nameTextView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        panel.nameTextView.setVisibility(View.GONE);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
