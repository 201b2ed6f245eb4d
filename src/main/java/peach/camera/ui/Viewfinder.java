/*
 * Hosts the camera preview. After inflation it builds a GL render view in the preview container,
 * finds the overlays, and wires swipes, tap-to-focus and an exposure slider to the camera
 * controller. Opening the camera needs both the controller from setCameraFragment and the texture
 * from the surface callback; bindSurface hands over the texture and renderer and schedules the
 * open. Resizing refreshes the view rectangle shared by the capture overlay, focus geometry, focus
 * controller and tap mapping. Taps become normalized, rotated camera coordinates, while focus-ring
 * tasks run in view pixels on a main-looper executor.
 */
package peach.camera.ui;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.SurfaceTexture;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;

import com.android.camera.ui.CaptureAnimationOverlay;
import com.android.camera.ui.focus.FocusRingView;

import analytics.Analytics;

import androidx.core.os.ExecutorCompat;

import app.camera.util.EnumCodes;

import app.camera.VideoCameraController;
import app.camera.CameraModule;

import cameradevice.CameraDevice;

import focus.CancelFocusTask;
import focus.FocusAtTask;
import focus.FocusController;
import focus.UpdateBoundsTask;

import app.ui.SwipeDetector;

import util.ImageSource;

import java.io.IOException;
import java.io.InputStream;

import ui.camera.CameraGridView;

import image.pipeline.FilterPipeline;

import app.camera2.CameraCallbacks;
import app.camera2.CameraFragment;
import app.camera2.CameraSession;

import screen.ScreenUtils;

import peach.app.feelka.R;
import peach.camera.CameraMode;
import peach.lib.camera.listener.CameraException;
import peach.lib.view.GLRenderView;
import peach.ui.view.FixedFrameLayout;

public class Viewfinder extends FixedFrameLayout {
	/**
	 * Last texture reported by the preview, which bindSurface needs; null until it is available
	 * and again after it is destroyed.
	 */
	public SurfaceTexture surfaceTexture;
	public ViewGroup previewContainer;
	public RectF viewRect = new RectF();

	/**
	 * Camera controller set by setCameraFragment; the null checks throughout let the view work
	 * before it is set.
	 */
	public VideoCameraController cameraInterface;

	public ViewfinderListener listener;
	public boolean focusEnabled = true;

	public GLRenderView preview;
	public FilterPipeline renderer;
	public ExposureControl exposureControl;
	public CameraGridView gridView;
	public CaptureAnimationOverlay captureOverlay;
	public View previewCover;
	public PreviewOverlay previewOverlay;
	public FocusRingView focusRing;

	public final PreviewOverlay.OverlayListener overlayListener = new PreviewOverlay.OverlayListener() {
	};

	/**
	 * Maps a seek bar onto the camera's exposure-compensation range and hides its container on its
	 * own; it is itself the Runnable posted on the container for that auto-hide.
	 */
	public class ExposureControl implements SeekBar.OnSeekBarChangeListener, Runnable {
		public SeekBar exposureSeekBar;
		public View view;
		/**
		 * Set once the user starts dragging, so the next time the control is shown, exposure is
		 * first put back to 0.
		 */
		public boolean resetExposure;

		public ExposureControl(View view) {
			this.view = view;
			exposureSeekBar = (SeekBar) view.findViewById(R.id.seekbar_exposure);
			exposureSeekBar.setOnSeekBarChangeListener(this);
		}

		public void setExposureVisible(boolean value) {
			if (value) {
				view.setVisibility(View.VISIBLE);

				if (cameraInterface != null) {
					int minExp = 0;
					int maxExp = 0;

					CameraDevice.CameraParameters params = cameraInterface.parameters;
					if (params != null) {
						minExp = params.minExposure;
						maxExp = params.maxExposure;
					}

					// The bar counts from 0, so its range is shifted by minExp: with min -12 and
					// max 12 the bar runs 0..24. Without parameters both stay 0 and the bar has
					// one position.
					exposureSeekBar.setMax(maxExp - minExp);

					if (resetExposure) {
						cameraInterface.setExposure(0);
						resetExposure = false;
					}

					int ev = 0;
					CameraDevice device = cameraInterface.cameraDevice;
					if (device != null) {
						try {
							ev = device.getExposureCompensation();
						} catch (Exception e) {
							cameraInterface.reportError(null, new CameraException("getExposureCompensation", e));
						}
					}
					// With min -12, a current value of 0 shows as progress 12; a failed read is
					// reported and leaves ev at 0.
					exposureSeekBar.setProgress(ev - minExp);
				}

				// Removing first restarts the 5 s hide timer instead of stacking posts, so the bar
				// hides 5 s after the last showing.
				view.removeCallbacks(this);
				view.postDelayed(this, 5000);
			} else {
				view.removeCallbacks(this);
				view.setVisibility(View.GONE);
			}
		}

