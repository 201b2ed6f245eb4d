/*
 * Sets the done flag on the view's animation state when the animation ends, then calls the view's
 * static state-change handler; nothing happens if the view has no state.
 */
package com.android.camera.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

/**
 * Marks the thumbnail's first animation as done when it ends.
 */
public class ThumbnailDoneListener extends AnimatorListenerAdapter {
    public final RoundedThumbnailView view;

    public ThumbnailDoneListener(RoundedThumbnailView view) {
        this.view = view;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        // The state is read when the animation ends, so the state the view holds at that moment is
        // the one marked.
        RoundedThumbnailView.AnimationState state = view.animationState;
        if (state != null) {
            state.done = true;
            RoundedThumbnailView.onAnimationStateChanged(view);
        }
    }
}
