/*
 * Shows a video from sourceUri in an ExoPlayer preview drawn on the editor's surface, and exports
 * it with the current filter pipeline. onCreate builds the data source factory. loadSourceImage
 * then uses that factory to pick a media source, reads the video size and calls initializePlayer.
 * attachSurfaceToPlayer acts only once a surface, a media source and a player all exist, so both
 * initializePlayer and onSurfaceTextureAvailable call it, whichever comes last. autoPlay,
 * windowIndex and playbackPosition carry the playback position across player release, state saving
 * and rebuilds. saveImage releases the preview and submits an EditVideoTask, and SaveListener
 * rebuilds the preview when the task completes.
 */
package app.editor;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.SurfaceTexture;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.analytics.AnalyticsListener;
import com.google.android.exoplayer2.source.BehindLiveWindowException;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.source.dash.DashMediaSource;
import com.google.android.exoplayer2.source.hls.HlsMediaSource;
import com.google.android.exoplayer2.source.smoothstreaming.SsMediaSource;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.google.android.exoplayer2.ui.PlayerControlView;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.util.Util;

import java.io.FileDescriptor;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.concurrent.Future;
import java.util.concurrent.atomic.AtomicReference;

import analytics.Analytics;
import edit.EditOptions;
import image.pipeline.FilterPipeline;
import media.VideoSaver;
import peach.app.feelka.R;
import task.EditTaskExecutor;
import task.EditVideoTask;
import imaging.BitmapUtils;
import video.VideoSize;

public class VideoEditFragment extends BaseEditorFragment {

	/**
	 * Set by loadSourceImage and cleared by releaseEditor; attachSurfaceToPlayer does nothing
	 * while it is null.
	 */
	public MediaSource mediaSource;
	public DataSource.Factory dataSourceFactory;
	public SimpleExoPlayer player;
	public PlayerControlView controlView;
	public VideoSize videoSize;

	public boolean autoPlay;
	/**
	 * -1 means no saved position, so the next attach starts from the source's default position.
	 */
	public int windowIndex;
	public long playbackPosition;

	/**
	 * Kept in a field so releaseEditor can remove the same instance it added in initializePlayer.
	 */
	public AnalyticsListener analyticsListener = new AnalyticsListener() {

		@Override
		public void onVideoSizeChanged(AnalyticsListener.EventTime eventTime, int width, int height, int unappliedRotationDegrees, float pixelWidthHeightRatio) {
			// Size changes need no handling here.
		}

	};

	public VideoEditFragment() {
		this(null);
	}

	public VideoEditFragment(String tag) {
		super(tag);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Context context = this.context;
		String userAgent;
		// The app's versionName goes into the user agent, or "?" when the package lookup fails.
		try {
			String packageName = context.getPackageName();
			PackageInfo info = context.getPackageManager().getPackageInfo(packageName, 0);
			userAgent = info.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			userAgent = "?";
		}

		String androidVersion = Build.VERSION.RELEASE;
		userAgent = "VideoEditTask/" + userAgent + " (Linux;Android " + androidVersion + ") " + "ExoPlayerLib/2.14.2";

		// Must exist before loadSourceImage, which builds every media source from this factory.
		dataSourceFactory = new DefaultDataSourceFactory(context, userAgent);

		Analytics.logScreen(this.context, "screen_editor_video", getHostIntent());
	}

