/*
 * Sets the faded flag on the view's animation state when the fade ends, then calls the view's
 * static state-change handler; nothing happens if the view has no state.
 */
package com.android.camera.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

/**
 * Marks the thumbnail's fade animation as done when it ends.
 */
public class ThumbnailFadeListener extends AnimatorListenerAdapter {
    public final RoundedThumbnailView view;

    public ThumbnailFadeListener(RoundedThumbnailView view) {
        this.view = view;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        // The state is read when the fade ends, so the state the view holds at that moment is the
        // one marked.
        RoundedThumbnailView.AnimationState state = view.animationState;
        if (state != null) {
            state.faded = true;
            RoundedThumbnailView.onAnimationStateChanged(view);
        }
    }
}
