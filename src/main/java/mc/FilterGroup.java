package mc;

import java.util.ArrayList;
import java.util.List;

import app.gl.filter.BaseFilter;
import texture.TextureInfo;

/**
 * Filters run as one: by default each child takes the output of the one before it, and the group's
 * output is outputFilter's (the last child unless set).
 */
public class FilterGroup extends BaseFilter {

    public List<BaseFilter> filters = new ArrayList<>();
    // The children that read the group's own input
    public List<BaseFilter> terminalFilters = new ArrayList<>();
    public BaseFilter outputFilter;

    public void addFilter(BaseFilter filter) {
        filters.add(filter);
    }

    public void addInputFilter(BaseFilter filter) {
        // Adding the same filter twice keeps one entry.
        if (!terminalFilters.contains(filter)) {
            terminalFilters.add(filter);
        }
    }

    /// Start : CALLS IN GL THREAD ///

    @Override
    public void initialize() {
        int textureId = inputTextureId;
        // Chains in list order: the first child reads the group's input, each later one the output
        // before it.
        for (BaseFilter filter : filters) {
            filter.setInputTexture(textureId);
            filter.initialize();
            textureId = filter.getOutputTexture();
        }
    }

    @Override
    public void release() {
        for (BaseFilter filter : filters) {
            // Each child is destroyed; the group itself holds no GL objects.
            filter.destroy();
        }
    }

    /// End : CALLS IN GL THREAD ///

    @Override
    public void reset() {
        for (BaseFilter filter : filters) {
            filter.reset();
        }
    }

    public BaseFilter getOutputFilter() {
        // An explicit outputFilter wins; an empty group without one has no output, so getOutput
        // gives null.
        if (outputFilter != null) return outputFilter;
        return filters.isEmpty() ? null : filters.get(filters.size() - 1);
    }

    @Override
    public TextureInfo getOutput() {
        BaseFilter filter = getOutputFilter();
        return filter != null ? filter.getOutput() : null;
    }

    @Override
    public void setFrameSize(int width, int height) {
        // Only a real size change reaches the children.
        if (width != outputWidth || height != outputHeight) {
            onOutputSizeChanged(width, height);
        }
    }

    @Override
    public void onOutputSizeChanged(int width, int height) {
        // The group's size is stored first, then every child gets the same size.
        super.onOutputSizeChanged(width, height);
        for (BaseFilter filter : filters) {
            filter.onOutputSizeChanged(width, height);
        }
    }
}
