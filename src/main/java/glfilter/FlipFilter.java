package glfilter;

import app.gl.filter.Drawer;

/**
 * The mirror step: draws its input with the texture coordinates flipped as the flags say.
 */
public class FlipFilter extends Drawer {

    /**
     * Both may be set; together they turn the image by 180 degrees.
     */
    public boolean horizontal;
    public boolean vertical;
}
