package glfilter;

import android.graphics.Bitmap;
import android.util.Log;

import java.util.ArrayList;

import app.gl.filter.GlContext;
import glutil.GlUtil;
import util.ImageSource;

/**
 * The still-image input: on the GL thread it loads the source's bitmap into a texture and draws it
 * into its framebuffer at the bitmap's size.
 */
public class InputFilter extends GlContext {

    public ImageSource source;
    public int textureId;
    // Textures uploaded and not yet deleted (1 once a source is loaded)
    public int pendingCount;
    // Textures of earlier sources, deleted on the GL thread before the next draw
    public ArrayList<PendingFrame> pending;

    /// Start : CALLS IN GL THREAD ///

    @Override
    public void initialize() {
        ArrayList<PendingFrame> frames;
        // The list is swapped out under the lock and released outside it, so frames queued from
        // other threads are deleted here on the GL thread.
        synchronized (this) {
            frames = pending;
            pending = null;
        }
        if (frames != null) {
            for (PendingFrame frame : frames) {
                frame.release();
            }
        }

        // A nonzero textureId means the current source is loaded; PendingFrame zeroes it to force
        // a load.
        if (textureId == 0 && source != null) {
            try {
                Bitmap bitmap = source.loadBitmap();
                if (bitmap != null) {
                    textureId = GlUtil.loadTexture(bitmap);
                    pendingCount = 1;
                    setFrameSize(bitmap.getWidth(), bitmap.getHeight());
                }
                // Runs even when the bitmap came back null.
                source.finishLoading();
            } catch (Exception e) {
                Log.e("InputFilter", "loadBitmap", e);
            }
        }
        // Also runs after a failed load, then with 0.
        setTextureId(textureId);
        super.initialize();
    }

    @Override
    public void destroy() {
        if (textureId != 0) {
            GlUtil.deleteTexture(textureId);
        }
        textureId = 0;
        pendingCount = 0;
        super.destroy();
    }

    /// End : CALLS IN GL THREAD ///

    @Override
    public void reset() {
        super.reset();
        // Only forgets the id and makes no GL call.
        textureId = 0;
        pendingCount = 0;
    }
}
