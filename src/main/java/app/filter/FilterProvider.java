/*
 * Abstract factory that turns a menu entry into a render filter; LutProvider builds a
 * FeelkaLutFilter loaded with a lookup-table drawable.
 */
package app.filter;

import android.content.Context;

import app.effects.FeelkaLutFilter;

import app.gl.filter.BaseFilter;
import app.render.LutFilter;

/**
 * 필터를 생성하는 클래스
 */
public abstract class FilterProvider {
    public final Context context;

    public FilterProvider(Context context) {
        this.context = context;
    }

    /**
     * 필터를 생성하고 필터의 세부값을 초기화 하여 반환한다.
     */
    public abstract BaseFilter createFilter();

    public static class LutProvider extends FilterProvider {

        public final int lutResId;

        public LutProvider(Context context, int lutResId) {
            super(context);
            this.lutResId = lutResId;
        }

        @Override
        public BaseFilter createFilter() {
            // A lutResId of 0 yields null instead of a filter, so callers must handle a missing
            // filter.
            if (lutResId != 0) {
                LutFilter lutFilter = new FeelkaLutFilter(context);
                lutFilter.setLutResId(lutResId);
                return lutFilter;
            }
            return null;
        }

    }
}
