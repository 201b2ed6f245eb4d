package media;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.ParcelFileDescriptor;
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
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class VideoSaverTest {
    /** A media provider keeping its rows in memory; files are opened at the row's data path. */
    public static class Media extends ContentProvider {
        final List<ContentValues> rows = new ArrayList<>();

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            rows.add(new ContentValues(values));
            return ContentUris.withAppendedId(uri, rows.size());
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            rows.get((int) ContentUris.parseId(uri) - 1).putAll(values);
            return 1;
        }

        @Override
        public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
            String path = rows.get((int) ContentUris.parseId(uri) - 1).getAsString(MediaStore.MediaColumns.DATA);
            return ParcelFileDescriptor.open(new File(path), ParcelFileDescriptor.parseMode(mode));
        }

        @Override
        public String getType(Uri uri) {
            return rows.get((int) ContentUris.parseId(uri) - 1).getAsString(MediaStore.MediaColumns.MIME_TYPE);
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            return null;
        }
    }

    Context context;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        StorageManager.instance = null;
    }

    @Test
    public void videoIsReservedWrittenThroughItsDescriptorAndDescribed() throws Exception {
        Media media = Robolectric.setupContentProvider(Media.class, MediaStore.AUTHORITY);
        VideoSaver saver = new VideoSaver(context, 1000L, 1700000000000L, "video/mp4");
        assertTrue(saver.displayName.startsWith("VID_") && saver.displayName.endsWith(".mp4"));
        assertFalse(saver.updateMetadata(640, 480, 3000));
        assertNull(saver.getFileDescriptor2());

        Uri uri = saver.getOrInsertUri();
        assertSame(uri, saver.getOrInsertUri());
        assertEquals(1, media.rows.size());
        assertEquals(saver.filePath, media.rows.get(0).getAsString(MediaStore.Video.Media.DATA));

        new File(saver.filePath).getParentFile().mkdirs();
        FileOutputStream out = new FileOutputStream(saver.getFileDescriptor2());
        out.write(new byte[]{1, 2, 3});
        out.close();
        assertArrayEquals(new byte[]{1, 2, 3}, Files.readAllBytes(new File(saver.filePath).toPath()));

        assertTrue(saver.updateMetadata(640, 480, 3000));
        ContentValues row = media.rows.get(0);
        assertEquals(3000L, (long) row.getAsLong(MediaStore.Video.Media.DURATION));
        assertEquals(640, (int) row.getAsInteger(MediaStore.Video.Media.WIDTH));
        assertEquals(480, (int) row.getAsInteger(MediaStore.Video.Media.HEIGHT));

        // A failed recording drops its file.
        assertTrue(saver.deleteFile());
        assertFalse(new File(saver.filePath).exists());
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
        new SpaceUpdater(storage, callback, new Handler(getMainLooper())).run();
        assertTrue(spaces.isEmpty());
        shadowOf(getMainLooper()).idle();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowStatFs.registerStats(storage.albumPath, 100, 20, 10);
        new SpaceUpdater(storage, callback, null).run();

        assertEquals(-1L, (long) spaces.get(0));
        assertEquals(10L * ShadowStatFs.BLOCK_SIZE, (long) spaces.get(1));
        assertEquals(10L * ShadowStatFs.BLOCK_SIZE, storage.remainingSpace);
    }
}
