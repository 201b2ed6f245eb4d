package thumbnail;

import android.animation.ValueAnimator;

import com.android.camera.widget.RoundedThumbnailView;

/**
 * Keeps the animated ripple value in the thumbnail view and redraws it.
 */
public class ThumbnailRippleListener implements ValueAnimator.AnimatorUpdateListener {
    public final RoundedThumbnailView view;

    /**
     * The view is kept so each animation frame can write its ripple value and redraw it.
     */
    public ThumbnailRippleListener(RoundedThumbnailView view) {
        this.view = view;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        // The animator must run over floats, or this cast throws.
        view.ripple = (Float) animation.getAnimatedValue();
        view.invalidate();
    }
}
