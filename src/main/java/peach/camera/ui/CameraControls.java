/*
 * Overlay view that connects the camera screen's buttons and indicators to the camera engine and
 * viewfinder, and reacts to the engine's capture events. The constructor creates the filter,
 * collage and stamp panels. onFinishInflate finds the child views and attaches listeners.
 * setCameraFragment then binds the engine, the viewfinder and those panels, and most actions do
 * nothing or fail until it has run. A shutter tap, a hardware key or a finished countdown leads to
 * capture(), which takes a photo, adds a collage frame, or starts or stops recording. Engine
 * callbacks then update the shutter icon, the recording timer, the thumbnail and the error hint.
 * The pause fields are written by the pause button and read by the recording-time runnable on the
 * main handler.
 */
package peach.camera.ui;

import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatImageView;

import com.android.camera.ShutterButton;
import com.android.camera.ui.CaptureAnimationOverlay;
import com.android.camera.widget.RoundedThumbnailView;
import com.android.camera.widget.ThumbnailDoneListener;
import com.android.camera.widget.ThumbnailFadeListener;

import app.camera.CameraModule;
import app.camera.PreviewSizeSelector;
import app.camera.VideoCameraController;

import app.camera2.CameraCallbacks;
import app.camera2.CameraFragment;

import app.ui.SwipeDetector;

import events.CaptureListener;

import settings.CameraUtils;

import cameradevice.CameraDevice;

import launch.ActivityLauncher;

import screen.ScreenUtils;
import media.ThumbnailLoader;

import analytics.Analytics;

import collage.CollageSettingsPanel;
import collage.CollageType;

import label.StateLabel;

import app.camera.util.EnumCodes;

import selection.AspectRatioSelectListener;
import selection.SizeSelectListener;
import selection.TimerSelectListener;

import threads.ThreadChecks;

import logging.CameraLog;

import touch.TouchCoordinate;

import anim.InterpolatorHolder;

import compat.ApiLevels;

import thumbnail.ThumbnailRevealListener;
import thumbnail.ThumbnailRippleListener;
import thumbnail.ThumbnailScaleListener;

import java.util.ArrayList;
import java.util.List;

import peach.app.feelka.R;
import peach.camera.AppSettingsActivity;
import peach.camera.CameraMode;
import peach.camera.filter.FilterPanel;
import peach.camera.filter.FilterPanelBase;
import peach.camera.stamp.StampController;
import peach.camera.view.ActivatableFameLayout;
import peach.camera.view.ActivatableLinearLayout;
import peach.camera.view.CountDownView;
import peach.camera.view.MultiCaptureView;
import peach.camera.view.ToggleImageTextButton;

/**
 * Receives engine callbacks as a CaptureListener and handles clicks for the top-bar and bottom-bar
 * buttons in one onClick that dispatches on the view id.
 */
