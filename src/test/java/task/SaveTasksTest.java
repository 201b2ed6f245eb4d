/*
 * Covers the tasks that save images: EncodedImageSaveTask for camera JPEG bytes, ImageSaveTask for
 * an edited bitmap or a copied source URI, and ByteArraySaveTask for a result kept in memory. Each
 * test sets the task's fields, calls run on the test thread, then idles the main looper so the
 * UriCallback or JpegResultCallback fires. It then checks the file in the album folder, the EXIF
 * tags read back with ExifInterface and the last MediaStore insert recorded by Robolectric's
 * content resolver shadow.
 */
package task;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.location.Location;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowContentResolver;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import exif.ExifData;
import exif.ExifUtils;
import media.StorageManager;

@RunWith(RobolectricTestRunner.class)
public class SaveTasksTest {
    /**
     * A fixed capture time used for file names, the date-taken column and the EXIF date, so each
     * expected value can be computed from it.
     */
    static final long TAKEN = 1700000000000L;

    Context context;
    Handler main;
    final List<Uri> results = new ArrayList<>();
    final UriCallback callback = new UriCallback() {
        @Override
        public void onUriReady(Uri uri) {
            // Fails the test if a result is delivered on any thread but the main looper's.
            assertSame(getMainLooper(), Looper.myLooper());
            results.add(uri);
        }
    };

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        main = new Handler(getMainLooper());
        // Reset so getInstance builds StorageManager again for this test's application. Emptying
        // the album afterwards means the name clash in the first test comes only from its own two
        // saves.
        StorageManager.instance = null;
        // The album path is static: files of earlier tests in this class are still there.
        File[] old = new File(StorageManager.getInstance().albumPath).listFiles();
        for (int i = 0; old != null && i < old.length; i++) {
            old[i].delete();
        }
    }

    /**
     * Encodes a solid red bitmap of the given size as a JPEG at quality 90; LoadImageTaskTest uses
     * it too.
     */
    static byte[] jpeg(int width, int height) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        return out.toByteArray();
    }

    /**
     * Returns the values of the most recent insert, failing unless it went to the external images
     * table.
     */
    ContentValues lastInsert() {
        List<ShadowContentResolver.InsertStatement> inserts = shadowOf(context.getContentResolver()).getInsertStatements();
        ShadowContentResolver.InsertStatement insert = inserts.get(inserts.size() - 1);
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, insert.getUri());
        return insert.getContentValues();
    }

    /**
     * A fix with only latitude and longitude set.
     */
    static Location location(double latitude, double longitude) {
        Location location = new Location("gps");
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        return location;
    }

    @Test
    public void cameraBytesAreSavedUnderUniqueNamesWithOrientationAndMediaStoreRow() throws Exception {
        // Both saves share TAKEN and so the same base name; the second is expected to get _1
        // before .jpg.
        String name = new SimpleDateFormat("'IMG'_yyyyMMdd_HHmmss").format(new Date(TAKEN));
        for (int i = 0; i < 2; i++) {
            EncodedImageSaveTask task = new EncodedImageSaveTask(context, main, TAKEN, callback);
            task.data = jpeg(40, 20);
            task.orientation = 90;
            task.run();
        }
        // run does its work on the calling thread but posts the callback, so nothing arrives until
        // the looper idles.
        assertTrue(results.isEmpty());
        shadowOf(getMainLooper()).idle();
        assertEquals(2, results.size());
        assertNotNull(results.get(1));

        String album = StorageManager.getInstance().albumPath;
        File second = new File(album, name + "_1.jpg");
        assertTrue(new File(album, name + ".jpg").exists());
        assertTrue(second.exists());
        // An orientation of 90 is expected both as EXIF ORIENTATION_ROTATE_90 in the file and as
        // 90 in the media store row.
        assertEquals(ExifInterface.ORIENTATION_ROTATE_90,
                new ExifInterface(second.getPath()).getAttributeInt(ExifInterface.TAG_ORIENTATION, 0));
        ContentValues row = lastInsert();
        assertEquals(second.getPath(), row.getAsString(MediaStore.Images.Media.DATA));
        assertEquals(name + "_1.jpg", row.getAsString(MediaStore.Images.Media.DISPLAY_NAME));
        assertEquals(90, (int) row.getAsInteger(MediaStore.Images.Media.ORIENTATION));
        assertEquals(TAKEN, (long) row.getAsLong(MediaStore.Images.Media.DATE_TAKEN));
        // The stored type is the one the media store gives a .jpg file.
        assertEquals("image/jpeg", row.getAsString(MediaStore.Images.Media.MIME_TYPE));
    }

    @Test
    public void editedBitmapGetsFreshExifWithDateSizeAndGps() throws Exception {
        // TAKEN is the capture time and TAKEN + 5000 the save time. The file name is expected to
        // follow the save time, and DateTimeOriginal the capture time.
        ImageSaveTask task = new ImageSaveTask(context, main, TAKEN, TAKEN + 5000, null, callback);
        Bitmap bitmap = Bitmap.createBitmap(30, 20, Bitmap.Config.ARGB_8888);
        task.bitmap = bitmap;
        task.location = location(48.5, -2.25);
        task.run();
        shadowOf(getMainLooper()).idle();

        // The task is expected to recycle the bitmap it was given, so the caller must not use it
        // after run.
        assertTrue(bitmap.isRecycled());
        ContentValues row = lastInsert();
        assertEquals("image/jpeg", row.getAsString(MediaStore.Images.Media.MIME_TYPE));
        String path = row.getAsString(MediaStore.Images.Media.DATA);
        assertTrue(path.endsWith(new SimpleDateFormat("'IMG'_yyyyMMdd_HHmmss").format(new Date(TAKEN + 5000)) + ".jpg"));
        ExifInterface exif = new ExifInterface(path);
        // EXIF dates separate the date parts with colons, hence yyyy:MM:dd.
        assertEquals(new SimpleDateFormat("yyyy:MM:dd HH:mm:ss").format(new Date(TAKEN)),
                exif.getAttribute(ExifInterface.TAG_DATETIME_ORIGINAL));
        assertEquals(30, exif.getAttributeInt(ExifInterface.TAG_IMAGE_WIDTH, 0));
        assertEquals(20, exif.getAttributeInt(ExifInterface.TAG_IMAGE_LENGTH, 0));
        float[] latLong = new float[2];
        assertTrue(exif.getLatLong(latLong));
        // The 1e-5 tolerance allows for EXIF storing coordinates as rationals.
        assertEquals(48.5, latLong[0], 1e-5);
        assertEquals(-2.25, latLong[1], 1e-5);
        assertEquals(1, results.size());
    }

    @Test
    public void sourceUriIsCopiedKeepingItsExif() throws Exception {
        File source = new File(context.getCacheDir(), "source.jpg");
        ExifData sourceExif = new ExifData();
        sourceExif.setTag(ExifData.TAG_DATE_TIME_ORIGINAL, "2020:01:02 03:04:05");
        // The source gets orientation 180 and its own DateTimeOriginal, so the copy can be checked
        // for both.
        ExifUtils.applyOrientation(sourceExif, 180);
        byte[] bytes = jpeg(16, 8);
        FileOutputStream out = new FileOutputStream(source);
        // ExifData writes itself together with the plain JPEG bytes into the source file.
        sourceExif.writeTo(bytes, out);
        out.close();

        ImageSaveTask task = new ImageSaveTask(context, main, TAKEN, TAKEN, null, callback);
        task.uri = Uri.fromFile(source);
        // Only a uri and a mime type are set here, with no bitmap, so this run takes the copy
        // path.
        task.mimeType = "image/jpeg";
        task.run();
        shadowOf(getMainLooper()).idle();

        assertNotNull(results.get(0));
        ContentValues row = lastInsert();
        // The 180 read from the source EXIF is expected in the row and in the file. The source's
        // own date is kept in place of TAKEN.
        assertEquals(180, (int) row.getAsInteger(MediaStore.Images.Media.ORIENTATION));
        ExifInterface exif = new ExifInterface(row.getAsString(MediaStore.Images.Media.DATA));
        assertEquals("2020:01:02 03:04:05", exif.getAttribute(ExifInterface.TAG_DATETIME_ORIGINAL));
        assertEquals(ExifInterface.ORIENTATION_ROTATE_180, exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, 0));
    }

    @Test
    public void captureResultStaysInMemoryWithItsExif() {
        final Object[] result = new Object[2];
        ByteArraySaveTask task = new ByteArraySaveTask(context, main, new JpegResultCallback() {
            @Override
            public void onJpegResult(byte[] jpeg, ExifData exif) {
                result[0] = jpeg;
                result[1] = exif;
            }
        });
        // Taken before run so the test can check afterwards that nothing was written to the album.
        File album = new File(StorageManager.getInstance().albumPath);
        byte[] bytes = jpeg(40, 20);
        task.data = bytes;
        task.orientation = 270;
        task.location = location(10, 20);
        task.run();
        shadowOf(getMainLooper()).idle();

        // The same bytes come back unchanged; orientation, size and GPS arrive in the separate
        // ExifData.
        assertArrayEquals(bytes, (byte[]) result[0]);
        ExifData exif = (ExifData) result[1];
        assertEquals(270, ExifUtils.readOrientation(exif));
        assertEquals(40, task.width);
        assertEquals(Integer.valueOf(20), exif.getIntTag(ExifData.TAG_IMAGE_LENGTH));
        assertNotNull(exif.getTag(ExifInterface.TAG_GPS_LATITUDE));
        // No media store insert and an empty or absent album show the result stayed in memory.
        assertTrue(shadowOf(context.getContentResolver()).getInsertStatements().isEmpty());
        assertTrue(!album.exists() || album.list().length == 0);
    }
}
