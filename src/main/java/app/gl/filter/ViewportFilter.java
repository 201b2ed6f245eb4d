/*
 * fitViewport fits the frame into a target rectangle, keeping its aspect ratio and centering it.
 * computeOutputSize binds the default framebuffer and applies that viewport once it is nonzero.
 */
package app.gl.filter;

import android.opengl.GLES20;

import glutil.GlUtil;

public class ViewportFilter extends GlContext {

    public int viewX, viewY, viewWidth, viewHeight;

    /**
     * Fit to viewport.
     *
     * @param cx viewWidth
     * @param cy viewHeight
     */
    public void fitViewport(int x, int y, int cx, int cy) {
        int iw = frameWidth, ih = frameHeight;

        // With no frame size yet, the viewport is left as it was.
        if (iw == 0 || ih == 0) {
            return;
        }

        int fw, fh;
        // Example: a 1280x720 frame in a 1000x1000 target fails this test. Width becomes 1000,
        // height becomes 1000*720/1280 = 562, and y grows by 219.
        if (cx * ih > iw * cy) {
            fw = cy * iw / ih;
            fh = cy;
            x += (cx - fw) / 2;
        } else {
            fw = cx;
            fh = cx * ih / iw;
            y += (cy - fh) / 2;
        }

        viewX = x;
        viewY = y;
        viewWidth = fw;
        viewHeight = fh;

        encodeFrame();
    }

    @Override
    public boolean computeOutputSize() {
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
        if (viewWidth > 0 && viewHeight > 0) {
            GLES20.glViewport(viewX, viewY, viewWidth, viewHeight);
        }
        GlUtil.checkGlError("bindFrameBuffer");
        return true;
    }
}
