package anim;

import android.view.View;

/**
 * Fades a view in or out; a view fading in is made visible first.
 */
public class ViewFader {
    public static void fade(View view, boolean show, int durationMs, Runnable endAction) {
        // Stops a fade still running, so it cannot keep changing alpha over this one.
        view.animate().cancel();
        if (show) {
            view.setVisibility(View.VISIBLE);
        }
        // Fading out leaves the view VISIBLE at alpha 0; hiding it is left to the end action.
        view.animate().alpha(show ? 1f : 0f).setDuration(durationMs).withEndAction(endAction != null ? endAction : new Runnable() {
            @Override
            public void run() {
            }
        }).start();
    }
}
