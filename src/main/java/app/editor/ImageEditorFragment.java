/*
 * Image editor that seeds the stamp with the photo's capture date and EXIF GPS position, then
 * decodes the source on the background executor. Saving hands a copy of the current renderer to a
 * background save task. A null Uri from that task goes to onSaveFailed; any other Uri goes to
 * onSaveSuccess.
 */
package app.editor;

import android.content.Context;
import android.graphics.Point;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;

import java.io.InputStream;
import java.util.Date;

import analytics.Analytics;
import display.DisplayUtils;
import executor.TaskExecutors;
import android.media.ExifInterface;
import io.IoUtils;
import imaging.BitmapUtils;
import exif.ExifUtils;
import util.ImageSource;
import peach.camera.stamp.StampController;
import image.pipeline.SceneProcessor;
import task.ImageSaveTask;
import task.LoadImageTask;
import task.ImageLoadCallback;
import task.UriCallback;

public class ImageEditorFragment extends BaseEditorFragment {
	public Date takenDate;

	/** Hands the decoded source to the load task's caller: this editor. */
	public static class LoadCallback implements ImageLoadCallback {
		public final ImageEditorFragment fragment;

		public LoadCallback(ImageEditorFragment fragment) {
			this.fragment = fragment;
		}
	}

	public ImageEditorFragment() {
		super(null);
	}

	public ImageEditorFragment(String mimeType) {
		super(mimeType);
	}

	@Override
	public void releaseEditor() {
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Analytics.logScreen(context, "screen_editor_image", getHostIntent());
	}

	/**
	 * The capture date comes from getDateTaken when it is positive, otherwise from queryDate; an
	 * exception leaves it null. GPS is read only for types in EXIF_MIME_TYPES, and read errors
	 * leave the location null, so the stamp location is not refreshed.
	 */
	@Override
	public void loadSourceImage() {
		// get time
		Context context = this.context;
		Uri sourceUri = this.sourceUri;

		Date takenDate = null;
		try {
			long ts = BitmapUtils.getDateTaken(context, sourceUri);
			if (ts > 0)
				takenDate = new Date(ts);
			if (takenDate == null) {
				takenDate = BitmapUtils.queryDate(context, sourceUri);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		this.takenDate = takenDate;

		StampController stamp = stampEditor;
		stamp.userDate = takenDate;
		Location location = null;
		if (ExifUtils.hasType(ExifUtils.getType(context, sourceUri), ExifUtils.EXIF_MIME_TYPES)) {
			InputStream in = null;
			try {
				in = context.getContentResolver().openInputStream(sourceUri);
				float[] latlng = new float[2];
				if (new ExifInterface(in).getLatLong(latlng)) {
					location = new Location("");
					location.setLatitude(latlng[0]);
					location.setLongitude(latlng[1]);
				}
			} catch (Exception ignored) {
			} finally {
				IoUtils.closeQuietly(in);
			}
		}
		stamp.lastDate = takenDate;
		stamp.lastLocation = location;
		if (location != null)
			stamp.refreshLocation(false);

		setProgressState(true, true);
		ImageLoadCallback callback = new LoadCallback(this);

		ImageSource imageSource = new ImageSource(context, sourceUri);
		// Limit the decoded size to the shorter side of the screen
		if (DisplayUtils.metrics == null && context != null) {
			DisplayUtils.metrics = new DisplayMetrics();
			DisplayUtils.getDisplay(context).getMetrics(DisplayUtils.metrics);
		}
		DisplayMetrics metrics = DisplayUtils.metrics;
		// Example: a 1080x2340 display caps decoding at 1080. When no metrics are available, the
		// value is 0. The metrics are cached in DisplayUtils after the first query.
		imageSource.maxDimension = metrics == null
				? 0
				: Math.min(metrics.widthPixels, metrics.heightPixels);
		imageSource.rotation = -1;

		LoadImageTask bitmapLoader = new LoadImageTask(context, handler, callback);
		bitmapLoader.source = imageSource;
		TaskExecutors.background.execute(bitmapLoader);
	}

	/**
	 * The capture time is used when known, otherwise the current time; the current time is passed
	 * separately as well. The task gets renderer.copy() rather than the live renderer. This always
	 * returns true, and the analytics event is logged when the task is queued, not when it
	 * completes.
	 */
	@Override
	public boolean saveImage() {
		final Context context = this.context;
		final long timeNow = System.currentTimeMillis();
		{
			final long ts = takenDate != null ? takenDate.getTime() : timeNow;
			setProgressState(true, true);
			SceneProcessor sp = new SceneProcessor(renderer.copy());
			ImageSaveTask task = new ImageSaveTask(context, handler, ts, timeNow, sp, new UriCallback() {
				@Override
				public void onUriReady(Uri uri) {
					if (uri != null) {
						onSaveSuccess(uri);
					} else {
						onSaveFailed();
					}
				}
			});
			final Uri uri = sourceUri;
			task.uri = uri;
			task.mimeType = mimeType;
			TaskExecutors.background.execute(task);

			Point outBounds = ExifUtils.getImageSize(context, uri);
			logAnalyticsEvent("edit_image", outBounds.x, outBounds.y);
			return true;
		}
	}
}
