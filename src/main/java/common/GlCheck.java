package common;

import android.opengl.GLES20;
import android.util.Log;

/**
 * Logs the GL version of the current context and any pending GL error.
 */
public final class GlCheck {

    public static void check() {
        Log.d("GlCheck", "GL version: " + GLES20.glGetString(GLES20.GL_VERSION));
        // glGetError returns and clears one flag per call, and needs a current context on this
        // thread.
        int error = GLES20.glGetError();
        if (error != GLES20.GL_NO_ERROR) {
            Log.w("GlCheck", "glError 0x" + Integer.toHexString(error));
        }
    }
}
