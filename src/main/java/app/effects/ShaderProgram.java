package app.effects;

import app.gl.filter.GlContext;

/**
 * A filter drawn with its own shaders; subclasses look up and set their extra uniforms in
 * bindUniformLocations and updateUniforms.
 */
public class ShaderProgram extends GlContext {

    public int programHandle;

    public ShaderProgram(String fragmentShader) {
        this(VERTEX_SHADER, fragmentShader);
    }

    public ShaderProgram(String vertexShader, String fragmentShader) {
        super(vertexShader, fragmentShader);
    }

    @Override
    public void initLocations() {
        super.initLocations();
        // Set before bindUniformLocations so subclasses can look up their uniforms with it.
        programHandle = program;
        bindUniformLocations();
    }

    @Override
    public void bindUniforms() {
        // The base uniforms go first, then the subclass's, on every bind.
        super.bindUniforms();
        updateUniforms();
    }

    public void bindUniformLocations() {
    }

    public void updateUniforms() {
    }
}