	@Override
	public boolean onPreviewTap() {
		if (player != null && controlView != null) {
			setControllerVisible(!controlView.isVisible());
		}
		// Returns true even when there is no player yet, so the tap is always consumed.
		return true;
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		// These keys match the ones written in onSaveInstanceState; a fresh start resets to the
		// unset position instead.
		if (savedInstanceState != null) {
			autoPlay = savedInstanceState.getBoolean("auto_play");
			windowIndex = savedInstanceState.getInt("window");
			playbackPosition = savedInstanceState.getLong("position");
		} else {
			resetPlaybackState();
		}

		// initializePlayer calls setPlayer on this view, so loadSourceImage must not run before
		// onViewCreated.
		controlView = new PlayerControlView(context);
		ViewGroup panelView = view.findViewById(R.id.control_panel);
		panelView.addView(controlView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

		View stampButton = stampSettingButton;
		if (stampButton != null) {
			stampButton.setVisibility(View.GONE);
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		Uri sourceUri = this.sourceUri;
		if (sourceUri != null) {
			outState.putParcelable(Intent.EXTRA_STREAM, sourceUri);
		}
		outState.putString("extra.mimetype", mimeType);

		// Copies the live player's position into the fields first, so the bundle holds the current
		// position rather than older values.
		savePlaybackState();
		outState.putBoolean("auto_play", autoPlay);
		outState.putInt("window", windowIndex);
		outState.putLong("position", playbackPosition);
	}

	@Override
	public void handleNewIntent(Intent intent) {
		// Releasing first saves the old position, then the reset discards it so the new source
		// starts from its default position.
		releaseEditor();
		resetPlaybackState();
	}

	@Override
	public void loadSourceImage() {
		Uri sourceUri = this.sourceUri;
		Context context = this.context;

		int type;
		Uri uri = sourceUri;
		// The type values follow ExoPlayer's content-type constants. An rtsp URI gets 3, which has
		// no case below and throws. A URI with no path gets 4 (progressive). Otherwise the type
		// comes from the path's extension: "/clip.m3u8" gives 2 (HLS), while
		// "/external/video/media/5" matches no streaming extension and gives 4.
		if (TextUtils.isEmpty(null)) {
			String scheme = uri.getScheme();
			if (scheme != null && "rtsp".equalsIgnoreCase(scheme)) {
				type = 3;
			} else {
				String path = uri.getPath();
				if (path == null) {
					type = 4;
				} else {
					type = Util.inferContentType(path);
				}
			}
		} else {
			type = Util.inferContentType(".".concat("null"));
		}

		switch (type) {
			case 1: {
				mediaSource = new SsMediaSource.Factory(dataSourceFactory).createMediaSource(MediaItem.fromUri(uri));
				break;
			}
			case 0: {
				mediaSource = new DashMediaSource.Factory(dataSourceFactory).createMediaSource(MediaItem.fromUri(uri));
				break;
			}
			case 4: {
				mediaSource = new ProgressiveMediaSource.Factory(dataSourceFactory).createMediaSource(MediaItem.fromUri(uri));
				break;
			}
			default:
				throw new IllegalStateException("Unsupported type: " + type);
			case 2: {
				// The MIME type is set explicitly so the item is marked as HLS.
				MediaItem mediaItem = new MediaItem.Builder().setUri(uri).setMimeType("application/x-mpegURL").build();
				mediaSource = new HlsMediaSource.Factory(dataSourceFactory).createMediaSource(mediaItem);
				break;
			}
		}

		// Read before initializePlayer, because attachSurfaceToPlayer sizes the texture buffer
		// from it.
		videoSize = new VideoSize(context, sourceUri);

		initializePlayer();
	}

	@Override
	public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
		super.onSurfaceTextureAvailable(surface, width, height);
		attachSurfaceToPlayer();
	}

	@Override
	public void releaseEditor() {
		// Saves the position before release so a later initializePlayer resumes there. Nulling
		// player lets initializePlayer build a new one.
		if (player != null) {
			savePlaybackState();

			player.removeAnalyticsListener(analyticsListener);
			player.release();

			this.player = null;
			mediaSource = null;
		}
	}

	@Override
	public boolean saveImage() {
		// The preview player is released before the export starts; SaveListener.onComplete
		// rebuilds it by calling loadSourceImage.
		releaseEditor();
		Context context = this.context;
		setProgressState(true, false);

		Uri sourceUri = this.sourceUri;
		long dateTaken = System.currentTimeMillis();

		long takenTime = BitmapUtils.getDateTaken(context, sourceUri);
		// A takenTime of 0 falls back to the current time, so the saver always gets a nonzero
		// taken time.
		if (takenTime == 0) {
			takenTime = dateTaken;
		}

		VideoSaver mediaSaver = new VideoSaver(context, takenTime, dateTaken, "video/mp4");
		String filePath = mediaSaver.filePath;

		FileDescriptor fd = null;
		mediaSaver.getOrInsertUri();
		// From Android O up, the task also gets an open descriptor for the saver's entry; below O,
		// fd stays null.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			try {
				fd = mediaSaver.openFileDescriptor();
			} catch (FileNotFoundException e) {
				e.printStackTrace();
				// Undo what was started above: the overlay, the empty row and the released preview.
				setProgressState(false, false);
				mediaSaver.deleteFile();
				loadSourceImage();
				return false;
			}
		}

		EditTaskExecutor editor = new EditTaskExecutor(context);

		EditOptions options = new EditOptions();
		// The task gets its own copy of the renderer's pipeline.
		FilterPipeline pipeline = renderer.copy();

		Uri uri = sourceUri;
		EditTaskExecutor.Callback callback = new SaveListener(this, mediaSaver);

		// The task gets a Handler on the calling thread's looper, or on the main looper if that
		// thread has none.
		Looper looper = Looper.myLooper();
		if (looper == null) {
			looper = Looper.getMainLooper();
		}
		Handler handler = new Handler(looper);
		AtomicReference future = new AtomicReference();
		EditVideoTask task = new EditVideoTask(editor, handler, callback, uri, filePath, fd, options, pipeline, future);

		// The shared reference is filled only after submit returns the task's own Future;
		// saveFuture keeps the same Future.
		Future result = editor.executor.submit(task);
		future.set(result);

