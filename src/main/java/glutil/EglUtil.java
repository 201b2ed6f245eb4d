package glutil;

import android.opengl.GLES20;
import android.util.Log;

/**
 * The largest texture the GL context takes, queried once on the GL thread.
 */
public final class EglUtil {

    public static Integer maxTextureSize;

    /**
     * Falls back to 4096 when the context reports no size.
     */
    public static int queryMaxTextureSize() {
        int[] size = new int[1];
        GLES20.glGetIntegerv(GLES20.GL_MAX_TEXTURE_SIZE, size, 0);
        // A context reporting 0 gets the 4096 fallback.
        return size[0] > 0 ? size[0] : 4096;
    }

    public static void logTextureSize() {
        Log.d("EglUtil", "max texture size " + maxTextureSize);
    }

    public static int getTextureLimit() {
        // Null until maxTextureSize is set; until then the same 4096 fallback applies.
        return maxTextureSize != null ? maxTextureSize : 4096;
    }
}
