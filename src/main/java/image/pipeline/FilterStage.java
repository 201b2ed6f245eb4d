/*
 * Chains an ordered list of filters: process feeds the input to the first filter and each filter
 * to the next. It returns the last one, or the input itself when the list is empty. Every method
 * holds the stage's lock. flushFilters hands the filters to outputQueue, which
 * FilterPipeline.addStage points at pendingFrames, so the next drawFrame destroys them.
 */
package image.pipeline;

import android.util.Log;

import java.util.ArrayList;
import java.util.Queue;

import app.gl.filter.BaseFilter;

public abstract class FilterStage<T extends BaseFilter> {

    public ArrayList<T> filters = new ArrayList<>();
    public final String tag = getClass().getSimpleName();
    public Queue<BaseFilter> outputQueue;

    public synchronized void addFilter(T filter) {
        if (filter == null) return;
        filter.reset();
        filters.add(filter);
    }

    /**
     * With no outputQueue, the filters are dropped from the list without being destroyed.
     */
    public synchronized void flushFilters() {
        if (filters.isEmpty()) return;
        if (outputQueue != null) {
            synchronized (outputQueue) {
                outputQueue.addAll(filters);
            }
        }
        filters.clear();
    }

    public synchronized void destroy() {
        Log.d(tag, "glDestroy");
        for (T filter : filters) {
            filter.destroy();
        }
        filters.clear();
    }

    public synchronized void initialize() {
        for (T filter : filters) {
            filter.reset();
        }
    }

    public synchronized BaseFilter process(BaseFilter input) {
        for (T filter : filters) {
            filter.process(input);
            input = filter;
        }

        return input;
    }

}
