/*
 * Drives the video editor. setUp registers an empty file with Robolectric's media player and
 * metadata shadows as a 640x360 clip of 4 seconds with a rotation of 90 degrees, and open starts
 * EditorActivity on it and hands the fragment a surface. The tests check that the preview takes
 * the rotated size, loops and starts on play. They also check that a failed export brings back the
 * editor with a new player and removes the output file.
 */
package app.editor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.SurfaceTexture;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;

import com.google.android.exoplayer2.SimpleExoPlayer;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;

import app.camera.TestMediaProvider;
import peach.app.feelka.R;
import peach.editor.EditorActivity;

@RunWith(RobolectricTestRunner.class)
public class VideoEditFragmentTest {
    @Rule public TemporaryFolder folder = new TemporaryFolder();
    private Application app;
    private Uri video;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // Reuses the storage permission grants and the GL ES 2 setup of the image editor tests.
        ImageEditorFragmentTest.enableEditor();
        video = Uri.fromFile(folder.newFile("clip.mp4"));
        DataSource source = DataSource.toDataSource(app, video);
        // MediaInfo takes a duration of 4000 ms and a preparation delay of 0, so the shadow player
        // can report itself prepared without waiting.
        ShadowMediaPlayer.addMediaInfo(source, new ShadowMediaPlayer.MediaInfo(4000, 0));
        ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "640");
        ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "360");
        // A rotation of 90 swaps the reported size, so the editor should see 360 wide and 640
        // high.
        ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION, "90");
        ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_DURATION, "4000");
    }

    private VideoEditFragment open() {
        Intent edit = new Intent(Intent.ACTION_EDIT).setDataAndType(video, "video/mp4");
        EditorActivity activity = Robolectric.buildActivity(EditorActivity.class, edit).setup().get();
        VideoEditFragment fragment = (VideoEditFragment) activity.currentFragment;
        // The surface callback is called directly with the rotated size, and idling the looper
        // then runs the main-thread work it queued before any checks.
        fragment.onSurfaceTextureAvailable(new SurfaceTexture(false), 360, 640);
        shadowOf(Looper.getMainLooper()).idle();
        return fragment;
    }

    @Test
    public void videoPlaysOnThePreviewSurfaceAndLoops() {
        VideoEditFragment fragment = open();
        // The fragment takes the rotated size: 640x360 turned by 90 degrees gives 360x640.
        assertEquals(360, fragment.videoSize.width);
        assertEquals(640, fragment.videoSize.height);
        SimpleExoPlayer player = fragment.player;
        // The test reads the player's mediaPlayer field so it can follow the shadow's state.
        ShadowMediaPlayer shadow = shadowOf(player.mediaPlayer);
        assertEquals(ShadowMediaPlayer.State.PREPARED, shadow.getState());
        assertTrue(player.mediaPlayer.isLooping());
        assertTrue(fragment.controlView.isVisible());

        // The play/pause control moves the prepared player to STARTED.
        fragment.controlView.playPause.performClick();
        assertEquals(ShadowMediaPlayer.State.STARTED, shadow.getState());
    }

    @Test
    public void failedExportRestoresTheEditorAndLeavesNoFile() throws Exception {
        VideoEditFragment fragment = open();
        // No media provider: the output descriptor cannot be opened.
        fragment.getView().findViewById(R.id.btn_save).performClick();
        // The first failed save leaves the loading view hidden and keeps the preview player.
        assertEquals(View.GONE, fragment.progressContainer.getVisibility());
        assertNotNull(fragment.player);

        // Registering a media provider under the MediaStore authority lets the second save insert
        // a row and get an output path.
        TestMediaProvider media = Robolectric.setupContentProvider(TestMediaProvider.class, MediaStore.AUTHORITY);
        SimpleExoPlayer preview = fragment.player;
        fragment.getView().findViewById(R.id.btn_save).performClick();
        assertEquals(View.VISIBLE, fragment.progressContainer.getVisibility());
        // The path of the file being exported comes from the DATA column of the single inserted
        // row.
        File output = new File(media.rows.values().iterator().next().getAsString(MediaStore.MediaColumns.DATA));
        // The player is set again once the export has ended, so its return is what the test waits
        // for.
        ImageEditorFragmentTest.await(() -> fragment.player != null);
        assertEquals(View.GONE, fragment.progressContainer.getVisibility());
        assertEquals(app.getString(R.string.media_save_failed), ShadowToast.getTextOfLatestToast());
        // After the failure the toast reports it, the output file is gone, and the preview runs on
        // a new player instance.
        assertFalse(output.exists());
        assertNotSame(preview, fragment.player);
    }
}
