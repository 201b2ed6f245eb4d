/*
 * Editor screen that shows a GL preview, lets the user apply filters and stamps, and decides what
 * back, save and share lead to. onCreate builds the filter panel and stamp controller.
 * onViewCreated attaches both to the render view's renderer stages and binds the buttons. onResume
 * takes the source Uri from the host intent and calls the subclass's loadSourceImage, closing the
 * host if that fails. Subclasses load, save and release; save outcomes arrive in onSaveSuccess or
 * onSaveFailed, where shareAfterSave picks between sharing and finishing, and lastFilterState
 * holds the filter values last shared so hasUnsavedChanges can compare against them.
 */
package app.editor;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.SurfaceTexture;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import java.util.concurrent.Future;

import analytics.Analytics;
import exif.ExifUtils;
import launch.ActivityLauncher;
import peach.app.feelka.R;
import peach.camera.filter.FilterPanel;
import peach.camera.filter.FilterPanel.FilterValues;
import peach.camera.filter.FilterPanel.RenderHost;
import peach.camera.stamp.StampController;
import peach.camera.view.ActivatableLinearLayout;
import peach.lib.view.GLRenderView;
import image.pipeline.FilterPipeline;
import toast.Toaster;
import app.ui.BaseFragment;
import app.ui.PermissionHelper;
import app.ui.SwipeDetector;

public abstract class BaseEditorFragment extends BaseFragment implements TextureView.SurfaceTextureListener {
	public Context context;

	public GLRenderView renderView;
	public SurfaceTexture surfaceTexture;
	public Surface surface;

	public FilterPanel filterPanel;
	public StampController stampEditor;
	public FilterPipeline renderer;
	public String mimeType;

	public BaseEditorFragment() {
		this(null);
	}


	public BaseEditorFragment(String mimeType) {
		super(R.layout.layout_editor);
		this.mimeType = mimeType;
	}

