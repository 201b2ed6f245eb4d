package mc;

import app.gl.filter.GlContext;

/**
 * A filter of three inputs (samplers inputImageTexture, inputImageTexture2, inputImageTexture3)
 * drawn with the given fragment shader.
 */
public class MaskFilter extends GlContext {

    public MaskFilter(String fragmentShader) {
        // Only the fragment shader varies; the vertex shader is the shared one.
        super(VERTEX_SHADER, fragmentShader);
    }
}
