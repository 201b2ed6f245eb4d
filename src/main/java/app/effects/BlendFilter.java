/*
 * Mixes two input textures per pixel with GLSL mix, weighting the second by mixRatio (0.5 by
 * default). The uniform's location is looked up once when the program is linked, and the ratio is
 * uploaded on every draw, so a new mixRatio shows on the next frame.
 */
package app.effects;

import android.opengl.GLES20;

/**
 * Dissolve of two inputs: mixRatio 0 shows the first (slot 0), 1 the second (slot 1).
 */
public class BlendFilter extends ShaderProgram {

    public float mixRatio;
    public int mixRatioLocation;

    public BlendFilter() {
        this(0.5f);
    }

    public BlendFilter(float mixRatio) {
        super("precision highp float;\nvarying vec2 textureCoordinate;\nuniform sampler2D inputImageTexture;\nuniform sampler2D inputImageTexture2;\nuniform float mixturePercent;\nvoid main() {\n    vec4 first = texture2D(inputImageTexture, textureCoordinate);\n    vec4 second = texture2D(inputImageTexture2, textureCoordinate);\n    gl_FragColor = mix(first, second, mixturePercent);\n}\n");
        this.mixRatio = mixRatio;
    }

    @Override
    public void bindUniformLocations() {
        mixRatioLocation = GLES20.glGetUniformLocation(programHandle, "mixturePercent");
    }

    @Override
    public void updateUniforms() {
        // For example, mixRatio 0.25 gives 0.75 of the first input plus 0.25 of the second.
        GLES20.glUniform1f(mixRatioLocation, mixRatio);
    }
}