		@Override
		public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
			if (cameraInterface == null)
				return;

			// Only user drags change the camera; setProgress calls from setExposureVisible arrive
			// with fromUser false and are ignored. Progress 18 with min -12 sets exposure 6.
			if (fromUser) {
				CameraDevice.CameraParameters params = cameraInterface.parameters;
				int min = params != null ? params.minExposure : 0;
				cameraInterface.setExposure(min + progress);
			}
		}

		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {
			// Cancels the pending auto-hide for the drag; nothing re-posts it when the drag ends,
			// so the bar stays until it is hidden or shown again.
			view.removeCallbacks(this);
			resetExposure = true;
			Analytics.logEvent(getContext(), "exposure_control");
		}

		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {
		}

		@Override
		public void run() {
			view.setVisibility(View.GONE);
		}
	}

	public interface ViewfinderListener {
		void onFrameChanged(CameraMode mode);

		void onSwipe(SwipeDetector.SwipeState state);
	}

	public Viewfinder(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);

		viewRect.left = 0;
		viewRect.top = 0;
		viewRect.right = getWidth();
		viewRect.bottom = getHeight();

		// Everything below uses the overlays and focus controller made in onFinishInflate, which
		// runs before the view is first sized.
		captureOverlay.rect.set(viewRect);

		// Focus indicator geometry, centered in the view
		PreviewOverlay.OverlayState overlayState = previewOverlay.overlayState;
		int left = (int) viewRect.left;
		int top = (int) viewRect.top;
		int right = (int) viewRect.right;
		int bottom = (int) viewRect.bottom;
		// For a 1080x1920 view: center (540, 960), outer radius 1080 * 0.4 = 432, inner radius
		// 108.
		overlayState.centerX = (right + left) / 2;
		overlayState.centerY = (bottom + top) / 2;
		overlayState.outerRadius = Math.min(right - left, bottom - top) * 0.5f * 0.8f;
		overlayState.innerRadius = overlayState.outerRadius * 0.25f;

		focusController.executor.execute(new UpdateBoundsTask(focusController, viewRect));
	}

	@Override
	public void onFinishInflate() {
		super.onFinishInflate();

		previewContainer = (ViewGroup) findViewById(R.id.preview_container);

		preview = new GLRenderView(getContext());
		preview.setSurfaceTextureListener(surfaceListener);
		previewContainer.addView(preview);
		renderer = preview.getRenderer();

		previewCover = findViewById(R.id.preview_cover);

		captureOverlay = (CaptureAnimationOverlay) findViewById(R.id.capture_overlay);

		previewOverlay = (PreviewOverlay) findViewById(R.id.preview_overlay);
		previewOverlay.setGestureListener(new SwipeDetector(getContext()) {
			@Override
			public void onSwipe(SwipeDetector.SwipeState swipeState) {
				if (listener != null) {
					listener.onSwipe(swipeState);
				}
			}

			@Override
			public boolean onSingleTapUp(MotionEvent event) {
				// A tap focuses only while tap focus is on and a listener is set; the exposure bar
				// appears only if focusAt accepted the tap. Returning true consumes every single
				// tap.
				if (focusEnabled) {
					if (listener != null) {
						boolean focused = focusAt((int) event.getX(), (int) event.getY());
						if (focused)
							exposureControl.setExposureVisible(true);
					}
				}
				return true;
			}
		});

		focusRing = (FocusRingView) findViewById(R.id.focus_ring);
		// Focus-ring tasks are posted to the main looper, the thread that owns the ring view.
		focusController = new FocusController(focusRing, ExecutorCompat.create(new Handler(Looper.getMainLooper())));

		View exposureContainer = findViewById(R.id.container_exposure);
		exposureControl = new ExposureControl(exposureContainer);

		CameraSession.instance();
	}

	/**
	 * Opening needs both the controller and the texture. In this class only the surface callback
	 * calls this, so if the controller is set after the texture arrived, this must be called again
	 * to open the camera.
	 */
	public void bindSurface() {
		if (cameraInterface != null && surfaceTexture != null) {
			cameraInterface.surfaceTexture = surfaceTexture;
			cameraInterface.filterPipeline = renderer;
			cameraInterface.scheduleOpen();
		}
	}

	public TextureView.SurfaceTextureListener surfaceListener = new TextureView.SurfaceTextureListener() {
		@Override
		public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
			surfaceTexture = surface;
			bindSurface();
		}

		@Override
		public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
		}

		@Override
		public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
			// Only the local reference is cleared; the controller keeps the texture it was given.
			// Returning true lets TextureView release it.
			surfaceTexture = null;
			return true;
		}

		@Override
		public void onSurfaceTextureUpdated(SurfaceTexture surface) {}
	};

	public FocusController focusController;
	/**
	 * Read once when the view is constructed; focusAt uses it as the rotation in degrees.
	 */
	public int displayRotation = ScreenUtils.getDisplayRotation(getContext());

	/**
	 * Returns true once a focus request was sent, which then shows the exposure bar. It needs
	 * focus areas from the parameters or the controller. A tap at (270, 480) on a 1080x1920 view
	 * normalizes to (0.25, 0.25); rotating 90 about the center gives (0.75, 0.25), and a front
	 * camera mirrors x to 0.25. Any exception is printed and yields false.
	 */
	private boolean focusAt(int x, int y) {
		if (cameraInterface != null && focusController != null) {
			CameraDevice.CameraParameters params = cameraInterface.parameters;
			if ((params != null && params.maxFocusAreas > 0) || cameraInterface.isFocusAreaSupported()) {
				try {
					float[] point = new float[2];
					point[0] = (x - viewRect.left) / viewRect.width();
					point[1] = (y - viewRect.top) / viewRect.height();

					Matrix matrix = new Matrix();
					matrix.setRotate(displayRotation, 0.5f, 0.5f);
					matrix.mapPoints(point);

					if (cameraInterface.isFrontFacing()) {
						// Mirrored preview
						point[0] = 1 - point[0];
					}

					Analytics.logEvent(getContext(), "touch_focus");
					cameraInterface.focusAt(point[0], point[1]);

					// The ring gets raw view pixels, while the camera got normalized coordinates.
					focusController.executor.execute(new FocusAtTask(focusController, x, y));

					return true;
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		return false;
	}

	public Runnable hideCoverTask = new Runnable() {
		@Override
		public void run() {
			if (previewCover != null) {
				previewCover.setVisibility(View.GONE);
				// Alpha goes back to 1, so a later showing of the cover starts fully opaque.
				previewCover.setAlpha(1f);
			}
		}
	};

	/**
	 * Loads a bundled sample JPEG and makes it the pipeline source; if opening or decoding fails,
	 * the bitmap is null and is still set.
	 */
	private void setPreviewCoverImage(ViewGroup group) {
		Context context = getContext();
		FilterPipeline renderer = this.renderer;
		
		ImageSource coverSource = null;
		{
			ImageSource imageSource = new ImageSource();
			AssetManager assetManager = context.getResources().getAssets();
			InputStream is = null;
			Bitmap bitmap = null;
			try {
				is = assetManager.open("sample_hydrangea_p.jpg");
				bitmap = BitmapFactory.decodeStream(is);
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				// Close what is only opened
				if (is != null) {
					try {
						is.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
			imageSource.setBitmap(bitmap);
			coverSource = imageSource;
		}

		// Locks the pipeline object so the source swap does not interleave with other code
		// synchronizing on it.
		synchronized (renderer) {
			renderer.setSource(coverSource, true);
		}
	}

	public void setCameraFragment(CameraCallbacks cameraFragment) {
		if (cameraFragment == null)
			throw new RuntimeException("Camera fragment is null");

		// Any other CameraCallbacks implementation fails this cast with ClassCastException; only
		// the engine is kept.
		this.cameraInterface = ((CameraFragment) cameraFragment).cameraEngine;
	}

	public void setIsFocusEnabled(boolean enable) {
		this.focusEnabled = enable;
	}

	public void setListener(ViewfinderListener listener) {
		this.listener = listener;
	}

	public static int getResourceId() {
		return R.id.viewfinder;
	}

	public FilterPipeline getRenderer() {
		return preview != null ? preview.getRenderer() : null;
	}

	public VideoCameraController getCameraInterface() {
		return cameraInterface;
	}

	public GLRenderView getPreview() {
		return preview;
	}

	public CameraModule.StateListener focusListener = new CameraModule.StateListener() {
		@Override
		public void onStateChanged(int state) {
			// Types 1 to 3 are passed through to EnumCodes; type 4 cancels any focus ring
			// shown, but only while tap focus is enabled.
			switch (state) {
				case 1:
				case 2:
				case 3:
					EnumCodes.focusStateName(state);
					break;

				case 4:
					if (focusEnabled) {
						focusController.executor.execute(new CancelFocusTask(focusController));
					}
					break;
			}
		}
	};

	public void setGridVisible(boolean isVisible) {
		// The grid is created lazily on first show and reused afterwards; hiding before it
		// exists does nothing.
		if (isVisible && gridView == null) {
			gridView = new CameraGridView(getContext());
			// Added after the render view, so it draws above the preview.
			previewContainer.addView(gridView);
		}
		if (gridView != null) {
			gridView.setVisibility(isVisible ? VISIBLE : GONE);
		}
	}
}
