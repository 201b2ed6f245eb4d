/*
 * Produces a high-pass image in two steps. The bilateral blur group renders the input first. Then
 * a shader subtracts that blurred result from the original and adds 0.5, so flat areas come out
 * mid grey. The group's output is the high-pass shader's texture.
 */
package app.effects;

import android.content.Context;

import mc.FilterGroup;

/**
 * High pass: the input less its bilateral blur, around mid grey.
 */
public class BlurGroup extends FilterGroup {

    public final BilateralBlurGroup bilateralBlurGroup;
    public final ShaderProgram highPassFilter;

    public BlurGroup(Context context) {
        bilateralBlurGroup = new BilateralBlurGroup(context);
        addFilter(bilateralBlurGroup);
        // The clamp keeps each channel in 0..1: a pixel of 0.8 over a blur of 0.6 gives 0.7.
        highPassFilter = new ShaderProgram("precision highp float;\nvarying vec2 textureCoordinate;\nuniform sampler2D inputImageTexture;\nuniform sampler2D inputImageTexture2;\nvoid main() {\n    vec4 image = texture2D(inputImageTexture, textureCoordinate);\n    vec4 blurred = texture2D(inputImageTexture2, textureCoordinate);\n    gl_FragColor = vec4(clamp(image.rgb - blurred.rgb + 0.5, 0.0, 1.0), image.a);\n}\n");
        addFilter(highPassFilter);
        outputFilter = highPassFilter;
    }

    @Override
    public void initialize() {
        bilateralBlurGroup.setInputTexture(inputTextureId);
        bilateralBlurGroup.initialize();
        // Slot 0 is the unblurred input and slot 1 is the blur's output, which the blur pass above
        // has already rendered for this frame.
        highPassFilter.setInputTextureAt(inputTextureId, 0);
        highPassFilter.setInputTextureAt(bilateralBlurGroup.getOutputTexture(), 1);
        highPassFilter.initialize();
    }
}
