/*
 * Checks that ImageSaver gives up on a picture whose bytes cannot be written: save returns null,
 * the stream it opened is closed, and the media provider gets no row. An ExifData subclass hands
 * out a stream that fails on every write, as a full disk would.
 */
package media;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.os.Environment;
import android.provider.MediaStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.IOException;
import java.io.OutputStream;

import app.camera.TestMediaProvider;
import exif.ExifData;

@RunWith(RobolectricTestRunner.class)
public class ImageSaverTest {

    @Test
    public void aPictureThatCannotBeWrittenIsNotRegistered() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Drops any StorageManager instance kept from another test, so this one starts under the
        // mounted state set just above.
        StorageManager.instance = null;
        // The test provider stands in for MediaStore and keeps each inserted row in its rows map,
        // so the final check can count them.
        TestMediaProvider media = Robolectric.setupContentProvider(TestMediaProvider.class, MediaStore.AUTHORITY);
        // A one-element array lets the anonymous stream below set a flag that the test reads
        // afterwards.
        boolean[] closed = new boolean[1];
        ExifData fullDisk = new ExifData() {
            @Override
            public OutputStream openOutputStream(String path) {
                return new OutputStream() {
                    @Override
                    public void write(int b) throws IOException {
                        throw new IOException("No space left on device");
                    }

                    @Override
                    public void close() {
                        closed[0] = true;
                    }
                };
            }
        };
        ImageSaver saver = new ImageSaver(RuntimeEnvironment.getApplication(), 1000L, 1700000000000L, "image/jpeg", 0);
        // A tiny bitmap is enough: the first byte written already fails.
        Bitmap bitmap = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
        assertNull(saver.save(fullDisk, bitmap));
        assertTrue(closed[0]);
        assertEquals(0, media.rows.size());
    }
}
