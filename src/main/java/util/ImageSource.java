package util;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import exif.ExifUtils;
import imaging.BitmapUtils;
import io.IoUtils;

/**
 * A picture to render: a bitmap handed in, or a uri or JPEG bytes decoded on demand.
 */
public class ImageSource {
    public Context context;
    public Uri uri;
    public Bitmap bitmap;
    public byte[] jpegData;
    /** Clockwise degrees the decoded bitmap was turned by. */
    public int orientation;
    public boolean ownsBitmap;
    public boolean decoded;
    /** Longest side after decoding; 0 = no limit. */
    public int maxDimension;
    /** Degrees to turn the decoded bitmap by; -1 = as its EXIF says. */
    public int rotation;

    public ImageSource() {
    }

    public ImageSource(Context context, Uri uri) {
        this.context = context;
        this.uri = uri;
    }

    /** The bitmap stays the caller's: release does not recycle it. */
    public void setBitmap(Bitmap bitmap) {
        // Releases first, so a bitmap this source decoded is recycled before it is replaced.
        release();
        this.bitmap = bitmap;
        this.ownsBitmap = false;
        // A null bitmap leaves decoded false, so loadBitmap decodes the uri or bytes again.
        this.decoded = bitmap != null;
    }

    public void release() {
        if (ownsBitmap && bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
        bitmap = null;
        ownsBitmap = false;
        decoded = false;
    }

    /**
     * Returns the decoded bitmap, else decodes the uri or the bytes sampled to maxDimension and
     * turns it upright; null when nothing decodes.
     */
    public Bitmap loadBitmap() throws IOException {
        if (decoded) {
            return bitmap;
        }
        // jpegData wins over uri, and the uri is read only when there are no bytes.
        byte[] data = jpegData;
        if (data == null && uri != null) {
            data = readAll(context, uri);
        }
        if (data == null) {
            return null;
        }
        int degrees = rotation == -1 ? ExifUtils.readOrientation(ExifUtils.readFromBytes(data)) : rotation;
        // A maxDimension of 0 or less means no limit and is passed on as -1.
        Bitmap result = BitmapUtils.decodeBytes(data, maxDimension > 0 ? maxDimension : -1, -1);
        if (result == null) {
            return null;
        }
        orientation = degrees;
        // decoded stays false until finishLoading, so another call decodes again.
        bitmap = BitmapUtils.rotate(result, degrees);
        return bitmap;
    }

    /** Marks the loaded bitmap as this source's own. */
    public void finishLoading() {
        decoded = true;
        ownsBitmap = true;
    }

    static byte[] readAll(Context context, Uri uri) throws IOException {
        InputStream in = context.getContentResolver().openInputStream(uri);
        // openInputStream can return null, which becomes an IOException here.
        if (in == null) {
            throw new IOException("Cannot open " + uri);
        }
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            IoUtils.copy(in, out);
            return out.toByteArray();
        } finally {
            IoUtils.closeQuietly(in);
        }
    }
}