public class CameraControls extends FrameLayout
		implements CaptureListener, View.OnClickListener {

	/**
	 * Runs before inflation finishes, so it only builds objects that need no child views; view
	 * lookups wait for onFinishInflate.
	 */
	public CameraControls(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		// mActivity stays null for a non-Activity context, and showCaptureReview then skips the
		// review layout.
		if (mContext instanceof Activity) {
			mActivity = (Activity) mContext;
		} else {
			mActivity = null;
		}
		// Bound to the main looper so the recording-time runnable always updates views on the UI
		// thread.
		mHandler = new Handler(Looper.getMainLooper());

		mFilterController = new FilterPanel(context);
		mCollageController = new CollageSettingsPanel(context);
		mStampController = new StampController(context, true);
		// The countdown preference stores an index into this array, not a duration, so the array
		// order must match what the timer button selects.
		mCountdownDurations = context.getResources().getIntArray(R.array.countdown_duration_values);
	}

	@Override
	public void onFinishInflate() {
		super.onFinishInflate();
		mTopBar = findViewById(R.id.top_bar);
		mSettingButton = findViewById(R.id.btn_setting);
		mGridButton = findViewById(R.id.btn_grid);
		mStampSettingButton = findViewById(R.id.btn_stamp_setting);
		mSizeText = (TextView) findViewById(R.id.selected_size);
		mSwitchCameraButton = findViewById(R.id.switch_camera);
		mTorchButton = findViewById(R.id.btn_torch);
		mPickerContainer = (ActivatableFameLayout) findViewById(R.id.picker_container);
		// The mode picker and recording-time label are searched inside the picker container rather
		// than the whole overlay.
		mModePicker = (CameraModePicker) mPickerContainer.findViewById(R.id.module_picker);
		mRecordingTime = (TextView) mPickerContainer.findViewById(R.id.recording_time);
		mBeautyContainer=(peach.camera.view.ActivatableLinearLayout)findViewById(R.id.beauty_container);
		mShutterButton = (ShutterButton) findViewById(R.id.shutter_button);
		// The small shutter is optional in the layout; every use of it checks for null.
		mShutterButtonSmall = (ShutterButton) findViewById(R.id.shutter_button_small);
		mBottomBarContainer = (ActivatableLinearLayout) findViewById(R.id.bottom_bar_container);
		mBottomBar = findViewById(R.id.bottom_bar);
		mFilterButton = findViewById(R.id.btn_filter);
		mGalleryButtonContainer = findViewById(R.id.gallery_button_container);
		mGalleryButton = findViewById(R.id.btn_gallery);
		mThumbnail = (RoundedThumbnailView) findViewById(R.id.rounded_thumbnail_view);

		mProgressBar = findViewById(R.id.progress_bar);
		mPictureAspectRatio = (ToggleImageTextButton) findViewById(R.id.picture_aspect_ratio);
		mTimerButton = (ToggleImageTextButton) findViewById(R.id.btn_timer);
		mPauseButton = (AppCompatImageView) findViewById(R.id.btn_sub_control);
		mPausedIndicator = findViewById(R.id.indicator_paused);
		mCountDownView = (CountDownView) findViewById(R.id.count_down_view);
		mErrorMessage = (TextView) findViewById(R.id.camera_error_hint);

		mSettingButton.setOnClickListener(this);
		mGridButton.setOnClickListener(this);
		mSizeText.setOnClickListener(this);

		mGalleryButton.setOnClickListener(this);
		mThumbnail.setClickable(false);
		mSwitchCameraButton.setOnClickListener(this);
		mTorchButton.setOnClickListener(this);
		mPauseButton.setOnClickListener(this);
		mErrorMessage.setOnClickListener(this);

		// Register the shutter listener once per button
		ShutterButton button = mShutterButton;
		// The contains check means a repeated onFinishInflate leaves the listener registered once,
		// not twice.
		if (!button.listeners.contains(mShutterListener)) {
			button.listeners.add(mShutterListener);
		}
		ShutterButton smallButton = mShutterButtonSmall;
		if (smallButton != null) {
			if (!smallButton.listeners.contains(mShutterListener)) {
				smallButton.listeners.add(mShutterListener);
			}
		}
		mModePicker.setListener(new CameraControlsModePicker(this));

		SharedPreferences pref = CameraUtils.getPreferences(mContext);
		int index = pref.getInt("pref_countdown_duration", 0);
		// A stored index outside the array falls back to entry 0; with three durations, a stored 5
		// becomes 0.
		if (index < 0 || index >= mCountdownDurations.length) {
			index = 0;
		}
		mCountDownView.setDuration(mCountdownDurations[index]);

		// The timer button and countdown view start from the same stored index, so they agree
		// before any user change.
		mTimerButton.setSelectIndex(index);
		mTimerButton.setOnSelectedChangeListener(new TimerSelectListener(this));
		mPictureAspectRatio.setOnSelectedChangeListener(new AspectRatioSelectListener(this));
		mGridButton.setSelected(pref.getBoolean("pref_camera_grid_visible", false));
	}

	/**
	 * Makes the container activatable before anything else. With bottomOverlayOnly it is activated
	 * and then locked by turning activatable off. With false it only becomes activatable again,
	 * and its current activated state is left as it is.
	 */
	public void setBottomOverlayOnly(boolean bottomOverlayOnly) {
		if (mBottomBarContainer != null) {
			mBottomBarContainer.setActivatable(true);
			if (bottomOverlayOnly) {
				mBottomBarContainer.setActivated(true);
				mBottomBarContainer.setActivatable(false);
			}
		}
	}

	/**
	 * Safety net posted by setControlsEnabled(false), so controls come back even if no capture
	 * callback re-enables them.
	 */
	public Runnable mEnableControlsRunnable = new Runnable() {
		@Override
		public void run() {
			CameraControls.this.setControlsEnabled(true);
		}
	};

	public void setControlsEnabled(boolean enabled) {
		// Dropping the pending runnable first restarts the one-second window on every call.
		// Disabling at 0 s and again at 0.5 s re-enables at 1.5 s, and enabling cancels any
		// pending re-enable.
		removeCallbacks(mEnableControlsRunnable);
		if (!enabled) {
			// disable controls for 1 second
			// then re-enable controls even if nobody else re-enables them
			postDelayed(mEnableControlsRunnable, 1000);
		}
		mShutterButton.setEnabled(enabled);
		if (mShutterButtonSmall != null) {
			mShutterButtonSmall.setEnabled(enabled);
		}
		mModePicker.setEnabled(enabled);
		mSwitchCameraButton.setEnabled(enabled);
		mPictureAspectRatio.setEnabled(enabled);
	}

	/**
	 * Does nothing until setCameraFragment has supplied an engine. The branch depends on mode:
	 * collage frame, single photo, or video start/stop.
	 */
	public static void capture(CameraControls controls) {
		if (controls.mCameraInterface != null) {
			// Disabled first so a second tap cannot start another capture while this one is in
			// progress.
			controls.setControlsEnabled(false);
			if (controls.isPictureMode()) {
				boolean captured;
				CollageSettingsPanel collage = controls.mCollageController;
				ViewGroup container = collage.container;
				// Collage capture runs only while the collage panel is visible and not filling
				// frames; otherwise a normal takePicture is used.
				if (container != null && container.getVisibility() == View.VISIBLE
						&& !collage.fillFrames) {
					// Collage mode: add one frame to the multi capture view
					CollageSettingsPanel panel = controls.mCollageController;
					MultiCaptureView captureView = panel.captureView;
					if (!captureView.busy) {
						// The count is incremented, then clamped to the grid size. In a 2x2 grid a
						// fifth press sets the count back to 4 and skips the redraw.
						int count = ++captureView.captureCount;
						int maxCount = captureView.columnCount * captureView.rowCount;
						if (count > maxCount) {
							captureView.captureCount = maxCount;
						} else {
							captureView.invalidate();
						}
						// busy is set after any accepted frame, so shutter taps are ignored until
						// the collage panel clears it.
						if (captureView.captureCount > 0) {
							captureView.busy = true;
						}
						captured = panel.captureView.isComplete();
						// The frame grab is queued onto the preview. The control button stays
						// selected while the collage still has empty cells.
						panel.viewfinder.getPreview().queueEvent(panel.frameLoader);
						panel.controlButton.setSelected(!captured);
					} else {
						captured = false;
					}
					// Only a completed collage counts as a capture, with analytics and a flash. A
					// partial one re-enables controls at once instead of waiting out the
					// one-second timer.
					if (captured) {
						controls.logCaptureEvent(true);
						controls.playCaptureAnimation();
					} else {
						controls.setControlsEnabled(true);
					}
				} else {
					// Analytics is logged before takePicture so the event carries the settings
					// that were in effect for this shot.
					controls.logCaptureEvent(true);
					captured = controls.mCameraInterface.takePicture();
				}
				// The spinner shown here is hidden again by updateThumbnail or showCaptureReview.
				if (captured) {
					controls.mProgressBar.setVisibility(View.VISIBLE);
				}
			} else if (controls.mCameraInterface.isRecordingActive()) {
				// Recording is toggled, so stop and start go through the same shutter tap.
				// Controls stay disabled until the one-second runnable or another caller enables
				// them.
				controls.mCameraInterface.stopRecording();
			} else {
				controls.logCaptureEvent(false);
				controls.mCameraInterface.startVideoRecording();
			}
		}
	}

	/**
	 * Starts the actual capture when a timed countdown reaches its end.
	 */
	public CountDownView.CountDownStatusListener mCountDownListener
			= new CountDownView.CountDownStatusListener() {
		@Override
		public void onCountDownFinished() {
			capture(CameraControls.this);
		}
	};

	/**
	 * Shared by both shutter buttons and by hardware keys in onKeyDown.
	 */
	public ShutterButton.OnShutterButtonListener mShutterListener =
			new ShutterButton.OnShutterButtonListener() {

				@Override
				public void onShutterButtonClick() {
					// Taps are ignored while a collage frame is still being processed.
					if (mCollageController.isBusy()) {
						return;
					}
					// A tap during a countdown cancels it. With a nonzero duration the code below
					// starts it again from the full count, so a second tap restarts the timer
					// rather than firing.
					if (mCountDownView.isCountingDown()) {
						mCountDownView.cancel();
					}
					SharedPreferences pref = CameraUtils.getPreferences(mContext);
					int index = pref.getInt("pref_countdown_duration", 0);
					int duration = mCountdownDurations[index];
					// A zero duration means no timer and captures at once; a positive one arms
					// mCountDownListener, which calls capture when the count finishes.
					if (duration > 0) {
						mCountDownView.setCountDownStatusListener(mCountDownListener);
						CountDownView view = mCountDownView;
						// A zero-sized display rectangle means the countdown view was never sized,
						// so it is stretched to the view's current width and height.
						if (view.displayRect.width() == 0.0F || view.displayRect.height() == 0.0F) {
							view.displayRect.right = view.getWidth();
							view.displayRect.bottom = view.getHeight();
						}
						if (view.isCountingDown()) {
							view.cancel();
						}
						view.setVisibility(View.VISIBLE);
						view.updateCount(duration);
					} else {
						CameraControls.capture(CameraControls.this);
					}
				}

				// Press state, long press and touch coordinates are ignored; only a click starts a
				// capture.
				@Override
				public void onShutterButtonPressed(boolean pressed) {
				}

				@Override
				public void onShutterButtonLongPressed() {

				}

				@Override
				public void onShutterCoordinate(TouchCoordinate coordinate) {
				}
			};

	/**
	 * Keeps both shutter buttons showing the same icon.
	 */
	private void setShutterResource(int resId) {
		mShutterButton.setImageResource(resId);
		if (mShutterButtonSmall != null) {
			mShutterButtonSmall.setImageResource(resId);
		}
	}

	/**
	 * Without an engine isPictureMode is false, so the video icon is shown until a fragment is
	 * bound.
	 */
	public void updateShutterIcon() {
		if (isPictureMode()) {
			setShutterResource(R.drawable.btn_shutter_photo);
		}
		else {
			// In video mode the icon follows the engine's recording state: stop while recording,
			// record otherwise.
			boolean isRecording = mCameraInterface != null &&
					mCameraInterface.isRecordingActive();
			if (isRecording) {
				setShutterResource(R.drawable.btn_shutter_video_stop);
			} else {
				setShutterResource(R.drawable.btn_shutter_video);
			}
		}
	}

	@Override
	public void showLowStorage(long left) {
		StringBuilder builder = new StringBuilder();
		builder.append(getResources().getString(R.string.spaceIsLow_content));
		builder.append(" (");
		// Bytes are divided by 1,000,000 with integer division, so 2,500,000 bytes left shows as
		// 2MB.
		builder.append(left / 1000000);
		builder.append("MB)");
		// Goes through showErrorHint, so the message is appended if another hint is already
		// showing.
		showErrorHint(builder.toString());
	}

	@Override
	public void playCaptureAnimation() {
		if (mViewfinder != null) {
			CaptureAnimationOverlay overlay = mViewfinder.captureOverlay;
			AnimatorSet running = overlay.animator;
			// A flash still running is cancelled so overlapping captures do not stack two animator
			// sets on one overlay.
			if (running != null && running.isRunning()) {
				overlay.animator.cancel();
			}
			// Short flash: hold the overlay briefly, then fade it out
			ValueAnimator holdAnimator = ValueAnimator.ofFloat(0.75F, 0.75F);
			ValueAnimator fadeAnimator = ValueAnimator.ofFloat(0.75F, 0.0F);
			holdAnimator.setDuration(34L);
			fadeAnimator.setDuration(100L);
			holdAnimator.addUpdateListener(overlay.updateListener);
			fadeAnimator.addUpdateListener(overlay.updateListener);
			holdAnimator.setInterpolator(overlay.interpolator);
			fadeAnimator.setInterpolator(overlay.interpolator);
			overlay.animator = new AnimatorSet();
			overlay.animator.play(holdAnimator).before(fadeAnimator);
			overlay.animator.addListener(overlay.animatorListener);
			overlay.animator.start();
		}
	}

	@Override
	public void showCaptureReview() {

		VideoCameraController controller = mCameraInterface;
		// Only capture-intent sessions show a review; other sessions just re-enable controls
		// below. The controller is read without a null check, so this needs setCameraFragment to
		// have run.
		if (controller.captureIntent) {
			mProgressBar.setVisibility(View.GONE);
			if (mActivity != null) {
				if (mActivity == null) {
					Analytics.logException(new RuntimeException("Invalid argument: activity null"));
				} else if (controller == null) {
					Analytics.logException(new RuntimeException("Invalid argument: cameraInterface null"));
				}
				try {
					CaptureReviewControls review =
							(CaptureReviewControls) findViewById(R.id.review_layout);
					// The review layout is inflated into this view on first use and reused on
					// later captures.
					if (review == null) {
						review = (CaptureReviewControls) mActivity.getLayoutInflater()
								.inflate(R.layout.layout_capture_review, this, true)
								.findViewById(R.id.review_layout);
					}
					// Any failure while binding or showing the review is printed and sent to
					// analytics, and the controls are still re-enabled after the try.
					review.bind(mActivity, CameraControls.this, controller);
					review.setVisibility(View.VISIBLE);
				} catch (Exception e) {
					e.printStackTrace();
					Analytics.logException(e);
				}
			}
		}
		setControlsEnabled(true);
	}

	@Override
	public void onReviewDone() {
		// Runs the same path as a finished capture: it shows the review for capture intents and
		// always re-enables the controls.
		showCaptureReview();
	}

	@Override
	public void onRecordingStarted() {
		// Refreshes the icon from the engine's recording state, then switches to the recording
		// layout and starts the timer.
		updateShutterIcon();
		setRecordingUi(true);
	}

	@Override
	public void onRecordingStopped(int cause) {
		updateShutterIcon();
		setRecordingUi(false);
		// Reaching the maximum file size gets its message. Other causes update the UI silently.
		if (cause == MediaRecorder.MEDIA_RECORDER_INFO_MAX_FILESIZE_REACHED) {
			showErrorHint(mContext.getResources()
					.getString(R.string.reached_max_file_size));
		}
	}

	@Override
	public void onMediaSaved(Uri uri) {
		// A null uri marks a failed save.
		if (uri != null) {
			uri.toString();
		}
		// updateThumbnail(null) hides the thumbnail, so a failed save clears the old preview
		// before the error is shown.
		updateThumbnail(uri);
		if (uri == null) {
			showErrorHint(mContext.getResources()
					.getString(R.string.media_save_failed));
		}
	}

	public final String formatSize(CameraDevice.CameraSize size) {
		// A missing size is logged as "0x0" rather than failing the analytics event.
		return size != null ? size.toString() : "0x0";
	}

	/**
	 * Builds analytics for a capture. It starts from the filter panel's saved state bundle, then
	 * adds facing, aspect ratio, preview size, picture or video size, collage type and stamp
	 * state.
	 */
	public final void logCaptureEvent(boolean isPicture) {
		if (mCameraInterface == null) {
			return;
		}
		try {
			Bundle params = mFilterController.saveState(null);
			boolean useFrontCamera = mCameraInterface.isFrontFacing();
			params.putString("camera_facing",
					useFrontCamera ? "front" : "back");
			int aspectRatio = mCameraInterface.cameraSettings.ratioMode;
			// An aspect-ratio mode of 0 adds no aspect_ratio entry.
			if (aspectRatio != 0) {
				params.putString("aspect_ratio",
						EnumCodes.aspectRatioName(aspectRatio));
			}
			CameraDevice.CameraSize previewSize = mCameraInterface.sizes.getPreviewSize();
			params.putString("preview_size", formatSize(previewSize));
			if (isPicture) {
				CameraDevice.CameraSize pictureSize = mCameraInterface.getPictureSize();
				params.putString("picture_size", formatSize(pictureSize));
			} else {
				CameraDevice.CameraSize videoSize = mCameraInterface.getVideoSize();
				params.putString("video_size", formatSize(videoSize));
			}
			ViewGroup collageContainer = mCollageController.container;
			// Collage details are added only while the collage panel is visible and has a selected
			// type.
			boolean collageEnabled = collageContainer != null &&
					collageContainer.getVisibility() == View.VISIBLE;
			if (collageEnabled) {
				CollageType type = mCollageController.selectedType;
				if (type != null) {
					params.putString("collage_type", type.name());
					boolean fillFrames = mCollageController.fillFrames;
					params.putString("collage_fill_frames", StateLabel.of(fillFrames));
				}
			}
			mStampController.putStampState(params, isPicture);
			String event;
			if (isPicture) {
				event = "take_picture";
			} else {
				event = "video_recording";
			}
			Analytics.logEventWithParams(mContext, event, params);
		} catch (Throwable t) {
			t.printStackTrace();
		}
	}

	public final void setRecordingUi(boolean isRecording) {
		// Pause totals and the warning flag are reset on both start and stop, so one recording's
		// pauses never carry into the next.
		mTotalPausedTime = 0;
		mPausedStartTime = 0;
		mInRemainingWarning = false;
		// On stop the label becomes invisible. The timer runnable sees that on its next tick,
		// clears the text and stops rescheduling itself.
		mRecordingTime.setVisibility(isRecording ? View.VISIBLE : View.INVISIBLE);
		if (isRecording) {
			mRecordingTime.setTextColor(mContext.getResources()
					.getColor(R.color.recording_time_elapsed_text));
			// Shows a zero duration at once, and the first timer tick follows 500 ms later.
			mRecordingTime.setText(ScreenUtils.formatDuration(0, false));
			mHandler.postDelayed(mRecordingTimeUpdater, 500);
			mPauseButton.setSelected(false);
		}
		updateVisibility(isRecording);
	}

	public final void updateVisibility(boolean isRecording) {
		// Collage mode is taken from the mode picker, not the engine.
		boolean collageEnabled = mModePicker.getSelectedMode() == CameraMode.COLLAGE;
		boolean isFilterMode = mFilterController.subMenu.getVisibility() == View.VISIBLE;
		// An open filter strip takes priority over recording and hides every bottom control, the
		// pause button included.
		if (isFilterMode) {
			setViewVisible(mGalleryButtonContainer, false);
			setViewVisible(mTimerButton, false);
			setViewVisible(mFilterButton, false);
			setViewVisible(mModePicker, false);
			setViewVisible(mPictureAspectRatio, false);
			setViewVisible(mPauseButton, false);
		} else if (isRecording) {
			setViewVisible(mGalleryButtonContainer, false);
			setViewVisible(mTimerButton, false);
			setViewVisible(mFilterButton, true);
			setViewVisible(mModePicker, false);
			setViewVisible(mPictureAspectRatio, false);
			setViewVisible(mPauseButton, true);
		} else {
			setViewVisible(mGalleryButtonContainer, true);
			setViewVisible(mTimerButton, true);
			setViewVisible(mFilterButton, true);
			setViewVisible(mModePicker, true);
			// When idle in collage mode, the aspect-ratio toggle is hidden and the pause button
			// appears, acting as the collage reset/settings button in onClick.
			setViewVisible(mPictureAspectRatio, !collageEnabled);
			setViewVisible(mPauseButton, collageEnabled);
		}

		// The top bar hides settings, stamp and size while recording. The paused indicator is
		// hidden only when not recording, because during recording the pause button controls it.
		if (isRecording) {
			setViewVisible(mSettingButton, false);
			setViewVisible(mStampSettingButton, false);
			setViewVisible(mSizeText, false);
		} else {
			setViewVisible(mSettingButton, true);
			setViewVisible(mStampSettingButton, !collageEnabled);
			setViewVisible(mSizeText, !collageEnabled);
			setViewVisible(mPausedIndicator, false);
		}
	}

	public final void setViewVisible(View v, boolean visible) {
		if (v != null) {
			// INVISIBLE rather than GONE keeps each hidden view's space, so the remaining buttons
			// do not shift.
			v.setVisibility(visible ? VISIBLE : INVISIBLE);
		}
	}

	/**
	 * Camera, media, D-pad center and volume keys act as a shutter tap when the volume-key
	 * preference is on (default true).
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
			case KeyEvent.KEYCODE_CAMERA:
			case KeyEvent.KEYCODE_MEDIA_PREVIOUS:
			case KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE:
			case KeyEvent.KEYCODE_MEDIA_STOP:
			case KeyEvent.KEYCODE_DPAD_CENTER:
			case KeyEvent.KEYCODE_VOLUME_UP:
			case KeyEvent.KEYCODE_VOLUME_DOWN:
				// Only the first event of a press counts, so holding a key does not fire repeated
				// captures.
				if (event.getRepeatCount() == 0) {
					SharedPreferences pref = CameraUtils.getPreferences(mContext);
					if (pref.getBoolean("pref_volume_key_shutter", true)) {
						mShutterListener.onShutterButtonClick();
						return true;
					}
				}
		}
		// Unhandled keys, repeats, or a disabled preference return false so the system handles the
		// key.
		return false;
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		return false;
	}

	@Override
	public void onClick(View view) {
		int id = view.getId();
		if (id == R.id.btn_setting) {
			Intent intent = new Intent(mContext, AppSettingsActivity.class);
			mContext.startActivity(intent);
		} else if (id == R.id.btn_grid) {
			// The grid toggle needs a bound viewfinder. Its state is saved so onFinishInflate and
			// setCameraFragment can restore it.
			if (mViewfinder != null) {
				boolean visible = !view.isSelected();
				view.setSelected(visible);
				mViewfinder.setGridVisible(visible);
				SharedPreferences pref = CameraUtils.getPreferences(mContext);
				SharedPreferences.Editor editor = pref.edit();
				editor.putBoolean("pref_camera_grid_visible", visible);
				editor.apply();
			}
		} else if (id == R.id.switch_camera) {
			if (mCameraInterface != null) {
				StringBuilder builder = new StringBuilder();
				builder.append("switch_camera");
				// The event is logged even when the camera cannot switch or no switch follows.
				Analytics.logEvent(mContext, builder.toString());

				CameraModule module = mCameraInterface;
				if (module.cameraSettings.canSwitchCamera()) {
					module.switchCamera();
				}
			}
		} else if (id == R.id.btn_torch) {
			// The button's selected state flips only after the flash mode is set without an
			// exception. A missing device or a failure leaves the button unchanged, and without an
			// engine only the analytics event is sent.
			boolean selected = !view.isSelected();
			StringBuilder sb = new StringBuilder();
			boolean success = true;
			sb.append(selected ? "torch_on" : "torch_off");
			Analytics.logEvent(mContext, sb.toString());
			if (mCameraInterface != null) {
				CameraDevice device = mCameraInterface.cameraDevice;
				if (device != null) {
					try {
						if (selected) {
							device.setFlashMode("flash_torch");
						} else {
							device.setFlashMode("flash_off");
						}
					} catch (Exception ex) {
						ex.printStackTrace();
						success = false;
					}
				} else {
					success = false;
				}
				if (success) {
					view.setSelected(selected);
				}
			}
		} else if (id == R.id.btn_gallery) {
			// Open gallery
			boolean useInternalGallery = CameraUtils.isInternalGalleryEnabled(mContext);
			boolean success = false;
			// With a saved item, the viewer opens that media. The thumbnail is then cleared
			// whether or not opening succeeded.
			if (mThumbnailUri != null) {
				try {
					success = ActivityLauncher.viewMedia(mContext, mThumbnailUri, useInternalGallery);
				} catch (Exception ex) {
					ex.printStackTrace();
					Analytics.logException(ex);
				}
				updateThumbnail(null);
			}
			if (!success) {
				if (mContext != null) {
					// Fallbacks in order: the internal gallery activity by class name in this
					// package, then a generic view intent for images and video.
					if (useInternalGallery) {
						Intent intent = new Intent();
						intent.setAction(Intent.ACTION_MAIN);
						intent.setClassName(mContext.getPackageName(),
								"com.android.gallery3d.app.GalleryActivity");
						if (ActivityLauncher.startActivitySafely(mContext, intent)) {
							return;
						}
					}
					Intent intent = new Intent();
					intent.setAction(Intent.ACTION_VIEW);
					intent.setType("image/* video/*");
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					ActivityLauncher.startActivitySafely(mContext, intent);
				}
			}
		} else if (id == R.id.selected_size) {
			final List<CameraDevice.CameraSize> sizes;
			CameraDevice.CameraSize currentSize;
			int titleId;
			final boolean pictureMode = isPictureMode();
			PreviewSizeSelector selector = mCameraInterface.sizes;
			if (pictureMode) {
				// The supported list is read under the selector's lock. The engine is used without
				// a null check, so this needs a bound fragment.
				synchronized (selector) {
					sizes = selector.supportedPictureSizes;
				}
				currentSize = mCameraInterface.getPictureSize();
				titleId = R.string.picture_size_title;
			} else {
				synchronized (selector) {
					sizes = selector.supportedVideoSizes;
				}
				currentSize = mCameraInterface.getVideoSize();
				titleId = R.string.video_size_title;
			}
			// With no supported sizes the dialog is not shown.
			if (sizes == null || sizes.size() == 0) {
				return;
			}
			final String items[] = new String[sizes.size()];
			int currentIndex = 0;
			for (int i = 0; i < sizes.size(); i++) {
				CameraDevice.CameraSize s = sizes.get(i);
				// A null entry leaves a null item in the dialog list. If no size equals the
				// current one, the first item is checked.
				if (s == null) {
					continue;
				}
				items[i] = sizes.get(i).toString();
				if (s.equals(currentSize)) {
					currentIndex = i;
				}
			}
			AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
			builder.setTitle(titleId);
			// A copy is passed to the listener so the chosen index maps to the list shown, even if
			// the engine's list changes later. For example, if the list is 4000x3000, 1920x1080
			// and the current size is 1920x1080, item 1 is checked.
			List<CameraDevice.CameraSize> sizesList = new ArrayList<>(sizes);
			SizeSelectListener listener = new SizeSelectListener(
					this, sizesList, pictureMode);
			builder.setSingleChoiceItems(items, currentIndex, listener).show();
		} else if (id == R.id.btn_sub_control) {
			// In collage mode this button clears the captured frames when there are any, and
			// otherwise opens the collage settings.
			if (mModePicker.getSelectedMode() == CameraMode.COLLAGE) {
				CollageSettingsPanel panel = mCollageController;
				if (panel.captureView != null && panel.controlButton != null) {
					boolean hasImage = panel.captureView.captureCount != 0;
					if (hasImage) {
						panel.captureView.reset();
						panel.controlButton.setSelected(false);
					} else {
						panel.setSettingsVisible(true);
					}
				}
			} else if (mCameraInterface != null &&
					mCameraInterface.isRecordingActive()) {
				// During recording it toggles pause on the recorder and shows or hides the paused
				// indicator.
				boolean pause = !mPauseButton.isSelected();
				mPauseButton.setSelected(pause);
				if (pause) {
					if (mCameraInterface.mediaRecorder != null) {
						mCameraInterface.mediaRecorder.pause();
					}
					mPausedIndicator.setVisibility(View.VISIBLE);
				} else {
					if (mCameraInterface.mediaRecorder != null) {
						mCameraInterface.mediaRecorder.resume();
					}
					mPausedIndicator.setVisibility(View.GONE);
				}
				// Pause time is accumulated when recording resumes. Paused at 10,000 ms and
				// resumed at 13,000 ms adds 3,000 ms, which the timer then subtracts from elapsed
				// time.
				if (pause) {
					mPausedStartTime = System.currentTimeMillis();
				} else {
					long now = System.currentTimeMillis();
					mTotalPausedTime += (
							now - mPausedStartTime);
					mPausedStartTime = 0;
				}
			}
		} else if (id == R.id.camera_error_hint) {
			// Tapping the hint hides and empties it, so the next showErrorHint starts a fresh
			// message instead of appending.
			mErrorMessage.setVisibility(View.GONE);
			mErrorMessage.setText(null);
		}
	}

	/**
	 * Back closes the collage settings first, then the expanded filter strip.
	 */
	public boolean consumeBackPress() {
		// Returns true when something was closed, so the caller should not handle back itself.
		if (mCollageController.handleBackPress()) {
			return true;
		}
		View subMenu = mFilterController.subMenu;
		if (subMenu != null && subMenu.getVisibility() == View.VISIBLE) {
			mFilterController.setExpanded(false);
			return true;
		}
		return false;
	}

	/**
	 * The editor (request 1000) hands back the saved media, which becomes the thumbnail.
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A cancelled editor or a result without a data URI leaves the current thumbnail as it is.
		if (requestCode == 1000 && resultCode == Activity.RESULT_OK && data != null && data.getData() != null) {
			updateThumbnail(data.getData());
		}
	}

	/**
	 * The camera's still-capture ability decides photo mode; with no engine bound, the answer is
	 * video.
	 */
	public final boolean isPictureMode() {
		return mCameraInterface != null
				&& mCameraInterface.cameraSettings.isStillCapable();
	}

	// Show error hint message on UI
	public void showErrorHint(String error) {
		if (mErrorMessage == null || error == null) {
			return;
		}
		String result;
		// A visible hint gets the new text on a new line: "A" followed by "B" shows "A\nB".
		if (mErrorMessage.getVisibility() == View.VISIBLE) {
			result = mErrorMessage.getText() + "\n" + error;
		} else {
			mErrorMessage.setVisibility(View.VISIBLE);
			result = error;
		}
		mErrorMessage.setText(result);
	}

	/**
	 * Must run before capture, grid, filter or stamp actions. It fails on null, and the cast fails
	 * for any CameraCallbacks that is not a CameraFragment.
	 */
	public void setCameraFragment(CameraCallbacks fragment) {
		if (fragment == null) {
			throw new RuntimeException("Camera fragment is null");
		}
		mCameraFragment = fragment;
		CameraFragment f = (CameraFragment) fragment;
		mCameraInterface = f.cameraEngine;
		mViewfinder = f.viewfinder;
		// The viewfinder listener keeps the bottom bar in sync with frame changes and turns swipes
		// into filter steps.
		mViewfinder.setListener(mViewfinderListener);
		SharedPreferences pref = CameraUtils.getPreferences(mContext);
		boolean gridVisible = pref.getBoolean("pref_camera_grid_visible", false);
		mViewfinder.setGridVisible(gridVisible);
		// The collage panel gets the viewfinder, its renderer and this view, which capture() later
		// uses to queue frame grabs.
		CollageSettingsPanel collage = mCollageController;
		Viewfinder viewfinder = mViewfinder;
		if (viewfinder != null) {
			collage.viewfinder = viewfinder;
			collage.renderer = viewfinder.getRenderer();
			collage.cameraControls = this;
		}
		// The filter panel draws through the preview renderer's color stage, and the stamp panel
		// through its transform stage.
		mFilterController.renderView = mViewfinder.getPreview();
		mFilterController.renderer = mFilterController.renderView.getRenderer().colorStage;
		mFilterController.listener = filterListener;
		mFilterController.bind(this, true);
		mStampController.cameraCallbacks = mCameraFragment;
		mStampController.renderView = mViewfinder.getPreview();
		mStampController.textureManager = mStampController.renderView.getRenderer().transformStage;
		mStampController.host = stampListener;
		mStampController.bindView(this, mTopBar.findViewById(R.id.btn_stamp_setting));
	}

	/**
	 * Opens the editor with request code 1000, which onActivityResult uses to take the saved media
	 * as the new thumbnail.
	 */
	public void openEditor() {
		CameraFragment cf = (CameraFragment) mCameraFragment;
		boolean useInternalGallery = CameraUtils.isInternalGalleryEnabled(mContext);
		Context context = cf.requireContext();
		Intent intent = new Intent(Intent.ACTION_MAIN);
		intent.setClassName(context.getPackageName(),
				"peach.editor.EditorActivity");
		intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		if (useInternalGallery) {
			intent.putExtra("useInternalGallery", useInternalGallery);
		}
		try {
			// The editor starts only if it resolves; otherwise nothing happens.
			if (intent.resolveActivity(cf.requireContext().getPackageManager()) != null) {
				cf.startActivityForResult(intent, 1000);
			}
		} catch (ActivityNotFoundException e) {
			e.printStackTrace();
		}
	}

	public void updateThumbnail(Uri uri) {
		// The uri is stored and the capture spinner hidden before loading, so a failed load still
		// ends the spinner and keeps the gallery target.
		mThumbnailUri = uri;
		mProgressBar.setVisibility(View.GONE);
		if (uri != null) {
			Context context = mContext;
			Bitmap thumb = null;
			int w = mThumbnail.getWidth();
			// Before layout the view width is 0, so 192 px is used as the load size.
			if (w <= 0) {
				w = 192;
			}
			try {
				String type = context.getContentResolver().getType(uri);
				boolean isVideo = type != null &&
						type.startsWith("video/") ? true : false;
				boolean isImage = type != null &&
						type.startsWith("image/") ? true : false;
				// The MIME type picks the loader. Other types, or an exception, leave thumb null,
				// and then no animation runs.
				if (isVideo) {
					thumb = ThumbnailLoader.loadVideoThumbnail(context, uri, w);
				} else if (isImage) {
					thumb = ThumbnailLoader.loadImageThumbnail(context, uri, w);
				} else {
					uri.toString();
				}
			} catch (Exception e) {
				e.printStackTrace();
				thumb = null;
			}
			if (thumb != null) {
				RoundedThumbnailView thumbnailView = mThumbnail;
				ThreadChecks.checkMainThread();
				// The new state is sized to the view's measured width, which the shader scaling
				// below targets.
				thumbnailView.pendingState = new RoundedThumbnailView.AnimationState(thumbnailView.getMeasuredWidth(), "");
				ThreadChecks.checkMainThread();
				RoundedThumbnailView.AnimationState request = thumbnailView.pendingState;
				if (request != null) {
					// Center-crop the bitmap to a square
					if (thumb.getWidth() != thumb.getHeight()) {
						int thumbWidth = thumb.getWidth();
						int thumbHeight = thumb.getHeight();
						// Center crop to a square: 4000x3000 takes a 3000x3000 square from x =
						// 2000 - 1500 = 500, and 1080x1920 takes a 1080x1080 square from y = 960 -
						// 540 = 420.
						if (thumbWidth >= thumbHeight) {
							thumb = Bitmap.createBitmap(thumb, thumbWidth / 2 - thumbHeight / 2, 0,
									thumbHeight, thumbHeight);
						} else {
							thumb = Bitmap.createBitmap(thumb, 0, thumbHeight / 2 - thumbWidth / 2,
									thumbWidth, thumbWidth);
						}
					}
					if (request.paint == null && thumb != null && thumb.getWidth() == thumb.getHeight()) {
						Shader.TileMode mode = Shader.TileMode.CLAMP;
						BitmapShader shader = new BitmapShader(thumb, mode, mode);
						// Scale the bitmap to the requested thumbnail size
						if (thumb.getWidth() != request.size) {
							RectF source = new RectF(0.0F, 0.0F, thumb.getWidth(), thumb.getHeight());
							float size = request.size;
							RectF target = new RectF(0.0F, 0.0F, size, size);
							Matrix matrix = new Matrix();
							matrix.setRectToRect(source, target, Matrix.ScaleToFit.FILL);
							matrix.preRotate(0, source.width() / 2.0F, source.height() / 2.0F);
							shader.setLocalMatrix(matrix);
						}
						request.paint = new Paint();
						request.paint.setAntiAlias(true);
						request.paint.setShader(shader);
					}
					// The old foreground state becomes the outgoing state, marked faded and done,
					// and the new state takes its place.
					RoundedThumbnailView.AnimationState foreground = thumbnailView.animationState;
					if (foreground != null) {
						thumbnailView.outgoingState = foreground;
						foreground.faded = true;
						foreground.done = true;
					}
					thumbnailView.animationState = thumbnailView.pendingState;
					thumbnailView.pendingState = null;
					thumbnailView.setVisibility(View.VISIBLE);
					thumbnailView.cancelAnimations();
					Interpolator interpolator;
					if (ApiLevels.isLollipopOrLater()) {
						interpolator = AnimationUtils.loadInterpolator(thumbnailView.getContext(),
								android.R.interpolator.fast_out_slow_in);
					} else {
						interpolator = new AccelerateDecelerateInterpolator();
					}
					// Scale and reveal play one after the other on the shared interpolator.
					// ThumbnailDoneListener is attached to that set.
					ValueAnimator scaleAnimator = ValueAnimator.ofFloat(thumbnailView.scaleFrom, thumbnailView.scaleTo);
					scaleAnimator.setDuration(thumbnailView.scaleDuration);
					scaleAnimator.setInterpolator(interpolator);
					scaleAnimator.addUpdateListener(new ThumbnailScaleListener(thumbnailView));
					ValueAnimator revealAnimator = ValueAnimator.ofFloat(thumbnailView.revealFrom, thumbnailView.revealTo);
					revealAnimator.setDuration(thumbnailView.revealDuration);
					revealAnimator.setInterpolator(interpolator);
					revealAnimator.addUpdateListener(new ThumbnailRevealListener(thumbnailView));
					thumbnailView.scaleRevealAnimator = new AnimatorSet();
					thumbnailView.scaleRevealAnimator.playSequentially(scaleAnimator, revealAnimator);
					thumbnailView.scaleRevealAnimator.addListener(new ThumbnailDoneListener(thumbnailView));
					thumbnailView.scaleRevealAnimator.start();
					Context viewContext = thumbnailView.getContext();
					Interpolator rippleInterpolator = InterpolatorHolder.interpolator;
					// The ripple interpolator is created once and cached in the static holder, so
					// every later thumbnail reuses it.
					if (rippleInterpolator == null) {
						if (ApiLevels.isLollipopOrLater()) {
							InterpolatorHolder.interpolator = AnimationUtils.loadInterpolator(viewContext,
									android.R.interpolator.linear_out_slow_in);
						} else {
							InterpolatorHolder.interpolator = new DecelerateInterpolator();
						}
						rippleInterpolator = InterpolatorHolder.interpolator;
					}
					thumbnailView.rippleAnimator = ValueAnimator.ofFloat(thumbnailView.rippleFrom, thumbnailView.rippleTo);
					thumbnailView.rippleAnimator.setDuration(thumbnailView.rippleDuration);
					thumbnailView.rippleAnimator.setInterpolator(rippleInterpolator);
					thumbnailView.rippleAnimator.addListener(new ThumbnailFadeListener(thumbnailView));
					thumbnailView.rippleAnimator.addUpdateListener(new ThumbnailRippleListener(thumbnailView));
					// The ripple runs alongside the scale/reveal set, starting after the view's
					// ripple delay.
					thumbnailView.rippleAnimator.setStartDelay(thumbnailView.rippleDelay);
					thumbnailView.rippleAnimator.start();
					thumbnailView.announceForAccessibility(thumbnailView.animationState.description);
				} else {
					CameraLog.Tag tag = RoundedThumbnailView.TAG;
					if (CameraLog.isLoggable(tag, Log.ERROR)) {
						Log.e(tag.value, "Pending thumb was null!");
					}
				}
			}
		} else {
			// A null uri hides the thumbnail, stops its animations and drops all three states, so
			// the next update starts clean.
			RoundedThumbnailView thumbnailView = mThumbnail;
			ThreadChecks.checkMainThread();
			thumbnailView.setVisibility(View.GONE);
			thumbnailView.cancelAnimations();
			thumbnailView.pendingState = null;
			thumbnailView.animationState = null;
			thumbnailView.outgoingState = null;
		}
	}

	public Viewfinder.ViewfinderListener mViewfinderListener =
			new Viewfinder.ViewfinderListener() {
				@Override
				public void onFrameChanged(CameraMode mode) {
					boolean isRecording =
							mCameraInterface != null &&
									mCameraInterface.isRecordingActive();
					updateVisibility(isRecording);
				}

				@Override
				public void onSwipe(SwipeDetector.SwipeState state) {
					// A sideways swipe on the preview steps to the next or previous filter.
					if (state == SwipeDetector.SwipeState.SWIPE_LEFT) {
						mFilterController.stepFilter(true);
					} else if (state == SwipeDetector.SwipeState.SWIPE_RIGHT) {
						mFilterController.stepFilter(false);
					}
				}
			};

	/**
	 * Ticks about once per second while recording, showing elapsed time or, near the limit,
	 * remaining time.
	 */
	public Runnable mRecordingTimeUpdater = new Runnable() {

		@Override
		public void run() {
			// An invisible label means recording stopped, so the text is cleared and the runnable
			// stops rescheduling itself.
			if (mRecordingTime == null ||
					mRecordingTime.getVisibility() != View.VISIBLE) {
				mRecordingTime.setText("");
				return;
			}
			long now = SystemClock.uptimeMillis();
			final CameraControls controls = CameraControls.this;
			// A start time of 0 means the engine has not set it yet, which counts as zero elapsed.
			long revisedRecordStartTime =
					(controls.mCameraInterface.recordingStartTime == 0) ?
							now : controls.mCameraInterface.recordingStartTime;
			long totalElapsedTime =
					now - revisedRecordStartTime;
			long timeLimit =
					controls.mCameraInterface.maxDurationMs;
			boolean remainingMode = false;
			long remainingWarningPoint = 60000;
			// Completed pauses are subtracted. During a pause this value keeps growing, which is
			// why the text update below is skipped while paused.
			long actualElapsedTime =
					totalElapsedTime - controls.mTotalPausedTime;
			// A limit of 0 means none, so remaining mode never starts. With a 600,000 ms limit,
			// 545,000 ms elapsed is past 540,000, so it switches to remaining time: 55,000 ms,
			// shown as 55,999.
			if (timeLimit != 0 &&
					actualElapsedTime >= timeLimit - remainingWarningPoint) {
				remainingMode = true;
			}
			long remainingTime =
					Math.max(0, timeLimit - actualElapsedTime);
			long displayTime =
					remainingMode ?
							remainingTime + 999 : actualElapsedTime;
			String text =
					ScreenUtils.formatDuration(displayTime, false);

			// The label freezes while paused, but the runnable keeps rescheduling so the display
			// resumes on the next tick after unpausing.
			if (controls.mPausedStartTime == 0) {
				controls.mRecordingTime.setText(text);
			}
			// The color is changed only when remaining mode flips, with mInRemainingWarning
			// tracking the color currently applied.
			if (controls.mInRemainingWarning != remainingMode) {
				controls.mInRemainingWarning =
						remainingMode;
				int color = controls.mContext.getResources()
						.getColor(remainingMode ? R.color.recording_time_remaining_text
								: R.color.recording_time_elapsed_text);
				controls.mRecordingTime.setTextColor(color);
			}
			// Aligns the next tick to the next whole second of elapsed time: 545,300 ms elapsed
			// gives a 700 ms delay.
			long delay = 1000 - actualElapsedTime % 1000;
			controls.mHandler.postDelayed(
					controls.mRecordingTimeUpdater, delay);
		}
	};
	/**
	 * Reset by setRecordingUi, so each recording starts in elapsed-time color.
	 */
	public boolean mInRemainingWarning = false;

	public FilterPanelBase.FilterPanelListener filterListener = new CameraControlsFilterListener(this);

	/**
	 * Re-runs updateVisibility when the filter panel opens or closes, since an open filter strip
	 * hides the bottom controls. Filter changes need no UI update here.
	 */
	public static class CameraControlsFilterListener implements FilterPanelBase.FilterPanelListener {
		public final CameraControls controls;

		public CameraControlsFilterListener(CameraControls controls) {
			this.controls = controls;
		}

				@Override
				public void onFilterChanged() {

				}

				@Override
				public void onPanelVisibilityChanged() {
					boolean isRecording = controls.mCameraInterface != null &&
							controls.mCameraInterface.isRecordingActive();
					controls.updateVisibility(isRecording);
				}
	}

	/**
	 * Gives the stamp panel its toggle button from the top bar, and routes location permission
	 * requests through the camera fragment's permission helper.
	 */
	public StampController.StampHost stampListener =
			new StampController.StampHost() {
				@Override
				public View getStampToggle() {
					return mTopBar.findViewById(R.id.btn_stamp_setting);
				}

				@Override
				public void requestLocationPermission() {
					((CameraFragment) mCameraFragment).permissionHelper.requestPermissions(4, 0, 0);
				}
			};

	/**
	 * Shows the small shutter button when the layout includes one.
	 */
	public Runnable mShowSmallShutterRunnable = new Runnable() {
		@Override
		public void run() {
			ImageView view = mShutterButtonSmall;
			if (view != null) {
				view.setVisibility(View.VISIBLE);
			}
		}
	};

	public static int getResourceId() {
		return R.id.camera_controls;
	}

	/**
	 * Null when the view was created with a non-Activity context.
	 */
	public final Activity mActivity;

	public final Context mContext;
	public CameraCallbacks mCameraFragment;
	/**
	 * Null until setCameraFragment; capture, logging, torch and switch-camera check it first.
	 */
	public VideoCameraController mCameraInterface;
	public final Handler mHandler;
	/**
	 * Countdown values selected by the stored preference index and passed to the countdown view.
	 */
	public int[] mCountdownDurations;

	public ActivatableFameLayout mPickerContainer;
	public ActivatableLinearLayout mBeautyContainer;
	public CountDownView mCountDownView;
	public CameraModePicker mModePicker;

	public ShutterButton mShutterButton;
	public ShutterButton mShutterButtonSmall;

	public View mTopBar;

	public TextView mRecordingTime;

	public View mSettingButton;
	public View mGridButton;
	public View mStampSettingButton;

	public TextView mSizeText;
	public View mSwitchCameraButton;
	public View mTorchButton;

	public View mProgressBar;

	public RoundedThumbnailView mThumbnail;
	/**
	 * Last saved media; the gallery button opens it and then clears it.
	 */
	public Uri mThumbnailUri;

	public View mBottomBar;
	public View mFilterButton;
	public View mGalleryButtonContainer;
	public View mGalleryButton;
	public ActivatableLinearLayout mBottomBarContainer;
	public TextView mErrorMessage;

	public ToggleImageTextButton mPictureAspectRatio;
	public ToggleImageTextButton mTimerButton;
	public AppCompatImageView mPauseButton;
	public View mPausedIndicator;

	// Recording pause bookkeeping
	public long mTotalPausedTime;
	/**
	 * Nonzero while recording is paused, holding the wall-clock time the pause began; the timer
	 * freezes its label while it is set.
	 */
	public long mPausedStartTime;

	// controllers
	public Viewfinder mViewfinder;
	/**
	 * Created in the constructor and bound to the preview in setCameraFragment.
	 */
	public FilterPanel mFilterController;
	public CollageSettingsPanel mCollageController;
	public StampController mStampController;
}
