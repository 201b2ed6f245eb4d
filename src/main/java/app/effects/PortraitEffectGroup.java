/*
 * Builds a portrait tone effect from several sub-filters. A grayscale copy of the input goes
 * through a hard-light stage to become a mask, while the original goes through a tone curve and is
 * blended with itself by strength. A final mask shader then shows that blend where the mask is
 * dark and the original where it is light. initialize wires and renders the stages in that order,
 * onOutputSizeChanged runs every stage but the last at reduced size, and applyIntensity rescales
 * the blend ratio.
 */
package app.effects;

import android.content.Context;
import android.graphics.PointF;

import app.gl.filter.BaseFilter;
import mc.FilterGroup;
import mc.MaskFilter;

public class PortraitEffectGroup extends FilterGroup
{
    /**
     * Fraction of the output size used by the grayscale, hard-light, curve and blend stages; the
     * final mask filter alone runs at full size.
     */
    public float scale = 0.5f;
    public GrayscaleFilter grayscaleFilter;
    public HardLightGroup overlayGroup;
    public CurveFilter curveFilter;
    public BlendFilter blendFilter;
    public MaskFilter finalMaskFilter;

    public float strength;

    public PortraitEffectGroup(Context context, float strength) {
        super();

        grayscaleFilter = new GrayscaleFilter(-1f);
        filters.add(grayscaleFilter);

        overlayGroup = new HardLightGroup(context);
        filters.add(overlayGroup);

        curveFilter = new CurveFilter();
        filters.add(curveFilter);

        blendFilter = new BlendFilter();
        filters.add(blendFilter);

        // The output follows 1 - mask.b: mask.b = 0 gives the blended image, 1 gives the original,
        // and 0.25 gives 75% blend and 25% original. Alpha is forced to 1.
        String maskFilterFragmentShader = "precision lowp float;\n" +
                " varying highp vec2 textureCoordinate;\n" +
                "\n" +
                " uniform sampler2D inputImageTexture;\n" +
                " uniform sampler2D inputImageTexture2;\n" +
                " uniform sampler2D inputImageTexture3;\n" +
                " \n" +
                " void main()\n" +
                " {\n" +
                "    vec4 image = texture2D(inputImageTexture, textureCoordinate);\n" +
                "    vec4 toneCurvedImage = texture2D(inputImageTexture2, textureCoordinate);\n" +
                "    vec4 mask = texture2D(inputImageTexture3, textureCoordinate);\n" +
                "    gl_FragColor = vec4(mix(image.rgb,toneCurvedImage.rgb,1.0 - mask.b),1.0);\n" +
                " }";
        finalMaskFilter = new MaskFilter(maskFilterFragmentShader);
        filters.add(finalMaskFilter);
        outputFilter = finalMaskFilter;

        addInputFilter(grayscaleFilter);
        addInputFilter(curveFilter);
        addInputFilter(blendFilter);
        addInputFilter(finalMaskFilter);

        this.strength = strength;
        // The blend ratio starts at strength; applyIntensity later replaces it with strength times
        // intensity.
        if (blendFilter != null) {
            blendFilter.mixRatio = strength;
        }

        // Widens the blur inside the hard-light stage to 3-texel steps in place of the 1 set by
        // BilateralBlurGroup. With the 720 divisor in BilateralBlurPass, each step is 3/720 of
        // texture space.
        if (overlayGroup != null) {
            BlurGroup blurGroup = overlayGroup.blurGroup;
            if (blurGroup != null) {
                BilateralBlurGroup bilateralBlurGroup = blurGroup.bilateralBlurGroup;
                BilateralBlurPass hBlurPass = bilateralBlurGroup.horizontalBlurPass;
                hBlurPass.texelWidthOffset = 3.0f;
                hBlurPass.texelHeightOffset = 0.0f;
                BilateralBlurPass vBlurPass = bilateralBlurGroup.verticalBlurPass;
                vBlurPass.texelWidthOffset = 0.0f;
                vBlurPass.texelHeightOffset = 3.0f;
            }
        }

        // The middle point is about (0.471, 0.573), so input level 120 maps to 146 and midtones
        // are lifted. The table is recomputed here so toneCurve matches controlPoints.
        PointF[] tonePointArray = { new PointF(0.0f, 0.0f), new PointF(120f / 255f, 146f / 255f), new PointF(1.0f, 1.0f) };
        if (curveFilter != null) {
            curveFilter.controlPoints = tonePointArray;
            curveFilter.toneCurve = curveFilter.computeToneCurve(tonePointArray);
        }
    }

    @Override
    public void initialize()
    {
        // With strength 0 or below, nothing is rendered. ToneCurveFilterGroup.process also skips
        // this group in that case.
        if (strength > 0) {
            long start = System.currentTimeMillis();

            grayscaleFilter.setInputTexture(inputTexture);
            grayscaleFilter.initialize();
            int grayTexture = grayscaleFilter.getOutputTexture();

            // The hard-light group works on the grayscale result, and its output fills slot 2,
            // which the mask shader reads as inputImageTexture3, the mask.
            overlayGroup.setInputTexture(grayTexture);
            overlayGroup.initialize();
            int overlayTexture = overlayGroup.getOutputTexture();

            finalMaskFilter.setInputTextureAt(overlayTexture, 2);

            // The curve reads the original input, not the grayscale copy.
            curveFilter.setInputTexture(inputTexture);
            curveFilter.initialize();
            int curvedTexture = curveFilter.getOutputTexture();

            // The blend gets the original in slot 0 and the curved image in slot 1. Each stage is
            // initialized before its output texture is read, so these blocks must keep this order.
            blendFilter.setInputTextureAt(inputTexture, 0);
            blendFilter.setInputTextureAt(curvedTexture, 1);
            blendFilter.initialize();
            int blendedTexture = blendFilter.getOutputTexture();

            finalMaskFilter.setInputTextureAt(blendedTexture, 1);
            // The final shader reads slot 0 as the original and slot 1 as the blend.
            finalMaskFilter.setInputTextureAt(inputTexture, 0);
            finalMaskFilter.initialize();
            finalMaskFilter.getOutputTexture();
        }
    }

