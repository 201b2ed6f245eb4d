package app.effects;

import android.opengl.GLES20;

/**
 * Scales the brightness by 2^exposure (an exposure of -1 halves it), the first step of the
 * skin mask.
 */
public class GrayscaleFilter extends ShaderProgram {

    public float exposure;
    public int exposureLocation;

    public GrayscaleFilter(float exposure) {
        // pow(2.0, exposure) means exposure 1 doubles each channel and 0 leaves it unchanged.
        super("precision highp float;\nvarying vec2 textureCoordinate;\nuniform sampler2D inputImageTexture;\nuniform float exposure;\nvoid main() {\n    vec4 color = texture2D(inputImageTexture, textureCoordinate);\n    gl_FragColor = vec4(color.rgb * pow(2.0, exposure), color.a);\n}\n");
        this.exposure = exposure;
    }

    @Override
    public void bindUniformLocations() {
        // Runs once the program is linked, from ShaderProgram.initLocations.
        exposureLocation = GLES20.glGetUniformLocation(programHandle, "exposure");
    }

    @Override
    public void updateUniforms() {
        GLES20.glUniform1f(exposureLocation, exposure);
    }
}
