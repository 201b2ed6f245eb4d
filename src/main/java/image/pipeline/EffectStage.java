/*
 * Holds three optional filters that FilterPipeline reads from these public fields in drawFrame,
 * copy and reset: an aspect crop, a flip and a rotation. The setters create a filter the first
 * time it is needed and keep it afterwards. Whether a filter is drawn depends on its stored
 * setting, not on whether the object exists.
 */
package image.pipeline;

import android.graphics.Rect;

import app.gl.filter.BaseFilter;
import glfilter.FlipFilter;
import app.gl.filter.RotationFilter;
import glfilter.AspectCropFilter;

/**
 * Holds the optional aspect crop, flip and rotation filters that FilterPipeline places at fixed
 * points. The base filter list is not used by its destroy or initialize.
 */
public class EffectStage extends FilterStage<BaseFilter> {

    public AspectCropFilter cropFilter;
    public FlipFilter flipFilter;
    public RotationFilter rotationFilter;

    @Override
    public void destroy() {
        if (cropFilter != null) {
            cropFilter.destroy();
        }

        if (flipFilter != null) {
            flipFilter.destroy();
        }

        if (rotationFilter != null) {
            rotationFilter.destroy();
        }
    }

    @Override
    public void initialize() {
        if (cropFilter != null) cropFilter.reset();
        if (flipFilter != null) flipFilter.reset();
        if (rotationFilter != null) rotationFilter.reset();
    }

    /**
     * A ratio of zero or less never creates the crop filter, but it is still written into an
     * existing one, and drawFrame then skips that filter. The region is emptied only when the
     * ratio actually changes, so setting 1.5 again over 1.5 keeps it.
     */
    public void setAspectRatio(double aspectRatio) {
        if (aspectRatio > 0) {
            if (cropFilter == null) {
                cropFilter = new AspectCropFilter();
            }
        }
        AspectCropFilter filter = cropFilter;
        if (filter != null) {
            // Locked on the filter because FilterPipeline.copy reads aspectRatio under the same
            // monitor.
            synchronized (filter) {
                if (filter.aspectRatio != aspectRatio) {
                    filter.aspectRatio = aspectRatio;
                    Rect region = filter.region;
                    if (region != null) {
                        region.setEmpty();
                    }
                }
            }
        }
    }

    /**
     * Always creates the flip filter, even for (false, false), which drawFrame then skips because
     * neither flag is set. The vertical-only case goes through flipVertical rather than apply.
     */
    public void setFlip(boolean horizontal, boolean vertical) {
        if (flipFilter == null) {
            flipFilter = new FlipFilter();
        }
        flipFilter.horizontal = horizontal;
        flipFilter.vertical = vertical;

        if (horizontal) {
            if (vertical) {
                flipFilter.apply(true, true);
            } else {
                flipFilter.apply(true, false);
            }
        } else {
            if (vertical) {
                flipFilter.flipVertical();
            } else {
                flipFilter.apply(false, false);
            }
        }
    }

}
