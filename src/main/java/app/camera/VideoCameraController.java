/*
 * Takes pictures and records video on top of CameraModule, reporting to CaptureListeners through
 * eventDispatcher. takePicture stores location and sensor rotation; pictureCallback runs the JPEG
 * through a copy of filterPipeline and saves it in the background, to the media store or, for a
 * capture intent, into pictureData for saveResult. startVideoRecording checks free space in the
 * background, then prepareRecorder sets up the pipeline's recorder or a VideoRecorderImpl bound to
 * the camera before it starts. A non-null mediaRecorder marks recording as active;
 * stopRecordingInternal, reached by a stop call, a limit in onInfo or an unknown recorder error,
 * saves or deletes the file and releases it.
 */
package app.camera;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.location.Location;
import android.media.CamcorderProfile;
import android.media.MediaActionSound;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Build;
import android.os.SystemClock;

import events.CaptureListener;
import events.EventDispatcher;
import events.StateNotifier.StateChangeEvent;

import settings.CameraLimits;
import settings.CameraUtils;

import screen.ScreenUtils;
import media.ThumbnailLoader;

import exif.ExifData;
import io.IoUtils;

import exif.ExifUtils;

import image.pipeline.EffectStage;
import image.pipeline.FilterPipeline;
import image.pipeline.SceneProcessor;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.OutputStream;
import java.util.LinkedHashMap;

import cameradevice.CameraDevice.PictureErrorCallback;
import cameradevice.CameraDevice.PictureReadyCallback;

import app.gl.filter.FrameRecorder;
import app.gl.filter.RotationFilter;

import location.OrientationTracker;

import media.ImageSaver;
import media.SpaceUpdater;
import media.StorageManager;
import media.VideoSaver;

import sound.SoundPlayer;

import peach.lib.camera.listener.CameraErrorType;
import peach.lib.camera.listener.CameraException;

import recorder.VideoRecorder;
import recorder.VideoRecorderImpl;

import task.ByteArraySaveTask;
import task.EncodedImageSaveTask;
import task.JpegResultCallback;
import task.UriCallback;

import imaging.BitmapUtils;

import executor.TaskExecutors;

/**
 * Camera controller for taking pictures and recording videos.
 */
