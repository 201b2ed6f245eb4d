/*
 * Runs one direction of the bilateral blur. After the base lookups it finds three uniform
 * locations, and on each update it uploads the step offsets and normalization factor held in its
 * public fields.
 */
package app.effects;

import android.opengl.GLES20;

import glutil.GlUtil;

public class BilateralBlurPass extends ShaderProgram
{
    /**
     * Sent to the shader unchanged, unlike the two offsets below.
     */
    public float distanceNormalizationFactor;
    public float texelWidthOffset;
    public float texelHeightOffset;

    public int texelWidthOffsetLocation;
    public int texelHeightOffsetLocation;
    public int distanceNormalizationLocation;

    public BilateralBlurPass(String vertexShader, String fragmentShader)
    {
        super(vertexShader, fragmentShader);
    }

    @Override
    public void bindUniformLocations()
    {
        super.bindUniformLocations();
        // Each lookup is followed by an error check labelled with the uniform name, so a failing
        // lookup can be traced to its uniform.
        this.texelWidthOffsetLocation = GLES20.glGetUniformLocation(this.programHandle, "texelWidthOffset");
        GlUtil.checkGlError("texelWidthOffset");
        this.texelHeightOffsetLocation = GLES20.glGetUniformLocation(this.programHandle, "texelHeightOffset");
        GlUtil.checkGlError("texelHeightOffset");
        this.distanceNormalizationLocation = GLES20.glGetUniformLocation(this.programHandle, "distanceNormalizationFactor");
        GlUtil.checkGlError("distanceNormalizationFactor");
    }

    @Override
    public void updateUniforms()
    {
        super.updateUniforms();
        // Offsets are divided by a fixed 720 rather than by the real texture size, so an offset of
        // 3.0 becomes a step of about 0.00417 in texture coordinates at any output width.
        GLES20.glUniform1f(texelWidthOffsetLocation, this.texelWidthOffset / 720f );
        GlUtil.checkGlError("mTexelWidthOffsetLocation");
        GLES20.glUniform1f(texelHeightOffsetLocation, this.texelHeightOffset / 720f);
        GlUtil.checkGlError("mTexelHeightOffsetLocation");
        GLES20.glUniform1f(distanceNormalizationLocation, this.distanceNormalizationFactor);
        GlUtil.checkGlError("mDistanceNormalizationFactorUniform");
    }
}
