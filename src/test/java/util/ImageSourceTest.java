/*
 * Robolectric tests for ImageSource decoding. A JPEG held in a byte array is sampled down to
 * maxDimension and turned by its EXIF orientation when rotation is -1. A content Uri given
 * rotation 0 keeps its stored size. The first test also checks that the bitmap is reused after
 * finishLoading and recycled on release.
 */
package util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

import exif.ExifData;
import exif.ExifUtils;

@RunWith(RobolectricTestRunner.class)
public class ImageSourceTest {

    /**
     * Builds a blank JPEG of the given size at quality 90, then rewrites it with an EXIF
     * orientation tag for the given degrees.
     */
    static byte[] jpegTurned(int width, int height, int degrees) throws Exception {
        ByteArrayOutputStream plain = new ByteArrayOutputStream();
        Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, plain);
        ExifData exif = new ExifData();
        ExifUtils.applyOrientation(exif, degrees);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        exif.writeTo(plain.toByteArray(), out);
        return out.toByteArray();
    }

    @Test
    public void bytesAreSampledToTheMaximumAndTurnedByExif() throws Exception {
        ImageSource source = new ImageSource();
        source.jpegData = jpegTurned(400, 200, 90);
        source.maxDimension = 100;
        source.rotation = -1;
        // 400 x 200 sampled so the long side fits 100 gives 100 x 50, and the 90-degree EXIF turn
        // makes it 50 x 100.
        Bitmap bitmap = source.loadBitmap();
        assertEquals(50, bitmap.getWidth());
        assertEquals(100, bitmap.getHeight());
        assertEquals(90, source.orientation);

        source.finishLoading();
        assertSame(bitmap, source.loadBitmap());
        source.release();
        assertTrue(bitmap.isRecycled());
    }

    @Test
    public void uriIsDecodedAtFullSizeWithTheGivenRotationOverExif() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Uri uri = Uri.parse("content://media/external/images/media/7");
        shadowOf(context.getContentResolver()).registerInputStream(uri, new ByteArrayInputStream(jpegTurned(40, 30, 90)));
        ImageSource source = new ImageSource(context, uri);
        // Rotation 0 takes precedence over the EXIF 90, so the expected bitmap stays 40 by 30.
        source.rotation = 0;
        Bitmap bitmap = source.loadBitmap();
        assertEquals(40, bitmap.getWidth());
        assertEquals(30, bitmap.getHeight());
    }
}
