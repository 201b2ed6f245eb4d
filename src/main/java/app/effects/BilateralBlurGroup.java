/*
 * Builds a two-pass bilateral blur. Both passes compile the same shader sources. The first pass
 * steps along x and the second along y, the group's input goes to the horizontal pass, and the
 * vertical pass is the group's output.
 */
package app.effects;

import android.content.Context;

import mc.FilterGroup;
import peach.app.feelka.R;
import glutil.GlUtil;

public class BilateralBlurGroup extends FilterGroup
{
    public BilateralBlurPass horizontalBlurPass;
    public BilateralBlurPass verticalBlurPass;

    public BilateralBlurGroup(Context context)
    {
        String vertex = GlUtil.readRawResource(context, R.raw.bilateral_blur_vertex_shader);
        String fragment = GlUtil.readRawResource(context, R.raw.bilateral_blur_fragment_shader);
        horizontalBlurPass = new BilateralBlurPass(vertex, fragment);
        addFilter(horizontalBlurPass);
        verticalBlurPass = new BilateralBlurPass(vertex, fragment);
        addFilter(verticalBlurPass);

        // Only the horizontal pass takes outside input, and the vertical pass is the output, so
        // the image always goes across first and then down.
        addInputFilter(horizontalBlurPass);
        outputFilter = verticalBlurPass;

        horizontalBlurPass.texelWidthOffset = 1.0f;
        horizontalBlurPass.texelHeightOffset = 0.0f;
        verticalBlurPass.texelWidthOffset = 0.0f;
        verticalBlurPass.texelHeightOffset = 1.0f;

        // Both passes get the same factor, while owners such as PortraitEffectGroup may change the
        // step offsets after construction.
        horizontalBlurPass.distanceNormalizationFactor = 7.0f;
        verticalBlurPass.distanceNormalizationFactor = 7.0f;
    }
}