	/**
	 * Always returns true, so the back press is consumed here. With unsaved changes, a dialog
	 * offers save (sharing disabled, so a successful save then finishes) or exit without saving.
	 * Any dialog already showing is dismissed first, and the new one is stored in progressDialog
	 * so onPause can dismiss it.
	 */
	@Override
	public boolean consumeBackPress() {
		if (hasUnsavedChanges()) {
			if (progressDialog != null && progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
			AlertDialog.Builder builder = new AlertDialog.Builder(context);
			builder.setMessage(R.string.unsaved)
					.setTitle(R.string.save_before_exit);
			builder.setPositiveButton(R.string.save_and_exit, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {
					shareAfterSave = false;
					saveImage();
				}
			});
			builder.setNegativeButton(R.string.exit, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {
					finishWithResult();
				}
			});
			progressDialog = builder.show();
		} else {
			finishWithResult();
		}
		return true;
	}

	/**
	 * Only non-send hosts get a result: the saved Uri as RESULT_OK data, or, when nothing was
	 * saved and the host was started with ACTION_MAIN, result code 1. Exceptions such as a
	 * detached activity are printed, and the host is closed either way.
	 */
	public void finishWithResult() {
		try {
			if (!isSendIntent()) {
				if (resultUri != null) {
					getActivity().setResult(Activity.RESULT_OK, new Intent().setData(resultUri));
				} else {
					String action = null;
					try {
						action = getActivity().getIntent().getAction();
					} catch (Exception ignored) {
					}
					if (Intent.ACTION_MAIN.equals(action)) {
						getActivity().setResult(1);
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		closeHost();
	}

	/**
	 * The filter counts as changed unless every field matches lastFilterState, or the panel is at
	 * filter id 0 with curve strength 0. Example: after sharing with filter 5, returning to filter
	 * 5 with the same amount, value and strength counts as unchanged. An active stamp always
	 * counts as a change. filterPanel must already exist (from onCreate).
	 */
	public boolean hasUnsavedChanges() {
		FilterValues lastState = lastFilterState;
		FilterPanel currentState = filterPanel;
		boolean filterChanged = true;
		if (lastState != null
				&& lastState.filterId == currentState.selectedFilterId
				&& lastState.amount == currentState.filterAmount
				&& lastState.value == currentState.filterValue
				&& lastState.ratio == currentState.renderer.curveGroup.strength) {
			filterChanged = false;
		} else if (currentState.selectedFilterId == 0 && currentState.renderer.curveGroup.strength == 0) {
			filterChanged = false;
		}
		return filterChanged || stampEditor.isStampActive();
	}

	/**
	 * A missing activity or intent is swallowed, leaving action null, so the result is false
	 * rather than an exception.
	 */
	public boolean isSendIntent() {
		String action = null;
		try {
			action = getActivity().getIntent().getAction();
		} catch (Exception ignored) {
		}
		return Intent.ACTION_SEND.equals(action);
	}

	public abstract void loadSourceImage();

	public abstract boolean saveImage();

	/**
	 * The parameters start from the filter panel's saved state, add the stamp state (flagged by
	 * whether this is the image editor), and add the size as width x height, e.g. "4000x3000".
	 */
	public void logAnalyticsEvent(String contentType, int contentWidth, int contentHeight) {
		Bundle params = filterPanel.saveState(null);
		boolean imageEditor = this instanceof ImageEditorFragment;
		stampEditor.putStampState(params, imageEditor);
		Context context = this.context;
		params.putString("content_size", contentWidth + "x" + contentHeight);
		Analytics.logEvent(context, contentType, params);
	}

	/**
	 * The saved Uri becomes resultUri, so finishWithResult returns it and shareResult shares it.
	 * shareAfterSave is cleared before sharing, so later saves finish by default.
	 */
	public void onSaveSuccess(Uri fileUri) {
		if (fileUri != null) {
			fileUri.toString();
		}
		setProgressVisible(false);
		Toaster.show(context, R.string.save_done);
		resultUri = fileUri;
		if (shareAfterSave) {
			shareAfterSave = false;
			shareResult();
		} else {
			finishWithResult();
		}
	}

	public void onSaveFailed() {
		setProgressVisible(false);
		Toaster.show(context, R.string.media_save_failed);
	}

	/**
	 * Shares the saved Uri, falling back to the source Uri when nothing has been saved. The
	 * chooser starts only if some activity resolves the send intent. A send-intent host then
	 * finishes; otherwise the current filter values are copied into lastFilterState, reusing its
	 * object if one exists.
	 */
	public final void shareResult() {
		Uri uri = resultUri;
		if (uri == null)
			uri = sourceUri;
		Context context = this.context;
		String chooserTitle = getString(R.string.share);

		if (context != null) {
			Intent intent = new Intent(Intent.ACTION_SEND);
			intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
			intent.setType(ExifUtils.getType(context, uri)).putExtra(Intent.EXTRA_STREAM, uri);
			if (intent.resolveActivity(context.getPackageManager()) != null) {
				ActivityLauncher.start(context, Intent.createChooser(intent, chooserTitle));
			}
		}
		if (isSendIntent()) {
			finishWithResult();
		} else {
			// Remember the shared filter state so it no longer counts as unsaved
			FilterPanel currentState = filterPanel;
			FilterValues state = lastFilterState;
			if (state == null) {
				state = new FilterValues();
			}
			state.filterId = currentState.selectedFilterId;
			state.amount = currentState.filterAmount;
			state.value = currentState.filterValue;
			state.ratio = currentState.renderer.curveGroup.strength;
			lastFilterState = state;
		}
	}

	public abstract void releaseEditor();


	public View cancelProgressButton;
	public ProgressBar progressBar;
	public View progressContainer;
	public AlertDialog progressDialog;

	public Handler handler;

	public View stampSettingButton;

	public Uri sourceUri;
	public Uri resultUri;

	public boolean shareAfterSave = false;

	public Future<Void> saveFuture;

	public void setProgressVisible(boolean visible) {
		if (progressContainer != null)
			progressContainer.setVisibility(visible ? View.VISIBLE : View.GONE);
	}

	/**
	 * Determinate mode shows the cancel button and resets the bar to 0 of 1000; indeterminate mode
	 * hides the cancel button. progressBar is not null-checked, so onViewCreated must have run
	 * first.
	 */
	public void setProgressState(boolean visible, boolean indeterminate) {
		setProgressVisible(visible);
		if (cancelProgressButton != null)
			cancelProgressButton.setVisibility(indeterminate ? View.GONE : View.VISIBLE);
		progressBar.setIndeterminate(indeterminate);
		if (!indeterminate) {
			progressBar.setIndeterminate(false);
			progressBar.setMax(1000);
			progressBar.setProgress(0);
		}
	}


	public FilterValues lastFilterState = null;

	public boolean onPreviewTap() {
		return true;
	}

	/**
	 * Save stores the image and then finishes. Share first saves only when there are unsaved
	 * changes, setting shareAfterSave so that onSaveSuccess shares instead of finishing.
	 */
	public View.OnClickListener buttonClickListener = new View.OnClickListener() {
		public void onClick(View v) {
			final int id = v.getId();
			if (id == R.id.btn_save) {
				shareAfterSave = false;
				saveImage();
			} else if (id == R.id.btn_back) {
				consumeBackPress();
			} else if (id == R.id.btn_share) {
				if (hasUnsavedChanges()) {
					shareAfterSave = true;
					saveImage();
				} else {
					shareResult();
				}
			}
		}
	};

	/**
	 * Given to the filter panel so each filter change redraws the GL preview.
	 */
	public RenderHost filterListener = new RenderHost() {
		@Override
		public void requestRender() {
			renderView.requestRender();
		}
	};

	/**
	 * The context and main-looper handler are set here because onViewCreated and the subclass
	 * tasks use them. On restore, the saved source Uri is written into the host intent only when
	 * it has no data, so onResume finds it again.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		context = getContext();
		handler = new Handler(Looper.getMainLooper());
		filterPanel = new FilterPanel(context);
		stampEditor = new StampController(context, false);

		if (savedInstanceState != null) {
			Uri sourceUri = savedInstanceState.getParcelable(Intent.EXTRA_STREAM);
			if (sourceUri != null) {
				Intent intent = getHostIntent();
				if (intent != null) {
					if (intent.getData() == null) {
						intent.setData(sourceUri);
					}
				}
			}
			mimeType = savedInstanceState.getString("extra.mimetype");
		}
	}

	/**
	 * Writes the source Uri and MIME type under the same keys onCreate reads back on restore.
	 */
	@Override
	public void onSaveInstanceState(Bundle outState) {
		if (sourceUri != null) {
			outState.putParcelable(Intent.EXTRA_STREAM, sourceUri);
		}
		outState.putString("extra.mimetype", mimeType);
	}

	/**
	 * Returns early unless PermissionHelper reports the permissions for 3. On each resume,
	 * sourceUri is re-read from the intent data, falling back to EXTRA_STREAM, and resultUri is
	 * cleared.
	 */
	@Override
	public void onResume() {
		super.onResume();
		if (!PermissionHelper.hasPermissions(context, 3))
			return;

		if (stampEditor.isStampActive())
			stampEditor.setLocationUpdates(true);

		{
			Intent intent = getHostIntent();
			if (intent != null) {
				sourceUri = intent.getData();
				if (sourceUri == null) {
					sourceUri = intent.getParcelableExtra(Intent.EXTRA_STREAM);
				}
			}
			resultUri = null;
		}
		if (renderView != null)
			renderView.onResume();

		boolean success;
		if (sourceUri != null) {
			try {
				loadSourceImage();
				success = true;

			} catch (Exception e) {
				success = false;
				e.printStackTrace();
				Analytics.logException(new RuntimeException(sourceUri.toString(), e));
			}
		} else {
			success = false;
			Analytics.logException(new RuntimeException("Content uri: null"));
		}

		// A null Uri or an exception from loadSourceImage was logged above; here the user is told
		// and the host is closed.
		if (!success) {
			Toaster.show(context, R.string.message_invalid_media_file);
			closeHost();
		}
	}

	/**
	 * Releases stamp and subclass resources and pauses the GL view. The dialog is dismissed and
	 * the reference dropped, so the next back press builds a new one.
	 */
	@Override
	public void onPause() {
		super.onPause();

		stampEditor.release();

		releaseEditor();

		if (renderView != null)
			renderView.onPause();
		if (progressDialog != null) {
			if (progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
			progressDialog = null;
		}

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		stampEditor.dismissDialog();
	}

	/**
	 * The filter panel and stamp controller share one render view but drive different stages:
	 * colorStage for filters, transformStage for stamps. The share button is made visible and
	 * clickable only for send-intent hosts.
	 */
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		progressContainer = view.findViewById(R.id.progress_container);
		cancelProgressButton = progressContainer.findViewById(R.id.btn_progress_cancel);
		progressBar = (ProgressBar) view.findViewById(R.id.progress_bar);

		renderView = (GLRenderView) view.findViewById(R.id.gl_preview);
		renderView.setSurfaceTextureListener(this);
		renderer = renderView.getRenderer();

		view.findViewById(R.id.btn_back).setOnClickListener(buttonClickListener);
		view.findViewById(R.id.btn_save).setOnClickListener(buttonClickListener);
		View shareButton = view.findViewById(R.id.btn_share);
		if (isSendIntent()) {
			shareButton.setVisibility(View.VISIBLE);
			shareButton.setOnClickListener(buttonClickListener);
		}

		stampSettingButton = view.findViewById(R.id.btn_stamp_setting);

		stampEditor.renderView = renderView;
		stampEditor.textureManager = stampEditor.renderView.getRenderer().transformStage;
		stampEditor.bindView((ViewGroup) view.findViewById(R.id.editor_root_view), stampSettingButton);

		filterPanel.renderView = renderView;
		filterPanel.renderer = filterPanel.renderView.getRenderer().colorStage;
		filterPanel.renderHost = filterListener;
		filterPanel.bind(view, false);
		filterPanel.setExpanded(true);

		ActivatableLinearLayout beautyContainer = (ActivatableLinearLayout) view.findViewById(R.id.beauty_container);
		beautyContainer.setActivated(true);

		cancelProgressButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Cancels the pending save only if a subclass stored its future in saveFuture.
				if (saveFuture != null)
					saveFuture.cancel(true);
			}
		});

		View previewOverlay = view.findViewById(R.id.preview_overlay);
		if (previewOverlay != null) {
			// A left swipe steps the filter forward and a right swipe steps it back; single taps
			// go to onPreviewTap, which subclasses may override.
			SwipeDetector swipeDetector = new SwipeDetector(getContext()) {
				@Override
				public void onSwipe(SwipeState direction) {
					FilterPanel previewSelector = filterPanel;
					if (previewSelector == null)
						return;
					if (direction == SwipeState.SWIPE_LEFT) {
						previewSelector.stepFilter(true);
					} else if (direction == SwipeState.SWIPE_RIGHT) {
						previewSelector.stepFilter(false);
					}
				}

				@Override
				public boolean onSingleTapUp(MotionEvent ev) {
					return onPreviewTap();
				}
			};
			// The gesture detector uses the swipe detector both as its context holder and as its
			// listener, and it is assigned before the overlay starts sending touches.
			swipeDetector.gestureDetector = new GestureDetector(swipeDetector.context, swipeDetector);
			previewOverlay.setOnTouchListener(swipeDetector);
		}
	}

	@Override
	public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
	}

	@Override
	public void onSurfaceTextureUpdated(SurfaceTexture surface) {
	}

	/**
	 * Releases the Surface wrapper; returning true lets the TextureView release the SurfaceTexture
	 * itself.
	 */
	@Override
	public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
		if (this.surface != null) {
			this.surface.release();
			this.surface = null;
		}
		surfaceTexture = null;
		return true;
	}

	/**
	 * Any previous Surface is released before the new texture is wrapped, so only one Surface is
	 * held.
	 */
	@Override
	public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
		surfaceTexture = surface;
		if (this.surface != null) {
			this.surface.release();
		}
		this.surface = new Surface(surfaceTexture);
	}
}
