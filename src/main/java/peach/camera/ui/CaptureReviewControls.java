/*
 * Overlay that shows a captured picture for review after capture for another app. bind must run
 * first: it stores the activity, controls and controller, shows the controller's captured bitmap
 * and attaches itself to the three buttons.
 */
package peach.camera.ui;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import app.camera.VideoCameraController;

import peach.app.feelka.R;

/**
 * Shows the shot taken for another app: OK hands it back, cancel returns nothing, retake goes
 * back to the preview.
 */
public class CaptureReviewControls extends FrameLayout implements View.OnClickListener {
    public Activity activity;
    public CameraControls controls;
    public VideoCameraController controller;

    public CaptureReviewControls(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void bind(Activity activity, CameraControls controls, VideoCameraController controller) {
        this.activity = activity;
        this.controls = controls;
        this.controller = controller;
        ((ImageView) findViewById(R.id.review_image)).setImageBitmap(controller.getCapturedBitmap());
        findViewById(R.id.review_ok).setOnClickListener(this);
        findViewById(R.id.review_cancel).setOnClickListener(this);
        findViewById(R.id.review_retake).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        // OK saves the result through the controller and closes the activity. Cancel clears the
        // pending result and closes.
        if (id == R.id.review_ok) {
            controller.saveResult(activity);
            activity.finish();
        } else if (id == R.id.review_cancel) {
            controller.clearPendingResult(activity);
            activity.finish();
        } else {
            // Any other click, i.e. retake, only hides this overlay and turns the camera controls
            // back on.
            setVisibility(GONE);
            controls.setControlsEnabled(true);
        }
    }
}
