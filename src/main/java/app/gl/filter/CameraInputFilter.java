/*
 * Feeds camera preview frames into the external-texture drawing path. Each GL-thread call to
 * computeOutputSize latches the newest preview frame and copies its timestamp and transform matrix
 * into the inherited fields. It then binds textureId and hands the preview size to the inherited
 * size calculation. The nested PreviewTexture caps its buffer size to the device texture limit and
 * records that size for computeOutputSize to read.
 */
package app.gl.filter;

import android.graphics.SurfaceTexture;
import android.os.Build;
import android.util.Log;

import glutil.EglUtil;
import glutil.GlUtil;

/**
 * Draws the frames of a camera preview SurfaceTexture through an external texture.
 */
public class CameraInputFilter extends OesFilter {

    /**
     * Null until set from outside. While it is null, every computeOutputSize call logs an error
     * and returns false.
     */
    public PreviewTexture previewTexture;
    public int textureId = 0;

    // Start : CALLS IN GL THREAD ///

    @Override
    public boolean computeOutputSize() {
        boolean textureReady = false;

        if (previewTexture != null) {
            textureReady = true;

            // Flush external texture
            previewTexture.updateTexImage();
            // The timestamp and matrix read here describe the frame that updateTexImage just
            // latched, so that call must come first.
            timestamp = previewTexture.getTimestamp();
            previewTexture.getTransformMatrix(texMatrix);

            bindTexture(textureId);
        }

        if (!textureReady) {
            // Texture is not ready
            Log.e("GLFrameSurface", "renderTextureInput, camera preview texture is not ready");
            return false;
        }

        int iw = previewTexture.width, ih = previewTexture.height;

        // Frame size is invalid.
        if (iw == 0 || ih == 0) {
            // A zero size is only warned about; it is still stored and passed on.
            Log.w("GLFrameSurface", "frame size is zero");
        }

        frameWidth = iw;
        frameHeight = ih;

        return super.computeOutputSize();
    }

    /// End : CALLS IN GL THREAD ///

    /**
     * Camera Preview Texture
     */
    public class PreviewTexture extends SurfaceTexture {
        public int width;
        public int height;

        public boolean released = false;

        public PreviewTexture(int texId) {
            super(texId);
        }

        @Override
        public void release() {
            // Before API 26 the class tracks release with its own flag, and later versions ask
            // isReleased. Either way, repeated release calls release only once.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                if (!released) {
                    super.release();
                }
                released = true;
            } else {
                if (!isReleased()) {
                    super.release();
                }
            }
        }

        @Override
        public void setDefaultBufferSize(int width, int height) {
            int maxLimit = GlUtil.maxSize;
            int maxLength = Math.max(width, height);

            // The maximum texture size is queried once and cached in the shared static field.
            if (EglUtil.maxTextureSize == null) {
                EglUtil.maxTextureSize = EglUtil.queryMaxTextureSize();
                EglUtil.logTextureSize();
            }

            float reduction = 1.0f;
            if (maxLength > EglUtil.maxTextureSize) {
                // Example: for 4096x3072 with getTextureLimit returning 2048, reduction is 0.5,
                // giving 2048x1536. The compound multiplication truncates any fraction.
                reduction = (float) EglUtil.getTextureLimit() / maxLength;
            }

            if (reduction < 1.0f) {
                width *= reduction;
                height *= reduction;
            }

            super.setDefaultBufferSize(width, height);

            this.width = width;
            this.height = height;
        }
    }
}
