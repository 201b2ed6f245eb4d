package app.gl.filter;

import texture.TextureInfo;

/**
 * A step of the GL filter graph. It takes the output texture of the step before it, renders on the
 * GL thread in initialize(), and hands its own output texture on.
 */
public abstract class BaseFilter {

    /**
     * The same array object as GlBase.IDENTITY_MATRIX, not a copy.
     */
    public static final float[] IDENTITY = GlBase.IDENTITY_MATRIX;

    public TextureInfo inputTexture;
    public int inputTextureId;
    public int outputWidth;
    public int outputHeight;
    public float intensity = 1f;
    public long timestamp;

    /**
     * Renders the output of the given filter through this one and returns this filter.
     */
    public BaseFilter process(BaseFilter input) {
        TextureInfo texture = input.getOutput();
        inputTexture = texture;
        // With no output, the old size and texture id stay, but inputTexture still becomes null.
        if (texture != null) {
            setFrameSize(texture.width, texture.height);
            setTextureId(texture.textureId);
        }
        // Renders even when the input gave no texture.
        initialize();
        return this;
    }

    /**
     * The render pass; runs on the GL thread.
     */
    public abstract void initialize();

    /**
     * Forgets the GL objects, for a new context where the old ones are gone.
     */
    public void reset() {
    }

    /**
     * Same as reset unless a subclass overrides it.
     */
    public void setUp() {
        reset();
    }

    /**
     * Same as release unless a subclass overrides it.
     */
    public void destroy() {
        release();
    }

    public void release() {
    }

    public abstract TextureInfo getOutput();

    public TextureInfo getFramebuffer() {
        return getOutput();
    }

    public void setFrameSize(int width, int height) {
    }

    public void setTextureId(int textureId) {
        inputTextureId = textureId;
    }

    public void setInputTexture(int textureId) {
        setInputTextureAt(textureId, 0);
    }

    public void setInputTexture(TextureInfo texture) {
        setInputTextureAt(texture, 0);
    }

    public void setInputTextureAt(TextureInfo texture, int slot) {
        if (slot == 0) {
            inputTexture = texture;
        }
        // Slot 0 keeps the TextureInfo here; other slots only pass on the id, or 0 for a null
        // texture.
        setInputTextureAt(texture != null ? texture.textureId : 0, slot);
    }

    public void setInputTextureAt(int textureId, int slot) {
        // Other slots are ignored here; GlContext overrides this to keep slots 1 and 2.
        if (slot == 0) {
            inputTextureId = textureId;
        }
    }

    public int getOutputTexture() {
        TextureInfo output = getOutput();
        // 0 when there is no output.
        return output != null ? output.textureId : 0;
    }

    public int getOutputWidth() {
        return outputWidth;
    }

    public int getOutputHeight() {
        return outputHeight;
    }

    public void onOutputSizeChanged(int width, int height) {
        outputWidth = width;
        outputHeight = height;
    }

    public boolean hasIntensity() {
        return false;
    }

    public BaseFilter applyIntensity(float intensity) {
        this.intensity = intensity;
        return this;
    }

    public boolean isEnabled() {
        return true;
    }
}
