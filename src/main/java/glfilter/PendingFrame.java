package glfilter;

import glutil.GlUtil;

/**
 * The texture of an input's previous source, taken from the input when the source changes and
 * deleted later on the GL thread.
 */
public class PendingFrame {

    public int textureId;

    public PendingFrame(InputFilter filter) {
        // The same lock initialize takes, so the id moves out in one step.
        synchronized (filter) {
            textureId = filter.textureId;
            filter.textureId = 0;
            filter.pendingCount = 0;
        }
    }

    public void release() {
        // Zeroing the id makes a second release do nothing.
        if (textureId != 0) {
            GlUtil.deleteTexture(textureId);
            textureId = 0;
        }
    }
}
