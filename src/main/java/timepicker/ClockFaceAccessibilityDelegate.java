/*
 * Gives each clock-face number view a screen-reader order and a column in a one-row collection,
 * using the index stored in its material_value_index tag.
 */
package timepicker;

import android.os.Build;
import android.view.View;

import androidx.core.view.AccessibilityDelegateCompat;
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat;

import peach.app.feelka.R;

/**
 * A11y
 */
public class ClockFaceAccessibilityDelegate extends AccessibilityDelegateCompat {
    public final ClockFaceView clockFace;

    public ClockFaceAccessibilityDelegate(ClockFaceView clockFace) {
        this.clockFace = clockFace;
    }

    @Override
    public void onInitializeAccessibilityNodeInfo(View host, AccessibilityNodeInfoCompat info) {
        super.onInitializeAccessibilityNodeInfo(host, info);
        // The tag must hold an Integer; a missing tag fails when unboxed.
        final var index = (int) host.getTag(R.id.material_value_index);
        if (index > 0) {
            var l = this.clockFace.textViewPool.get(index - 1);
            // setTraversalAfter exists from API 22; index 3 is read after textViewPool[2] and gets
            // column 3.
            if (Build.VERSION.SDK_INT >= 22) {
                info.unwrap().setTraversalAfter(l);
            }
        }

        info.setCollectionItemInfo(AccessibilityNodeInfoCompat.CollectionItemInfoCompat.obtain(0, 1, index, 1, false, host.isSelected()));
    }
}