    @Override
    public void onOutputSizeChanged(int width, int height)
    {
        super.onOutputSizeChanged(width, height);
        // The cast truncates: 1081x1920 at 0.5 gives 540x960.
        int scaledWidth = (int) (width * this.scale);
        int scaledHeight = (int) (height * this.scale);
        this.grayscaleFilter.outputWidth = scaledWidth;
        this.grayscaleFilter.outputHeight = scaledHeight;
        this.overlayGroup.onOutputSizeChanged(scaledWidth, scaledHeight);
        this.curveFilter.outputWidth = scaledWidth;
        this.curveFilter.outputHeight = scaledHeight;
        this.blendFilter.outputWidth = scaledWidth;
        this.blendFilter.outputHeight = scaledHeight;
        // Only the last stage renders at the size the caller asked for.
        this.finalMaskFilter.outputWidth = width;
        this.finalMaskFilter.outputHeight = height;
    }

    @Override
    public BaseFilter applyIntensity(float intensity)
    {
        super.applyIntensity(intensity);
        // For example, strength 0.8 and intensity 0.5 give a blend ratio of 0.4. Nothing changes
        // when hasIntensity is false.
        if (hasIntensity()) {
            float mixStrength = this.strength * this.intensity;
            if (this.blendFilter != null) {
                this.blendFilter.mixRatio = mixStrength;
            }
        }

        return this;
    }

    /**
     * Chains a color shader, the blur group and a hard-light shader, and outputs the hard-light
     * result.
     */
    public class HardLightGroup extends FilterGroup
    {
        public BlurGroup blurGroup;

        public HardLightGroup(Context context) {

            // Base takes green and overlay takes blue, both with alpha 1, so the (1 - alpha) terms
            // vanish and ba = 2 * b * g. For example, g = 0.5 and b = 0.6 give 0.6.
            String overlayColorFilterFragmentShader = "precision lowp float;\n" +
                    " varying highp vec2 textureCoordinate;\n" +
                    " uniform sampler2D inputImageTexture;\n" +
                    "\n" +
                    " void main()\n" +
                    " {\n" +
                    "     vec4 image = texture2D(inputImageTexture, textureCoordinate);\n" +
                    "     vec4 base = vec4(image.g,image.g,image.g,1.0);\n" +
                    "     vec4 overlay = vec4(image.b,image.b,image.b,1.0);\n" +
                    "     float ba = 2.0 * overlay.b * base.b + overlay.b * (1.0 - base.a) + base.b * (1.0 - overlay.a);\n" +
                    "\n" +
                    "     gl_FragColor = vec4(ba,ba,ba,image.a);\n" +
                    " }";

            ShaderProgram colorFilter = new ShaderProgram(overlayColorFilterFragmentShader);
            this.filters.add(colorFilter);

            this.blurGroup = new BlurGroup(context);
            this.filters.add(this.blurGroup);

            // Three rounds push each value away from 0.5 (2x² below 0.5, else 1 - 2(1-x)²), then
            // the range 75/255..164/255 is stretched by k ≈ 2.865. For example, 0.7 becomes 0.82,
            // 0.935 and 0.992, then about 2.0 after the stretch, while 0.3 falls below zero.
            String hardLightFragmentShader = "precision lowp float;\n" +
                    " varying highp vec2 textureCoordinate;\n" +
                    " uniform sampler2D inputImageTexture;\n" +
                    "\n" +
                    " void main()\n" +
                    " {\n" +
                    "     vec4 color = texture2D(inputImageTexture,textureCoordinate);\n" +
                    "\n" +
                    "     float hardLightColor = color.b;\n" +
                    "     for (int i = 0; i < 3; ++i)\n" +
                    "     {\n" +
                    "         if (hardLightColor < 0.5) {\n" +
                    "             hardLightColor = hardLightColor  * hardLightColor * 2.;\n" +
                    "         } else {\n" +
                    "             hardLightColor = 1. - (1. - hardLightColor) * (1. - hardLightColor) * 2.;\n" +
                    "         }\n" +
                    "     }\n" +
                    "\n" +
                    "     float k = 255.0 / (164.0 - 75.0);\n" +
                    "     hardLightColor = (hardLightColor - 75.0 / 255.0) * k;\n" +
                    "\n" +
                    "     gl_FragColor = vec4(vec3(hardLightColor),color.a);\n" +
                    " }";
            ShaderProgram hardLightFilter = new ShaderProgram(hardLightFragmentShader);
            this.filters.add(hardLightFilter);

            // The contains check keeps colorFilter from being listed twice among terminalFilters.
            if (!this.terminalFilters.contains(colorFilter)) {
                this.terminalFilters.add(colorFilter);
            }

            this.outputFilter = hardLightFilter;
        }
    }
}
