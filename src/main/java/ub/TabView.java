package ub;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/** A tab of the filter panel's TabLayout; its tag holds its group number. */
public class TabView extends TextView {

    /**
     * Only the two-argument constructor exists, so this view is made from XML.
     */
    public TabView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
