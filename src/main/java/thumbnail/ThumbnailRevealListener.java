package thumbnail;

import android.animation.ValueAnimator;

import com.android.camera.widget.RoundedThumbnailView;

/**
 * Keeps the animated reveal value in the thumbnail view and redraws it.
 */
public class ThumbnailRevealListener implements ValueAnimator.AnimatorUpdateListener {
    public final RoundedThumbnailView view;

    public ThumbnailRevealListener(RoundedThumbnailView view) {
        this.view = view;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        // The animator must produce floats; any other value type makes this cast throw
        // ClassCastException.
        view.reveal = (Float) animation.getAnimatedValue();
        // Setting the field does not redraw the view by itself.
        view.invalidate();
    }
}
