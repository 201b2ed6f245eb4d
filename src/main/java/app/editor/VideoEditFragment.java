package app.editor;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.SurfaceTexture;
import android.media.AudioTrack;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.IllegalSeekPositionException;
import com.google.android.exoplayer2.source.BehindLiveWindowException;
import com.google.android.exoplayer2.source.dash.DashMediaSource;
import com.google.android.exoplayer2.source.hls.HlsMediaSource;
import com.google.android.exoplayer2.source.hls.playlist.HlsPlaylistTracker;
import com.google.android.exoplayer2.source.i_2;
import com.google.android.exoplayer2.source.m_2;
import com.google.android.exoplayer2.source.smoothstreaming.SsMediaSource;
import com.google.android.exoplayer2.source.smoothstreaming.manifest.SsManifestParser;

import j6.k_2;

import java.io.FileDescriptor;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Future;
import java.util.concurrent.atomic.AtomicReference;

import k6.f_2;

import l6.h_2;
import l6.o_2;

import m4.p_2;

import m6.c0_2;
import m6.x_2;

import q4.b0_2;
import q4.e0_2;
import q4.f0_2;
import q4.f1_2;
import q4.g1_2;
import q4.i0_2;
import q4.k1_2;
import q4.l1_2;
import q4.q0_2;
import q4.r0_2;
import q4.u0_2;
import q4.y0_2;

import r4.v_2;

import w4.g_2;

import analytics.Analytics;
import edit.EditOptions;
import image.pipeline.FilterPipeline;
import media.VideoSaver;
import peach.app.feelka.R;
import task.EditTaskExecutor;
import task.EditVideoTask;
import util.BitmapUtils;
import video.VideoSize;

/**
 * Previews the source video in a player and exports an edited copy. autoPlay, windowIndex and
 * playbackPosition carry playback across player release and saved state.
 */
public class VideoEditFragment extends BaseEditorFragment {

	public i_2 mediaSource;
	public h_2.a_2 dataSourceFactory;
	public f1_2 player;
	public f_2 controlView;
	public VideoSize videoSize;

	public boolean autoPlay;
	public int windowIndex;
	public long playbackPosition;

