package texture;

/**
 * A texture and the framebuffer it is attached to, with its size.
 */
public class TextureInfo {

    /**
     * Both ids default to 0, which GL never hands out as a generated name.
     */
    public int textureId;
    public int framebuffer;
    public int width;
    public int height;
}
