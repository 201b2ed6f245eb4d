/*
 * Checks the two halves of video storage. VideoSaver has nothing to describe until getOrInsertUri
 * has put one row into the media provider; the recording is then written through the row's file
 * descriptor, updateMetadata stores its duration and size and closes that descriptor, and
 * deleteFile removes the file once. SpaceUpdater measures free album space and hands it to a
 * callback, posted through a Handler when one is given and called directly when not.
 */
package media;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import app.camera.TestMediaProvider;

@RunWith(RobolectricTestRunner.class)
public class VideoSaverTest {
    Context context;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        // Clears the shared StorageManager so each test builds its own from the current storage
        // state.
        StorageManager.instance = null;
    }

    @Test
    public void videoIsReservedWrittenThroughItsDescriptorAndDescribed() throws Exception {
        TestMediaProvider media = Robolectric.setupContentProvider(TestMediaProvider.class, MediaStore.AUTHORITY);
        VideoSaver saver = new VideoSaver(context, 1000L, 1700000000000L, "video/mp4");
        assertTrue(saver.displayName.startsWith("VID_") && saver.displayName.endsWith(".mp4"));
        // Before a row exists, there is neither metadata to update nor a descriptor to open.
        assertFalse(saver.updateMetadata(640, 480, 3000));
        assertNull(saver.openFileDescriptor());

        Uri uri = saver.getOrInsertUri();
        // A second call returns the same Uri and inserts nothing, so the provider still holds one
        // row.
        assertSame(uri, saver.getOrInsertUri());
        assertEquals(1, media.rows.size());
        assertEquals(saver.filePath, media.rows.get(uri).getAsString(MediaStore.Video.Media.DATA));

        // Bytes written through the descriptor must land in the file named by filePath, the path
        // also stored in the row's DATA column.
        FileOutputStream out = new FileOutputStream(saver.openFileDescriptor());
        out.write(new byte[]{1, 2, 3});
        out.close();
        assertArrayEquals(new byte[]{1, 2, 3}, Files.readAllBytes(new File(saver.filePath).toPath()));

        assertTrue(saver.updateMetadata(640, 480, 3000));
        // The recording is over: the entry's descriptor is closed.
        assertFalse(saver.descriptor.getFileDescriptor().valid());
        ContentValues row = media.rows.get(uri);
        assertEquals(3000L, (long) row.getAsLong(MediaStore.Video.Media.DURATION));
        assertEquals(640, (int) row.getAsInteger(MediaStore.Video.Media.WIDTH));
        assertEquals(480, (int) row.getAsInteger(MediaStore.Video.Media.HEIGHT));

        // A failed recording drops its file.
        assertTrue(saver.deleteFile());
        assertFalse(new File(saver.filePath).exists());
        // The file is already gone, so a second delete reports false.
        assertFalse(saver.deleteFile());
    }

    @Test
    public void freeSpaceReachesTheCallbackOnItsHandler() {
        StorageManager storage = StorageManager.getInstance();
        final List<Long> spaces = new ArrayList<>();
        StorageManager.SpaceCallback callback = new StorageManager.SpaceCallback() {
            @Override
            public void onSpaceAvailable(long bytes) {
                assertSame(getMainLooper(), Looper.myLooper());
                spaces.add(bytes);
            }
        };
        // With a handler the result is posted, so the callback must not run before the main looper
        // is idled.
        new SpaceUpdater(storage, callback, new Handler(getMainLooper())).run();
        assertTrue(spaces.isEmpty());
        shadowOf(getMainLooper()).idle();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // The album path gets 100 blocks in all, 20 free and 10 available; the reported space must
        // come from the 10 available blocks.
        ShadowStatFs.registerStats(storage.albumPath, 100, 20, 10);
        // Without a handler the callback runs on the calling thread, here the main one, so no idle
        // is needed before the second value is read.
        new SpaceUpdater(storage, callback, null).run();

        // The first report, made before storage was mounted here, is -1.
        assertEquals(-1L, (long) spaces.get(0));
        assertEquals(10L * ShadowStatFs.BLOCK_SIZE, (long) spaces.get(1));
        // The measured space is also kept on the StorageManager.
        assertEquals(10L * ShadowStatFs.BLOCK_SIZE, storage.remainingSpace);
    }
}
