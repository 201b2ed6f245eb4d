/*
 * Recolours each pixel by looking up its colour in the lookup image. The shader reads the pixel,
 * takes the two blue slices that bracket its blue value, samples red and green inside each slice's
 * tile, and blends the two samples. bindUniforms uploads intensity with the inherited uniforms
 * before each draw.
 */
package app.render;

import android.content.Context;
import android.opengl.GLES20;

import app.gl.filter.ResourceFilter;

/**
 * Colour lookup filter: the lookup image (8x8 tiles of a 64x64x64 colour cube, 512x512) is bound
 * on texture unit 1; intensity mixes the original and the looked-up colour.
 */
public class LutFilter extends ResourceFilter {

    /**
     * Example: blue 0.5 gives blueColor 31.5. Slice 31 is at tile row 3, column 7, and slice 32 at
     * row 4, column 0. fract 0.5 weights the two samples equally. The half-texel offset and the
     * scale of 0.125 - 1/512 keep red and green from 0 to 1 on texel centres inside the tile, so
     * neighbouring tiles never bleed in. Alpha always comes from the original pixel.
     */
    public static final String LUT_FRAGMENT_SHADER = "precision highp float;\n"
            + "varying highp vec2 textureCoordinate;\n"
            + "uniform sampler2D inputImageTexture;\n"
            + "uniform sampler2D inputImageTexture2;\n"
            + "uniform lowp float intensity;\n"
            + "void main() {\n"
            + "    highp vec4 textureColor = texture2D(inputImageTexture, textureCoordinate);\n"
            + "    highp float blueColor = textureColor.b * 63.0;\n"
            + "    highp vec2 quad1;\n"
            + "    quad1.y = floor(floor(blueColor) / 8.0);\n"
            + "    quad1.x = floor(blueColor) - (quad1.y * 8.0);\n"
            + "    highp vec2 quad2;\n"
            + "    quad2.y = floor(ceil(blueColor) / 8.0);\n"
            + "    quad2.x = ceil(blueColor) - (quad2.y * 8.0);\n"
            + "    highp vec2 texPos1;\n"
            + "    texPos1.x = (quad1.x * 0.125) + 0.5/512.0 + ((0.125 - 1.0/512.0) * textureColor.r);\n"
            + "    texPos1.y = (quad1.y * 0.125) + 0.5/512.0 + ((0.125 - 1.0/512.0) * textureColor.g);\n"
            + "    highp vec2 texPos2;\n"
            + "    texPos2.x = (quad2.x * 0.125) + 0.5/512.0 + ((0.125 - 1.0/512.0) * textureColor.r);\n"
            + "    texPos2.y = (quad2.y * 0.125) + 0.5/512.0 + ((0.125 - 1.0/512.0) * textureColor.g);\n"
            + "    lowp vec4 newColor1 = texture2D(inputImageTexture2, texPos1);\n"
            + "    lowp vec4 newColor2 = texture2D(inputImageTexture2, texPos2);\n"
            + "    lowp vec4 newColor = mix(newColor1, newColor2, fract(blueColor));\n"
            + "    gl_FragColor = mix(textureColor, vec4(newColor.rgb, textureColor.w), intensity);\n"
            + "}\n";

    public LutFilter(Context context) {
        super(context, LUT_FRAGMENT_SHADER);
        // Starts at 1, so the looked-up colour fully replaces the original.
        intensity = 1f;
    }

    public LutFilter setLutResId(int lutResId) {
        setResource(lutResId);
        return this;
    }

    @Override
    public boolean hasIntensity() {
        return true;
    }

    @Override
    public synchronized void bindUniforms() {
        super.bindUniforms();
        // The location is queried from program on each bind, and the current intensity is sent as
        // a float uniform.
        GLES20.glUniform1f(GLES20.glGetUniformLocation(program, "intensity"), intensity);
    }
}