		saveFuture = result;

		VideoSize size = videoSize;
		// Logs 0 x 0 when the video size is unknown.
		logAnalyticsEvent("edit_video", size != null ? size.width : 0, size != null ? size.height : 0);

		return true;
	}

	public void resetPlaybackState() {
		autoPlay = false;
		windowIndex = -1;
		// Unset position.
		playbackPosition = -9223372036854775807L;
	}

	public final void initializePlayer() {
		Context context = this.context;
		// Builds a player only once; later calls skip this block and only reattach the surface.
		// With autoPlay false, the controller is shown so playback can be started by hand.
		if (player == null) {
			player = new SimpleExoPlayer.Builder(context).build();
			player.setPlayWhenReady(autoPlay);
			player.setRepeatMode(Player.REPEAT_MODE_ONE);
			player.addListener(new PlayerEventListener());
			player.addAnalyticsListener(analyticsListener);

			controlView.setPlayer(player);

			if (!autoPlay) {
				setControllerVisible(true);
			}
		}
		attachSurfaceToPlayer();
	}

	public final void attachSurfaceToPlayer() {
		Surface surface = this.surface;
		// mediaSource being set means loadSourceImage has also set videoSize, which the buffer
		// sizing below reads.
		if (surface != null && mediaSource != null && player != null) {
			int index = windowIndex;
			boolean haveStartPosition = index != -1;
			if (haveStartPosition) {
				// Seeks before setting the source; setMediaSource then keeps that position because
				// resetPosition is false whenever a start position exists.
				player.seekTo(index, playbackPosition);
			}
			SurfaceTexture surfaceTexture = this.surfaceTexture;
			if (surfaceTexture != null) {
				VideoSize videoSize = this.videoSize;
				surfaceTexture.setDefaultBufferSize(videoSize.width, videoSize.height);
			}
			player.setVideoSurface(surface);
			player.setMediaSource(mediaSource, !haveStartPosition);
			player.prepare();
		}
	}

	public void savePlaybackState() {
		SimpleExoPlayer player = this.player;
		if (player != null) {
			autoPlay = player.getPlayWhenReady();
			windowIndex = player.getCurrentWindowIndex();
			// Negative positions are clamped to 0 so a restored seek never gets a negative value.
			playbackPosition = Math.max(0, player.getCurrentPosition());
		}
	}

	public final void setControllerVisible(boolean visible) {
		PlayerControlView controlView = this.controlView;
		if (controlView != null) {
			if (visible) {
				controlView.show();
			} else {
				controlView.hide();
			}
		}
	}

	/** Ends an export: the preview is rebuilt; a failed or cancelled export leaves no file. */
	public static class SaveListener implements EditTaskExecutor.Callback {
		/**
		 * Holds a strong reference to the fragment until the callback is dropped.
		 */
		public final VideoEditFragment fragment;
		public final VideoSaver saver;

		public SaveListener(VideoEditFragment fragment, VideoSaver saver) {
			this.fragment = fragment;
			this.saver = saver;
		}

		@Override
		public void onComplete() {
			fragment.loadSourceImage();
		}

		public void deleteOutputFile() {
			saver.deleteFile();
		}
	}

	/**
	 * Reacts to the player's events through the outer fragment's fields.
	 */
	public class PlayerEventListener implements Player.EventListener {

		@Override
		public void onPlayerStateChanged(boolean playWhenReady, int state) {
			// Rewind and pause once playback has ended.
			if (state == Player.STATE_ENDED) {
				SimpleExoPlayer player;
				// Only acts when repeat mode is off: it seeks to the start of the current window,
				// then pauses.
				if ((player = VideoEditFragment.this.player) != null && player.getRepeatMode() == Player.REPEAT_MODE_OFF) {
					player.seekTo(player.getCurrentWindowIndex(), 0L);
					VideoEditFragment.this.player.setPlayWhenReady(false);
				}
			}
		}

		@Override
		public void onPlayerError(ExoPlaybackException error) {
			// Walks the source exception's cause chain for a BehindLiveWindowException; any other
			// error leaves the player as it is.
			boolean flag = false;
			if (error.type == ExoPlaybackException.TYPE_SOURCE) {
				Throwable cause1 = error.getSourceException();
				cause1.getClass();
				IOException ex = (IOException) cause1;
				Throwable cause = ex;
				while (cause != null) {
					if (cause instanceof BehindLiveWindowException) {
						flag = true;
						break;
					}
					cause = cause.getCause();
				}
			}
			// The player is still set, so initializePlayer skips building and
			// attachSurfaceToPlayer sets the source again. Because windowIndex is now -1, playback
			// restarts from the default position.
			if (flag) {
				resetPlaybackState();
				initializePlayer();
			}
		}

		@Override
		public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {
			// Track changes are ignored.
		}

	}

}
