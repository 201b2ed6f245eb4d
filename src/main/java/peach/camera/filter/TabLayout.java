/*
 * Marks the clicked tab as selected among the TabView children. Tabs are matched by the Integer
 * group stored as each view's tag, and click handling only updates selected state.
 */
package peach.camera.filter;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import ub.TabView;

public class TabLayout extends LinearLayout implements View.OnClickListener {

    public TabListener tabListener;

    public TabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onClick(View v) {
        // The clicked view and every TabView child must carry an Integer tag, or the unboxing cast
        // fails. Every tab whose group matches becomes selected.
        int group = (Integer) v.getTag();

        int childCount = getChildCount();
        for (int i = 0; i < childCount; i++) {
            View view = getChildAt(i);
            if (view instanceof TabView) {
                TabView tabView = (TabView) view;
                int tabGroup = (Integer) tabView.getTag();
                if (tabGroup == group) {
                    tabView.setSelected(true);
                } else {
                    tabView.setSelected(false);
                }
            }
        }
    }

    public void setListener(TabListener listener) {
        this.tabListener = listener;
    }

    public interface TabListener {
    }
}
