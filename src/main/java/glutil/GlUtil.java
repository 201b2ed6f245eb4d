/*
 * Static helpers that call GLES20 and so need a thread with a current GL context. Texture loading
 * chains createTexture, which generates and binds a texture with filtering and wrap set, to
 * toGlBitmap and texImage2D. Failures are logged through checkGlError, which records the code in
 * lastError rather than throwing. Shader text is read from raw resources through IoUtils.copy.
 */
package glutil;

import android.content.Context;
import android.graphics.Bitmap;
import android.opengl.GLES20;
import android.opengl.GLUtils;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

import io.IoUtils;

/**
 * GL helpers: error checks, textures, buffers and shader text from raw resources.
 */
public final class GlUtil {

    public static final String TAG = "GlUtil";

    public static int defaultFramebuffer = 0;
    /**
     * Holds the most recent error code seen by checkGlError; only clearGlError resets it to
     * GL_NO_ERROR, so it stays set after later successful checks.
     */
    public static int lastError = GLES20.GL_NO_ERROR;
    public static int maxSize = 4096;
    public static int glEsVersion = 0x20000;

    /**
     * Logs a pending GL error; it never throws, so a failed call does not end the frame.
     */
    public static void checkGlError(String op) {
        int error = GLES20.glGetError();
        if (error != GLES20.GL_NO_ERROR) {
            lastError = error;
            Log.e(TAG, op + ": glError 0x" + Integer.toHexString(error));
        }
    }

    public static void clearGlError() {
        // glGetError returns and clears one flag per call and a context can hold several, so
        // looping until GL_NO_ERROR leaves none for a later checkGlError to report against the
        // wrong operation.
        while (GLES20.glGetError() != GLES20.GL_NO_ERROR) {
            // drain the error flags
        }
        lastError = GLES20.GL_NO_ERROR;
    }

    public static void checkLocation(int location, String label) {
        // A negative location means the name is not active in the linked program; only a warning
        // is logged and the caller carries on with the negative value.
        if (location < 0) {
            Log.w(TAG, "Unable to locate '" + label + "' in program");
        }
    }

    public static int createTexture(int target, int minFilter, int magFilter, int wrap) {
        int[] textures = new int[1];
        GLES20.glGenTextures(1, textures, 0);
        // The new texture stays bound to target after return, which loadTexture relies on, since
        // texImage2D uploads into whatever texture is currently bound.
        GLES20.glBindTexture(target, textures[0]);
        GLES20.glTexParameteri(target, GLES20.GL_TEXTURE_MIN_FILTER, minFilter);
        GLES20.glTexParameteri(target, GLES20.GL_TEXTURE_MAG_FILTER, magFilter);
        GLES20.glTexParameteri(target, GLES20.GL_TEXTURE_WRAP_S, wrap);
        GLES20.glTexParameteri(target, GLES20.GL_TEXTURE_WRAP_T, wrap);
        checkGlError("createTexture");
        return textures[0];
    }

    /**
     * Uploads the bitmap into a new 2D texture; the caller keeps the bitmap.
     */
    public static int loadTexture(Bitmap bitmap) {
        int textureId = createTexture(GLES20.GL_TEXTURE_2D, GLES20.GL_LINEAR, GLES20.GL_LINEAR,
                GLES20.GL_CLAMP_TO_EDGE);
        // Passing false keeps the caller's bitmap alive; only a converted copy is recycled below,
        // after texImage2D has already copied its pixels to GL.
        Bitmap glBitmap = toGlBitmap(bitmap, false);
        GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, glBitmap, 0);
        if (glBitmap != bitmap) {
            glBitmap.recycle();
        }
        checkGlError("loadTexture");
        return textureId;
    }

    public static void deleteTexture(int textureId) {
        GLES20.glDeleteTextures(1, new int[]{textureId}, 0);
        checkGlError("deleteTexture");
    }

    public static FloatBuffer createFloatBuffer(float[] coords) {
        // Four bytes per float in a direct, native-order buffer as GL vertex pointers need; for
        // example 8 coordinates take 32 bytes. position(0) rewinds after put so GL reads from the
        // first value.
        FloatBuffer buffer = ByteBuffer.allocateDirect(coords.length * 4)
                .order(ByteOrder.nativeOrder()).asFloatBuffer();
        buffer.put(coords).position(0);
        return buffer;
    }

    /**
     * Returns the bitmap itself when GL can take it (ARGB_8888), else an ARGB_8888 copy.
     */
    public static Bitmap toGlBitmap(Bitmap bitmap, boolean recycle) {
        if (bitmap.getConfig() == Bitmap.Config.ARGB_8888) {
            return bitmap;
        }
        Bitmap copy = bitmap.copy(Bitmap.Config.ARGB_8888, false);
        // With recycle true the source is freed only after the copy exists, so the caller must
        // then use just the returned bitmap.
        if (recycle) {
            bitmap.recycle();
        }
        return copy;
    }

    public static String readRawResource(Context context, int resId) {
        try (InputStream in = context.getResources().openRawResource(resId)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            IoUtils.copy(in, out);
            // Decoded as UTF-8; on a read failure the error is logged and null returned, so
            // callers must handle null.
            return out.toString("UTF-8");
        } catch (IOException e) {
            Log.e(TAG, "readRawResource", e);
            return null;
        }
    }

    /**
     * Clears the bound framebuffer to opaque black.
     */
    public static void clear() {
        GLES20.glClearColor(0f, 0f, 0f, 1f);
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
    }
}