	public v_2 analyticsListener = new v_2() {

		@Override
		public void E(v_2.a_2 eventTime, int width, int height, int unappliedRotationDegrees, float pixelWidthHeightRatio) {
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

		// The user agent is built from the app version. Without package info, "?" is used. Version
		// "1.2" on Android 11 gives "VideoEditTask/1.2 (Linux;Android 11) ExoPlayerLib/2.14.2".
		Context context = this.context;
		String userAgent;
		try {
			String packageName = context.getPackageName();
			PackageInfo info = context.getPackageManager().getPackageInfo(packageName, 0);
			userAgent = info.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			userAgent = "?";
		}

		String androidVersion = Build.VERSION.RELEASE;
		userAgent = "VideoEditTask/" + userAgent + " (Linux;Android " + androidVersion + ") " + "ExoPlayerLib/2.14.2";

		dataSourceFactory = new o_2(context, userAgent);

		Analytics.logScreen(this.context, "screen_editor_video", getHostIntent());
	}

	@Override
	public boolean onPreviewTap() {
		if (player != null && controlView != null) {
			setControllerVisible(!controlView.d());
		}
		// The tap is always reported as handled, even with no player or controller.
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

		// These keys must match the ones written in onSaveInstanceState.
		if (savedInstanceState != null) {
			autoPlay = savedInstanceState.getBoolean("auto_play");
			windowIndex = savedInstanceState.getInt("window");
			playbackPosition = savedInstanceState.getLong("position");
		} else {
			resetPlaybackState();
		}

		controlView = new f_2(context);
		ViewGroup panelView = view.findViewById(R.id.control_panel);
		panelView.addView(controlView, -2, -2);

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

		// The fields are refreshed from the live player before they are written out.
		savePlaybackState();
		outState.putBoolean("auto_play", autoPlay);
		outState.putInt("window", windowIndex);
		outState.putLong("position", playbackPosition);
	}

	@Override
	public void onNewIntent(Intent intent) {
		// A new intent drops the player and the saved position, so the next source starts from its
		// default point.
		releaseEditor();
		resetPlaybackState();
	}

	@Override
	public void loadSourceImage() {
		Uri sourceUri = this.sourceUri;
		Context context = this.context;

		int type;
		Uri uri = sourceUri;
		if (TextUtils.isEmpty(null)) {
			String scheme = uri.getScheme();
			// An rtsp scheme gives type 3, which no case handles. A URI with no path is treated as
			// type 4.
			if (scheme != null && u.d_2.b("rtsp", scheme)) {
				type = 3;
			} else {
				String path = uri.getPath();
				if (path == null) {
					type = 4;
				} else {
					type = c0_2.D(path);
				}
			}
		} else {
			type = c0_2.D(".".concat("null"));
		}

		switch (type) {
			case 1: {
				SsMediaSource.Factory factory = new SsMediaSource.Factory(dataSourceFactory);
				i0_2.c_2 builder = new i0_2.c_2();
				builder.b = uri;
				i0_2 mediaItem = builder.a();
				mediaItem.b.getClass();
				SsManifestParser parser = new SsManifestParser();
				List<r5.c_2> streamKeys;
				// Keys on the item win, and the factory's keys are the fallback. When the fallback
				// is used, the item is rebuilt with those keys so it matches the filtering
				// manifest parser.
				if (!mediaItem.b.e.isEmpty()) {
					streamKeys = mediaItem.b.e;
				} else {
					streamKeys = factory.g;
				}
				com.google.android.exoplayer2.upstream.b_2.a_2 manifestParser = !streamKeys.isEmpty() ? new r5.b_2<>(parser, streamKeys) : parser;
				if (mediaItem.b.e.isEmpty() && !streamKeys.isEmpty()) {
					i0_2.c_2 updatedBuilder = mediaItem.a();
					updatedBuilder.b(streamKeys);
					mediaItem = updatedBuilder.a();
				}
				mediaSource = new SsMediaSource(mediaItem, null, factory.b, manifestParser, factory.a, factory.c,
						((com.google.android.exoplayer2.drm.a_2) factory.d).b(mediaItem), factory.e, factory.f, null);
				break;
			}
			case 0: {
				DashMediaSource.Factory factory = new DashMediaSource.Factory(dataSourceFactory);
				i0_2.c_2 builder = new i0_2.c_2();
				builder.b = uri;
				builder.c = "application/dash+xml";
				builder.u = null;
				i0_2 mediaItem = builder.a();
				mediaItem.b.getClass();
				w5.c_2 parser = new w5.c_2();
				List<r5.c_2> streamKeys;
				if (mediaItem.b.e.isEmpty()) {
					streamKeys = factory.h;
				} else {
					streamKeys = mediaItem.b.e;
				}
				com.google.android.exoplayer2.upstream.b_2.a_2 manifestParser = !streamKeys.isEmpty() ? new r5.b_2<>(parser, streamKeys) : parser;
				// -9223372036854775807L is Long.MIN_VALUE + 1, ExoPlayer's unset-time marker.
				boolean needsStreamKeys = mediaItem.b.e.isEmpty() && !streamKeys.isEmpty();
				// Apply the factory's live offset only when the item has none set.
				boolean needsLiveOffset = mediaItem.c.a == -9223372036854775807L && factory.f != -9223372036854775807L;
				if (needsStreamKeys || needsLiveOffset) {
					i0_2.c_2 updatedBuilder = mediaItem.a();
					if (needsStreamKeys) {
						updatedBuilder.b(streamKeys);
					}
					if (needsLiveOffset) {
						updatedBuilder.w = factory.f;
					}
					mediaItem = updatedBuilder.a();
				}
				mediaSource = new DashMediaSource(mediaItem, null, factory.b, manifestParser, factory.a, factory.d,
						((com.google.android.exoplayer2.drm.a_2) factory.c).b(mediaItem), factory.e, factory.g, null);
				break;
			}
			case 4: {
				g_2 extractorsFactory = new g_2();
				f4.c_2 extractorFactory = new f4.c_2(extractorsFactory);
				com.google.android.exoplayer2.drm.a_2 drmProvider = new com.google.android.exoplayer2.drm.a_2();
				com.google.android.exoplayer2.upstream.a_2 loadErrorHandlingPolicy = new com.google.android.exoplayer2.upstream.a_2();
				i0_2.c_2 builder = new i0_2.c_2();
				builder.b = uri;
				i0_2 mediaItem = builder.a();
				mediaItem.b.getClass();
				com.google.android.exoplayer2.drm.d_2 drmSessionManager = drmProvider.b(mediaItem);
				mediaSource = new m_2(mediaItem, dataSourceFactory, extractorFactory, drmSessionManager, loadErrorHandlingPolicy, 1048576, null);
				break;
			}
			default:
				// Label order does not matter in a Java switch, so case 2 is still reached. Any
				// other type, including 3 from an rtsp URI, throws here.
				throw new IllegalStateException("Unsupported type: " + type);
			case 2: {
				HlsMediaSource.Factory factory = new HlsMediaSource.Factory(dataSourceFactory);
				i0_2.c_2 builder = new i0_2.c_2();
				builder.b = uri;
				builder.c = "application/x-mpegURL";
				i0_2 mediaItem = builder.a();
				mediaItem.b.getClass();
				y5.d_2 playlistParserFactory = factory.c;
				List<r5.c_2> streamKeys;
				if (mediaItem.b.e.isEmpty()) {
					streamKeys = factory.i;
				} else {
					streamKeys = mediaItem.b.e;
				}
				if (!streamKeys.isEmpty()) {
					playlistParserFactory = new y5.b_2(playlistParserFactory, streamKeys);
				}
				if (mediaItem.b.e.isEmpty() && !streamKeys.isEmpty()) {
					i0_2.c_2 updatedBuilder = mediaItem.a();
					updatedBuilder.b(streamKeys);
					mediaItem = updatedBuilder.a();
				}
				com.google.android.exoplayer2.drm.d_2 drmSessionManager = ((com.google.android.exoplayer2.drm.a_2) factory.f).b(mediaItem);
				HlsPlaylistTracker.a_2 trackerFactory = factory.d;
				((p_2) trackerFactory).getClass();
				com.google.android.exoplayer2.source.hls.playlist.a_2 playlistTracker = new com.google.android.exoplayer2.source.hls.playlist.a_2(factory.a, factory.g, playlistParserFactory);
				mediaSource = new HlsMediaSource(mediaItem, factory.a, factory.b, factory.e, drmSessionManager, factory.g, playlistTracker, factory.j, false, factory.h, false, null);
				break;
			}
		}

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
		if (player != null) {
			// State is captured first because savePlaybackState reads from the player and does
			// nothing once it is gone.
			savePlaybackState();

			f1_2 player = this.player;
			v_2 listener = analyticsListener;
			player.l.t.d(listener);

			f1_2 releasingPlayer = this.player;
			releasingPlayer.N();
			if (c0_2.a < 21) {
				AudioTrack audioTrack = releasingPlayer.s;
				if (audioTrack != null) {
					audioTrack.release();
					releasingPlayer.s = null;
				}
			}
			releasingPlayer.m.a(false);

			g1_2 volumeManager = releasingPlayer.o;
			g1_2.c_2 volumeReceiver = volumeManager.e;
			if (volumeReceiver != null) {
				// Unregistering can throw, for example for a receiver that is not registered. The
				// error is logged so release continues, and the field is cleared either way.
				try {
					volumeManager.a.unregisterReceiver(volumeReceiver);
				} catch (RuntimeException e) {
					com.google.android.exoplayer2.util.b_2.c("StreamVolumeManager",
							"Error unregistering stream volume receiver", e);
				}
				volumeManager.e = null;
			}
			k1_2 wakeLockManager = releasingPlayer.p;
			wakeLockManager.d = false;
			wakeLockManager.a();
			l1_2 wifiLockManager = releasingPlayer.q;
			wifiLockManager.d = false;
			wifiLockManager.a();
			q4.e_2 audioFocusManager = releasingPlayer.n;
			audioFocusManager.c = null;
			audioFocusManager.a();

			q4.c0_2 internalPlayer = releasingPlayer.d;
			internalPlayer.getClass();
			String playerHash = Integer.toHexString(System.identityHashCode(internalPlayer));
			String deviceInfo = c0_2.e;
			String modules;
			synchronized (f0_2.class) {
				modules = f0_2.b;
			}
			Log.i("ExoPlayerImpl", "Release " + playerHash + " [" + "ExoPlayerLib/2.14.2" + "] [" + deviceInfo + "] [" + modules + "]");

			// Ask the playback thread to release and wait for it up to the release timeout.
			e0_2 playbackThread = internalPlayer.h;
			boolean released;
			// The deadline is fixed once, so wakeups and interrupts never stretch the total wait
			// past I. remainingMs is recomputed from it on each pass. With I = 500 and a clock of
			// 1000, the deadline is 1500, and a wakeup at 1320 leaves 180. The nested synchronized
			// block on the same monitor is reentrant.
			synchronized (playbackThread) {
				if (!playbackThread.M && playbackThread.v.isAlive()) {
					((x_2) playbackThread.u).e(7);
					long remainingMs = playbackThread.I;
					synchronized (playbackThread) {
						long deadlineMs = playbackThread.D.a() + remainingMs;
						boolean wasInterrupted = false;
						while (!playbackThread.M && remainingMs > 0L) {
							try {
								playbackThread.D.d();
								playbackThread.wait(remainingMs);
							} catch (InterruptedException e) {
								wasInterrupted = true;
							}
							remainingMs = deadlineMs - playbackThread.D.a();
						}
						// An interrupt does not end the wait early. It is remembered and restored
						// afterwards, so the caller still sees the flag.
						if (wasInterrupted) {
							Thread.currentThread().interrupt();
						}
					}
					released = playbackThread.M;
				} else {
					released = true;
				}
			}
			// Only when the wait ran out is event 11 sent to the listeners before they are
			// cleared.
			if (!released) {
				m6.k_2 playerListeners = internalPlayer.i_3;
				playerListeners.b(11, b0_2.a);
				playerListeners.a();
			}
			internalPlayer.i_3.c();
			((x_2) internalPlayer.f).a.removeCallbacksAndMessages(null);
			r4.t_2 internalCollector = internalPlayer.o;
			if (internalCollector != null) {
				internalPlayer.q.i(internalCollector);
			}
			r0_2 idleInfo = internalPlayer.B.f(1);
			internalPlayer.B = idleInfo;
			r0_2 resetInfo = idleInfo.a(idleInfo.b);
			internalPlayer.B = resetInfo;
			resetInfo.q = resetInfo.s;
			internalPlayer.B.r = 0L;

			r4.t_2 collector = releasingPlayer.l;
			v_2.a_2 eventTime = collector.l0();
			collector.s.put(1036, eventTime);
			m6.k_2 collectorListeners = collector.t;
			r4.a_2 releaseEvent = new r4.a_2(eventTime, 1);
			x_2 collectorHandler = (x_2) collectorListeners.b;
			x_2.b_2 message = x_2.d();
			message.a = collectorHandler.a.obtainMessage(1, 1036, 0, releaseEvent);
			message.b();

			releasingPlayer.I();
			Surface playerSurface = releasingPlayer.u;
			if (playerSurface != null) {
				playerSurface.release();
				releasingPlayer.u = null;
			}
			if (releasingPlayer.F) {
				throw null;
			}
			releasingPlayer.C = Collections.emptyList();

			// Nulling both fields makes every player != null guard treat the editor as released.
			// attachSurfaceToPlayer stays inert until loadSourceImage builds a new source.
			this.player = null;
			mediaSource = null;
		}
	}

	@Override
	public boolean saveImage() {
		// The preview player is released before export. onComplete calls loadSourceImage, which
		// rebuilds the source and the player.
		releaseEditor();
		Context context = this.context;
		setProgressState(true, false);

		Uri sourceUri = this.sourceUri;
		long dateTaken = System.currentTimeMillis();

		long takenTime = BitmapUtils.getDateTaken(context, sourceUri);
		// A zero date from the source falls back to the current time.
		if (takenTime == 0) {
			takenTime = dateTaken;
		}

		VideoSaver mediaSaver = new VideoSaver(context, takenTime, dateTaken, "video/mp4");
		String filePath = mediaSaver.filePath;

		FileDescriptor fd = null;
		mediaSaver.getOrInsertUri();
		// A descriptor is opened only on API 26 and up. Below that fd stays null, and the task
		// gets only filePath. Failing to open it returns false.
		if (Build.VERSION.SDK_INT >= 26) {
			try {
				fd = mediaSaver.getFileDescriptor2();
			} catch (FileNotFoundException e) {
				e.printStackTrace();
				return false;
			}
		}

		EditTaskExecutor editor = new EditTaskExecutor(context);

		EditOptions options = new EditOptions();
		FilterPipeline pipeline = filterSource.getPipeline();

		Uri uri = sourceUri;
		EditTaskExecutor.Callback callback = new EditTaskExecutor.Callback() {
			@Override
			public final void onComplete() {
				mediaSaver.finish();

				loadSourceImage();
			}
		};

		// Completion is posted to the calling thread's looper, or to the main looper when that
		// thread has none.
		Looper looper = Looper.myLooper();
		if (looper == null) {
			looper = Looper.getMainLooper();
		}
		Handler handler = new Handler(looper);
		// The task is built before submit returns its Future, so the Future reaches it through
		// this reference, set right after submit.
		AtomicReference future = new AtomicReference();
		EditVideoTask task = new EditVideoTask(editor, handler, callback, uri, filePath, fd, options, pipeline, future);

		Future result = editor.executor.submit(task);
		future.set(result);

		saveFuture = result;

		VideoSize size = videoSize;
		// Without a VideoSize, 0 x 0 is logged.
		logAnalyticsEvent("edit_video", size != null ? size.width : 0, size != null ? size.height : 0);

		return true;
	}

	public void resetPlaybackState() {
		autoPlay = false;
		// -1 means no start window. attachSurfaceToPlayer seeks only when windowIndex is not -1.
		windowIndex = -1;
		// Unset position.
		playbackPosition = -9223372036854775807L;
	}

	public final void initializePlayer() {
		Context context = this.context;
		// A player is created only once. The attach below still runs every time, so a new source
		// reaches an existing player.
		if (player == null) {
			f1_2.b_2 builder = new f1_2.b_2(context);
			com.google.android.exoplayer2.util.a_2.d(!builder.q);
			builder.q = true;

			player = new f1_2(builder);

			boolean playWhenReady = autoPlay;
			player.N();
			int focusResult = player.n.e(playWhenReady, player.k());
			player.M(playWhenReady, focusResult, f1_2.G(playWhenReady, focusResult));

			player.N();
			player.d.q(1);

			player.d.t(new PlayerEventListener());

			v_2 listener = analyticsListener;
			listener.getClass();
			m6.k_2 listeners = player.l.t;
			if (!listeners.g) {
				listeners.d.add(new m6.k_2.c_2<>(listener));
			}

			controlView.setPlayer(player);

			// When playback will not start by itself, the controller is shown.
			if (!autoPlay) {
				setControllerVisible(true);
			}
		}
		attachSurfaceToPlayer();
	}

	/**
	 * Both initializePlayer and onSurfaceTextureAvailable call this, and it acts only once
	 * surface, mediaSource and player all exist. Whichever of them comes last does the attach.
	 */
	public final void attachSurfaceToPlayer() {
		Surface surface = this.surface;
		if (surface != null && mediaSource != null && player != null) {
			int index = windowIndex;
			boolean haveStartPosition = index != -1;
			if (haveStartPosition) {
				player.f(index, playbackPosition);
			}
			SurfaceTexture surfaceTexture = this.surfaceTexture;
			if (surfaceTexture != null) {
				VideoSize videoSize = this.videoSize;
				surfaceTexture.setDefaultBufferSize(videoSize.width, videoSize.height);
			}
			player.N();
			player.I();
			player.K(surface);
			// surface is non-null inside this block, so w is always -1.
			int w = surface == null ? 0 : -1;
			player.H(w, w);

			// Replace the playlist with the single media source.
			player.N();
			q4.c0_2 internalPlayer = player.d;
			List<i_2> sources = Collections.singletonList(mediaSource);
			int startWindowIndex = internalPlayer.G();
			long startPositionMs = internalPlayer.D();
			// Existing playlist entries are removed before the single source is added at index 0.
			internalPlayer.u++;
			if (!internalPlayer.l.isEmpty()) {
				internalPlayer.M(0, internalPlayer.l.size());
			}
			ArrayList holders = new ArrayList();
			for (int i = 0; i < sources.size(); i++) {
				q0_2.c_2 holder = new q0_2.c_2(sources.get(i), internalPlayer.m);
				holders.add(holder);
				internalPlayer.l.add(i, new q4.c0_2.a_2(holder.b, holder.a.B));
			}
			s5.m_2 shuffleOrder = internalPlayer.y = internalPlayer.y.d(0, holders.size());
			y0_2 timeline = new y0_2(internalPlayer.l, shuffleOrder);
			if (!timeline.q() && -1 >= timeline.e) {
				throw new IllegalSeekPositionException(timeline, -1, -9223372036854775807L);
			}
			// With windowIndex -1, the start window comes from the timeline and the position is
			// left unset, so playback starts at the default point.
			if (!haveStartPosition) {
				startWindowIndex = timeline.a(internalPlayer.t);
				startPositionMs = -9223372036854775807L;
			}
			r0_2 playbackInfo = internalPlayer.K(internalPlayer.B, timeline, internalPlayer.H(timeline, startWindowIndex, startPositionMs));
			int playbackState = playbackInfo.e;
			// A non-idle start becomes state 2 when the start window lies inside a non-empty
			// timeline, and state 4 otherwise. State 1 is kept as is.
			if (startWindowIndex != -1 && playbackState != 1) {
				if (!timeline.q() && startWindowIndex < timeline.e) {
					playbackState = 2;
				} else {
					playbackState = 4;
				}
			}
			r0_2 newPlaybackInfo = playbackInfo.f(playbackState);
			e0_2 playbackThread = internalPlayer.h;
			long startPositionUs = q4.h_2.a(startPositionMs);
			s5.m_2 currentShuffleOrder = internalPlayer.y;
			m6.h_2 threadHandler = playbackThread.u;
			e0_2.a_2 update = new e0_2.a_2(holders, currentShuffleOrder, startWindowIndex, startPositionUs, null);
			((x_2.b_2) ((x_2) threadHandler).c(17, update)).b();
			internalPlayer.Q(newPlaybackInfo, 0, 1, false,
					!internalPlayer.B.b.a.equals(newPlaybackInfo.b.a) && !internalPlayer.B.a.q(), 4,
					internalPlayer.F(newPlaybackInfo), -1);

			player.prepare();
		}
	}

	public void savePlaybackState() {
		f1_2 player = this.player;
		if (player != null) {
			autoPlay = player.i();
			windowIndex = player.B();
			// Negative positions are clamped, so -50 is stored as 0.
			playbackPosition = Math.max(0, player.d());
		}
	}

	public final void setControllerVisible(boolean visible) {
		f_2 controlView = this.controlView;
		if (controlView != null) {
			if (visible) {
				// Visibility listeners are notified only when the controller goes from hidden to
				// shown.
				if (!controlView.d()) {
					controlView.setVisibility(View.VISIBLE);
					for (f_2.d_2 listener : controlView.p) {
						listener.a(controlView.getVisibility());
					}
					controlView.g();
					controlView.e();
				}
				controlView.c();
			} else {
				controlView.b();
			}
		}
	}

	public class PlayerEventListener implements u0_2.c_2 {

		@Override
		public void d(boolean playWhenReady, int state) {
			// Rewind and pause once playback has ended.
			if (state == 4) {
				f1_2 player;
				if ((player = VideoEditFragment.this.player) != null && player.v() == 0) {
					f1_2 spl2 = VideoEditFragment.this.player;
					spl2.f(spl2.B(), 0L);
					VideoEditFragment.this.player.L(false);
				}
			}
		}

		@Override
		public void x(ExoPlaybackException error) {
			boolean flag = false;
			if (error.o == 0) {
				com.google.android.exoplayer2.util.a_2.d(error.o == 0);
				Throwable cause1 = error.w;
				cause1.getClass();
				IOException ex = (IOException) cause1;
				Throwable cause = ex;
				// The whole cause chain is searched, not just the top cause. All other errors are
				// ignored.
				while (cause != null) {
					if (cause instanceof BehindLiveWindowException) {
						flag = true;
						break;
					}
					cause = cause.getCause();
				}
			}
			// The player field is still set here, so initializePlayer skips creating a player.
			// With the state just reset, it re-attaches the source from the default position.
			if (flag) {
				resetPlaybackState();
				initializePlayer();
			}
		}

		@Override
		public void F(s5.q_2 trackGroups, k_2 trackSelections) {
			// Track changes are ignored.
		}

	}

}
