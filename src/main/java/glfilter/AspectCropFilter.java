package glfilter;

import android.graphics.Rect;
import android.opengl.Matrix;

import app.gl.filter.Drawer;

/**
 * The aspect crop step: cuts the centre of the frame to the ratio in aspectRatio (long side over
 * short side, the frame's orientation kept). The texture matrix maps the quad onto region.
 */
public class AspectCropFilter extends Drawer {

    public double aspectRatio;
    public Rect region = new Rect();
    public int regionWidth, regionHeight;

    @Override
    public synchronized boolean computeOutputSize() {
        int fw = frameWidth, fh = frameHeight;
        // Recomputes only on a new frame size or an empty region; a zero size or ratio keeps the
        // last matrix.
        if (fw > 0 && fh > 0 && aspectRatio > 0
                && (region.isEmpty() || regionWidth != fw || regionHeight != fh)) {
            updateRegion(fw, fh);
            regionWidth = fw;
            regionHeight = fh;
            Matrix.setIdentityM(texMatrix, 0);
            // Translate, then scale, so texture coordinate u becomes (left + u * width) / fw.
            Matrix.translateM(texMatrix, 0, (float) region.left / fw, (float) region.top / fh, 0f);
            Matrix.scaleM(texMatrix, 0, (float) region.width() / fw, (float) region.height() / fh, 1f);
        }
        return super.computeOutputSize();
    }

    /**
     * The largest centred rectangle of the ratio inside a frame of the given size.
     */
    public final void updateRegion(int frameWidth, int frameHeight) {
        int longSide = Math.max(frameWidth, frameHeight);
        int shortSide = Math.min(frameWidth, frameHeight);
        int cropLong = longSide, cropShort = shortSide;
        // Frame longer than the ratio: keep the short side, cut the long one. E.g. 1920x1080 at
        // 4/3 gives 1440x1080 at left 240, top 0.
        if ((double) longSide / shortSide > aspectRatio) {
            cropLong = (int) Math.round(shortSide * aspectRatio);
        } else {
            cropShort = (int) Math.round(longSide / aspectRatio);
        }
        int w = frameWidth >= frameHeight ? cropLong : cropShort;
        int h = frameWidth >= frameHeight ? cropShort : cropLong;
        int left = (frameWidth - w) / 2;
        int top = (frameHeight - h) / 2;
        region.set(left, top, left + w, top + h);
    }
}