public class VideoCameraController extends CameraModule
		implements FrameRecorder.ErrorListener, MediaRecorder.OnInfoListener {

	/**
	 * Created by prepareRecorder for each recording; stopRecordingInternal uses it to finish or
	 * delete the file.
	 */
	public VideoSaver mediaFile;
	/**
	 * URI of the last saved video, set by videoSavedWithUriCallback and read by saveResult,
	 * getCapturedBitmap and clearPendingResult.
	 */
	public Uri mediaUri;
	/**
	 * Destination given by the caller; when set, the video is written there instead of to a new
	 * media store entry, and the photo result is streamed there. readRecordingLimits resets it to
	 * null.
	 */
	public Uri outputUri;
	public VideoRecorder mediaRecorder;
	public CamcorderProfile camcorderProfile;
	/**
	 * Chooses between handing the result back through saveResult and saving straight to the media
	 * store; readRecordingLimits resets it to false.
	 */
	public boolean captureIntent = false;
	/**
	 * Set in takePicture so pictureCallback rotates the picture by the orientation at the moment
	 * of capture.
	 */
	public int sensorRotation;
	public byte[] pictureData;
	/**
	 * For pictures saved to the media store: announces the URI, then rechecks free space.
	 */
	public final UriCallback mediaSavedCallback = new UriCallback() {
		@Override
		public void onUriReady(Uri uri) {
			eventDispatcher.dispatch(new EventDispatcher.MediaSavedEvent(eventDispatcher, uri));
			checkStorageSpace();
		}
	};
	/**
	 * Called directly by stopRecordingInternal; for a capture intent it dispatches
	 * PictureSavedEvent instead of announcing the media.
	 */
	public final UriCallback videoSavedWithUriCallback = new UriCallback() {
		@Override
		public void onUriReady(Uri uri) {
			mediaUri = uri;
			if (captureIntent) {
				eventDispatcher.dispatch(new EventDispatcher.PictureSavedEvent(eventDispatcher));
			} else {
				eventDispatcher.dispatch(new EventDispatcher.MediaSavedEvent(eventDispatcher, uri));
			}
			checkStorageSpace();
		}
	};
	/**
	 * For a capture intent, keeps the processed JPEG and its EXIF for saveResult and
	 * getCapturedBitmap.
	 */
	public final JpegResultCallback pictureSaveCallback = new JpegResultCallback() {
		@Override
		public void onJpegResult(byte[] jpeg, ExifData exif) {
			pictureData = jpeg;
			pictureExif = exif;
			eventDispatcher.dispatch(new EventDispatcher.PictureSavedEvent(eventDispatcher));
		}
	};
	public final PictureReadyCallback pictureCallback = new PictureReadyCallback() {
		@Override
		public void onPictureData(byte[] data) {
			long startTime = System.currentTimeMillis();
			int orientation = sensorRotation;
			FilterPipeline params = filterPipeline;
			SceneProcessor pipeline = null;
			if (params != null) {
				// Works on a copy so the flip and rotation set for this shot stay off the shared
				// filterPipeline; without a pipeline the save tasks get a null processor.
				params = params.copy();
				boolean mirror = CameraUtils.getPreferences(appContext).getBoolean("pref_selfie_mirror", true);
				if (isFrontFacing()) {
					if (mirror) {
						params.effectStage.setFlip(true, false);
					} else {
						// Without mirroring, the front camera's rotation is inverted, e.g. a
						// sensor rotation of 90 becomes 270.
						orientation = 360 - sensorRotation;
					}
				}
				EffectStage stage = params.effectStage;
				if (stage.rotationFilter == null) {
					stage.rotationFilter = new RotationFilter();
				}
				stage.rotationFilter.setRotation(orientation);
				pipeline = new SceneProcessor(params);
			}

			if (captureIntent) {
				ByteArraySaveTask task = new ByteArraySaveTask(appContext, mainHandler, pictureSaveCallback);
				task.processor = pipeline;
				task.data = data;
				TaskExecutors.background.execute(task);
			} else {
				// Save the unprocessed picture as well when enabled.
				SharedPreferences preferences = CameraUtils.getPreferences(appContext);
				if (preferences.getBoolean("pref_save_original", false)) {
					if (isFrontFacing()) {
						// The original gets no processor, so the front rotation is inverted again:
						// mirrored 90 becomes 270, while unmirrored 270 returns to 90. Without a
						// pipeline it is 360 minus the sensor rotation.
						orientation = 360 - orientation;
					}
					Object sync = new Object();
					// Set with the notify, so a save done before the wait starts is not missed.
					boolean[] saved = new boolean[1];
					EncodedImageSaveTask oriSaver = new EncodedImageSaveTask(appContext, mainHandler, startTime, new UriCallback() {
						@Override
						public void onUriReady(Uri uri) {
							synchronized (sync) {
								saved[0] = true;
								sync.notify();
							}
						}
					});
					oriSaver.fileName = "_ori";
					oriSaver.orientation = orientation;
					oriSaver.data = data;
					TaskExecutors.background.execute(oriSaver);
					// Blocks this callback for at most 1000 ms until the original is saved, so
					// normally it is written before the processed copy is queued; on timeout or
					// interrupt it goes on anyway.
					try {
						synchronized (sync) {
							if (!saved[0]) sync.wait(1000);
						}
					} catch (InterruptedException ex) {
						ex.printStackTrace();
					}
				}

				// Save full size picture to media store.
				EncodedImageSaveTask task = new EncodedImageSaveTask(appContext, mainHandler, startTime, mediaSavedCallback);
				task.processor = pipeline;
				task.data = data;
				TaskExecutors.background.execute(task);
				eventDispatcher.flush();
			}
		}

		@Override
		public void onCameraReady() {
			// Legacy mode: restart preview as picture result received
			if (!useCameraApi2) {
				try {
					startPreview();
				} catch (Exception ex) {
					reportError(CameraErrorType.ERROR_PREVIEW, ex);
					reopenCamera();
				}
			}
		}
	};
	/**
	 * Also used by saveResult when writing to outputUri fails.
	 */
	public PictureErrorCallback captureErrorCallback = new PictureErrorCallback() {
		@Override
		public void onError(Exception ex) {
			eventBus.dispatch(new StateChangeEvent(eventBus, CameraErrorType.ERROR_CAPTURE));
			reportError(CameraErrorType.ERROR_CAPTURE, new CameraException("takePicture", ex));
		}
	};
	/**
	 * Used as a LinkedHashMap from client id to CaptureListener (see setListener). Field
	 * initializers run after the CameraModule constructor, so this reads mainHandler as that
	 * construction left it.
	 */
	public final EventDispatcher eventDispatcher = new EventDispatcher(mainHandler);
	public ContentResolver contentResolver;
	public long recordingStartTime;
	public int quality;
	/**
	 * Bytes from the preference in MB times 1,000,000; zero or less lets prepareRecorder cap it by
	 * free space alone.
	 */
	public long maxFileSizeBytes;
	public int maxDurationMs;
	public SoundPlayer shutterSound;
	public StorageManager storageChecker = StorageManager.getInstance();
	/**
	 * Only a value from 0 to 10,000,000 bytes dispatches a SpaceAvailableEvent; negative values
	 * and larger amounts dispatch nothing.
	 */
	public StorageManager.SpaceCallback storageCallback = new StorageManager.SpaceCallback() {
		@Override
		public void onSpaceAvailable(long availableSpace) {
			boolean stopRecording = false;
			// Whether available space is less than the threshold.
			if (availableSpace >= 0 && availableSpace <= 10000000L) {
				stopRecording = true;
			}
			if (stopRecording) {
				eventDispatcher.dispatch(new EventDispatcher.SpaceAvailableEvent(eventDispatcher, availableSpace));
			}
		}
	};
	public ExifData pictureExif;
	/**
	 * Starts the recorder once the start sound has been played.
	 */
	public Runnable resumeRecordingTask = new Runnable() {
		@Override
		public void run() {
			// The recorder may have been released during the start-sound delay, in which case
			// nothing starts.
			if (isRecordingActive()) {
				mediaRecorder.start();
			}
		}
	};
	/**
	 * When set, recording goes through its outputFilter with a surface source, and stopping leaves
	 * the camera running unless keepState is true.
	 */
	public FilterPipeline filterPipeline;

	public VideoCameraController(Context context) {
		super(context);
		contentResolver = context.getContentResolver();
		shutterSound = new SoundPlayer(context, 13);
	}

	/**
	 * Without a camera device it does nothing and mediaRecorder keeps its value. For the platform
	 * MediaRecorder, sources must be set before setProfile and everything else before prepare(),
	 * which is the order kept here.
	 */
	public static void prepareRecorder(VideoCameraController controller) throws FileNotFoundException {
		if (controller.cameraDevice != null) {
			long maxFileSize = controller.maxFileSizeBytes;
			if (controller.filterPipeline != null) {
				controller.mediaRecorder = controller.filterPipeline.outputFilter;
			} else {
				controller.mediaRecorder = new VideoRecorderImpl();
			}

			// The camera is unlocked before the recorder is bound; startVideoRecording on failure
			// and stopRecordingInternal without keepState lock it again.
			controller.cameraDevice.unlock();
			if (controller.filterPipeline == null) {
				controller.cameraDevice.bindRecorder((MediaRecorder) controller.mediaRecorder);
			}
			controller.mediaRecorder.setAudioSource(MediaRecorder.AudioSource.CAMCORDER);
			if (controller.filterPipeline != null) {
				controller.mediaRecorder.setVideoSource(MediaRecorder.VideoSource.SURFACE);
			} else {
				controller.mediaRecorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);
			}

			if (controller.filterPipeline == null) {
				try {
					// set a camcorder profile
					int profile = controller.quality;
					// check that profile is available
					if (!CamcorderProfile.hasProfile(controller.getCameraId(), profile)) {
						profile = CamcorderProfile.QUALITY_HIGH;
					}
					controller.camcorderProfile = CamcorderProfile.get(controller.getCameraId(), profile);
				} catch (Exception ex) {
					ex.printStackTrace();
				}

				// A failed profile lookup is only printed, and the profile is applied only when
				// camcorderProfile is non-null.
				if (controller.camcorderProfile != null) {
					controller.mediaRecorder.setProfile(controller.camcorderProfile);
				}
			}

			// set video size
			controller.mediaRecorder.setVideoSize(controller.getPreviewWidth(), controller.getPreviewHeight());

			controller.mediaRecorder.setMaxDuration(controller.maxDurationMs);

			Location location = controller.orientationManager.getLocation();
			if (location != null) {
				controller.mediaRecorder.setLocation((float) location.getLatitude(), (float) location.getLongitude());
			}

			long taken = System.currentTimeMillis();
			controller.mediaFile = new VideoSaver(controller.appContext,
					taken, taken, "video/mp4");
			String videoPath = controller.mediaFile.filePath;
			if (controller.outputUri == null) {
				controller.mediaFile.getOrInsertUri();
			} else {
				controller.mediaFile.uri = controller.outputUri;
			}

			// From API 26 a file descriptor for the media store entry is set, else the path.
			if (controller.mediaFile.uri != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
				controller.mediaRecorder.setOutputFile(controller.mediaFile.openFileDescriptor());
			} else {
				controller.mediaRecorder.setOutputFile(videoPath);
			}

			StorageManager storage = controller.storageChecker;
			long availableSpace;
			synchronized (storage.lock) {
				availableSpace = storage.remainingSpace;
			}
			// Keeps 10,000,000 bytes free: with 500,000,000 remaining the cap is 490,000,000, so a
			// 2000 MB preference is lowered to it while a 100 MB one stays. At 10,000,000
			// remaining or less the cap is not positive and no size limit is set.
			long maxFileSizeAllowed = availableSpace - 10000000L;
			if (maxFileSize <= 0 || maxFileSize >= maxFileSizeAllowed) {
				maxFileSize = maxFileSizeAllowed;
			}

			if (maxFileSize > 0) {
				try {
					controller.mediaRecorder.setMaxFileSize(maxFileSize);
				} catch (RuntimeException ex) {
				}
			}

			// Without a pipeline the sensor orientation is converted by getDisplayOrientation; the
			// pipeline's recorder takes it unchanged.
			int degrees = controller.orientationManager.getSensorOrientation();
			if (controller.filterPipeline == null) {
				degrees = controller.getDisplayOrientation(degrees);
			}
			controller.mediaRecorder.setOrientationHint(degrees);
			try {
				controller.mediaRecorder.prepare();
			} catch (IOException exc) {
				controller.releaseRecorder();
				throw new RuntimeException(exc);
			}

			controller.mediaRecorder.setOnErrorListener(controller);
			controller.mediaRecorder.setOnInfoListener(controller);
		}
	}
	/**
	 * In video mode without outputUri the media store entry of the last recording is deleted,
	 * since the caller gets no result; a caller-owned outputUri is left alone.
	 */
	public void clearPendingResult(Activity cameraActivity) {
		cameraActivity.setResult(Activity.RESULT_CANCELED);
		if (cameraSettings.isVideoMode() && outputUri == null) {
			// Remove pending video.
			if (contentResolver != null && mediaUri != null) {
				ImageSaver.deleteUri(contentResolver, mediaUri);
				mediaUri = null;
			}
		}
	}
	/**
	 * @return Last processed bitmap.
	 */
	public Bitmap getCapturedBitmap() {
		// Photo mode decodes pictureData with the screen's short side as the size argument and
		// rotates it by the captured EXIF, or by EXIF read from the bytes; video mode loads a
		// thumbnail of mediaUri; otherwise null.
		if (cameraSettings.isPhotoMode()) {
			if (pictureData != null) {
				Point size = ScreenUtils.getScreenSize(appContext);
				Bitmap bitmap = BitmapUtils.decodeBytes(pictureData, Math.min(size.x, size.y), -1);
				ExifData exif = pictureExif;
				if (exif == null) {
					exif = ExifUtils.readFromBytes(pictureData);
				}
				int rotation = ExifUtils.readOrientation(exif);
				return BitmapUtils.rotate(bitmap, rotation);
			}
		} else if (cameraSettings.isVideoMode()) {
			if (mediaUri != null) {
				Context context = appContext;
				Point size = ScreenUtils.getScreenSize(context);
				Uri uri = mediaUri;
				return ThumbnailLoader.loadThumbnail(context, uri, Math.min(size.x, size.y));
			}
		}
		return null;
	}
	/**
	 * Resets capture state to defaults and reads the size and duration limits; a missing or
	 * unparsable preference keeps the default, while "500" gives 500,000,000 bytes and a duration
	 * of "30" seconds gives 30,000 ms.
	 */
	public void readRecordingLimits() {
		cameraSettings.reset();

		captureIntent = false;
		outputUri = null;
		quality = CamcorderProfile.QUALITY_HIGH;

		long limit = CameraLimits.DEFAULT_MAX_FILE_SIZE_MB;
		SharedPreferences prefs = null;

		/**
		 * Max allowed file size in MB.
		 */
		try {
			prefs = CameraUtils.getPreferences(appContext);
			if (prefs.contains("pref_max_video_file_size")) {
				String size = prefs.getString("pref_max_video_file_size", null);
				limit = Long.parseLong(size);
			}
		} catch (Throwable ex) {
			ex.printStackTrace();
		}
		maxFileSizeBytes = limit * 1000 * 1000;

		int duration = 0;
		try {
			prefs = CameraUtils.getPreferences(appContext);
			String value = prefs.getString("pref_max_video_duration", "0");
			duration = Integer.parseInt(value);
		} catch (Throwable ex) {
			ex.printStackTrace();
		}
		/**
		 * Max duration.
		 */
		maxDurationMs = duration * 1000;
	}

	/**
	 * True from prepareRecorder until releaseRecorder, including the wait for the start sound
	 * before start() runs.
	 */
	public boolean isRecordingActive() {
		return mediaRecorder != null;
	}
	/**
	 * A null clientId is ignored, a null listener removes that client, and a repeated id replaces
	 * its listener.
	 */
	public void setListener(CaptureListener newListener, String clientId) {
		LinkedHashMap listeners = eventDispatcher;
		if (clientId != null) {
			if (newListener != null) {
				listeners.put(clientId, newListener);
			} else {
				listeners.remove(clientId);
			}
		}
	}
	public void saveResult(Activity cameraActivity) {
		if (cameraSettings.isPhotoMode()) {
			// Store the final image
			if (pictureData == null) {
				return;
			}
			// The result becomes RESULT_OK only after the bytes are fully written; on an
			// IOException captureErrorCallback reports it. The explicit close lets a failed close
			// count as failure, and closeQuietly covers the error path.
			if (outputUri != null) {
				OutputStream stream = null;
				try {
					stream = contentResolver.openOutputStream(outputUri);
					if (pictureExif != null) {
						pictureExif.writeTo(pictureData, stream);
					} else {
						stream.write(pictureData);
					}
					stream.close();
					cameraActivity.setResult(Activity.RESULT_OK);
				} catch (IOException ex) {
					captureErrorCallback.onError(ex);
					ex.printStackTrace();
				} finally {
					IoUtils.closeQuietly(stream);
				}
			} else {
				// Without an output URI a rotated bitmap decoded from pictureData goes back in the
				// "data" extra, as camera capture intents do.
				Bitmap screen = BitmapUtils.decodeBytes(pictureData, -1, 51200);
				ExifData exif = pictureExif;
				if (exif == null) {
					exif = ExifUtils.readFromBytes(pictureData);
				}
				int rotation = ExifUtils.readOrientation(exif);
				Bitmap bitmap = BitmapUtils.rotate(screen, rotation);
				cameraActivity.setResult(Activity.RESULT_OK, new Intent("inline-data").putExtra("data", bitmap));
			}
		} else if (cameraSettings.isVideoMode()) {
			if (mediaUri != null) {
				Intent intent = new Intent();
				intent.setData(mediaUri);
				intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
				cameraActivity.setResult(Activity.RESULT_OK, intent);
			}
		}
	}

	public void startVideoRecording() {
		if (!isOpened()) {
			reportError(CameraErrorType.ERROR_RECORDING,
					new CameraException(new StringBuilder().append("startVideoRecording: illegal state:").append(state).toString()));
			return;
		}

		// Runs once the background space check reports; low space is passed to storageCallback and
		// nothing starts.
		StorageManager.SpaceCallback spaceCallback = new StorageManager.SpaceCallback() {
			@Override
			public void onSpaceAvailable(long availableSpace) {
				// Before the space check is finished, the camera may be closed.
				if (availableSpace >= 0 && availableSpace <= 10000000L) {
					storageCallback.onSpaceAvailable(availableSpace);
					return;
				}

				if (cameraDevice == null) {
					return;
				}
				if (isRecordingActive()) {
					return;
				}
				try {
					configureShutterSound(true);

					prepareRecorder(VideoCameraController.this);

					if (mediaRecorder == null) {
						return;
					}
					if (filterPipeline == null) {
						cameraDevice.prepareRecording((MediaRecorder) mediaRecorder, false);
					}

					if (shutterSound.play(MediaActionSound.START_VIDEO_RECORDING)) {
						// Postpone video recording
						// until the start sound has finished.
						mainHandler.removeCallbacks(resumeRecordingTask);
						mainHandler.postDelayed(resumeRecordingTask, 500L);
					} else {
						mediaRecorder.start();
					}
				} catch (Exception ex) {
					eventBus.dispatch(new StateChangeEvent(eventBus, CameraErrorType.ERROR_RECORDING));
					reportError(CameraErrorType.ERROR_RECORDING, ex);
					// If pending uri is not used - remove it
					if (!captureIntent) {
						if (contentResolver != null && mediaUri != null) {
							ImageSaver.deleteUri(contentResolver, mediaUri);
							mediaUri = null;
						}
					}
					// cameraDevice cannot be null.
					releaseRecorder();
					// The camera is locked again since prepareRecorder unlocked it, then reopened
					// to recover.
					cameraDevice.lock();
					reopenCamera();
					return;
				}
				OrientationTracker tracker = orientationManager.orientationTracker;
				// A locked tracker keeps its state; otherwise it is marked as recording until
				// stopRecordingInternal clears it.
				if (!tracker.recording && !tracker.locked) {
					tracker.recording = true;
				}
				recordingStartTime = SystemClock.uptimeMillis();
				eventDispatcher.dispatch(new EventDispatcher.RecordingStartedEvent(eventDispatcher));
			}
		};
		SpaceUpdater updater = new SpaceUpdater(storageChecker, spaceCallback, mainHandler);
		TaskExecutors.background.execute(updater);
	}
	public boolean stopRecording() {
		return stopRecordingKeepState(false);
	}
	public boolean stopRecordingKeepState(boolean keepState) {
		return stopRecordingInternal(keepState, 0);
	}
	/**
	 * forceResetCause is 0 for a requested stop and the MediaRecorder info code when a limit stops
	 * it; it is passed on in RecordingStoppedEvent. Returns whether stop() succeeded, and false
	 * when no recorder existed.
	 */
	public boolean stopRecordingInternal(boolean keepState, int forceResetCause) {
		// Preview and camera are shut only with keepState or without a pipeline; a filtered
		// recording otherwise leaves them running.
		if (keepState || filterPipeline == null) {
			stopPreview();
		}
		boolean saved = false;
		if (mediaRecorder != null) {
			long duration = 0;
			boolean videoFinished = false;
			try {
				// Duration is read before stop(). The platform MediaRecorder throws from stop()
				// when no data was recorded, for example before start() ran; the file is then
				// deleted instead of saved.
				duration = mediaRecorder.getDuration();
				mediaRecorder.setOnErrorListener(null);
				mediaRecorder.setOnInfoListener(null);
				mediaRecorder.stop();
				videoFinished = true;
			} catch (RuntimeException ex) {
				// We don't care the exception
			}

			OrientationTracker tracker = orientationManager.orientationTracker;
			if (tracker.recording && !tracker.locked) {
				tracker.recording = false;
			}

			if (keepState || filterPipeline == null) {
				this.closeCamera();
			}

			if (videoFinished) {
				// A missing URI is inserted now so the metadata update and
				// videoSavedWithUriCallback get one.
				saved = this.mediaFile.uri != null;
				if (!saved) {
					this.mediaFile.getOrInsertUri();
				}
				mediaFile.updateMetadata(sizes.getVideoSize().width,
						sizes.getVideoSize().height, duration);

				videoSavedWithUriCallback.onUriReady(mediaFile.uri);
			} else {
				mediaFile.deleteFile();
			}
			saved = videoFinished;
		}
		releaseRecorder();

		shutterSound.play(MediaActionSound.STOP_VIDEO_RECORDING);
		// Without keepState the camera is locked back, and the unfiltered path schedules a reopen
		// since the camera was closed above.
		if (!keepState) {
			if (cameraDevice != null) {
				cameraDevice.lock();
			}
			if (filterPipeline == null) {
				scheduleOpen();
			}
		}
		eventDispatcher.dispatch(new EventDispatcher.RecordingStoppedEvent(eventDispatcher, forceResetCause));
		return saved;
	}
	// Resets and releases the recorder.
	public final void releaseRecorder() {
		if (mediaRecorder != null) {
			mediaRecorder.reset();
			mediaRecorder.release();
			mediaRecorder = null;
		}
	}

	public boolean takePicture() {
		if (!isOpened()) {
			reportError(CameraErrorType.ERROR_CAPTURE,
					new CameraException(new StringBuilder().append("takePicture: illegal state:").append(state).toString()));
			return false;
		}
		/**
		 * Whether Camera1/Camera2 API should play its own shutter sound.
		 */
		configureShutterSound(false);

		// Cleared so a failed capture cannot hand back the previous shot.
		pictureData = null;
		pictureExif = null;

		if (cameraDevice != null) {
			// Set or cleared on each shot so an earlier location is not carried into this picture.
			lastLocation = orientationManager.getLocation();
			if (lastLocation != null) {
				cameraDevice.setLocation(lastLocation);
			} else {
				cameraDevice.clearLocation();
			}
		}

		sensorRotation = orientationManager.getSensorOrientation();
		// With a pipeline the device gets the orientation for 0, since pictureCallback rotates the
		// image itself by sensorRotation.
		int degrees = getDisplayOrientation(filterPipeline == null ? sensorRotation : 0);
		cameraDevice.setOrientation(degrees);
		cameraDevice.takePicture(pictureCallback, captureErrorCallback);
		return true;
	}
	/**
	 * With Camera2 the app's own player follows pref_shutter_sound; with Camera1 the app plays
	 * only for filtered video and otherwise leaves the sound to the device, which is told the
	 * preference. Errors are printed.
	 */
	public final void configureShutterSound(boolean forVideo) {
		try {
			boolean play = CameraUtils.getPreferences(appContext).getBoolean("pref_shutter_sound", false);
			if (useCameraApi2) {
				shutterSound.setEnabled(play);
			} else {
				if (forVideo && filterPipeline != null) {
					shutterSound.setEnabled(play);
				} else {
					// Camera1 uses system sound.
					shutterSound.setEnabled(false);
				}
				if (cameraDevice != null) {
					cameraDevice.setShutterSound(play);
				}
				if (parameters != null) {
					boolean canDisableShutterSound = parameters.canDisableShutterSound;
				}
			}
		} catch (Throwable ex) {
			ex.printStackTrace();
		}
	}
	/**
	 * Checks the available storage space in the background.
	 */
	public void checkStorageSpace() {
		SpaceUpdater updater = new SpaceUpdater(storageChecker, storageCallback, mainHandler);
		TaskExecutors.background.execute(updater);
	}

	@Override
	public void onError(MediaRecorder mediaRecorder, final int what, final int extra, Exception ex) {
		// Both error callbacks post to mainHandler so stopping and reporting run there; the
		// three-argument form passes no exception.
		mainHandler.post(new RecorderErrorTask(this, what, extra, ex));
	}

	@Override
	public void onError(MediaRecorder mr, int what, int extra) {
		mainHandler.post(new RecorderErrorTask(this, what, extra, null));
	}

	// Invoke when reaching the max file size or max duration.
	// Auto stop recording.
	@Override
	public void onInfo(MediaRecorder mr, int what, int extra) {
		// Both limits stop the recording with their code as the cause; the active check avoids
		// stopping twice, and other info codes are ignored.
		if (what == MediaRecorder.MEDIA_RECORDER_INFO_MAX_DURATION_REACHED) {
			int forceStateChangeCause = what;
			if (isRecordingActive()) {
				stopRecordingInternal(false, forceStateChangeCause);
			}
		} else if (what == MediaRecorder.MEDIA_RECORDER_INFO_MAX_FILESIZE_REACHED) {
			int forceStateChangeCause = what;
			if (isRecordingActive()) {
				stopRecordingInternal(false, forceStateChangeCause);
			}
		}
	}
}
