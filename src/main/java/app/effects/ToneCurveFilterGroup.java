/*
 * Wraps a stage of catalog filters with two extras: a portrait tone group run before the stage,
 * and a blend mixing the pre-stage image with the stage's result. loadFilter swaps the active
 * catalog filter, setStrength passes strength to filters that accept it, and process chains
 * portrait group, stage and blend.
 */
package app.effects;

import android.content.Context;

import image.pipeline.FilterStage;
import app.filter.BaseFilterMenu;
import app.filter.FilterProvider;
import app.filter.SharedFilterMenu;
import app.gl.filter.BaseFilter;

public class ToneCurveFilterGroup extends FilterStage<BaseFilter>
{
    public int filterId = 0;
    public float intensity = 1f;
    public boolean bypassed = false;

    public final BlendFilter blendFilter;
    public final PortraitEffectGroup curveGroup;

    public ToneCurveFilterGroup(Context context)
    {
        super();
        blendFilter = new BlendFilter(1f);
        // Created with strength 0, so process skips the portrait group unless its strength is
        // raised.
        curveGroup = new PortraitEffectGroup(context, 0.0f);
    }

    @Override
    public void destroy()
    {
        super.destroy();
        blendFilter.destroy();
        curveGroup.destroy();
    }

    @Override
    public void initialize()
    {
        super.initialize();
        blendFilter.setUp();
        curveGroup.setUp();
        bypassed = false;
    }

    public synchronized void loadFilter(int index)
    {
        // Drops the previous filter before adding the new one, so at most one catalog
        // filter is active per load.
        flushFilters();
        filterId = index;
        BaseFilterMenu catalog = (BaseFilterMenu) SharedFilterMenu.instance;
        BaseFilter filter;
        try {
            // A missing provider or a thrown exception leaves filter null, and it is still handed
            // to addFilter. setStrength skips null entries.
            FilterProvider provider = catalog.providers.get(index);
            if (provider != null) {
                filter = provider.createFilter();
            } else {
                filter = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
            filter = null;
        }
        addFilter(filter);
        BaseFilterMenu lookupCatalog = (BaseFilterMenu) SharedFilterMenu.instance;
        try {
            // The result of this lookup is not used.
            FilterProvider provider = lookupCatalog.providers.get(index);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public synchronized void setIntensity(float intensity)
    {
        // Sets only the final blend ratio; at 1 or more, process returns the stage output without
        // blending.
        blendFilter.mixRatio = intensity;
    }

    public synchronized void setStrength(float strength)
    {
        // The field named intensity stores the strength, and each non-null filter reporting
        // hasIntensity receives it.
        intensity = strength;
        for (BaseFilter filter : filters) {
            if (filter != null) {
                if (filter.hasIntensity()) {
                    filter.applyIntensity(strength);
                }
            }
        }
    }

    @Override
    public BaseFilter process(BaseFilter baseFilter)
    {
        if (bypassed) {
            return baseFilter;
        }

        long t0 = System.currentTimeMillis();

        BaseFilter curBaseFilter = baseFilter;

        // A portrait group with positive strength renders from the incoming filter and becomes the
        // stage's input; otherwise the incoming filter passes straight through.
        BaseFilter curveOut = curveGroup;
        if (curveGroup.strength > 0f) {
            curveGroup.process(baseFilter);
        } else {
            curveOut = baseFilter;
        }

        BaseFilter baseOut = super.process(curveOut);

        // Blends only when the stage produced a new filter and mixRatio is below 1. Slot 0 is the
        // pre-stage image, slot 1 the stage output, and the blend is sized to the stage output.
        if (curveOut != baseOut && blendFilter.mixRatio < 1f) {
            blendFilter.outputWidth = baseOut.getOutputWidth();
            blendFilter.outputHeight = baseOut.getOutputHeight();
            blendFilter.setInputTextureAt(curveOut.getFramebuffer().textureId, 0);
            blendFilter.setInputTextureAt(baseOut.getFramebuffer().textureId, 1);
            blendFilter.initialize();

            curBaseFilter = blendFilter;
        } else {
            curBaseFilter = baseOut;
        }

        return curBaseFilter;
    }
}
